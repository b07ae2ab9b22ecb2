package com.velradex.photog.frames.Activites.PhotoCollage;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import java.util.ArrayList;
import adapters.ColorAdapter;

/**
 * Collage editing screen. Both seek-bar listeners are built in the constructor but read
 * currentPage, currentStep, the LayoutParams fields and the views only when a change arrives.
 * Those values can therefore be set after construction, but they must be ready before the first
 * change event.
 */
public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, ColorAdapter.OnColorSelectedListener {
    /**
     * This is the layout index read by marginSeekListener. Values 0 to 11 are handled. With any
     * other value a margin change only updates FrameAssets.maxPhotos.
     */
    private int currentPage;
    private Bitmap previewBitmap;
    /**
     * marginSeekListener uses this as the frame count. Values 2 to 5 touch frames 1 to n and
     * refresh n corner views. Any other value changes nothing but FrameAssets.maxPhotos.
     */
    int currentStep;
    private String[] labels;
    private Animation slideAnimation;
    ImageView collagePreview;
    private StickerViewString stickerView;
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
    private Integer[] bgIconIds = {R.drawable.bg_icon0, R.drawable.collage_bg1icon, R.drawable.collage_bg2icon, R.drawable.collage_bg3icon, R.drawable.collage_bg4icon};
    private ArrayList<Integer> backgroundIdList = new ArrayList<>();
    private ArrayList<String> backgroundUrls = new ArrayList<>();
    private ArrayList<String> bgResourceNames;
    private ArrayList<String> overlayFilePaths;
    private ArrayList<Integer> bgIdList;
    private ArrayList<Integer> bgTabIds;
    private ArrayList<Integer> offsetValues;
    private Integer[] collageIcons;
    private ArrayList<Integer> collageBorderIds;
    private ArrayList<Integer> collageFrameIds;
    private ArrayList<Integer> collageStickerIds;
    private Integer[] colorDrawables;
    DiscreteSeekBar.OnSeekBarValueListener alphaSeekListener;
    DiscreteSeekBar.OnSeekBarValueListener marginSeekListener;

    /**
     * The activity is created before onCreate, so nothing here touches views. The listeners look
     * views up with findViewById each time they fire, so those views must be in the current
     * content view whenever the bars move.
     */
    public PhotoCollageMainActivity() {
        new ArrayList<>();
        this.bgResourceNames = new ArrayList<>();
        this.overlayFilePaths = new ArrayList<>();
        this.bgIdList = new ArrayList<>();
        this.bgTabIds = new ArrayList<>();
        this.offsetValues = new ArrayList<>();
        this.collageIcons = new Integer[]{R.drawable.collage_bg5icon, R.drawable.collage_bg6icon, R.drawable.collage_bg7icon, R.drawable.collage_bg8icon, R.drawable.collage_bg9icon, R.drawable.collage_bg10icon, R.drawable.collage_bg11icon, R.drawable.collage_bg12icon, R.drawable.collage_bg13icon, R.drawable.collage_bg14icon, R.drawable.collage_bg15icon, R.drawable.collage_bg16icon, R.drawable.collage_bg17icon, R.drawable.collage_bg18icon, R.drawable.collage_bg19icon, R.drawable.collage_bg20icon};
        this.collageBorderIds = new ArrayList<>();
        this.collageFrameIds = new ArrayList<>();
        this.collageStickerIds = new ArrayList<>();
        this.colorDrawables = new Integer[]{R.drawable.mirroroverlay5icon, R.drawable.mirroroverlay6icon, R.drawable.mirroroverlay7icon, R.drawable.mirroroverlay8icon, R.drawable.mirroroverlay9icon, R.drawable.mirroroverlay10icon, R.drawable.mirroroverlay11icon, R.drawable.mirroroverlay12icon, R.drawable.mirroroverlay13icon, R.drawable.mirroroverlay14icon, R.drawable.mirroroverlay15icon, R.drawable.mirroroverlay16icon, R.drawable.mirroroverlay17icon, R.drawable.mirroroverlay18icon, R.drawable.mirroroverlay19icon, R.drawable.mirroroverlay20icon};
        // Sets the preview's opacity from the seek bar (0..10 mapped to 0.0..1.0).
        this.alphaSeekListener = new DiscreteSeekBar.OnSeekBarValueListener() {
            @Override
            public void onValueChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The sticker view may still be null when the bar moves. When it exists, its
                // handles are hidden and it is redrawn on every change. fromUser is not checked,
                // so changes made from code do the same.
                if (PhotoCollageMainActivity.this.stickerView != null) {
                    PhotoCollageMainActivity.this.stickerView.setHandlesVisible(false);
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
        this.marginSeekListener = new DiscreteSeekBar.OnSeekBarValueListener() {
            @Override
            public void onValueChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (PhotoCollageMainActivity.this.stickerView != null) {
                    PhotoCollageMainActivity.this.stickerView.setHandlesVisible(false);
                    PhotoCollageMainActivity.this.stickerView.refresh();
                }
                // The progress is written to the shared static FrameAssets.maxPhotos rather than a
                // local, so any other code reading that field afterwards sees the margin value.
                // Every margin and corner call below reads it back from there. It is taken from
                // getProgress() rather than from the value argument.
                FrameAssets.maxPhotos = seekBar.getProgress();
                // Page 0 needs frameLayoutParams in every step and layoutParams1 in steps 3 and 5.
                if (PhotoCollageMainActivity.this.currentPage == 0) {
                    // For step n this listener updates firstframe_1 to firstframe_n and the first
                    // n corner views. Steps outside 2 to 5 fall through and change nothing.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        // setMargins takes raw pixels with no density scaling, so a progress of 12
                        // gives a 12 px gap on all four sides. Changing the params object does not
                        // relayout anything by itself; the setLayoutParams calls that follow are
                        // what request the new layout, so they must come after setMargins.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Both frames share the one frameLayoutParams object, so they always carry
                        // the same margin. A frame needs its own params object to get a different
                        // margin.
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // previewBitmap is reassigned by every corner call, so each result must
                        // reach its ImageView before the next call overwrites it, and the field
                        // only keeps the last corner's bitmap. On every page the same FrameAssets
                        // pair feeds the same corner view: frameWidth/frameHeight to corner,
                        // canvasWidth/canvasHeight to corner1, currentFrame/currentBackground to
                        // corner2, currentSticker/currentOverlay to corner3, and
                        // currentColor/currentEffect to corner4.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        // A null result skips the update, and the corner keeps the image it
                        // already had.
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        // Frame 1 is on layoutParams1 and frames 2 and 3 are on frameLayoutParams.
                        // Both objects get the same margin, so the split only matters for whatever
                        // other fields each object carries.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner2 is refreshed from step 3 upwards, alongside the third frame.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner3 is refreshed from step 4 upwards, alongside the fourth frame.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        // Frames 1 and 2 share layoutParams1 and frames 3 to 5 share
                        // frameLayoutParams. A change to either object moves every frame holding
                        // it.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // corner4 is refreshed only in step 5.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 1) {
                    // Page 1 needs frameLayoutParams in every step and layoutParams1 in steps 3 to
                    // 5. In step 2 layoutParams1 is left alone and keeps whatever margin it last
                    // received.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // The two objects are independent, so the order of these setMargins calls
                        // does not matter. Both must still come before the setLayoutParams calls.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        // Frames 1 to 3 share layoutParams1 here, one more than on page 0.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 2) {
                    // Page 2 needs frameLayoutParams and layoutParams1 in every step.
                    // layoutParams1 holds maxPhotos + 25 after step 2 and is reset to the plain
                    // value by steps 3 to 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Only steps 2 of pages 2 to 5 add 25 px to one frame's margin. A progress
                        // of 10 gives frame 1 a 10 px margin and frame 2 a 35 px margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // This +25 matches the one on frame 2 above. In the +25 layouts frame 1
                        // pairs with corner and frame 2 pairs with corner1, so the extra offset on
                        // a frame and on its corner must change together.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 3) {
                    // Page 3 needs frameLayoutParams and layoutParams1 in every step.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Here frame 1 gets the +25 margin, the reverse of page 2. A progress of
                        // 10 gives frame 1 a 35 px margin and frame 2 a 10 px margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // Frame 1 carries the +25, so corner, its pair, gets maxPhotos + 25 here,
                        // and corner1 gets the plain value.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // Frames 2 and 3 share layoutParams1, and frames 1 and 4 share
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        // Four frames (1, 2, 4 and 5) share layoutParams1, and only frame 3 is on
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 4) {
                    // Page 4 needs frameLayoutParams in every step and layoutParams1 in steps 2, 4
                    // and 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Same split as page 2: frame 2 gets maxPhotos + 25 through layoutParams1,
                        // and frame 1 keeps the plain margin.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        // Frame 2 carries the +25, so corner1 gets it too.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        // layoutParams1 is neither changed nor handed to a frame here, so it keeps
                        // whatever margin it last received, which may include the +25.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 5) {
                    // Page 5 needs frameLayoutParams in every step and layoutParams1 only in steps
                    // 2 and 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Same split as page 3: frame 1 gets maxPhotos + 25 through layoutParams1.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25, FrameAssets.maxPhotos + 25);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // Frame 1 carries the +25, so corner gets it too, and corner1 stays at the
                        // plain value.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos + 25);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        // All three frames share frameLayoutParams, and layoutParams1 keeps its
                        // last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // All four frames share frameLayoutParams, and layoutParams1 keeps its
                        // last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 6) {
                    // Page 6 needs frameLayoutParams in every step and layoutParams1 in steps 2, 3
                    // and 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // All four frames share frameLayoutParams, and layoutParams1 is left with
                        // its last margin.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 7) {
                    // Page 7 needs frameLayoutParams and layoutParams1 in every step.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // Frames 1 and 4 share layoutParams1, and the middle two share
                        // frameLayoutParams.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 8) {
                    // Page 8 needs frameLayoutParams and layoutParams1 in every step, and
                    // layoutParams2 in step 3.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // layoutParams2 appears on this page only in step 3, so it must be
                        // non-null before the bar moves with three frames.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 9) {
                    // Page 9 needs frameLayoutParams and layoutParams1 in every step,
                    // layoutParams2 in steps 3 and 5, and layoutParams3 and layoutParams4 in step
                    // 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        // Frame 1 is on layoutParams2 here, as on page 8 step 3.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        // Each of the five frames gets its own params object, so all five fields
                        // must be non-null before this step. Each frame's margin can only differ
                        // if its own object is changed.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams4.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams4);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 10) {
                    // On this page step 2 refreshes only corner. corner1 is not redrawn, so it
                    // keeps whatever image it held before.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        // This is the only corner call in this step.
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    }
                } else if (PhotoCollageMainActivity.this.currentPage == 11) {
                    // Page 11 needs frameLayoutParams and layoutParams1 in every step,
                    // layoutParams2 in steps 3 to 5, layoutParams3 in steps 4 and 5, and
                    // layoutParams4 in step 5.
                    if (PhotoCollageMainActivity.this.currentStep == 2) {
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 3) {
                        // layoutParams2 is set first here, which is harmless because the objects
                        // are independent. Every margin is written before any setLayoutParams
                        // call.
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 4) {
                        // Four distinct objects are used for four frames, so no two frames here
                        // share a margin object.
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                    } else if (PhotoCollageMainActivity.this.currentStep == 5) {
                        // This step uses the same one-object-per-frame layout as page 9 step 5.
                        PhotoCollageMainActivity.this.frameLayoutParams.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams1.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams2.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams3.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.layoutParams4.setMargins(FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos, FrameAssets.maxPhotos);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_1).setLayoutParams(PhotoCollageMainActivity.this.frameLayoutParams);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_2).setLayoutParams(PhotoCollageMainActivity.this.layoutParams1);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_3).setLayoutParams(PhotoCollageMainActivity.this.layoutParams2);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_4).setLayoutParams(PhotoCollageMainActivity.this.layoutParams3);
                        PhotoCollageMainActivity.this.findViewById(R.id.image_division2_firstframe_5).setLayoutParams(PhotoCollageMainActivity.this.layoutParams4);
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);
                        if (PhotoCollageMainActivity.this.previewBitmap != null) {
                            ((ImageView) PhotoCollageMainActivity.this.findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(PhotoCollageMainActivity.this.previewBitmap);
                        }
                        PhotoCollageMainActivity.this.previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);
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

}
