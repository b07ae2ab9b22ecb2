package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.StickerView_String.StickerViewString;

import utils.BitmapUtils;

import adapters.ColorAdapter.OnColorSelectedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Editor screen that places sticker layers from several categories over a photo. Each layer is
 * kept in stickerList and also added as a child of canvasLayout, so the two must change together.
 */
public class FunnyPhotoEditorMainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, Animation.AnimationListener, OnColorSelectedListener {

    public static double defaultSizePercent = 70.0;
    static int savedPosition;
    protected static float defaultBrushSize = 50.0F;
    protected static int defaultBrushProgress = 50;
    protected static ImageView mainPreviewImage;
    protected static ImageView sidePreviewImage;
    protected static ImageView extraPreviewImage;
    public static int selectedItem = -1;
    public static int maxProgress = 100;
    public static int maxAlpha = 255;
    public static int lastTabFlag;
    // Mesh vertex buffers: 21 x 21 points, two coordinates each.
    protected static float[] meshVerts = new float[882];
    protected static float[] meshOrigVerts = new float[882];
    protected static float[] meshTempVerts = new float[882];
    private EditorHandler editorHandler;
    private LinearLayout toolsLayout;
    private View indicatorView;
    private StickerViewString drawingView;
    private LinearLayout adjustPanel;
    private View markerView;
    private ImageView toolIcon;
    private RelativeLayout bottomPanel;
    private View separatorView;
    private ImageView menuIcon;
    private RelativeLayout canvasLayout;
    private View highlightView;
    private ImageView closeIcon;
    private RelativeLayout mainLayout;
    private LinearLayout bottomLayout4;
    private RecyclerView stickerRecycler;
    private LinearLayout bottomBar;
    private View underlineView;
    private ImageButton menuButton;
    private LinearLayout topBar;
    private LinearLayout seekBarLayout;
    private int screenWidth;
    private int originalWidth;
    private DiscreteSeekBar sizeSeekBar;
    private int screenHeight;
    private int originalHeight;
    ArrayList<Bitmap> stickerBitmaps;
    private int viewWidth;
    protected boolean isTouching;
    ArrayList<Bitmap> beardBitmaps;
    private int viewHeight;
    ArrayList<Bitmap> eyesBitmaps;
    private int offsetHeight;
    private ImageView opacityView;
    ArrayList<Bitmap> hairBitmaps;
    private int toolbarHeight;
    private ImageView eraserView;
    ArrayList<Bitmap> baldBitmaps;
    private ImageView backButton;
    private LinearLayout adjustPanel2;
    ArrayList<Bitmap> mouthBitmaps;
    private ImageView saveButton;
    private DiscreteSeekBar opacitySeekBar;
    ArrayList<Bitmap> mustacheBitmaps;
    private ImageView addButton;
    protected int touchMode;
    ArrayList<Bitmap> earBitmaps;
    private ImageView resetButton;
    protected RelativeLayout.LayoutParams brushParams;
    ArrayList<Bitmap> noseBitmaps;
    private ImageButton prevButton;
    ArrayList<Bitmap> hornsBitmaps;
    private ImageButton nextButton;
    protected int brushSize;
    ArrayList<Bitmap> faceBitmaps;
    private ImageView flipButton;
    private RelativeLayout brushLayout;
    ArrayList<Bitmap> maskBitmaps;
    private ImageView brightView;
    protected BrushState brushState;
    ArrayList<Bitmap> specsBitmaps;
    private ImageView colorView;
    private LinearLayout brushPanel;
    ArrayList<Bitmap> capBitmaps;
    private Bitmap currentBitmap;
    protected int brushMode;
    private LinearLayout categoryLayout;
    private RelativeLayout.LayoutParams fullLayoutParams;
    protected BrushView brushView;
    private LinearLayout optionsLayout;
    private RelativeLayout.LayoutParams defaultStickerParams;
    protected boolean isErasing;
    private LinearLayout colorsLayout;
    private RelativeLayout.LayoutParams canvasParams;
    protected boolean isRestoring;
    private LinearLayout shapesLayout;
    private RelativeLayout.LayoutParams photoParams;
    private LinearLayout effectsLayout;
    private int panelHeight;
    private RelativeLayout colorLayout;
    private DiscreteSeekBar redSeekBar;
    private LinearLayout colorPanel;
    private DiscreteSeekBar greenSeekBar;
    private EditorAdapter editorAdapter;
    private DiscreteSeekBar blueSeekBar;
    private ImageView colorPickerImage;
    private DiscreteSeekBar brightnessSeekBar;
    private ImageView shadowImage;
    private float redScale;
    private ImageView borderImage;
    private float greenScale;
    private ImageView textImage;
    private float blueScale;
    private ImageView stickerImage;
    private LinearLayout loadingPanel;
    private RelativeLayout.LayoutParams stickerParams;
    private DiscreteSeekBar zoomSeekBar;
    private RelativeLayout headerLayout;
    private Animation slideInAnimation;
    private RelativeLayout footerLayout;
    private managers.EditorManager editorManager;
    private Animation slideOutAnimation;
    private int lastOption;
    private ImageView beforeImage;
    private Animation fadeOutAnimation;
    private int stickerOffsetX;
    private ImageView afterImage;
    private Animation fadeInAnimation;
    private ArrayList<EditableLayer> stickerList;
    private LinearLayout colorPanel2;
    private ArrayList<String> editHistory;
    private Animation zoomInAnimation;
    private Bitmap sourceBitmap;
    private Button contrastButton;
    private Animation zoomOutAnimation;
    private Button shapeButton;
    private Animation rotateAnimation;
    private Button flipButton2;
    private Animation blinkAnimation;
    private Button applyButton;
    private Animation bounceAnimation;
    private ImageView cancelButton3;
    private int touchX;
    private ArrayList<MatrixHolder> matrixHistory;
    private RelativeLayout photoLayout;
    private int touchY;
    private int editMode = 0;
    private boolean isSaved = false;
    private Bitmap photoBitmap = null;
    private Bitmap baseBitmap = null;
    private Matrix imageMatrix = new Matrix();
    private Matrix touchMatrix;
    private int requestCode;
    private float alphaValue;
    private boolean isColorChanged;
    private int selectedIndex;
    private boolean isAnimating;
    private Matrix savedMatrix;
    private boolean isFirstPreview;
    protected boolean isAdjusting;
    protected boolean isZooming;
    private boolean isApplying;
    private int saveRequestCode;
    private ArrayList<String> assetPaths;
    private int frameCount;
    int[] beardIds;
    int[] eyesIds;
    int[] hairIds;
    int[] baldIds;
    int[] mouthIds;
    int[] mustacheIds;
    int[] earIds;
    int[] noseIds;
    int[] hornsIds;
    int[] faceIds;
    int[] maskIds;
    int[] capIds;
    int[] specsIds;
    int[] scratchIds;
    int selectedCategory;
    int selectedStyle;
    int optionsVisibility;

    public FunnyPhotoEditorMainActivity() {
        new Matrix();
        this.touchMatrix = new Matrix();
        this.requestCode = 1234;
        this.alphaValue = 50.0F;
        this.isColorChanged = false;
        this.selectedIndex = 0;
        this.isAnimating = false;
        this.savedMatrix = new Matrix();
        this.isFirstPreview = true;
        this.isAdjusting = false;
        this.isZooming = false;
        this.isApplying = false;
        this.saveRequestCode = 777;
        this.assetPaths = new ArrayList<>();
        // Number of bundled drawables loaded per category. It must not exceed the length of any of
        // the id arrays below, which all hold 4 entries.
        this.frameCount = 4;
        this.beardIds = new int[]{com.velradex.photog.frames.R.drawable.beard1, com.velradex.photog.frames.R.drawable.beard2,
                com.velradex.photog.frames.R.drawable.beard3, com.velradex.photog.frames.R.drawable.beard4};
        this.eyesIds = new int[]{com.velradex.photog.frames.R.drawable.eyes1, com.velradex.photog.frames.R.drawable.eyes2,
                com.velradex.photog.frames.R.drawable.eyes3, com.velradex.photog.frames.R.drawable.eyes4};
        this.hairIds = new int[]{com.velradex.photog.frames.R.drawable.hair1, com.velradex.photog.frames.R.drawable.hair2,
                com.velradex.photog.frames.R.drawable.hair3, com.velradex.photog.frames.R.drawable.hair4};
        this.baldIds = new int[]{com.velradex.photog.frames.R.drawable.bald1, com.velradex.photog.frames.R.drawable.bald2,
                com.velradex.photog.frames.R.drawable.bald3, com.velradex.photog.frames.R.drawable.bald4};
        this.mouthIds = new int[]{com.velradex.photog.frames.R.drawable.mouth1, com.velradex.photog.frames.R.drawable.mouth2,
                com.velradex.photog.frames.R.drawable.mouth3, com.velradex.photog.frames.R.drawable.mouth4};
        this.mustacheIds = new int[]{com.velradex.photog.frames.R.drawable.mustache1, com.velradex.photog.frames.R.drawable.mustache2,
                com.velradex.photog.frames.R.drawable.mustache3, com.velradex.photog.frames.R.drawable.mustache4};
        this.earIds = new int[]{com.velradex.photog.frames.R.drawable.ear1, com.velradex.photog.frames.R.drawable.ear2,
                com.velradex.photog.frames.R.drawable.ear3, com.velradex.photog.frames.R.drawable.ear4};
        this.noseIds = new int[]{com.velradex.photog.frames.R.drawable.nose1, com.velradex.photog.frames.R.drawable.nose2,
                com.velradex.photog.frames.R.drawable.nose3, com.velradex.photog.frames.R.drawable.nose4};
        this.hornsIds = new int[]{com.velradex.photog.frames.R.drawable.horns1, com.velradex.photog.frames.R.drawable.horns2,
                com.velradex.photog.frames.R.drawable.horns3, com.velradex.photog.frames.R.drawable.horns4};
        this.faceIds = new int[]{com.velradex.photog.frames.R.drawable.face1, com.velradex.photog.frames.R.drawable.face2,
                com.velradex.photog.frames.R.drawable.face14, com.velradex.photog.frames.R.drawable.face15};
        this.maskIds = new int[]{com.velradex.photog.frames.R.drawable.mask1, com.velradex.photog.frames.R.drawable.mask2,
                com.velradex.photog.frames.R.drawable.mask3, com.velradex.photog.frames.R.drawable.mask4};
        this.capIds = new int[]{com.velradex.photog.frames.R.drawable.cap1, com.velradex.photog.frames.R.drawable.cap2,
                com.velradex.photog.frames.R.drawable.cap3, com.velradex.photog.frames.R.drawable.cap4};
        this.specsIds = new int[]{com.velradex.photog.frames.R.drawable.specs1, com.velradex.photog.frames.R.drawable.specs2,
                com.velradex.photog.frames.R.drawable.specs3, com.velradex.photog.frames.R.drawable.specs4};
        this.scratchIds = new int[]{com.velradex.photog.frames.R.drawable.scratch1, com.velradex.photog.frames.R.drawable.scratch2,
                com.velradex.photog.frames.R.drawable.scratch3, com.velradex.photog.frames.R.drawable.scratch4};
        this.selectedCategory = 0;
        this.selectedStyle = 0;
        this.optionsVisibility = 0;
    }

    /**
     * Adds currentBitmap as a new ZoomImageView layer and turns on the editing controls. Before
     * adding, every existing layer is disabled, so only the new one is enabled.
     */
    private void addStickerView() {
        lastTabFlag = 0;
        this.isAnimating = true;
        ZoomImageView imageView = new ZoomImageView(getApplicationContext());
        imageView.setImageBitmap(this.currentBitmap);
        imageView.setEnabled(true);
        if (this.defaultStickerParams != null) {
            imageView.setLayoutParams(this.defaultStickerParams);
        }
        imageView.flipped = true;
        imageView.position = this.stickerOffsetX;
        imageView.lastPosition = this.lastOption;
        imageView.translateTo((this.canvasLayout.getWidth() / 2) - (imageView.getWidth() / 2), ((this.viewHeight - this.offsetHeight) / 2) - (imageView.getHeight() / 2));
        int size = this.stickerList.size();
        // selectedIndex is set from the size before the add. With 2 layers already present it
        // becomes 1, while the new layer goes in at index 2.
        if (size > 0) {

            for (int i = 0; i < size; i++) {
                this.stickerList.get(i).setEnabled(false);
            }
            this.selectedIndex = size - 1;
        } else {
            this.selectedIndex = 0;
        }
        this.canvasLayout.addView(imageView);
        this.stickerList.add(imageView);
        restoreLastLayerState();
        this.beforeImage.setOnTouchListener(null);
        this.afterImage.setOnTouchListener(null);
        // The base snapshot is taken only once, on the first add. drawingView is hidden during the
        // capture so it is left out of baseBitmap, then shown again.
        if (this.isFirstPreview) {
            this.drawingView.setVisibility(View.GONE);
            this.baseBitmap = captureViewBitmap(this.canvasLayout);
            this.drawingView.setVisibility(View.VISIBLE);
            this.isFirstPreview = false;
        }
        this.colorView.setAlpha(255);
        this.colorView.setClickable(true);
        this.brightView.setAlpha(255);
        this.brightView.setClickable(true);
        this.cancelButton3.setAlpha(255);
        this.cancelButton3.setClickable(true);
        this.flipButton.setAlpha(255);
        this.flipButton.setClickable(true);
        this.eraserView.setAlpha(255);
        this.eraserView.setClickable(true);
        this.opacityView.setAlpha(255);
        this.opacityView.setClickable(true);
        this.bottomBar.startAnimation(this.slideInAnimation);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.bottomPanel.startAnimation(this.fadeInAnimation);
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.addButton.setAlpha(1.0f);
        this.addButton.setClickable(true);
        // Clearing this flag here lets setTouchPointAndAdd start the next add.
        this.isApplying = false;
        this.loadingPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the selected layer's bitmap from a fresh mutable copy of currentBitmap, with the
     * per-channel scales and the opacity bar applied. selectedIndex must point at an existing
     * entry of stickerList.
     */
    private void applyColorFilter() {
        this.photoBitmap = this.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(this.photoBitmap);
        // 4x5 RGBA color transform matrix
        float[] colorMatrix = {this.redScale, 0.0f, 0.0f, 0.0f, this.alphaValue, 0.0f, this.greenScale, 0.0f, 0.0f, this.alphaValue, 0.0f, 0.0f, this.blueScale, 0.0f, this.alphaValue, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

        ColorMatrix cm = new ColorMatrix();
        cm.set(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawARGB(0, 0, 0, 0);
        if (!(this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            canvas.drawBitmap(this.currentBitmap, new Matrix(), paint);
        }
        // Progress is shifted into the alpha byte and masked with 0xFF000000, which keeps only its
        // low 8 bits, so values above 255 wrap. DST_IN then scales the existing pixels by that
        // alpha. For example, progress 128 gives 0x80000000, leaving each pixel at about half of
        // its alpha.
        canvas.drawColor(opacitySeekBar.getProgress() << 24 & -16777216, PorterDuff.Mode.DST_IN);
        this.stickerList.get(this.selectedIndex).setImageBitmap(this.photoBitmap);
        System.gc();
    }

    /**
     * isApplying is set here and cleared at the end of addStickerView. A call that arrives while
     * an add is still running is therefore ignored and does not change editMode.
     */
    private void setTouchPointAndAdd(int offset, int position) {
        this.lastOption = position;
        this.stickerOffsetX = offset;
        if (!this.isApplying) {
            this.isApplying = true;
            addStickerView();
            this.editMode = 2;
        }
    }

    /**
     * Returns null when the file cannot be opened. BitmapFactory also returns null for data it
     * cannot decode.
     */
    private Bitmap decodeFileBitmap(File file) {
        try {
            return BitmapFactory.decodeStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a downsampled bitmap and rotates it upright using readRotation. Returns null if both
     * decode attempts fail. An exception other than OutOfMemoryError from the first attempt is not
     * caught here.
     */
    private Bitmap loadBitmapFromPath(String filePath) {
        Bitmap result = null;

        try {
            result = BitmapUtils.decodeSampled(filePath);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            // Retry with a smaller target size on out-of-memory.
            try {
                // BitmapUtils.maxSize is static and shared, so the finally block restores 512 even
                // when the retry fails.
                BitmapUtils.maxSize = 400;
                result = BitmapUtils.decodeSampled(filePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BitmapUtils.maxSize = 512;
            }
        }

        if (result != null) {
            int rotation = BitmapUtils.readRotation(filePath);
            // Only right-angle rotations are applied. Any other value leaves the bitmap as
            // decoded.
            if (rotation == 270
                    || rotation == 180
                    || rotation == 90) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.setRotate(rotation);
                try {
                    // If both createBitmap attempts fail, result still holds the unrotated bitmap,
                    // and that is what is returned.
                    result = Bitmap.createBitmap(result, 0, 0, result
                            .getWidth(), result.getHeight(), rotationMatrix,
                            true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Retry on the top-left quarter of the bitmap when memory is tight.
                    try {
                        result = Bitmap.createBitmap(result, 0, 0, result
                                .getWidth() / 2, result.getHeight() / 2, rotationMatrix,
                                true);
                    } catch (OutOfMemoryError o) {
                        o.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Renders a drawable resource at its intrinsic size. Drawables that report no intrinsic size
     * (-1) make createBitmap throw.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = j_2.n().p(context, drawableId);

        if (Build.VERSION.SDK_INT < 21) {
            // mutate() gives this drawable its own state, so drawing it does not affect other
            // drawables loaded from the same resource.
            drawable = androidx.core.graphics.drawable.a_2.q(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Removes the newest layer from both stickerList and canvasLayout and hides the layer
     * controls. When the list becomes empty, selectedIndex is 0 but names no layer.
     */
    private void removeLastSticker() {
        try {
            int size = this.stickerList.size();
            if (size > 0) {
                this.canvasLayout.removeView(this.stickerList.remove(size - 1));
                int size2 = this.stickerList.size();
                if (size2 > 0) {
                    this.selectedIndex = size2 - 1;
                } else {
                    this.selectedIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is View.VISIBLE. Each panel is animated out only if it is currently shown, so no
        // slide-out plays on a panel that is already hidden.
        if (this.bottomPanel.getVisibility() == 0) {
            this.bottomPanel.startAnimation(this.fadeOutAnimation);
            this.bottomPanel.setVisibility(View.INVISIBLE);
        }
        if (this.bottomBar.getVisibility() == 0) {
            this.bottomBar.startAnimation(this.slideOutAnimation);
            this.bottomBar.setVisibility(View.INVISIBLE);
        }
        // The add button is enabled only when editHistory has entries.
        if (this.editHistory.size() > 0) {
            this.addButton.setAlpha(1.0f);
            this.addButton.setClickable(true);
        } else {
            this.addButton.setAlpha(0.5f);
            this.addButton.setClickable(false);
        }
        this.photoBitmap = null;
        this.editMode = 0;
    }

    /**
     * Switches to edit mode 5 and shows bottomLayout4, closing any other open panels. option 0
     * also hides bottomBar.
     */
    private void openEditPanel(int option) {
        this.optionsVisibility = option;
        this.editMode = 5;
        this.isAdjusting = false;
        if (this.adjustPanel2.getVisibility() == 0) {
            this.adjustPanel2.startAnimation(this.slideOutAnimation);
            this.adjustPanel2.setVisibility(View.INVISIBLE);
        }
        lastTabFlag = 0;
        int size = this.stickerList.size();
        if (size > 0) {
            // The last layer's matrix is copied before fullLayoutParams is applied, so savedMatrix
            // keeps its transform from before the panel opened.
            this.savedMatrix.reset();
            this.savedMatrix.set(this.stickerList.get(size - 1).matrix);
            if (this.fullLayoutParams != null) {
                this.stickerList.get(size - 1).setLayoutParams(this.fullLayoutParams);
            }
            this.selectedIndex = size - 1;
        } else {
            this.selectedIndex = 0;
        }
        if (this.adjustPanel.getVisibility() == 0) {
            try {
                this.adjustPanel.startAnimation(this.slideOutAnimation);
                this.adjustPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.colorPanel2.getVisibility() == 0) {
            try {
                this.colorPanel2.startAnimation(this.slideOutAnimation);
                this.colorPanel2.setVisibility(View.GONE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (option == 0 && this.bottomBar.getVisibility() == 0) {
            this.bottomBar.startAnimation(this.slideOutAnimation);
            this.bottomBar.setVisibility(View.INVISIBLE);
        }
        this.bottomPanel.setVisibility(View.INVISIBLE);
        this.bottomLayout4.startAnimation(this.slideInAnimation);
        this.bottomLayout4.setVisibility(View.VISIBLE);
        // lastTabFlag was set to 0 just above. Here flipButton2 is always dimmed, while
        // contrastButton and shapeButton are always at full alpha.
        if (lastTabFlag == 0) {
            this.flipButton2.setAlpha(0.5f);
        } else {
            this.flipButton2.setAlpha(1.0f);
        }
        if (lastTabFlag == 1) {
            this.contrastButton.setAlpha(0.5f);
        } else {
            this.contrastButton.setAlpha(1.0f);
        }
        if (lastTabFlag == 2) {
            this.shapeButton.setAlpha(0.5f);
        } else {
            this.shapeButton.setAlpha(1.0f);
        }
    }

    /**
     * Loads the bundled beard frames, then passes the list to loadFramesFromFolder with assetPaths
     * entry 0, so assetPaths must hold at least one path. A position of -1 selects the last frame.
     * A position equal to the list size leaves currentBitmap unchanged, and a larger one throws.
     * Returns the position that was resolved.
     */
    private int loadBeardBitmaps(int currentPosition) {
        this.beardBitmaps = new ArrayList<>();
        for (int i = 0; i < this.frameCount; i++) {
            this.beardBitmaps.add(BitmapFactory.decodeResource(getResources(), this.beardIds[i]));
        }
        this.beardBitmaps = loadFramesFromFolder(this.beardBitmaps, this.assetPaths.get(0));
        if (currentPosition == -1) {
            currentPosition = this.beardBitmaps.size() - 1;
            this.currentBitmap = this.beardBitmaps.get(currentPosition);
        } else if (this.beardBitmaps.size() != currentPosition) {
            this.currentBitmap = this.beardBitmaps.get(currentPosition);
        }
        return currentPosition;
    }

    /**
     * Same as loadBeardBitmaps, but for caps, using assetPaths entry 1, so assetPaths must hold at
     * least two paths.
     */
    private int loadCapBitmaps(int currentPosition) {
        this.capBitmaps = new ArrayList<>();
        for (int i = 0; i < this.frameCount; i++) {
            this.capBitmaps.add(BitmapFactory.decodeResource(getResources(), this.capIds[i]));
        }
        this.capBitmaps = loadFramesFromFolder(this.capBitmaps, this.assetPaths.get(1));
        if (currentPosition == -1) {
            currentPosition = this.capBitmaps.size() - 1;
            this.currentBitmap = this.capBitmaps.get(currentPosition);
        } else if (this.capBitmaps.size() != currentPosition) {
            this.currentBitmap = this.capBitmaps.get(currentPosition);
        }
        return currentPosition;
    }

    class MatrixHolder {
        Matrix matrix;
    }
}
