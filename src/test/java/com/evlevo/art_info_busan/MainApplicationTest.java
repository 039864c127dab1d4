package com.evlevo.art_info_busan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.art_info_busan.ui.SplashActivity;
import com.naver.maps.map.NaverMapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void manifestApplicationSetsMapClientWhenAnActivityIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        NaverMapSdk sdk = NaverMapSdk.getInstance(RuntimeEnvironment.getApplication());
        sdk.setClient(null);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertNotNull(sdk.getClient());
    }
}
