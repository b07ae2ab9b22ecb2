package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * One image of the device gallery, as the loader reads it: the MediaStore id and the file path.
 * It also counts how many times it is in the current selection (the same photo may be picked more
 * than once for a GIF).
 */
public class Photo {

    private final int id;
    private final String path;
    private int selectedCount;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    void select() {
        selectedCount++;
    }

    /**
     * Takes back one selection of this photo.
     */
    public void clear() {
        if (selectedCount > 0) {
            selectedCount--;
        }
    }
}
