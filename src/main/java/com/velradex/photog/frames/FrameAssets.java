/*
 * Holds the app's shared working state and its asset catalogue as static members, so screens pass
 * photos, bitmaps, matrices, view sizes, selections and mode flags to each other by writing a
 * field that a later screen reads. Fixed arrays list drawable resource ids, color resources and
 * remote image strings, mostly as an icon list paired with a full-size list. Enums name the
 * categories, tabs, pages, sources and modes used in those exchanges. A few helpers build a color
 * swatch bitmap, read the device locale, choose a storage root and open a network settings screen
 * picked by a stored preference. Nothing is synchronised or persisted, so each value is whatever
 * the last writer stored in the running process.
 */
package com.velradex.photog.frames;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.SelectedPhoto;

/**
 * Every member is static, so the class acts as one process-wide holder; there is no instance
 * state, and a value written by one screen stays visible to all others until it is overwritten or
 * the process ends.
 */
public class FrameAssets {


    /**
     * The collage background colour (ARGB). Starts at -1, opaque white, until a colour is picked.
     */
    public static int backgroundColor = -1;

    /**
     * Starts at 10 and is read and written from anywhere; since it is not final, the last screen
     * to assign it decides the size later readers use.
     */
    public static int borderSize = 10;
    /**
     * Starts null because this class never assigns it, so any reader must check for null until
     * some screen stores an adapter here.
     */
    public static com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.MultiPhotoAdapter galleryMode;

    static {
        new com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.MultiPhotoAdapter();
        new ArrayList<>();
    }

    /**
     * Corner sizes come as width and height pairs for five corners, and all ten fields start at 0:
     * the first two pairs by Java's default for static ints, the other three by explicit
     * initialisers, so a reader sees 0 until a size is stored.
     */
    public static int firstCornerWidth;
    public static int firstCornerHeight;
    // Size of the collage's second corner view, stored by the slot fragments on their first layout.
    public static int secondCornerWidth;
    public static int secondCornerHeight;

    // Which screen sent the photo to CropImage; CropImage routes its result by it.
    public static int cropSource;
    // Set by the editor tab before opening the multi-photo picker for a collage.
    public static boolean isCollageMode = false;
    // The creation picked on the bg changer's creations screen (its file path).
    public static String outputName;
    /**
     * Like every flag here it outlives an activity being recreated but goes back to false when the
     * process restarts, so after the app is killed in the background it reads false again.
     */
    public static boolean framesScreenOpened = false;

    /**
     * The third to fifth corner pairs are spread over the field list; the fourth height and both
     * fifth values are declared further down, next to the edit flags.
     */
    public static int thirdCornerWidth = 0;
    public static int thirdCornerHeight = 0;
    public static int fourthCornerWidth = 0;
    /**
     * These three selection values start at 0, which, used as a position into any of the arrays
     * below, picks the first entry.
     */
    public static int currentShape;
    public static int currentDot;
    public static int currentBorder;

    /**
     * Both flags start false, isEdited by Java's default; nothing here resets them, so code that
     * starts a new edit must clear them itself.
     */
    public static boolean isRotated = false;
    public static boolean isEdited;
    public static int fourthCornerHeight = 0;
    public static int fifthCornerWidth = 0;
    public static int fifthCornerHeight = 0;


    /**
     * Bitmaps for slots two to five, null until stored; a static reference keeps each bitmap and
     * its pixel memory reachable until the field is replaced or set to null, and replacing it does
     * not call recycle on the old one.
     */
    public static Bitmap photo2EffectBitmap;
    public static Bitmap photo3EffectBitmap;
    public static Bitmap photo4EffectBitmap;
    public static Bitmap photo5EffectBitmap;

            /**
             * A single Matrix object shared by reference: a set, postScale or postTranslate made
             * through any holder changes what every other reader sees, so take a copy with new
             * Matrix(imageMatrix) before a local change.
             */
            public static Matrix imageMatrix = new Matrix();
    /**
     * Shared by reference in the same way as imageMatrix; the two are separate objects, so
     * changing one leaves the other as it was.
     */
    public static Matrix frameMatrix = new Matrix();

    /**
     * Holds a relative path with no leading slash; whatever loads the font resolves it against its
     * own root, and assigning a different path changes the font for every later reader.
     */
    public static String fontPath = "fonts/AlexBrush-Regular.ttf";

    /**
     * Starts null and holds a strong reference, keeping the bitmap alive until the field is
     * reassigned.
     */
    public static Bitmap bitmapA;
    /**
     * The slot-one effect bitmap sits apart from slots two to five but follows the same
     * null-until-stored rule.
     */
    public static Bitmap photo1EffectBitmap;

    /**
     * The explicit null matches Java's default; slots one to five are read independently, so any
     * of them can be null while others hold bitmaps.
     */
    public static Bitmap photo1Bitmap = null;
    public static Bitmap photo2Bitmap = null;
    public static Bitmap photo3Bitmap = null;
    public static Bitmap photo4Bitmap = null;
    public static Bitmap photo5Bitmap = null;

    /**
     * Starts at 0 on every process start; it is a plain int, so an out-of-range value is not
     * caught here and only fails where it is used as an index.
     */
    public static int styleIndex = 0;
    /**
     * Starts false on every process start and nothing in this class stores it, so readers see
     * false until running code sets it.
     */
    public static boolean isPremium = false;

    /**
     * Starts at 1 rather than 0; it is shared and unchecked, so a negative value assigned
     * elsewhere passes through unchanged.
     */
    public static int cornerRadius = 1;

    /**
     * The list is created once at class load, but the field is not final, so a screen may replace
     * the list as well as change its contents; code holding an older reference then keeps working
     * on the old list.
     */
    public static List<SelectedPhoto> selectedTabs = new ArrayList<>();


    /**
     * Starts null; like the other bitmaps it stays reachable until the field is cleared.
     */
    public static Bitmap overlayBitmap;

    /**
     * Shared and unsynchronised; ArrayList does no locking, so it should only be changed from one
     * thread, and any clearing between uses is up to the callers.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
     /**
      * Both flags start false and are not reset here, so a flow that sets one must clear it again
      * or the next screen that checks it will still see true.
      */
     public static boolean isReplacingPhoto = false;
     public static boolean isAddingToGifFromGallery = false;

        /**
         * isSaved starts false, and lastPath and currentText start null, so readers of the two
         * strings must handle null before anything has been stored.
         */
        public static boolean isSaved;
        public static String lastPath;
        public static String currentText;



    /**
     * Enum ordinals follow declaration order, so inserting or reordering constants shifts
     * ordinal() and values() positions for any code that stores or compares them.
     */
    public  enum AssetCategory {
        BACKGROUNDS,
        FRAMES,

        STICKERS

    }



    // Category
    public enum FrameCategory {
    /**
     * Six constants; values() returns them in this order, which a tab list built from values()
     * would follow.
     */
    MIRROR,
    SHAPES,
    FRAMES,
    OVERLAY,
    STICKERS,
    TEXT
}

    // Sub categories

public enum SubItemKind {
    /**
     * The single constant is followed by a trailing comma, which Java allows in an enum body;
     * values() returns a one-element array.
     */
    SUBITEMS,

}

    /**
     * Constant names keep their mixed case, and valueOf matches names exactly, so a stored string
     * must be spelled as written here.
     */
    public enum PickerSource {
        PhotoPicGALLERY,
        PhotoPickerActivity2,
        SinglePhoto

    }


    /**
     * FRAMES is also a constant of AssetCategory and FrameCategory, but those are different types:
     * EditorTab.FRAMES never equals either of them, and a switch over this enum cannot use their
     * constants.
     */
    public enum EditorTab {
    FRAMES,
    EFFECTS,
    COLOR_TAB,
    SHADOW_TAB

}

/**
 * Four constants; adding one at the end keeps the existing ordinals, while inserting earlier
 * shifts them.
 */
public enum ResourceType {
    COLOR_LIST,
    FONTS,
    SHADERS,
    GRADIENTS
}

    /**
     * Names mix cases, for example HomePage and croppage, and valueOf is case-sensitive, so
     * valueOf("homepage") throws IllegalArgumentException.
     */
    public enum EditorPage { HomePage ,stickersPage, colorEffectsPage, croppage, textPage,speedPage}

    /**
     * Two levels, HIGH at ordinal 0 and LOW at ordinal 1; the quality field below defaults to
     * HIGH.
     */
    public enum Quality {
        HIGH
        , LOW
    }

    /**
     * Nine tool constants in this order; code that uses ordinal() to index a parallel array
     * depends on this order staying fixed.
     */
    public enum ToolType { BG, FANCYTEXT,
         BG_COLOR,  FRAMES, DOTS, EFFECTS,  CREATIONS,
          MASKS,
          BRUSH_COLOR}

    /**
     * Two crop modes; each has its own item list further down, optionsCropItems and mainCropItems.
     */
    public enum CropMode {
        OPTIONS_CROP,
        MAIN_CROP
    }


    /**
     * Starts false like the gallery counterpart above; the two are separate flags, so both can be
     * true at once unless the code that sets them clears the other.
     */
    public static boolean isAddingToGifFromCamera = false;
    /**
     * Defaults to HIGH; it is not final, so a screen that sets LOW changes it for every later
     * reader in the process.
     */
    public static Quality quality = Quality.HIGH;
    /**
     * Four overlay drawables; as Integer objects they can go where a list of objects is needed,
     * and none of the elements is null, so unboxing them is safe.
     */
    public static Integer[] collageOverlays = {
            R.drawable.overlay1_collage,
            R.drawable.overlay2_collage,
            R.drawable.overlay3_collage,
            R.drawable.overlay4_collage};


    /**
     * Five icons against four entries in collageOverlays, so the same position does not point at
     * matching items in both arrays; the first icon here has no counterpart there, and icon i
     * lines up with overlay i-1.
     */
    public static Integer[] collageOverlayIcons = {
            R.drawable.no_overlay,
            R.drawable.overlay1icon_collage,
            R.drawable.overlay2icon_collage,
            R.drawable.overlay3icon_collage,
            R.drawable.overlay4icon_collage
    };

        /**
         * Three import sources; the constant names are spelled as they stand, and valueOf must
         * match them exactly.
         */
        public enum ImportSource {
             FROMGALLERY
                ,FROMCEMERA
                ,FROMVIDEO
        }

        /**
         * Starts null; a switch over a null enum value throws NullPointerException, so readers
         * must check it before switching until a source is stored.
         */
        public static ImportSource importSource;

  /**
   * Two selection modes, SINGLE at ordinal 0 and MULTIPLE at ordinal 1.
   */
  public enum SelectionMode { SINGLE, MULTIPLE }

    /**
     * Five icons against four drawables in bgChangerDrawables; the first icon has no drawable at
     * the same position, so icon i lines up with drawable i-1.
     */
    public static final int[] bgChangerIcons = {
            R.drawable.ic_insert_photo_black_24dp,
            R.drawable.bg1icon_bgc,
            R.drawable.bg2icon_bgc,
            R.drawable.bg3icon_bgc,
            R.drawable.bg4icon_bgc
    };

    /**
     * Final fixes only the array reference; its elements can still be reassigned, which would
     * change them for every reader.
     */
    public static final int[] bgChangerDrawables = {
            R.drawable.bg1_bgchanger,
            R.drawable.bg2_bgchanger,
            R.drawable.bg3_bgchanger,
            R.drawable.bg4_bgchanger
    };


    // Frames

    public static int[] frameIcons = {
            R.drawable.no_frame,
            R.drawable.shape1icon,
            R.drawable.shape2icon,
            R.drawable.shape3icon,
            R.drawable.shape4icon
    };

    // Frames
    public static int[] shapeDrawables = {
            R.drawable.shape1,
            R.drawable.shape2,
            R.drawable.shape3,
            R.drawable.shape4
    };

    /**
     * Five border icons against four entries in mirrorBorders, with the same offset of one; unlike
     * the final arrays, this field itself can also be reassigned.
     */
    public static int[] mirrorBorderIcons = {
            R.drawable.no_frame,
            R.drawable.mirrorborder1icon,
            R.drawable.mirrorborder2icon,
            R.drawable.mirrorborder3icon,
            R.drawable.mirrorborder4icon
    };

    /**
     * The trailing comma after the fourth entry is legal in an array initialiser and adds no
     * element, so the length is 4.
     */
    public static int[] mirrorBorders = {
            R.drawable.bordermirror1,
            R.drawable.bordermirror2,
            R.drawable.bordermirror3,
            R.drawable.bordermirror4,

    };


    /**
     * Five overlay icons against four entries in mirrorOverlays, so the two arrays line up with a
     * shift of one.
     */
    public static int[] mirrorOverlayIcons = {
            R.drawable.no_overlay,
            R.drawable.mirroroverlay1icon,
            R.drawable.mirroroverlay2icon,
            R.drawable.mirroroverlay3icon,
            R.drawable.mirroroverlay4icon
    };


    /**
     * Four overlay drawables; the valid positions are 0 to 3, and position 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] mirrorOverlays = {
            R.drawable.overlaymirror1,
            R.drawable.overlaymirror2,
            R.drawable.overlaymirror3,
            R.drawable.overlaymirror4
    };


    /**
     * Fifteen drawables, positions 0 to 14, in the order their names are numbered, 1 to 15.
     */
    public static int[] mirrorIcDrawables = {
            R.drawable.mirroric_1_mip,
            R.drawable.mirroric_2_mip,
            R.drawable.mirroric_3_mip,
            R.drawable.mirroric_4_mip,
            R.drawable.mirroric_5_mip,
            R.drawable.mirroric_6_mip,
            R.drawable.mirroric_7_mip,
            R.drawable.mirroric_8_mip,
            R.drawable.mirroric_9_mip,
            R.drawable.mirroric_10_mip,
            R.drawable.mirroric_11_mip,
            R.drawable.mirroric_12_mip,
            R.drawable.mirroric_13_mip,
            R.drawable.mirroric_14_mip,
            R.drawable.mirroric_15_mip
    };



    /**
     * An empty list created once at class load and shared; extractNames below can turn it into a
     * list of paths.
     */
    public static ArrayList<PhotoItem> optionsCropItems = new ArrayList<>();

    /**
     * A separate list from optionsCropItems, so adding to one never changes the other.
     */
    public static ArrayList<PhotoItem> mainCropItems = new ArrayList<>();



    /**
     * Six backgrounds whose names are not in numeric order: position 2 holds bg4 and position 3
     * holds bg3, so a position-based lookup gets them in this order and not by the number in the
     * name.
     */
    public static final Integer[] nameArtBackgrounds = {
            R.drawable.nameart_bg1, R.drawable.nameart_bg2,
            R.drawable.nameart_bg4, R.drawable.nameart_bg3,
            R.drawable.nameart_bg5, R.drawable.nameart_bg6
    };

    /**
     * Returns a new list of the items' paths in the same order as items. Duplicates and null paths
     * are kept as they are, and an empty list gives an empty list. A null list or a null element throws
     * NullPointerException.
     */
    public static ArrayList<String> extractNames(ArrayList<PhotoItem> items) {
        // The result is a new list, so later changes to items do not affect it, and changes to it
        // do not reach items.
        ArrayList<String> names = new ArrayList<>();
        // The enhanced for loop uses the list's iterator, so if items is changed structurally
        // during the loop, ArrayList throws ConcurrentModificationException.
        for (PhotoItem item : items) {
            names.add(item.getPath());
        }
        return names;
    }




    // Icon
    public static final int[] dotIcons = {
            R.drawable.dot_icon3,
            R.drawable.dot_icon4,
            R.drawable.doticon_7,
            R.drawable.doticon_8,
            R.drawable.doticon_10,
            R.drawable.doticon_11
    };

    /**
     * dotIcons above has six entries, and there are six nine-entry dot arrays declared here in the
     * same order by name (3, 4, 7, 8, 10, 11); each dot array's valid positions are 0 to 8.
     */
    public static final int[] dot3Drawables = {
            R.drawable.dot3_1,
            R.drawable.dot3_2,
            R.drawable.dot3_3,
            R.drawable.dot3_4,
            R.drawable.dot3_5,
            R.drawable.dot3_6,
            R.drawable.dot3_7,
            R.drawable.dot3_8,
            R.drawable.dot3_9
    };

    /**
     * Nine entries, like every dot array here; the closing brace sits on the last element's line,
     * which changes nothing.
     */
    public static final int[] dot4Drawables = {
            R.drawable.dot4_1,
            R.drawable.dot4_2,
            R.drawable.dot4_3,
            R.drawable.dot4_4,
            R.drawable.dot4_5,
            R.drawable.dot4_6,
            R.drawable.dot4_7,
            R.drawable.dot4_8,
            R.drawable.dot4_9};

    /**
     * Same nine-entry layout as the other dot arrays, so a position valid in one is valid in all
     * six.
     */
    public static final int[] dot7Drawables = {
            R.drawable.dot7_1,
            R.drawable.dot7_2,
            R.drawable.dot7_3,
            R.drawable.dot7_4,
            R.drawable.dot7_5,
            R.drawable.dot7_6,
            R.drawable.dot7_7,
            R.drawable.dot7_8,
            R.drawable.dot7_9};

    /**
     * Nine entries, positions 0 to 8, numbered 1 to 9 by name.
     */
    public static final int[] dot8Drawables = {
            R.drawable.dot8_1,
            R.drawable.dot8_2,
            R.drawable.dot8_3,
            R.drawable.dot8_4,
            R.drawable.dot8_5,
            R.drawable.dot8_6,
            R.drawable.dot8_7,
            R.drawable.dot8_8,
            R.drawable.dot8_9};

    /**
     * Nine entries; position i holds the drawable whose name ends in i+1.
     */
    public static final int[] dot10Drawables = {
            R.drawable.dot10_1,
            R.drawable.dot10_2,
            R.drawable.dot10_3,
            R.drawable.dot10_4,
            R.drawable.dot10_5,
            R.drawable.dot10_6,
            R.drawable.dot10_7,
            R.drawable.dot10_8,
            R.drawable.dot10_9};

    /**
     * The last of the six dot arrays; nine entries like the rest.
     */
    public static final int[] dot11Drawables = {
            R.drawable.dot11_1,
            R.drawable.dot11_2,
            R.drawable.dot11_3,
            R.drawable.dot11_4,
            R.drawable.dot11_5,
            R.drawable.dot11_6,
            R.drawable.dot11_7,
            R.drawable.dot11_8,
            R.drawable.dot11_9};



    /**
     * Twenty-one icons; the sequence has no ic_eff_icon20, so after position 18 the names are one
     * ahead of the usual shift, and position 19 holds ic_eff_icon21 and position 20 holds
     * ic_eff_icon22.
     */
    public static final int[] effectIcons = {
            R.drawable.ic_eff_icon1,
            R.drawable.ic_eff_icon2,
            R.drawable.ic_eff_icon3,
            R.drawable.ic_eff_icon4,
            R.drawable.ic_eff_icon5,
            R.drawable.ic_eff_icon6,
            R.drawable.ic_eff_icon7,
            R.drawable.ic_eff_icon8,
            R.drawable.ic_eff_icon9,
            R.drawable.ic_eff_icon10,
            R.drawable.ic_eff_icon11,
            R.drawable.ic_eff_icon12,
            R.drawable.ic_eff_icon13,
            R.drawable.ic_eff_icon14,
            R.drawable.ic_eff_icon15,
            R.drawable.ic_eff_icon16,
            R.drawable.ic_eff_icon17,
            R.drawable.ic_eff_icon18,
            R.drawable.ic_eff_icon19,

            R.drawable.ic_eff_icon21,
            R.drawable.ic_eff_icon22,

    };



    /**
     * Four border icons matching the four entries of nameArtBorders one to one, with no offset.
     */
    public static final int[] nameArtBorderIcons = {
            R.drawable.nameart_boarder1icon,
            R.drawable.nameart_boarder2icon,
            R.drawable.nameart_boarder3icon,
            R.drawable.nameart_boarder4icon
    };


    /**
     * Four entries; the trailing comma after the fourth adds no element.
     */
    public static final int[] nameArtBorders = {
            R.drawable.nameart_border1,
            R.drawable.nameart_border2,
            R.drawable.nameart_border3,
            R.drawable.nameart_border4,
    };


    // Backgrounds
    public static final int[] bgDrawables = {
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4
    };


    /**
     * Five icons against four entries in bgDrawables; the first icon has no background at the same
     * position, so icon i lines up with background i-1.
     */
    public static final int[] bgIconDrawables = {
            R.drawable.colorpicker,
            R.drawable.bg1icon,
            R.drawable.bg2icon,
            R.drawable.bg3icon,
            R.drawable.bg4icon
    };


    // Border
    public static final int[] borderDrawables = {
            R.drawable.border1,
            R.drawable.border2,
            R.drawable.border3,
            R.drawable.border4
    };

    /**
     * Five icons against four entries in borderDrawables, with the same offset of one.
     */
    public static final int[] borderIconDrawables = {
            R.drawable.noframe,
            R.drawable.border1icon,
            R.drawable.border2icon,
            R.drawable.border3icon,
            R.drawable.border4icon
    };



    // Love  Frames

    public static final String[] loveFrameUrls = {
            "https://assets.example/love/5.png",
            "https://assets.example/love/6.png",
            "https://assets.example/love/7.png",
            "https://assets.example/love/8.png",
            "https://assets.example/love/9.png",
            "https://assets.example/love/10.png",
            "https://assets.example/love/11.png",
            "https://assets.example/love/12.png",
            "https://assets.example/love/13.png",
            "https://assets.example/love/14.png",
            "https://assets.example/love/15.png",
            "https://assets.example/love/16.png",
            "https://assets.example/love/17.png",
            "https://assets.example/love/18.png",
            "https://assets.example/love/19.png",
            "https://assets.example/love/20.png",
            "https://assets.example/love/21.png",
            "https://assets.example/love/22.png",
            "https://assets.example/love/23.png",
            "https://assets.example/love/24.png"
    };

    /**
     * Twenty icon strings, one per entry in loveFrameUrls at the same position; both arrays have
     * 20 entries, so a position valid in one is valid in the other.
     */
    public static final String[] loveIconUrls = {
            "https://assets.example/love/5-icon.png",
            "https://assets.example/love/6-icon.png",
            "https://assets.example/love/7-icon.png",
            "https://assets.example/love/8-icon.png",
            "https://assets.example/love/9-icon.png",
            "https://assets.example/love/10-icon.png",
            "https://assets.example/love/11-icon.png",
            "https://assets.example/love/12-icon.png",
            "https://assets.example/love/13-icon.png",
            "https://assets.example/love/14-icon.png",
            "https://assets.example/love/15-icon.png",
            "https://assets.example/love/16-icon.png",
            "https://assets.example/love/17-icon.png",
            "https://assets.example/love/18-icon.png",
            "https://assets.example/love/19-icon.png",
            "https://assets.example/love/20-icon.png",
            "https://assets.example/love/21-icon.png",
            "https://assets.example/love/22-icon.png",
            "https://assets.example/love/23-icon.png",
            "https://assets.example/love/24-icon.png"
    };

    // 3d Frames


    public static final String[] threeDFrameUrls = {
            "https://assets.example/3dframes/5.png",
            "https://assets.example/3dframes/6.png",
            "https://assets.example/3dframes/7.png",
            "https://assets.example/3dframes/8.png",
            "https://assets.example/3dframes/9.png",
            "https://assets.example/3dframes/10.png",
            "https://assets.example/3dframes/11.png",
            "https://assets.example/3dframes/12.png",
            "https://assets.example/3dframes/13.png",
            "https://assets.example/3dframes/14.png",
            "https://assets.example/3dframes/15.png",
            "https://assets.example/3dframes/16.png",
            "https://assets.example/3dframes/17.png",
            "https://assets.example/3dframes/18.png",
            "https://assets.example/3dframes/19.png",
            "https://assets.example/3dframes/21.png"
    };

    /**
     * Sixteen icon strings matching threeDFrameUrls position by position; the numbering in both
     * skips 20, so the last entry at position 15 carries 21.
     */
    public static final String[] threeDIconUrls = {
            "https://assets.example/3dframes/5-icon.png",
            "https://assets.example/3dframes/6-icon.png",
            "https://assets.example/3dframes/7-icon.png",
            "https://assets.example/3dframes/8-icon.png",
            "https://assets.example/3dframes/9-icon.png",
            "https://assets.example/3dframes/10-icon.png",
            "https://assets.example/3dframes/11-icon.png",
            "https://assets.example/3dframes/12-icon.png",
            "https://assets.example/3dframes/13-icon.png",
            "https://assets.example/3dframes/14-icon.png",
            "https://assets.example/3dframes/15-icon.png",
            "https://assets.example/3dframes/16-icon.png",
            "https://assets.example/3dframes/17-icon.png",
            "https://assets.example/3dframes/18-icon.png",
            "https://assets.example/3dframes/19-icon.png",
            "https://assets.example/3dframes/21-icon.png"
    };


    // aquarium

    public static final String[] aquariumUrls = {
            "https://assets.example/aquarium/5.png",
            "https://assets.example/aquarium/6.png",
            "https://assets.example/aquarium/7.png",
            "https://assets.example/aquarium/8.png",
            "https://assets.example/aquarium/9.png",
            "https://assets.example/aquarium/10.png",
            "https://assets.example/aquarium/11.png",
            "https://assets.example/aquarium/12.png",
            "https://assets.example/aquarium/13.png",
            "https://assets.example/aquarium/14.png",
            "https://assets.example/aquarium/15.png",
            "https://assets.example/aquarium/16.png",
            "https://assets.example/aquarium/17.png",
            "https://assets.example/aquarium/18.png",
            "https://assets.example/aquarium/19.png",
            "https://assets.example/aquarium/20.png",
            "https://assets.example/aquarium/21.png",
            "https://assets.example/aquarium/22.png",
            "https://assets.example/aquarium/23.png",
            "https://assets.example/aquarium/24.png"
    };

    /**
     * Twenty icon strings, paired by position with aquariumUrls, which also has 20 entries.
     */
    public static final String[] aquariumIconUrls = {
            "https://assets.example/aquarium/5-icon.png",
            "https://assets.example/aquarium/6-icon.png",
            "https://assets.example/aquarium/7-icon.png",
            "https://assets.example/aquarium/8-icon.png",
            "https://assets.example/aquarium/9-icon.png",
            "https://assets.example/aquarium/10-icon.png",
            "https://assets.example/aquarium/11-icon.png",
            "https://assets.example/aquarium/12-icon.png",
            "https://assets.example/aquarium/13-icon.png",
            "https://assets.example/aquarium/14-icon.png",
            "https://assets.example/aquarium/15-icon.png",
            "https://assets.example/aquarium/16-icon.png",
            "https://assets.example/aquarium/17-icon.png",
            "https://assets.example/aquarium/18-icon.png",
            "https://assets.example/aquarium/19-icon.png",
            "https://assets.example/aquarium/20-icon.png",
            "https://assets.example/aquarium/21-icon.png",
            "https://assets.example/aquarium/22-icon.png",
            "https://assets.example/aquarium/23-icon.png",
            "https://assets.example/aquarium/24-icon.png"
    };

    // beach

    public static final String[] beachUrls = {
            "https://assets.example/beach/5.png",
            "https://assets.example/beach/6.png",
            "https://assets.example/beach/7.png",
            "https://assets.example/beach/8.png",
            "https://assets.example/beach/9.png",
            "https://assets.example/beach/10.png",
            "https://assets.example/beach/11.png",
            "https://assets.example/beach/12.png",
            "https://assets.example/beach/13.png",
            "https://assets.example/beach/14.png",
            "https://assets.example/beach/15.png",
            "https://assets.example/beach/16.png",
            "https://assets.example/beach/17.png",
            "https://assets.example/beach/18.png"
    };

    /**
     * Fourteen icon strings, paired by position with beachUrls' 14 entries; valid positions are 0
     * to 13.
     */
    public static final String[] beachIconUrls = {
            "https://assets.example/beach/5-icon.png",
            "https://assets.example/beach/6-icon.png",
            "https://assets.example/beach/7-icon.png",
            "https://assets.example/beach/8-icon.png",
            "https://assets.example/beach/9-icon.png",
            "https://assets.example/beach/10-icon.png",
            "https://assets.example/beach/11-icon.png",
            "https://assets.example/beach/12-icon.png",
            "https://assets.example/beach/13-icon.png",
            "https://assets.example/beach/14-icon.png",
            "https://assets.example/beach/15-icon.png",
            "https://assets.example/beach/16-icon.png",
            "https://assets.example/beach/17-icon.png",
            "https://assets.example/beach/18-icon.png"
    };

    // birthday

    public static final String[] birthdayUrls = {
            "https://assets.example/birthday/5.png",
            "https://assets.example/birthday/6.png",
            "https://assets.example/birthday/7.png",
            "https://assets.example/birthday/8.png",
            "https://assets.example/birthday/9.png",
            "https://assets.example/birthday/10.png",
            "https://assets.example/birthday/11.png",
            "https://assets.example/birthday/12.png",
            "https://assets.example/birthday/13.png",
            "https://assets.example/birthday/14.png",
            "https://assets.example/birthday/15.png",
            "https://assets.example/birthday/16.png",
            "https://assets.example/birthday/17.png",
            "https://assets.example/birthday/18.png",
            "https://assets.example/birthday/19.png",
            "https://assets.example/birthday/20.png",
            "https://assets.example/birthday/21.png",
            "https://assets.example/birthday/22.png",
            "https://assets.example/birthday/23.png",
            "https://assets.example/birthday/24.png"
    };

    /**
     * Twenty icon strings, paired by position with birthdayUrls.
     */
    public static final String[] birthdayIconUrls = {
            "https://assets.example/birthday/5-icon.png",
            "https://assets.example/birthday/6-icon.png",
            "https://assets.example/birthday/7-icon.png",
            "https://assets.example/birthday/8-icon.png",
            "https://assets.example/birthday/9-icon.png",
            "https://assets.example/birthday/10-icon.png",
            "https://assets.example/birthday/11-icon.png",
            "https://assets.example/birthday/12-icon.png",
            "https://assets.example/birthday/13-icon.png",
            "https://assets.example/birthday/14-icon.png",
            "https://assets.example/birthday/15-icon.png",
            "https://assets.example/birthday/16-icon.png",
            "https://assets.example/birthday/17-icon.png",
            "https://assets.example/birthday/18-icon.png",
            "https://assets.example/birthday/19-icon.png",
            "https://assets.example/birthday/20-icon.png",
            "https://assets.example/birthday/21-icon.png",
            "https://assets.example/birthday/22-icon.png",
            "https://assets.example/birthday/23-icon.png",
            "https://assets.example/birthday/24-icon.png"
    };

    // christmas

    public static final String[] christmasUrls = {
            "https://assets.example/christmas/5.png",
            "https://assets.example/christmas/6.png",
            "https://assets.example/christmas/7.png",
            "https://assets.example/christmas/8.png",
            "https://assets.example/christmas/9.png",
            "https://assets.example/christmas/10.png",
            "https://assets.example/christmas/11.png",
            "https://assets.example/christmas/12.png",
            "https://assets.example/christmas/13.png",
            "https://assets.example/christmas/14.png",
            "https://assets.example/christmas/15.png",
            "https://assets.example/christmas/16.png",
            "https://assets.example/christmas/17.png",
            "https://assets.example/christmas/18.png",
            "https://assets.example/christmas/19.png",
            "https://assets.example/christmas/20.png"
    };

    /**
     * Sixteen icon strings, paired by position with christmasUrls' 16 entries.
     */
    public static final String[] christmasIconUrls = {
            "https://assets.example/christmas/5-icon.png",
            "https://assets.example/christmas/6-icon.png",
            "https://assets.example/christmas/7-icon.png",
            "https://assets.example/christmas/8-icon.png",
            "https://assets.example/christmas/9-icon.png",
            "https://assets.example/christmas/10-icon.png",
            "https://assets.example/christmas/11-icon.png",
            "https://assets.example/christmas/12-icon.png",
            "https://assets.example/christmas/13-icon.png",
            "https://assets.example/christmas/14-icon.png",
            "https://assets.example/christmas/15-icon.png",
            "https://assets.example/christmas/16-icon.png",
            "https://assets.example/christmas/17-icon.png",
            "https://assets.example/christmas/18-icon.png",
            "https://assets.example/christmas/19-icon.png",
            "https://assets.example/christmas/20-icon.png"
    };

    // creative

    public static final String[] creativeUrls = {
            "https://assets.example/creative/5.png",
            "https://assets.example/creative/6.png",
            "https://assets.example/creative/7.png",
            "https://assets.example/creative/8.png",
            "https://assets.example/creative/9.png",
            "https://assets.example/creative/10.png"
    };

    /**
     * Six icon strings, the shortest remote list, paired by position with creativeUrls.
     */
    public static final String[] creativeIconUrls = {
            "https://assets.example/creative/5-icon.png",
            "https://assets.example/creative/6-icon.png",
            "https://assets.example/creative/7-icon.png",
            "https://assets.example/creative/8-icon.png",
            "https://assets.example/creative/9-icon.png",
            "https://assets.example/creative/10-icon.png"
    };

    // flower

    public static final String[] flowerUrls = {
            "https://assets.example/flower/5.png",
            "https://assets.example/flower/6.png",
            "https://assets.example/flower/7.png",
            "https://assets.example/flower/8.png",
            "https://assets.example/flower/9.png",
            "https://assets.example/flower/10.png",
            "https://assets.example/flower/11.png",
            "https://assets.example/flower/12.png",
            "https://assets.example/flower/13.png",
            "https://assets.example/flower/14.png",
            "https://assets.example/flower/15.png",
            "https://assets.example/flower/16.png",
            "https://assets.example/flower/17.png",
            "https://assets.example/flower/18.png",
            "https://assets.example/flower/19.png",
            "https://assets.example/flower/20.png",
            "https://assets.example/flower/21.png",
            "https://assets.example/flower/22.png",
            "https://assets.example/flower/23.png",
            "https://assets.example/flower/24.png"
    };

    /**
     * Twenty icon strings, paired by position with flowerUrls.
     */
    public static final String[] flowerIconUrls = {
            "https://assets.example/flower/5-icon.png",
            "https://assets.example/flower/6-icon.png",
            "https://assets.example/flower/7-icon.png",
            "https://assets.example/flower/8-icon.png",
            "https://assets.example/flower/9-icon.png",
            "https://assets.example/flower/10-icon.png",
            "https://assets.example/flower/11-icon.png",
            "https://assets.example/flower/12-icon.png",
            "https://assets.example/flower/13-icon.png",
            "https://assets.example/flower/14-icon.png",
            "https://assets.example/flower/15-icon.png",
            "https://assets.example/flower/16-icon.png",
            "https://assets.example/flower/17-icon.png",
            "https://assets.example/flower/18-icon.png",
            "https://assets.example/flower/19-icon.png",
            "https://assets.example/flower/20-icon.png",
            "https://assets.example/flower/21-icon.png",
            "https://assets.example/flower/22-icon.png",
            "https://assets.example/flower/23-icon.png",
            "https://assets.example/flower/24-icon.png"
    };

    // funny

    public static final String[] funnyUrls = {
            "https://assets.example/funny/5.png",
            "https://assets.example/funny/6.png",
            "https://assets.example/funny/7.png",
            "https://assets.example/funny/8.png",
            "https://assets.example/funny/9.png",
            "https://assets.example/funny/10.png",
            "https://assets.example/funny/11.png",
            "https://assets.example/funny/12.png",
            "https://assets.example/funny/13.png",
            "https://assets.example/funny/14.png",
            "https://assets.example/funny/15.png",
            "https://assets.example/funny/16.png",
            "https://assets.example/funny/17.png",
            "https://assets.example/funny/18.png",
            "https://assets.example/funny/19.png",
            "https://assets.example/funny/21.png"
    };

    /**
     * Sixteen icon strings paired with funnyUrls; as in the 3D lists, the numbering skips 20 and
     * ends at 21 at position 15.
     */
    public static final String[] funnyIconUrls = {
            "https://assets.example/funny/5-icon.png",
            "https://assets.example/funny/6-icon.png",
            "https://assets.example/funny/7-icon.png",
            "https://assets.example/funny/8-icon.png",
            "https://assets.example/funny/9-icon.png",
            "https://assets.example/funny/10-icon.png",
            "https://assets.example/funny/11-icon.png",
            "https://assets.example/funny/12-icon.png",
            "https://assets.example/funny/13-icon.png",
            "https://assets.example/funny/14-icon.png",
            "https://assets.example/funny/15-icon.png",
            "https://assets.example/funny/16-icon.png",
            "https://assets.example/funny/17-icon.png",
            "https://assets.example/funny/18-icon.png",
            "https://assets.example/funny/19-icon.png",
            "https://assets.example/funny/21-icon.png"
    };

    // nature

    public static final String[] natureUrls = {
            "https://assets.example/nature/5.png",
            "https://assets.example/nature/6.png",
            "https://assets.example/nature/7.png",
            "https://assets.example/nature/8.png",
            "https://assets.example/nature/9.png",
            "https://assets.example/nature/10.png",
            "https://assets.example/nature/11.png",
            "https://assets.example/nature/12.png",
            "https://assets.example/nature/13.png",
            "https://assets.example/nature/14.png",
            "https://assets.example/nature/15.png",
            "https://assets.example/nature/16.png",
            "https://assets.example/nature/17.png",
            "https://assets.example/nature/18.png",
            "https://assets.example/nature/19.png",
            "https://assets.example/nature/20.png"
    };

    /**
     * Sixteen icon strings, paired by position with natureUrls.
     */
    public static final String[] natureIconUrls = {
            "https://assets.example/nature/5-icon.png",
            "https://assets.example/nature/6-icon.png",
            "https://assets.example/nature/7-icon.png",
            "https://assets.example/nature/8-icon.png",
            "https://assets.example/nature/9-icon.png",
            "https://assets.example/nature/10-icon.png",
            "https://assets.example/nature/11-icon.png",
            "https://assets.example/nature/12-icon.png",
            "https://assets.example/nature/13-icon.png",
            "https://assets.example/nature/14-icon.png",
            "https://assets.example/nature/15-icon.png",
            "https://assets.example/nature/16-icon.png",
            "https://assets.example/nature/17-icon.png",
            "https://assets.example/nature/18-icon.png",
            "https://assets.example/nature/19-icon.png",
            "https://assets.example/nature/20-icon.png"
    };

    // romantic

    public static final String[] romanticUrls = {
            "https://assets.example/romantic/5.png",
            "https://assets.example/romantic/6.png",
            "https://assets.example/romantic/7.png",
            "https://assets.example/romantic/8.png",
            "https://assets.example/romantic/9.png",
            "https://assets.example/romantic/10.png",
            "https://assets.example/romantic/11.png",
            "https://assets.example/romantic/12.png",
            "https://assets.example/romantic/13.png",
            "https://assets.example/romantic/15.png"
    };

    /**
     * Ten icon strings paired with romanticUrls; the numbering skips 14, so position 9 carries 15.
     */
    public static final String[] romanticIconUrls = {
            "https://assets.example/romantic/5-icon.png",
            "https://assets.example/romantic/6-icon.png",
            "https://assets.example/romantic/7-icon.png",
            "https://assets.example/romantic/8-icon.png",
            "https://assets.example/romantic/9-icon.png",
            "https://assets.example/romantic/10-icon.png",
            "https://assets.example/romantic/11-icon.png",
            "https://assets.example/romantic/12-icon.png",
            "https://assets.example/romantic/13-icon.png",
            "https://assets.example/romantic/15-icon.png"
    };

    // wall

    public static final String[] wallUrls = {
            "https://assets.example/wall/5.png",
            "https://assets.example/wall/6.png",
            "https://assets.example/wall/7.png",
            "https://assets.example/wall/8.png",
            "https://assets.example/wall/9.png",
            "https://assets.example/wall/10.png",
            "https://assets.example/wall/11.png",
            "https://assets.example/wall/12.png",
            "https://assets.example/wall/13.png",
            "https://assets.example/wall/14.png",
            "https://assets.example/wall/15.png",
            "https://assets.example/wall/16.png",
            "https://assets.example/wall/17.png",
            "https://assets.example/wall/18.png",
            "https://assets.example/wall/19.png",
            "https://assets.example/wall/20.png"
    };

    /**
     * Sixteen icon strings, paired by position with wallUrls.
     */
    public static final String[] wallIconUrls = {
            "https://assets.example/wall/5-icon.png",
            "https://assets.example/wall/6-icon.png",
            "https://assets.example/wall/7-icon.png",
            "https://assets.example/wall/8-icon.png",
            "https://assets.example/wall/9-icon.png",
            "https://assets.example/wall/10-icon.png",
            "https://assets.example/wall/11-icon.png",
            "https://assets.example/wall/12-icon.png",
            "https://assets.example/wall/13-icon.png",
            "https://assets.example/wall/14-icon.png",
            "https://assets.example/wall/15-icon.png",
            "https://assets.example/wall/16-icon.png",
            "https://assets.example/wall/17-icon.png",
            "https://assets.example/wall/18-icon.png",
            "https://assets.example/wall/19-icon.png",
            "https://assets.example/wall/20-icon.png"
    };

    // waterfall

    public static final String[] waterfallUrls = {
            "https://assets.example/waterfall/5.png",
            "https://assets.example/waterfall/6.png",
            "https://assets.example/waterfall/7.png",
            "https://assets.example/waterfall/8.png",
            "https://assets.example/waterfall/9.png",
            "https://assets.example/waterfall/10.png",
            "https://assets.example/waterfall/11.png",
            "https://assets.example/waterfall/12.png",
            "https://assets.example/waterfall/13.png",
            "https://assets.example/waterfall/14.png",
            "https://assets.example/waterfall/15.png",
            "https://assets.example/waterfall/16.png",
            "https://assets.example/waterfall/17.png",
            "https://assets.example/waterfall/18.png",
            "https://assets.example/waterfall/19.png",
            "https://assets.example/waterfall/20.png",
            "https://assets.example/waterfall/21.png",
            "https://assets.example/waterfall/22.png",
            "https://assets.example/waterfall/23.png",
            "https://assets.example/waterfall/24.png"
    };

    /**
     * Twenty icon strings, paired by position with waterfallUrls.
     */
    public static final String[] waterfallIconUrls = {
            "https://assets.example/waterfall/5-icon.png",
            "https://assets.example/waterfall/6-icon.png",
            "https://assets.example/waterfall/7-icon.png",
            "https://assets.example/waterfall/8-icon.png",
            "https://assets.example/waterfall/9-icon.png",
            "https://assets.example/waterfall/10-icon.png",
            "https://assets.example/waterfall/11-icon.png",
            "https://assets.example/waterfall/12-icon.png",
            "https://assets.example/waterfall/13-icon.png",
            "https://assets.example/waterfall/14-icon.png",
            "https://assets.example/waterfall/15-icon.png",
            "https://assets.example/waterfall/16-icon.png",
            "https://assets.example/waterfall/17-icon.png",
            "https://assets.example/waterfall/18-icon.png",
            "https://assets.example/waterfall/19-icon.png",
            "https://assets.example/waterfall/20-icon.png",
            "https://assets.example/waterfall/21-icon.png",
            "https://assets.example/waterfall/22-icon.png",
            "https://assets.example/waterfall/23-icon.png",
            "https://assets.example/waterfall/24-icon.png"
    };

    // wedding

    public static final String[] weddingUrls = {
            "https://assets.example/wedding/5.png",
            "https://assets.example/wedding/6.png",
            "https://assets.example/wedding/7.png",
            "https://assets.example/wedding/8.png",
            "https://assets.example/wedding/9.png",
            "https://assets.example/wedding/10.png",
            "https://assets.example/wedding/11.png",
            "https://assets.example/wedding/12.png",
            "https://assets.example/wedding/13.png",
            "https://assets.example/wedding/14.png",
            "https://assets.example/wedding/15.png",
            "https://assets.example/wedding/16.png",
            "https://assets.example/wedding/17.png",
            "https://assets.example/wedding/18.png",
            "https://assets.example/wedding/19.png",
            "https://assets.example/wedding/20.png",
            "https://assets.example/wedding/21.png",
            "https://assets.example/wedding/22.png",
            "https://assets.example/wedding/23.png",
            "https://assets.example/wedding/24.png"
    };

    /**
     * Twenty icon strings, paired by position with weddingUrls.
     */
    public static final String[] weddingIconUrls = {
            "https://assets.example/wedding/5-icon.png",
            "https://assets.example/wedding/6-icon.png",
            "https://assets.example/wedding/7-icon.png",
            "https://assets.example/wedding/8-icon.png",
            "https://assets.example/wedding/9-icon.png",
            "https://assets.example/wedding/10-icon.png",
            "https://assets.example/wedding/11-icon.png",
            "https://assets.example/wedding/12-icon.png",
            "https://assets.example/wedding/13-icon.png",
            "https://assets.example/wedding/14-icon.png",
            "https://assets.example/wedding/15-icon.png",
            "https://assets.example/wedding/16-icon.png",
            "https://assets.example/wedding/17-icon.png",
            "https://assets.example/wedding/18-icon.png",
            "https://assets.example/wedding/19-icon.png",
            "https://assets.example/wedding/20-icon.png",
            "https://assets.example/wedding/21-icon.png",
            "https://assets.example/wedding/22-icon.png",
            "https://assets.example/wedding/23-icon.png",
            "https://assets.example/wedding/24-icon.png"
    };


    // Stickers
    public static int[] stickerDrawables = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,R.drawable.sticker5,
            R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10,
            R.drawable.sticker11, R.drawable.sticker12,R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16,
            R.drawable.sticker17,R.drawable.sticker18
    };



    // love

    public static final Integer[] loveDrawables = {
            R.drawable.love1,R.drawable.love2,R.drawable.love3,R.drawable.love4
    };

    // 3d Frames

    public static final Integer[] threeDFrameDrawables = {
            R.drawable.threedframe1,R.drawable.threedframe2,R.drawable.threedframe3,R.drawable.threedframe4
    };


    /**
     * Four local drawables, a separate set from the remote aquarium strings, with valid positions
     * 0 to 3.
     */
    public static final Integer[] aquariumDrawables = {
            R.drawable.aquarium1 , R.drawable.aquarium2,R.drawable.aquarium3,R.drawable.aquarium4
    };

    /**
     * Four local beach drawables, positions 0 to 3.
     */
    public static final Integer[] beachDrawables = {
            R.drawable.beach1 , R.drawable.beach2,R.drawable.beach3, R.drawable.beach4
    };

    /**
     * Four local birthday drawables; the extra spaces before the commas change nothing.
     */
    public static final Integer[] birthdayDrawables = {
            R.drawable.birthday1 , R.drawable.birthday2,R.drawable.birthday3,R.drawable.birthday4
    };

    /**
     * Four local christmas drawables, positions 0 to 3.
     */
    public static final Integer[] christmasDrawables = {
            R.drawable.christmas1 , R.drawable.christmas2,R.drawable.christmas3,R.drawable.christmas4
    };

    /**
     * Four local creative drawables, while the remote creative list has six entries, so positions
     * from one list cannot be used in the other.
     */
    public static final Integer[] creativeDrawables = {
            R.drawable.creative1 , R.drawable.creative2,R.drawable.creative3,R.drawable.creative4
    };

    /**
     * Four local flower drawables, positions 0 to 3.
     */
    public static final Integer[] flowerDrawables = {
            R.drawable.flower1 , R.drawable.flower2,R.drawable.flower3,R.drawable.flower4
    };

    /**
     * Four local funny drawables, positions 0 to 3.
     */
    public static final Integer[] funnyDrawables = {
            R.drawable.funny1 , R.drawable.funny2,R.drawable.funny3,R.drawable.funny4
    };

    /**
     * Four local nature drawables, positions 0 to 3.
     */
    public static final Integer[] natureDrawables = {
            R.drawable.nature1 , R.drawable.nature2,R.drawable.nature3,R.drawable.nature4
    };

    /**
     * Four local romantic drawables, positions 0 to 3.
     */
    public static final Integer[] romanticDrawables = {
            R.drawable.romantic1 , R.drawable.romantic2,R.drawable.romantic3,R.drawable.romantic4
    };
    /**
     * Four local wall drawables, positions 0 to 3.
     */
    public static final Integer[] wallDrawables = {
            R.drawable.wall1,R.drawable.wall2,R.drawable.wall3,R.drawable.wall4
    };

    /**
     * Four local waterfall drawables, positions 0 to 3.
     */
    public static final Integer[] waterfallDrawables = {
            R.drawable.waterfall1 , R.drawable.waterfall2,R.drawable.waterfall3,R.drawable.waterfall4
    };
    /**
     * Four local wedding drawables; like the other Integer arrays the elements are boxed and none
     * is null.
     */
    public static final Integer[] weddingDrawables = {

    R.drawable.wedding1 , R.drawable.wedding2,R.drawable.wedding3,R.drawable.wedding4
    };



    // Color
    public static int[] colorResources = {
            R.color.meterial0,
            R.color.meterial1, R.color.meterial2, R.color.meterial3, R.color.meterial4,
            R.color.meterial5, R.color.meterial6, R.color.meterial7, R.color.meterial8, R.color.meterial9,
            R.color.meterial10, R.color.meterial11, R.color.meterial12, R.color.meterial13, R.color.meterial14,
            R.color.meterial15, R.color.meterial16, R.color.meterial17, R.color.meterial18, R.color.meterial19
    };





    // General
    public static Bitmap createSwatchBitmap(int color) {

        // Starts null so that, if creating the bitmap throws, the catch falls through and the
        // method returns null.
        Bitmap swatchBitmap = null;
        try {

            // The swatch is always 100 by 60 pixels whatever the color; callers that need another
            // size must scale the result.
            int bitmapWidth = 100;
            int bitmapHeight = 60;

            // The rectangle covers the whole bitmap, so both fills below paint every pixel.
            Rect dstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            swatchBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // copy with true returns a mutable bitmap, which Canvas needs; the bitmap from
            // createBitmap is replaced by the copy.
            swatchBitmap = swatchBitmap.copy(swatchBitmap.getConfig(), true);

            Canvas swatchCanvas = new Canvas(swatchBitmap);

            // Fill style with the given ARGB value, alpha included; the alpha is what makes the
            // white underlay matter.
            Paint colorPaint = new Paint();
            colorPaint.setColor(color);
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setAntiAlias(true);

            // Opaque white fill drawn first, so every pixel of the swatch ends up fully opaque
            // whatever the input alpha.
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);

            // white underlay so translucent colors show against white
            swatchCanvas.drawRect(dstRect, bgPaint);
            // Drawn over the white with source-over blending: an opaque color hides the white,
            // while 0x80FF0000 blends to about 0xFFFF7F7F, since green and blue come out at 255
            // times (1 - 128/255), about 127.
            swatchCanvas.drawRect(dstRect, colorPaint);

        } catch (Exception e) {
            // Only printed; the caller gets the value swatchBitmap held when the exception was
            // thrown, null if creation itself failed.
            e.printStackTrace();
        }

        // Each call returns a new bitmap, so callers own it and no cache is shared between calls.
        return swatchBitmap;
    }


    /**
     * Reads the primary locale from the context's resource configuration, which follows the app's
     * configuration rather than reading system settings directly.
     */
    public static Locale getDeviceLocale(Context context) {
        // From API 24 the configuration holds a LocaleList, and get(0) is the first, preferred
        // locale; older releases only have the single locale field used in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }



    /**
     * Prefers the app-specific external files directory and otherwise uses the internal files
     * directory; the returned absolute path has no trailing separator.
     */
    public static String getStorageRoot(Context context) {
        String base = null;

        // Only MEDIA_MOUNTED, meaning mounted for reading and writing, takes the external branch;
        // MEDIA_MOUNTED_READ_ONLY, removed or unmounted storage all fall to the internal
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when the state reads as mounted, for
            // example when the directory cannot be created, so the null check falls back to
            // internal storage.
            if (externalDir != null) {
                base = externalDir.getAbsolutePath();
            } else {
                base = context.getFilesDir().getAbsolutePath(); // fallback to internal
            }
        } else {
            // The same internal fallback as above, so all three paths return a directory owned by
            // the app.
            base = context.getFilesDir().getAbsolutePath(); // fallback to internal
        }

        return base;
    }


   /**
    * Opens one of two system settings screens, chosen by the boolean preference wifi_mobile;
    * failures are printed and nothing is shown to the user.
    */
   public static void openNetworkSettings(Context context) {
       try {
           SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
           boolean mode = sharedPref.getBoolean("wifi_mobile", true);

           // A missing key reads as true, so on a fresh install the Wi-Fi settings screen opens;
           // only an explicitly stored false picks the data usage screen.
           if (sharedPref.getBoolean("wifi_mobile", true)) {
               try {
                   Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                   // The intent has no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity;
                   // from an application context the platform refuses the start, and the catch
                   // below only prints the error.
                   context.startActivity(intent);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           } else {
               try {
                   Intent intent = new Intent(Intent.ACTION_MAIN);
                   // Targets a settings activity by explicit class name; where that activity does
                   // not exist, startActivity throws ActivityNotFoundException, which is caught
                   // and printed, and no screen opens.
                   intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                   context.startActivity(intent);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       } catch (Exception e) {
           // The outer catch also covers reading the preferences, so a failure there ends the
           // method with nothing opened.
           e.printStackTrace();
       }
   }


}
