package com.velradex.photog.frames;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of whole steps that reports its changes to one OnProgressChangeListener and, while the
 * user drags, shows the value (as the NumericTransformer gives it) above the thumb. Changes made
 * from code are reported too, with fromUser false.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /**
     * Turns the progress into the number shown while dragging. It is asked on every change of the
     * progress, so callers also use it to follow the value.
     */
    public interface NumericTransformer {
        int transform(int value);
    }

    private OnProgressChangeListener progressChangeListener;
    private NumericTransformer numericTransformer;
    private int shownValue;
    private boolean dragging;
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        TypedArray textColor = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        valuePaint.setColor(textColor.getColor(0, Color.BLACK));
        textColor.recycle();
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateShownValue(progress);
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                invalidate();
                if (progressChangeListener != null) {
                    progressChangeListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                invalidate();
                if (progressChangeListener != null) {
                    progressChangeListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.numericTransformer = transformer;
        updateShownValue(getProgress());
    }

    /**
     * SeekBar has a lowest value from API 26 on; below that its range always starts at 0.
     */
    @Override
    public synchronized void setMin(int min) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setMin(min);
        }
    }

    private void updateShownValue(int progress) {
        shownValue = numericTransformer != null ? numericTransformer.transform(progress) : progress;
        if (dragging) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragging && getThumb() != null) {
            float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
            float y = getThumb().getBounds().top - valuePaint.descent();
            canvas.drawText(String.valueOf(shownValue), x, Math.max(y, -valuePaint.ascent()), valuePaint);
        }
    }
}
