/*
 * Shows a two-column grid of flower frames that mixes built-in drawables, frame PNGs already saved
 * in a hidden storage folder, and icons of catalog frames not yet downloaded, with native ad rows
 * at adapter positions 8 and 17. onCreate lists the saved files, scanFrameFiles picks the catalog
 * entries missing from disk, and rebuildItems assembles the items list, the adapter and the span
 * lookup. The same three steps run again after a download and after FramesActivity returns OK with
 * data. Tapping an on-device frame opens the gallery, and the decoded photo is handed on through
 * the static FrameAssets.photo1Bitmap before FramesActivity starts. Tapping a missing frame
 * downloads it with ImageDownloadTask, which saves it and rebuilds the grid.
 */
package com.velradex.photog.frames.Activites.frames;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.Glide;

import network.NetworkUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.framesactivity.FramesActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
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

public class FlowerActivity extends Activity {
    /**
     * Set by every ImageDownloadTask and read back in onPostExecute, so all download tasks share
     * this one field.
     */
    private Bitmap downloadedBitmap;
    /**
     * Every file in the flower folder as of the last listSavedFiles call; it stays null while the
     * folder has never been listed as a directory.
     */
    private File[] savedFiles;
    /**
     * Number of ad slots the binder adds to unlockedCount, chosen in rebuildItems from the
     * saved-file count.
     */
    private int extraCount;
    private File flowerDir;
    private final ArrayList<NativeAd> loadedAds = new ArrayList<>();
    private RecyclerView framesRecycler;
    private FrameAdapter adapter;
    /**
     * Frame index with the ad rows removed, set by FlowerAnimationEndListener and sent to
     * FramesActivity as the "click" extra.
     */
    int clickedPosition = 0;
    /**
     * Adapter positions below this hold frames already on the device; positions from it onward
     * show the download icon.
     */
    int unlockedCount;
    private ImageButton backButton;
    private FrameLayout adContainer;
    /**
     * Reused by decodeUri; setRotate replaces any earlier transform before each rotation.
     */
    Matrix matrix = new Matrix();
    private String flowerDirPath;
    private AdManager adManager;
    private AdView bannerAdView;
    private NativeAdView nativeAdView;
    private NativeAd currentAd;
    private NativeAd loadedAd;
    /**
     * Bounce played on a tapped frame; FlowerFrameClickListener attaches the listener that acts
     * when it ends.
     */
    Animation bounceAnimation;
    private SharedPreferences prefs;
    /**
     * Writes the "newFrame" flag that controls the new badge on the last on-device frame.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Index-aligned with iconUrls: frameUrls[i] is the full frame for the icon iconUrls[i], and
     * both are filled only with catalog entries whose PNG is not on disk.
     */
    private ArrayList<String> frameUrls;
    private boolean downloadFailed;
    private SpotsProgressDialog progressDialog;
    private ArrayList<String> iconUrls;
    /**
     * Maps each icon URL shown in the grid to its frame URL, so a tapped icon item can be
     * downloaded.
     */
    HashMap<String, String> iconToFrameUrl;
    /**
     * Grid contents in order: Integer drawable ids, String absolute paths of saved files, String
     * icon URLs, and a NativeAd or null at positions 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    private Integer[] drawables;
    /**
     * Read from the "type" extra and passed on to FramesActivity as "frame_type".
     */
    private int frameType = 0;
    /**
     * Frames below this count are labelled by position in applyContentDescription; it is also
     * added to the catalog size in the item-count checks.
     */
    int leadingItemCount = 4;

    /**
     * Rebuilds items and a new adapter from drawables, savedFiles and iconUrls, so callers must
     * refresh savedFiles and the URL lists first. Any exception, such as a list too short for the
     * ad inserts, is caught and leaves the earlier adapter attached.
     */
    private void rebuildItems() {
        try {

            // items is a field reused by every rebuild, so it is emptied first.
            items.clear();
            ArrayList<String> savedPaths = new ArrayList<>();
            if (savedFiles != null) {
                for (int i = 0; i < savedFiles.length; i++) {
                    savedPaths.add(savedFiles[i].getAbsolutePath());
                }
            }

            Collections.addAll(items, drawables);

            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }

            for (int i = 0; i < iconUrls.size(); i++) {
                items.add(iconUrls.get(i));
            }

            // The insert at 17 counts the entry already placed at 8, so the two slots end up at
            // final positions 8 and 17. currentAd may be null here; onNativeAdLoaded later
            // replaces both slots.
            items.add(8, currentAd);
            items.add(17, currentAd);
            adapter = new FrameAdapter(this);

            // The request fills the slots later through onNativeAdLoaded, which notifies the
            // adapter created just above.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // Example: 3 saved files give 0, 10 give 1 and 20 give 2. A null savedFiles leaves the
            // previous extraCount.
            if (savedFiles != null) {
                if (savedFiles.length <= 4) {
                    extraCount = 0;
                } else if (savedFiles.length <= 12) {
                    extraCount = 1;
                } else {
                    extraCount = 2;
                }
            }
            // Pairs icon i with frame i. If frameUrls is shorter, each missing pair is skipped on
            // its own and that icon has no download URL.
            iconToFrameUrl.clear();
            for (int i = 0; i < iconUrls.size(); i++) {
                try {
                    iconToFrameUrl.put(iconUrls.get(i).toString(), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

            framesRecycler.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(FlowerActivity.this, 2);
            // Ad rows (type 1) span both columns, and frame cells (type 0) take one column.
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

            framesRecycler.setLayoutManager(layoutManager);
            framesRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picked image with BitmapUtils and turns it upright from its stored rotation. It
     * returns null when both decode attempts fail.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bitmap = null;
        //Catch OutOfMemory exceptions
        try {
            bitmap = imaging.BitmapUtils.decodeBitmap(getApplicationContext(), selectedImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                //Retry with a smaller target size
                imaging.BitmapUtils.maxSize = 400;
                bitmap = imaging.BitmapUtils.decodeBitmap(getApplicationContext(), selectedImage);
            } catch (OutOfMemoryError e1) {
                //Still Error
                e1.printStackTrace();
            } catch (Exception e1) {
                //Still ordinary Error
                e1.printStackTrace();
            }
            //Back to Normal
            imaging.BitmapUtils.maxSize = 512;
        }
        if (bitmap != null) {
            // Undo the rotation stored with the image
            int rotate = imaging.BitmapUtils.getRotation(getApplicationContext(), selectedImage);
            // Only quarter turns are applied; any other value, including 0, leaves the bitmap as
            // decoded.
            if (rotate == 270 || rotate == 180 || rotate == 90)
                try {
                    matrix.setRotate(rotate);
                    //Now that we have the matrix, rotate the image
                    try {
                        bitmap = Bitmap
                                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        try {
                            // Keeps the rotation already in matrix and halves both sides, so a
                            // 2000x1500 image becomes 750x1000 after a 90 degree turn.
                            matrix.postScale(0.5f, 0.5f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return bitmap;
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size. The drawable
     * needs a positive intrinsic width and height for createBitmap to succeed.
     */
    private static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);

        // Below Lollipop the drawable is wrapped with DrawableCompat and mutated, so it gets its
        // own state instead of sharing the cached one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Request code 1 is matched in onActivityResult, which reads the picked image's Uri from the
     * "image_uri" extra.
     */
    final void openGallery() {
        try {
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a newly loaded ad into both ad slots and redraws only those two rows. An ad that
     * arrives while the activity is finishing, destroyed or changing configuration is destroyed at
     * once and not kept.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            loadedAd = ad;
            // Added to loadedAds so that onDestroy destroys it.
            loadedAds.add(ad);
            // Both slots hold the same, most recent ad, and each slot is notified separately so no
            // other rows are rebound; items needs at least 18 entries here.
            items.set(8, loadedAds.get(loadedAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, loadedAds.get(loadedAds.size() - 1));
            adapter.notifyItemChanged(17);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the shared ads manager for a native ad; the callback hands the result to
     * onNativeAdLoaded on this activity.
     */
    private void loadNativeAd() {
        try {
            FlowerActivity activity = this;


            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> activity.onNativeAdLoaded(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to frameUrls and iconUrls each catalog entry whose PNG is not in the flower folder,
     * keeping the two lists index-aligned. Callers clear both lists first, because this method
     * only appends.
     */
    private void scanFrameFiles() {
        try {
            String[] paths = new File(flowerDirPath).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            boolean flag = false;
            // A null listing, such as for a missing folder, adds nothing, while an empty folder
            // adds the whole catalog.
            if (paths != null) {
                if (paths.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.flowerUrls);
                    Collections.addAll(iconUrls, FrameAssets.flowerIconUrls);
                } else {
                    for (int i = 0; i < FrameAssets.flowerUrls.length; i++) {
                        for (int j = 0; j < paths.length; j++) {
                            if (FrameAssets.flowerUrls[i].split("/")[4].equals(paths[j])) {
                                flag = true;
                                break;
                            } else {
                                flag = false;
                            }
                        }
                        if (!flag) {
                            frameUrls.add(FrameAssets.flowerUrls[i]);
                            iconUrls.add(FrameAssets.flowerIconUrls[i]);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the accessibility label of a frame cell. corner removes the ad slots from the position:
     * 5 stays 5, 10 becomes 9 and 20 becomes 18.
     */
    private void applyContentDescription(ImageView imageView, Object item, int position, String[] names) {
        int corner;
        if (position < 8) corner = position;
        else if (position < 17) corner = position - 1;
        else corner = position - 2;
        try {
            // The first leadingItemCount frames are labelled by adapter position. Later frames are
            // labelled by the "flower/N" number in the item's string, so N maps to names[N-1],
            // with a generic label when nothing matches.
            if (corner < leadingItemCount) {
                imageView.setContentDescription(names[position]);
            } else {
                String resource = item.toString();
                if (resource.contains("flower/5")) {
                    imageView.setContentDescription(names[4]);
                } else if (resource.contains("flower/6")) {
                    imageView.setContentDescription(names[5]);
                } else if (resource.contains("flower/7")) {
                    imageView.setContentDescription(names[6]);
                } else if (resource.contains("flower/8")) {
                    imageView.setContentDescription(names[7]);
                } else if (resource.contains("flower/9")) {
                    imageView.setContentDescription(names[8]);
                } else if (resource.contains("flower/10")) {
                    imageView.setContentDescription(names[9]);
                } else if (resource.contains("flower/11")) {
                    imageView.setContentDescription(names[10]);
                } else if (resource.contains("flower/12")) {
                    imageView.setContentDescription(names[11]);
                } else if (resource.contains("flower/13")) {
                    imageView.setContentDescription(names[12]);
                } else if (resource.contains("flower/14")) {
                    imageView.setContentDescription(names[13]);
                } else if (resource.contains("flower/15")) {
                    imageView.setContentDescription(names[14]);
                } else if (resource.contains("flower/16")) {
                    imageView.setContentDescription(names[15]);
                } else if (resource.contains("flower/17")) {
                    imageView.setContentDescription(names[16]);
                } else if (resource.contains("flower/18")) {
                    imageView.setContentDescription(names[17]);
                } else if (resource.contains("flower/19")) {
                    imageView.setContentDescription(names[18]);
                } else if (resource.contains("flower/20")) {
                    imageView.setContentDescription(names[19]);
                } else if (resource.contains("flower/21")) {
                    imageView.setContentDescription(names[20]);
                } else if (resource.contains("flower/22")) {
                    imageView.setContentDescription(names[21]);
                } else if (resource.contains("flower/23")) {
                    imageView.setContentDescription(names[22]);
                } else if (resource.contains("flower/24")) {
                    imageView.setContentDescription(names[23]);
                } else {
                    imageView.setContentDescription("Flower frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with densityDpi/160 and truncates the result; at 480 dpi, 15 dp gives
     * 45 px.
     */
    public int dpToPx(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * scale);

    }


    /**
     * Binds the shared items list: type 1 positions get an ad placeholder, and every other
     * position gets a frame cell whose state depends on unlockedCount.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;


        /**
         * Frame cell holding the image, the download icon and the new badge, sized in the
         * constructor.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            private ImageView downloadIcon;
            RelativeLayout cornerBadge;
            private int itemWidth;
            private final int itemHeight;


            FrameViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                cornerBadge = itemView.findViewById(R.id.cornerNew);
                // Each cell is half the screen width minus 15 dp, with an 800:550 height ratio. At
                // 1080 px and 480 dpi that gives width 540 - 45 = 495 px, height 720 px, left
                // margin -13 px and top margin 24 / 1.25 = 19 px.
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth = itemWidth - dpToPx(15, getApplicationContext());
                itemHeight = (int) (itemWidth * 800f / 550f);
                int leftMargin = dpToPx(15, getApplicationContext());
                int topMargin = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins((int) (-0.3f * leftMargin), (int) ((float) (topMargin / 1.25)), 0, 0);
                itemView.setLayoutParams(layoutParams);
            }
        }

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Positions 8 and 17 are ad rows, except offline when the item count equals the catalog
         * URL count plus leadingItemCount; then every row is a frame.
         */
        @Override
        public int getItemViewType(int position) {
            if (adManager != null) {
                return (position == 8 || position == 17) ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Online, a list of exactly that size gets two null ad slots inserted at 8 and 17
                // plus an ad request. The inserts make the count stop matching, so this runs once
                // for such a list.
                if (getItemCount() == FrameAssets.flowerUrls.length + leadingItemCount) {
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return (position == 8 || position == 17) ? 1 : 0;
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Offline with that size, unlockedCount is reset to the on-device count without ad
                // slots, and no ad rows are reported.
                if (getItemCount() == FrameAssets.flowerUrls.length + leadingItemCount) {
                    if (savedFiles != null) {
                        unlockedCount = drawables.length + savedFiles.length;
                    } else {
                        unlockedCount = drawables.length;
                    }
                    return 0;
                }
                return (position == 8 || position == 17) ? 1 : 0;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder's current adapter position, not the position passed in, drives the item,
            // the type and the click handlers.
            final int index = holder.getAdapterPosition();

            int type = getItemViewType(index);
            if (type == 1) {
                try {
                    // An ad row is 290 dp tall when an ad is present and shrinks to 100 dp when
                    // its slot holds no ad.
                    RelativeLayout.LayoutParams layoutParamsNative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams layoutParamsNoAd = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int margin = dpToPx(5, getApplicationContext());
                    int leftMargin = dpToPx(1.5f, getApplicationContext());
                    int rightMargin = dpToPx(18, getApplicationContext());
                    int topMargin = dpToPx(10, getApplicationContext());
                    layoutParamsNative.setMargins(leftMargin, topMargin, rightMargin, margin);
                    try {
                        AdViewHolder adHolder = (AdViewHolder) holder;

                        View adView;
                        adView = getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);


                        nativeAdView = adView.findViewById(R.id.ad);

                        // A null slot sets currentAd to null. A non-ad item throws
                        // ClassCastException, which is caught and leaves the previous currentAd in
                        // place.
                        try {
                            currentAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (
                                ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (currentAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(currentAd, nativeAdView);
                                // The placeholder is emptied first so a rebind never stacks a
                                // second ad view.
                                adHolder.adPlaceholder.removeAllViews();
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }


                                adHolder.adPlaceholder.addView(adView);
                                adHolder.adPlaceholder.setLayoutParams(layoutParamsNative);
                                adHolder.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adHolder.adPlaceholder.setLayoutParams(layoutParamsNoAd);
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
                    // The on-device count is the drawables plus the saved files, plus extraCount
                    // ad slots unless the item count equals the catalog URL count plus
                    // leadingItemCount.
                    if (getItemCount() == FrameAssets.flowerUrls.length + leadingItemCount) {
                        if (savedFiles != null) {
                            unlockedCount = drawables.length + savedFiles.length;
                        } else {
                            unlockedCount = drawables.length;
                        }
                    } else {
                        if (savedFiles != null) {
                            unlockedCount = drawables.length + savedFiles.length + extraCount;
                        } else {
                            unlockedCount = drawables.length + extraCount;
                        }
                    }

                    // String items, both saved paths and icon URLs, go through
                    // NetworkUtils.assetUrl, while Integer drawable ids load as resources.
                    Glide.with(context).load(items.get(index) instanceof String ? NetworkUtils.assetUrl((String) items.get(index)) : items.get(index))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameHolder.image);

                    applyContentDescription(frameHolder.image, items.get(index), index, FrameAssetCatalog.flowerFrameNames);

                    // Only the last on-device frame gets the new badge, and only when newFrame is
                    // set and unlockedCount is at least 5; with unlockedCount 6 the badge shows at
                    // index 5.
                    if (index < unlockedCount) {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        if (prefs.getBoolean("newFrame", false)) {
                            if (unlockedCount >= 5) {
                                if (index != unlockedCount - 1) {
                                    frameHolder.cornerBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                    // Clearing newFrame before the download keeps the badge off until
                    // onPostExecute sets the flag again for the saved frame.
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(FlowerActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    // The icon item is looked up in iconToFrameUrl to get the full
                                    // frame URL, and the downloaded bitmap replaces this cell's
                                    // image.
                                    new ImageDownloadTask(
                                            iconToFrameUrl.get(items.get(index).toString()),
                                            frameHolder.image).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Dialog dialog = new Dialog(FlowerActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);

                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }

                        }
                    });

                    // The click plays the bounce first; whether the gallery opens or a download
                    // starts is decided when the bounce ends.
                    frameHolder.image.setOnClickListener(new FlowerFrameClickListener(this, FlowerActivity.this, frameHolder, index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Type 1 inflates the ad placeholder layout without a parent; every other type inflates a
         * grid row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1:
                    View adView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                    holder = new AdViewHolder(adView);

                    break;
                case 0:
                default:
                    View imageView = inflater.inflate(R.layout.gridview_row, parent, false);
                    holder = new FrameViewHolder(imageView);
                    break;
            }
            return holder;
        }
    }

    /**
     * Downloads one frame and saves it as a PNG in the flower folder under the URL's last path
     * segment. On success it rebuilds the grid and scrolls to the last on-device frame. Its result
     * and failure flag live in the activity fields downloadedBitmap and downloadFailed.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        ImageView imageView;

        ImageDownloadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            File frameFile = null;
            try {
                URL downloadUrl = new URL(NetworkUtils.assetUrl(url));
                InputStream inputStream = downloadUrl.openStream();
                // If a full-size decode runs out of memory, the stream is reopened and decoded
                // with inSampleSize 2, halving width and height, so a 2000x3000 frame becomes
                // 1000x1500.
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError o) {
                    inputStream.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    inputStream = downloadUrl.openStream();
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    inputStream.close();
                }


                File frameDir = new File(flowerDirPath);
                frameDir.mkdirs();
                // A URL ending in "/name.png" is saved as name.png, and an existing file of that
                // name is deleted first.
                frameFile = new File(frameDir, url.substring(url.lastIndexOf("/") + 1));
                if (frameFile.exists()) {
                    frameFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(frameFile);
                    // A null bitmap from a failed decode makes compress throw, which also ends in
                    // the catch below.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);


                } catch (Exception e) {
                    // The partial file is deleted and onPostExecute skips the refresh.
                    if (frameFile.exists()) {
                        frameFile.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            } catch (Exception e) {
                // Failures that happen before the file stream opens, including a malformed URL or
                // a failed download, land here; any file created so far is removed.
                if (frameFile != null) {
                    if (frameFile.exists()) {
                        frameFile.delete();
                    }
                }
                downloadFailed = true;
                e.printStackTrace();
            }
            // After a failure this can still hold a bitmap from an earlier task, so onPostExecute
            // checks downloadFailed instead of the result.
            return downloadedBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if (!downloadFailed) {
                    // update ImageView
                    imageView.setImageBitmap(downloadedBitmap);

                    // list saved files
                    listSavedFiles();

                    //Rebuild the list
                    frameUrls.clear();
                    // Both URL lists are emptied because scanFrameFiles only appends, and
                    // listSavedFiles has already run so rebuildItems counts the new file.
                    iconUrls.clear();
                    scanFrameFiles();
                    rebuildItems();

                    // With newFrame set, the binder puts the badge on the last on-device frame.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    int onDevice = drawables.length + (savedFiles != null ? savedFiles.length : 0);
                    if (adapter.getItemCount() == FrameAssets.flowerUrls.length + leadingItemCount) {
                        unlockedCount = onDevice;
                    } else {
                        unlockedCount = onDevice + extraCount;
                    }
                    // Example: 4 drawables, 10 saved files and extraCount 1 give unlockedCount 15,
                    // so the grid scrolls to position 14.
                    framesRecycler.scrollToPosition(unlockedCount - 1);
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
                // Reset before every download so an earlier failure does not block this task's
                // refresh.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... strings) {
        }
    }

    /**
     * Holds the frame that the inflated ad view is added to on bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adPlaceholder;


        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);

        }
    }

    /**
     * Refreshes savedFiles with every entry in the flower folder, not only PNGs. If the path is
     * not a directory, savedFiles keeps its previous value.
     */
    public void listSavedFiles() {
        try {
            flowerDir = new File(flowerDirPath);
            if (flowerDir.isDirectory()) {
                savedFiles = flowerDir.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles two requests: 1 returns a picked image, which is decoded and forwarded to
     * FramesActivity, and 3004 returns from FramesActivity and may rescan the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getParcelableExtra("image_uri");

                // The previous photo bitmap is recycled and the static reference cleared before
                // the new one is decoded; if recycling throws, the activity finishes.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }
                if (selectedImage != null) {
                    // The decoded image goes to FramesActivity through the static
                    // FrameAssets.photo1Bitmap, and it can be null if decoding failed.
                    FrameAssets.photo1Bitmap = decodeUri(selectedImage);
                    Intent frameIntent = new Intent(getApplicationContext(), FramesActivity.class);
                    // frame_type comes from this activity's "type" extra, and click is the frame
                    // index without ad rows.
                    frameIntent.putExtra("frame_type", frameType);
                    frameIntent.putExtra("click", clickedPosition);
                    startActivityForResult(frameIntent, 3004);
                }
            } else if (requestCode == 3004 && resultCode == RESULT_OK) {
                // The grid is rescanned only when FramesActivity returns OK with data. Any other
                // result except a cancelled 3004 reaches the toast below.
                if (data != null) {
                    frameUrls.clear();
                    iconUrls.clear();
                    listSavedFiles();
                    scanFrameFiles();
                    rebuildItems();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, such as a failed decode or start, becomes a generic toast and is not
            // logged.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Plays the slide-down transition as the activity closes.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen, banner and back button, then lists, scans and rebuilds the grid in that
     * order. The whole setup sits in one try, so an exception skips every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            // Saved frames live in a hidden .flower folder under the app's storage root, used by
            // listSavedFiles, scanFrameFiles and ImageDownloadTask.
            flowerDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.flower/";
            iconToFrameUrl = new HashMap<>();
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            // A preloaded ad from the ad manager becomes the first value placed in the two ad
            // slots.
            if (adManager != null) {
                currentAd = adManager.getNativeAd();
            }
            backButton = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            // The back icon is rendered to a bitmap so that its drawable can be tinted on touch
            // below.
            Bitmap backButtonIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(backButtonIcon);
            framesRecycler = findViewById(R.id.framesView);
            getResources().getDisplayMetrics();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);


            framesRecycler.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView
            frameUrls = new ArrayList<>();
            iconUrls = new ArrayList<>();
            adContainer = findViewById(R.id.ad_view_container);


            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    // Posted so the container's layout params exist before the banner height is
                    // applied; with no banner size the container is hidden.
                    adContainer.post(new Runnable() {
                        public void run() {
                            if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer
                                        .getLayoutParams();
                                params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize()
                                        .getHeightInPixels(getApplicationContext());
                                adContainer.setLayoutParams(params);
                                adContainer.setBackgroundColor(getResources()
                                        .getColor(R.color.banner_ad_bg_2));
                                bannerAdView = new AdView(getApplicationContext());
                                bannerAdView.setAdUnitId(getString(R.string.banner_id));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                                bannerAdView.loadAd(adRequest);
                                bannerAdView.setAdListener(new AdListener() {
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (isFinishing() || isChangingConfigurations() || isDestroyed()) {
                                            return;

                                        }
                                        // The banner is added hidden and then animated in from the
                                        // bottom. If the activity is closing when the banner
                                        // loads, the banner is left unattached.
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation animation = AnimationUtils.loadAnimation(
                                                getBaseContext(), R.anim.slide_bottom_in);
                                        animation.setStartOffset(0);
                                        bannerAdView.startAnimation(animation);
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


            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                frameType = extras.getInt("type");
            }
            // Mode 0 is MODE_PRIVATE. newFrame starts false on each launch, so no badge shows
            // until a download completes.
            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);

            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            flowerDir = new File(flowerDirPath);


            // drawables must be set before rebuildItems, which copies it into items.
            drawables = FrameAssets.flowerDrawables;
            if (!flowerDir.exists()) {
                flowerDir.mkdirs();
            }
            // Touch down tints the back icon, release finishes the activity, and cancel clears the
            // tint; returning true consumes every event.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {

                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            finish();
                            // falls through to clear the highlight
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
            // listSavedFiles and scanFrameFiles both read the folder, and rebuildItems then needs
            // savedFiles, frameUrls and iconUrls already filled.
            listSavedFiles();
            scanFrameFiles();
            rebuildItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Releases the banner, the native ad view and every ad collected in loadedAds. Any exception
     * during cleanup is rethrown as a RuntimeException.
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

            // nativeAdView holds the view inflated for the most recent ad bind.
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (adManager != null) {
                adManager = null;
            }
            // currentAd is only dropped, while every loaded ad is destroyed.
            if (currentAd != null) {
                currentAd = null;
            }
            for (NativeAd ad : loadedAds) {
                ad.destroy();
            }
            loadedAds.clear();
            if (loadedAd != null) {
                loadedAd = null;
            }
        } catch (
                Exception e) {
            throw new RuntimeException(e);
        }
    }


}
