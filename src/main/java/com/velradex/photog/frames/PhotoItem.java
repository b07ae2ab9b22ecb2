package com.velradex.photog.frames;

import android.graphics.Bitmap;

/**
 * Holds a photo's path, thumbnail bitmap and label as plain mutable fields, each null until its
 * setter is called.
 */
public class PhotoItem {
  private String path;
  private Bitmap thumbnail;
  private String label;

  public String getPath() {
    return path;
  }

  public Bitmap getThumbnail() {
    return thumbnail;
  }

  public String getLabel() {
    return label;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
