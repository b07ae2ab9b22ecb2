package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;

/**
 * Keeps the path of the photo the camera was asked to write for the picker, also across a
 * recreation of the activity, and adds that file to the gallery when the camera returns.
 */
public class PhotoCaptureHelper {

    private static final String KEY_CAPTURED_PATH = "picker_captured_path";

    private final Activity activity;
    private String capturedPath;

    public PhotoCaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public void handleResult(Intent data) {
        if (capturedPath != null) {
            MediaScannerConnection.scanFile(activity, new String[]{capturedPath}, null, null);
        }
    }

    public String getCapturedPath() {
        return capturedPath;
    }

    public void saveState(Bundle outState) {
        if (capturedPath != null) {
            outState.putString(KEY_CAPTURED_PATH, capturedPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAPTURED_PATH)) {
            capturedPath = savedInstanceState.getString(KEY_CAPTURED_PATH);
        }
    }
}
