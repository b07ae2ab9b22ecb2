package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.google.android.cameraview.CameraView (Google's camera view library, not on
 * Maven Central), with only the members this app calls. There is no camera here: the view opens
 * and closes at once, keeps the flash and facing it is given, and takePicture hands the callbacks,
 * on the main thread, the JPEG bytes of a blank (black) frame of the view's size.
 * Facing: 0 back, 1 front. Flash: 0 off, 1 on, 3 auto.
 */
public class CameraView extends FrameLayout {

    /** What a camera reports to; each method does nothing unless overridden. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int facing;
    private int flash = 3;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void takePicture() {
        if (!opened) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] data = jpeg.toByteArray();
        mainHandler.post(() -> {
            for (Callback callback : callbacks) {
                callback.onPictureTaken(CameraView.this, data);
            }
        });
    }
}
