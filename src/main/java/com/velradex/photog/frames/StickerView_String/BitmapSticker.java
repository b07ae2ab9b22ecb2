/*
 * Draws a bitmap at the origin of the sticker box, so the box is the bitmap's own size and a null
 * bitmap gives a 0x0 box. The same bitmap is also stored as the sticker's kept bitmap.
 */
package com.velradex.photog.frames.StickerView_String;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker showing a bitmap. A null bitmap gives an empty sticker that draws nothing.
 */
public class BitmapSticker extends Sticker {

    private final Bitmap image;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.image = bitmap;
        setBitmap(bitmap);
    }

    @Override
    int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    @Override
    int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so such a sticker draws nothing while its box keeps
        // its size.
        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, 0, 0, paint);
        }
    }
}
