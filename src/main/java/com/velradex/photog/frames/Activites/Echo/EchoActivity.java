/*
 * Builds an editor that repeats one cropped photo in a chosen arrangement, places it over a
 * background and frame, and saves the composed screen. onCreate shrinks the incoming photo, wires
 * the floating menu, the four sliding pickers and both sticker views, then runs MirrorEffectTask
 * for layout 0. A later tap in MirrorEffectsAdapter reruns that task, which draws the chosen
 * arrangement with an apply* method, trims it with cropToContent, caches it in effectCache and
 * puts it into stickerView2. Background and frame picks map a position to a bundled drawable, a
 * file on disk or a download through BackgroundDownloadTask or FrameDownloadTask, and
 * reloadAdapters rebuilds both pickers from the files on disk. The flags stickerEditing and
 * firstStickerPending, shared by the sticker listeners, the picker and the task, decide whether a
 * layout tap is accepted and whether its result adds or replaces a sticker.
 */
package com.velradex.photog.frames.Activites.Echo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import adapters.ColorAdapter;
import adapters.PickerAdapter;

import com.velradex.photog.frames.HandCropActivity;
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

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.ImageEntry;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.velradex.photog.frames.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.Sticker;
import com.velradex.photog.frames.StickerView_String.TextSticker;

/**
 * Editor screen. The photo from HandCropActivity.resultBitmap is repeated in one of 21 layouts and
 * shown as a sticker in stickerView2, over a chosen background and frame. User text and image
 * stickers go in stickerView. Saving captures savingLayout.
 */
public class EchoActivity extends AppCompatActivity implements PickerAdapter.OnBackgroundSelectedListener, PickerAdapter.OnFrameSelectedListener, PickerAdapter.OnStickerSelectedListener, ColorAdapter.OnColorSelectedListener {

    /**
     * Keys for the bottom panels. currentTab always holds one of them, and the switch statements
     * in the menu handlers compare against these exact strings, so renaming an entry means
     * renaming every matching case label too. Index 0 is the layout picker, 1 the backgrounds
     * picker, 2 the frames picker and 3 the colour panel that replaces the backgrounds picker.
     */
    private static String tabNames[] = {"mirroreffects_recyclerV", "backgrounds_recyclerV", "frames_recyclerV", "colors_recyclerv"};
    /**
     * Static flags that BackgroundDownloadTask raises together after a background download
     * succeeds; the shown code only ever sets them to true.
     */
    public static boolean bgUpdated, bgRefreshed;
    private ImageButton saveButton;
    /**
     * stickerView holds the user's text and image stickers; stickerView2 holds the layout sticker
     * posted by MirrorEffectTask. Events in either view clear the other view's selection, so only
     * one set of handles shows at a time.
     */
    private StickerViewString stickerView, stickerView2;
    /**
     * The MyPref store; onCreate resets newFrame and newBg to false, and the download tasks set
     * them to true after a successful download.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private FloatingActionMenu fabMenu;
    private View clickableOverlay;
    private TextSticker textSticker;
    private Bitmap stickerBitmap;
    /**
     * True while the user is working with the layout sticker in stickerView2. MirrorEffectsAdapter
     * accepts a layout tap only when this or firstStickerPending is true, and
     * clearStickerSelection resets it.
     */
    private boolean stickerEditing;
    /**
     * True until the first layout result has been added to stickerView2. MirrorEffectTask adds a
     * new sticker while it is set and replaces the current one once it is cleared; a rotation in
     * stickerView2 sets it again.
     */
    private boolean firstStickerPending = true;
    private RelativeLayout stickerRelativeLayout, savingLayout;
    private RecyclerView mirrorEffectsRecycler, backgroundsRecycler, framesRecycler, colorsRecycler;
    private ImageView backgroundImage, frameImage;
    private ProgressDialog progressDialog;
    /**
     * Work list for applyGridFade, which appends four references to its source on each call and
     * draws from entries 0 to 3.
     */
    private ArrayList<Bitmap> sourceBitmaps = new ArrayList<>();
    /**
     * Icon lists copied from FrameAssets in onCreate and handed to the adapters; frameResourceIds
     * is filled from the sticker drawables, not from the frame arrays.
     */
    private ArrayList<Integer> mirrorEffectIds = new ArrayList<>();
    private ArrayList<Integer> backgroundIds = new ArrayList<>();
    private ArrayList<Integer> frameIds = new ArrayList<>();
    private ArrayList<Integer> frameResourceIds = new ArrayList<>();
    /**
     * effectBitmap is the canvas every apply* method allocates and returns, so each layout call
     * overwrites the previous one. baseBitmap is the shrunk photo that every layout draws from.
     */
    private Bitmap effectBitmap, baseBitmap;
    private SpotsProgressDialog downloadDialog;
    private Animation slideInAnimation, slideOutAnimation;
    /**
     * Request code for the text editor screen; onActivityResult checks it apart from code 1 and
     * from code 1000, which the sticker screen uses.
     */
    private int textRequestCode = 1234;
    private LinearLayout colorsLayout;
    private boolean tabOpened = true;
    /**
     * The layout picker is the panel shown when the screen opens.
     */
    private String currentTab = tabNames[0];
    /**
     * One ImageEntry per layout code, filled in onCreate with cacheSize entries that start
     * unselected. MirrorEffectTask treats a selected entry as a finished result and reuses its
     * bitmap; codes 0 to 20 index it.
     */
    private ArrayList<ImageEntry> effectCache = new ArrayList<>();
    private int cacheSize = 22;
    /**
     * Shared by both download tasks: cleared in onPreExecute, set in doInBackground on failure,
     * and read in onPostExecute to decide whether the downloaded image is applied.
     */
    private boolean downloadFailed;
    /**
     * Downloadable frames. Entry k must describe the same frame as frameIconResources[k], because
     * loadFrameFiles queues frameUrls[k] whenever icon k has no matching file; both arrays hold 16
     * entries. The last path segment becomes the saved file name.
     */
    private String[] frameUrls = {
            "https://assets.example/editors/echo/border/border5.png",
            "https://assets.example/editors/echo/border/border6.png",
            "https://assets.example/editors/echo/border/border7.png",
            "https://assets.example/editors/echo/border/border8.png",
            "https://assets.example/editors/echo/border/border9.png",
            "https://assets.example/editors/echo/border/border10.png",
            "https://assets.example/editors/echo/border/border11.png",
            "https://assets.example/editors/echo/border/border12.png",
            "https://assets.example/editors/echo/border/border13.png",
            "https://assets.example/editors/echo/border/border14.png",
            "https://assets.example/editors/echo/border/border15.png",
            "https://assets.example/editors/echo/border/border16.png",
            "https://assets.example/editors/echo/border/border17.png",
            "https://assets.example/editors/echo/border/border18.png",
            "https://assets.example/editors/echo/border/border19.png",
            "https://assets.example/editors/echo/border/border20.png"};
    /**
     * Downloadable backgrounds, paired by index with backgroundIconResources in the same way; both
     * arrays hold 16 entries, and loadBackgroundFiles queues backgroundUrls[k] when icon k has no
     * file on disk.
     */
    private String[] backgroundUrls = {
            "https://assets.example/editors/echo/bg/bg5.jpg",
            "https://assets.example/editors/echo/bg/bg6.jpg",
            "https://assets.example/editors/echo/bg/bg7.jpg",
            "https://assets.example/editors/echo/bg/bg8.jpg",
            "https://assets.example/editors/echo/bg/bg9.jpg",
            "https://assets.example/editors/echo/bg/bg10.jpg",
            "https://assets.example/editors/echo/bg/bg11.jpg",
            "https://assets.example/editors/echo/bg/bg12.jpg",
            "https://assets.example/editors/echo/bg/bg13.jpg",
            "https://assets.example/editors/echo/bg/bg14.jpg",
            "https://assets.example/editors/echo/bg/bg15.jpg",
            "https://assets.example/editors/echo/bg/bg16.jpg",
            "https://assets.example/editors/echo/bg/bg17.jpg",
            "https://assets.example/editors/echo/bg/bg18.jpg",
            "https://assets.example/editors/echo/bg/bg19.jpg",
            "https://assets.example/editors/echo/bg/bg20.jpg"};
    /**
     * Rebuilt by loadFrameFiles: URLs of frames not yet on disk, kept in icon order.
     * FrameDownloadTask reads its URL from here by index.
     */
    private ArrayList<String> frameUrlsToDownload = new ArrayList<>();
    /**
     * Rebuilt by loadBackgroundFiles in icon order; BackgroundDownloadTask reads its URL from here
     * by index.
     */
    private ArrayList<String> backgroundUrlsToDownload = new ArrayList<>();
    /**
     * Absolute paths of the .png files in the frames folder. reloadAdapters replaces the list with
     * a fresh scan, and onFrameSelected opens entries by position.
     */
    private ArrayList<String> localFrameFiles = new ArrayList<>();
    /**
     * Absolute paths of the .jpg files in the backgrounds folder, replaced on each reloadAdapters
     * and opened by onBackgroundSelected by position.
     */
    private ArrayList<String> localBackgroundFiles = new ArrayList<>();
    /**
     * Icons whose resource entry names loadBackgroundFiles compares with file names on disk: a
     * file bg7.jpg counts as downloaded for bg7icon, because that entry name contains bg7.
     */
    private final Integer[] backgroundIconResources = {
            R.drawable.bg5icon,
            R.drawable.bg6icon,
            R.drawable.bg7icon,
            R.drawable.bg8icon,
            R.drawable.bg9icon,
            R.drawable.bg10icon,
            R.drawable.bg11icon,
            R.drawable.bg12icon,
            R.drawable.bg13icon,
            R.drawable.bg14icon,
            R.drawable.bg15icon,
            R.drawable.bg16icon,
            R.drawable.bg17icon,
            R.drawable.bg18icon,
            R.drawable.bg19icon,
            R.drawable.bg20icon};
    /**
     * Frame icons matched against files by loadFrameFiles the same way, so border9.png marks
     * border9icon as downloaded.
     */
    private final Integer[] frameIconResources = {
            R.drawable.border5icon,
            R.drawable.border6icon,
            R.drawable.border7icon,
            R.drawable.border8icon,
            R.drawable.border9icon,
            R.drawable.border10icon,
            R.drawable.border11icon,
            R.drawable.border12icon,
            R.drawable.border13icon,
            R.drawable.border14icon,
            R.drawable.border15icon,
            R.drawable.border16icon,
            R.drawable.border17icon,
            R.drawable.border18icon,
            R.drawable.border19icon,
            R.drawable.border20icon
    };
    /**
     * downloadedBackgroundIds holds icon ids that matched a file and missingBackgroundIds those
     * that did not; loadBackgroundFiles refills both in place, and the same list objects go to
     * each new backgrounds PickerAdapter.
     */
    private ArrayList<Integer> downloadedBackgroundIds = new ArrayList<>();
    private ArrayList<Integer> missingBackgroundIds = new ArrayList<>();
    /**
     * backgroundIconResources copied into a list in onCreate, before the first reloadAdapters
     * reads it.
     */
    private ArrayList<Integer> backgroundIconIds = new ArrayList<>();
    /**
     * Frame counterparts of the background lists above, refilled in place by loadFrameFiles.
     */
    private ArrayList<Integer> downloadedFrameIds = new ArrayList<>();
    private ArrayList<Integer> missingFrameIds = new ArrayList<>();
    private ArrayList<Integer> frameIconIds = new ArrayList<>();
    /**
     * Network state seen by the last touch on a picker. wasOnline starts false, so the first touch
     * made while online counts as a change and reloads the pickers.
     */
    private boolean isOnline, wasOnline;
    private ImageView closeColorRv;

    /*
    Files Dir
    */
    private String animalStickersDir, animal2dStickersDir, birdsStickersDir, birthdayStickersDir, flowerStickersDir, fruitsStickersDir, christmasStickersDir, featherStickersDir, hairStickersDir, loveStickersDir, monsterStickersDir, owlStickersDir, smileyStickersDir, spectacleStickersDir, tatooStickersDir;

    /*
    checks which backgrounds are already downloaded and which still need downloading
     */

    private void loadBackgroundFiles() {
        // Only a missing resource name is caught. The three lists are cleared first so each scan
        // starts empty; if the folder cannot be listed, all three stay empty.
        try {

            backgroundUrlsToDownload.clear();
            missingBackgroundIds.clear();
            downloadedBackgroundIds.clear();
            // The folder is <storage root>/Photog/.echo/bg/orig, the same one
            // BackgroundDownloadTask writes to and reloadAdapters scans for .jpg files.
            File backgroundOrigDir = new File(FrameAssets.getStorageRoot(getApplicationContext())
                    .toString() + "/Photog/.echo/bg/orig");
            // mkdirs creates the folder on first run, so listFiles returns an empty array rather
            // than null for a folder that did not exist yet.
            backgroundOrigDir.mkdirs();
            File[] backgroundOrigFiles = backgroundOrigDir.listFiles();
            if (backgroundOrigFiles != null) {
                if (backgroundOrigFiles.length != 0) {
                    for (int i = 0; i < backgroundOrigFiles.length; i++) {
                        for (int j = 0; j < backgroundIconIds.size(); j++) {
                            String entryName = getResources().getResourceEntryName(backgroundIconIds.get(j));
                            // Each file name without its extension is tested as a substring of
                            // each icon's entry name: bg12.jpg gives bg12, which matches bg12icon.
                            // An icon matched by two files is added twice, which the contains
                            // check below tolerates.
                            if (entryName.contains(backgroundOrigFiles[i].getName().substring(0, backgroundOrigFiles[i].getName().lastIndexOf(".")))) {
                                downloadedBackgroundIds.add(backgroundIconIds.get(j));
                            }
                        }
                    }
                    // Walks icons in array order so that backgroundUrls[k] pairs with
                    // backgroundIconIds.get(k); the queued URLs therefore keep the order of the
                    // icons that still lack a file.
                    for (int k = 0; k < backgroundIconIds.size(); k++) {
                        if (!downloadedBackgroundIds.contains(backgroundIconIds.get(k))) {
                            missingBackgroundIds.add(backgroundIconIds.get(k));
                            backgroundUrlsToDownload.add(backgroundUrls[k]);
                        }
                    }
                } else {
                    // An empty folder means nothing has been downloaded yet, so every URL and
                    // every icon is queued as missing.
                    backgroundUrlsToDownload.clear();
                    missingBackgroundIds.clear();
                    downloadedBackgroundIds.clear();
                    Collections.addAll(backgroundUrlsToDownload, backgroundUrls);
                    missingBackgroundIds.addAll(backgroundIconIds);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame counterpart of loadBackgroundFiles: it rescans the frames orig folder and rebuilds
     * frameUrlsToDownload, missingFrameIds and downloadedFrameIds by the same substring match
     * against frameIconIds.
     */
    private void loadFrameFiles() {
        try {
            frameUrlsToDownload.clear();
            missingFrameIds.clear();
            downloadedFrameIds.clear();
            File frameOrigDir = new File(FrameAssets.getStorageRoot(getApplicationContext())
                    .toString() + "/Photog/.echo/frames/orig");
            frameOrigDir.mkdirs();
            File[] frameOrigFiles = frameOrigDir.listFiles();
            if (frameOrigFiles != null) {
                if (frameOrigFiles.length != 0) {
                    for (int i = 0; i < frameOrigFiles.length; i++) {
                        for (int j = 0; j < frameIconIds.size(); j++) {
                            String entryName = getResources().getResourceEntryName(frameIconIds.get(j));
                            // A file border9.png yields border9, which matches the entry name
                            // border9icon.
                            if (entryName.contains(frameOrigFiles[i].getName().substring(0, frameOrigFiles[i].getName().lastIndexOf(".")))) {
                                downloadedFrameIds.add(frameIconIds.get(j));
                            }
                        }
                    }

                    // Icon order decides the queue order, so frameUrls[k] is queued exactly when
                    // frameIconIds.get(k) matched no file.
                    for (int k = 0; k < frameIconIds.size(); k++) {
                        if (!downloadedFrameIds.contains(frameIconIds.get(k))) {
                            missingFrameIds.add(frameIconIds.get(k));
                            frameUrlsToDownload.add(frameUrls[k]);
                        }
                    }
                } else {
                    // An empty frames folder queues all frame URLs and marks every frame icon
                    // missing.
                    frameUrlsToDownload.clear();
                    missingFrameIds.clear();
                    downloadedFrameIds.clear();
                    Collections.addAll(frameUrlsToDownload, frameUrls);
                    missingFrameIds.addAll(frameIconIds);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on request code: 1 builds a text sticker from Intent extras, textRequestCode
     * builds a styled text sticker from the text editor's preview view, and 1000 decodes an image
     * sticker picked in StickersActivityEcho. Every result goes into stickerView, never into the
     * layout view, and results other than RESULT_OK are ignored.
     */
    @Override
    @TargetApi(16)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Request code 1 expects the extras textForSticker_, textsize and
                // typefaceForSticker_; the typeface is loaded from assets/fonts under that name,
                // so a missing extra or font file throws here.
                String textForsticker = data.getExtras().getString("textForSticker_");
                int textSize = data.getExtras().getInt("textsize");
                String typefaceForSticker = data.getExtras().getString("typefaceForSticker_");

                TextSticker sticker = new TextSticker(this);
                Spannable s = new SpannableString(textForsticker.trim());
                sticker.setText(textForsticker);
                // The trimmed Spannable set second replaces the untrimmed text set just before, so
                // it is the text the sticker keeps.
                sticker.setText(s);
                sticker.setTextSize(textSize);
                Typeface t = Typeface.createFromAsset(getAssets(), "fonts/" + typefaceForSticker);
                sticker.setTypeface(t);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // resizeText runs after text, size, typeface and alignment are all set, so the
                // sticker is sized for the final styled text.
                sticker.resizeText();
                stickerView.setControlsVisible(true);
                stickerView.addSticker(sticker);
            }
            if (requestCode == textRequestCode && resultCode == RESULT_OK) {
                try {

                    int characterColor;
                    textSticker = new TextSticker(EchoActivity.this);
                    // Text, typeface, shadow and shader are read from the static previewText view
                    // of MyTriCoreTextActivityEcho rather than from the result Intent, so that
                    // view must still hold the user's last edit when this runs.
                    Spannable s = new SpannableString(MyTriCoreTextActivityEcho.previewText.getText().toString());
                    // Each character gets its own colour from characterColors, whose entries
                    // are used as ARGB colour values. Characters past the end of the list fall
                    // back to entry 0. An empty list makes get(0) throw, and the outer catch then
                    // drops the sticker.
                    for (int i = 0; i < MyTriCoreTextActivityEcho.previewText.length(); i++) {
                        try {
                            characterColor = FrameAssetCatalog.characterColors.get(i);
                            s.setSpan(new ForegroundColorSpan(characterColor), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException ex) {
                            characterColor = FrameAssetCatalog.characterColors.get(0);
                            s.setSpan(new ForegroundColorSpan(characterColor), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    textSticker.setText(s);
                    textSticker.setTypeface(MyTriCoreTextActivityEcho.previewText.getTypeface());
                    // The TextView shadow getters exist from API 16, which is why this branch
                    // checks the version and the method carries @TargetApi(16).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textSticker.setShadowLayer(MyTriCoreTextActivityEcho.previewText.getShadowRadius(), MyTriCoreTextActivityEcho.previewText.getShadowDx(), MyTriCoreTextActivityEcho.previewText.getShadowDy(), MyTriCoreTextActivityEcho.previewText.getShadowColor());
                    }
                    // Copying the preview paint's shader carries over any gradient or pattern fill
                    // applied to the text in the editor.
                    textSticker.setShader(MyTriCoreTextActivityEcho.previewText.getPaint().getShader());
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.resizeText();
                    stickerView.setControlsVisible(true);
                    stickerView.addSticker(textSticker);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Request code 1000 returns fromWhichTab and clickPosition. The tab name picks the
            // sticker folder and the fragment's static name list, and clickPosition indexes that
            // list: AnimalStickers with position 3 decodes animalStickersDir joined with
            // AnimalStickersFragment.fileNames.get(3).
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String fromTab = extras.getString("fromWhichTab");
                int clickPos = extras.getInt("clickPosition");
                switch (fromTab) {
                    case "AnimalStickers":
                        stickerBitmap = BitmapFactory.decodeFile(animalStickersDir + "/" + AnimalStickersFragment.fileNames.get(clickPos));
                        break;
                    case "Animal2dStickers":
                        stickerBitmap = BitmapFactory.decodeFile(animal2dStickersDir + "/" + Animal2dStickersFragment.fileNames.get(clickPos));
                        break;
                    case "BirdsStickers":
                        stickerBitmap = BitmapFactory.decodeFile(birdsStickersDir + "/" + BirdsStickersFragment.fileNames.get(clickPos));
                        break;
                    case "BirthdayStickers":
                        stickerBitmap = BitmapFactory.decodeFile(birthdayStickersDir + "/" + BirthdayStickersFragment.fileNames.get(clickPos));
                        break;
                    case "FlowerStickers":
                        stickerBitmap = BitmapFactory.decodeFile(flowerStickersDir + "/" + FlowerFragment.stickerNames.get(clickPos));
                        break;
                    case "FruitsStickers":
                        stickerBitmap = BitmapFactory.decodeFile(fruitsStickersDir + "/" + FruitFragment.stickerNames.get(clickPos));
                        break;
                    case "ChristmasStickers":
                        stickerBitmap = BitmapFactory.decodeFile(christmasStickersDir + "/" + ChristmasStickersFragment.fileNames.get(clickPos));
                        break;
                    case "FeatherStickers":
                        stickerBitmap = BitmapFactory.decodeFile(featherStickersDir + "/" + FeatherFragment.stickerNames.get(clickPos));
                        break;
                    case "HairStickers":
                        stickerBitmap = BitmapFactory.decodeFile(hairStickersDir + "/" + HairFragment.stickerNames.get(clickPos));
                        break;
                    case "LoveStickers":
                        stickerBitmap = BitmapFactory.decodeFile(loveStickersDir + "/" + LoveFragment.stickerNames.get(clickPos));
                        break;
                    case "MonsterStickers":
                        stickerBitmap = BitmapFactory.decodeFile(monsterStickersDir + "/" + MonsterStickersFragment.stickerFiles.get(clickPos));
                        break;
                    case "OwlStickers":
                        stickerBitmap = BitmapFactory.decodeFile(owlStickersDir + "/" + OwlStickersFragment.stickerFiles.get(clickPos));
                        break;
                    case "SmileyStickers":
                        stickerBitmap = BitmapFactory.decodeFile(smileyStickersDir + "/" + SmileyStickersFragment.stickerFiles.get(clickPos));
                        break;
                    case "TatooStickers":
                        stickerBitmap = BitmapFactory.decodeFile(tatooStickersDir + "/" + TattooStickersFragment.stickerFiles.get(clickPos));
                        break;
                    case "SpectacleStickers":
                        stickerBitmap = BitmapFactory.decodeFile(spectacleStickersDir + "/" + SpectacleStickersFragment.stickerFiles.get(clickPos));
                        break;
                    // stickerTab takes a bundled drawable from FrameAssets.stickerDrawables
                    // instead of a file on disk.
                    case "stickerTab":
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[clickPos]);
                        break;

                }
                // A tab name with no matching case leaves stickerBitmap at its previous value, so
                // the last decoded sticker is added again.
                stickerView.addSticker(new BitmapSticker(stickerBitmap));


            }
        }
    }

    /**
     * Draws the view into a new bitmap of its current size, retrying in RGB_565, which needs half
     * the memory, if ARGB_8888 runs out of memory. It returns null when the view is null, when
     * both attempts fail, or when the view has no size yet, because createBitmap rejects a zero
     * width or height and that exception is caught.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (OutOfMemoryError e) {
                try {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Asks for a collection after the large allocation; the runtime is free to ignore the
        // request.
        System.gc();
        return bitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    Bitmap cropToContent(Bitmap bitmap) {
        int minX = 0, minY = 0, maxX = 0, maxY = 0;
        try {
            // The box starts inverted, with min at the far edge and max at -1, so the first
            // visible pixel sets all four bounds at once.
            minX = bitmap.getWidth();
            minY = bitmap.getHeight();
            maxX = -1;
            maxY = -1;

            // Every pixel is read with getPixel, so the cost grows with width times height: a
            // 1200×800 layout makes 960,000 calls. Alpha is the top byte of the ARGB int.
            for (int yy = 0; yy < bitmap.getHeight(); yy++) {
                for (int xx = 0; xx < bitmap.getWidth(); xx++) {
                    int alpha = (bitmap.getPixel(xx, yy) >> 24) & 255;
                    if (alpha > 0) {   // pixel is not 100% transparent
                        if (xx < minX) minX = xx;
                        if (xx > maxX) maxX = xx;
                        if (yy < minY) minY = yy;
                        if (yy > maxY) maxY = yy;
                    }
                }
            }

            // Max still below min means no pixel had alpha above 0, and a fully transparent bitmap
            // returns null.
            if (maxX < minX || maxY < minY) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both edges are inclusive: visible pixels in columns 10 to 19 and rows 5 to 7 give a 10×3
        // bitmap taken from (10, 5). An RGB_565 bitmap has no alpha channel, so all its pixels
        // read as opaque and the whole canvas is kept.
        return Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);


    }

    /**
     * Draws five unscaled copies left to right, each shifted by three quarters of the width so
     * neighbours overlap by a quarter. For a 100-wide source the copies start at 0, 75, 150, 225
     * and 300, and the last ends at 400, the full 4× strip width; later copies cover earlier ones.
     */
    public Bitmap applyRepeatStrip(Bitmap source) {

        int stripWidth = source.getWidth() * 4;
        int stripHeight = source.getHeight();
        // Every layout allocates in ARGB_8888 first and falls back to RGB_565 on OutOfMemoryError.
        // The fallback has no transparency, so the empty parts of that canvas are black and
        // cropToContent keeps them.
        try {
            effectBitmap = Bitmap.createBitmap(stripWidth, stripHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(stripWidth, stripHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);

        int spacing = 0;
        for (int i = 0; i < 5; i++) {
            // A draw is skipped when the source has been recycled, which leaves that part of the
            // canvas empty; every layout guards its draws this way.
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, spacing, 0, null);
            }
            // Integer arithmetic: a 99-wide source steps by 74, not 74.25.
            spacing += (source.getWidth() * 3) / 4;
        }
        return effectBitmap;
    }

    /**
     * Five unscaled copies stepping down and to the right by half the width and a fifth of the
     * height. With a 100×100 source the top-left corners are (0,0), (50,20), (100,40), (150,60)
     * and (200,80), so the last copy reaches (300,180) inside the 300×200 canvas.
     */
    public Bitmap applyStepRow(Bitmap source) {
        int stripWidth = source.getWidth() * 3;
        int stripHeight = source.getHeight() * 2;
        int x = 0, y = 0;
        try {
            effectBitmap = Bitmap.createBitmap(stripWidth, stripHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(stripWidth, stripHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);

        for (int i = 0; i < 5; i++) {
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, x, y, null);
            }
            x += source.getWidth() / 2;
            y += source.getHeight() / 5;
        }

        return effectBitmap;
    }

    /**
     * Paints a 100×60 swatch, white first and then the colour over it, so a translucent colour
     * shows blended with white rather than with transparency. The colour picker thumbnails and the
     * chosen colour background both come from here.
     */
    private Bitmap createColorSwatch(int color) {
        Rect rect = new Rect(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        canvas.drawRect(rect, backgroundPaint);
        canvas.drawRect(rect, paint);
        return mutableBitmap;
    }

    // Renders a (possibly vector) drawable resource into a bitmap
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        // AppCompatDrawableManager can inflate vector drawables on platforms without native vector
        // support; below API 21 the drawable is also wrapped and mutated, which detaches it from
        // the shared cached state.
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // The library keeps its own setColors package-private; these are its public setters.
    private static void setColors(FloatingActionButton fab, int normal, int pressed, int ripple) {
        // onCreate passes the same colour three times, so the menu buttons keep one colour when
        // pressed and when showing a ripple.
        fab.setColorNormal(normal);
        fab.setColorPressed(pressed);
        fab.setColorRipple(ripple);
    }

    /**
     * Starts the slide-out and hides the panel in the same step; Android keeps drawing a child
     * view while an animation is attached to it, so the slide still plays after the view turns
     * invisible.
     */
    private void hideColorsLayout() {
        colorsLayout.startAnimation(slideOutAnimation);
        colorsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Same slide-out for the backgrounds picker. slideOutAnimation is one shared instance, so
     * setting its listener here replaces whatever listener another panel set before.
     */
    private void hideBackgroundsRecycler() {
        backgroundsRecycler.startAnimation(slideOutAnimation);
        backgroundsRecycler.setVisibility(View.INVISIBLE);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same slide-out for the frames picker, again replacing the listener on the shared animation.
     */
    private void hideFramesRecycler() {
        framesRecycler.startAnimation(slideOutAnimation);
        framesRecycler.setVisibility(View.INVISIBLE);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same slide-out for the layout picker.
     */
    private void hideMirrorRecycler() {
        mirrorEffectsRecycler.startAnimation(slideOutAnimation);
        mirrorEffectsRecycler.setVisibility(View.INVISIBLE);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Eight copies in a rising row. The scale stays at 0.9 for the first two copies and then grows
     * by 0.05 per copy up to 1.2; x advances by three quarters of the width, and y starts one
     * height down and rises by a seventh of the height for the first five steps only. For a 100×70
     * source the corners run from (0,70) to (525,20), and the last copy, 120 wide, ends at 645
     * inside the 650-wide canvas.
     */
    public Bitmap applyGridCascade(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float spacing = 0.9f;
        float width = defWidth * 6.5f;
        float height = defHeight * 2f;

        int x = 0, y = defHeight;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        for (int i = 0; i < 8; i++) {
            matrix.reset();
            // setScale replaces the whole matrix and postTranslate then moves the scaled copy, so
            // each copy is scaled about its own top-left corner.
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            if (i > 0)
                spacing += 0.05f;

            x += (defWidth * 3) / 4;
            if (i < 5)
                y -= defHeight / 7;

        }


        return effectBitmap;
    }

    /**
     * Five unscaled copies on a 4w by 2.6h canvas: two on top at x 0 and 3w, one in the middle at
     * (1.5w, 0.75h), and two at the bottom starting at 1.5h and ending at 2.5h. With these offsets
     * none of the five overlap.
     */
    public Bitmap applyQuadTile(Bitmap source) {
        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        int relativeWidth = defWidth * 4;
        int relativeHeight = (int) (defHeight * 2.6f);
        try {
            effectBitmap = Bitmap.createBitmap(relativeWidth, relativeHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(relativeWidth, relativeHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }
        matrix.reset();
        matrix.postTranslate(defWidth * 3, 0);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }
        matrix.reset();
        matrix.postTranslate(defWidth * 1.5f, (3 * defHeight) / 4);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }
        matrix.reset();
        matrix.postTranslate(0, defHeight * 1.5f);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }
        matrix.reset();
        matrix.postTranslate(defWidth * 3, defHeight * 1.5f);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }


        return effectBitmap;
    }

    /**
     * Three copies stepping one full width right and a third of the height down while the scale
     * falls 1, 0.7, 0.4. For a 100×90 source the corners are (0,0), (100,30) and (200,60); the
     * last copy is 40 wide, so the row ends at 240 of the 300-wide canvas.
     */
    public Bitmap applyDiagonalStack(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float spacing = 1;
        float width = defWidth * 3f;
        float height = defHeight * 1.7f;

        int x = 0, y = 0;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        for (int i = 0; i < 3; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            spacing -= 0.3f;
            x += defWidth;
            y += defHeight / 3;

        }


        return effectBitmap;
    }

    /**
     * Five copies at half-width steps along the top edge with scales 1.3, 1.2, 1.1, 1.0 and 0.9.
     * The first fills the 1.3h canvas height, and each smaller copy is drawn over the larger one
     * before it. For w = 100 the corners are at 0, 50, 100, 150 and 200, and the last copy ends at
     * 290 of 300.
     */
    public Bitmap applyScaleRow(Bitmap source) {
        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float factor = 1.3f;

        int relativeWidth = defWidth * 3;
        int relativeHeight = (int) (defHeight * 1.3f);
        try {
            effectBitmap = Bitmap.createBitmap(relativeWidth, relativeHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(relativeWidth, relativeHeight, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(effectBitmap);
        int x = 0;

        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(factor, factor);
            matrix.postTranslate(x, 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            x += defWidth / 2;
            // factor is a float and 0.1 a double; the compound assignment narrows back to float,
            // so the scales carry small rounding errors.
            factor -= 0.1;
        }
        return effectBitmap;
    }

    /**
     * Five copies that just touch: the step is the width of the copy just drawn, w times factor,
     * and the scale then grows by 0.1 from 0.8 to 1.2. For w = 100 the corners are at 0, 80, 170,
     * 270 and 380, and the last copy ends at 500 of the 510-wide canvas.
     */
    public Bitmap applyScaleRowUp(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float factor = 0.8f;
        double width = defWidth * 5.1;
        double height = defHeight * 1.3;

        int x = 0;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();

        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(factor, factor);
            matrix.postTranslate(x, 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            x = (int) (x + defWidth * factor);
            factor += 0.1;
        }

        return effectBitmap;
    }

    /**
     * Scales grow from 0.8 to 1.2 while x moves by half the width, so each larger copy lands over
     * the right part of the one before. For w = 100 the last copy starts at 200 and ends at 320,
     * the canvas width.
     */
    public Bitmap applyScaleRowDown(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float factor = 0.8f;
        float width = defWidth * 3.2f;
        double height = defHeight * 1.3;

        int x = 0;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(effectBitmap);

        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(factor, factor);
            matrix.postTranslate(x, 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            factor += 0.1;
            x += (defWidth / 2);


        }

        return effectBitmap;
    }

    /**
     * Builds a peak: four copies grow from 0.8 to 1.1 at half-width steps, then four more shrink
     * from 1.1 back to 0.8 while continuing right. For w = 100 the rising copies start at 0, 50,
     * 100 and 150 and the falling ones at 150, 200, 250 and 300, ending at 380 of 400.
     */
    public Bitmap applyScaleRowFour(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float factor = 0.8f;
        float width = defWidth * 4.0f;
        double height = defHeight * 1.3;

        int x = 0, posArray[] = new int[4];
        float scalelevel[] = new float[4];

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(effectBitmap);

        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(factor, factor);
            matrix.postTranslate(x, 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }


            // The step is skipped after the fourth copy, so x and factor still describe it (x =
            // 1.5w, factor 1.1) when the falling half begins.
            if (i < 3) {
                factor += 0.1;
                x += (defWidth / 2);
            }
        }
        // The falling half's positions and scales are recorded first and drawn in the next loop
        // from last to first, so the smallest copy goes down first.
        for (int i = 0; i < 4; i++) {
            posArray[i] = x;
            scalelevel[i] = factor;
            x += (defWidth / 2);
            factor -= 0.1;
        }
        // Drawing in reverse puts the 1.1 copy at the peak last, over everything, even though the
        // rising loop already drew it once.
        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(scalelevel[3 - i], scalelevel[3 - i]);
            matrix.postTranslate(posArray[3 - i], 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }
        return effectBitmap;
    }

    /**
     * Three unscaled copies side by side with no overlap, filling the 3w by h canvas exactly.
     */
    public Bitmap applyTripleRow(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        Matrix matrix = new Matrix();
        int relativeWidth = defWidth * 3;
        int x = 0;
        try {
            effectBitmap = Bitmap.createBitmap(relativeWidth, defHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(relativeWidth, defHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        for (int i = 0; i < 3; i++) {
            matrix.reset();
            matrix.setTranslate(x, 0);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            x += defWidth;

        }
        return effectBitmap;
    }

    /**
     * Draws a full-size copy at the origin, a 0.8 copy one width right and a tenth of the height
     * down, then a full-size copy starting an eighth of the height before 2w. For a 100×100 source
     * the copies start at x 0, 100 and 188, and the last ends at 288 of 300.
     */
    public Bitmap applyTwoStepRow(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        int relativeWidth = defWidth * 3;
        try {
            effectBitmap = Bitmap.createBitmap(relativeWidth, defHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap(relativeWidth, defHeight, Bitmap.Config.RGB_565);
        }
        Float start = 1f;
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        int x = 0, y = 0;
        for (int i = 0; i < 2; i++) {
            if (i < 2) {
                matrix.reset();
                matrix.setScale(start, start);
                matrix.postTranslate(x, y);
                if (!source.isRecycled()) {
                    canvas.drawBitmap(source, matrix, null);
                }

            }
            x += defWidth;
            // start is reduced and y is assigned, not added, after each copy, so only the second
            // copy uses the 0.8 scale and the h/10 offset.
            start -= 0.2f;
            y = defHeight / 10;
        }

        matrix.reset();
        matrix.setScale(1, 1);
        // x is 2w after the loop; subtracting an eighth of the height pulls the last copy left
        // over the gap beside the smaller copy.
        matrix.postTranslate(x - (defHeight / 8), 0);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }


        return effectBitmap;

    }

    /**
     * Three copies shrinking 1.3, 1.1 and 0.9, each shifted right by three quarters of the next
     * copy's width and down a tenth of the height, because spacing is reduced before the step is
     * computed. For w = 100 the corners are at x 0, 82 and 149 after the int casts, and the last
     * copy ends at 239 of 240.
     */
    public Bitmap applyFanTrail(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float spacing = 1.3f;
        float width = defWidth * 2.4f;
        float height = defHeight * 1.3f;

        int x = 0, y = 0;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();

        for (int i = 0; i < 3; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }

            spacing -= 0.2f;
            x += (int) ((defWidth * spacing * 3) / 4f);
            y += defHeight / 10;

        }


        return effectBitmap;

    }

    /**
     * Five copies climbing from half the height: the scale grows from 0.8 to 1.6, x moves by half
     * the width of the next copy and y rises by h/9.5. For a 100×95 source the corners are (0,47),
     * (50,37), (110,27), (180,17) and (260,7); the last copy, 160 wide, ends at 420, the canvas
     * width.
     */
    public Bitmap applyWaveStack(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        float spacing = 0.8f;
        float width = defWidth * 4.2f;
        float height = defHeight * 1.7f;

        int x = 0, y = defHeight / 2;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            spacing += 0.2f;
            x += (int) ((defWidth * spacing) / 2);
            // y is an int, so the compound subtraction of a double truncates the result back to a
            // whole pixel each step.
            y -= (defHeight / 9.5);

        }


        return effectBitmap;
    }

    /**
     * Five copies shrinking from 1.8 to 1.0, stepping right by three quarters of the next copy's
     * width and down by h/9.5. Positions come out at roughly 0, 1.2w, 2.25w, 3.15w and 3.9w; float
     * rounding and the int cast can shave a pixel, and the last copy ends near 4.9w of 5w.
     */
    public Bitmap applyTiltedFan(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        float spacing = 1.8f;
        float width = defWidth * 5f;
        float height = defHeight * 1.85f;

        int x = 0, y = 0;
        int posArray[] = new int[5];
        int yPosArray[] = new int[5];
        float scalelevel[] = new float[5];

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();

        // Positions and scales are computed first so the next loop can draw them in reverse.
        for (int i = 0; i < 5; i++) {
            scalelevel[i] = spacing;
            posArray[i] = x;
            yPosArray[i] = y;
            spacing -= 0.2f;
            x += (int) ((defWidth * spacing * 3) / 4f);
            y += (int) (defHeight / 9.5);
        }
        // Reverse order draws the smallest copy first, leaving the 1.8 copy at the origin on top
        // of the others.
        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(scalelevel[4 - i], scalelevel[4 - i]);
            matrix.postTranslate(posArray[4 - i], yPosArray[4 - i]);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }


        return effectBitmap;
    }

    /**
     * A climb followed by a fall: four copies rise from half the height with scales 0.8 to 1.4,
     * then five copies descend from the crest with scales 1.6 down to 0.8. For w = 100 the climb
     * ends near x 260, and the last falling copy starts near 590 and ends near 670 of the 680-wide
     * canvas.
     */
    public Bitmap applyRisingFan(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        float spacing = 0.8f;
        float width = defWidth * 6.8f;
        float height = defHeight * 1.6f;

        int x = 0, y = defHeight / 2;
        int posArray[] = new int[5];
        int yPosArray[] = new int[5];
        float scalelevel[] = new float[5];

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();
        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            spacing += 0.2f;
            x += (int) ((defWidth * spacing) / 2);
            y -= (defHeight / 9.5);

        }
        // The falling arm starts where the climb ended, at scale 1.6, and is recorded first so it
        // can be drawn in reverse.
        for (int i = 0; i < 5; i++) {
            scalelevel[i] = spacing;
            posArray[i] = x;
            yPosArray[i] = y;
            spacing -= 0.2f;
            x += (int) ((defWidth * spacing * 3) / 4f);
            y += (int) (defHeight / 9.5);
        }
        // Drawn smallest first, so the 1.6 copy at the crest ends on top of both arms.
        for (int i = 0; i < 5; i++) {
            matrix.reset();
            matrix.setScale(scalelevel[4 - i], scalelevel[4 - i]);
            matrix.postTranslate(posArray[4 - i], yPosArray[4 - i]);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }


        return effectBitmap;
    }

    /**
     * Draws a V of unscaled copies: five step down and right by (w/3, h/5), then five step up and
     * right from the last of them. For a 300×300 source the corners go from (0,0) to (400,240) and
     * back up to (800,0); the last copy ends at 1100 of the 1140-wide canvas.
     */
    public Bitmap applyCrossShift(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        float width = defWidth * 3.8f;
        float height = defHeight * 1.9f;

        int x = 0, y = 0;
        int posArray[] = new int[5];
        int yPosArray[] = new int[5];
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(effectBitmap);

        for (int i = 0; i < 5; i++) {
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, x, y, null);
            }
            // x and y stop advancing after the fifth copy, so the rising arm starts exactly at the
            // bottom point.
            if (i < 4) {
                x += defWidth / 3;
                y += defHeight / 5;
            }
        }

        for (int i = 0; i < 5; i++) {
            posArray[i] = x;
            yPosArray[i] = y;
            x += defWidth / 3;
            y -= defHeight / 5;
        }
        // The rising arm is drawn from its far end back, so the copy at the bottom point is drawn
        // a second time and ends on top.
        for (int i = 0; i < 5; i++) {
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, posArray[4 - i], yPosArray[4 - i], null);
            }
        }

        return effectBitmap;
    }

    /**
     * Two fans meeting at a low point. The left fan shrinks 1.6, 1.4, 1.2, 1.0 while stepping
     * right by 0.75w and down h/10, drawn smallest first; the right fan grows back to 1.6 while
     * stepping right by w/2 and up h/10. For w = 100 the left fan starts at 0, 75, 150 and 225 and
     * the right one at 275, 325 and 375, ending at 535 of 555.
     */
    public Bitmap applyFourStepFan(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float spacing = 1.6f;

        float width = defWidth * 5.55f;
        float height = defHeight * 1.6f;

        int posArray[] = new int[4];
        int yPosArray[] = new int[4];
        float scalelevel[] = new float[4];
        int x = 0, y = 0;

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(effectBitmap);
        Matrix matrix = new Matrix();

        for (int i = 0; i < 4; i++) {
            scalelevel[i] = spacing;
            posArray[i] = x;
            yPosArray[i] = y;
            // Steps only between copies, so x, y and spacing still describe the smallest copy
            // (2.25w, 0.3h, scale 1.0) when the right fan starts.
            if (i < 3) {
                spacing -= 0.2f;
                x += (defWidth * 3) / 4;
                y += defHeight / 10;
            }
        }
        // Reverse order draws the smallest copy first and the 1.6 copy at the origin last.
        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(scalelevel[3 - i], scalelevel[3 - i]);
            matrix.postTranslate(posArray[3 - i], yPosArray[3 - i]);
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }

        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            // At i = 0 the matrix describes the smallest copy, already drawn above, so the right
            // fan draws from its second entry.
            if (i != 0 && !source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            spacing += 0.2f;
            x += defWidth / 2;
            y -= defHeight / 10;
        }

        return effectBitmap;
    }

    /**
     * The same two fans as applyFourStepFan on a 5.4w by 1.7h canvas, except that both loops skip
     * the smallest copy, leaving a gap at the low point, and a 1.7-scale copy is then drawn across
     * the middle from the top edge.
     */
    public Bitmap applyFourStepWide(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        float spacing = 1.6f;

        float width = defWidth * 5.4f;
        float height = defHeight * 1.7f;

        int posArray[] = new int[4];
        int yPosArray[] = new int[4];
        float scalelevel[] = new float[4];
        int x = 0, y = 0;

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(effectBitmap);

        Matrix matrix = new Matrix();
        for (int i = 0; i < 4; i++) {
            scalelevel[i] = spacing;
            posArray[i] = x;
            yPosArray[i] = y;

            if (i < 3) {
                spacing -= 0.2f;
                x += (defWidth * 3) / 4;
                y += defHeight / 10;
            }
        }
        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(scalelevel[3 - i], scalelevel[3 - i]);
            matrix.postTranslate(posArray[3 - i], yPosArray[3 - i]);
            // In reverse order i = 0 is index 3, the scale 1.0 copy at 2.25w, so it is not drawn
            // in this loop.
            if (i != 0 && !source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }

        for (int i = 0; i < 4; i++) {
            matrix.reset();
            matrix.setScale(spacing, spacing);
            matrix.postTranslate(x, y);
            // The same skip applies to the right fan, whose first entry is that same scale 1.0
            // position.
            if (i != 0 && !source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
            spacing += 0.2f;
            x += defWidth / 2;
            y -= defHeight / 10;
        }

        // After the right fan x is 4.25w; half of it minus w/3.8 sets the big copy's left edge
        // near 1.86w. For w = 100, 425 / 2 is 212 in integer division, minus 26.3 gives 185.7, so
        // the copy ends near 356; drawn last, it covers the inner copies of both fans.
        matrix.reset();
        matrix.setScale(1.7F, 1.7F);
        matrix.postTranslate((x / 2) - (defWidth / 3.8F), 0);
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, matrix, null);
        }

        return effectBitmap;
    }

    /**
     * Eight copies around a central square: each copy is rotated about its top-left corner and
     * then moved into place. The diagonal ring is drawn first and the axis-aligned ring second, so
     * the axis copies cover it.
     */
    public Bitmap applyRingCascade(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();

        // Only the height sets the square canvas; the axis ring below spans 2h + w in each
        // direction.
        float width = defHeight * 3.1f;
        float height = width;

        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);

        Matrix matrix = new Matrix();
        matrix.preRotate(0);
        // Diagonal ring: rotations of 225, 135, 45 and 315 degrees, each shifted out by 10 pixels
        // from the positions the axis ring uses.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                matrix.reset();
                matrix.setRotate(225);
                matrix.postTranslate(defHeight + defWidth + 10, (defWidth / 2) + defHeight + 10);
            } else if (i == 1) {
                matrix.reset();
                matrix.setRotate(135);
                matrix.postTranslate((defHeight + 10) + (defWidth / 2), (defHeight - 10));
            } else if (i == 2) {
                matrix.reset();
                matrix.setRotate(45);
                matrix.postTranslate((defHeight - 10), (defHeight + 10) + (defWidth / 2) - 10);
            } else if (i == 3) {
                matrix.reset();
                matrix.setRotate(315);
                matrix.postTranslate((defWidth / 2) + defHeight - 10, defWidth + defHeight + 10);
            }

            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }
        // Axis ring: rotations of 180, 90, 270 and 0 degrees put the four copies on the four sides
        // of a w by w square whose corner sits at (h, h). At 180 the copy spans x from h to h + w
        // and y from 0 to h; at 0 it spans the same x range below the square, from h + w to 2h +
        // w.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                matrix.reset();
                matrix.setRotate(180);
                matrix.postTranslate(defHeight + defWidth, defHeight);
            } else if (i == 1) {
                matrix.reset();
                matrix.setRotate(90);
                matrix.postTranslate(defHeight, defHeight);
            } else if (i == 2) {
                matrix.reset();
                matrix.setRotate(270);
                matrix.postTranslate(defHeight + defWidth, defHeight + defWidth);
            } else {
                matrix.reset();
                matrix.setRotate(0);
                matrix.postTranslate(defHeight, defHeight + defWidth);
            }
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, matrix, null);
            }
        }

        return effectBitmap;
    }

    /**
     * Three rows of unscaled copies 1.5 widths apart: four along the top, three in the middle row
     * shifted right by five sixths of a width and down three quarters of the height, and four
     * along the bottom at 1.5 heights. For 100×100 the top row starts at 0, 150, 300 and 450, the
     * middle row at 83, 233 and 383 with y 75, and the bottom row ends at y 250 of the 260-tall
     * canvas.
     */
    public Bitmap applyGridFade(Bitmap source) {

        try {
            float width = source.getWidth() * 5.7f;
            float height = source.getHeight() * 2.6f;

            // Appends four references to source; the loops below read entries 0 to 3 of the list.
            for (int i = 0; i < 4; i++)
                sourceBitmaps.add(source);

            Paint paint = new Paint();
            try {
                effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                effectBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(effectBitmap);
            int x = 0;
            int defWidth = sourceBitmaps.get(0).getWidth();
            for (int i = 0; i < 4; i++) {
                if (sourceBitmaps.get(i) != null && !sourceBitmaps.get(i).isRecycled())
                    canvas.drawBitmap(sourceBitmaps.get(i), x, 0, paint);
                x += (defWidth / 2) + defWidth;
            }
            // In this block and the next one, x holds the vertical offset and y the horizontal
            // one, the reverse of the first row.
            x = (source.getHeight() * 3) / 4;
            int y = (source.getWidth() * 5) / 6;
            for (int i = 0; i < 3; i++) {
                if (sourceBitmaps.get(i) != null && !sourceBitmaps.get(i).isRecycled())
                    canvas.drawBitmap(sourceBitmaps.get(i), y, x, paint);
                y += (defWidth / 2) + defWidth;
            }
            x = (int) (source.getHeight() * 1.5f);
            y = 0;
            for (int i = 0; i < 4; i++) {
                if (sourceBitmaps.get(i) != null && !sourceBitmaps.get(i).isRecycled())
                    canvas.drawBitmap(sourceBitmaps.get(i), y, x, paint);
                y += (defWidth / 2) + defWidth;
            }

        } catch (Exception e) {
            // Any exception is logged and effectBitmap is returned as it stands.
            e.printStackTrace();
        }
        return effectBitmap;
    }

    /**
     * Five unscaled copies climbing up and right from one height down: x steps by w/2 and y rises
     * by h/5. For 100×100 the corners are (0,100), (50,80), (100,60), (150,40) and (200,20); the
     * first copy reaches the bottom of the 200-tall canvas and each later one is drawn over the
     * one before.
     */
    public Bitmap applyStaircase(Bitmap source) {

        int defWidth = source.getWidth();
        int defHeight = source.getHeight();
        int height = source.getHeight();

        float width = defWidth * 3f;
        float height1 = height * 2f;

        int x = 0, y = height;
        try {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height1, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            effectBitmap = Bitmap.createBitmap((int) width, (int) height1, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(effectBitmap);
        for (int i = 0; i < 5; i++) {
            if (!source.isRecycled()) {
                canvas.drawBitmap(source, x, y, null);
            }
            x += defWidth / 2;
            y -= defHeight / 5;
        }

        return effectBitmap;
    }

    /**
     * Setup runs in one try block: views and animations are looked up before the listeners that
     * use them, the icon id lists are filled before reloadAdapters reads them, and baseBitmap is
     * shrunk before the first MirrorEffectTask. An exception anywhere is logged once at the end
     * and the remaining steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echo);

        // Each sticker tab has its own folder under <storage root>/Photog; onActivityResult joins
        // these folder paths with the file names held by the sticker fragments.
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
        try {

            // All cacheSize entries share this one 100×100 bitmap and start unselected, so
            // MirrorEffectTask draws each layout the first time it is picked.
            Bitmap placeholder = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < cacheSize; i++) {
                ImageEntry newEntry = new ImageEntry(placeholder, false);
                effectCache.add(newEntry);
            }

            // newFrame and newBg are reset to false every time the screen is created and set to
            // true by the download tasks after a successful download.
            prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            prefsEditor.putBoolean("newBg", false);
            prefsEditor.apply();

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Image Saving...");
            stickerView = findViewById(R.id.sticker_layout);

            stickerView2 = findViewById(R.id.sticker_layout2);

            // Any event in the user sticker view clears the layout view's selection. Added,
            // dragged, double-tapped, rotated and removed events also set stickerEditing to false,
            // which blocks layout taps until the layout sticker is touched again.
            stickerView.setStickerListener(new StickerViewString.OnStickerEventListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                    stickerEditing = false;
                }

                @Override
                public void onStickerClicked(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                }

                @Override
                public void onStickerDragged(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                    stickerEditing = false;
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                    stickerEditing = false;
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                }

                @Override
                public void onStickerScaled(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                }

                @Override
                public void onStickerRotated(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                    stickerEditing = false;

                }

                @Override
                public void onStickerRemoved(Sticker sticker) {
                    if (stickerView2 != null) {
                        stickerView2.setControlsVisible(false);
                        stickerView2.clearSelection();
                    }
                    stickerEditing = false;
                }
            });

            // Events in the layout view clear the user view's selection and set stickerEditing to
            // true, which lets the layout picker accept a tap. A rotation instead sets it to false
            // and raises firstStickerPending, so the next layout result is added as a new sticker
            // rather than replacing the current one.
            stickerView2.setStickerListener(new StickerViewString.OnStickerEventListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                }

                @Override
                public void onStickerClicked(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }

                }

                @Override
                public void onStickerDragged(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                }

                @Override
                public void onStickerScaled(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                }

                @Override
                public void onStickerRotated(Sticker sticker) {
                    stickerEditing = false;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    firstStickerPending = true;
                }

                @Override
                public void onStickerRemoved(Sticker sticker) {
                    stickerEditing = true;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                }
            });
            new SpotsProgressDialog(this);
            // One download dialog shared by both download tasks; each task shows it only if it is
            // not already showing.
            downloadDialog = new SpotsProgressDialog(this, "Downloading.....");
            saveButton = findViewById(R.id.save_button);
            Bitmap saveIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
            saveButton.setImageBitmap(saveIcon);
            stickerRelativeLayout = findViewById(R.id.sticker_relativelayout);
            savingLayout = findViewById(R.id.saving_layout);
            mirrorEffectsRecycler = findViewById(R.id.mirroreffects_recyclerview);
            backgroundsRecycler = findViewById(R.id.backgrounds_recyclerview);
            framesRecycler = findViewById(R.id.frames_recyclerview);
            colorsRecycler = findViewById(R.id.colorsForBackgroundRecyclerV);
            colorsLayout = findViewById(R.id.colorsLayout);

            backgroundImage = findViewById(R.id.backgrounds_bg);
            frameImage = findViewById(R.id.frames_iv);

            // If the default background does not fit in memory at full size, decodeResourceSafely
            // decodes it at half resolution or smaller.
            try {

                backgroundImage.setImageResource(R.drawable.bg1);
            } catch (OutOfMemoryError error) {

                Bitmap bitmap2 = decodeResourceSafely(2, R.drawable.bg1);

                backgroundImage.setImageBitmap(bitmap2);
            }
            // Single animation instances shared by every panel show and hide on this screen.
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

            closeColorRv = findViewById(R.id.closingColorRecyclerv);

            // Closing the colour panel always returns to the backgrounds picker, the same move
            // onBackPressed makes from that panel.
            closeColorRv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorsLayout.startAnimation(slideOutAnimation);
                    colorsLayout.setVisibility(View.INVISIBLE);
                    currentTab = tabNames[1];
                    backgroundsRecycler.startAnimation(slideInAnimation);
                    backgroundsRecycler.setVisibility(View.VISIBLE);
                }
            });

            clickableOverlay = findViewById(R.id.clickble);
            // Touching the overlay closes the menu and hides the overlay; returning false lets the
            // touch reach the views underneath.
            clickableOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fabMenu.close(true);
                    clickableOverlay.setVisibility(View.INVISIBLE);
                    return false;
                }
            });

            FloatingActionButton stickersFab = findViewById(R.id.stickers_fab_);
            FloatingActionButton framesFab = findViewById(R.id.frames_fab_);
            FloatingActionButton textFab = findViewById(R.id.text_fab_);
            FloatingActionButton backgroundsFab = findViewById(R.id.backgrounds_fab_);
            FloatingActionButton mirrorFab = findViewById(R.id.mirroreffects_fab_);

            fabMenu = findViewById(R.id.fab_menu);

            int color = ContextCompat.getColor(this, R.color.b);

            setColors(stickersFab, color, color, color);
            setColors(framesFab, color, color, color);
            setColors(textFab, color, color, color);
            setColors(backgroundsFab, color, color, color);
            setColors(mirrorFab, color, color, color);

            // Both directions clear sticker selection. While the menu is open the overlay catches
            // outside touches and the save button is hidden.
            fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    clearStickerSelection();
                    if (opened) {
                        clickableOverlay.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.INVISIBLE);

                    } else {
                        clickableOverlay.setVisibility(View.INVISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Hides whichever panel currentTab names and slides in the backgrounds picker. The
            // switch has no case for the backgrounds tab itself, so tapping this button while that
            // picker is shown only closes the menu.
            backgroundsFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clearStickerSelection();
                        fabMenu.close(true);
                        saveButton.setVisibility(View.VISIBLE);

                        if (!tabOpened) {
                            currentTab = tabNames[1];
                            backgroundsRecycler.startAnimation(slideInAnimation);
                            backgroundsRecycler.setVisibility(View.VISIBLE);
                            tabOpened = true;
                        } else {
                            switch (currentTab) {
                                case "frames_recyclerV":
                                    hideFramesRecycler();
                                    currentTab = tabNames[1];
                                    backgroundsRecycler.startAnimation(slideInAnimation);
                                    backgroundsRecycler.setVisibility(View.VISIBLE);
                                    break;
                                case "mirroreffects_recyclerV":
                                    hideMirrorRecycler();
                                    currentTab = tabNames[1];
                                    backgroundsRecycler.startAnimation(slideInAnimation);
                                    backgroundsRecycler.setVisibility(View.VISIBLE);
                                    break;
                                case "colors_recyclerv":
                                    hideColorsLayout();
                                    currentTab = tabNames[1];
                                    backgroundsRecycler.startAnimation(slideInAnimation);
                                    backgroundsRecycler.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        // Failures in this handler are rethrown unchecked instead of being logged.
                        throw new RuntimeException(e);
                    }
                }
            });


            // Same panel switch for the frames picker; tapping it while frames are already shown
            // only closes the menu.
            framesFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clearStickerSelection();
                        fabMenu.close(true);
                        saveButton.setVisibility(View.VISIBLE);
                        if (!tabOpened) {
                            currentTab = tabNames[2];
                            framesRecycler.startAnimation(slideInAnimation);
                            framesRecycler.setVisibility(View.VISIBLE);
                            tabOpened = true;
                        } else {
                            switch (currentTab) {
                                case "backgrounds_recyclerV":
                                    hideBackgroundsRecycler();
                                    currentTab = tabNames[2];
                                    framesRecycler.startAnimation(slideInAnimation);
                                    framesRecycler.setVisibility(View.VISIBLE);
                                    break;
                                case "mirroreffects_recyclerV":
                                    hideMirrorRecycler();
                                    currentTab = tabNames[2];
                                    framesRecycler.startAnimation(slideInAnimation);
                                    framesRecycler.setVisibility(View.VISIBLE);
                                    break;
                                case "colors_recyclerv":
                                    hideColorsLayout();
                                    currentTab = tabNames[2];
                                    framesRecycler.startAnimation(slideInAnimation);
                                    framesRecycler.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }


            });

            // Same panel switch for the layout picker, except that the menu is closed after the
            // switch rather than before it.
            mirrorFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        clearStickerSelection();
                        if (!tabOpened) {
                            currentTab = tabNames[0];
                            tabOpened = true;
                            mirrorEffectsRecycler.setVisibility(View.VISIBLE);
                            mirrorEffectsRecycler.startAnimation(slideInAnimation);
                        } else {
                            switch (currentTab) {
                                case "backgrounds_recyclerV":
                                    hideBackgroundsRecycler();
                                    currentTab = tabNames[0];
                                    mirrorEffectsRecycler.setVisibility(View.VISIBLE);
                                    mirrorEffectsRecycler.startAnimation(slideInAnimation);
                                    break;
                                case "frames_recyclerV":
                                    hideFramesRecycler();
                                    currentTab = tabNames[0];
                                    mirrorEffectsRecycler.setVisibility(View.VISIBLE);
                                    mirrorEffectsRecycler.startAnimation(slideInAnimation);
                                    break;
                                case "colors_recyclerv":
                                    hideColorsLayout();
                                    currentTab = tabNames[0];
                                    mirrorEffectsRecycler.setVisibility(View.VISIBLE);
                                    mirrorEffectsRecycler.startAnimation(slideInAnimation);
                            }
                        }
                        fabMenu.close(true);
                        saveButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }


            });

            stickersFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clearStickerSelection();

                        fabMenu.close(true);

                        // The chosen sticker comes back through onActivityResult with request code
                        // 1000.
                        Intent stickersIntent = new Intent(getApplicationContext(), StickersActivityEcho.class);
                        startActivityForResult(stickersIntent, 1000);

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });


            textFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        clearStickerSelection();
                        fabMenu.close(true);

                        Intent intent = new Intent(EchoActivity.this, MyTriCoreTextActivityEcho.class);
                        // The styled text comes back through onActivityResult with
                        // textRequestCode.
                        startActivityForResult(intent, textRequestCode);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            // Tapping the empty editing area deselects both sticker views and blocks layout taps
            // until the layout sticker is touched.
            stickerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                    stickerEditing = false;
                }
            });


            // Layout canvases reach 6.8 times the photo's width, so the photo is shrunk by a whole
            // factor first. A photo taller than three quarters of the screen and wider than half
            // of it is quartered; otherwise its width is compared with half and a third of the
            // screen height to choose thirds or halves. On a 1080×1920 screen, 1200×1600 becomes
            // 300×400 and 800×600 becomes 400×300.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            baseBitmap = HandCropActivity.resultBitmap;
            if (baseBitmap != null) {
                if (baseBitmap.getHeight() > (screenHeight * 3) / 4 && baseBitmap.getWidth() > (screenWidth / 2)) {
                    baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (baseBitmap.getWidth() / 4), (baseBitmap.getHeight() / 4), false);
                } else if (baseBitmap.getWidth() > (screenHeight / 2)) {
                    baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (baseBitmap.getWidth() / 3), (baseBitmap.getHeight() / 3), false);
                } else if (baseBitmap.getWidth() > (screenHeight / 3)) {
                    baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (baseBitmap.getWidth() / 2), (baseBitmap.getHeight() / 2), false);
                } else
                    baseBitmap = Bitmap.createScaledBitmap(baseBitmap, baseBitmap.getWidth(), baseBitmap.getHeight(), false);
            }

            // Handles raw touches: DOWN tints the icon, UP saves, and CANCEL clears the tint.
            // Returning true consumes every event, so the button gets no click callbacks.
            saveButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            saveButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Take a screenshot of the editing area and save it
                            clearStickerSelection();


                            // The current time in milliseconds names the file; the same value plus
                            // .jpg goes into preferences and into the Media object passed to the
                            // share screen.
                            long imageName = System.currentTimeMillis();
                            // Selection handles were cleared just above so they are not in the
                            // capture. A null capture is still passed on, and nothing else happens
                            // unless a Uri comes back.
                            Bitmap bitmap = captureView(savingLayout);
                            Uri uri = MediaUtils.saveBitmap(getApplicationContext(), bitmap, imageName);
                            if (uri != null) {
                                try {
                                    // The default preferences record the saved file's Uri and
                                    // name, with isToUpdateSaveFile set to true.
                                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putBoolean("isToUpdateSaveFile", true);
                                    editor.putString("save_file_uri", uri.toString());
                                    editor.putString("file_name", imageName + ".jpg");
                                    editor.apply();
                                    Media currentMedia = new Media();
                                    currentMedia.setUri(uri.toString());
                                    currentMedia.setName(imageName + ".jpg");
                                    Intent shareIntent = new Intent(getApplicationContext(), MyShareActivityEco.class);
                                    Bundle args = new Bundle();
                                    args.putParcelable("media_object", currentMedia);
                                    shareIntent.putExtras(args);
                                    startActivity(shareIntent);
                                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                    System.gc();
                                    Runtime rt = Runtime.getRuntime();
                                    rt.gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        // ACTION_UP has no break and falls through here, so the tint is cleared
                        // after a save as well as on cancel.
                        case MotionEvent.ACTION_CANCEL:
                            saveButton.getDrawable().clearColorFilter();
                            saveButton.invalidate();
                            break;
                    }
                    return true;
                }
            });

            // The icon ids must be in these lists before reloadAdapters, since loadFrameFiles and
            // loadBackgroundFiles compare files on disk against them.
            Collections.addAll(backgroundIconIds, backgroundIconResources);
            Collections.addAll(frameIconIds, frameIconResources);
            reloadAdapters();

            // Layout 0 is built at startup; with firstStickerPending still true, its result is
            // added to stickerView2 as the first layout sticker.
            new MirrorEffectTask(0, this, baseBitmap).execute();


            // The layout picker shows one entry per icon in FrameAssets.effectIcons, and its
            // position becomes the effect code MirrorEffectTask switches on.
            for (int i = 0; i < FrameAssets.effectIcons.length; i++) {
                mirrorEffectIds.add(FrameAssets.effectIcons[i]);
            }

            for (int i = 0; i < FrameAssets.bgIconDrawables.length; i++) {
                backgroundIds.add(FrameAssets.bgIconDrawables[i]);
            }

            for (int i = 0; i < FrameAssets.borderIconDrawables.length; i++) {
                frameIds.add(FrameAssets.borderIconDrawables[i]);
            }

            for (int i = 0; i < FrameAssets.stickerDrawables.length; i++) {
                frameResourceIds.add(FrameAssets.stickerDrawables[i]);
            }

            mirrorEffectsRecycler.setLayoutManager(new LinearLayoutManager(EchoActivity.this, LinearLayoutManager.HORIZONTAL, false));
            MirrorEffectsAdapter mirrorEffectsAdapter = new MirrorEffectsAdapter(this, mirrorEffectIds);
            mirrorEffectsRecycler.setAdapter(mirrorEffectsAdapter);

            backgroundsRecycler.setLayoutManager(new LinearLayoutManager(EchoActivity.this, LinearLayoutManager.HORIZONTAL, false));
            framesRecycler.setLayoutManager(new LinearLayoutManager(EchoActivity.this, LinearLayoutManager.HORIZONTAL, false));
            backgroundsRecycler.setAdapter(new PickerAdapter(this, backgroundIds, downloadedBackgroundIds, missingBackgroundIds, FrameAssets.AssetCategory.BACKGROUNDS));
            framesRecycler.setAdapter(new PickerAdapter(EchoActivity.this, frameIds, downloadedFrameIds, missingFrameIds, FrameAssets.AssetCategory.FRAMES));
            // Checks connectivity on each touch and rebuilds both pickers when it changed since
            // the previous touch, but only while some background is still missing. Returning false
            // leaves scrolling to the picker.
            backgroundsRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
                    if (wasOnline != isOnline && missingBackgroundIds.size() != 0)
                        reloadAdapters();
                    wasOnline = isOnline;
                    return false;
                }
            });

            // The frames picker reloads on any change in connectivity, whether or not any frame is
            // still missing.
            framesRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
                    if (wasOnline != isOnline) {
                        reloadAdapters();
                    }
                    wasOnline = isOnline;
                    return false;
                }
            });


            colorsRecycler.setLayoutManager(new LinearLayoutManager(EchoActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // The 20 colour swatches are drawn on a worker thread and the adapter is set back on
            // the UI thread. FrameAssets.colorResources must hold at least 20 entries, and
            // onColorSelected indexes it with the adapter's positions.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Bitmap> colorBitmaps = new ArrayList<>();

                    for (int i = 0; i < 20; i++) {
                        Bitmap swatch = createColorSwatch(ContextCompat.getColor(EchoActivity.this, FrameAssets.colorResources[i]));
                        colorBitmaps.add(swatch);
                    }

                    EchoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ColorAdapter colorAdapter = new ColorAdapter(EchoActivity.this, colorBitmaps);
                            colorsRecycler.setAdapter(colorAdapter);
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            // Any failure during setup is logged here, and the setup steps after it do not run.
            e.printStackTrace();
        }
    }

    /**
     * Decodes a resource subsampled by inSampleSize and, on OutOfMemoryError, calls itself with
     * the sample size raised by 2, so 2 is followed by 4, 6, 8 and so on. The decoder rounds the
     * sample size down to a power of two, so 6 decodes like 4. Other exceptions are logged and
     * give null.
     */
    private Bitmap decodeResourceSafely(int inSampleSize, int id) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;

            bitmap = BitmapFactory.decodeResource(getResources(), id, opts);
        } catch (OutOfMemoryError e) {
            bitmap = decodeResourceSafely(inSampleSize + 2, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets the accessibility text Mirror Effect n, with n = position + 1, for positions 0 to 20;
     * other positions keep their current description. onBindViewHolder calls it after setting a
     * name from FrameAssetCatalog, so for these positions this text is the one that remains.
     */
    private void setMirrorDescription(ImageView addedView, int position) {
        switch (position) {
            case 0:
                addedView.setContentDescription("Mirror Effect1");
                break;
            case 1:
                addedView.setContentDescription("Mirror Effect2");
                break;
            case 2:
                addedView.setContentDescription("Mirror Effect3");
                break;
            case 3:
                addedView.setContentDescription("Mirror Effect4");
                break;
            case 4:
                addedView.setContentDescription("Mirror Effect5");
                break;
            case 5:
                addedView.setContentDescription("Mirror Effect6");
                break;
            case 6:
                addedView.setContentDescription("Mirror Effect7");
                break;
            case 7:
                addedView.setContentDescription("Mirror Effect8");
                break;
            case 8:
                addedView.setContentDescription("Mirror Effect9");
                break;

            case 9:
                addedView.setContentDescription("Mirror Effect10");
                break;
            case 10:
                addedView.setContentDescription("Mirror Effect11");
                break;

            case 11:
                addedView.setContentDescription("Mirror Effect12");
                break;
            case 12:
                addedView.setContentDescription("Mirror Effect13");
                break;
            case 13:
                addedView.setContentDescription("Mirror Effect14");
                break;
            case 14:
                addedView.setContentDescription("Mirror Effect15");
                break;
            case 15:
                addedView.setContentDescription("Mirror Effect16");
                break;
            case 16:
                addedView.setContentDescription("Mirror Effect17");
                break;
            case 17:
                addedView.setContentDescription("Mirror Effect18");
                break;
            case 18:
                addedView.setContentDescription("Mirror Effect19");
                break;
            case 19:
                addedView.setContentDescription("Mirror Effect20");
                break;
            case 20:
                addedView.setContentDescription("Mirror Effect21");


        }
    }

    /**
     * Maps a picker position to a background source: 0 swaps the backgrounds picker for the colour
     * panel; 1 up to the length of bgIconDrawables minus one shows bundled bgDrawables[position -
     * 1]; the next localBackgroundFiles.size() positions show files from disk; later positions
     * start a download.
     */
    @Override
    public void onBackgroundSelected(int position) {
        try {
            clearStickerSelection();
            if (position == 0) {
                if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.startAnimation(slideOutAnimation);
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                }
                if (colorsLayout.getVisibility() == View.INVISIBLE) {
                    colorsLayout.startAnimation(slideInAnimation);
                    colorsLayout.setVisibility(View.VISIBLE);
                }
                // currentTab moves to the colour panel so back and the close button return to the
                // backgrounds picker.
                currentTab = tabNames[3];

            } else {
                if (position < FrameAssets.bgIconDrawables.length) {
                    try {
                        // On OutOfMemoryError the same drawable is decoded at half resolution or
                        // smaller.
                        backgroundImage.setImageResource(FrameAssets.bgDrawables[position - 1]);
                    } catch (OutOfMemoryError e) {
                        backgroundImage.setImageBitmap(decodeResourceSafely(2, FrameAssets.bgDrawables[position - 1]));
                    }

                } else if (position < FrameAssets.bgIconDrawables.length + localBackgroundFiles.size()) {
                    // With L icons in bgIconDrawables, position L shows localBackgroundFiles[0]
                    // and position L + 1 the second file.
                    backgroundImage.setImageURI(Uri.fromFile(new File(localBackgroundFiles.get(position - FrameAssets.bgIconDrawables.length))));
                } else {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        // The download index subtracts the bundled count and
                        // downloadedBackgroundIds.size(): with L icons and two downloaded ids,
                        // position L + 2 downloads backgroundUrlsToDownload[0]. It lines up with
                        // the local file positions above only while that count equals the number
                        // of local files.
                        new BackgroundDownloadTask(position - (FrameAssets.bgIconDrawables.length + downloadedBackgroundIds.size())).execute();
                    }
                    else
                    {
                        // Offline, no task starts; the dialog offers the network settings instead.
                        showNoInternetDialog();
                    }

                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onColorSelected(int position) {
        try {
            Bitmap colorBitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
            new Canvas(colorBitmap).drawColor(FrameAssets.colorResources[position]);
            // The background shown is the 100×60 swatch from createColorSwatch, the same image as
            // the picker thumbnail, built from the colour resource at this position.
            colorBitmap = createColorSwatch(ContextCompat.getColor(EchoActivity.this, FrameAssets.colorResources[position]));
            backgroundImage.setImageBitmap(colorBitmap);
            // Staying on the colour panel tab means back returns to the backgrounds picker.
            currentTab = tabNames[3];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a borderless dialog that back and outside taps cannot dismiss; only its two buttons
     * close it, and OK first opens the network settings through FrameAssets.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(EchoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.internet_dialog_layout2, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        Button okButton, cancelButton;
        okButton = view.findViewById(R.id.okGoingToInternet);
        cancelButton = view.findViewById(R.id.cancelNotGoingToInternet);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.openNetworkSettings(EchoActivity.this);
                dialog.dismiss();

            }
        });
    }


    /**
     * Maps a picker position to a frame: 0 removes the frame, 1 up to the length of
     * borderIconDrawables minus one show bundled borderDrawables[position - 1], the next
     * localFrameFiles.size() positions open files from disk, and later positions start a download.
     */
    @Override
    public void onFrameSelected(int position) {
        try {
            clearStickerSelection();
            if (position == 0) {
                // Resource id 0 clears the ImageView, leaving no frame over the picture.
                frameImage.setImageResource(0);
            } else if (position != 0 && position < FrameAssets.borderIconDrawables.length) {
                try {
                    frameImage.setImageResource(FrameAssets.borderDrawables[position - 1]);
                } catch (OutOfMemoryError error) {
                    Bitmap bitmap = decodeResourceSafely(2, FrameAssets.borderDrawables[position - 1]);
                    frameImage.setImageBitmap(bitmap);
                }
            } else if (position < (FrameAssets.borderIconDrawables.length + localFrameFiles.size())) {
                // With L frame icons, position L opens localFrameFiles[0].
                frameImage.setImageURI(Uri.fromFile(new File(localFrameFiles.get(position - FrameAssets.borderIconDrawables.length))));
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                {
                    // Unlike the background path, the download index subtracts the number of local
                    // files: with L icons and three local files, position L + 3 downloads
                    // frameUrlsToDownload[0].
                    new FrameDownloadTask(position - (FrameAssets.borderIconDrawables.length + localFrameFiles.size())).execute();
                }
                else
                {
                    showNoInternetDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Hides handles and clears the selection in both sticker views and drops stickerEditing, so a
     * layout tap is refused until the layout sticker is touched again unless firstStickerPending
     * is set. Menu actions, picker selections and saving all call it first.
     */
    private void clearStickerSelection() {
        try {

            stickerEditing = false;
            if (stickerView != null) {
                stickerView.setControlsVisible(false);
                stickerView.clearSelection();
            }
            if (stickerView2 != null) {
                stickerView2.setControlsVisible(false);
                stickerView2.clearSelection();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Lists the absolute paths of the files in the folder whose names end with the suffix
    private ArrayList<String> listFilesWithSuffix(String path, final String suffix) {
        // A missing folder is created and yields an empty list, as does an empty one; the list
        // stays null only if something throws before it is made.
        ArrayList<String> list = null;
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            list = new ArrayList<>();
            String[] names = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(suffix);
                }
            });
            if (names != null && names.length != 0) {
                for (int i = 0; i < names.length; i++) {
                    // Names come in the order File.list returns, which is not sorted, and the
                    // pickers' select handlers index this list by position.
                    list.add(i, folder.getAbsolutePath().trim() + "/" + names[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rescans disk and rebuilds both pickers. The load methods refill the id and URL lists in
     * place, the local file lists are replaced by fresh scans, and new PickerAdapters are set so
     * they read the current lists. It runs at startup, when connectivity changes on a picker
     * touch, and after each successful download.
     */
    public void reloadAdapters() {
        try {
            loadFrameFiles();
            loadBackgroundFiles();
            // Frames are listed as .png and backgrounds as .jpg, the same folders the download
            // tasks write to.
            localFrameFiles = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.echo/frames/orig", ".png");
            localBackgroundFiles = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.echo/bg/orig", ".jpg");
            framesRecycler.setAdapter(new PickerAdapter(EchoActivity.this, frameIds, downloadedFrameIds, missingFrameIds, FrameAssets.AssetCategory.FRAMES));
            backgroundsRecycler.setAdapter(new PickerAdapter(EchoActivity.this, backgroundIds, downloadedBackgroundIds, missingBackgroundIds, FrameAssets.AssetCategory.BACKGROUNDS));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picker callback for bundled stickers; the decoded bitmap goes into stickerView, like the
     * stickers returned from StickersActivityEcho.
     */
    @Override
    public void onStickerSelected(int position) {

        // frameResourceIds is filled from FrameAssets.stickerDrawables, so position indexes that
        // array.
        stickerBitmap = BitmapFactory.decodeResource(getResources(), frameResourceIds.get(position));
        stickerView.addSticker(new BitmapSticker(stickerBitmap));

    }

    /**
     * Back first leaves the colour panel for the backgrounds picker, then closes an open menu, and
     * only then leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if (currentTab.equals(tabNames[3])) {
            colorsLayout.startAnimation(slideOutAnimation);
            colorsLayout.setVisibility(View.INVISIBLE);
            currentTab = tabNames[1];
            backgroundsRecycler.startAnimation(slideInAnimation);
            backgroundsRecycler.setVisibility(View.VISIBLE);
        } else if (fabMenu.isOpened()) {
            fabMenu.close(true);
            clickableOverlay.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Downloads one frame by its index in frameUrlsToDownload, saves it in the frames orig folder
     * under the URL's last path segment, and on success shows it, rescans disk and scrolls the
     * frames picker. The index is read when the task runs, so the queue must not change between
     * the tap and the task.
     */
    private class FrameDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private int position;

        public FrameDownloadTask(int position) {
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            String url = frameUrlsToDownload.get(position);
            Bitmap myBitmap = null;
            File destinationFile = null;
            FileOutputStream fos = null;
            try {
                // NetworkUtils.assetUrl gives the address actually fetched; the stream is closed
                // even if decoding throws.
                InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    myBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                File mediaStorage = new File(FrameAssets.getStorageRoot(getApplicationContext())
                        .toString() + "/Photog/.echo/frames/orig");
                mediaStorage.mkdirs();

                // The file name is the text after the last slash, such as border9.png, which is
                // how loadFrameFiles later recognises the frame as downloaded.
                destinationFile = new File(mediaStorage, url.substring(url.lastIndexOf("/") + 1));
                // An existing file of the same name is deleted and written again.
                boolean existed = destinationFile.exists();
                if (existed)
                    destinationFile.delete();

                fos = null;
                try {
                    fos = new FileOutputStream(destinationFile);
                    // If decodeStream returned null, compress throws here and the inner catch
                    // handles it.
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                } catch (Exception e) {
                    // On a write error the partial file is deleted and downloadFailed takes the
                    // result of that delete.
                    if (destinationFile.exists())
                        downloadFailed = destinationFile.delete();
                    e.printStackTrace();
                } finally {

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Network and decode errors remove any file already created and always mark the
                // download failed.
                if (destinationFile != null && destinationFile.exists())
                    destinationFile.delete();
                downloadFailed = true;
                e.printStackTrace();
            }
            // The bitmap is returned even if writing failed; onPostExecute decides by
            // downloadFailed whether to use it.
            return myBitmap;
        }


        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Overlapping tasks share one dialog, shown only if it is not already up.
                if (downloadDialog != null && !downloadDialog.isShowing())
                    downloadDialog.show();
                // downloadFailed is cleared before each download. doInBackground sets it when the
                // download fails.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            try {
                // The dialog is dismissed before the failure check, so it closes whether or not
                // the download worked.
                if (downloadDialog != null && downloadDialog.isShowing())
                    downloadDialog.dismiss();
                // A failed download changes nothing else: the frame and the pickers stay as they
                // were.
                if (downloadFailed)
                    return;
                frameImage.setImageBitmap(myBitmap);
                // Rescanning moves the new file from the missing list to the downloaded list
                // before the preference and scroll steps.
                reloadAdapters();
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();

                // The scroll is posted 100 ms later on the main thread, after the new adapter is
                // in place; its target is frameIds.size() plus the downloaded count.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                framesRecycler.smoothScrollToPosition(frameIds.size() + downloadedFrameIds.size());
                            }
                        }, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Background counterpart of FrameDownloadTask: the same fetch, the same delete and rewrite
     * into the bg orig folder, and the same use of downloadFailed and the shared dialog.
     */
    private class BackgroundDownloadTask extends AsyncTask<Integer, Void, Bitmap> {

        private int position;

        public BackgroundDownloadTask(int position) {
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            // position indexes backgroundUrlsToDownload as computed in onBackgroundSelected.
            String url = backgroundUrlsToDownload.get(position);
            Bitmap myBitmap = null;
            File destinationFile = null;
            FileOutputStream fos = null;
            try {
                InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    myBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                File mediaStorage = new File(FrameAssets.getStorageRoot(getApplicationContext())
                        .toString() + "/Photog/.echo/bg/orig");
                mediaStorage.mkdirs();

                // The saved name is the URL's last segment, such as bg7.jpg, which
                // loadBackgroundFiles later matches to bg7icon.
                destinationFile = new File(mediaStorage, url.substring(url.lastIndexOf("/") + 1));
                boolean existed = destinationFile.exists();
                if (existed)
                    destinationFile.delete();

                fos = null;
                try {
                    fos = new FileOutputStream(destinationFile);
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                } catch (Exception e) {
                    if (destinationFile.exists())
                        downloadFailed = destinationFile.delete();
                    e.printStackTrace();
                } finally {

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any fetch or decode error removes a created file and marks the download failed.
                if (destinationFile != null && destinationFile.exists())
                    destinationFile.delete();
                downloadFailed = true;
                e.printStackTrace();
            }
            return myBitmap;
        }
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (downloadDialog != null && !downloadDialog.isShowing())
                    downloadDialog.show();
                // Cleared before each run, as in FrameDownloadTask.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            try {
                if (downloadDialog != null && downloadDialog.isShowing())
                    downloadDialog.dismiss();
                // The background result is applied only while downloadFailed is false.
                if (!downloadFailed) {
                    // Besides showing the background, this raises the static flags and newBg, then
                    // rescans so the new file counts as downloaded.
                    backgroundImage.setImageBitmap(myBitmap);
                    bgUpdated = true;
                    bgRefreshed = true;
                    reloadAdapters();

                    prefsEditor.putBoolean("newBg", true);
                    prefsEditor.apply();

                    // Posted 100 ms later on the main thread; the target is backgroundIds.size()
                    // plus the downloaded count.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    backgroundsRecycler.smoothScrollToPosition(backgroundIds.size() + downloadedBackgroundIds.size());
                                }
                            }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Layout picker. A tap records selectedPosition and rebinds every item; the selected item's
     * bounce animation, when it starts, runs MirrorEffectTask for that position, so the layout is
     * applied through the rebind rather than in the click. Taps are refused with a toast unless
     * stickerEditing or firstStickerPending is true.
     */
    public class MirrorEffectsAdapter extends RecyclerView.Adapter<MirrorEffectsAdapter.ItemViewHolder> {
        private Context context;
        private ArrayList<Integer> items;
        /**
         * Starts at 0, so item 0 is highlighted and its first bind also queues a layout-0 task.
         * AsyncTask.execute runs tasks one at a time, so that task finds the result cached by the
         * one started in onCreate.
         */
        private int selectedPosition;
        /**
         * One bounce animation shared by all items; its listener is replaced each time the
         * selected item is bound.
         */
        private Animation anim;

        public MirrorEffectsAdapter(Context context, ArrayList<Integer> items) {
            this.context = context;
            this.items = items;
            anim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.mirroreffects_recyclerview_itemview, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int pos) {
            // The position is read from the holder, and the click listener below captures this
            // value for the tap.
            final int position = holder.getAdapterPosition();

            try {
                holder.thumbnail.setImageResource(items.get(position));
                // The FrameAssetCatalog name is set only when layout and adapter positions agree;
                // setMirrorDescription below then replaces it for positions 0 to 20.
                if (holder.getLayoutPosition() == position) {
                    holder.thumbnail.setContentDescription(FrameAssetCatalog.mirrorEffectNames[position]);
                }
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A layout tap is accepted only while the layout sticker is being edited
                        // or before the first layout sticker exists.
                        if (stickerEditing) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        } else if (firstStickerPending) {
                            selectedPosition = position;
                            notifyDataSetChanged();

                        } else {
                            Toast.makeText(context, "Please select Image", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The selected item gets the bounce, the white rounded border and a highlight
                // tint; every other item loses its border and is tinted white.
                if (stickerView2 != null)
                    if (selectedPosition == position) {
                        holder.thumbnail.startAnimation(anim);
                        holder.thumbnail.setBackgroundResource(R.drawable.lessrounded_border_white);
                        holder.thumbnail.setColorFilter(ContextCompat.getColor(context, R.color.b));

                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Starting the animation is what launches the layout task for this
                                // position, always from the shrunk baseBitmap.
                                new MirrorEffectTask(position, context, baseBitmap).execute();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        holder.thumbnail.setBackgroundResource(0);
                        holder.thumbnail.setColorFilter(ContextCompat.getColor(context, R.color.White));
                    }
                setMirrorDescription(holder.thumbnail, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the single thumbnail ImageView of each layout picker row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;

            ItemViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.mirroreffects_rv_item_imageview);

            }
        }
    }

    /**
     * Builds one layout off the UI thread and posts it to stickerView2. The effect code picks the
     * apply* method, each result is trimmed by cropToContent and stored in effectCache, and a
     * repeated code reuses the cached bitmap without drawing again.
     */
    private class MirrorEffectTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        /**
         * The shrunk photo from onCreate, fixed for the task's lifetime.
         */
        private final Bitmap sourceBitmap;
        private int effectCode;

        MirrorEffectTask(int code, Context context, Bitmap baseBitmap) {
            effectCode = code;
            sourceBitmap = baseBitmap;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            Bitmap result = null;
            try {
                // A collection is requested before a new layout canvas is allocated.
                System.gc();
                // The code is the picker position, so case k must stay paired with the kth icon in
                // mirrorEffectIds. Codes outside 0 to 20 match no case and return null.
                switch (effectCode) {
                    case 0:
                        // isSelected marks a finished result. The flag is set only after
                        // cropToContent returns, so an exception during drawing leaves the entry
                        // unmarked and the next pick draws again.
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyRepeatStrip(sourceBitmap);
                            // The trimmed bitmap replaces the raw canvas, so the sticker's bounds
                            // hug the visible copies.
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;
                    case 1:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyStepRow(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;
                    case 2:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            // Code 2 is the staircase and code 3 the shrinking row; the case order
                            // follows the picker, not the order the methods are declared in.
                            result = applyStaircase(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;
                    case 3:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyScaleRow(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;
                    case 4:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyScaleRowUp(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;
                    case 5:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyScaleRowDown(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 6:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyScaleRowFour(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 7:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyTripleRow(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 8:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyTwoStepRow(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 9:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyGridCascade(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 10:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyQuadTile(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 11:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyDiagonalStack(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 12:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyFanTrail(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 13:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyWaveStack(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 14:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyTiltedFan(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 15:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyRisingFan(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 16:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyCrossShift(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 17:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyFourStepFan(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 18:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyFourStepWide(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 19:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            result = applyRingCascade(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                    case 20:
                        if (effectCache.get(effectCode).isSelected()) {
                            result = effectCache.get(effectCode).getBitmap();
                        } else {
                            // Code 20 uses applyGridFade, which appends to sourceBitmaps before
                            // drawing.
                            result = applyGridFade(sourceBitmap);
                            result = cropToContent(result);
                            effectCache.get(effectCode).setSelected(true);
                            effectCache.get(effectCode).setBitmap(result);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are logged and whatever result was reached, possibly null, is returned.
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                super.onPostExecute(result);
                // The first result is added as a new sticker and clears firstStickerPending; later
                // results go through replaceCurrentSticker on stickerView2.
                if (firstStickerPending) {
                    stickerView2.addSticker(new BitmapSticker(result));
                    firstStickerPending = false;
                } else {
                    stickerView2.replaceCurrentSticker(new BitmapSticker(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
