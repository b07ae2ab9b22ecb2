package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (MediaStore bucket) and its photos, newest first. Two albums are equal when their
 * bucket ids are, which is how the loader groups rows.
 */
public class PhotoDirectory {

    private String bucketId;
    private String displayName;
    private String coverPath;
    private long dateAdded;
    private final List<Photo> photos = new ArrayList<>();

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public List<String> getPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDirectory)) {
            return false;
        }
        PhotoDirectory other = (PhotoDirectory) o;
        return bucketId == null ? other.bucketId == null : bucketId.equals(other.bucketId);
    }

    @Override
    public int hashCode() {
        return bucketId == null ? 0 : bucketId.hashCode();
    }
}
