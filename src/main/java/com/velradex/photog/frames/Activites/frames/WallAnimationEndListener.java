/*
 * Reacts when the bounce animation on a wall frame cell ends, reading the adapter, holder and
 * position from WallFrameClickListener. A position under the activity's wallCount becomes
 * selectedIndex, with any ad entries taken off, then the cell's cornerNew badge and the newFrame
 * flag are cleared and openGalleryDelayed is handed to the interstitial call. A higher position
 * starts a DownloadFrameTask with the value found in urlToPath when online, or shows the
 * no-internet dialog when not.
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
 * Runs the frame action once the bounce animation ends.
 */
class WallAnimationEndListener implements Animation.AnimationListener {
    /**
     * Source of the adapter, holder and bind-time position for this tap.
     */
    final WallFrameClickListener clickListener;

    WallAnimationEndListener(WallFrameClickListener frameClickListener) {
        clickListener = frameClickListener;
    }
    /**
     * Runs as the interstitial callback; the catch keeps a failing openGallery from propagating
     * into the ads code.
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
        // Taps on local frames open the gallery. Taps on remote ones download when online,
        // otherwise show the no-internet dialog.
        if (clickListener.position < clickListener.adapter.activity.wallCount) {
            // Equal counts mean the list holds only the wallUrls entries plus headerCount items,
            // with no ad entries.
            if (clickListener.adapter.getItemCount()
                    == FrameAssets.wallUrls.length + clickListener.adapter.activity.headerCount) {
                clickListener.adapter.activity.selectedIndex = clickListener.position;
            } else {
                // Removes the ad entries before this position so selectedIndex counts frames only,
                // e.g. 18 becomes 16. A list without ad entries needs no shift.
                if (clickListener.position < 8) {
                    // Below 8 no ad entry precedes the cell, e.g. 5 stays 5.
                    clickListener.adapter.activity.selectedIndex = clickListener.position;
                } else if (clickListener.position < 17){
                    // From 8 to 16 one entry is dropped, e.g. 10 gives 9.
                    clickListener.adapter.activity.selectedIndex = clickListener.position - 1;
                }
                else
                    clickListener.adapter.activity.selectedIndex = clickListener.position - 2;
            }
            clickListener.holder.cornerNew.setVisibility(View.GONE);
            // Cleared on the open path and the online download path, but not when offline.
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();

            // selectedIndex is already set above, and the gallery opens only if the ads manager
            // invokes this method reference.
            PhotoGApplication.getInstance().getAdsManager()
                    .showInterstitialAd(this::openGalleryDelayed, 1);
        } else if (NetworkUtils.isNetworkAvailable(clickListener.adapter.activity)) {
            clickListener.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener.adapter.activity.prefsEditor.apply();
            // items.get throws for an out-of-range position; that and any task failure are only
            // printed.
            try {
                // Looks up the download URL by the icon URL shown in that cell.
                clickListener.adapter.activity.new DownloadFrameTask(clickListener.adapter.activity.urlToPath.get(
                        clickListener.adapter.activity.items.get(clickListener.position).toString()),
                        clickListener.holder.image).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Dialog dialog = new Dialog(clickListener.adapter.activity);
            // Must come before setContentView, which Android enforces by throwing otherwise.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) clickListener.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is given, so layout params on the XML root are not applied.
            View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            // Each offline tap builds and shows a new dialog; nothing here keeps or dismisses it.
            dialog.show();
        }
    }

    /**
     * The start and repeat callbacks are required by the interface and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    } @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
