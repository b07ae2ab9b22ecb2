/*
 * Starts the bounce animation on a tapped frame cell and attaches a MobileFrameAnimationListener
 * that carries this cell's adapter, holder and position.
 */
package com.velradex.photog.frames.Activites.pipframes;

import android.view.View;

/**
 * Starts the shared bounce animation. MobileFrameAnimationListener acts when it ends.
 */
class MobileFrameClickListener implements View.OnClickListener {
    final MobilePipActivity.FrameAdapter adapter;
    final MobilePipActivity.FrameAdapter.FrameViewHolder frameHolder;
    final int position;

    MobileFrameClickListener(MobilePipActivity.FrameAdapter adapter, MobilePipActivity.FrameAdapter.FrameViewHolder frameHolder, int position) {
        this.adapter = adapter;
        this.frameHolder = frameHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        frameHolder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        // bounceAnimation is one instance shared by every cell, so each click replaces the
        // listener and only the latest tap is acted on.
        adapter.activity.bounceAnimation.setAnimationListener(new MobileFrameAnimationListener(this));
    }
}
