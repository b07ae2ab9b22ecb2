/*
 * Starts the activity's shared bounce on a tapped frame and attaches a FlowerAnimationEndListener
 * for that frame. Because one Animation object is shared, the latest tap's listener replaces any
 * earlier one.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class FlowerFrameClickListener implements View.OnClickListener {
    final FlowerActivity.FrameAdapter adapter;
    final FlowerActivity activity;
    final FlowerActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    FlowerFrameClickListener(FlowerActivity.FrameAdapter adapter, FlowerActivity activity, FlowerActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.adapter = adapter;
        this.activity = activity;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.image.startAnimation(activity.bounceAnimation);
        activity.bounceAnimation.setAnimationListener(new FlowerAnimationEndListener(this));
    }
}
