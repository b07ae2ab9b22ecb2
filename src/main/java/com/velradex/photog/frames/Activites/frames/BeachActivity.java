/*
 * Shows a two-column grid of beach frames and lets the user pick one, downloading it first when it
 * is not yet stored. The grid's item list holds bundled drawable ids, then paths of files saved
 * under the .beach storage folder, then icon URLs of frames not yet saved, with a native ad
 * inserted at index 8. refreshFiles, loadFrameLists and rebuildItems rebuild that list in that
 * order. frameCount marks where on-device items end: positions below it open the gallery through
 * BeachFrameClickListener, and positions at or above it download through ImageDownloadTask. A
 * picked photo is decoded into FrameAssets.photo1Bitmap and handed, with the frame index, to
 * FramesActivity. Banner and native ads are requested only when a network is available and are
 * released in onDestroy.
 */
package com.velradex.photog.frames.Activites.frames;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import imaging.BitmapUtils;
import com.bumptech.glide.Glide;

import network.NetworkUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.framesactivity.FramesActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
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

public class BeachActivity extends Activity {

    /**
     * Shared preferences
     */
    SharedPreferences.Editor editor;
    /**
     * The "MyPref" preferences hold the boolean "newFrame". It is set false on entry, before a
     * download starts and when a stored frame is opened, and true after a successful download.
     * onBindViewHolder reads it to decide whether the last on-device frame shows the corner badge.
     */
    private SharedPreferences prefs;

    /**
     * Path to store downloaded frames
     */
    private String beachDir;

    /**
     * Array to store data of the directory.
     */
    private File[] entries;

    /**
     * Progress dialog to show whenever frame is being downloaded
     */
    private SpotsProgressDialog progressDialog;

    /**
     * Array containing url for downloadable frames
     */
    private ArrayList<String> urls;

    /**
     * Url array to store icon url
     */
    private ArrayList<String> iconUrls;

    /**
     * Bitmap to download frame
     */
    private Bitmap downloadedBitmap;
    /**
     * Shows the number of available frames in our list
     */
    int frameCount;

    /**
     * 1 when more than four frames are saved, 0 otherwise
     */
    private int adOffset;

    /**
     * Outer ads view which houses ads form AdMob
     */
    private FrameLayout adContainer;

    /**
     * Set when a failed download removed its partial file
     */
    private boolean downloadFailed;

    /**
     * Back button to move one screen one
     */
    private ImageButton backButton;

    /**
     * Bounce animation when a frame is clicked
     */
    Animation bounceAnimation;

    /**
     * For map the icon to its url assets
     */
    HashMap<String, String> iconToUrl;

    /**
     * Matrix used to rotate the picked image
     */
    Matrix matrix = new Matrix();

    /**
     * Type of frame passed by the launching intent
     */
    private int frameType = 0;

    /**
     * RecyclerView containing the frame
     */
    private RecyclerView framesView;

    /**
     * Variable used to store clicked frame
     */
    int clickedIndex;

    /**
     * Associated adapter for the frames
     */
    private FrameAdapter adapter;

    /**
     * AdManager for showing ad within app
     */
    private AdManager adManager;

    /**
     * Native ad taken from the ad manager
     */
    private NativeAd currentAd;

    /**
     * Banner ad view
     */
    private AdView bannerView;

    /**
     * Native ad view
     */
    private NativeAdView adView;

    /**
     * Native ad which is shown in the Recyclerview
     */
    private NativeAd loadedAd;

    /**
     * Root Directory
     */
    private File rootDir = null;

    /**
     * Final array containing drawables
     */
    private Integer[] drawables;

    /**
     * Final Array to be submitted to adapter
     */
    final ArrayList<Object> items = new ArrayList<>();

    /**
     * Releases the banner, the native ad view and the loaded native ad, and drops the other ad
     * references. Any exception here is rethrown as a RuntimeException rather than only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Destroy ad view
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (adManager != null) {
                adManager = null;
            }
            if (currentAd != null) {
                currentAd = null;
            }
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        // All setup runs inside one try, so an exception at any step skips the rest, including the
        // list loading at the end, and is only printed.
        try {
            // Setting path where frame will be downloaded
            beachDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.beach/";

            // Initializing hashmap for icon url to asset url mapping
            iconToUrl = new HashMap<>();

            // get the ad manager
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();

            // currentAd may stay null. rebuildItems still inserts it at index 8, where the ad row
            // uses its 100dp empty layout until onNativeAdLoaded puts a real ad there.
            if (adManager != null) {
                currentAd = adManager.getNativeAd();
            }

            // Initializing back button
            backButton = findViewById(R.id.back);

            // Initializing progress dialog
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            // Setting back button
            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            backButton.setImageBitmap(backBitmap);

            // Initializing recyclerview
            framesView = findViewById(R.id.framesView);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Set two columns
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

            // rebuildItems later replaces this manager with one whose span lookup lets the ad row
            // cover both columns.
            framesView.setLayoutManager(mLayoutManager);

            // Array for storing urls
            urls = new ArrayList<>();

            // Array for storing icon url
            iconUrls = new ArrayList<>();

            // Init top ad container
            adContainer = findViewById(R.id.ad_view_container);

            // load top ad only if we have an active connection
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // set up the banner once the container is attached
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting runs this once the container has been laid out. When the ads
                        // manager has no banner size, the container is hidden instead.
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            // The cast needs the container's parent to be a RelativeLayout. The
                            // height is set to the banner's pixel height, so the space is reserved
                            // before the ad arrives.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                            bannerView = new AdView(BeachActivity.this.getApplicationContext());
                            bannerView.setAdUnitId(getString(R.string.banner_id));

                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();

                            bannerView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());

                            bannerView.loadAd(adRequest);

                            bannerView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // Code to be executed when an ad finishes loading.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        // Bail out early.  We can't make changes to the ad any more.
                                        return;
                                    }
                                    // Removing all views first detaches the banner if an earlier
                                    // load already added it, before addView runs again. The banner
                                    // is hidden, then made visible as the slide-in animation
                                    // starts.
                                    adContainer.removeAllViews();
                                    bannerView.setVisibility(View.GONE);
                                    adContainer.addView(bannerView);
                                    Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                                            R.anim.slide_bottom_in);
                                    animation.setStartOffset(0);
                                    bannerView.startAnimation(animation);
                                    bannerView.setVisibility(View.VISIBLE);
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

            // Getting type of frame
            Bundle extras = getIntent().getExtras();

            // getInt returns 0 when "type" is absent, so frameType stays 0 in that case. The value
            // is passed on to FramesActivity as "frame_type".
            if (extras != null) {
                frameType = extras.getInt("type");
            }
            // Flag that marks a newly downloaded frame
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

            // Initializing editor for shared preferencces
            editor = prefs.edit();
            // Cleared on every entry, so no corner badge shows until a frame is downloaded on this
            // screen.
            editor.putBoolean("newFrame", false);
            editor.apply();

            rootDir = new File(beachDir);

            // Setting up drawables
            drawables = FrameAssets.beachDrawables;

            // creating directory if does not exists
            if (!rootDir.exists()) {
                // Created here so loadFrameLists can list it. File.list returns null for a missing
                // folder, and then no downloadable frames would be added.
                rootDir.mkdirs();
            }

            // when back button is pressed
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN tints the icon. ACTION_UP has no break, so after finishing the
                    // activity it falls through to ACTION_CANCEL and clears the tint.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor),
                                    PorterDuff.Mode.SRC_ATOP);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Do when user taps the screen
                            BeachActivity.this.finish();
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Returning true consumes every touch event, so the button's own click
                    // handling never runs.
                    return true;
                }

            });

            // Loading frames
            refreshFiles();
            // The order matters: refreshFiles fills entries and loadFrameLists fills urls and
            // iconUrls, and rebuildItems reads all three.
            loadFrameLists();  // Loads frame to downlaod from
            rebuildItems();    // Loads frames to be attached to adapter

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds items from scratch and attaches a new adapter. Example with 4 drawables, 2 saved
     * files and 10 undownloaded icons: indices 0–3 are drawable ids, 4–5 are file paths, 6–7 are
     * icon URLs, 8 is the ad, and 9–16 are the remaining icon URLs.
     */
    private void rebuildItems() {
        try {
            // Clear the items list
            items.clear();

            // Array for saved frames
            ArrayList<String> savedPaths = new ArrayList<>();

            // entries is null until refreshFiles has listed an existing folder.
            if (entries != null) {
                // First add frames that already exist
                for (int i = 0; i < entries.length; i++) {
                    savedPaths.add(entries[i].getAbsolutePath());
                }
            }

            // Bundled frames come first, as Integer resource ids that Glide loads directly.
            Collections.addAll(items, drawables);

            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }

            // Then add the icons of downloadable frames
            for (int i = 0; i < iconUrls.size(); i++) {
                items.add(iconUrls.get(i));
            }

            // Adding at index 8 needs at least eight items already in the list. With fewer, it
            // throws, the catch below prints the error, and no adapter is set. The ad may be null
            // here; onNativeAdLoaded later replaces it.
            items.add(8, currentAd);

            adapter = new FrameAdapter(this);

            // Load the ad
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // adOffset keeps its last value when entries is null. It becomes 1 once more than four
            // files are saved, and it feeds frameCount.
            if (entries != null) {
                if (entries.length <= 4) {
                    adOffset = 0;
                } else {
                    adOffset = 1;
                }
            }

            // Map the downloadable icon url to its assets url
            iconToUrl.clear();
            // loadFrameLists fills urls and iconUrls in parallel, so index i pairs an icon URL
            // with its frame URL. If urls is shorter, the unmatched icons simply get no mapping.
            for (int i = 0; i < iconUrls.size(); i++) {
                try {
                    iconToUrl.put(iconUrls.get(i), urls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            //Set Fixed Size is to true since all items are of the same size
            framesView.setHasFixedSize(true);

            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 0:
                            // a frame takes one column
                            return 1;
                        case 1:
                            // an ad spans both columns
                            return 2;
                        default:
                            return -1;

                    }

                }
            });

            framesView.setLayoutManager(manager);

            // Setting adapter
            framesView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a bitmap from path contained in the uri
     *
     * @param uri uri to get the path from
     * @return the requested bitmap
     */
    private Bitmap decodeBitmap(Uri uri) {

        // Creates a bitmap from the given uri
        Bitmap bitmap = null;
        // On OutOfMemoryError the decode is retried once with BitmapUtils.maxSize lowered to 400.
        // Afterwards maxSize is set back to 512 whatever the outcome. Other exceptions from the
        // first attempt are not caught here.
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            BitmapUtils.maxSize = 400;
            try {
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            BitmapUtils.maxSize = 512;
        }

        if (bitmap != null) {
            // Creates the Matrix instance to take into account the orientation
            // of the input image.
            int orientation = BitmapUtils.getRotation(this.getApplicationContext(), uri);
            // Only 90, 180 and 270 degree rotations are applied; any other value leaves the bitmap
            // as decoded.
            if (orientation == 270 || orientation == 180 || orientation == 90) {

                // setRotate replaces the whole matrix, so a half-scale that postScale added in an
                // earlier call does not carry over.
                matrix.setRotate(orientation);
                try {
                    bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The retry keeps the rotation and halves both sides. A 4000×3000 bitmap
                        // turned 90° comes out about 1500×2000. If this also fails, the unrotated
                        // bitmap is returned.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(
                                bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * This class is responsible for downloading photo frames whenever it
     * is clicked
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        /**
         * Url whose contents need to be downloaded
         */
        private final String url;

        /**
         * ImageView which contain the image that has to be displayed
         */
        ImageView target;

        ImageDownloadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        /**
         * Downloads the frame at url and stores it as a PNG under beachDir, then returns the
         * shared downloadedBitmap field. Any failure deletes the partial file and sets
         * downloadFailed, which onPostExecute checks before updating the grid.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            File fileToSave = null;
            // Downloading frames
            try {
                URL downloadUrl = new URL(NetworkUtils.assetUrl(url));

                InputStream inputStream = downloadUrl.openStream();

                try {
                    // If decodeStream throws OutOfMemoryError, the stream is reopened and decoded
                    // again with inSampleSize 2. That halves width and height, so a 1100×1600
                    // image loads as 550×800.
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    inputStream.close();
                    inputStream = downloadUrl.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fileOutputStream = null;

                File dir = new File(beachDir);

                dir.mkdirs();

                // The file name is everything after the last slash of url. loadFrameLists compares
                // saved .png names against URL segments, so this name decides whether the frame
                // later counts as saved.
                fileToSave = new File(dir, url.substring(url.lastIndexOf("/") + 1));

                // if file already exists then delete the existing file on download
                if (fileToSave.exists()) {
                    fileToSave.delete();
                }

                try {
                    fileOutputStream = new FileOutputStream(fileToSave);
                    // If decoding returned null, compress throws a NullPointerException. That
                    // lands in this catch, and the download is marked failed.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (fileToSave.exists()) {
                        // The partial file is deleted; the download counts as failed either way.
                        fileToSave.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (fileToSave != null && fileToSave.exists()) {
                    fileToSave.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        /**
         * This method is used to update the progress
         */
        @Override
        protected void onProgressUpdate(String... values) {

        }

        /**
         * Runs on the UI thread after the download. On success it shows the bitmap in the tapped
         * cell, then rebuilds the whole grid from storage and flags the new frame for the badge.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!downloadFailed) {

                    // Set the downloaded image to
                    // the appropriate view
                    target.setImageBitmap(downloadedBitmap);

                    // Reload the frames
                    refreshFiles();
                    // Both lists are cleared before reloading because loadFrameLists only appends.
                    urls.clear();
                    iconUrls.clear();

                    loadFrameLists();
                    rebuildItems();

                    editor.putBoolean("newFrame", true);
                    editor.apply();

                    // Example: 4 drawables, 6 saved files and adOffset 1 give frameCount 11
                    // (unless the count rule below applies), so the grid scrolls to position 10,
                    // the last on-device item.
                    int onDevice = drawables.length + (entries != null ? entries.length : 0);
                    if (adapter.getItemCount() == FrameAssets.beachUrls.length + 4) {
                        frameCount = onDevice;
                    } else {
                        frameCount = onDevice + adOffset;
                    }
                    // scroll to the position just added
                    framesView.scrollToPosition(frameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // pops up the downloading dialog
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Reset before each task so an earlier failure does not hide this download's
                // result.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This class is responsible for inflating frame items
     * or ads whenever an item is added to the recylerview
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Context used to inflate the rows
         */
        private final Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Total items needed
            // for the recyclerview to
            // hold in a single time is given
            // by the size of the array list
            return items.size();
        }

        /**
         * While an ad manager exists, position 8 is the ad (type 1) and every other position is a
         * frame (type 0). Without one, the answer also depends on the network and on the item
         * count. In that case this method can insert a null ad at 8 and request a native ad.
         */
        @Override
        public int getItemViewType(int position) {
            if (adManager != null) {
                switch (position) {
                    case 8:
                        return 1;
                    default:
                        return 0;
                }
            } else {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    if (getItemCount() == FrameAssets.beachUrls.length + 4) {
                        // Refresh half ad
                        items.add(8, null);

                        // reload the native ad
                        loadNativeAd();
                    }

                    switch (position) {
                        case 8:
                            // Full ad
                            return 1;
                        default:
                            // Frame view
                            return 0;
                    }
                } else {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // set frame count in case app becomes offline
                        if (getItemCount() == (FrameAssets.beachUrls.length + 4)) {
                            if (entries != null) {
                                // When offline with that item count, frameCount becomes the
                                // on-device total and position 8 is treated as a frame as well.
                                frameCount = entries.length + drawables.length;
                            } else {
                                frameCount = drawables.length;
                            }
                            return 0;
                        } else {
                            switch (position) {
                                case 8:
                                    // Full ad
                                    return 1;
                                default:
                                    // Frame view
                                    return 0;
                            }
                        }
                    }
                    return 0;
                }
            }
        }

        /**
         * This method is called when each item from the array list is
         * being added to the recycler view
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {

            // Uses the holder's current adapter position rather than the index argument, and the
            // click listeners below capture that position.
            int position = holder.getAdapterPosition();

            if (getItemViewType(position) == 1) {
                try {

                    // Ad rows are 290dp tall, with a 10dp top, 5dp bottom, 1.5dp left and 18dp
                    // right margin. When no ad object sits at the position, the placeholder
                    // shrinks to 100dp.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));

                    RelativeLayout.LayoutParams errorAdParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));

                    int bottomMargin = dpToPx(5, getApplicationContext());
                    int leftMargin = dpToPx(1.5f, getApplicationContext());
                    int rightMargin = dpToPx(18, getApplicationContext());
                    int topMargin = dpToPx(10, getApplicationContext());

                    adParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                    try {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        // ad_unified is inflated fresh on each bind. Its NativeAdView is kept in
                        // the activity field so onDestroy can destroy the latest one.
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);

                        BeachActivity.this.adView = adView.findViewById(R.id.ad);

                        try {
                            // A null item makes currentAd null. A non-ad item throws
                            // ClassCastException here and leaves currentAd unchanged.
                            currentAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }

                        if (currentAd != null) {

                            try {

                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(currentAd, BeachActivity.this.adView);

                                // Set ad placeholder
                                adHolder.placeholder.removeAllViews();

                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }

                                adHolder.placeholder.addView(adView);

                                adHolder.placeholder.setLayoutParams(adParams);
                                adHolder.placeholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            adHolder.placeholder.setLayoutParams(errorAdParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrameViewHolder frameHolder = (FrameViewHolder) holder;

                    // frameCount is recomputed on every frame bind: drawables plus saved files,
                    // plus adOffset except when the item count equals beachUrls.length + 4.
                    if (getItemCount() == FrameAssets.beachUrls.length + 4) {
                        if (entries != null) {
                            frameCount = drawables.length + entries.length;
                        } else {
                            frameCount = drawables.length;
                        }
                    } else {
                        if (entries != null) {
                            frameCount = entries.length + drawables.length + adOffset;
                        } else {
                            frameCount = drawables.length + adOffset;
                        }
                    }

                    // String items (file paths or icon URLs) pass through NetworkUtils.assetUrl
                    // before loading. Integer items are resource ids and load directly.
                    Glide.with(context).load(items.get(position) instanceof String ? NetworkUtils.assetUrl((String) items.get(position)) : items.get(position))
                            .animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false)
                            .placeholder(R.drawable.symbol).into(frameHolder.image);
                    setDescription(frameHolder.image, items.get(position), position, FrameAssetCatalog.beachFrameNames);
                    // Positions below frameCount are on-device frames and hide the download
                    // button; all later positions show it.
                    if (position < frameCount) {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadButton.setVisibility(View.GONE);
                        boolean newFrame = prefs.getBoolean("newFrame", false);
                        if (newFrame) {
                            // With newFrame set, only the item at frameCount - 1 gets the badge,
                            // and only when frameCount is at least 5.
                            if (frameCount >= 5) {
                                if (position != frameCount - 1) {
                                    frameHolder.cornerBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadButton.setVisibility(View.VISIBLE);
                    }
                    // The listener captures this bind's position. A tap downloads the frame whose
                    // icon URL sits there, looked up through iconToUrl.
                    frameHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(BeachActivity.this)) {
                                editor.putBoolean("newFrame", false);
                                editor.apply();
                                try {
                                    new ImageDownloadTask(iconToUrl.get(items.get(position).toString()), frameHolder.image).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // show dialog
                                Dialog dialog = new Dialog(BeachActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });

                    // Taps on the image go through the bounce animation to
                    // BeachAnimationEndListener, which then opens the gallery or starts a
                    // download.
                    frameHolder.image.setOnClickListener(new BeachFrameClickListener(BeachActivity.this, this, frameHolder, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;

            // Type 1 inflates the ad container layout; any other type inflates a frame cell.
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.gridview_row, parent, false);
                viewHolder = new FrameViewHolder(view);
            }
            return viewHolder;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds a reference to each ImageView on the layout
             */
            final ImageView image;

            /**
             * Downlaod button associated with image item
             */
            private final ImageView downloadButton;

            /**
             * Corner badge for the frame to specify newly added.
             */
            RelativeLayout cornerBadge;

            /**
             * Width and height of the frame items
             */
            private int width;
            private final int height;

            FrameViewHolder(View view) {
                super(view);
                // get the reference of ImageView
                this.image = view.findViewById(R.id.iv);

                this.downloadButton = view.findViewById(R.id.downloadImage);

                this.cornerBadge = view.findViewById(R.id.cornerNew);

                // Set the width and height from the screen width

                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                // Example: on a 1080px-wide 440dpi screen, 15dp is 41px. Width is then 540 - 41 =
                // 499 and height is 499 × 800 / 550, which gives 725. The start margin becomes
                // -12px and the top margin 22 / 1.25, which gives 17px.
                width = screenWidth / 2;

                // leave a 15dp gap
                width = width - dpToPx(15, getApplicationContext());

                // keep the 550:800 ratio of the frames
                height = (int) (width * 800 / 550f);

                int marginStart = dpToPx(15, getApplicationContext());
                int marginTop = dpToPx(8, getApplicationContext());

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

                // Margins left,top, right and bottom
                layoutParams.setMargins((int) (marginStart * -0.3f), (int) (marginTop / 1.25f), 0, 0);

                // Setting layout params
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Holds the ad row. placeholder is the FrameLayout that receives the inflated native ad view
     * on bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout placeholder;

        public AdViewHolder(View view) {
            super(view);

            placeholder = view.findViewById(R.id.popup_adplaceholder);

        }
    }

    /**
     * Request code 1 is answered in onActivityResult, which expects the picked image as the
     * "image_uri" extra.
     */
    final void openGallery() {
        // Opens the gallery to pick a picture
        try {
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 1 is the gallery pick and 3004 is FramesActivity. Any other result except a
     * cancelled 3004 shows the toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // get the image picked from the gallery
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

                Uri uri = data.getParcelableExtra("image_uri");

                /// destroy old bitmap
                if (FrameAssets.photo1Bitmap != null) {
                    // The previous photo is recycled, and the static reference is cleared before a
                    // new one is decoded. If recycling throws, the activity finishes, but the
                    // reference is still nulled.
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }

                if (uri != null) {
                    // decodeBitmap may return null; FramesActivity is started either way.
                    FrameAssets.photo1Bitmap = decodeBitmap(uri);

                    Intent frameIntent = new Intent(getApplicationContext(), FramesActivity.class);
                    frameIntent.putExtra("frame_type", frameType);
                    // BeachAnimationEndListener set clickedIndex when the frame was tapped, with
                    // the ad slot already subtracted.
                    frameIntent.putExtra("click", clickedIndex);

                    startActivityForResult(frameIntent, 3004);
                }

            } else if (requestCode == 3004 && resultCode == Activity.RESULT_OK) {

                // Only a result carrying data re-reads storage and rebuilds the grid.
                if (data != null) {

                    urls.clear();
                    iconUrls.clear();
                    refreshFiles();
                    loadFrameLists();
                    rebuildItems();
                }

            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates a bitmap from given drawable
     *
     * @param drawableId - the drawable to convert to bitmap
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        // load the drawable resource
        Drawable vectorDrawable = androidx.appcompat.widget.AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(vectorDrawable).mutate();
        }

        // create bitmap
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // The bitmap takes the drawable's intrinsic size. A drawable without one reports -1, and
        // createBitmap then throws.
        Canvas canvas = new Canvas(bitmap);

        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        vectorDrawable.draw(canvas);

        return bitmap;
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // An ad that arrives while the screen is closing is destroyed at once and never shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }

            // Kept so onDestroy can destroy it. items.set needs an existing index 8, which
            // rebuildItems puts there before loading. A previously held ad is destroyed when
            // replaced.
            if (loadedAd != null && loadedAd != nativeAd) {
                loadedAd.destroy();
            }
            loadedAd = nativeAd;

            // Set the loaded ad to the recyclerview
            items.set(8, loadedAd);

            adapter.notifyItemChanged(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs onNativeAdLoaded, which replaces index 8 and refreshes that row.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> onNativeAdLoaded(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to urls and iconUrls each frame in FrameAssets.beachUrls whose file is not yet
     * saved, taking the icon from the same index of beachIconUrls. Callers clear both lists first.
     */
    private void loadFrameLists() {
        try {
            // directory of downloaded frames
            File storageDir = new File(beachDir);

            // Filtering the saved PNGs
            String[] savedNames = storageDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            // A null listing, from a missing or unreadable folder, adds nothing, so no
            // downloadable icons appear.
            if (savedNames != null) {
                // if app hasn't downloaded any item
                if (savedNames.length == 0) {
                    Collections.addAll(urls, FrameAssets.beachUrls);

                    // Adds the icon to download
                    Collections.addAll(iconUrls, FrameAssets.beachIconUrls);
                } else {
                    boolean exists = false;
                    for (int i = 0; i < FrameAssets.beachUrls.length; i++) {
                        for (int j = 0; j < savedNames.length; j++) {
                            String url = FrameAssets.beachUrls[i];
                            // The fifth slash-separated piece of each URL is compared with the
                            // saved names. A URL with fewer pieces throws, and the outer catch
                            // ends the whole scan.
                            if (url.split("/")[4].equals(savedNames[j])) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            urls.add(FrameAssets.beachUrls[i]);

                            // Adds the icon to download
                            iconUrls.add(FrameAssets.beachIconUrls[i]);
                        }
                        // reset the flag
                        exists = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the image's content description. Positions below 4 use frameNames[position]. Later
     * items are matched by the beach/N text in their path or URL, with "Beach frame" as the
     * fallback; Integer items have no such text.
     */
    private void setDescription(ImageView imageView, Object object, int position, String[] frameNames) {
        // idx skips the ad slot: position 9 gives idx 8. Since idx is below 4 only for positions
        // below 4, those read frameNames directly.
        int idx = position < 8 ? position : position - 1;
        try {
            if (idx < 4) {
                imageView.setContentDescription(frameNames[position]);
            } else {
                // special items
                // treat them accordingly
                String url = object.toString();
                // Later items are named by the frame number in their path, beach/N using
                // frameNames[N - 1]; for example beach/12 uses index 11.
                if (url.contains("beach/5")) {
                    imageView.setContentDescription(frameNames[4]);
                } else if (url.contains("beach/6")) {
                    imageView.setContentDescription(frameNames[5]);
                } else if (url.contains("beach/7")) {
                    imageView.setContentDescription(frameNames[6]);
                } else if (url.contains("beach/8")) {
                    imageView.setContentDescription(frameNames[7]);
                } else if (url.contains("beach/9")) {
                    imageView.setContentDescription(frameNames[8]);
                } else if (url.contains("beach/10")) {
                    imageView.setContentDescription(frameNames[9]);
                } else if (url.contains("beach/11")) {
                    imageView.setContentDescription(frameNames[10]);
                } else if (url.contains("beach/12")) {
                    imageView.setContentDescription(frameNames[11]);
                } else if (url.contains("beach/13")) {
                    imageView.setContentDescription(frameNames[12]);
                } else if (url.contains("beach/14")) {
                    imageView.setContentDescription(frameNames[13]);
                } else if (url.contains("beach/15")) {
                    imageView.setContentDescription(frameNames[14]);
                } else if (url.contains("beach/16")) {
                    imageView.setContentDescription(frameNames[15]);
                } else if (url.contains("beach/17")) {
                    imageView.setContentDescription(frameNames[16]);
                } else if (url.contains("beach/18")) {
                    imageView.setContentDescription(frameNames[17]);
                } else {
                    imageView.setContentDescription("Beach frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scales by densityDpi / 160 and truncates. 15dp at 480dpi is 45px, while 1.5dp at 420dpi is
     * 3.9375 and becomes 3.
     */
    public int dpToPx(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * entries lists every file in the folder, not only .png ones, in no guaranteed order. It keeps
     * its previous value when the path is not a directory.
     */
    public void refreshFiles() {
        try {
            rootDir = new File(beachDir);
            // Loads frame from local storage
            if (rootDir.isDirectory())
                entries = rootDir.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
