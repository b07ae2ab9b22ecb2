/*
 * Handles a tap on a frame thumbnail: it plays the activity's shared bounce animation on the
 * thumbnail and attaches a LoveFrameAnimationListener built from this listener, which keeps the
 * adapter, holder and tapped position.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

class LoveFrameClickListener implements View.OnClickListener {

    final LoveActivity.FrameAdapter adapter;
    final LoveActivity.FrameAdapter.FrameHolder holder;
    final int position;

    LoveFrameClickListener(LoveActivity.FrameAdapter adapter, LoveActivity.FrameAdapter.FrameHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        holder.thumbnail.startAnimation(adapter.activity.bounceAnimation);
        adapter.activity.bounceAnimation.setAnimationListener(new LoveFrameAnimationListener(this));
    }
}
