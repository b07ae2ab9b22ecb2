package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * Click callback of the selected strip; the picker reports nothing through it.
 */
public interface ItemClickListener {
}
