/*
 * TextView that applies the shared static typeface, together with white text colour, at
 * construction whenever that typeface has been set.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velradex.photog.frames.R;

public class CustomText extends TextView {
    /**
     * Shared by every instance but read only in the constructor, so setting it later does not
     * restyle views that already exist.
     */
    protected static Typeface typeface;

    public CustomText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        applyStyle();
    }

    private void applyStyle() {
        if (typeface != null) {
            setTypeface(typeface);
            setTextColor(getResources().getColor(R.color.White));
        }
    }

}
