package com.velradex.photog.frames;

import android.graphics.Bitmap;

import java.util.Objects;

/**
 * Image edit settings plus a busy flag. Every update method that takes busy overwrites the flag,
 * so the last call wins.
 */
public class EditState {
  private int width, height;
  private String description, format, title;
  /**
   * Whether the state is kept busy
   */
  boolean busy = false;

  public int getWidth() {
    return width;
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

  public String getFormat() {
    return format;
  }

  public boolean isBusy() {
    return busy;
  }

  public void updateWidth(boolean busy, int width) {
    this.busy = busy;
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void updateTitle(boolean busy, String title) {
    this.busy = busy;
    this.title = title;
  }

  /**
   * Only checks for null and throws on it. The bitmap is not stored.
   */
  public void requireBitmap(Bitmap bitmap) {
    Objects.requireNonNull(bitmap);
  }

  /**
   * Sets the busy state; the second argument is not used
   */
  public void setBusy(boolean busy, int wait) {
    this.busy = busy;
  }

  public void updateFormat(boolean busy, String format) {
    // busy is set before the null check. A null format still changes busy but keeps the old
    // format.
    this.busy = busy;
    Objects.requireNonNull(format);
    this.format = format;
  }
}
