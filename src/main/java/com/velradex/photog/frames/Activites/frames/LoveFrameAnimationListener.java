/*
 * Decides what a tap on a love frame tile does once the shared bounce animation finishes, reading
 * the tapped position, adapter and view holder from the LoveFrameClickListener that created it. A
 * position below the activity's itemCount turns into a frame index in clickedPosition, clears the
 * tile's badge and the newFrame flag, and reaches the gallery through the interstitial callback.
 * Any other position starts a FrameDownloadTask for that tile when online, or shows the
 * no-internet dialog when not.
 */
package com.velradex.photog.frames.Activites.frames;

import network.NetworkUtils;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.FrameAssets;

/**
 * Runs the action for a tapped grid tile once its bounce animation ends.
 */
class LoveFrameAnimationListener implements Animation.AnimationListener {

    /**
     * Supplies the position captured when the click listener was made, the holder and the adapter,
     * through which the activity is reached.
     */
    final LoveFrameClickListener clickListener;

    LoveFrameAnimationListener(LoveFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void openGallery() {
        try {
            // Runs as the interstitial callback, and any exception from the activity's openGallery
            // is printed and dropped here.
            clickListener.adapter.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Available frames open the gallery. Other frames are downloaded when online; otherwise
        // the no-internet dialog is shown.
        if (clickListener.position < clickListener.adapter.activity.itemCount) {
            // clickedPosition drops the ad slots before the tile, as in setFrameDescription:
            // position 12 gives frame 11 and position 20 gives frame 18. With no slots in the
            // list, the position is used as is.
            if (clickListener.adapter.getItemCount() == (FrameAssets.loveFrameUrls.length + clickListener.adapter.activity.assetOffset))
                clickListener.adapter.activity.clickedPosition = clickListener.position;

            else if (clickListener.position < 8) {
                clickListener.adapter.activity.clickedPosition = clickListener.position;

            } else if (clickListener.position < 17)
                clickListener.adapter.activity.clickedPosition = clickListener.position - 1;

            else
                clickListener.adapter.activity.clickedPosition = clickListener.position - 2;

            // Hides this tile's badge straight away, before the interstitial or gallery appears.
            clickListener.holder.cornerBadge.setVisibility(View.GONE);
            // newFrame is cleared on the open path and the online download path, but not when
            // offline.
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();

            LoveFrameAnimationListener listener = this;
            // The gallery opens through the callback given to showInterstitial.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> listener.openGallery(), 1);
        } else if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();
            try {
                // The key is the tile item's string form. An out-of-range position makes items.get
                // throw, and that, like any failure building or starting the task, is only
                // printed.
                clickListener.adapter.activity.new FrameDownloadTask(
                        clickListener.adapter.activity.urlMap.get(clickListener.adapter.activity.items.get(clickListener.position).toString()),
                        clickListener.holder.thumbnail)
                        .execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Dialog dialog = new Dialog(clickListener.adapter.activity);
            // The title feature has to be requested before setContentView, which Android enforces
            // by throwing otherwise.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            LayoutInflater inflater = (LayoutInflater) clickListener.adapter.activity.getSystemService(clickListener.adapter.activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params on the XML root are not applied.
            View layout = inflater.inflate(R.layout.check_internet_dialog_layout, null);

            dialog.setContentView(layout);
            // The transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);

            dialog.show();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
