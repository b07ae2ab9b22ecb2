package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

/**
 * Tap on a photo of the grid: its position, the photo, how many photos are selected and how many
 * times this photo is.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position, Photo photo, int selectedCount, int photoSelectedCount);
}
