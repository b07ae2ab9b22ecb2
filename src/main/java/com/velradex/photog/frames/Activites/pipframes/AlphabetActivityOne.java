/*
 * Shows a two-column grid of alphabet picture-in-picture frame previews and lets the user either
 * download a frame or pick a photo to place in it. The grid mixes built-in frame icons,
 * downloadable frames whose files already exist in local storage and downloadable frames still to
 * fetch, with full-width native ad rows at positions 8 and 17. onCreate fills builtinFrameIds and
 * allFrameIds. scanFrameFiles then matches the files in framesPath against resource entry names to
 * split allFrameIds into downloaded and missing lists, each missing id paired with its frame and
 * mask URL. setupGrid rebuilds items and the URL maps and attaches a fresh FrameAdapter. Tapping
 * an available frame records its index and chains gallery, crop and PhotoPipActivity1 through
 * onActivityResult, while tapping a locked frame runs ImageDownloadTask, which saves the PNGs and
 * then repeats the scan and rebuild; unlockedCount, layoutMode and the "newFrame" preference are
 * shared by the adapter, the task and the click handlers.
 */
package com.velradex.photog.frames.Activites.pipframes;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import network.NetworkUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.Pip.PhotoPipActivity1;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AlphabetActivityOne extends Activity {

    /**
     * Replaced by a new instance on every setupGrid call; onNativeAdLoaded and the span lookup
     * always reach the current one through this field.
     */
    private FrameAdapter adapter;
    /**
     * Editor on the "MyPref" preferences. "newFrame" is set false in onCreate and on every frame
     * tap, and true after a successful download; onBindViewHolder reads it to show the "new"
     * corner on the last available frame.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * unlockedCount is the first adapter position treated as locked, so positions below it open
     * the gallery and the rest download. lastClickedPosition is the tapped frame's index with any
     * ad rows before it subtracted, later sent to the editor as "click".
     */
    int unlockedCount, lastClickedPosition;
    /**
     * One shared Animation for all cells; each tap replaces its listener, so only the most
     * recently tapped cell's action runs when it ends.
     */
    Animation bounceAnimation;
    /**
     * Maps a missing frame's resource id, as a string, to its frame URL. Download clicks look it
     * up with items.get(key).toString(), which gives the same text for an Integer id.
     */
    HashMap<String, String> frameUrlsById;
    /**
     * Same key as frameUrlsById, giving the mask URL downloaded alongside the frame.
     */
    HashMap<String, String> maskUrlsById;
    private RecyclerView framesList;
    private SharedPreferences prefs;
    private File framesDir;
    private String framesPath; // saved frame path in storage
    private String maskPath; // saved mask path in storage
    /**
     * Result of listFiles on framesPath, or null if listing fails; its length sets layoutMode and,
     * with the built-in count, unlockedCount.
     */
    private File[] localFiles;  // total files in directory
    private ArrayList<String> frameUrls = new ArrayList<>(); // urls of frames that are not downloaded yet
    private ArrayList<String> maskUrls = new ArrayList<>(); // urls of masks that are not downloaded yet
    /**
     * layoutMode is 0, 1 or 2, picked in setupGrid from the number of local files, and added to
     * unlockedCount whenever the item count shows ad rows. outputSize is sent to the crop screen
     * as both outputX and outputY.
     */
    private int outputSize, layoutMode;
    /**
     * Read from the launching intent's "type" extra and forwarded to PhotoPipActivity1 as
     * "frame_type".
     */
    private int frameType = 0;
    private ImageButton backButton;
    private ArrayList<Integer> builtinFrameIds = new ArrayList<>(); // built-in frame resources
    private ArrayList<Integer> downloadedFrameIds = new ArrayList<>();  // frame resources whose files are downloaded
    private ArrayList<Integer> missingFrameIds = new ArrayList<>(); // frame resources whose files are not downloaded
    private ArrayList<Integer> allFrameIds = new ArrayList<>(); // all downloadable frame resources
    private Uri pickedImageUri;
    /**
     * Request code that marks the crop result in onActivityResult, as distinct from 1 for the
     * gallery and 3009 for the editor.
     */
    private int cropRequestCode = 101;
    private SpotsProgressDialog progressDialog;
    /**
     * Shared by every ImageDownloadTask: reset in onPreExecute, set true by any failure in
     * doInBackground, and checked by onPostExecute before refreshing the grid.
     */
    private boolean downloadFailed = false;
    /**
     * Adapter data: Integer drawable ids for frame cells, and a NativeAd or null at positions 8
     * and 17 for the ad rows.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Points at the ad view inflated by the most recent ad-row bind; onDestroy destroys only this
     * one.
     */
    private NativeAdView nativeAdView;
    // native ads loaded for the RecyclerView
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    // holder of a preloaded native ad
    private AdManager adLoader;
    // FrameLayout for Banner Ad
    private FrameLayout adContainer;
    // AdView for show banner ad
    private AdView bannerAdView;
    // offset used in the item count checks and for the leading content descriptions
    int staticItemCount=4;
    /**
     * placeholderAd fills the ad rows until a fresh ad loads. Every ad in nativeAds is destroyed
     * in onDestroy.
     */
    private NativeAd placeholderAd,latestNativeAd;

    /**
     * Rebuilds the grid from the three id lists. Items go in as built-in, downloaded, missing,
     * then the two ad slots are inserted, so frames keep that order and only their positions
     * shift.
     */
    private void setupGrid() {
        try {
            // Called again after each download and editor return, so the old contents must go or
            // every frame would appear twice.
            items.clear();

            for (int i = 0; i < builtinFrameIds.size(); i++) {
                items.add(builtinFrameIds.get(i));
            }

            for (int i = 0; i < downloadedFrameIds.size(); i++) {
                items.add(downloadedFrameIds.get(i));
            }

            for (int i = 0; i < missingFrameIds.size(); i++) {
                items.add(missingFrameIds.get(i));
            }
            // Add the ad to the item list along with other content items
            items.add(8, placeholderAd);
            items.add(17, placeholderAd);
            // A new adapter each time, and a native ad request when online; the ad arrives later
            // through onNativeAdLoaded, which writes into items and notifies this adapter.
            adapter = new FrameAdapter(this);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
                loadNativeAd();
            }


            // Thresholds on the local file count: for example 3 files give 0, 10 give 1 and 20
            // give 2. If localFiles is null, layoutMode keeps its previous value.
            if (localFiles != null) {
                if (localFiles.length <= 4) {
                    layoutMode = 0;
                } else if (localFiles.length <= 12) {
                    layoutMode = 1;
                } else {
                    layoutMode = 2;
                }
            }
            // Cleared so ids that were downloaded since the last rebuild no longer map to a URL.
            frameUrlsById.clear();
            maskUrlsById.clear();
            // Pairs by index: the i-th missing id with the i-th frame and mask URL. This holds
            // because scanFrameFiles appends to all three lists in the same step; an id without a
            // URL is only logged.
            for (int i = 0; i < missingFrameIds.size(); i++) {
                try {
                    frameUrlsById.put(missingFrameIds.get(i).toString(), frameUrls.get(i));
                    maskUrlsById.put(missingFrameIds.get(i).toString(), maskUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            framesList.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // Ad rows (type 1) fill both columns of the 2-column grid, and frame cells (type 0)
            // take one column each, giving two frames per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Goes through the adapter's own getItemViewType, so the span follows the same
                    // ad-row rule that picks the view holder.
                    int itemViewType = adapter.getItemViewType(position);
                    switch (itemViewType) {
                        case 1:
                            return 2; // Span across 2 columns for the ad
                        case 0:
                            return 1; // Each content item occupies 1 column
                        default:
                            return -1;
                    }
                }
            });

            framesList.setLayoutManager(gridLayoutManager);
            framesList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates. For example, 15 dp at 480 dpi
     * is 15 × 3 = 45 px, and 1.5 dp at 320 dpi is exactly 3 px.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float pixels = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) pixels;
    }

    /**
     * Draws a drawable resource, which may be a vector, onto a new ARGB_8888 bitmap of its
     * intrinsic size. Before Lollipop the drawable is wrapped and mutated first.
     * Bitmap.createBitmap throws if either intrinsic dimension is zero or less.
     */
    private static Bitmap drawableToBitmap(Context context, int id) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, id);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //open imagegallery
    final void openGallery() {
        try {
            // Request code 1 sends the picked image to startCrop in onActivityResult.
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one frame image and its mask in the background and writes both as PNG files. Each
     * file goes into its own directory under the last segment of its URL. The execute parameters
     * are not used; the URLs come from the constructor. The bitmap result is ignored afterwards,
     * and success is signalled only through downloadFailed.
     */
    class ImageDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private String frameUrl;
        private String maskUrl;

        public ImageDownloadTask(String frameUrl, String maskUrl) {
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;

        }

        @SuppressLint("SuspiciousIndentation")
        @Override
        protected Bitmap doInBackground(Integer... params) {
            String imageUrl = frameUrl;
            String maskImageUrl = maskUrl;
            Bitmap output = null, maskOutput = null;
            File file = null;

            try {
                // Each stored URL is passed through NetworkUtils.assetUrl before it is opened.
                InputStream input = new URL(NetworkUtils.assetUrl(imageUrl)).openStream();
                try {
                    // try to decode original image
                    output = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError e) {
                    // A stream that was partly read during the failed decode cannot be rewound, so
                    // it is closed and reopened. inSampleSize 2 halves each dimension: for
                    // example, a 2000 × 3000 image decodes to 1000 × 1500, a quarter of the
                    // pixels.
                    input.close();
                    input = new URL(NetworkUtils.assetUrl(imageUrl)).openStream();
                    // decode a sampled version of original image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    output = BitmapFactory.decodeStream(input, null, options);
                } finally {
                    // Closes whichever stream input refers to at this point, including the
                    // reopened one after an OutOfMemoryError.
                    input.close();
                }
                // Same decode, retry and close sequence for the mask image.
                InputStream maskInput = new URL(NetworkUtils.assetUrl(maskImageUrl)).openStream();
                try {
                    // try to decode original maskimage
                    maskOutput = BitmapFactory.decodeStream(maskInput);
                } catch (OutOfMemoryError e) {
                    maskInput.close();
                    maskInput = new URL(NetworkUtils.assetUrl(maskImageUrl)).openStream();
                    // decode a sampled version of original maskimage
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    maskOutput = BitmapFactory.decodeStream(maskInput, null, options);
                } finally {
                    maskInput.close();
                }
                // mkdirs creates both directories if they are missing and does nothing when they
                // exist.
                File folder = new File(framesPath);
                File maskFolder = new File(maskPath);
                folder.mkdirs();
                maskFolder.mkdirs();

                // The saved name is the text after the last slash, so a URL ending in /name.png
                // gives name.png. scanFrameFiles later strips the extension and matches the stem
                // against resource entry names, and that match is what marks the frame as
                // downloaded.
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                String maskFileName = maskImageUrl.substring(maskImageUrl.lastIndexOf("/") + 1);
                file = new File(folder, fileName);
                File maskFile = new File(maskFolder, maskFileName);

                // Any file already at the target name is removed before the new one is written.
                if (file.exists()) {
                    file.delete();
                }
                if (maskFile.exists()) {
                    maskFile.delete();
                }
                FileOutputStream fOut = null;
                FileOutputStream mOut = null;
                // Both streams are opened before either compress call. PNG is lossless, so the
                // quality value 100 has no effect. If either decode returned null, compress throws
                // here, the catch marks the download as failed, and nothing is refreshed.
                try {
                    fOut = new FileOutputStream(file);
                    mOut = new FileOutputStream(maskFile);
                    output.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    maskOutput.compress(Bitmap.CompressFormat.PNG, 100, mOut);
                } catch (Exception e) {
                    if (file.exists()) {
                        // The partially written frame file is removed; the download fails either way.
                        file.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (fOut != null) {
                            fOut.close();
                        }
                        if (mOut != null) {
                            mOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // file is non-null only once the target File object exists, so a failure while
                // opening or decoding a URL skips the delete.
                if (file != null && file.exists()) {
                    downloadFailed = file.delete();
                }
                // Also a failure before any file was written (a URL that does not open).
                downloadFailed = true;
                ex.printStackTrace();
            }
            // Returns the decoded frame bitmap, or null; onPostExecute does not use it.
            return output;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Dismisses the progress dialog whether the download worked or not.
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                // On success the storage is rescanned, so the new file moves its id from the
                // missing list to the downloaded list. The grid is then rebuilt, and "newFrame" is
                // set so the next bind marks the last available frame as new.
                if (!downloadFailed) {
                    frameUrls.clear();
                    maskUrls.clear();
                    scanFrameFiles();
                    setupGrid();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Same formula as in onBindViewHolder. For example, 4 built-in frames and 5
                    // files give 9, and with ad rows present and layoutMode 1 it becomes 10, so
                    // the scroll goes to position 9. An item count equal to the URL count plus
                    // staticItemCount is the layout that getItemViewType treats as having no ad
                    // rows yet.
                    unlockedCount = builtinFrameIds.size() + localFiles.length;
                    if (adapter.getItemCount() != FrameAssetCatalog.alphabetPip1Urls.length + staticItemCount) {
                        unlockedCount += layoutMode;
                    }
                    framesList.smoothScrollToPosition(unlockedCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                if (progressDialog != null) {
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives a loaded native ad. If the activity is ending or being recreated, the ad is
     * destroyed at once because no row will show it. Otherwise it is kept in nativeAds, to be
     * released in onDestroy, and placed in both ad slots. set replaces entries without shifting,
     * unlike the add calls in setupGrid, and requires items to hold at least 18 entries; only the
     * two changed rows are redrawn.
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
            adapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a native ad from the application's ads manager; each successful load reaches
     * onNativeAdLoaded and adds one more ad to nativeAds.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), nativead -> onNativeAdLoaded(nativead));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over items with two view types: 1 for the full-width ad rows at positions 8 and 17,
     * and 0 for frame cells.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            if (adLoader != null) {
                return (position == 8 || position == 17) ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (getItemCount() == FrameAssetCatalog.alphabetPip1Urls.length + staticItemCount) {
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return (position == 8 || position == 17) ? 1 : 0;
            } else {
                if (getItemCount() == FrameAssetCatalog.alphabetPip1Urls.length + staticItemCount) {
                    unlockedCount = builtinFrameIds.size() + localFiles.length;
                    return 0;
                }else {
                    return (position == 8 || position == 17) ? 1 : 0;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(context);

            if (viewType == 1) {
                View adRow = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(adRow);
            } else {
                View view = inflater.inflate(R.layout.gridview_row, parent, false);
                viewHolder = new GridRowHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final int key = holder.getAdapterPosition();
            switch (getItemViewType(key)) {
                case 1:
                    try {
                        // A loaded ad gets a 290 dp row with margins, and an empty slot shrinks to
                        // 100 dp so it does not leave a large blank gap.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dpToPx(290, getApplicationContext())
                        );
                        RelativeLayout.LayoutParams noAdLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dpToPx(100, getApplicationContext())
                        );
                        layoutParams.setMargins(dpToPx(1.5F, getApplicationContext()), dpToPx(10, getApplicationContext()), dpToPx(18, getApplicationContext()), dpToPx(5, getApplicationContext()));
                        try {
                            AdViewHolder holderAdbanner = (AdViewHolder) holder;
                            // A new ad_unified layout is inflated on every ad-row bind, and
                            // nativeAdView is repointed to it.
                            View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                            nativeAdView = adLayout.findViewById(R.id.ad);
                            try {
                                // The slot's content becomes placeholderAd. A null slot gives null
                                // and the 100 dp branch. If the slot holds an Integer id, the
                                // ClassCastException is logged and the previous placeholderAd is
                                // kept.
                                placeholderAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            if (placeholderAd != null) {
                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(placeholderAd, nativeAdView);
                                    // Clearing first stops a recycled holder from stacking a
                                    // second ad view on top of the one from its earlier bind.
                                    holderAdbanner.adPlaceholder.removeAllViews();
                                    if (adLayout.getParent() != null) {
                                        ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                    }
                                    holderAdbanner.adPlaceholder.addView(adLayout);
                                    holderAdbanner.adPlaceholder.setLayoutParams(layoutParams);
                                    holderAdbanner.adPlaceholder.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                holderAdbanner.adPlaceholder.setLayoutParams(noAdLayoutParams);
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
                        final GridRowHolder gridRowHolder = (GridRowHolder) holder;
                        // Recomputed on every frame bind: built-in count plus local file count,
                        // plus layoutMode when the item count shows ad rows are present.
                        if (getItemCount() == FrameAssetCatalog.alphabetPip1Urls.length + staticItemCount) {
                            unlockedCount = builtinFrameIds.size() + localFiles.length;
                        } else {
                            unlockedCount = builtinFrameIds.size() + localFiles.length + layoutMode;
                        }
                        // Display previews of frames on GridView
                        Glide.with(context).load(items.get(key)).animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(gridRowHolder.iconView);
                        setFrameDescription(gridRowHolder.iconView, items.get(key), key, FrameAssetCatalog.alphabetPipFrame1Names);


                        // Positions below unlockedCount hide the download icon. The "new" corner
                        // appears only when "newFrame" is set, unlockedCount is at least 5 and
                        // this is the last available position; for example, with unlockedCount 10
                        // only position 9 shows it.
                        if (key < unlockedCount) {
                            //setting visibility of download icon when image is downloaded
                            gridRowHolder.newCornerLayout.setVisibility(View.GONE);
                            gridRowHolder.downloadIcon.setVisibility(View.GONE);
                            if (prefs.getBoolean("newFrame", false) && unlockedCount >= 5) {
                                if (key != unlockedCount - 1) {
                                    gridRowHolder.newCornerLayout.setVisibility(View.GONE);
                                } else {
                                    //setting visibility of new frame when user click on download icon
                                    gridRowHolder.newCornerLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            // Locked frames show the download icon and never the corner.
                            gridRowHolder.newCornerLayout.setVisibility(View.GONE);
                            gridRowHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        // frame click listener: opens the gallery for downloaded frames, downloads the others
                        gridRowHolder.iconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //setting animation on clicked view
                                gridRowHolder.iconView.startAnimation(bounceAnimation);
                                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        // Converts the adapter position to a frame index by
                                        // subtracting the ad rows before it: for example, key 12
                                        // becomes 11 and key 20 becomes 18. The key is used
                                        // unchanged when the item count shows no ad rows.
                                        if (key < unlockedCount) {
                                            if (getItemCount() == FrameAssetCatalog.alphabetPip1Urls.length + staticItemCount) {
                                                lastClickedPosition = key;
                                            } else {
                                                if (key < 8) {
                                                    lastClickedPosition = key;
                                                } else if (key < 17) {
                                                    lastClickedPosition = key - 1;
                                                } else {
                                                    lastClickedPosition = key - 2;
                                                }
                                            }

                                            gridRowHolder.newCornerLayout.setVisibility(View.GONE);
                                            // Any tap on an available frame clears the "new"
                                            // marker.
                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();
                                            // Shows an interstitial through the ads manager and
                                            // passes gallery opening as the callback.
                                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> openGalleryAfterDelay(), 1);
                                        } else {
                                            // Locked frame: the URLs come from the maps built in
                                            // setupGrid, keyed by the item's id text.
                                            if (NetworkUtils.isNetworkAvailable(AlphabetActivityOne.this)) {
                                                prefsEditor.putBoolean("newFrame", false);
                                                prefsEditor.apply();
                                                try {
                                                    new ImageDownloadTask(frameUrlsById.get(items.get(key).toString()), maskUrlsById.get(items.get(key).toString())).execute();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {

                                                // Offline: shows a title-less dialog with a
                                                // transparent window background, using the
                                                // check-internet layout.
                                                final Dialog alert = new Dialog(AlphabetActivityOne.this);
                                                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                LayoutInflater layoutInflaterAndroid;

                                                layoutInflaterAndroid = (LayoutInflater) getSystemService(AlphabetActivityOne.this.LAYOUT_INFLATER_SERVICE);

                                                View dialogView = layoutInflaterAndroid.inflate(R.layout.check_internet_dialog_layout, null);
                                                alert.setContentView(dialogView);

                                                alert.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                                alert.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }

                            // Wraps openGallery so a failure inside the interstitial callback is
                            // only logged.
                            private void openGalleryAfterDelay() {
                                try {
                                    openGallery();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        //download icon click listener for downloading frame
                        gridRowHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(AlphabetActivityOne.this)) {
                                    prefsEditor.putBoolean("newFrame", false);
                                    prefsEditor.apply();
                                    try {
                                        new ImageDownloadTask(frameUrlsById.get(items.get(key).toString()), maskUrlsById.get(items.get(key).toString())).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    final Dialog alert = new Dialog(AlphabetActivityOne.this);
                                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater layoutInflaterAndroid;

                                    layoutInflaterAndroid = (LayoutInflater) getSystemService(AlphabetActivityOne.this.LAYOUT_INFLATER_SERVICE);

                                    View dialogView = layoutInflaterAndroid.inflate(R.layout.check_internet_dialog_layout, null);
                                    alert.setContentView(dialogView);

                                    alert.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                    alert.show();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Frame cell holding the preview, the download icon and the "new" corner. Its size is
         * fixed in the constructor from the screen width.
         */
        class GridRowHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            private ImageView downloadIcon;
            RelativeLayout newCornerLayout;
            private int itemHeight;
            private int itemWidth;

            GridRowHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.iv);
                downloadIcon = view.findViewById(R.id.downloadImage);
                newCornerLayout = view.findViewById(R.id.cornerNew);
                int halfScreenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth = halfScreenWidth - (dpToPx(15, getApplicationContext()));
                // Width is half the screen minus 15dp. Height keeps an 800:550 ratio. For example,
                // on a 1080 px wide screen at 480 dpi: halfScreenWidth = 540, 15dp = 45 px, width 495, height
                // 720.
                itemHeight = (int) ((itemWidth * 800) / 550f);
                int leftMargin = dpToPx(15, getApplicationContext());
                int topMargin = dpToPx(8, getApplicationContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // The left margin becomes a negative 30% of 15 dp, and the top margin is 8 dp
                // divided by 1.25. At 480 dpi, 45 px gives −13 and 24 px gives 19.
                leftMargin = (int) (leftMargin * -0.3f);
                topMargin = (int) (topMargin / 1.25f);
                params.setMargins(leftMargin, topMargin, 0, 0);
                view.setLayoutParams(params);
            }
        }
    }

    //scanning frame files
    private void scanFrameFiles() {
        // Rebuilds the downloaded and missing id lists and the URL lists from the files in
        // framesPath; setupGrid must run afterwards for the grid to reflect them.
        try {
            frameUrls.clear();
            maskUrls.clear();
            missingFrameIds.clear();
            downloadedFrameIds.clear();
            framesDir = new File(framesPath);
            // Creating the directory first means listFiles sees an existing directory rather than
            // a missing path.
            framesDir.mkdirs();
            localFiles = framesDir.listFiles();
            if (localFiles != null) {
                // An empty directory means every downloadable frame is missing, so both URL arrays
                // are copied whole alongside allFrameIds. This assumes all three are in the same
                // order.
                if (localFiles.length == 0) {
                    try {
                        frameUrls.clear();
                        maskUrls.clear();
                        missingFrameIds.clear();
                        downloadedFrameIds.clear();

                        String[] firebaseFrameUrls = FrameAssetCatalog.alphabetPip1Urls;
                        String[] firebaseMaskUrls = FrameAssetCatalog.alphabetPip1MaskUrls;
                        Collections.addAll(frameUrls, firebaseFrameUrls);
                        Collections.addAll(maskUrls, firebaseMaskUrls);
                        missingFrameIds.addAll(allFrameIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A file counts when its name without the extension appears in an id's
                    // resource entry name, and every such id is added, so one file can mark
                    // several ids. A file name with no dot makes substring(0, -1) throw, and the
                    // outer catch stops the whole scan.
                    for (int i = 0; i < localFiles.length; i++) {
                        for (int j = 0; j < allFrameIds.size(); j++) {
                            String idName = getResources().getResourceEntryName(allFrameIds.get(j)); //name of frame in resources
                            String fileName = localFiles[i].getName().substring(0, localFiles[i].getName().lastIndexOf("."));  //name of downloaded frame file
                            if (idName.contains(fileName)) {
                                downloadedFrameIds.add(allFrameIds.get(j));
                            }
                        }
                    }

                    // Index i is used both for allFrameIds and for the two URL arrays, so all
                    // three must stay aligned by position for the URLs to match the right frame.
                    for (int i = 0; i < allFrameIds.size(); i++) {
                        try {
                            if (!downloadedFrameIds.contains(allFrameIds.get(i))) {
                                missingFrameIds.add(allFrameIds.get(i));
                                frameUrls.add(FrameAssetCatalog.alphabetPip1Urls[i]);
                                maskUrls.add(FrameAssetCatalog.alphabetPip1MaskUrls[i]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad row whose placeholder FrameLayout receives the inflated native ad view in
     * onBindViewHolder.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    // sets the content description of a frame preview, skipping the ad slots at positions 8 and 17
    private void setFrameDescription(ImageView holder, Object frameId, int position, String[] contentDescriptions) {
        int adjustedPosition;
        // Same mapping as lastClickedPosition: for example, position 10 gives 9 and position 25
        // gives 23.
        if (position < 8) {
            adjustedPosition = position;
        } else if (position < 17) {
            adjustedPosition = position - 1;
        } else {
            adjustedPosition = position - 2;
        }
        try {
            // The first staticItemCount frames take their description straight from their
            // position. Later ones are matched by text in frameId's resource entry name, first
            // match wins, and anything unmatched gets the generic text.
            if (adjustedPosition < staticItemCount) {
                // Below staticItemCount the raw and adjusted positions are the same, because both
                // ad slots come later.
                holder.setContentDescription(contentDescriptions[position]);
            } else {
                // Assumes frameId is an Integer drawable id. A too-short description array or a
                // non-Integer item throws, and the failure is only logged.
                String description = getResources().getResourceEntryName((Integer) frameId);
                if (description.contains("e_pip_1")) {
                    holder.setContentDescription(contentDescriptions[4]);
                } else if (description.contains("f_pip_1")) {
                    holder.setContentDescription(contentDescriptions[5]);
                } else if (description.contains("g_pip_1")) {
                    holder.setContentDescription(contentDescriptions[6]);
                } else if (description.contains("h_pip_1")) {
                    holder.setContentDescription(contentDescriptions[7]);
                } else if (description.contains("i_pip_1")) {
                    holder.setContentDescription(contentDescriptions[8]);
                } else if (description.contains("j_pip_1")) {
                    holder.setContentDescription(contentDescriptions[9]);
                } else if (description.contains("k_pip_1")) {
                    holder.setContentDescription(contentDescriptions[10]);
                } else if (description.contains("l_pip_1")) {
                    holder.setContentDescription(contentDescriptions[11]);
                } else if (description.contains("m_pip_1")) {
                    holder.setContentDescription(contentDescriptions[12]);
                } else if (description.contains("n_pip_1")) {
                    holder.setContentDescription(contentDescriptions[13]);
                } else if (description.contains("o_pip_1")) {
                    holder.setContentDescription(contentDescriptions[14]);
                } else if (description.contains("p_pip_1")) {
                    holder.setContentDescription(contentDescriptions[15]);
                } else if (description.contains("q_pip_1")) {
                    holder.setContentDescription(contentDescriptions[16]);
                } else if (description.contains("r_pip_1")) {
                    holder.setContentDescription(contentDescriptions[17]);
                } else if (description.contains("s_pip_1")) {
                    holder.setContentDescription(contentDescriptions[18]);
                } else if (description.contains("t_pip_1")) {
                    holder.setContentDescription(contentDescriptions[19]);
                } else if (description.contains("u_pip_1")) {
                    holder.setContentDescription(contentDescriptions[20]);
                } else if (description.contains("v_pip_1")) {
                    holder.setContentDescription(contentDescriptions[21]);
                } else if (description.contains("w_pip_1")) {
                    holder.setContentDescription(contentDescriptions[22]);
                } else if (description.contains("x_pip_1")) {
                    holder.setContentDescription(contentDescriptions[23]);
                } else if (description.contains("y_pip_1")) {
                    holder.setContentDescription(contentDescriptions[24]);
                } else if (description.contains("z_pip_1")) {
                    holder.setContentDescription(contentDescriptions[25]);
                } else {
                    holder.setContentDescription("Alphabet Pip frame 1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the shared FrameAssets.cropSource to 9, then opens CropImage with the picked URI, a 2:3
     * aspect and outputSize for both output dimensions; the result returns under cropRequestCode.
     */
    private void startCrop() {
        FrameAssets.cropSource = 9;
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", pickedImageUri);//path of image
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        startActivityForResult(intent, cropRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Flow: gallery (1) leads to crop (cropRequestCode), then to PhotoPipActivity1 (3009).
            // Other results show the "haven't picked" toast, except the editor's.
            if (requestCode == 1) {
                try {
                    //getting uri of image choosed from gallery
                    pickedImageUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == cropRequestCode) {
                // The editor receives the cropped image's path, the frame type and the frame index
                // of the last tapped frame.
                Intent intent = new Intent(getApplicationContext(), PhotoPipActivity1.class);
                intent.putExtra("path", data.getStringExtra("path")); //path returned by the crop screen
                intent.putExtra("frame_type", frameType);
                intent.putExtra("click", lastClickedPosition);
                startActivityForResult(intent, 3009);
            } else if (requestCode == 3009) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A successful editor return that carries data triggers the same rescan
                        // and grid rebuild used after a download.
                        frameUrls.clear();
                        maskUrls.clear();
                        scanFrameFiles();
                        setupGrid();
                    }
                }

            }
        } else if (requestCode != 3009) {
            Toast.makeText(AlphabetActivityOne.this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            framesPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.alphabetpipframes1/";
            maskPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.alphabetpipmask1/";

            frameUrlsById = new HashMap<>();
            maskUrlsById = new HashMap<>();
            // A non-null loader makes getItemViewType always treat positions 8 and 17 as ads, and
            // its preloaded native ad fills those slots until a new one loads.
            adLoader = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adLoader != null) {
                placeholderAd = adLoader.getNativeAd();
            }

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) { // frame type passed by the caller
                frameType = bundle.getInt("type");
            }
            // One dialog reused by every download task.
            progressDialog = new SpotsProgressDialog(AlphabetActivityOne.this, "Downloading.....");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // fullscreen
            backButton = findViewById(R.id.back);
            getResources().getDisplayMetrics();
            backButton.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_back));
            adContainer = findViewById(R.id.ad_view_container);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posting waits until the container has been laid out, so its layout params exist
                // when the height is changed.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            // The container is sized to the banner's pixel height before any ad
                            // loads, which reserves the space.
                            layoutParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(layoutParams);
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
                                    // Skips showing the banner if it finishes loading after the
                                    // activity has begun to close.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        return;
                                    }
                                    // Code to be executed when an ad finishes loading.
                                    // Removing all views from adContainers
                                    adContainer.removeAllViews();

                                    // The banner is hidden, added to the container and then
                                    // animated in from the bottom.
                                    bannerAdView.setVisibility(View.GONE);

                                    adContainer.addView(bannerAdView);

                                    Animation slidebottomIn = AnimationUtils.loadAnimation(AlphabetActivityOne.this.getBaseContext(), R.anim.slide_bottom_in);
                                    slidebottomIn.setStartOffset(0);
                                    bannerAdView.startAnimation(slidebottomIn);
                                    bannerAdView.setVisibility(View.VISIBLE);

                                }
                            });

                        } else {
                            // Hide the adContainer if no ad size is available
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Hiding banner ad if no internet available
                adContainer.setVisibility(View.GONE);
            }

            framesList = findViewById(R.id.framesView);
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit(); //editing shared preference
            // Cleared on every open so no frame shows the "new" corner until a download completes
            // here.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            // The button is tinted on press. Releasing it finishes the activity and then falls
            // through into the cancel case, which also clears the tint. Returning true consumes
            // every touch event on the button.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor),
                                    PorterDuff.Mode.SRC_ATOP);

                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        case MotionEvent.ACTION_CANCEL: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        }
                    }
                    return true;
                }
            });
            bounceAnimation = AnimationUtils.loadAnimation(AlphabetActivityOne.this, R.anim.bounce);
            // Built-in ids come from one icon array, and all downloadable ids come from a second
            // one, which scanFrameFiles reads in the same order as the URL arrays.
            Integer[] firebaseFrameIds = FrameAssetCatalog.alphabetPip1IconIds;
            for (int i = 0; i < firebaseFrameIds.length; i++) {
                builtinFrameIds.add(firebaseFrameIds[i]);
            }
            Collections.addAll(allFrameIds, FrameAssetCatalog.pipIcon1Ids);
            scanFrameFiles();
            setupGrid(); // setting GridLayoutManager to RecyclerView
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner, the last native ad view and every ad loaded in this screen, and
        // drops the remaining references.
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
            // The preloaded ad belongs to the AdManager, so the references here are only dropped.
            // Only the banner, the native ad view and the ads loaded in this screen are destroyed.
            if (adLoader != null) {
                adLoader = null;
            }
            if (placeholderAd != null) {
                placeholderAd = null;
            }
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            if (latestNativeAd != null) {
                latestNativeAd = null;
            }
        } catch (Exception e) {
            // Unlike the rest of the class, a failure here is rethrown as a RuntimeException
            // rather than logged.
            throw new RuntimeException(e);
        }

    }
}
