/*
 * Shows a two-column grid of 3D picture-in-picture frames: default frames from FrameAssetCatalog,
 * frames already saved in three local folders, and catalog frames still to download, with native
 * ad rows at positions 8 and 17 and a banner below. onCreate sets the folder paths, then
 * loadUserFrameFiles, loadFrameLists and setupFrameGrid build items, the URL maps and the adapter,
 * in that order. frameCount, shared with ThreeDFrameClickListener, splits local positions from
 * downloadable ones. A local frame leads through gallery, crop and PhotoPipActivity in
 * onActivityResult; a remote one runs DownloadFrameTask, which saves the files and rebuilds the
 * grid.
 */
package com.velradex.photog.frames.Activites.pipframes;

import network.NetworkUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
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
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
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

public class ThreeDimensionalPipActivity extends Activity {

    /**
     * Set by DownloadFrameTask in the background and shown by onPostExecute in the tapped cell.
     */
    private Bitmap frameBitmap;
    private RecyclerView framesRecyclerView;
    private ArrayList<String> thumbUrls, framePaths, maskPaths;
    private String thumbDir, maskDir, framesDir;
    /**
     * Keyed by a remote thumbnail URL, giving the frame or mask URL at the same catalog index;
     * refilled by setupFrameGrid and read when a download starts.
     */
    HashMap<String, String> frameUrlMap = null, maskUrlMap = null;
    private File thumbDirFile = null, framesDirFile = null, maskDirFile = null;
    /**
     * Entries of the thumbnail folder, one per downloaded frame; stays null if that folder was
     * never listed as a directory.
     */
    private File[] userFrameFiles;
    /**
     * Frame index passed to PhotoPipActivity as the click extra; ThreeDFrameClickListener sets it
     * with ad rows already subtracted.
     */
    int selectedPosition;
    private FrameAdapter frameAdapter;

    private Bitmap maskBitmap;
    private Bitmap thumbBitmap;
    private ImageButton backButton;
    private int outputSize;
    private int cropRequestCode = 101;
    private Uri imageUri;
    private int frameType = 0;
    private RecyclerView.LayoutManager gridLayoutManager;
    /**
     * Added to frameCount when ad rows are present: 0 for up to 4 downloaded frames, 1 for up to
     * 12, otherwise 2.
     */
    private int extraRowCount;
    Animation bounceAnimation;
    private Integer[] defaultFrames;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Reset in onPreExecute, and onPostExecute rebuilds the grid only while it is false. The
     * failure paths delete the files written so far and set it to true.
     */
    private boolean downloadFailed = false;
    /**
     * Grid contents in display order: Integer ids of default frames, local thumbnail paths, remote
     * thumbnail URLs, with ad entries (a NativeAd or null) at 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Together with the catalog length, compared with getItemCount to tell whether ad rows are in
     * items; also the number of leading frame indexes whose description is taken by position.
     */
    int leadingItemCount = 4;
    private SpotsProgressDialog progressDialog;
    private AdManager adProvider;
    private NativeAd nativeAd;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private NativeAdView nativeAdView;
    private NativeAd secondNativeAd;
    /**
     * Positions below this value are local frames that open the gallery; positions at or above it
     * show the download icon. Recomputed on each frame bind and after each download.
     */
    int frameCount;
    private FrameLayout adContainer;
    private AdView bannerAdView;

    /**
     * Rebuilds items, both URL maps, extraRowCount, a new adapter and a new layout manager from
     * the current lists, so callers must refill userFrameFiles, thumbUrls, framePaths and
     * maskPaths first. Any exception is logged and stops the rebuild at that step.
     */
    private void setupFrameGrid() {
        try {
            items.clear();
            ArrayList<String> userFrameThumbs = new ArrayList<>();

            if (userFrameFiles != null) {
                for (int i = 0; i < userFrameFiles.length; i++) {
                    userFrameThumbs.add(userFrameFiles[i].getAbsolutePath());
                }
            }
            // Default frames come first, so positions below their count are always built-in
            // frames.
            Collections.addAll(items, defaultFrames);

            for (int i = 0; i < userFrameThumbs.size(); i++) {
                items.add(userFrameThumbs.get(i));
            }

            // Only catalog thumbnails without a local file, as filtered by loadFrameLists, are
            // appended, so they follow all local frames.
            for (int i = 0; i < thumbUrls.size(); i++) {
                items.add(thumbUrls.get(i));
            }

            // Native ads occupy the fixed grid positions 8 and 17.
            items.add(8, nativeAd);
            // The inserts need at least 8 and then 17 entries; with fewer,
            // IndexOutOfBoundsException reaches the outer catch and no adapter is attached. A null
            // nativeAd here binds as an empty 100 dp ad row.
            items.add(17, nativeAd);

            frameAdapter = new FrameAdapter(this);
            // A fresh ad is requested only when online; onNativeAdLoaded later swaps it into both
            // ad slots.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // For example 3 downloaded frames give 0, 9 give 1 and 20 give 2; with no folder
            // listing the previous value stays.
            if (this.userFrameFiles != null) {
                if (this.userFrameFiles.length <= 4) {
                    this.extraRowCount = 0;
                } else if (this.userFrameFiles.length <= 12) {
                    this.extraRowCount = 1;
                } else {
                    this.extraRowCount = 2;
                }
            }

            // Cleared first so entries for thumbnails downloaded since the last build do not
            // remain.
            frameUrlMap.clear();
            maskUrlMap.clear();

            for (int j = 0; j < thumbUrls.size(); j++) {
                try {
                    // Pairs are made by index across thumbUrls, framePaths and maskPaths; if a
                    // frame or mask list is shorter, the IndexOutOfBoundsException is logged and
                    // that index gets no entry in the map that ran out, and also none in
                    // maskUrlMap when framePaths is the shorter list.
                    frameUrlMap.put(thumbUrls.get(j).toString(), framePaths.get(j));
                    maskUrlMap.put(thumbUrls.get(j).toString(), maskPaths.get(j));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A frame (type 0) takes one of the two columns and an ad row (type 1) takes
                    // both.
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

            framesRecyclerView.setLayoutManager(layoutManager);
            framesRecyclerView.setAdapter(frameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with densityDpi / 160 and truncates; for example 290 dp at 480 dpi
     * gives 870 px and 1.5 dp at 320 dpi gives 3 px.
     */
    private int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap of its intrinsic size; before Lollipop
     * the drawable is wrapped and mutated first, so the drawing works on its own drawable state.
     */
    private static Bitmap drawableToBitmap(Context context, @DrawableRes int res) {
        Drawable vectorDrawable = AppCompatDrawableManager.get().getDrawable(context, res);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }
        final Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * onActivityResult reads the picked image_uri from the result of request code 1.
     */
    final void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is going away, the ad is destroyed at once rather than kept. Otherwise the
     * newest loaded ad fills both slots 8 and 17. nativeAds holds it so onDestroy can release
     * it. This needs at least 18 items, else set throws and the exception is logged.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            secondNativeAd = nativeAd;
            nativeAds.add(nativeAd);
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            // notifyItemChanged rebinds each slot so onBindViewHolder fills its placeholder with
            // the new ad.
            frameAdapter.notifyItemChanged(8);

            items.set(17, nativeAds.get(nativeAds.size() - 1));
            frameAdapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ads manager calls back with the loaded ad, which onNativeAdLoaded places in the grid; a
     * failure to start the request is only logged.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id),
                    nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills thumbUrls, framePaths and maskPaths with catalog entries that have no local file yet.
     * For each catalog URL, element 6 of its '/' split is compared with the file names in the
     * matching folder (.jpg for thumbnails, .png for frames and masks), and a match skips the
     * entry. An empty folder adds the whole catalog; a null listing adds nothing. The lists are
     * appended to, so callers clear them first.
     */
    private void loadFrameLists() {
        try {
            File folder = new File(thumbDir);
            boolean alreadyExists = false;
            String[] thumbImages = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg");
                }
            });

            if (thumbImages != null) {
                if (thumbImages.length == 0) {
                    Collections.addAll(thumbUrls, FrameAssetCatalog.threeDPipIconUrls);
                } else {
                    for (int i = 0; i < FrameAssetCatalog.threeDPipIconUrls.length; i++) {
                        for (int j = 0; j < thumbImages.length; j++) {
                            String[] tempPathArray = FrameAssetCatalog.threeDPipIconUrls[i].split("/");
                            if (tempPathArray[6].equals(thumbImages[j])) {
                                alreadyExists = true;
                                break;
                            }
                        }
                        // alreadyExists is shared across catalog entries, so the else branch
                        // resets it after each skipped entry.
                        if (!alreadyExists) {
                            thumbUrls.add(FrameAssetCatalog.threeDPipIconUrls[i]);
                        } else {
                            alreadyExists = false;
                        }
                    }
                }
            }

            File mcfFolder = new File(framesDir);
            String[] frameImages = mcfFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            alreadyExists = false;
            if (frameImages != null) {
                if (frameImages.length == 0) {
                    Collections.addAll(framePaths, FrameAssetCatalog.threeDPipUrls);
                } else {
                    for (int i = 0; i < FrameAssetCatalog.threeDPipUrls.length; i++) {
                        for (int j = 0; j < frameImages.length; j++) {
                            String[] tempPathArray = FrameAssetCatalog.threeDPipUrls[i].split("/");
                            if (tempPathArray[6].equals(frameImages[j])) {
                                alreadyExists = true;
                                break;
                            }
                        }
                        if (!alreadyExists) {
                            framePaths.add(FrameAssetCatalog.threeDPipUrls[i]);
                        } else {
                            alreadyExists = false;
                        }
                    }
                }
            }

            File oafFolder = new File(maskDir);
            String[] maskImages = oafFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            alreadyExists = false;
            if (maskImages != null) {

                if (maskImages.length == 0) {
                    Collections.addAll(maskPaths, FrameAssetCatalog.threeDPipMaskUrls);
                } else {
                    for (int i = 0; i < FrameAssetCatalog.threeDPipMaskUrls.length; i++) {
                        for (int j = 0; j < maskImages.length; j++) {
                            String[] tempPathArray = FrameAssetCatalog.threeDPipMaskUrls[i].split("/");
                            if (tempPathArray[6].equals(maskImages[j])) {
                                alreadyExists = true;
                                break;
                            }
                        }
                        if (!alreadyExists) {
                            maskPaths.add(FrameAssetCatalog.threeDPipMaskUrls[i]);
                        } else {
                            alreadyExists = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a cell's accessibility text. Frame indexes below leadingItemCount use the text at their
     * own position; other items are matched by the 3d_pip_N fragment in their path, which selects
     * index N - 1, so a path containing 3d_pip_12 gets index 11. Paths with none of the listed
     * fragments get a generic text, and an index beyond the array is logged.
     */
    private void setFrameDescription(@NonNull ImageView imageView, Object imagePath, int position, String[] frameDescription) {
        // Map the adapter position to the frame index, skipping the ad rows at 8 and 17.
        int itemPosition = position < 8 ? position : position < 17 ? position - 1 : position - 2;

        try {
            String framePath;
            if (itemPosition < leadingItemCount) {
                imageView.setContentDescription(frameDescription[position]);
            } else {
                framePath = imagePath.toString();
                if (framePath.contains("3d_pip_5")) {
                    imageView.setContentDescription(frameDescription[4]);
                } else if (framePath.contains("3d_pip_6")) {
                    imageView.setContentDescription(frameDescription[5]);
                } else if (framePath.contains("3d_pip_7")) {
                    imageView.setContentDescription(frameDescription[6]);
                } else if (framePath.contains("3d_pip_8")) {
                    imageView.setContentDescription(frameDescription[7]);
                } else if (framePath.contains("3d_pip_9")) {
                    imageView.setContentDescription(frameDescription[8]);
                } else if (framePath.contains("3d_pip_10")) {
                    imageView.setContentDescription(frameDescription[9]);
                } else if (framePath.contains("3d_pip_11")) {
                    imageView.setContentDescription(frameDescription[10]);
                } else if (framePath.contains("3d_pip_12")) {
                    imageView.setContentDescription(frameDescription[11]);
                } else if (framePath.contains("3d_pip_13")) {
                    imageView.setContentDescription(frameDescription[12]);
                } else if (framePath.contains("3d_pip_14")) {
                    imageView.setContentDescription(frameDescription[13]);
                } else if (framePath.contains("3d_pip_15")) {
                    imageView.setContentDescription(frameDescription[14]);
                } else if (framePath.contains("3d_pip_16")) {
                    imageView.setContentDescription(frameDescription[15]);
                } else if (framePath.contains("3d_pip_17")) {
                    imageView.setContentDescription(frameDescription[16]);
                } else if (framePath.contains("3d_pip_18")) {
                    imageView.setContentDescription(frameDescription[17]);
                } else if (framePath.contains("3d_pip_19")) {
                    imageView.setContentDescription(frameDescription[18]);
                } else if (framePath.contains("3d_pip_20")) {
                    imageView.setContentDescription(frameDescription[19]);
                } else {
                    imageView.setContentDescription("three d pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over items. ThreeDFrameClickListener reaches the activity's fields through activity.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ThreeDimensionalPipActivity activity = ThreeDimensionalPipActivity.this;
        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns 1 for ad slots 8 and 17 and 0 for frames. With no preloaded ad provider,
         * connectivity decides: online, a list without ad rows (size equal to catalog length plus
         * leadingItemCount) gets null placeholders inserted at 8 and 17 and an ad request, so this
         * call changes items; offline, such a list reports every position as a frame and also sets
         * frameCount.
         */
        @Override
        public int getItemViewType(int position) {
            if (adProvider != null) {
                return (position == 8 || position == 17) ? 1 : 0;
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (getItemCount() == FrameAssetCatalog.threeDPipUrls.length + leadingItemCount) {
                        items.add(8, null);
                        items.add(17, null);
                        loadNativeAd();
                    }
                    return (position == 8 || position == 17) ? 1 : 0;
                } else {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        if (getItemCount() == FrameAssetCatalog.threeDPipUrls.length + leadingItemCount) {
                            if (userFrameFiles != null) {
                                frameCount = defaultFrames.length + userFrameFiles.length;
                            } else {
                                frameCount = defaultFrames.length;
                            }
                            return 0;
                        } else {
                            return (position == 8 || position == 17) ? 1 : 0;
                        }
                    }
                    return 0;
                }
            }
        }

        /**
         * The second argument is the view type from getItemViewType: 1 inflates the ad layout
         * without a parent, anything else inflates a grid cell that FrameViewHolder sizes.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(context);

            if (position == 1) {
                View diyadView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(diyadView);
            } else {
                View view = inflater.inflate(R.layout.gridview_row, viewGroup, false);
                viewHolder = new FrameViewHolder(view);
            }
            return viewHolder;
        }

        /**
         * Reads items at holder.getAdapterPosition() rather than the position argument. Ad rows
         * get the ad stored at that position, or an empty box for a null entry; frame rows get the
         * image, a description, the download icon or badge, and both click handlers.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final int adapterPosition = holder.getAdapterPosition();
            if (getItemViewType(adapterPosition) == 1) {
                try {
                    // A filled ad row is 290 dp tall with margins of 1.5, 10, 18 and 5 dp for
                    // left, top, right and bottom; an empty slot gets a 100 dp box without
                    // margins.
                    int adHeightPx = dpToPx(290, getApplicationContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeightPx);
                    int defaultAdHeightPx = dpToPx(100, getApplicationContext());
                    RelativeLayout.LayoutParams noAdLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultAdHeightPx);

                    int heightPx = dpToPx(5, getApplicationContext());
                    int leftPx = dpToPx(1.5f, getApplicationContext());
                    int rightPx = dpToPx(18, getApplicationContext());
                    int topPx = dpToPx(10, getApplicationContext());
                    layoutParams.setMargins(leftPx, topPx, rightPx, heightPx);

                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified,
                                null);
                        nativeAdView = adView.findViewById(R.id.ad);
                        try {
                            // A null slot leaves nativeAd null and gives the empty box; a non-ad
                            // item throws ClassCastException, which is logged and leaves nativeAd
                            // holding its previous ad.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adViewHolder.adPlaceholder.removeAllViews();
                                // The ad view must not have a parent before addView, which throws
                                // IllegalStateException otherwise.
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                adViewHolder.adPlaceholder.addView(adView);
                                adViewHolder.adPlaceholder.setLayoutParams(layoutParams);
                                adViewHolder.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adViewHolder.adPlaceholder.setLayoutParams(noAdLayoutParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // Without ad rows frameCount is default plus downloaded frames; with them
                    // extraRowCount is added to count ad rows lying among local frames. For
                    // example 4 default and 6 downloaded frames with ads give 4 + 6 + 1 = 11,
                    // covering positions 0 to 10 with the ad at 8.
                    if (getItemCount() == FrameAssetCatalog.threeDPipUrls.length + leadingItemCount) {
                        if (userFrameFiles != null) {
                            frameCount = defaultFrames.length + userFrameFiles.length;
                        } else {
                            frameCount = defaultFrames.length;
                        }
                    } else if (userFrameFiles != null) {
                        frameCount = defaultFrames.length + userFrameFiles.length + extraRowCount;
                    } else {
                        frameCount = defaultFrames.length + extraRowCount;
                    }

                    // String items, both remote thumbnail URLs and local paths, go through
                    // NetworkUtils.assetUrl, and Integer ids go to Glide unchanged; a 10% size
                    // thumbnail loads first and the symbol drawable fills the cell until then.
                    Glide.with(context).load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition)).animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameViewHolder.frameImage);
                    setFrameDescription(frameViewHolder.frameImage, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.threeDPipFrameNames);
                    // Local positions hide the download icon; of them only position frameCount - 1
                    // shows the new badge, and only while newFrame is true and frameCount is at
                    // least 5.
                    if (adapterPosition < frameCount) {
                        frameViewHolder.newCorner.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.GONE);

                        if (prefs.getBoolean("newFrame", false) && frameCount >= 5) {
                            if (adapterPosition != frameCount - 1) {
                                frameViewHolder.newCorner.setVisibility(View.GONE);
                            } else {
                                frameViewHolder.newCorner.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        frameViewHolder.newCorner.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Same download path ThreeDFrameClickListener uses for remote items. The item string
                    // is the key into both URL maps.
                    frameViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(ThreeDimensionalPipActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    DownloadFrameTask downloadImageTask = new DownloadFrameTask(items.get(adapterPosition).toString(),
                                            frameUrlMap.get(items.get(adapterPosition).toString()),
                                            maskUrlMap.get(items.get(adapterPosition).toString()),
                                            frameViewHolder.frameImage);
                                    downloadImageTask.execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline, a dialog without a title and with a transparent window
                                // background shows the no-connection layout, and nothing is
                                // downloaded.
                                Dialog dialog = new Dialog(ThreeDimensionalPipActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getSystemService
                                        (Context.LAYOUT_INFLATER_SERVICE);
                                dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });
                    // The listener keeps the position from this bind and decides between gallery
                    // and download when the bounce ends.
                    frameViewHolder.frameImage.setOnClickListener(new ThreeDFrameClickListener(this,
                            frameViewHolder, adapterPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            private ImageView downloadIcon;
            RelativeLayout newCorner;

            private int itemWidth, itemHeight;

            /**
             * Sizes each cell as half the screen width less 15 dp, with an 800:550 height ratio.
             * For example a 1080 px screen at 480 dpi gives 540 - 45 = 495 px wide and 495 * 800 /
             * 550 = 720 px tall, with margins of -13 px left and 19 px top.
             */
            FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                newCorner = itemView.findViewById(R.id.cornerNew);

                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth = itemWidth - dpToPx(15, getApplicationContext());
                itemHeight = (int) ((itemWidth * 800) / 550.0f);

                int leftPx = dpToPx(15, getApplicationContext());
                int topPx = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth,
                        itemHeight);
                layoutParams.setMargins((int) (leftPx * -0.3f), (int) (topPx / 1.25f), 0, 0);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Holds only the placeholder that the bound native ad view is added to.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one frame set in the background and saves it as PNG files. The three constructor
     * strings go, by position, to the thumbnail, frames and mask folders; both callers pass the
     * item string, its frameUrlMap value and its maskUrlMap value. The decoded bitmaps go into
     * activity fields that onPostExecute reads on the main thread.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
        private String frameUrl;
        private String maskUrl;
        private String thumbUrl;
        ImageView targetView;

        DownloadFrameTask(String frameUrl, String maskUrl, String thumbUrl, ImageView targetView) {
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;
            this.thumbUrl = thumbUrl;
            this.targetView = targetView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File thumbFile = null, maskFile = null, frameFile = null;

            try {
                // Each stream is opened just before its decoding and closed after it. An exception
                // from any of them reaches the outer catch while the file variables are still null,
                // so nothing is deleted there.
                InputStream framePath = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();

                try {
                    frameBitmap = BitmapFactory.decodeStream(framePath);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the stream is reopened and decoded with inSampleSize 2,
                    // which halves width and height, so a 2000 x 3000 image becomes 1000 x 1500
                    // with a quarter of the pixels.
                    framePath.close();
                    framePath = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    frameBitmap = BitmapFactory.decodeStream(framePath, null, options);
                } finally {
                    framePath.close();
                }

                InputStream maskPath = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                try {
                    maskBitmap = BitmapFactory.decodeStream(maskPath);
                } catch (OutOfMemoryError e) {
                    maskPath.close();
                    maskPath = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    maskBitmap = BitmapFactory.decodeStream(maskPath, null, options);
                } finally {
                    maskPath.close();
                }

                InputStream thumbPath = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                try {
                    thumbBitmap = BitmapFactory.decodeStream(thumbPath);
                } catch (OutOfMemoryError e) {
                    thumbPath.close();
                    thumbPath = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    thumbBitmap = BitmapFactory.decodeStream(thumbPath, null, options);
                } finally {
                    thumbPath.close();
                }

                File thumbFolder = new File(thumbDir);
                File framesFolder = new File(framesDir);
                File maskFolder = new File(maskDir);

                // mkdirs recreates any folder removed since onCreate; its result is not checked.
                thumbFolder.mkdirs();
                framesFolder.mkdirs();
                maskFolder.mkdirs();

                // Each file is named after the last path segment of the URL it was downloaded
                // from, and an existing file of that name is deleted first so the new PNG replaces
                // it.
                thumbFile = new File(thumbFolder, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }

                frameFile = new File(framesFolder, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));
                if (frameFile.exists()) {
                    frameFile.delete();
                }

                maskFile = new File(maskFolder, thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));
                if (maskFile.exists()) {
                    maskFile.delete();
                }

                FileOutputStream thumbOutput = null, maskOutput = null, frameOutput = null;
                try {
                    thumbOutput = new FileOutputStream(thumbFile);
                    // PNG is lossless, so the quality 100 has no effect. A null bitmap from a
                    // failed decode throws NullPointerException here, and the catch below deletes
                    // the three files and sets downloadFailed.
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOutput);

                    maskOutput = new FileOutputStream(frameFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskOutput);

                    frameOutput = new FileOutputStream(maskFile);
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameOutput);
                    thumbOutput.close();
                } catch (Exception e) {
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    frameFile.delete();
                    maskFile.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (maskOutput != null) {
                            maskOutput.close();
                        }
                        if (thumbOutput != null) {
                            thumbOutput.close();
                        }
                        if (frameOutput != null) {
                            frameOutput.close();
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
            // onPostExecute ignores this result and reads frameBitmap instead.
            return maskBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (!downloadFailed) {
                    targetView.setImageBitmap(frameBitmap);
                    loadUserFrameFiles();
                    framePaths.clear();
                    thumbUrls.clear();
                    maskPaths.clear();
                    loadFrameLists();
                    setupFrameGrid();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    frameCount = defaultFrames.length + (userFrameFiles != null ? userFrameFiles.length : 0);
                    if (frameAdapter.getItemCount() != FrameAssetCatalog.threeDPipUrls.length + leadingItemCount) {
                        frameCount += extraRowCount;
                    }
                    framesRecyclerView.smoothScrollToPosition(frameCount - 1);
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
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }

    /**
     * Lists every entry in the thumbnail folder, so any file there counts as a downloaded frame;
     * if the path is not a directory, userFrameFiles keeps its previous value.
     */
    public void loadUserFrameFiles() {
        try {
            File framesThumbFile = new File(thumbDir);
            if (framesThumbFile.isDirectory()) {
                userFrameFiles = framesThumbFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Null data throws here and the exception is dropped silently, so no crop
                    // starts.
                    imageUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e) {
                }
            } else if (requestCode == cropRequestCode) {
                Intent pipIntent = new Intent(getApplicationContext(), PhotoPipActivity.class);
                pipIntent.putExtra("path", data.getStringExtra("path"));
                pipIntent.putExtra("frame_type", frameType);
                // selectedPosition is the frame index with ad rows already subtracted by
                // ThreeDFrameClickListener.
                pipIntent.putExtra("click", selectedPosition);
                startActivityForResult(pipIntent, 3006);
            } else if (requestCode == 3006 && resultCode == RESULT_OK) {
                if (data != null) {
                    framePaths.clear();
                    thumbUrls.clear();
                    maskPaths.clear();
                    loadUserFrameFiles();
                    loadFrameLists();
                    setupFrameGrid();
                }
            }
        } else if (requestCode != 3006) {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the picked image URI under image-path and asks for a 2:3 aspect; the result comes
     * back to onActivityResult under cropRequestCode, 101.
     */
    private void startCrop() {
        FrameAssets.cropSource = 7;
        Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
        cropIntent.putExtra("image-path", imageUri);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 3);
        cropIntent.putExtra("outputX", outputSize);
        cropIntent.putExtra("outputY", outputSize);
        startActivityForResult(cropIntent, cropRequestCode);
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
     * Order matters: folder paths, maps and lists are set before loadUserFrameFiles,
     * loadFrameLists and setupFrameGrid read them, and prefsEditor exists before any bind reads
     * prefs. Any exception is logged and leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {
            // All three folders sit under FrameAssets.getStorageRoot. loadFrameLists and
            // DownloadFrameTask read and write these same paths.
            thumbDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.3dpipthumb/";
            framesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.3dpipframes/";
            maskDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.3dpipmask/";
            frameUrlMap = new HashMap<>();
            maskUrlMap = new HashMap<>();
            // A preloaded ad, if any, becomes the entry placed in both ad slots; a non-null
            // adProvider also makes getItemViewType treat 8 and 17 as ads whatever the list size.
            adProvider = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adProvider != null) {
                nativeAd = adProvider.getNativeAd();
            }

            backButton = findViewById(R.id.back);
            Bitmap backIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(backIcon);
            adContainer = findViewById(R.id.ad_view_container);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted so the container's layout params exist before its height is set to the
                // banner height in pixels.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams adParams =
                                    (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            adParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(adParams);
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
                                    // The banner loads asynchronously, so it is added only while
                                    // the activity is still alive.
                                    if (!(isFinishing()) && !(isChangingConfigurations()) && !(isDestroyed())) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        final Animation slideInBottom =
                                                AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        slideInBottom.setStartOffset(0);
                                        bannerAdView.startAnimation(slideInBottom);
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
            framesRecyclerView = findViewById(R.id.framesView);
            // setupFrameGrid later replaces this with a layout manager that has the span lookup
            // for ad rows.
            gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
            framesRecyclerView.setLayoutManager(gridLayoutManager);

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            // DownloadFrameTask shows and dismisses this dialog around each download.
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                frameType = extras.getInt("type");
            }

            // newFrame starts false each time the screen opens, so no badge shows until a download
            // in this session sets it.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            getResources().getDisplayMetrics();

            thumbUrls = new ArrayList<>();
            framePaths = new ArrayList<>();
            maskPaths = new ArrayList<>();
            defaultFrames = FrameAssetCatalog.threeDPipIconIds;

            thumbDirFile = new File(thumbDir);
            framesDirFile = new File(framesDir);
            maskDirFile = new File(maskDir);

            // The folders are created up front so their first listing is an empty array, which
            // makes loadFrameLists add the whole catalog instead of nothing.
            if (!thumbDirFile.exists()) {
                thumbDirFile.mkdirs();
            }
            if (!framesDirFile.exists()) {
                framesDirFile.mkdirs();
            }
            if (!maskDirFile.exists()) {
                maskDirFile.mkdirs();
            }
            loadUserFrameFiles();
            loadFrameLists();
            setupFrameGrid();

            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every event. ACTION_DOWN tints the icon; ACTION_UP
                    // finishes and falls through to ACTION_CANCEL, which clears the tint.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            backButton.getDrawable().setColorFilter(getResources()
                                    .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            finish();
                        case MotionEvent.ACTION_CANCEL:
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        default:
                            break;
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
        // Releases the banner, the native ad view and each native ad in nativeAds, and drops the
        // other ad references; any failure here is rethrown as a RuntimeException instead of being
        // logged.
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
            if (adProvider != null) {
                adProvider = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            if (secondNativeAd != null) {
                secondNativeAd = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
