/*
 * Reports whether the device runs Android 11 (API 30) or later.
 */
package com.velradex.photog.frames;

import android.os.Build;

/** Android version checks. */
public class SdkCheck {

    public static boolean isApi30OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
