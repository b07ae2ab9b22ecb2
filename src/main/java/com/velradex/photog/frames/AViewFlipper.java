/*
 * Draws the flipper's children and then overlays a row of circles near the bottom edge, one per
 * child. The displayed child's circle is filled and the others are outlined.
 */
package com.velradex.photog.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AViewFlipper extends ViewFlipper {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		final float DOT_SIZE = 5;
		final float DOT_SIZE_ACTIVE = 10;

		// Circles sit 30 px apart (DOT_SIZE * 6). For example, width 400 with 4 children starts at
		// 200 - 60 = 140, giving circles at 140, 170, 200 and 230, each 15 px above the bottom.
		float dotX = (getWidth() / 2)
				- (((getChildCount() * DOT_SIZE * 6) / 2));
		float dotY = getHeight() - 15;

		canvas.save();

		for (int iLoop = 0; iLoop < getChildCount(); iLoop++) {
			if (iLoop == getDisplayedChild()) {
				paint.setColor(getResources().getColor(R.color.b));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(dotX, dotY, DOT_SIZE_ACTIVE, paint);
			} else {
				paint.setColor(getResources().getColor(R.color.blsub));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				canvas.drawCircle(dotX, dotY, DOT_SIZE_ACTIVE, paint);
			}

			dotX = dotX + DOT_SIZE * 6;
		}

		canvas.restore();
	}
}
