/*
 * Stand-in for the Naver map SDK, which is not rebuilt here: it only keeps the client it is given.
 */
package com.naver.maps.map;

import android.content.Context;

public class NaverMapSdk {
    private static NaverMapSdk instance;

    private NaverCloudPlatformClient client;

    public static synchronized NaverMapSdk getInstance(Context context) {
        if (instance == null) {
            instance = new NaverMapSdk();
        }
        return instance;
    }

    public void setClient(NaverCloudPlatformClient client) {
        this.client = client;
    }

    public NaverCloudPlatformClient getClient() {
        return client;
    }

    public static class NaverCloudPlatformClient {
        public NaverCloudPlatformClient(String clientId) {
        }
    }
}
