/*
 * Shows a two-column grid of mobile picture-in-picture frames, lets the user download missing
 * ones, and leads a chosen frame through the gallery, crop and compositing screens. onCreate
 * creates the thumb, frame and mask folders, then listCustomFrames, scanFrameFiles and buildGrid
 * fill items with built-in frame ids, paths of downloaded thumbs, URLs of thumbs not yet on disk,
 * and native ad slots at positions 8 and 17. FrameAdapter binds that list, and its click listeners
 * either open the gallery or run DownloadFramesTask, which saves the three images and reruns the
 * same three-step rebuild. frameCount and clickPosition are shared with the click listeners and
 * decide whether a tap opens the gallery or downloads.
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
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MobilePipActivity extends Activity {

    /**
     * Catalog thumb URLs whose files are not in thumbDir, appended to the grid after the
     * downloaded frames; cleared before every rescan because scanFrameFiles only appends.
     */
    private ArrayList<String> thumbUrls;
    private ArrayList<String> frameUrls;
    private ArrayList<String> maskUrls;
    /**
     * Ids from FrameAssetCatalog.mobilePipIconIds, placed first in items and handed to Glide as
     * they are.
     */
    private Integer[] builtInFrames;
    /**
     * Keyed by thumb URL. Filled by matching indexes of thumbUrls, frameUrls and maskUrls, so
     * those three lists are treated as parallel.
     */
    HashMap<String, String> frameUrlByThumb;
    /**
     * Keyed like frameUrlByThumb and filled in the same loop of buildGrid.
     */
    HashMap<String, String> maskUrlByThumb;
    private File thumbDirFile = null;
    private File frameDirFile = null;
    private File maskDirFile = null;
    private String thumbDir, frameDir, maskDir;
    /**
     * Every entry of thumbDir, refreshed by listCustomFrames; stays null while that folder is not
     * a directory, and its length is counted as the number of downloaded frames.
     */
    private File[] customFrameFiles;
    /**
     * Number of leading grid positions that hold frames on disk, ad slots inside that range
     * included; recomputed in getItemViewType, onBindViewHolder and onPostExecute.
     */
    int frameCount;
    /**
     * Frame index with ad slots removed, written by MobileFrameAnimationListener and sent to
     * PhotoPipActivity as "click".
     */
    int clickPosition;
    /**
     * Used both in the item-count check that tells whether the ad slots are present and in
     * setFrameDescription.
     */
    int builtInCount = 4;
    /**
     * 0, 1 or 2 from the number of downloaded frames; added to frameCount when the grid has ad
     * slots.
     */
    private int frameCountTier;
    private RecyclerView framesRecycler;
    /**
     * One animation shared by all cells; its listener is replaced on each tap.
     */
    Animation bounceAnimation;
    private ImageButton backButton;
    private int cropSize;
    private Uri pickedImageUri;
    /**
     * Request code for CropImage; onActivityResult compares against it to start PhotoPipActivity.
     */
    private static int cropRequestCode = 101;
    /**
     * Read from the "type" extra and forwarded to PhotoPipActivity as "frame_type".
     */
    private int frameType = 0;
    /**
     * Shared by every DownloadFramesTask: reset in onPreExecute, set in doInBackground, read in
     * onPostExecute.
     */
    private boolean downloadFailed = false;
    /**
     * Written on the download thread and read in onPostExecute after it returns.
     */
    private Bitmap previewBitmap;
    private Bitmap overlayBitmap;
    private Bitmap maskBitmap;
    private AdManager adManager;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    private SpotsProgressDialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * Shared with the click listeners, which clear "newFrame" before opening the gallery or
     * downloading.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Mixed list the adapter binds: Integer ids, String file paths, String URLs, and a NativeAd or
     * null at positions 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Every native ad loaded by this activity, kept so onDestroy can destroy them.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private RecyclerView.LayoutManager gridLayoutManager;
    private NativeAdView nativeAdView;
    /**
     * firstNativeAd is the initial filler of both ad slots and is reassigned on each ad bind;
     * latestNativeAd is the last ad delivered.
     */
    private NativeAd firstNativeAd, latestNativeAd;
    private FrameAdapter adapter;


    /**
     * Request code 1 is what onActivityResult uses to read "image_uri" and start cropping.
     */
    final void openGallery() {
        try {
            Intent intent = new Intent(this.getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items and a new adapter from customFrameFiles, builtInFrames and thumbUrls, so
     * listCustomFrames and scanFrameFiles must run before it; any exception skips the rest of the
     * rebuild.
     */
    private void buildGrid() {
        try {
            items.clear();

            // Paths of the downloaded frames
            ArrayList<Object> customFramePaths = new ArrayList<>();
            if (customFrameFiles != null) {
                for (int i = 0; i < customFrameFiles.length; i++) {
                    customFramePaths.add(customFrameFiles[i].getAbsolutePath());
                }
            }

            // Order in items is built-ins, downloaded thumb paths, then thumbs still to download,
            // so the split point between the last two is what frameCount marks.
            Collections.addAll(items, builtInFrames);

            // Add custom frames
            for (int i = 0; i < customFramePaths.size(); i++) {
                items.add(customFramePaths.get(i));
            }

            // Add thumbUrls (frames not downloaded yet)
            for (int i = 0; i < thumbUrls.size(); i++) {
                items.add(thumbUrls.get(i));
            }

            // Inserting at 8 and then at 17 puts the slots at those final positions; this needs at
            // least 8 entries before the first insert and 16 before the second, otherwise the
            // outer catch ends the method here.
            items.add(8, firstNativeAd);
            items.add(17, firstNativeAd);

            // The adapter must exist before loadNativeAd, because onNativeAdLoaded notifies it
            // when an ad arrives.
            adapter = new FrameAdapter(this);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) loadNativeAd();

            // For example 3 downloaded frames give tier 0, 7 give 1 and 13 give 2; with 4
            // built-ins that is the number of ad slots lying among the downloaded frames (7 + 4 =
            // 11 frames reach past slot 8).
            if (customFrameFiles != null) {
                if (customFrameFiles.length <= 4) {
                    frameCountTier = 0;
                } else if (customFrameFiles.length > 4 && customFrameFiles.length <= 12) {
                    frameCountTier = 1;
                } else {
                    frameCountTier = 2;
                }
            }

            // Cleared first so stale thumbs from an earlier scan do not keep map entries.
            frameUrlByThumb.clear();
            maskUrlByThumb.clear();

            // A thumb index past the end of frameUrls or maskUrls throws, is logged and leaves
            // that thumb without a map entry, while the loop goes on.
            for (int i = 0; i < thumbUrls.size(); i++) {
                try {
                    frameUrlByThumb.put(thumbUrls.get(i).toString(), frameUrls.get(i));
                    maskUrlByThumb.put(thumbUrls.get(i).toString(), maskUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesRecycler.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // Two columns; an ad slot takes a whole row so the frames on both sides stay paired.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            // Native ads take the full row
                            return 2;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            // Replaces the layout manager set in onCreate with one that knows the ad spans.
            framesRecycler.setLayoutManager(layoutManager);
            framesRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds items to frame cells or ad cells; the view type depends only on the position and on
     * whether ads and a network are available.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        // Owning activity, used by the click listeners
        final MobilePipActivity activity = MobilePipActivity.this;

        /** 1 for a native ad slot, 0 for a frame. */
        @Override
        public int getItemViewType(int position) {
            // With an ad manager the slots are always at 8 and 17.
            if (adManager != null)  // general case.
            {
                switch (position) {
                    case 8:
                    case 17:
                        return 1;
                    default:
                        return 0;
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (FrameAdapter.this.getItemCount() == (FrameAssetCatalog.mobilePipUrls.length + builtInCount)) {
                    // The ad slots are missing: insert them and load an ad to fill them
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();

                    switch (position) {
                        case 8:
                            // Fall through
                        case 17:
                            return 1;
                        default:
                            break;
                    }
                } else {
                    switch (position) {
                        case 8:
                            // Fall through
                        case 17:
                            return 1;
                        default:
                            break;
                    }
                }

                return 0;
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                if (getItemCount() == FrameAssetCatalog.mobilePipUrls.length+builtInCount) {
                    if (customFrameFiles != null) {
                        frameCount = builtInFrames.length + customFrameFiles.length;
                    } else {
                        frameCount = builtInFrames.length;
                    }
                } else {

                    switch (position) {
                        case 8:
                        case 17:
                            return 1;
                        default:
                            break;
                    }
                }
            }

            return 0;
        }

        @Override
        public int getItemCount() {
            // Counts ad slots too, which is why the item-count checks compare against catalog
            // frames plus built-ins.
            return items.size();
        }


        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Type 1 inflates the ad container without a parent; type 0 and any other value get a
            // frame row.
            switch (viewType) {
                case 1:
                    View layoutView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);

                    holder = new AdViewHolder(layoutView);
                    break;
                case 0:
                    // fall through
                default:
                    View view = inflater.inflate(R.layout.gridview_row, parent, false);
                    holder = new FrameViewHolder(view);

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            // Uses the holder's current adapter position rather than pos; the listeners below keep
            // this value, not a live lookup.
            final int position = holder.getAdapterPosition();

            int viewType = getItemViewType(position);
            if (viewType == 1) {
                try {

                    // 290 dp tall when an ad is shown and 100 dp when the slot is still empty.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(290f, getApplicationContext()));

                    RelativeLayout.LayoutParams emptyAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(100f, getApplicationContext()));

                    int bottomMargin = dpToPx(5f, getApplicationContext());

                    adParams.setMargins(dpToPx(1.5f, getApplicationContext()), dpToPx(10f, getApplicationContext()),
                            dpToPx(18f, getApplicationContext()), bottomMargin);

                    AdViewHolder adHolder;

                    try {
                        adHolder = (AdViewHolder) holder;
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);

                        nativeAdView = (NativeAdView) adLayout.findViewById(R.id.ad);
                        try {
                            // A null slot gives null; an entry that is not a NativeAd throws, and
                            // firstNativeAd then keeps the ad from the previous bind.
                            firstNativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }

                        if (firstNativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(firstNativeAd, nativeAdView);
                                // Cleared before adding so a recycled holder never shows two ad
                                // views.
                                adHolder.adPlaceholder.removeAllViews();
                                if (adLayout.getParent() != null) {
                                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                }
                                adHolder.adPlaceholder.addView(adLayout);

                                adHolder.adPlaceholder.setLayoutParams(adParams);
                                adHolder.adPlaceholder.invalidate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without an ad the slot shrinks to the empty height until
                            // onNativeAdLoaded fills it and notifies this position.
                            adHolder.adPlaceholder.setLayoutParams(emptyAdParams);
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

                    // Recomputed on every bind; for example 4 built-ins, 7 downloaded and tier 1
                    // give frameCount 12, so positions 0 to 11 count as downloaded.
                    if (getItemCount() == FrameAssetCatalog.mobilePipUrls.length+builtInCount) {
                        if (customFrameFiles != null) {
                            frameCount = builtInFrames.length + customFrameFiles.length;
                        } else {
                            frameCount = builtInFrames.length;
                        }
                    } else {
                        if (customFrameFiles != null) {
                            frameCount = builtInFrames.length + customFrameFiles.length + frameCountTier;
                        } else {
                            frameCount = builtInFrames.length + frameCountTier;
                        }
                    }

                    // Every String, whether a local path or a catalog URL, passes through
                    // NetworkUtils.assetUrl; Integer ids go to Glide directly.
                    Glide.with(context).load(items.get(position) instanceof String ? NetworkUtils.assetUrl((String) items.get(position)) : items.get(position))
                            .animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false)
                            .placeholder(R.drawable.symbol).into(frameHolder.frameImage);

                    setFrameDescription(frameHolder.frameImage, items.get(position), position, FrameAssetCatalog.mobilePipFrameNames);

                    if (position < frameCount) {
                        // The frames/thumbs are downloaded.
                        // We don't require to show the indicator of download
                        frameHolder.cornerNewBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);

                        // "newFrame" is set after a successful download, so the badge marks only
                        // position frameCount - 1; with frameCount 12 only position 11 shows it.
                        if (prefs.getBoolean("newFrame", false)) {
                            if (frameCount >= 5) {
                                // A newly downloaded frame is the last downloaded one in the list
                                if (position != frameCount - 1) {
                                    frameHolder.cornerNewBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerNewBadge.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else { // If the thumbs are not downloaded then we want to display the download icon which indicates the user that the frame is not downloaded
                        // and will be taking time to download.
                        frameHolder.cornerNewBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same download path as MobileFrameAnimationListener, reached by
                            // tapping the icon instead of the image.
                            if (NetworkUtils.isNetworkAvailable(MobilePipActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();

                                try {
                                    new DownloadFramesTask(items.get(position).toString(), frameUrlByThumb.get(items.get(position).toString()), maskUrlByThumb.get(items.get(position).toString()), frameHolder.frameImage).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Dialog dialog = new Dialog(MobilePipActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);

                                dialog.show();
                            }
                        }
                    });

                    // The image click only starts the bounce; the gallery or download choice is
                    // made when the animation ends.
                    frameHolder.frameImage.setOnClickListener(new MobileFrameClickListener(this, frameHolder, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the image, download icon and badge of one frame cell and sizes the cell to half
         * the screen width.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            private ImageView downloadIcon;
            RelativeLayout cornerNewBadge;
            private int itemWidth, itemHeight;
            FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.iv);
                downloadIcon = (ImageView) itemView.findViewById(R.id.downloadImage);
                cornerNewBadge = (RelativeLayout) itemView.findViewById(R.id.cornerNew);

                // On a 1080 px wide screen at 480 dpi: 540 - 45 = 495 px wide and 495 * 800 / 550
                // = 720 px tall.
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth -= dpToPx(15f, getApplicationContext());
                itemHeight = (int) (itemWidth * 800 / 550f);

                // At 480 dpi 15 dp is 45 px, times -0.3 gives -13 px, pulling the cell left; 8 dp
                // is 24 px divided by 1.25 gives 19 px.
                int leftMargin = (int) (dpToPx(15f, getApplicationContext()) * -0.3f);
                int topMargin = (int) (dpToPx(8f, getApplicationContext()) / 1.25f);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins(leftMargin, topMargin, 0, 0);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Uses densityDpi / 160 as the scale and truncates: 1.5 dp at 420 dpi is 1.5 * 2.625 = 3.94,
     * returned as 3.
     */
    private int dpToPx(float dp, Context context){
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;

        return (int) (dp * scale);
    }

    /**
     * Holds only the placeholder that receives the native ad view on bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);

            adPlaceholder = (FrameLayout) itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap; createBitmap throws when
     * that size is not positive.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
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
     * Called when the ads manager delivers an ad; an ad arriving while the activity is going away
     * is destroyed at once.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }

            latestNativeAd = nativeAd;
            // Kept in nativeAds so onDestroy can destroy it; both slots then show this newest ad,
            // which needs items to already have entries at 8 and 17.
            nativeAds.add(nativeAd);
            // Put the latest ad into both ad slots.

            items.set(8, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the ad reaches onNativeAdLoaded later, after buildGrid or getItemViewType
     * has put slots in items.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills thumbUrls, frameUrls and maskUrls with the catalog URLs whose file names are missing
     * from the thumb, frame and mask folders. The lists are appended to, so callers clear them
     * first.
     */
    private void scanFrameFiles() {
        try {
            File folder;
            String[] listOfFiles;
            // Set when a catalog name is found on disk and reset before the next catalog entry.
            boolean found = false;

            folder = new File(thumbDir);
            listOfFiles = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            // A null listing means the folder could not be read, and then nothing of that kind is
            // added to the grid.
            if (listOfFiles != null) {
                if (listOfFiles.length == 0) {

                    // Nothing downloaded yet, so every frame still needs downloading.

                    Collections.addAll(thumbUrls, FrameAssetCatalog.mobilePipIconUrls);
                } else {
                    for (int i = 0; i < FrameAssetCatalog.mobilePipIconUrls.length; i++) {
                        for (int j = 0; j < listOfFiles.length; j++) {
                            // Compares the seventh "/"-separated part of the catalog URL to the
                            // PNG file names; a URL with fewer parts throws, and the outer catch
                            // ends the whole scan.
                            if (FrameAssetCatalog.mobilePipIconUrls[i].split("/")[6].equals(listOfFiles[j])) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            thumbUrls.add(FrameAssetCatalog.mobilePipIconUrls[i]);
                        } else {
                            found = false;
                        }
                    }
                }
            }

            // The frame and mask folders are scanned the same way against their own catalog
            // arrays.
            folder = new File(frameDir);
            listOfFiles = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (listOfFiles != null) {
                if (listOfFiles.length == 0) {
                    Collections.addAll(frameUrls, FrameAssetCatalog.mobilePipUrls);
                } else {
                    found = false;
                    for (int i = 0; i < FrameAssetCatalog.mobilePipUrls.length; i++) {
                        for (int j = 0; j < listOfFiles.length; j++) {
                            if (FrameAssetCatalog.mobilePipUrls[i].split("/")[6].equals(listOfFiles[j])) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            frameUrls.add(FrameAssetCatalog.mobilePipUrls[i]);
                        } else {
                            found = false;
                        }
                    }
                }
            }

            folder = new File(maskDir);
            listOfFiles = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });

            if (listOfFiles != null) {
                if (listOfFiles.length == 0) {
                    Collections.addAll(maskUrls, FrameAssetCatalog.mobilePipMaskUrls);
                } else {
                    found = false;
                    for (int i = 0; i < FrameAssetCatalog.mobilePipMaskUrls.length; i++) {
                        for (int j = 0; j < listOfFiles.length; j++) {
                            if (FrameAssetCatalog.mobilePipMaskUrls[i].split("/")[6].equals(listOfFiles[j])) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            maskUrls.add(FrameAssetCatalog.mobilePipMaskUrls[i]);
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
     * Sets the cell's content description; index drops the ad slots before the position the same
     * way MobileFrameAnimationListener does.
     */
    private void setFrameDescription(ImageView frameImage, Object item, int position, String[] frameNames) {
        int index;

        if (position < 8) index = position;
        else if (position < 17) index = position - 1;
        else index = position - 2;

        try {
            if (index < builtInCount) {
                // index below builtInCount implies a position below 8, where position and index
                // are equal.
                frameImage.setContentDescription(frameNames[position]);
            } else {
                String prefix = item.toString();

                // Checks run in order and the first substring found wins; "mobile_pip_n" for n
                // from 5 to 20 maps to frameNames[n - 1], so "mobile_pip_12" gives frameNames[11].
                if (prefix.contains("mobile_pip_5")) {
                    frameImage.setContentDescription(frameNames[4]);
                } else if (prefix.contains("mobile_pip_6")) {
                    frameImage.setContentDescription(frameNames[5]);
                } else if (prefix.contains("mobile_pip_7")) {
                    frameImage.setContentDescription(frameNames[6]);
                } else if (prefix.contains("mobile_pip_8")) {
                    frameImage.setContentDescription(frameNames[7]);
                } else if (prefix.contains("mobile_pip_9")) {
                    frameImage.setContentDescription(frameNames[8]);
                } else if (prefix.contains("mobile_pip_10")) {
                    frameImage.setContentDescription(frameNames[9]);
                } else if (prefix.contains("mobile_pip_11")) {
                    frameImage.setContentDescription(frameNames[10]);
                } else if (prefix.contains("mobile_pip_12")) {
                    frameImage.setContentDescription(frameNames[11]);
                } else if (prefix.contains("mobile_pip_13")) {
                    frameImage.setContentDescription(frameNames[12]);
                } else if (prefix.contains("mobile_pip_14")) {
                    frameImage.setContentDescription(frameNames[13]);
                } else if (prefix.contains("mobile_pip_15")) {
                    frameImage.setContentDescription(frameNames[14]);
                } else if (prefix.contains("mobile_pip_16")) {
                    frameImage.setContentDescription(frameNames[15]);
                } else if (prefix.contains("mobile_pip_17")) {
                    frameImage.setContentDescription(frameNames[16]);
                } else if (prefix.contains("mobile_pip_18")) {
                    frameImage.setContentDescription(frameNames[17]);
                } else if (prefix.contains("mobile_pip_19")) {
                    frameImage.setContentDescription(frameNames[18]);
                } else if (prefix.contains("mobile_pip_20")) {
                    frameImage.setContentDescription(frameNames[19]);
                } else {
                    frameImage.setContentDescription("Mobile Pip frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets FrameAssets.cropSource before launching CropImage with the picked image and crop
     * extras; the result returns under cropRequestCode.
     */
    private void startCrop() {
        FrameAssets.cropSource = 7;

        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", pickedImageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        startActivityForResult(intent, cropRequestCode);
    }


    /**
     * Lists every entry of thumbDir, not only PNG files; if it is not a directory customFrameFiles
     * keeps its previous value.
     */
    public void listCustomFrames() {
        File dir = new File(thumbDir);
        if (dir.isDirectory()) {
            customFrameFiles = dir.listFiles();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Fetching Uri from gallery activity
                    this.pickedImageUri = data.getParcelableExtra("image_uri");
                    startCrop();
                } catch (Exception e) {

                }
            } else if (requestCode == MobilePipActivity.cropRequestCode) {

                Intent pipIntent = new Intent(this.getApplicationContext(), PhotoPipActivity.class);
                pipIntent.putExtra("path", data.getStringExtra("path"));
                pipIntent.putExtra("frame_type", this.frameType);
                // clickPosition is the frame index with ad slots removed, set by
                // MobileFrameAnimationListener.
                pipIntent.putExtra("click", this.clickPosition);

                startActivityForResult(pipIntent, 3006);
            } else if (requestCode == 3006) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        frameUrls.clear();
                        thumbUrls.clear();
                        maskUrls.clear();
                        listCustomFrames();
                        // listCustomFrames must come before buildGrid, and the cleared lists
                        // before scanFrameFiles, which only appends.
                        scanFrameFiles();
                        buildGrid();
                    }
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

            // Runs after super.onBackPressed so the slide replaces the default exit transition.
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
            // All three folders sit under FrameAssets.getStorageRoot and their names begin with a
            // dot.
            thumbDir = FrameAssets.getStorageRoot(this.getApplicationContext()) + "/Photog/.mobilepipthumb/";
            frameDir = FrameAssets.getStorageRoot(this.getApplicationContext()) + "/Photog/.mobilepipframes/";
            maskDir = FrameAssets.getStorageRoot(this.getApplicationContext()) + "/Photog/.mobilepipmask/";

            frameUrlByThumb = new HashMap<>();
            maskUrlByThumb = new HashMap<>();
            // A non-null ad manager makes getItemViewType use fixed ad slots and supplies the
            // first native ad.
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();

            if (adManager != null) {
                firstNativeAd = adManager.getNativeAd();
            }
            backButton = this.findViewById(R.id.back);
            Bitmap bitmapBackIcon = drawableToBitmap(this.getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(bitmapBackIcon);


            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
                // Posted so it runs after layout; the container is sized to the banner height
                // before the ad loads.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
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
                                    // The ad can arrive after the activity started finishing, so
                                    // it is shown only while the activity is alive.
                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation slideAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);

                                        slideAnimation.setStartOffset(0);
                                        bannerAdView.startAnimation(slideAnimation);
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

            framesRecycler = (RecyclerView) this.findViewById(R.id.framesView);

            gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            framesRecycler.setLayoutManager(gridLayoutManager);

            // Loaded once here and shared by every cell through MobileFrameClickListener.
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            loadingDialog = new SpotsProgressDialog(this, "Downloading.....");

            prefs = getApplicationContext()
                    .getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            prefsEditor = prefs.edit();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.frameType = extras.getInt("type");
            }

            // Cleared on each open, so the badge appears only after a download in this session.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            getResources().getDisplayMetrics();
            thumbUrls = new ArrayList<>();
            frameUrls = new ArrayList<>();
            maskUrls = new ArrayList<>();

            builtInFrames = FrameAssetCatalog.mobilePipIconIds;

            thumbDirFile = new File(thumbDir);
            frameDirFile = new File(frameDir);
            maskDirFile = new File(maskDir);

            // Created before scanning so an empty folder lists as empty and the whole catalog is
            // added as still to download.
            if (!thumbDirFile.exists()) thumbDirFile.mkdirs();
            if (!frameDirFile.exists()) frameDirFile.mkdirs();
            if (!maskDirFile.exists()) maskDirFile.mkdirs();

            // Order matters: customFrameFiles and the URL lists must be filled before buildGrid
            // reads them.
            listCustomFrames();
            scanFrameFiles();
            buildGrid();

            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Tints the icon while pressed; returning true consumes the events, so only
                    // ACTION_UP closes the screen.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            backButton.getDrawable().setColorFilter(getResources()
                                    .getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        // Turn off the filter when the finger is lifted off.
                        // ACTION_CANCEL happens when the finger is dragged off the view.
                        case MotionEvent.ACTION_UP:
                            finish();
                            // fall through
                        case MotionEvent.ACTION_CANCEL:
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
            if (adManager != null) {
                adManager = null;
            }
            // firstNativeAd is only released here. Every ad loaded here, in nativeAds, is
            // destroyed.
            if (firstNativeAd != null) {
                firstNativeAd = null;
            }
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
     * Background Async Task to download files by making
     * HTTP request
     */
    class DownloadFramesTask extends AsyncTask<String, String, Bitmap> {
        /**
         * The first argument is the thumb entry from items, the second the frame URL and the third
         * the mask URL looked up by that thumb.
         */
        private String frameUrl;
        private String overlayUrl;
        private String maskUrl;

        /**
         * Receives the downloaded thumb in onPostExecute.
         */
        ImageView targetView;

        DownloadFramesTask(String frameUrl, String overlayUrl, String maskUrl, ImageView targetView) {
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;
            this.overlayUrl = overlayUrl;
            this.targetView = targetView;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // Reset per task. It becomes true when the download fails.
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
            // Declared outside the try so the outer catch can delete a partly written thumb.
            File thumbFile = null;

            try {
                // Open the thumb, frame and mask URLs, each after the previous one is closed
                InputStream thumbStream = new java.net.URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                BitmapFactory.Options options;

                // On OutOfMemoryError the consumed stream is reopened and decoded with
                // inSampleSize 2, which halves each side: 1100 x 1600 becomes 550 x 800.
                try {
                    previewBitmap = BitmapFactory.decodeStream(thumbStream);

                } catch (OutOfMemoryError ex) {
                    thumbStream.close();
                    thumbStream = new java.net.URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    previewBitmap = BitmapFactory.decodeStream(thumbStream, null, options);
                } finally {
                    // Closes whichever stream is current, including the one reopened in the catch.
                    thumbStream.close();
                }

                InputStream overlayStream = new java.net.URL(NetworkUtils.assetUrl(overlayUrl)).openStream();
                try {
                    overlayBitmap = BitmapFactory.decodeStream(overlayStream);
                } catch (OutOfMemoryError ex) {
                    overlayStream.close();
                    overlayStream = new java.net.URL(NetworkUtils.assetUrl(overlayUrl)).openStream();
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    overlayBitmap = BitmapFactory.decodeStream(overlayStream, null, options);
                } finally {
                    overlayStream.close();
                }

                InputStream maskStream = new java.net.URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                try {
                    maskBitmap = BitmapFactory.decodeStream(maskStream);
                } catch (OutOfMemoryError ex) {
                    maskStream.close();
                    maskStream = new java.net.URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    maskBitmap = BitmapFactory.decodeStream(maskStream, null, options);
                } finally {
                    maskStream.close();
                }

                File thumbFolder = new File(thumbDir);
                File frameFolder = new File(frameDir);
                File maskFolder = new File(maskDir);

                // Recreated here in case the folders were removed since onCreate.
                thumbFolder.mkdirs();
                frameFolder.mkdirs();
                maskFolder.mkdirs();

                // Each file is named after the last "/" of its URL, e.g. ".../a.png" becomes
                // "a.png", in its own folder.
                thumbFile = new File(thumbFolder, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                // An existing file of that name is removed first so the new one replaces it.
                if (thumbFile.exists()) thumbFile.delete();

                File overlayFile = new File(frameFolder, overlayUrl.substring(overlayUrl.lastIndexOf("/") + 1));
                if (overlayFile.exists()) overlayFile.delete();

                File maskFile = new File(maskFolder, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));
                if (maskFile.exists()) maskFile.delete();

                FileOutputStream thumbOut = null, overlayOut = null, maskOut = null;

                try {
                    thumbOut = new FileOutputStream(thumbFile);
                    // PNG is lossless, so the quality value 100 has no effect.
                    previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);

                    overlayOut = new FileOutputStream(overlayFile);
                    overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, overlayOut);

                    maskOut = new FileOutputStream(maskFile);
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, maskOut);
                    thumbOut.close();

                } catch (Exception e) {
                    // A failed write removes all three files so no thumb appears on disk without
                    // its frame and mask.
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    overlayFile.delete();
                    maskFile.delete();
                    downloadFailed = true;

                    e.printStackTrace();
                } finally {
                    try {
                        if (overlayOut != null) {
                            overlayOut.close();
                        }
                        if (thumbOut != null) {
                            thumbOut.close();
                        }
                        if (maskOut != null) {
                            maskOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (thumbFile != null) {
                    if (thumbFile.exists()) {
                        downloadFailed = thumbFile.delete();
                    }
                }
                // Also a failure before any file was written (a URL that does not open).
                downloadFailed = true;
            }
            // onPostExecute ignores this return value and reads previewBitmap instead.
            return overlayBitmap;
        }

        /**
         * Progress is not shown.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; on failure it only hides the dialog and the grid stays as
            // it was.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (!downloadFailed) {
                    // Show the downloaded thumb in place.
                    targetView.setImageBitmap(previewBitmap);

                    // Rescan the folders to pick up the downloaded files and rebuild the grid.
                    listCustomFrames();
                    frameUrls.clear();
                    thumbUrls.clear();
                    maskUrls.clear();
                    scanFrameFiles();
                    buildGrid();

                    // Mark the newly downloaded frame.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();

                    // Same count as onBindViewHolder; with 4 built-ins, 5 downloaded and tier 1 it
                    // is 10, so the grid scrolls to position 9, the newest frame.
                    frameCount = builtInFrames.length + (customFrameFiles != null ? customFrameFiles.length : 0);
                    if (adapter.getItemCount() != FrameAssetCatalog.mobilePipUrls.length+builtInCount) {
                        frameCount += frameCountTier;
                    }
                    framesRecycler.smoothScrollToPosition(frameCount-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
