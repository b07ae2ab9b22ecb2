/*
 * Acts on a frame tap once the bounce animation ends, using the activity, adapter, holder and
 * position captured by BeachFrameClickListener. For a position below the activity's frameCount, it
 * records clickedIndex, hides the badge, clears "newFrame", and shows an interstitial whose
 * completion callback opens the gallery. For any other position, it starts an ImageDownloadTask
 * for that item's frame URL when a network is available, or shows the no-internet dialog
 * otherwise.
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

class BeachAnimationEndListener implements Animation.AnimationListener {
    final BeachFrameClickListener clickListener;

    BeachAnimationEndListener(BeachFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void launchGallery() {
        try {
            clickListener.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This method is called when the animation is started.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This method is called when the animation ends.
        if (clickListener.position < clickListener.activity.frameCount) {
            // When the item count equals beachUrls.length + 4, the position is used as is.
            // Otherwise positions after the ad slot are reduced by one, so tapping position 10
            // selects index 9.
            if (clickListener.adapter.getItemCount() == FrameAssets.beachUrls.length + 4) {
                clickListener.activity.clickedIndex = clickListener.position;
            } else {
                // skip the ad slot at position 8
                if (clickListener.position < 8) {
                    clickListener.activity.clickedIndex = clickListener.position;
                } else {
                    clickListener.activity.clickedIndex = clickListener.position - 1;
                }
            }
            clickListener.holder.cornerBadge.setVisibility(View.GONE);
            clickListener.activity.editor.putBoolean("newFrame", false);
            clickListener.activity.editor.apply();

            BeachAnimationEndListener self = this;

            // The gallery opens from the ads manager's callback after the interstitial, not
            // directly from here.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> self.launchGallery(), 1);
        } else {
            // Download is being supported if there is any stable active connection
            if (NetworkUtils.isNetworkAvailable(clickListener.activity)) {
                clickListener.activity.editor.putBoolean("newFrame", false);
                clickListener.activity.editor.apply();
                try {
                    // iconToUrl maps the item's icon URL to its frame URL; an item that is not an
                    // icon URL gives null.
                    clickListener.activity.new ImageDownloadTask(clickListener.activity.iconToUrl.get(clickListener.activity.items.get(clickListener.position).toString()), clickListener.holder.image).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // show dialog
                Dialog dialog = new Dialog(clickListener.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(((LayoutInflater) clickListener.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(R.color.Transparent);
                dialog.show();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // This method is called if the animation is repeated.
    }
}
