/*
 * Handles the end of the bounce animation on a nature frame cell, using the adapter, holder and
 * bind-time position kept by NatureFrameClickListener. Positions below the activity's frameCount
 * are mapped to clickedIndex, lose their newBadge, clear the newFrame flag and reach the gallery
 * through the interstitial callback. Other positions start an ImageDownloadTask for that cell's
 * image when the network is up, and a new no-internet dialog otherwise. Only onAnimationEnd does
 * work; the start and repeat callbacks are empty.
 */
package com.velradex.photog.frames.Activites.frames;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.FrameAssets;

/**
 * Runs after a frame's bounce animation. An available frame records clickedIndex and opens the
 * gallery; any other frame starts its download, or shows the no-internet dialog when offline.
 */
class NatureAnimationEndListener implements Animation.AnimationListener {
    /**
     * Source of the adapter, holder and position; a new instance of this listener is built on
     * every tap.
     */
    final NatureFrameClickListener clickListener;

    NatureAnimationEndListener(NatureFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // clickedIndex strips the ad slots unless the list has none: position 12 gives 11,
        // position 20 gives 18.
        if (clickListener.position < clickListener.adapter.activity.frameCount ) {
            // Equal counts mean the list holds no ad slots, so each position is already the frame
            // index.
            if (clickListener.adapter.getItemCount() == FrameAssets.natureUrls.length + clickListener.adapter.activity.assetRowCount ) {
                clickListener.adapter.activity.clickedIndex = clickListener.position;
            } else if (clickListener.position < 8) {
                // Positions 0 to 7 come before any ad slot and map straight across, e.g. 7 stays
                // 7.
                clickListener.adapter.activity.clickedIndex = clickListener.position;
            } else if (clickListener.position < 17) {
                // Positions 8 to 16 sit after one ad slot, e.g. 9 gives 8.
                clickListener.adapter.activity.clickedIndex = (clickListener.position - 1);

            } else {
                clickListener.adapter.activity.clickedIndex = (clickListener.position - 2);

            }

            clickListener.holder.newBadge.setVisibility(View.GONE);
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();

            // The qualified this is this same listener; the lambda calls its openGallery, so
            // failures pass through that try/catch.
            NatureAnimationEndListener self = NatureAnimationEndListener.this;
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                self.openGallery();
            }, 1);
        } else {
            if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
                clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.adapter.activity.prefsEditor.apply();
                // An out-of-range position makes displayItems.get throw inside this try; the
                // exception is only printed, and the tap then shows no result.
                try {
                    // ImageDownloadTask is an inner class, so it is built through the activity
                    // instance.
                    NatureActivity.ImageDownloadTask imageTask = clickListener.adapter.activity.new ImageDownloadTask(
                            clickListener.adapter.activity.downloadUrlByPath.get(clickListener.adapter.activity.displayItems.get(clickListener.position).toString()),
                            clickListener.holder.frameImage);
                    imageTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Dialog noInternetDialog = new Dialog(clickListener.adapter.activity);
                // Must come before setContentView, which Android enforces by throwing otherwise.
                noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflaterInternet = (LayoutInflater) clickListener.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so layout params on the XML root are not applied.
                noInternetDialog.setContentView(inflaterInternet.inflate(R.layout.check_internet_dialog_layout, null));
                // The transparent background leaves only the inflated layout visible.
                noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                noInternetDialog.show();
            }

        }
    }
    private void openGallery() {
    try {
        // Exceptions from the activity's openGallery are printed and swallowed here.
        clickListener.adapter.activity.openGallery();

    }catch (Exception e){
        e.printStackTrace();
    }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
