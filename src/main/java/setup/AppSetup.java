package setup;

import com.velradex.photog.frames.config.ImageEngine;
import com.velradex.photog.frames.config.PictureSelectionConfig;

/** Readies the gallery picker: its settings get the image engine that loads the thumbnails. */
public class AppSetup {

    public static void apply(PictureSelectionConfig config, ImageEngine engine) {
        config.imageEngine = engine;
    }
}
