/*
 * Maps seek bar progress to a colour by linear interpolation between fixed colour stops, and draws
 * the same stops as the track gradient so the reported colour matches what is under the thumb. A
 * single internal change listener forwards each progress change and each touch start and stop,
 * with the progress and its colour, to the optional listener.
 */
package com.velradex.photog.frames.SeekBarColor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

/**
 * Seek bar whose track runs from black through the hues to white; the colour under the thumb is
 * handed to the listener with the progress.
 */
public class SeekBarColorPicker extends AppCompatSeekBar {

    public interface OnSeekBarColorChangedListener {
        void onColorChanged(int currentProgress, int currentColor);

        void onStartTrackingTouch(int currentProgress, int currentColor);

        void onStopTrackingTouch(int currentProgress, int currentColor);
    }

    /**
     * Order matters: the gradient draws these left to right and colorAt walks them in the same
     * order.
     */
    private static final int[] COLORS = {0xff000000, 0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffffffff};
    /** Steps between two neighbouring colours of COLORS. */
    private static final int STEPS = 100;

    private OnSeekBarColorChangedListener colorChangedListener;

    public SeekBarColorPicker(Context context) {
        this(context, null);
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 7 segments of 100 steps give a maximum of 700.
        setMax((COLORS.length - 1) * STEPS);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        track.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
        // The seek bar keeps one change listener, so setting another through
        // setOnSeekBarChangeListener replaces this one and ends the colour callbacks.
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for progress set from code as well as by the user; fromUser is not passed
                // on.
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(progress, colorAt(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (colorChangedListener != null) {
                    colorChangedListener.onStartTrackingTouch(getProgress(), colorAt(getProgress()));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (colorChangedListener != null) {
                    colorChangedListener.onStopTrackingTouch(getProgress(), colorAt(getProgress()));
                }
            }
        });
    }

    public void setOnSeekBarColorChangedListener(OnSeekBarColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    private static int colorAt(int progress) {
        // Capped at the last pair so the maximum still has a next stop: 250 gives segment 2 with
        // fraction 0.5, halfway between stops 2 and 3, while 700 gives segment 6 with fraction 1,
        // which is the last stop itself.
        int segment = Math.min(progress / STEPS, COLORS.length - 2);
        float fraction = (progress - segment * STEPS) / (float) STEPS;
        return ColorUtils.blendARGB(COLORS[segment], COLORS[segment + 1], fraction);
    }
}
