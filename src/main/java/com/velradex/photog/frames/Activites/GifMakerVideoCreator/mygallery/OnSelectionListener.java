package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * Selection callback of the photo grid; the picker reports nothing through it.
 */
public interface OnSelectionListener {
}
