package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * Tap on the remove mark of an entry of the selected strip.
 */
public interface OnRemoveListener<T> {
    void onRemove(int position, T item);
}
