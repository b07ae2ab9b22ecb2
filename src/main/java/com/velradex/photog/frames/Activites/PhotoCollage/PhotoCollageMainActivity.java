package com.velradex.photog.frames.Activites.PhotoCollage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import adapters.ColorAdapter;
import app.collage.FourFrameFragment2;
import app.collage.touch.CollageFragment2;
import app.frame.CollageDivisionFragment;
import app.frame.CollageImageFragment;
import app.frame.CollageImageFragment2;
import app.frame.DivisionFragment;
import app.frame.FrameDivisionFragment;
import app.frame.FrameEditFragment;
import app.frame.FrameEditFragment2;
import app.frame.FrameEditorFragment;
import app.frame.FrameEditorFragment2;
import app.frame.ImageTransformFragment;
import app.frame.PhotoFrameFragment;
import app.sticker.Animal2dStickersFragment;
import app.sticker.AnimalStickersFragment;
import app.sticker.BirdsStickersFragment;
import app.sticker.BirthdayStickersFragment;
import app.sticker.ChristmasStickersFragment;
import app.sticker.FeatherFragment;
import app.sticker.FlowerFragment;
import app.sticker.FruitFragment;
import app.sticker.HairFragment;
import app.sticker.LoveFragment;
import app.sticker.MonsterStickersFragment;
import app.sticker.OwlStickersFragment;
import app.sticker.SmileyStickersFragment;
import app.sticker.SpectacleStickersFragment;
import app.sticker.TattooStickersFragment;
import collage.ui.FrameEditorFragment3;
import imagefx.ImageEffects;
import imaging.BitmapUtils;
import network.NetworkUtils;
import state.FrameFlags;

/**
 * This is the collage editing screen. It shows the selected pictures in a grid, offers a scrolling
 * row of tool cells, each of which opens one panel, and saves the composed layout to the gallery.
 * This activity receives gesture callbacks and color picks itself, so it must supply every method
 * of GestureDetector.OnGestureListener and ColorAdapter.OnColorSelectedListener.
 */
public class PhotoCollageMainActivity extends AppCompatActivity
        implements GestureDetector.OnGestureListener,
        ColorAdapter.OnColorSelectedListener {
    /**
     * Shared across calls: every createRoundedBitmap call replaces it, and it is left holding the
     * SRC_OUT transfer mode.
     */
    public static Paint borderPaint = null;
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
    TransformTouchListener frameTouchHandler;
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
    /**
     * These all start as null. marginSeekListener dereferences them without a null check, so every
     * one that a page and step uses must be assigned before the bar moves (see the per-page notes
     * in that listener). One instance is handed to several frames, so changing the margin on it
     * changes every frame that holds it.
     */
    RelativeLayout.LayoutParams frameLayoutParams = null;
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    RelativeLayout.LayoutParams layoutParams3 = null;
    RelativeLayout.LayoutParams layoutParams4 = null;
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
    private Integer[] backgroundIds;
    private ArrayList<Integer> overlayIdList;
    private Integer[] overlayIds;
    DiscreteSeekBar.OnProgressChangeListener alphaSeekListener;
    DiscreteSeekBar.OnProgressChangeListener marginSeekListener;

    /**
     * This is the layout index read by marginSeekListener. Values 0 to 11 are handled. With any
     * other value a margin change only updates FrameAssets.borderSize.
     */
    private int currentPage;
    private Bitmap previewBitmap;
    private String[] labels;
    private ArrayList<String> bgResourceNames;
    private ArrayList<String> overlayFilePaths;
    private ArrayList<Integer> bgTabIds;
    private ArrayList<Integer> offsetValues;
    private ArrayList<Integer> collageFrameIds;
    private ArrayList<Integer> collageStickerIds;
    /**
     * Must be assigned before selectFragment runs, because every branch there begins a transaction
     * on it.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private File[] overlayFiles;
    private int overlayCount;
    private File[] bgFiles;
    private Bitmap currentBitmap;
    private int gridColumns;
    private ArrayList<String> backgroundUrls = new ArrayList<>();

    private ArrayList<String> bgFilePaths = new ArrayList<>();
    private Bitmap collageBitmap;
    private int closeMode = 6;
    private TextSticker templateItem;
    private int selectedBgIndex;
    int defaultImageResId = 0;
    private boolean downloadFailed = false;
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

    /**
     * The activity is created before onCreate, so nothing here touches views. The listeners look
     * views up with findViewById each time they fire, so those views must be in the current
     * content view whenever the bars move.
     */
    public PhotoCollageMainActivity() {
        new ArrayList<>();
        this.bgResourceNames = new ArrayList<>();
        this.overlayFilePaths = new ArrayList<>();
        this.backgroundIdList = new ArrayList<>();
        this.bgTabIds = new ArrayList<>();
        this.offsetValues = new ArrayList<>();
        this.backgroundIds = new Integer[]{R.drawable.collage_bg5icon, R.drawable.collage_bg6icon, R.drawable.collage_bg7icon, R.drawable.collage_bg8icon, R.drawable.collage_bg9icon, R.drawable.collage_bg10icon, R.drawable.collage_bg11icon, R.drawable.collage_bg12icon, R.drawable.collage_bg13icon, R.drawable.collage_bg14icon, R.drawable.collage_bg15icon, R.drawable.collage_bg16icon, R.drawable.collage_bg17icon, R.drawable.collage_bg18icon, R.drawable.collage_bg19icon, R.drawable.collage_bg20icon};
        this.overlayIdList = new ArrayList<>();
        this.collageFrameIds = new ArrayList<>();
        this.collageStickerIds = new ArrayList<>();
        this.overlayIds = new Integer[]{R.drawable.mirroroverlay5icon, R.drawable.mirroroverlay6icon, R.drawable.mirroroverlay7icon, R.drawable.mirroroverlay8icon, R.drawable.mirroroverlay9icon, R.drawable.mirroroverlay10icon, R.drawable.mirroroverlay11icon, R.drawable.mirroroverlay12icon, R.drawable.mirroroverlay13icon, R.drawable.mirroroverlay14icon, R.drawable.mirroroverlay15icon, R.drawable.mirroroverlay16icon, R.drawable.mirroroverlay17icon, R.drawable.mirroroverlay18icon, R.drawable.mirroroverlay19icon, R.drawable.mirroroverlay20icon};
        // Sets the preview's opacity from the seek bar (0..10 mapped to 0.0..1.0).
        this.alphaSeekListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The sticker view may still be null when the bar moves. When it exists, its
                // handles are hidden and it is redrawn on every change. fromUser is not checked,
                // so changes made from code do the same.
                if (PhotoCollageMainActivity.this.stickerView != null) {
                    PhotoCollageMainActivity.this.stickerView.setControlsVisible(false);
                    PhotoCollageMainActivity.this.stickerView.refresh();
                }
                // Dividing by the float literal keeps the fraction: 7 gives 0.7, where integer
                // division would give 0.
                float alpha = value / 10.0f;
                // collagePreview has no null check here, so it must be assigned before this bar
                // can fire.
                PhotoCollageMainActivity.this.collagePreview.setAlpha(alpha);
            }

            // Only value changes matter; the start and end of a drag do nothing.
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        };
        // Applies the seek bar value as the margin of each frame of the current layout
        // and redraws the corner masks to match.
        this.marginSeekListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (PhotoCollageMainActivity.this.stickerView != null) {
                    PhotoCollageMainActivity.this.stickerView.setControlsVisible(false);
                    PhotoCollageMainActivity.this.stickerView.refresh();
                }
                // The progress is written to the shared static FrameAssets.borderSize rather than a
                // local, so any other code reading that field afterwards sees the margin value.
                // Every margin and corner call below reads it back from there. It is taken from
                // getProgress() rather than from the value argument.
                FrameAssets.borderSize = seekBar.getProgress();
                // Page 0 needs frameLayoutParams in every step and layoutParams1 in steps 3 and 5.
                if (PhotoCollageMainActivity.this.currentPage == 0) {
                    // For step n this listener updates firstframe_1 to firstframe_n and the first
                    // n corner views. Steps outside 2 to 5 fall through and change nothing.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        // setMargins takes raw pixels with no density scaling, so a progress of 12
                        // gives a 12 px gap on all four sides. Changing the params object does not
                        // relayout anything by itself; the setLayoutParams calls that follow are
                        // what request the new layout, so they must come after setMargins.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Both frames share the one frameLayoutParams object, so they always carry
                        // the same margin. A frame needs its own params object to get a different
                        // margin.
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // previewBitmap is reassigned by every corner call, so each result must
                        // reach its ImageView before the next call overwrites it, and the field
                        // only keeps the last corner's bitmap. On every page the same FrameAssets
                        // pair feeds the same corner view: firstCornerWidth/firstCornerHeight to corner,
                        // secondCornerWidth/secondCornerHeight to corner1, thirdCornerWidth/thirdCornerHeight to
                        // corner2, fourthCornerWidth/fourthCornerHeight to corner3, and
                        // fifthCornerWidth/fifthCornerHeight to corner4.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        // A null result skips the update, and the corner keeps the image it
                        // already had.
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        // Frame 1 is on layoutParams1 and frames 2 and 3 are on frameLayoutParams.
                        // Both objects get the same margin, so the split only matters for whatever
                        // other fields each object carries.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner2 is refreshed from step 3 upwards, alongside the third frame.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner3 is refreshed from step 4 upwards, alongside the fourth frame.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        // Frames 1 and 2 share layoutParams1 and frames 3 to 5 share
                        // frameLayoutParams. A change to either object moves every frame holding
                        // it.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner4 is refreshed only in step 5.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 1) {
                    // Page 1 needs frameLayoutParams in every step and layoutParams1 in steps 3 to
                    // 5. In step 2 layoutParams1 is left alone and keeps whatever margin it last
                    // received.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // The two objects are independent, so the order of these setMargins calls
                        // does not matter. Both must still come before the setLayoutParams calls.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        // Frames 1 to 3 share layoutParams1 here, one more than on page 0.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 2) {
                    // Page 2 needs frameLayoutParams and layoutParams1 in every step.
                    // layoutParams1 holds borderSize + 25 after step 2 and is reset to the plain
                    // value by steps 3 to 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Only steps 2 of pages 2 to 5 add 25 px to one frame's margin. A progress
                        // of 10 gives frame 1 a 10 px margin and frame 2 a 35 px margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // This +25 matches the one on frame 2 above. In the +25 layouts frame 1
                        // pairs with corner and frame 2 pairs with corner1, so the extra offset on
                        // a frame and on its corner must change together.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 3) {
                    // Page 3 needs frameLayoutParams and layoutParams1 in every step.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Here frame 1 gets the +25 margin, the reverse of page 2. A progress of
                        // 10 gives frame 1 a 35 px margin and frame 2 a 10 px margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // Frame 1 carries the +25, so corner, its pair, gets borderSize + 25 here,
                        // and corner1 gets the plain value.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // Frames 2 and 3 share layoutParams1, and frames 1 and 4 share
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        // Four frames (1, 2, 4 and 5) share layoutParams1, and only frame 3 is on
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 4) {
                    // Page 4 needs frameLayoutParams in every step and layoutParams1 in steps 2, 4
                    // and 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Same split as page 2: frame 2 gets borderSize + 25 through layoutParams1,
                        // and frame 1 keeps the plain margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // Frame 2 carries the +25, so corner1 gets it too.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        // layoutParams1 is neither changed nor handed to a frame here, so it keeps
                        // whatever margin it last received, which may include the +25.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 5) {
                    // Page 5 needs frameLayoutParams in every step and layoutParams1 only in steps
                    // 2 and 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Same split as page 3: frame 1 gets borderSize + 25 through layoutParams1.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // Frame 1 carries the +25, so corner gets it too, and corner1 stays at the
                        // plain value.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        // All three frames share frameLayoutParams, and layoutParams1 keeps its
                        // last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // All four frames share frameLayoutParams, and layoutParams1 keeps its
                        // last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 6) {
                    // Page 6 needs frameLayoutParams in every step and layoutParams1 in steps 2, 3
                    // and 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // All four frames share frameLayoutParams, and layoutParams1 is left with
                        // its last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 7) {
                    // Page 7 needs frameLayoutParams and layoutParams1 in every step.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // Frames 1 and 4 share layoutParams1, and the middle two share
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 8) {
                    // Page 8 needs frameLayoutParams and layoutParams1 in every step, and
                    // layoutParams2 in step 3.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // layoutParams2 appears on this page only in step 3, so it must be
                        // non-null before the bar moves with three frames.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 9) {
                    // Page 9 needs frameLayoutParams and layoutParams1 in every step,
                    // layoutParams2 in steps 3 and 5, and layoutParams3 and layoutParams4 in step
                    // 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        // Frame 1 is on layoutParams2 here, as on page 8 step 3.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        // Each of the five frames gets its own params object, so all five fields
                        // must be non-null before this step. Each frame's margin can only differ
                        // if its own object is changed.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams4.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams4);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 10) {
                    // On this page step 2 refreshes only corner. corner1 is not redrawn, so it
                    // keeps whatever image it held before.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // This is the only corner call in this step.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 11) {
                    // Page 11 needs frameLayoutParams and layoutParams1 in every step,
                    // layoutParams2 in steps 3 to 5, layoutParams3 in steps 4 and 5, and
                    // layoutParams4 in step 5.
                    if (PhotoCollageMainActivity.this.selectedPicsCount == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 3) {
                        // layoutParams2 is set first here, which is harmless because the objects
                        // are independent. Every margin is written before any setLayoutParams
                        // call.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 4) {
                        // Four distinct objects are used for four frames, so no two frames here
                        // share a margin object.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.selectedPicsCount == 5) {
                        // This step uses the same one-object-per-frame layout as page 9 step 5.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.layoutParams4.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams4);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                }
            }

            // Only value changes matter; the start and end of a drag do nothing.
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        };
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

        defaultOverlayIds = new ArrayList<>(Arrays.asList(FrameAssets.collageOverlayIcons));
        setupAdapters();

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
        defaultFrameIds = new ArrayList<>(Arrays.asList(FrameAssets.collageOverlays));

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
        currentMode = 0;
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
        frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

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
        frameTouchHandler = new TransformTouchListener();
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
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth / 5.5F), LinearLayout.LayoutParams.MATCH_PARENT);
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
                    media.setUri(uri.toString());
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
                    final Uri uri = MediaUtils.saveBitmap(getApplicationContext(), collageBitmap, currentTimeMillis);
                    // The share screen opens only when the gallery save returned a Uri. A failed
                    // save leaves the user on this screen with no message.
                    if (uri != null) {
                        PhotoGApplication.getInstance().getAdsManager()
                                .showInterstitialAd(() -> openShareScreen(uri, currentTimeMillis), 1);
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
                    Intent intent = new Intent(getApplicationContext(), StickersActivityEcho.class);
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
                        // Returning false here skips the lines below, so the tint is cleared first.
                        colorEffectsButton.getDrawable().clearColorFilter();
                        colorEffectsButton.invalidate();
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
        sizeSeekBar.setProgress(FrameAssets.borderSize);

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
                    setupAdapters();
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
                    setupAdapters();
                }
                wasOnline = isOnline;
                return false;
            }
        });
    }

    /**
     * Builds a width x height ARGB bitmap whose rectangle is inset by borderSize on every side,
     * leaving a transparent margin. For example, 100 x 100 with borderSize 5 spans 5 to 95.
     * FrameAssets.backgroundColor is used directly as the colour. Returns null on out-of-memory.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int radius, int borderSize) {
        Bitmap bitmap = null;
        try {
            borderPaint = new Paint();
            borderPaint.setColor(FrameAssets.backgroundColor);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF(borderSize, borderSize, bitmap.getWidth() - borderSize, bitmap.getHeight() - borderSize);
            canvas.drawRect(rect, borderPaint);
            // SRC_OUT cuts the rounded rectangle out of the filled one, leaving only the corners
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Splits backgroundIdList into ids that already have a file in bgs/orig (bgTabIds) and the rest
     * (offsetValues). backgroundUrls is kept parallel to offsetValues. All lists must be non-null,
     * and backgroundIdList and backgroundUrlArray must be index-aligned. If the folder cannot be listed,
     * the three lists stay empty. If it is empty, every id counts as absent.
     */
    private void refreshBackgrounds() {
        backgroundUrls.clear();
        offsetValues.clear();
        bgTabIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.photoCollage/bgs/orig");
        file.mkdirs();
        bgFiles = file.listFiles();
        if (bgFiles != null) {
            if (bgFiles.length == 0) {
                backgroundUrls.clear();
                offsetValues.clear();
                bgTabIds.clear();
                Collections.addAll(backgroundUrls, backgroundUrlArray);
                offsetValues.addAll(backgroundIdList);
            } else {
                for (int i = 0; i < bgFiles.length; i++) {
                    for (int j = 0; j < backgroundIdList.size(); j++) {
                        // A file matches when the resource entry name contains its name without
                        // the extension. A short base name can therefore match several ids, and
                        // one id can be added more than once.
                        if (getResources().getResourceEntryName(backgroundIdList.get(j)).contains(bgFiles[i].getName().substring(0, bgFiles[i].getName().lastIndexOf(".")))) {
                            bgTabIds.add(backgroundIdList.get(j));
                        }
                    }
                }
                for (int i = 0; i < backgroundIdList.size(); i++) {
                    if (!bgTabIds.contains(backgroundIdList.get(i))) {
                        offsetValues.add(backgroundIdList.get(i));
                        // Index i into backgroundUrlArray relies on that array being ordered like
                        // backgroundIdList.
                        backgroundUrls.add(backgroundUrlArray[i]);
                    }
                }
            }
        }
    }

    /**
     * Same split for overlays: ids with a file in overlays/orig go to collageFrameIds, and the
     * rest go to collageStickerIds with bgResourceNames kept parallel. overlayIdList and
     * overlayUrlArray must be index-aligned.
     */
    private void refreshOverlays() {
        bgResourceNames.clear();
        collageStickerIds.clear();
        collageFrameIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.photoCollage/overlays/orig");
        file.mkdirs();
        overlayFiles = file.listFiles();
        if (overlayFiles != null) {
            if (overlayFiles.length == 0) {
                bgResourceNames.clear();
                collageStickerIds.clear();
                collageFrameIds.clear();
                Collections.addAll(bgResourceNames, overlayUrlArray);
                collageStickerIds.addAll(overlayIdList);
            } else {
                for (int i = 0; i < overlayFiles.length; i++) {
                    for (int j = 0; j < overlayIdList.size(); j++) {
                        if (getResources().getResourceEntryName(overlayIdList.get(j))
                                .contains(overlayFiles[i].getName()
                                        .substring(0, overlayFiles[i].getName().lastIndexOf(".")))) {
                            collageFrameIds.add(overlayIdList.get(j));
                        }
                    }
                }
                for (int i = 0; i < overlayIdList.size(); i++) {
                    if (!collageFrameIds.contains(overlayIdList.get(i))) {
                        collageStickerIds.add(overlayIdList.get(i));
                        bgResourceNames.add(overlayUrlArray[i]);
                    }
                }
            }
        }
    }


    private void applyColorEffectAsync() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    if (colorEffectMode == 0) {
                        // doInBackground runs off the main thread, so the toast is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "please select the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return null;
                    }
                    if (colorEffectMode == 1) {
                        // Mode n reads the bitmap that loadEffectBitmap stored for index n - 1, so
                        // mode 1 uses photo1Bitmap and mode 5 uses photo5Bitmap.
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.photo1Bitmap);
                    } else if (colorEffectMode == 2) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.photo2Bitmap);
                    } else if (colorEffectMode == 3) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.photo3Bitmap);
                    } else if (colorEffectMode == 4) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.photo4Bitmap);
                    } else if (colorEffectMode == 5) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.photo5Bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Mode n fills ImageView firstframe_n, sets slotNReady and publishes the
                    // result in a FrameAssets field. Any other mode only dismisses the dialog.
                    if (colorEffectMode == 1) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_1)).setImageBitmap(currentBitmap);
                        FrameFlags.slot1Ready = true;
                        FrameAssets.photo1EffectBitmap = currentBitmap;
                    } else if (colorEffectMode == 2) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_2)).setImageBitmap(currentBitmap);
                        FrameFlags.slot2Ready = true;
                        FrameAssets.photo2EffectBitmap = currentBitmap;
                    } else if (colorEffectMode == 3) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_3)).setImageBitmap(currentBitmap);
                        FrameFlags.slot3Ready = true;
                        FrameAssets.photo3EffectBitmap = currentBitmap;
                    } else if (colorEffectMode == 4) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_4)).setImageBitmap(currentBitmap);
                        FrameFlags.slot4Ready = true;
                        FrameAssets.photo4EffectBitmap = currentBitmap;
                    } else if (colorEffectMode == 5) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_5)).setImageBitmap(currentBitmap);
                        FrameFlags.slot5Ready = true;
                        FrameAssets.photo5EffectBitmap = currentBitmap;
                    }
                    if (spotsDialog != null && spotsDialog.isShowing()) {
                        spotsDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                try {
                    // Showing only when hidden keeps a second run from calling show on an already
                    // visible dialog.
                    if (spotsDialog != null && !spotsDialog.isShowing()) {
                        spotsDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Index 0 to 4 stores the decoded image in photo1Bitmap to photo5Bitmap, the sources read by
     * colorEffectMode 1 to 5. Any other index returns null and leaves them untouched. If the
     * decode throws, the field keeps its previous bitmap.
     */
    private Bitmap loadEffectBitmap(int index, String path) {
        if (index == 0) {
            try {
                FrameAssets.photo1Bitmap = decodeSampledBitmap(path);
                return FrameAssets.photo1Bitmap;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 1) {
            try {
                FrameAssets.photo2Bitmap = decodeSampledBitmap(path);
                return FrameAssets.photo2Bitmap;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 2) {
            try {
                FrameAssets.photo3Bitmap = decodeSampledBitmap(path);
                return FrameAssets.photo3Bitmap;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 3) {
            try {
                FrameAssets.photo4Bitmap = decodeSampledBitmap(path);
                return FrameAssets.photo4Bitmap;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 4) {
            try {
                FrameAssets.photo5Bitmap = decodeSampledBitmap(path);
                return FrameAssets.photo5Bitmap;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * closeAnimation is one shared instance, and each call replaces its listener. The view becomes
     * GONE only once the animation ends.
     */
    private void fadeOutView(final View view) {
        view.startAnimation(closeAnimation);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Decodes through BitmapUtils using its shared static maxSize. On out-of-memory it retries
     * with maxSize 400, then 512. An error from the third attempt is not caught here and
     * reaches the caller.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.decodeFile(path);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (OutOfMemoryError oom2) {
                oom2.printStackTrace();
                BitmapUtils.maxSize = 512;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // Runs only after an out-of-memory. The shared maxSize then stays at 512 for every
            // later BitmapUtils decode in the process.
            BitmapUtils.maxSize = 512;
        }
        return bitmap;
    }

    /**
     * The drawable must report a positive intrinsic width and height. One without an intrinsic
     * size reports -1, and createBitmap then throws.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        // Before API 21 the drawable is wrapped for compat tinting and mutated, so changes stay
        // out of the constant state it shares with other instances.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();

        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Creates the folder when it is missing. Returns absolute paths of entries whose names end
     * with suffix, matched case-sensitively, in the order File.list gives. Returns an empty list
     * when nothing matches.
     */
    private ArrayList<String> listFilesWithSuffix(String path, final String suffix) {
        ArrayList<String> objectArrayList = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            objectArrayList = new ArrayList<>();
            String[] fileNameList = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(suffix);
                }
            });
            if (fileNameList != null && fileNameList.length != 0) {
                for (int i = 0; i < fileNameList.length; i++) {
                    // i always equals the current size, so this inserts at the end.
                    objectArrayList.add(i, dir.getAbsolutePath().trim() + "/" + fileNameList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectArrayList;
    }

    /**
     * Appends 30 bitmaps per call to colorEffectBitmaps, one per effect 1 to 30, and nothing here clears
     * the cache. Each bitmap gets a white outline of stroke width 2 centred on the edges, so about
     * 1 pixel of it falls inside the image.
     */
    private void buildDivisionBitmaps(Bitmap bitmap) {
        for (int i = 1; i <= 30; i++) {
            Bitmap effectedBitmap = ImageEffects.applyEffect(i, bitmap);
            Bitmap newBitmap = Bitmap.createBitmap(effectedBitmap.getWidth(),
                    effectedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            // Drawing a recycled bitmap throws. Skipping it leaves a transparent image with only
            // the outline.
            if(!effectedBitmap.isRecycled()){
                canvas.drawBitmap(effectedBitmap, 0, 0, null);
            }
            // The outline follows the source bitmap's size, not the effected one's.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            colorEffectBitmaps.add(newBitmap);
        }
    }


    /**
     * Each refresh must run before its adapter is built, since the adapters receive the lists it
     * fills. An exception stops the remaining steps, so the overlay adapter may be left unset.
     */
    private void setupAdapters() {
        try {
            bgFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.photoCollage/bgs/orig", ".jpg");
            refreshBackgrounds();
            backgroundRecycler.setAdapter(new PhotoGridAdapter(backgroundResIds, bgTabIds, offsetValues));
            overlayFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.photoCollage/overlays/orig", ".png");
            refreshOverlays();
            overlayRecycler.setAdapter(new CollageItemAdapter(defaultOverlayIds, collageFrameIds, collageStickerIds, CollageCategory.OVERLAYS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeResourceSampled(int sampleSize, int imageRes) {
        Bitmap bitmap = null;
        // Each out-of-memory retry raises the exponent by one. Past 8 (inSampleSize 256) the
        // method gives up and returns null.
        if (sampleSize > 8) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The argument is an exponent, not a sample size: 3 gives inSampleSize 8, which
            // decodes at one eighth of the width and height, so 1/64 of the pixels.
            options.inSampleSize = (int) Math.pow(2, sampleSize);
            bitmap = BitmapFactory.decodeResource(getResources(), imageRes, options);
            return bitmap;
        } catch (OutOfMemoryError oom) {
            bitmap = decodeResourceSampled(sampleSize + 1, imageRes);
            oom.printStackTrace();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list index equals the number in the name, so list needs at least 21 entries. Names
     * without bg5 to bg20 leave the description unchanged. Matching is by substring, so a name
     * containing bg50 also hits bg5.
     */
    private void setBgDescription(ImageView imageView, String url, String[] list) {
        if (url.contains("bg5")) {
            imageView.setContentDescription(list[5]);
        } else if (url.contains("bg6")) {
            imageView.setContentDescription(list[6]);
        } else if (url.contains("bg7")) {
            imageView.setContentDescription(list[7]);
        } else if (url.contains("bg8")) {
            imageView.setContentDescription(list[8]);
        } else if (url.contains("bg9")) {
            imageView.setContentDescription(list[9]);
        } else if (url.contains("bg10")) {
            imageView.setContentDescription(list[10]);
        } else if (url.contains("bg11")) {
            imageView.setContentDescription(list[11]);
        } else if (url.contains("bg12")) {
            imageView.setContentDescription(list[12]);
        } else if (url.contains("bg13")) {
            imageView.setContentDescription(list[13]);
        } else if (url.contains("bg14")) {
            imageView.setContentDescription(list[14]);
        } else if (url.contains("bg15")) {
            imageView.setContentDescription(list[15]);
        } else if (url.contains("bg16")) {
            imageView.setContentDescription(list[16]);
        } else if (url.contains("bg17")) {
            imageView.setContentDescription(list[17]);
        } else if (url.contains("bg18")) {
            imageView.setContentDescription(list[18]);
        } else if (url.contains("bg19")) {
            imageView.setContentDescription(list[19]);
        } else if (url.contains("bg20")) {
            imageView.setContentDescription(list[20]);
        }
    }

    /**
     * Same mapping for overlay5 to overlay20, with the same need for at least 21 entries.
     */
    private void setOverlayDescription(ImageView imageView, String url, String[] list) {
        if (url.contains("overlay5")) {
            imageView.setContentDescription(list[5]);
        } else if (url.contains("overlay6")) {
            imageView.setContentDescription(list[6]);
        } else if (url.contains("overlay7")) {
            imageView.setContentDescription(list[7]);
        } else if (url.contains("overlay8")) {
            imageView.setContentDescription(list[8]);
        } else if (url.contains("overlay9")) {
            imageView.setContentDescription(list[9]);
        } else if (url.contains("overlay10")) {
            imageView.setContentDescription(list[10]);
        } else if (url.contains("overlay11")) {
            imageView.setContentDescription(list[11]);
        } else if (url.contains("overlay12")) {
            imageView.setContentDescription(list[12]);
        } else if (url.contains("overlay13")) {
            imageView.setContentDescription(list[13]);
        } else if (url.contains("overlay14")) {
            imageView.setContentDescription(list[14]);
        } else if (url.contains("overlay15")) {
            imageView.setContentDescription(list[15]);
        } else if (url.contains("overlay16")) {
            imageView.setContentDescription(list[16]);
        } else if (url.contains("overlay17")) {
            imageView.setContentDescription(list[17]);
        } else if (url.contains("overlay18")) {
            imageView.setContentDescription(list[18]);
        } else if (url.contains("overlay19")) {
            imageView.setContentDescription(list[19]);
        } else if (url.contains("overlay20")) {
            imageView.setContentDescription(list[20]);
        }
    }

    /**
     * Index 2 to 5 adds the matching fragment to fragment_layout under the tag "<n>f1", using the
     * framework FragmentManager. Any other index does nothing. add keeps earlier fragments, so
     * repeated calls stack them.
     */
    private void showDivisionFragment(int index) {
        if (index == 2) {
            PhotoFrameFragment firstFragment = new PhotoFrameFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, firstFragment, "2f1");
            fragmentTransaction.commit(); // save the changes
        } else if (index == 3) {
            CollageFragment2 threeFrameFragment = new CollageFragment2();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, threeFrameFragment, "3f1");
            fragmentTransaction.commit(); // save the changes
        } else if (index == 4) {
            FourFrameFragment2 fourFrameFragment = new FourFrameFragment2();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, fourFrameFragment, "4f1");
            fragmentTransaction.commit(); // save the changes
        }else if (index==5) {
            FrameEditorFragment3 fiveFrameFragment=new FrameEditorFragment3();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, fiveFrameFragment, "5f1");
            fragmentTransaction.commit();
        }
    }

    /**
     * Back and outside touches cannot cancel this dialog, so one of its two buttons has to close
     * it.
     */
    private void showInternetDialog() {
        final Dialog internetStatusDialog = new Dialog(this);
        internetStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internetStatusDialog.setCancelable(false);
        internetStatusDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.internet_dialog_layout2, null);
        internetStatusDialog.setContentView(dialogView);
        internetStatusDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        internetStatusDialog.show();
        Button ok = (Button) dialogView.findViewById(R.id.okGoingToInternet);
        Button cancel = (Button) dialogView.findViewById(R.id.cancelNotGoingToInternet);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetStatusDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.openNetworkSettings(PhotoCollageMainActivity.this);
                internetStatusDialog.dismiss();
            }
        });
    }


    /**
     * Draws the view at its current size. Before layout that size is 0, createBitmap throws, and
     * null is returned; a null view also gives null. On out-of-memory it retries in RGB_565, which
     * halves memory (1080 x 1920 drops from about 8.3 MB to 4.1 MB) but loses alpha. A second
     * out-of-memory is an Error, not an Exception, so it propagates.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        try {
            if (view != null) {
                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            }
        } catch (OutOfMemoryError oom) {
            try {
                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
        return returnedBitmap;
    }


    /**
     * Selects a fragment based on the given category and index.
     * The selection process involves checking the current page and category,
     * and replacing the fragment in the container accordingly.
     *
     * @param category The category of the fragment.
     * @param index    The index of the fragment.
     */
    public void selectFragment(int category, int index) {
        // Switch through the given category to determine the fragment to be displayed
        switch (category) {
            // The guard in each branch compares index with currentPage alone. Moving to another
            // category at the same index (say category 3 index 4 right after category 2 index 4)
            // therefore returns early and keeps the fragment already shown. A category outside 2
            // to 5, or an index outside 0 to 11, matches no branch: nothing is replaced and
            // currentPage keeps its value.
            case 2:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    // currentPage is set before commit. commit only schedules the replace to run
                    // later on the main thread, so currentPage already names the new page while
                    // the old fragment is still attached. If commit throws IllegalStateException
                    // because the activity has already saved its state, currentPage has still
                    // moved.
                    currentPage = 0;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 2f1
                    PhotoFrameFragment photoFrameFragment = new PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Tags follow "<category>f<index + 1>". For example, category 4 index 9 gives
                    // "4f10" and category 2 index 0 gives "2f1". Replace removes every fragment
                    // held in R.id.fragment_layout before adding the new one, and the tag is how
                    // findFragmentByTag can find it later.
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "2f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with CollageImageFragment2, tagged as 2f2
                    CollageImageFragment2 collageImageFragment = new CollageImageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageImageFragment, "2f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FrameEditFragment2, tagged as 2f3
                    FrameEditFragment2 frameEditFragment2 = new FrameEditFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment2, "2f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with ImageTransformFragment, tagged as 2f4
                    ImageTransformFragment imageTransformFragment = new ImageTransformFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, imageTransformFragment, "2f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with FrameEditFragment, tagged as 2f5
                    FrameEditFragment frameEditFragment = new FrameEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment, "2f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageImageFragment, tagged as 2f6
                    CollageImageFragment collageImageFragment = new CollageImageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageImageFragment, "2f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with CollageDivisionFragment, tagged as 2f7
                    CollageDivisionFragment frameSlotFragment = new CollageDivisionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameSlotFragment, "2f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with FrameEditorFragment, tagged as 2f8
                    FrameEditorFragment frameEditorFragment = new FrameEditorFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment, "2f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with FrameDivisionFragment, tagged as 2f9
                    FrameDivisionFragment frameDivisionFragment = new FrameDivisionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameDivisionFragment, "2f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with FrameEditorFragment2, tagged as 2f10
                    FrameEditorFragment2 frameEditorFragment2 = new FrameEditorFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment2, "2f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with app.frame.CollageFragment, tagged as 2f11
                    app.frame.CollageFragment collageFrameFragment = new app.frame.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFrameFragment, "2f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with DivisionFragment, tagged as 2f12
                    DivisionFragment divisionFragment = new DivisionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, divisionFragment, "2f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                // Branches that return early never reach this break. Branches that commit fall
                // through to it and leave the method.
                break;
            // Category 3 takes all of its fragments from app.collage.touch. Names are written in
            // full because several categories use classes with the same simple name from different
            // packages, and one import can cover only one of them.
            case 3:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with CollageFragment2, tagged as 3f1
                    app.collage.touch.CollageFragment2 collageFragment2 = new app.collage.touch.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "3f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with TripleCollageFragment3, tagged as 3f2
                    app.collage.touch.TripleCollageFragment3 tripleCollageFragment3 = new app.collage.touch.TripleCollageFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment3, "3f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with TripleFrameFragment, tagged as 3f3
                    app.collage.touch.TripleFrameFragment tripleFrameFragment = new app.collage.touch.TripleFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleFrameFragment, "3f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with CollageFragment3, tagged as 3f4
                    app.collage.touch.CollageFragment3 tripleFragment3 = new app.collage.touch.CollageFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleFragment3, "3f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with CollageEditFragment, tagged as 3f5
                    app.collage.touch.CollageEditFragment collageFragment2 = new app.collage.touch.CollageEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "3f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageSlotFragment, tagged as 3f6
                    app.collage.touch.CollageSlotFragment collageSlotFragment = new app.collage.touch.CollageSlotFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageSlotFragment, "3f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with FrameTouchFragment, tagged as 3f7
                    app.collage.touch.FrameTouchFragment frameTouchFragment = new app.collage.touch.FrameTouchFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameTouchFragment, "3f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with CollageFrameFragment, tagged as 3f8
                    app.collage.touch.CollageFrameFragment touchCollageFragment = new app.collage.touch.CollageFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, touchCollageFragment, "3f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with CollageFragment4, tagged as 3f9
                    app.collage.touch.CollageFragment4 collageFragment4 = new app.collage.touch.CollageFragment4();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment4, "3f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with TripleCollageFragment, tagged as 3f10
                    app.collage.touch.TripleCollageFragment tripleCollageFragment = new app.collage.touch.TripleCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment, "3f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with CollageFragment, tagged as 3f11
                    app.collage.touch.CollageFragment collageFragment = new app.collage.touch.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "3f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with TripleCollageFragment2, tagged as 3f12
                    app.collage.touch.TripleCollageFragment2 tripleCollageFragment2 = new app.collage.touch.TripleCollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment2, "3f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;

            // Category 4 takes all of its fragments from app.collage.
            case 4:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with FourFrameFragment2, tagged as 4f1
                    app.collage.FourFrameFragment2 fourFrameFragment2 = new app.collage.FourFrameFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment2, "4f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with DivisionFrameFragment, tagged as 4f2
                    app.collage.DivisionFrameFragment divisionFrameFragment = new app.collage.DivisionFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, divisionFrameFragment, "4f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FourFrameCollageFragment, tagged as 4f3
                    app.collage.FourFrameCollageFragment fourFrameCollageFragment = new app.collage.FourFrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameCollageFragment, "4f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with FourFrameFragment3, tagged as 4f4
                    app.collage.FourFrameFragment3 fourFrameFragment3 = new app.collage.FourFrameFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment3, "4f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 4f5
                    app.collage.PhotoFrameFragment photoFrameFragment = new app.collage.PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "4f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageEditFragment, tagged as 4f6
                    app.collage.CollageEditFragment collageEditFragment = new app.collage.CollageEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageEditFragment, "4f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with CollageFragment, tagged as 4f7
                    app.collage.CollageFragment collageFragment = new app.collage.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "4f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with CollageFragment2, tagged as 4f8
                    app.collage.CollageFragment2 collageFragment2 = new app.collage.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "4f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with PhotoFramesFragment, tagged as 4f9
                    app.collage.PhotoFramesFragment photoFramesFragment = new app.collage.PhotoFramesFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFramesFragment, "4f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with PhotoCollageFragment, tagged as 4f10
                    app.collage.PhotoCollageFragment photoCollageFragment = new app.collage.PhotoCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoCollageFragment, "4f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with FrameCollageFragment, tagged as 4f11
                    app.collage.FrameCollageFragment frameCollageFragment = new app.collage.FrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameCollageFragment, "4f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with FourFrameFragment, tagged as 4f12
                    app.collage.FourFrameFragment fourFrameFragment = new app.collage.FourFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment, "4f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;
            // Category 5 takes all of its fragments from collage.ui, written in full where the
            // simple name clashes with an app.frame import.
            case 5:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with FrameEditorFragment3, tagged as 5f1
                    collage.ui.FrameEditorFragment3 frameEditorFragment3 = new collage.ui.FrameEditorFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment3, "5f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with CollageFragment, tagged as 5f2
                    collage.ui.CollageFragment collageFragment = new collage.ui.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "5f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FrameCollageFragment, tagged as 5f3
                    collage.ui.FrameCollageFragment frameCollageFragment = new collage.ui.FrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameCollageFragment, "5f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with CollageFrameFragment, tagged as 5f4
                    collage.ui.CollageFrameFragment collageFrameFragment = new collage.ui.CollageFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFrameFragment, "5f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 5f5
                    collage.ui.PhotoFrameFragment photoFrameFragment = new collage.ui.PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "5f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageFragment2, tagged as 5f6
                    collage.ui.CollageFragment2 collageFragment2 = new collage.ui.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "5f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with FrameEditorFragment4, tagged as 5f7
                    collage.ui.FrameEditorFragment4 frameEditorFragment4 = new collage.ui.FrameEditorFragment4();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment4, "5f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with FrameEditFragment2, tagged as 5f8
                    collage.ui.FrameEditFragment2 frameEditFragment2 = new collage.ui.FrameEditFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment2, "5f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with FrameEditorFragment5, tagged as 5f9
                    collage.ui.FrameEditorFragment5 frameEditorFragment5 = new collage.ui.FrameEditorFragment5();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment5, "5f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with FrameEditFragment, tagged as 5f10
                    collage.ui.FrameEditFragment frameEditFragment = new collage.ui.FrameEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment, "5f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with FrameEditorFragment, tagged as 5f11
                    collage.ui.FrameEditorFragment frameEditorFragment = new collage.ui.FrameEditorFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment, "5f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with FrameEditorFragment2, tagged as 5f12
                    collage.ui.FrameEditorFragment2 frameEditorFragment2 = new collage.ui.FrameEditorFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment2, "5f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;
        }
    }

    /**
     * Opens panel if it is GONE; otherwise panel is handed to fadeOutView. Every other panel in
     * collageViews that is VISIBLE is also handed to fadeOutView, so opening one panel sends all
     * the others there. If panel is not in collageViews, panel itself is left untouched and only the
     * other visible panels are faded.
     */
    public void doAnimation(View panel) {
        int i = 0;
        while (i < collageViews.length) {
            if (panel == collageViews[i]) {
                // Only GONE counts as closed. An INVISIBLE panel takes the fadeOutView branch instead
                // of opening.
                if (panel.getVisibility() == View.GONE) {
                    // openAnimation must be set before this runs. The animation is started before
                    // the view becomes visible, and both happen in the same call, so it plays from
                    // the first drawn frame.
                    collageViews[i].startAnimation(openAnimation);
                    collageViews[i].setVisibility(View.VISIBLE);
                } else {
                    fadeOutView(collageViews[i]);
                }
            } else if (collageViews[i].getVisibility() == View.VISIBLE) {
                fadeOutView(collageViews[i]);
            }
            i++;
        }
    }


    /**
     * Called by ColorAdapter with the tapped position. selectedIndex must be a valid index into
     * FrameAssets.colorResources. The string it names must be a color Color.parseColor accepts
     * (such as "#RRGGBB", "#AARRGGBB" or a named color); otherwise IllegalArgumentException is
     * thrown before any state changes.
     */
    @Override
    public void onColorSelected(int selectedIndex) {

        // The sticker view may not exist yet. When it does, its controls are hidden and it is
        // redrawn before the color changes.
        if (stickerView!=null) {

            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }

        // FrameAssets.backgroundColor receives the parsed ARGB color int. The adapter position
        // itself is not stored anywhere in this method.
        FrameAssets.backgroundColor= Color.parseColor(getString(FrameAssets.colorResources[selectedIndex]));
        // Both static fields are set before the previews below are rebuilt. Any
        // createRoundedBitmap call that reads FrameAssets therefore sees the new color and a null
        // overlayBitmap.
        FrameAssets.overlayBitmap=null;
        // The background is updated at every step, including steps where no preview is rebuilt.
        findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);

        // Each step rebuilds the previews of every step up to it. Step 2 fills corner and corner1,
        // step 3 adds corner2, step 4 adds corner3 and step 5 adds corner4. Steps below 2 or above
        // 5 rebuild nothing.
        if (selectedPicsCount==2) {
            previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            // A null result leaves the ImageView showing its previous bitmap.
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            // previewBitmap is overwritten here, so the first bitmap stays referenced only by the
            // ImageView it was set on.
            previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);
        }
        else if (selectedPicsCount==3) {
            previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            // The third preview is built from thirdCornerWidth and thirdCornerHeight, and only from
            // step 3 onward.
            previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);
        }
        else if (selectedPicsCount==4) {
            previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);

            // The fourth preview is built from fourthCornerWidth and fourthCornerHeight, and only from
            // step 4 onward.
            previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(previewBitmap);

        }
        else if (selectedPicsCount==5) {
            previewBitmap = createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(previewBitmap);

            // The fifth preview exists only at step 5. It is built from fifthCornerWidth and
            // fifthCornerHeight and shown in corner4.
            previewBitmap = createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(previewBitmap);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1234 builds a text layer from the preview text; request 1000 below adds an image
        // sticker. The codes differ, so at most one block runs per result.
        if (requestCode == textRequestCode && resultCode == RESULT_OK) {
            try {
                templateItem = new TextSticker(this);
                Spannable spannable1 = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());           // color each character from the selected colors, falling back to the first one.

                for (int letterIndex = 0; letterIndex < MyTriCoreTextActivity.previewText.length(); letterIndex++) {
                   try {
                       // Colours are matched to characters by position. With "Hello" and two
                       // colours, H and e get colours 0 and 1, and l, l, o fall back to colour 0.
                       int color = FrameAssetCatalog.characterColors.get(letterIndex);
                       // Each span covers exactly one character [i, i+1), so neighbouring colours
                       // never overlap.
                       spannable1.setSpan(new ForegroundColorSpan(color), letterIndex, letterIndex + 1,
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                   } catch (IndexOutOfBoundsException ex){
                       // If the colour list is empty this get(0) throws again. The outer catch
                       // then takes it and no layer is added.
                       spannable1.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0)), letterIndex, letterIndex + 1,
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                   }
                }

                templateItem.setText(spannable1);
                templateItem.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                templateItem.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                templateItem.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                templateItem.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                templateItem.resizeText();

                stickerView.setControlsVisible(true);
                stickerView.addSticker(templateItem);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The keys "fromWhichTab" and "clickPosition" must match what the sticker picker puts
            // into the result intent.
            Bundle bundle = data.getExtras();
            String fromWichTab = bundle.getString("fromWhichTab");
            // position indexes the file list of the tab named in fromWichTab. The file is read
            // from that tab's folder as folder + "/" + name.
            int position = bundle.getInt("clickPosition");


            // Case labels are compared exactly, case-sensitive, against the tab strings the picker
            // sends.
            switch (fromWichTab) {
                case "SmileyStickers":
                    collageBitmap = BitmapFactory.decodeFile(smileyStickerPath + "/" + SmileyStickersFragment.stickerFiles.get(position));
                    break;

                case "FlowerStickers":
                    collageBitmap = BitmapFactory.decodeFile(flowerStickerPath + "/" + FlowerFragment.stickerNames.get(position));
                    break;

                case "stickerTab":
                    // This tab decodes a bundled drawable instead of a file in a folder.
                    collageBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position]);
                    break;


                case "FeatherStickers":
                    collageBitmap = BitmapFactory.decodeFile(featherStickerPath + "/" + FeatherFragment.stickerNames.get(position));
                    break;

                case "Animal2dStickers":
                    collageBitmap = BitmapFactory.decodeFile(animal2dStickerPath + "/" + Animal2dStickersFragment.fileNames.get(position));
                    break;


                case "AnimalStickers":
                    collageBitmap = BitmapFactory.decodeFile(animalStickerPath + "/" + AnimalStickersFragment.fileNames.get(position));
                    break;


                case "BirthdayStickers":
                    collageBitmap = BitmapFactory.decodeFile(birthdayStickerPath + "/" + BirthdayStickersFragment.fileNames.get(position));
                    break;


                case "ChristmasStickers":
                    collageBitmap = BitmapFactory.decodeFile(christmasStickerPath + "/" + ChristmasStickersFragment.fileNames.get(position));
                    break;


                case "SpectacleStickers":
                    collageBitmap = BitmapFactory.decodeFile(spectacleStickerPath + "/" + SpectacleStickersFragment.stickerFiles.get(position));
                    break;

                case "MonsterStickers":
                    collageBitmap = BitmapFactory.decodeFile(monsterStickerPath + "/" + MonsterStickersFragment.stickerFiles.get(position));
                    break;

                case "HairStickers":
                    collageBitmap = BitmapFactory.decodeFile(hairStickerPath + "/" + HairFragment.stickerNames.get(position));
                    break;


                case "TatooStickers":
                    collageBitmap = BitmapFactory.decodeFile(tattooStickerPath + "/" + TattooStickersFragment.stickerFiles.get(position));
                    break;


                case "FruitsStickers":
                    collageBitmap = BitmapFactory.decodeFile(fruitsStickerPath + "/" + FruitFragment.stickerNames.get(position));
                    break;

                case "LoveStickers":
                    collageBitmap = BitmapFactory.decodeFile(loveStickerPath + "/" + LoveFragment.stickerNames.get(position));
                    break;

                case "BirdsStickers":
                    collageBitmap = BitmapFactory.decodeFile(birdsStickerPath + "/" + BirdsStickersFragment.fileNames.get(position));
                    break;

                case "OwlStickers":
                    collageBitmap = BitmapFactory.decodeFile(owlStickerPath + "/" + OwlStickersFragment.stickerFiles.get(position));
                    break;

            }


            stickerView.addSticker(new BitmapSticker(collageBitmap));


        }

    }


    @Override
    public void onBackPressed() {

        // currentMode is static and shared with other screens. The checks run in order and the
        // first match wins, so mode values must stay distinct. 0 means no panel is open.
        if (PhotoCollageMainActivity.currentMode == modeSingle) {

            saveButton.setVisibility(View.VISIBLE);
            sizeSeekbarLayout.startAnimation(zoomInFirst);
            sizeSeekbarLayout.setVisibility(View.GONE);
            PhotoCollageMainActivity.currentMode = 0;

        } else if (currentMode == defaultSize) {
            backgroundRecycler.startAnimation(zoomInFirst);
            backgroundRecycler.setVisibility(View.GONE);
            currentMode = 0;
        }
        else if (currentMode == cornerMode) {
            saveButton.setVisibility(View.VISIBLE);
            cornerSeekbarLayout.startAnimation(zoomInFirst);
            cornerSeekbarLayout.setVisibility(View.GONE);
            currentMode = 0;

        } else if (currentMode == featherMode) {
            saveButton.setVisibility(View.VISIBLE);
            overlaySeekLayout.startAnimation(zoomInSecond);
            // The feather panel hides only when the fade ends. currentMode stays at featherMode
            // until then, so a second back press before the end replays the fade.
            zoomInSecond.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overlaySeekLayout.setVisibility(View.GONE);
                    currentMode = 0;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (currentMode == animalMode) {
            saveButton.setVisibility(View.VISIBLE);
            frameRecycler.startAnimation(zoomInFirst);
            frameRecycler.setVisibility(View.GONE);
            currentMode = 0;

        } else if (currentMode == closeMode) {
            saveButton.setVisibility(View.VISIBLE);
            currentMode = 0;

        } else if (currentMode == textMode) {
            finish();
        } else if (currentMode == colorEffectsMode) {
            saveButton.setVisibility(View.VISIBLE);
            colorEffectsRecycler.startAnimation(zoomInFirst);
            colorEffectsRecycler.setVisibility(View.GONE);
            currentMode = 0;
        } else {
            // no panel open: reset shared state and leave the screen
            ZoomableRelativeLayout.cornerRadius = 15.0F;
            FrameAssets.borderSize = 10;
            FrameAssets.cornerRadius = 1;
            FrameAssets.backgroundColor = -1;
            FrameAssets.overlayBitmap = null;
            finish();
            // The exit animation is set right after finish() so it replaces the default close
            // transition.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        }
    }

    public static void clearSelection() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public class CollageItemAdapter extends RecyclerView.Adapter<CollageItemAdapter.ItemViewHolder> {

        private ArrayList<Integer> firstIds;
        private ArrayList<Integer> secondIds;
        private ArrayList<Integer> thirdIds;
        private ArrayList<Bitmap> bitmaps;

        private LayoutInflater inflater;
        private CollageCategory itemType;
        private int layoutId;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = null;
            try {
                View view = inflater.inflate(layoutId, parent, false);
                viewHolder = new ItemViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        /**
         * Used for the frame categories, where only firstIds is read. An OVERLAYS adapter needs
         * the three-list constructor, because getItemCount and binding also read secondIds and
         * thirdIds.
         */
        public CollageItemAdapter(ArrayList<Integer> firstIds, CollageCategory itemType) {
            this.firstIds = firstIds;
            this.itemType = itemType;
            resolveLayout();
        }

        /**
         * Used for COLOREFFECTS, where the row count and thumbnails come from bitmaps.
         */
        public CollageItemAdapter(CollageCategory itemType, ArrayList<Bitmap> bitmaps) {
            inflater = LayoutInflater.from(getApplicationContext());
            this.bitmaps = bitmaps;
            this.itemType = itemType;
            resolveLayout();
        }

        public CollageItemAdapter(ArrayList<Integer> firstIds, ArrayList<Integer> secondIds, ArrayList<Integer> thirdIds, CollageCategory itemType) {
            this.firstIds = firstIds;
            this.itemType = itemType;
            this.secondIds = secondIds;
            this.thirdIds = thirdIds;
            resolveLayout();
        }

        /**
         * Chooses the row layout from itemType. All three constructors call this, so layoutId is
         * set before any view is created.
         */
        private void resolveLayout() {
            try {
                inflater = LayoutInflater.from(getApplicationContext());
                switch (itemType) {
                    case IMAGES_2:
                    case IMAGES_3:
                    case IMAGES_4:
                    case IMAGES_5:
                        layoutId = R.layout.frames_item_collage;
                        break;

                    case COLOREFFECTS:
                        layoutId = R.layout.coloreffects_item_collage;
                        break;
                    case OVERLAYS:
                        layoutId = R.layout.overlays_item_collage;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // All list lookups and the click listener below use this index rather than the
            // position parameter, so the two must agree for the right item to bind and be applied.
            final int index = holder.getAdapterPosition();

            if (itemType == CollageCategory.COLOREFFECTS) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmaps.get(index).compress(Bitmap.CompressFormat.PNG, 100, stream);
                holder.thumbView.setImageBitmap(bitmaps.get(index));
                // colorEffectNames is indexed in parallel with bitmaps and must be at least as
                // long.
                holder.thumbView.setContentDescription(FrameAssetCatalog.colorEffectNames[index]);

            } else {

                if (itemType == CollageCategory.OVERLAYS) {

                    if (overlayFiles != null) {
                        // Built-in overlays plus saved overlay files. With 3 built-in and 2 files
                        // this is 5, and only index 4 can carry the new badge.
                        overlayCount = firstIds.size() + overlayFiles.length;
                    } else {
                        overlayCount = firstIds.size();
                    }

                    // Overlays are listed as built-in ones, then saved ones, then ones still to download
                    if (index < firstIds.size()) {

                        Glide.with(getApplicationContext())
                                .load(firstIds.get(index))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);
                        holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageOverlayNames[index]);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else if (index < firstIds.size() + secondIds.size()) {

                        Glide.with(getApplicationContext())
                                .load(secondIds.get(index - firstIds.size()))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);
                        String name = getResources().getResourceEntryName(secondIds.get(index - firstIds.size()));
                        bgNames = FrameAssetCatalog.photoCollageOverlayNames;
                        setOverlayDescription(holder.thumbView, name, bgNames);

                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {

                        Glide.with(getApplicationContext())
                                .load(thirdIds.get(index - (firstIds.size() + secondIds.size())))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);

                        String name = getResources().getResourceEntryName(thirdIds.get(index - (firstIds.size() + secondIds.size())));
                        bgNames = FrameAssetCatalog.photoCollageOverlayNames;
                        setOverlayDescription(holder.thumbView, name, bgNames);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Entries at or past overlayCount are the still-to-download ones, and they
                    // never show the new badge.
                    if (index < overlayCount) {

                        try {
                            // Rows are recycled, so the badge is reset first; otherwise a badge
                            // from an earlier bind could stay on this row.
                            holder.newBadge.setVisibility(View.GONE);
                            // Mark the last available overlay as new
                            if (preferences.getBoolean("newOverlay", false)) {
                                // The badge appears only when at least five overlays are available
                                // and the "newOverlay" flag is still set.
                                if (overlayCount >= 5) {
                                    if (index == overlayCount - 1) {
                                        holder.newBadge.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.newBadge.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            holder.newBadge.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {

                    Glide.with(getApplicationContext())
                            .load(firstIds.get(index))
                            .placeholder(R.drawable.symbol1)
                            .into(holder.thumbView);
                    // photoCollageFrameNames is indexed in parallel with firstIds for the frame
                    // categories.
                    holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageFrameNames[index]);

                }
            }
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Sticker controls are hidden and redrawn before any item is applied.
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }

                        switch (itemType) {
                            case IMAGES_2:
                            case IMAGES_3:
                            case IMAGES_4:
                            case IMAGES_5:
                                selectedBgIndex = index;
                                selectFragment(selectedPicsCount, selectedBgIndex);
                                break;
                            case COLOREFFECTS:
                                // gridColumns is stored one-based, so tapping effect 0 gives 1.
                                gridColumns = index + 1;
                                applyColorEffectAsync();

                                break;

                            case OVERLAYS:

                                holder.newBadge.setVisibility(View.GONE);
                                // Any overlay tap clears the flag, so no row shows the new badge
                                // the next time it is bound.
                                prefsEditor.putBoolean("newOverlay", false);
                                prefsEditor.apply();

                                // Index 0 clears the overlay. The preview goes back to
                                // defaultImageResId, isOverlaySelected is set to false, and the panel is
                                // hidden.
                                if (index == 0) {
                                    collagePreview.setImageResource(defaultImageResId);
                                    isOverlaySelected = false;
                                    if (seekbarOverlayLayout.getVisibility() == View.VISIBLE) {
                                        seekbarOverlayLayout.startAnimation(slideDownOut);
                                        slideDownOut.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The panel is set to GONE only when the exit
                                                // animation ends, so the animation stays visible
                                                // while it runs.
                                                seekbarOverlayLayout.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                    }
                                } else {
                                    if (index < firstIds.size()) {
                                        if (seekbarOverlayLayout.getVisibility() != View.VISIBLE) {
                                            seekbarOverlayLayout.startAnimation(slideTopIn);
                                            seekbarOverlayLayout.setVisibility(View.VISIBLE);
                                        }
                                        isOverlaySelected = true;
                                        try {

                                            // Overlay index 0 is the "none" entry handled above,
                                            // so defaultFrameIds is offset by one: index 1 shows
                                            // defaultFrameIds.get(0), index 3 shows defaultFrameIds.get(2).
                                            collagePreview.setImageResource(defaultFrameIds.get(index - 1));

                                        } catch (OutOfMemoryError error) {
                                            Bitmap sampledBitmap = decodeResourceSampled(1, defaultFrameIds.get(index - 1));
                                            if (sampledBitmap != null)
                                                collagePreview.setImageBitmap(sampledBitmap);

                                            error.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (index < firstIds.size() + secondIds.size()) {
                                        if (seekbarOverlayLayout.getVisibility() != View.VISIBLE) {
                                            seekbarOverlayLayout.startAnimation(slideTopIn);
                                            seekbarOverlayLayout.setVisibility(View.VISIBLE);
                                        }
                                        isOverlaySelected = true;
                                        // Saved overlays are opened from overlayFilePaths by the
                                        // same offset used for secondIds, so both lists must hold
                                        // the same entries in the same order.
                                        collagePreview.setImageURI(Uri.fromFile(new File(overlayFilePaths.get(index - firstIds.size()))));
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                            // This index is relative to the download-only block
                                            // and is used with bgResourceNames. With 3 built-in
                                            // and 2 saved overlays, tapping index 6 requests entry
                                            // 1.
                                            new BackgroundDownloadTask(index - (firstIds.size() + secondIds.size()), bgResourceNames, FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.photoCollage/overlays/" + "orig", "overlays").execute();
                                        } else {
                                            showInternetDialog();
                                        }
                                    }
                                }
                                break;

                        }

                    } catch (Exception e) {
                        // Any exception from a tap is rethrown unchecked on the UI thread, so a
                        // failing selection ends the activity instead of being ignored.
                        throw new RuntimeException(e);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // OVERLAYS rows are the three id lists laid end to end. The other categories count one
            // backing list.
            if (itemType == CollageCategory.COLOREFFECTS)
                return bitmaps.size();
            else if (itemType == CollageCategory.OVERLAYS) {
                return firstIds.size() + secondIds.size() + thirdIds.size();
            } else
                return firstIds.size();
        }

        /**
         * Only overlay rows use downloadIcon and newBadge. The other item layouts need to provide
         * overlayItemImageV for the shared binding.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView, downloadIcon;
            private RelativeLayout newBadge;

            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.overlayItemImageV);
                downloadIcon = (ImageView) itemView.findViewById(R.id.collage_overlaydownloadSymbol);
                newBadge = (RelativeLayout) itemView.findViewById(R.id.cornerNew);
            }
        }
    }

    private class PhotoLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if it exists and is not already visible, so repeated loads
            // do not stack it.
            try {
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing())
                        loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // selectedPicsCount decides how many slots are filled, from two up to five, always in
                // the same order of source fields. Any other value loads nothing.
                switch (selectedPicsCount) {
                    case 2:
                        FrameAssets.photo1Bitmap = loadEffectBitmap(0, imagePath1);
                        FrameAssets.photo2Bitmap = loadEffectBitmap(1, imagePath2);
                        break;
                    case 3:
                        FrameAssets.photo1Bitmap = loadEffectBitmap(0, imagePath1);
                        FrameAssets.photo2Bitmap = loadEffectBitmap(1, imagePath2);
                        FrameAssets.photo3Bitmap = loadEffectBitmap(2, imagePath3);

                        break;
                    case 4:
                        FrameAssets.photo1Bitmap = loadEffectBitmap(0, imagePath1);
                        FrameAssets.photo2Bitmap = loadEffectBitmap(1, imagePath2);
                        FrameAssets.photo3Bitmap = loadEffectBitmap(2, imagePath3);
                        FrameAssets.photo4Bitmap = loadEffectBitmap(3, imagePath4);

                        break;
                    case 5:

                        FrameAssets.photo1Bitmap = loadEffectBitmap(0, imagePath1);
                        FrameAssets.photo2Bitmap = loadEffectBitmap(1, imagePath2);
                        FrameAssets.photo3Bitmap = loadEffectBitmap(2, imagePath3);
                        FrameAssets.photo4Bitmap = loadEffectBitmap(3, imagePath4);
                        FrameAssets.photo5Bitmap = loadEffectBitmap(4, imagePath5);
                        break;

                }
            } catch (Exception e) {
                // Load failures are only logged. Any slots not filled keep their previous values,
                // and the division fragment is still shown afterwards.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
                // Runs after the background loads, so the fragment for selectedPicsCount sees the
                // bitmaps assigned in doInBackground.
                showDivisionFragment(selectedPicsCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every gesture callback returns false or does nothing, so this listener never consumes a
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Shows one list in three sections, in this order: bundled ids, then thumbUrlIds, then
     * extraThumbIds. Example: with sizes 5, 3 and 4 there are 12 items, and position 9 maps to
     * extraThumbIds index 9 - (5 + 3) = 1.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ItemViewHolder> {
        private ArrayList<Integer> bundledIds;
        private ArrayList<Integer> thumbUrlIds;
        private ArrayList<Integer> extraThumbIds;
        private LayoutInflater inflater;

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbView;
            private RelativeLayout newBadge;
            private ImageView downloadIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.thumbView = itemView.findViewById(R.id.imageView1);
                this.newBadge = itemView.findViewById(R.id.cornerNew);
                this.downloadIcon = itemView.findViewById(R.id.collageDownloadSymbol);
            }
        }

        /**
         * The three lists are kept as passed in, so later changes to them show up on the next
         * bind.
         */
        public PhotoGridAdapter(ArrayList<Integer> bundledIds, ArrayList<Integer> thumbUrlIds, ArrayList<Integer> extraThumbIds) {
            this.bundledIds = bundledIds;
            this.thumbUrlIds = thumbUrlIds;
            this.extraThumbIds = extraThumbIds;
            this.inflater = LayoutInflater.from(PhotoCollageMainActivity.this);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView;
            try {
                rootView = this.inflater.inflate(R.layout.image_adapter11, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                rootView = null;
            }
            return new ItemViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            // This total must match the three ranges tested in onBindViewHolder and in the click
            // handler, or a position can fall outside every list.
            return (this.bundledIds.size() + this.thumbUrlIds.size()) + this.extraThumbIds.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int i) {
            int position = holder.getAdapterPosition();
            // overlayCount is recomputed on every bind, before the badge check below. It counts
            // bgFiles plus bundled ids, or only bundled ids when bgFiles is null.
            if (PhotoCollageMainActivity.this.bgFiles != null) {
                PhotoCollageMainActivity.this.overlayCount = PhotoCollageMainActivity.this.bgFiles.length + this.bundledIds.size();
            } else {
                PhotoCollageMainActivity.this.overlayCount = this.bundledIds.size();
            }
            String entryName;
            // The first section is drawn straight from resources. Its label comes from
            // photoCollageBackgroundNames by position, so that array needs at least
            // bundledIds.size() entries.
            if (position < this.bundledIds.size()) {
                holder.thumbView.setImageResource(((Integer) this.bundledIds.get(position)).intValue());
                holder.downloadIcon.setVisibility(View.GONE);
                holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageBackgroundNames[position]);
            } else if (position < this.bundledIds.size() + this.thumbUrlIds.size()) {
                Glide.with(PhotoCollageMainActivity.this).load(this.thumbUrlIds.get(position - this.bundledIds.size())).placeholder(R.drawable.symbol1).override(60, 80).into(holder.thumbView);
                entryName = getResources().getResourceEntryName(((Integer) this.thumbUrlIds.get(position - this.bundledIds.size())).intValue());
                PhotoCollageMainActivity.this.labels = FrameAssetCatalog.photoCollageBackgroundNames;
                PhotoCollageMainActivity.this.setBgDescription(holder.thumbView, entryName, PhotoCollageMainActivity.this.labels);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                Glide.with(PhotoCollageMainActivity.this).load(this.extraThumbIds.get(position - (this.bundledIds.size() + this.thumbUrlIds.size()))).placeholder(R.drawable.symbol1).override(60, 80).into(holder.thumbView);
                entryName = getResources().getResourceEntryName(((Integer) this.extraThumbIds.get(position - (this.bundledIds.size() + this.thumbUrlIds.size()))).intValue());
                PhotoCollageMainActivity.this.labels = FrameAssetCatalog.photoCollageBackgroundNames;
                PhotoCollageMainActivity.this.setBgDescription(holder.thumbView, entryName, PhotoCollageMainActivity.this.labels);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Rows at or after overlayCount always hide the badge.
            if (position < PhotoCollageMainActivity.this.overlayCount) {
                try {
                    // Hidden first because holders are recycled. A reused row could otherwise keep
                    // the badge from an earlier position.
                    holder.newBadge.setVisibility(View.GONE);
                    // Only the most recently downloaded background shows the "new" badge
                    if (PhotoCollageMainActivity.this.preferences.getBoolean("newBg", false) && PhotoCollageMainActivity.this.overlayCount >= 5) {
                        if (position != PhotoCollageMainActivity.this.overlayCount - 1) {
                            holder.newBadge.setVisibility(View.GONE);
                        } else {
                            holder.newBadge.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    holder.newBadge.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The position captured at bind time decides which section the click uses.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap clears the badge and resets "newBg", so the badge shows only until
                    // the next background is chosen.
                    holder.newBadge.setVisibility(View.GONE);
                    PhotoCollageMainActivity.this.prefsEditor.putBoolean("newBg", false);
                    PhotoCollageMainActivity.this.prefsEditor.apply();
                    if (PhotoCollageMainActivity.this.stickerView != null) {
                        PhotoCollageMainActivity.this.stickerView.setControlsVisible(false);
                        PhotoCollageMainActivity.this.stickerView.refresh();
                    }
                    PhotoCollageMainActivity.this.selectedBgIndex = position;
                    // Position 0 is the plain colour entry. It paints FrameAssets.backgroundColor as
                    // the colour and drops any overlay bitmap.
                    if (position == 0) {
                        PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
                        FrameAssets.overlayBitmap = null;
                    } else if (position < PhotoGridAdapter.this.bundledIds.size()) {
                        // bgIds is read at position - 1 because position 0 has no image. So bgIds
                        // must hold at least bundledIds.size() - 1 entries.
                        Bitmap bitmap = BitmapFactory.decodeResource(PhotoCollageMainActivity.this.getResources(), ((Integer) PhotoCollageMainActivity.this.bgIds.get(position - 1)).intValue());
                        if (bitmap != null) {
                            // From API 17 up setBackground is used; older levels fall back to
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT > 16) {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            } else {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            }
                            // The overlay bitmap is replaced only when decoding succeeded, so a
                            // failed decode leaves the previous background in place.
                            FrameAssets.overlayBitmap = bitmap;
                        }
                    } else if (position < PhotoGridAdapter.this.bundledIds.size() + PhotoGridAdapter.this.thumbUrlIds.size()) {
                        // bgFilePaths is indexed the same way as thumbUrlIds. Both lists must stay
                        // in the same order and at the same length.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(PhotoCollageMainActivity.this.bgFilePaths.get(position - PhotoGridAdapter.this.bundledIds.size())).getAbsolutePath());
                        if (bitmap != null) {
                            if (Build.VERSION.SDK_INT > 16) {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            } else {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            }
                            FrameAssets.overlayBitmap = bitmap;
                        }
                    } else if (NetworkUtils.isNetworkAvailable(PhotoCollageMainActivity.this.getApplicationContext())) {
                        new BackgroundDownloadTask(position - (PhotoGridAdapter.this.bundledIds.size() + PhotoGridAdapter.this.thumbUrlIds.size()), PhotoCollageMainActivity.this.backgroundUrls, FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()).toString() + "/Photog/.photoCollage/bgs/orig", "bgs").execute(new Integer[0]);
                    } else {
                        PhotoCollageMainActivity.this.showInternetDialog();
                    }
                }
            });
        }
    }

    /**
     * One finger drags the view, two fingers pinch to scale and rotate, and a double tap opens the
     * delete dialog.
     */
    class TransformTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
        private float lastTouchX;
        private float lastTouchY;
        private int activePointerId = -1;
        private GestureDetector gestureDetector;
        public boolean moveEnabled = true;
        public float maxScale = 10.0f;
        public boolean rotateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;

        private class TransformState {
            public float dx;
            public float dy;
            public float maxScale;
            public float minScale;
            public float pivotX;
            public float pivotY;
            public float rotationDelta;
            public float scaleFactor;
        }

        /**
         * The focus point and finger vector are recorded when a two-finger gesture starts. Each
         * progress step measures pan from that start point.
         */
        private class TransformGestureListener extends TwoFingerGestureDetector.SimpleGestureListener {
            private Vector2D lastVector = new Vector2D();
            private float startPivotX;
            private float startPivotY;

            @Override
            public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
                TransformTouchListener.this.targetView = view;
                this.startPivotX = detector.getFocusX();
                this.startPivotY = detector.getFocusY();
                this.lastVector.set(detector.getVector());
                return true;
            }

            @Override
            public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
                TransformTouchListener.this.targetView = view;
                TransformState state = new TransformState();
                // A disabled scale, rotate or move leaves the neutral value in the state: factor
                // 1, angle 0, offset 0.
                state.scaleFactor = TransformTouchListener.this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
                state.rotationDelta = TransformTouchListener.this.rotateEnabled ? Vector2D.angleBetween(this.lastVector, detector.getVector()) : 0.0f;
                state.dx = TransformTouchListener.this.moveEnabled ? detector.getFocusX() - this.startPivotX : 0.0f;
                state.dy = TransformTouchListener.this.moveEnabled ? detector.getFocusY() - this.startPivotY : 0.0f;
                state.pivotX = this.startPivotX;
                state.pivotY = this.startPivotY;
                state.minScale = TransformTouchListener.this.minScale;
                state.maxScale = TransformTouchListener.this.maxScale;
                TransformTouchListener.this.applyTransform(view, state);
                return false;
            }
        }

        View targetView;
        private TwoFingerGestureDetector scaleDetector = new TwoFingerGestureDetector(new TransformGestureListener());

        public TransformTouchListener() {
            this.gestureDetector = new GestureDetector(this);
            this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e1) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    PhotoCollageMainActivity.this.deleteDialog.show();
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        /**
         * The delta is in the view's own coordinates. Mapping it through the view matrix turns it
         * into a parent-space translation. Example: at scale 2, a 10 px move becomes 20 px of
         * translation.
         */
        private void translateView(View view, float dx, float dy) {
            float[] deltaVector = new float[]{dx, dy};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Moves the pivot while compensating the translation so the view stays in place
        private void setPivotKeepPosition(View view, float pivotX, float pivotY) {
            if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
                float[] oldPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(oldPoint);
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                float[] newPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(newPoint);
                float shiftX = newPoint[0] - oldPoint[0];
                float shiftY = newPoint[1] - oldPoint[1];
                view.setTranslationX(view.getTranslationX() - shiftX);
                view.setTranslationY(view.getTranslationY() - shiftY);
            }
        }

        /**
         * The pivot is moved before anything else, so scaling and rotation turn around the gesture
         * focus.
         */
        private void applyTransform(View view, TransformState state) {
            this.targetView = view;
            setPivotKeepPosition(view, state.pivotX, state.pivotY);
            translateView(view, state.dx, state.dy);
            // Scale is read from scaleX only and written to both axes, which keeps the view
            // uniformly scaled. Example: 8 × 1.5 = 12 is clamped to 10, and 0.2 × 0.4 = 0.08 is
            // raised to 0.1.
            float scale = view.getScaleX() * state.scaleFactor;
            scale = Math.max(state.minScale, Math.min(state.maxScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(normalizeAngle(view.getRotation() + state.rotationDelta));
        }

        /**
         * A single wrap keeps the angle in [-180, 180] for any step smaller than 360 degrees.
         * Example: 190 becomes -170.
         */
        private float normalizeAngle(float rotation) {
            if (rotation > 180.0f) {
                rotation -= 360.0f;
            } else if (rotation < -180.0f) {
                rotation += 360.0f;
            }
            return rotation;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            this.targetView = view;
            // While a pinch is in progress, the tap detector is not fed, so a pinch cannot also
            // count as a double tap.
            boolean handled = this.scaleDetector.isInProgress();
            this.targetView.getId();
            if (!handled) {
                handled = this.gestureDetector.onTouchEvent(event);
            }
            // With moving turned off, the method returns before the scale detector sees the event,
            // so pinching stops too.
            if (!this.moveEnabled) {
                return true;
            }
            int pointerArrayIndex;
            int actionCode = event.getAction();
            // The masked action is already in the low byte of the raw action, so ANDing them
            // leaves it unchanged. 0, 1, 2, 3 and 6 are down, up, move, cancel and pointer up.
            int maskedAction = event.getActionMasked() & actionCode;
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    // Removing and re-adding the view makes it the last child of the canvas, so
                    // the touched item is drawn on top.
                    colorEffectMode = 0;
                    PhotoCollageMainActivity.this.collageContainer.removeView(this.targetView);
                    PhotoCollageMainActivity.this.collageContainer.addView(this.targetView);
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The move is skipped when the tracked pointer is gone or a pinch is running.
                    // lastTouch is not updated after a move because the coordinates are relative
                    // to the view, and the view moves with the finger.
                    pointerArrayIndex = event.findPointerIndex(this.activePointerId);
                    if (pointerArrayIndex != -1) {
                        float x = event.getX(pointerArrayIndex);
                        float y = event.getY(pointerArrayIndex);
                        if (!this.scaleDetector.isInProgress()) {
                            translateView(view, x - this.lastTouchX, y - this.lastTouchY);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When the active pointer lifts, the other pointer takes over
                    pointerArrayIndex = (actionCode & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerArrayIndex) == this.activePointerId) {
                        int newIndex;
                        // This assumes two pointers, so the other one is whichever index was not
                        // lifted.
                        if (pointerArrayIndex == 0) {
                            newIndex = 1;
                        } else {
                            newIndex = 0;
                        }
                        this.lastTouchX = event.getX(newIndex);
                        this.lastTouchY = event.getY(newIndex);
                        this.activePointerId = event.getPointerId(newIndex);
                        break;
                    }
                    break;

            }
            // Because of short-circuiting, the scale detector does not see an event that the tap
            // detector already consumed.
            if (handled || this.scaleDetector.onTouchEvent(view, event)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Downloads the URL at bgIndex and stores it as a PNG in saveDir. It then refreshes either the
     * background or the overlay UI, depending on folderType ("bgs" or "overlays").
     */
    private class BackgroundDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private int bgIndex;
        private String folderType;
        private String saveDir;
        private ArrayList<String> urls;
        private boolean downloadFailed = false;

        public BackgroundDownloadTask(int position, ArrayList<String> urls, String savePath, String folder) {
            this.bgIndex = position;
            this.urls = urls;
            this.saveDir = savePath;
            this.folderType = folder;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            File imgFile = null;
            Bitmap decodedBitmap = null;
            String currentUrl = this.urls.get(this.bgIndex);
            try {
                InputStream inputStream = new URL(NetworkUtils.assetUrl(currentUrl)).openStream();
                try {
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
                File directory = new File("" + this.saveDir);
                directory.mkdirs();
                // The file name is the URL text after the last slash. Example: ".../c7.jpg" is
                // saved as "c7.jpg". An existing file with that name is deleted first so the new
                // download replaces it.
                imgFile = new File(directory, currentUrl.substring(currentUrl.lastIndexOf("/") + 1));
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(imgFile);
                    decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    // downloadFailed becomes true whether or not a partly written file was there.
                    this.downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                if (imgFile != null && imgFile.exists()) {
                    imgFile.delete();
                }
                this.downloadFailed = true;
                e.printStackTrace();
            }
            // The result is null when opening the stream or decoding failed.
            return decodedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The dialog is closed first, whether or not the download worked.
                if (PhotoCollageMainActivity.this.downloadDialog != null && PhotoCollageMainActivity.this.downloadDialog.isShowing()) {
                    PhotoCollageMainActivity.this.downloadDialog.dismiss();
                }
                if (!this.downloadFailed && result != null) {
                    if (this.folderType.equals("bgs")) {
                        if (Build.VERSION.SDK_INT > 16) {
                            PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), result));
                        } else {
                            PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), result));
                        }
                        FrameAssets.overlayBitmap = result;
                        // The folder is rescanned so bgFilePaths includes the new file before the
                        // adapters are rebuilt.
                        PhotoCollageMainActivity.this.bgFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()) + "/Photog/.photoCollage/bgs/orig", ".jpg");
                        PhotoCollageMainActivity.this.setupAdapters();
                        // "newBg" makes the last downloaded row show its badge until the next tap.
                        PhotoCollageMainActivity.this.prefsEditor.putBoolean("newBg", true);
                        PhotoCollageMainActivity.this.prefsEditor.apply();
                        // Scroll to the newly downloaded background once the list is rebuilt
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target row is bgTabIds.size() + backgroundResIds.size().
                                // Example: 1 + 4 scrolls to row 5.
                                PhotoCollageMainActivity.this.backgroundRecycler.smoothScrollToPosition(PhotoCollageMainActivity.this.bgTabIds.size() + PhotoCollageMainActivity.this.backgroundResIds.size());
                            }
                        }, 100);
                    } else if (this.folderType.equals("overlays")) {
                        // Overlays are rescanned for ".png" files. The result goes to the preview,
                        // and the overlay panel slides in only if it is hidden.
                        PhotoCollageMainActivity.this.overlayFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()) + "/Photog/.photoCollage/overlays/orig", ".png");
                        PhotoCollageMainActivity.this.setupAdapters();
                        PhotoCollageMainActivity.this.collagePreview.setImageBitmap(result);
                        PhotoCollageMainActivity.this.isOverlaySelected = true;
                        if (PhotoCollageMainActivity.this.seekbarOverlayLayout.getVisibility() != View.VISIBLE) {
                            PhotoCollageMainActivity.this.seekbarOverlayLayout.startAnimation(PhotoCollageMainActivity.this.slideTopIn);
                            PhotoCollageMainActivity.this.seekbarOverlayLayout.setVisibility(View.VISIBLE);
                        }
                        PhotoCollageMainActivity.this.prefsEditor.putBoolean("newOverlay", true);
                        PhotoCollageMainActivity.this.prefsEditor.apply();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target row is collageFrameIds.size() plus the number of
                                // bundled overlay icons.
                                PhotoCollageMainActivity.this.overlayRecycler.smoothScrollToPosition(PhotoCollageMainActivity.this.collageFrameIds.size() + FrameAssets.collageOverlayIcons.length);
                            }
                        }, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // This runs on the UI thread before the background work. Each task keeps its own
                // flag, so another download's failure does not carry over.
                if (PhotoCollageMainActivity.this.downloadDialog != null && !PhotoCollageMainActivity.this.downloadDialog.isShowing()) {
                    PhotoCollageMainActivity.this.downloadDialog.show();
                }
                this.downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
