/*
 * Stand-in for androidx.multidex's Application base, which no registry here serves: the platform
 * loads every dex file itself since API 21, so it is a plain Application.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
