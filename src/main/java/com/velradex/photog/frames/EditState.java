package com.velradex.photog.frames;

import android.graphics.Bitmap;

import java.util.Objects;

/**
 * One frame of the frames screen: a bundled drawable (resource flag set, resId) or a saved file
 * (path). Every update method that takes the resource flag overwrites it, so the last call wins.
 */
public class EditState {
  private int resId, height;
  private String description, path, title;
  /**
   * Whether the frame is a bundled drawable
   */
  boolean resource = false;

  public int getResId() {
    return resId;
  }

  public int getHeight() {
    return height;
  }

  public String getDescription() {
    return description;
  }

  public String getTitle() {
    return title;
  }

  public String getPath() {
    return path;
  }

  public boolean isResource() {
    return resource;
  }

  public void setResource(boolean resource, int resId) {
    this.resource = resource;
    this.resId = resId;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void updateTitle(boolean resource, String title) {
    this.resource = resource;
    this.title = title;
  }

  /**
   * Only checks for null and throws on it. The bitmap is not stored.
   */
  public void setThumbnail(Bitmap bitmap) {
    Objects.requireNonNull(bitmap);
  }

  /**
   * Sets the resource flag; the second argument is not used
   */
  public void setBusy(boolean resource, int wait) {
    this.resource = resource;
  }

  public void setPath(boolean resource, String path) {
    // The flag is set before the null check. A null path still changes the flag but keeps the
    // old path.
    this.resource = resource;
    Objects.requireNonNull(path);
    this.path = path;
  }
}
