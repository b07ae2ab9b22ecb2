package com.velradex.photog.frames;

import android.view.animation.Interpolator;

class EaseInOutInterpolator implements Interpolator {

    private static double exponent = 0.5;

    @Override
    public float getInterpolation(float f) {
        // Square-root curve where f 0.125 maps to 0.25, and both halves meet at 0.5.
        if (f < 0.5d) {
            return 0.5f * ((float)Math.pow((double)(f * 2.0f), exponent));
        } else {
            return -0.5f * ((float)Math.pow((double)((1.0f - f) * 2.0f), exponent)) + 1.0f;
        }
    }
}
