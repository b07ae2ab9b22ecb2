/*
 * Runs a photo editing screen: it loads a photo named by intent extras, stacks sticker, painted
 * and text layers over it, warps the underlying image, and saves a flattened, border-trimmed
 * snapshot before opening a share screen. Listeners wired in onCreate drive the work, and each one
 * sets the shared editMode integer that handleBackPress and onBackPressed read to decide what to
 * tear down. Sticker results arrive in onActivityResult, where a category loader picks
 * currentBitmap before a layer is added. Undoable steps push one-letter codes onto editHistory.
 * The colour, brightness and opacity sliders all pass through restoreLastLayerState into
 * applyColorFilter.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import imaging.BitmapUtils;

import adapters.ColorAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Editor screen that places sticker layers from several categories over a photo. Each layer is
 * kept in stickerList and also added as a child of canvasLayout, so the two must change together.
 * Besides stickers it lays text, paint strokes and warps over the photo. The canvas holds the
 * image views followed by stacked BaseImageView layers. stickerList keeps those layers in the
 * order they were added, with the newest last, and most tools act on that last layer.
 */
public class FunnyPhotoEditorMainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Animation.AnimationListener, ColorAdapter.OnColorSelectedListener {
    /**
     * Warp brush radius, kept in a public static field. The radius bar's transformer sets it to
     * progress * 60 / 100 + 40 in integer arithmetic, so progress 0 gives 40, progress 50 gives 70
     * (the starting value here) and progress 100 gives 100.
     */
    public static double warpRadius = 70.0;
    /**
     * Current warp tool, set by the warp buttons: 1 clockwise, 2 anti-clockwise, 3 zoom out, 4
     * zoom in, 5 reset. Opening the warp tab selects 3. onCreate sets it to 0 because a static
     * field keeps whatever an earlier instance of this screen left in it.
     */
    static int warpMode;
    /**
     * Eraser feather size from the brush dialog's size bar, clamped to at least 1. VignetteView
     * reads it to widen the gradient: each step below 100 adds one hundred-fiftieth of the blur
     * radius to the gradient radius.
     */
    protected static float brushSize = 50.0F;
    /**
     * Eraser feather radius from the dialog's radius bar, read by VignetteView as a percentage of
     * half the preview's larger side. It is clamped to at least 1 so the blur circle keeps a size
     * above zero.
     */
    protected static int brushRadius = 50;
    /**
     * The paint undo, redo and reset buttons are static, so they can be reached without this
     * instance. onDestroy clears them only when they still point at this screen's own views, so a
     * newer instance that has reassigned them keeps its buttons.
     */
    protected static ImageView paintUndoView;
    protected static ImageView paintRedoView;
    protected static ImageView paintResetView;
    /**
     * Brush size for the drawing surface, written by the brush size bar's transformer on every
     * change.
     */
    public static int paintBrushSize = 100;
    /**
     * Brush alpha on a 0 to 255 scale, written by the paint opacity bar's transformer.
     */
    public static int paintBrushOpacity = 255;
    /**
     * Sticker scaling axis: 0 equal, 1 horizontal, 2 vertical, chosen by the three scale buttons.
     * Apply and cancel set it to -1, which matches none of the buttons.
     */
    public static int scaleMode;
    protected static float[] warpMeshVerts = new float[882];
    /**
     * Paint colour as an ARGB int; -1 is opaque white. onColorSelected replaces it with the
     * palette colour the user taps.
     */
    public static int paintColor = -1;
    // Mesh vertex buffers: 21 x 21 points, two coordinates each.
    protected static float[] meshOrigVerts = new float[882];
    protected static float[] meshTempVerts = new float[882];
    private WarpView warpView;
    private LinearLayout warpOptionsLayout;
    private View warpClockwiseButton;
    private StickerViewString stickerView;
    private LinearLayout brightnessPanel;
    private View warpAntiClockwiseButton;
    private ImageView paintOpacityIcon;
    private RelativeLayout optionsLayout;
    private View warpZoomOutButton;
    private ImageView paintColorIcon;
    private RelativeLayout canvasLayout;
    private View warpZoomInButton;
    private ImageView paintOkIcon;
    private RelativeLayout rootLayout;
    private LinearLayout scaleOptionsLayout;
    private RecyclerView colorsRecycler;
    private LinearLayout itemOptionsBar;
    private View warpResetButton;
    private ImageButton saveButton;
    private LinearLayout bottomLayout;
    private LinearLayout warpSeekBarLayout;
    /**
     * Measured size of beforeImage after its first layout pass. canvasLayout and paintLayout are
     * resized to it, and a new WarpView is built at this size.
     */
    private int imageHeight;
    private int screenWidth;
    private DiscreteSeekBar warpRadiusSeekBar;
    private int imageWidth;
    private int screenHeight;
    /**
     * Width available to layers, equal to the root layout's width and set by the canvas layout
     * listener. It stays 0 until that listener has run, so the tools that size views from it rely
     * on layout having finished.
     */
    private int canvasWidth;
    protected boolean isColorPanelShown;
    ArrayList<Bitmap> beardBitmaps;
    /**
     * Root height minus the bottom bar's height. For a 1920-pixel root and a 200-pixel bottom bar
     * this is 1720.
     */
    private int canvasHeight;
    /**
     * Height of optionsLayout, used to centre new stickers vertically in the space above it.
     */
    private int optionsHeight;
    private ImageView opacityView;
    ArrayList<Bitmap> capBitmaps;
    private int bottomHeight;
    private ImageView eraserView;
    ArrayList<Bitmap> earBitmaps;
    private ImageView warpIcon;
    private LinearLayout opacityPanel;
    ArrayList<Bitmap> eyeBitmaps;
    private ImageView stickerIcon;
    private DiscreteSeekBar opacitySeekBar;
    ArrayList<Bitmap> faceBitmaps;
    private ImageView undoButton;
    /**
     * Number of opacity button taps. While it is still 0 the first tap opens the opacity panel
     * whatever the panel's visibility from the layout.
     */
    protected int opacityToggleCount;
    private ImageView textIcon;
    protected RelativeLayout.LayoutParams opacityLayoutParams;
    private ImageButton applyButton;
    ArrayList<Bitmap> hairBitmaps;
    private ImageButton cancelButton;
    protected int eraserCount;
    ArrayList<Bitmap> baldheadBitmaps;
    private ImageView flipButton;
    private RelativeLayout eraserLayout;
    ArrayList<Bitmap> hornBitmaps;
    private ImageView brightView;
    /**
     * Eraser surface for the top layer. The eraser button creates it; the brush dialog, the eraser
     * reset button and the eraser back button read it.
     */
    protected EraseView eraseView;
    ArrayList<Bitmap> maskBitmaps;
    private ImageView colorView;
    private LinearLayout eraseOptionsLayout;
    /**
     * Source image of the sticker being edited. The category loaders set it, the flip button
     * mirrors it and the eraser back button replaces it; applyColorFilter builds the layer's shown
     * image from a copy of it.
     */
    private Bitmap currentBitmap;
    /**
     * Read by the eraser brush button: at 0 or any even count the dialog is shown, at an odd count
     * it is dismissed.
     */
    protected int featherToggleCount;
    private LinearLayout stickerTab;
    /**
     * Match-parent in both directions (-1 is MATCH_PARENT). Used for the eraser container and for
     * the top layer while the scale panel is open.
     */
    private RelativeLayout.LayoutParams fullLayoutParams;
    protected VignetteView featherPreview;
    private LinearLayout warpTab;
    /**
     * Normal layer size: canvas width by the full root height. It is built once layout is known
     * and is null before that, which is why most uses check it for null first.
     */
    private RelativeLayout.LayoutParams defaultStickerParams;
    /**
     * True while the RGB panel is the active tool; the colour button toggles it and the other tool
     * buttons clear it when they close that panel.
     */
    protected boolean isColorMode;
    private LinearLayout textTab;
    private RelativeLayout.LayoutParams colorLayoutParams;
    protected boolean isBrightnessMode;
    private LinearLayout paintTab;
    private RelativeLayout.LayoutParams brightnessLayoutParams;
    private LinearLayout undoTab;
    /**
     * Counts colour button taps. The opacity and brightness buttons only hide the RGB panel once
     * this is non-zero.
     */
    private int colorToggleCount;
    private RelativeLayout paintLayout;
    private DiscreteSeekBar brightnessSeekBar;
    private LinearLayout paintOptionsLayout;
    private DiscreteSeekBar redSeekBar;
    private DrawingView paintView;
    private DiscreteSeekBar greenSeekBar;
    private ImageView zoomOutIcon;
    private DiscreteSeekBar blueSeekBar;
    private ImageView zoomInIcon;
    /**
     * Channel multipliers taken from the RGB bars as progress / 128, so 128 gives 1.0, 64 gives
     * 0.5 and 192 gives 1.5.
     */
    private float redScale;
    private ImageView clockwiseIcon;
    private float greenScale;
    private ImageView antiClockwiseIcon;
    private float blueScale;
    private ImageView warpResetIcon;
    private LinearLayout optionsDoneLayout;
    private RelativeLayout.LayoutParams bottomMarginParams;
    private DiscreteSeekBar paintOpacitySeekBar;
    private RelativeLayout paintOpacityLayout;
    private Animation slideInAnimation;
    private RelativeLayout paintSizeLayout;
    private Animation slideOutAnimation;
    private ImageView beforeImage;
    private Animation layoutDownAnimation;
    private ImageView afterImage;
    private Animation swingAnimation;
    private ArrayList<BaseImageView> stickerList;
    private LinearLayout rgbPanel;
    /**
     * Undo log of one-letter codes, newest last. The apply button pushes I, the paint OK button
     * pushes P and the warp done button pushes W; the undo button reverses the newest code and
     * then removes it.
     */
    private ArrayList<String> editHistory;
    private Animation cardEnterAnimation1;
    /**
     * The photo under all layers: decoded from the intent at start, replaced by the warp result,
     * and set back to baseBitmap when a W is undone.
     */
    private Bitmap backgroundBitmap;
    private Button horizontalButton;
    private Animation cardEnterAnimation2;
    private Button verticalButton;
    private Animation cardEnterAnimation3;
    private Button equalButton;
    private Animation cardEnterAnimation4;
    private Button scaleResetButton;
    private Animation cardEnterAnimation5;
    private ImageView scaleIcon;
    private int canvasWidthCopy;
    /**
     * Saved image matrices; undoing R restores the newest one and then removes it.
     */
    private ArrayList<MatrixState> matrixHistory;
    private RelativeLayout warpLayout;
    private int canvasHeightCopy;
    /**
     * Active tool, read by handleBackPress and onBackPressed: 0 idle, 2 an unapplied sticker, 3
     * warp, 5 scale panel, 6 eraser, 7 paint, 9 brightness, 10 colour, 11 opacity, 12 paint
     * opacity and 13 paint size.
     */
    private int editMode = 0;
    /**
     * True from opening the warp tab until its done button captures the result or the warp tool is
     * closed by resetOverlayState or the back key.
     */
    private boolean isWarping = false;
    /**
     * Scratch bitmap holding applyColorFilter's output, the paint render or the eraser capture.
     * Most commit and back paths set it to null once they are done with it.
     */
    private Bitmap photoBitmap = null;
    /**
     * Snapshot of the canvas without layers or text, taken once on the first sticker, paint or
     * warp. Undo shows it when editHistory is empty and puts it back as the photo when undoing W.
     */
    private Bitmap baseBitmap = null;
    private Matrix imageMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken when the warp tab opens, restored when W is undone.
     */
    private Matrix savedMatrix;
    private int textRequestCode;
    /**
     * Direction flag for restoreLastLayerState: true copies a layer's saved values into the bars,
     * false saves the bars onto the layer. The undo handler sets it for the length of one undo
     * step.
     */
    private boolean isUndoing;
    private int selectedIndex;
    /**
     * The top layer's matrix as it was when the scale panel opened, so the reset button and the
     * back key can return the layer to it.
     */
    private Matrix scaleMatrix;
    /**
     * True until the first base snapshot is taken, so baseBitmap shows the canvas as it was before
     * any edit.
     */
    private boolean pendingBaseCapture;
    protected boolean isOpacityMode;
    protected boolean eraserHintShown;
    /**
     * Guard for setTouchPointAndAdd. The sticker tab clears it before opening the picker, and
     * addStickerView clears it once the layer is in place.
     */
    private boolean stickerPicked;
    private int stickerRequestCode;
    /**
     * Storage folders for downloaded stickers, one per category. The index order must match the
     * group numbers returned by the picker and the loader each group calls.
     */
    private ArrayList<String> assetPaths;
    /**
     * Defaults are chosen in onCreate: black fill and gray border.
     */
    int fillColor;
    int borderColor;
    /**
     * The option last passed to openEditPanel. The scale cancel button reopens the item bars only
     * when it is 0.
     */
    int optionsVisibility;
    ArrayList<Bitmap> mouthBitmaps;
    ArrayList<Bitmap> mustacheBitmaps;
    ArrayList<Bitmap> noseBitmaps;
    ArrayList<Bitmap> scratchBitmaps;
    ArrayList<Bitmap> specsBitmaps;
    /**
     * Text sticker being built from the text screen's preview before it is handed to stickerView.
     */
    private TextSticker imageCache;
    /**
     * Category group of the sticker being added. It is copied to the new layer's lastPosition,
     * which undo uses to choose the loader to call.
     */
    private int lastOption;
    /**
     * Resolved index within that category. It is copied to the new layer's position so undo can
     * reload the same image.
     */
    private int stickerOffsetX;
    /**
     * Brightness offset added to every colour channel, equal to the brightness bar minus 64. The
     * starting 50 is replaced the first time restoreLastLayerState runs on a new layer.
     */
    private float alphaValue;
    /**
     * Set when a layer is added. The next restoreLastLayerState puts the bars back to neutral and
     * clears it, so every new sticker starts unadjusted.
     */
    private boolean isAnimating;
    /**
     * Bundled drawables per category. Every id array below holds exactly four entries, so this
     * count must not go above four.
     */
    private int frameCount;
    /**
     * Bundled sticker drawables per category, read by position in the matching loader.
     */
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
    /**
     * Sets defaults that need no Context; views, sizes and bitmaps are set up in onCreate.
     */
    public FunnyPhotoEditorMainActivity() {
        new Matrix();
        this.savedMatrix = new Matrix();
        // Request codes that onActivityResult uses to tell a text result from a sticker result.
        this.textRequestCode = 1234;
        this.alphaValue = 50.0F;
        this.isUndoing = false;
        this.selectedIndex = 0;
        this.isAnimating = false;
        this.scaleMatrix = new Matrix();
        this.pendingBaseCapture = true;
        this.isOpacityMode = false;
        this.eraserHintShown = false;
        this.stickerPicked = false;
        this.stickerRequestCode = 777;
        this.assetPaths = new ArrayList<>();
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
     * Holder for one matrix kept in matrixHistory.
     */
    class MatrixState {
        Matrix matrix;
    }

    /**
     * Builds the screen: finds every view, wires all tool listeners, loads the photo named by the
     * extras and registers two layout listeners that size the canvas once measurements exist.
     * Nothing here adds a layer; layers appear only through the listeners and onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the transition for entering this screen; onBackPressed uses a different pair when
        // leaving.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_funny_photo_editor_main);
        // Registered here and unregistered in onDestroy; the callback itself does nothing.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        zoomOutIcon = findViewById(R.id.warp_zoom_out_iv);
        zoomInIcon = findViewById(R.id.warp_zoom_in_iv);
        clockwiseIcon = findViewById(R.id.warp_clockwise_iv);
        antiClockwiseIcon = findViewById(R.id.warp_anti_clockwise_iv);
        warpResetIcon = findViewById(R.id.warp_reset_iv);
        // Both are static, so they are reset for each new instance of the screen.
        scaleMode = 0;
        warpMode = 0;
        stickerList = new ArrayList<>();
        editHistory = new ArrayList<>();
        warpOptionsLayout = findViewById(R.id.wrapRelative);
        stickerView = findViewById(R.id.sticker_layout);
        beforeImage = findViewById(R.id.image);
        afterImage = findViewById(R.id.otherImage);
        bottomLayout = findViewById(R.id.bottom_relative1);
        itemOptionsBar = findViewById(R.id.bottom_relative2);
        canvasLayout = findViewById(R.id.mid_relative);
        rootLayout = findViewById(R.id.relative);
        optionsLayout = findViewById(R.id.optionsRelative);
        stickerIcon = findViewById(R.id.items);
        applyButton = findViewById(R.id.yes);
        cancelButton = findViewById(R.id.no);
        flipButton = findViewById(R.id.flip);
        brightView = findViewById(R.id.bright);
        colorView = findViewById(R.id.color);
        brightnessSeekBar = findViewById(R.id.seekBar_brightness);
        brightnessPanel = findViewById(R.id.seekbarTopLinear);
        warpLayout = findViewById(R.id.warp_layout);
        scaleOptionsLayout = findViewById(R.id.bottom_relative4);
        warpSeekBarLayout = findViewById(R.id.seekbar_warp);
        warpRadiusSeekBar = findViewById(R.id.seekbar_warp_radius);
        warpIcon = findViewById(R.id.warp);
        textIcon = findViewById(R.id.text);
        scaleIcon = findViewById(R.id.scale);
        verticalButton = findViewById(R.id.vertical);
        horizontalButton = findViewById(R.id.horizontal);
        equalButton = findViewById(R.id.equal);
        scaleResetButton = findViewById(R.id.scale_reset);
        Button scaleCancelButton = findViewById(R.id.scale_cancel);
        warpClockwiseButton = findViewById(R.id.warp_clockwise);
        warpAntiClockwiseButton = findViewById(R.id.warp_anti_clockwise);
        warpZoomOutButton = findViewById(R.id.warp_zoom_out);
        warpZoomInButton = findViewById(R.id.warp_zoom_in);
        warpResetButton = findViewById(R.id.warp_reset);
        View warpDiscardView = findViewById(R.id.warp_discard);
        undoButton = findViewById(R.id.undo);
        opacityView = findViewById(R.id.opacity);
        eraserView = findViewById(R.id.item_eraser);
        opacityPanel = findViewById(R.id.seekbar_opacity);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_radius);
        eraseOptionsLayout = findViewById(R.id.eraseRelative);
        Button eraserBrushSizeButton = findViewById(R.id.eraser_brush_size);
        Button eraserResetButton = findViewById(R.id.eraser_reset);
        Button eraserBackButton = findViewById(R.id.eraser_back);
        paintLayout = findViewById(R.id.paint_layout);
        ImageView paintIcon = findViewById(R.id.paint);
        paintOptionsLayout = findViewById(R.id.paint_options);
        paintOkIcon = findViewById(R.id.paint_ok);
        paintColorIcon = findViewById(R.id.paint_color);
        paintUndoView = findViewById(R.id.paint_undo);
        paintRedoView = findViewById(R.id.paint_redo);
        paintResetView = findViewById(R.id.paint_reset);
        ImageView brushSizeIcon = findViewById(R.id.paint_brush_size);
        DiscreteSeekBar brushSizeSeekBar = findViewById(R.id.paint_brush_size_seek);
        paintOpacityIcon = findViewById(R.id.paint_opacity);
        paintOpacitySeekBar = findViewById(R.id.paint_brush_opacity);
        paintSizeLayout = findViewById(R.id.paint_brush_size_seek_lay);
        paintOpacityLayout = findViewById(R.id.paint_brush_opacity_lay);
        stickerTab = findViewById(R.id.sticker_lay);
        warpTab = findViewById(R.id.warp_lay);
        textTab = findViewById(R.id.text_lay);
        paintTab = findViewById(R.id.paint_lay);
        undoTab = findViewById(R.id.undo_lay);
        rgbPanel = findViewById(R.id.rgb_seekbar_lay);
        redSeekBar = findViewById(R.id.sb_red);
        greenSeekBar = findViewById(R.id.sb_green);
        blueSeekBar = findViewById(R.id.sb_blue);
        ProgressBar loadingBar = findViewById(R.id.loading);
        colorsRecycler = findViewById(R.id.colorsRecyclerFunny);
        // Starting multipliers from the bars' layout values; 128 maps to 1.0.
        redScale = redSeekBar.getProgress() / 128.0f;
        greenScale = greenSeekBar.getProgress() / 128.0f;
        blueScale = blueSeekBar.getProgress() / 128.0f;
        // Five separate instances because each one carries its own listener. The chain runs
        // sticker tab, warp tab, text tab, paint tab, undo tab: each listener shows and animates
        // the next tab when the previous animation ends.
        cardEnterAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        stickerTab.startAnimation(cardEnterAnimation1);
        stickerTab.setVisibility(View.VISIBLE);
        // Touching the canvas hides the text sticker's controls and selection. Returning false
        // leaves the event unconsumed, so the canvas's own handling still runs.
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                return false;
            }
        });
        // Only the first tab uses 400 ms; each later one is set to 200 ms by the listener that
        // starts it.
        cardEnterAnimation1.setDuration(400);
        cardEnterAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                warpTab.startAnimation(cardEnterAnimation2);
                warpTab.setVisibility(View.VISIBLE);
                cardEnterAnimation2.setDuration(200);
            }
        });
        cardEnterAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textTab.startAnimation(cardEnterAnimation3);
                textTab.setVisibility(View.VISIBLE);
                cardEnterAnimation3.setDuration(200);
            }
        });
        cardEnterAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                paintTab.startAnimation(cardEnterAnimation4);
                paintTab.setVisibility(View.VISIBLE);
                cardEnterAnimation4.setDuration(200);
            }
        });
        cardEnterAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                undoTab.startAnimation(cardEnterAnimation5);
                undoTab.setVisibility(View.VISIBLE);
                cardEnterAnimation5.setDuration(200);
            }
        });
        // Order matters: index 0 beard, 1 cap, 2 ear, 3 eye, 4 face, 5 hair, 6 baldhead, 7 horn, 8
        // mask, 9 mouth, 10 mustache, 11 nose, 12 scratch, 13 spectacle. The loaders read fixed
        // indices, so reordering these lines would point every later category at another folder.
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/beard").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/cap").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/ear").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/eye").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/face").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/hair").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/baldhead").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/horn").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/mask").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/mouth").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/mustache").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/nose").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/scratch").toString());
        assetPaths.add(new StringBuilder().append("/Photog/").append(".funnyphoto/spectacle").toString());
        new SpotsProgressDialog(this);
        fillColor = 0;
        borderColor = 0;
        optionsDoneLayout = findViewById(R.id.options_done_lay);
        saveButton = findViewById(R.id.show_options121);
        // The save icon is rendered to a bitmap and set directly on the button.
        Bitmap saveIconBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        saveButton.setImageBitmap(saveIconBitmap);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Saves on finger up. Finger down tints the icon, and the up case falls through to cancel
        // so the tint is cleared either way.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            // Records the saved file in default preferences under isToUpdateSaveFile,
            // save_file_uri and file_name, then opens the share screen with a Media object named
            // after the millisecond timestamp plus .jpg. Any exception is printed and the share
            // screen is not opened.
            private void saveAndShare(Uri imageUri, long timestamp) {
                try {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("isToUpdateSaveFile", true);
                    editor.putString("save_file_uri", imageUri.toString());
                    editor.putString("file_name", timestamp + ".jpg");
                    editor.apply();
                    Media media = new Media();
                    media.setUri(imageUri.toString());
                    media.setName(timestamp + ".jpg");
                    Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_object", media);
                    intent.putExtra("isFrom", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    System.gc();
                    Runtime.getRuntime().gc();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        saveButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Largest frame count among layers, starting at 1, so an empty stickerList
                        // leaves it at 1.
                        int maxFrames = 1;
                        for (BaseImageView layer : stickerList) {
                            int frames = layer.getNoOfFrames();
                            if (frames > maxFrames) {
                                maxFrames = frames;
                            }
                        }
                        // Text sticker handles are hidden first so they do not appear in the
                        // captured image.
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        Bitmap finalBitmap;
                        // When any layer reports more than one frame, every layer is hidden for
                        // the capture and shown again afterwards, so the saved image holds the
                        // canvas without them.
                        if (maxFrames > 1) {
                            for (BaseImageView layer : stickerList) {
                                layer.setVisibility(View.INVISIBLE);
                            }
                            finalBitmap = captureViewBitmap(canvasLayout);
                            for (BaseImageView layer : stickerList) {
                                layer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            finalBitmap = captureViewBitmap(canvasLayout);
                        }
                        // Each layer's count is reset after the capture, whether or not it was
                        // hidden.
                        for (BaseImageView layer : stickerList) {
                            layer.resetCount();
                        }
                        // The same timestamp names the saved file here and the stored name in
                        // saveAndShare, so the two agree.
                        long timestamp = System.currentTimeMillis();
                        // The black or transparent border is trimmed before saving. A null uri
                        // from saveBitmap skips the share step without a message.
                        Bitmap croppedBitmap = cropToContent(finalBitmap);
                        Uri savedUri = MediaUtils.saveBitmap(getApplicationContext(), croppedBitmap, timestamp);
                        if (savedUri != null) {
                            // Writing the preferences and opening the share screen go through the
                            // app's ads manager, which runs them after its interstitial step.
                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> saveAndShare(savedUri, timestamp), 1);
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        saveButton.getDrawable().clearColorFilter();
                        saveButton.invalidate();
                        break;
                }
                return true;
            }
        });
        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Builds the 20 palette swatches off the main thread from the first 20 entries of
        // FrameAssets.colorResources, then sets the adapter on the main thread because views may
        // only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Bitmap> swatches = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    swatches.add(FrameAssets.createSwatchBitmap(ContextCompat.getColor(FunnyPhotoEditorMainActivity.this, FrameAssets.colorResources[i])));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        colorsRecycler.setAdapter(new ColorAdapter(FunnyPhotoEditorMainActivity.this, swatches));
                    }
                });
            }
        }).start();
        fullLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // isfrom chooses the source: 1 decodes the path extra directly, 2 loads imagePath through
        // loadBitmapFromPath, and 4 or anything else only shows a toast and leaves
        // backgroundBitmap null. Missing extras count as 0.
        Bundle extras = getIntent().getExtras();
        int intentCode;
        if (extras != null) {
            intentCode = extras.getInt("isfrom");
        } else {
            intentCode = 0;
        }
        if (intentCode == 1) {
            String imagePath = extras.getString("path");
            try {
                // An out-of-memory failure here is printed and leaves backgroundBitmap null.
                backgroundBitmap = BitmapFactory.decodeFile(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else if (intentCode == 2) {
            // loadBitmapFromPath downsizes and rotates the image, unlike the direct decode for
            // code 1.
            backgroundBitmap = loadBitmapFromPath(getIntent().getStringExtra("imagePath"));
        } else if (intentCode == 4) {
            Toast.makeText(this, "tell 4", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "else case", Toast.LENGTH_SHORT).show();
        }
        // Undo. Finger down closes any open tool first, which also discards an unapplied sticker
        // in mode 2; finger up reverses the newest editHistory code.
        undoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleBackPress();
                        resetToolState();
                        resetOverlayState();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Makes restoreLastLayerState load a layer's saved values into the bars
                        // instead of overwriting them from the bars.
                        isUndoing = true;
                        int historySize = editHistory.size();
                        // Nothing to undo: the screen shows baseBitmap with an identity matrix and
                        // the undo button is disabled.
                        if (historySize <= 0) {
                            imageMatrix.reset();
                            afterImage.setImageBitmap(baseBitmap);
                            afterImage.setImageMatrix(imageMatrix);
                            afterImage.setOnTouchListener(null);
                            undoButton.setAlpha(0.5f);
                            undoButton.setClickable(false);
                            isUndoing = false;
                            return true;
                        }
                        int lastIndex = historySize - 1;
                        String lastEdit = editHistory.get(lastIndex);
                        int layerCount = stickerList.size();
                        switch (lastEdit) {
                            // A: when the top layer has its flipped flag set, its colour state is
                            // reloaded unless it is customized or has no category (-1), and the
                            // options bar is hidden. The finally block reselects and re-enables
                            // the top layer whatever happened above.
                            case "A":
                                if (layerCount > 0) {
                                    try {
                                        BaseImageView layer = stickerList.get(layerCount - 1);
                                        if (layer.flipped) {
                                            int lastPosition = layer.lastPosition;
                                            if (!layer.isCustomized && lastPosition != -1) {
                                                restoreLastLayerState();
                                            }
                                            optionsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        int remaining = stickerList.size();
                                        if (remaining > 0) {
                                            stickerList.get(remaining - 1).select();
                                            stickerList.get(remaining - 1).setEnabled(true);
                                            selectedIndex = remaining - 1;
                                        } else {
                                            selectedIndex = 0;
                                        }
                                        scaleMode = 0;
                                        optionsDoneLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                                isUndoing = false;
                                break;
                            case "I":
                                if (layerCount > 0) {
                                    try {
                                        BaseImageView layer = stickerList.get(layerCount - 1);
                                        if (layer.flipped) {
                                            int lastPosition = layer.lastPosition;
                                            int position = layer.position;
                                            if (lastPosition != -1) {
                                                // restore the item of the layer's category
                                                switch (lastPosition) {
                                                    case 0:
                                                        loadBeardBitmaps(position);
                                                        break;
                                                    case 1:
                                                        loadCapBitmaps(position);
                                                        break;
                                                    case 2:
                                                        loadFramesSet1(position);
                                                        break;
                                                    case 3:
                                                        loadFramesSet2(position);
                                                        break;
                                                    case 4:
                                                        loadFramesSet3(position);
                                                        break;
                                                    case 5:
                                                        loadFramesSet4(position);
                                                        break;
                                                    case 6:
                                                        loadFramesSet5(position);
                                                        break;
                                                    case 7:
                                                        loadFramesSet6(position);
                                                        break;
                                                    case 8:
                                                        loadFramesSet7(position);
                                                        break;
                                                    // Same group-to-loader mapping as onActivityResult:
                                                    // group 9 calls loadFramesSet9 and group 10 calls
                                                    // loadFramesSet8, matching the mouth and mustache
                                                    // folders in assetPaths.
                                                    case 9:
                                                        loadFramesSet9(position);
                                                        break;
                                                    case 10:
                                                        loadFramesSet8(position);
                                                        break;
                                                    case 11:
                                                        loadFramesSet10(position);
                                                        break;
                                                    case 12:
                                                        loadFramesSet11(position);
                                                        break;
                                                    case 13:
                                                        loadFramesSet12(position);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                restoreLastLayerState();
                                            }
                                            // The option bars are shown again so the reopened
                                            // sticker can be adjusted.
                                            itemOptionsBar.startAnimation(slideInAnimation);
                                            itemOptionsBar.setVisibility(View.VISIBLE);
                                            optionsLayout.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        int remaining = stickerList.size();
                                        if (remaining > 0) {
                                            stickerList.get(remaining - 1).select();
                                            stickerList.get(remaining - 1).setEnabled(true);
                                            selectedIndex = remaining - 1;
                                        } else {
                                            selectedIndex = 0;
                                        }
                                        scaleMode = 0;
                                        optionsDoneLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                                isUndoing = false;
                                break;
                            // P removes the top layer from the canvas and from stickerList
                            // together, keeping the two in step.
                            case "P":
                                if (layerCount > 0) {
                                    try {
                                        canvasLayout.removeView(stickerList.get(layerCount - 1));
                                        canvasLayout.invalidate();
                                        stickerList.remove(layerCount - 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // selectedIndex becomes -1 when the removed layer was the
                                        // only one.
                                        selectedIndex = stickerList.size() - 1;
                                    }
                                }
                                isUndoing = false;
                                break;
                            // R restores imageMatrix from the newest matrixHistory entry, or
                            // leaves it at identity when there is none, then lets the top layer
                            // restore its own state.
                            case "R":
                                imageMatrix.reset();
                                if (matrixHistory.size() > 0) {
                                    MatrixState state = matrixHistory.get(matrixHistory.size() - 1);
                                    imageMatrix.set(state.matrix);
                                    try {
                                        matrixHistory.remove(matrixHistory.size() - 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                afterImage.setImageMatrix(imageMatrix);
                                afterImage.setOnTouchListener(null);
                                if (layerCount > 0) {
                                    stickerList.get(layerCount - 1).restore();
                                }
                                isUndoing = false;
                                break;
                            // T takes the top view off the canvas only when its flipped flag is
                            // clear. The list entry stays, and the lookup below re-enables that
                            // same entry because the list size is unchanged.
                            case "T":
                                optionsDoneLayout.setVisibility(View.INVISIBLE);
                                isUndoing = true;
                                if (layerCount > 0) {
                                    if (!stickerList.get(layerCount - 1).flipped) {
                                        editMode = 4;
                                        canvasLayout.removeView(stickerList.get(layerCount - 1));
                                        itemOptionsBar.startAnimation(slideOutAnimation);
                                        itemOptionsBar.setVisibility(View.INVISIBLE);
                                        optionsLayout.startAnimation(layoutDownAnimation);
                                        optionsLayout.setVisibility(View.INVISIBLE);
                                    }
                                    photoBitmap = null;
                                    int remaining = stickerList.size();
                                    stickerList.get(remaining - 1).setEnabled(true);
                                    selectedIndex = remaining - 1;
                                }
                                break;
                            // W undoes a warp: each layer is added to the canvas again, each add
                            // wrapped so one failure does not stop the rest, and the photo returns
                            // to baseBitmap with the matrix saved when the warp tab opened.
                            case "W":
                                if (layerCount > 0) {
                                    for (int i = 0; i < layerCount; i++) {
                                        try {
                                            canvasLayout.addView(stickerList.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                backgroundBitmap = null;
                                backgroundBitmap = baseBitmap;
                                afterImage.setImageBitmap(baseBitmap);
                                imageMatrix.set(savedMatrix);
                                afterImage.setImageMatrix(imageMatrix);
                                beforeImage.setImageBitmap(baseBitmap);
                                isUndoing = false;
                                break;
                            default:
                                break;
                        }
                        // The code is removed only after its case ran, so each case saw it as the
                        // newest entry.
                        if (historySize > 0) {
                            try {
                                editHistory.remove(lastIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (editHistory.size() <= 0) {
                            undoButton.setAlpha(0.5f);
                            undoButton.setClickable(false);
                        }
                        System.gc();
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        undoButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Only codes 1 and 2 load a photo, so only they set one on beforeImage.
        if (intentCode == 1 || intentCode == 2) {
            beforeImage.setImageBitmap(backgroundBitmap);
        }
        beforeImage.setAdjustViewBounds(true);
        matrixHistory = new ArrayList<>();
        // Runs once: the listener removes itself, then sizes canvasLayout and paintLayout to
        // beforeImage's measured size and centres them (rule 13 is CENTER_IN_PARENT). The adjusted
        // view bounds set above let that measured size follow the photo's aspect ratio.
        beforeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                beforeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageWidth = beforeImage.getMeasuredWidth();
                imageHeight = beforeImage.getMeasuredHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                params.addRule(13);
                canvasLayout.setLayoutParams(params);
                paintLayout.setLayoutParams(params);
            }
        });
        layoutDownAnimation = AnimationUtils.loadAnimation(this, R.anim.layout_down_middle);
        swingAnimation = AnimationUtils.loadAnimation(this, R.anim.swing);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_top_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_out);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_out).setAnimationListener(this);
        // Screen size, used only to size the eraser hint toast.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Runs after layout to derive canvas sizes: width is the root's width and height the
        // root's minus the bottom bar, so a 1080 by 1920 root with a 200-pixel bar gives 1080 by
        // 1720. Layer params use the full root height, and the paint layout is root-sized with a
        // bottom margin equal to the paint options bar.
        canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int rootWidth = rootLayout.getMeasuredWidth();
                int rootHeight = rootLayout.getMeasuredHeight();
                bottomHeight = bottomLayout.getHeight();
                canvasWidth = rootWidth;
                canvasHeight = rootHeight - bottomHeight;
                canvasWidthCopy = canvasWidth;
                canvasHeightCopy = canvasHeight;
                optionsHeight = optionsLayout.getHeight();
                defaultStickerParams = new RelativeLayout.LayoutParams(canvasWidth, rootHeight);
                bottomMarginParams = new RelativeLayout.LayoutParams(canvasWidth, rootHeight);
                bottomMarginParams.setMargins(0, 0, 0, bottomHeight);
                canvasLayout.setGravity(17);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootWidth, rootHeight);
                params.setMargins(0, 0, 0, paintOptionsLayout.getHeight());
                paintLayout.setLayoutParams(params);
            }
        });
        // History starts empty, so undo starts disabled.
        undoButton.setAlpha(0.5f);
        undoButton.setClickable(false);
        // 0 counts as unset.
        if (fillColor == 0) {
            fillColor = Color.BLACK;
        }
        if (borderColor == 0) {
            borderColor = Color.GRAY;
        }
        // Paint tab. Finger down closes other tools; finger up takes the once-only base snapshot,
        // opens the brush size bar and the paint options, and creates the drawing surface. Undo,
        // redo and reset start dimmed because no stroke exists yet.
        paintTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleBackPress();
                        resetToolState();
                        resetOverlayState();
                        paintIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pendingBaseCapture) {
                            stickerView.setVisibility(View.GONE);
                            baseBitmap = captureViewBitmap(canvasLayout);
                            stickerView.setVisibility(View.VISIBLE);
                            pendingBaseCapture = false;
                        }
                        brushSizeIcon.setColorFilter(getResources().getColor(R.color.clickColor));
                        paintColorIcon.clearColorFilter();
                        paintOpacityIcon.clearColorFilter();
                        paintUndoView.clearColorFilter();
                        paintRedoView.clearColorFilter();
                        paintResetView.clearColorFilter();
                        paintOkIcon.clearColorFilter();
                        paintIcon.setBackgroundColor(Color.TRANSPARENT);
                        editMode = 7;
                        optionsDoneLayout.setVisibility(View.INVISIBLE);
                        if (paintSizeLayout.getVisibility() == View.INVISIBLE) {
                            paintSizeLayout.setVisibility(View.VISIBLE);
                            paintSizeLayout.startAnimation(slideInAnimation);
                        }
                        // The int overload of setAlpha is image alpha on 0 to 255, so 150 is about
                        // 59 percent.
                        paintUndoView.setAlpha(150);
                        paintUndoView.setClickable(false);
                        paintRedoView.setAlpha(150);
                        paintRedoView.setClickable(false);
                        paintResetView.setAlpha(150);
                        paintResetView.setClickable(false);
                        // The DrawingView is created only when the paint options were hidden.
                        // Repeated taps on the tab therefore do not stack drawing surfaces.
                        if (paintOptionsLayout.getVisibility() == View.INVISIBLE) {
                            paintOptionsLayout.setVisibility(View.VISIBLE);
                            paintOptionsLayout.startAnimation(slideInAnimation);
                            paintView = new DrawingView(getApplicationContext(), canvasWidth, canvasHeight);
                            paintLayout.addView(paintView);
                            paintLayout.setVisibility(View.VISIBLE);
                            paintView.invalidate();
                            paintLayout.invalidate();
                            System.gc();
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        paintIcon.getDrawable().clearColorFilter();
                        paintIcon.invalidate();
                        break;
                }
                return true;
            }
        });
        // The transformer works as a change listener: it stores the new size and redraws, then
        // returns the value unchanged so the bar shows it as is.
        brushSizeSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                paintBrushSize = value;
                if (paintView != null) {
                    paintView.invalidate();
                }
                return value;
            }
        });
        paintOpacitySeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                paintBrushOpacity = value;
                return value;
            }
        });
        // The brush size button toggles its bar and sets mode 13, closing the opacity bar and the
        // palette first so only one bar shows at a time.
        brushSizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 13;
                if (paintOpacityLayout.getVisibility() == View.VISIBLE) {
                    paintOpacityLayout.startAnimation(slideOutAnimation);
                    paintOpacityLayout.setVisibility(View.INVISIBLE);
                }
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                if (paintSizeLayout.getVisibility() == View.INVISIBLE) {
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.startAnimation(slideInAnimation);
                    brushSizeIcon.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                } else {
                    paintSizeLayout.startAnimation(slideOutAnimation);
                    paintSizeLayout.setVisibility(View.INVISIBLE);
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
            }
        });
        // Same toggle for brush opacity, in mode 12, closing the size bar and the palette first.
        paintOpacityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 12;
                if (paintSizeLayout.getVisibility() == View.VISIBLE) {
                    paintSizeLayout.startAnimation(slideOutAnimation);
                    paintSizeLayout.setVisibility(View.INVISIBLE);
                }
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                if (paintOpacityLayout.getVisibility() == View.INVISIBLE) {
                    paintOpacityLayout.setVisibility(View.VISIBLE);
                    paintOpacityLayout.startAnimation(slideInAnimation);
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                } else {
                    paintOpacityLayout.startAnimation(slideOutAnimation);
                    paintOpacityLayout.setVisibility(View.INVISIBLE);
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
            }
        });
        // Toggles the palette without changing editMode; onColorSelected closes it again after a
        // pick.
        paintColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paintOpacityLayout.getVisibility() == View.VISIBLE) {
                    paintOpacityLayout.startAnimation(slideOutAnimation);
                    paintOpacityLayout.setVisibility(View.INVISIBLE);
                }
                if (paintSizeLayout.getVisibility() == View.VISIBLE) {
                    paintSizeLayout.startAnimation(slideOutAnimation);
                    paintSizeLayout.setVisibility(View.INVISIBLE);
                }
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                } else {
                    colorsRecycler.startAnimation(slideInAnimation);
                    colorsRecycler.setVisibility(View.VISIBLE);
                }
                brushSizeIcon.clearColorFilter();
                paintColorIcon.setColorFilter(getResources().getColor(R.color.clickColor));
                paintOpacityIcon.clearColorFilter();
                paintUndoView.clearColorFilter();
                paintRedoView.clearColorFilter();
                paintResetView.clearColorFilter();
                paintOkIcon.clearColorFilter();
            }
        });
        // Undoes one stroke, enabling redo and reset, then dims itself once no stroke remains.
        paintUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                // Strokes live in static lists on DrawingView, so undo and redo history is shared
                // across DrawingView instances. The OK and reset handlers clear both lists.
                if (DrawingView.strokes.size() > 0) {
                    paintResetView.setAlpha(255);
                    paintResetView.setClickable(true);
                    paintRedoView.setAlpha(255);
                    paintRedoView.setClickable(true);
                    DrawingView.undo();
                    paintView.invalidate();
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
                if (DrawingView.strokes.size() <= 0) {
                    paintUndoView.setAlpha(150);
                    paintUndoView.setClickable(false);
                }
            }
        });
        // Redo mirrors undo: it moves one stroke back and dims itself once nothing is left to
        // redo.
        paintRedoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                if (DrawingView.undoneStrokes.size() > 0) {
                    paintUndoView.setAlpha(255);
                    paintUndoView.setClickable(true);
                    DrawingView.redo();
                    paintView.invalidate();
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
                if (DrawingView.undoneStrokes.size() <= 0) {
                    paintRedoView.setAlpha(150);
                    paintRedoView.setClickable(false);
                }
            }
        });
        paintResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                try {
                    DrawingView.strokes.clear();
                    DrawingView.undoneStrokes.clear();
                    paintView.invalidate();
                    paintUndoView.setAlpha(150);
                    paintUndoView.setClickable(false);
                    paintRedoView.setAlpha(150);
                    paintRedoView.setClickable(false);
                    paintResetView.setAlpha(150);
                    paintResetView.setClickable(false);
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintOkIcon.clearColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Commits the drawing: renders the strokes at canvas size into a new layer, pushes P, then
        // discards the drawing surface and both stroke lists.
        paintOkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                try {
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                    optionsDoneLayout.setVisibility(View.VISIBLE);
                    // Returning inside try still runs the finally block, so the paint bars close
                    // even without a drawing surface.
                    if (paintView == null) {
                        return;
                    }
                    // The render is kept both as the layer's image and as currentBitmap, so the
                    // flip and colour tools start from it.
                    currentBitmap = photoBitmap = paintView.renderBitmap(canvasWidth, canvasHeight);
                    if (currentBitmap != null) {
                        editHistory.add("P");
                        isUndoing = false;
                        ZoomImageView paintedLayer = new ZoomImageView(getApplicationContext());
                        paintedLayer.setImageBitmap(currentBitmap);
                        paintedLayer.setEnabled(true);
                        if (defaultStickerParams != null) {
                            paintedLayer.setLayoutParams(defaultStickerParams);
                        }
                        // The flipped flag is set so the flip button and restoreLastLayerState act
                        // on the painted layer as they do on stickers.
                        paintedLayer.flipped = true;
                        int layerCount = stickerList.size();
                        if (layerCount > 0) {
                            for (int i = 0; i < layerCount; i++) {
                                stickerList.get(i).setEnabled(false);
                            }
                            selectedIndex = layerCount - 1;
                        } else {
                            selectedIndex = 0;
                        }
                        canvasLayout.addView(paintedLayer);
                        stickerList.add(paintedLayer);
                        // Disabling runs again after the add so the new painted layer is disabled
                        // as well, like every layer after apply.
                        int layerTotal = stickerList.size();
                        if (layerTotal > 0) {
                            for (int i = 0; i < layerTotal; i++) {
                                stickerList.get(i).setEnabled(false);
                            }
                            selectedIndex = layerTotal - 1;
                        } else {
                            selectedIndex = 0;
                        }
                        // Touch listeners on both photo views are removed so only layers respond.
                        beforeImage.setOnTouchListener(null);
                        afterImage.setOnTouchListener(null);
                        undoButton.setClickable(true);
                        undoButton.setAlpha(1.0f);
                        photoBitmap = null;
                        editMode = 0;
                        paintLayout.removeAllViews();
                        paintView = null;
                        DrawingView.strokes.clear();
                        DrawingView.undoneStrokes.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (paintSizeLayout.getVisibility() == View.VISIBLE) {
                        paintSizeLayout.startAnimation(slideOutAnimation);
                        paintSizeLayout.setVisibility(View.INVISIBLE);
                    }
                    if (paintOpacityLayout.getVisibility() == View.VISIBLE) {
                        paintOpacityLayout.startAnimation(slideOutAnimation);
                        paintOpacityLayout.setVisibility(View.INVISIBLE);
                    }
                    paintOptionsLayout.setVisibility(View.INVISIBLE);
                    paintOptionsLayout.startAnimation(slideOutAnimation);
                    paintLayout.setVisibility(View.INVISIBLE);
                }
                System.gc();
            }
        });
        // Sticker tab opens the picker on finger up. It does not call handleBackPress, so an
        // unapplied sticker stays on the canvas while picking; stickerPicked is cleared so the
        // result can add a layer.
        stickerTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        resetOverlayState();
                        resetToolState();
                        disableOverlayTouch();
                        stickerPicked = false;
                        Intent intent = new Intent(getApplicationContext(), List2Activity.class);
                        intent.putExtra("type", true);
                        startActivityForResult(intent, stickerRequestCode);
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        stickerIcon.getDrawable().clearColorFilter();
                        stickerIcon.invalidate();
                        break;
                }
                return true;
            }
        });
        // Colour button toggles the RGB panel, mode 10 when on and mode 2 when off. It closes the
        // opacity and brightness panels first and resizes the top layer to sit above the panel.
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isOpacityMode = false;
                    isColorMode = !isColorMode;
                    if (isColorMode) {
                        editMode = 10;
                    } else {
                        editMode = 2;
                    }
                    if (opacityPanel.getVisibility() == View.VISIBLE) {
                        opacityPanel.startAnimation(slideOutAnimation);
                        opacityPanel.setVisibility(View.INVISIBLE);
                        isOpacityMode = false;
                    }
                    if (brightnessPanel.getVisibility() == View.VISIBLE) {
                        brightnessPanel.startAnimation(slideOutAnimation);
                        brightnessPanel.setVisibility(View.INVISIBLE);
                        isBrightnessMode = false;
                    }
                    if (isColorMode) {
                        rgbPanel.startAnimation(slideInAnimation);
                        rgbPanel.setVisibility(View.VISIBLE);
                    } else {
                        rgbPanel.startAnimation(slideOutAnimation);
                        rgbPanel.setVisibility(View.INVISIBLE);
                    }
                    if (optionsLayout.getVisibility() == View.VISIBLE && defaultStickerParams != null) {
                        stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                    }
                    // The layer is resized to leave room for the panel: a 1720-pixel canvas with a
                    // 300-pixel panel gives a 1420-pixel layer with a 300-pixel bottom margin.
                    int panelHeight = rgbPanel.getHeight();
                    colorLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight - panelHeight);
                    colorLayoutParams.setMargins(0, 0, 0, panelHeight);
                    int layerCount = stickerList.size();
                    if (rgbPanel.getVisibility() == View.VISIBLE) {
                        isColorPanelShown = true;
                        if (layerCount > 0 && colorLayoutParams != null) {
                            stickerList.get(layerCount - 1).setLayoutParams(colorLayoutParams);
                        }
                    } else {
                        isColorPanelShown = false;
                        if (layerCount > 0 && defaultStickerParams != null) {
                            stickerList.get(layerCount - 1).setLayoutParams(defaultStickerParams);
                        }
                    }
                    // The transformers are replaced on every click. Each bar change runs
                    // restoreLastLayerState through them, which is how the sliders take effect.
                    paintOpacitySeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            paintBrushOpacity = value;
                            return value;
                        }
                    });
                    redSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            restoreLastLayerState();
                            return value;
                        }
                    });
                    greenSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            restoreLastLayerState();
                            return value;
                        }
                    });
                    blueSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            restoreLastLayerState();
                            return value;
                        }
                    });
                    // Entering colour mode saves the current bars onto the top layer and redraws
                    // it.
                    if (isColorMode) {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.setColorFilter(getResources().getColor(R.color.clickColor));
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                        restoreLastLayerState();
                    } else {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.clearColorFilter();
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                    }
                    colorToggleCount++;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Opacity button toggles the opacity panel in mode 11 and resizes the top layer to sit
        // above it, like the colour button.
        opacityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isOpacityMode = !isOpacityMode;
                    if (stickerList.size() > 0) {
                        selectedIndex = stickerList.size() - 1;
                    } else {
                        selectedIndex = 0;
                    }
                    if (brightnessPanel.getVisibility() == View.VISIBLE) {
                        brightnessPanel.startAnimation(slideOutAnimation);
                        brightnessPanel.setVisibility(View.GONE);
                        isBrightnessMode = false;
                    }
                    if (colorToggleCount != 0 && rgbPanel.getVisibility() == View.VISIBLE) {
                        rgbPanel.startAnimation(slideOutAnimation);
                        rgbPanel.setVisibility(View.GONE);
                        isColorMode = false;
                    }
                    // The panel's visibility decides isOpacityMode: these two branches cover
                    // INVISIBLE, GONE and VISIBLE between them, so one of them always sets it.
                    if (opacityPanel.getVisibility() == View.INVISIBLE || opacityPanel.getVisibility() == View.GONE
                            || opacityToggleCount == 0) {
                        isOpacityMode = true;
                        editMode = 11;
                        opacityPanel.setVisibility(View.VISIBLE);
                        opacityPanel.startAnimation(slideInAnimation);
                    } else if (opacityPanel.getVisibility() == View.VISIBLE) {
                        isOpacityMode = false;
                        opacityPanel.startAnimation(slideOutAnimation);
                        opacityPanel.setVisibility(View.INVISIBLE);
                        try {
                            if (defaultStickerParams != null) {
                                stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same sizing as the colour panel, using the opacity panel's height.
                    int panelHeight = opacityPanel.getHeight();
                    opacityLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight - panelHeight);
                    opacityLayoutParams.setMargins(0, 0, 0, panelHeight);
                    try {
                        if (opacityPanel.getVisibility() == View.VISIBLE) {
                            stickerList.get(selectedIndex).setLayoutParams(opacityLayoutParams);
                        } else {
                            stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isOpacityMode) {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.clearColorFilter();
                        opacityView.setColorFilter(getResources().getColor(R.color.clickColor));
                        eraserView.clearColorFilter();
                        restoreLastLayerState();
                    } else {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.clearColorFilter();
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                    }
                    // Moving the bar now runs restoreLastLayerState, which saves the opacity as
                    // the layer's brightnessProgress before redrawing.
                    opacitySeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            restoreLastLayerState();
                            return value;
                        }
                    });
                    opacityToggleCount++;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Flip acts only on the top layer and only when its flipped flag is set. currentBitmap is
        // mirrored as well because applyColorFilter rebuilds the layer from it on the next slider
        // change.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipButton.setColorFilter(getResources().getColor(R.color.clickColor));
                scaleIcon.clearColorFilter();
                brightView.clearColorFilter();
                colorView.clearColorFilter();
                opacityView.clearColorFilter();
                eraserView.clearColorFilter();
                isOpacityMode = false;
                int layerCount = stickerList.size();
                if (layerCount <= 0) {
                    return;
                }
                selectedIndex = layerCount - 1;
                if (!stickerList.get(selectedIndex).flipped) {
                    return;
                }
                currentBitmap = flipBitmap(currentBitmap, 2);
                stickerList.get(selectedIndex).flipHorizontal();
                if (opacityPanel.getVisibility() == View.VISIBLE) {
                    opacityPanel.startAnimation(slideOutAnimation);
                    opacityPanel.setVisibility(View.INVISIBLE);
                }
                if (brightnessPanel.getVisibility() == View.VISIBLE) {
                    brightnessPanel.startAnimation(slideOutAnimation);
                    brightnessPanel.setVisibility(View.INVISIBLE);
                }
                if (rgbPanel.getVisibility() == View.VISIBLE) {
                    rgbPanel.startAnimation(slideOutAnimation);
                    rgbPanel.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Eraser, mode 6. The top layer is captured as a bitmap, hidden, and covered by an
        // EraseView inside a fresh match-parent container; with no layers only a toast shows.
        eraserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipButton.clearColorFilter();
                scaleIcon.clearColorFilter();
                brightView.clearColorFilter();
                colorView.clearColorFilter();
                opacityView.clearColorFilter();
                eraserView.setColorFilter(getResources().getColor(R.color.clickColor));
                editMode = 6;
                // The hint shows once per instance of the screen.
                if (!eraserHintShown) {
                    Toast toast = new Toast(getApplicationContext());
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    layout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                    TextView tv = new TextView(getApplicationContext());
                    tv.setText(R.string.tochangebresh);
                    tv.setTextSize(22.0f);
                    tv.setGravity(17);
                    tv.setBackgroundColor(-7829368);
                    layout.addView(tv);
                    toast.setView(layout);
                    toast.setGravity(17, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    eraserHintShown = true;
                }
                isOpacityMode = false;
                eraserCount++;
                eraserLayout = new RelativeLayout(getApplicationContext());
                if (fullLayoutParams != null) {
                    eraserLayout.setLayoutParams(fullLayoutParams);
                }
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    selectedIndex = layerCount - 1;
                    try {
                        if (opacityPanel.getVisibility() == View.VISIBLE) {
                            opacityPanel.startAnimation(slideOutAnimation);
                            opacityPanel.setVisibility(View.INVISIBLE);
                        }
                        if (brightnessPanel.getVisibility() == View.VISIBLE) {
                            brightnessPanel.startAnimation(slideOutAnimation);
                            brightnessPanel.setVisibility(View.INVISIBLE);
                        }
                        if (rgbPanel.getVisibility() == View.VISIBLE) {
                            rgbPanel.startAnimation(slideOutAnimation);
                            rgbPanel.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    itemOptionsBar.startAnimation(slideOutAnimation);
                    itemOptionsBar.setVisibility(View.INVISIBLE);
                    optionsLayout.startAnimation(layoutDownAnimation);
                    optionsLayout.setVisibility(View.INVISIBLE);
                    eraseOptionsLayout.startAnimation(slideInAnimation);
                    eraseOptionsLayout.setVisibility(View.VISIBLE);
                    ImageView layerView = stickerList.get(selectedIndex);
                    Bitmap layerBitmap;
                    try {
                        layerBitmap = captureViewBitmap(layerView);
                        photoBitmap = layerBitmap;
                    } catch (Exception e) {
                        layerView.buildDrawingCache();
                        layerBitmap = layerView.getDrawingCache();
                    }
                    // EraseView gets the capture at canvas size. The real layer stays hidden until
                    // the eraser back button or the back key shows it again.
                    eraseView = new EraseView(getApplicationContext(), layerBitmap, canvasWidth, canvasHeight);
                    stickerList.get(selectedIndex).setVisibility(View.INVISIBLE);
                    eraserLayout.addView(eraseView);
                    canvasLayout.addView(eraserLayout);
                    System.gc();
                    return;
                }
                selectedIndex = 0;
                Toast.makeText(getApplicationContext(), "items not selected", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the feather dialog at the bottom of the screen at full width, with its bars set
        // from brushRadius and brushSize so it reopens at the last values. A new dialog and a new
        // preview are built on every click.
        eraserBrushSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog featherDialog = new Dialog(FunnyPhotoEditorMainActivity.this, R.style.DialogSlideAnimationTopDown);
                featherDialog.requestWindowFeature(1);
                featherDialog.setContentView(((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.feather, null));
                Window window = featherDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.width = -1;
                    }
                    window.setGravity(80);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                DiscreteSeekBar radiusSeekBar = featherDialog.findViewById(R.id.seek1);
                DiscreteSeekBar sizeSeekBar = featherDialog.findViewById(R.id.SeekBar01);
                radiusSeekBar.setProgress(brushRadius);
                sizeSeekBar.setProgress((int) brushSize);
                RelativeLayout previewContainer = featherDialog.findViewById(R.id.preview);
                featherPreview = new VignetteView(getApplicationContext());
                previewContainer.addView(featherPreview);
                // Each bar change is clamped to at least 1 and redraws the eraser and the preview,
                // so both follow the slider live.
                radiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        if (value <= 0) {
                            brushRadius = 1;
                        } else {
                            brushRadius = value;
                        }
                        if (eraseView != null) {
                            eraseView.invalidate();
                        }
                        if (featherPreview != null) {
                            featherPreview.invalidate();
                        }
                        return value;
                    }
                });
                sizeSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        if (value <= 0) {
                            brushSize = 1.0f;
                        } else {
                            brushSize = value;
                        }
                        if (featherPreview != null) {
                            featherPreview.invalidate();
                        }
                        return value;
                    }
                });
                // With an odd count the dialog built above is dismissed without having been shown.
                if (featherToggleCount == 0) {
                    featherDialog.show();
                } else if (featherToggleCount % 2 != 0) {
                    featherDialog.dismiss();
                } else {
                    featherDialog.show();
                }
            }
        });
        eraserResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eraseView != null && stickerList.size() > 0) {
                    eraseView.undo();
                    System.gc();
                }
            }
        });
        // Eraser back commits the erase. The cursor flag is turned off first so the capture below,
        // which draws the container straight into a bitmap, leaves the cursor out.
        eraserBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseView erase = eraseView;
                if (erase != null) {
                    erase.showCursor = false;
                    erase.invalidate();
                }
                // The capture becomes both currentBitmap and the top layer's image, so later
                // colour changes start from the erased image.
                photoBitmap = currentBitmap = captureViewBitmap(eraserLayout);
                eraserLayout.removeView(eraseView);
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    selectedIndex = layerCount - 1;
                } else {
                    selectedIndex = 0;
                }
                try {
                    stickerList.get(selectedIndex).setImageBitmap(currentBitmap);
                    stickerList.get(selectedIndex).reset();
                    stickerList.get(selectedIndex).setVisibility(View.VISIBLE);
                    stickerList.get(selectedIndex).invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    eraseOptionsLayout.startAnimation(slideOutAnimation);
                    eraseOptionsLayout.setVisibility(View.INVISIBLE);
                }
                // Bars and buttons hidden elsewhere are made visible again so the option bars come
                // back whole.
                if (opacitySeekBar.getVisibility() == View.INVISIBLE) {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                }
                if (brightnessSeekBar.getVisibility() == View.INVISIBLE) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                }
                if (applyButton.getVisibility() == View.INVISIBLE) {
                    applyButton.setVisibility(View.VISIBLE);
                }
                if (cancelButton.getVisibility() == View.INVISIBLE) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                if (blueSeekBar.getVisibility() == View.INVISIBLE) {
                    blueSeekBar.setVisibility(View.VISIBLE);
                }
                if (greenSeekBar.getVisibility() == View.INVISIBLE) {
                    greenSeekBar.setVisibility(View.VISIBLE);
                }
                if (redSeekBar.getVisibility() == View.INVISIBLE) {
                    redSeekBar.setVisibility(View.VISIBLE);
                }
                optionsLayout.startAnimation(swingAnimation);
                optionsLayout.setVisibility(View.VISIBLE);
                itemOptionsBar.startAnimation(slideInAnimation);
                itemOptionsBar.setVisibility(View.VISIBLE);
                try {
                    canvasLayout.removeView(eraserLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editMode = 2;
                System.gc();
            }
        });
        // Brightness button toggles the brightness panel in mode 9. A panel left GONE by another
        // tool fails the INVISIBLE check below, so that tap runs hideAdjustPanel instead of
        // opening it.
        brightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is chosen from the brightness state here and set again below once the
                // panel has been toggled.
                if (isBrightnessMode) {
                    editMode = 9;
                } else {
                    editMode = 2;
                }
                isOpacityMode = false;
                if (opacityPanel.getVisibility() == View.VISIBLE) {
                    opacityPanel.startAnimation(slideOutAnimation);
                    opacityPanel.setVisibility(View.INVISIBLE);
                }
                if (stickerList.size() > 0) {
                    selectedIndex = stickerList.size() - 1;
                } else {
                    selectedIndex = 0;
                }
                if (colorToggleCount != 0 && rgbPanel.getVisibility() == View.VISIBLE) {
                    rgbPanel.startAnimation(slideOutAnimation);
                    rgbPanel.setVisibility(View.GONE);
                    isColorMode = false;
                }
                if (brightnessPanel.getVisibility() == View.INVISIBLE) {
                    brightnessPanel.startAnimation(slideInAnimation);
                    brightnessPanel.setVisibility(View.VISIBLE);
                    isBrightnessMode = true;
                } else {
                    hideAdjustPanel();
                }
                if (isBrightnessMode) {
                    brightnessPanel.startAnimation(slideInAnimation);
                    brightnessPanel.setVisibility(View.VISIBLE);
                    scaleIcon.clearColorFilter();
                    flipButton.clearColorFilter();
                    brightView.setColorFilter(getResources().getColor(R.color.clickColor));
                    editMode = 9;
                    colorView.clearColorFilter();
                    opacityView.clearColorFilter();
                    eraserView.clearColorFilter();
                    restoreLastLayerState();
                } else {
                    editMode = 2;
                    brightnessPanel.startAnimation(slideOutAnimation);
                    brightnessPanel.setVisibility(View.INVISIBLE);
                    flipButton.clearColorFilter();
                    scaleIcon.clearColorFilter();
                    brightView.clearColorFilter();
                    colorView.clearColorFilter();
                    opacityView.clearColorFilter();
                    eraserView.clearColorFilter();
                    try {
                        if (defaultStickerParams != null) {
                            stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same resizing as the colour panel, using the brightness panel's height.
                int panelHeight = brightnessPanel.getHeight();
                brightnessLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight - panelHeight);
                brightnessLayoutParams.setMargins(0, 0, 0, panelHeight);
                try {
                    if (brightnessPanel.getVisibility() == View.VISIBLE && brightnessLayoutParams != null) {
                        stickerList.get(selectedIndex).setLayoutParams(brightnessLayoutParams);
                    } else if (defaultStickerParams != null) {
                        stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moving the bar saves the new offset onto the top layer and redraws it through
                // restoreLastLayerState.
                brightnessSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        restoreLastLayerState();
                        return value;
                    }
                });
            }
        });
        // Warp tab. Finger down closes other tools; finger up snapshots the canvas without layers
        // or text and hands it to the warp view, starting in zoom-out mode.
        warpTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleBackPress();
                        resetToolState();
                        resetOverlayState();
                        warpIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        warpIcon.setBackgroundColor(Color.TRANSPARENT);
                        editMode = 3;
                        isWarping = true;
                        warpMode = 3;
                        try {
                            // Layers are taken off the canvas for the capture and put back after,
                            // so the warp works only on the photo underneath.
                            for (BaseImageView layer : stickerList) {
                                canvasLayout.removeView(layer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Bitmap canvasBitmap;
                        if (pendingBaseCapture) {
                            stickerView.setVisibility(View.GONE);
                            canvasBitmap = captureViewBitmap(canvasLayout);
                            baseBitmap = canvasBitmap;
                            stickerView.setVisibility(View.VISIBLE);
                            pendingBaseCapture = false;
                        } else {
                            stickerView.setVisibility(View.GONE);
                            canvasBitmap = captureViewBitmap(canvasLayout);
                            stickerView.setVisibility(View.VISIBLE);
                        }
                        try {
                            for (BaseImageView layer : stickerList) {
                                canvasLayout.addView(layer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        canvasLayout.invalidate();
                        // Saved so undoing W can bring this matrix back.
                        savedMatrix.set(imageMatrix);
                        // The warp view is created once and then reused with each new snapshot.
                        if (warpView == null) {
                            warpView = new WarpView(getApplicationContext(), canvasBitmap, imageWidth, imageHeight);
                        } else {
                            warpView.setBitmap(canvasBitmap);
                        }
                        optionsDoneLayout.setVisibility(View.INVISIBLE);
                        // isWarping was set just above, so this block runs on every open.
                        if (isWarping) {
                            warpLayout.addView(warpView);
                            warpRadiusSeekBar.setVisibility(View.VISIBLE);
                            afterImage.setOnTouchListener(null);
                            warpSeekBarLayout.startAnimation(slideInAnimation);
                            warpSeekBarLayout.setVisibility(View.VISIBLE);
                            warpOptionsLayout.startAnimation(slideInAnimation);
                            warpOptionsLayout.setVisibility(View.VISIBLE);
                            clockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            antiClockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            zoomOutIcon.setColorFilter(Color.parseColor("#0b88b9"));
                            zoomInIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            warpResetIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        }
                        v.invalidate();
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        warpIcon.getDrawable().clearColorFilter();
                        warpIcon.invalidate();
                        break;
                }
                return true;
            }
        });
        // Text tab launches the text screen on finger down rather than up; the styled text arrives
        // in onActivityResult.
        textTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleBackPress();
                        resetToolState();
                        resetOverlayState();
                        Intent intent = new Intent(FunnyPhotoEditorMainActivity.this, MyTriCoreTextActivity.class);
                        startActivityForResult(intent, textRequestCode);
                        textIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        textIcon.getDrawable().clearColorFilter();
                        textIcon.invalidate();
                        break;
                }
                return true;
            }
        });
        // Each of the five warp buttons sets warpMode and highlights its own icon, leaving the
        // other icons white.
        warpClockwiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpMode = 1;
                clockwiseIcon.setColorFilter(Color.parseColor("#0b88b9"));
                antiClockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomOutIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomInIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                warpResetIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        });
        warpAntiClockwiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpMode = 2;
                antiClockwiseIcon.setColorFilter(Color.parseColor("#0b88b9"));
                clockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomOutIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomInIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                warpResetIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        });
        warpZoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpMode = 3;
                antiClockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                clockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomOutIcon.setColorFilter(Color.parseColor("#0b88b9"));
                zoomInIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                warpResetIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        });
        warpZoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpMode = 4;
                antiClockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                clockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomOutIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomInIcon.setColorFilter(Color.parseColor("#0b88b9"));
                warpResetIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        });
        warpResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpMode = 5;
                antiClockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                clockwiseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomOutIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                zoomInIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                warpResetIcon.setColorFilter(Color.parseColor("#0b88b9"));
            }
        });
        // Warp done: captures the warp layout as the new photo, shows it on both image views with
        // an identity matrix and pushes W.
        warpDiscardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDoneLayout.setVisibility(View.VISIBLE);
                warpView.showCursor = false;
                warpView.invalidate();
                warpRadiusSeekBar.startAnimation(slideOutAnimation);
                warpRadiusSeekBar.setVisibility(View.INVISIBLE);
                if (isWarping) {
                    // Captured only while warping is active; otherwise backgroundBitmap is kept as
                    // it was.
                    backgroundBitmap = captureViewBitmap(warpLayout);
                    isWarping = false;
                }
                warpLayout.removeAllViews();
                imageMatrix.reset();
                afterImage.setImageBitmap(backgroundBitmap);
                afterImage.setImageMatrix(imageMatrix);
                beforeImage.setImageBitmap(backgroundBitmap);
                editHistory.add("W");
                warpOptionsLayout.startAnimation(slideOutAnimation);
                warpOptionsLayout.setVisibility(View.INVISIBLE);
                warpSeekBarLayout.startAnimation(slideOutAnimation);
                warpSeekBarLayout.setVisibility(View.INVISIBLE);
                undoButton.setClickable(true);
                undoButton.setAlpha(1.0f);
                editMode = 0;
            }
        });
        warpRadiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // Reads the bar's own progress rather than the value passed in.
                warpRadius = warpRadiusSeekBar.getProgress() * 60 / 100 + 40;
                if (warpView != null) {
                    warpView.invalidate();
                }
                return value;
            }
        });
        // Apply commits the sticker: it pushes I, hides the option bars and panels, and disables
        // every layer so none takes touches until an undo reopens it.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDoneLayout.setVisibility(View.VISIBLE);
                flipButton.clearColorFilter();
                scaleIcon.clearColorFilter();
                brightView.clearColorFilter();
                colorView.clearColorFilter();
                opacityView.clearColorFilter();
                eraserView.clearColorFilter();
                editHistory.add("I");
                optionsLayout.startAnimation(layoutDownAnimation);
                optionsLayout.setVisibility(View.INVISIBLE);
                itemOptionsBar.startAnimation(slideOutAnimation);
                itemOptionsBar.setVisibility(View.INVISIBLE);
                try {
                    if (opacityPanel.getVisibility() == View.VISIBLE) {
                        opacityPanel.startAnimation(slideOutAnimation);
                        opacityPanel.setVisibility(View.INVISIBLE);
                    }
                    if (brightnessPanel.getVisibility() == View.VISIBLE) {
                        brightnessPanel.startAnimation(slideOutAnimation);
                        brightnessPanel.setVisibility(View.INVISIBLE);
                    }
                    if (rgbPanel.getVisibility() == View.VISIBLE) {
                        rgbPanel.startAnimation(slideOutAnimation);
                        rgbPanel.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    for (int i = 0; i < layerCount; i++) {
                        stickerList.get(i).setEnabled(false);
                    }
                    selectedIndex = layerCount - 1;
                } else {
                    selectedIndex = 0;
                }
                undoButton.setAlpha(1.0f);
                undoButton.setClickable(true);
                photoBitmap = null;
                scaleMode = -1;
                editMode = 0;
            }
        });
        // Cancel removes the top layer. When editHistory is empty it also clears the list and
        // removes every canvas child after the first four.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipButton.clearColorFilter();
                scaleIcon.clearColorFilter();
                brightView.clearColorFilter();
                colorView.clearColorFilter();
                opacityView.clearColorFilter();
                eraserView.clearColorFilter();
                try {
                    optionsDoneLayout.setVisibility(View.VISIBLE);
                    int layerCount = stickerList.size();
                    if (layerCount > 0) {
                        canvasLayout.removeView(stickerList.get(layerCount - 1));
                        stickerList.remove(layerCount - 1);
                        int remaining = stickerList.size();
                        if (remaining > 0) {
                            selectedIndex = remaining - 1;
                        } else {
                            selectedIndex = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (opacityPanel.getVisibility() == View.VISIBLE) {
                        opacityPanel.startAnimation(slideOutAnimation);
                        opacityPanel.setVisibility(View.INVISIBLE);
                    }
                    if (brightnessPanel.getVisibility() == View.VISIBLE) {
                        brightnessPanel.startAnimation(slideOutAnimation);
                        brightnessPanel.setVisibility(View.INVISIBLE);
                    }
                    if (rgbPanel.getVisibility() == View.VISIBLE) {
                        rgbPanel.startAnimation(slideOutAnimation);
                        rgbPanel.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                optionsLayout.startAnimation(layoutDownAnimation);
                optionsLayout.setVisibility(View.INVISIBLE);
                itemOptionsBar.startAnimation(slideOutAnimation);
                itemOptionsBar.setVisibility(View.INVISIBLE);
                if (editHistory.size() > 0) {
                    undoButton.setAlpha(1.0f);
                    undoButton.setClickable(true);
                } else {
                    undoButton.setAlpha(0.5f);
                    undoButton.setClickable(false);
                    try {
                        stickerList.clear();
                        editHistory.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int childCount = canvasLayout.getChildCount();
                    // For six children this removes indices 5 and 4.
                    if (childCount > 4) {
                        for (int i = childCount - 1; i > 3; i--) {
                            canvasLayout.removeViewAt(i);
                        }
                    }
                }
                photoBitmap = null;
                scaleMode = -1;
                editMode = 0;
            }
        });
        // The scale icon tints on finger down and opens the scale panel on finger up, with option
        // 0 so the item bar hides.
        scaleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleIcon.setColorFilter(getResources().getColor(R.color.clickColor));
                        flipButton.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.clearColorFilter();
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        openEditPanel(0);
                        break;
                }
                return true;
            }
        });
        // The selected scale button is dimmed to 0.5 and the others shown at full alpha.
        equalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleMode = 0;
                verticalButton.setAlpha(1.0f);
                horizontalButton.setAlpha(1.0f);
                equalButton.setAlpha(0.5f);
                scaleResetButton.setAlpha(1.0f);
            }
        });
        horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleMode = 1;
                verticalButton.setAlpha(1.0f);
                horizontalButton.setAlpha(0.5f);
                equalButton.setAlpha(1.0f);
                scaleResetButton.setAlpha(1.0f);
            }
        });
        verticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleMode = 2;
                verticalButton.setAlpha(0.5f);
                horizontalButton.setAlpha(1.0f);
                equalButton.setAlpha(1.0f);
                scaleResetButton.setAlpha(1.0f);
            }
        });
        // Reset puts the top layer's matrix back to the copy taken when the panel opened.
        scaleResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    int last = layerCount - 1;
                    stickerList.get(last).matrix.set(scaleMatrix);
                    stickerList.get(last).setImageMatrix(stickerList.get(last).matrix);
                    selectedIndex = last;
                } else {
                    selectedIndex = 0;
                }
                verticalButton.setAlpha(1.0f);
                horizontalButton.setAlpha(1.0f);
                equalButton.setAlpha(0.5f);
                scaleResetButton.setAlpha(1.0f);
                scaleMode = 0;
            }
        });
        // Closing the panel keeps the scaling: the top layer's current matrix becomes the new
        // scaleMatrix, the baseline for the next reset.
        scaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 0;
                scaleOptionsLayout.startAnimation(slideOutAnimation);
                scaleOptionsLayout.setVisibility(View.INVISIBLE);
                if (optionsVisibility == 0) {
                    itemOptionsBar.startAnimation(slideInAnimation);
                    itemOptionsBar.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    optionsLayout.setVisibility(View.INVISIBLE);
                }
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    scaleMatrix.reset();
                    scaleMatrix.set(stickerList.get(layerCount - 1).matrix);
                    selectedIndex = layerCount - 1;
                } else {
                    selectedIndex = 0;
                }
                scaleMode = 0;
            }
        });
    }

    /**
     * Adds currentBitmap as a new enabled layer on top, saves neutral colour values onto it, and
     * shows the item bars with every tool enabled.
     */
    private void addStickerView() {
        scaleMode = 0;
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
        // Targets the middle of the layout horizontally and of the space above the options bar
        // vertically: a 1720 canvas with a 300 options height gives y 710 before the sticker's own
        // height is subtracted.
        imageView.translateTo((this.canvasLayout.getWidth() / 2) - (imageView.getWidth() / 2), ((this.canvasHeight - this.optionsHeight) / 2) - (imageView.getHeight() / 2));
        int size = this.stickerList.size();
        if (size > 0) {

            // Earlier layers are disabled so only the new one takes touches.
            for (int i = 0; i < size; i++) {
                this.stickerList.get(i).setEnabled(false);
            }
            this.selectedIndex = size - 1;
        } else {
            this.selectedIndex = 0;
        }
        this.canvasLayout.addView(imageView);
        this.stickerList.add(imageView);
        // isAnimating is true here, so this resets the bars to neutral, saves them onto the new
        // layer and draws it through applyColorFilter.
        restoreLastLayerState();
        this.beforeImage.setOnTouchListener(null);
        this.afterImage.setOnTouchListener(null);
        // The base snapshot is taken only once, on the first add. stickerView is hidden during the
        // capture so it is left out of baseBitmap, then shown again.
        if (this.pendingBaseCapture) {
            this.stickerView.setVisibility(View.GONE);
            this.baseBitmap = captureViewBitmap(this.canvasLayout);
            this.stickerView.setVisibility(View.VISIBLE);
            this.pendingBaseCapture = false;
        }
        this.colorView.setAlpha(255);
        this.colorView.setClickable(true);
        this.brightView.setAlpha(255);
        this.brightView.setClickable(true);
        this.scaleIcon.setAlpha(255);
        this.scaleIcon.setClickable(true);
        this.flipButton.setAlpha(255);
        this.flipButton.setClickable(true);
        this.eraserView.setAlpha(255);
        this.eraserView.setClickable(true);
        this.opacityView.setAlpha(255);
        this.opacityView.setClickable(true);
        this.itemOptionsBar.startAnimation(this.slideInAnimation);
        this.itemOptionsBar.setVisibility(View.VISIBLE);
        this.optionsLayout.startAnimation(this.swingAnimation);
        this.optionsLayout.setVisibility(View.VISIBLE);
        this.undoButton.setAlpha(1.0f);
        this.undoButton.setClickable(true);
        this.stickerPicked = false;
        this.optionsDoneLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws currentBitmap through the colour matrix into a mutable copy, applies the opacity bar
     * as alpha, and sets the result on the selected layer. It needs a non-empty stickerList; a
     * null currentBitmap returns early.
     */
    private void applyColorFilter() {
        if (this.currentBitmap == null) {
            return;
        }
        // Working on a copy leaves currentBitmap unchanged, so each slider move starts from the
        // same source instead of stacking effects.
        this.photoBitmap = this.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(this.photoBitmap);
        // 4x5 RGBA color transform matrix
        float[] colorMatrix = {this.redScale, 0.0f, 0.0f, 0.0f, this.alphaValue, 0.0f, this.greenScale, 0.0f, 0.0f, this.alphaValue, 0.0f, 0.0f, this.blueScale, 0.0f, this.alphaValue, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

        ColorMatrix cm = new ColorMatrix();
        cm.set(colorMatrix);
        // Each output channel is the input times its scale plus alphaValue, with alpha passed
        // through. With redScale 1.5 and alphaValue 20, red 100 becomes 170 and red 200 is clamped
        // to 255.
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawARGB(0, 0, 0, 0);
        if (!(this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            canvas.drawBitmap(this.currentBitmap, new Matrix(), paint);
        }
        // DST_IN keeps each pixel scaled by the drawn colour's alpha. The mask keeps the progress
        // as the top byte, so progress 128 roughly halves every pixel's alpha, 255 keeps it and 0
        // clears the image.
        canvas.drawColor(opacitySeekBar.getProgress() << 24 & -16777216, PorterDuff.Mode.DST_IN);
        // The result goes to selectedIndex, which restoreLastLayerState has just set to the top
        // layer.
        this.stickerList.get(this.selectedIndex).setImageBitmap(this.photoBitmap);
        System.gc();
    }

    /**
     * stickerPicked is set here and cleared at the end of addStickerView. A call that arrives while
     * an add is still running is therefore ignored and does not change editMode.
     */
    private void setTouchPointAndAdd(int offset, int position) {
        // Both values are stored before the guard, so an ignored call still overwrites them.
        this.lastOption = position;
        this.stickerOffsetX = offset;
        if (!this.stickerPicked) {
            this.stickerPicked = true;
            addStickerView();
            this.editMode = 2;
        }
    }

    /**
     * Reads one file through a stream that try-with-resources closes. An IO error returns null,
     * and so does decodeStream for data it cannot decode; getFrameNamesFromStorage appends the
     * result either way.
     */
    private Bitmap decodeFileBitmap(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a photo through BitmapUtils and turns it upright. On out-of-memory it retries with
     * maxSize 400; the finally block then sets maxSize to 512 whatever happened, so later decodes
     * use 512.
     */
    private Bitmap loadBitmapFromPath(String filePath) {
        Bitmap result = null;

        try {
            result = BitmapUtils.decodeFile(filePath);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            // Retry with a smaller target size on out-of-memory.
            try {
                BitmapUtils.maxSize = 400;
                result = BitmapUtils.decodeFile(filePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BitmapUtils.maxSize = 512;
            }
        }

        if (result != null) {
            int rotation = BitmapUtils.getRotation(filePath);
            // Only quarter turns are applied; other values leave the image as decoded. A 90-degree
            // turn of 400 by 300 gives 300 by 400, and the half-size retry gives 150 by 200.
            if (rotation == 270
                    || rotation == 180
                    || rotation == 90) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.setRotate(rotation);
                try {
                    result = Bitmap.createBitmap(result, 0, 0, result
                            .getWidth(), result.getHeight(), rotationMatrix,
                            true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Retry on the whole bitmap at half size when memory is tight.
                    try {
                        rotationMatrix.postScale(0.5f, 0.5f);
                        result = Bitmap.createBitmap(result, 0, 0, result
                                .getWidth(), result.getHeight(), rotationMatrix,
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
     * Renders a drawable resource to a bitmap at its intrinsic size. Below API 21 the drawable is
     * wrapped and mutated first so its changes stay off other users of the same drawable.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Removes the top layer from the list and the canvas together, hides the option bars if they
     * show, sets undo from the history size and returns to mode 0. Modes 5, 6, 9, 10 and 11 of
     * handleBackPress end here.
     */
    private void removeLastSticker() {
        try {
            int size = this.stickerList.size();
            if (size > 0) {
                this.canvasLayout.removeView(this.stickerList.remove(size - 1));
                int remainingCount = this.stickerList.size();
                if (remainingCount > 0) {
                    this.selectedIndex = remainingCount - 1;
                } else {
                    this.selectedIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each panel is animated out only if it is currently shown, so no
        // slide-out plays on a panel that is already hidden.
        if (this.optionsLayout.getVisibility() == View.VISIBLE) {
            this.optionsLayout.startAnimation(this.layoutDownAnimation);
            this.optionsLayout.setVisibility(View.INVISIBLE);
        }
        if (this.itemOptionsBar.getVisibility() == View.VISIBLE) {
            this.itemOptionsBar.startAnimation(this.slideOutAnimation);
            this.itemOptionsBar.setVisibility(View.INVISIBLE);
        }
        if (this.editHistory.size() > 0) {
            this.undoButton.setAlpha(1.0f);
            this.undoButton.setClickable(true);
        } else {
            this.undoButton.setAlpha(0.5f);
            this.undoButton.setClickable(false);
        }
        this.photoBitmap = null;
        this.editMode = 0;
    }

    /**
     * Switches to edit mode 5 and shows scaleOptionsLayout, closing any other open panels. option 0
     * also hides itemOptionsBar.
     */
    private void openEditPanel(int option) {
        this.optionsVisibility = option;
        this.editMode = 5;
        this.isOpacityMode = false;
        if (this.opacityPanel.getVisibility() == View.VISIBLE) {
            this.opacityPanel.startAnimation(this.slideOutAnimation);
            this.opacityPanel.setVisibility(View.INVISIBLE);
        }
        // Opening always starts on equal scaling.
        scaleMode = 0;
        int size = this.stickerList.size();
        if (size > 0) {
            // The last layer's matrix is copied before fullLayoutParams is applied, so scaleMatrix
            // keeps its transform from before the panel opened.
            this.scaleMatrix.reset();
            this.scaleMatrix.set(this.stickerList.get(size - 1).matrix);
            if (this.fullLayoutParams != null) {
                // The top layer is stretched to fill the layout while scaling.
                this.stickerList.get(size - 1).setLayoutParams(this.fullLayoutParams);
            }
            this.selectedIndex = size - 1;
        } else {
            this.selectedIndex = 0;
        }
        if (this.brightnessPanel.getVisibility() == View.VISIBLE) {
            try {
                this.brightnessPanel.startAnimation(this.slideOutAnimation);
                this.brightnessPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.rgbPanel.getVisibility() == View.VISIBLE) {
            try {
                this.rgbPanel.startAnimation(this.slideOutAnimation);
                this.rgbPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (option == 0 && this.itemOptionsBar.getVisibility() == View.VISIBLE) {
            this.itemOptionsBar.startAnimation(this.slideOutAnimation);
            this.itemOptionsBar.setVisibility(View.INVISIBLE);
        }
        this.optionsLayout.setVisibility(View.INVISIBLE);
        this.scaleOptionsLayout.startAnimation(this.slideInAnimation);
        this.scaleOptionsLayout.setVisibility(View.VISIBLE);
        // scaleMode was set to 0 just above. Here equalButton is always dimmed, while
        // horizontalButton and verticalButton are always at full alpha.
        if (scaleMode == 0) {
            this.equalButton.setAlpha(0.5f);
        } else {
            this.equalButton.setAlpha(1.0f);
        }
        if (scaleMode == 1) {
            this.horizontalButton.setAlpha(0.5f);
        } else {
            this.horizontalButton.setAlpha(1.0f);
        }
        if (scaleMode == 2) {
            this.verticalButton.setAlpha(0.5f);
        } else {
            this.verticalButton.setAlpha(1.0f);
        }
    }

    /**
     * Loads the bundled beard frames, then passes the list to getFrameNamesFromStorage with assetPaths
     * entry 0, so assetPaths must hold at least one path. A position of -1 selects the last frame.
     * A position equal to the list size leaves currentBitmap unchanged, and a larger one throws.
     * Returns the position that was resolved.
     */
    private int loadBeardBitmaps(int currentPosition) {
        this.beardBitmaps = new ArrayList<>();
        // Each call decodes all bundled drawables and stored PNGs again, though only one bitmap is
        // kept as currentBitmap.
        for (int i = 0; i < this.frameCount; i++) {
            this.beardBitmaps.add(BitmapFactory.decodeResource(getResources(), this.beardIds[i]));
        }
        this.beardBitmaps = getFrameNamesFromStorage(this.beardBitmaps, this.assetPaths.get(0));
        if (currentPosition == -1) {
            currentPosition = this.beardBitmaps.size() - 1;
            this.currentBitmap = this.beardBitmaps.get(currentPosition);
        } else if (this.beardBitmaps.size() != currentPosition) {
            this.currentBitmap = this.beardBitmaps.get(currentPosition);
        }
        return currentPosition;
    }

    /**
     * Same rules as loadBeardBitmaps, using capIds and the folder at assetPaths index 1.
     */
    private int loadCapBitmaps(int currentPosition) {
        this.capBitmaps = new ArrayList<>();
        for (int i = 0; i < this.frameCount; i++) {
            this.capBitmaps.add(BitmapFactory.decodeResource(getResources(), this.capIds[i]));
        }
        this.capBitmaps = getFrameNamesFromStorage(this.capBitmaps, this.assetPaths.get(1));
        if (currentPosition == -1) {
            currentPosition = this.capBitmaps.size() - 1;
            this.currentBitmap = this.capBitmaps.get(currentPosition);
        } else if (this.capBitmaps.size() != currentPosition) {
            this.currentBitmap = this.capBitmaps.get(currentPosition);
        }
        return currentPosition;
    }

    /**
     * Loads four bundled ear drawables, then stored PNGs from assetPaths index 2. A position of -1
     * takes the last entry, a position equal to the list size keeps currentBitmap as it was, and
     * any other value is used as an index. Returns the resolved position.
     */
    private int loadFramesSet1(int position) {
        this.earBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.earBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.earIds[offset]));
        }

        // Stored files are appended oldest first, so "last entry" after this call is the newest
        // stored file, such as a sticker just downloaded.
        this.earBitmaps = this.getFrameNamesFromStorage(this.earBitmaps, this.assetPaths.get(2));

        int index;
        if (position == -1) {
            // Four bundled frames and two stored PNGs give a list of six, so -1 resolves to 5.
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
        this.faceBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.faceBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.faceIds[offset]));
        }

        this.faceBitmaps = this.getFrameNamesFromStorage(this.faceBitmaps, this.assetPaths.get(4));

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
     * Follows the same rules as loadFramesSet1, using hairIds and the folder at assetPaths
     * index 5.
     */
    private int loadFramesSet4(int position) {
        this.hairBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.hairBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.hairIds[offset]));
        }

        this.hairBitmaps = this.getFrameNamesFromStorage(this.hairBitmaps, this.assetPaths.get(5));

        int index;
        if (position == -1) {
            index = this.hairBitmaps.size() - 1;
            this.currentBitmap = this.hairBitmaps.get(index);
        } else {
            if (this.hairBitmaps.size() != position) {
                this.currentBitmap = this.hairBitmaps.get(position);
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
        this.baldheadBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.baldheadBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.baldIds[offset]));
        }

        this.baldheadBitmaps = this.getFrameNamesFromStorage(this.baldheadBitmaps, this.assetPaths.get(6));

        int index;
        if (position == -1) {
            index = this.baldheadBitmaps.size() - 1;
            this.currentBitmap = this.baldheadBitmaps.get(index);
        } else {
            if (this.baldheadBitmaps.size() != position) {
                this.currentBitmap = this.baldheadBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using hornsIds and the folder at
     * assetPaths index 7.
     */
    private int loadFramesSet6(int position) {
        this.hornBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.hornBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.hornsIds[offset]));
        }

        this.hornBitmaps = this.getFrameNamesFromStorage(this.hornBitmaps, this.assetPaths.get(7));

        int index;
        if (position == -1) {
            index = this.hornBitmaps.size() - 1;
            this.currentBitmap = this.hornBitmaps.get(index);
        } else {
            if (this.hornBitmaps.size() != position) {
                this.currentBitmap = this.hornBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using maskIds and the folder at
     * assetPaths index 8.
     */
    private int loadFramesSet7(int position) {
        this.maskBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.maskBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.maskIds[offset]));
        }

        this.maskBitmaps = this.getFrameNamesFromStorage(this.maskBitmaps, this.assetPaths.get(8));

        int index;
        if (position == -1) {
            index = this.maskBitmaps.size() - 1;
            this.currentBitmap = this.maskBitmaps.get(index);
        } else {
            if (this.maskBitmaps.size() != position) {
                this.currentBitmap = this.maskBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using mustacheIds and the folder at assetPaths
     * index 10.
     */
    private int loadFramesSet8(int position) {
        this.mustacheBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.mustacheBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.mustacheIds[offset]));
        }

        this.mustacheBitmaps = this.getFrameNamesFromStorage(this.mustacheBitmaps, this.assetPaths.get(10));

        int index;
        if (position == -1) {
            index = this.mustacheBitmaps.size() - 1;
            this.currentBitmap = this.mustacheBitmaps.get(index);
        } else {
            if (this.mustacheBitmaps.size() != position) {
                this.currentBitmap = this.mustacheBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Decodes mouthIds into mouthBitmaps and appends PNGs from the folder at assetPaths index 9.
     * The index and currentBitmap are then taken from mouthBitmaps.
     */
    private int loadFramesSet9(int position) {
        this.mouthBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.mouthBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.mouthIds[offset]));
        }

        this.mouthBitmaps = this.getFrameNamesFromStorage(this.mouthBitmaps, this.assetPaths.get(9));

        int index;
        if (position == -1) {
            index = this.mouthBitmaps.size() - 1;
            this.currentBitmap = this.mouthBitmaps.get(index);
        } else {
            if (this.mouthBitmaps.size() != position) {
                this.currentBitmap = this.mouthBitmaps.get(position);
            }

            index = position;
        }

        return index;

    }

    /**
     * Follows the same rules as loadFramesSet1, using noseIds and the folder at assetPaths
     * index 11.
     */
    private int loadFramesSet10(int position) {
        this.noseBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.noseBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.noseIds[offset]));
        }

        this.noseBitmaps = this.getFrameNamesFromStorage(this.noseBitmaps, this.assetPaths.get(11));

        int index;
        if (position == -1) {
            index = this.noseBitmaps.size() - 1;
            this.currentBitmap = this.noseBitmaps.get(index);
        } else {
            if (this.noseBitmaps.size() != position) {
                this.currentBitmap = this.noseBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using scratchIds and the folder at assetPaths index
     * 12.
     */
    private int loadFramesSet11(int position) {
        this.scratchBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.scratchBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.scratchIds[offset]));
        }

        this.scratchBitmaps = this.getFrameNamesFromStorage(this.scratchBitmaps, this.assetPaths.get(12));

        int index;
        if (position == -1) {
            index = this.scratchBitmaps.size() - 1;
            this.currentBitmap = this.scratchBitmaps.get(index);
        } else {
            if (this.scratchBitmaps.size() != position) {
                this.currentBitmap = this.scratchBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    /**
     * Follows the same rules as loadFramesSet1, using specsIds and the folder at
     * assetPaths index 13.
     */
    private int loadFramesSet12(int position) {
        this.specsBitmaps = new ArrayList<>();

        for (int offset = 0; offset < this.frameCount; ++offset) {
            this.specsBitmaps.add(BitmapFactory.decodeResource(this.getResources(), this.specsIds[offset]));
        }

        this.specsBitmaps = this.getFrameNamesFromStorage(this.specsBitmaps, this.assetPaths.get(13));

        int index;
        if (position == -1) {
            index = this.specsBitmaps.size() - 1;
            this.currentBitmap = this.specsBitmaps.get(index);
        } else {
            if (this.specsBitmaps.size() != position) {
                this.currentBitmap = this.specsBitmaps.get(position);
            }

            index = position;
        }

        return index;
    }

    // Appends every .png stored in the given folder under the app's storage root
    private ArrayList<Bitmap> getFrameNamesFromStorage(ArrayList<Bitmap> bitmaps, String folderName) {
        // The folder string begins with a slash, so it is appended straight to the storage root's
        // string form.
        File frameFolder = new File(FrameAssets.getStorageRoot(this.getApplicationContext()).toString() + folderName);

        File[] files = frameFolder.listFiles(new FilenameFilter() {
            public boolean accept(File directory, String filename) {
                return filename.endsWith(".png");
            }
        });

        // listFiles returns null when the folder is missing or unreadable; in that case and for an
        // empty folder the list comes back unchanged.
        if (files == null || files.length <= 0) return bitmaps;
        // Oldest first, the order List2Activity lists stored files in, so the stickerposition it
        // returns names the same file here.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File first, File second) {
                return first.lastModified() < second.lastModified() ? -1 : 1;
            }
        });
        for (File file : files) {
            Bitmap bitmap = this.decodeFileBitmap(file);
            // The input list is extended in place and returned, so the bundled frames stay at
            // indices 0 to 3.
            bitmaps.add(bitmap);
        }

        return bitmaps;
    }

    /**
     * Selects the topmost layer and syncs the colour bars with it. Only editable layers that are
     * not customized are touched. With no layers the selection falls back to 0.
     */
    private void restoreLastLayerState() {
        int layerCount = this.stickerList.size();
        if (layerCount > 0) {
            this.selectedIndex = layerCount - 1;
            BaseImageView layer = this.stickerList.get(this.selectedIndex);
            // Layers without the flipped flag, or customized ones, only get the selection change.
            if (layer.flipped && !layer.isCustomized) {
                if (this.isAnimating) {
                    // These are neutral positions. 128 maps to a scale of 1.0, 255 is full
                    // opacity, and 64 on the brightness bar maps to an alpha offset of 0.
                    this.redSeekBar.setProgress(128);
                    this.greenSeekBar.setProgress(128);
                    this.blueSeekBar.setProgress(128);
                    this.brightnessSeekBar.setProgress(64);
                    this.opacitySeekBar.setProgress(255);
                    this.isAnimating = false;
                }

                // Loads the layer's saved values into the bars: redSeekBar carries redScale,
                // greenSeekBar carries greenScale, blueSeekBar carries blueScale and
                // brightnessSeekBar carries alphaValue. Both directions must keep that mapping.
                if (this.isUndoing) {
                    this.redScale = layer.redValue;
                    this.greenScale = layer.greenValue;
                    this.blueScale = layer.blueValue;
                    this.alphaValue = layer.alphaValue;
                    int opacity = layer.brightnessProgress;
                    this.opacitySeekBar.setProgress(opacity);
                    // The brightness bar shows alphaValue + 64, and any alpha above 36 is clamped
                    // to 100 on both the bar and the field. For example, alpha 20 gives bar 84,
                    // while alpha 40 gives bar 100 and alpha 100.
                    float progress = this.alphaValue > 36.0F ? 100.0F : this.alphaValue + 64.0F;
                    this.alphaValue = this.alphaValue > 36.0F ? 100.0F : this.alphaValue;
                    this.brightnessSeekBar.setProgress((int) progress);
                    this.redSeekBar.setProgress((int) (this.redScale * 128.0F));
                    this.greenSeekBar.setProgress((int) (this.greenScale * 128.0F));
                    this.blueSeekBar.setProgress((int) (this.blueScale * 128.0F));
                } else {
                    // This is the reverse direction, saving the bars onto the layer. Brightness
                    // bar 84 gives alpha 20, and red bar 192 gives redScale 1.5.
                    this.alphaValue = this.brightnessSeekBar.getProgress() - 64;
                    this.redScale = this.redSeekBar.getProgress() / 128.0F;
                    this.greenScale = this.greenSeekBar.getProgress() / 128.0F;
                    this.blueScale = this.blueSeekBar.getProgress() / 128.0F;
                    int opacity = this.opacitySeekBar.getProgress();
                    layer.redValue = this.redScale;
                    layer.greenValue = this.greenScale;
                    layer.blueValue = this.blueScale;
                    layer.alphaValue = this.alphaValue;
                    layer.brightnessProgress = opacity;
                }

                // Runs after both directions, so the layer is redrawn from currentBitmap with the
                // values now held in the fields.
                this.applyColorFilter();
            }
        } else {
            this.selectedIndex = 0;
        }
    }

    /**
     * Draws a view into a new bitmap of its current size. On out-of-memory it retries with
     * RGB_565, two bytes per pixel instead of four and no alpha. A null view, a view not yet laid
     * out (zero size makes createBitmap throw) or a failed retry gives null.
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

        System.gc();
        return viewBitmap;
    }

    /**
     * Returns the screen to editMode 0. This clears the content layout and the static sticker
     * lists shared through DrawingView.
     */
    public void resetToolState() {
        this.optionsDoneLayout.setVisibility(View.VISIBLE);
        // Removing the drawing surface drops any strokes not yet committed with the OK button.
        this.paintLayout.removeAllViews();
        this.paintView = null;
        if (DrawingView.strokes != null)
            DrawingView.strokes.clear();
        if (DrawingView.undoneStrokes != null)
            DrawingView.undoneStrokes.clear();
        if (this.colorsRecycler.getVisibility() == View.VISIBLE) {
            this.colorsRecycler.startAnimation(this.slideOutAnimation);
            this.colorsRecycler.setVisibility(View.INVISIBLE);
        }
        if (this.paintOptionsLayout.getVisibility() == View.VISIBLE) {
            this.paintOptionsLayout.startAnimation(this.slideOutAnimation);
            this.paintOptionsLayout.setVisibility(View.INVISIBLE);
        }
        this.paintLayout.setVisibility(View.INVISIBLE);
        if (this.paintSizeLayout.getVisibility() == View.VISIBLE) {
            this.paintSizeLayout.startAnimation(this.slideOutAnimation);
            this.paintSizeLayout.setVisibility(View.INVISIBLE);
        }
        if(paintOpacityLayout.getVisibility()==View.VISIBLE){
            paintOpacityLayout.startAnimation(slideOutAnimation);
            paintOpacityLayout.setVisibility(View.INVISIBLE);
        }
        editMode = 0;

        if(this.paintOpacityLayout.getVisibility()==View.VISIBLE){
            this.paintOpacityLayout.startAnimation(this.slideOutAnimation);
            this.paintOpacityLayout.setVisibility(View.INVISIBLE);
        }
        if(this.paintSizeLayout.getVisibility()==View.VISIBLE){
            this.paintSizeLayout.startAnimation(this.slideOutAnimation);
            this.paintSizeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes whichever sticker tool is open; the undo, paint, warp and text tabs call it on finger
     * down. Every branch also removes the top layer, so an unapplied or still-adjusting sticker is
     * discarded. Other modes are left to resetToolState and resetOverlayState, which those callers
     * run next.
     */
    public void handleBackPress() {
        int addVisible;
        if (editMode == 2) {
            // Mode 2, an unapplied sticker: it is removed and its panels and bars closed, the same
            // steps removeLastSticker takes plus the panel cleanup.
            beforeImage.setBackgroundColor(Color.TRANSPARENT);
            optionsDoneLayout.setVisibility(View.VISIBLE);
            try {
                addVisible = stickerList.size();
                if (addVisible > 0) {
                    BaseImageView overlay = stickerList.remove(addVisible - 1);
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
                if (opacityPanel.getVisibility() == View.VISIBLE) {
                    opacityPanel.startAnimation(slideOutAnimation);
                    opacityPanel.setVisibility(View.INVISIBLE);
                }
                if (brightnessPanel.getVisibility() == View.VISIBLE) {
                    brightnessPanel.startAnimation(slideOutAnimation);
                    brightnessPanel.setVisibility(View.INVISIBLE);
                }
                if (rgbPanel.getVisibility() == View.VISIBLE) {
                    rgbPanel.startAnimation(slideOutAnimation);
                    rgbPanel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            optionsLayout.startAnimation(layoutDownAnimation);
            optionsLayout.setVisibility(View.INVISIBLE);
            itemOptionsBar.startAnimation(slideOutAnimation);
            itemOptionsBar.setVisibility(View.INVISIBLE);
            if (editHistory.size() > 0) {
                undoButton.setAlpha(1.0f);
                undoButton.setClickable(true);
            } else {
                undoButton.setAlpha(0.5f);
                undoButton.setClickable(false);
            }
            photoBitmap = null;
            editMode = 0;
        } else if (editMode == 9) {
            // Mode 9: brightness is closed, the other tools are re-enabled, then removeLastSticker
            // drops the layer.
            isBrightnessMode = false;
            if (brightnessPanel.getVisibility() == View.VISIBLE) {
                brightnessPanel.startAnimation(slideOutAnimation);
                brightnessPanel.setVisibility(View.INVISIBLE);
            }
            try {
                if (defaultStickerParams != null) {
                    BaseImageView sticker = stickerList.get(selectedIndex);
                    sticker.setLayoutParams(defaultStickerParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            opacityView.setAlpha(255);
            opacityView.setClickable(true);
            colorView.setAlpha(255);
            colorView.setClickable(true);
            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            removeLastSticker();
        } else if (editMode == 10) {
            // Mode 10: the RGB panel closes and the tools are re-enabled before removeLastSticker
            // drops the layer.
            optionsDoneLayout.setVisibility(View.VISIBLE);
            isColorMode = false;
            if (rgbPanel.getVisibility() == View.VISIBLE) {
                rgbPanel.startAnimation(slideOutAnimation);
                rgbPanel.setVisibility(View.INVISIBLE);
            }
            opacityView.setAlpha(255);
            opacityView.setClickable(true);
            brightView.setAlpha(255);
            brightView.setClickable(true);
            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            editMode = 2;
            removeLastSticker();
        } else if (editMode == 6) {
            // Mode 6: the eraser closes without committing, the hidden top layer is shown, and
            // removeLastSticker then drops it.
            editMode = 2;
            try {
                // Takes the eraser overlay off and shows the top layer again.
                // The selection is re-pointed first so the right layer is revealed.
                eraserLayout.removeView(eraseView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addVisible = stickerList.size();
            if (addVisible > 0) {
                selectedIndex = addVisible - 1;
            } else {
                selectedIndex = 0;
            }
            try {
                BaseImageView currentSticker = stickerList.get(selectedIndex);
                currentSticker.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                eraseOptionsLayout.startAnimation(slideOutAnimation);
                eraseOptionsLayout.setVisibility(View.INVISIBLE);
            }
            if (optionsLayout.getVisibility() == View.VISIBLE) {
                optionsLayout.startAnimation(layoutDownAnimation);
                optionsLayout.setVisibility(View.INVISIBLE);
            }
            try {
                canvasLayout.removeView(eraserLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeLastSticker();
        } else if (editMode == 11) {
            // Mode 11: the opacity panel closes, the layer gets its normal size back, and
            // removeLastSticker drops it.
            isOpacityMode = false;
            opacityPanel.startAnimation(slideOutAnimation);
            opacityPanel.setVisibility(View.INVISIBLE);
            if (optionsLayout.getVisibility() == View.VISIBLE) {
                optionsLayout.startAnimation(layoutDownAnimation);
                optionsLayout.setVisibility(View.INVISIBLE);
            }
            try {
                if (defaultStickerParams != null) {
                    BaseImageView sticker = stickerList.get(selectedIndex);
                    sticker.setLayoutParams(defaultStickerParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorView.setAlpha(255);
            colorView.setClickable(true);
            brightView.setAlpha(255);
            brightView.setClickable(true);
            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);
            flipButton.setAlpha(255);
            flipButton.setClickable(true);
            eraserView.setAlpha(255);
            eraserView.setClickable(true);
            editMode = 2;
            removeLastSticker();
        } else if (editMode == 5) {
            // Mode 5: the saved scale matrix goes back on the top layer before removeLastSticker
            // drops it.
            if (scaleOptionsLayout.getVisibility() == View.VISIBLE) {
                scaleOptionsLayout.startAnimation(slideOutAnimation);
                scaleOptionsLayout.setVisibility(View.INVISIBLE);
            }
            if (itemOptionsBar.getVisibility() == View.VISIBLE) {
                itemOptionsBar.startAnimation(slideOutAnimation);
                itemOptionsBar.setVisibility(View.INVISIBLE);
            }
            if (optionsLayout.getVisibility() == View.VISIBLE) {
                optionsLayout.startAnimation(layoutDownAnimation);
                optionsLayout.setVisibility(View.INVISIBLE);
            }
            scaleMode = 0;
            addVisible = stickerList.size();
            if (addVisible > 0) {
                BaseImageView topLayer = stickerList.get(addVisible - 1);
                Matrix prevMatrix = scaleMatrix;
                topLayer.setImageMatrix(prevMatrix);
                topLayer = stickerList.get(addVisible - 1);
                topLayer.invalidate();
                selectedIndex = addVisible - 1;
            } else {
                selectedIndex = 0;
            }
            editMode = 0;
            removeLastSticker();
        }
    }

    /**
     * Closes the warp tool without keeping its result: the warp view is removed, imageMatrix is
     * reset and no W is pushed. Undo availability is worked out again from editHistory.
     */
    public void resetOverlayState() {
        optionsDoneLayout.setVisibility(View.VISIBLE);
        isWarping = false;
        if (warpRadiusSeekBar.getVisibility() == View.VISIBLE) {
            warpRadiusSeekBar.startAnimation(slideOutAnimation);
            warpRadiusSeekBar.setVisibility(View.INVISIBLE);
        }

        warpLayout.removeAllViews();
        imageMatrix.reset();
        if (warpOptionsLayout.getVisibility() == View.VISIBLE) {
            warpOptionsLayout.startAnimation(slideOutAnimation);
            warpOptionsLayout.setVisibility(View.INVISIBLE);
        }

        if (warpSeekBarLayout.getVisibility() == View.VISIBLE) {
            warpSeekBarLayout.startAnimation(slideOutAnimation);
            warpSeekBarLayout.setVisibility(View.INVISIBLE);
        }

        if (editHistory.size() > 0) {
            undoButton.setClickable(true);
            undoButton.setAlpha(1.0F);
        } else {
            undoButton.setClickable(false);
            undoButton.setAlpha(0.5F);
        }

        editMode = 0;
    }

    /**
     * Crops away the border of pixels that are exactly opaque black or entirely zero. A pixel with
     * partial alpha, or zero alpha with non-zero colour such as 0x00FFFFFF, counts as content.
     * Every pixel is read, so a 1080 by 1720 bitmap takes at least 1,857,600 getPixel calls.
     */
    public Bitmap cropToContent(Bitmap bitmap)
    {
        int imgHeight = bitmap.getHeight();
        int imgWidth  = bitmap.getWidth();
        int smallY = imgHeight, largeY = smallY, smallX = imgWidth, largeX = smallX;

        // Find the margins around every pixel that is neither black nor transparent
        for(int i=0; i<imgWidth; i++)
        {
            for(int j=0; j<imgHeight; j++)
            {
                if((bitmap.getPixel(i, j)!=Color.BLACK) && (bitmap.getPixel(i, j)!=Color.TRANSPARENT))
                {
                    if (i < smallX)
                        smallX = i;
                    if (imgWidth-i-1 < largeX)
                        largeX = imgWidth-i-1;
                    if (j < smallY)
                        smallY = j;
                    if (imgHeight-j-1 < largeY)
                        largeY = imgHeight-j-1;
                }
            }
        }
        // If every pixel is black or transparent, all four margins keep their full-size start
        // values, and the bitmap is returned uncropped. largeX holds the number of columns after
        // the largest marked column, so a 10-pixel-wide bitmap whose last marked column is 6 gets
        // largeX = 10 - 6 - 1 = 3.
        if (smallX == imgWidth)
            return bitmap;
        // For a 10-pixel-wide bitmap with content in columns 2 to 6, smallX is 2 and largeX is 3,
        // giving a 5-pixel-wide crop starting at column 2.
        return Bitmap.createBitmap(bitmap, smallX, smallY, imgWidth-smallX-largeX, imgHeight-smallY-largeY);
    }

    /**
     * Mirrors a bitmap: 1 flips top to bottom, 2 left to right, any other value returns null.
     * createBitmap moves the mirrored result back to the origin, so the size stays the same.
     */
    public Bitmap flipBitmap(Bitmap source,int direction)
    {
        Matrix matrix = new Matrix();
        switch(direction)
        {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        System.gc();
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Always plays the slide-out, even when the panel is already hidden, then gives the selected
     * layer its normal size back.
     */
    public void hideAdjustPanel()
    {
        brightnessPanel.startAnimation(slideOutAnimation);
        brightnessPanel.setVisibility(View.INVISIBLE);
        try {
            if (defaultStickerParams!=null)
                stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        isBrightnessMode = false;
    }

    /**
     * position indexes the same colorResources array the swatches were built from, so swatch i
     * gives colour i.
     */
    @Override
    public void onColorSelected(int position) {
        paintColor = Color.parseColor(getString(FrameAssets.colorResources[position]));
        if (colorsRecycler.getVisibility()==View.VISIBLE)
        {
            colorsRecycler.startAnimation(slideOutAnimation);
            colorsRecycler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the photo view's touch listener while the sticker picker is open.
     */
    public void disableOverlayTouch()
    {
        beforeImage.setOnTouchListener(null);
    }

    /**
     * Handles results from the sticker picker and the text screen. The two checks are independent,
     * one per request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        beforeImage.setBackgroundColor(Color.TRANSPARENT);
        Bundle extras;
        if (resultCode == RESULT_OK && requestCode == stickerRequestCode) {

            beforeImage.setBackgroundColor(Color.TRANSPARENT);

            if (data != null)
                extras = data.getExtras();
            else
                extras = null;

            // Both default to -1. The group picks a loader, which sets currentBitmap and resolves
            // the position; -1 means the last entry in that category.
            int groupPosition = extras.getInt("group", -1);
            int stickerPosition = extras.getInt("stickerposition", -1);

            // Cleared first, so for a group outside 0 to 13 no loader runs and the layer is added
            // with a null bitmap.
            currentBitmap = null;

            switch (groupPosition) {
                case 0:
                    stickerPosition = loadBeardBitmaps(stickerPosition);
                    break;
                case 1:
                    stickerPosition = loadCapBitmaps(stickerPosition);
                    break;
                case 2:
                    stickerPosition = loadFramesSet1(stickerPosition);
                    break;
                case 3:
                    stickerPosition= loadFramesSet2(stickerPosition);
                    break;
                case 4:
                    stickerPosition = loadFramesSet3(stickerPosition);
                    break;
                case 5:
                    stickerPosition = loadFramesSet4(stickerPosition);
                    break;
                case 6:
                    stickerPosition = loadFramesSet5(stickerPosition);
                    break;
                case 7:
                    stickerPosition = loadFramesSet6(stickerPosition);
                    break;
                case 8:
                    stickerPosition = loadFramesSet7(stickerPosition);
                    break;
                case 9:
                    stickerPosition = loadFramesSet9(stickerPosition);
                    break;
                case 10:
                    stickerPosition = loadFramesSet8(stickerPosition);
                    break;
                case 11:
                    stickerPosition = loadFramesSet10(stickerPosition);
                    break;
                case 12:
                    stickerPosition = loadFramesSet11(stickerPosition);
                    break;
                case 13:
                    stickerPosition = loadFramesSet12(stickerPosition);
                    break;
            }

            // The category goes in as lastOption and the resolved index as stickerOffsetX.
            setTouchPointAndAdd(stickerPosition, groupPosition);

        }

        if (requestCode == textRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    imageCache = new TextSticker(this);
                    // Text, typeface, shadow and shader are all read from the text screen's static
                    // previewText.
                    Spannable textSpan = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());

                    // Colours are applied one character at a time from characterColors; when that
                    // list is shorter, the extra characters use its first colour. For HELLO with
                    // three colours, L at index 3 and O at index 4 get colour 0.
                    for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                        try {
                            textSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        } catch (IndexOutOfBoundsException ex) {
                            textSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        }
                    }

                    imageCache.setText(textSpan);
                    imageCache.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());

                    // The shadow is copied only on API 16 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        imageCache.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());

                    imageCache.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                    imageCache.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    // resizeText must run after every style setter and before the sticker is added.
                    imageCache.resizeText();
                    stickerView.setControlsVisible(true);
                    stickerView.addSticker(imageCache);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs for animations that have this screen as their listener; it re-arms setTouchPointAndAdd
     * and hides the done bar.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        stickerPicked = false;
        optionsDoneLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a layer from currentBitmap the same way addStickerView does, without changing editMode
     * or stickerPicked.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        scaleMode = 0;
        isAnimating  = true;
        ZoomImageView sticker = new ZoomImageView(getApplicationContext());
        sticker.setImageBitmap(currentBitmap);
        sticker.setEnabled(true);

        if (defaultStickerParams!=null)
            sticker.setLayoutParams(defaultStickerParams);

        sticker.flipped = true;
        sticker.position = stickerOffsetX;
        sticker.lastPosition = lastOption;
        // A view built in code has no size until layout, so both getWidth and getHeight read 0
        // here. With a 1080-wide canvas, canvasHeight 1920 and optionsHeight 320, this moves the
        // sticker to (540, 800).
        sticker.translateTo(canvasLayout.getWidth()/2-sticker.getWidth()/2,
                (canvasHeight-optionsHeight)/2-sticker.getHeight()/2);
        int previewItems = stickerList.size();

        if (previewItems>0)
        {
            for (int i=0;i<previewItems;i++)
                stickerList.get(i).setEnabled(false);

            selectedIndex = previewItems-1;
        }

        else selectedIndex = 0;

        canvasLayout.addView(sticker);
        stickerList.add(sticker);

        restoreLastLayerState();
        afterImage.setOnTouchListener(null);
        beforeImage.setOnTouchListener(null);

        if (pendingBaseCapture)
        {
            stickerView.setVisibility(View.GONE);
            baseBitmap = captureViewBitmap(canvasLayout);
            stickerView.setVisibility(View.VISIBLE);
            pendingBaseCapture = false;
        }

        // The int overload of setAlpha sets the image alpha on a 0 to 255 scale. undoButton below
        // uses the float view alpha on a 0 to 1 scale.
        colorView.setAlpha(255);
        colorView.setClickable(true);

        brightView.setAlpha(255);
        brightView.setClickable(true);

        eraserView.setAlpha(255);
        eraserView.setClickable(true);

        flipButton.setAlpha(255);
        flipButton.setClickable(true);

        scaleIcon.setAlpha(255);
        scaleIcon.setClickable(true);

        opacityView.setAlpha(255);
        opacityView.setClickable(true);

        itemOptionsBar.startAnimation(slideInAnimation);
        itemOptionsBar.setVisibility(View.VISIBLE);

        optionsLayout.startAnimation(swingAnimation);
        optionsLayout.setVisibility(View.VISIBLE);


        undoButton.setAlpha(1.0f);
        undoButton.setClickable(true);

    }

    /**
     * Back key handling depends on editMode. Mode 0 leaves the screen; the panel modes return to
     * sticker editing (2) with the layer kept; the paint sub-bars return to paint (7); modes 1 and
     * 8 only reset to 0.
     */
    @Override
    public void onBackPressed() {

        flipButton.clearColorFilter();
        eraserView.clearColorFilter();
        brightView.clearColorFilter();
        colorView.clearColorFilter();
        opacityView.clearColorFilter();
        scaleIcon.clearColorFilter();


        if (editMode==0)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }

        else if (editMode==1)
        {
            editMode=0;
        }

        else if (editMode==5)
        {
            // The scale panel closes and the item bars return; unlike handleBackPress, the layer
            // is kept.
            scaleOptionsLayout.startAnimation(slideOutAnimation);
            scaleOptionsLayout.setVisibility(View.INVISIBLE);
            itemOptionsBar.startAnimation(slideInAnimation);
            itemOptionsBar.setVisibility(View.VISIBLE);

            if (optionsLayout.getVisibility()== View.INVISIBLE)
            {
                optionsLayout.startAnimation(swingAnimation);
                optionsLayout.setVisibility(View.VISIBLE);
            }

            scaleMode=0;

            int previewItems = stickerList.size();

            if (previewItems>0)
            {
                // Leaving the scale panel puts scaleMatrix back on the last sticker, which undoes
                // the previewed scaling.
                stickerList.get(previewItems-1).setImageMatrix(scaleMatrix);
                stickerList.get(previewItems-1).invalidate();
                selectedIndex = previewItems-1;
            }
            else selectedIndex = 0;

            editMode=0;
        }

        else if (editMode==3)
        {
            // Warp closes without keeping its result, as in resetOverlayState.
            optionsDoneLayout.setVisibility(View.VISIBLE);
            isWarping = false;

            if (warpRadiusSeekBar.getVisibility() == View.VISIBLE) {
                warpRadiusSeekBar.startAnimation(slideOutAnimation);
                warpRadiusSeekBar.setVisibility(View.INVISIBLE);
            }

            warpLayout.removeAllViews();
            imageMatrix.reset();

            warpOptionsLayout.startAnimation(slideOutAnimation);
            warpOptionsLayout.setVisibility(View.INVISIBLE);

            warpSeekBarLayout.startAnimation(slideOutAnimation);
            warpSeekBarLayout.setVisibility(View.INVISIBLE);

            if (editHistory.size() <= 0) {
                undoButton.setClickable(false);
                undoButton.setAlpha(0.5f);
            }
            else {
                undoButton.setClickable(true);
                undoButton.setAlpha(1.0f);
            }
            editMode=0;
        }

        else if (editMode==2)
        {
            // Mode 2 discards the unapplied sticker, as handleBackPress does.
            beforeImage.setBackgroundColor(Color.TRANSPARENT);
            optionsDoneLayout.setVisibility(View.VISIBLE);

            try {
                int previewItems = stickerList.size();
                if (previewItems>0) {
                    int lastItem = previewItems-1;
                    BaseImageView mainView = stickerList.get(lastItem);
                    canvasLayout.removeView(mainView);
                    stickerList.remove(lastItem);
                    previewItems = stickerList.size();
                    if (previewItems>0) selectedIndex = previewItems-1;
                    else selectedIndex = 0;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                if (opacityPanel.getVisibility() == View.VISIBLE)
                {
                    opacityPanel.startAnimation(slideOutAnimation);
                    opacityPanel.setVisibility(View.INVISIBLE);
                }
                if (brightnessPanel.getVisibility() == View.VISIBLE)
                {
                    brightnessPanel.startAnimation(slideOutAnimation);
                    brightnessPanel.setVisibility(View.INVISIBLE);
                }

                if (rgbPanel.getVisibility() == View.VISIBLE)
                {
                    rgbPanel.startAnimation(slideOutAnimation);
                    rgbPanel.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            optionsLayout.startAnimation(layoutDownAnimation);
            optionsLayout.setVisibility(View.INVISIBLE);
            itemOptionsBar.startAnimation(slideOutAnimation);
            itemOptionsBar.setVisibility(View.INVISIBLE);
            if (editHistory.size() > 0) {
                undoButton.setAlpha(1.0f);
                undoButton.setClickable(true);
            } else {
                undoButton.setAlpha(0.5f);
                undoButton.setClickable(false);
            }

            photoBitmap = null;

            editMode=0;

        }

        else if (editMode==14)
        {
            // Mode 14 removes and recycles the top layer. With an empty history it clears the list
            // and removes every canvas child after the first three, one fewer kept than the cancel
            // button keeps.
            optionsDoneLayout.setVisibility(View.VISIBLE);
            try {
                int previewItems = stickerList.size();
                if (previewItems>0) {
                    int lastItem = previewItems-1;
                    BaseImageView mainView = stickerList.get(lastItem);
                    canvasLayout.removeView(mainView);
                    mainView.recycle();
                    stickerList.remove(lastItem);
                    previewItems = stickerList.size();
                    if (previewItems>0) selectedIndex = previewItems-1;
                    else selectedIndex = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                if (opacityPanel.getVisibility() == View.VISIBLE)
                {
                    opacityPanel.startAnimation(slideOutAnimation);
                    opacityPanel.setVisibility(View.INVISIBLE);
                }

                if (brightnessPanel.getVisibility() == View.VISIBLE)
                {
                    brightnessPanel.startAnimation(slideOutAnimation);
                    brightnessPanel.setVisibility(View.INVISIBLE);
                }

                if (rgbPanel.getVisibility() == View.VISIBLE)
                {
                    rgbPanel.startAnimation(slideOutAnimation);
                    rgbPanel.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (itemOptionsBar.getVisibility() == View.VISIBLE)
            {
                itemOptionsBar.startAnimation(slideOutAnimation);
                itemOptionsBar.setVisibility(View.INVISIBLE);
            }

            if (editHistory.size() > 0) {
                undoButton.setAlpha(1.0f);
                undoButton.setClickable(true);

            } else {
                undoButton.setAlpha(0.5f);
                undoButton.setClickable(false);
                try {
                    stickerList.clear();
                    editHistory.clear();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                int viewCount = canvasLayout.getChildCount();
                if (viewCount>3) {
                    for (int i=viewCount-1;i>2;i--)
                        canvasLayout.removeViewAt(i);
                }
            }
            photoBitmap = null;
            scaleMode=-1;
            editMode = 0;
            optionsDoneLayout.setVisibility(View.VISIBLE);


        }

        else if (editMode==6)
        {

            // Mode 6 leaves the eraser without committing and puts the hidden layer and its option
            // bars back. editMode is set to 2 first, so a second back press discards the sticker.
            editMode=2;
            try {
                eraserLayout.removeView(eraseView);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            int previewItems = stickerList.size();
            if (previewItems>0) selectedIndex = previewItems-1;
            else selectedIndex = 0;

            try {
                stickerList.get(selectedIndex).setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            if (eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                eraseOptionsLayout.startAnimation(slideOutAnimation);
                eraseOptionsLayout.setVisibility(View.INVISIBLE);
            }

            if (opacitySeekBar.getVisibility() ==  View.INVISIBLE)
                opacitySeekBar.setVisibility(View.VISIBLE);

            if (brightnessSeekBar.getVisibility() ==  View.INVISIBLE)
                brightnessSeekBar.setVisibility(View.VISIBLE);

            if (applyButton.getVisibility() ==  View.INVISIBLE)
                applyButton.setVisibility(View.VISIBLE);

            if (cancelButton.getVisibility() ==  View.INVISIBLE)
                cancelButton.setVisibility(View.VISIBLE);

            if (redSeekBar.getVisibility() ==  View.INVISIBLE)
                redSeekBar.setVisibility(View.VISIBLE);

            if (greenSeekBar.getVisibility() ==  View.INVISIBLE)
                greenSeekBar.setVisibility(View.VISIBLE);

            if (blueSeekBar.getVisibility() ==  View.INVISIBLE)
                blueSeekBar.setVisibility(View.VISIBLE);

            optionsLayout.startAnimation(swingAnimation);
            optionsLayout.setVisibility(View.VISIBLE);

            itemOptionsBar.startAnimation(slideInAnimation);
            itemOptionsBar.setVisibility(View.VISIBLE);


            try {
                canvasLayout.removeView(eraserLayout);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        else if (editMode==7)
        {
            // Mode 7 drops the drawing surface and its strokes and closes all paint bars.
            optionsDoneLayout.setVisibility(View.VISIBLE);

            paintLayout.removeAllViews();
            paintView = null;
            // These lists are static, so clearing them affects every user of DrawingView,
            // not only this screen.
            DrawingView.strokes.clear();
            DrawingView.undoneStrokes.clear();

            paintOptionsLayout.startAnimation(slideOutAnimation);
            paintOptionsLayout.setVisibility(View.INVISIBLE);

            paintLayout.setVisibility(View.INVISIBLE);

            if (paintSizeLayout.getVisibility() == View.VISIBLE) {
                paintSizeLayout.startAnimation(slideOutAnimation);
                paintSizeLayout.setVisibility(View.INVISIBLE);
            }

            if (paintOpacityLayout.getVisibility() == View.VISIBLE) {
                paintOpacityLayout.startAnimation(slideOutAnimation);
                paintOpacityLayout.setVisibility(View.INVISIBLE);
            }
            editMode=0;
        }

        else if (editMode==8)
        {
            editMode=0;
        }

        else if (editMode==11)
        {
            // Modes 11, 9 and 10 close their panel and return to sticker editing, keeping the
            // layer and restoring its normal size.
            isOpacityMode=false;
            opacityPanel.startAnimation(slideOutAnimation);
            opacityPanel.setVisibility(View.INVISIBLE);

            if (optionsLayout.getVisibility()== View.INVISIBLE)
            {
                optionsLayout.startAnimation(swingAnimation);
                optionsLayout.setVisibility(View.VISIBLE);
            }

            try {
                if (defaultStickerParams!=null)
                    stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            colorView.setAlpha(255);
            colorView.setClickable(true);

            brightView.setAlpha(255);
            brightView.setClickable(true);

            eraserView.setAlpha(255);
            eraserView.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);
            editMode=2;
        }
        else if (editMode==9)
        {
            isBrightnessMode=false;

            brightnessPanel.startAnimation(slideOutAnimation);
            brightnessPanel.setVisibility(View.INVISIBLE);

            if (optionsLayout.getVisibility()== View.INVISIBLE)
            {
                optionsLayout.startAnimation(swingAnimation);
                optionsLayout.setVisibility(View.VISIBLE);
            }

            try {
                if (defaultStickerParams!=null)
                    stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            opacityView.setAlpha(255);
            opacityView.setClickable(true);

            colorView.setAlpha(255);
            colorView.setClickable(true);

            eraserView.setAlpha(255);
            eraserView.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);

            editMode=2;
        }
        else if (editMode==10)
        {
            isColorMode= false;
            if (rgbPanel.getVisibility()==View.VISIBLE)
            {
                rgbPanel.startAnimation(slideOutAnimation);
                rgbPanel.setVisibility(View.INVISIBLE);
            }

            if (optionsLayout.getVisibility()== View.INVISIBLE)
            {
                optionsLayout.startAnimation(swingAnimation);
                optionsLayout.setVisibility(View.VISIBLE);
            }

            opacityView.setAlpha(255);
            opacityView.setClickable(true);

            brightView.setAlpha(255);
            brightView.setClickable(true);

            eraserView.setAlpha(255);
            eraserView.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            scaleIcon.setAlpha(255);
            scaleIcon.setClickable(true);

            editMode=2;
        }

        else if (editMode==12)
        {

            // Modes 12 and 13 close their paint sub-bar and return to plain paint mode.
            if (paintOpacityLayout.getVisibility() == View.VISIBLE) {
                paintOpacityLayout.startAnimation(slideOutAnimation);
                paintOpacityLayout.setVisibility(View.INVISIBLE);
            }
            editMode=7;
        }

        else if (editMode==13)
        {
            if (paintSizeLayout.getVisibility() == View.VISIBLE) {
                paintSizeLayout.startAnimation(slideOutAnimation);
                paintSizeLayout.setVisibility(View.INVISIBLE);
            }
            editMode=7;
        }
        System.gc();
    }

    /**
     * Unregisters the preference listener added in onCreate and releases the static paint buttons
     * when they still belong to this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (paintUndoView == findViewById(R.id.paint_undo)) {
            paintUndoView = null;
            paintRedoView = null;
            paintResetView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // beforeImage must be assigned before the first onResume.
        beforeImage.setBackgroundColor(Color.TRANSPARENT);

        super.onResume();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    // Draws a vignette overlay: a blurred circle, a radial gradient and a red outline
    class VignetteView extends View {
        /**
         * Set from the canvas at each draw.
         */
        private int viewHeight;
        private int viewWidth;
        private Paint outlinePaint = new Paint();
        private Paint gradientPaint;
        private Paint blurPaint;

        /**
         * Sets up the three paints once; onDraw only changes their blur, shader and colour.
         */
        public VignetteView(Context context) {
            super(context);

            outlinePaint.setColor(Color.RED);
            outlinePaint.setStyle(Style.STROKE);
            outlinePaint.setStrokeWidth(3);
            outlinePaint.setAntiAlias(true);

            // Radial gradient
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Style.FILL);
            gradientPaint.setStrokeWidth(3);
            gradientPaint.setColor(Color.WHITE);

            // Blur
            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setStyle(Style.FILL);
            blurPaint.setColor(0x80FFFFFF);

        }

        /**
         * Replaces the paint colour with black and adds an inner blur of the given radius. onDraw
         * sets a half-white colour just before calling this, so the blur circle draws in black.
         */
        void applyBlur(float radius) {
            blurPaint.setColor(Color.BLACK);
            blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
        }

        /**
         * White from the centre out to half the radius, half-transparent at 80 percent and fully
         * transparent at the edge; past the radius CLAMP repeats the clear edge colour.
         */
        void applyRadialGradient(float radius) {
            RadialGradient gradient = new RadialGradient(viewWidth / 2, viewHeight / 2, radius, new int[]{Color.WHITE, Color.WHITE, 0x80FFFFFF, 0x00FFFFFF}, new float[]{0f, 0.50f, 0.80f, 1}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // ********* Update the requested radius for blur and gradient ********

            viewWidth = canvas.getWidth();
            // Stored before applyRadialGradient runs because the gradient is centred on these.
            viewHeight = canvas.getHeight();

            // Calculate circle radius for blurry and gradient
            float maxRadius = (viewWidth > viewHeight) ? viewWidth / 2 - 5 : viewHeight / 2 - 5;
            // For a 400 by 300 preview, maxRadius is 195, half the larger side minus 5.
            // brushRadius 50 gives blurRadius 97.5, and brushSize 50 gives gradientRadius 97.5 +
            // 50 * 97.5 / 150 = 130.
            float blurRadius = maxRadius * FunnyPhotoEditorMainActivity.brushRadius / 100;
            float gradientRadius = blurRadius + (100.0f - FunnyPhotoEditorMainActivity.brushSize) * blurRadius / 150;

            if (gradientRadius <= 0) {
                gradientRadius = 1;
            }

            // ****************** Draw the mask circle
            blurPaint.setColor(0x80FFFFFF);

            // Blur
            applyBlur(blurRadius);
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, blurPaint);

            // Gradient
            applyRadialGradient(gradientRadius);
            // The gradient circle is drawn at blurRadius, so with gradientRadius 130 its edge sits
            // at 97.5 / 130 = 0.75 of the gradient, between the white plateau and the
            // half-transparent stop. At brushSize 100 both radii match and the whole fade shows.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, gradientPaint);

            // Stroke
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, outlinePaint);
        }
    }
}
