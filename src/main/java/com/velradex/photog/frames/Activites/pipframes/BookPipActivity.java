/*
 * Shows a two-column grid of frames and passes a chosen picture through the gallery, CropImage and
 * PhotoPipActivity. The grid list mixes bundled frame resources, thumbnails already saved under
 * three hidden folders, and catalog URLs whose thumbnails are not saved yet, with ad slots at
 * positions 8 and 17. The grid is rebuilt by emptying the three pending lists and then running
 * listDownloadedFiles, refreshPendingLists and populateFrameList in that order. onCreate, the
 * return from PhotoPipActivity and a finished FrameDownloadTask each rebuild it this way. A
 * download writes a thumbnail, frame and mask into those folders, rebuilds the grid and marks the
 * newest unlocked cell with a badge.
 */
package com.velradex.photog.frames.Activites.pipframes;

import com.velradex.photog.frames.FrameAssets;

import network.NetworkUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.Pip.PhotoPipActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BookPipActivity extends Activity {

    /**
     * Grid contents in display order: Integer resource ids, then saved thumbnail paths, then
     * pending thumbnail URLs, with whatever sits in slots 8 and 17 (a NativeAd or null) shown as
     * ads. Being final, the list object is only cleared and refilled, never replaced.
     */
    final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Every ad delivered to onNativeAdLoaded, kept so onDestroy can destroy each one.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Map a pending thumbnail URL to the frame and mask URL at the same index in the pending
     * lists; rebuilt in populateFrameList and read when a download starts.
     */
    HashMap<String, String> maskUrlByThumb, frameUrlByThumb;
    Animation bounceAnimation;
    /**
     * unlockedCount is the adapter position where locked cells begin: cells below it show no
     * download icon. It is recomputed in onBindViewHolder, onPostExecute and the offline branch of
     * getItemViewType.
     */
    int clickPosition, unlockedCount;
    SharedPreferences.Editor prefsEditor;
    private RecyclerView framesView;
    /**
     * Catalog URLs with no .png of the same name in the thumb, frame and mask folders.
     * refreshPendingLists only appends, so callers empty them first.
     */
    private ArrayList<String> pendingThumbUrls, pendingFrameUrls, pendingMaskUrls;
    private FrameAdapter frameAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * frameType comes from the "type" extra and is forwarded to PhotoPipActivity. sizeTier is 0, 1
     * or 2 by the number of saved thumbnails and is added to unlockedCount when the item count
     * differs from 4 plus the catalog size.
     */
    private int frameType = 0, sizeTier, cropSize;
    private File thumbDir = null, frameDir = null, maskDir = null;
    private ImageButton backButton;
    private SpotsProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Contents of the thumbnail folder (every file, not only .png); its length counts saved
     * frames. Stays null until the folder is listed as a directory.
     */
    private File[] downloadedFiles;
    /**
     * Written by FrameDownloadTask on its worker thread and read in onPostExecute, which shows
     * thumbBitmap in the tapped cell.
     */
    private Bitmap thumbBitmap, frameBitmap, maskBitmap;
    private Integer[] defaultFrames;
    private String thumbDirPath, frameDirPath, maskDirPath;
    /**
     * Set in doInBackground when any fetch, decode or write step fails; onPreExecute resets it for
     * each task.
     */
    private boolean downloadFailed = false;
    private FrameLayout adContainer;
    private NativeAdView nativeAdView;
    private AdView bannerAdView;
    private Uri imageUri;
    private AdManager adHelper;
    private NativeAd nativeAd;
    private NativeAd latestNativeAd;

    /**
     * Rebuilds items from defaultFrames, downloadedFiles and pendingThumbUrls, so
     * listDownloadedFiles and refreshPendingLists must run first. It then creates a new adapter
     * and layout manager, so every cell is bound again. Any exception is printed and the rest of
     * the rebuild is skipped.
     */
    private void populateFrameList() {
        try {
            items.clear();

            ArrayList<String> savedFrameUrls = new ArrayList<String>();

            // Null when the thumb folder was never listed as a directory; the saved section is
            // then empty.
            if (downloadedFiles != null) {
                for (int i = 0; i < downloadedFiles.length; i++) {
                    savedFrameUrls.add(downloadedFiles[i].getAbsolutePath());
                }
            }

            // Add the current frames

            Collections.addAll(items, defaultFrames);

            // Add the saved frames

            for (int i = 0; i < savedFrameUrls.size(); i++) {
                items.add(savedFrameUrls.get(i));
            }
            for (int i = 0; i < pendingThumbUrls.size(); i++) {
                items.add(pendingThumbUrls.get(i));
            }
            // Ad slots at positions 8 and 17
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            frameAdapter = new FrameAdapter(this);

            // The request only goes out online; until it answers, slots 8 and 17 keep the holder's
            // ad or null.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }
            // Example: 3 saved thumbnails give sizeTier 0, 10 give 1, 13 give 2. With
            // downloadedFiles null, sizeTier keeps its last value.
            if (downloadedFiles != null) {
                if (downloadedFiles.length <= 4) {
                    sizeTier = 0;
                } else if (downloadedFiles.length <= 12) {
                    sizeTier = 1;
                } else {
                    sizeTier = 2;
                }
            }

            frameUrlByThumb.clear();
            maskUrlByThumb.clear();

            // Pairs by index: the i-th pending thumb maps to the i-th pending frame and mask. The
            // three lists are built from separate folders, so a shorter frame or mask list throws
            // for the extra thumbs, which are left without that mapping and later hand null URLs
            // to a download.
            for (int i = 0; i < pendingThumbUrls.size(); i++) {
                try {
                    frameUrlByThumb.put(pendingThumbUrls.get(i), pendingFrameUrls.get(i));
                    maskUrlByThumb.put(pendingThumbUrls.get(i), pendingMaskUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);

            // A fresh two-column manager replaces the one set in onCreate on every rebuild.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

            //applying grid span
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Frames take one of the two columns; ad rows (type 1) take both.
                    // getItemViewType returns only 0 or 1, so the default branch is not reached.
                    switch (frameAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            framesView.setLayoutManager(gridLayoutManager);
            framesView.setAdapter(frameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales dp by densityDpi / 160 and truncates. Example: at 480 dpi, 15 dp gives 45 px and 1.5
     * dp gives 4 px (4.5 truncated).
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / 160));
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size. A drawable
     * without an intrinsic size (-1) makes createBitmap throw.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {

        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        // Convert the drawable to bitmap
        Bitmap bitmap = null;
        // Before Lollipop the drawable is wrapped for tinting and mutated, so changes to it do not
        // reach other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable)
                    .mutate();
        }

        // Create a new bitmap with same width and height
        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        // Bounds default to an empty rectangle, so without this the draw below would paint
        // nothing; here the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Canvas of the new bitmap
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);

        // Draw the drawable on canvas
        drawable.draw(canvas);

        // Return the bitmap object
        return bitmap;
    }

    /**
     * Starts the in-app gallery with request code 1; its "image_uri" result leads to startCrop in
     * onActivityResult.
     */
    final void openGallery() {
        try {
            Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for loadNativeAd. If the screen is finishing, destroyed or being recreated, the ad
     * is destroyed at once instead of shown. Otherwise the same ad fills both slots 8 and 17 and
     * is kept in nativeAds for onDestroy. Any failure, such as a list shorter than 18 entries or
     * no adapter yet, is printed and ignored.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            latestNativeAd = nativeAd;
            nativeAds.add(nativeAd);
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            frameAdapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            frameAdapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the app-wide ads manager for one native ad with the native_id unit; the ad arrives in
     * onNativeAdLoaded.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::onNativeAdLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to each pending list every catalog URL whose file name has no .png of the same name
     * in the matching folder. An empty folder makes every catalog URL pending; a folder that
     * cannot be listed (list returns null) adds nothing. Any exception stops the method, leaving
     * the later lists unfilled.
     */
    private void refreshPendingLists() {
        try {
            File thumbFolder = new File(thumbDirPath);
            String[] thumbFiles = thumbFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });
            if (thumbFiles != null) {
                if (thumbFiles.length == 0) {
                    Collections.addAll(pendingThumbUrls, FrameAssetCatalog.bookPipIconUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.bookPipIconUrls.length; i++) {
                        for (int j = 0; j < thumbFiles.length; j++) {
                            if (FrameAssetCatalog.bookPipIconUrls[i].split("/")[6].equals(thumbFiles[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            pendingThumbUrls.add(FrameAssetCatalog.bookPipIconUrls[i]);
                        } else {
                            // Reset so the next catalog URL starts unmatched.
                            found = false;
                        }
                    }
                }
            }

            File frameFolder = new File(frameDirPath);
            String[] frameFiles = frameFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            // Frame and mask folders are checked the same way, each against its own catalog, so
            // the three lists line up by index only if the folders hold matching sets.
            if (frameFiles != null) {
                if (frameFiles.length == 0) {
                    Collections.addAll(pendingFrameUrls, FrameAssetCatalog.bookPipUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.bookPipUrls.length; i++) {
                        for (int j = 0; j < frameFiles.length; j++) {
                            if (FrameAssetCatalog.bookPipUrls[i].split("/")[6].equals(frameFiles[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            pendingFrameUrls.add(FrameAssetCatalog.bookPipUrls[i]);
                        } else {
                            found = false;
                        }
                    }
                }
            }

            File maskFolder = new File(maskDirPath);
            String[] maskFiles = maskFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (maskFiles != null) {
                if (maskFiles.length == 0) {
                    Collections.addAll(pendingMaskUrls, FrameAssetCatalog.bookPipMaskUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.bookPipMaskUrls.length; i++) {
                        for (int j = 0; j < maskFiles.length; j++) {
                            if (FrameAssetCatalog.bookPipMaskUrls[i].split("/")[6].equals(maskFiles[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            pendingMaskUrls.add(FrameAssetCatalog.bookPipMaskUrls[i]);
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
     * Sets the accessibility description of a frame cell. position is an adapter position;
     * subtracting the ad slots before it gives the content index, e.g. position 10 gives 9 and
     * position 20 gives 18.
     */
    private void setFrameDescription(ImageView imageView, Object item, int position, String[] frameNames) {
        // Position without the ad slots
        final int index;
        if (position < 8) {
            index = position;
        } else if (position < 17) {
            index = position - 1;
        } else {
            index = position - 2;
        }
        try {
            // Content indices 0 to 3 sit below 8, so position equals the index there and picks one
            // of the first four entries of frameNames.
            if (index < 4) {
                imageView.setContentDescription(frameNames[position]);
            } else if (index >= 4) {
                // Later cells are named by the "book_pip_N" key in the item's text, N from 5 to 20
                // giving frameNames[N - 1]. Integer resource ids and strings with no key get the
                // generic text. Keys 5 to 9 are checked first, and none of the keys 10 to 20
                // contains one of them.
                if (item.toString().contains("book_pip_5")) {
                    imageView.setContentDescription(frameNames[4]);
                } else if (item.toString().contains("book_pip_6")) {
                    imageView.setContentDescription(frameNames[5]);
                } else if (item.toString().contains("book_pip_7")) {
                    imageView.setContentDescription(frameNames[6]);
                } else if (item.toString().contains("book_pip_8")) {
                    imageView.setContentDescription(frameNames[7]);
                } else if (item.toString().contains("book_pip_9")) {
                    imageView.setContentDescription(frameNames[8]);
                } else if (item.toString().contains("book_pip_10")) {
                    imageView.setContentDescription(frameNames[9]);
                } else if (item.toString().contains("book_pip_11")) {
                    imageView.setContentDescription(frameNames[10]);
                } else if (item.toString().contains("book_pip_12")) {
                    imageView.setContentDescription(frameNames[11]);
                } else if (item.toString().contains("book_pip_13")) {
                    imageView.setContentDescription(frameNames[12]);
                } else if (item.toString().contains("book_pip_14")) {
                    imageView.setContentDescription(frameNames[13]);
                } else if (item.toString().contains("book_pip_15")) {
                    imageView.setContentDescription(frameNames[14]);
                } else if (item.toString().contains("book_pip_16")) {
                    imageView.setContentDescription(frameNames[15]);
                } else if (item.toString().contains("book_pip_17")) {
                    imageView.setContentDescription(frameNames[16]);
                } else if (item.toString().contains("book_pip_18")) {
                    imageView.setContentDescription(frameNames[17]);
                } else if (item.toString().contains("book_pip_19")) {
                    imageView.setContentDescription(frameNames[18]);
                } else if (item.toString().contains("book_pip_20")) {
                    imageView.setContentDescription(frameNames[19]);
                } else {
                    imageView.setContentDescription("Book Pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the picked image to CropImage with a 2:3 aspect ratio; the result returns with request
     * code 101. The static FrameAssets.cropSource is set to 7 before launching.
     */
    private void startCrop() {
        FrameAssets.cropSource = 7;
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", imageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        startActivityForResult(intent, 101);
    }

    /**
     * Refreshes downloadedFiles from the thumbnail folder. If the path is not a directory the
     * previous array is kept; listFiles can also return null on an I/O error.
     */
    public void listDownloadedFiles() {
        File dir = new File(thumbDirPath);
        if (dir.isDirectory()) {
            downloadedFiles = dir.listFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The flow runs 1 (gallery) to the crop, 101 (crop) to PhotoPipActivity, and 3006 back to
        // a rebuilt grid. Other results show the "haven't picked" toast, except the editor's.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case (1):
                    try {
                        // A null intent throws here and the catch drops it silently, so nothing
                        // follows the pick.
                        imageUri = intent.getParcelableExtra("image_uri");
                        startCrop();
                    } catch (Exception e) {
                    }
                    break;
                case (101):
                    // Forwards the cropped image's "path" with the frame type and the tapped
                    // position to PhotoPipActivity; its result comes back as 3006.
                    Intent pipIntent = new Intent(getApplicationContext(), PhotoPipActivity.class);
                    pipIntent.putExtra("path", intent.getStringExtra("path"));
                    pipIntent.putExtra("frame_type", frameType);
                    pipIntent.putExtra("click", clickPosition);
                    startActivityForResult(pipIntent, 3006);
                    break;
                case (3006):
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            // The pending lists are emptied first because refreshPendingLists only
                            // appends, and listDownloadedFiles runs before populateFrameList
                            // because that reads downloadedFiles.
                            pendingFrameUrls.clear();
                            pendingThumbUrls.clear();
                            pendingMaskUrls.clear();
                            listDownloadedFiles();
                            refreshPendingLists();
                            populateFrameList();
                        }
                    }
                    break;
            }
        } else if (requestCode != 3006) {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The slide-down exit animation is set after the default back handling finishes the
            // activity.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {
            // Hidden folders under the storage root hold saved thumbnails, frames and masks;
            // FrameDownloadTask names each file after the last "/" segment of its URL.
            thumbDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bookpipthumb/";
            frameDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bookpipframes/";
            maskDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bookpipmask/";

            // Created before populateFrameList, which clears and fills them.
            frameUrlByThumb = new HashMap<String, String>();
            maskUrlByThumb = new HashMap<String, String>();

            // The shared ad holder may supply a preloaded native ad; without a holder nativeAd
            // stays null, and populateFrameList then inserts null in both ad slots.
            adHelper = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adHelper != null) {
                nativeAd = adHelper.getNativeAd();
            }

            backButton = (ImageButton) findViewById(R.id.back);

            Bitmap backIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);

            backButton.setImageBitmap(backIcon);

            adContainer = findViewById(R.id.ad_view_container);

            // Banner setup is posted to adContainer so it runs on the UI thread once the container
            // is attached. It needs both a network and a banner size from the ads manager;
            // otherwise the container is hidden.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                adContainer.post(new Runnable() {

                    @Override

                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            // The container takes the banner's height in pixels before the ad
                            // loads, reserving its space.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));

                            AdRequest adRequest = new AdRequest.Builder().build();

                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());

                            // Start loading the ad.
                            bannerAdView.loadAd(adRequest);

                            bannerAdView.setAdListener(new AdListener() {

                                @Override

                                public void onAdLoaded() {

                                    super.onAdLoaded();
                                    // The loaded banner is shown only while the activity is alive,
                                    // replacing anything in the container, and slides in from the
                                    // bottom.
                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        animation.setStartOffset(0);
                                        bannerAdView.startAnimation(animation);
                                        bannerAdView.setVisibility(View.VISIBLE);
                                    }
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

            framesView = findViewById(R.id.framesView);
            gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

            framesView.setLayoutManager(gridLayoutManager);
            // Shared with BookFrameClickListener, which plays it on the tapped frame.
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            progressDialog = new SpotsProgressDialog(BookPipActivity.this,
                    "Downloading.....");


            // newFrame is cleared on each launch, so the badge appears only after a download
            // finishes on this screen.
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // A missing "type" gives 0, the field's starting value.
                frameType = extras.getInt("type");
            }

            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            getResources().getDisplayMetrics();

            // Created before refreshPendingLists, which appends to them.
            pendingThumbUrls = new ArrayList<String>();
            pendingFrameUrls = new ArrayList<String>();
            pendingMaskUrls = new ArrayList<String>();

            defaultFrames = FrameAssetCatalog.bookPipIconIds;

            thumbDir = new File(thumbDirPath);
            frameDir = new File(frameDirPath);
            maskDir = new File(maskDirPath);

            // Missing folders are created so that, once created, listing them gives an empty array
            // rather than null.
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }

            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }

            if (!maskDir.exists()) {
                maskDir.mkdirs();
            }

            // This order is required: populateFrameList reads both downloadedFiles and the pending
            // lists.
            listDownloadedFiles();
            refreshPendingLists();
            populateFrameList();

            // Tints the icon while pressed and clears it on release or cancel; only a release
            // finishes the screen. Returning true consumes every event, so no click listener runs,
            // and finish does not go through onBackPressed or its exit animation.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                backButton.getDrawable().clearColorFilter();
                                backButton.invalidate();
                                finish();
                            }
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
        // The nativeAd from the shared holder is only dropped here, not destroyed. The ads loaded
        // by this screen and the last bound ad view are destroyed. Failures are rethrown.
        super.onDestroy();
        try {
            // The banner is detached from the container before it is destroyed.
            if(adContainer != null){
                adContainer.removeAllViews();
            }
            if(bannerAdView != null){
                bannerAdView.destroy();
                bannerAdView = null;
            }
            if(nativeAdView != null){
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (adHelper != null) {
                adHelper = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            // Destroys each ad delivered to onNativeAdLoaded; ads already destroyed in that method
            // never entered this list.
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            if (latestNativeAd != null) {
                latestNativeAd = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds items to frame cells (type 0) and full-width ad cells (type 1). Cells read and update
     * activity fields such as unlockedCount, nativeAd and nativeAdView.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        // Outer activity, used by the frame click listeners of this package
        final BookPipActivity activity = BookPipActivity.this;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With an ad holder present, positions 8 and 17 are ad cells and all others are
            // frames.
            if (adHelper != null) {
                return position != 8 && position != 17 ? 0 : 1;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (getItemCount() == (4 + FrameAssetCatalog.bookPipUrls.length)) {
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return position != 8 && position != 17 ? 0 : 1;
            } else {
                // Offline with that same size, every cell is a frame and unlockedCount is set from
                // the bundled and saved counts; other sizes keep ad cells at 8 and 17. The final 0
                // is reached only if the network comes up between the two checks.
                if (!(NetworkUtils.isNetworkAvailable(getApplicationContext()))) {
                    if (getItemCount() == (4 + FrameAssetCatalog.bookPipUrls.length)) {
                        if (downloadedFiles != null) {

                            unlockedCount = defaultFrames.length + downloadedFiles.length;
                        } else {
                            unlockedCount = defaultFrames.length;
                        }

                        return 0;
                    } else {
                        return position != 8 && position != 17 ? 0 : 1;
                    }
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // The position argument is not used; the holder's current adapter position drives the
            // type and every lookup below.
            final int adapterPosition = holder.getAdapterPosition();
            switch (getItemViewType(adapterPosition)) {
                case 0:
                    try {
                        final FrameViewHolder frameHolder = (FrameViewHolder) holder;

                        // Same rule as in onPostExecute: the bundled plus saved count, plus
                        // sizeTier unless the item count equals 4 plus the catalog size. Example:
                        // 4 bundled, 6 saved and sizeTier 1 make 11, so positions 0 to 10 are
                        // unlocked.
                        if (getItemCount() == 4 + FrameAssetCatalog.bookPipUrls.length) {
                            if (downloadedFiles != null) {
                                unlockedCount = defaultFrames.length + downloadedFiles.length;
                            } else {
                                unlockedCount = defaultFrames.length;
                            }
                        } else {
                            if (downloadedFiles != null) {
                                unlockedCount = defaultFrames.length + downloadedFiles.length + sizeTier;
                            } else {
                                unlockedCount = defaultFrames.length + sizeTier;
                            }
                        }
                        // String entries (saved paths and pending URLs) go through
                        // NetworkUtils.assetUrl; Integer entries load as resource ids. The
                        // placeholder shows until the image arrives.
                        Glide.with(context)
                                .load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
                                .animate(R.anim.layout_animation_fall_down)
                                .thumbnail(0.1f)
                                .skipMemoryCache(false)
                                .placeholder(R.drawable.symbol)
                                .into(frameHolder.frameImage);
                        setFrameDescription(frameHolder.frameImage, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.bookPipFrameNames);
                        // Cells below unlockedCount show neither badge nor download icon. After a
                        // download newFrame is true, and with at least five cells unlocked only
                        // the cell at unlockedCount - 1 shows the badge; with 11 unlocked that is
                        // position 10.
                        if (adapterPosition < unlockedCount) {
                            frameHolder.newBadge.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.GONE);

                            if (prefs.getBoolean("newFrame", false) && unlockedCount >= 5) {
                                if (adapterPosition != unlockedCount - 1) {
                                    frameHolder.newBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.newBadge.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            // Locked cells offer the download icon instead.
                            frameHolder.newBadge.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Online, the tapped cell's text is the thumbnail URL, and the
                                // frame and mask URLs come from the two maps; entries missing from
                                // the maps give null. newFrame is cleared before the task starts.
                                if (NetworkUtils.isNetworkAvailable(BookPipActivity.this)) {
                                    prefsEditor.putBoolean("newFrame", false);
                                    prefsEditor.apply();
                                    try {
                                        new FrameDownloadTask(items.get(adapterPosition).toString(),
                                                frameUrlByThumb.get(items.get(adapterPosition).toString()),
                                                maskUrlByThumb.get(items.get(adapterPosition).toString()), frameHolder.frameImage).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Offline, a title-less dialog with a transparent background
                                    // asks for a connection; nothing is downloaded.
                                    Dialog dialog = new Dialog(BookPipActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater inflater = (LayoutInflater) getSystemService
                                            (Context.LAYOUT_INFLATER_SERVICE);
                                    dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));

                                    dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                    dialog.show();
                                }


                            }
                        });

                        // Each bind attaches a fresh listener holding this cell's holder and
                        // position.
                        frameHolder.frameImage.setOnClickListener(new BookFrameClickListener(this, frameHolder, adapterPosition));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {

                        // An ad cell is 290 dp tall with margins when an ad is bound, and
                        // collapses to 100 dp when its slot is empty.
                        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                        android.widget.RelativeLayout.LayoutParams noAdParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                        int marginBottom = dpToPx(5, getApplicationContext());
                        int marginLeft = dpToPx(1.5f, getApplicationContext());
                        int marginRight = dpToPx(18, getApplicationContext());
                        int marginTop = dpToPx(10, getApplicationContext());
                        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

                        try {
                            final AdViewHolder adHolder = (AdViewHolder) holder;

                            LayoutInflater inflater = getLayoutInflater();
                            View adLayout = inflater.inflate(R.layout.ad_unified, null);

                            // The field keeps only the most recently bound ad view; onDestroy
                            // destroys that one.
                            nativeAdView = adLayout.findViewById(R.id.ad);
                            try {

                                // A null slot yields null here; an entry of another type throws
                                // and leaves nativeAd holding its previous ad.
                                nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            if (nativeAd != null) {
                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);

                                    adHolder.adPlaceholder.removeAllViews();
                                    // adLayout was inflated without a parent, so this normally
                                    // finds none; it only matters if the view already has one.
                                    if (adLayout.getParent() != null) {
                                        ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                    }
                                    adHolder.adPlaceholder.addView(adLayout);
                                    adHolder.adPlaceholder.setLayoutParams(params);
                                    adHolder.adPlaceholder.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                adHolder.adPlaceholder.setLayoutParams(noAdParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            //LayoutInflater's object
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case 1:
                    // Ad rows use ad_layout; any other type gets a frame row, inflated against
                    // parent so its layout params are generated but the view is not attached.
                    View layoutView = LayoutInflater.from(context)
                            .inflate(R.layout.ad_layout, null);

                    // Create a new view holder and pass it the newly created layout view
                    viewHolder = new AdViewHolder(layoutView);
                    break;

                default:
                    View rowView = inflater.inflate(R.layout.gridview_row,
                            parent, false);
                    viewHolder = new FrameViewHolder(rowView);
                    break;
            }
            return viewHolder;
        }

        /**
         * Holds one frame cell and sizes it on creation, so every frame cell in the grid has the
         * same size.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            //We will placing thumbnail imageView's objects here
            final ImageView frameImage;
            private final ImageView downloadIcon;
            RelativeLayout newBadge;
            private int itemWidth, itemHeight;

            FrameViewHolder(View itemView) {
                super(itemView);

                //referencing thumbnail image
                frameImage = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                newBadge = itemView.findViewById(R.id.cornerNew);

                // Width is half the screen minus 15 dp; height keeps an 800:550 ratio. Example:
                // 1080 px wide at 480 dpi gives 540 - 45 = 495 px, and 495 * 800 / 550 = 720 px
                // tall.
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth = itemWidth - dpToPx(15, getApplicationContext());
                itemHeight = (int) (itemWidth * 800 / 550f);
                int marginLeft = dpToPx(15, getApplicationContext());
                int marginTop = dpToPx(8, getApplicationContext());

                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(itemWidth, itemHeight);

                // The left margin is -30% of 15 dp and the top is 8 dp / 1.25, both truncated; at
                // 480 dpi that is -13 px and 19 px.
                params.setMargins((int) (marginLeft * -0.30f), (int) (marginTop / 1.25f), 0, 0);
                itemView.setLayoutParams(params);

            }
        }
    }

    /**
     * Wraps an ad cell; adPlaceholder is cleared and refilled each time the cell is bound.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);

            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one thumbnail, frame and mask, writes them as PNGs into the three folders, and on
     * success rebuilds the grid. Results travel through the activity's bitmap fields and
     * downloadFailed rather than the return value.
     */
    class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        private final String thumbUrl;
        private final String frameUrl;
        private final String maskUrl;
        ImageView targetImage;

        FrameDownloadTask(String thumbUrl, String frameUrl, String maskUrl, ImageView targetImage) {
            this.thumbUrl = thumbUrl;
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;
            this.targetImage = targetImage;

        }

        /**
         * All three images are fetched and decoded before any file is written, so an exception
         * while fetching leaves the folders unchanged. Each stream is decoded in full first; on
         * OutOfMemoryError it is reopened and decoded at half width and height, a quarter of the
         * pixels.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            File thumbFile = null;
            try {
                URL thumbSource = new URL(NetworkUtils.assetUrl(thumbUrl));
                URL frameSource = new URL(NetworkUtils.assetUrl(frameUrl));
                URL maskSource = new URL(NetworkUtils.assetUrl(maskUrl));

                InputStream thumbStream = thumbSource.openStream();

                try {
                    thumbBitmap = BitmapFactory.decodeStream(thumbStream);
                } catch (OutOfMemoryError e) {
                    thumbStream.close();
                    thumbStream = thumbSource.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2; // default is 1
                    thumbBitmap = BitmapFactory.decodeStream(thumbStream, null, options);
                } finally {
                    thumbStream.close();
                }

                InputStream frameStream = frameSource.openStream();
                try {
                    frameBitmap = BitmapFactory.decodeStream(frameStream);

                } catch (OutOfMemoryError e) {
                    frameStream.close();
                    frameStream = frameSource.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2; // default is 1
                    frameBitmap = BitmapFactory.decodeStream(frameStream, null, options);
                } finally {
                    frameStream.close();
                }

                InputStream maskStream = maskSource.openStream();
                try {
                    maskBitmap = BitmapFactory.decodeStream(maskStream);
                } catch (OutOfMemoryError e) {
                    maskStream.close();
                    maskStream = maskSource.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2; // default is 1
                    maskBitmap = BitmapFactory.decodeStream(maskStream, null, options);
                } finally {
                    maskStream.close();
                }



                File thumbFolder = new File(thumbDirPath);
                File frameFolder = new File(frameDirPath);
                File maskFolder = new File(maskDirPath);


                thumbFolder.mkdirs();
                frameFolder.mkdirs();
                maskFolder.mkdirs();
                // Each file is named after the last "/" segment of its URL; an existing copy is
                // deleted first.
                thumbFile = new File(thumbFolder, thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }

                File frameFile = new File(frameFolder, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                if (frameFile.exists()) {
                    frameFile.delete();
                }

                File maskFile = new File(maskFolder, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));
                if (maskFile.exists()) {
                    maskFile.delete();
                }

                FileOutputStream thumbOut = null;
                FileOutputStream frameOut = null;
                FileOutputStream maskOut = null;
                // A null bitmap from an undecodable stream makes compress throw, sending control
                // to the cleanup below. The quality value 100 is ignored for PNG, which is
                // lossless.
                try {
                    thumbOut = new FileOutputStream(thumbFile);
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);

                    frameOut = new FileOutputStream(frameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameOut);

                    maskOut = new FileOutputStream(maskFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskOut);
                    thumbOut.close();

                } catch (Exception e) {
                    if (thumbFile.exists()) {
                        // The partial thumb is removed, and the frame and mask with it so the
                        // index-paired pending lists stay aligned; the download fails either way.
                        thumbFile.delete();
                    }
                    frameFile.delete();
                    maskFile.delete();
                    downloadFailed = true;

                    e.printStackTrace();

                } finally {
                    // Closing in finally covers streams left open when a write fails; closing
                    // thumbOut a second time after success has no further effect.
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
                    } catch (IOException io) {
                        io.printStackTrace();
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
            // onPostExecute ignores this value and reads thumbBitmap instead.
            return frameBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        /**
         * Runs on the UI thread before the download: shows the progress dialog and clears any
         * downloadFailed left by an earlier task.
         */
        @Override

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

        /**
         * Runs on the UI thread. The dialog is dismissed either way; on failure the grid is left
         * as it was.
         */
        @Override

        protected void onPostExecute(Bitmap result) {

            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (!downloadFailed) {

                    // The tapped cell shows the new thumbnail at once, before the rebuild replaces
                    // the adapter.
                    targetImage.setImageBitmap(thumbBitmap);

                    listDownloadedFiles();

                    // Same rebuild order as in onActivityResult; afterwards newFrame makes the
                    // badge appear on the last unlocked cell.
                    pendingFrameUrls.clear();
                    pendingThumbUrls.clear();
                    pendingMaskUrls.clear();

                    refreshPendingLists();

                    populateFrameList();

                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();

                    // Recomputed with the same rule as onBindViewHolder so the list scrolls to the
                    // last unlocked cell; 11 unlocked cells scroll to position 10.
                    unlockedCount = defaultFrames.length + (downloadedFiles != null ? downloadedFiles.length : 0);
                    if (frameAdapter.getItemCount() != 4 + FrameAssetCatalog.bookPipUrls.length) {
                        unlockedCount += sizeTier;
                    }
                    framesView.smoothScrollToPosition(unlockedCount - 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
