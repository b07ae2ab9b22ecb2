package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.LoadingDialog;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import adapters.ColorAdapter;

import java.util.ArrayList;

/**
 * Editor screen that lays stickers, text, paint strokes and warps over a photo. The canvas holds
 * the image views followed by stacked EditableLayer views. stickerList keeps those layers in the
 * order they were added, with the newest last, and most tools act on that last layer.
 */
public class FunnyPhotoEditorMainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Animation.AnimationListener, ColorAdapter.OnColorSelectedListener {
    /**
     * These fields are static, so their values carry over between instances of this activity. Only
     * scaleMode and warpMode are reset in onCreate.
     */
    public static double warpRadius = 70.0;
    static int warpMode;
    protected static float brushSize = 50.0F;
    protected static int brushRadius = 50;
    protected static ImageView paintUndoView;
    protected static ImageView paintRedoView;
    protected static ImageView paintResetView;
    public static int paintBrushSize = 100;
    public static int paintBrushOpacity = 255;
    public static int scaleMode;
    /**
     * Canvas.drawBitmapMesh needs (meshWidth + 1) * (meshHeight + 1) * 2 floats. 882 is 21 * 21 *
     * 2, so the array fits a 20 by 20 mesh of x/y pairs. Being static, it is shared by every
     * instance of this activity.
     */
    protected static float[] warpMeshVerts = new float[882];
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
    private int imageHeight;
    private int screenWidth;
    private DiscreteSeekBar warpRadiusSeekBar;
    private int imageWidth;
    private int screenHeight;
    private int canvasWidth;
    protected boolean isColorPanelShown;
    ArrayList<Bitmap> beardBitmaps;
    private int canvasHeight;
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
    protected EraseView eraseView;
    ArrayList<Bitmap> maskBitmaps;
    private ImageView colorView;
    private LinearLayout eraseOptionsLayout;
    private Bitmap currentBitmap;
    protected int featherToggleCount;
    private LinearLayout stickerTab;
    private RelativeLayout.LayoutParams fullLayoutParams;
    protected FeatherPreviewView featherPreview;
    private LinearLayout warpTab;
    private RelativeLayout.LayoutParams defaultStickerParams;
    protected boolean isColorMode;
    private LinearLayout textTab;
    private RelativeLayout.LayoutParams colorLayoutParams;
    protected boolean isBrightnessMode;
    private LinearLayout paintTab;
    private RelativeLayout.LayoutParams brightnessLayoutParams;
    private LinearLayout undoTab;
    private int colorToggleCount;
    private RelativeLayout paintLayout;
    private DiscreteSeekBar brightnessSeekBar;
    private LinearLayout paintOptionsLayout;
    private DiscreteSeekBar redSeekBar;
    private PaintView paintView;
    private DiscreteSeekBar greenSeekBar;
    private ImageView zoomOutIcon;
    private DiscreteSeekBar blueSeekBar;
    private ImageView zoomInIcon;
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
    /**
     * Layers are kept in the order they were added. Most tools treat the last entry as the
     * selected one.
     */
    private ArrayList<EditableLayer> stickerList;
    private LinearLayout rgbPanel;
    /**
     * Undo stack of one-letter edit codes, newest last.
     */
    private ArrayList<String> editHistory;
    private Animation cardEnterAnimation1;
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
    private ArrayList<MatrixState> matrixHistory;
    private RelativeLayout warpLayout;
    private int canvasHeightCopy;
    /**
     * Mode codes set in this file are 3 warp, 6 eraser, 7 paint, 9 brightness, 10 RGB, 11 opacity,
     * 12 paint opacity, 13 brush size, and 0 after a tool finishes.
     */
    private int editMode = 0;
    private boolean isWarping = false;
    private Bitmap photoBitmap = null;
    private Bitmap baseBitmap = null;
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix;
    private int textRequestCode;
    private boolean isUndoing;
    private int selectedIndex;
    private Matrix scaleMatrix;
    private boolean pendingBaseCapture;
    protected boolean isOpacityMode;
    protected boolean eraserHintShown;
    private boolean stickerPicked;
    private int stickerRequestCode;
    private ArrayList<String> assetPaths;
    int[] beardPositions;
    int[] capPositions;
    int[] earPositions;
    int[] eyePositions;
    int[] facePositions;
    int[] hairPositions;
    int[] baldheadPositions;
    int[] hornPositions;
    int[] maskPositions;
    int[] mouthPositions;
    int[] mustachePositions;
    int[] nosePositions;
    int fillColor;
    int borderColor;
    int optionsVisibility;

    /**
     * Matrix snapshot that the "R" undo branch pops and restores.
     */
    class MatrixState {
        Matrix matrix;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_funny_photo_editor_main);
        // The activity receives a callback whenever a default shared preference changes.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        zoomOutIcon = (ImageView) findViewById(R.id.warp_zoom_out_iv);
        zoomInIcon = (ImageView) findViewById(R.id.warp_zoom_in_iv);
        clockwiseIcon = (ImageView) findViewById(R.id.warp_clockwise_iv);
        antiClockwiseIcon = (ImageView) findViewById(R.id.warp_anti_clockwise_iv);
        warpResetIcon = (ImageView) findViewById(R.id.warp_reset_iv);
        scaleMode = 0;
        warpMode = 0;
        stickerList = new ArrayList<>();
        editHistory = new ArrayList<>();
        warpOptionsLayout = (LinearLayout) findViewById(R.id.wrapRelative);
        stickerView = (StickerViewString) findViewById(R.id.sticker_layout);
        beforeImage = (ImageView) findViewById(R.id.image);
        afterImage = (ImageView) findViewById(R.id.otherImage);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_relative1);
        itemOptionsBar = (LinearLayout) findViewById(R.id.bottom_relative2);
        canvasLayout = (RelativeLayout) findViewById(R.id.mid_relative);
        rootLayout = (RelativeLayout) findViewById(R.id.relative);
        optionsLayout = (RelativeLayout) findViewById(R.id.optionsRelative);
        stickerIcon = (ImageView) findViewById(R.id.items);
        applyButton = (ImageButton) findViewById(R.id.yes);
        cancelButton = (ImageButton) findViewById(R.id.no);
        flipButton = (ImageView) findViewById(R.id.flip);
        brightView = (ImageView) findViewById(R.id.bright);
        colorView = (ImageView) findViewById(R.id.color);
        brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_brightness);
        brightnessPanel = (LinearLayout) findViewById(R.id.seekbarTopLinear);
        warpLayout = (RelativeLayout) findViewById(R.id.warp_layout);
        scaleOptionsLayout = (LinearLayout) findViewById(R.id.bottom_relative4);
        warpSeekBarLayout = (LinearLayout) findViewById(R.id.seekbar_warp);
        warpRadiusSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_warp_radius);
        warpIcon = (ImageView) findViewById(R.id.warp);
        textIcon = (ImageView) findViewById(R.id.text);
        scaleIcon = (ImageView) findViewById(R.id.scale);
        verticalButton = (Button) findViewById(R.id.vertical);
        horizontalButton = (Button) findViewById(R.id.horizontal);
        equalButton = (Button) findViewById(R.id.equal);
        scaleResetButton = (Button) findViewById(R.id.scale_reset);
        Button scaleCancelButton = (Button) findViewById(R.id.scale_cancel);
        warpClockwiseButton = findViewById(R.id.warp_clockwise);
        warpAntiClockwiseButton = findViewById(R.id.warp_anti_clockwise);
        warpZoomOutButton = findViewById(R.id.warp_zoom_out);
        warpZoomInButton = findViewById(R.id.warp_zoom_in);
        warpResetButton = findViewById(R.id.warp_reset);
        View warpDiscardView = findViewById(R.id.warp_discard);
        undoButton = (ImageView) findViewById(R.id.undo);
        opacityView = (ImageView) findViewById(R.id.opacity);
        eraserView = (ImageView) findViewById(R.id.item_eraser);
        opacityPanel = (LinearLayout) findViewById(R.id.seekbar_opacity);
        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_opacity_radius);
        eraseOptionsLayout = (LinearLayout) findViewById(R.id.eraseRelative);
        Button eraserBrushSizeButton = (Button) findViewById(R.id.eraser_brush_size);
        Button eraserResetButton = (Button) findViewById(R.id.eraser_reset);
        Button eraserBackButton = (Button) findViewById(R.id.eraser_back);
        paintLayout = (RelativeLayout) findViewById(R.id.paint_layout);
        ImageView paintIcon = (ImageView) findViewById(R.id.paint);
        paintOptionsLayout = (LinearLayout) findViewById(R.id.paint_options);
        paintOkIcon = (ImageView) findViewById(R.id.paint_ok);
        paintColorIcon = (ImageView) findViewById(R.id.paint_color);
        paintUndoView = (ImageView) findViewById(R.id.paint_undo);
        paintRedoView = (ImageView) findViewById(R.id.paint_redo);
        paintResetView = (ImageView) findViewById(R.id.paint_reset);
        ImageView brushSizeIcon = (ImageView) findViewById(R.id.paint_brush_size);
        DiscreteSeekBar brushSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.paint_brush_size_seek);
        paintOpacityIcon = (ImageView) findViewById(R.id.paint_opacity);
        paintOpacitySeekBar = (DiscreteSeekBar) findViewById(R.id.paint_brush_opacity);
        paintSizeLayout = (RelativeLayout) findViewById(R.id.paint_brush_size_seek_lay);
        paintOpacityLayout = (RelativeLayout) findViewById(R.id.paint_brush_opacity_lay);
        stickerTab = (LinearLayout) findViewById(R.id.sticker_lay);
        warpTab = (LinearLayout) findViewById(R.id.warp_lay);
        textTab = (LinearLayout) findViewById(R.id.text_lay);
        paintTab = (LinearLayout) findViewById(R.id.paint_lay);
        undoTab = (LinearLayout) findViewById(R.id.undo_lay);
        rgbPanel = (LinearLayout) findViewById(R.id.rgb_seekbar_lay);
        redSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_red);
        greenSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_green);
        blueSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_blue);
        ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loading);
        colorsRecycler = (RecyclerView) findViewById(R.id.colorsRecyclerFunny);
        // Each channel scale is progress divided by 128. So 128 gives 1.0 (unchanged), 64 gives
        // 0.5 and 255 gives about 1.99.
        redScale = redSeekBar.getProgress() / 128.0f;
        greenScale = greenSeekBar.getProgress() / 128.0f;
        blueScale = blueSeekBar.getProgress() / 128.0f;
        cardEnterAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnimation5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        // The tab cards enter one after another, each animation's end starting the next. Stickers
        // take 400 ms, then warp, text, paint and undo take 200 ms each.
        stickerTab.startAnimation(cardEnterAnimation1);
        stickerTab.setVisibility(View.VISIBLE);
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stickerView != null) {
                    stickerView.setShowControls(false);
                    stickerView.clearSelection();
                }
                // Returning false lets the touch still reach children and other handlers after the
                // selection is cleared.
                return false;
            }
        });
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
        // The order of these fourteen folders matches the category numbers the undo switch
        // dispatches on: 0 beard, 1 cap, 2 ear, 3 eye, 4 face, 5 hair, 6 baldhead, 7 horn, 8 mask,
        // 9 mouth, 10 mustache, 11 nose, 12 scratch, 13 spectacle. Inserting or reordering an
        // entry shifts every later category.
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
        new LoadingDialog(this);
        fillColor = 0;
        borderColor = 0;
        optionsDoneLayout = (LinearLayout) findViewById(R.id.options_done_lay);
        saveButton = (ImageButton) findViewById(R.id.show_options121);
        Bitmap saveIconBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        saveButton.setImageBitmap(saveIconBitmap);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            // Records the saved file in the default shared preferences (isToUpdateSaveFile,
            // save_file_uri, and file_name as the timestamp plus ".jpg"), then opens
            // MyShareActivity with a Media parcel. Any exception is printed and swallowed, leaving
            // the user on this screen.
            private void saveAndShare(Uri imageUri, long timestamp) {
                try {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("isToUpdateSaveFile", true);
                    editor.putString("save_file_uri", imageUri.toString());
                    editor.putString("file_name", timestamp + ".jpg");
                    editor.apply();
                    Media media = new Media();
                    media.setUri(imageUri.toString());
                    media.setFileName(timestamp + ".jpg");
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
                        // maxFrames starts at 1, so only a layer reporting more than one frame
                        // counts as animated.
                        int maxFrames = 1;
                        for (EditableLayer layer : stickerList) {
                            int frames = layer.getNoOfFrames();
                            if (frames > maxFrames) {
                                maxFrames = frames;
                            }
                        }
                        // Selection controls are hidden first so handles do not appear in the
                        // saved image.
                        if (stickerView != null) {
                            stickerView.setShowControls(false);
                            stickerView.clearSelection();
                        }
                        Bitmap finalBitmap;
                        // When any layer is animated, all layers are hidden for the capture and
                        // shown again afterwards, so the still image holds none of them. Otherwise
                        // the layers are captured as drawn.
                        if (maxFrames > 1) {
                            for (EditableLayer layer : stickerList) {
                                layer.setVisibility(View.INVISIBLE);
                            }
                            finalBitmap = captureViewBitmap(canvasLayout);
                            for (EditableLayer layer : stickerList) {
                                layer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            finalBitmap = captureViewBitmap(canvasLayout);
                        }
                        // Every layer's frame state is reset after the capture, whichever path was
                        // taken.
                        for (EditableLayer layer : stickerList) {
                            layer.resetFrame();
                        }
                        long timestamp = System.currentTimeMillis();
                        Bitmap croppedBitmap = cropToContent(finalBitmap);
                        Uri savedUri = MediaUtils.saveBitmap(getApplicationContext(), croppedBitmap, timestamp);
                        // A null Uri means nothing was saved, and the share screen does not open.
                        if (savedUri != null) {
                            // Writing the preferences and opening the share screen go through the
                            // app's task runner instead of running directly in this callback.
                            PhotoGApplication.getInstance().getTaskRunner().execute(() -> saveAndShare(savedUri, timestamp), 1);
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        // Reached after UP as well as CANCEL, so the press tint always clears.
                        saveButton.getDrawable().clearColorFilter();
                        saveButton.invalidate();
                        break;
                }
                // Returning true claims the gesture, so UP and CANCEL are delivered here.
                return true;
            }
        });
        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Swatch bitmaps are built on a worker thread. The adapter is attached on the UI thread
        // because views may only be touched there. FrameAssets.colorResources must hold at least
        // 20 entries.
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
        // Missing extras count as code 0. Code 1 decodes the "path" extra and code 2 loads
        // "imagePath". Code 4 and every other code load nothing, leaving backgroundBitmap null.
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
                backgroundBitmap = BitmapFactory.decodeFile(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else if (intentCode == 2) {
            backgroundBitmap = loadBitmapFromPath(getIntent().getStringExtra("imagePath"));
        } else if (intentCode == 4) {
            Toast.makeText(this, "tell 4", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "else case", Toast.LENGTH_SHORT).show();
        }
        undoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeItemOptions();
                        resetToolState();
                        resetOverlayState();
                        break;
                    case MotionEvent.ACTION_UP:
                        isUndoing = true;
                        int historySize = editHistory.size();
                        // With nothing recorded, undo shows baseBitmap untransformed and disables
                        // itself. The early return skips the pop further down.
                        if (historySize <= 0) {
                            imageMatrix.reset();
                            afterImage.setImageBitmap(baseBitmap);
                            afterImage.setImageMatrix(imageMatrix);
                            afterImage.setOnTouchListener(null);
                            undoButton.setAlpha(0.5f);
                            undoButton.setClickable(false);
                            return true;
                        }
                        int lastIndex = historySize - 1;
                        String lastEdit = editHistory.get(lastIndex);
                        int layerCount = stickerList.size();
                        // Each history entry is a one-letter code naming the kind of edit to
                        // reverse. In the handlers in this file, the apply button pushes "I", the
                        // paint OK button pushes "P" and the warp commit button pushes "W". The
                        // entry is popped only after its branch below has run.
                        switch (lastEdit) {
                            case "A":
                                if (layerCount > 0) {
                                    try {
                                        EditableLayer layer = stickerList.get(layerCount - 1);
                                        // For "A", adjustments are re-run only for an editable
                                        // layer that has a category and has not been customized.
                                        if (layer.isEditable) {
                                            int category = layer.category;
                                            if (!layer.isCustomized && category != -1) {
                                                applyAdjustments();
                                            }
                                            optionsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Whether or not the branch threw, the top layer is
                                        // selected and enabled again. An empty list leaves
                                        // selectedIndex at 0.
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
                                        EditableLayer layer = stickerList.get(layerCount - 1);
                                        if (layer.isEditable) {
                                            int category = layer.category;
                                            int itemIndex = layer.itemIndex;
                                            // Category -1 means the layer has no item to restore.
                                            // Any other value picks the restore method for that
                                            // category, using the same 0 to 13 numbering as the
                                            // assetPaths order.
                                            if (category != -1) {
                                                // restore the item of the layer's category
                                                switch (category) {
                                                    case 0:
                                                        restoreBeard(itemIndex);
                                                        break;
                                                    case 1:
                                                        restoreCap(itemIndex);
                                                        break;
                                                    case 2:
                                                        restoreEar(itemIndex);
                                                        break;
                                                    case 3:
                                                        restoreEye(itemIndex);
                                                        break;
                                                    case 4:
                                                        restoreFace(itemIndex);
                                                        break;
                                                    case 5:
                                                        restoreHair(itemIndex);
                                                        break;
                                                    case 6:
                                                        restoreBaldhead(itemIndex);
                                                        break;
                                                    case 7:
                                                        restoreHorn(itemIndex);
                                                        break;
                                                    case 8:
                                                        restoreMask(itemIndex);
                                                        break;
                                                    case 9:
                                                        restoreMouth(itemIndex);
                                                        break;
                                                    case 10:
                                                        restoreMustache(itemIndex);
                                                        break;
                                                    case 11:
                                                        restoreNose(itemIndex);
                                                        break;
                                                    case 12:
                                                        restoreScratch(itemIndex);
                                                        break;
                                                    case 13:
                                                        restoreSpectacle(itemIndex);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                applyAdjustments();
                                            }
                                            itemOptionsBar.startAnimation(slideInAnimation);
                                            itemOptionsBar.setVisibility(View.VISIBLE);
                                            optionsLayout.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Same reselection as the "A" branch: the top layer is
                                        // selected and enabled, and selectedIndex is 0 for an
                                        // empty list.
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
                            case "P":
                                if (layerCount > 0) {
                                    try {
                                        canvasLayout.removeView(stickerList.get(layerCount - 1));
                                        canvasLayout.invalidate();
                                        stickerList.remove(layerCount - 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Unlike the other branches, this one leaves selectedIndex
                                        // at size - 1, which is -1 once the last layer is gone.
                                        selectedIndex = stickerList.size() - 1;
                                    }
                                }
                                isUndoing = false;
                                break;
                            case "R":
                                imageMatrix.reset();
                                // matrixHistory works as a stack. With no entry left, the image
                                // matrix stays at the identity set just above.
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
                                    stickerList.get(layerCount - 1).restoreState();
                                }
                                isUndoing = false;
                                break;
                            case "T":
                                // "T" leaves isUndoing true. A non-editable top layer is taken off
                                // the canvas but stays in stickerList.
                                optionsDoneLayout.setVisibility(View.INVISIBLE);
                                isUndoing = true;
                                if (layerCount > 0) {
                                    if (!stickerList.get(layerCount - 1).isEditable) {
                                        editMode = 4;
                                        canvasLayout.removeView(stickerList.get(layerCount - 1));
                                        itemOptionsBar.startAnimation(slideOutAnimation);
                                        itemOptionsBar.setVisibility(View.INVISIBLE);
                                        optionsLayout.startAnimation(layoutDownAnimation);
                                        optionsLayout.setVisibility(View.INVISIBLE);
                                    }
                                    photoBitmap = null;
                                    int remaining = stickerList.size();
                                    // The lookup uses the list size, which removing the view from
                                    // the canvas does not change.
                                    stickerList.get(remaining - 1).setEnabled(true);
                                    selectedIndex = remaining - 1;
                                }
                                break;
                            case "W":
                                if (layerCount > 0) {
                                    for (int i = 0; i < layerCount; i++) {
                                        try {
                                            // addView throws when a layer already has a parent.
                                            // Catching per layer lets the remaining layers still
                                            // be added.
                                            canvasLayout.addView(stickerList.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Restores the picture from before the warp: baseBitmap on both
                                // image views and the matrix saved when the warp tab opened.
                                backgroundBitmap = null;
                                backgroundBitmap = baseBitmap;
                                afterImage.setImageBitmap(baseBitmap);
                                imageMatrix.set(savedMatrix);
                                afterImage.setImageMatrix(imageMatrix);
                                beforeImage.setImageBitmap(baseBitmap);
                                break;
                            default:
                                break;
                        }
                        // historySize is always positive here because the empty case returned
                        // above.
                        if (historySize > 0) {
                            try {
                                editHistory.remove(lastIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Undo goes dim and unclickable as soon as the last entry is popped.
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
        // Only codes 1 and 2 supply a picture. Other codes leave the before image as declared in
        // the layout.
        if (intentCode == 1 || intentCode == 2) {
            beforeImage.setImageBitmap(backgroundBitmap);
        }
        beforeImage.setAdjustViewBounds(true);
        matrixHistory = new ArrayList<>();
        // Runs once, because the listener removes itself first. It sizes the canvas and paint
        // layers to the measured image and centers them; 13 is RelativeLayout.CENTER_IN_PARENT.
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
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Runs once after layout. Canvas height is the root height minus the bottom bar, so a root
        // of 1800 and a bar of 200 give 1600. Sticker params keep the full root height, and
        // bottomMarginParams adds the bar height as a bottom margin.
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
                // 17 is Gravity.CENTER.
                canvasLayout.setGravity(17);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootWidth, rootHeight);
                // The paint layer fills the root but stops above the paint options bar through its
                // bottom margin.
                params.setMargins(0, 0, 0, paintOptionsLayout.getHeight());
                paintLayout.setLayoutParams(params);
            }
        });
        undoButton.setAlpha(0.5f);
        undoButton.setClickable(false);
        // 0 counts as unset. -16777216 is 0xFF000000, opaque black, and -7829368 is 0xFF888888,
        // Color.GRAY.
        if (fillColor == 0) {
            fillColor = -16777216;
        }
        if (borderColor == 0) {
            borderColor = -7829368;
        }
        paintTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeItemOptions();
                        resetToolState();
                        resetOverlayState();
                        paintIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // When a base capture is pending, the canvas is captured with the text
                        // sticker view GONE, so baseBitmap holds no text. Clearing the flag makes
                        // later taps keep that capture.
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
                        paintIcon.setBackgroundColor(0);
                        editMode = 7;
                        optionsDoneLayout.setVisibility(View.INVISIBLE);
                        if (paintSizeLayout.getVisibility() == View.INVISIBLE) {
                            paintSizeLayout.setVisibility(View.VISIBLE);
                            paintSizeLayout.startAnimation(slideInAnimation);
                        }
                        // ImageView.setAlpha(int) takes 0 to 255. 150 dims these buttons to about
                        // 59 percent while nothing can be undone, redone or reset.
                        paintUndoView.setAlpha(150);
                        paintUndoView.setClickable(false);
                        paintRedoView.setAlpha(150);
                        paintRedoView.setClickable(false);
                        paintResetView.setAlpha(150);
                        paintResetView.setClickable(false);
                        // The PaintView is created only when the paint options were hidden.
                        // Repeated taps on the tab therefore do not stack drawing surfaces.
                        if (paintOptionsLayout.getVisibility() == View.INVISIBLE) {
                            paintOptionsLayout.setVisibility(View.VISIBLE);
                            paintOptionsLayout.startAnimation(slideInAnimation);
                            paintView = new PaintView(getApplicationContext(), canvasWidth, canvasHeight);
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
                colorsRecycler.startAnimation(slideInAnimation);
                colorsRecycler.setVisibility(View.VISIBLE);
            }
        });
        paintUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                // Strokes live in static lists on PaintView, so undo and redo history is shared
                // across PaintView instances. The OK and reset handlers clear both lists.
                if (PaintView.strokes.size() > 0) {
                    paintResetView.setAlpha(255);
                    paintResetView.setClickable(true);
                    paintRedoView.setAlpha(255);
                    paintRedoView.setClickable(true);
                    // Undo makes redo and reset available. The undo button itself turns off only
                    // when no strokes remain.
                    PaintView.undo();
                    paintView.invalidate();
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintRedoView.clearColorFilter();
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
                if (PaintView.strokes.size() <= 0) {
                    paintUndoView.setAlpha(150);
                    paintUndoView.setClickable(false);
                }
            }
        });
        paintRedoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorsRecycler.getVisibility() == View.VISIBLE) {
                    colorsRecycler.startAnimation(slideOutAnimation);
                    colorsRecycler.setVisibility(View.INVISIBLE);
                }
                if (PaintView.undoneStrokes.size() > 0) {
                    paintUndoView.setAlpha(255);
                    paintUndoView.setClickable(true);
                    // Redo makes undo available. The redo button turns off once nothing undone
                    // remains.
                    PaintView.redo();
                    paintView.invalidate();
                    brushSizeIcon.clearColorFilter();
                    paintColorIcon.clearColorFilter();
                    paintOpacityIcon.clearColorFilter();
                    paintUndoView.clearColorFilter();
                    paintRedoView.setColorFilter(getResources().getColor(R.color.clickColor));
                    paintResetView.clearColorFilter();
                    paintOkIcon.clearColorFilter();
                }
                if (PaintView.undoneStrokes.size() <= 0) {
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
                    // Clearing both static lists wipes the drawing and its redo history together.
                    PaintView.strokes.clear();
                    PaintView.undoneStrokes.clear();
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
                    if (paintView == null) {
                        return;
                    }
                    // The strokes are rendered at canvas size. A null result leaves the painting
                    // in place, but the panels still close in the finally block.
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
                        paintedLayer.isEditable = true;
                        // Both passes disable every layer. The second pass also covers the new
                        // painted layer, so selectedIndex ends on it.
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
                        int layerTotal = stickerList.size();
                        if (layerTotal > 0) {
                            for (int i = 0; i < layerTotal; i++) {
                                stickerList.get(i).setEnabled(false);
                            }
                            selectedIndex = layerTotal - 1;
                        } else {
                            selectedIndex = 0;
                        }
                        beforeImage.setOnTouchListener(null);
                        afterImage.setOnTouchListener(null);
                        undoButton.setClickable(true);
                        undoButton.setAlpha(1.0f);
                        photoBitmap = null;
                        editMode = 0;
                        // The drawing surface and its stroke lists are discarded once the strokes
                        // live on as an image layer.
                        paintLayout.removeAllViews();
                        paintView = null;
                        PaintView.strokes.clear();
                        PaintView.undoneStrokes.clear();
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
                        // stickerPicked is cleared before the picker opens, and the result returns
                        // under stickerRequestCode.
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
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isOpacityMode = false;
                    // The color toggle alone decides editMode: 10 while the RGB panel is open, 2
                    // when it closes.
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
                    // stickerList is indexed only while the item options are showing.
                    if (optionsLayout.getVisibility() == View.VISIBLE && defaultStickerParams != null) {
                        stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
                    }
                    // getHeight returns the size from the last layout, so right after the panel is
                    // first made visible it can still be 0 and the layer keeps its full height.
                    // With canvasHeight 1600 and a 200 px panel, the layer gets 1400 px and a 200
                    // px bottom margin, which places it above the panel.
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
                    // applyAdjustments through them, which is how the sliders take effect.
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
                            applyAdjustments();
                            return value;
                        }
                    });
                    greenSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            applyAdjustments();
                            return value;
                        }
                    });
                    blueSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            applyAdjustments();
                            return value;
                        }
                    });
                    if (isColorMode) {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.setColorFilter(getResources().getColor(R.color.clickColor));
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                        applyAdjustments();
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
        opacityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This toggle is overwritten by the visibility check below, which sets the
                    // final opacity mode.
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
                    // The RGB panel is closed here only after the color button has been used at
                    // least once.
                    if (colorToggleCount != 0 && rgbPanel.getVisibility() == View.VISIBLE) {
                        rgbPanel.startAnimation(slideOutAnimation);
                        rgbPanel.setVisibility(View.GONE);
                        isColorMode = false;
                    }
                    // The first click (count 0) always opens the panel, whatever its visibility.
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
                    // Same sizing as for the RGB panel: the layer shrinks by the panel height and
                    // gets that height as its bottom margin.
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
                        applyAdjustments();
                    } else {
                        flipButton.clearColorFilter();
                        scaleIcon.clearColorFilter();
                        brightView.clearColorFilter();
                        colorView.clearColorFilter();
                        opacityView.clearColorFilter();
                        eraserView.clearColorFilter();
                    }
                    opacitySeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {
                            applyAdjustments();
                            return value;
                        }
                    });
                    opacityToggleCount++;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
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
                // Flip acts only on the top layer, and only when that layer is editable.
                selectedIndex = layerCount - 1;
                if (!stickerList.get(selectedIndex).isEditable) {
                    return;
                }
                currentBitmap = flipBitmap(currentBitmap, 2);
                stickerList.get(selectedIndex).flip();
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
                // The hint is shown once per activity instance. The flag lives only in this field.
                if (!eraserHintShown) {
                    Toast toast = new Toast(getApplicationContext());
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    layout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                    TextView tv = new TextView(getApplicationContext());
                    tv.setText(R.string.tochangebresh);
                    tv.setTextSize(22.0f);
                    // 17 is Gravity.CENTER.
                    tv.setGravity(17);
                    // -7829368 is 0xFF888888, the value of Color.GRAY.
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
                // A fresh holder is created on every click and is filled only when a layer exists.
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
                    // If capturing the layer throws, its drawing cache is used instead, and
                    // photoBitmap keeps its previous value.
                    try {
                        layerBitmap = captureViewBitmap(layerView);
                        photoBitmap = layerBitmap;
                    } catch (Exception e) {
                        layerView.buildDrawingCache();
                        layerBitmap = layerView.getDrawingCache();
                    }
                    // EraseView receives the captured layer bitmap and the full canvas size.
                    eraseView = new EraseView(getApplicationContext(), layerBitmap, canvasWidth, canvasHeight);
                    // The real layer is hidden while the EraseView draws on top of it. The eraser
                    // back button makes the layer visible again.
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
        eraserBrushSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog featherDialog = new Dialog(FunnyPhotoEditorMainActivity.this, R.style.DialogSlideAnimationTopDown);
                // 1 is Window.FEATURE_NO_TITLE. The platform requires it to be requested before
                // setContentView.
                featherDialog.requestWindowFeature(1);
                featherDialog.setContentView(((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.feather, null));
                Window window = featherDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        // -1 is MATCH_PARENT, so the dialog spans the full window width.
                        attributes.width = -1;
                    }
                    // 80 is Gravity.BOTTOM, which pins the dialog to the bottom edge.
                    window.setGravity(80);
                    // A transparent window background, so only the inflated layout is drawn.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                DiscreteSeekBar radiusSeekBar = (DiscreteSeekBar) featherDialog.findViewById(R.id.seek1);
                DiscreteSeekBar sizeSeekBar = (DiscreteSeekBar) featherDialog.findViewById(R.id.SeekBar01);
                radiusSeekBar.setProgress(brushRadius);
                sizeSeekBar.setProgress((int) brushSize);
                RelativeLayout previewContainer = (RelativeLayout) featherDialog.findViewById(R.id.preview);
                featherPreview = new FeatherPreviewView(getApplicationContext());
                previewContainer.addView(featherPreview);
                radiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        // The stored radius never drops below 1, so 0 or less becomes 1. The raw
                        // value is still returned for the bar's label.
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
                        // The stored size never drops below 1.0. The raw value is still returned
                        // for the bar's label.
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
                // A new dialog is built on every click. It is shown when featherToggleCount is 0
                // or even. An odd count calls dismiss on this never-shown dialog, so nothing
                // appears.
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
                    eraseView.reset();
                    System.gc();
                }
            }
        });
        eraserBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor flag is cleared before the capture below so the cursor ring is not
                // baked into the erased bitmap.
                EraseView erase = eraseView;
                if (erase != null) {
                    erase.showCursor = false;
                    erase.invalidate();
                }
                // One capture of the eraser holder becomes both the working bitmap and the new
                // image of the top layer.
                photoBitmap = currentBitmap = captureViewBitmap(eraserLayout);
                // The EraseView is detached here, and the holder itself leaves the canvas near the
                // end of this handler.
                eraserLayout.removeView(eraseView);
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    selectedIndex = layerCount - 1;
                } else {
                    selectedIndex = 0;
                }
                try {
                    stickerList.get(selectedIndex).setImageBitmap(currentBitmap);
                    stickerList.get(selectedIndex).refresh();
                    stickerList.get(selectedIndex).setVisibility(View.VISIBLE);
                    stickerList.get(selectedIndex).invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    eraseOptionsLayout.startAnimation(slideOutAnimation);
                    eraseOptionsLayout.setVisibility(View.INVISIBLE);
                }
                // The item controls are made visible again before the options bar slides back in.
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
        brightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is chosen from the brightness state before it is toggled below.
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
                // A panel left GONE by the opacity button does not match INVISIBLE, so it takes
                // the hide branch.
                if (brightnessPanel.getVisibility() == View.INVISIBLE) {
                    brightnessPanel.startAnimation(slideInAnimation);
                    brightnessPanel.setVisibility(View.VISIBLE);
                    isBrightnessMode = true;
                } else {
                    hideBrightnessPanel();
                }
                if (isBrightnessMode) {
                    brightnessPanel.startAnimation(slideInAnimation);
                    brightnessPanel.setVisibility(View.VISIBLE);
                    scaleIcon.clearColorFilter();
                    flipButton.clearColorFilter();
                    brightView.setColorFilter(getResources().getColor(R.color.clickColor));
                    colorView.clearColorFilter();
                    opacityView.clearColorFilter();
                    eraserView.clearColorFilter();
                    applyAdjustments();
                } else {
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
                // Same sizing rule as the other panels: canvas height minus the panel height, with
                // the panel height as bottom margin.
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
                brightnessSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        applyAdjustments();
                        return value;
                    }
                });
            }
        });
        warpTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeItemOptions();
                        resetToolState();
                        resetOverlayState();
                        warpIcon.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        warpIcon.setBackgroundColor(0);
                        editMode = 3;
                        isWarping = true;
                        // 3 matches the zoom-out icon that is highlighted below when the session
                        // opens.
                        warpMode = 3;
                        // Layers come off the canvas before the capture and go back after it, and
                        // the text sticker view is hidden meanwhile. This keeps the warp source
                        // down to the base picture only.
                        try {
                            for (EditableLayer layer : stickerList) {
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
                            for (EditableLayer layer : stickerList) {
                                canvasLayout.addView(layer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        canvasLayout.invalidate();
                        // Snapshot of the image matrix taken before warping starts. The "W" undo
                        // branch restores the matrix from it.
                        savedMatrix.set(imageMatrix);
                        // The WarpView is built once and then reused, receiving the new capture on
                        // later warp sessions.
                        if (warpView == null) {
                            warpView = new WarpView(getApplicationContext(), canvasBitmap, imageWidth, imageHeight);
                        } else {
                            warpView.setBitmap(canvasBitmap);
                        }
                        optionsDoneLayout.setVisibility(View.INVISIBLE);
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
        textTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeItemOptions();
                        resetToolState();
                        resetOverlayState();
                        // This tab opens the text screen on press rather than on release. Release
                        // and cancel only clear the tint.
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
        // warpMode codes set by these buttons are 1 clockwise, 2 anticlockwise, 3 zoom out, 4 zoom
        // in and 5 reset. The chosen icon is tinted #0b88b9 and the rest white.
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
        // Ends the warp session and keeps its result. The cursor is turned off, warpLayout is
        // captured as the new background for both image views, the matrix goes back to identity,
        // and a "W" entry lets undo return to baseBitmap.
        warpDiscardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDoneLayout.setVisibility(View.VISIBLE);
                warpView.showCursor = false;
                warpView.invalidate();
                warpRadiusSeekBar.startAnimation(slideOutAnimation);
                warpRadiusSeekBar.setVisibility(View.INVISIBLE);
                // isWarping turning false means a repeated tap reuses the backgroundBitmap already
                // captured instead of capturing again.
                if (isWarping) {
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
                // Integer arithmetic maps progress onto a radius of 40 to 100. Progress 0 gives
                // 40, 50 gives 3000 / 100 + 40 = 70 (the field's starting value), 33 gives 1980 /
                // 100 = 19 + 40 = 59, and 100 gives 100.
                warpRadius = warpRadiusSeekBar.getProgress() * 60 / 100 + 40;
                if (warpView != null) {
                    warpView.invalidate();
                }
                return value;
            }
        });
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
                // Apply records "I" and locks every layer. scaleMode -1 matches none of the modes
                // the scale buttons set.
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
        // Cancel drops the top layer from the canvas and the list without recording history. When
        // the history is empty, every layer and entry is cleared as well.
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
                    // Only children at index 4 and above are removed; the first four children of
                    // the canvas always stay. With 7 children the loop removes indices 6, 5 and 4,
                    // in that order, so earlier indices never shift during the loop.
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
                        openScalePanel(0);
                        break;
                }
                return true;
            }
        });
        // scaleMode codes set by these buttons are 0 equal, 1 horizontal and 2 vertical. The
        // active button is dimmed to 0.5.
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
        // Puts the top layer's matrix back to the snapshot held in scaleMatrix.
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
        scaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 0;
                scaleOptionsLayout.startAnimation(slideOutAnimation);
                scaleOptionsLayout.setVisibility(View.INVISIBLE);
                // 0 is View.VISIBLE, so the item options return only if they were showing.
                if (optionsVisibility == 0) {
                    itemOptionsBar.startAnimation(slideInAnimation);
                    itemOptionsBar.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    optionsLayout.setVisibility(View.INVISIBLE);
                }
                int layerCount = stickerList.size();
                if (layerCount > 0) {
                    // Copies the top layer's matrix into scaleMatrix, so a later scale reset
                    // returns to this state.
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
}
