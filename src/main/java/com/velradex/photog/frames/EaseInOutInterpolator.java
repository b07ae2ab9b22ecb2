package com.velradex.photog.frames;

import android.view.animation.Interpolator;

class EaseInOutInterpolator implements Interpolator {

    private static double exponent = 0.5;

    @Override
    public float getInterpolation(float input) {
        // Square-root curve where input 0.125 maps to 0.25, and both halves meet at 0.5.
        if (input < 0.5d) {
            return 0.5f * ((float)Math.pow(input * 2.0f, exponent));
        } else {
            return -0.5f * ((float)Math.pow((1.0f - input) * 2.0f, exponent)) + 1.0f;
        }
    }
}
