/*
 * Carries out a tap on a picture-in-picture book frame once its bounce animation ends, using the
 * adapter, holder and position stored in BookFrameClickListener. Positions below the activity's
 * unlockedCount are turned into clickPosition, the newBadge is hidden, the newFrame flag is
 * cleared, and openGallery is passed to the interstitial as its callback. Higher positions start a
 * download when online, passing the thumbnail string together with the frame and mask URLs looked
 * up from it, and show the no-internet dialog when offline.
 */
package com.velradex.photog.frames.Activites.pipframes;

import com.velradex.photog.frames.FrameAssetCatalog;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

/**
 * Acts when the bounce on a tapped frame ends. An unlocked frame leads to the gallery after an
 * interstitial; a locked one starts its download, or shows the offline dialog when there is no
 * network.
 */
class BookFrameAnimationListener implements Animation.AnimationListener {
    /**
     * Source of the adapter, holder and bind-time position for this tap.
     */
    final BookFrameClickListener clickListener;
    BookFrameAnimationListener(BookFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs as the interstitial callback; any exception from the activity's openGallery is printed
     * and dropped.
     */
    private void openGallery() {
        try {
            clickListener.adapter.activity.openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override

    public void onAnimationEnd(Animation animation) {
        if (clickListener.position < clickListener.adapter.activity.unlockedCount) {
            // Unlike an activity field, the added count here is the literal 4.
            if (clickListener.adapter.getItemCount() == 4 + FrameAssetCatalog.bookPipUrls.length) {
                // Without ad cells, the position is already a frame index.
                clickListener.adapter.activity.clickPosition = clickListener.position;
            } else {
                // Removes the ad cells from the position, so 20 becomes 18 and 10 becomes 9.
                if (clickListener.position < 8) {
                    // Positions 0 to 7 come before the first ad cell, e.g. 6 stays 6.
                    clickListener.adapter.activity.clickPosition = clickListener.position;
                } else if (clickListener.position < 17) {
                    clickListener.adapter.activity.clickPosition = clickListener.position - 1;
                } else {
                    clickListener.adapter.activity.clickPosition = clickListener.position - 2;
                }
            }
            // Only the tapped cell's badge is hidden here.
            clickListener.holder.newBadge.setVisibility(View.GONE);
            // Tapping any frame clears the badge flag, so the badge does not come back on rebind.
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();
            // clickPosition is set before this call, and openGallery runs only when the ads
            // manager invokes the callback.
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(BookFrameAnimationListener.this::openGallery, 1);
        } else {

            if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
                // The flag is cleared on the online download path too, but not when offline.
                clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener.adapter.activity.prefsEditor.apply();
                try {
                    // All three values come from the same items entry: its string form is passed
                    // as is and also keys frameUrlByThumb and maskUrlByThumb. An out-of-range
                    // position throws in items.get and, like any failure here, is only printed.
                    clickListener.adapter.activity.new FrameDownloadTask(clickListener.adapter.activity.items.get(clickListener.position).toString(), clickListener.adapter.activity.frameUrlByThumb.get(clickListener.adapter.activity.items.get(clickListener.position).toString()),
                            clickListener.adapter.activity.maskUrlByThumb.get(clickListener.adapter.activity.items.get(clickListener.position).toString()), clickListener.holder.frameImage).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Dialog dialog = new Dialog(clickListener.adapter.activity);
                // Must come before setContentView, which Android enforces by throwing otherwise.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) clickListener.adapter.activity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so layout params on the XML root are not applied.
                dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));

                // The transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                dialog.show();
            }
        }
    }


    /**
     * The repeat and start callbacks are left empty; onAnimationEnd is the only one that acts.
     */
    @Override

    public void onAnimationRepeat(Animation animation) {

    }


    @Override

    public void onAnimationStart(Animation animation) {

    }
}
