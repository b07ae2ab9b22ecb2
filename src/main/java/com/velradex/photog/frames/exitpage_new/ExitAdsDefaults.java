package com.velradex.photog.frames.exitpage_new;

import android.content.Context;

import ads.AdCallback;

/**
 * Stand-in for the exit-ads client (an ad service that can't be had here). The real client is a
 * thread that fetches the promoted-apps list for the exit screen from the ad server; this plain
 * thread has no ad server to ask, so it reports the failure through its AdCallback and ends at
 * once. ExitActivity then shows the default apps below.
 */
public class ExitAdsDefaults extends Thread {

    /**
     * Default store links of the promoted apps, index-aligned with APP_NAMES (placeholders).
     */
    public static final String[] STORE_LINKS = {
            "https://play.google.com/store/apps/details?id=com.example.app1",
            "https://play.google.com/store/apps/details?id=com.example.app2",
            "https://play.google.com/store/apps/details?id=com.example.app3",
            "https://play.google.com/store/apps/details?id=com.example.app4",
            "https://play.google.com/store/apps/details?id=com.example.app5",
            "https://play.google.com/store/apps/details?id=com.example.app6"
    };

    /**
     * Default names of the promoted apps (placeholders).
     */
    public static final String[] APP_NAMES = {
            "App 1", "App 2", "App 3", "App 4", "App 5", "App 6"
    };

    private volatile AdCallback callback;

    /**
     * The context is where the real client keeps the downloaded list; the stand-in keeps nothing.
     */
    public ExitAdsDefaults(Context context, AdCallback callback) {
        super("ExitAdsDefaults");
        this.callback = callback;
    }

    /**
     * No ad server is known here, so nothing is fetched: the callback hears that the ads failed.
     */
    @Override
    public void run() {
        AdCallback cb = callback;
        if (cb != null) {
            cb.onAdFailed();
        }
    }

    /**
     * Drops the callback, so a run that has not reported yet reports nothing.
     */
    public void stopAds() {
        callback = null;
    }
}
