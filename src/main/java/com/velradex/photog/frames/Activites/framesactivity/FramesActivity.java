/*
 * Runs the photo editing screen for one frame category: the picked photo sits in a card under a
 * frame image, with image and text stickers layered on top, and the card is captured, saved and
 * passed to a share screen. onCreate reads "frame_type", then calls loadSavedFiles,
 * loadOnlineFrameUrls, setupAdapter and loadFrameItems in that order to list bundled, downloaded
 * and still-online frames. Tapping an on-device item calls applyFrame; tapping an online one
 * starts MyTask, which saves the frame as PNG and repeats those four calls. Gallery, sticker and
 * text results return through onActivityResult with request codes 1, 1000 and 1234.
 */
package com.velradex.photog.frames.Activites.framesactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import network.NetworkUtils;
import app.sticker.AnimalStickersFragment;
import app.sticker.Animal2dStickersFragment;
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

import imaging.BitmapUtils;

import com.velradex.photog.frames.EditState;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyImageView;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.media.Media;

import dialog.ConfirmDialogBuilder;
import dialog.ConfirmDialogListener;
import dialog.TimedInfoDialog;
import dialog.TimedSuccessDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.TextSticker;

/**
 * @class FramesActivity
 * @brief Editing activity that applies frames, stickers and text to the picked photo.
 */
public class FramesActivity extends Activity implements MyImageView.OnPhotoActionListener {
    /**
     * Each *FramesDir field holds one category's download folder, built in onCreate as the storage
     * root plus a hidden folder name and a trailing slash. loadSavedFiles, loadFrameItems,
     * loadOnlineFrameUrls and MyTask all pick among them by frameType 0 to 13 in the same order,
     * so a new category needs an entry in every one of those chains.
     */
    private String creativeFramesDir;
    /**
     * The shrink animations are shared by the two panels: the enter animation plays on whichever
     * panel becomes visible and the exit animation on whichever one is hidden.
     */
    private Animation shrinkEnterAnimation;
    private String flowerFramesDir;
    private Animation shrinkExitAnimation;
    private String funnyFramesDir;
    /**
     * Shown in MyTask.onPreExecute and dismissed in its onPostExecute, so it stays up for the
     * whole download and save.
     */
    private SpotsProgressDialog loadingDialog;
    private String natureFramesDir;
    /**
     * Reassigned on every bind to the current category's name array and passed to the matching
     * set*Description method, where index N-1 describes frame number N.
     */
    private String[] frameDescriptions;
    private String romanticFramesDir;
    /**
     * Private "MyPref" preferences; the only key used here is "newFrame", which onCreate resets to
     * false and a successful download sets to true so the adapter can badge the newest on-device
     * frame.
     */
    private SharedPreferences preferences;
    private String wallFramesDir;
    private SharedPreferences.Editor preferencesEditor;
    private String waterfallFramesDir;
    /**
     * frameHeight and frameWidth hold the pixel size of the love1 resource, read by readFrameSize
     * without decoding pixels; the global layout listener in onCreate uses their ratio to shape
     * the photo card.
     */
    private int frameHeight;
    private String weddingFramesDir;
    private int frameWidth;
    /**
     * Each *StickersDir field is a folder that the sticker branch of onActivityResult reads from;
     * the file name comes from the static list of the matching sticker fragment at the picked
     * position.
     */
    private String animalStickersDir;
    private RecyclerView framesRecycler;
    private String animal2dStickersDir;
    /**
     * Length of the current category's online URL array, set by loadOnlineFrameUrls before it
     * filters out saved frames; the adapter compares its item count against this plus the bundled
     * count.
     */
    private int assetFrameCount;
    private String birdsStickersDir;
    /**
     * Bundled frames plus files in savedFiles, recomputed by the adapter on each bind. Positions
     * below it are on the device and applied directly; positions from it upward are online
     * thumbnails that need a download. Example: 10 bundled and 2 saved give 12, so position 12 is
     * the first online item.
     */
    private int availableCount;
    private String birthdayStickersDir;
    /**
     * List position that scrollToNewFrame scrolls one past; MyTask.onPostExecute sets it to the
     * old on-device count, and item clicks set it only when the adapter's count check holds.
     */
    private int selectedPosition;
    private String flowerStickersDir;
    /**
     * downloadedBitmap, downloadFailed and downloadedFile carry MyTask's result from its
     * background step to onPostExecute; downloadFailed is cleared in onPreExecute and set on any
     * download or write error.
     */
    private Bitmap downloadedBitmap;
    private String fruitsStickersDir;
    private boolean downloadFailed;
    private String christmasStickersDir;
    /**
     * Set after a successful download; the close button and onBackPressed then finish with
     * RESULT_OK so the calling screen learns a frame was added.
     */
    private boolean newFrameDownloaded;
    private String featherStickersDir;
    private File downloadedFile;
    private String hairStickersDir;
    private String loveStickersDir;
    private String monsterStickersDir;
    private String owlStickersDir;
    private String smileyStickersDir;
    private String spectacleStickersDir;
    private String tatooStickersDir;
    private ImageButton framesTab;
    private ImageButton stickersTab;
    /**
     * Written in the gallery AsyncTask's background step and read in its onPostExecute; AsyncTask
     * makes field writes from doInBackground visible to onPostExecute.
     */
    private Uri pickedImageUri;
    private ImageButton doneButton;
    /**
     * backgroundPanel holds the tool buttons and framePanel the frame list; showFramesPanel, the
     * back button and onBackPressed swap them, with panelState recording which one is open.
     */
    private LinearLayout backgroundPanel;
    private LinearLayout framePanel;
    ImageView frameView;
    private RelativeLayout midLayout;
    /**
     * One EditState per on-device frame, bundled first and then saved files, in the same order as
     * the first availableCount entries of allItems, so applyFrame can use an adapter position as
     * its index.
     */
    private ArrayList<EditState> frameItems;
    /**
     * Rebuilt by setupAdapter on every reload; loadFrameItems notifies it, so setupAdapter has to
     * run first.
     */
    private FramesAdapter adapter;
    private MyImageView photoView;
    private RelativeLayout.LayoutParams centerParams;
    private ImageButton closeButton;
    /**
     * A tenth of love1's width and height with integer division; only their ratio matters, since
     * onBindViewHolder sizes every list item 70 dp wide and sampleFrameHeight*70/sampleFrameWidth
     * dp tall.
     */
    private int sampleFrameWidth;
    private int sampleFrameHeight;
    private Animation frameEnterAnimation;
    private TextSticker textSticker;
    private Animation stickerEnterAnimation;
    private Animation textEnterAnimation;
    /**
     * onlineFrameUrls and onlineThumbUrls are parallel: entry i of each belongs to the same frame.
     * loadOnlineFrameUrls only appends to them, so they must be cleared before it runs again.
     */
    private ArrayList<String> onlineFrameUrls;
    private LinearLayout frameTabLayout;
    private ArrayList<String> onlineThumbUrls;
    private LinearLayout stickerTabLayout;
    /**
     * Maps an online thumbnail URL, as stored in allItems, to its full frame URL, so a tap on an
     * online item knows what MyTask should fetch.
     */
    private HashMap<String, String> thumbToFrameUrl;
    private LinearLayout textTabLayout;
    /**
     * Listing of the category folder taken by loadSavedFiles or loadFrameItems; it keeps its
     * previous value, null at first, when the folder does not exist.
     */
    private File[] savedFiles;
    private String loveFramesDir;
    /**
     * Position from the "click" extra; applyFrame shows that frame when the screen opens, so it
     * must be an on-device position.
     */
    private int initialPosition;
    private String threeDFramesDir;
    /**
     * Bundled frame resource ids for the category; they always come first in both allItems and
     * frameItems.
     */
    private Integer[] frameResIds;
    private String aquariumFramesDir;
    /**
     * Sticker layer over the photo card; the tools hide its selection controls before capturing or
     * opening another screen so the handles do not stay visible.
     */
    public StickerViewString stickerView;
    private String beachFramesDir;
    private ImageButton textButton;
    private String birthdayFramesDir;
    private ImageButton backButton;
    private String christmasFramesDir;
    private CardView photoCard;
    /**
     * 25 while the frame list panel is showing and 0 otherwise; onBackPressed reads it to close
     * the panel instead of leaving the screen.
     */
    public int panelState = 0;
    /**
     * Adapter items in display order: Integer resource ids, then String paths of saved files, then
     * String thumbnail URLs still online. Example: 10 bundled, 2 saved and 5 online give 17 items,
     * with positions 12 to 16 online.
     */
    private final ArrayList<Object> allItems = new ArrayList<>();
    /**
     * Set to 1 just before the gallery opens; the gallery result is put on the photo only while it
     * is 1.
     */
    private int pickMode = 0;
    /**
     * Category index 0 to 13 from the "frame_type" extra; it selects the resource array, download
     * folder, URL arrays and description names.
     */
    private int frameType = 0;

    /**
     * Decodes the whole resource with default options only to read its size, and keeps a tenth of
     * each side. Example: 720x1280 gives 72x128, which the adapter turns into items 124 dp tall
     * (128*70/72 with integer division). The resource must be at least 10 px wide, because
     * sampleFrameWidth is later a divisor.
     */
    private Bitmap decodeSampleFrame(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        sampleFrameWidth = bitmap.getWidth() / 10;
        sampleFrameHeight = bitmap.getHeight() / 10;
        return bitmap;
    }

    /**
     * Sets the thumbnail's content description from the number after "aquarium/" in the item's
     * text, at index number minus one; only numbers 5 to 24 are tested, so other items keep
     * whatever description the view already had, which on a recycled holder is the earlier item's.
     * Example: ".../aquarium/12.png" gets descriptions[11]. Saved paths match too, because the
     * download folder ".aquarium/" ends in the same prefix, so the file name's leading number
     * decides.
     */
    private void setAquariumDescription(ImageView view, String path, String[] descriptions) {
        try {
            // First match wins; one-digit needles come before two-digit ones without colliding,
            // because the slash must sit right before the digit: "aquarium/15" does not contain
            // "aquarium/5".
            if (path.contains("aquarium/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("aquarium/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("aquarium/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("aquarium/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("aquarium/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("aquarium/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("aquarium/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("aquarium/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("aquarium/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("aquarium/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("aquarium/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("aquarium/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("aquarium/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("aquarium/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("aquarium/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("aquarium/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("aquarium/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("aquarium/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("aquarium/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("aquarium/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            // A descriptions array shorter than the matched index throws here and the view keeps
            // its old description; bundled items are Integer ids whose text has no slash, so they
            // never match.
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "beach/" with numbers 5 to 18; beach/18 reads descriptions[17], so the array
     * needs 18 entries for every tested number to resolve.
     */
    private void setBeachDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("beach/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("beach/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("beach/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("beach/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("beach/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("beach/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("beach/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("beach/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("beach/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("beach/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("beach/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("beach/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("beach/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("beach/18")) {
                view.setContentDescription(descriptions[17]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "birthday/" with numbers 5 to 24, needing 24 names in the array.
     */
    private void setBirthdayDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("birthday/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("birthday/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("birthday/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("birthday/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("birthday/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("birthday/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("birthday/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("birthday/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("birthday/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("birthday/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("birthday/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("birthday/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("birthday/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("birthday/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("birthday/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("birthday/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("birthday/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("birthday/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("birthday/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("birthday/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "christmas/" with numbers 5 to 20, needing 20 names in the array.
     */
    private void setChristmasDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("christmas/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("christmas/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("christmas/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("christmas/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("christmas/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("christmas/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("christmas/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("christmas/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("christmas/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("christmas/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("christmas/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("christmas/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("christmas/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("christmas/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("christmas/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("christmas/20")) {
                view.setContentDescription(descriptions[19]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "creative/" with numbers 5 to 10 only, needing 10 names in the array.
     */
    private void setCreativeDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("creative/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("creative/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("creative/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("creative/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("creative/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("creative/10")) {
                view.setContentDescription(descriptions[9]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "flower/" with numbers 5 to 24, needing 24 names in the array.
     */
    private void setFlowerDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("flower/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("flower/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("flower/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("flower/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("flower/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("flower/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("flower/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("flower/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("flower/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("flower/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("flower/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("flower/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("flower/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("flower/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("flower/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("flower/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("flower/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("flower/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("flower/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("flower/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "funny/" with numbers 5 to 19, needing 19 names in the array.
     */
    private void setFunnyDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("funny/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("funny/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("funny/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("funny/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("funny/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("funny/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("funny/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("funny/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("funny/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("funny/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("funny/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("funny/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("funny/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("funny/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("funny/19")) {
                view.setContentDescription(descriptions[18]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "love/" with numbers 5 to 24; the ".love/" download folder also contains the
     * needle, so saved love frames match by file name.
     */
    private void setLoveDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("love/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("love/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("love/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("love/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("love/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("love/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("love/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("love/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("love/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("love/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("love/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("love/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("love/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("love/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("love/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("love/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("love/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("love/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("love/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("love/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "nature/" with numbers 5 to 20, needing 20 names in the array.
     */
    private void setNatureDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("nature/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("nature/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("nature/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("nature/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("nature/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("nature/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("nature/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("nature/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("nature/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("nature/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("nature/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("nature/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("nature/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("nature/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("nature/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("nature/20")) {
                view.setContentDescription(descriptions[19]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "romantic/" with numbers 5 to 13, needing 13 names in the array.
     */
    private void setRomanticDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("romantic/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("romantic/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("romantic/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("romantic/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("romantic/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("romantic/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("romantic/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("romantic/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("romantic/13")) {
                view.setContentDescription(descriptions[12]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "wall/" with numbers 5 to 20; "waterfall/" text does not contain "wall/", so
     * the two categories never cross-match.
     */
    private void setWallDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("wall/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("wall/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("wall/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("wall/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("wall/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("wall/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("wall/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("wall/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("wall/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("wall/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("wall/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("wall/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("wall/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("wall/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("wall/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("wall/20")) {
                view.setContentDescription(descriptions[19]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "waterfall/" with numbers 5 to 24, needing 24 names in the array.
     */
    private void setWaterfallDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("waterfall/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("waterfall/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("waterfall/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("waterfall/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("waterfall/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("waterfall/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("waterfall/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("waterfall/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("waterfall/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("waterfall/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("waterfall/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("waterfall/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("waterfall/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("waterfall/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("waterfall/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("waterfall/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("waterfall/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("waterfall/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("waterfall/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("waterfall/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "wedding/" with numbers 5 to 24, needing 24 names in the array.
     */
    private void setWeddingDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("wedding/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("wedding/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("wedding/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("wedding/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("wedding/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("wedding/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("wedding/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("wedding/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("wedding/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("wedding/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("wedding/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("wedding/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("wedding/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("wedding/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("wedding/19")) {
                view.setContentDescription(descriptions[18]);
            } else if (path.contains("wedding/20")) {
                view.setContentDescription(descriptions[19]);
            } else if (path.contains("wedding/21")) {
                view.setContentDescription(descriptions[20]);
            } else if (path.contains("wedding/22")) {
                view.setContentDescription(descriptions[21]);
            } else if (path.contains("wedding/23")) {
                view.setContentDescription(descriptions[22]);
            } else if (path.contains("wedding/24")) {
                view.setContentDescription(descriptions[23]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup with the needle "3dframes/" and numbers 5 to 19; the ".3dframes/" download
     * folder contains it too, so saved frames match by their file name.
     */
    private void setThreeDDescription(ImageView view, String path, String[] descriptions) {
        try {
            if (path.contains("3dframes/5")) {
                view.setContentDescription(descriptions[4]);
            } else if (path.contains("3dframes/6")) {
                view.setContentDescription(descriptions[5]);
            } else if (path.contains("3dframes/7")) {
                view.setContentDescription(descriptions[6]);
            } else if (path.contains("3dframes/8")) {
                view.setContentDescription(descriptions[7]);
            } else if (path.contains("3dframes/9")) {
                view.setContentDescription(descriptions[8]);
            } else if (path.contains("3dframes/10")) {
                view.setContentDescription(descriptions[9]);
            } else if (path.contains("3dframes/11")) {
                view.setContentDescription(descriptions[10]);
            } else if (path.contains("3dframes/12")) {
                view.setContentDescription(descriptions[11]);
            } else if (path.contains("3dframes/13")) {
                view.setContentDescription(descriptions[12]);
            } else if (path.contains("3dframes/14")) {
                view.setContentDescription(descriptions[13]);
            } else if (path.contains("3dframes/15")) {
                view.setContentDescription(descriptions[14]);
            } else if (path.contains("3dframes/16")) {
                view.setContentDescription(descriptions[15]);
            } else if (path.contains("3dframes/17")) {
                view.setContentDescription(descriptions[16]);
            } else if (path.contains("3dframes/18")) {
                view.setContentDescription(descriptions[17]);
            } else if (path.contains("3dframes/19")) {
                view.setContentDescription(descriptions[18]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Fills the frame list with the bundled frames followed by the downloaded ones.
     */
    private void loadFrameItems() {
        // Clearing first lets the method run again after a download: the list is rebuilt rather
        // than appended to, which keeps its positions aligned with allItems.
        frameItems.clear();
        // Bundled ids go in first, in frameResIds order, matching the first frameResIds.length
        // entries of allItems; this loop sits outside any try, so a null frameResIds throws to the
        // caller.
        for (Integer resId : frameResIds) {
            try {
                EditState item = new EditState();
                item.setResource(true, resId);
                frameItems.add(item);
                // adapter must already exist, so setupAdapter has to run before this method.
                // Called on the main thread, as from onCreate and MyTask.onPostExecute,
                // runOnUiThread runs the notify at once instead of queueing it, and a failure
                // inside it is caught for that item.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FramesActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same folder choice as loadSavedFiles; for a frameType outside 0 to 13 file stays null
        // and the earlier savedFiles listing is reused.
        File file = null;
        int type = this.frameType;
        if (type == 0) {
            file = new File(loveFramesDir);
        } else if (type == 1) {
            file = new File(threeDFramesDir);
        } else if (type == 2) {
            file = new File(aquariumFramesDir);
        } else if (type == 3) {
            file = new File(beachFramesDir);
        } else if (type == 4) {
            file = new File(birthdayFramesDir);
        } else if (type == 5) {
            file = new File(christmasFramesDir);
        } else if (type == 6) {
            file = new File(creativeFramesDir);
        } else if (type == 7) {
            file = new File(flowerFramesDir);
        } else if (type == 8) {
            file = new File(funnyFramesDir);
        } else if (type == 9) {
            file = new File(natureFramesDir);
        } else if (type == 10) {
            file = new File(romanticFramesDir);
        } else if (type == 11) {
            file = new File(wallFramesDir);
        } else if (type == 12) {
            file = new File(waterfallFramesDir);
        } else if (type == 13) {
            file = new File(weddingFramesDir);
        }
        if (file != null && file.isDirectory()) {
            // Relisting here overwrites the array setupAdapter has just used, so frameItems and
            // allItems agree position by position only while both listings return the files in the
            // same order, which File.listFiles does not promise.
            savedFiles = file.listFiles();
        }
        // A folder that was never created leaves savedFiles null and only the bundled frames are
        // added.
        File[] files = savedFiles;
        if (files != null) {
            for (File savedFile : files) {
                try {
                    EditState item = new EditState();
                    // decodeThumbnail returns null on any failure; the item is still added so
                    // positions stay aligned with allItems.
                    item.setThumbnail(decodeThumbnail(savedFile));
                    // applyFrame decodes items whose isResource() is false from getPath(), so this
                    // absolute path has to point at a readable image file.
                    item.setPath(false, savedFile.getAbsolutePath());
                    frameItems.add(item);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FramesActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a modal dialog that can only be closed with its buttons: cancel just dismisses it, OK
     * opens the network settings through FrameAssets and then dismisses it; the tapped download is
     * not retried afterwards.
     */
    private void showInternetDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with a null parent, so the root's layout size attributes are not turned into
        // layout params; setContentView sizes the content instead.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.internet_dialog_layout2, null);
        dialog.setContentView(view);
        // Transparent window background so only the inflated layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        Button okButton = view.findViewById(R.id.okGoingToInternet);
        ((Button) view.findViewById(R.id.cancelNotGoingToInternet))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FrameAssets.openNetworkSettings(FramesActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows frameItems[position] over the photo. position must be below frameItems.size(), the
     * on-device count; a larger one throws into the outer catch after the photo's scale settings
     * have already changed.
     */
    private void applyFrame(int position) {
        try {
            // The photo is reset to centre-crop before the frame is decoded, so this happens even
            // when decoding later fails.
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.matrixEnabled = false;
            EditState item = frameItems.get(position);
            Bitmap bitmap = null;
            if (item.isResource()) {
                try {
                    // Full-size decode first; on OutOfMemoryError it retries with inSampleSize 2,
                    // which halves each side and quarters memory, e.g. a 1440x2560 frame decodes
                    // as 720x1280.
                    bitmap = BitmapFactory.decodeResource(getResources(), item.getResId());
                } catch (OutOfMemoryError e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeResource(getResources(), item.getResId(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Saved frames take the same two-step decode from their file; decodeFile
                    // returns null for a missing or undecodable file instead of throwing.
                    bitmap = BitmapFactory.decodeFile(item.getPath());
                } catch (OutOfMemoryError e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(item.getPath(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null result leaves the previous frame on screen.
            if (bitmap != null) {
                frameView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Collects bundled, saved and online frames into the adapter items.
     */
    private void setupAdapter() {
        try {
            // allItems is rebuilt from scratch in display order: bundled ids, saved paths, online
            // thumbnails. The adapter reads positions straight from it, so this order must stay in
            // step with frameItems and availableCount.
            allItems.clear();
            // Absolute paths of the files in savedFiles, in listing order; a null savedFiles
            // contributes none.
            AtomicReference<ArrayList<String>> savedPaths = new AtomicReference<>(new ArrayList<>());
            File[] files = savedFiles;
            int i = 0;
            if (files != null) {
                for (File file : files) {
                    savedPaths.get().add(file.getAbsolutePath());
                }
            }
            Collections.addAll(allItems, frameResIds);
            // The raw Collection cast only lets the String list be added to the Object list.
            allItems.addAll((Collection) savedPaths.get());
            allItems.addAll(onlineThumbUrls);
            // A new adapter replaces the old one on every call; it reads allItems and the counters
            // from this activity whenever it binds.
            adapter = new FramesAdapter(frameItems, initialPosition);
            // Thumbnail i maps to frame URL i. If onlineFrameUrls were shorter, that index is
            // logged and the thumbnail gets no mapping, so the click handler finds no frame URL
            // for it.
            thumbToFrameUrl.clear();
            for (; i < onlineThumbUrls.size(); i++) {
                try {
                    thumbToFrameUrl.put(onlineThumbUrls.get(i), onlineFrameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Setting the adapter rebinds every visible item, which also recomputes
            // availableCount.
            framesRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * densityDpi / 160 is the display's scale factor and the product is truncated. Example: 70 dp
     * at 480 dpi is 70 * 3.0 = 210 px; at 420 dpi it is 70 * 2.625 = 183.75, giving 183.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    /**
     * Decodes a downscaled copy of an image file for a list thumbnail in two passes, bounds first
     * and pixels second, and returns null on any failure.
     */
    public static Bitmap decodeThumbnail(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            // The first pass reads only the size; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            // The bounds pass consumes this stream, which cannot be rewound, so the pixel pass
            // opens the file again.
            try (FileInputStream boundsInput = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsInput, null, options);
            }
            // Doubles sampleSize while one more halving still leaves at least 100 px width and 150
            // px height. Example: 1200x1800 goes 1, 2 (600x900), 4 (300x450), 8 (150x225) and
            // stops there, since 75 is under 100. For an undecodable file outWidth is -1, the test
            // fails at once and sampleSize stays 1.
            for (; options.outWidth / sampleSize / 2 >= 100 && options.outHeight / sampleSize / 2 >= 150; sampleSize *= 2) {}
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            try (FileInputStream decodeInput = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(decodeInput, null, decodeOptions);
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads only the bounds of the given resource into frameWidth and frameHeight. onCreate passes
     * love1 for every category, so the photo card takes love1's proportions; on failure both
     * fields stay 0, which the layout listener handles in its square branch.
     */
    private void readFrameSize(Integer resId) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId.intValue(), options);
            frameWidth = options.outWidth;
            frameHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picked image through BitmapUtils and turns it upright using the rotation
     * BitmapUtils reports. Only OutOfMemoryError is caught around the first decode; other
     * exceptions reach the caller, whose onPostExecute catches them.
     */
    private Bitmap loadPickedBitmap(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // The retry lowers BitmapUtils' shared static maxSize to 400; since the field is
                // static, any other decode running at the same moment sees the lowered value too.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                bitmap = null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            // Set back to 512 whatever the field held before, and even when the retry failed,
            // since this line is outside the inner try.
            BitmapUtils.maxSize = 512;
        }
        if (bitmap != null) {
            int rotation = BitmapUtils.getRotation(getApplicationContext(), uri);
            // Only quarter turns are applied; 0 or any other value returns the bitmap as decoded.
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    // createBitmap with a rotate matrix swaps the sides for 90 and 270 degrees:
                    // 4000x3000 becomes 3000x4000.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The second try adds a half scale after the rotation, quartering the
                        // pixel count: 4000x3000 at 90 degrees becomes 1500x2000. If that fails
                        // too, the unrotated bitmap is returned.
                        matrix.postScale(0.5F, 0.5F);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Rasterises a drawable resource at its intrinsic size through AppCompatDrawableManager. A
     * drawable without an intrinsic size reports -1, which createBitmap rejects with
     * IllegalArgumentException.
     */
    private static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable is wrapped and mutated so changes to it stay on this
            // instance instead of the shared constant state.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void showFramesPanel() {
        try {
            // 25 tells onBackPressed that the next back press should close this panel rather than
            // leave the screen.
            panelState = 25;
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundPanel.startAnimation(shrinkExitAnimation);
            framePanel.setVisibility(View.VISIBLE);
            framePanel.startAnimation(shrinkEnterAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            // Request code 1 is the one the gallery branch of onActivityResult checks, and the
            // picked image is read there from the "image_uri" extra.
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filename filter for the love folder, used through a lambda in case 0 of loadOnlineFrameUrls;
     * the folder argument is ignored and the suffix test is case-sensitive, so "x.PNG" is not
     * counted.
     */
    private static boolean isLovePng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 1, the 3D folder.
     */
    private static boolean isThreeDPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 10, the romantic folder.
     */
    private static boolean isRomanticPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 11, the wall folder.
     */
    private static boolean isWallPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 12, the waterfall folder.
     */
    private static boolean isWaterfallPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 13, the wedding folder.
     */
    private static boolean isWeddingPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 2, the aquarium folder.
     */
    private static boolean isAquariumPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 3, the beach folder.
     */
    private static boolean isBeachPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 4, the birthday folder.
     */
    private static boolean isBirthdayPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 5, the Christmas folder.
     */
    private static boolean isChristmasPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 6, the creative folder.
     */
    private static boolean isCreativePng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 7, the flower folder.
     */
    private static boolean isFlowerPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 8, the funny folder.
     */
    private static boolean isFunnyPng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Same filter for case 9, the nature folder.
     */
    private static boolean isNaturePng(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * mode is not read; callers set pickMode to 1 themselves before calling, because
     * onActivityResult checks that field, not this argument.
     */
    private void pickImage(int mode) {
        openGallery();
    }

    /**
     * @brief Collects the online frames of the current category that are not saved yet.
     */
    private void loadOnlineFrameUrls() {
        // frameType selects one case and every case returns at its end, so each call loads a
        // single category.
        switch (this.frameType) {
            case 0:
                try {
                    // list returns null when the folder does not exist or cannot be read; then
                    // nothing is added and no online frames are offered for this category.
                    String[] savedNames = new File(loveFramesDir).list((dir, name) -> isLovePng(dir, name));
                    String[] urls = FrameAssets.loveFrameUrls;
                    // Set before the folder is checked, so the adapter's count comparison has the
                    // URL total even when nothing is added.
                    assetFrameCount = urls.length;
                    if (savedNames != null) {
                        // An empty folder means every URL and thumbnail is online, added in array
                        // order.
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.loveIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            // Only URLs with no saved file of the same name are added; thumbnail i
                            // comes from the icon array at the same index, so that array must be
                            // at least as long as the URL array.
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.loveIconUrls[i]);
                            } else {
                                // Resetting the flag here makes the next URL start unmatched.
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Cases 1 to 13 repeat case 0 with the category's own URL array, thumbnail array and
            // directory. The same segment-4 matching and the same null and empty-directory rules
            // apply.
            case 1:
                try {
                    String[] urls = FrameAssets.threeDFrameUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(threeDFramesDir).list((dir, name) -> isThreeDPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.threeDIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.threeDIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                try {
                    String[] urls = FrameAssets.aquariumUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(aquariumFramesDir).list((dir, name) -> isAquariumPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.aquariumIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.aquariumIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                try {
                    File file = new File(beachFramesDir);
                    String[] urls = FrameAssets.beachUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = file.list((dir, name) -> isBeachPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.beachIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.beachIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 4:
                try {
                    String[] urls = FrameAssets.birthdayUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(birthdayFramesDir).list((dir, name) -> isBirthdayPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.birthdayIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.birthdayIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 5:
                try {
                    String[] urls = FrameAssets.christmasUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(christmasFramesDir).list((dir, name) -> isChristmasPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.christmasIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.christmasIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 6:
                try {
                    String[] urls = FrameAssets.creativeUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(creativeFramesDir).list((dir, name) -> isCreativePng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.creativeIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.creativeIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 7:
                try {
                    String[] urls = FrameAssets.flowerUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(flowerFramesDir).list((dir, name) -> isFlowerPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.flowerIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.flowerIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 8:
                try {
                    String[] urls = FrameAssets.funnyUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(funnyFramesDir).list((dir, name) -> isFunnyPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.funnyIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.funnyIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 9:
                try {
                    String[] urls = FrameAssets.natureUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(natureFramesDir).list((dir, name) -> isNaturePng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.natureIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.natureIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 10:
                try {
                    String[] urls = FrameAssets.romanticUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(romanticFramesDir).list((dir, name) -> isRomanticPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.romanticIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.romanticIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 11:
                try {
                    String[] urls = FrameAssets.wallUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(wallFramesDir).list((dir, name) -> isWallPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.wallIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.wallIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 12:
                try {
                    String[] urls = FrameAssets.waterfallUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(waterfallFramesDir).list((dir, name) -> isWaterfallPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.waterfallIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.waterfallIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 13:
                try {
                    String[] urls = FrameAssets.weddingUrls;
                    assetFrameCount = urls.length;
                    String[] savedNames = new File(weddingFramesDir).list((dir, name) -> isWeddingPng(dir, name));
                    if (savedNames != null) {
                        if (savedNames.length == 0) {
                            Collections.addAll(onlineFrameUrls, urls);
                            Collections.addAll(onlineThumbUrls, FrameAssets.weddingIconUrls);
                            return;
                        }
                        boolean saved = false;
                        for (int i = 0; i < urls.length; i++) {
                            for (String savedName : savedNames) {
                                if (urls[i].split("/")[4].equals(savedName)) {
                                    saved = true;
                                    break;
                                }
                            }
                            if (!saved) {
                                onlineFrameUrls.add(urls[i]);
                                onlineThumbUrls.add(FrameAssets.weddingIconUrls[i]);
                            } else {
                                saved = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Any other frameType adds nothing and leaves assetFrameCount as it was.
            default:
                return;
        }
    }

    /**
     * Asks before removing the photo. Both outcomes show a timed dialog that closes itself after
     * 1500 ms; confirming also reopens the gallery when a photo was selected.
     */
    public void showDeleteDialog() {
        new ConfirmDialogBuilder(this).setTitleText(getString(R.string.my_info_text))
                .setContentText(getString(R.string.delete_text)).setConfirmText("Yes, Delete it !")
                .setCancelText("No, Cancel !")
                .setCancelListener(new ConfirmDialogListener() {
            @Override
            public void onClick() {
                TimedInfoDialog dialog = new TimedInfoDialog(FramesActivity.this);
                dialog.setButtonText(FramesActivity.this.getString(R.string.dialog_ok_button));
                dialog.setTitleText(FramesActivity.this.getString(R.string.error_cancel_text));
                dialog.setContentText(FramesActivity.this.getString(R.string.error_safe_text));
                dialog.show();
                // The tick interval equals the total length, so only onFinish does work and onTick
                // stays empty.
                new CountDownTimer(1500L, 1500L) {
                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {}
                }.start();
            }
        }).setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onClick() {
                // photoSelected is a static flag on MyImageView; when set, it is cleared, the
                // photo returns to matrix scaling and the gallery opens with pickMode 1 so the
                // next pick replaces the photo. The success dialog is shown either way.
                if (MyImageView.photoSelected) {
                    MyImageView.photoSelected = false;
                    FramesActivity.this.photoView.setScaleType(ImageView.ScaleType.MATRIX);
                    FramesActivity.this.pickMode = 1;
                    FramesActivity.this.pickImage(1);
                }
                TimedSuccessDialog dialog = new TimedSuccessDialog(FramesActivity.this);
                dialog.setButtonText(FramesActivity.this.getString(R.string.dialog_ok_button));
                dialog.setTitleText(FramesActivity.this.getString(R.string.success_delete_text));
                dialog.setContentText(FramesActivity.this.getString(R.string.success_delete_text_conform));
                dialog.show();
                new CountDownTimer(1500L, 1500L) {
                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {}
                }.start();
            }
        }).show();
    }

    /**
     * Called by MyImageView when the photo is touched; hides the sticker selection controls and
     * redraws the sticker layer, and the null check covers a touch before onCreate found the view.
     */
    @Override
    public void onImageTouched() {
        try {
            StickerViewString stickers = this.stickerView;
            if (stickers != null) {
                stickers.setControlsVisible(false);
                this.stickerView.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the view as it is into a new bitmap of its current size. ARGB_8888 uses 4 bytes per
     * pixel, so 1080x1440 needs 6,220,800 bytes; on OutOfMemoryError it retries with RGB_565 at 2
     * bytes per pixel, dropping alpha. A null view, a zero-sized view, which makes createBitmap
     * throw, or two failed attempts give null.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (OutOfMemoryError e) {
                try {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    view.draw(new Canvas(bitmap));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // System.gc is only a request, which the runtime may ignore.
        System.gc();
        return bitmap;
    }

    /**
     * MyImageView's delete callback; the removal itself happens in the dialog's confirm handler.
     */
    @Override
    public void onDeleteRequested() {
        showDeleteDialog();
    }

    public void loadSavedFiles() {
        // Lists the current category's folder into savedFiles. listFiles takes every entry, not
        // only .png names, so another file in the folder counts as a saved frame here while the
        // PNG filter in loadOnlineFrameUrls ignores it; a missing folder or unknown frameType
        // leaves savedFiles unchanged.
        File file = null;
        try {
            int type = this.frameType;
            if (type == 0) {
                file = new File(loveFramesDir);
            } else if (type == 1) {
                file = new File(threeDFramesDir);
            } else if (type == 2) {
                file = new File(aquariumFramesDir);
            } else if (type == 3) {
                file = new File(beachFramesDir);
            } else if (type == 4) {
                file = new File(birthdayFramesDir);
            } else if (type == 5) {
                file = new File(christmasFramesDir);
            } else if (type == 6) {
                file = new File(creativeFramesDir);
            } else if (type == 7) {
                file = new File(flowerFramesDir);
            } else if (type == 8) {
                file = new File(funnyFramesDir);
            } else if (type == 9) {
                file = new File(natureFramesDir);
            } else if (type == 10) {
                file = new File(romanticFramesDir);
            } else if (type == 11) {
                file = new File(wallFramesDir);
            } else if (type == 12) {
                file = new File(waterfallFramesDir);
            } else if (type == 13) {
                file = new File(weddingFramesDir);
            }
            if (file != null && file.isDirectory()) {
                savedFiles = file.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three separate branches by request code, each requiring RESULT_OK, so a cancelled screen
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picked from the gallery
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The background step only reads the Uri from the result; the bitmap is decoded in
            // onPostExecute on the main thread while the progress dialog is up.
            new AsyncTask<String, Void, String>() {
                Dialog progressDialog;

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // getParcelableExtra gives null when "image_uri" is absent, and
                        // onPostExecute then skips the photo update.
                        FramesActivity.this.pickedImageUri = data.getParcelableExtra("image_uri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        if (FramesActivity.this.pickedImageUri != null) {
                            Bitmap bitmap;
                            try {
                                FramesActivity activity = FramesActivity.this;
                                // loadPickedBitmap lets non-memory failures of its first decode
                                // escape; they and any OutOfMemoryError reaching here end with no
                                // bitmap and an unchanged photo.
                                bitmap = activity.loadPickedBitmap(activity.pickedImageUri);
                            } catch (OutOfMemoryError | Exception e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            // Applied only when the pick was started with pickMode 1, which both
                            // the photo click and the delete dialog set.
                            if (bitmap != null && FramesActivity.this.pickMode == 1) {
                                FramesActivity.this.photoView.setImageBitmap(bitmap);
                                FramesActivity.this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                FramesActivity.this.photoView.matrixEnabled = false;
                                // imagePicked makes the photo's click listener return early, and
                                // the listener is removed as well, so later taps on the photo do
                                // not reopen the gallery; only the delete dialog does.
                                FramesActivity.this.photoView.imagePicked = true;
                                FramesActivity.this.photoView.setOnClickListener(null);
                            }
                        }
                        // Dismissed whether or not a photo was loaded, so a failed pick does not
                        // leave the non-cancelable dialog on screen.
                        Dialog dialog = progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPreExecute() {
                    try {
                        // Builds a non-cancelable 300 by 300 px progress window centred on a
                        // transparent background; it stays until onPostExecute dismisses it.
                        progressDialog = new Dialog(FramesActivity.this);
                        View view = ((LayoutInflater) FramesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_progressbar, null);
                        progressDialog.setContentView(view);
                        progressDialog.getWindow().getAttributes().width = 300;
                        progressDialog.getWindow().getAttributes().height = 300;
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        ((TextView) progressDialog.findViewById(R.id.textView1)).setTypeface(null, Typeface.BOLD);
                        Dialog dialog = progressDialog;
                        if (dialog != null && !dialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute(new String[0]);
        }
        // Sticker picked in StickersActivity
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            try {
                // A null data or extras bundle throws into the outer catch, and so does a missing
                // "fromWhichTab", because a switch on a null String throws NullPointerException.
                Bundle extras = data.getExtras();
                String tab = extras.getString("fromWhichTab");
                // getInt returns 0 when "clickPosition" is missing.
                int position = extras.getInt("clickPosition");
                // Each case decodes the picked sticker and adds it to the sticker layer. An
                // out-of-range position falls back to the first entry; with an empty list that
                // fallback throws as well and ends in the outer catch with nothing added.
                switch (tab) {
                    case "stickerTab":
                        try {
                            // Bundled stickers come from resource ids;
                            // ArrayIndexOutOfBoundsException extends IndexOutOfBoundsException, so
                            // the catch below covers a bad array index.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position]);
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[0]);
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "AnimalStickers":
                        try {
                            // Downloaded stickers: folder plus the name at position in the
                            // fragment's static list. The folder already ends in "/", so the path
                            // contains "//", which the file system treats as one separator.
                            Bitmap bitmap = BitmapFactory.decodeFile(animalStickersDir + "/" + (String) AnimalStickersFragment.fileNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(animalStickersDir + "/" + (String) AnimalStickersFragment.fileNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "Animal2dStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(animal2dStickersDir + "/" + (String) Animal2dStickersFragment.fileNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(animal2dStickersDir + "/" + (String) Animal2dStickersFragment.fileNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "BirdsStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(birdsStickersDir + "/" + (String) BirdsStickersFragment.fileNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(birdsStickersDir + "/" + (String) BirdsStickersFragment.fileNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "BirthdayStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(birthdayStickersDir + "/" + (String) BirthdayStickersFragment.fileNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(birthdayStickersDir + "/" + (String) BirthdayStickersFragment.fileNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "ChristmasStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(christmasStickersDir + "/" + (String) ChristmasStickersFragment.fileNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(christmasStickersDir + "/" + (String) ChristmasStickersFragment.fileNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    // Feather, flower, fruit, hair and love stickers read stickerNames; monster,
                    // owl, smiley, spectacle and tattoo read stickerFiles; the other fragments
                    // read fileNames.
                    case "FeatherStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(featherStickersDir + "/" + (String) FeatherFragment.stickerNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(featherStickersDir + "/" + (String) FeatherFragment.stickerNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "FlowerStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(flowerStickersDir + "/" + (String) FlowerFragment.stickerNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(flowerStickersDir + "/" + (String) FlowerFragment.stickerNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "FruitsStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(fruitsStickersDir + "/" + (String) FruitFragment.stickerNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(fruitsStickersDir + "/" + (String) FruitFragment.stickerNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "HairStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(hairStickersDir + "/" + (String) HairFragment.stickerNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(hairStickersDir + "/" + (String) HairFragment.stickerNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "LoveStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(loveStickersDir + "/" + (String) LoveFragment.stickerNames.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(loveStickersDir + "/" + (String) LoveFragment.stickerNames.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "MonsterStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(monsterStickersDir + "/" + (String) MonsterStickersFragment.stickerFiles.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(monsterStickersDir + "/" + (String) MonsterStickersFragment.stickerFiles.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "OwlStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(owlStickersDir + "/" + (String) OwlStickersFragment.stickerFiles.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(owlStickersDir + "/" + (String) OwlStickersFragment.stickerFiles.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "SmileyStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(smileyStickersDir + "/" + (String) SmileyStickersFragment.stickerFiles.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(smileyStickersDir + "/" + (String) SmileyStickersFragment.stickerFiles.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    case "SpectacleStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(spectacleStickersDir + "/" + (String) SpectacleStickersFragment.stickerFiles.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(spectacleStickersDir + "/" + (String) SpectacleStickersFragment.stickerFiles.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    // Tab keys are compared exactly, so any other spelling reaches default and
                    // adds nothing.
                    case "TatooStickers":
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(tatooStickersDir + "/" + (String) TattooStickersFragment.stickerFiles.get(position));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        } catch (IndexOutOfBoundsException e) {
                            Bitmap bitmap = BitmapFactory.decodeFile(tatooStickersDir + "/" + (String) TattooStickersFragment.stickerFiles.get(0));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Text created in MyTriCoreTextActivity
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            try {
                // Each result builds a fresh TextSticker copied from the static previewText view
                // of the text screen, so that view must still hold the composed text when this
                // runs.
                textSticker = new TextSticker(this);
                Spannable spannable = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                // Colours come one per character from characterColors; past the end of that list
                // character i takes colour 0. Example: "Hello" with three colours gives H, e, l
                // colours 0, 1, 2, then l and o colour 0. An empty list throws from the fallback
                // too, and no sticker is added.
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    try {
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i).intValue()), i, i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0).intValue()), i, i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textSticker.setText(spannable);
                textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(),
                        MyTriCoreTextActivity.previewText.getShadowDx(),
                        MyTriCoreTextActivity.previewText.getShadowDy(),
                        MyTriCoreTextActivity.previewText.getShadowColor());
                // Copying the paint's shader carries over any shader the text screen set on its
                // text.
                textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                // Controls are turned on for the new text sticker, while the image sticker branch
                // leaves them as they are.
                stickerView.setControlsVisible(true);
                stickerView.addSticker(textSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief Handles back press logic.
     */
    @Override
    public void onBackPressed() {
        // With the frame panel open, back only closes it, in the same steps as the back button.
        // Otherwise, after a download, the screen finishes with RESULT_OK; without one it finishes
        // normally with the slide-down transition.
        try {
            if (panelState == 25) {
                framePanel.setVisibility(View.INVISIBLE);
                framePanel.startAnimation(shrinkExitAnimation);
                backgroundPanel.setVisibility(View.VISIBLE);
                backgroundPanel.startAnimation(shrinkEnterAnimation);
                panelState = 0;
            } else if (newFrameDownloaded) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                super.onBackPressed();
                // Called right after super.onBackPressed, which finishes the activity, so it sets
                // the exit animation.
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.frames_layout);
        try {
            // Folder strings must be set before loadSavedFiles and loadOnlineFrameUrls run below;
            // each ends in "/" and names the same hidden folder that MyTask writes into.
            loveFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.love/";
            threeDFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.3dframes/";
            aquariumFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.aquarium/";
            beachFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.beach/";
            birthdayFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.birthday/";
            christmasFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.christmas/";
            creativeFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.creative/";
            flowerFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.flower/";
            funnyFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.funny/";
            natureFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.nature/";
            romanticFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.romantic/";
            wallFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.wall/";
            waterfallFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.waterfall/";
            weddingFramesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.wedding/";
            // Sticker folder names are used as they stand, spelling included; changing one points
            // the sticker branch of onActivityResult at a different folder.
            animalStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
            animal2dStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
            birdsStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
            birthdayStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
            flowerStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
            fruitsStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
            christmasStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
            featherStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
            hairStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
            loveStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
            monsterStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
            owlStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
            smileyStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
            spectacleStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
            tatooStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            framesRecycler = findViewById(R.id.frames_recyler);
            closeButton = findViewById(R.id.image_tb);
            backButton = findViewById(R.id.back);
            loadingDialog = new SpotsProgressDialog(this);
            // newFrame is reset on every open, so the NEW badge appears only for a frame
            // downloaded during this visit.
            preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("newFrame", false);
            preferencesEditor.apply();
            // All tool buttons share this touch pattern: ACTION_DOWN tints the icon with
            // clickColor, ACTION_UP performs the action and clears the tint, ACTION_CANCEL only
            // clears the tint, and every event is consumed, so no click listener on the button
            // would run.
            closeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            try {
                                // After a download the category grid has to reload, as on back.
                                if (FramesActivity.this.newFrameDownloaded) {
                                    FramesActivity.this.setResult(RESULT_OK, new Intent());
                                }
                                // finish is called directly, so the slide-down transition used in
                                // onBackPressed is not applied here.
                                FramesActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        FramesActivity.this.closeButton.getDrawable().clearColorFilter();
                        FramesActivity.this.closeButton.invalidate();
                    } else {
                        FramesActivity.this.closeButton.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            // Closes the frame panel with the same steps as onBackPressed, but runs even when the
            // panel is already closed, replaying both animations.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            try {
                                FramesActivity.this.framePanel.setVisibility(View.INVISIBLE);
                                FramesActivity.this.framePanel.startAnimation(FramesActivity.this.shrinkExitAnimation);
                                FramesActivity.this.backgroundPanel.setVisibility(View.VISIBLE);
                                FramesActivity.this.backgroundPanel.startAnimation(FramesActivity.this.shrinkEnterAnimation);
                                FramesActivity.this.panelState = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        FramesActivity.this.backButton.getDrawable().clearColorFilter();
                        FramesActivity.this.backButton.invalidate();
                    } else {
                        FramesActivity.this.backButton.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            frameView = findViewById(R.id.frame);
            midLayout = findViewById(R.id.midRelative);
            RelativeLayout mainLayout = findViewById(R.id.main_lay);
            shrinkEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);
            shrinkExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);
            photoCard = findViewById(R.id.cardview);
            framesTab = findViewById(R.id.frames);
            stickersTab = findViewById(R.id.stickers);
            getResources().getDisplayMetrics();
            textButton = findViewById(R.id.text);
            doneButton = findViewById(R.id.done);
            RelativeLayout toolbarLayout = findViewById(R.id.toolbar_grid);
            Bitmap saveIcon = getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_save);
            doneButton.setImageBitmap(saveIcon);
            backgroundPanel = findViewById(R.id.background_scroll);
            frameTabLayout = findViewById(R.id.frame_lay);
            stickerTabLayout = findViewById(R.id.sticker_lay);
            textTabLayout = findViewById(R.id.text_lay);
            stickerView = findViewById(R.id.sticker_layout);
            // frame_type must be 0 to 13. For any other value frameResIds stays null: setupAdapter
            // logs that, and loadFrameItems then throws into the catch at the end of onCreate, so
            // nothing after it is set up.
            this.frameType = getIntent().getIntExtra("frame_type", 0);
            // "click" picks the frame shown first; applyFrame indexes frameItems with it, so it
            // must be an on-device position.
            initialPosition = getIntent().getIntExtra("click", 0);
            int type = this.frameType;
            if (type == 0) {
                frameResIds = FrameAssets.loveDrawables;
            } else if (type == 1) {
                frameResIds = FrameAssets.threeDFrameDrawables;
            } else if (type == 2) {
                frameResIds = FrameAssets.aquariumDrawables;
            } else if (type == 3) {
                frameResIds = FrameAssets.beachDrawables;
            } else if (type == 4) {
                frameResIds = FrameAssets.birthdayDrawables;
            } else if (type == 5) {
                frameResIds = FrameAssets.christmasDrawables;
            } else if (type == 6) {
                frameResIds = FrameAssets.creativeDrawables;
            } else if (type == 7) {
                frameResIds = FrameAssets.flowerDrawables;
            } else if (type == 8) {
                frameResIds = FrameAssets.funnyDrawables;
            } else if (type == 9) {
                frameResIds = FrameAssets.natureDrawables;
            } else if (type == 10) {
                frameResIds = FrameAssets.romanticDrawables;
            } else if (type == 11) {
                frameResIds = FrameAssets.wallDrawables;
            } else if (type == 12) {
                frameResIds = FrameAssets.waterfallDrawables;
            } else if (type == 13) {
                frameResIds = FrameAssets.weddingDrawables;
            }
            // The three tool groups appear in turn: the frame group's 500 ms entry, when finished,
            // starts the sticker group's, and that one's end starts the text group's.
            frameEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            stickerEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            textEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            frameEnterAnimation.setDuration(500L);
            frameTabLayout.startAnimation(frameEnterAnimation);
            frameTabLayout.setVisibility(View.VISIBLE);
            // The tool buttons appear one after another
            frameEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    FramesActivity.this.stickerTabLayout.startAnimation(FramesActivity.this.stickerEnterAnimation);
                    FramesActivity.this.stickerTabLayout.setVisibility(View.VISIBLE);
                    FramesActivity.this.stickerEnterAnimation.setDuration(200L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            stickerEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    FramesActivity.this.textTabLayout.startAnimation(FramesActivity.this.textEnterAnimation);
                    FramesActivity.this.textTabLayout.setVisibility(View.VISIBLE);
                    FramesActivity.this.textEnterAnimation.setDuration(200L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            // Touching the card hides sticker controls; returning false leaves the touch to the
            // card's normal handling.
            photoCard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    StickerViewString stickers = FramesActivity.this.stickerView;
                    if (stickers != null) {
                        stickers.setControlsVisible(false);
                        FramesActivity.this.stickerView.refresh();
                    }
                    return false;
                }
            });
            framePanel = findViewById(R.id.frames_view);
            photoView = findViewById(R.id.galleryimage);
            // Horizontal, non-reversed list of frame thumbnails.
            framesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            FrameAssets.framesScreenOpened = true;
            centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The lists are created before the loading steps below, which append to them and read
            // them.
            onlineFrameUrls = new ArrayList<>();
            onlineThumbUrls = new ArrayList<>();
            thumbToFrameUrl = new HashMap<>();
            frameItems = new ArrayList<>();
            getResources().getDisplayMetrics();
            getIntent().getExtras();
            // love1 sets the list item proportions for every category, not only the love frames.
            decodeSampleFrame(R.drawable.love1);
            // Order matters: setupAdapter needs savedFiles and the online lists, and
            // loadFrameItems notifies the adapter setupAdapter creates. MyTask.onPostExecute
            // repeats the same four calls after clearing the online lists.
            loadSavedFiles();
            loadOnlineFrameUrls();
            setupAdapter();
            loadFrameItems();
            photoView.setImageBitmap(FrameAssets.photo1Bitmap);
            // Tapping the photo opens the gallery only until a photo has been picked; after that
            // imagePicked short-circuits the listener.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FramesActivity.this.photoView.imagePicked) {
                        return;
                    }
                    FramesActivity.this.pickMode = 1;
                    FramesActivity.this.pickImage(1);
                }
            });
            doneButton.setOnTouchListener(new View.OnTouchListener() {
                // Passes the saved image to the share screen as a Media parcel named after the
                // timestamp used when saving, together with an "isFrom" flag.
                private void openShareScreen(Uri uri, long timeMillis) {
                    try {
                        Media media = new Media();
                        media.setUri(uri.toString());
                        media.setName(timeMillis + ".jpg");
                        Intent intent = new Intent(FramesActivity.this.getApplicationContext(), MyShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        intent.putExtra("isFrom", true);
                        intent.putExtras(bundle);
                        FramesActivity.this.startActivity(intent);
                        FramesActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        System.gc();
                        Runtime.getRuntime().gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            // Sticker controls are hidden and redrawn before the card is drawn
                            // into the bitmap, so selection handles do not end up in the saved
                            // image.
                            StickerViewString stickers = FramesActivity.this.stickerView;
                            if (stickers != null) {
                                stickers.setControlsVisible(false);
                                FramesActivity.this.stickerView.refresh();
                            }
                            // One timestamp names the saved file and the shared Media, so both
                            // refer to the same image.
                            long currentTimeMillis = System.currentTimeMillis();
                            FramesActivity activity = FramesActivity.this;
                            Bitmap captured = activity.captureView(activity.photoCard);
                            Uri uri = MediaUtils.saveBitmap(FramesActivity.this.getApplicationContext(), captured,
                                    currentTimeMillis);
                            // Only when saving produced a Uri: the interstitial ad is requested
                            // and the share screen opens from the callback passed with it.
                            if (uri != null) {
                                PhotoGApplication.getInstance().getAdsManager()
                                        .showInterstitialAd(() -> openShareScreen(uri, currentTimeMillis), 1);
                            }
                        }
                        FramesActivity.this.doneButton.getDrawable().clearColorFilter();
                        FramesActivity.this.doneButton.invalidate();
                    } else {
                        FramesActivity.this.doneButton.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            textButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            StickerViewString stickers = FramesActivity.this.stickerView;
                            if (stickers != null) {
                                stickers.setControlsVisible(false);
                                FramesActivity.this.stickerView.refresh();
                            }
                            // Request code 1234 routes the text screen's result to the text branch
                            // of onActivityResult.
                            Intent intent = new Intent(FramesActivity.this, MyTriCoreTextActivity.class);
                            FramesActivity.this.startActivityForResult(intent, 1234);
                        }
                        FramesActivity.this.textButton.getDrawable().clearColorFilter();
                        FramesActivity.this.textButton.invalidate();
                    } else {
                        FramesActivity.this.textButton.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            stickersTab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            StickerViewString stickers = FramesActivity.this.stickerView;
                            if (stickers != null) {
                                stickers.setControlsVisible(false);
                                FramesActivity.this.stickerView.refresh();
                            }
                            // Request code 1000 routes the picked sticker to the sticker branch of
                            // onActivityResult.
                            Intent intent = new Intent(FramesActivity.this.getApplicationContext(),
                                    StickersActivityEcho.class);
                            FramesActivity.this.startActivityForResult(intent, 1000);
                        }
                        FramesActivity.this.stickersTab.getDrawable().clearColorFilter();
                        FramesActivity.this.stickersTab.invalidate();
                    } else {
                        FramesActivity.this.stickersTab.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            framesTab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                return true;
                            }
                        } else {
                            StickerViewString stickers = FramesActivity.this.stickerView;
                            if (stickers != null) {
                                stickers.setControlsVisible(false);
                                FramesActivity.this.stickerView.refresh();
                            }
                            // Only swaps the panels; the frame list was already loaded in
                            // onCreate.
                            FramesActivity.this.showFramesPanel();
                        }
                        FramesActivity.this.framesTab.getDrawable().clearColorFilter();
                        FramesActivity.this.framesTab.invalidate();
                    } else {
                        FramesActivity.this.framesTab.getDrawable()
                                .setColorFilter(FramesActivity.this.getResources()
                                .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    return true;
                }
            });
            // Both shrink listeners clear framePanel's animation when they end, including runs
            // where the animation played on backgroundPanel.
            shrinkEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    FramesActivity.this.framePanel.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            shrinkExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    FramesActivity.this.framePanel.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            // The frame size also comes from love1, so the card takes love1's proportions whatever
            // frame is applied.
            readFrameSize(R.drawable.love1);
            // Shows the frame chosen on the previous screen, decoding it on the main thread during
            // onCreate.
            applyFrame(initialPosition);
            // Fit the photo card to the frame's aspect ratio once the layout is measured
            midLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removed first so the card is sized once, from the first measured layout.
                        FramesActivity.this.midLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int measuredWidth = FramesActivity.this.midLayout.getMeasuredWidth();
                        int measuredHeight = FramesActivity.this.midLayout.getMeasuredHeight();
                        int width = FramesActivity.this.frameWidth;
                        int height = FramesActivity.this.frameHeight;
                        // Fits the card inside midLayout with the frame's proportions. Landscape
                        // 800x600 in 1000x1200: height 600*1000/800 = 750, card 1000x750. Portrait
                        // 600x900 in 1000x1200: width 1200*600/900 = 800 fits, card 800x1200; in
                        // 700x1200 the 800 would not fit, so height becomes 900*700/600 = 1050,
                        // card 700x1050.
                        if (width > height) {
                            measuredHeight = height * measuredWidth / width;
                        } else if (width < height) {
                            int scaledWidth = measuredHeight * width / height;
                            if (scaledWidth > measuredWidth) {
                                measuredHeight = height * measuredWidth / width;
                            } else {
                                measuredWidth = scaledWidth;
                            }
                        } else {
                            // Square frames take the smaller side; this branch is also reached
                            // when readFrameSize failed and both sizes are 0, avoiding a division
                            // by zero.
                            measuredWidth = Math.min(measuredWidth, measuredHeight);
                            measuredHeight = measuredWidth;
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(measuredWidth,
                                measuredHeight);
                        FramesActivity.this.photoCard.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @class FramesAdapter
     * @brief RecyclerView adapter for bundled, saved and downloadable frames.
     */
    class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ItemImageHolder> {
        FramesAdapter(ArrayList<EditState> items, int position) {}

        @Override
        public int getItemCount() {
            return FramesActivity.this.allItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (!NetworkUtils.isNetworkAvailable(FramesActivity.this.getApplicationContext())
                    && getItemCount() == FramesActivity.this.assetFrameCount + FramesActivity.this.frameResIds.length) {
                if (FramesActivity.this.savedFiles != null) {
                    FramesActivity activity = FramesActivity.this;
                    activity.availableCount = activity.frameResIds.length + FramesActivity.this.savedFiles.length;
                } else {
                    FramesActivity activity = FramesActivity.this;
                    activity.availableCount = activity.frameResIds.length;
                }
            }
            return FramesActivity.this.availableCount;
        }

        @Override
        public void onBindViewHolder(ItemImageHolder holder, int index) {
            try {
                // getAdapterPosition can be NO_POSITION (-1) while the adapter changes;
                // allItems.get then throws into the outer catch and the holder is left as it was.
                int position = holder.getAdapterPosition();
                // availableCount is recomputed from savedFiles on every bind, so it follows the
                // latest folder listing.
                if (FramesActivity.this.savedFiles != null) {
                    FramesActivity activity = FramesActivity.this;
                    activity.availableCount = activity.frameResIds.length + FramesActivity.this.savedFiles.length;
                } else {
                    FramesActivity activity = FramesActivity.this;
                    activity.availableCount = activity.frameResIds.length;
                }
                // Integers load as resource ids; every String, saved file paths as well as online
                // thumbnail URLs, goes through NetworkUtils.assetUrl before Glide loads it.
                Glide.with(FramesActivity.this.getApplicationContext()).load(FramesActivity.this.allItems.get(position) instanceof String
                        ? NetworkUtils.assetUrl((String) FramesActivity.this.allItems.get(position)) : FramesActivity.this.allItems.get(position))
                        .animate(R.anim.layout_animation_fall_down).skipMemoryCache(false)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                            boolean isFromMemoryCache, boolean isFirstResource) {
                        // Frames that are not downloaded yet show the download icon
                        if (position > FramesActivity.this.availableCount - 1) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets Glide put the image into the target itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target,
                            boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.view);
                // On-device items drop both markers; the NEW badge then goes back on the last
                // on-device item when a download set "newFrame" and there are at least 4 such
                // items. Example: availableCount 12 badges position 11.
                if (position < FramesActivity.this.availableCount) {
                    try {
                        holder.newBadge.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        if (FramesActivity.this.preferences.getBoolean("newFrame", false)
                                && FramesActivity.this.availableCount >= 4) {
                            if (position != FramesActivity.this.availableCount - 1) {
                                holder.newBadge.setVisibility(View.GONE);
                            } else {
                                holder.newBadge.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Online items only drop the badge; their download icon comes from the Glide
                    // callback above.
                    try {
                        holder.newBadge.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // allItems entries are turned into text: resource ids become plain digits and
                // never match, while saved paths and thumbnail URLs match by the number after the
                // category name.
                if (FramesActivity.this.frameType == 0) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.loveFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setLoveDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 1) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.threeDFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setThreeDDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 2) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.aquariumFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setAquariumDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 3) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.beachFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setBeachDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 4) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.birthdayFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setBirthdayDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 5) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.christmasFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setChristmasDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 6) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.creativeFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setCreativeDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 7) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.flowerFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setFlowerDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 8) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.funnyFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setFunnyDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 9) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.natureFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setNatureDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 10) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.romanticFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setRomanticDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 11) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.wallFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setWallDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 12) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.waterfallFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setWaterfallDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                } else if (FramesActivity.this.frameType == 13) {
                    FramesActivity.this.frameDescriptions = FrameAssetCatalog.weddingFrameNames;
                    FramesActivity activity = FramesActivity.this;
                    activity.setWeddingDescription(holder.view, activity.allItems.get(position).toString(), FramesActivity.this.frameDescriptions);
                }
                FramesActivity activity = FramesActivity.this;
                activity.dpToPx(activity.getApplicationContext(), 2.0F);
                // Items are 70 dp wide with a height keeping the love1 sample's proportions: a
                // 72x128 sample gives 128*70/72 = 124 dp, which dpToPx at 320 dpi makes 140x248
                // px. A zero sampleFrameWidth throws into the outer catch, and the holder then
                // gets no click listener.
                int itemWidth = activity.dpToPx(activity.getApplicationContext(), 70.0F);
                int scaledHeight = FramesActivity.this.sampleFrameHeight * 70 / FramesActivity.this.sampleFrameWidth;
                int itemHeight = activity.dpToPx(activity.getApplicationContext(), scaledHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                params.gravity = Gravity.CENTER;
                holder.view.setLayoutParams(params);
                // The listener keeps the bind-time position; setupAdapter installs a new adapter
                // after every download, so all positions are bound again then.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            StickerViewString stickers = FramesActivity.this.stickerView;
                            if (stickers != null) {
                                stickers.setControlsVisible(false);
                                FramesActivity.this.stickerView.refresh();
                            }
                            // On-device item: applied straight away, clearing both markers and the
                            // newFrame flag. Online item: downloaded with MyTask when a network is
                            // available, otherwise the settings dialog is shown.
                            if (position < FramesActivity.this.availableCount) {
                                // selectedPosition changes only under the count condition from
                                // getItemViewType, that is, when saved plus online items equal the
                                // URL total.
                                if (FramesAdapter.this.getItemCount() == FramesActivity.this.assetFrameCount + FramesActivity.this.frameResIds.length) {
                                    FramesActivity.this.selectedPosition = position;
                                }
                                holder.newBadge.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                FramesActivity.this.preferencesEditor.putBoolean("newFrame", false);
                                FramesActivity.this.preferencesEditor.apply();
                                FramesActivity.this.applyFrame(position);
                            } else if (NetworkUtils.isNetworkAvailable(FramesActivity.this.getApplicationContext())) {
                                FramesActivity.this.preferencesEditor.putBoolean("newFrame", false);
                                FramesActivity.this.preferencesEditor.apply();
                                try {
                                    // The thumbnail URL at this position is looked up in
                                    // thumbToFrameUrl for the full frame URL, and the tapped
                                    // thumbnail view is handed over so it can show the downloaded
                                    // image.
                                    new MyTask(FramesActivity.this.thumbToFrameUrl.get(FramesActivity.this.allItems.get(position)
                                            .toString()), holder.view).execute(new String[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    FramesActivity.this.showInternetDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Unlike the other handlers, an exception here is rethrown unchecked
                            // instead of being logged.
                            throw new RuntimeException(e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ItemImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, which
            // RecyclerView requires.
            View view = LayoutInflater.from(FramesActivity.this.getApplicationContext())
                    .inflate(R.layout.frame_item, parent, false);
            return new ItemImageHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemImageHolder extends RecyclerView.ViewHolder {
            ImageView view;
            private final ImageView downloadIcon;
            private final RelativeLayout newBadge;

            /**
             * Looks up the thumbnail, the download icon and the NEW corner badge in frame_item;
             * the binding code sets their visibility on every bind.
             */
            ItemImageHolder(View item) {
                super(item);
                view = item.findViewById(R.id.iv);
                downloadIcon = item.findViewById(R.id.downloadImage);
                newBadge = item.findViewById(R.id.cornerNew);
                CardView card = item.findViewById(R.id.cardview);
            }
        }
    }

    /**
     * @class MyTask
     * @brief Downloads a frame image, saves it as PNG and reloads the frame list.
     */
    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, String, Bitmap> {
        /**
         * Full frame URL from thumbToFrameUrl; it passes through NetworkUtils.assetUrl before
         * opening, and its last "/" segment becomes the saved file name.
         */
        private final String url;
        /**
         * The tapped thumbnail view, which receives the downloaded bitmap on success.
         */
        private final ImageView targetView;

        MyTask(String url, ImageView targetView) {
            this.url = url;
            this.targetView = targetView;
        }

        private void scrollToNewFrame() {
            // Scrolls one past selectedPosition, which onPostExecute sets to the old on-device
            // count. Example: 10 bundled and 2 saved set 12, so the list scrolls to 13.
            FramesActivity.this.framesRecycler.smoothScrollToPosition(FramesActivity.this.selectedPosition + 1);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Cleared first so the error handler below can tell whether this run got as far as
                // naming a file.
                FramesActivity.this.downloadedFile = null;
                InputStream input = new URL(NetworkUtils.assetUrl(url)).openStream();
                FileOutputStream output = null;
                try {
                    // Full decode from the stream; on OutOfMemoryError the partly consumed stream
                    // is closed, reopened and decoded with inSampleSize 2, halving each side.
                    FramesActivity.this.downloadedBitmap = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError e) {
                    input.close();
                    input = new URL(NetworkUtils.assetUrl(url)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    FramesActivity.this.downloadedBitmap = BitmapFactory.decodeStream(input, null, options);
                } finally {
                    try {
                        // Closes whichever stream is current, the reopened one after a retry.
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Same frameType-to-folder mapping as loadSavedFiles, so the saved file shows up
                // in the next listing.
                File dir;
                if (FramesActivity.this.frameType == 0) {
                    dir = new File(FramesActivity.this.loveFramesDir);
                } else if (FramesActivity.this.frameType == 1) {
                    dir = new File(FramesActivity.this.threeDFramesDir);
                } else if (FramesActivity.this.frameType == 2) {
                    dir = new File(FramesActivity.this.aquariumFramesDir);
                } else if (FramesActivity.this.frameType == 3) {
                    dir = new File(FramesActivity.this.beachFramesDir);
                } else if (FramesActivity.this.frameType == 4) {
                    dir = new File(FramesActivity.this.birthdayFramesDir);
                } else if (FramesActivity.this.frameType == 5) {
                    dir = new File(FramesActivity.this.christmasFramesDir);
                } else if (FramesActivity.this.frameType == 6) {
                    dir = new File(FramesActivity.this.creativeFramesDir);
                } else if (FramesActivity.this.frameType == 7) {
                    dir = new File(FramesActivity.this.flowerFramesDir);
                } else if (FramesActivity.this.frameType == 8) {
                    dir = new File(FramesActivity.this.funnyFramesDir);
                } else if (FramesActivity.this.frameType == 9) {
                    dir = new File(FramesActivity.this.natureFramesDir);
                } else if (FramesActivity.this.frameType == 10) {
                    dir = new File(FramesActivity.this.romanticFramesDir);
                } else if (FramesActivity.this.frameType == 11) {
                    dir = new File(FramesActivity.this.wallFramesDir);
                } else if (FramesActivity.this.frameType == 12) {
                    dir = new File(FramesActivity.this.waterfallFramesDir);
                } else if (FramesActivity.this.frameType == 13) {
                    dir = new File(FramesActivity.this.weddingFramesDir);
                } else {
                    dir = null;
                }
                // Creates the folder on the first download for a category; a frameType outside 0
                // to 13 leaves dir null, which throws here into the outer catch and marks the
                // download failed.
                dir.mkdirs();
                // File name is the text after the URL's last "/", which for URLs of the shape
                // loadOnlineFrameUrls expects is the same segment it compares, so the frame leaves
                // the online list once saved.
                FramesActivity.this.downloadedFile = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                // An existing file with that name is deleted before writing.
                if (FramesActivity.this.downloadedFile.exists()) {
                    FramesActivity.this.downloadedFile.delete();
                }
                try {
                    output = new FileOutputStream(FramesActivity.this.downloadedFile);
                    // PNG keeps the alpha channel, and the quality argument has no effect for PNG.
                    // A null downloadedBitmap, from a stream that could not be decoded, throws
                    // here and is handled as a failed write.
                    FramesActivity.this.downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (Exception e) {
                    if (FramesActivity.this.downloadedFile.exists()) {
                        FramesActivity activity = FramesActivity.this;
                        // A failed write deletes the partial file.
                        activity.downloadedFile.delete();
                    }
                    FramesActivity.this.downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // downloadedFile is null when this run failed before assigning it.
                if (FramesActivity.this.downloadedFile != null && FramesActivity.this.downloadedFile.exists()) {
                    FramesActivity activity = FramesActivity.this;
                    activity.downloadedFile.delete();
                }
                FramesActivity.this.downloadFailed = true;
                e.printStackTrace();
            }
            // The field is returned even after a failure, when it may still hold an earlier
            // download; onPostExecute checks downloadFailed before using it.
            return FramesActivity.this.downloadedBitmap;
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // The loading dialog is dismissed on success and failure alike; a failure shows
                // nothing else.
                if (FramesActivity.this.loadingDialog != null && FramesActivity.this.loadingDialog.isShowing()) {
                    FramesActivity.this.loadingDialog.dismiss();
                }
                if (!FramesActivity.this.downloadFailed) {
                    targetView.setImageBitmap(FramesActivity.this.downloadedBitmap);
                    // The online lists are cleared because loadOnlineFrameUrls only appends to
                    // them.
                    FramesActivity.this.onlineFrameUrls.clear();
                    FramesActivity.this.onlineThumbUrls.clear();
                    // The new frame is shown over the photo at once, before the list reloads.
                    FramesActivity.this.frameView.setImageBitmap(bitmap);
                    FramesActivity activity = FramesActivity.this;
                    // The old on-device count is read before loadSavedFiles relists the folder;
                    // scrollToNewFrame targets one past it.
                    activity.selectedPosition = activity.frameResIds.length + FramesActivity.this.savedFiles.length;
                    // Same four-step reload as in onCreate, in the same order.
                    FramesActivity.this.loadSavedFiles();
                    FramesActivity.this.loadOnlineFrameUrls();
                    FramesActivity.this.setupAdapter();
                    FramesActivity.this.loadFrameItems();
                    // This notify reaches the adapter that setupAdapter has just installed, so the
                    // list binds from the reloaded allItems.
                    FramesActivity.this.adapter.notifyDataSetChanged();
                    // newFrame true makes the adapter badge the last on-device item, and
                    // newFrameDownloaded makes leaving the screen return RESULT_OK.
                    FramesActivity.this.preferencesEditor.putBoolean("newFrame", true);
                    FramesActivity.this.preferencesEditor.apply();
                    FramesActivity.this.newFrameDownloaded = true;
                    // Posted to the main looper with a 100 ms delay instead of run now, so it runs
                    // after the current rebinding work.
                    new Handler().postDelayed(() -> scrollToNewFrame(), 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Shown only when not already up, so a second tap during a download does not open
                // another dialog.
                if (FramesActivity.this.loadingDialog != null && !FramesActivity.this.loadingDialog.isShowing()) {
                    FramesActivity.this.loadingDialog.show();
                }
                // downloadFailed persists between downloads, so it is cleared before each run
                // starts.
                FramesActivity.this.downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}
    }
}
