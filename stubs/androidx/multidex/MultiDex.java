/*
 * Stand-in for androidx.multidex, which no registry here serves. Since API 21 the platform loads
 * every dex file of an app itself, so there is nothing to install.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
