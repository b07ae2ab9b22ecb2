package com.velradex.photog.frames;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * Five-star rating bar of whole stars. Changes go to one RatingListener; the animation builder
 * fills the stars from the current rating to a target.
 */
public class SimpleRatingBar extends AppCompatRatingBar {

    public interface RatingListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    /** Time one fill of the stars takes. */
    private static final long FILL_DURATION_MS = 600;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
    }

    public void setOnRatingBarChangeListener(final RatingListener listener) {
        if (listener == null) {
            super.setOnRatingBarChangeListener(null);
            return;
        }
        super.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> listener.onRatingChanged(SimpleRatingBar.this, rating, fromUser));
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    /**
     * Animates the rating from its current value to the target; the changes reach the listener
     * with fromUser false.
     */
    public class AnimationBuilder {
        private int repeatCount;
        private Interpolator interpolator;
        private float ratingTarget = getNumStars();

        public AnimationBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder setRatingTarget(float ratingTarget) {
            this.ratingTarget = ratingTarget;
            return this;
        }

        public void start() {
            ValueAnimator animator = ValueAnimator.ofFloat(getRating(), ratingTarget);
            animator.setDuration(FILL_DURATION_MS);
            animator.setRepeatCount(repeatCount);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(animation -> setRating((Float) animation.getAnimatedValue()));
            animator.start();
        }
    }
}
