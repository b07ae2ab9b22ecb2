/*
 * Plays a fixed group of animators together in a loop: each pass builds a new AnimatorSet with
 * this listener attached, and the end of a pass starts the next one until cancel sets the flag,
 * which still lets the running pass finish.
 */
package com.velradex.photog.frames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class LoopingAnimatorListener extends AnimatorListenerAdapter {

    private boolean cancelled = false;

    private Animator animators[];

    public LoopingAnimatorListener(Animator animators[]) {
        this.animators = animators;
    }

    private void playAnimators() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(this);
        animatorSet.start();
    }

    public void start() {
        playAnimators();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            playAnimators();
        }
    }
}
