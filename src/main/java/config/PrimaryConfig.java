package config;

import com.velradex.photog.frames.config.PictureSelectionConfig;

/** The picker's selection settings that AppSetup.apply fills. */
public class PrimaryConfig {
    private static final PictureSelectionConfig CONFIG = new PictureSelectionConfig();

    public static PictureSelectionConfig get() {
        return CONFIG;
    }
}
