package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;

import adapters.ColorAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FunnyPhotoEditorMainActivity extends Activity  implements  SharedPreferences.OnSharedPreferenceChangeListener, Animation.AnimationListener, ColorAdapter.OnColorSelectedListener {
    public static int lastTabFlag;
    protected boolean isAdjusting;
    protected OverlayView currentOverlay;
    protected boolean brightnessVisible;
    protected boolean isBrushOpen;
    private LinearLayout textOptionsPanel, adjustPanel, bottomLayout4, bottomBar, filterPanel, adjustPanel2, bottomPanel2, menuLayout, subMenuLayout, bottomMenuPanel, loadingPanel, colorPanel2;
    private RelativeLayout bottomPanel, canvasLayout, eraserLayout, contentLayout, adjustLayout, bottomBarLayout, cropLayout;
    private RecyclerView thumbnailList;
    private DiscreteSeekBar textSeekBar, opacitySeekBar, redSeekBar, greenSeekBar, blueSeekBar, brightnessSeekBar;
    private ImageView opacityView, eraserView, addButton, flipButton, brightView, colorView, frameImageView, overlayImageView, cancelButton3;
    private RelativeLayout.LayoutParams defaultStickerParams;
    private PhotoTouchListener activeSticker;
    private Animation slideOutAnimation, fadeOutAnimation, enterAnimation, exitAnimation, popupAnimation;
    private ArrayList<EditableLayer> stickerList;
    private ImageView backgroundView;
    private int listRequestCode;
    private int editMode = 0;
    private ArrayList<String> assetPaths;
    private ArrayList<String> editHistory;
    private Bitmap currentBitmap;
    ArrayList<Bitmap> framesSet7, framesSet9, framesSet11, framesSet2, framesSet3, framesSet1;
    ArrayList<Bitmap> earBitmaps, eyeBitmaps, baldBitmaps, framesSet4, faceBitmaps, eraserBitmaps;
    ArrayList<Bitmap> cachedBitmaps, framesSet6;
    private int frameCount;
    int[] beardIds, eyesIds, group6Positions, baldIds, mouthIds, group8Positions, earIds, group9Positions, group11Positions, faceIds, group13Positions, group15Positions;
    private boolean isBusy = false;
    int[] resIds13;
    private boolean isAnimating, isColorAdjusted;
    private Bitmap photoBitmap = null;
    private Matrix imageMatrix = new Matrix(), savedMatrix;
    private float alphaValue, redScale, greenScale, blueScale;
    private int selectedIndex;

    /**
     * Builds this set from the first frameCount bundled resources and then appends any stored
     * PNGs. A position of -1 selects the last entry. A position equal to the list size leaves
     * currentBitmap unchanged but is still returned. For example, with frameCount 10 and 3 stored
     * files the size is 13, so -1 returns 12 and position 13 keeps the current bitmap. A position
     * above the size throws IndexOutOfBoundsException.
     */
    private int loadFramesSet1(int position) {
        this.framesSet7 = new ArrayList<>();

        // earIds must hold at least frameCount entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet7.add(BitmapFactory.decodeResource(this.getResources(), this.earIds[offset]));
        }

        // File.listFiles gives no ordering guarantee, so "last entry" after this call is whichever
        // stored file the listing returned last.
        this.framesSet7 = this.getFrameNamesFromStorage(this.framesSet7, this.assetPaths.get(2));

        int index;
        if (position == -1) {
            index = this.framesSet7.size() - 1;
            this.currentBitmap = this.framesSet7.get(index);
        } else {
            if (this.framesSet7.size() != position) {
                this.currentBitmap = this.framesSet7.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using eyesIds and the folder at assetPaths index
     * 3.
     */
    private int loadFramesSet2(int position) {
        this.eyeBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.eyeBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.eyesIds[offset]));
        }

        this.eyeBitmaps = this.getFrameNamesFromStorage(this.eyeBitmaps, this.assetPaths.get(3));

        int index;
        if (position == -1) {
            index = this.eyeBitmaps.size() - 1;
            this.currentBitmap = this.eyeBitmaps.get(index);
        } else {
            if (this.eyeBitmaps.size() != position) {
                this.currentBitmap = this.eyeBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using faceIds and the folder at assetPaths index
     * 4.
     */
    private int loadFramesSet3(int position) {
        this.framesSet11 = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet11.add(BitmapFactory.decodeResource(this.getResources(), this.faceIds[offset]));
        }

        this.framesSet11 = this.getFrameNamesFromStorage(this.framesSet11, this.assetPaths.get(4));

        int index;
        if (position == -1) {
            index = this.framesSet11.size() - 1;
            this.currentBitmap = this.framesSet11.get(index);
        } else {
            if (this.framesSet11.size() != position) {
                this.currentBitmap = this.framesSet11.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using group6Positions and the folder at assetPaths
     * index 5.
     */
    private int loadFramesSet4(int position) {
        this.framesSet4 = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet4.add(BitmapFactory.decodeResource(this.getResources(), this.group6Positions[offset]));
        }

        this.framesSet4 = this.getFrameNamesFromStorage(this.framesSet4, this.assetPaths.get(5));

        int index;
        if (position == -1) {
            index = this.framesSet4.size() - 1;
            this.currentBitmap = this.framesSet4.get(index);
        } else {
            if (this.framesSet4.size() != position) {
                this.currentBitmap = this.framesSet4.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using baldIds and the folder at assetPaths index
     * 6.
     */
    private int loadFramesSet5(int position) {
        this.earBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.earBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.baldIds[offset]));
        }

        this.earBitmaps = this.getFrameNamesFromStorage(this.earBitmaps, this.assetPaths.get(6));

        int index;
        if (position == -1) {
            index = this.earBitmaps.size() - 1;
            this.currentBitmap = this.earBitmaps.get(index);
        } else {
            if (this.earBitmaps.size() != position) {
                this.currentBitmap = this.earBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using group11Positions and the folder at
     * assetPaths index 7.
     */
    private int loadFramesSet6(int position) {
        this.framesSet9 = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet9.add(BitmapFactory.decodeResource(this.getResources(), this.group11Positions[offset]));
        }

        this.framesSet9 = this.getFrameNamesFromStorage(this.framesSet9, this.assetPaths.get(7));

        int index;
        if (position == -1) {
            index = this.framesSet9.size() - 1;
            this.currentBitmap = this.framesSet9.get(index);
        } else {
            if (this.framesSet9.size() != position) {
                this.currentBitmap = this.framesSet9.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using group13Positions and the folder at
     * assetPaths index 8.
     */
    private int loadFramesSet7(int position) {
        this.framesSet3 = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet3.add(BitmapFactory.decodeResource(this.getResources(), this.group13Positions[offset]));
        }

        this.framesSet3 = this.getFrameNamesFromStorage(this.framesSet3, this.assetPaths.get(8));

        int index;
        if (position == -1) {
            index = this.framesSet3.size() - 1;
            this.currentBitmap = this.framesSet3.get(index);
        } else {
            if (this.framesSet3.size() != position) {
                this.currentBitmap = this.framesSet3.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using group8Positions and the folder at assetPaths
     * index 10.
     */
    private int loadFramesSet8(int position) {
        this.framesSet6 = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.framesSet6.add(BitmapFactory.decodeResource(this.getResources(), this.group8Positions[offset]));
        }

        this.framesSet6 = this.getFrameNamesFromStorage(this.framesSet6, this.assetPaths.get(10));

        int index;
        if (position == -1) {
            index = this.framesSet6.size() - 1;
            this.currentBitmap = this.framesSet6.get(index);
        } else {
            if (this.framesSet6.size() != position) {
                this.currentBitmap = this.framesSet6.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Decodes mouthIds into baldBitmaps and appends PNGs from the folder at assetPaths index 9.
     * The index and currentBitmap are then taken from baldBitmaps.
     */
    private int loadFramesSet9(int position) {
        this.baldBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.baldBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.mouthIds[offset]));
        }

        this.earBitmaps = this.getFrameNamesFromStorage(this.baldBitmaps, this.assetPaths.get(9));

        int index;
        if (position == -1) {
            index = this.baldBitmaps.size() - 1;
            this.currentBitmap = this.baldBitmaps.get(index);
        } else {
            if (this.baldBitmaps.size() != position) {
                this.currentBitmap = this.baldBitmaps.get(position);
            }

            index = position;
        }

        return index;

    }

    /**
     * Follows the same rules as loadFramesSet1, using group9Positions and the folder at assetPaths
     * index 11.
     */
    private int loadFramesSet10(int position) {
        this.cachedBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.cachedBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.group9Positions[offset]));
        }

        this.cachedBitmaps = this.getFrameNamesFromStorage(this.cachedBitmaps, this.assetPaths.get(11));

        int index;
        if (position == -1) {
            index = this.cachedBitmaps.size() - 1;
            this.currentBitmap = this.cachedBitmaps.get(index);
        } else {
            if (this.cachedBitmaps.size() != position) {
                this.currentBitmap = this.cachedBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using resIds13 and the folder at assetPaths index
     * 12.
     */
    private int loadFramesSet11(int position) {
        this.faceBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.faceBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.resIds13[offset]));
        }

        this.faceBitmaps = this.getFrameNamesFromStorage(this.faceBitmaps, this.assetPaths.get(12));

        int index;
        if (position == -1) {
            index = this.faceBitmaps.size() - 1;
            this.currentBitmap = this.faceBitmaps.get(index);
        } else {
            if (this.faceBitmaps.size() != position) {
                this.currentBitmap = this.faceBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using group15Positions and the folder at
     * assetPaths index 13.
     */
    private int loadFramesSet12(int position) {
        this.eraserBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.eraserBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.group15Positions[offset]));
        }

        this.eraserBitmaps = this.getFrameNamesFromStorage(this.eraserBitmaps, this.assetPaths.get(13));

        int index;
        if (position == -1) {
            index = this.eraserBitmaps.size() - 1;
            this.currentBitmap = this.eraserBitmaps.get(index);
        } else {
            if (this.eraserBitmaps.size() != position) {
                this.currentBitmap = this.eraserBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    // Appends every .png stored in the given folder under the app's storage root
    private ArrayList<Bitmap> getFrameNamesFromStorage(ArrayList<Bitmap> bitmaps, String folderName) {
        // folderName is concatenated straight onto the root path with no separator, so it must
        // carry its own leading separator.
        File frameFolder = new File(FrameAssets.getStorageRoot(this.getApplicationContext()).toString() + folderName);

        // The match is case-sensitive, so files ending in ".PNG" are not picked up.
        File[] files = frameFolder.listFiles(new FilenameFilter() {
            public boolean accept(File directory, String filename) {
                return filename.endsWith(".png");
            }
        });

        // listFiles returns null when the folder is missing or cannot be read. In that case, and
        // for an empty folder, the list is returned untouched. Otherwise the same list object is
        // appended to and returned.
        if (files == null || files.length <= 0) return bitmaps;
        for (File file : files) {
            Bitmap bitmap = this.decodeFileBitmap(file);
            bitmaps.add(bitmap);
        }

        return bitmaps;
    }

    /**
     * Selects the topmost layer and syncs the colour bars with it. Only layers that are adjusted
     * and not locked are touched. With no layers the selection falls back to 0.
     */
    private void restoreLastLayerState() {
        int layerCount = this.stickerList.size();
        if (layerCount > 0) {
            this.selectedIndex = layerCount - 1;
            EditableLayer layer = this.stickerList.get(this.selectedIndex);
            if (layer.adjusted && !layer.locked) {
                if (this.isAnimating) {
                    // These are neutral positions. 128 maps to a scale of 1.0, 255 is full
                    // opacity, and 50 on the red bar maps to an alpha offset of -14.
                    this.greenSeekBar.setProgress(128);
                    this.blueSeekBar.setProgress(128);
                    this.brightnessSeekBar.setProgress(128);
                    this.redSeekBar.setProgress(50);
                    this.opacitySeekBar.setProgress(255);
                    this.isAnimating = false;
                }

                // Loads the layer's saved values into the bars. The bars are shifted one place
                // from the field names: greenSeekBar carries redScale, blueSeekBar carries
                // greenScale, brightnessSeekBar carries blueScale and redSeekBar carries
                // alphaValue. Both directions must keep that mapping.
                if (this.isColorAdjusted) {
                    this.redScale = layer.redValue;
                    this.greenScale = layer.greenValue;
                    this.blueScale = layer.blueValue;
                    this.alphaValue = layer.alphaValue;
                    int opacity = layer.brightnessProgress;
                    this.opacitySeekBar.setProgress(opacity);
                    // The red bar shows alphaValue + 64, and any alpha above 36 is clamped to 100
                    // on both the bar and the field. For example, alpha 20 gives bar 84, while
                    // alpha 40 gives bar 100 and alpha 100.
                    float progress = this.alphaValue > 36.0F ? 100.0F : this.alphaValue + 64.0F;
                    this.alphaValue = this.alphaValue > 36.0F ? 100.0F : this.alphaValue;
                    this.redSeekBar.setProgress((int) progress);
                    // Scales are stored as bar / 128, so a scale of 1.0 gives 128 and 1.5 gives
                    // 192. The cast truncates any fraction.
                    this.greenSeekBar.setProgress((int) (this.redScale * 128.0F));
                    this.blueSeekBar.setProgress((int) (this.greenScale * 128.0F));
                    this.brightnessSeekBar.setProgress((int) (this.blueScale * 128.0F));
                } else {
                    // This is the reverse direction, saving the bars onto the layer. Red bar 84
                    // gives alpha 20, and green bar 192 gives redScale 1.5.
                    this.alphaValue = (float) (this.redSeekBar.getProgress() - 64);
                    this.redScale = (float) this.greenSeekBar.getProgress() / 128.0F;
                    this.greenScale = (float) this.blueSeekBar.getProgress() / 128.0F;
                    this.blueScale = (float) this.brightnessSeekBar.getProgress() / 128.0F;
                    int opacity = this.opacitySeekBar.getProgress();
                    layer.redValue = this.redScale;
                    layer.greenValue = this.greenScale;
                    layer.blueValue = this.blueScale;
                    layer.alphaValue = this.alphaValue;
                    layer.brightnessProgress = opacity;
                }

                this.applyColorFilter();
            }
        } else {
            this.selectedIndex = 0;
        }
    }

    /**
     * Renders the view at its current size into a new bitmap. Returns null when the view is null
     * or both attempts fail. A zero width or height makes createBitmap throw, which the Exception
     * handler turns into a null result.
     */
    public Bitmap captureViewBitmap(View view) {
        Bitmap viewBitmap = null;

        if (view != null) {
            try {
                viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas viewCanvas = new Canvas(viewBitmap);
                view.draw(viewCanvas);
            } catch (OutOfMemoryError error) {
                try {
                    // RGB_565 uses 2 bytes per pixel instead of 4 but drops transparency. A
                    // 1080x1920 view needs about 4.1 MB instead of 8.3 MB.
                    viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    Canvas viewCanvas = new Canvas(viewBitmap);
                    view.draw(viewCanvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when the result is null.
        System.gc();
        return viewBitmap;
    }

    /**
     * Returns the screen to editMode 0. This clears the content layout and the static sticker
     * lists shared through PhotoTouchListener.
     */
    public void resetToolState() {
        this.loadingPanel.setVisibility(View.VISIBLE);
        this.contentLayout.removeAllViews();
        this.activeSticker = null;
        if (PhotoTouchListener.recentStickers != null)
            PhotoTouchListener.recentStickers.clear();
        if (PhotoTouchListener.savedStickers != null)
            PhotoTouchListener.savedStickers.clear();
        if (this.thumbnailList.getVisibility() == View.VISIBLE) {
            // The animation is started before the view is hidden so the slide-out is still
            // visible.
            this.thumbnailList.startAnimation(this.slideOutAnimation);
            this.thumbnailList.setVisibility(View.INVISIBLE);
        }
        if (this.bottomMenuPanel.getVisibility() == View.VISIBLE) {
            this.bottomMenuPanel.startAnimation(this.slideOutAnimation);
            this.bottomMenuPanel.setVisibility(View.INVISIBLE);
        }
        this.contentLayout.setVisibility(View.INVISIBLE);
        if (this.bottomBarLayout.getVisibility() == View.VISIBLE) {
            this.bottomBarLayout.startAnimation(this.slideOutAnimation);
            this.bottomBarLayout.setVisibility(View.INVISIBLE);
        }
        if(adjustLayout.getVisibility()==View.VISIBLE){
            adjustLayout.startAnimation(slideOutAnimation);
            adjustLayout.setVisibility(View.INVISIBLE);
        }
        editMode = 0;

        if(this.adjustLayout.getVisibility()==View.VISIBLE){
            this.adjustLayout.startAnimation(this.slideOutAnimation);
            this.adjustLayout.setVisibility(View.INVISIBLE);
        }
        if(this.bottomBarLayout.getVisibility()==View.VISIBLE){
            this.bottomBarLayout.startAnimation(this.slideOutAnimation);
            this.bottomBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Undoes the step belonging to the current editMode. Modes not handled here do nothing.
     */
    public void handleBackPress() {
        int addVisible;
        if (editMode == 2) {
            backgroundView.setBackgroundColor(0);
            // 0 is View.VISIBLE.
            loadingPanel.setVisibility(0);
            try {
                addVisible = stickerList.size();
                if (addVisible > 0) {
                    // Drops the newest layer from both the list and the canvas, then points the
                    // selection at the new top layer, or 0 when none is left.
                    EditableLayer overlay = stickerList.remove(addVisible - 1);
                    canvasLayout.removeView(overlay);
                    addVisible = stickerList.size();
                    if (addVisible > 0) {
                        selectedIndex = addVisible - 1;
                    } else {
                        selectedIndex = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (adjustPanel2.getVisibility() == View.VISIBLE) {
                    adjustPanel2.startAnimation(slideOutAnimation);
                    adjustPanel2.setVisibility(View.INVISIBLE);
                }
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustPanel.startAnimation(slideOutAnimation);
                    adjustPanel.setVisibility(View.INVISIBLE);
                }
                if (colorPanel2.getVisibility() == View.VISIBLE) {
                    colorPanel2.startAnimation(slideOutAnimation);
                    colorPanel2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bottomPanel.startAnimation(fadeOutAnimation);
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomBar.startAnimation(slideOutAnimation);
            bottomBar.setVisibility(View.INVISIBLE);
            // The add button is enabled only while editHistory has entries. Otherwise it is dimmed
            // to half alpha and made unclickable.
            if (editHistory.size() > 0) {
                addButton.setAlpha(1.0f);
                addButton.setClickable(true);
            } else {
                addButton.setAlpha(0.5f);
                addButton.setClickable(false);
            }
            photoBitmap = null;
            editMode = 0;
        } else if (editMode == 9) {
            isBrushOpen = false;
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.startAnimation(slideOutAnimation);
                adjustPanel.setVisibility(View.INVISIBLE);
            }
            try {
                if (defaultStickerParams != null) {
                    // Throws when stickerList is empty or selectedIndex is out of range. The catch
                    // keeps the back press going.
                    EditableLayer sticker = stickerList.get(selectedIndex);
                    sticker.setLayoutParams(defaultStickerParams);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            opacityView.setAlpha(255);
            opacityView.setClickable(true);
            colorView.setAlpha(255);
            colorView.setClickable(true);
            cancelButton3.setAlpha(255);
            cancelButton3.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            removeLastSticker();
        } else if (editMode == 10) {
            loadingPanel.setVisibility(0);
            isAdjusting = false;
            if (colorPanel2.getVisibility() == View.VISIBLE) {
                colorPanel2.startAnimation(slideOutAnimation);
                colorPanel2.setVisibility(View.INVISIBLE);
            }
            opacityView.setAlpha(255);
            opacityView.setClickable(true);
            brightView.setAlpha(255);
            brightView.setClickable(true);
            cancelButton3.setAlpha(255);
            cancelButton3.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            // Falls back to mode 2 rather than 0, so the next back press removes the layer itself.
            editMode = 2;
            removeLastSticker();
        } else if (editMode == 6) {
            editMode = 2;
            try {
                // Takes the eraser overlay off and shows the top layer again (0 is View.VISIBLE).
                // The selection is re-pointed first so the right layer is revealed.
                eraserLayout.removeView(currentOverlay);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            addVisible = stickerList.size();
            if (addVisible > 0) {
                selectedIndex = addVisible - 1;
            } else {
                selectedIndex = 0;
            }
            try {
                EditableLayer currentSticker = stickerList.get(selectedIndex);
                currentSticker.setVisibility(0);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            if (bottomPanel2.getVisibility() == View.VISIBLE) {
                bottomPanel2.startAnimation(slideOutAnimation);
                bottomPanel2.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.startAnimation(fadeOutAnimation);
                bottomPanel.setVisibility(View.INVISIBLE);
            }
            try {
                canvasLayout.removeView(eraserLayout);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            removeLastSticker();
        } else if (editMode == 11) {
            brightnessVisible = false;
            adjustPanel2.startAnimation(slideOutAnimation);
            adjustPanel2.setVisibility(View.INVISIBLE);
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.startAnimation(fadeOutAnimation);
                bottomPanel.setVisibility(View.INVISIBLE);
            }
            try {
                if (defaultStickerParams != null) {
                    EditableLayer sticker2 = stickerList.get(selectedIndex);
                    sticker2.setLayoutParams(defaultStickerParams);
                }
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            colorView.setAlpha(255);
            colorView.setClickable(true);
            brightView.setAlpha(255);
            brightView.setClickable(true);
            cancelButton3.setAlpha(255);
            cancelButton3.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            editMode = 2;
            removeLastSticker();
        } else if (editMode == 5) {
            if (bottomLayout4.getVisibility() == View.VISIBLE) {
                bottomLayout4.startAnimation(slideOutAnimation);
                bottomLayout4.setVisibility(View.INVISIBLE);
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.startAnimation(slideOutAnimation);
                bottomBar.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.startAnimation(fadeOutAnimation);
                bottomPanel.setVisibility(View.INVISIBLE);
            }
            lastTabFlag = 0;
            addVisible = stickerList.size();
            if (addVisible > 0) {
                EditableLayer layer7 = stickerList.get(addVisible - 1);
                // Puts back the matrix saved before this mode began on the top layer. invalidate
                // forces the restored transform to redraw.
                Matrix prevMatrix = savedMatrix;
                layer7.setImageMatrix(prevMatrix);
                layer7 = stickerList.get(addVisible - 1);
                layer7.invalidate();
                selectedIndex = addVisible - 1;
            } else {
                selectedIndex = 0;
            }
            editMode = 0;
            removeLastSticker();
        }
    }

    /**
     * Leaves the overlay step and returns to editMode 0. 0 and 4 are View.VISIBLE and
     * View.INVISIBLE.
     */
    public void resetOverlayState() {
        loadingPanel.setVisibility(0);
        isBusy = false;
        if (textSeekBar.getVisibility() == 0) {
            textSeekBar.startAnimation(slideOutAnimation);
            textSeekBar.setVisibility(4);
        }

        cropLayout.removeAllViews();
        // Returns the matrix to identity so the next overlay starts untransformed.
        imageMatrix.reset();
        if (textOptionsPanel.getVisibility() == 0) {
            textOptionsPanel.startAnimation(slideOutAnimation);
            textOptionsPanel.setVisibility(4);
        }

        if (filterPanel.getVisibility() == 0) {
            filterPanel.startAnimation(slideOutAnimation);
            filterPanel.setVisibility(4);
        }

        if (editHistory.size() > 0) {
            addButton.setClickable(true);
            addButton.setAlpha(1.0F);
        } else {
            addButton.setClickable(false);
            addButton.setAlpha(0.5F);
        }

        editMode = 0;
    }
}
