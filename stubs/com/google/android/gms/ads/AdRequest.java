/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served).
 * Only the members the app calls. The request carries nothing: no ad is ever served here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code the SDK reports when the ad server has no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
