package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import java.util.List;

/**
 * Receives the albums once MediaStoreLoader has read the gallery.
 */
public interface OnPhotosLoaded {
    void onLoaded(List<PhotoDirectory> albums);
}
