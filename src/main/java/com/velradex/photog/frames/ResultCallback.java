package com.velradex.photog.frames;

/**
 * Single-method callback that delivers a string and an int result: the sticker tabs call it with
 * the tab key and the tapped position.
 */
public interface ResultCallback {
    void onStickerSelected(String tabKey, int position);
}
