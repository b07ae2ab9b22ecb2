/*
 * Click handler for one frame cell of BookPipActivity: it plays the activity's shared bounce
 * animation on the tapped image, then hands itself, carrying its adapter, holder and position, to
 * a BookFrameAnimationListener.
 */
package com.velradex.photog.frames.Activites.pipframes;

import android.view.View;

class BookFrameClickListener implements View.OnClickListener {
    final BookPipActivity.FrameAdapter adapter;
    final BookPipActivity.FrameAdapter.FrameViewHolder holder;
    final int position;

    @Override
    public void onClick(View v) {
        holder.frameImage.startAnimation(adapter.activity.bounceAnimation);
        adapter.activity.bounceAnimation.setAnimationListener(new BookFrameAnimationListener(this));
    }

    BookFrameClickListener(BookPipActivity.FrameAdapter adapter, BookPipActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
