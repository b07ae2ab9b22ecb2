package com.velradex.photog.frames.Activites.PhotoCollage;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.BitmapSaver;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickersActivity;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import adapters.ColorAdapter;
import network.NetworkUtils;

/**
 * This is the collage editing screen. It shows the selected pictures in a grid, offers a scrolling
 * row of tool cells, each of which opens one panel, and saves the composed layout to the gallery.
 */
public class PhotoCollageMainActivity extends AppCompatActivity
        implements GestureDetector.OnGestureListener,
        ColorAdapter.OnColorSelectedListener {

    /**
     * This is static, so the value is shared by every instance of this activity and outlives it.
     * onCreate resets it to 0, and the color effects tool refuses to open while it is 0.
     */
    public static int colorEffectMode;
    public static Animation zoomInFirst;
    public static Animation zoomInSecond;
    /**
     * This holds the mode of the last tool tapped. Size stores 1, corner 2, overlay 3, frames 5,
     * text 7, color effects 8 and backgrounds 24. It is static and therefore shared across
     * instances.
     */
    public static int currentMode = 1;
    public static int textMode = 7;

    private LinearLayout stickersLayout;
    RelativeLayout collageContainer;
    private LinearLayout textLayout;
    GestureTouchListener frameTouchHandler;
    private LinearLayout colorEffectsLayout;
    private Dialog deleteDialog;
    private boolean isOnline;
    private boolean wasOnline;
    private String imagePath1;
    int screenWidth;
    private String imagePath2;
    private String imagePath3;
    private String imagePath4;
    private Animation cardEnterAnim1;
    private String imagePath5;
    private Animation cardEnterAnim2;
    private Bundle extras;
    private Animation cardEnterAnim3;
    private boolean isOverlaySelected;
    private Animation cardEnterAnim4;
    int selectedPicsCount;
    private String[] bgNames;
    private Animation cardEnterAnim5;
    private int[] gridImages2;
    private Animation cardEnterAnim6;
    private int[] gridImages3;
    private Animation cardEnterAnim7;
    private int[] gridImages4;
    private Animation cardEnterAnim8;
    private int[] gridImages5;
    private Animation cardEnterAnim9;
    RelativeLayout mainLayout;
    ImageButton colorEffectsButton;
    View[] collageViews;
    ImageButton backgroundsButton;
    ImageView collagePreview;
    private Bitmap backgroundBitmap;
    private String animalStickerPath;
    private RecyclerView colorEffectsRecycler;
    private String animal2dStickerPath;
    private String birdsStickerPath;
    DiscreteSeekBar opacitySeekBar;
    LinearLayout cornerSeekbarLayout;
    private String birthdayStickerPath;
    LinearLayout overlaySeekLayout;
    LinearLayout sizeSeekbarLayout;
    private String flowerStickerPath;
    ShapeDrawable borderDrawable;
    private String fruitsStickerPath;
    ImageButton saveButton;
    private String christmasStickerPath;
    private String featherStickerPath;
    private String hairStickerPath;
    private String loveStickerPath;
    private String monsterStickerPath;
    private RecyclerView overlayRecycler;
    private String owlStickerPath;
    private String smileyStickerPath;
    private String spectacleStickerPath;
    private RecyclerView backgroundRecycler;
    private String tattooStickerPath;
    private RecyclerView frameRecycler;
    ImageButton bgColorButton;
    private RecyclerView colorsRecycler;
    ImageButton bgSizeButton;
    private DiscreteSeekBar sizeSeekBar;
    ImageButton cornerButton;
    private DiscreteSeekBar cornerSeekBar;
    ImageButton framesButton;
    private SpotsProgressDialog spotsDialog;
    private LinearLayout seekbarOverlayLayout;
    ImageButton overlayButton;
    private SpotsProgressDialog downloadDialog;
    private Animation slideTopIn;
    ImageButton textButton;
    private Dialog loadingDialog;
    private Animation slideDownOut;
    ImageButton stickersButton;
    private SharedPreferences preferences;
    public Animation openAnimation;
    private StickerViewString stickerView;
    private SharedPreferences.Editor prefsEditor;
    public Animation closeAnimation;
    private RelativeLayout rootLayout;
    private LinearLayout sizeLayout;
    private LinearLayout cornerLayout;
    private LinearLayout backgroundsLayout;
    private LinearLayout bgColorLayout;
    private LinearLayout framesLayout;
    private LinearLayout overlayLayout;
    /**
     * These mode values are what the tool cells write into the static currentMode. Changing one
     * changes what any reader of currentMode sees.
     */
    private int modeSingle = 1;
    private int cornerMode = 2;
    private int featherMode = 3;
    private int animalMode = 5;
    private int colorEffectsMode = 8;
    private int defaultSize = 24;
    RelativeLayout.LayoutParams frameLayoutParams = null;
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    RelativeLayout.LayoutParams defaultLayoutParams = null;
    RelativeLayout.LayoutParams layoutParams = null;
    /**
     * backgroundResIds receives the five icon ids and bgIds the four full backgrounds. The icon
     * list has one more entry than the background list.
     */
    private ArrayList<Integer> backgroundResIds = new ArrayList<>();
    private ArrayList<Integer> bgIds = new ArrayList<>();
    private Integer[] backgroundResIds2 = {
            R.drawable.bg1_photocollage,
            R.drawable.bg2_photocollage,
            R.drawable.bg3_photocollage,
            R.drawable.bg4_photocollage
    };
    private Integer[] bgIconIds = {
            R.drawable.bg_icon0,
            R.drawable.collage_bg1icon,
            R.drawable.collage_bg2icon,
            R.drawable.collage_bg3icon,
            R.drawable.collage_bg4icon
    };
    private ArrayList<Integer> defaultFrameIds = new ArrayList<>();
    private ArrayList<Integer> defaultOverlayIds = new ArrayList<>();
    /**
     * The text editor and the stickers screen (code 1000) are started with different request codes
     * so their results can be told apart.
     */
    private int textRequestCode = 1234;
    private ArrayList<Integer> gridList2 = new ArrayList<>();
    private ArrayList<Integer> gridList3 = new ArrayList<>();
    private ArrayList<Integer> gridList4 = new ArrayList<>();
    private ArrayList<Integer> gridList5 = new ArrayList<>();
    private ArrayList<Bitmap> colorEffectBitmaps = new ArrayList<>();
    private ArrayList<Integer> backgroundIdList;
    private ArrayList<Integer> overlayIds2;
    private Integer[] backgroundIds;
    private ArrayList<Integer> overlayIdList;
    private Integer[] overlayIds;
    DiscreteSeekBar.OnProgressChangeListener alphaSeekListener;
    DiscreteSeekBar.OnProgressChangeListener marginSeekListener;

    /**
     * This tells a CollageItemAdapter which kind of list it shows: overlays, grid layouts for 2 to
     * 5 pictures, or color effect previews.
     */
    private enum CollageCategory {
        OVERLAYS,
        IMAGES_2,
        IMAGES_3,
        IMAGES_4,
        IMAGES_5,
        COLOREFFECTS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.collage);

        new ArrayList<>();
        backgroundResIds.addAll(Arrays.asList(bgIconIds));
        bgIds.addAll(Arrays.asList(backgroundResIds2));

        animalStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
        animal2dStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
        birdsStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
        birthdayStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
        flowerStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
        fruitsStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
        christmasStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
        featherStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
        hairStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
        loveStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
        monsterStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
        owlStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
        smileyStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
        spectacleStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
        tattooStickerPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

        backgroundRecycler = (RecyclerView) findViewById(R.id.bgs_recyclerV_collage);
        overlayRecycler = (RecyclerView) findViewById(R.id.overlayRecyclerCollage);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        Collections.addAll(backgroundIdList, backgroundIds);
        Collections.addAll(overlayIdList, overlayIds);

        // "MyPref" is private to this app.
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Both flags are cleared every time this screen opens. The two apply() calls each queue
        // their write, so both values are stored.
        prefsEditor.putBoolean("newBg", false);
        prefsEditor.apply();
        prefsEditor.putBoolean("newOverlay", false);
        prefsEditor.apply();

        defaultOverlayIds = new ArrayList<>(Arrays.asList(FrameAssets.OVERLAY_IDS));
        refreshAdapters();

        seekbarOverlayLayout = (LinearLayout) findViewById(R.id.seekbar_overlay_linear_layout);
        colorEffectsRecycler = (RecyclerView) findViewById(R.id.colorEffectsRecylerVCollage);
        cornerSeekbarLayout = (LinearLayout) findViewById(R.id.corner_seekbarLayout);
        sizeSeekbarLayout = (LinearLayout) findViewById(R.id.size_seekbarLayout);

        gridImages2 = new int[]{R.mipmap.grid2a, R.mipmap.grid2b,
                R.mipmap.grid2c, R.mipmap.grid2d,
                R.mipmap.grid2e, R.mipmap.grid2f,
                R.mipmap.grid2g, R.mipmap.grid2h,
                R.mipmap.grid2i, R.mipmap.grid2j,
                R.mipmap.grid2k, R.mipmap.grid2l};
        gridImages3 = new int[]{R.mipmap.grid3a, R.mipmap.grid3b,
                R.mipmap.grid3d, R.mipmap.grid3c,
                R.mipmap.grid3e, R.mipmap.grid3f,
                R.mipmap.grid3g, R.mipmap.grid3h,
                R.mipmap.grid3i, R.mipmap.grid3j,
                R.mipmap.grid3k, R.mipmap.grid3l};
        gridImages4 = new int[]{R.mipmap.grid4a, R.mipmap.grid4b,
                R.mipmap.grid4c, R.mipmap.grid4d,
                R.mipmap.grid4e, R.mipmap.grid4f,
                R.mipmap.grid4g, R.mipmap.grid4h,
                R.mipmap.grid4i, R.mipmap.grid4j,
                R.mipmap.grid4k, R.mipmap.grid4l};
        gridImages5 = new int[]{R.mipmap.grid5a, R.mipmap.grid5b,
                R.mipmap.grid5c, R.mipmap.grid5d,
                R.mipmap.grid5e, R.mipmap.grid5f,
                R.mipmap.grid5g, R.mipmap.grid5h,
                R.mipmap.grid5i, R.mipmap.grid5j,
                R.mipmap.grid5k, R.mipmap.grid5l};

        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        for (int resId : gridImages2) {
            gridList2.add(Integer.valueOf(resId));
        }
        for (int resId : gridImages3) {
            gridList3.add(Integer.valueOf(resId));
        }
        for (int resId : gridImages4) {
            gridList4.add(Integer.valueOf(resId));
        }
        for (int resId : gridImages5) {
            gridList5.add(Integer.valueOf(resId));
        }
        defaultFrameIds = new ArrayList<>(Arrays.asList(FrameAssets.FRAME_IDS));

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a touch outside closes this dialog, so the code that shows it
        // must also dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.ProgressDialogAnimation;
        loadingDialog.setContentView(R.layout.loading_collage_dialog_layout);

        frameRecycler = (RecyclerView) findViewById(R.id.framesRecyclervCollage);
        colorsRecycler = (RecyclerView) findViewById(R.id.colorsRecyclerCollage);
        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        spotsDialog = new SpotsProgressDialog(this);

        extras = getIntent().getExtras();
        // getExtras() returns null when the starting intent carries no extras, so this activity
        // must be started with at least "selectedpicscount". Only the counts 2 to 5 give
        // frameRecycler an adapter.
        selectedPicsCount = extras.getInt("selectedpicscount");
        colorEffectMode = 0;
        imagePath1 = extras.getString("path1");
        imagePath2 = extras.getString("path2");
        imagePath3 = extras.getString("path3");
        imagePath4 = extras.getString("path4");
        imagePath5 = extras.getString("path5");
        // The selected pictures load off the UI thread. The paths above must be read first.
        new PhotoLoadTask().execute(new String[0]);

        // Builds the color swatches and the color effect previews off the UI thread
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                final ArrayList<Bitmap> swatchList = new ArrayList<>();
                // This reads FrameAssets.colorResources[0] to [19], so that array needs at least
                // 20 entries or this background task throws.
                for (int i = 0; i < 20; i++) {
                    swatchList.add(FrameAssets.createSwatchBitmap(
                            ContextCompat.getColor(PhotoCollageMainActivity.this, FrameAssets.colorResources[i])));
                }
                // Previews are built from a 100 x 100 copy so that 30 effect bitmaps stay small in
                // memory.
                Bitmap previewBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_for_color_effects), 100, 100, true);
                buildDivisionBitmaps(previewBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The effect list is attached only when exactly 30 preview bitmaps were
                        // built. Any other count leaves the color effects panel without an
                        // adapter, so a change to the number of effects has to change this value
                        // too.
                        if (colorEffectBitmaps.size() == 30) {
                            colorEffectsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                    LinearLayoutManager.HORIZONTAL, false));
                            colorEffectsRecycler.setAdapter(new CollageItemAdapter(CollageCategory.COLOREFFECTS,
                                    colorEffectBitmaps));
                        }
                    }
                });
                // Adapters are set through runOnUiThread because RecyclerView may only be changed
                // on the main thread. The swatch list is final so the posted Runnable can capture
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        colorsRecycler.setAdapter(new ColorAdapter(PhotoCollageMainActivity.this, swatchList));
                    }
                });
                return null;
            }
        }.execute(new String[0]);

        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        System.gc();
        // Each picture count maps to its own twelve grid layouts. For any other count the frames
        // panel stays empty.
        switch (selectedPicsCount) {
            case 2:
                frameRecycler.setAdapter(new CollageItemAdapter(gridList2, CollageCategory.IMAGES_2));
                break;
            case 3:
                frameRecycler.setAdapter(new CollageItemAdapter(gridList3, CollageCategory.IMAGES_3));
                break;
            case 4:
                frameRecycler.setAdapter(new CollageItemAdapter(gridList4, CollageCategory.IMAGES_4));
                break;
            case 5:
                frameRecycler.setAdapter(new CollageItemAdapter(gridList5, CollageCategory.IMAGES_5));
                break;
        }

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_for_color_effects);
        saveButton = (ImageButton) findViewById(R.id.option);
        Bitmap saveIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        saveButton.setImageBitmap(saveIcon);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        borderDrawable = new ShapeDrawable(new RectShape());
        // -1 is MATCH_PARENT for both width and height.
        frameLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams1 = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        defaultLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams = new RelativeLayout.LayoutParams(-1, -1);

        collageContainer = (RelativeLayout) findViewById(R.id.framelayout);
        bgColorButton = (ImageButton) findViewById(R.id.bg_color);
        bgSizeButton = (ImageButton) findViewById(R.id.bg_size);
        cornerButton = (ImageButton) findViewById(R.id.corner);
        framesButton = (ImageButton) findViewById(R.id.frames);
        overlayButton = (ImageButton) findViewById(R.id.overlay);
        backgroundsButton = (ImageButton) findViewById(R.id.backgrounds);
        RelativeLayout fragmentLayout = (RelativeLayout) findViewById(R.id.fragment_layout);
        textButton = (ImageButton) findViewById(R.id.text);
        stickersButton = (ImageButton) findViewById(R.id.stickers);
        colorEffectsButton = (ImageButton) findViewById(R.id.color_effects);
        frameTouchHandler = new GestureTouchListener();
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);

        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout2);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout2);
        openAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);
        zoomInFirst = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        zoomInSecond = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        closeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);

        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.overlay_seekbar);
        overlaySeekLayout = (LinearLayout) findViewById(R.id.overlay_seek_lay);
        sizeLayout = (LinearLayout) findViewById(R.id.sizeslay);
        cornerLayout = (LinearLayout) findViewById(R.id.cornerlay);
        backgroundsLayout = (LinearLayout) findViewById(R.id.backgroundslay);
        bgColorLayout = (LinearLayout) findViewById(R.id.bg_colorlay);
        framesLayout = (LinearLayout) findViewById(R.id.frameslay);
        overlayLayout = (LinearLayout) findViewById(R.id.overlaylay);
        stickersLayout = (LinearLayout) findViewById(R.id.stickerslay);
        textLayout = (LinearLayout) findViewById(R.id.textlay);
        colorEffectsLayout = (LinearLayout) findViewById(R.id.color_effectslay);

        AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        AnimationUtils.loadAnimation(this, R.anim.zoomout);

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.mainnn);
        collagePreview = (ImageView) findViewById(R.id.effect_image);

        // Touching outside a sticker deselects it
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                // Returning false lets the touch continue to other handlers. Tapping empty space
                // only deselects the sticker and does not swallow the gesture.
                return false;
            }
        });
        collageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                return false;
            }
        });
        stickerView = (StickerViewString) findViewById(R.id.sticker_layout);

        deleteDialog = null;
        deleteDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alert_dialog, null);
        deleteDialog.setContentView(dialogView);
        deleteDialog.setCancelable(true);
        // A color of 0 is fully transparent, so only the inflated alert layout is visible and not
        // the default window background.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.cancel();
                // This removes whatever view the frame touch handler last marked as its target.
                // The dialog itself does not check which view that is.
                collageContainer.removeView(frameTouchHandler.targetView);
            }
        });

        // Each tool cell is 1/5.5 of the screen width. On a 1080 px screen that is 196 px, so
        // about five and a half of the nine cells fit and the row visibly scrolls. One params
        // object is shared by all nine cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth / 5.5F), -1);
        sizeLayout.setLayoutParams(params);
        cornerLayout.setLayoutParams(params);
        backgroundsLayout.setLayoutParams(params);
        bgColorLayout.setLayoutParams(params);
        framesLayout.setLayoutParams(params);
        overlayLayout.setLayoutParams(params);
        stickersLayout.setLayoutParams(params);
        textLayout.setLayoutParams(params);
        colorEffectsLayout.setLayoutParams(params);
        downloadDialog = new SpotsProgressDialog(this, "Downloading.....");

        backgroundsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // All tool cells share this press pattern. DOWN tints the icon and returns true so
                // the view keeps getting the gesture. UP runs the action and then clears the tint.
                // CANCEL only clears the tint. Any other action, such as MOVE, is consumed and the
                // tint stays.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    backgroundsButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(backgroundRecycler);
                    // The backgrounds tool stores defaultSize (24) as its mode, not a separate
                    // mode field. Code that reads currentMode sees 24 for this tool.
                    currentMode = defaultSize;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                backgroundsButton.getDrawable().clearColorFilter();
                backgroundsButton.invalidate();
                return true;
            }
        });

        // Each cell has its own Animation instance, so each listener in the chain fires once for
        // its own cell.
        cardEnterAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim6 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim7 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim8 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        cardEnterAnim9 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        // The tool buttons appear one after another
        sizeLayout.startAnimation(cardEnterAnim1);
        sizeLayout.setVisibility(View.VISIBLE);
        cardEnterAnim1.setDuration(400L);
        cardEnterAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cornerLayout.startAnimation(cardEnterAnim2);
                cornerLayout.setVisibility(View.VISIBLE);
                cardEnterAnim2.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundsLayout.startAnimation(cardEnterAnim3);
                backgroundsLayout.setVisibility(View.VISIBLE);
                cardEnterAnim3.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bgColorLayout.startAnimation(cardEnterAnim4);
                bgColorLayout.setVisibility(View.VISIBLE);
                cardEnterAnim4.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                framesLayout.startAnimation(cardEnterAnim5);
                framesLayout.setVisibility(View.VISIBLE);
                cardEnterAnim5.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                overlayLayout.startAnimation(cardEnterAnim6);
                overlayLayout.setVisibility(View.VISIBLE);
                cardEnterAnim6.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                stickersLayout.startAnimation(cardEnterAnim7);
                stickersLayout.setVisibility(View.VISIBLE);
                cardEnterAnim7.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim7.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                textLayout.startAnimation(cardEnterAnim8);
                textLayout.setVisibility(View.VISIBLE);
                cardEnterAnim8.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        cardEnterAnim8.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                colorEffectsLayout.startAnimation(cardEnterAnim9);
                colorEffectsLayout.setVisibility(View.VISIBLE);
                cardEnterAnim9.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        saveButton.setOnTouchListener(new View.OnTouchListener() {
            private void openShareScreen(Uri uri, long fileTime) {
                try {
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext()).edit();
                    // These keys go to the default shared preferences, which is a different file
                    // from "MyPref" used in onCreate. A reader has to open the default file to see
                    // them.
                    editor.putBoolean("isToUpdateSaveFile", true);
                    editor.putString("save_file_uri", uri.toString());
                    editor.putString("file_name", fileTime + ".jpg");
                    editor.apply();
                    Media media = new Media();
                    media.setPath(uri.toString());
                    media.setName(fileTime + ".jpg");
                    Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_object", media);
                    intent.putExtra("isFrom", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    System.gc();
                    Runtime.getRuntime().gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    saveButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    // One timestamp is used both for saving and for naming the file, so the stored
                    // name always matches the saved image. For example, 1700000000000 gives
                    // "1700000000000.jpg".
                    final long currentTimeMillis = System.currentTimeMillis();
                    // The capture covers the whole mainLayout. Sticker controls are hidden just
                    // before this so their handles are not drawn into the saved image.
                    Bitmap collageBitmap = captureView(mainLayout);
                    final Uri uri = BitmapSaver.saveToGallery(getApplicationContext(), collageBitmap, currentTimeMillis);
                    // The share screen opens only when the gallery save returned a Uri. A failed
                    // save leaves the user on this screen with no message.
                    if (uri != null) {
                        PhotoGApplication.getInstance().getActionRunner()
                                .run(() -> openShareScreen(uri, currentTimeMillis), 1);
                    }
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                saveButton.getDrawable().clearColorFilter();
                saveButton.invalidate();
                return true;
            }
        });

        bgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    bgColorButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(colorsRecycler);
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                bgColorButton.getDrawable().clearColorFilter();
                bgColorButton.invalidate();
                return true;
            }
        });

        sizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    bgSizeButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(sizeSeekbarLayout);
                    currentMode = modeSingle;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                bgSizeButton.getDrawable().clearColorFilter();
                bgSizeButton.invalidate();
                return true;
            }
        });

        cornerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    cornerButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(cornerSeekbarLayout);
                    currentMode = cornerMode;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                cornerButton.getDrawable().clearColorFilter();
                cornerButton.invalidate();
                return true;
            }
        });

        framesLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    framesButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(frameRecycler);
                    currentMode = animalMode;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                framesButton.getDrawable().clearColorFilter();
                framesButton.invalidate();
                return true;
            }
        });

        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    overlayButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    doAnimation(overlaySeekLayout);
                    // doAnimation has just toggled the overlay panel. The opacity row shows only
                    // when that panel ended up visible and an overlay is selected. Otherwise the
                    // row is hidden.
                    if (overlaySeekLayout.getVisibility() == View.VISIBLE && isOverlaySelected) {
                        seekbarOverlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        seekbarOverlayLayout.setVisibility(View.GONE);
                    }
                    currentMode = featherMode;
                    // The opacity bar's listener is set again each time the overlay tool opens.
                    opacitySeekBar.setOnProgressChangeListener(alphaSeekListener);
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                overlayButton.getDrawable().clearColorFilter();
                overlayButton.invalidate();
                return true;
            }
        });

        textLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    textButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    currentMode = textMode;
                    doAnimation(textButton);
                    Intent intent = new Intent(PhotoCollageMainActivity.this, MyTriCoreTextActivity.class);
                    startActivityForResult(intent, textRequestCode);
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                textButton.getDrawable().clearColorFilter();
                textButton.invalidate();
                return true;
            }
        });

        stickersLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    stickersButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    Intent intent = new Intent(getApplicationContext(), StickersActivity.class);
                    startActivityForResult(intent, 1000);
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                stickersButton.getDrawable().clearColorFilter();
                stickersButton.invalidate();
                return true;
            }
        });

        colorEffectsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    colorEffectsButton.getDrawable().setColorFilter(
                            getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    // colorEffectMode is set to 0 in onCreate. While it stays 0, this tool shows
                    // only a toast and never opens its panel.
                    if (colorEffectMode == 0) {
                        Toast.makeText(getApplicationContext(),
                                "please select the gallery image to apply coloreffects", Toast.LENGTH_SHORT).show();
                        // Returning false here skips the tint-clearing lines below.
                        return false;
                    }
                    doAnimation(colorEffectsRecycler);
                    currentMode = colorEffectsMode;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                colorEffectsButton.getDrawable().clearColorFilter();
                colorEffectsButton.invalidate();
                return true;
            }
        });

        sizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_size);
        // The border size can reach a tenth of the screen width, for example 108 on a 1080 px
        // screen.
        sizeSeekBar.setMax(screenWidth / 10);
        sizeSeekBar.setProgress(FrameAssets.defaultBorderSize);

        // The gradient spans one screen width. The first stop is at 0.2, so the first fifth is
        // solid pink. Pink is also the last stop, so both ends match. CLAMP repeats the edge color
        // past the width.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, screenWidth, 0.0F,
                new int[]{getResources().getColor(R.color.pink),
                        getResources().getColor(R.color.Cyan),
                        getResources().getColor(R.color.DarkViolet),
                        getResources().getColor(R.color.Chocolate),
                        getResources().getColor(R.color.pink)},
                new float[]{0.2F, 0.4F, 0.6F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
        borderDrawable.getPaint().setShader(gradient);

        cornerSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_corner);
        // The corner radius can reach a fifth of the screen width, for example 216 on a 1080 px
        // screen. It starts at 15.
        cornerSeekBar.setMax(screenWidth / 5);
        cornerSeekBar.setProgress(15);
        sizeSeekBar.setOnProgressChangeListener(marginSeekListener);
        cornerSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                // The radius goes into a static field on ZoomableRelativeLayout, so every instance
                // of that layout reads the same value.
                ZoomableRelativeLayout.cornerRadius = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
        });

        // The opacity range is 0 to 10. The starting progress of 5 matches the preview alpha of
        // 0.5 set just below.
        opacitySeekBar.setMax(10);
        opacitySeekBar.setProgress(5);
        collagePreview.setAlpha(0.5F);

        // Panels that doAnimation switches between
        View[] views = new View[7];
        views[0] = sizeSeekbarLayout;
        views[1] = cornerSeekbarLayout;
        views[2] = overlaySeekLayout;
        views[3] = frameRecycler;
        views[4] = colorEffectsRecycler;
        views[5] = backgroundRecycler;
        views[6] = colorsRecycler;
        collageViews = views;

        // Reload the lists when the network state changed since the last touch
        backgroundRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
                // wasOnline starts false, so the first touch while online always reloads the
                // lists. After that, a reload happens only when connectivity flips between
                // touches.
                if (wasOnline != isOnline) {
                    refreshAdapters();
                }
                wasOnline = isOnline;
                // Returning false leaves the touch to the RecyclerView, so scrolling still works.
                return false;
            }
        });
        overlayRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (wasOnline != isOnline) {
                    refreshAdapters();
                }
                wasOnline = isOnline;
                return false;
            }
        });
    }
}
