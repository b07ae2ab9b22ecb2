/*
 * Loops the rating dialog's hand hint: when a hand animation ends while ExitActivity's rating is
 * still 0, it animates the stars up to 5 and hides the hand. After 800 ms on handHandler it resets
 * the stars to 0 and starts the hand again. The loop lasts until the user rates or handHandler is
 * cleared.
 */
package com.velradex.photog.frames.exitpage_new;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class HandAnimationListener implements Animation.AnimationListener {

    final ExitActivity activity;

    HandAnimationListener(ExitActivity activity) {
        this.activity = activity;
    }

    private void resetHandAnimation() {
        // The stars are reset before the hand replays, so each hint starts from an empty bar.
        activity.ratingBar.setRating(0);
        if (activity.handImage != null) {
            activity.handImage.startAnimation(activity.handAnimation);
            activity.handImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // While the user has not rated yet, fill the stars as a hint and replay the hand afterwards
            if (activity.rating == 0) {
                activity.ratingBar.getAnimationBuilder().setRepeatCount(0).setInterpolator(new LinearInterpolator()).setRatingTarget(5).start();
                if (activity.handImage != null) {
                    activity.handImage.setVisibility(View.INVISIBLE);
                }
                activity.handHandler.postDelayed(HandAnimationListener.this::resetHandAnimation, 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
