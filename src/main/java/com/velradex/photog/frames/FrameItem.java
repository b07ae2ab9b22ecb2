package com.velradex.photog.frames;

/** One row of a feature or theme list: its title and icon. */
public class FrameItem {
    private final String name;
    private final int imageResId;

    public FrameItem(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
