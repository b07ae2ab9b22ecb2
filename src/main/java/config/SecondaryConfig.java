/*
 * Hands out one shared ImageEngine through get(); each loadImage call gives the Uri to Glide,
 * bound to the given context, which centre-crops the image to fill the ImageView.
 */
package config;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.config.ImageEngine;

/** The picker's image engine: Glide loads each thumbnail, centre-cropped. */
public class SecondaryConfig implements ImageEngine {
    private static final SecondaryConfig ENGINE = new SecondaryConfig();

    public static SecondaryConfig get() {
        return ENGINE;
    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).centerCrop().into(imageView);
    }
}
