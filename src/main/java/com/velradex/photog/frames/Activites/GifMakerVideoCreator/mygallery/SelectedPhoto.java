package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * One entry of the selection: the photo it was picked from. The same photo may stand in the
 * selection more than once.
 */
public class SelectedPhoto {

    private final Photo entry;

    public SelectedPhoto(Photo entry) {
        this.entry = entry;
    }

    public Photo getEntry() {
        return entry;
    }

    public String getPath() {
        return entry.getPath();
    }
}
