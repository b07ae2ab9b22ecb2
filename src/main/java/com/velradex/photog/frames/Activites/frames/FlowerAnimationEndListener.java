/*
 * Decides what a tapped frame does once its bounce ends. A frame below unlockedCount records
 * clickedPosition, hides its badge, clears newFrame and opens the gallery from the interstitial
 * callback. Any other frame is downloaded with ImageDownloadTask when online; offline, a
 * no-connection dialog is shown.
 */
package com.velradex.photog.frames.Activites.frames;

import network.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.FrameAssets;

class FlowerAnimationEndListener implements Animation.AnimationListener {
    final FlowerFrameClickListener clickListener;

    FlowerAnimationEndListener(FlowerFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {


        // The adapter position becomes a frame index. When the item count equals the catalog URL
        // count plus leadingItemCount, the position is used as is; otherwise the ad slots before
        // it are removed, so 12 becomes 11 and 20 becomes 18.
        if (clickListener.position < clickListener.activity.unlockedCount) {
            if (clickListener.adapter.getItemCount() == FrameAssets.flowerUrls.length + clickListener.activity.leadingItemCount) {
                clickListener.activity.clickedPosition = clickListener.position;
            } else {
                if (clickListener.position < 8) {
                    clickListener.activity.clickedPosition = clickListener.position;
                } else if (clickListener.position < 17) {
                    clickListener.activity.clickedPosition = clickListener.position - 1;
                } else {
                    clickListener.activity.clickedPosition = clickListener.position - 2;
                }
            }
            clickListener.holder.cornerBadge.setVisibility(View.GONE);


            clickListener.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.activity.prefsEditor.apply();
            FlowerAnimationEndListener self = this;

            // The gallery opens only from the callback handed to showInterstitialAd.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> self.openGallery(), 1);
        } else {
            if (NetworkUtils.isNetworkAvailable(clickListener.activity)) {

                clickListener.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.activity.prefsEditor.apply();

                try {
                    // The tapped icon's URL is mapped to its frame URL, and on success the task
                    // updates this holder's image.
                    clickListener.activity.new ImageDownloadTask(
                            clickListener.activity.iconToFrameUrl.get(clickListener.activity.items.get(clickListener.position).toString()),
                            clickListener.holder.image).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Dialog dialog = new Dialog(clickListener.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) clickListener.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);

                dialog.setContentView(dialogView);
                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                dialog.show();
            }
        }
    }

    private void openGallery() {
        try {
            clickListener.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
