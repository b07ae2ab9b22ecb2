/*
 * Shows a two-column grid of 3D frames and lets the user pick one to apply to a gallery photo. The
 * grid mixes built-in drawables, PNG frames already saved in a private folder, and icon URLs of
 * frames not yet downloaded. A native ad slot sits at index adPosition of the shared items list.
 * Tapping an on-device frame shows an interstitial, opens the gallery, decodes the chosen image
 * into FrameAssets.photo1Bitmap and starts FramesActivity. Tapping a remote frame runs
 * FrameDownloadTask, which saves the PNG and then rebuilds the lists and grid. listFrameFiles,
 * then buildFrameLists, then setupGrid must run in that order, because each step reads what the
 * one before it filled.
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

import ads.AdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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

import network.NetworkUtils;
import com.bumptech.glide.Glide;
import imaging.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds the list, ad and download state that the inner adapter, view holders and download task all
 * read and write directly.
 */
public class ThreeDimensionalActivity extends Activity {

    /**
     * Read from the "type" extra in onCreate and passed on as "frame_type" when FramesActivity is
     * started.
     */
    private int frameType = 0;
    /**
     * Maps each icon URL in frameKeys to the frame URL at the same index in frameUrls; the
     * download handlers look up the URL to fetch by the tapped item's string.
     */
    HashMap<String, String> frameUrlMap;
    private RecyclerView framesView;
    private String framesDirPath;
    private File framesDirectory = null;
    /**
     * Written by FrameDownloadTask on its worker thread and read in onPostExecute to decide
     * whether the grid is rebuilt.
     */
    private boolean downloadFailed = false;
    /**
     * Every entry that listFrameFiles finds in the frames folder, not only PNGs; it keeps its old
     * value when the folder is not a directory.
     */
    private File[] frameFiles;
    private FrameGridAdapter adapter;
    private NativeAd nativeAd;
    /**
     * Shared result of the latest download; doInBackground returns this field, and onPostExecute
     * reads the field rather than its argument.
     */
    private Bitmap downloadedBitmap;
    /**
     * Resource ids of the bundled frames; they always come first in items.
     */
    private Integer[] builtInFrames;
    /**
     * Frame URLs still to be downloaded, kept index-aligned with frameKeys by buildFrameLists.
     */
    private ArrayList<String> frameUrls;
    /**
     * Icon URLs of frames still to be downloaded; these strings are the grid items shown for
     * remote frames and the keys of frameUrlMap.
     */
    private ArrayList<String> frameKeys;
    private SpotsProgressDialog progressDialog;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set to 0 when at most 4 frame files exist and to 1 otherwise; it is added to totalItems in
     * the ad-present case.
     */
    private int frameOffset;
    private NativeAdView nativeAdView;
    private ImageButton backButton;
    Animation bounceAnimation;
    private AdManager adManager;
    /**
     * totalItems is the count of leading positions treated as on-device frames; positions at or
     * past it show a download icon. clickedPosition is the tapped frame's index with the ad slot
     * taken out.
     */
    int clickedPosition, totalItems, extraItemCount = 4;
    /**
     * Mixed list of Integer drawable ids, String file paths, String icon URLs, and a NativeAd or
     * null at adPosition; the adapter counts and binds straight from it.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Index of the ad item; it spans both columns and is skipped when positions are mapped to
     * frame indexes.
     */
    int adPosition = 8;
    /**
     * Last ad handed to applyNativeAd, held so that it can be destroyed when it is replaced or in
     * onDestroy.
     */
    private NativeAd pendingNativeAd;

    /**
     * Rebuilds items in the order built-ins, local files, remote icons, then the ad slot. It
     * creates a fresh adapter and span lookup and attaches them. Any exception, including one from
     * the ad insert, is caught, and the rest of the setup is skipped.
     */
    private void setupGrid() {
        try {
            // rebuild the items list
            items.clear();
            // Absolute paths of the local frame files; Glide later loads these strings as images.
            ArrayList<String> names = new ArrayList<>();

            if (frameFiles != null){
                for (File file : frameFiles){
                    names.add(file.getAbsolutePath());
                }
            }

            // add built in frames to the list
            Collections.addAll(items, builtInFrames);

            //add local frames
            items.addAll(names);

            // add the download frames from the stored URLs
            items.addAll(frameKeys);
            // List.add at index 8 needs at least 8 entries already present. For example, 4
            // built-ins, 2 files and 13 icons give 19 entries, so the ad becomes index 8 and the
            // list holds 20.
            items.add(adPosition, nativeAd);    //ad item at adPosition


            // The new adapter reads the activity's items list directly, so later changes to items
            // show after a notify call.
            adapter = new FrameGridAdapter(ThreeDimensionalActivity.this);

            // request a native ad when online
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){

                // Runs asynchronously; when an ad arrives, applyNativeAd puts it into the slot
                // created above.
                loadNativeAd();

            }

            // frameOffset is only updated when a listing exists, so a missing folder leaves the
            // previous value in place.
            if(frameFiles != null){
                if(frameFiles.length <= 4){
                    frameOffset = 0;

                }
                else{
                    frameOffset = 1;
                }
            }

            // Cleared first so that keys of frames that were downloaded since the last build no
            // longer map to a URL.
            frameUrlMap.clear();

            // Pairs the lists by index. If frameUrls is shorter, get throws, and the catch skips
            // that key without stopping the loop.
            for (int i = 0; i < frameKeys.size(); i++) {
                try {
                    frameUrlMap.put(frameKeys.get(i).toString(), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // Declares that item changes do not alter the RecyclerView's own size, which lets it
            // skip a re-measure on updates.
            this.framesView.setHasFixedSize(true);

            // create a new GridLayoutManager with 2 columns per row
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            // create a SpanSizeLookup to specify how many columns to use for each item
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Called by the grid for each position. Because getItemViewType can insert into
                // items, asking for spans can itself change the list.
                @Override
                public int getSpanSize(int position) {
                    // get the view type of the item at the given position
                    int viewType = adapter.getItemViewType(position);

                    // Frames take one of the two columns, and the ad takes a full row.
                    switch (viewType) {
                        case 0: // if the item is not an ad, return 1
                            return 1;

                        case 1: // if the item is an ad, return 2
                            return 2;
                        // getItemViewType returns only 0 or 1, so this branch is not reached.
                        default:
                            return -1;

                    }
                }
            });

            // Replaces the layout manager that onCreate set, so the span lookup only takes effect
            // from here on.
            this.framesView.setLayoutManager(layoutManager);

            this.framesView.setAdapter(adapter);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the decoded image turned upright, or null if decoding failed. Each out-of-memory
     * error leads to one smaller retry.
     */
    private Bitmap loadRotatedBitmap(Uri imgUri) {
        Bitmap bitmap = null;
        // decode the image, retrying with a smaller size when memory runs out
        try {
            // BitmapUtils.decodeBitmap limits the decoded size by the static BitmapUtils.maxSize.
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imgUri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // The limit is static and shared, so it is lowered only for this retry.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imgUri);
            } catch (OutOfMemoryError ee) {
                ee.printStackTrace();
            } catch (Exception eee) {
                eee.printStackTrace();
            }
            // Runs after both the successful and the failed retry, setting the shared limit back
            // to 512 for later decodes.
            BitmapUtils.maxSize = 512;
        }

        // If both decodes failed, the method returns null, and the caller stores null in
        // FrameAssets.photo1Bitmap.
        if (bitmap != null) {
            int x = BitmapUtils.getRotation(getApplicationContext(), imgUri);
            // Only quarter turns are applied; 0 or any other value leaves the bitmap as decoded.
            if (x == 270 || x == 180 || x == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(x);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix,
                            true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The retry also halves both sides, so a 1000x800 source rotated by 90
                        // degrees becomes 400x500, a quarter of the pixels.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix,
                                true);
                    } catch (OutOfMemoryError ee) {
                        ee.printStackTrace();
                    }
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
            }
        }

        // If both rotation attempts fail, the unrotated bitmap is returned.
        return bitmap;
    }

    /**
     * Draws a drawable resource onto a new ARGB_8888 bitmap at its intrinsic size. onCreate uses
     * this for the back button icon.
     */
    private static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get()
                .getDrawable(context, resId);
        // On pre-Lollipop devices the drawable is wrapped and mutated, so drawing it does not
        // change the shared cached instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // The bitmap matches the drawable's intrinsic width and height, and setBounds then fills
        // the whole canvas with it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only the thumbnail click path calls this, after clickedPosition has been set.
     */
    final void openGallery() {
        try {
            Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
            // Request code 1 is handled in onActivityResult, which decodes the returned image.
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // puts a loaded native ad into the ad slot of the grid
    private void applyNativeAd(NativeAd ad) {
        try {
            // An ad that arrives after the screen has gone is destroyed here and never reaches the
            // list.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            // Kept so onDestroy can destroy it; a previously held ad is destroyed when replaced.
            if (pendingNativeAd != null && pendingNativeAd != ad) {
                pendingNativeAd.destroy();
            }
            pendingNativeAd = ad;
            // Replaces the placeholder at the ad index, whether that is null or an older ad. Only
            // that one row is rebound.
            items.set(adPosition, ad);
            adapter.notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the app's ads manager for a native ad; applyNativeAd is the callback that receives it.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::applyNativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the shared items list: view type 1 is the ad row and view type 0 is a frame cell.
     */
    class FrameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Used for inflating layouts, Glide loads and screen-size reads.
         */
        private Context context;

        public FrameGridAdapter(Context context){
            this.context=context;
        }

        /**
         * Only view type 1 gets the ad layout; 0 and any other value get a frame cell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);


            switch(viewType) {
                case 1:
                    // Inflated without a parent, so no layout params come from the RecyclerView;
                    // onBindViewHolder sets them on the placeholder instead.
                    View adView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                    return new AdViewHolder(adView);

                case 0:
                default:
                    // Passing the parent with attach=false gives the row layout params that match
                    // the RecyclerView.
                    View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
                    return new FrameViewHolder(rowView);
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the ad slot, even when that slot holds null.
            return items.size();
        }

        /**
         * Sizes each frame cell once, when it is created, from the screen width.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder{
            ImageView thumbnail;
            RelativeLayout cornerLayout;
            private ImageView downloadIcon;
            private int imageHeight, width, imageWidth;

            /**
             * Each cell is half the screen wide, minus 15dp, at an 800:550 height-to-width ratio.
             */
            FrameViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.iv);
                downloadIcon = view.findViewById(R.id.downloadImage);
                cornerLayout = view.findViewById(R.id.cornerNew);
                // On a 1080px wide, 480dpi screen this is 540.
                width = context.getResources().getDisplayMetrics().widthPixels / 2;
                // 15dp is 45px at 480dpi, giving 495.
                imageWidth = width - dpToPx(15, getApplicationContext());
                // 495 * 800 / 550 = 720, so the cell is 495x720 px in that example.
                imageHeight = (int) ((imageWidth) * 800 / 550f);
                int imageLeft = dpToPx(15, getApplicationContext());
                int imageTop = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // In the same example, the left margin is (int)(45 * -0.3) = -13 and the top
                // margin is (int)(24 / 1.25) = 19; the negative value pulls the cell left.
                imageParams.setMargins((int) (imageLeft * -0.3f),
                        (int) (imageTop / 1.25f), 0, 0);

                // These params are set on the row's root view, replacing the ones it was inflated
                // with.
                view.setLayoutParams(imageParams);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the holder's current position; the click listeners below capture this value at
            // bind time.
            int adapterPosition = holder.getAdapterPosition();

            switch (getItemViewType(adapterPosition)) {
                case 1:
                    // Cast the holder to an AdViewHolder and set the native ad object in the UI
                    try {
                        // The ad row is 290dp tall when an ad is present and 100dp when the slot
                        // is empty.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                        RelativeLayout.LayoutParams emptyAdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                        int bottomMargin = dpToPx(5, getApplicationContext());
                        int leftMargin = dpToPx(1.5f, getApplicationContext());
                        int rightMargin = dpToPx(18, getApplicationContext());
                        int topMargin = dpToPx(10, getApplicationContext());
                        adParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                        try {
                            // A fresh ad_unified view is inflated on every bind, and nativeAdView
                            // always points at the latest one.
                            AdViewHolder adHolder = (AdViewHolder) holder;
                            // Built with getLayoutInflater, which makes the ad view and keeps it
                            // without a parent.
                            View adViewGroup = getLayoutInflater().inflate(R.layout.ad_unified, null);
                            nativeAdView = adViewGroup.findViewById(R.id.ad);

                            try {
                                // Stores the slot's content in the activity-wide nativeAd field. A
                                // non-ad entry throws ClassCastException, which is caught, and
                                // nativeAd keeps its earlier value.
                                nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException ce) {
                                ce.printStackTrace();
                            }
                            // A null slot only shrinks the placeholder, leaving whatever views it
                            // already had.
                            if (nativeAd != null) {
                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                    // Clears the previous ad view first, so that a recycled holder
                                    // shows only one ad.
                                    adHolder.adPlaceholder.removeAllViews();

                                    // Check if there is an existing parent
                                    if (adViewGroup.getParent() != null) {
                                        // Remove from current parent before adding to new parent
                                        ((ViewGroup) adViewGroup.getParent()).removeView(adViewGroup);
                                    }

                                    // The parent check above prevents IllegalStateException,
                                    // because a view may have only one parent.
                                    adHolder.adPlaceholder.addView(adViewGroup);

                                    adHolder.adPlaceholder.setLayoutParams(adParams);
                                    adHolder.adPlaceholder.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // With no ad yet, the row shrinks to 100dp until applyNativeAd
                                // fills the slot and rebinds it.
                                adHolder.adPlaceholder.setLayoutParams(emptyAdParams);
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
                        FrameViewHolder frameHolder=(FrameViewHolder) holder;

                        // When the item count equals threeDFrameUrls.length + extraItemCount,
                        // totalItems is the plain on-device count; otherwise frameOffset is added.
                        if (getItemCount() == FrameAssets.threeDFrameUrls.length + extraItemCount) {
                            if (frameFiles != null) {
                                totalItems = builtInFrames.length + frameFiles.length;
                            } else {
                                totalItems = builtInFrames.length;
                            }
                        } else {

                            if (frameFiles != null) {
                                // For example, 4 built-ins and 6 files with offset 1 give 11, so
                                // positions 0 to 10, which include the ad at 8, count as
                                // on-device.
                                totalItems = builtInFrames.length + frameFiles.length + frameOffset;
                            } else {
                                totalItems = builtInFrames.length + frameOffset;
                            }
                        }

                        // String items, both local paths and remote icon URLs, go through
                        // NetworkUtils.assetUrl; Integer resource ids are loaded as they are.
                        Glide.with(context)
                                .load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
                                .animate(R.anim.layout_animation_fall_down)
                                .thumbnail(0.1f)
                                .skipMemoryCache(false)
                                .placeholder(R.drawable.symbol)
                                .into(frameHolder.thumbnail);

                        // Sets the accessibility text from the item and its position.
                        setFrameDescription(frameHolder.thumbnail, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.threeDFrameNames);


                        // Positions below totalItems are usable frames and hide the download icon;
                        // later positions are remote and show it.
                        if (adapterPosition < totalItems) {
                            frameHolder.cornerLayout.setVisibility(View.GONE);

                            frameHolder.downloadIcon.setVisibility(View.GONE);

                            // After a download sets "newFrame", the "new" corner marks only the
                            // last on-device cell, and only when at least 5 are on the device.
                            if (prefs.getBoolean("newFrame", false) && totalItems >= 5) {
                                if (adapterPosition == (totalItems - 1)) {
                                    frameHolder.cornerLayout.setVisibility(View.VISIBLE);

                                } else {
                                    frameHolder.cornerLayout.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            frameHolder.cornerLayout.setVisibility(View.GONE);

                            frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        // Downloading is only started when online; the flag is cleared first so
                        // that no "new" corner stays from an earlier download.
                        frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(ThreeDimensionalActivity.this)) {
                                    prefsEditor.putBoolean("newFrame", false);
                                    prefsEditor.apply();
                                    try {
                                        // Looks up the frame URL by the item's icon string. A key
                                        // missing from the map passes null to the task, whose
                                        // doInBackground then fails and sets downloadFailed.
                                        new FrameDownloadTask(frameUrlMap.get(items.get(adapterPosition).toString()), frameHolder.thumbnail).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Offline, a borderless dialog on a transparent background is
                                    // shown, and nothing is downloaded.
                                    final Dialog noInternetDialog = new Dialog(ThreeDimensionalActivity.this);
                                    noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater layoutInflater = (LayoutInflater) ThreeDimensionalActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View alertLayout = layoutInflater.inflate(R.layout.check_internet_dialog_layout, null);
                                    noInternetDialog.setContentView(alertLayout);
                                    noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                    noInternetDialog.show();
                                }
                            }
                        });

                        // The action waits for the bounce animation to end.
                        frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // bounceAnimation is one shared object, so each click replaces its
                                // listener, and onAnimationEnd runs the listener set by the latest
                                // click.
                                frameHolder.thumbnail.startAnimation(bounceAnimation);
                                // The listener is set after startAnimation; this works because the
                                // end callback only fires once the animation has run.
                                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Uses the totalItems from the most recent bind, which may
                                        // be from another cell.
                                        if (adapterPosition < totalItems) {
                                            // Under the same count test as in binding, the
                                            // position is used without ad correction.
                                            if (getItemCount() == FrameAssets.threeDFrameUrls.length + extraItemCount) {
                                                clickedPosition = adapterPosition;


                                            } else {
                                                // Positions before the ad slot map directly to frame
                                                // indexes.
                                                if (adapterPosition < adPosition) {
                                                    clickedPosition = adapterPosition;

                                                } else {
                                                    // Positions past the ad skip over it; for example,
                                                    // position 10 becomes frame 9.
                                                    clickedPosition = adapterPosition - 1;

                                                }
                                            }
                                            frameHolder.cornerLayout.setVisibility(View.GONE);

                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();

                                            // The gallery opens from the interstitial's callback,
                                            // so frame selection continues only after the ads
                                            // manager calls it.
                                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                                try {
                                                    openGallery();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }, 1);

                                        } else {
                                            // A cell past totalItems behaves like its download
                                            // icon: it downloads when online and shows the dialog
                                            // when offline.
                                            if (NetworkUtils.isNetworkAvailable(ThreeDimensionalActivity.this)) {
                                                prefsEditor.putBoolean("newFrame", false);
                                                prefsEditor.apply();
                                                try {
                                                    new FrameDownloadTask(frameUrlMap.get(items.get(adapterPosition).toString()), frameHolder.thumbnail).execute();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                final Dialog noInternetDialog = new Dialog(ThreeDimensionalActivity.this);
                                                noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                LayoutInflater layoutInflater = (LayoutInflater) ThreeDimensionalActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View alertLayout = layoutInflater.inflate(R.layout.check_internet_dialog_layout, null);
                                                noInternetDialog.setContentView(alertLayout);
                                                noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                                noInternetDialog.show();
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
                    break;
            }



        }

        /**
         * Type 1 marks the ad slot and type 0 marks a frame. This method can also change items and
         * totalItems.
         */
        @Override
        public int getItemViewType(int position) {

            // When a preloaded ad manager exists, only the fixed ad index is an ad row.
            if(adManager!=null){

                return (position == adPosition) ? 1 : 0;

            }else{

                if(NetworkUtils.isNetworkAvailable(getApplicationContext())){

                    // With no preloaded manager but a network connection, this inserts a null slot
                    // when the count matches, which makes the list one longer.
                    if (getItemCount() == FrameAssets.threeDFrameUrls.length + extraItemCount) {

                        // reserve the ad slot and request a native ad for it
                        items.add(adPosition, null);

                        // The ad that arrives replaces the null slot through applyNativeAd.
                        loadNativeAd();


                    }



                    // The ad index is reported as type 1, even when the slot still holds null.
                    return (position == adPosition) ? 1 : 0;


                }else{

                    if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // Offline with a matching count, every position is a frame and totalItems
                        // excludes the offset.
                        if (getItemCount() == FrameAssets.threeDFrameUrls.length + extraItemCount) {
                            if (frameFiles != null) {
                                totalItems = builtInFrames.length + frameFiles.length;

                            } else{
                                totalItems = builtInFrames.length;
                            }

                            // Without an ad row, index 8 binds as a frame cell.
                            return 0;

                        } else {
                            // Offline with a different count, the existing ad slot stays a
                            // full-width row.
                            return (position == adPosition) ? 1 : 0;

                        }
                    }
                    else{
                        // Reached only if the connection comes back between the two network
                        // checks.
                        return 0;

                    }
                }

            }

        }
    }


    /**
     * Wraps the ad row, whose FrameLayout receives the inflated native ad view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView){
            super(itemView);

            // Looked up in the ad_layout view inflated by onCreateViewHolder.
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);

        }
    }

    /**
     * Appends to frameUrls and frameKeys the frames whose PNG is not yet on disk. Callers clear
     * both lists first, and a null listing leaves them unchanged.
     */
    private void buildFrameLists(){
        try{
            // list the frames already saved in the frames folder
            String[] existingFrames = new File(framesDirPath).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // filter out any non-PNG files
                    return name.endsWith(".png");
                }
            });

            // if there are no existing frames, add all frame URLs and icons to the respective lists
            if (existingFrames != null) {
                // An empty folder means nothing has been downloaded, so every URL and icon is
                // added.
                if (existingFrames.length == 0) {

                    // FrameAssets.threeDFrameUrls and threeDIconUrls are treated as parallel
                    // arrays of equal length.
                    Collections.addAll(frameUrls, FrameAssets.threeDFrameUrls);
                    Collections.addAll(frameKeys, FrameAssets.threeDIconUrls);

                } else {
                    // Reset after each URL, so one match does not carry over to the next.
                    boolean exists = false;

                    // check for existing frames and add any new frames to the lists
                    for (int i = 0; i < FrameAssets.threeDFrameUrls.length; i++) {
                        for (int j = 0; j < existingFrames.length; j++) {
                            // check if the frame already exists
                            if (FrameAssets.threeDFrameUrls[i].split("/")[4].equals(existingFrames[j])) {
                                exists = true;
                                break;
                            }
                        }
                        // if the frame doesn't exist, add its URL and icon to the lists
                        if (!exists) {
                            // Kept at matching indexes so that setupGrid can pair each icon with
                            // its frame URL.
                            frameUrls.add(FrameAssets.threeDFrameUrls[i]);
                            frameKeys.add(FrameAssets.threeDIconUrls[i]);
                        } else {
                            // The frame is already saved, so it is not offered for download.
                            exists = false;
                        }
                    }
                }
            }




        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets an item's content description from names. Bad indexes or casts are caught and leave the
     * description unchanged.
     */
    private void setFrameDescription(ImageView view, Object item, int i, String[] names){
        try{
            // Removes the ad slot from the index; for example, i = 10 gives frame 9.
            int position = i < adPosition ? i : i - 1;

            // The first four frames use names[i] directly; since they all come before the ad, i
            // equals position here.
            if (position < extraItemCount) {
                view.setContentDescription(names[i]);
            } else {
                // Later items are matched on a "3dframes/N" part of their string, and N from 5 to
                // 19 maps to names[N-1].
                String itemString = item.toString();

                // The checks for 10 to 19 cannot be caught by an earlier one, because
                // "3dframes/15" does not contain "3dframes/5".
                if (itemString.contains("3dframes/5")) {
                    view.setContentDescription(names[4]);
                } else if (itemString.contains("3dframes/6")) {
                    view.setContentDescription(names[5]);
                } else if (itemString.contains("3dframes/7")) {
                    view.setContentDescription(names[6]);
                } else if (itemString.contains("3dframes/8")) {
                    view.setContentDescription(names[7]);
                } else if (itemString.contains("3dframes/9")) {
                    view.setContentDescription(names[8]);
                } else if (itemString.contains("3dframes/10")) {
                    view.setContentDescription(names[9]);
                } else if (itemString.contains("3dframes/11")) {
                    view.setContentDescription(names[10]);
                } else if (itemString.contains("3dframes/12")) {
                    view.setContentDescription(names[11]);
                } else if (itemString.contains("3dframes/13")) {
                    view.setContentDescription(names[12]);
                } else if (itemString.contains("3dframes/14")) {
                    view.setContentDescription(names[13]);
                } else if (itemString.contains("3dframes/15")) {
                    view.setContentDescription(names[14]);
                } else if (itemString.contains("3dframes/16")) {
                    view.setContentDescription(names[15]);
                } else if (itemString.contains("3dframes/17")) {
                    view.setContentDescription(names[16]);
                } else if (itemString.contains("3dframes/18")) {
                    view.setContentDescription(names[17]);
                } else if (itemString.contains("3dframes/19")) {
                    view.setContentDescription(names[18]);
                }else {
                    // Items with no listed number, such as some local paths, get a generic label.
                    view.setContentDescription("three d frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Converts density-independent pixels to pixels on a 160dpi baseline, dropping the fraction.
     */
    public int dpToPx(float dps, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // For example, 1.5dp at 480dpi is 4.5, which becomes 4px.
        return (int) (dps * (densityDpi / 160f));
    }

    /**
     * Refreshes frameFiles from the frames folder; setupGrid reads it for local paths and
     * frameOffset.
     */
    public void listFrameFiles() {
        try {
            framesDirectory = new File(framesDirPath);
            // If the path is missing or is not a directory, frameFiles keeps its previous array.
            if (framesDirectory.isDirectory())
                frameFiles = framesDirectory.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Request 1 returns a picked image, and 3004 returns from FramesActivity. Any exception ends
     * in a short toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Returns from openGallery; the image arrives as a Uri in the "image_uri" extra.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A null Uri still clears the old bitmap but does not open the editor.
                    Uri imagePath = data.getParcelableExtra("image_uri");

                    // FrameAssets.photo1Bitmap is a static bitmap. The old one is recycled and cleared
                    // before the new decode, and a failed recycle finishes this activity.
                    if (FrameAssets.photo1Bitmap != null) {
                        try {
                            // recycle the previously selected bitmap
                            FrameAssets.photo1Bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        } finally {
                            FrameAssets.photo1Bitmap = null;
                        }
                    }

                    // The editor is started even if the decode returned null.
                    if (imagePath != null) {
                        // decode the new bitmap from the selected image
                        FrameAssets.photo1Bitmap = loadRotatedBitmap(imagePath);

                        // launch the FramesActivity
                        Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                        // The editor receives the frame type and the frame index chosen before the
                        // gallery opened.
                        intent.putExtra("frame_type", frameType);
                        // clickedPosition was set in onAnimationEnd with the ad slot already
                        // removed.
                        intent.putExtra("click", clickedPosition);
                        // A RESULT_OK with data from this request rebuilds the grid below.
                        startActivityForResult(intent, 3004);
                    }

                }

            } else if (requestCode == 3004) {
                // Frames may have been saved meanwhile, so the lists are rebuilt from disk.
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // Cleared because buildFrameLists only appends.
                    frameUrls.clear();
                    frameKeys.clear();

                    // list the downloaded frame files and build the frame lists
                    listFrameFiles();
                    buildFrameLists();

                    // Creates a new adapter, so the scroll position and ad binding start over.
                    setupGrid();


                }
            }
        } catch (Exception e) {
            // Covers decode and launch failures without leaving the screen.
            Toast.makeText(ThreeDimensionalActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays a top-to-bottom slide when leaving.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Must run right after finishing for the transition to apply.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the window, ads, preferences and frames folder, then builds the grid. Any exception
     * after the layout is set is printed, and the screen is left partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        setContentView(R.layout.activity_frames);

        // Downloaded frames are saved in a hidden ".3dframes" folder under the app's storage root.
        framesDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.3dframes/";

        try{
            frameUrlMap = new HashMap<String, String>();

            // If this manager is present, getItemViewType keeps the ad slot fixed at adPosition.
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();

            if(adManager != null){

                // A preloaded ad, if any, becomes the first ad slot content when setupGrid inserts
                // nativeAd.
                nativeAd = adManager.getNativeAd();

            }

            backButton = findViewById(R.id.back);

            this.progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            // The back icon is rasterised so that ImageButton.setImageBitmap can show it.
            Bitmap bitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);

            // One animation instance is shared by all cells.
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            backButton.setImageBitmap(bitmap);

            this.framesView = findViewById(R.id.framesView);

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

            int noOfColumns = 2;


            // Temporary vertical two-column grid; setupGrid installs the one with the span lookup.
            GridLayoutManager mLayoutManager = new GridLayoutManager(ThreeDimensionalActivity.this, noOfColumns, LinearLayoutManager.VERTICAL, false);


            this.framesView.setLayoutManager(mLayoutManager);

            // lists filled from the frame URLs
            frameUrls = new ArrayList<>();
            frameKeys = new ArrayList<>();

            //ad
            adContainer = findViewById(R.id.ad_view_container);


            // load the banner ads if device is connected to internet
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Posted so that the banner is set up after the container is attached and laid
                // out.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null banner size hides the container, and no banner is requested.
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            // size the container to the banner height
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            AdSize adSize = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize();
                            // The container is sized to the banner height before the ad loads, so
                            // the grid does not jump later.
                            params.height = (int) adSize.getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                            // banner ad parameters
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest bannerRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(bannerRequest);


                            // banner ad listener
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    // A banner that loads after the screen is closing is not
                                    // added.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                        return;
                                    }else{

                                    // Clears any earlier banner before adding this one, then
                                    // slides it in from the bottom.
                                    adContainer.removeAllViews();
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);
                                    Animation slideInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    slideInAnimation.setStartOffset(0);
                                    bannerAdView.startAnimation(slideInAnimation);
                                    bannerAdView.setVisibility(View.VISIBLE);
                                    }



                                }
                            });
                        } else {
                            // Without a banner size, the container takes no space.
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });



            }else{
                // Offline, no banner is requested, and the container is hidden.
                adContainer.setVisibility(View.GONE);

            }

            //end ad

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Missing extras leave frameType at 0.
                frameType = extras.getInt("type");
            }

            // Mode 0 is Context.MODE_PRIVATE.
            prefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0); // 0 - for private mode
            prefsEditor = prefs.edit();

            // The "new" corner is reset each time the screen opens, so it only marks downloads
            // made during this visit.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            framesDirectory = new File(framesDirPath);


            // built in frame drawables
            builtInFrames = FrameAssets.threeDFrameDrawables;


            // The folder is created so that later listings and saves find it.
            if (!framesDirectory.exists())
                framesDirectory.mkdirs();

            // Tints the icon while pressed and returns true, so the button consumes all its touch
            // events.
            backButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            // change to onClick color
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        }

                        // There is no break, so after finish the code falls through to the cancel
                        // case and clears the tint.
                        case MotionEvent.ACTION_UP: {
                            finish();
                        }
                        // Also reached on an ordinary release through the fall-through above.
                        case MotionEvent.ACTION_CANCEL: {
                            // clear color filter when button is released or cancelled
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        }
                    }
                    return true;
                }
            });

            // list the downloaded frame files and build the frame lists
            listFrameFiles();
            // Both the lists and frameFiles must be ready before setupGrid builds items.
            buildFrameLists();

            // set up the grid view and set the adapter to it
            setupGrid();

        }

        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases views and ad objects. An exception here is rethrown unchecked instead of being
     * printed.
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

            // Only the ad view from the latest bind is destroyed.
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (adManager != null) {
                adManager = null;
            }

            // Only cleared; ads delivered by the callback are destroyed through pendingNativeAd
            // below.
            if (nativeAd != null) {
                nativeAd = null;
            }

            // Destroys the last ad delivered to applyNativeAd.
            if (pendingNativeAd != null) {
                pendingNativeAd.destroy();
                pendingNativeAd = null;
            }
        } catch (Exception e) {
            // Unlike the rest of the class, failures during teardown crash the app.
            throw new RuntimeException(e);
        }
    }


    /**
     * Downloads one frame image on a background thread, saves it as a PNG in the frames folder and
     * rebuilds the grid on success. The execute() arguments are not used.
     */
    class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {

        /**
         * Thumbnail that shows the downloaded bitmap right away, before the grid is rebuilt.
         */
        ImageView imageView;
        /**
         * Frame URL taken from frameUrlMap; its last "/" segment becomes the saved file name.
         */
        private String url;

        FrameDownloadTask (String url, ImageView image) {
            this.url = url;
            this.imageView = image;
        }


        @Override
        protected void onPreExecute ( ) {
            try {
                super.onPreExecute();
                // The same dialog is shared by all downloads and is only shown if it is not
                // already visible.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Reset here, on the main thread, before the worker thread can set it.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the shared downloadedBitmap. Failures set downloadFailed instead of throwing.
         */
        @Override
        protected Bitmap doInBackground ( String... aurl ) {
            File myFile = null;
            try {
                // A null url makes assetUrl's result fail to open, which lands in the outer catch.
                URL uRl = new URL(NetworkUtils.assetUrl(this.url));
                InputStream input = uRl.openStream();
                try {
                    // decodeStream returns null for data it cannot decode, and compress below then
                    // throws, which marks the download as failed.
                    downloadedBitmap = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError err) {//handle downloading large bitmaps resulting in OOME
                    // The partly read stream is closed and reopened, because decoding has to
                    // restart from the first byte.
                    input.close();
                    input = uRl.openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side; for example, 2000x1600 becomes
                    // 1000x800, a quarter of the memory.
                    options.inSampleSize = 2;//reduce to half the size(width/height)
                    downloadedBitmap = BitmapFactory.decodeStream(input, null, options);
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Created again in case the folder was removed after onCreate.
                File folder = new File(framesDirPath);
                folder.mkdirs();

                // Named by the last URL segment, which buildFrameLists compares later to decide
                // that the frame is present.
                myFile = new File(folder, this.url.substring(this.url.lastIndexOf("/") + 1));
                // An older copy is deleted so that the new PNG replaces it.
                if (myFile.exists()) {
                    myFile.delete();
                }


                FileOutputStream out = null;
                try {
                    // Writes the whole file synchronously on the worker thread.
                    out = new FileOutputStream(myFile);
                    // PNG is lossless, so the quality value of 100 is ignored.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (myFile.exists()) {
                       // A partly written file is removed.
                       myFile.delete();
                    }
                    // Set from the worker thread; onPostExecute reads it after this method
                    // returns.
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (myFile != null && myFile.exists()) {
                   myFile.delete();
                }
                // Covers URL, network and decode failures before the file is opened.
                downloadFailed = true;
                e.printStackTrace();
            }
            // On failure this may still hold an older bitmap, so callers rely on downloadFailed
            // instead.
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate ( String... values ) {

        }

        /**
         * Runs on the main thread. It always dismisses the dialog and refreshes the screen only on
         * success.
         */
        @Override
        protected void onPostExecute ( Bitmap bitmap ) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // On failure the dialog closes, and the grid stays as it was.
                if (!downloadFailed) {
                    // Gives immediate feedback on the tapped cell before the adapter is replaced.
                    imageView.setImageBitmap(downloadedBitmap);
                    listFrameFiles();
                    frameUrls.clear();
                    frameKeys.clear();
                    buildFrameLists();
                    // The saved file now appears as a local path, and its icon is no longer among
                    // the remote items.
                    setupGrid();
                    // Makes the corner mark appear on the last on-device cell after the rebuild.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Scrolls to the last available item of the rebuilt list.
                    int onDevice = builtInFrames.length + (frameFiles != null ? frameFiles.length : 0);
                    // The same count test as in binding, so the scroll target matches the cell
                    // that gets the corner.
                    if (adapter.getItemCount() == FrameAssets.threeDFrameUrls.length + extraItemCount) {
                        totalItems = onDevice;
                    } else {
                        totalItems = onDevice + frameOffset;
                    }
                    // Scrolls to the last on-device cell; for example, 4 built-ins, 6 files and
                    // offset 1 give position 10.
                    framesView.scrollToPosition(totalItems - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
