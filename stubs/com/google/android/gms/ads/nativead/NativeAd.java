/*
 * Stand-in type for the Google Mobile Ads SDK's native ad, which is not rebuilt here: the app only
 * holds ads in its lists, and nothing loads one.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
