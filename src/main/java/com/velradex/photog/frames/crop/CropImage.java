/*
 * onCreate decodes the image, turns it upright and hands it to CropView, which keeps the frame in
 * bitmap pixels. Save reads that frame, cuts it out, may shrink it, and writes a JPEG into the
 * cache directory. It then either opens the next blur screen or hands the path back as the result.
 * A load or write failure ends the screen with RESULT_CANCELED.
 */
package com.velradex.photog.frames.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.photog.frames.Activites.BgBlur.CropBlur;
import com.velradex.photog.frames.Activites.EraserBlur.FingerBackgroundBlur;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import java.io.File;
import java.io.FileOutputStream;

import imaging.BitmapUtils;

/**
 * Crop screen. Shows the image given as "image-path" (a Uri) with a frame of aspect
 * "aspectX":"aspectY" (0 = free) that the user moves and resizes. Save writes the framed part to a
 * file and returns RESULT_OK with its path under "path". With "scale" and a non-zero
 * "outputX"/"outputY" the result is shrunk to fit that size, keeping the aspect.
 * Started without a result by the Bg Blur screen (crop source 1 or 2), it opens CropBlur or
 * FingerBackgroundBlur with the path instead.
 */
public class CropImage extends AppCompatActivity {

    /**
     * Decoded, upright image; every crop rectangle indexes into it.
     */
    private Bitmap bitmap;
    private CropView cropView;
    private boolean scale;
    private int outputX, outputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        Uri imageUri = intent.getParcelableExtra("image-path");
        scale = intent.getBooleanExtra("scale", false);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
            int rotation = BitmapUtils.getRotation(getApplicationContext(), imageUri);
            // The rotation is applied before cropping, so the frame's coordinates refer to the
            // upright bitmap.
            if (bitmap != null && rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // setImage runs before the view is added, so the image is set when onSizeChanged first
        // runs.
        cropView = new CropView(this);
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
        ((FrameLayout) findViewById(R.id.crop_image_frame)).addView(cropView);

        findViewById(R.id.crop_discard).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_save).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        Rect r = cropView.getCropRect();
        // getCropRect has already clipped the rectangle to the bitmap, so these bounds lie inside
        // it.
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (scale && outputX > 0 && outputY > 0) {
            // The factor only ever shrinks: a 2000x1000 crop with output 500x500 gives min(0.25,
            // 0.5) = 0.25, so 500x250. A crop already inside the bounds is kept as it is.
            float factor = Math.min((float) outputX / cropped.getWidth(), (float) outputY / cropped.getHeight());
            if (factor < 1) {
                // Math.max keeps each side at least 1 px after rounding.
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * factor)),
                        Math.max(1, Math.round(cropped.getHeight() * factor)), true);
            }
        }
        // A timestamped name in the cache directory, so each save gets its own file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = file.getAbsolutePath();
        // Only the Bg Blur screen starts this screen without asking for a result; the crop source
        // it set tells which blur screen comes next.
        if (getCallingActivity() == null && (FrameAssets.cropSource == 1 || FrameAssets.cropSource == 2)) {
            Intent next = new Intent(getApplicationContext(), FrameAssets.cropSource == 1 ? CropBlur.class : FingerBackgroundBlur.class);
            next.putExtra("path", path);
            startActivity(next);
        } else {
            // The caller reads the saved file's path from "path".
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
        }
        // The screen closes in both branches.
        finish();
    }

    /**
     * Draws the image fitted to the view and the crop frame over it. The frame is kept in bitmap
     * pixels: a drag inside moves it, a drag from near a corner resizes it against the opposite
     * corner, holding the aspect when one is set.
     */
    static class CropView extends View {
        private Bitmap image;
        /**
         * matrix maps bitmap pixels to view pixels; inverse maps touches back to bitmap pixels.
         */
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final RectF crop = new RectF();
        /**
         * The frame in view pixels, recomputed on each draw.
         */
        private final RectF shown = new RectF();
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int aspectX, aspectY;
        // 0 none, 1 moving, 2 resizing from the corner opposite (anchorX, anchorY)
        private int mode;
        private float lastX, lastY, anchorX, anchorY;

        CropView(Context context) {
            super(context);
            dimPaint.setColor(0x99000000);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            framePaint.setColor(Color.WHITE);
        }

        void setImage(Bitmap image, int aspectX, int aspectY) {
            this.image = image;
            // The aspect is kept only when both parts are positive; otherwise both become 0 and
            // the frame is free.
            this.aspectX = aspectX > 0 && aspectY > 0 ? aspectX : 0;
            this.aspectY = aspectX > 0 && aspectY > 0 ? aspectY : 0;
            // The first frame is 4/5 of each side, centred. For a 1000x800 image at 1:1, w =
            // min(800, 640) = 640 and h = 640, so the frame sits at left 180, top 80.
            float w = image.getWidth() * 4f / 5;
            float h = image.getHeight() * 4f / 5;
            if (this.aspectX > 0) {
                w = Math.min(w, h * aspectX / aspectY);
                h = w * aspectY / aspectX;
            }
            float left = (image.getWidth() - w) / 2;
            float top = (image.getHeight() - h) / 2;
            crop.set(left, top, left + w, top + h);
        }

        Rect getCropRect() {
            Rect r = new Rect();
            crop.round(r);
            // Clips any overshoot that rounding the float frame may add at the image edges.
            r.intersect(0, 0, image.getWidth(), image.getHeight());
            return r;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // CENTER keeps the image's aspect and letterboxes it in the view; the inverse is
            // refreshed with it so touch mapping stays in step.
            matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(image, matrix, null);
            matrix.mapRect(shown, crop);
            RectF all = new RectF(0, 0, image.getWidth(), image.getHeight());
            matrix.mapRect(all);
            // Four dim strips fill the shown image around the frame (above, below, left, right),
            // leaving the letterbox bars untouched.
            canvas.drawRect(all.left, all.top, all.right, shown.top, dimPaint);
            canvas.drawRect(all.left, shown.bottom, all.right, all.bottom, dimPaint);
            canvas.drawRect(all.left, shown.top, shown.left, shown.bottom, dimPaint);
            canvas.drawRect(shown.right, shown.top, all.right, shown.bottom, dimPaint);
            canvas.drawRect(shown, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            float x = p[0], y = p[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A 40 dp reach is turned into bitmap pixels by mapping a horizontal segment
                    // through inverse; the fit scales both axes alike, so one axis is enough.
                    float[] reach = {0, 0, 40 * getResources().getDisplayMetrics().density, 0};
                    inverse.mapPoints(reach);
                    float slop = Math.abs(reach[2] - reach[0]);
                    mode = 0;
                    boolean nearLeft = Math.abs(x - crop.left) < slop, nearRight = Math.abs(x - crop.right) < slop;
                    boolean nearTop = Math.abs(y - crop.top) < slop, nearBottom = Math.abs(y - crop.bottom) < slop;
                    // A corner hit wins over a hit inside. The anchor is the opposite corner,
                    // which stays fixed while resizing.
                    if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                        mode = 2;
                        anchorX = nearLeft ? crop.right : crop.left;
                        anchorY = nearTop ? crop.bottom : crop.top;
                    } else if (crop.contains(x, y)) {
                        mode = 1;
                    }
                    lastX = x;
                    lastY = y;
                    // A touch that misses the frame returns false, so this view gets no later
                    // events of that gesture.
                    return mode != 0;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // The step is clamped so the frame stays inside the image: with crop.left
                        // at 10, a drag of -30 moves it only -10.
                        float dx = Math.max(-crop.left, Math.min(x - lastX, image.getWidth() - crop.right));
                        float dy = Math.max(-crop.top, Math.min(y - lastY, image.getHeight() - crop.bottom));
                        crop.offset(dx, dy);
                    } else if (mode == 2) {
                        resize(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    // Up or cancel ends the gesture.
                    mode = 0;
                    return true;
            }
        }

        private void resize(float x, float y) {
            // Direction is taken relative to the anchor, so dragging past it flips the frame to
            // the other side.
            boolean right = x >= anchorX, down = y >= anchorY;
            // The largest extent from the anchor to the image edge in the dragged direction.
            float maxW = right ? image.getWidth() - anchorX : anchorX;
            float maxH = down ? image.getHeight() - anchorY : anchorY;
            // Smallest side of 32 px, or the image's shorter side if that is smaller.
            float min = Math.min(32, Math.min(image.getWidth(), image.getHeight()));
            float w = Math.max(min, Math.min(Math.abs(x - anchorX), maxW));
            float h = Math.max(min, Math.min(Math.abs(y - anchorY), maxH));
            if (aspectX > 0) {
                // With an aspect set, the width is capped so that the derived height fits in maxH:
                // at 16:9 with maxH 90, w is at most 160 and h = w * 9 / 16.
                w = Math.min(w, maxH * aspectX / aspectY);
                h = w * aspectY / aspectX;
            }
            // The frame is rebuilt outward from the anchor on the side the finger is on.
            crop.set(right ? anchorX : anchorX - w, down ? anchorY : anchorY - h,
                    right ? anchorX + w : anchorX, down ? anchorY + h : anchorY);
        }
    }
}
