/*
 * Shows a two-column grid of love picture-in-picture frames and lets the user pick one, download
 * missing ones, then choose and crop a photo to open in PhotoPipActivity. onCreate sets up storage
 * paths and state, then scanUserFrames, loadFrameLists and populateFrames run in that order to
 * fill the shared items list. That list holds built-in resource ids, saved thumbnail paths and the
 * remote thumbnail URLs still to download, with native-ad slots at positions 8 and 17.
 * FrameGridAdapter binds those entries. A tap either opens the gallery, whose result chains
 * through cropping into PhotoPipActivity, or starts FrameDownloadTask, which saves thumbnail,
 * frame and mask and rebuilds the grid. frameCount, adRowCount and the "newFrame" preference are
 * shared between binding, clicks and the download task.
 */
package com.velradex.photog.frames.Activites.pipframes;

import network.NetworkUtils;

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

public class LovePipActivity extends Activity {

    /**
     * Read from the launching intent's "type" extra and forwarded as "frame_type" to
     * PhotoPipActivity; stays 0 when no extras arrive.
     */
    private int frameType = 0;
    /**
     * Request code for CropImage; onActivityResult matches it to launch PhotoPipActivity with the
     * cropped path.
     */
    private int cropRequestCode = 101;
    private File thumbDir = null;
    private File frameDir = null;
    private File maskDir = null;
    /**
     * Set by FrameDownloadTask when any download or write step fails; onPreExecute clears it and
     * onPostExecute reads it to decide whether to refresh the grid. The field is shared by every
     * FrameDownloadTask instance.
     */
    private boolean downloadFailed = false;
    /**
     * Grid content in display order: Integer drawable ids of built-in frames, absolute paths of
     * saved thumbnails, remote thumbnail URLs, and NativeAd or null entries at positions 8 and 17.
     * Adapter positions index straight into this list.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Number of built-in frames the size checks assume: a list of lovePipUrls.length +
     * defaultCount entries is treated as one with no ad slots inserted.
     */
    int defaultCount = 4;
    /**
     * Written by FrameDownloadTask.doInBackground and read in onPostExecute, where the thumbnail
     * is shown in the tapped cell after a successful download.
     */
    private Bitmap thumbBitmap;
    private Bitmap frameBitmap;
    private Bitmap maskBitmap;
    /**
     * Every file in the thumbnail directory as of the last scanUserFrames call; null until a scan
     * finds the directory. Its length sets adRowCount and the frameCount boundary.
     */
    private File[] userFrameFiles;
    private String frameDirPath;
    private String maskDirPath;
    private String thumbDirPath;

    /**
     * Drawable ids of the built-in frames, taken from FrameAssetCatalog.lovePipIconIds; they
     * always lead the grid.
     */
    private Integer[] defaultFrames;
    /**
     * Catalog thumbnail URLs whose file is not yet saved, filled by loadFrameLists; frameUrls and
     * maskUrls hold the matching frame and mask URLs at the same indices.
     */
    private ArrayList<String> thumbPaths;
    private ArrayList<String> frameUrls;
    private ArrayList<String> maskUrls;
    /**
     * Map a not-yet-downloaded thumbnail URL to its frame URL and its mask URL; download clicks
     * look up the tapped item's string here.
     */
    HashMap<String, String> frameUrlMap;
    HashMap<String, String> maskUrlMap;
    /**
     * First adapter position that needs a download: positions below it show built-in or saved
     * frames. Recomputed during binding and after each download.
     */
    int frameCount;
    /**
     * The "newFrame" flag in "MyPref" marks that a frame was just downloaded, so the last local
     * cell shows the new badge until a frame is tapped or another download starts.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private SpotsProgressDialog progressDialog;
    private ImageButton backButton;
    private RecyclerView framesView;

    private RecyclerView.LayoutManager gridLayoutManager;
    private FrameGridAdapter adapter;
    private Uri pickedImageUri;
    private int outputSize;
    /**
     * Index of the tapped frame with the ad slots before it removed; sent to PhotoPipActivity as
     * "click".
     */
    int selectedIndex;
    /**
     * When non-null, getItemViewType treats 8 and 17 as ad slots without changing the list.
     */
    private AdManager adConfig; // Keep the config reference
    private FrameLayout adContainer;
    private AdView bannerAdView;
    /**
     * Holds the native ad view inflated by the most recent ad bind; each bind replaces it, and
     * onDestroy destroys only the one held here.
     */
    private NativeAdView nativeAdView;
    /**
     * Seeded from adConfig in onCreate and placed in both ad slots by populateFrames; each ad bind
     * reassigns it from the slot's list entry.
     */
    private NativeAd cachedNativeAd;
    private NativeAd latestNativeAd;
    /**
     * Every native ad received by onNativeAdLoaded, kept so onDestroy can destroy all of them.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * How many of the two ad slots fall inside the block of local frames, so frameCount can count
     * them; only assigned when userFrameFiles is non-null.
     */
    private int adRowCount;
    /**
     * A single animation shared by all frame cells; each tap sets its listener again, so the
     * listener from the last tapped cell is the one that runs.
     */
    Animation bounceAnimation;





    /**
     * Rebuilds items and a fresh adapter from userFrameFiles, defaultFrames and thumbPaths, then
     * rebuilds the URL maps and the grid's layout manager. Callers must run scanUserFrames and
     * loadFrameLists first so those sources are current; any exception is printed and stops the
     * rebuild at that step.
     */
    private void populateFrames() {
        try {
            // Clearing first keeps repeated rebuilds, such as after a download, from duplicating
            // entries.
            items.clear();
            ArrayList<String> userFrames = new ArrayList<>();
            if (userFrameFiles != null) {
                for (int i = 0; i < userFrameFiles.length; i++) {
                    userFrames.add(userFrameFiles[i].getAbsolutePath());
                }
            }

            // Order matters: built-in frames, then saved thumbnails, then remote ones, so every
            // local frame precedes every download cell and frameCount can mark the boundary.
            Collections.addAll(items, defaultFrames);

            for (int i = 0; i < userFrames.size(); i++) {
                items.add(userFrames.get(i));
            }

            for (int i = 0; i < thumbPaths.size(); i++) {
                items.add(thumbPaths.get(i));
            }

                // The second insert runs after the first has shifted the list, so the ad lands
                // exactly at 17. Both slots hold the same cachedNativeAd, which may be null until
                // onNativeAdLoaded replaces them.
                items.add(8, cachedNativeAd);
                items.add(17, cachedNativeAd);

            // A new adapter on each rebuild; onNativeAdLoaded and the click handlers use this
            // field, so they act on the current list.
            adapter = new FrameGridAdapter(this);

            // The ad request starts after the slots and adapter exist, because onNativeAdLoaded
            // writes into positions 8 and 17 and notifies this adapter.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }


            // Thresholds assume four built-in frames: up to 4 saved files gives at most 8 local
            // entries, all before slot 8; up to 12 gives at most 16, so only slot 8 falls inside;
            // more puts slot 17 inside too. Example: 6 saved files make 10 local entries,
            // adRowCount 1 and frameCount 11.
            if (userFrameFiles != null) {
                if (userFrameFiles.length <= 4) {
                    adRowCount = 0;
                } else if (userFrameFiles.length <= 12) {
                    adRowCount = 1;
                } else {
                    adRowCount = 2;
                }
            }

            // Maps are keyed by each remaining thumbnail URL and paired by index with frameUrls
            // and maskUrls; an index past the end of either list throws, which leaves that
            // thumbnail without one or both URLs.
            frameUrlMap.clear();
            maskUrlMap.clear();

            for (int i = 0; i < thumbPaths.size(); i++) {
                try {
                    frameUrlMap.put(thumbPaths.get(i).toString(), frameUrls.get(i));
                    maskUrlMap.put(thumbPaths.get(i).toString(), maskUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // Ad rows span both columns and frames take one; the lookup asks the adapter, so its
            // view-type rules decide the layout.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 0:
                            return 1; // Normal item view: 1 span
                        case 1:
                            return 2; // Ad view: 2 spans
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
     * Converts dp to pixels with densityDpi / 160 and truncates: 290 dp at 480 dpi is 290 × 3 =
     * 870 px, and 1.5 dp at 420 dpi is 3.9375, cut to 3.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160F;
        return (int) (dp * density);
    }


    /**
     * Renders a drawable resource loaded through AppCompatDrawableManager into a new ARGB_8888
     * bitmap of its intrinsic size. The drawable must report a positive intrinsic width and
     * height, since Bitmap.createBitmap rejects zero or negative sizes.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate(); // This creates a mutable Drawable
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; a drawable's default bounds are empty, so it would draw
        // nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Opens the app's GalleryActivity with request code 1; onActivityResult reads the "image_uri"
     * extra from its result and goes on to cropping.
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
     * Callback for each native ad the ads manager delivers: it drops the ad if the activity is
     * going away, otherwise records it and puts the newest ad in both slots, refreshing only those
     * two cells.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // An ad arriving after the screen closes or during a configuration change is destroyed
            // at once, since it is neither shown nor added to nativeAds for onDestroy.
            if ( isDestroyed() || isFinishing() || isChangingConfigurations() ) {
                nativeAd.destroy();
                return;
            }
            latestNativeAd = nativeAd;
            nativeAds.add(nativeAd);
            // items.set needs positions 8 and 17 to exist; populateFrames or getItemViewType
            // inserts them before requesting an ad, and a shorter list throws into the catch.
            items.set(8,nativeAds.get(nativeAds.size()-1));
            adapter.notifyItemChanged(8);
            items.set(17,nativeAds.get(nativeAds.size()-1));
            adapter.notifyItemChanged(17);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the application's ads manager for a native ad with the native_id unit; the result is
     * delivered to onNativeAdLoaded, and a failing call is printed and ignored.
     */
    private void loadNativeAd() {

        try {
            PhotoGApplication.getInstance().getAdsManager()
                    .loadNativeAd(getString(R.string.native_id), nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over items with two view types: 0 for frame cells and 1 for full-width native-ad
     * cells. Frame cells load their image with Glide, show the badge or download icon by comparing
     * their position with frameCount, and route taps to the gallery or a download.
     */
    class FrameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public FrameGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                // Inflate the ad layout if viewType is for AD_TYPE
                View adView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(adView);
            }
            else {
                // Inflate the regular frame layout for other viewTypes
                View rowView = inflater.inflate(R.layout.gridview_row, viewGroup, false);
                viewHolder = new FrameViewHolder(rowView);
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (adConfig != null) {

                // With an ad config the slots were already inserted by populateFrames, so only the
                // position decides.
                return (position == 8 || position == 17) ? 1 : 0;
            } else {

                // Without an ad config this method can change the list: if it still has the no-ad
                // size lovePipUrls.length + defaultCount, null placeholders are inserted at 8 and
                // 17 and an ad is requested, which grows the list by two so the check no longer
                // matches.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Internet available, reserve the ad slots and load a native ad
                    if (getItemCount() == FrameAssetCatalog.lovePipUrls.length + defaultCount) {
                        items.add(8, null);
                        items.add(17,null);
                        loadNativeAd();
                    }

                    if (position == 8 || position == 17) {
                        return 1; // Ad
                    } else {
                        return 0; // Content
                    }
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // No internet case
                    if (getItemCount() == FrameAssetCatalog.lovePipUrls.length + defaultCount) {
                        if (userFrameFiles != null) {
                            frameCount = defaultFrames.length + userFrameFiles.length;
                        } else {
                            frameCount = defaultFrames.length;
                        }
                        return 0; // Treat this position as content
                    }
                    // Offline but with slots already in the list, 8 and 17 stay ad cells;
                    // onBindViewHolder gives them the short 100 dp height while they hold no ad.
                    if (position == 8 || position == 17) {
                        return 1; // Ad slot
                    }
                    return 0; // Content
                }

                return 0; // Default case: show content
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final int adapterPosition = holder.getAdapterPosition();
            // Calling getItemViewType here can also run its list-changing branch.
            if (getItemViewType(adapterPosition) == 1) {

                try {
                    // Ad cells are 290 dp tall with margins when an ad is present; the 100 dp
                    // params, which have no margins, are used for an empty slot.
                    RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams noAdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int bottomMargin = dpToPx(5, getApplicationContext());
                    int leftMargin = dpToPx(1.5f, getApplicationContext());
                    int rightMargin = dpToPx(18, getApplicationContext());
                    int topMargin = dpToPx(10, getApplicationContext());
                    adLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);


                try {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;

                    // A fresh ad_unified view is inflated on every bind and stored in
                    // nativeAdView, replacing the one from the previous ad bind.
                    View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                    nativeAdView = adLayout.findViewById(R.id.ad);

                    try {
                        // A null slot casts without error and yields null; a non-ad entry throws
                        // ClassCastException, which keeps the previous cachedNativeAd.
                        cachedNativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                    if (cachedNativeAd != null){
                        try {


                           // The ads manager fills the native ad view's assets before it is placed
                           // in the cell.
                           PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(cachedNativeAd,nativeAdView);

                                adViewHolder.adPlaceholder.removeAllViews();
                                // The layout is detached from any parent first because addView
                                // throws for a view that already has one.
                                if (adLayout.getParent() != null) {
                                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                }
                                adViewHolder.adPlaceholder.addView(adLayout);
                                adViewHolder.adPlaceholder.setLayoutParams(adLayoutParams);
                                adViewHolder.adPlaceholder.invalidate(); // Force UI update

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No ad yet: the placeholder takes the 100 dp height until
                        // onNativeAdLoaded refreshes this position.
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
                    final FrameViewHolder frameHolder = (FrameViewHolder) holder;

                    // Recomputes the local-frame boundary for this bind. Example with four
                    // built-in frames, 13 saved files and ad slots: adRowCount is 2, so frameCount
                    // is 19 and positions 0–7, 9–16 and 18 are local.
                    if (getItemCount() == FrameAssetCatalog.lovePipUrls.length + defaultCount) {
                        if (userFrameFiles != null) {
                            frameCount = defaultFrames.length + userFrameFiles.length;
                        } else {
                            frameCount = defaultFrames.length;
                        }
                    } else {
                        if (userFrameFiles != null) {
                            frameCount = defaultFrames.length + userFrameFiles.length + adRowCount;
                        } else {
                            frameCount = defaultFrames.length + adRowCount;
                        }
                    }

                    // Strings, whether saved paths or remote URLs, pass through
                    // NetworkUtils.assetUrl; Integer drawable ids load as they are. Glide shows
                    // the symbol placeholder and a 10% size thumbnail while loading.
                    Glide
                            .with(context)
                            .load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameHolder.frameImage);

                    // Uses the adapter position, so setFrameDescription applies its own ad-slot
                    // shift.
                    setFrameDescription(frameHolder.frameImage, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.lovePipFrameNames); //(ImageView view, Object keyName, int position, String[] frameNames)

                    // Frames that are downloaded
                    if (adapterPosition < frameCount) {

                        // Local cells never show the download icon, and the badge is hidden first
                        // so a recycled holder does not keep it.
                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        // A frameCount of at least 5 means at least one saved frame besides the
                        // four built-ins, so the badge does not land on a built-in frame.
                        if (prefs.getBoolean("newFrame", false) && frameCount >= 5) { // if a frame was just downloaded
                            if (adapterPosition != frameCount - 1) { // only the last downloaded frame shows the badge
                                frameHolder.newBadge.setVisibility(View.GONE);
                            } else {
                                frameHolder.newBadge.setVisibility(View.VISIBLE);
                            }
                        }

                    } else { // When download is needed
                        // Cells at or after frameCount are remote thumbnails, and the icon offers
                        // the download.
                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Downloads use the tapped item's string as the thumbnail URL and look up its
                    // frame and mask URLs in the maps; the icon is only visible, and so only
                    // clickable, on remote cells.
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (NetworkUtils.isNetworkAvailable(LovePipActivity.this)) {
                                // Clearing "newFrame" before the download hides the previous badge
                                // on the next rebind; onPostExecute sets it again on success.
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    new FrameDownloadTask(items.get(adapterPosition).toString(),
                                            frameUrlMap.get(items.get(adapterPosition).toString()),
                                            maskUrlMap.get(items.get(adapterPosition).toString()),
                                            frameHolder.frameImage).execute();// Calls the download asynctask method to download the frame
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline: a title-less dialog with a transparent window
                                // background shows the check-internet layout.
                                Dialog dialog = new Dialog(LovePipActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                dialog.setContentView(layoutInflater.inflate(R.layout.check_internet_dialog_layout, null));
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });


                    // Taps play the bounce first and the decision runs in onAnimationEnd, so a tap
                    // acts only after the animation finishes.
                    frameHolder.frameImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameHolder.frameImage.startAnimation(bounceAnimation);    // Animation clicking on Frame

                            // The listener is set after startAnimation on the shared animation; it
                            // is in place before the animation ends, which is when it is used.
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // Local frame: the position is turned into a frame index and
                                    // the gallery opens after the interstitial step.
                                    if (adapterPosition < frameCount) {

                                        // The no-ad-size check matches getItemViewType: with no
                                        // slots in the list the position is already the frame
                                        // index. With slots, position 12 gives selectedIndex 11
                                        // and position 18 gives 16.
                                        if (getItemCount() == FrameAssetCatalog.lovePipUrls.length + defaultCount) {
                                            // No ad slots in the list
                                            selectedIndex = adapterPosition;
                                        } else {
                                            // Skip the ad slots before this position
                                            if (adapterPosition < 8) {
                                                selectedIndex = adapterPosition; // Before the first ad slot
                                            } else if (adapterPosition < 17) {
                                                selectedIndex = adapterPosition - 1; // After the first ad slot
                                            } else {
                                                selectedIndex = adapterPosition - 2; // After the second ad slot
                                            }
                                        }

                                        frameHolder.newBadge.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();

                                        // onDelayFinished is handed to the ads manager as the
                                        // continuation; it opens the gallery when called.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> onDelayFinished(),1);



                                    } // Downloads the frame
                                    else if (NetworkUtils.isNetworkAvailable(LovePipActivity.this)) {
                                        // Remote frame with network: the same download start as
                                        // the icon click, clearing the badge flag first.
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();
                                        try {
                                            new FrameDownloadTask(items.get(adapterPosition).toString(),
                                                    frameUrlMap.get(items.get(adapterPosition).toString()),
                                                    maskUrlMap.get(items.get(adapterPosition).toString()),
                                                    frameHolder.frameImage).execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Dialog dialog = new Dialog(LovePipActivity.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        dialog.setContentView(layoutInflater.inflate(R.layout.check_internet_dialog_layout, null));
                                        dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                        dialog.show();
                                    }
                                }

                                // Continuation passed to the interstitial call; it is the only
                                // path from a frame tap to openGallery.
                                private void onDelayFinished() {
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
            }
        }

        /**
         * Finds the image, download icon and new-badge views of a frame cell and sizes the cell
         * once at creation, so every frame cell gets the same width and height.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            private ImageView downloadIcon;
            RelativeLayout newBadge;
            private int itemWidth;
            private int itemHeight;

            FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.iv);
                downloadIcon = (ImageView) itemView.findViewById(R.id.downloadImage);
                newBadge = (RelativeLayout) itemView.findViewById(R.id.cornerNew);

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

// Calculate item width for two columns
                itemWidth = (displayMetrics.widthPixels / 2) -dpToPx(15,getApplicationContext());

// Calculate item height keeping the 550:800 frame ratio
                itemHeight = (int) (itemWidth * 800 / 550.0f);

                float widthMarginFactor = 0.3f; // 30% of 15dp, applied as a negative left margin
                float heightMarginFactor = 1.25f; // 8dp divided by 1.25 as top margin

// Calculate margins
                int widthMargin = (int) (dpToPx(15,getApplicationContext()) * widthMarginFactor);
                int heightMargin = (int) (dpToPx(8,getApplicationContext()) / heightMarginFactor);

// Define the RelativeLayout.LayoutParams with margins
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // Values truncate to whole pixels. Example on a 1080-pixel-wide screen at 480 dpi:
                // width is 540 − 45 = 495 px, height 495 × 800 / 550 = 720 px, left margin −(45 ×
                // 0.3) → −13 px, and top margin 24 / 1.25 → 19 px.
                params.setMargins(-widthMargin, heightMargin, 0, 0);
                itemView.setLayoutParams(params);


            }
        }

    }

    /**
     * Holds the ad cell's FrameLayout placeholder, which onBindViewHolder empties, refills with a
     * native ad view and resizes.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = (FrameLayout) itemView.findViewById(R.id.popup_adplaceholder);

        }
    }

    /**
     * Fills thumbPaths, frameUrls and maskUrls with the catalog URLs whose file is not yet in the
     * matching directory, in catalog order. An empty directory adds the whole catalog; a directory
     * that cannot be listed adds nothing. The lists are appended to, so callers clear them first,
     * as onActivityResult and onPostExecute do.
     */
    private void loadFrameLists() {
        try {
            // Only .png names count as saved files.
            String[] existingThumbs = new File(thumbDirPath).list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (existingThumbs != null) {
                if (existingThumbs.length == 0) {
                    Collections.addAll(thumbPaths, FrameAssetCatalog.lovePipIconUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.lovePipIconUrls.length; i++) {
                        for (int j = 0; j < existingThumbs.length; j++) {
                            // Segment 6 of the URL split on "/" is compared with the file names,
                            // so catalog URLs must carry the file name at that position for a
                            // saved file to be recognised.
                            if (FrameAssetCatalog.lovePipIconUrls[i].split("/")[6].equals(existingThumbs[j])) {
                                found = true;
                                break;
                            }
                        }
                        // A URL with no matching file is still to download; found is reset after a
                        // match so the next catalog entry is tested fresh.
                        if (!found) {
                            thumbPaths.add(FrameAssetCatalog.lovePipIconUrls[i]);
                        } else {
                            found = false;
                        }


                    }
                }
            }

            // Frames follow the same rule; populateFrames pairs the three lists by index, which
            // lines up only when the same catalog entries are missing in each directory.
            String[] existingFrames = new File(frameDirPath).list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (existingFrames != null) {
                if (existingFrames.length == 0) {
                    Collections.addAll(frameUrls, FrameAssetCatalog.lovePipUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.lovePipUrls.length; i++) {
                        for (int j = 0; j < existingFrames.length; j++) {
                            if (FrameAssetCatalog.lovePipUrls[i].split("/")[6].equals(existingFrames[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            frameUrls.add(FrameAssetCatalog.lovePipUrls[i]);
                        } else {
                            found = false;
                        }
                    }
                }
            }

            // Masks are filtered the same way against the mask directory.
            String[] existingMasks = new File(maskDirPath).list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (existingMasks != null) {
                if (existingMasks.length == 0) {
                    Collections.addAll(maskUrls, FrameAssetCatalog.lovePipMaskUrls);
                } else {
                    boolean found = false;
                    for (int i = 0; i < FrameAssetCatalog.lovePipMaskUrls.length; i++) {
                        for (int j = 0; j < existingMasks.length; j++) {
                            if (FrameAssetCatalog.lovePipMaskUrls[i].split("/")[6].equals(existingMasks[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            maskUrls.add(FrameAssetCatalog.lovePipMaskUrls[i]);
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
     * Sets an accessibility description for a frame cell. Built-in frames take frameNames by
     * position; other entries take frameNames[N − 1] when their path or URL contains "love_pip_N"
     * for N from 5 to 20, else a generic label. An index outside frameNames throws and is printed,
     * leaving the view's existing description.
     */
    private void setFrameDescription(ImageView view, Object keyName, int position, String[] frameNames) {
        int frameIndex;

        // Adjust the index by the ad slots before the item's position
        if (position < 8) {
            frameIndex = position; // Before the first ad slot
        } else if (position < 17) {
            frameIndex = position - 1; // After the first ad slot
        } else {
            frameIndex = position - 2; // After the second ad slot
        }

        try {
            if (frameIndex < defaultCount) {
                view.setContentDescription(frameNames[position]);
            } else {
                // Set frame names to loaded user frames according to their filenames
                String frameName = keyName.toString();
                // Two-digit names such as "love_pip_15" do not contain "love_pip_5", so the
                // single-digit checks listed first do not catch them.
                if (frameName.contains("love_pip_5")) {
                    view.setContentDescription(frameNames[4]);
                }
                else if (frameName.contains("love_pip_6")) {
                    view.setContentDescription(frameNames[5]);
                }
                else if (frameName.contains("love_pip_7")) {
                    view.setContentDescription(frameNames[6]);
                }
                else if (frameName.contains("love_pip_8")) {
                    view.setContentDescription(frameNames[7]);
                }
                else if (frameName.contains("love_pip_9")) {
                    view.setContentDescription(frameNames[8]);
                }
                else if (frameName.contains("love_pip_10")) {
                    view.setContentDescription(frameNames[9]);
                }
                else if (frameName.contains("love_pip_11")) {
                    view.setContentDescription(frameNames[10]);
                }
                else if (frameName.contains("love_pip_12")) {
                    view.setContentDescription(frameNames[11]);
                }
                else if (frameName.contains("love_pip_13")) {
                    view.setContentDescription(frameNames[12]);
                }
                else if (frameName.contains("love_pip_14")) {
                    view.setContentDescription(frameNames[13]);
                }
                else if (frameName.contains("love_pip_15")) {
                    view.setContentDescription(frameNames[14]);
                }
                else if (frameName.contains("love_pip_16")) {
                    view.setContentDescription(frameNames[15]);
                }
                else if (frameName.contains("love_pip_17")) {
                    view.setContentDescription(frameNames[16]);
                }
                else if (frameName.contains("love_pip_18")) {
                    view.setContentDescription(frameNames[17]);
                }
                else if (frameName.contains("love_pip_19")) {
                    view.setContentDescription(frameNames[18]);
                }
                else if (frameName.contains("love_pip_20")) {
                    view.setContentDescription(frameNames[19]);
                }
                else {
                    // Any name without a recognised number gets the generic label.
                    view.setContentDescription("Love Pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens CropImage on the picked image with a 2:3 aspect and outputSize for both output
     * dimensions, after setting the shared FrameAssets.cropSource to 7; the result returns under
     * cropRequestCode.
     */
    private void startCrop() {
        FrameAssets.cropSource = 7;
        int cropWidth = 2;
        int cropHeight = 3;

        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", pickedImageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", cropWidth);
        intent.putExtra("aspectY", cropHeight);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Lists every file in the thumbnail directory, without the .png filter loadFrameLists uses; if
     * the path is not a directory, the previous array stays.
     */
    public void scanUserFrames() {

        File directory = new File(thumbDirPath);
        if (directory.isDirectory()) {
            userFrameFiles = directory.listFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Errors reading the URI or starting the crop, including a null data intent,
                    // are swallowed, and the user stays on the grid.
                    pickedImageUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e) {
                }
            } else if (requestCode == cropRequestCode) {
                // The crop result's "path", frameType and the selectedIndex recorded on the tap
                // tell PhotoPipActivity which photo and frame to use.
                Intent pipIntent = new Intent(getApplicationContext(), PhotoPipActivity.class);
                pipIntent.putExtra("path", data.getStringExtra("path"));
                pipIntent.putExtra("frame_type", frameType);
                pipIntent.putExtra("click", selectedIndex);
                startActivityForResult(pipIntent, 3006);
            } else if (requestCode == 3006 && resultCode == RESULT_OK) {
                if (data != null) {
                    frameUrls.clear();
                    thumbPaths.clear();
                    maskUrls.clear();
                    scanUserFrames();
                    loadFrameLists();
                    populateFrames();

                }
            }
        } else if (requestCode != 3006) {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            super.onBackPressed();
            // Plays the top-to-bottom slide after the default back handling finishes the activity.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {


            // Three hidden folders under the app's storage root hold saved thumbnails, frames and
            // masks.
            thumbDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.lovepipthumb/";
            frameDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.lovepipframes/";
            maskDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.lovepipmask/";

            frameUrlMap = new HashMap<>();
            maskUrlMap = new HashMap<>();

            // A non-null ad config supplies an already-loaded native ad and makes the adapter use
            // fixed ad slots.
            adConfig = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adConfig != null) {
                cachedNativeAd = adConfig.getNativeAd();
            }

            backButton = findViewById(R.id.back);

            // The back arrow is drawn into a bitmap, and the touch listener below tints that
            // drawable on press.
            Bitmap backIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(backIcon);

            // Banner Ad
            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posting defers the work until the container has been laid out, so its layout
                // params exist when the height is changed.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();


                            // The container takes the banner height before the ad loads, reserving
                            // the space the ad will fill.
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
                                    // A banner arriving after the screen closes is not shown.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()){
                                        return;
                                    }

                                    adContainer.removeAllViews();

                                    // The banner is added hidden, then made visible as the
                                    // slide-in animation starts.
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);

                                    Animation animation = AnimationUtils.loadAnimation(
                                            getBaseContext(),
                                            R.anim.slide_bottom_in
                                    );

                                    animation.setStartOffset(0);
                                    bannerAdView.startAnimation(animation);

                                    bannerAdView.setVisibility(View.VISIBLE);
                                }

                            });
                        } else {
                            // No banner size from the ads manager collapses the container.
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                adContainer.setVisibility(View.GONE);
            }

            framesView = findViewById(R.id.framesView);

        // This manager is replaced by the span-aware GridLayoutManager that populateFrames
        // installs.
        gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        framesView.setLayoutManager(gridLayoutManager);

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            // The "newFrame" flag lives in the "MyPref" file and is reset on entry, so no badge
            // shows until a download completes here.
            prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // getInt returns 0 when "type" is absent.
                frameType = bundle.getInt("type");
            }

            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            getResources().getDisplayMetrics();

            thumbPaths = new ArrayList<String>();
            frameUrls = new ArrayList<String>();
            maskUrls = new ArrayList<String>();

            defaultFrames = FrameAssetCatalog.lovePipIconIds;

            thumbDir = new File(thumbDirPath);
            frameDir = new File(frameDirPath);
            maskDir = new File(maskDirPath);

            // Directories are created up front so listing them in loadFrameLists returns an array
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

            // scanUserFrames sets userFrameFiles and loadFrameLists fills the URL lists, both of
            // which populateFrames reads, so this order is required.
            scanUserFrames();
            loadFrameLists();
            populateFrames();


            // Returning true consumes every touch, so the button has no click handling: a press
            // tints the icon, a release finishes the activity, and a release or cancel clears the
            // tint.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            Drawable drawable = backButton.getDrawable();
                            drawable.setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                finish();
                            }

                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                    }
                    return true;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cachedNativeAd is only dropped; every ad in nativeAds, banner and native view are destroyed.
     */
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

            if (adConfig != null) {
                adConfig = null;
            }
            if (cachedNativeAd != null) {
                cachedNativeAd = null;
            }
            // Every native ad received is destroyed, including the one shown in both slots.
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            if (latestNativeAd != null) {
                latestNativeAd = null;
            }

        } catch (Exception e) {
            // A failure during cleanup is rethrown unchecked instead of being printed.
            throw new RuntimeException(e);
        }

    }

    /**
     * Background download of one remote frame: its thumbnail, frame and mask images are fetched,
     * saved as PNG files in the three folders, and on success the grid is rebuilt with the new
     * frame as local. Results pass through the activity's bitmap fields and downloadFailed rather
     * than the task's return value.
     */
    class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String thumbUrl;
        private String frameUrl;
        private String maskUrl;
        ImageView targetImage;

        FrameDownloadTask(String thumbUrl, String frameUrl, String maskUrl, ImageView targetImage) {
            this.thumbUrl = thumbUrl;
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;
            this.targetImage = targetImage;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Clearing the flag keeps an earlier failure from blocking this task's refresh.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // thumbFile stays null until the file names are built, which tells the outer catch
            // whether there is a file to delete.
            File thumbFile = null;

            try {
                //Downloading thumbnail, frame, mask

                URL url = new URL(NetworkUtils.assetUrl(thumbUrl));

                InputStream thumbStream = url.openStream();

                try {
                    // On OutOfMemoryError the stream is reopened, since the failed decode has
                    // consumed it, and decoded with inSampleSize 2, which halves width and height
                    // and keeps a quarter of the pixels.
                    thumbBitmap = BitmapFactory.decodeStream(thumbStream);
                } catch (OutOfMemoryError e) {
                    thumbStream.close();
                    thumbStream = new URL(NetworkUtils.assetUrl(thumbUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    thumbBitmap = BitmapFactory.decodeStream(thumbStream, null, options);
                } finally {
                    thumbStream.close();
                }


                // Each stream opens after the previous one is closed, so none is left open when
                // a later URL fails.
                url = new URL(NetworkUtils.assetUrl(frameUrl));

                InputStream frameStream = url.openStream();

                try {
                    frameBitmap = BitmapFactory.decodeStream(frameStream);
                } catch (OutOfMemoryError e) {
                    frameStream.close();
                    frameStream = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    frameBitmap = BitmapFactory.decodeStream(frameStream, null, options);
                } finally {
                    frameStream.close();
                }


                url = new URL(NetworkUtils.assetUrl(maskUrl));

                InputStream maskStream = url.openStream();

                try {
                    maskBitmap = BitmapFactory.decodeStream(maskStream);
                } catch (OutOfMemoryError e) {
                    maskStream.close();
                    maskStream = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    maskBitmap = BitmapFactory.decodeStream(maskStream, null, options);
                } finally {
                    maskStream.close();
                }

                File thumbDir = new File(thumbDirPath);
                File frameDir = new File(frameDirPath);
                File maskDir = new File(maskDirPath);

                thumbDir.mkdirs();
                frameDir.mkdirs();
                maskDir.mkdirs();

                // Each file is named after the text following the URL's last "/".
                thumbFile = new File(thumbDir, thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));

                // If the asset already exists then delete and save the new asset
                if (thumbFile.exists()) {
                    // Existing files are removed before writing so each asset is replaced whole.
                    thumbFile.delete();
                }

                File frameFile = new File(frameDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));

                if (frameFile.exists()) {
                    frameFile.delete();
                }

                File maskFile = new File(maskDir, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));

                if (maskFile.exists()) {
                    maskFile.delete();
                }

                FileOutputStream thumbOutputStream = null;
                FileOutputStream frameOutputStream = null;
                FileOutputStream maskOutputStream = null;

                try {
                    // Writing the downloaded assets to file
                    thumbOutputStream = new FileOutputStream(thumbFile);
                    // A response that decodes to null leaves a null bitmap, and compress then
                    // throws NullPointerException, which the catch below turns into a failure with
                    // cleanup.
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOutputStream);
                    frameOutputStream = new FileOutputStream(frameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameOutputStream);
                    maskOutputStream = new FileOutputStream(maskFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskOutputStream);
                    thumbOutputStream.close();

                } catch (Exception e) {
                    // On failure, delete the assets written so far
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    frameFile.delete();
                    maskFile.delete();
                    downloadFailed = true;
                    e.printStackTrace();

                } finally {
                    // All three streams are closed here whether writing succeeded or not.
                    try {
                        if (frameOutputStream != null) {
                            frameOutputStream.close();
                        }
                        if (thumbOutputStream != null) {
                            thumbOutputStream.close();
                        }
                        if (maskOutputStream != null) {
                            maskOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in opening, downloading or decoding lands here; a thumbnail file
                // already named is removed.
                if (thumbFile != null && thumbFile.exists()) {
                    downloadFailed = thumbFile.delete();
                }
                // Also a failure before any file was written (a URL that does not open).
                downloadFailed = true;
            }

            // onPostExecute does not use this value; it reads thumbBitmap instead.
            return frameBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(Bitmap image) {

            // Dismisses the progress dialog, then on success shows the new thumbnail in the tapped
            // cell and rebuilds the lists and grid in scan, clear, load, populate order.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!downloadFailed) {

                    targetImage.setImageBitmap(thumbBitmap);

                    // Add the new assets and update the grid
                    scanUserFrames();
                    frameUrls.clear();
                    thumbPaths.clear();
                    maskUrls.clear();
                    loadFrameLists();
                    populateFrames();

                    // Marks the just-downloaded frame so the last local cell shows the new badge.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // The scroll target is the last local cell. Example: four built-in frames and
                    // five saved files with ad slots give adRowCount 1 and frameCount 10, so the
                    // grid scrolls to position 9.
                    frameCount = defaultFrames.length + (userFrameFiles != null ? userFrameFiles.length : 0);
                    if (adapter.getItemCount() != FrameAssetCatalog.lovePipUrls.length + defaultCount) {
                        frameCount += adRowCount;
                    }
                    framesView.smoothScrollToPosition(frameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }
}
