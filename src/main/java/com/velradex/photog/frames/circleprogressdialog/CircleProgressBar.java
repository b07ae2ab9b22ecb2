/*
 * Setters store the radius, max or progress and invalidate the view. onMeasure sizes it from the
 * radius, one stroke width and the padding. onDraw centres the ring afresh each frame inside the
 * padded area, drawing the full grey track first and the accent arc over it.
 */
package com.velradex.photog.frames.circleprogressdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velradex.photog.frames.R;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to max, drawn centred in the
 * view with the radius set by setRadius (in dp).
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Screen density, the dp-to-pixel factor; radius is always held in pixels.
     */
    private final float density;
    private float radius;
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Default radius of 24 dp, for example 48 px at density 2.
        radius = 24 * density;
        float stroke = 4 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The progress colour comes from the theme's colorAccent, or dark grey when the theme has
        // none; the TypedArray is recycled once read.
        TypedArray accent = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        progressPaint.setColor(accent.getColor(0, Color.DKGRAY));
        accent.recycle();
    }

    /**
     * @param radius radius of the ring in dp
     */
    public void setRadius(float radius) {
        this.radius = radius * density;
        // requestLayout is needed because the radius drives onMeasure; invalidate alone would
        // redraw at the old size.
        requestLayout();
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus one stroke width, so half the stroke on each side of the ring is not
        // clipped; radius 48 px and stroke 8 px give 104 px.
        int size = (int) Math.ceil(2 * radius + trackPaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, trackPaint);
        if (max > 0 && progress > 0) {
            // The sweep starts at the top (-90 degrees) and is clamped, so progress above max
            // draws a full circle; 25 of 100 sweeps 90 degrees. The max > 0 test keeps the
            // division from being by zero.
            canvas.drawArc(ring, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
