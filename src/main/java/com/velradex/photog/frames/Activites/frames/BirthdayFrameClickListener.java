/*
 * Handles a tap on a frame image: it starts the activity's shared bounce animation on that image
 * and sets a new BirthdayFrameAnimationListener for this tap. All cells share one Animation, so
 * the latest tap's listener replaces any earlier one.
 */
package com.velradex.photog.frames.Activites.frames;

import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

class BirthdayFrameClickListener implements View.OnClickListener {
    final BirthdayActivity.FrameAdapter adapter;
    final BirthdayActivity.FrameAdapter.FrameViewHolder frameHolder;
    final RecyclerView.ViewHolder holder;

    BirthdayFrameClickListener(BirthdayActivity.FrameAdapter adapter, BirthdayActivity.FrameAdapter.FrameViewHolder frameHolder, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.frameHolder = frameHolder;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        frameHolder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        Animation.AnimationListener animationListener = new BirthdayFrameAnimationListener(this);

        adapter.activity.bounceAnimation.setAnimationListener(animationListener);

    }

}
