package com.velradex.photog.frames.config;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Loads a picked image's thumbnail into a view for the gallery picker. */
public interface ImageEngine {
    void loadImage(Context context, Uri uri, ImageView imageView);
}
