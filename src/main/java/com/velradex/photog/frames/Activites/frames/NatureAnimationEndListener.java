package com.velradex.photog.frames.Activites.frames;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.FrameAssets;

/**
 * Runs after a frame's bounce animation. An available frame records clickedIndex and opens the
 * gallery; any other frame starts its download, or shows the no-internet dialog when offline.
 */
class NatureAnimationEndListener implements Animation.AnimationListener {
    final NatureFrameClickListener clickListener;

    NatureAnimationEndListener(NatureFrameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NatureFrameClickListener clickListener1 = clickListener;
        // clickedIndex strips the ad slots unless the list has none: position 12 gives 11,
        // position 20 gives 18.
        if (clickListener1.position < clickListener1.adapter.activity.frameCount ) {
            if (clickListener1.adapter.getItemCount() == FrameAssets.natureUrls.length + clickListener1.adapter.activity.assetRowCount ) {
                clickListener1.adapter.activity.clickedIndex = clickListener1.position;
            } else if (clickListener1.position < 8) {
                clickListener1.adapter.activity.clickedIndex = clickListener1.position;
            } else if (clickListener1.position < 17) {
                clickListener1.adapter.activity.clickedIndex = (clickListener1.position - 1);

            } else {
                clickListener1.adapter.activity.clickedIndex = (clickListener1.position - 2);

            }

            clickListener1.holder.newBadge.setVisibility(View.GONE);
            clickListener1.adapter.activity.prefsEditor.putBoolean("newFrame", false);
            clickListener1.adapter.activity.prefsEditor.apply();

            NatureAnimationEndListener activity = NatureAnimationEndListener.this;
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                activity.openGallery();
            }, 1);
        } else {
            if (NetworkUtils.isNetworkAvailable(clickListener1.adapter.activity)) {
                clickListener1.adapter.activity.prefsEditor.putBoolean("newFrame", false);
                clickListener1.adapter.activity.prefsEditor.apply();
                try {
                    // ImageDownloadTask is an inner class, so it is built through the activity
                    // instance.
                    NatureActivity.ImageDownloadTask imageTask = clickListener1.adapter.activity.new ImageDownloadTask(
                            clickListener1.adapter.activity.downloadUrlByPath.get(clickListener1.adapter.activity.displayItems.get(clickListener1.position).toString()),
                            clickListener1.holder.frameImage);
                    imageTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Dialog noInternetDialog = new Dialog(clickListener1.adapter.activity);
                noInternetDialog.requestWindowFeature(1);
                LayoutInflater inflaterInternet = (LayoutInflater) clickListener1.adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                noInternetDialog.setContentView(inflaterInternet.inflate(R.layout.check_internet_dialog_layout, null));
                noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                noInternetDialog.show();
            }

        }
    }
    private void openGallery() {
    try {
        clickListener.adapter.activity.openGallery();

    }catch (Exception e){
        e.printStackTrace();
    }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
