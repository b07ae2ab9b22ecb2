package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid adapter base: it holds the albums, which album the grid shows and the photos picked
 * so far, in the order they were picked.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
    protected List<SelectedPhoto> selectedPhotos = new ArrayList<>();
    private int currentDirectoryIndex = 0;

    public List<Photo> getCurrentPhotos() {
        return photoDirectories.get(currentDirectoryIndex).getPhotos();
    }

    public List<PhotoDirectory> getAlbums() {
        return photoDirectories;
    }

    public void selectAlbum(int index) {
        currentDirectoryIndex = index;
    }

    public List<SelectedPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public void addPhoto(Photo photo) {
        selectedPhotos.add(new SelectedPhoto(photo));
    }

    /**
     * Marks the photo at this grid position as picked once more.
     */
    public void markSelected(int position) {
        getCurrentPhotos().get(position).select();
        notifyItemChanged(position);
    }

    public void clearSelection() {
        for (SelectedPhoto selectedPhoto : selectedPhotos) {
            selectedPhoto.getEntry().clear();
        }
        selectedPhotos.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
