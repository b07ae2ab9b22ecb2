/*
 * A PointF that can scale itself to unit length and give the signed angle in degrees between two
 * vectors.
 */
package com.velradex.photog.frames.Activites.PhotoCollage;

import android.graphics.PointF;

public class Vector2D extends PointF {

	/**
	 * Both arguments are normalized in place; a=(1,0) and b=(0,1) give 90.
	 */
	public static float angleBetween(Vector2D a, Vector2D b) {
		a.normalize();
		b.normalize();
		double angleA = Math.atan2(a.y, a.x);
		double angleB = Math.atan2(b.y, b.x);
		return (float) ((angleB - angleA) * rad2deg);
	}

	private static final double rad2deg = 180.0 / Math.PI;

	public Vector2D() {
		super();
	}

	public void normalize() {
		float length = (float) Math.sqrt(x * x + y * y);
		x /= length;
		y /= length;
	}
}
