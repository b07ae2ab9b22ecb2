/*
 * Starts the shared bounce animation on the tapped frame and leaves the rest of the tap to
 * WeddingAnimationEndListener.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class WeddingFrameClickListener implements View.OnClickListener {
    final WeddingActivity.FrameAdapter adapter;
    final WeddingActivity.FrameAdapter.FrameHolder holder;
    final int position;

    WeddingFrameClickListener(WeddingActivity.FrameAdapter adapter, WeddingActivity.FrameAdapter.FrameHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        // The listener is set on the one shared animation after it starts, so the latest tap's
        // listener gets the end callback.
        adapter.activity.bounceAnimation.setAnimationListener(new WeddingAnimationEndListener(this));
    }


}
