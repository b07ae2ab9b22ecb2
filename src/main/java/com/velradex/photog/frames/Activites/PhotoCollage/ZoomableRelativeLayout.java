/*
 * An ImageView whose drawing is clipped to a rounded rectangle, with the corner radius taken from
 * one shared static value.
 */
package com.velradex.photog.frames.Activites.PhotoCollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ZoomableRelativeLayout extends ImageView {
	/**
	 * The field is static, so changing it affects every instance on its next draw.
	 */
	public static float cornerRadius = 15;

	public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// clipPath is not hardware accelerated on these API levels
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < 18)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);

		paint.setStrokeWidth(27);
		// The clip is set before super.onDraw, so the image is confined to the rounded shape.
		canvas.clipPath(path);
		canvas.drawPath(path, paint);
		// Calling invalidate() inside onDraw schedules another draw, so the view redraws
		// continuously.
		invalidate();
		super.onDraw(canvas);
	}
}
