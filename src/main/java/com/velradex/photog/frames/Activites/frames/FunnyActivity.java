/*
 * Shows a two-column grid of frames that mixes built-in drawable resource ids, PNG files already
 * saved in a folder under the storage root, and thumbnails of remote frames not yet saved, with
 * one native-ad slot inserted at adPosition. onCreate and every later reload run the same
 * sequence: loadFolderFiles fills files, loadDownloadedFrames fills the parallel
 * framePaths/frameNames lists, then refreshGrid rebuilds items, frameUrls and the adapter. Tapping
 * an on-device frame records its index, shows an interstitial, then opens the gallery. The picked
 * image is decoded into FrameAssets.photo1Bitmap and FramesActivity is started with the frame type
 * and index. Tapping a remote thumbnail runs ImageDownloadTask, which saves the PNG and triggers
 * the reload sequence.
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

import network.NetworkUtils;

import com.bumptech.glide.Glide;

import imaging.BitmapUtils;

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

public class FunnyActivity extends Activity {


    /**
     * Either 0 (at most four saved files) or 1 (more than four); it is added to itemCount outside
     * the special list size, so on-device frames stay counted after the ad slot shifts them one
     * position down.
     */
    private int extraRows;
    private FrameAdapter adapter;
    /**
     * Keyed by a remote thumbnail URL from frameNames, with the full frame URL at the same index
     * of framePaths as the value; the download paths look up the URL to fetch through this map
     * using the tapped item's string.
     */
    HashMap<String, String> frameUrls;
    private ImageButton backButton;
    private RecyclerView framesView;
    private File folder; // Folder to download the selected frame to
    /**
     * Stays null until loadFolderFiles finds a directory at folderPath; each reader checks for
     * null before using its length.
     */
    private File[] files;
    /**
     * framePaths and frameNames are parallel: index i in both refers to the same remote frame that
     * has no saved file yet.
     */
    private ArrayList<String> framePaths;
    private ArrayList<String> frameNames;
    /**
     * Shared by every download: onPreExecute clears it, doInBackground sets it on any failure, and
     * onPostExecute reads it to decide whether to reload the grid.
     */
    private boolean downloadFailed;
    private Integer[] defaultFrames; // Store the drawable resource Ids in an Array
    Animation bounceAnimation;
    private String folderPath;
    private SpotsProgressDialog progressDialog;
    /**
     * Read from the "type" extra in onCreate and forwarded unchanged as "frame_type" to
     * FramesActivity.
     */
    private int frameType;
    private FrameLayout adContainer;
    /**
     * The native ad last delivered through setNativeAd; it is destroyed when a different ad
     * replaces it and in onDestroy.
     */
    private NativeAd popupAd;
    private AdView bannerAdView;
    private NativeAd nativeAd;
    private com.google.android.gms.ads.nativead.NativeAdView nativeAdView;
    private AdManager adManager;
    /**
     * clickedIndex is a tapped frame's index with the ad slot removed. itemCount is the number of
     * leading grid positions treated as on-device frames, so positions at or past it show the
     * download icon.
     */
    int clickedIndex, itemCount;
    private SharedPreferences prefs;
    /**
     * Shared editor for the "newFrame" flag, which marks that a download just finished so the last
     * on-device frame gets the new badge.
     */
    SharedPreferences.Editor prefsEditor;
    private Bitmap downloadedBitmap; // Bitmap to hold the downloaded frame


    /**
     * Reused by every loadBitmapFromUri call; setRotate resets it before each rotation, so a
     * postScale added on a retry does not carry over to the next image.
     */
    Matrix matrix = new Matrix();

    public FunnyActivity() {
    }


    /**
     * Holds Integer resource ids, String paths or URLs, and at adPosition either a NativeAd or
     * null; the adapter reads this list directly for both counts and content.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * adPosition is the grid index of the ad slot. The sum FrameAssets.funnyUrls.length + adCount
     * is the list size the adapter and onPostExecute treat as the case without an ad row, and
     * setFrameDescription describes the first adCount frames by index.
     */
    int adPosition = 8, adCount = 4;

    /**
     * Needs files, frameNames, framePaths, defaultFrames and framesView to be set first, so
     * callers always run loadFolderFiles and loadDownloadedFrames before this.
     */
    private void refreshGrid() {
        try{
            // Order is defaults, then saved files, then remote thumbnails. For example, 5
            // defaults, 2 files and 10 thumbnails give 17 entries, and inserting the ad at 8 makes
            // 18: 0-4 defaults, 5-6 files, 7 and 9-17 thumbnails.
            items.clear();

            ArrayList<String> savedPaths = new ArrayList<>();

            if (files != null) {

                for (int i = 0; i < files.length; i++) {
                    savedPaths.add(files[i].getAbsolutePath());
                }
            }

            // Defaults go first so their positions start at 0, which setFrameDescription relies on
            // when it indexes the description list by position.
            Collections.addAll(items, defaultFrames);

            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }
            for (int i = 0; i < frameNames.size(); i++) {
                items.add(frameNames.get(i));
            }

            // nativeAd may still be null here; the null keeps the slot reserved until setNativeAd
            // fills it. Inserting at an index requires the list to already hold at least
            // adPosition entries.
            items.add(adPosition, nativeAd);

            // A new adapter is built on every refresh; it keeps no copy of items, so later changes
            // to the list show after a notify call.
            adapter = new FrameAdapter(this);

            // The ad request is asynchronous; setNativeAd later swaps the result into items at
            // adPosition and redraws only that slot.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                requestNativeAd();
            }

            // When files is null, extraRows keeps its previous value (0 on the first run).
            if (files != null) {
                if (files.length <= 4) {
                    extraRows = 0;
                } else {
                    extraRows = 1;
                }
            }


            // Rebuilt from the parallel lists; an IndexOutOfBoundsException for a missing path is
            // caught per entry, so only that entry is skipped.
            frameUrls.clear();
            for (int i = 0; i < frameNames.size(); i++) {
                try {
                    frameUrls.put(frameNames.get(i).toString(), framePaths.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }


            framesView.setHasFixedSize(true);


            // Two columns; the span lookup gives frame items (type 0) one column and the ad slot
            // (type 1) both, so the ad takes a full row.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);


            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });


            // Replaces the layout manager that onCreate set, so the span lookup above applies.
            framesView.setLayoutManager(layoutManager);
            framesView.setAdapter(adapter);

        }catch (Exception e){
e.printStackTrace();
        }

    }


    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }


        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            private ImageView downloadIcon;
            RelativeLayout newBadge;
            private int itemWidth, itemHeight;


            /**
             * Each cell is half the screen width minus 15dp, with height scaled by 800/550. On a
             * 1080-px-wide screen at 440 dpi, half is 540, 15dp is 41 px, width is 499 and height
             * is (int)(499*800/550f) = 725.
             */
            FrameViewHolder(View itemView) {
                super(itemView);

                frameImage = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                newBadge = itemView.findViewById(R.id.cornerNew);

                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                int itemWidthDP = itemWidth - dpToPx(15, getApplicationContext());
                itemWidth = itemWidthDP;
                itemHeight = (int) (itemWidth * 800 / 550f);

                int marginLeftDP = dpToPx(15, getApplicationContext());
                int marginTopDP = dpToPx(8, getApplicationContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // With the same 440 dpi, the left margin is (int)(41 * -0.3) = -12 px and the top
                // margin is (int)(22 / 1.25) = 17 px.
                params.setMargins((int) (marginLeftDP * (-0.3f)), (int) (marginTopDP / 1.25f), 0, 0); // Left margin is negative
                itemView.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Decides per position whether a cell is the ad row (1) or a frame (0). It also reserves
         * the ad slot lazily when no ad manager exists.
         */
        @Override
        public int getItemViewType(int position) {

            // An ad manager existing means refreshGrid already placed its preloaded ad at
            // adPosition, so only that index is type 1.
            if (adManager != null) {
                // With an ad manager the ad slot uses its own view type
                return (position == adPosition) ? 1 : 0;
            } else {

                // Online at the special list size, this call inserts a null slot and requests an
                // ad. The list then grows by one, so later calls no longer match that size and
                // this branch does not repeat.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Online without an ad slot yet: reserve it and request a native ad
                    if (getItemCount() == (FrameAssets.funnyUrls.length + adCount)) {

                        items.add(adPosition, null);
                        requestNativeAd();

                    }
                    return (position == adPosition) ? 1 : 0;

                } else
                    // Offline without an ad slot: only frames are shown
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                        // Offline at the special size, every position is a frame and itemCount
                        // counts only defaults and saved files, with no ad row.
                        if (getItemCount() == (FrameAssets.funnyUrls.length + adCount)) {
                            if (files != null) {
                                itemCount = defaultFrames.length + files.length;
                            } else {
                                itemCount = defaultFrames.length;
                            }
                            return 0;
                        }
                        return (position == adPosition) ? 1 : 0;

                    }

                return 0;

            }
        }


        /**
         * The listeners created below capture adapterPosition from the holder, not the position
         * argument, and use it later to index items and frameUrls.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final int adapterPosition = holder.getAdapterPosition();

            if (getItemViewType(adapterPosition) == 1) {

                try {

                    // A loaded ad gets a 290dp-tall container, while an empty slot shrinks to
                    // 100dp.
                    RelativeLayout.LayoutParams layoutParamsDefaultAd = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams layoutParamsFailedAd = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int bottomMarginPx = dpToPx(5, getApplicationContext());
                    int leftMarginPx = dpToPx(1.5f, getApplicationContext());
                    int rightMarginPx = dpToPx(18, getApplicationContext());
                    int topMarginPx = dpToPx(10, getApplicationContext());
                    layoutParamsDefaultAd.setMargins(leftMarginPx, topMarginPx, rightMarginPx, bottomMarginPx);

                    try {
                        // Safe only because onCreateViewHolder builds an AdViewHolder for view
                        // type 1.
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        // A fresh ad layout is inflated on each bind, and the nativeAdView field
                        // tracks the latest one so onDestroy can release it.
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);

                        nativeAdView = adView.findViewById(R.id.ad);

                        try {
                            // If the slot holds something other than a NativeAd, the cast fails
                            // and nativeAd keeps whatever it held before.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }

                        if (nativeAd != null) {

                            try {

                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);

                                // Clearing the container first stops a recycled holder from
                                // stacking a second ad view.
                                adViewHolder.adContainer.removeAllViews();
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                adViewHolder.adContainer.addView(adView);

                                adViewHolder.adContainer.setLayoutParams(layoutParamsDefaultAd);
                                adViewHolder.adContainer.invalidate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            adViewHolder.adContainer.setLayoutParams(layoutParamsFailedAd);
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
                    // Recomputes itemCount on each bind. For example, with 5 defaults, 6 files and
                    // extraRows 1, itemCount is 12, so positions 0-11 get the on-device treatment
                    // and 12 onward get the download icon.
                    if (getItemCount() == (FrameAssets.funnyUrls.length + adCount)) {
                        if (files != null) {
                            itemCount = defaultFrames.length + files.length;
                        } else {
                            itemCount = defaultFrames.length;
                        }

                    } else {
                        if (files != null) {
                            itemCount = defaultFrames.length + files.length + extraRows;
                        } else {
                            itemCount = defaultFrames.length + extraRows;
                        }
                    }

                    // Integer resource ids go straight to Glide. Every String, whether a saved
                    // file path or a remote thumbnail, is first passed through
                    // NetworkUtils.assetUrl.
                    Glide.with(context).load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameHolder.frameImage);

                    setFrameDescription(frameHolder.frameImage, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.funnyFrameNames);

                    // Both badge and icon are hidden first. The badge returns only on the last
                    // on-device position, only while "newFrame" is set and only when itemCount is
                    // at least 5.
                    if (adapterPosition < itemCount) {


                        frameHolder.newBadge.setVisibility(View.GONE);

                        frameHolder.downloadIcon.setVisibility(View.GONE);


                        if (prefs.getBoolean("newFrame", false)) {

                            if (itemCount >= 5) {

                                if (adapterPosition != itemCount - 1) {

                                    frameHolder.newBadge.setVisibility(View.GONE);

                                } else {

                                    frameHolder.newBadge.setVisibility(View.VISIBLE);
                                }
                            }

                        }


                    } else {

                        // Positions past itemCount are remote thumbnails, so they offer a download
                        // instead.
                        frameHolder.newBadge.setVisibility(View.GONE);

                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }


                    // On-device cells share this layout but keep the icon hidden, so in practice
                    // only remote cells can receive this click.
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Online, the badge flag is cleared and the frame URL is looked up by
                            // the thumbnail string. Offline, a title-less dialog with a
                            // transparent background is shown instead.
                            if (NetworkUtils.isNetworkAvailable(FunnyActivity.this)) {

                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();

                                try {

                                    new ImageDownloadTask(frameUrls.get(items.get(adapterPosition).toString()), frameHolder.frameImage).execute();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // Create custom dialog object
                                final Dialog dialog = new Dialog(FunnyActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null);

                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });


                    // The bounce plays first and the work happens when it ends. The listener is
                    // set on the shared animation each tap, so the latest tap's holder and
                    // position win.
                    frameHolder.frameImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            frameHolder.frameImage.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    if (adapterPosition < itemCount) {

                                        // clickedIndex removes the ad slot from the count. With
                                        // adPosition 8, position 5 gives 5 and position 10 gives
                                        // 9; at the special list size there is no ad row, so the
                                        // position is used as-is.
                                        if (getItemCount() == (FrameAssets.funnyUrls.length + adCount)) {

                                            clickedIndex = adapterPosition;
                                        } else if (adapterPosition < adPosition) {
                                            clickedIndex = adapterPosition;
                                        } else {
                                            clickedIndex = adapterPosition - 1;
                                        }
                                        frameHolder.newBadge.setVisibility(View.GONE);

                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();

                                        // The gallery opens only through the interstitial
                                        // callback, after the ad step finishes.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> openGalleryLater(), 1);

                                    } else {

                                        // Same download path as the download icon, reached by
                                        // tapping a remote thumbnail itself.
                                        if (NetworkUtils.isNetworkAvailable(FunnyActivity.this)) {

                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();
                                            try {
                                                new ImageDownloadTask(frameUrls.get(items.get(adapterPosition).toString()), frameHolder.frameImage).execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // Create custom dialog object
                                            final Dialog dialog = new Dialog(FunnyActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                            View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null);

                                            dialog.setContentView(dialogView);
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

        /**
         * Wraps openGallery so an exception thrown inside the ad callback does not escape.
         */
        private void openGalleryLater() {
            try {
                openGallery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * View type 1 inflates the ad layout with no parent because onBindViewHolder sets its
         * layout params. Frames inflate against the parent and then get their size in
         * FrameViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater;
            RecyclerView.ViewHolder viewHolder;

            if (viewType == 1) {
                inflater = LayoutInflater.from(context);
                View view = inflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(view);
            } else {
                inflater = LayoutInflater.from(context);

                View view = inflater.inflate(R.layout.gridview_row, parent, false);
                viewHolder = new FrameViewHolder(view);
            }
            return viewHolder;
        }
    }


    /**
     * Holds the container that onBindViewHolder clears and refills with the populated native ad
     * view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }


    /**
     * Scales by densityDpi/160 and truncates toward zero. For example, 15dp at 480 dpi gives 45
     * px, and 1.5dp at 160 dpi gives 1 px.
     */
    private int dpToPx(float dp, Context context) {

        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / 160f));
    }


    /**
     * Returns null when both decode attempts fail. When both rotation attempts fail, it returns
     * the unrotated decoded bitmap.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // BitmapUtils.maxSize is static and shared. It is lowered for the retry, then set
                // to 512 afterwards whatever it held before.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            BitmapUtils.maxSize = 512;
        }


        if (bitmap != null) {
            int rotation = BitmapUtils.getRotation(getApplicationContext(), imageUri);

            // Only exact quarter turns are applied; 0 or any other value leaves the bitmap
            // unchanged.
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                matrix.setRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The half-scale retry keeps the rotation set above, because postScale
                        // composes onto it.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);

                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return bitmap;
        } else {
            return null;
        }

    }

    /**
     * Renders the drawable at its intrinsic size. createBitmap needs a positive width and height,
     * so a drawable without an intrinsic size fails here.
     */
    private static Bitmap drawableToBitmap(Context context,int resourceId) {

        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resourceId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // Open gallery to pick the photo
    final void openGallery() {
        // Request code 1 is the gallery pick that onActivityResult turns into the FramesActivity
        // launch.
        try {
            startActivityForResult(new Intent(getApplicationContext(),
                    GalleryActivity.class), 1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback target for loadNativeAd. If the activity is finishing, destroyed or changing
     * configuration, the ad is destroyed and the grid is left alone.
     */
    private void setNativeAd(NativeAd nativeAd) {

        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }

            // The previous ad is destroyed only when a different object replaces it, so delivering
            // the same ad twice keeps it alive.
            if (popupAd != null && popupAd != nativeAd) {
                popupAd.destroy();
            }
            popupAd = nativeAd;
            // Requires items to already hold index adPosition and adapter to be set; otherwise the
            // exception is caught and the ad is only kept in popupAd.
            items.set(adPosition, nativeAd);
            adapter.notifyItemChanged(adPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result arrives later through setNativeAd; the ad unit id comes from string resources.
     */
    private void requestNativeAd() {

        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), (nativeAd) -> setNativeAd(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends to framePaths and frameNames without clearing them, so callers clear both lists
     * first (onCreate starts with empty ones). If the folder cannot be listed, nothing is added.
     */
    private void loadDownloadedFrames() {
        try {
            File file = new File(folderPath);

            String[] downloadedFrames = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (downloadedFrames != null) {
                if (downloadedFrames.length == 0) {
                    // If nothing is downloaded yet, offer all downloadable frames
                    Collections.addAll(framePaths, FrameAssets.funnyUrls);
                    // Add their thumbnails
                    Collections.addAll(frameNames, FrameAssets.funnyIconUrls);

                } else {
                    // Marks whether the current remote frame already has a saved file; it is reset
                    // after each match so the next URL starts clean.
                    boolean itemFound = false;

                    for (int i = 0; i < FrameAssets.funnyUrls.length; i++) {
                        for (int j = 0; j < downloadedFrames.length; j++) {
                            if (FrameAssets.funnyUrls[i].split("/")[4].equals(downloadedFrames[j])) {
                                itemFound = true;
                                break;
                            }
                        }

                        if (!itemFound) {
                            // Add it to frames grid
                            framePaths.add(FrameAssets.funnyUrls[i]);
                            // Add its thumbnail
                            frameNames.add(FrameAssets.funnyIconUrls[i]);
                        } else {
                            itemFound = false;
                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Describe the frames for accessibility clients
    private void setFrameDescription(ImageView imageView, Object frameView, int position, String[] contentDescriptionList) {
        try {

            // Converts a grid position to a frame index by removing the ad slot. Position 5 stays
            // 5 and position 10 becomes 9; the first adCount frames then use the list entry at
            // that index.
            int positionLimit;

            if (position < adPosition) {
                positionLimit = position;
            } else {
                positionLimit = position - 1;
            }

            if (positionLimit < adCount) {

                imageView.setContentDescription(contentDescriptionList[positionLimit]);

            } else {
                // Later frames are matched by a path fragment. A string containing "funny/12" gets
                // entry 11, and anything unmatched gets a generic label.
                String uri = frameView.toString();

                if (uri.contains("funny/5")) {

                    imageView.setContentDescription(contentDescriptionList[4]);

                } else if (uri.contains("funny/6")) {

                    imageView.setContentDescription(contentDescriptionList[5]);

                } else if (uri.contains("funny/7")) {

                    imageView.setContentDescription(contentDescriptionList[6]);
                } else if (uri.contains("funny/8")) {
                    imageView.setContentDescription(contentDescriptionList[7]);
                } else if (uri.contains("funny/9")) {
                    imageView.setContentDescription(contentDescriptionList[8]);
                } else if (uri.contains("funny/10")) {
                    imageView.setContentDescription(contentDescriptionList[9]);
                } else if (uri.contains("funny/11")) {
                    imageView.setContentDescription(contentDescriptionList[10]);
                } else if (uri.contains("funny/12")) {
                    imageView.setContentDescription(contentDescriptionList[11]);
                } else if (uri.contains("funny/13")) {
                    imageView.setContentDescription(contentDescriptionList[12]);
                } else if (uri.contains("funny/14")) {
                    imageView.setContentDescription(contentDescriptionList[13]);
                } else if (uri.contains("funny/15")) {
                    imageView.setContentDescription(contentDescriptionList[14]);
                } else if (uri.contains("funny/16")) {
                    imageView.setContentDescription(contentDescriptionList[15]);
                } else if (uri.contains("funny/17")) {
                    imageView.setContentDescription(contentDescriptionList[16]);
                } else if (uri.contains("funny/18")) {
                    imageView.setContentDescription(contentDescriptionList[17]);
                } else if (uri.contains("funny/19")) {
                    imageView.setContentDescription(contentDescriptionList[18]);
                } else {
                    imageView.setContentDescription("Funny frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Lists the downloaded frames in the folder
    public void loadFolderFiles() {
        try {
            // If folderPath is not a directory, files keeps its previous value.
            folder = new File(folderPath);

            if (folder.isDirectory()) {
                files = folder.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request codes. Code 1 is the gallery pick, which leads to FramesActivity; code
     * 3004 is FramesActivity's return, which reloads the grid because frames may have been saved
     * meanwhile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {


            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                // Get the URI of the selected image file from the intent
                Uri imageUri = data.getParcelableExtra("image_uri");

                // The shared static bitmap is recycled and cleared before a new one is decoded. If
                // recycling throws, the activity finishes, but the finally block still clears the
                // reference.
                Bitmap bitmap = FrameAssets.photo1Bitmap;

                if (bitmap != null) {
                    try {
                        bitmap.recycle();

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();

                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }

                if (imageUri != null) {

                    // Load the Uri as a customBitmap

                    FrameAssets.photo1Bitmap = loadBitmapFromUri(imageUri);
                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    //send frameType (Category) with intent

                    intent.putExtra("frame_type", frameType);
                    // Passes the ad-free index computed in the tap handler, so FramesActivity
                    // receives the frame's index among frames, not its grid position.
                    intent.putExtra("click", clickedIndex);

                    startActivityForResult(intent, 3004);
                }
            } else if (requestCode == 3004 && resultCode == RESULT_OK) {

                if (data != null) {
                    // Clear first because loadDownloadedFrames only appends. Then the usual order
                    // follows: list files, compute missing remote frames, rebuild the grid.
                    framePaths.clear();
                    frameNames.clear();
                    loadFolderFiles();
                    loadDownloadedFrames();
                    refreshGrid();
                }
            } else if (requestCode != 3004) {
                // Reached when the gallery request ends without an OK result or data, and for any
                // other request code; a non-OK 3004 does nothing.
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads one frame URL on a background thread, saves it as a PNG in folderPath, and on
     * success reloads the grid on the UI thread. It writes its result into the activity's
     * downloadedBitmap and downloadFailed fields.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        private String url;
        ImageView imageView;

        ImageDownloadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File frameFile = null;
            try {
                InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    // If decodeStream returns null, the compress call below throws, which the
                    // inner catch records as a failed download.
                    downloadedBitmap = BitmapFactory.decodeStream(in);

                } catch (OutOfMemoryError e) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each dimension, so the retry decodes a quarter of the
                    // pixels from a reopened stream.
                    options.inSampleSize = 2;

                    // This retry reads from a freshly opened stream.
                    in.close();
                    in = new URL(NetworkUtils.assetUrl(url)).openStream();
                    downloadedBitmap = BitmapFactory.decodeStream(in, null, options);

                } finally {
                    in.close();
                }

                File directory = new File(folderPath);

                directory.mkdirs();

                // Uses the text after the last slash as the file name, so a URL ending in
                // "/name.png" is saved as name.png. This is the name loadDownloadedFrames later
                // matches.
                String nameOfImage = url.substring(url.lastIndexOf("/") + 1);

                frameFile = new File(directory, nameOfImage);
                // Any existing file with the same name is replaced, never appended to.
                if (frameFile.exists()) {
                    frameFile.delete();
                }
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(frameFile);
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                } catch (Exception e) {

                    if (frameFile.exists()) {
                        // The partial file is deleted; the download counts as failed either way.
                        frameFile.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();

                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            } catch (Exception e) {

                // frameFile is still null if opening or decoding failed, so only a file that was
                // actually created is removed.
                if (frameFile != null && frameFile.exists()) {
                    frameFile.delete();
                }
                downloadFailed = true;

                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        /**
         * Reloads in the same order as onCreate, because refreshGrid reads files and frameNames.
         * Then "newFrame" is set so the bind step shows the badge on the newest on-device frame.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!downloadFailed) {

                    this.imageView.setImageBitmap(downloadedBitmap);
                    loadFolderFiles();

                    framePaths.clear();
                    frameNames.clear();
                    loadDownloadedFrames();
                    refreshGrid();

                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Uses the same formula as onBindViewHolder and scrolls to the last on-device
                    // position. For example, 5 defaults, 7 files and extraRows 1 give itemCount
                    // 13, so the grid scrolls to position 12.
                    int onDevice = defaultFrames.length + (files != null ? files.length : 0);
                    if (adapter.getItemCount() == FrameAssets.funnyUrls.length + adCount) {
                        itemCount = onDevice;
                    } else {
                        itemCount = onDevice + extraRows;
                    }
                    framesView.scrollToPosition(itemCount - 1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {

                super.onPreExecute();

                if (progressDialog != null && !progressDialog.isShowing()) {

                    progressDialog.show();
                }
                // Must be cleared before each run because the flag is shared by every download
                // task.
                downloadFailed = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Applies the slide-down transition after the default back handling finishes the
            // activity.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fullscreen is set before setContentView so the first layout uses the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {

            // A dot-prefixed folder under the storage root holds every saved frame;
            // loadFolderFiles, loadDownloadedFrames and ImageDownloadTask all use this path.
            folderPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.funny/";


            frameUrls = new HashMap<>();


            // When the ads manager already holds a native ad, it is used directly, and
            // getItemViewType reserves adPosition for it without the lazy insert.
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adManager != null) {
                nativeAd = adManager.getNativeAd();
            }

            backButton = findViewById(R.id.back);

            // Created once and reused by every download: shown in onPreExecute, dismissed in
            // onPostExecute.
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);

            // Load the animations
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            backButton.setImageBitmap(backBitmap);

            framesView = findViewById(R.id.framesView);

            getResources().getDisplayMetrics();

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

            framesView.setLayoutManager(gridLayoutManager);

            framePaths = new ArrayList<>();
            frameNames = new ArrayList<>();

            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted so it runs after layout, when the container's layout params exist. When
                // no banner size is available, the container is hidden.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {

                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            //Setting Height of the Ad Container
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                            // Requesting Ad
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {

                                        adContainer.removeAllViews();
                                        // The banner is added hidden and then slid in, and only
                                        // while the activity is still alive when the ad loads.
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation slideBottomIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        slideBottomIn.setStartOffset(0);
                                        bannerAdView.startAnimation(slideBottomIn);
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

            Bundle extras = getIntent().getExtras();

            if (extras != null) {

                // Bundle.getInt returns 0 when the "type" extra is missing.
                frameType = extras.getInt("type");
            }

            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);

            prefsEditor = prefs.edit();
            // Each start clears the new-frame badge flag, so the badge only shows after a download
            // during this visit.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            folder = new File(folderPath);
            defaultFrames = FrameAssets.funnyDrawables;


            if (!folder.exists()) {
                // Make a folder
                folder.mkdirs();
            }


            // Returns true for every event, so this listener fully handles the button. Press tints
            // the icon, release finishes the activity and falls through to clear the tint, and
            // cancel only clears the tint.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // Overlay the click color on the image
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                            break;
                        case MotionEvent.ACTION_UP:
                            finish();
                            // Falls through to clear the overlay
                        case MotionEvent.ACTION_CANCEL: {
                            // Clear the overlay
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();



                            break;
                        }
                    }
                    return true;
                }
            });


            // Load the downloaded frames from the folder and show them in the RecyclerView
            loadFolderFiles();
            // Initial build of the grid, in the same order used after downloads and after
            // returning from FramesActivity.
            loadDownloadedFrames();
            refreshGrid();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void onDestroy() {
        // Releases the banner, the last inflated native ad view and popupAd. The nativeAd
        // reference is only dropped, and any exception here is rethrown as a RuntimeException.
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

            if (adManager != null) {
                adManager = null;
            }

            if (nativeAd != null) {
                nativeAd = null;
            }

            if (popupAd != null) {
                popupAd.destroy();
                popupAd = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }



}
