/*
 * Draws one dot per page in a horizontal row, centred inside the padding, and measures itself to
 * exactly that row plus padding. setSelection moves the accent colour at once, while setProgress
 * blends it between the selected dot and a target dot during a swipe. setCount keeps the selection
 * inside the new range and drops any swipe in progress.
 */
package com.velradex.photog.frames;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Row of dots, one per page, the selected one in the accent colour. While a swipe goes on,
 * setProgress fades the colour from the selected dot to the one being selected.
 */
public class PageIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int selectedColor;
    private final int unselectedColor = Color.LTGRAY;
    private int count;
    private int selection;
    /**
     * -1 means no swipe is in progress; onDraw blends colours only when this is non-negative and
     * differs from selection.
     */
    private int selectingPosition = -1;
    private float progress;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        // Reads the theme's accent colour, with dark grey as the fallback when the theme does not
        // define it; the TypedArray must be recycled after use.
        TypedArray accent = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        selectedColor = accent.getColor(0, Color.DKGRAY);
        accent.recycle();
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the selection on an existing dot, e.g. selection 4 with a new count of 3 becomes
        // 2; a count of 0 gives 0.
        if (selection >= count) {
            selection = Math.max(count - 1, 0);
        }
        selectingPosition = -1;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        selectingPosition = -1;
        progress = 0;
        invalidate();
    }

    /**
     * @param selectingPosition the dot a swipe is moving to
     * @param progress          how far the swipe has gone, 0..1
     */
    public void setProgress(int selectingPosition, float progress) {
        this.selectingPosition = selectingPosition;
        // Clamped so the blend in onDraw never goes past either colour.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // count dots of diameter 2r plus count-1 gaps; with density 2 (r 8, spacing 16) three dots
        // need 48 + 32 = 80 px before padding, and resolveSize then applies the parent's limits.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = count * 2 * radius + Math.max(count - 1, 0) * spacing;
        // Centres the row in the padded area; when the view is narrower than the row, left falls
        // before the padding and the outer dots are clipped.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        boolean moving = selectingPosition >= 0 && selectingPosition != selection;
        for (int i = 0; i < count; i++) {
            int color = unselectedColor;
            if (i == selection) {
                // The selected dot fades towards grey while the target dot fades towards the
                // accent, so at progress 0.5 both show the same halfway mix.
                color = moving ? ColorUtils.blendARGB(selectedColor, unselectedColor, progress) : selectedColor;
            } else if (moving && i == selectingPosition) {
                color = ColorUtils.blendARGB(unselectedColor, selectedColor, progress);
            }
            dotPaint.setColor(color);
            // Dot i is centred at left + r + i*(2r + spacing); with r 8 and spacing 16, dot 1 sits
            // at left + 32.
            canvas.drawCircle(left + radius + i * (2 * radius + spacing), cy, radius, dotPaint);
        }
    }
}
