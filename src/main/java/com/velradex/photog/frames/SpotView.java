/*
 * A view whose x position is its index times a given fraction, so index 3 with fraction 20 gives x
 * 60.
 */
package com.velradex.photog.frames;

import android.content.Context;
import android.view.View;

class SpotView extends View {
    private int index;

    public SpotView(Context context) {
        super(context);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setXFactor(float fraction) {
        setX(index * fraction);
    }
}
