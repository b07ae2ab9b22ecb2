package com.velradex.photog.frames;

import com.velradex.photog.frames.media.Media;

import java.util.ArrayList;

/**
 * Gives out one shared instance, created on the first getInstance call and kept in a public static
 * field.
 */
public class SelectedMedia {
  public static SelectedMedia instance;
  public static SelectedMedia getInstance() {
    if (instance == null) instance = new SelectedMedia();
    return instance;
  }
  public void updateMedia(ArrayList<Media> media) {}
}
