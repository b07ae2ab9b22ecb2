package com.velradex.photog.frames;

/**
 * Single-method callback that delivers a string and an int result.
 */
public interface ResultCallback {
    void onResult(String str, int i);
}
