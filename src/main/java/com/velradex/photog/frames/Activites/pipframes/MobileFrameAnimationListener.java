/*
 * Handles the end of the bounce animation that MobileFrameClickListener starts on a frame cell,
 * and decides what the tap does. If the cell is one of the downloaded frames (position below the
 * activity's frameCount), it turns the grid position into a frame index without ad slots, stores
 * it in clickPosition, clears the "newFrame" flag and opens the gallery through the interstitial
 * ad callback. If the frame is not downloaded yet, it starts DownloadFramesTask when a network is
 * available and shows the no-internet dialog when it is not.
 */
package com.velradex.photog.frames.Activites.pipframes;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

/**
 * Reads the adapter, cell holder and position through the click listener that created it, so each
 * listener instance is tied to one tapped cell.
 */
class MobileFrameAnimationListener implements Animation.AnimationListener {
    final MobileFrameClickListener clickListener;

    MobileFrameAnimationListener(MobileFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs as the interstitial ad callback, so the gallery opens only after the ad manager hands
     * control back; a failure to start it is only logged.
     */
    private void openGalleryOnDelay() {
        try {
            clickListener.adapter.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Positions below frameCount hold frames already on disk, ad slots inside that range
        // included; anything at or above it still needs downloading.
        if (clickListener.position < clickListener.adapter.activity.frameCount) {
            // An item count equal to the catalog frames plus the built-ins is treated as a grid
            // without the two ad slots, so the position already is the frame index.
            if (clickListener.adapter.getItemCount() == FrameAssetCatalog.mobilePipUrls.length+clickListener.adapter.activity.builtInCount) {
                clickListener.adapter.activity.clickPosition = clickListener.position;
            } else {
                // Removes the ad slots at 8 and 17 that lie before the position: position 5 stays
                // 5, position 12 becomes 11 and position 20 becomes 18.
                if (clickListener.position < 8) {
                    clickListener.adapter.activity.clickPosition = clickListener.position;
                } else if (clickListener.position < 17) {
                    clickListener.adapter.activity.clickPosition = clickListener.position - 1;
                } else {
                    clickListener.adapter.activity.clickPosition = clickListener.position - 2;
                }
            }

            clickListener.frameHolder.cornerNewBadge.setVisibility(View.GONE);
            // Clears the flag that shows the corner badge on the newest downloaded frame, matching
            // the badge hidden just above.
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();

            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> openGalleryOnDelay(), 1);
        } else {
            // The first argument is the thumb entry from items, which is also the key for the
            // frame and mask URLs in the two maps.
            if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
                clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.adapter.activity.prefsEditor.apply();
                try {
                    clickListener.adapter.activity.new DownloadFramesTask(clickListener.adapter.activity.items.get(clickListener.position).toString(),
                            clickListener.adapter.activity.frameUrlByThumb.get(clickListener.adapter.activity.items.get(clickListener.position).toString()),
                            clickListener.adapter.activity.maskUrlByThumb.get(clickListener.adapter.activity.items.get(clickListener.position).toString()),
                            clickListener.frameHolder.frameImage).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a network the tap only shows the no-internet dialog; no download is
                // queued for later.
                Dialog dialog = new Dialog(clickListener.adapter.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(((LayoutInflater) clickListener.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);

                dialog.show();
            }
        }
    }
}
