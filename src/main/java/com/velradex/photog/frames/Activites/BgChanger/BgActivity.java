/*
 * Lets the user place a cut-out image over a chosen background, apply colour effects to it, add
 * text and clip-art stickers, and then save and share the composed view. onCreate wires the views
 * and fills the background list through refreshAdapter. It also starts two AsyncTasks: one builds
 * the effect previews, the other crops EraserActivity.resultBitmap and adds it as the first
 * sticker. Toolbar touch listeners open panels (tracked in currentPanel) or launch other
 * activities with request codes, and their results return through onActivityResult. Background
 * list positions cover the gallery, built-in drawables, downloaded files and not-yet-downloaded
 * URLs; the last kind are fetched by DownloadBackgroundTask, which rebuilds the list afterwards.
 * There are two sticker layers: colorStickerView holds photos that EffectTask rewrites, and
 * stickerView holds text and clip-art.
 */
package com.velradex.photog.frames.Activites.BgChanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import imagefx.ImageEffects;
import permissions.ActionGate;
import imaging.BitmapUtils;
import network.NetworkUtils;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.Sticker;
import com.velradex.photog.frames.StickerView_String.TextSticker;

/**
 * Background Changer Activity
 * <p>
 * Features:
 * 1. Select new background from gallery, camera, or from predefined list
 * 2. 23 different effects on the cut-out image
 * 3. Add sticker or text on top
 */

public class BgActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,
        BackgroundAdapter.OnEffectSelectListener, BackgroundAdapter.OnFrameSelectListener {
    /**
     * Last photo decoded from the Creations result (request 5); the same bitmap is stored on the
     * new colorStickerView sticker and copied into stickerBitmap.
     */
    public Bitmap loadedBitmap;
    /**
     * Upper sticker layer: it receives text stickers from the textRequestCode result and clip-art
     * from request 1000. EffectTask works only on colorStickerView, so effects do not reach
     * stickers placed here.
     */
    private StickerViewString stickerView;
    /**
     * Every sticker added to stickerView, appended by that view's onStickerAdded listener.
     */
    private ArrayList<Sticker> stickerList = new ArrayList<>();
    /**
     * Set once in onCreate from PackageManager features; the camera button shows the no-camera
     * toast only when both flags are false.
     */
    private boolean hasFrontCamera;
    private boolean hasCamera;
    private ImageButton selectBgButton, selectPhotoButton, effectsButton, textButton, stickersButton, doneButton;
    /**
     * selectedBitmap holds the background when bgSourceType is BITMAP_TYPE, selectedStickerBitmap
     * is the last clip-art decoded for request 1000, and stickerBitmap is the pre-effect bitmap of
     * the colorStickerView sticker that EffectTask processes.
     */
    private Bitmap selectedBitmap, selectedStickerBitmap, stickerBitmap;
    private ImageView predefinedImage;
    /**
     * captureLayout is what the done button draws into the saved image; touches on midLayout hide
     * the controls of both sticker layers.
     */
    private RelativeLayout framesView, captureLayout, midLayout;
    /**
     * effectsView and bgSelectLayout are the effects panel and the background-source panel;
     * together with framesView they are the three panels that currentPanel and onBackPressed
     * track.
     */
    private LinearLayout effectsView, bgSelectLayout;
    private LinearLayout bgLayout;
    private LinearLayout photoLayout;
    private LinearLayout effectsLayout;
    private LinearLayout textLayout;
    private LinearLayout stickerLayout;
    private RecyclerView framesRecycler;
    /**
     * panelExitAnim and shrinkExitAnim are loaded from the same resource. The five card animations
     * are chained in onCreate so the toolbar groups appear one after another.
     */
    private Animation panelEnterAnim, menuAnimUp, shrinkEnterAnim, shrinkExitAnim, panelExitAnim, textCardAnim, stickerCardAnim,
            bgCardAnim, photoCardAnim, effectsCardAnim;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Request codes: textRequestCode (1234) for the text editor and cropRequestCode (101) for
     * CropImage. The literals 1, 2, 5 and 1000 are used for camera, gallery, Creations and the
     * sticker picker.
     */
    private int textRequestCode = 1234;
    /**
     * 0 means no panel is open; otherwise it holds panelBg, panelEffects or panelFrames.
     * onBackPressed closes the panel it names before it lets the activity finish.
     */
    public int currentPanel = 0;
    private int cropRequestCode = 101;
    /**
     * Result of cropping EraserActivity.resultBitmap to its visible pixels in onCreate's worker
     * task; it stays null when no result bitmap was present.
     */
    private Bitmap cutoutBitmap;
    public int panelBg = 1, panelEffects = 2, panelFrames = 3;
    /**
     * Sticker folders under the storage root, assigned in onCreate; for request 1000,
     * onActivityResult joins each one with a file name taken from the matching fragment's static
     * list.
     */
    private String animalStickersDir, animal2dStickersDir, birdsStickersDir, birthdayStickersDir,
            flowerStickersDir, fruitsStickersDir, christmasStickersDir, featherStickersDir,
            hairStickersDir, loveStickersDir, monstersStickersDir, owlsStickersDir,
            smileyStickersDir, spectacleStickersDir, tattooStickersDir;
    /**
     * loadingDialog covers effect processing and cut-out loading; downloadDialog covers background
     * downloads.
     */
    private SpotsProgressDialog loadingDialog, downloadDialog;
    /**
     * Remote backgrounds, one per icon in bgIconResIds at the same index. refreshBackgroundList
     * copies the URLs whose icon has no file on disk into bgUrlList.
     */
    private String[] bgUrls = {"https://cdn.example/editors/bgchanger/bg5.jpg",
            "https://cdn.example/editors/bgchanger/bg6.jpg",
            "https://cdn.example/editors/bgchanger/bg7.jpg",
            "https://cdn.example/editors/bgchanger/bg8.jpg",
            "https://cdn.example/editors/bgchanger/bg9.jpg",
            "https://cdn.example/editors/bgchanger/bg10.jpg",
            "https://cdn.example/editors/bgchanger/bg11.jpg",
            "https://cdn.example/editors/bgchanger/bg12.jpg",
            "https://cdn.example/editors/bgchanger/bg13.jpg",
            "https://cdn.example/editors/bgchanger/bg14.jpg",
            "https://cdn.example/editors/bgchanger/bg15.jpg",
            "https://cdn.example/editors/bgchanger/bg16.jpg",
            "https://cdn.example/editors/bgchanger/bg17.jpg",
            "https://cdn.example/editors/bgchanger/bg18.jpg",
            "https://cdn.example/editors/bgchanger/bg19.jpg",
            "https://cdn.example/editors/bgchanger/bg20.jpg"

    };
    /**
     * URLs of backgrounds not yet on disk, in the same order as missingFrameIds;
     * DownloadBackgroundTask reads from it by index.
     */
    private ArrayList<String> bgUrlList = new ArrayList<>();
    /**
     * Absolute paths of the .jpg files in the backgrounds folder; applyBackgroundAt indexes it for
     * positions in the downloaded range.
     */
    private ArrayList<String> bgFilePaths = new ArrayList<>();
    /**
     * img_ followed by the current milliseconds and .jpg, fixed once in onCreate and used as the
     * file name by saveBitmapToFile.
     */
    private String savedFileName;
    /**
     * Next id for a colorStickerView sticker. It starts at 1 and grows by one per cut-out or photo
     * added: the cut-out gets id 1 and the first photo from Creations gets id 2.
     */
    private int stickerCounter = 1;
    /**
     * bgIconResIds copied into a list in onCreate; refreshBackgroundList splits it into
     * existingFrameIds and missingFrameIds.
     */
    private ArrayList<Integer> bgIconIds = new ArrayList<>();
    private ArrayList<Integer> existingFrameIds = new ArrayList<>();
    private ArrayList<Integer> missingFrameIds = new ArrayList<>();
    /**
     * 16 icons, one per URL in bgUrls. The order must match that array, because
     * refreshBackgroundList pairs the two by index.
     */
    private Integer[] bgIconResIds = new Integer[]{
            R.drawable.bg5icon_bgc,
            R.drawable.bg6icon_bgc,
            R.drawable.bg7icon_bgc,
            R.drawable.bg8icon_bgc,
            R.drawable.bg9icon_bgc,
            R.drawable.bg10icon_bgc,
            R.drawable.bg11icon_bgc,
            R.drawable.bg12icon_bgc,
            R.drawable.bg13icon_bgc,
            R.drawable.bg14icon_bgc,
            R.drawable.bg15icon_bgc,
            R.drawable.bg16icon_bgc,
            R.drawable.bg17icon_bgc,
            R.drawable.bg18icon_bgc,
            R.drawable.bg19icon_bgc,
            R.drawable.bg20icon_bgc,

    };
    /**
     * Connectivity seen on the previous touch of framesRecycler. wasOnline starts false, so the
     * first touch while online rebuilds the background list.
     */
    private boolean wasOnline;
    private boolean isOnline;
    /**
     * Written by DownloadBackgroundTask on its worker thread and read in its onPostExecute; it is
     * reset to false in onPreExecute before each download.
     */
    private boolean downloadFailed = false;
    RecyclerView effectsRecycler;
    /**
     * 23 framed previews built once by buildEffectBitmaps. The preview at position p applies
     * effect p + 1 through EffectTask.
     */
    ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
    /**
     * Lower sticker layer holding the cut-out and photos from Creations; EffectTask replaces its
     * current sticker.
     */
    private StickerViewString colorStickerView;
    /**
     * Image handed to CropImage: either the gallery result's image_uri or the camera's temp.jpg.
     */
    private Uri cropUri;
    /**
     * bgResId, bgUri and selectedBitmap each store the current background for one
     * BackgroundSourceType, so a cancelled crop can redraw whichever was last chosen.
     */
    private int bgResId;
    private File tempFile;
    /**
     * Says which of bgResId, bgUri or selectedBitmap holds the current background. It starts as
     * RESOURCE_TYPE to match the bg1_bgchanger image set in onCreate.
     */
    private BackgroundSourceType bgSourceType = BackgroundSourceType.RESOURCE_TYPE;
    private Uri bgUri;
    private int outputSize;
    /**
     * Id of the colorStickerView sticker last added, clicked or dragged; EffectTask copies it onto
     * the replacement sticker so the id survives an effect.
     */
    private int stickerLevel;

    /**
     * Get all the bg that are downloaded in SD card and
     * match all the files with the original bg icons
     * and save it into two different arrays list - existingFrameIds
     * and  missingFrameIds
     */
    private void refreshBackgroundList() {
        // All three lists are rebuilt from scratch. If listFiles returns null they stay empty, and
        // refreshAdapter then counts only the built-in icons.
        bgUrlList.clear();
        missingFrameIds.clear();
        existingFrameIds.clear();

        // Same folder that DownloadBackgroundTask writes to and that refreshAdapter scans for .jpg
        // files.
        File src = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString()
                + "/Photog/.BgChanger/backgrounds/orig");
        // mkdirs creates the folder on first use, so an empty listing rather than null marks the
        // case where nothing has been downloaded yet.
        src.mkdirs();
        File[] files = src.listFiles();

        if (files != null) {
            if (files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    for (int j = 0; j < bgIconIds.size(); j++) {
                        String resourceEntryName = getResources().getResourceEntryName(bgIconIds.get(j));
                        String fileName = files[i].getName();
                        // The extension is stripped and the rest is matched by substring: bg7.jpg
                        // gives bg7, which the entry name bg7icon_bgc contains, so that icon joins
                        // existingFrameIds.
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        if (resourceEntryName.contains(fileName)) {
                            existingFrameIds.add(bgIconIds.get(j));
                        }
                    }
                }

                // Any icon not matched above is missing. Its URL is taken from bgUrls at the same
                // index i, which keeps bgUrlList aligned with missingFrameIds. Example: with bg5
                // and bg7 on disk, missingFrameIds starts with bg6icon_bgc and bgUrlList starts
                // with the bg6 URL.
                for (int i = 0; i < bgIconIds.size(); i++) {
                    if (!existingFrameIds.contains(bgIconIds.get(i))) {
                        missingFrameIds.add(bgIconIds.get(i));
                        bgUrlList.add(bgUrls[i]);
                    }
                }
            } else {
                bgUrlList.clear();
                missingFrameIds.clear();
                existingFrameIds.clear();
                // Empty folder: every background counts as missing, in the original array order.
                Collections.addAll(bgUrlList, bgUrls);
                missingFrameIds.addAll(bgIconIds);
            }
        }
    }

    // This is used for decoding bitmap of any size
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // The first attempt uses whatever BitmapUtils.maxSize currently holds, and only
            // OutOfMemoryError is caught around it.
            bitmap = BitmapUtils.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // maxSize is a static field of BitmapUtils, so it is set back to 512 below to
                // keep the lower cap from affecting later decodes. If the third attempt also
                // runs out of memory, null is returned.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                BitmapUtils.maxSize = 512;
                try {
                    bitmap = BitmapUtils.decodeFile(path);
                } catch (OutOfMemoryError ignored) {
                    bitmap = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            BitmapUtils.maxSize = 512;

        }

        // Null when every attempt ran out of memory. The Creations path checks for null; the crop
        // path passes the result straight to setImageBitmap.
        return bitmap;
    }

    /**
     * This method converts the return drawable into a bitmap
     */
    private static Bitmap resourceToBitmap(Context context, int res) {

        // first
        // get a drawable compatible
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        Drawable drawable = drawableManager.getDrawable(context, res);

        // then you check if current api version is less than api 21, add these lines
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();

        // finally, conversion routines as any other bitmap creation
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the drawable's intrinsic size in pixels, so a vector icon is rasterized
        // once at the current density.
        Canvas canvas = new Canvas(bitmap);
        // A drawable has empty bounds until setBounds is called, so without this line draw would
        // paint nothing; here the bounds cover the whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Displaying the frames panel
    private void showFramesView() {
        currentPanel = panelFrames;// Setting the current panel

        // Only an invisible panel is animated in, so a second call while the panel is open changes
        // nothing except currentPanel.
        if (framesView.getVisibility() == View.INVISIBLE) {
            // Animation to show frames panel
            framesView.startAnimation(shrinkEnterAnim);
            framesView.setVisibility(View.VISIBLE);
            // The hide paths elsewhere leave alpha at 0.5, so showing the panel must restore it to
            // 1.
            framesView.setAlpha(1f);
        }
    }

    /**
     * Applies the selected effect to the current sticker
     * <p>
     * This class will run only when effect is selected
     */
    public class EffectTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Produced on the worker thread and read in onPostExecute, which AsyncTask runs on the UI
         * thread after doInBackground returns.
         */
        private Bitmap effectBitmap;

        @Override
        protected Void doInBackground(Integer... positions) {
            // Adapter position p selects effect p + 1, matching buildEffectBitmaps, which builds
            // previews for effects 1 to 23. Tapping the first preview (p = 0) applies effect 1 to
            // stickerBitmap.
            int level = positions[0] + 1;// Level of effect
            // Applying the image effect on the bitmap
            effectBitmap = ImageEffects.applyLegacyEffect(level, stickerBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                // The effect result replaces the current sticker, then the old id and the
                // pre-effect stickerBitmap are put back on the new sticker. This task does not
                // change stickerBitmap, so the next effect starts again from that bitmap instead
                // of building on effectBitmap.
                colorStickerView.replaceCurrentSticker(new BitmapSticker(effectBitmap));
                colorStickerView.getCurrentSticker().setId(stickerLevel);
                colorStickerView.getCurrentSticker().setBitmap(stickerBitmap);
                // The dialog shown in onPreExecute is dismissed once the sticker swap is done.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {

                // Shows loadingDialog unless it is already showing, for example while the cut-out
                // task is still running.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the files in the given directory
     * whose names end with the given suffix
     */
    private ArrayList<String> listFilesWithSuffix(String directoryPath, String suffix) {
        // Stays null only if an exception is thrown before the list is created. Otherwise an empty
        // list is returned when nothing matches.
        ArrayList<String> files = null;
        try {

            File directory = new File(directoryPath);
            // A missing folder is created so later downloads have a place to go; a new folder then
            // yields an empty list.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            files = new ArrayList<>();

            // The filter compares only the end of the name: bg5.jpg passes for the suffix .jpg,
            // while bg5.JPG does not.
            String[] fileNames = directory.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(suffix);
                }
            });

            if (fileNames != null) {
                if (fileNames.length != 0) {
                    for (int i = 0; i < fileNames.length; i++) {
                        // Entries are full paths such as dir/bg7.jpg, in whatever order File.list
                        // returns them; applyBackgroundAt indexes this list directly.
                        files.add(i, directory.getAbsolutePath().trim() + "/" + fileNames[i]);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Fetches one missing background, stores it in the backgrounds folder and, on success, shows
     * it and rebuilds the list so the new file moves into the downloaded range.
     */
    private class DownloadBackgroundTask extends AsyncTask<Integer, Void, Bitmap> {

        private ArrayList<String> frameUrls;
        private int urlIndex;
        private String directory;
        private ImageView imageView;

        /**
         * urlIndex indexes frameUrls, which holds only the missing backgrounds. An index out of range
         * leaves the URL null, and the task then returns a null bitmap.
         */
        public DownloadBackgroundTask(int urlIndex, ArrayList<String> frameUrls, String directory, ImageView imageView) {
            this.urlIndex = urlIndex;
            this.frameUrls = frameUrls;
            this.directory = directory;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            String url;
            Bitmap bitmap = null;
            try {
                // An empty list yields no URL. An out-of-range index is caught below and also
                // yields none, which makes the task return null.
                if (frameUrls.size() > 0) {
                    url = frameUrls.get(urlIndex);
                } else {
                    url = null;
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                url = null;
            }

            if (url != null) {
                File file = null;
                try {
                    // The stored URL is passed through NetworkUtils.assetUrl before it is opened;
                    // try-with-resources closes the stream after decoding.
                    try (InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    String dirPath = "" + directory;
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    // The file name is the last path segment: a URL ending in /bg7.jpg gives
                    // bg7.jpg, which refreshBackgroundList later matches to bg7icon_bgc.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // PNG ignores the quality argument. A null bitmap from decodeStream makes
                        // this call throw, and the catch below handles it.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//saving the bitmap to external storage

                    } catch (Exception e) {
                        // downloadFailed takes the result of delete, so it becomes true only when
                        // the partial file existed and was removed.
                        if (file.exists()) {
                            downloadFailed = file.delete();
                        }

                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any other failure, such as a network error, deletes whatever file was
                    // created and marks the download as failed for onPostExecute.
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                }
            }
            // Null when no URL was found or the stream could not be decoded.
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // The dialog is closed first, whatever the outcome.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // On success the image becomes the background as BITMAP_TYPE, so a later cancelled
                // crop restores it from selectedBitmap.
                if (!downloadFailed) {
                    imageView.setImageBitmap(bitmap);
                    selectedBitmap = bitmap;
                    bgSourceType = BackgroundSourceType.BITMAP_TYPE;
                    // refreshAdapter scans the folder again, so the new file is counted in
                    // existingFrameIds and drops out of missingFrameIds and bgUrlList.
                    refreshAdapter();
                    // The newFrame flag in MyPref is set to true after each successful download;
                    // onCreate sets it back to false on every start.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 100 ms later, after refreshAdapter has set the new adapter. The
                            // built-in count plus the downloaded count is the position of the
                            // first item still to download: with L built-ins and 3 files on disk,
                            // the list scrolls to L + 3.
                            framesRecycler.scrollToPosition(existingFrameIds.size() + FrameAssets.bgChangerIcons.length);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }

                // Cleared before the worker starts, so an earlier failure cannot hide this
                // download's result.
                downloadFailed = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFrameSelected(int position) {
        try {

            // Controls on both sticker layers are hidden before the background changes.
            if (stickerView != null) {
                stickerView.setControlsVisible(false);
                stickerView.refresh();
            }

            if (colorStickerView != null) {
                colorStickerView.setControlsVisible(false);
                colorStickerView.refresh();
            }
            applyBackgroundAt(position);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called when an effect is picked from the effects list
     */
    @Override
    public void onEffectSelected(int position) {
        try {
            if (stickerView != null) {
                stickerView.setControlsVisible(false);
                stickerView.refresh();
            }

            // Only colorStickerView is checked, because effects act on its current sticker using
            // the stickerBitmap recorded when that sticker was added, clicked or dragged. With no
            // cut-out and no photo added, the toast appears instead.
            if (colorStickerView.getCurrentSticker() != null) {
                EffectTask effectTask = new EffectTask();
                effectTask.execute(position);
            } else {
                // If current sticker is null, that means no effect can be apply
                Toast.makeText(this, "Please select image to apply effects", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Crops the bitmap to the bounds of its non-transparent pixels
     */
    Bitmap cropToContent(Bitmap bitmap) {

        // The bounds start past the opposite edges (top at the height, bottom at -1, and likewise
        // for x), so the first visible pixel sets all four.
        int top = bitmap.getHeight();
        int bottom = -1;
        int left = bitmap.getWidth();
        int right = -1;


        try {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    // Alpha is the top byte of the ARGB int. getPixel is called once per pixel, so
                    // a 1000 x 1000 image takes a million calls on the worker thread.
                    int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                    if (alpha > 0) {   // pixel is not 100% transparent
                        if (x < left)
                            left = x;
                        if (x > right)
                            right = x;
                        if (y < top)
                            top = y;
                        if (y > bottom)
                            bottom = y;
                    }
                }


            }
            // If no pixel had alpha above zero, right stays at -1 and null is returned.
            if (right < left || bottom < top)
                return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width and height are inclusive spans: visible pixels in x 10..19 and y 30..39 give a 10
        // x 10 bitmap starting at (10, 30).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }


    /**
     * Draws the given view into a newly created bitmap.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = null;
        if (view != null) {
            try {
                // ARGB_8888 takes 4 bytes per pixel. On OutOfMemoryError the retry uses RGB_565 at
                // 2 bytes per pixel and drops alpha. The result is null for a null view or when
                // creation throws an ordinary exception.
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);

            } catch (OutOfMemoryError outOfMemoryError) {
                try {
                    screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(screenshot);
                    view.draw(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return screenshot;
    }

    /**
     * this function will be used to save files
     * into local SD card when image is saved
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        File storagePath = null;
        try {
            // A null bitmap, such as when there is no cut-out, skips all writing.
            if (bitmap != null) {
                storagePath = new File(FrameAssets.getStorageRoot(getApplicationContext()));
                // Written to the hidden .savedimages folder under the storage root, using
                // savedFileName as the name.
                String savedImagesPath = storagePath.getAbsolutePath() + "/Photog/.savedimages";
                File savedImagesDir = new File(savedImagesPath);
                savedImagesDir.mkdirs();
                File file = new File(savedImagesDir, savedFileName);
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                    fOut.flush();
                    fOut.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                notifyMediaScanner(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storagePath + "/BackgroundChangerSavedImage/." + savedFileName;
    }


    /**
     * Asks the media scanner to scan the saved file
     */
    private void notifyMediaScanner(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file URI is sent on every API level, because the media scanner reads only file URIs
        // from this broadcast.
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        BgActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Refreshes the background list once any new file is downloaded
     */
    private void refreshAdapter() {
        // The folder is scanned for .jpg files first and the id lists are rebuilt next, so
        // bgFilePaths and existingFrameIds reflect the same folder state.
        String backgroundsDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BgChanger/backgrounds/orig";
        bgFilePaths = listFilesWithSuffix(backgroundsDir, ".jpg");
        refreshBackgroundList();
        // The item count is built-ins plus downloaded plus missing, the same three ranges that
        // applyBackgroundAt decodes. Every call creates a new adapter.
        framesRecycler.setAdapter(new BackgroundAdapter(this,
                FrameAssets.bgChangerIcons,
                existingFrameIds,
                missingFrameIds, FrameAssets.EditorTab.FRAMES, FrameAssets.bgChangerIcons.length + existingFrameIds.size() + missingFrameIds.size()));
    }

    /**
     * Called when a background is picked;
     * index is the selected item position in the recycler view
     */
    private void applyBackgroundAt(int index) {
        try {
            // Adapter positions fall into three ranges. Positions from 0 up to bgChangerIcons.length
            // are built-in items, and 0 opens the gallery. Next comes one position per downloaded
            // file, then one per background still to download. refreshAdapter passes the total of
            // these three ranges.
            if (index == 0) {
                try {
                    // Request 2: onActivityResult reads image_uri from the result and sends it to
                    // CropImage.
                    startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), 2);
                } catch (Exception e) {

                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                try {
                    predefinedImage.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (index < FrameAssets.bgChangerIcons.length) {
                try {
                    // Position 1 shows bgChangerDrawables[0]; the gallery item takes position 0,
                    // hence the minus one.
                    predefinedImage.setImageResource(FrameAssets.bgChangerDrawables[index - 1]);
                } catch (OutOfMemoryError e) {
                    // If the full-size image runs out of memory, the resource is decoded at a
                    // quarter of its pixels (sample size 2) or smaller.
                    Bitmap bitmap = decodeResourceSampled(2, FrameAssets.bgChangerDrawables[index - 1]);
                    predefinedImage.setImageBitmap(bitmap);
                }
                // Recorded so that a cancelled crop can set the same resource again.
                bgSourceType = BackgroundSourceType.RESOURCE_TYPE;
                bgResId = FrameAssets.bgChangerDrawables[index - 1];
            } else if (index < FrameAssets.bgChangerIcons.length + existingFrameIds.size()) {
                // Downloaded range: position L + k opens bgFilePaths[k], where L is the number of
                // built-in icons.
                predefinedImage.setImageURI(Uri.fromFile(new File(bgFilePaths.get(index - FrameAssets.bgChangerIcons.length))));
                bgSourceType = BackgroundSourceType.URI_TYPE;
                bgUri = Uri.fromFile(new File(bgFilePaths.get(index - FrameAssets.bgChangerIcons.length)));
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Missing range: position L + E + m downloads bgUrlList[m], where E is the
                    // number of downloaded files. Example: with L = 10 and E = 3, tapping position
                    // 14 downloads bgUrlList[1] into the backgrounds folder.
                    DownloadBackgroundTask downloadBackgroundTask = new DownloadBackgroundTask(index - (FrameAssets.bgChangerIcons.length + existingFrameIds.size()), bgUrlList, FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.BgChanger/backgrounds/orig", predefinedImage);
                    downloadBackgroundTask.execute();
                } else {
                    // Without a network connection, the dialog offers to open the system network
                    // settings instead.
                    showNoInternetDialog();
                }

            }
            try {
                predefinedImage.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a resource with the given sample size,
     * retrying with a larger one on out-of-memory
     */
    private Bitmap decodeResourceSampled(int sampleSize, int resourceId) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize n keeps every n-th pixel on each axis, so 2 keeps a quarter of the
            // pixels.
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeResource(getResources(), resourceId, options);
        } catch (OutOfMemoryError e) {
            // Each out-of-memory retry raises the sample size by 2, giving 2, 4, 6 and so on,
            // until a decode succeeds.
            return decodeResourceSampled(sampleSize + 2, resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a non-memory exception, so null means the decode failed for another
        // reason.
        return null;
    }

    // Alert dialog when the user is offline
    private void showNoInternetDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(BgActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a touch outside closes it; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.internet_dialog_layout2, null);
        dialog.setContentView(dialogView);
        // The window background is transparent so that only the inflated layout's own shape shows.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        Button okBtn = (Button) dialogView.findViewById(R.id.okGoingToInternet);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelNotGoingToInternet);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the network settings through FrameAssets and closes the dialog; the
                // download itself is not started again here.
                FrameAssets.openNetworkSettings(BgActivity.this);

                dialog.dismiss();
            }
        });
    }

    private void startCrop() {
        FrameAssets.cropSource = 8;
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", cropUri);
        intent.putExtra("scale", true);
        // Requests a 3:5 aspect ratio; the output width and height both come from outputSize.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        // The result returns to onActivityResult under cropRequestCode, with the cropped file's
        // path in the path extra.
        startActivityForResult(intent, cropRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Gallery result (request 2): the picked image arrives as the image_uri extra and goes
        // straight to cropping.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    cropUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e) {
                    //do nothing
                }

            }
        }

        // Camera result (request 1): the capture intent wrote temp.jpg into the storage root, so
        // the root is searched for that name and the file found is cropped.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tempFile = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString());
            for (File file : tempFile.listFiles()) {
                if (file.getName().equals("temp.jpg")) {
                    tempFile = file;
                    break;
                }
            }
            cropUri = Uri.fromFile(new File(tempFile.getAbsolutePath()));
            startCrop();
        }

        // Creations result (request 5): the chosen image's path is read from
        // FrameAssets.outputName and added to colorStickerView as a new sticker.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.outputName != null) {
                CreationsOfBgChanger.viewMode = false;
                Bitmap bitmap = decodeBitmap(FrameAssets.outputName);
                loadedBitmap = bitmap;
                if (bitmap != null) {
                    // The new sticker becomes current, so its id and bitmap are copied into
                    // stickerLevel and stickerBitmap, and the next effect applies to it without a
                    // tap.
                    colorStickerView.addSticker(new BitmapSticker(bitmap));
                    if (colorStickerView.getCurrentSticker() != null) {
                        colorStickerView.getCurrentSticker().setId(stickerCounter);
                        colorStickerView.getCurrentSticker().setBitmap(loadedBitmap);
                        stickerBitmap = colorStickerView.getCurrentSticker().getBitmap();
                        stickerLevel = colorStickerView.getCurrentSticker().getId();
                    }
                    // Incremented only when a bitmap was decoded, so the ids given to stickers
                    // stay consecutive.
                    stickerCounter++;
                }
            }
        }
        // Text result: the sticker is built from MyTriCoreTextActivity's static previewText view,
        // copying its text, typeface, shadow and shader.
        if (requestCode == textRequestCode && resultCode == Activity.RESULT_OK) {
            try {

                TextSticker textSticker = new TextSticker(this);

                Spannable wordToSpan = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                // Each character takes its colour from FrameAssetCatalog.characterColors at the
                // same index. When the list is shorter than the text, the first colour is used:
                // text abc with two colours paints c with the first colour.
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    try {
                        wordToSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        wordToSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textSticker.setText(wordToSpan);
                textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                stickerView.setControlsVisible(true);
                stickerView.addSticker(textSticker);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sticker picker result (request 1000): fromWhichTab names the category and clickPosition
        // the item. Each case joins that category's folder with the file name at the same position
        // in the fragment's static list; stickerTab decodes a bundled drawable instead.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String tabName = bundle.getString("fromWhichTab");
            int position = bundle.getInt("clickPosition");
            switch (tabName) {
                case "FeatherStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(featherStickersDir + "/" + FeatherFragment.stickerNames.get(position));
                    break;
                case "HairStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(hairStickersDir + "/" + HairFragment.stickerNames.get(position));
                    break;
                case "LoveStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(loveStickersDir + "/" + LoveFragment.stickerNames.get(position));
                    break;
                case "FlowerStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(flowerStickersDir + "/" + FlowerFragment.stickerNames.get(position));
                    break;
                case "FruitsStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(fruitsStickersDir + "/" + FruitFragment.stickerNames.get(position));
                    break;
                case "MonsterStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(monstersStickersDir + "/" + MonsterStickersFragment.stickerFiles.get(position));
                    break;
                case "ChristmasStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(christmasStickersDir + "/" + ChristmasStickersFragment.fileNames.get(position));
                    break;
                case "BirthdayStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(birthdayStickersDir + "/" + BirthdayStickersFragment.fileNames.get(position));
                    break;
                case "TatooStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(tattooStickersDir + "/" + TattooStickersFragment.stickerFiles.get(position));
                    break;
                case "Animal2dStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(animal2dStickersDir + "/" + Animal2dStickersFragment.fileNames.get(position));
                    break;
                case "BirdsStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(birdsStickersDir + "/" + BirdsStickersFragment.fileNames.get(position));
                    break;
                case "OwlStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(owlsStickersDir + "/" + OwlStickersFragment.stickerFiles.get(position));
                    break;
                case "SmileyStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(smileyStickersDir + "/" + SmileyStickersFragment.stickerFiles.get(position));
                    break;
                case "SpectacleStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(spectacleStickersDir + "/" + SpectacleStickersFragment.stickerFiles.get(position));
                    break;
                case "AnimalStickers":
                    selectedStickerBitmap = BitmapFactory.decodeFile(animalStickersDir + "/" + AnimalStickersFragment.fileNames.get(position));
                    break;
                case "stickerTab":
                    selectedStickerBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position]);
                    break;

            }

            // The clip-art goes onto stickerView rather than colorStickerView, so effects do not
            // apply to it.
            stickerView.addSticker(new BitmapSticker(selectedStickerBitmap));

        }

        // Crop result: every result code other than RESULT_CANCELED, including RESULT_OK, takes
        // the default branch. Where default sits inside the switch does not change this.
        if (requestCode == cropRequestCode) {
            switch (resultCode) {
                default:
                    // The path extra names the cropped file, which becomes the background as
                    // BITMAP_TYPE.
                    String path = data.getStringExtra("path");
                    Bitmap bitmap = decodeBitmap(path);
                    predefinedImage.setImageBitmap(bitmap);
                    selectedBitmap = bitmap;
                    bgSourceType = BackgroundSourceType.BITMAP_TYPE;
                    predefinedImage.invalidate();
                    break;

                case Activity.RESULT_CANCELED:
                    // A cancelled crop redraws the background recorded before the gallery or
                    // camera was opened, picked by bgSourceType.
                    switch (bgSourceType) {
                        case URI_TYPE:
                            predefinedImage.setImageURI(bgUri);
                            break;
                        case BITMAP_TYPE:
                            predefinedImage.setImageBitmap(selectedBitmap);
                            break;
                        case RESOURCE_TYPE:
                            predefinedImage.setImageResource(bgResId);
                            break;
                    }

                    break;
            }
        }
    }

    // When user taps backBtn on device
    @Override
    public void onBackPressed() {
        // Closes the open panel, if any
        if (currentPanel == panelBg) {
            // Back closes one open panel per press and resets currentPanel to 0.
            bgSelectLayout.startAnimation(shrinkExitAnim);
            bgSelectLayout.setVisibility(View.INVISIBLE);
            currentPanel = 0;
        } else if (currentPanel == panelFrames) {
            framesView.startAnimation(panelExitAnim);
            framesView.setVisibility(View.INVISIBLE);
            currentPanel = 0;
        } else if (currentPanel == panelEffects) {
            effectsView.startAnimation(panelExitAnim);
            effectsView.setVisibility(View.INVISIBLE);
            currentPanel = 0;
        } else {
            // The activity finishes, with the slide-out transition, only when no panel is open.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters in places: bgIconIds is filled before refreshAdapter runs, and both
        // sticker views and loadingDialog exist before the cut-out task starts, because its
        // callbacks use them.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.bg_activity);

        // These paths are joined with fragment file names in onActivityResult for request 1000.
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
        monstersStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
        owlsStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
        smileyStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
        spectacleStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
        tattooStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

        // newFrame in MyPref starts false on each visit and becomes true after a successful
        // download.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();
        shrinkEnterAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        shrinkExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);
        // Same shrink_exit resource as shrinkExitAnim, loaded as a separate Animation object.
        panelExitAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_exit);

        selectBgButton = (ImageButton) findViewById(R.id.select_bg);
        selectPhotoButton = (ImageButton) findViewById(R.id.select_photo);
        effectsButton = (ImageButton) findViewById(R.id.effects);
        textButton = (ImageButton) findViewById(R.id.text);
        stickersButton = (ImageButton) findViewById(R.id.stickers);
        doneButton = (ImageButton) findViewById(R.id.done);

        // Toolbar icons are rasterized through resourceToBitmap and set on the buttons as bitmaps.
        Bitmap saveIcon = resourceToBitmap(getApplicationContext(), R.drawable.ic_save1);

        doneButton.setImageBitmap(saveIcon);

        predefinedImage = (ImageView) findViewById(R.id.predefined);
        // bgResId is set together with the image, so a crop cancelled before any other choice
        // restores bg1_bgchanger.
        bgResId = R.drawable.bg1_bgchanger;
        predefinedImage.setImageResource(R.drawable.bg1_bgchanger);

        midLayout = (RelativeLayout) findViewById(R.id.mid_relative_bgAct);
        captureLayout = (RelativeLayout) findViewById(R.id.mid_relative1);

        framesView = (RelativeLayout) findViewById(R.id.frames_view);
        effectsView = (LinearLayout) findViewById(R.id.effects_view);
        bgSelectLayout = (LinearLayout) findViewById(R.id.bg_sel_layout);
        bgLayout = (LinearLayout) findViewById(R.id.bgslay);
        photoLayout = (LinearLayout) findViewById(R.id.photolay);
        effectsLayout = (LinearLayout) findViewById(R.id.effectslay);
        textLayout = findViewById(R.id.textlay);
        stickerLayout = findViewById(R.id.stickerlay);

        ImageButton bgCamera = (ImageButton) findViewById(R.id.bg_select_camera);
        ImageButton bgPreDefined = (ImageButton) findViewById(R.id.bg_select_predefined);

        PackageManager pm = getApplicationContext().getPackageManager();

        // checking for whether device has camera or not
        hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        // Both flags are read once here; the camera button tests them after permission is granted.
        hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);


        panelEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);
        menuAnimUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_anim_up);

        stickerView = (StickerViewString) findViewById(R.id.sticker_layout);
        colorStickerView = (StickerViewString) findViewById(R.id.sticker_layout_for_colorEffects);

        loadingDialog = new SpotsProgressDialog(BgActivity.this);
        downloadDialog = new SpotsProgressDialog(BgActivity.this, "Downloading.....");
        /**
         * Animations
         */

        bgCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        // Each card's animation gets its own Animation object so that each one can have its own
        // listener in the chain below.
        photoCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        effectsCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        textCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        stickerCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        Animation menuAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        /** It is used to show animations from one button to other */

        bgLayout.startAnimation(bgCardAnim);
        // The cascade works through the listeners: the end of each card's animation starts the
        // next card, in the order bg, photo, effects, text, stickers. The first card runs for 400
        // ms and the later ones for 200 ms.
        bgLayout.setVisibility(View.VISIBLE);
        bgCardAnim.setDuration(400);
        bgCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoLayout.startAnimation(photoCardAnim);
                photoLayout.setVisibility(View.VISIBLE);
                photoCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        photoCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                effectsLayout.startAnimation(effectsCardAnim);
                effectsLayout.setVisibility(View.VISIBLE);
                effectsCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        effectsCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textLayout.startAnimation(textCardAnim);
                textLayout.setVisibility(View.VISIBLE);
                textCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerLayout.startAnimation(stickerCardAnim);
                stickerLayout.setVisibility(View.VISIBLE);
                stickerCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // bgIconIds must be filled before refreshAdapter below, because refreshBackgroundList
        // reads it.
        Collections.addAll(bgIconIds, bgIconResIds);

        String backgroundsDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BgChanger/backgrounds/orig";
        bgFilePaths = listFilesWithSuffix(backgroundsDir, ".jpg");

        Bitmap iconSelectBg = resourceToBitmap(getApplicationContext(), R.drawable.ic_bgs1);
        selectBgButton.setImageBitmap(iconSelectBg);

        Bitmap iconFrames = resourceToBitmap(getApplicationContext(), R.drawable.ic_frames);
        bgPreDefined.setImageBitmap(iconFrames);

        Bitmap iconEffects = resourceToBitmap(getApplicationContext(), R.drawable.ic_photo_filter_white_24px);
        effectsButton.setImageBitmap(iconEffects);

        Bitmap textIcon = resourceToBitmap(getApplicationContext(), R.drawable.ic_text_black);
        textButton.setImageBitmap(textIcon);


        framesRecycler = (RecyclerView) findViewById(R.id.frames_recyler);
        framesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // First build of the background list; DownloadBackgroundTask and the framesRecycler touch
        // listener rebuild it later.
        refreshAdapter();


        //Setting up touch listener
        midLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the middle area hides the controls of both layers; returning false
                // lets midLayout's own touch handling run as well.
                if (BgActivity.this.stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                if (BgActivity.this.colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
                return false;
            }
        });


        /**
         * For bg effect changer
         * Set all the effects
         * process on async task
         */
        effectsRecycler = (RecyclerView) findViewById(R.id.effects_recyler);
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Effect previews are built off the UI thread, then handed to the effects list on the UI
        // thread through runOnUiThread.
        final AsyncTask<String, String, String> effectPreviewTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                Bitmap sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_for_color_effects);
                // The bundled sample is scaled to 100 x 100 so that the 23 previews stay small.
                Bitmap sampleBitmapScaled = Bitmap.createScaledBitmap(sampleBitmap, 100, 100, true);
                buildEffectBitmaps(sampleBitmapScaled);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectsRecycler.setAdapter(new BackgroundAdapter(BgActivity.this, effectBitmaps, FrameAssets.EditorTab.EFFECTS, null));
                    }
                });
                return null;
            }
        };

        effectPreviewTask.execute();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;


        // The name is fixed for this visit, and saveBitmapToFile reuses it.
        savedFileName = "img_" + (String.format("%d.jpg", System.currentTimeMillis()));

        // Loads the cut-out that EraserActivity left in its static resultBitmap. Cropping runs on
        // the worker thread; the UI thread then saves the cut-out and adds it as the first
        // colorStickerView sticker. With no resultBitmap, cutoutBitmap stays null and no sticker
        // is added.
        AsyncTask<String, Void, String> cutoutTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                try {
                    Bitmap erased = EraserActivity.resultBitmap;
                    if (erased != null) {
                        cutoutBitmap = cropToContent(erased);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                try {

                    // Called before the null check, since saveBitmapToFile skips a null bitmap
                    // itself.
                    saveBitmapToFile(cutoutBitmap);

                    if (cutoutBitmap != null) {
                        // passing bitmap for sticker to find view
                        colorStickerView.addSticker(new BitmapSticker(cutoutBitmap));
                        if (colorStickerView.getCurrentSticker() != null) {
                            colorStickerView.getCurrentSticker().setId(stickerCounter);
                            colorStickerView.getCurrentSticker().setBitmap(cutoutBitmap);
                        }

                        stickerCounter++;
                        // Records the cut-out as the effect target, so an effect can be applied
                        // without tapping the sticker first.
                        stickerBitmap = colorStickerView.getCurrentSticker().getBitmap();
                        stickerLevel = colorStickerView.getCurrentSticker().getId();
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            @SuppressLint("InflateParams")
            protected void onPreExecute() {
                try {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        cutoutTask.execute();

        //Setting click listeners
        midLayout.setOnClickListener(new View.OnClickListener() {
            // An empty click listener still makes midLayout clickable, so it consumes each gesture
            // and its touch listener keeps receiving the later events.
            @Override
            public void onClick(View v) {

            }
        });

        // Opens Creations activity to add the captured bitmap as sticker
        selectPhotoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shared button pattern: ACTION_DOWN tints the icon and returns true so the rest
                // of the gesture arrives. ACTION_UP runs the action and ACTION_CANCEL just breaks
                // out; both then clear the tint. Any other action, such as a move, returns with
                // the tint kept.
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        selectPhotoButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }

                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        // Open panels are hidden without animation and left at half alpha;
                        // currentPanel is not changed here.
                        if (bgSelectLayout.getVisibility() == View.VISIBLE) {
                            bgSelectLayout.setVisibility(View.INVISIBLE);
                            bgSelectLayout.setAlpha(0.5f);
                        }
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesView.setVisibility(View.INVISIBLE);
                            framesView.setAlpha(0.5f);
                        }
                        if (effectsView.getVisibility() == View.VISIBLE) {
                            effectsView.setVisibility(View.INVISIBLE);
                            effectsView.setAlpha(0.5f);
                        }

                        //Calling Creations Activity
                        CreationsOfBgChanger.viewMode = false;
                        Intent intent = new Intent(getApplicationContext(), CreationsOfBgChanger.class);
                        // Request 5; the picked image comes back through FrameAssets.outputName.
                        BgActivity.this.startActivityForResult(intent, 5);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                selectPhotoButton.getDrawable().clearColorFilter();
                selectPhotoButton.invalidate();
                return true;
            }
        });

        // This listener is used to get the text data from text activity
        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        FrameAssets.isSaved = true;

                        if (bgSelectLayout.getVisibility() == View.VISIBLE) {
                            bgSelectLayout.setVisibility(View.INVISIBLE);
                            bgSelectLayout.setAlpha(0.5f);
                        }
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesView.setVisibility(View.INVISIBLE);
                            framesView.setAlpha(0.5f);
                        }
                        if (effectsView.getVisibility() == View.VISIBLE) {
                            effectsView.setVisibility(View.INVISIBLE);
                            effectsView.setAlpha(0.5f);
                        }

                        Intent intent = new Intent(BgActivity.this, MyTriCoreTextActivity.class);
                        // Returns under textRequestCode; the styled text is then read from
                        // MyTriCoreTextActivity.previewText.
                        BgActivity.this.startActivityForResult(intent, textRequestCode);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                textButton.getDrawable().clearColorFilter();
                textButton.invalidate();
                return true;
            }
        });

        // This listener is used for stickers selection
        stickersButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        stickersButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        FrameAssets.isSaved = true;


                        if (bgSelectLayout.getVisibility() == View.VISIBLE) {
                            bgSelectLayout.setVisibility(View.INVISIBLE);
                            bgSelectLayout.setAlpha(0.5f);
                        }
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesView.setVisibility(View.INVISIBLE);
                            framesView.setAlpha(0.5f);
                        }
                        if (effectsView.getVisibility() == View.VISIBLE) {
                            effectsView.setVisibility(View.INVISIBLE);
                            effectsView.setAlpha(0.5f);
                        }
                        Intent intent = new Intent(getApplicationContext(), StickersActivityEcho.class);
                        // Request 1000; the result bundle names the tab and position of the chosen
                        // sticker.
                        BgActivity.this.startActivityForResult(intent, 1000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }

                stickersButton.getDrawable().clearColorFilter();
                stickersButton.invalidate();
                return true;
            }
        });

        // This listener is used for capturing image through camera
        bgCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        bgCamera.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        // The capture intent is started only from onGranted, the callback handed
                        // to ActionGate.
                        ActionGate.requestCameraAccess(BgActivity.this, new ActionGate.ActionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    // If the device has no camera available
                                    if (!hasFrontCamera && !hasCamera) {
                                        // Show a error message
                                        Toast.makeText(BgActivity.this, "No camera on this device", Toast.LENGTH_SHORT).show();
                                    } else {
                                        /* Create a new Intent to take a picture
                                         *  and return control to the calling application.
                                         */
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        try {
                                            // The camera writes to temp.jpg in the storage root,
                                            // and onActivityResult searches for that file under
                                            // request 1.
                                            File file = new File(FrameAssets.getStorageRoot(getApplicationContext()), "temp.jpg");
                                            // A content URI above API 22, a file URI
                                            // otherwise.
                                            Uri uri = Build.VERSION.SDK_INT > 22 ? FileProvider.getUriForFile(BgActivity.this,
                                                    getString(R.string.provider), file) : Uri.fromFile(file);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                                            startActivityForResult(intent, 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                bgCamera.getDrawable().clearColorFilter();
                bgCamera.invalidate();
                return true;
            }
        });

        //This listener is used to select any predefined Background
        bgPreDefined.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        bgPreDefined.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        // showFramesView sets currentPanel as well. The source panel slides up and
                        // the frames panel takes its place.
                        currentPanel = panelFrames;

                        bgSelectLayout.startAnimation(menuAnimUp);
                        bgSelectLayout.setVisibility(View.INVISIBLE);
                        showFramesView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                bgPreDefined.getDrawable().clearColorFilter();
                bgPreDefined.invalidate();
                return true;
            }
        });

        // Save the current view
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        // One timestamp serves as the MediaUtils save time and, in saveAndShare,
                        // as the name now.jpg, so both refer to the same save.
                        final long now = System.currentTimeMillis();
                        // Drawn after the sticker controls are hidden above, so selection handles
                        // are not captured in the image.
                        Bitmap bitmap = captureView(captureLayout);
                        Uri savedUri = MediaUtils.saveBitmap(getApplicationContext(), bitmap, now);
                        // saveAndShare is passed as the callback of the interstitial call; nothing
                        // follows if saving returned null.
                        if (savedUri != null) {
                            PhotoGApplication.getInstance().getAdsManager()
                                    .showInterstitialAd(() -> saveAndShare(savedUri, now), 1);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                doneButton.getDrawable().clearColorFilter();
                doneButton.invalidate();
                return true;
            }
        });


        // Toggles the background selection panel
        selectBgButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        selectBgButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorStickerView != null) {
                            colorStickerView.setControlsVisible(false);
                            colorStickerView.refresh();
                        }

                        // Toggle: an invisible source panel opens; otherwise it closes and
                        // currentPanel returns to 0. The frames and effects panels are closed
                        // first.
                        currentPanel = panelBg;
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesView.startAnimation(shrinkExitAnim);
                            framesView.setVisibility(View.INVISIBLE);
                            framesView.setAlpha(0.5f);
                        }
                        if (effectsView.getVisibility() == View.VISIBLE) {
                            effectsView.setVisibility(View.INVISIBLE);
                            effectsView.startAnimation(shrinkExitAnim);
                            effectsView.setAlpha(0.5f);
                        }
                        if (bgSelectLayout.getVisibility() == View.INVISIBLE) {
                            bgSelectLayout.startAnimation(panelEnterAnim);
                            bgSelectLayout.setVisibility(View.VISIBLE);
                            bgSelectLayout.setAlpha(1f);
                        } else {
                            bgSelectLayout.startAnimation(shrinkExitAnim);
                            bgSelectLayout.setVisibility(View.INVISIBLE);
                            bgSelectLayout.setAlpha(0.5f);
                            currentPanel = 0;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                selectBgButton.getDrawable().clearColorFilter();
                selectBgButton.invalidate();
                return true;
            }
        });


        // Toggles the effects panel
        effectsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        effectsButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:

                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }

                        // Same toggle for the effects panel. Unlike the other buttons, this one
                        // hides only stickerView's controls.
                        currentPanel = panelEffects;
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesView.startAnimation(shrinkExitAnim);
                            framesView.setVisibility(View.INVISIBLE);
                            framesView.setAlpha(0.5f);
                        }
                        if (bgSelectLayout.getVisibility() == View.VISIBLE) {
                            bgSelectLayout.startAnimation(shrinkExitAnim);
                            bgSelectLayout.setVisibility(View.INVISIBLE);
                            bgSelectLayout.setAlpha(0.5f);
                        }
                        if (effectsView.getVisibility() == View.INVISIBLE) {
                            effectsView.setVisibility(View.VISIBLE);
                            effectsView.startAnimation(shrinkEnterAnim);
                            effectsView.setAlpha(1f);
                        } else {
                            effectsView.setVisibility(View.INVISIBLE);
                            effectsView.startAnimation(shrinkExitAnim);
                            currentPanel = 0;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                effectsButton.getDrawable().clearColorFilter();
                effectsButton.invalidate();
                return true;
            }
        });


        // Every event on the upper layer hides the lower layer's controls, so handles show on one
        // layer at a time.
        stickerView.setStickerListener(new StickerViewString.OnStickerEventListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }

            }

            @Override
            public void onStickerDragged(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
            }

            @Override
            public void onStickerScaled(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
            }

            @Override
            public void onStickerRotated(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // Only additions to the upper layer are collected in stickerList.
                stickerList.add(sticker);
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                if (colorStickerView != null) {
                    colorStickerView.setControlsVisible(false);
                    colorStickerView.refresh();
                }
            }
        });

        colorStickerView.setStickerListener(new StickerViewString.OnStickerEventListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                // A click or drag on the lower layer makes that sticker the effect target by
                // recording its bitmap and id; other events leave the target as it was.
                stickerBitmap = sticker.getBitmap();
                stickerLevel = sticker.getId();

                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }

            }

            @Override
            public void onStickerDragged(Sticker sticker) {
                stickerBitmap = sticker.getBitmap();
                stickerLevel = sticker.getId();

                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }

            @Override
            public void onStickerScaled(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }

            @Override
            public void onStickerRotated(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }
        });

        // Rebuilds the background list when connectivity has changed
        framesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list is rebuilt only when connectivity differs from the previous touch.
                // Returning false keeps scrolling and item taps working.
                isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (wasOnline != isOnline) {
                    refreshAdapter();
                }
                wasOnline = isOnline;

                return false;
            }
        });
    }

    /**
     * Builds a framed preview bitmap for each of the 23 effects
     */
    private void buildEffectBitmaps(Bitmap source) {
        Bitmap effectSnapshot, framedEffect;
        // Effects 1 to 23, matching EffectTask's position + 1 mapping; each pass appends one
        // framed bitmap to effectBitmaps.
        for (int i = 1; i <= 23; i++) {
            effectSnapshot = ImageEffects.applyLegacyEffect(i, source);
            // A fresh ARGB canvas the size of the effect result, so the white border is drawn on a
            // copy and effectSnapshot stays unchanged.
            framedEffect = Bitmap.createBitmap(effectSnapshot.getWidth(), effectSnapshot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framedEffect);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.WHITE);
            if (!effectSnapshot.isRecycled()) {
                canvas.drawBitmap(effectSnapshot, 0, 0, null);
            }
            // The border uses the source's size. A 2 px stroke is centred on the edge, so about 1
            // px of it falls inside a 100 x 100 preview.
            canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
            effectBitmaps.add(framedEffect);
        }


    }

    /**
     * Runs as the interstitial callback: it records the saved image in the default preferences,
     * then opens MyShareActivity with a Media parcelable describing it.
     */
    private void saveAndShare(Uri savedUri, long now) {
        try {
            final SharedPreferences defaultPrefs =
                    PreferenceManager.getDefaultSharedPreferences
                            (getApplicationContext());
            SharedPreferences.Editor editor = defaultPrefs.edit();
            // isToUpdateSaveFile, save_file_uri and file_name are written together and committed
            // with apply, which persists them asynchronously.
            editor.putBoolean("isToUpdateSaveFile", true);
            editor.putString("save_file_uri", savedUri.toString());
            editor.putString("file_name", now + ".jpg");
            editor.apply();

            // Saving and sending the uri of the saved file
            Media media = new Media();
            media.setUri(savedUri.toString());
            media.setName(now + ".jpg");
            Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_object", media);
            intent.putExtra("isFrom", true);
            intent.putExtras(bundle);
            startActivity(intent);
            BgActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks which field holds the current background (selectedBitmap, bgUri or bgResId);
     * onActivityResult reads it when a crop is cancelled.
     */
    private enum BackgroundSourceType {
        BITMAP_TYPE,
        URI_TYPE,
        RESOURCE_TYPE
    }
}
