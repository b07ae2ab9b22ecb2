/*
 * Shows the background-blur entry screen: a native ad, and two buttons that each go through an
 * interstitial ad to the gallery and then to the cropper. onCreate uses a native ad the app's ad
 * manager already holds. If there is none, it requests a fresh one when the network is up, or
 * hides the ad area when it is not. Either ad path ends in placeAdView, which fills the ad view
 * and puts it in the container. Both buttons set FrameAssets.cropSource before starting the
 * gallery with request code 1. onActivityResult then passes the picked image URI to CropImage.
 */
package com.velradex.photog.frames.Activites.BgBlur;

import network.NetworkUtils;
import ads.AdManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.FrameAssets;

public class BgBlurSelection extends AppCompatActivity {
    private Uri imageUri;
    private int outputSize;
    private com.google.android.gms.ads.nativead.NativeAdView adView;
    private View inflatedAdView;
    private FrameLayout adContainer;
    private com.google.android.gms.ads.nativead.NativeAd cachedAd;
    private AdManager adHolder;
    private com.google.android.gms.ads.nativead.NativeAd loadedAd;

    /**
     * Callback for a freshly requested ad. If the activity is already closing, the ad is destroyed
     * at once because there is no screen to show it on. Otherwise it is kept in loadedAd so
     * onDestroy can release it, then inflated and placed.
     */
    private void onNativeAdLoaded(final com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            loadedAd = nativeAd;
            inflatedAdView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            adView = (com.google.android.gms.ads.nativead.NativeAdView) inflatedAdView.findViewById(R.id.ad);
            placeAdView(inflatedAdView, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills adView from cachedAd when one was taken from the ad manager, and from loadedAd
     * otherwise, so adView must already be found inside inflatedAd. Clearing the container first
     * means repeated calls leave only one ad in it. Any exception is printed and the screen
     * carries on without the ad.
     */
    private void placeAdView(View inflatedAd, FrameLayout container) {
        try {
            if (cachedAd != null) {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(cachedAd, adView);
            } else {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(loadedAd, adView);
            }
            container.removeAllViews();
            container.addView(inflatedAd);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opened with startActivity rather than for a result, so nothing from the cropper comes back
     * to this screen.
     */
    private void openCropper() {
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", imageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        startActivity(intent);
    }

    /**
     * Only a successful result with request code 1 goes on, and both buttons use that code. If
     * data is null, reading the extra throws; the exception is printed and no cropper opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 1) {
            return;
        }
        try {
            imageUri = data.getParcelableExtra("image_uri");
            openCropper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_bg_blur_selection);
        adContainer = (FrameLayout) findViewById(R.id.nativeAdLayout);
        LinearLayout nativeAdParent = (LinearLayout) findViewById(R.id.nativeAdParent);
        adHolder = PhotoGApplication.getInstance().getAdsManager().getAdManager();
        if (adHolder != null) {
            cachedAd = adHolder.getNativeAd();
        }
        // A ready ad is shown at once, and its parent is made visible in case the layout starts it
        // hidden.
        if (cachedAd != null) {
            if (nativeAdParent.getVisibility() == View.GONE) nativeAdParent.setVisibility(View.VISIBLE);
            inflatedAdView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            adView = (com.google.android.gms.ads.nativead.NativeAdView) inflatedAdView.findViewById(R.id.ad);
            placeAdView(inflatedAdView, adContainer);
        } else {
            // Without a network no load is tried and the whole ad area is hidden, so no blank slot
            // remains.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                final String adId = getString(R.string.native_id);
                // The ad arrives later in onNativeAdLoaded, which checks whether the screen has
                // closed meanwhile.
                PhotoGApplication.getInstance().getAdsManager().loadNativeAd(adId, this::onNativeAdLoaded);
            } else {
                nativeAdParent.setVisibility(View.GONE);
            }
        }

        LinearLayout cropButton = (LinearLayout) findViewById(R.id.cropBlurButton);
        LinearLayout eraseButton = (LinearLayout) findViewById(R.id.eraseBlurButton);


        // Both buttons run the same gallery launch and differ only in cropSource, 1 here.
        // cropSource is a shared static, so whatever reads it later sees the last button pressed.
        cropButton.setOnClickListener(new View.OnClickListener() {
            private void openGalleryForResult() {
                FrameAssets.cropSource = 1;
                try {
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                // The gallery launch is handed to the interstitial call as a callback instead of
                // being run directly.
                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(this::openGalleryForResult, 1);
            }
        });

        eraseButton.setOnClickListener(new View.OnClickListener() {
            private void openGalleryForResult() {
                // Same launch as the crop button but with cropSource 2.
                FrameAssets.cropSource = 2;
                try {
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(this::openGalleryForResult, 1);
            }
        });
    }

    /**
     * loadedAd and adView are destroyed here. cachedAd and adHolder came from the ad manager and
     * are only cleared, not destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            try {
                if (cachedAd != null) {
                    cachedAd = null;
                }
                if (loadedAd != null) {
                    loadedAd.destroy();
                    loadedAd = null;
                }
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                if (adHolder != null) {
                    adHolder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
