/*
 * Handles a tap on a frame cell: bounces its image and hands this listener's activity, adapter,
 * holder and position to a ChristmasAnimationEndListener.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class ChristmasFrameClickListener implements View.OnClickListener {
    final ChristmasActivity activity;
    final ChristmasActivity.FrameAdapter adapter;
    final ChristmasActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    ChristmasFrameClickListener(ChristmasActivity activity, ChristmasActivity.FrameAdapter adapter, ChristmasActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.image.startAnimation(this.activity.bounceAnim);
        // bounceAnim is shared by all cells, so each tap replaces the listener set by the previous
        // one.
        this.activity.bounceAnim.setAnimationListener(new ChristmasAnimationEndListener(this));
    }
}
