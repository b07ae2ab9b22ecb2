/*
 * Holds a bitmap together with a selected flag; both can be changed through setters, and the
 * constructor stores its starting values without checking the bitmap.
 */
package com.velradex.photog.frames;

import android.graphics.Bitmap;

public class ImageEntry {
    private Bitmap bitmap;
    private boolean selected;

    public ImageEntry(Bitmap bitmap, boolean selected) {
        this.bitmap = bitmap;
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
