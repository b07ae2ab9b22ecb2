package com.velradex.photog.frames;

import android.graphics.PointF;

class Vector2D extends PointF {

    // Signed angle in degrees from v1 to v2; both vectors are normalized in place
    static float angleBetween(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        double angle1 = Math.atan2(v1.y, v1.x);
        double angle2 = Math.atan2(v2.y, v2.x);
        // The result is not wrapped, so it can fall anywhere from about -360 to 360 degrees.
        return (float)((angle2 - angle1) * 180.0d / Math.PI);
    }

    /**
     * A zero-length vector gives NaN components.
     */
    private void normalize() {
        float norm = (float)Math.sqrt((x * x + y * y));
        x /= norm;
        y /= norm;
    }

}
