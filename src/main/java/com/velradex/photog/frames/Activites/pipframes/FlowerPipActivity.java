/*
 * Shows a two-column grid of flower picture-in-picture frames: preset drawables, then thumbnails
 * saved in a hidden folder, then remote thumbnails still to download, with native ad rows at
 * positions 8 and 17. scanFrameFiles collects the catalog URLs whose files are missing,
 * populateList merges everything into items, and CustomAdapter binds them, using totalFrameCount
 * to split local cells from remote ones. A local tap shows an interstitial, then the gallery, the
 * crop screen and PhotoPipActivity; a remote tap runs ImageDownloadTask, which saves thumbnail,
 * frame and mask PNGs. Every rebuild starts from empty URL lists, then calls refreshThumbFiles,
 * scanFrameFiles and populateList in that order.
 */
package com.velradex.photog.frames.Activites.pipframes;

import network.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.Pip.PhotoPipActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.SpotsProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FlowerPipActivity extends Activity {

    /**
     * Ad placed at grid positions 8 and 17 when populateList runs. It is taken from the AdManager
     * in onCreate and overwritten in onBindViewHolder with whatever the bound ad slot holds, so it
     * tracks the ad last bound rather than one fixed ad.
     */
    private NativeAd nativeAd;
    private CustomAdapter adapter;
    private AdManager adManager;
    private FrameLayout adContainer;
    private Uri uri;
    /**
     * Frame index sent to PhotoPipActivity as the "click" extra. It is set when a local cell's
     * bounce ends, with the ad slots taken out of the grid position.
     */
    int clickedPosition;

    private ImageButton back;
    Animation bounceAnimation;

    /**
     * Drawable ids from the catalog. populateList adds them first, so they fill positions from 0
     * onward, ahead of every downloaded or remote entry.
     */
    private Integer[] presetFrames;

    private RecyclerView framesView;
    /**
     * Every file in the thumbnail folder, not only PNGs, as read by refreshThumbFiles. It stays
     * null until that folder is a directory, and it drives both adSlotCount and totalFrameCount.
     */
    private File[] thumbFiles;

    private int frameType = 0;
    /**
     * Number of ad rows among the local frames: 0 for up to four thumbnail files, 1 for up to
     * twelve, 2 beyond that. With four presets, four files end at position 7, just before the ad
     * at 8, and twelve files end at 16, just before the ad at 17.
     */
    private int adSlotCount;
    private int cropOutputSize;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private int cropRequestCode = 101;

    private String thumbDirPath;
    private String frameDirPath;
    private String maskDirPath;
    private ArrayList<String> thumbList;
    private ArrayList<String> frameList;
    private ArrayList<String> maskList;
    private File thumbDir = null;
    private File frameDir = null;
    private File maskDir = null;
    /**
     * Set by the download task's background step and read in onPostExecute to decide whether to
     * rebuild the grid. onPreExecute clears it for each new download.
     */
    private boolean downloadFailed = false;
    /**
     * Written by ImageDownloadTask.doInBackground. onPostExecute puts thumbBitmap into the tapped
     * cell.
     */
    private Bitmap thumbBitmap, frameBitmap, maskBitmap;
    private SpotsProgressDialog progressDialog;
    /**
     * Grid contents in display order: Integer drawable ids, String local paths or remote thumbnail
     * URLs, and a NativeAd or null at the two ad positions.
     */
    ArrayList<Object> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Keyed by remote thumbnail URL, these give the frame and mask URLs to download along with
     * that thumbnail. populateList rebuilds them.
     */
    HashMap<String, String> frameUrlMap;
    HashMap<String, String> maskUrlMap;
    /**
     * Grid position where the local frames end. Positions below it open the gallery for editing,
     * and positions at or above it show the download icon. It is recomputed in getItemViewType,
     * onBindViewHolder and onPostExecute.
     */
    int totalFrameCount;
    /**
     * Used in the item-count check flowerPipUrls.length + presetCount, by which the adapter, the
     * tap handler and onPostExecute tell whether the ad slots are absent from items. It is also
     * the index below which setFrameDescription uses the preset name.
     */
    int presetCount = 4;


    /**
     * Rebuilds items and a new adapter from presetFrames, thumbFiles and thumbList, then attaches
     * a fresh two-column layout manager. It only reads those sources, so callers must refresh
     * thumbFiles and the three URL lists first.
     */
    private void populateList() {
        try {
            items.clear();
            ArrayList<String> folderItems = new ArrayList<>();

            if (thumbFiles != null) {
                for (int i = 0; i < thumbFiles.length; i++) {
                    folderItems.add(thumbFiles[i].getAbsolutePath());
                }
            }

            // This order fixes the grid: presets, then files already on disk, then thumbnails
            // still to download, so the local frames form an unbroken run ahead of the remote
            // ones.
            Collections.addAll(items, presetFrames);

            for (int j = 0; j < folderItems.size(); j++) {
                items.add(folderItems.get(j));
            }

            // These are the remote URLs from scanFrameFiles; a cell from here is tappable only to
            // download.
            for (int k = 0; k < thumbList.size(); k++) {
                items.add(thumbList.get(k));
            }

            // Positions 8 and 17 are reserved for native ads
            items.add(8, nativeAd);
            // The insert at 8 shifts later entries up by one, so index 17 leaves eight frames
            // between the two ads. Both inserts need a list that is long enough; if it is not, the
            // exception goes to the outer catch and no adapter or layout manager is attached.
            items.add(17, nativeAd);

            // Created before loadNativeAd, because the ad callback notifies this adapter.
            adapter = new FlowerPipActivity.CustomAdapter(FlowerPipActivity.this);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // If thumbFiles is null, adSlotCount keeps the value from the previous call.
            if (thumbFiles != null) {
                if (thumbFiles.length <= 4) {
                    adSlotCount = 0;
                } else if (thumbFiles.length <= 12) {
                    adSlotCount = 1;
                } else {
                    adSlotCount = 2;
                }
            }

            // Cleared so that URLs dropped from thumbList since the last build do not stay in the
            // maps.
            frameUrlMap.clear();
            maskUrlMap.clear();

            // The three lists are paired by index, so the Nth remote thumbnail takes the Nth
            // missing frame and mask. If frameList is short, that thumbnail goes into neither map;
            // if only maskList is short, it gets a frame URL but no mask URL.
            for (int a = 0; a < thumbList.size(); a++) {
                try {
                    frameUrlMap.put(thumbList.get(a).toString(), frameList.get(a));
                    maskUrlMap.put(thumbList.get(a).toString(), maskList.get(a));
                } catch (IndexOutOfBoundsException er) {
                    er.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(FlowerPipActivity.this, 2);

            // Ad rows (type 1) span both columns and frame cells (type 0) take one column, so each
            // ad gets its own full-width row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            framesView.setLayoutManager(layoutManager);
            framesView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: 15 dp at 480 dpi is 15 × 3 = 45 px,
     * truncated toward zero.
     */
    private int dpToPx(float dp, Context context) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Renders a drawable resource at its intrinsic size into a new ARGB_8888 bitmap. Below
     * Lollipop, the drawable is first wrapped and mutated through DrawableCompat.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            drawable=(androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Request code 1 is what onActivityResult treats as the gallery result, which then leads into
     * startCrop.
     */
    final void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAd pendingNativeAd;
    private NativeAdView nativeAdView;
    private AdView bannerAdView;
    private final ArrayList<NativeAd> adList = new ArrayList<>();

    /**
     * Ad loader callback. If the activity is closing, the ad is destroyed at once. Kept ads go
     * into adList so that onDestroy can destroy each of them.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            pendingNativeAd = nativeAd;
            adList.add(nativeAd);
            // The newest ad fills both slots. items must already hold at least 18 entries; with
            // fewer, set throws and the catch drops the update.
            items.set(8, adList.get(adList.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, adList.get(adList.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {
            // The request is asynchronous, and onNativeAdLoaded runs later with the result.
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collects the remote URLs whose file name is not yet present in the matching local folder
    private void scanFrameFiles() {
        try {
            File thumbFolder = new File(thumbDirPath);
            String[] thumbImages = thumbFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".png");
                }
            });
            // list returns null when the folder is missing or is not a directory, and then nothing
            // is added. An empty folder adds every catalog URL.
            if (thumbImages != null) {
                if (thumbImages.length == 0) {
                    Collections.addAll(thumbList, FrameAssetCatalog.flowerPipIconUrls);
                } else {
                    // found records whether the current URL's file exists locally. It is reset
                    // in the else branch so the next URL starts unmatched.
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.flowerPipIconUrls.length; i++) {
                        for (int j = 0; j < thumbImages.length; j++) {
                            // A URL is skipped when its seventh "/"-separated piece equals the
                            // name of a .png in the folder. Results are appended, so callers clear
                            // the list before calling.
                            if (FrameAssetCatalog.flowerPipIconUrls[i].split("/")[6].equals(thumbImages[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            thumbList.add(FrameAssetCatalog.flowerPipIconUrls[i]);
                        } else {
                            found = false;
                        }
                    }
                }
            }

            // Same match as for thumbnails, run against the frame folder and flowerPipUrls.
            File frameFolder = new File(frameDirPath);
            String[] frameImages = frameFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".png");
                }
            });
            if (frameImages != null) {
                if (frameImages.length == 0) {
                    Collections.addAll(frameList, FrameAssetCatalog.flowerPipUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.flowerPipUrls.length; i++) {
                        for (int j = 0; j < frameImages.length; j++) {
                            if (FrameAssetCatalog.flowerPipUrls[i].split("/")[6].equals(frameImages[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            frameList.add(FrameAssetCatalog.flowerPipUrls[i]);

                        } else {
                            found = false;
                        }
                    }
                }
            }

            // Same match again, for the mask folder and flowerPipMaskUrls.
            File maskFolder = new File(maskDirPath);
            String[] maskImages = maskFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".png");
                }
            });
            if (maskImages != null) {
                if (maskImages.length == 0) {
                    Collections.addAll(maskList, FrameAssetCatalog.flowerPipMaskUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.flowerPipMaskUrls.length; i++) {
                        for (int j = 0; j < maskImages.length; j++) {
                            if (FrameAssetCatalog.flowerPipMaskUrls[i].split("/")[6].equals(maskImages[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            maskList.add(FrameAssetCatalog.flowerPipMaskUrls[i]);

                        } else {
                            found = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the accessibility label of one grid cell from frameNames. Presets are labelled by
     * position; other cells by the frame number found in their path.
     */
    private void setFrameDescription(ImageView frameIcon, Object item, int position, String[] frameNames) {
        int index;
        // Strips the ad slots from the grid position: one before position 17, two from 17 on.
        // Presets sit below position 8, so there frameNames[position] and frameNames[index] are the same
        // entry.
        if (position < 8) {
            index = position;
        } else if (position < 17) {
            index = position - 1;
        } else {
            index = position - 2;
        }
        try {
            // Example: position 10 gives index 9, which is not below presetCount, so the path
            // decides the label.
            if (index < presetCount) {
                frameIcon.setContentDescription(frameNames[position]);
            } else {
                String path = item.toString();
                // File names map as flower_pip_N to frameNames[N - 1]. Any other path gets the generic
                // label.
                if (path.contains("flower_pip_5")) {
                    frameIcon.setContentDescription(frameNames[4]);
                } else if (path.contains("flower_pip_6")) {
                    frameIcon.setContentDescription(frameNames[5]);
                } else if (path.contains("flower_pip_7")) {
                    frameIcon.setContentDescription(frameNames[6]);
                } else if (path.contains("flower_pip_8")) {
                    frameIcon.setContentDescription(frameNames[7]);
                } else if (path.contains("flower_pip_9")) {
                    frameIcon.setContentDescription(frameNames[8]);
                } else if (path.contains("flower_pip_10")) {
                    frameIcon.setContentDescription(frameNames[9]);
                } else if (path.contains("flower_pip_11")) {
                    frameIcon.setContentDescription(frameNames[10]);
                } else if (path.contains("flower_pip_12")) {
                    frameIcon.setContentDescription(frameNames[11]);
                } else if (path.contains("flower_pip_13")) {
                    frameIcon.setContentDescription(frameNames[12]);
                } else if (path.contains("flower_pip_14")) {
                    frameIcon.setContentDescription(frameNames[13]);
                } else if (path.contains("flower_pip_15")) {
                    frameIcon.setContentDescription(frameNames[14]);
                } else if (path.contains("flower_pip_16")) {
                    frameIcon.setContentDescription(frameNames[15]);
                } else if (path.contains("flower_pip_17")) {
                    frameIcon.setContentDescription(frameNames[16]);
                } else if (path.contains("flower_pip_18")) {
                    frameIcon.setContentDescription(frameNames[17]);
                } else if (path.contains("flower_pip_19")) {
                    frameIcon.setContentDescription(frameNames[18]);
                } else if (path.contains("flower_pip_20")) {
                    frameIcon.setContentDescription(frameNames[19]);
                } else {
                    frameIcon.setContentDescription("Flower Pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cropSource is static state that the crop screen reads, so it is set before launching. The
     * result comes back under cropRequestCode.
     */
    private void startCrop() {
        FrameAssets.cropSource = 7;
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", uri);
        intent.putExtra("scale", true);
        // Asks for a 2:3 crop box. The picked image goes in as the Uri under "image-path".
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", cropOutputSize);
        intent.putExtra("outputY", cropOutputSize);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Re-reads the thumbnail folder. If the path is not a directory, thumbFiles keeps its previous
     * value.
     */
    public void refreshThumbFiles() {
        File thumbFolder = new File(thumbDirPath);
        if (thumbFolder.isDirectory()) {
            thumbFiles = thumbFolder.listFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the gallery, cropRequestCode is the crop, and 3006 is the frame editor. A
        // non-OK result from the gallery or the crop shows the "haven't picked" toast.
        if(resultCode == RESULT_OK){
            if(requestCode == 1){
                try {
                    // Any failure here, such as a null data Intent, is swallowed, so no crop
                    // starts and no toast appears.
                    uri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e){
                }
            }
            else if(requestCode == cropRequestCode) {
                // The crop result's "path" extra goes on to PhotoPipActivity, together with the
                // frame type from the launching intent and clickedPosition.
                Intent intent = new Intent(getApplicationContext(), PhotoPipActivity.class);
                intent.putExtra("path", data.getStringExtra("path"));
                intent.putExtra("frame_type", frameType);
                intent.putExtra("click", clickedPosition);
                startActivityForResult(intent, 3006);
            }
            else if(requestCode == 3006 && resultCode == RESULT_OK){
                // The three URL lists are cleared because scanFrameFiles appends. The full rescan
                // then rebuilds the grid from whatever the local folders now hold.
                if (data != null) {
                    frameList.clear();
                    thumbList.clear();
                    maskList.clear();
                    refreshThumbFiles();
                    scanFrameFiles();
                    populateList();
                }
            }
        }
        else if(requestCode != 3006) {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Pairs the back navigation with a slide-down exit animation.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up views, folder paths, ads and preferences, then runs the refreshThumbFiles,
     * scanFrameFiles, populateList sequence. An exception anywhere aborts the rest of the setup
     * and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            framesView         = (RecyclerView) findViewById(R.id.framesView);
            back               = (ImageButton)  findViewById(R.id.back);
            // Three hidden folders under the storage root hold thumbnails, full frames and masks.
            // The scan, the download task and the file count all read these same paths.
            thumbDirPath       = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.flowerpipthumb/";
            frameDirPath       = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.flowerpipframes/";
            maskDirPath        = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.flowerpipmask/";
            frameUrlMap        = new HashMap<>();
            maskUrlMap         = new HashMap<>();
            // A non-null adManager is what makes getItemViewType treat positions 8 and 17 as ads
            // without changing items.
            adManager          = PhotoGApplication.getInstance().getAdsManager().getAdManager();

            if (adManager != null) {
                nativeAd       = adManager.getNativeAd();
            }

            Bitmap backIcon    = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            back.setImageBitmap(backIcon);
            adContainer        = (FrameLayout) findViewById(R.id.ad_view_container);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted so that the container has layout params by the time it runs. The
                // container is sized to the banner height before the ad arrives, and hidden
                // outright when there is no banner size or no network.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // The load can finish after the activity starts closing; in
                                    // that case the banner is not attached.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        return;
                                    }
                                    adContainer.removeAllViews();
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);
                                    Animation slide_bottom_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    slide_bottom_in.setStartOffset(0);
                                    bannerAdView.startAnimation(slide_bottom_in);
                                    bannerAdView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                adContainer.setVisibility(View.GONE);
            }
            // Placeholder manager. populateList replaces it with one that has the span lookup.
            layoutManager      = new GridLayoutManager(FlowerPipActivity.this, 2, LinearLayoutManager.VERTICAL, false);
            framesView.setLayoutManager(layoutManager);
            bounceAnimation    = AnimationUtils.loadAnimation(FlowerPipActivity.this, R.anim.bounce);
            progressDialog     = new SpotsProgressDialog(this, "Downloading.....");
            prefs              = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor        = prefs.edit();

            Bundle bundle      = getIntent().getExtras();

            if (bundle != null) {
                frameType      = bundle.getInt("type");
            }
            // Clears the new-frame flag on every open, so the corner badge shows only after a
            // download sets it again.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            getResources().getDisplayMetrics();
            thumbList          = new ArrayList<>();
            frameList          = new ArrayList<>();
            maskList           = new ArrayList<>();
            presetFrames       = FrameAssetCatalog.flowerPipIconIds;
            thumbDir           = new File(thumbDirPath);
            frameDir           = new File(frameDirPath);
            maskDir            = new File(maskDirPath);

            // Creating the folders first means scanFrameFiles sees empty listings, which count
            // every catalog URL as missing, rather than null listings, which add none.
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            if (!maskDir.exists()) {
                maskDir.mkdirs();
            }
            refreshThumbFiles();
            scanFrameFiles();
            populateList();

            // Returning true consumes every event, so ACTION_UP reaches this listener. Down tints
            // the icon, up closes the activity, and cancel removes the tint.
            back.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            back.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            finish();
                            back.getDrawable().clearColorFilter();
                            back.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            back.getDrawable().clearColorFilter();
                            back.invalidate();
                            break;
                        }
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (adManager != null) { adManager = null; }
            // nativeAd is only dropped, while every ad loaded here is destroyed. Any exception
            // during this teardown is rethrown as a RuntimeException.
            if (nativeAd != null) { nativeAd = null; }
            for (NativeAd ad : adList) {
                ad.destroy();
            }
            adList.clear();
            if (pendingNativeAd != null) {
                pendingNativeAd = null;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Binds items to frame cells and ad rows. It reads and changes the activity's items,
     * totalFrameCount, nativeAd and nativeAdView fields directly and holds no data of its own.
     */
    class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        public CustomAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With an AdManager, the two slots are taken to be in items already.
            if (adManager != null) {
                return (position == 8 || position == 17) ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Ad slots are missing from the list: insert placeholders and request an ad
                if (getItemCount() == FrameAssetCatalog.flowerPipUrls.length + presetCount) {
                    // This changes items during a layout query. The two null placeholders push
                    // later entries down, and the ad rows show the short no-ad height until
                    // onNativeAdLoaded fills them.
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return (position == 8 || position == 17) ? 1 : 0;
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Offline with no ad slots in items, every position is a frame cell, and
                // totalFrameCount covers only the presets plus the local files.
                if (getItemCount() == FrameAssetCatalog.flowerPipUrls.length + presetCount) {
                    if (thumbFiles != null) {
                        totalFrameCount = presetFrames.length + thumbFiles.length;
                    } else {
                        totalFrameCount = presetFrames.length;
                    }
                    return 0;
                }
                return (position == 8 || position == 17) ? 1 : 0;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // holderPosition is captured here and used later by the click listeners, so they act
            // on the position the cell had at bind time.
            int holderPosition = holder.getAdapterPosition();
            switch (getItemViewType(holderPosition)) {
                case 1:
                    try {
                        RelativeLayout.LayoutParams layoutParams;

                        // Ad row height is 290 dp when an ad is present, and 100 dp when the slot
                        // holds null.
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                        RelativeLayout.LayoutParams noadLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));

                        layoutParams.setMargins(dpToPx(1.5f, getApplicationContext()),
                                dpToPx(10, getApplicationContext()),
                                dpToPx(18, getApplicationContext()),
                                dpToPx(5, getApplicationContext()));

                        try {
                            AdHolder adHolder = (AdHolder) holder;

                            View bannerAdLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);

                            nativeAdView = bannerAdLayout.findViewById(R.id.ad);

                            try {
                                // A null slot casts to null and gives the short row. A non-ad
                                // entry throws, is logged, and leaves the previous nativeAd in
                                // place.
                                nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            if (nativeAd != null) {

                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                    // The container is emptied first, so a recycled holder never
                                    // shows two ads.
                                    adHolder.adContainer.removeAllViews();
                                    if (bannerAdLayout.getParent() != null) {
                                        ((ViewGroup) bannerAdLayout.getParent()).removeView(bannerAdLayout);
                                    }
                                    adHolder.adContainer.addView(bannerAdLayout);

                                    adHolder.adContainer.setLayoutParams(layoutParams);
                                    adHolder.adContainer.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                adHolder.adContainer.setLayoutParams(noadLayoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 0:
                    try {
                        final FrameHolder frameHolder = (FrameHolder) holder;

                        // Same boundary that onPostExecute computes. Example with four presets,
                        // ten thumbnail files and adSlotCount 1: 4 + 10 + 1 = 15, so positions 0
                        // to 14 are local (with the ad at 8 among them), and 15 onward are
                        // downloadable.
                        if (getItemCount() == FrameAssetCatalog.flowerPipUrls.length + presetCount) {
                            if (thumbFiles != null) {
                                totalFrameCount = presetFrames.length + thumbFiles.length;
                            } else {
                                totalFrameCount = presetFrames.length;
                            }
                        } else {
                            if (thumbFiles != null) {
                                totalFrameCount = presetFrames.length + thumbFiles.length + adSlotCount;
                            } else {
                                totalFrameCount = presetFrames.length + adSlotCount;
                            }
                        }

                        // String entries, local paths and remote URLs alike, pass through
                        // NetworkUtils.assetUrl. Integer drawable ids go to Glide as they are.
                        Glide.with(context)
                                .load(items.get(holderPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(holderPosition)) : items.get(holderPosition))
                                .animate(R.anim.layout_animation_fall_down)
                                .thumbnail(0.1f)
                                .skipMemoryCache(false)
                                .placeholder(R.drawable.symbol)
                                .into(frameHolder.imageView);

                        setFrameDescription(frameHolder.imageView, items.get(holderPosition), holderPosition, FrameAssetCatalog.flowerPipFrameNames);

                        // Local cells hide the download icon; cells at or past the boundary show
                        // it.
                        if (holderPosition < totalFrameCount) {
                            frameHolder.cornerBadge.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.GONE);

                            // The badge needs the flag set by a finished download and at least
                            // five local positions. It then marks only the last local position,
                            // the one onPostExecute scrolls to.
                            if (prefs.getBoolean("newFrame", false) && totalFrameCount >= 5) {
                                if (holderPosition != totalFrameCount - 1) {
                                    frameHolder.cornerBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            frameHolder.cornerBadge.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        // The download icon and a tap on a remote cell start the same download,
                        // keyed by the cell's thumbnail URL. Offline, both show the no-internet
                        // dialog instead.
                        frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(FlowerPipActivity.this)) {
                                    prefsEditor.putBoolean("newFrame", false);
                                    prefsEditor.apply();
                                    try {
                                        new ImageDownloadTask(items.get(holderPosition).toString(), frameUrlMap.get(items.get(holderPosition).toString()), maskUrlMap.get(items.get(holderPosition).toString()), frameHolder.imageView).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Dialog dialog = new Dialog(FlowerPipActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                    dialog.setContentView(dialogView);
                                    dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                    dialog.show();
                                }
                            }
                        });

                        // A tap only starts the bounce; the action runs when the animation ends.
                        frameHolder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                frameHolder.imageView.startAnimation(bounceAnimation);
                                // bounceAnimation is one instance shared by all cells, so each tap
                                // replaces its listener, and the end is handled for the cell
                                // tapped last.
                                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (holderPosition < totalFrameCount) {
                                            // Map the grid position to a frame index, skipping the ad slots
                                            if (getItemCount() == FrameAssetCatalog.flowerPipUrls.length + presetCount) {
                                                // Example: with ad slots present, position 12
                                                // becomes frame 11 and position 18 becomes frame 16.
                                                // Without them, the position is used unchanged.
                                                clickedPosition = holderPosition;
                                            } else {
                                                if (holderPosition < 8) {
                                                    clickedPosition = holderPosition;
                                                } else if (holderPosition < 17) {
                                                    clickedPosition = holderPosition - 1;
                                                } else {
                                                    clickedPosition = holderPosition - 2;
                                                }
                                            }
                                            frameHolder.cornerBadge.setVisibility(View.GONE);
                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();

                                            // The gallery opens only through showInterstitialAd, after the
                                            // request code 1 ad step.
                                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                                openGalleryDeferred();
                                            }, 1);
                                        } else {
                                            // A remote cell: download its thumbnail, frame and
                                            // mask, using the URLs paired in populateList.
                                            if (NetworkUtils.isNetworkAvailable(FlowerPipActivity.this)) {
                                                prefsEditor.putBoolean("newFrame", false);
                                                prefsEditor.apply();
                                                try {
                                                    new ImageDownloadTask(items.get(holderPosition).toString(), frameUrlMap.get(items.get(holderPosition).toString()), maskUrlMap.get(items.get(holderPosition).toString()), frameHolder.imageView).execute();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                final Dialog dialog = new Dialog(FlowerPipActivity.this);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                @SuppressLint("InflateParams")
                                                View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                                dialog.setContentView(dialogView);
                                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                                dialog.show();
                                            }
                                        }
                                    }

                                    private void openGalleryDeferred() {
                                        try {
                                            openGallery();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Type 0 and any other type get a frame cell. Type 1 gets the ad row, inflated without a
         * parent; its container's size is set in onBindViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case 0:
                    View frameRow = LayoutInflater.from(context).inflate(R.layout.gridview_row, parent, false);
                    holder = new FrameHolder(frameRow);
                    break;
                case 1:
                    View adRow = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                    holder = new AdHolder(adRow);
                    break;
                default:
                    View defaultRow = inflater.inflate(R.layout.gridview_row, parent, false);
                    holder = new FrameHolder(defaultRow);
                    break;
            }
            return holder;
        }

        class FrameHolder extends RecyclerView.ViewHolder {
            private ImageView downloadIcon;
            RelativeLayout cornerBadge;
            ImageView imageView;
            private int holderWidth, holderHeight;

            /**
             * Sizes each cell to half the screen width minus 15 dp, with an 800:550
             * height-to-width ratio. Example at 1080 px wide and 480 dpi: 540 − 45 = 495 px wide,
             * and 495 × 800 / 550 = 720 px tall.
             */
            FrameHolder(View itemView) {
                super(itemView);
                imageView     = (ImageView) itemView.findViewById(R.id.iv);
                downloadIcon  = (ImageView) itemView.findViewById(R.id.downloadImage);
                cornerBadge   = (RelativeLayout) itemView.findViewById(R.id.cornerNew);
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                holderWidth = displaymetrics.widthPixels / 2;
                holderWidth = holderWidth - dpToPx(15, getApplicationContext());
                holderHeight = (int) (holderWidth * 800/550f);
                int marginLeft = dpToPx(15, getApplicationContext());
                int marginTop = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(
                        holderWidth, holderHeight);

                // The left margin is −0.3 of 15 dp and the top margin is 8 dp / 1.25. At 480 dpi,
                // that gives (int) −13.5 = −13 px and (int) 19.2 = 19 px.
                layoutParams.setMargins((int) (marginLeft * -0.3f), (int) (marginTop / 1.25f),0 ,0);
                itemView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Holds the FrameLayout where onBindViewHolder places the native ad view, or which it shrinks
     * when the slot has no ad.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one frame's thumbnail, frame and mask images and saves each as a PNG in its own
     * folder. On success, it rebuilds the grid so the frame becomes a local, editable cell.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String thumbUrl, frameUrl, maskUrl;
        ImageView frameIcon;

        /**
         * frame and mask come from the URL maps and are null when populateList found no partner
         * for the thumbnail.
         */
        ImageDownloadTask(String thumb, String frame, String mask, ImageView frameIcon) {
            this.thumbUrl = thumb;
            this.frameUrl = frame;
            this.maskUrl  = mask;
            this.frameIcon = frameIcon;
        }

        /**
         * Shows the shared progress dialog and clears the failure flag before the background step
         * starts.
         */
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Bitmap doInBackground(String... params) {
            File thumbFile = null;
            try {
                // Each stream opens just before its decoding and is closed after it, so one
                // unreachable URL sends the whole task to the outer catch, and no file is written.
                InputStream thumb = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                try {
                    thumbBitmap = BitmapFactory.decodeStream(thumb);
                } catch (OutOfMemoryError o) {
                    thumb.close();
                    thumb = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    thumbBitmap = BitmapFactory.decodeStream(thumb, null, options);
                } finally {
                    thumb.close();
                }
                InputStream frame = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                try {
                    frameBitmap = BitmapFactory.decodeStream(frame);
                } catch (OutOfMemoryError o) {
                    frame.close();
                    frame = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    frameBitmap = BitmapFactory.decodeStream(frame, null, options);
                } finally {
                    frame.close();
                }
                InputStream mask = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                try {
                    maskBitmap = BitmapFactory.decodeStream(mask);
                } catch (OutOfMemoryError o) {
                    mask.close();
                    mask = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    maskBitmap = BitmapFactory.decodeStream(mask, null, options);
                } finally {
                    mask.close();
                }

                // The folders are recreated in case they were removed. Each file is named after
                // the text following its URL's last "/", and an existing file of that name is
                // deleted first.
                File thumbPath = new File(thumbDirPath);
                File framePath = new File(frameDirPath);
                File maskPath  = new File(maskDirPath);

                thumbPath.mkdirs();
                framePath.mkdirs();
                maskPath.mkdirs();

                thumbFile = new File(thumbPath, thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));
                if (thumbFile.exists()) thumbFile.delete();

                File frameFile = new File(framePath, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                if (frameFile.exists()) frameFile.delete();

                File maskFile  = new File(maskPath, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));
                if (maskFile.exists()) maskFile.delete();

                FileOutputStream thumbOut = null, frameOut = null, maskOut = null;
                try {
                    thumbOut = new FileOutputStream(thumbFile);
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
                    frameOut = new FileOutputStream(frameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameOut);
                    maskOut  = new FileOutputStream(maskFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskOut);
                    thumbOut.close();
                } catch (Exception e) {
                    // If any open or compress fails, all three files are deleted, so the next scan
                    // lists each of the three URLs as missing again.
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    frameFile.delete();
                    maskFile.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (frameOut != null) {
                            frameOut.close();
                        }
                        if (thumbOut != null) {
                            thumbOut.close();
                        }
                        if (maskOut != null) {
                            maskOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (thumbFile != null && thumbFile.exists()) {
                    downloadFailed = thumbFile.delete();
                }
                // Also a failure before any file was written (a URL that does not open).
                downloadFailed = true;
            }
            return frameBitmap;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Runs on the UI thread. It dismisses the dialog and, on success, rebuilds the lists and
         * the adapter, raises the new-frame flag, and scrolls to the last local position.
         */
        @Override
        protected void onPostExecute(Bitmap downloadFrame) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!downloadFailed) {
                    frameIcon.setImageBitmap(thumbBitmap);
                    refreshThumbFiles();
                    frameList.clear();
                    thumbList.clear();
                    maskList.clear();
                    scanFrameFiles();
                    populateList();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Same formula as in onBindViewHolder. Example with four presets, eleven
                    // thumbnail files after the download and adSlotCount 1: 4 + 11 + 1 = 16, so
                    // the grid scrolls to position 15.
                    totalFrameCount = presetFrames.length + (thumbFiles != null ? thumbFiles.length : 0);
                    if (adapter.getItemCount() != FrameAssetCatalog.flowerPipUrls.length + presetCount) {
                        totalFrameCount += adSlotCount;
                    }
                    framesView.smoothScrollToPosition(totalFrameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
