/*
 * Runs when the bounce animation on a tapped frame ends and decides what the tap does. Positions
 * below the activity's totalFrames are frames on the device. For these, the position without ad
 * rows goes into clickedPosition, the badge and "newFrame" are cleared, and the gallery opens when
 * the ads manager's interstitial step calls back. Other positions start a DownloadFrameTask when
 * online or show a no-internet dialog.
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

class WeddingAnimationEndListener implements Animation.AnimationListener {
    /**
     * Gives access to the tapped holder and its position, and through the adapter to the activity.
     */
    final WeddingFrameClickListener clickListener;

    WeddingAnimationEndListener(final WeddingFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Called back from showInterstitialAd; any failure while opening the gallery is only printed.
     */
    private void openGalleryDelayed() {
        try {
            clickListener.adapter.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //start gallery to pick the primary photo
        if (clickListener.position < clickListener.adapter.activity.totalFrames) {
            // At the no-ads size there are no ad rows, so the grid position is the frame index.
            // Otherwise one is taken off past the ad at 8 and two past the ad at 17: tap 12 gives
            // 11, tap 20 gives 18.
            if ((clickListener.adapter.getItemCount() == FrameAssets.weddingUrls.length + clickListener.adapter.activity.adInterval)) {
                clickListener.adapter.activity.clickedPosition = clickListener.position;
            } else {
                /* Frames before the first ad */
                if (clickListener.position < 8) {
                    clickListener.adapter.activity.clickedPosition = clickListener.position;
                } else if (clickListener.position < 17)

                {
                    /* Frames between the first and the second ad */
                    clickListener.adapter.activity.clickedPosition = clickListener.position - 1;
                } else

                {
                    /* For rest of the frames */
                    clickListener.adapter.activity.clickedPosition = clickListener.position - 2;
                }
            }
            clickListener.holder.cornerBadge.setVisibility(View.GONE);
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();
            final WeddingAnimationEndListener animationListener = this;
            // The gallery opens from the callback rather than directly, so it comes after the
            // interstitial step.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() ->
                            animationListener.openGalleryDelayed(),
                    1);
        } else {
            if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
                clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.adapter.activity.prefsEditor.apply();
                try {
                    // Same download path as the download icon in FrameAdapter.onBindViewHolder().
                    clickListener.adapter.activity.new DownloadFrameTask(clickListener.adapter.activity.urlToPath.get(clickListener.adapter.activity.items.get(clickListener.position).toString()), clickListener.holder.frameImage).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Dialog dialog = new Dialog(clickListener.adapter.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) clickListener.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                dialog.show();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
