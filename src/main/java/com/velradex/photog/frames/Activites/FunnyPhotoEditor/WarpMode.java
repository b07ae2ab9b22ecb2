package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

/**
 * Warp tool codes held in FunnyPhotoEditorMainActivity.warpMode and set by the warp buttons; 0
 * means no tool is chosen.
 */
class WarpMode {
    static final int TWIRL_RIGHT = 1;
    static final int TWIRL_LEFT = 2;
    static final int PINCH = 3;
    static final int BULGE = 4;
    static final int RESTORE = 5;
}
