/*
 * Runs when the bounce animation on a tapped frame ends, and reaches BirthdayActivity's state
 * through the click listener's adapter and holder. A position below frameCount means the frame is
 * on the device: this records clickedIndex, hides the badge, clears "newFrame", and passes
 * openGalleryLater to the ads manager's interstitial call. Higher positions start
 * DownloadFrameTask when online, or show the no-internet dialog otherwise.
 */
package com.velradex.photog.frames.Activites.frames;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

class BirthdayFrameAnimationListener implements Animation.AnimationListener {
    final BirthdayFrameClickListener clickListener;

    BirthdayFrameAnimationListener(BirthdayFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Given to showInterstitialAd as its runnable; any exception from starting the gallery is
     * caught here.
     */
    private void openGalleryLater() {
        try {
            clickListener.adapter.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int position = clickListener.holder.getAdapterPosition();
        if (position < clickListener.adapter.activity.frameCount) {
            //If the Frame exist in device folder.
            // the frame index leaves out the ad slots at positions 8 and 17
            if (clickListener.adapter.getItemCount() == FrameAssets.birthdayUrls.length + clickListener.adapter.activity.staticFrameCount) {
                clickListener.adapter.activity.clickedIndex = clickListener.holder.getAdapterPosition();
            } else if (clickListener.holder.getAdapterPosition() < 8) {
                clickListener.adapter.activity.clickedIndex = clickListener.holder.getAdapterPosition();
            } else if (clickListener.holder.getAdapterPosition() < 17) {
                clickListener.adapter.activity.clickedIndex = clickListener.holder.getAdapterPosition() - 1;
            } else {
                clickListener.adapter.activity.clickedIndex = clickListener.holder.getAdapterPosition() - 2;
            }
            clickListener.frameHolder.newBadge.setVisibility(View.GONE);
            // Clearing the flag keeps the badge hidden on later binds as well.
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();
            Runnable runnable = this::openGalleryLater;
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(runnable, 1);
        } else {
            //If the Frame does not exist in device folder.
            if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
                clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.adapter.activity.prefsEditor.apply();
                try {
                    // The item's text looks up its download URL in frameUrlByName, and the tapped
                    // image is updated if the task succeeds.
                    clickListener.adapter.activity.new DownloadFrameTask(clickListener.adapter.activity.frameUrlByName.get(clickListener.adapter.activity.adapterItems.get(clickListener.holder.getAdapterPosition()).toString()),
                            clickListener.frameHolder.frameImage).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                final Dialog dialog = new Dialog(clickListener.adapter.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater dialogInflator = (LayoutInflater)
                        clickListener.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = dialogInflator.inflate(R.layout.check_internet_dialog_layout, null);
                dialog.setContentView(dialogView);
                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                dialog.show();

            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
