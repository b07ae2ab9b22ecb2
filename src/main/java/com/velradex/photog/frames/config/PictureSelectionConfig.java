package com.velradex.photog.frames.config;

/** The gallery picker's settings; AppSetup.apply fills them before a picker is built. */
public class PictureSelectionConfig {
    public static ImageEngine imageEngine;
}
