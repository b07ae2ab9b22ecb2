/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served).
 * Only the callbacks the app overrides (onAdLoaded) and the failure the stand-in AdView reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
