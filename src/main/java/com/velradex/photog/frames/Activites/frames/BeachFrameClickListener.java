/*
 * Starts the shared bounce animation on a tapped frame and attaches a BeachAnimationEndListener
 * carrying this cell's activity, adapter, holder and position.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class BeachFrameClickListener implements View.OnClickListener {
    final BeachActivity activity;
    final BeachActivity.FrameAdapter adapter;
    final BeachActivity.FrameAdapter.FrameViewHolder holder;
    final int position;
    BeachFrameClickListener(BeachActivity activity, BeachActivity.FrameAdapter adapter, BeachActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.image.startAnimation(activity.bounceAnimation);

        // One bounce animation is shared by all cells, so each tap replaces its listener. The
        // listener is set right after the start, before the animation can end.
        activity.bounceAnimation.setAnimationListener(new BeachAnimationEndListener(BeachFrameClickListener.this));
    }
}
