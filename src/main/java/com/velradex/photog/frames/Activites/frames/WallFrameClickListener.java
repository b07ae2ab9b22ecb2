/*
 * Bounces the tapped frame image using the activity's shared bounce animation, then hands the
 * animation's callbacks to a WallAnimationEndListener bound to this listener.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class WallFrameClickListener implements View.OnClickListener {
    final WallActivity.FrameAdapter adapter;
    final WallActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    WallFrameClickListener(WallActivity.FrameAdapter frameAdapter, WallActivity.FrameAdapter.FrameViewHolder frameViewHolder, int framePosition) {
        adapter = frameAdapter;
        holder = frameViewHolder;
        position = framePosition;
    }

    @Override
    public void onClick(View view) {
        holder.image.startAnimation(adapter.activity.bounceAnimation);
        // The animation is shared, so this replaces the listener left by any earlier tap.
        adapter.activity.bounceAnimation.setAnimationListener(new WallAnimationEndListener(this));
    }
}
