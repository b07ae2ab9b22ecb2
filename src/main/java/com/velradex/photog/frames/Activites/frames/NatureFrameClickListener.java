/*
 * Starts the activity's shared bounce animation on a tapped frame cell and hands that animation's
 * end to a NatureAnimationEndListener built from this listener.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;

/**
 * Holds the adapter, holder and bind-time position for NatureAnimationEndListener.
 */
class NatureFrameClickListener implements View.OnClickListener {
    final NatureActivity.FrameAdapter adapter;
    final NatureActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    NatureFrameClickListener( NatureActivity.FrameAdapter adapter,  NatureActivity.FrameAdapter.FrameViewHolder holder, int position) {

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }


    @Override
    public void onClick(View view) {

        holder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        // The Animation is shared by every cell, so each tap replaces the listener set by the
        // previous tap.
        adapter.activity.bounceAnimation.setAnimationListener(new NatureAnimationEndListener(this));

    }

}
