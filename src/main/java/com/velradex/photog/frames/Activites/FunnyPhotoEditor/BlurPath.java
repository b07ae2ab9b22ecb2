/*
 * Path that carries the stroke width and a blur mask filter for one eraser stroke; EraseView reads
 * both fields when it draws its paths.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.graphics.BlurMaskFilter;
import android.graphics.Path;

class BlurPath extends Path {
    protected int width;
    protected BlurMaskFilter maskFilter;

    public BlurPath(int width, float radius) {
        this.width = width;

        // Scales the blur by brushRadius: brushRadius 40 and radius 50 give 40 * 50 / 200 = 10.
        radius = FunnyPhotoEditorMainActivity.brushRadius * radius / 200;

        // BlurMaskFilter needs a positive radius
        if (radius <= 0)
            radius = 1;

        this.maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
    }
}
