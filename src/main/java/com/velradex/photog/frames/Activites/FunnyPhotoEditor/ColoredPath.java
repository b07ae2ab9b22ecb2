/*
 * Path that stores the colour, stroke width and alpha that one drawn stroke is painted with;
 * DrawingView reads these fields for each stroke.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.graphics.BlurMaskFilter;
import android.graphics.Path;

class ColoredPath extends Path {
  protected int color;
  protected int width;
  protected int alpha;

  public ColoredPath(int color, int width, int alpha) {
    this.color = color;
    this.width = width;
    this.alpha = alpha;
    BlurMaskFilter maskFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.OUTER);
  }
}
