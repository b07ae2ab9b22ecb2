/*
 * Handles the end of the bounce on a Christmas frame row, using the row position, adapter and
 * holder that the click listener captured. A local frame stores its frame index in the activity's
 * clickIndex and clears the new-frame flag. The gallery then opens only from the ad helper's
 * callback, so the index must be set before that call.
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

/**
 * Runs after the bounce. It opens the gallery for a local frame, downloads a remote one when
 * online, or shows the no-internet dialog.
 */
class ChristmasAnimationEndListener implements Animation.AnimationListener {
    final ChristmasFrameClickListener clickListener;

    ChristmasAnimationEndListener(ChristmasFrameClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Positions below totalItems are local frames; the rest still need a download.
        if (this.clickListener.position < this.clickListener.activity.totalItems) {
            // When the adapter holds exactly the remote URLs plus the static frames, no ad rows
            // are in the list and the position is already the frame index.
            if (this.clickListener.adapter.getItemCount() == FrameAssets.christmasUrls.length + this.clickListener.activity.staticCount) {
                this.clickListener.activity.clickIndex = this.clickListener.position;
            } else if (this.clickListener.position < 8) {
                this.clickListener.activity.clickIndex = this.clickListener.position;
            } else if (this.clickListener.position < 17) {
                // Ad rows sit at positions 8 and 17, so positions 9 to 16 shift down by one. For
                // example, position 12 gives clickIndex 11.
                this.clickListener.activity.clickIndex = this.clickListener.position - 1;
            } else {
                // Past the second ad row the shift is two, so position 20 gives clickIndex 18.
                this.clickListener.activity.clickIndex = this.clickListener.position - 2;
            }
            this.clickListener.holder.cornerNew.setVisibility(View.GONE);
            this.clickListener.activity.prefsEditor.putBoolean("newFrame", false);
            this.clickListener.activity.prefsEditor.apply();
            // launchGallery runs inside the ad helper's callback, after any interstitial, and
            // reads the clickIndex set above.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> launchGallery(), 1);
        } else if (NetworkUtils.isNetworkAvailable(this.clickListener.activity)) {
            // The flag is cleared before the download starts, so it stays cleared even if the
            // download fails.
            this.clickListener.activity.prefsEditor.putBoolean("newFrame", false);
            this.clickListener.activity.prefsEditor.apply();
            try {
                // The arguments are ignored; the task uses the frame URL mapped from this row's
                // icon URL.
                this.clickListener.activity.new DownloadFrameTask(this.clickListener.activity.iconToUrl.get(this.clickListener.activity.items.get(this.clickListener.position).toString()), this.clickListener.holder.image).execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline taps on a remote frame only show this dialog. Nothing is stored and no
            // download is queued.
            Dialog dialog = new Dialog(this.clickListener.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(((LayoutInflater) this.clickListener.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            dialog.show();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Catches any exception from openGallery, so a failure inside the ad callback is logged rather
     * than passed back to the ad helper.
     */
    private void launchGallery() {
        try {
            clickListener.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
