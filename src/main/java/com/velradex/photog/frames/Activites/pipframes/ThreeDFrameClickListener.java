/*
 * Handles a tap on one cell of the 3D PiP frame grid: it plays the activity's bounce animation on
 * the cell image and acts only when that animation ends. A cell below the activity's frameCount is
 * a local frame. Its adapter position becomes selectedPosition, the new-frame badge and flag are
 * cleared, and an interstitial ad is shown with launchGallery as the callback. Any other cell is a
 * remote frame: the activity's DownloadFrameTask downloads it when a network is available, and a
 * no-connection dialog shows otherwise.
 */
package com.velradex.photog.frames.Activites.pipframes;

import network.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

/**
 * Holds the adapter, the bound view holder and the adapter position captured at bind time;
 * onBindViewHolder creates a new instance on every bind.
 */
class ThreeDFrameClickListener implements View.OnClickListener {
    final ThreeDimensionalPipActivity.FrameAdapter adapter;
    final ThreeDimensionalPipActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    ThreeDFrameClickListener(ThreeDimensionalPipActivity.FrameAdapter adapter, ThreeDimensionalPipActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override

    public void onClick(View view) {
        holder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        // bounceAnimation is one Animation object shared by every cell, so each click replaces the
        // listener set by the previous click, and only the latest clicked position is acted on
        // when the animation ends.
        adapter.activity.bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (position < adapter.activity.frameCount) {
                    // Convert the adapter position to a frame index when ad rows are present.
                    if (adapter.getItemCount() == FrameAssetCatalog.threeDPipUrls.length + adapter.activity.leadingItemCount) {
                        adapter.activity.selectedPosition = position;
                    } else if (position < 8) {
                        adapter.activity.selectedPosition = position;
                    } else if (position < 17) {
                        adapter.activity.selectedPosition = position - 1;
                    } else {
                        adapter.activity.selectedPosition = position - 2;
                    }

                    holder.newCorner.setVisibility(View.GONE);
                    // Clearing newFrame makes later binds stop showing the badge on the last local
                    // frame.
                    adapter.activity.prefsEditor.putBoolean("newFrame", false);
                    adapter.activity.prefsEditor.apply();

                    // The gallery opens only through this callback, after the ads manager has
                    // handled the interstitial request.
                    PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(this::launchGallery, 1);

                } else {
                    if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
                        adapter.activity.prefsEditor.putBoolean("newFrame", false);
                        adapter.activity.prefsEditor.apply();
                        try {
                            // The item string is both the first task argument and the key into
                            // frameUrlMap and maskUrlMap, so the three downloaded images stay
                            // paired by catalog index.
                            ThreeDimensionalPipActivity.DownloadFrameTask downloadFrameTask = adapter.activity.new DownloadFrameTask(
                                    adapter.activity.items.get(position).toString(),
                                    adapter.activity.frameUrlMap.get(adapter.activity.items.get(position).toString()),
                                    adapter.activity.maskUrlMap.get(adapter.activity.items.get(position).toString()),
                                    holder.frameImage);
                            downloadFrameTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Dialog dialog = new Dialog(adapter.activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = (LayoutInflater) adapter.activity.getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawableResource(R.color.Transparent);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            void launchGallery() {
                try {
                    adapter.activity.openGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
