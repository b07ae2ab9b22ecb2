/*
 * Shows a two-column grid of bottle picture-in-picture frames and turns a tap into a photo pick, a
 * crop and an edit in PhotoPipActivity, or into a download of a frame that is still remote. The
 * shared items list holds the bundled icon ids first, then thumbnails already saved in a hidden
 * storage folder, then remote thumbnail URLs, with native ad slots at positions 8 and 17;
 * frameCount marks where the local part ends. scanFrameFiles fills three index-paired URL lists
 * with catalog entries not yet on disk, and refreshFrameGrid turns them into items plus the
 * frameUrls and maskUrls maps keyed by thumbnail URL. Each rebuild runs loadUserFrames, then
 * scanFrameFiles on cleared lists, then refreshFrameGrid, as onCreate, the editor result and a
 * finished ImageDownloadTask all do.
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

import androidx.appcompat.widget.AppCompatDrawableManager;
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
import java.util.List;

public class BottlePipActivity extends Activity {

    /**
     * Shared by every grid cell: each tap starts it and replaces its single listener, so only the
     * most recently tapped cell acts when it ends.
     */
    Animation bounceAnimation;

    /**
     * Shown in onPreExecute and dismissed in onPostExecute of each download; if it is already
     * showing, a new download does not show it again.
     */
    private SpotsProgressDialog progressDialog;
    /**
     * Written by ImageDownloadTask on its background thread and read back on the main thread in
     * onPostExecute, where thumbBitmap is put into the tapped cell.
     */
    private Bitmap thumbBitmap, frameBitmap, maskBitmap;
    /**
     * Hidden folders under the storage root, set in onCreate; files in thumbDirPath are also what
     * loadUserFrames counts as the user's downloaded frames.
     */
    private String thumbDirPath, framesDirPath, maskDirPath;
    /**
     * Kept for the life of the screen; the download task builds its own File objects from the same
     * paths.
     */
    private File thumbDir = null, framesDir = null, maskDir = null;
    /**
     * Catalog URLs whose file name is not yet in the matching folder; entry i of each list is
     * meant to belong to the same frame, which refreshFrameGrid relies on when it pairs them.
     * scanFrameFiles only appends, so callers clear them first.
     */
    private ArrayList<String> thumbPaths, framePaths, maskPaths;
    /**
     * Reset in onPreExecute, set in doInBackground on any failure, and checked in onPostExecute
     * before the grid is rebuilt.
     */
    private boolean downloadFailed = false;
    /**
     * Keyed by a remote thumbnail URL exactly as it sits in items, giving the frame and mask URLs
     * that ImageDownloadTask needs for that cell.
     */
    HashMap<String, String> frameUrls, maskUrls;
    /**
     * Writes the "newFrame" flag in "MyPref": set true after a successful download so the last
     * local frame shows its badge, set false when the screen opens and when any frame is tapped or
     * downloaded.
     */
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    /**
     * Every entry of the thumbnail folder in the order listFiles returns them; keeps its previous
     * value when the folder is not a directory.
     */
    private File[] userFrameFiles;
    private RecyclerView.LayoutManager gridLayoutManager;
    private Uri imageUri;
    private int cropSize;
    private ImageButton backButton;
    /**
     * Bundled frame icons, always placed first in items and always counted as local.
     */
    private Integer[] defaultFrames;
    /**
     * Read from the launching intent's "type" extra and handed to PhotoPipActivity as
     * "frame_type"; stays 0 when there are no extras or the key is absent.
     */
    private int frameType = 0;
    /**
     * Request code for the cropper; onActivityResult starts the editor when it returns.
     */
    private int cropRequestCode = 101;
    /**
     * Frame index with the ad slots removed, sent to the editor as "click"; for example position
     * 10, with slots present, becomes 9.
     */
    int selectedPosition;
    private RecyclerView framesRecycler;
    /**
     * Positions below this are frames on the device, bundled or downloaded, and open the gallery;
     * positions at or above it are remote and show the download icon. Recomputed on every bind and
     * after each download.
     */
    int frameCount;
    private FrameAdapter adapter;
    /**
     * Takes 0, 1 or 2 and is added to frameCount when ad slots are present, to cover the ad slots
     * that sit among the local frames. Keeps its last value when userFrameFiles is null.
     */
    private int gridMode;
    /**
     * Ad source held by the application; when non-null, getItemViewType treats 8 and 17 as ad
     * slots without inserting any.
     */
    private AdManager adLoader;
    /**
     * Ad placed in both slots by refreshFrameGrid; onBindViewHolder overwrites it with the ad it
     * last bound, so a later rebuild starts from that one.
     */
    private NativeAd nativeAd;
    /**
     * Most recent ad delivered through loadNativeAd; only dereferenced in onDestroy, since
     * nativeAds already holds it for destruction.
     */
    private NativeAd latestNativeAd;

    // Load initial user frames
    public void loadUserFrames() {
        // Only this folder is read; downloads save their thumbnails here too, so every saved
        // thumbnail becomes a user frame on the next call. A missing folder leaves userFrameFiles
        // as it was.
        File userFramesDir = new File(thumbDirPath);
        if (userFramesDir.isDirectory()) {
            userFrameFiles = userFramesDir.listFiles();
        }
    }

    // Refresh frame grid adapter and layout
    private void refreshFrameGrid() {
        // Any exception aborts the rest of the rebuild, leaving the recycler with the adapter and
        // layout manager it had before.
        try {
            // Cleared and refilled in place because the adapter, the ad callback and the span
            // lookup all read this same list.
            items.clear();
            List<String> userFilePaths = new ArrayList<>();

            if (userFrameFiles != null) {
                for (int i = 0; i < userFrameFiles.length; i++) {
                    userFilePaths.add(userFrameFiles[i].getAbsolutePath());
                }
            }

            // Add default frames
            Collections.addAll(items, defaultFrames);

            // Add user frames
            for (int i = 0; i < userFilePaths.size(); i++) {
                items.add(userFilePaths.get(i));
            }

            // Add thumbnail paths
            for (int i = 0; i < thumbPaths.size(); i++) {
                items.add(thumbPaths.get(i));
            }

            // Insert native ads
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            // A new adapter each time, so every cell is bound again against the rebuilt list and
            // recomputes frameCount.
            adapter = new FrameAdapter(BottlePipActivity.this);
            // Online, the requested ad later replaces both slots through onNativeAdLoaded; offline
            // the slots keep whatever nativeAd held.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // Calculate grid mode
            if (userFrameFiles != null) {
                if (userFrameFiles.length <= 4) {
                    gridMode = 0;
                } else if (userFrameFiles.length <= 12) {
                    gridMode = 1;
                } else {
                    gridMode = 2;
                }
            }

            // Populate frame/mask URL maps
            frameUrls.clear();
            maskUrls.clear();
            for (int i = 0; i < thumbPaths.size(); i++) {
                try {
                    frameUrls.put(thumbPaths.get(i).toString(), framePaths.get(i));
                    maskUrls.put(thumbPaths.get(i).toString(), maskPaths.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesRecycler.setHasFixedSize(true);

            // Configure grid layout: full width for ads, half width for frames
            GridLayoutManager layoutManager = new GridLayoutManager(BottlePipActivity.this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Asking the adapter for the type here can itself insert the ad slots and
                    // request an ad, see getItemViewType.
                    switch (adapter.getItemViewType(position)) {
                        case 0: return 1;
                        case 1: return 2;
                        default: return -1;
                    }
                }
            });

            framesRecycler.setLayoutManager(layoutManager);
            framesRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Convert dp value to pixels for screen density
    private int dpToPx(float dp, Context context) {
        // densityDpi / 160 is the pixels per dp, so at 480 dpi 290 dp gives 870 px; the cast
        // truncates, so 1.5 dp at 240 dpi gives 2 px rather than 2.25.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    // Drawable to Bitmap conversion
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        // Draws the drawable at its intrinsic width and height into a new ARGB bitmap; used here
        // for the back button image.
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        // Before Lollipop the drawable is wrapped and mutated so its state is its own rather than
        // shared with other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Request code 1 is what onActivityResult matches to read the "image_uri" extra and start
     * cropping.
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
     * Called back by the ads manager, possibly after the screen has started closing; an ad
     * arriving then is destroyed at once because it never enters nativeAds, which is all onDestroy
     * destroys.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }

            latestNativeAd = ad;
            // Both slots show the same, most recent ad. Every ad in nativeAds is destroyed in
            // onDestroy.
            nativeAds.add(ad);

            // set, not add, so both slots must already exist; refreshFrameGrid or getItemViewType
            // inserts them before the ad is requested.
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(8);

            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call requests one ad; every rebuild while online and every slot insertion calls it, and
     * each result lands in both slots.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> {
                onNativeAdLoaded(ad);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every ad delivered to this screen, kept so onDestroy can destroy them all and not only the
     * one on display.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Mixed list: Integer icon ids, String file paths or URLs, and a NativeAd or null in the ad
     * slots; the adapter chooses the cell type by position, not by element type.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Used as the count of leading default entries in setFrameDescription and as the amount added
     * to bottlePipUrls.length when the code tests whether the ad slots are in the list.
     */
    int adOffset = 4;

    /**
     * Reads items and the activity's fields directly; besides the inflating context it keeps no
     * data of its own.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A preloaded native ad exists: ad slots sit at 8 and 17
            if (adLoader != null) {
                // Nothing is inserted in this branch: the slots must already be in items, as
                // refreshFrameGrid puts them.
                return (position == 8 || position == 17) ? 1 : 0;
            }

            // Online: reserve the ad slots if the list has none yet
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // A list of exactly bottlePipUrls.length + adOffset entries is taken to have no ad
                // slots, so two null slots are inserted while the grid asks for types and the
                // requested ad fills them later.
                if (getItemCount() == FrameAssetCatalog.bottlePipUrls.length + adOffset) {
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return (position == 8 || position == 17) ? 1 : 0;
            }

            // No network
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (getItemCount() == FrameAssetCatalog.bottlePipUrls.length + adOffset) {
                    // Offline with no slots, every cell is a frame and frameCount is only the
                    // default and user frames, with no ad shift.
                    if (userFrameFiles != null) {
                        frameCount = (defaultFrames.length + userFrameFiles.length);
                    } else {
                        frameCount = defaultFrames.length;
                    }
                    return 0;
                }
                // Offline but with slots already in the list, positions 8 and 17 keep the ad cell
                // type.
                return (position == 8 || position == 17) ? 1 : 0;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int boundPosition) {
            // Uses the holder's current adapter position; the click listeners below capture this
            // value, not the argument.
            int position = holder.getAdapterPosition();

            if (getItemViewType(position) == 1) {
                try {
                    // 290 dp tall with margins when an ad is shown, 100 dp without margins while
                    // the slot is still empty.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams noAdParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int bottom = dpToPx(5, getApplicationContext());
                    int left = dpToPx(1.5f, getApplicationContext());
                    int right = dpToPx(18, getApplicationContext());
                    int top = dpToPx(10, getApplicationContext());
                    params.setMargins(left, top, right, bottom);
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        // A fresh ad layout is inflated on every bind; nativeAdView keeps only the
                        // last one, which onDestroy destroys.
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = adLayout.findViewById(R.id.ad);
                        try {
                            // A null slot casts to null and gets the empty placeholder; if the
                            // slot holds something other than a NativeAd, the cast fails and
                            // nativeAd keeps the ad it held before, which is then shown.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adViewHolder.adPlaceholder.removeAllViews();
                                if (adLayout.getParent() != null) {
                                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                }
                                adViewHolder.adPlaceholder.addView(adLayout);
                                adViewHolder.adPlaceholder.setLayoutParams(params);
                                adViewHolder.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adViewHolder.adPlaceholder.setLayoutParams(noAdParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // Same rule as in getItemViewType, plus gridMode when ad slots are present:
                    // for example 6 default and 7 user frames with slots give 6 + 7 + 1 = 14, so
                    // positions 0 to 13 count as local, including the ad at 8.
                    if (getItemCount() == FrameAssetCatalog.bottlePipUrls.length + adOffset) {
                        if (userFrameFiles != null) {
                            frameCount = (defaultFrames.length + userFrameFiles.length);
                        } else {
                            frameCount = defaultFrames.length;
                        }
                    } else {
                        if (userFrameFiles != null) {
                            frameCount = (defaultFrames.length + userFrameFiles.length + gridMode);
                        } else {
                            frameCount = (defaultFrames.length + gridMode);
                        }
                    }

                    // Strings, both saved paths and remote URLs, go through NetworkUtils.assetUrl;
                    // Integer ids are passed to Glide as they are. The placeholder shows until the
                    // image arrives.
                    Glide.with(context).load(items.get(position) instanceof String ? NetworkUtils.assetUrl((String) items.get(position)) : items.get(position))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameViewHolder.image);
                    setFrameDescription(frameViewHolder.image, items.get(position), position, FrameAssetCatalog.bottlePipFrameNames);
                    // Local cells never show the download icon; the new badge appears only while
                    // the newFrame flag is set, only when frameCount is at least 5, and only on
                    // the last local position.
                    if (position < frameCount) {
                        frameViewHolder.cornerLayout.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.GONE);
                        if (prefs.getBoolean("newFrame", false)) {
                            if (frameCount >= 5) {
                                if (position != (frameCount - 1)) {
                                    frameViewHolder.cornerLayout.setVisibility(View.GONE);
                                } else {
                                    frameViewHolder.cornerLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // Remote cells get the download icon; tapping it or the image starts the
                        // same download.
                        frameViewHolder.cornerLayout.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Captures this bind's position and looks up the frame and mask URLs by the
                    // item's string, the same key refreshFrameGrid used.
                    frameViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(BottlePipActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false).apply();
                                try {
                                    new ImageDownloadTask(items.get(position).toString(), frameUrls.get(items.get(position).toString()), maskUrls.get(items.get(position).toString()), frameViewHolder.image).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline, a borderless dialog asks the user to connect; nothing
                                // is queued for later.
                                Dialog dialog = new Dialog(BottlePipActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) BottlePipActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogLayout = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(dialogLayout);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });

                    // Method for handling the click event.
                    frameViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is attached just after starting the shared animation,
                            // which only begins on the next draw, so onAnimationEnd still reaches
                            // this cell's listener.
                            frameViewHolder.image.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // frameCount is read when the animation ends, so a rebuild
                                    // during the bounce decides with the new count.
                                    if (position < frameCount) {
                                        // selectedPosition strips the ad slots before the
                                        // position: 5 stays 5, 12 becomes 11, 20 becomes 18; with
                                        // no slots in the list the position is used as is.
                                        if (getItemCount() == FrameAssetCatalog.bottlePipUrls.length + adOffset) {
                                            selectedPosition = position;
                                        } else {
                                            if (position < 8) {
                                                selectedPosition = position;
                                            } else if (position < 17) {
                                                selectedPosition = (position - 1);
                                            } else {
                                                selectedPosition = (position - 2);
                                            }
                                        }
                                        frameViewHolder.cornerLayout.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newFrame", false).apply();
                                        // The gallery opens only from the interstitial's callback,
                                        // after the badge flag has been cleared.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                            try {
                                                openGallery();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }, 1);
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(BottlePipActivity.this)) {
                                            prefsEditor.putBoolean("newFrame", false).apply();
                                            try {
                                                new ImageDownloadTask(items.get(position).toString(), frameUrls.get(items.get(position).toString()), maskUrls.get(items.get(position).toString()), frameViewHolder.image).execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Dialog dialog = new Dialog(BottlePipActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            LayoutInflater inflater = (LayoutInflater) BottlePipActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View dialogLayout = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                            dialog.setContentView(dialogLayout);
                                            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                            dialog.show();
                                        }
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
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad cells are inflated without a parent and take their size from the placeholder
            // params set at bind; frame cells inflate against the parent and then get fixed sizes
            // in FrameViewHolder.
            LayoutInflater mInflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                View v = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new BottlePipActivity.AdViewHolder(v);
            } else {
                View v = mInflater.inflate(R.layout.gridview_row, parent, false);
                viewHolder = new BottlePipActivity.FrameAdapter.FrameViewHolder(v);
            }
            return viewHolder;
        }


        /**
         * Fixes every frame cell to the same size, worked out once per holder from the screen
         * width.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            private ImageView downloadIcon;
            RelativeLayout cornerLayout;
            private int itemHeight;
            private int itemWidth;

            FrameViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.iv);
                downloadIcon = view.findViewById(R.id.downloadImage);
                cornerLayout = view.findViewById(R.id.cornerNew);
                // Each cell is half the screen width less 15 dp, with height to width as 800 to
                // 550; on a 1080 px wide, 480 dpi screen that is 540 - 45 = 495 px wide and 495 *
                // 800 / 550 = 720 px tall.
                int gap = dpToPx(15, getApplicationContext());
                int imgGap = dpToPx(8, getApplicationContext());
                int cellWidth = (context.getResources().getDisplayMetrics().widthPixels / 2) - dpToPx(15, getApplicationContext());
                itemWidth = cellWidth;
                itemHeight = (int) (cellWidth * 800 / 550.0f);
                // A negative left margin of 0.3 of 15 dp, -13 px at 480 dpi after truncation, and
                // a top margin of 8 dp / 1.25, 19 px, pull the cells together.
                int finalLeft = (int) (gap * -0.3f);
                int finalTop = (int) (imgGap / 1.25f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                params.setMargins(finalLeft, finalTop, 0, 0);
                view.setLayoutParams(params);
            }
        }
    }


    /**
     * Holds only the container that onBindViewHolder fills with a populated ad layout or shrinks
     * to the empty placeholder height.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Banner host; its height is set from the ads manager's banner size before any banner is
     * added, and it is hidden when offline or when no size is available.
     */
    private FrameLayout adContainer;
    /**
     * Created in the runnable posted from onCreate and destroyed in onDestroy.
     */
    private AdView bannerAdView;
    /**
     * Last ad layout bound in the grid; earlier ones are not kept here.
     */
    private NativeAdView nativeAdView;

    /**
     * Sets the accessibility label of a frame cell, using the same ad-slot shift as
     * selectedPosition to find its frame index.
     */
    private void setFrameDescription(ImageView frameView, Object data, int position, String[] frameNames) {
        int frameIndex;

        if (position < 8) {
            frameIndex = position;
        } else if (position < 17) {
            frameIndex = position - 1;
        } else {
            frameIndex = position - 2;
        }

        try {
            // The first adOffset entries are labelled by position; they all sit before 8, so there
            // position equals frameIndex.
            if (frameIndex < adOffset) {
                frameView.setContentDescription(frameNames[position]);
            } else {
                // Otherwise the label follows the asset name: a name containing bottle_pip_k, for
                // k from 5 to 20, takes frameNames[k - 1]. An Integer id has no such text and gets
                // the generic label; an index past frameNames ends in the catch with no label set.
                String assetName = data.toString();

                if (assetName.contains("bottle_pip_5")) {
                    frameView.setContentDescription(frameNames[4]);
                } else if (assetName.contains("bottle_pip_6")) {
                    frameView.setContentDescription(frameNames[5]);
                } else if (assetName.contains("bottle_pip_7")) {
                    frameView.setContentDescription(frameNames[6]);
                } else if (assetName.contains("bottle_pip_8")) {
                    frameView.setContentDescription(frameNames[7]);
                } else if (assetName.contains("bottle_pip_9")) {
                    frameView.setContentDescription(frameNames[8]);
                } else if (assetName.contains("bottle_pip_10")) {
                    frameView.setContentDescription(frameNames[9]);
                } else if (assetName.contains("bottle_pip_11")) {
                    frameView.setContentDescription(frameNames[10]);
                } else if (assetName.contains("bottle_pip_12")) {
                    frameView.setContentDescription(frameNames[11]);
                } else if (assetName.contains("bottle_pip_13")) {
                    frameView.setContentDescription(frameNames[12]);
                } else if (assetName.contains("bottle_pip_14")) {
                    frameView.setContentDescription(frameNames[13]);
                } else if (assetName.contains("bottle_pip_15")) {
                    frameView.setContentDescription(frameNames[14]);
                } else if (assetName.contains("bottle_pip_16")) {
                    frameView.setContentDescription(frameNames[15]);
                } else if (assetName.contains("bottle_pip_17")) {
                    frameView.setContentDescription(frameNames[16]);
                } else if (assetName.contains("bottle_pip_18")) {
                    frameView.setContentDescription(frameNames[17]);
                } else if (assetName.contains("bottle_pip_19")) {
                    frameView.setContentDescription(frameNames[18]);
                } else if (assetName.contains("bottle_pip_20")) {
                    frameView.setContentDescription(frameNames[19]);
                } else {
                    frameView.setContentDescription("Bottle Pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests chain as gallery (1), cropper (cropRequestCode) and editor (3006); each OK
        // result starts the next step.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Any failure reading the gallery result, such as a null intent, is swallowed
                    // and no crop starts.
                    imageUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (java.lang.Exception ignored) {
                }

            } else if (requestCode == cropRequestCode) {
                // The cropped file path, the frame type from the launch intent and the frame index
                // without ad slots go to the editor.
                Intent startPipActivity = new Intent(getApplicationContext(), PhotoPipActivity.class);
                startPipActivity.putExtra("path", data.getStringExtra("path"));
                startPipActivity.putExtra("frame_type", frameType);
                startPipActivity.putExtra("click", selectedPosition);
                startActivityForResult(startPipActivity, 3006);
            } else if (requestCode == 3006 && resultCode == RESULT_OK) {
                // An OK result with data from the editor triggers a full rebuild in the required
                // order: clear the lists, list user frames, rescan, refresh.
                if (data != null) {
                    framePaths.clear();
                    thumbPaths.clear();
                    maskPaths.clear();
                    loadUserFrames();
                    scanFrameFiles();
                    refreshFrameGrid();

                }
            }
        } else if (requestCode != 3006) {
            // Any non-OK result except one from the editor, including a cancelled crop, shows this
            // toast.
            Toast.makeText(BottlePipActivity.this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Slides the screen out downward when leaving through the system back action.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with a slide-in from the right on entry.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        setContentView(R.layout.activity_frames);

        try {


            // All three folders share one storage root; their names start with a dot, which by the
            // usual convention hides them from ordinary listings.
            thumbDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bottlepipthumb/";
            framesDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bottlepipframes/";
            maskDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.bottlepipmask/";

            frameUrls = new HashMap<>();
            maskUrls = new HashMap<>();


            // When the application already holds an ad manager, its native ad is used, and
            // getItemViewType treats 8 and 17 as ad slots from the start.
            adLoader = PhotoGApplication.getInstance().getAdsManager().getAdManager();

            if (adLoader != null) {
                nativeAd = adLoader.getNativeAd();
            }

            backButton = findViewById(R.id.back);

            Bitmap leftArrow = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(leftArrow);

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted so it runs after layout, when the container has layout params to resize.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a banner size the container is hidden and no banner is
                        // requested.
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
                                    // A banner that arrives after the screen started closing is
                                    // not attached.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        return;
                                    }
                                    adContainer.removeAllViews();
                                    // Hidden, attached, then revealed with a slide from the
                                    // bottom.
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);
                                    Animation bottomUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    bottomUp.setStartOffset(0);
                                    bannerAdView.startAnimation(bottomUp);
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

            framesRecycler = (RecyclerView) findViewById(R.id.framesView);
            // A first layout manager; refreshFrameGrid replaces it with one whose span lookup
            // makes ad rows full width.
            gridLayoutManager = new GridLayoutManager(BottlePipActivity.this, 2,
                    GridLayoutManager.VERTICAL, false);
            framesRecycler.setLayoutManager(gridLayoutManager);

            // One animation object serves every cell; onBindViewHolder swaps its listener on each
            // tap.
            bounceAnimation = AnimationUtils.loadAnimation(BottlePipActivity.this, R.anim.bounce);

            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                frameType = extras.getInt("type");
            }

            // Clear the new-frame flag
            prefsEditor.putBoolean("newFrame", false);
            // Cleared on every opening, so the badge only shows for frames downloaded during this
            // visit.
            prefsEditor.apply();

            getResources().getDisplayMetrics();

            // Must exist before scanFrameFiles, which appends to them, and refreshFrameGrid, which
            // reads them.
            thumbPaths = new ArrayList<>();
            framePaths = new ArrayList<>();
            maskPaths = new ArrayList<>();

            defaultFrames = FrameAssetCatalog.bottlePipIconIds;

            thumbDir = new File(thumbDirPath);
            framesDir = new File(framesDirPath);
            maskDir = new File(maskDirPath);

            // Created up front so the listings in scanFrameFiles find directories; listing a
            // missing folder returns null and would add nothing.
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }
            if (!maskDir.exists()) {
                maskDir.mkdirs();
            }

            // Initial build; the same three steps rerun after the editor returns and after each
            // download.
            loadUserFrames();
            // Load thumbnails paths names
            scanFrameFiles();
            refreshFrameGrid();

            // Tint the back button while it is pressed
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // ACTION_UP finishes the screen and falls through to ACTION_CANCEL to drop the
                    // tint; ACTION_DOWN tints the icon. Returning true takes every touch, so no
                    // click listener is needed.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            BottlePipActivity.this.finish();
                        case MotionEvent.ACTION_CANCEL:
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            // Any setup failure is only logged, leaving the screen with whatever was built before
            // it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The banner, the last ad layout and every ad in nativeAds are destroyed; the ad taken
        // from adLoader and the nativeAd field are only dereferenced.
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
            if (adLoader != null) {
                adLoader = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            if (latestNativeAd != null) {
                latestNativeAd = null;
            }
        } catch (Exception e) {
            // A cleanup failure is rethrown unchecked from onDestroy rather than logged.
            throw new RuntimeException(e);
        }
    }

    private void scanFrameFiles() {
        try {
            // load thumbnail paths names
            FilenameFilter thumbPngFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            };
            String[] allThumbs = new File(thumbDirPath).list(thumbPngFilter);
            if (allThumbs != null) {
                // no user downloaded frames yet
                if (allThumbs.length == 0) {
                    // Nothing saved yet, so every catalog thumbnail is remote.
                    Collections.addAll(thumbPaths, FrameAssetCatalog.bottlePipIconUrls);
                } else {
                    // user downloaded frames exist
                    boolean fileNameExist = false;
                    // Otherwise a catalog URL is kept only if its segment at index 6, split on
                    // '/', matches no saved name; the download task saves under the text after the
                    // last '/', so the two must name the same file for a saved frame to drop out
                    // of this list.
                    for (int i = 0; i < FrameAssetCatalog.bottlePipIconUrls.length; i++) {
                        for (int j = 0; j < allThumbs.length; j++) {
                            if (FrameAssetCatalog.bottlePipIconUrls[i].split("/")[6].equals(allThumbs[j])) {
                                fileNameExist = true;
                                break;
                            }
                        }
                        if (!fileNameExist) {
                            thumbPaths.add(FrameAssetCatalog.bottlePipIconUrls[i]);
                        } else {
                            // Reset so the next catalog entry starts unmatched.
                            fileNameExist = false;
                        }
                    }
                }
            }

            // load frames paths names
            FilenameFilter framePngFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            };
            // Same rule for full frames; a frame saved on disk leaves framePaths.
            String[] allFrames = new File(framesDirPath).list(framePngFilter);

            if (allFrames != null) {
                if (allFrames.length == 0) {
                    Collections.addAll(framePaths, FrameAssetCatalog.bottlePipUrls);
                } else {
                    boolean fileNameExist = false;
                    for (int i = 0; i < FrameAssetCatalog.bottlePipUrls.length; i++) {
                        for (int j = 0; j < allFrames.length; j++) {
                            if (FrameAssetCatalog.bottlePipUrls[i].split("/")[6].equals(allFrames[j])) {
                                fileNameExist = true;
                                break;
                            }
                        }
                        if (!fileNameExist) {
                            framePaths.add(FrameAssetCatalog.bottlePipUrls[i]);
                        } else {
                            fileNameExist = false;
                        }
                    }
                }
            }

            // load mask paths names
            FilenameFilter maskPngFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            };
            // Same rule for masks; the three lists are filtered separately, so their index pairing
            // holds only while each folder holds the same set of frames.
            String[] allMasks = new File(maskDirPath).list(maskPngFilter);
            if (allMasks != null) {
                if (allMasks.length == 0) {
                    Collections.addAll(maskPaths, FrameAssetCatalog.bottlePipMaskUrls);
                } else {
                    boolean fileNameExist = false;

                    for (int i = 0; i < FrameAssetCatalog.bottlePipMaskUrls.length; i++) {
                        for (int j = 0; j < allMasks.length; j++) {
                            if (FrameAssetCatalog.bottlePipMaskUrls[i].split("/")[6].equals(allMasks[j])) {
                                fileNameExist = true;
                                break;
                            }
                        }
                        if (!(fileNameExist)) {
                            maskPaths.add(FrameAssetCatalog.bottlePipMaskUrls[i]);
                        } else {
                            fileNameExist = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Start the crop process
    private void startCrop() {
        FrameAssets.cropSource = 7;
        // Asks the cropper for a 2:3 crop of the picked image; the result returns under
        // cropRequestCode.
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", imageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Downloads one frame's thumbnail, frame and mask, saves them as PNGs in the three folders,
     * then rebuilds the grid on the main thread; the bitmaps live in activity fields that
     * onPostExecute reads back.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        ImageView targetImage;
        private String maskUrl;
        private String frameUrl, thumbUrl;

        /**
         * Arguments are the thumbnail, frame and mask URLs in that order, then the cell that shows
         * the new thumbnail.
         */
        ImageDownloadTask(String tUrl, String fUrl, String mUrl, ImageView targetImage) {
            this.frameUrl = fUrl;
            this.maskUrl = mUrl;
            this.thumbUrl = tUrl;
            this.targetImage = targetImage;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Reset for each task so an earlier failure does not block this one's result.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Declared outside the try so the outer catch can remove a thumbnail written before
            // the failure.
            File thumbFile = null;

            try {
                // All three images are decoded before anything is written, so a failed open
                // leaves the disk unchanged.
                InputStream thumbIs = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                try {
                    // If decoding runs out of memory, the consumed stream is closed and reopened,
                    // and the image is decoded at inSampleSize 2, half the width and height and a
                    // quarter of the pixels; the finally closes the reopened stream.
                    thumbBitmap = BitmapFactory.decodeStream(thumbIs);
                } catch (OutOfMemoryError error) {
                    thumbIs.close();
                    thumbIs = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    thumbBitmap = BitmapFactory.decodeStream(thumbIs, null, options);
                } finally {
                    thumbIs.close();
                }

                InputStream frameIs = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                try {
                    // Same reopen-and-halve fallback for the frame image.
                    frameBitmap = BitmapFactory.decodeStream(frameIs);
                } catch (OutOfMemoryError error) {
                    frameIs.close();
                    frameIs = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    frameBitmap = BitmapFactory.decodeStream(frameIs, null, options);
                } finally {
                    frameIs.close();
                }

                InputStream maskIs = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                try {
                    // Same reopen-and-halve fallback for the mask image.
                    maskBitmap = BitmapFactory.decodeStream(maskIs);
                } catch (OutOfMemoryError error) {
                    maskIs.close();
                    maskIs = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    maskBitmap = BitmapFactory.decodeStream(maskIs, null, options);
                } finally {
                    maskIs.close();
                }

                File thumbDir = new File(thumbDirPath);
                File framesDir = new File(framesDirPath);
                File maskDir = new File(maskDirPath);

                // Folders are created again in case they were removed since onCreate.
                thumbDir.mkdirs();
                framesDir.mkdirs();
                maskDir.mkdirs();

                // Each file is named by the text after the last '/' of its URL; an existing file
                // of that name is deleted and written anew.
                String thumbPathName = thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1);
                thumbFile = new File(thumbDir, thumbPathName);
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }

                String framePathName = frameUrl.substring(frameUrl.lastIndexOf("/") + 1);
                File frameFile = new File(framesDir, framePathName);
                if (frameFile.exists()) {
                    frameFile.delete();
                }

                String maskPathName = maskUrl.substring(maskUrl.lastIndexOf("/") + 1);
                File maskFile = new File(maskDir, maskPathName);
                if (maskFile.exists()) {
                    maskFile.delete();
                }

                FileOutputStream thumbFos = null, frameFos = null, maskFos = null;
                try {
                    thumbFos = new FileOutputStream(thumbFile);
                    // PNG is lossless, so the quality argument 100 has no effect.
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbFos);

                    frameFos = new FileOutputStream(frameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameFos);

                    maskFos = new FileOutputStream(maskFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskFos);
                    thumbFos.close();
                } catch (Exception e) {
                    // A null bitmap from a failed decode throws in compress and lands here.
                    // The partial thumbnail is removed, and the frame and mask with it so the
                    // index-paired lists stay aligned; the download fails either way.
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    frameFile.delete();
                    maskFile.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (frameFos != null) {
                            frameFos.close();
                        }
                        if (thumbFos != null) {
                            thumbFos.close();
                        }
                        if (maskFos != null) {
                            maskFos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // If the thumbnail was already written before the failure, it is removed.
                if (thumbFile != null && thumbFile.exists()) {
                    downloadFailed = thumbFile.delete();
                }
                // Also a failure before any file was written (a URL that does not open).
                downloadFailed = true;
            }
            return frameBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Runs on the main thread, so it can touch the dialog, the cell and the grid.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!downloadFailed) {
                    // The tapped cell shows the new thumbnail at once, before the rebuild rebinds
                    // the grid.
                    targetImage.setImageBitmap(thumbBitmap);
                    loadUserFrames();

                    framePaths.clear();
                    thumbPaths.clear();
                    maskPaths.clear();

                    scanFrameFiles();
                    refreshFrameGrid();

                    // Set after the rebuild, so the badge appears on the last local position once
                    // the new adapter binds.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Same count as onBindViewHolder: for example 6 defaults, 5 user frames and
                    // slots present give gridMode 1 and a count of 12, so the scroll targets
                    // position 11.
                    frameCount = defaultFrames.length + (userFrameFiles != null ? userFrameFiles.length : 0);
                    if (adapter.getItemCount() != FrameAssetCatalog.bottlePipUrls.length + adOffset) {
                        frameCount += gridMode;
                    }
                    framesRecycler.smoothScrollToPosition(frameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
