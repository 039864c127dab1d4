package com.evlevo.art_info_busan;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class Const {
    // Native ads placed into the lists; the ads SDK is not served here, so none is loaded.
    public static List<NativeAd> ADMOB_NATIVE_AD_LIST = new ArrayList<>();
    public static int ADMOB_NATIVE_MOVE_INDEX = 0;
    public static int ADMOB_NATIVE_MOVE_MAX_INDEX = 5;
}
