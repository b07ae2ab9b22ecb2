package com.velradex.photog.frames.ads;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdManager;

/**
 * The app-wide ads controller. No ad ever fills here (the ad service is a stand-in), so the
 * banner size is null (callers hide the ad box), a native ad request never calls back, and every
 * "show an interstitial, then go on" runs its action straight away: screens open only through it.
 */
public class AdsManager {
    private final AdManager adManager = new AdManager();
    private boolean exitPending;

    /** Size of the adaptive banner, or null while no banner can be shown (always, here). */
    public AdSize getBannerAdSize() {
        return null;
    }

    /**
     * Requests a native ad for the unit; the listener hears each ad that loads. No ad ever fills
     * here, so the listener is never called and the screens keep their ad box hidden.
     */
    public void loadNativeAd(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
    }

    /** Shows the ad in its view. */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setNativeAd(nativeAd);
    }

    /** The holder of the last loaded native ad. */
    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * Shows an interstitial if one is loaded and due, then runs the action. None is ever loaded
     * here, so the action runs at once.
     */
    public void showInterstitialAd(Runnable action, int step) {
        action.run();
    }

    /** Set when the user is leaving the app, so no interstitial is shown on the way out. */
    public void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    /** Drops the held native ad. */
    public void releaseAds() {
        adManager.release();
    }
}
