package com.evlevo.art_info_busan.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evlevo.art_info_busan.MainApplication;
import com.evlevo.art_info_busan.R;

/**
 * Shows the app name while MainApplication loads the lists; MainApplication starts MainActivity
 * and finishes this screen once the ad step and the data load are both done.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The ads SDK is not part of this build, so there is no ad to wait for.
        MainApplication.dynamicAdLoadComplete();
    }
}
