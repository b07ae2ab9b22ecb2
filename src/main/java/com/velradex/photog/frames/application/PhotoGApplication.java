package com.velradex.photog.frames.application;

import android.app.Application;

import com.velradex.photog.frames.ads.AdsManager;

/**
 * The manifest's application. Holds the one ads controller every screen reaches through
 * getInstance().getAdsManager().
 */
public class PhotoGApplication extends Application {
    private static PhotoGApplication instance;
    private AdsManager adsManager;

    public static PhotoGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adsManager = new AdsManager();
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
