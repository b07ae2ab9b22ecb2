package com.velradex.photog.frames.Activites.Pip;

import android.graphics.BitmapFactory;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;

import java.io.File;

/**
 * PIP editor of the two alphabet sets, started for result 3009 by their grids with "frame_type" 6
 * (set 1) or 7 (set 2). It differs from PhotoPipActivity only in where the letter frames are.
 */
public class PhotoPipActivity1 extends PhotoPipActivity {

    /**
     * Takes the bundled letters a to d for clickPosition 0 to 3. From 4 on, the
     * (clickPosition - 4)-th file of the set's frame folder, listed as the grid lists it, with its
     * mask: "L_pip_N.png" goes with "L_pip_Nmask.png".
     */
    @Override
    void loadFrame() {
        try {
            String set = frameType == 7 ? "2" : "1";
            Integer[] frameIds = frameType == 7 ? FrameAssetCatalog.alphabetPip2Ids : FrameAssetCatalog.alphabetPip1Ids;
            Integer[] maskIds = frameType == 7 ? FrameAssetCatalog.alphabetPip2MaskIds : FrameAssetCatalog.alphabetPip1MaskIds;
            if (clickPosition < 4) {
                frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[clickPosition]);
                maskBitmap = BitmapFactory.decodeResource(getResources(), maskIds[clickPosition]);
            } else {
                String dir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.alphabetpip";
                File frame = new File(dir + "frames" + set + "/").listFiles()[clickPosition - 4];
                String name = frame.getName().substring(0, frame.getName().lastIndexOf("."));
                frameBitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
                maskBitmap = BitmapFactory.decodeFile(dir + "mask" + set + "/" + name + "mask.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
