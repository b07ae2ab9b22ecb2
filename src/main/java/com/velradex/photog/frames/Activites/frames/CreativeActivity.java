/*
 * Shows creative frames in a two-column grid and turns a tap into either a photo edit or a frame
 * download. The grid mixes built-in drawable IDs, PNGs already saved in creativeDir, and remote
 * icon URLs for frames not yet saved, with a native ad slot kept at position 6. Whenever the saved
 * files change, framePaths and frameNames are cleared and then scanCreativeFiles, loadFrameNames
 * and populateGrid run in that order. Tapping an on-device frame records selectedIndex, shows an
 * interstitial and then opens the gallery; the picked image is decoded into
 * FrameAssets.photo1Bitmap and passed to FramesActivity. Tapping a pending frame runs
 * ImageDownloadTask, which saves the PNG and rebuilds the grid.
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

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import ads.AdManager;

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

import com.bumptech.glide.Glide;

import imaging.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Activity state is shared by the grid adapter, the download task and the ad callbacks, so the
 * fields below are read and written from all three.
 */
public class CreativeActivity extends Activity {

    /**
     * Preferences file that holds the flag deciding whether the last on-device frame gets the
     * corner badge.
     */
    private static final String MY_PREFS_NAME = "MyPref";
    /**
     * Set true after a successful download and false on every start, download tap or frame
     * selection, so the badge shows only until the user acts again.
     */
    private static final String KEY_NEW_FRAME = "newFrame";
    /**
     * Absolute folder for saved creative PNGs, built in onCreate from FrameAssets.getStorageRoot;
     * every download is written here and every scan reads from here.
     */
    private String creativeDir;
    /**
     * Parallel to frameNames: index i holds the full download URL whose icon URL sits at
     * frameNames index i; populateGrid relies on this pairing to fill framePathMap.
     */
    private ArrayList<String> framePaths;
    /**
     * Icon URLs of frames not yet saved locally; they form the tail of the grid and also serve as
     * the keys of framePathMap.
     */
    private ArrayList<String> frameNames;
    /**
     * Result of the last directory listing; stays null until scanCreativeFiles first succeeds, and
     * many counts below treat null as zero files.
     */
    private File[] creativeFiles;
    /**
     * Resource IDs of the built-in frames, taken from FrameAssets.creativeDrawables; they always
     * come first in the grid.
     */
    private Integer[] defaultFrames;
    private RecyclerView framesView;
    /**
     * Recreated on each populateGrid call, so the listeners and the span lookup always see the
     * latest item list.
     */
    private FramesAdapter adapter;
    private AdManager adHelper;
    private ImageButton backButton;
    private Matrix matrix = new Matrix();
    /**
     * Written by the background download and read in onPostExecute to decide whether to refresh
     * the grid.
     */
    private boolean downloadFailed;
    private SpotsProgressDialog loadingDialog;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * Mixed list backing the adapter: Integer resource IDs, String file paths or URLs, and a
     * NativeAd or null at index 6.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;
    /**
     * Most recently delivered native ad; kept so that it can be destroyed when a newer one arrives
     * or the activity ends.
     */
    private NativeAd pendingNativeAd;
    /**
     * Frame index with the ad slot removed, sent to FramesActivity as the "click" extra.
     */
    int selectedIndex;
    Animation bounceAnimation;
    /**
     * Number of leading positions treated as on-device frames; positions at or beyond it show the
     * download icon.
     */
    int totalItems;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Read from the "type" intent extra and forwarded unchanged to FramesActivity as "frame_type";
     * stays 0 when no extras are present.
     */
    private int frameType = 0;
    /**
     * Added to FrameAssets.creativeUrls.length to give the item count that several branches
     * compare against, and also used as the cut-off in setFrameDescription.
     */
    int adInterval = 4;
    /**
     * Holds the last decoded download; shared between the background thread and onPostExecute
     * instead of the task's own result parameter.
     */
    private Bitmap downloadedBitmap;
    /**
     * Maps icon URL to full frame URL so a tap on a pending tile can find what to download.
     */
    HashMap<String, String> framePathMap;

    private File creativeDirFile = null;
    /**
     * Extra shift added to totalItems to step over the ad slot: 0 when there are two or fewer
     * saved files, 1 otherwise.
     */
    private int adSlotOffset;

    /**
     * Rebuilds items and a fresh adapter from defaultFrames, creativeFiles and frameNames, so the
     * caller must refresh those three first; any failure is caught and printed, leaving the old
     * adapter in place.
     */
    private void populateGrid() {
        try {

            // Cleared first because this method runs again after every download and every return
            // from FramesActivity.
            items.clear();
            ArrayList<String> downloadedFrames = new ArrayList<String>();
            if (creativeFiles != null) {
                for (int i = 0; i < creativeFiles.length; i++) {
                    downloadedFrames.add(creativeFiles[i].getAbsolutePath());
                }
            }
            // Order fixes the grid: built-in frames, then saved files, then pending icon URLs.
            Collections.addAll(items, defaultFrames);
            for (int i = 0; i < downloadedFrames.size(); i++) {

                items.add(downloadedFrames.get(i));
            }
            for (int j = 0; j < frameNames.size(); j++) {

                items.add(frameNames.get(j));
            }
            // Inserting at index 6 needs at least six entries already; the slot may hold null
            // until onNativeAdLoaded replaces it.
            items.add(6, nativeAd);


            // Built before loadNativeAd so that the callback's notifyItemChanged reaches this
            // adapter.
            adapter = new FramesAdapter(this);
            // Each rebuild asks for a new native ad when online; onNativeAdLoaded destroys the one
            // it replaces.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                loadNativeAd();

            }


            // Example: three saved files give adSlotOffset 1, so a later totalItems counts one
            // extra position for the ad tile sitting among the on-device frames.
            if (creativeFiles != null) {
                if (creativeFiles.length <= 2) {
                    adSlotOffset = 0;
                } else {
                    adSlotOffset = 1;
                }
            }
            // Rebuilt from scratch so entries for frames that are now saved do not linger.
            framePathMap.clear();

            // Pairs by index; if framePaths is shorter than frameNames, the missing pairs are
            // skipped with a printed exception.
            for(int i = 0; i < frameNames.size(); i++){

                try{
                      framePathMap.put(frameNames.get(i).toString(), framePaths.get(i));
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            // Two columns: frame tiles take one span and the ad tile takes both.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses the adapter's view type, so this lookup follows any change made inside
                    // getItemViewType.
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            // Reached only for a view type other than 0 or 1, which
                            // getItemViewType does not return.
                            return -1;
                    }
                }
            });
            // setting grid layout manager to RecyclerView
            framesView.setLayoutManager(gridLayoutManager);
            // Setting the adapter after the layout manager lets the span lookup apply from the
            // first layout pass.
            framesView.setAdapter(adapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with densityDpi / 160 and truncates; for example 290 dp at 420 dpi
     * gives 290 × 2.625 = 761.25, so 761.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Decodes a picked image and rotates it upright; it may return null when both decode attempts
     * fail, or an unrotated bitmap when rotation fails.
     */
    private Bitmap decodeImage(Uri uri) {
        Bitmap bitmap = null;

        try {
            // BitmapUtils.maxSize is static, so this first attempt uses whatever limit is
            // currently set, 512 after any earlier retry.
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Lowers the shared size limit for one retry only; the next line resets it so
                // later decodes are not kept small.
                BitmapUtils.maxSize = 400;

                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Reset runs after both retry outcomes, success or failure.
            BitmapUtils.maxSize = 512;


        }

        if (bitmap != null) {
            // Only 90, 180 and 270 trigger a rotation; any other value, 0 included, leaves the
            // bitmap as decoded.
            int orientation = BitmapUtils.getRotation(getApplicationContext(), uri);

            if (orientation == 270 || orientation == 180 || orientation == 90) {
                Matrix matrix = new Matrix();

                matrix.setRotate(orientation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // This retry takes a copy scaled to half the width and height.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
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
     * Renders a drawable resource, vectors included via AppCompatDrawableManager, into a new
     * ARGB_8888 bitmap at the drawable's intrinsic size.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableResId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        // Before Lollipop the drawable is wrapped and mutated so tint changes stay on this copy
        // and not on the shared resource state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // createBitmap needs a positive intrinsic width and height, so this only works for
        // drawables that report a size.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Downloads one frame image, saves it as a PNG in creativeDir and, on success, rebuilds the
     * grid and scrolls to the new frame; imageView receives the bitmap at the end.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        private String imageUrl;
        ImageView imageView;

        ImageDownloadTask(String imageUrl, ImageView imageView) {
            this.imageUrl = imageUrl;
            this.imageView = imageView;
        }

        /**
         * Runs on the UI thread before the download, showing the progress dialog and clearing the
         * failure flag left by any earlier run.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Runs off the UI thread; the params argument is ignored and the URL comes from the
         * constructor.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in = null;
            FileOutputStream out;

            File file = null;

            // The URL passes through NetworkUtils.assetUrl before opening; decoding reads straight
            // from the network stream.
            try {
                in = new java.net.URL(NetworkUtils.assetUrl(imageUrl)).openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(in);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the first stream is closed and a new one is opened,
                    // because decodeStream may already have consumed part of it.
                    in.close();
                    in = new java.net.URL(NetworkUtils.assetUrl(imageUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, so a 2000×2000 image
                    // arrives as 1000×1000, a quarter of the pixels.
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(in, null, options);
                }
                File root = new File(creativeDir);
                root.mkdirs();
                // The saved name is everything after the last slash, so a URL ending in
                // /dir/name.png is saved as name.png, the same name loadFrameNames later compares
                // against.
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

                file = new File(root, fileName);
                // An older file with the same name is removed so the new image replaces it.
                if (file.exists()) file.delete();
                out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect; if decoding
                    // returned null this call throws and the catch below marks the download as
                    // failed.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                } catch (Exception e) {
                    // A partly written file is deleted so the next scan does not list a broken
                    // frame.
                    if (file.exists()) file.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                // Network or decode failures also delete any file already created and set the
                // failure flag that onPostExecute checks.
                if (file != null && file.exists()) file.delete();
                downloadFailed = true;
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // May return a bitmap from an earlier task when this run failed before decoding,
            // because the field is shared; onPostExecute relies on downloadFailed instead.
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Back on the UI thread: closes the dialog and, only when the download succeeded,
         * refreshes every list in the order populateGrid needs.
         */
        @Override
        protected void onPostExecute(Bitmap unused) {
            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                // On failure the grid is left as it was and the tile keeps its download icon.
                if (!downloadFailed) {
                    imageView.setImageBitmap(downloadedBitmap);

                    // The new file must be in creativeFiles before populateGrid counts it.
                    scanCreativeFiles();
                    // Both lists are cleared because loadFrameNames only appends to them.
                    framePaths.clear();
                    frameNames.clear();
                    loadFrameNames();
                    populateGrid();
                    // Marks the newly saved frame for the corner badge on the next bind.
                    prefsEditor.putBoolean(KEY_NEW_FRAME, true);
                    prefsEditor.apply();
                    // Counts built-in plus saved frames, with a null listing counted as zero.
                    int onDevice = defaultFrames.length + (creativeFiles != null ? creativeFiles.length : 0);
                    // When the item count equals creativeUrls.length + adInterval no ad offset is
                    // added; otherwise adSlotOffset shifts the target past the ad tile.
                    if (adapter.getItemCount() == FrameAssets.creativeUrls.length + adInterval) {
                        totalItems = onDevice;
                    } else {
                        totalItems = onDevice + adSlotOffset;
                    }
                    // Scrolls to the last on-device position; if totalItems is 0 this asks for -1.
                    framesView.scrollToPosition(totalItems - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds items to tiles: view type 1 is the full-width ad slot and view type 0 is a frame tile
     * whose look depends on whether its position is below totalItems.
     */
    class FramesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public FramesAdapter(Context context) {
            this.context = context;
        }

        /**
         * Ad tiles inflate ad_layout without a parent, while frame tiles inflate gridview_row
         * against the parent so its layout params apply.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater view = LayoutInflater.from(context);
            if (viewType == 1) {
                View adLayoutView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                holder = new AdViewHolder(adLayoutView);

            } else {
                View v = view.inflate(R.layout.gridview_row, parent, false);
                holder = new FrameViewHolder(v);
            }
            return holder;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Decides between frame (0) and ad (1); this call can also insert a null slot into items
         * and request an ad, so it changes the list it reports on.
         */
        @Override
        public int getItemViewType(int position) {
               // When the application's ad manager exists, position 6 is always the ad, whatever
               // the network state.
               if (adHelper != null){
                   return (position == 6)?1:0;
               }
            // Network state is checked on each call, so a tile's type can change between layout
            // passes.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // When the count equals creativeUrls.length + adInterval, a null slot is pushed in
                // at index 6 and a native ad is requested to fill it.
                if (getItemCount() == FrameAssets.creativeUrls.length + adInterval) {
                    items.add(6, null);
                    loadNativeAd();
                }

                if (position == 6) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Offline with that same count, every position is a frame and totalItems is reset
                // to the on-device count.
                if (getItemCount() == FrameAssets.creativeUrls.length + adInterval) {
                    if (creativeFiles != null) {
                        totalItems = defaultFrames.length + creativeFiles.length;
                    } else {
                        totalItems = defaultFrames.length;
                    }

                    return 0;
                } else {
                    // Offline with any other count, position 6 is still treated as the ad tile.
                    if (position == 6) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }

        /**
         * Binds by the holder's adapter position, not the passed one, so the listeners created
         * here act on the position known at bind time.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The ad branch and the frame branch each catch their own exceptions, so one bad tile
            // does not stop the others from binding.
            int adapterPosition = holder.getAdapterPosition();
            int type = getItemViewType(adapterPosition);
            if (type == 1) {
                try {


                    // A filled ad tile is 290 dp tall; when no ad is available the slot shrinks to
                    // the 100 dp params on the next line.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams errorAdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    adParams.setMargins(dpToPx(1.5f, getApplicationContext()), dpToPx(10, getApplicationContext()), dpToPx(18, getApplicationContext()), dpToPx(5, getApplicationContext()));
                    try {
                        AdViewHolder adHolder = (AdViewHolder)holder;
                        View adLayoutView;

                        // A fresh native ad layout is inflated on each bind and replaces whatever
                        // the placeholder held.
                        adLayoutView = getLayoutInflater().inflate(R.layout.ad_unified, null);

                        nativeAdView = adLayoutView.findViewById(R.id.ad);
                        try {
                            // When the item is not a NativeAd the cast fails and nativeAd keeps
                            // its previous value; a null item does cast and makes nativeAd null.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }

                        if (nativeAd != null) {
                            try {
                                // The application's ads manager fills the native view from the ad,
                                // and the view is then attached to the placeholder.
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adHolder.adPlaceholder.removeAllViews();
                                // A view can have only one parent, so it is detached before
                                // addView.
                                if (adLayoutView.getParent() != null) {
                                    ((ViewGroup) adLayoutView.getParent()).removeView(adLayoutView);
                                }
                                adHolder.adPlaceholder.addView(adLayoutView);

                                adHolder.adPlaceholder.setLayoutParams(adParams);
                                adHolder.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Without an ad the slot keeps no content and uses the smaller height.
                            adHolder.adPlaceholder.setLayoutParams(errorAdParams);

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

                    // Recomputes totalItems on each bind: the plain on-device count when the item
                    // count equals creativeUrls.length + adInterval, otherwise that count plus
                    // adSlotOffset.
                    if (getItemCount() == FrameAssets.creativeUrls.length + adInterval) {
                        if (creativeFiles != null) {
                            totalItems = defaultFrames.length + creativeFiles.length;
                        } else {
                            totalItems = defaultFrames.length;
                        }

                    } else {
                        if (creativeFiles != null) {
                            totalItems = defaultFrames.length + creativeFiles.length + adSlotOffset;
                        } else {
                            totalItems = defaultFrames.length + adSlotOffset;
                        }
                    }

                    // String items are resolved through NetworkUtils.assetUrl before loading,
                    // while resource IDs are passed to Glide directly; a 10% thumbnail shows first
                    // and the symbol drawable stands in until loading ends.
                    Glide.with(context).load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition)).animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameHolder.thumbnail);
                    // The adapter position is passed so setFrameDescription can remove the ad slot
                    // from its index.
                    setFrameDescription(frameHolder.thumbnail, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.creativeFrameNames);

                    // Positions below totalItems are on-device frames and hide the download icon;
                    // later positions are pending and show it.
                    if (adapterPosition < totalItems) {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        // The badge appears only when the new-frame flag is set and at least five
                        // positions count as on-device.
                        if (prefs.getBoolean(KEY_NEW_FRAME, false) && totalItems >= 5) {

                            // Only the last on-device position shows the badge; every other tile
                            // keeps it hidden.
                            if (adapterPosition != totalItems - 1) {

                                frameHolder.cornerBadge.setVisibility(View.GONE);
                            } else {
                                frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                    // The download icon starts the same download as tapping a pending thumbnail.
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The flag is cleared before downloading; onPostExecute sets it again
                            // once the file is saved.
                            if (NetworkUtils.isNetworkAvailable(CreativeActivity.this)) {
                                prefsEditor.putBoolean(KEY_NEW_FRAME, false);
                                prefsEditor.apply();
                                try {
                                    // framePathMap is keyed by the icon URL shown in the tile and
                                    // returns the full frame URL; a missing key passes null into
                                    // the task.
                                    new ImageDownloadTask(framePathMap.get(items.get(adapterPosition).toString()), frameHolder.thumbnail).execute(new String[]{});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Offline taps show a borderless dialog with a transparent window
                                // background instead of starting a download.
                                Dialog internetDialog = new Dialog(CreativeActivity.this);
                                internetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                internetDialog.setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                internetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                internetDialog.show();
                            }
                        }
                    });
                    // Each thumbnail tap plays the shared bounce animation and acts when it ends.
                    frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // The listener is set after the animation starts, and since
                            // bounceAnimation is one shared object, each tap replaces the listener
                            // left by the previous tap.
                            frameHolder.thumbnail.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Uses the totalItems value current at animation end, which
                                    // later binds may have changed.
                                    if (adapterPosition < totalItems) {
                                        // With the plain count no ad slot is removed; otherwise
                                        // positions past 6 move down by one so selectedIndex
                                        // counts frames only, e.g. position 8 becomes index 7.
                                        if (getItemCount() == FrameAssets.creativeUrls.length + adInterval) {
                                            selectedIndex = adapterPosition;
                                        } else {
                                            if (adapterPosition < 6) {
                                                selectedIndex = adapterPosition;
                                            } else {
                                                selectedIndex = adapterPosition - 1;
                                            }
                                        }
                                        frameHolder.cornerBadge.setVisibility(View.GONE);
                                        prefsEditor.putBoolean(KEY_NEW_FRAME, false);
                                        prefsEditor.apply();

                                        // The gallery opens only after the interstitial callback
                                        // runs; its result returns to onActivityResult with
                                        // request code 1.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(()->openGalleryLater(), 1);

                                    } else {
                                        // Tapping a pending thumbnail follows the same download or
                                        // no-internet path as the download icon.
                                        if (NetworkUtils.isNetworkAvailable(CreativeActivity.this)) {
                                            prefsEditor.putBoolean(KEY_NEW_FRAME, false);
                                            prefsEditor.apply();
                                            try {
                                                new ImageDownloadTask(framePathMap.get(items.get(adapterPosition).toString()), frameHolder.thumbnail).execute(new String[]{});
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Dialog internetDialog = new Dialog(CreativeActivity.this);
                                            internetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            internetDialog.setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                            internetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                            internetDialog.show();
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

        /**
         * Sizes each tile from the screen width so two columns fit with a 550:800 width-to-height
         * ratio.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            private ImageView downloadIcon;
            private final int cellHeight;
            private int cellWidth;
            RelativeLayout cornerBadge;

            FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                cornerBadge = itemView.findViewById(R.id.cornerNew);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Example: a 1080 px wide screen at 440 dpi gives 540, minus 15 dp (41 px) leaves
                // 499 px.
                cellWidth = dm.widthPixels / 2;
                cellWidth = cellWidth - dpToPx(15, getApplicationContext());
                // Height keeps the 550:800 shape: 499 × 800 / 550 ≈ 725.8, truncated to 725.
                cellHeight = (int) ((cellWidth * 800) / 550f);
                int cellMarginRight = dpToPx(15, getApplicationContext());
                int cellMarginBottom = dpToPx(8, getApplicationContext());


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);

                // The left margin is a negative 30% of 15 dp, e.g. -(int)(41 × 0.3) = -12; the top
                // margin is 8 dp divided by 1.25, e.g. (int)(22 / 1.25) = 17.
                layoutParams.setMargins(-(int) (cellMarginRight * 0.3f), (int) (cellMarginBottom / 1.25f), 0, 0);
                itemView.setLayoutParams(layoutParams);


            }

        }
    }
    /**
     * Request code 1 is the value onActivityResult checks to treat the result as a picked image.
     */
    final void openGallery(){
        try{
            Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
            // Errors while starting the gallery are printed and the grid stays open.
            startActivityForResult(galleryIntent, 1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Passed to showInterstitialAd as the action to run after the interstitial.
     */
    private void openGalleryLater(){
        try{
            openGallery();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Receives a loaded native ad, drops it if the activity is going away, and otherwise places it
     * in slot 6 and redraws that tile.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            // An ad arriving after the activity has started to finish or change configuration is
            // destroyed at once, since nothing will show it.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            // Each rebuild requests a new ad, so the one it replaces is destroyed; the same object
            // delivered twice is kept.
            if (pendingNativeAd != null && pendingNativeAd != ad) {
                pendingNativeAd.destroy();
            }
            pendingNativeAd = ad;
            // Needs items to hold at least seven entries; otherwise set throws and the catch
            // prints it.
            items.set(6, pendingNativeAd);
            adapter.notifyItemChanged(6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an ad using the native_id string resource; the result comes back through
     * onNativeAdLoaded, possibly after populateGrid has already bound the grid.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::onNativeAdLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to framePaths and frameNames every remote frame that has no saved PNG; callers must
     * clear both lists first.
     */
    private void loadFrameNames() {
        try {
            File file = new File(creativeDir);
            // Only names ending in .png count as saved frames.
            String[] downloadedFrames = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            // If the folder cannot be listed the result is null and both lists stay empty.
            if (downloadedFrames != null) {
                if (downloadedFrames.length == 0) {
                    // An empty folder means every remote frame is pending, in catalog order.
                    Collections.addAll(framePaths, FrameAssets.creativeUrls);
                    Collections.addAll(frameNames, FrameAssets.creativeIconUrls);

                } else {
                    // match is reset after each catalog entry so one hit does not hide the entries
                    // after it.
                    boolean match = false;
                    for (int i = 0; i < FrameAssets.creativeUrls.length; i++) {

                        for (String downloadedFrame : downloadedFrames) {
                            if (FrameAssets.creativeUrls[i].split("/")[4].equals(downloadedFrame)) {
                                match = true;
                                break;
                            }
                        }

                        // Icon and frame URLs are added together so the two lists stay
                        // index-aligned.
                        if (!match) {

                            framePaths.add(FrameAssets.creativeUrls[i]);
                            frameNames.add(FrameAssets.creativeIconUrls[i]);
                        } else {
                            match = false;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the tile's accessibility text; early positions use their index, later ones are
     * recognised by the "creative/N" text in the item.
     */
    private void setFrameDescription(ImageView frameImage, Object frameObject, int frameIndex, String[] descriptionList) {
        // Removes the ad slot from the index: below 6 it is unchanged, from 6 on it drops by one.
        int descriptionIndex = (frameIndex < 6) ? frameIndex : frameIndex - 1;
        try {
            // When descriptionIndex is below 4 the position is also below 6, so frameIndex and
            // descriptionIndex are equal here.
            if (descriptionIndex < adInterval) {
                frameImage.setContentDescription(descriptionList[frameIndex]);
            } else {
                // Items that are resource IDs turn into digits here and so fall through to the
                // fallback text.
                String itemText = frameObject.toString();
                if (itemText.contains("creative/5")) {
                    frameImage.setContentDescription(descriptionList[4]);
                } else if (itemText.contains("creative/6")) {
                    frameImage.setContentDescription(descriptionList[5]);
                } else if (itemText.contains("creative/7")) {
                    frameImage.setContentDescription(descriptionList[6]);
                } else if (itemText.contains("creative/8")) {
                    frameImage.setContentDescription(descriptionList[7]);
                } else if (itemText.contains("creative/9")) {
                    frameImage.setContentDescription(descriptionList[8]);
                } else if (itemText.contains("creative/10")) {
                    frameImage.setContentDescription(descriptionList[9]);
                } else {
                    // Fallback for items whose text matches none of the checks above.
                    frameImage.setContentDescription("Creative frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

}
    /**
     * Holds the FrameLayout that native ad views are placed into when the ad tile is bound.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Refreshes creativeFiles from disk; when the path is not a directory the previous listing
     * stays in place.
     */
    public void scanCreativeFiles() {
        try {

            creativeDirFile = new File(creativeDir);
            // listFiles returns every entry in the folder, not only PNGs, and in no guaranteed
            // order.
            if (creativeDirFile.isDirectory()) {
                creativeFiles = creativeDirFile.listFiles();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both steps of editing: the gallery pick (request 1) starts FramesActivity, and
     * FramesActivity's return (request 3004) refreshes the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

                // The picked image arrives as the "image_uri" parcelable extra.
                Uri fileUri = data.getParcelableExtra("image_uri");

                // The previous photo is recycled before a new one is decoded, so only one full
                // bitmap is held at a time.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        // Cleared in finally so a failed recycle never leaves a stale bitmap
                        // behind.
                        FrameAssets.photo1Bitmap = null;
                    }
                }
                if (fileUri != null) {
                    // decodeImage can return null, which FramesActivity then receives as the
                    // photo.
                    FrameAssets.photo1Bitmap = decodeImage(fileUri);
                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    // Sends the frame type from this activity's intent and the ad-free frame index
                    // chosen on tap.
                    intent.putExtra("frame_type", frameType);
                    intent.putExtra("click", selectedIndex);
                    startActivityForResult(intent, 3004);

                }
            } else if (requestCode == 3004 && resultCode == RESULT_OK) {
                // The grid is refreshed only when FramesActivity returns data.
                if (data != null) {

                    framePaths.clear();
                    frameNames.clear();
                    scanCreativeFiles();
                    loadFrameNames();
                    populateGrid();
                }

            } else if (requestCode != 3004) {
                // Any result for a request code other than 3004 that is not a successful pick with
                // data, such as a cancelled gallery, shows this message.
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while handling a result only shows a short message; the activity stays
            // open.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a slide-down exit transition to the normal back behaviour.
     */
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
     * Builds the screen and loads the frames; setup order matters because populateGrid needs
     * creativeDir, prefs, defaultFrames and both name lists to exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is already full screen when the layout is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {
            // Frames are stored in a ".creative" folder under Photog in the app's storage root.
            creativeDir =FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/" + ".creative/";
            framePathMap = new HashMap<>();
            // A non-null manager makes getItemViewType put the ad at position 6 whatever the
            // network state.
            adHelper = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if(adHelper != null){
                // A native ad the manager already holds is used as the first content of slot 6.
                nativeAd = adHelper.getNativeAd();
            }

           backButton = findViewById(R.id.back);

            // Progress dialog shown while ImageDownloadTask runs.
            loadingDialog = new SpotsProgressDialog(this, "Downloading.....");
            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(backBitmap);

            framesView = findViewById(R.id.framesView);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // A first layout manager is set here; populateGrid later replaces it with one carrying
            // the span lookup.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

            framesView.setLayoutManager(gridLayoutManager);

            // Both lists must exist before loadFrameNames and populateGrid run below.
            framePaths = new ArrayList<>();
            frameNames = new ArrayList<>();

            adContainer = findViewById(R.id.ad_view_container);

            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                // Posted so the container's layout params exist before its height is changed.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a banner size from the ads manager the container is hidden
                        // instead.
                        if(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            // The container's height is set to the banner height in pixels so the
                            // layout does not jump when the ad appears.
                            layoutParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(layoutParams);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));
                            adView = new AdView(getApplicationContext());
                            adView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // A late load after the activity has started to finish is
                                    // ignored so no view is touched.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        return;
                                    }
                                    // The banner is added hidden, then made visible while the
                                    // slide-in animation starts.
                                    adContainer.removeAllViews();
                                    adView.setVisibility(View.GONE);
                                    adContainer.addView(adView);
                                    Animation adLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    adLoadingAnimation.setStartOffset(0);
                                    adView.startAnimation(adLoadingAnimation);
                                    adView.setVisibility(View.VISIBLE);

                                }


                            });
                        }
                        else{
                            // Also hidden when offline at start, so no empty strip is left.
                            adContainer.setVisibility(View.GONE);
                        }

                    }

                });

            }
            else{
                adContainer.setVisibility(View.GONE);
            }


            // frameType stays 0 when the intent carries no extras.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the "type" key is missing.
                frameType = extras.getInt("type");
            }

            // Mode 0 is the private mode for this preferences file.
            prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, 0);
            prefsEditor = prefs.edit();
            // The badge flag is cleared on every start, so a frame saved in an earlier session is
            // not marked new.
            prefsEditor.putBoolean(KEY_NEW_FRAME, false);
            prefsEditor.apply();

            creativeDirFile = new File(creativeDir);
            defaultFrames = FrameAssets.creativeDrawables;

            // The folder is created before the first scan so scanCreativeFiles finds a directory.
            if (!creativeDirFile.exists()) {
                creativeDirFile.mkdirs();
            }

            // Tints the back icon while pressed and finishes on release; returning true consumes
            // every touch.
            backButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Press tints the drawable with clickColor.
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        }
                        // With no break, release falls through to the cancel case, so finishing
                        // also clears the tint.
                        case MotionEvent.ACTION_UP: {
                            finish();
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

            // Same order as the refresh after a download: scan files, find pending frames, then
            // build the grid.
            scanCreativeFiles();
            loadFrameNames();
            populateGrid();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases ad views and references when the activity ends; any exception here is rethrown as a
     * RuntimeException.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        try{
            // Views are removed from the container before the banner is destroyed.
            if(adContainer != null){
                adContainer.removeAllViews();
            }
            if(adView != null){
                adView.destroy();
                adView = null;
            }

            if(nativeAdView != null){
                nativeAdView.destroy();
                nativeAdView = null;

            }
            if(adHelper != null){
                adHelper = null;
            }
            // The bound native ad is only dropped as a reference, while pendingNativeAd below is
            // destroyed.
            if(nativeAd != null){
                nativeAd = null;
            }
            if(pendingNativeAd != null){
                pendingNativeAd.destroy();
                pendingNativeAd = null;
            }
        }catch(Exception e){
            // Rethrown so a failure during teardown is not silently printed.
            throw new RuntimeException(e);
        }
    }
}
