/*
 * A FrameLayout that reads a spot count from its XML attributes when it is built; the two-argument
 * constructor forwards with defStyleAttr 0, and the three-argument one loads the attributes after
 * the superclass constructor runs.
 */
package com.velradex.photog.frames;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressLayout extends FrameLayout {

    private int spotsCount;

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Resources.Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, ResourceIds.progressLayoutAttrs, defStyleAttr, defStyleRes);
        // Index 1 of the styled array gives the count, falling back to 5 when the attribute is not
        // set.
        spotsCount = typedArray.getInt(1, 5);
        typedArray.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr, 0);
    }
}
