package com.velradex.photog.frames.Activites.BgChanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's brush, drawn over the image: a ring of the brush size where the erasing happens,
 * offset pixels above the finger at (centerX, centerY), and a dot under the finger.
 * EraserActivity sets the fields and invalidates; the view takes no touches.
 */
public class BrushImageView extends View {

    public float centerX;
    public float centerY;
    public float radius;
    public int offset;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context) {
        this(context, null);
    }

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        dotPaint.setColor(Color.argb(200, 255, 64, 64));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY - offset, radius, ringPaint);
        canvas.drawCircle(centerX, centerY, 8f, dotPaint);
    }
}
