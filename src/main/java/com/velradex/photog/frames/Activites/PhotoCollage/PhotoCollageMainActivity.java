package com.velradex.photog.frames.Activites.PhotoCollage;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ColorAdapter;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameTool;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import java.io.File;
import java.util.ArrayList;
import layers.EditableLayer;

/**
 * This activity receives gesture callbacks and color picks itself, so it must supply every method
 * of GestureDetector.OnGestureListener and ColorAdapter.OnColorSelectedListener.
 */
public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        ColorAdapter.OnColorSelectedListener {
    /**
     * The static fields here belong to the class, not to one screen. Whatever one instance writes
     * is what the next instance reads, and an int left unset starts at 0.
     */
    public static int defaultSize;
    public static Paint borderPaint;
    public static Animation slideAnimation;
    public static Animation fadeOutAnimation;
    /**
     * This starts at 1, the same value as modeBackground. Being static, it is shared by every
     * instance and keeps its last value when the activity is recreated in the same process.
     */
    public static int currentMode = 1;
    /**
     * This starts at 7. Since it is static, a change made by one instance carries over to later
     * ones.
     */
    public static int defaultBorderWidth = 7;
    private LinearLayout bottomBarLayout;
    RelativeLayout collageContainer;
    private LinearLayout filterLayout;
    GestureTouchListener frameTouchHandler;
    private LinearLayout colorEffectsLayout;
    private Dialog deleteDialog;
    private int currentPage;
    /**
     * This starts false, as do hasPendingChange and downloadFailed, until code sets it.
     */
    private boolean isSaving;
    FragmentManager fragmentManager;
    private Bitmap collageBitmap;
    FragmentTransaction fragmentTransaction;
    private String imagePath;
    int screenWidth;
    private String imagePath2;
    private String imagePath3;
    private EditableLayer editableLayer;
    private String frameName;
    private Animation panelInAnimation;
    private String backgroundUrl;
    private Animation panelOutAnimation;
    private Bundle savedState;
    private Animation toolInAnimation;
    private Bitmap backgroundBitmap;
    private boolean hasPendingChange;
    private Animation toolOutAnimation;
    int selectedBgIndex;
    private String[] backgroundFileNames;
    private Animation menuInAnimation;
    private int[] gridImages2;
    private String[] overlayFileNames;
    private Animation menuOutAnimation;
    private int[] gridImages3;
    private File[] backgroundFiles;
    private Animation optionInAnimation;
    private int[] gridImages4;
    private File[] overlayFiles;
    private Animation optionOutAnimation;
    private int[] gridImages5;
    private int downloadIndex;
    private Animation buttonAnimation;
    private int currentStep;
    RelativeLayout canvasLayout;
    ImageButton flipButton;
    View[] collageViews;
    ImageButton rotateButton;
    ImageView collagePreview;
    private Bitmap previewBitmap;
    private String smileyStickerPath;
    private int gridColumns;
    private RecyclerView stickerRecycler;
    private String birdsStickerPath;
    private Bitmap currentBitmap;
    private String featherStickerPath;
    DiscreteSeekBar opacitySeekBar;
    LinearLayout frameContainer;
    private String hairStickerPath;
    LinearLayout bottomLayout;
    LinearLayout featherPanel;
    private String christmasStickerPath;
    ShapeDrawable borderDrawable;
    private String fruitsStickerPath;
    ImageButton closeButton;
    private String flowerStickerPath;
    private String spectacleStickerPath;
    private String animalStickerPath;
    private String monsterStickerPath;
    private String loveStickerPath;
    private RecyclerView frameRecycler;
    private String owlStickerPath;
    private String tattooStickerPath;
    private String animal2dStickerPath;
    private RecyclerView colorRecycler;
    private String birthdayStickerPath;
    private RecyclerView borderRecycler;
    ImageButton backgroundsButton;
    private RecyclerView bgRecycler;
    ImageButton addStickerButton;
    private DiscreteSeekBar borderSeekBar;
    ImageButton addBorderButton;
    private DiscreteSeekBar cornerSeekBar;
    ImageButton addGridButton;
    private FrameTool borderTool;
    private LinearLayout gridLayout;
    ImageButton saveButton;
    private FrameTool cornerTool;
    private Animation panelShowAnimation;
    ImageButton colorEffectsButton;
    private Dialog progressDialog;
    private Animation panelHideAnimation;
    ImageButton layoutButton;
    private SharedPreferences preferences;
    public Animation showAnimation;
    private StickerViewString stickerView;
    /**
     * Edits made through this editor reach preferences only after apply() or commit() is called.
     */
    private SharedPreferences.Editor preferencesEditor;
    public Animation hideAnimation;
    private RelativeLayout stickerLayout;
    private LinearLayout backgroundPanel;
    private LinearLayout stickerPanel;
    private LinearLayout borderPanel;
    private LinearLayout gridPanel;
    private LinearLayout overlayPanel;
    private LinearLayout textPanel;
    /**
     * This starts at 0, the first position.
     */
    int currentIndex = 0;
    private int modeBackground = 1;
    private int modeSticker = 2;
    private int modeBorder = 3;
    /**
     * The mode codes are 1, 2, 3, 5, 6 and 8. None of these fields uses 4 or 7.
     */
    private int modeGrid = 5;
    private int modeOverlay = 6;
    private int modeFilter = 8;
    private int iconSize = 24;
    /**
     * All five layout params start null. Each must be created before it is applied to a view.
     */
    RelativeLayout.LayoutParams frameParams = null;
    RelativeLayout.LayoutParams imageParams = null;
    RelativeLayout.LayoutParams stickerParams = null;
    RelativeLayout.LayoutParams textParams = null;
    RelativeLayout.LayoutParams overlayParams = null;
    private ArrayList<Integer> backgroundResIds = new ArrayList<>();
    private ArrayList<Integer> overlayResIds = new ArrayList<>();
    private Integer[] backgroundResIds2 = {R.drawable.bg1_photocollage,
            R.drawable.bg2_photocollage, R.drawable.bg3_photocollage,
            R.drawable.bg4_photocollage};
    /**
     * This holds five entries, one more than backgroundResIds2, which holds four. Any code that
     * indexes both arrays with the same position must allow for the extra entry.
     */
    private Integer[] bgIconIds = {R.drawable.bg_icon0,
            R.drawable.collage_bg1icon, R.drawable.collage_bg2icon,
            R.drawable.collage_bg3icon, R.drawable.collage_bg4icon};
    private ArrayList<Integer> overlayIds = new ArrayList<>();
    private ArrayList<Integer> backgroundIdList = new ArrayList<>();
    private int pickImageRequest = 1234;
    private boolean downloadFailed = false;
    private ArrayList<Integer> gridIds2 = new ArrayList<>();
    private ArrayList<Integer> gridIds3 = new ArrayList<>();
    private ArrayList<Integer> divisionIds = new ArrayList<>();
    private ArrayList<Integer> overlayResIds2 = new ArrayList<>();
    private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    // Remote background images
    private String[] backgroundUrlArray = {"https://cdn.example/editors/photocollage/bg/bg5.jpg",
            "https://cdn.example/editors/photocollage/bg/bg6.jpg",
            "https://cdn.example/editors/photocollage/bg/bg7.jpg",
            "https://cdn.example/editors/photocollage/bg/bg8.jpg",
            "https://cdn.example/editors/photocollage/bg/bg9.jpg",
            "https://cdn.example/editors/photocollage/bg/bg10.jpg",
            "https://cdn.example/editors/photocollage/bg/bg11.jpg",
            "https://cdn.example/editors/photocollage/bg/bg12.jpg",
            "https://cdn.example/editors/photocollage/bg/bg13.jpg",
            "https://cdn.example/editors/photocollage/bg/bg14.jpg",
            "https://cdn.example/editors/photocollage/bg/bg15.jpg",
            "https://cdn.example/editors/photocollage/bg/bg16.jpg",
            "https://cdn.example/editors/photocollage/bg/bg17.jpg",
            "https://cdn.example/editors/photocollage/bg/bg18.jpg",
            "https://cdn.example/editors/photocollage/bg/bg19.jpg",
            "https://cdn.example/editors/photocollage/bg/bg20.jpg"};
    // Remote overlay images
    private String[] overlayUrlArray = {"https://cdn.example/editors/photocollage/overlay/overlay5.png",
            "https://cdn.example/editors/photocollage/overlay/overlay6.png",
            "https://cdn.example/editors/photocollage/overlay/overlay7.png",
            "https://cdn.example/editors/photocollage/overlay/overlay8.png",
            "https://cdn.example/editors/photocollage/overlay/overlay9.png",
            "https://cdn.example/editors/photocollage/overlay/overlay10.png",
            "https://cdn.example/editors/photocollage/overlay/overlay11.png",
            "https://cdn.example/editors/photocollage/overlay/overlay12.png",
            "https://cdn.example/editors/photocollage/overlay/overlay13.png",
            "https://cdn.example/editors/photocollage/overlay/overlay14.png",
            "https://cdn.example/editors/photocollage/overlay/overlay15.png",
            "https://cdn.example/editors/photocollage/overlay/overlay16.png",
            "https://cdn.example/editors/photocollage/overlay/overlay17.png",
            "https://cdn.example/editors/photocollage/overlay/overlay18.png",
            "https://cdn.example/editors/photocollage/overlay/overlay19.png",
            "https://cdn.example/editors/photocollage/overlay/overlay20.png"};
    private ArrayList<String> backgroundUrls = new ArrayList<>();
    private ArrayList<String> overlayUrls = new ArrayList<>();
    /**
     * These lists start as null, unlike backgroundUrls and overlayUrls, which start empty. They
     * must be assigned before they are read.
     */
    private ArrayList<String> bgFilePaths;
    private ArrayList<String> overlayFilePaths;
    private ArrayList<Integer> bgTabIds;
    private ArrayList<Integer> bgIdList;
    private ArrayList<Integer> offsetValues;
    /**
     * This stays null until assigned, as do colorDrawables and the list fields around it.
     */
    private Integer[] collageIcons;
    private ArrayList<Integer> collageBorderIds;
    private ArrayList<Integer> collageFrameIds;
    private ArrayList<Integer> collageStickerIds;
    private Integer[] colorDrawables;
    /**
     * These seek-bar listeners are held in fields so the same instance can be attached or detached
     * later.
     */
    DiscreteSeekBar.OnProgressChangeListener marginSeekListener;
    DiscreteSeekBar.OnProgressChangeListener alphaSeekListener;
}
