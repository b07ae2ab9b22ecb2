/*
 * Shows a two-column grid of wall frames drawn from three sources: bundled drawables, PNGs saved
 * under a hidden wall folder, and remote icons for frames not yet downloaded, with native ad rows
 * kept at list indices 8 and 17. onCreate, a successful DownloadFrameTask and a successful return
 * from FramesActivity each rebuild the grid by calling listWallFiles, then loadLocalFrames, then
 * setupGrid, because each step reads what the one before it filled. The fields items, wallFiles,
 * localPaths, remoteUrls, urlToPath, columnMode and wallCount are shared by all of these steps and
 * by the adapter. A picked gallery image reaches FramesActivity through the static
 * FrameAssets.photo1Bitmap.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import network.NetworkUtils;
import ads.AdManager;
import imaging.BitmapUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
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

public class WallActivity extends Activity {
    private ImageButton backButton;
    private FrameAdapter adapter;
    /**
     * Backing list of the grid, with mixed element types: Integer drawable ids, String absolute
     * paths of saved files, String remote icon URLs, and a NativeAd or null at indices 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<>();
    private int frameType;
    /**
     * Set in setupGrid from the number of saved files: 0 for up to 4, 1 for up to 12, 2 above
     * that. It is added to wallCount when the list holds ad slots.
     */
    private int columnMode;
    /**
     * headerCount is compared with getItemCount() through wallUrls.length + headerCount to tell
     * whether the ad slots are in items yet. wallCount is the first index treated as a remote
     * frame.
     */
    int headerCount = 4, wallCount;
    /**
     * Every entry of wallDir with no extension filter, so it can count files that loadLocalFrames
     * ignores. It is null until listWallFiles finds a directory.
     */
    private File[] wallFiles;
    private Integer[] defaultFrames;
    private File wallFolder = null;
    private Bitmap downloadedBitmap;
    /**
     * Written on the download thread, reset in onPreExecute and read in onPostExecute. All
     * DownloadFrameTask instances share it.
     */
    private boolean downloadFailed = false;
    private Matrix matrix = new Matrix();
    private String wallDir;
    private SharedPreferences prefs;
    private RecyclerView framesView;
    /**
     * Maps each remote icon URL to the download URL at the same index, so that a tap on an icon
     * tile can find the file to fetch.
     */
    HashMap<String, String> urlToPath;
    SharedPreferences.Editor prefsEditor;
    /**
     * Download URLs from FrameAssets.wallUrls whose file name is not yet in wallDir. Kept
     * index-parallel with remoteUrls.
     */
    private ArrayList<String> localPaths;
    /**
     * Icon URLs from FrameAssets.wallIconUrls matching localPaths by index. These are the grid
     * entries that show a download button.
     */
    private ArrayList<String> remoteUrls;
    Animation bounceAnimation;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    private AdManager adManager;
    private NativeAd nativeAd;
    private NativeAd loadedNativeAd;
    private NativeAdView nativeAdView;
    private SpotsProgressDialog progressDialog;
    /**
     * Sent to FramesActivity as the "click" extra.
     */
    int selectedIndex;
    /**
     * Holds at most one ad once onNativeAdLoaded runs, because that method destroys and clears the
     * older ones first.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Setup adapter and update counters
     * */
    private void setupGrid() {
        try {
            // Rebuilds items from scratch in a fixed order: drawables, then saved files, then
            // remote icons. The wallCount arithmetic in the adapter relies on this order.
            items.clear();
            ArrayList<Object> savedPaths = new ArrayList<>();
            if (wallFiles != null)
                for (int i = 0; i < wallFiles.length; i++)
                    savedPaths.add(wallFiles[i].getAbsolutePath());

            Collections.addAll(items, defaultFrames);
            for (int i = 0; i < savedPaths.size(); i++)
                items.add(savedPaths.get(i));

            for (int i = 0; i < remoteUrls.size(); i++)
                items.add(remoteUrls.get(i));

            // add(8) needs at least 8 entries, and add(17) needs at least 17 after the first
            // insert. A shorter list throws, and the outer catch leaves the previous adapter in
            // place. nativeAd may be null, which only reserves the slot.
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            // Created before loadNativeAd because onNativeAdLoaded calls
            // adapter.notifyItemChanged.
            adapter = new FrameAdapter(this);
            if  (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            loadNativeAd();
            // When wallFiles is null, columnMode keeps its previous value. For example, 7 saved
            // files give columnMode 1.
            if (wallFiles != null) {
                if (wallFiles.length <= 4) {
                    columnMode = 0;
                } else if (wallFiles.length <= 12) {
                    columnMode = 1;
                } else {
                    columnMode = 2;
                }
            }

            // Pairs remoteUrls and localPaths by index. If localPaths is shorter, the unmatched
            // URLs get no entry, so tapping their download button passes null to
            // DownloadFrameTask.
            urlToPath.clear();
            for (int i = 0; i < remoteUrls.size(); i++)
                try {
                    urlToPath.put(remoteUrls.get(i).toString(), localPaths.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            framesView.setHasFixedSize(true);

            // Replaces the manager set in onCreate. Ad rows (type 1) take both spans and frames
            // take one, so each ad fills a full row.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    switch (type) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            // Not reached, because getItemViewType returns only 0 or 1.
                            return -1;
                    }
                }
            });
            framesView.setLayoutManager(manager);
            framesView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds items to tiles: type 0 is a frame tile (FrameViewHolder) and type 1 is an ad row
     * (AdViewHolder). Its type lookup can change items by inserting ad slots.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        // Owning activity, used by the click listeners of the rows
        final WallActivity activity = WallActivity.this;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Includes the two ad slots once they are inserted.
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // When an ad manager exists, setupGrid has already inserted both slots, so 8 and 17
            // are always ads.
            if (adManager != null) {
                switch (position) {
                    case 8:
                        return 1;
                    case 17:
                        return 1;
                    default:
                        return 0;
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Reserve the ad slots when the list does not hold them yet
                if (getItemCount() == FrameAssets.wallUrls.length + headerCount) {
                    // Inserting here shifts every later item by one and then by a second position.
                    // The fresh ad request fills both slots through onNativeAdLoaded.
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                switch (position) {
                    case 8:
                        return 1;
                    case 17:
                        return 1;
                    default:
                        return 0;
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Offline, a list without ad slots has no ad rows at all. wallCount is then
                    // the on-device count, for example 4 drawables plus 3 files giving 7.
                    if (getItemCount() == FrameAssets.wallUrls.length + headerCount) {
                        if (wallFiles != null) {
                            wallCount = defaultFrames.length
                                    + wallFiles.length;
                        } else {
                            wallCount = defaultFrames.length;
                        }
                        return 0;
                    } else {
                        switch (position) {
                            case 8:
                                return 1;
                            case 17:
                                return 1;
                            default:
                                return 0;
                        }
                    }
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
            // Uses the adapter position rather than i. The click listeners below capture this
            // value.
            int position = holder.getAdapterPosition();
            int type = getItemViewType(position);

            if (type == 1) {
                try {
                    // A filled ad row is 290dp tall. An empty row (null ad) collapses to 100dp.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int dpBottom = dpToPx(5, getApplicationContext());
                    int dpLeft = dpToPx((float) 1.5, getApplicationContext());
                    int dpRight = dpToPx(18, getApplicationContext());
                    int dpTop = dpToPx(10, getApplicationContext());
                    layoutParams.setMargins(dpLeft, dpTop, dpRight, dpBottom);
                    try {
                        AdViewHolder ad = (WallActivity.AdViewHolder) holder;
                        View view = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = view.findViewById(R.id.ad);
                        try {
                            // Overwrites the shared nativeAd field with the entry at this slot. A
                            // non-ad entry throws ClassCastException and leaves the field as it
                            // was.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                // The inflated view is detached from any parent before it is
                                // added, because a view can have only one parent.
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                ad.adPlaceholder.removeAllViews();
                                if (view.getParent() != null)
                                    ((ViewGroup) view.getParent()).removeView(view);

                                ad.adPlaceholder.addView(view);
                                ad.adPlaceholder.setLayoutParams(layoutParams);
                                ad.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ad.adPlaceholder.setLayoutParams(emptyLayoutParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameAdapter.FrameViewHolder frameHolder = (FrameAdapter.FrameViewHolder) holder;
                    // Finds where the remote frames start. With ad slots, columnMode is added: 4
                    // drawables plus 6 files give columnMode 1, so wallCount is 11.
                    if (getItemCount() == FrameAssets.wallUrls.length + headerCount) {
                        if (wallFiles != null) {
                            wallCount = defaultFrames.length + wallFiles.length;
                        } else {
                            wallCount = defaultFrames.length;
                        }
                    } else {
                        if (wallFiles != null)
                            wallCount = defaultFrames.length + wallFiles.length + columnMode;
                        else
                            wallCount = defaultFrames.length + columnMode;
                    }
                    // Every String goes through NetworkUtils.assetUrl, including saved absolute
                    // paths. Integer drawable ids go to Glide unchanged.
                    Glide.with(context)
                            .load(items.get(position) instanceof String ? NetworkUtils.assetUrl((String) items.get(position)) : items.get(position))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameHolder.image);
                    setFrameDescription(frameHolder.image, items.get(position), position, FrameAssetCatalog.wallFrameNames);
                    // Tiles below wallCount are on-device and never show the download icon. The
                    // "new" badge appears only on index wallCount - 1, only while the newFrame
                    // flag is set and wallCount is at least 5.
                    if (position < wallCount) {
                        frameHolder.cornerNew.setVisibility(View.GONE);
                        frameHolder.downloadImage.setVisibility(View.GONE);
                        if (prefs.getBoolean("newFrame", false)) {
                            if (wallCount >= 5) {
                                if (position != wallCount - 1) {
                                    frameHolder.cornerNew.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerNew.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        frameHolder.cornerNew.setVisibility(View.GONE);
                        frameHolder.downloadImage.setVisibility(View.VISIBLE);
                    }

                    // Clears newFrame, then downloads the file mapped to this tile's icon URL.
                    // Tiles whose item is not in urlToPath pass null.
                    frameHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(WallActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    new DownloadFrameTask(urlToPath.get(items.get(position).toString()), frameHolder.image).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline, shows a title-less dialog on a transparent window
                                // instead of downloading.
                                Dialog dialog = new Dialog(WallActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View dialogView = inflater.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });
                    frameHolder.image.setOnClickListener(new WallFrameClickListener(this, frameHolder, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            // Ad rows are inflated without a parent, so their size comes from the layout params
            // set in onBindViewHolder.
            if (viewType == 1) {
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.ad_layout, null);
                viewHolder = new AdViewHolder(v);
            } else {
                final View rowView = inflater.inflate(R.layout.gridview_row, viewGroup, false);
                viewHolder = new FrameViewHolder(rowView);
            }
            return viewHolder;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout cornerNew;
            private ImageView downloadImage;
            private int imageWidth;
            private final int imageHeight;

            FrameViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.iv);
                downloadImage = view.findViewById(R.id.downloadImage);
                cornerNew = view.findViewById(R.id.cornerNew);
                // Half the screen width minus 15dp, with height at an 800:550 ratio. On a 1080px,
                // 420dpi screen 15dp is 39px, so width 501 and height 728.
                imageWidth = (context.getResources().getDisplayMetrics().widthPixels / 2) - dpToPx(15, getApplicationContext());
                imageHeight = (int) (imageWidth * 800 / 550.0f);
                int px_x = dpToPx(15, getApplicationContext());
                int px_y = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // Pulls each tile 30% of 15dp to the left and pushes it down 8dp / 1.25. At 420dpi
                // that is -11px and 16px.
                linearParams.setMargins((int) (-0.3f * px_x), (int) (px_y / 1.25f), 0, 0);
                view.setLayoutParams(linearParams);
            }
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adPlaceholder;

        public AdViewHolder(View v) {
            super(v);
            adPlaceholder = v.findViewById(R.id.popup_adplaceholder);
        }
    }
    private int dpToPx(float dp, Context context) {
        // Scales by densityDpi / 160 and truncates. For example, 1.5dp at 480dpi gives 4.5, which
        // becomes 4.
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Decodes the picked image, retrying smaller on OutOfMemoryError. It then rotates by the
     * stored rotation when that is 90, 180 or 270. Returns null if both decodes fail, and an
     * unrotated bitmap if both rotations fail.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // maxSize is static, so the lower limit applies to any decode during the retry. It
                // is then set to 512 whatever it was before.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            BitmapUtils.maxSize = 512;
        }
        if (bitmap != null) {
            int orientation = BitmapUtils.getRotation(getApplicationContext(), uri);
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The retry keeps the rotation and halves both sides, leaving a quarter of
                        // the pixels.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Render a drawable resource into a bitmap
     * */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get()
                .getDrawable(context, drawableId);
        // On older platforms the drawable is wrapped and mutated so that changes to it do not
        // reach the shared cached instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size. A drawable without one reports -1, and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    final void openGallery() {
        try {
            // Request code 1 is the one onActivityResult treats as a gallery pick.
            startActivityForResult(new Intent(getApplicationContext(),
                    GalleryActivity.class), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // An ad that arrives after the screen has started closing is destroyed at once and
            // never shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            // Kept so that onDestroy can destroy it.
            loadedNativeAd = nativeAd;
            for (NativeAd old : nativeAds)
                old.destroy();
            nativeAds.clear();
            nativeAds.add(nativeAd);
            // Both slots show the newest ad; older loaded ads are destroyed. items must still
            // have more than 17 entries.
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {

            // Runs asynchronously, and its callback updates items and the adapter.
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> onNativeAdLoaded(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch all frames list and compare them with local frames
     * remove them from remote frames if they exist in local
     * */
    private void loadLocalFrames() {
        try {
            //Load frames from folder
            String[] fileNames = new File(wallDir)
                    .list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".png");
                        }
                    });

            // The listing is null when wallDir cannot be read. Both lists then stay unchanged and
            // every remote frame is left out.
            if (fileNames != null) {
                boolean found = false;
                // No saved PNGs means every frame is still remote.
                if (fileNames.length == 0) {
                    Collections.addAll(localPaths, FrameAssets.wallUrls);
                    Collections.addAll(remoteUrls, FrameAssets.wallIconUrls);
                } else {
                    // The lists are only appended to, so callers clear them first. Only onCreate
                    // starts with fresh lists.
                    for (int i = 0; i < FrameAssets.wallUrls.length; i++) {
                        for (int j = 0; j < fileNames.length; j++) {
                            // Compares the fifth '/'-separated segment of each download URL with
                            // file names. Example: "a/b/c/d/e.png" yields "e.png". A URL with
                            // fewer segments throws and leaves the lists partly filled.
                            if (FrameAssets.wallUrls[i].split("/")[4].equals(fileNames[j])) {
                                found = true;
                                break;
                            }
                        }

                        // Adding both entries together keeps the lists index-parallel, which
                        // urlToPath depends on.
                        if (!found) {
                            localPaths.add(FrameAssets.wallUrls[i]);
                            remoteUrls.add(FrameAssets.wallIconUrls[i]);
                        } else
                            found = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFrameDescription(ImageView imageView, Object imageUrl, int position, String[] descriptions) {
        // Removes the ad slots from the index: 0-7 stay the same, 8-16 drop by 1, and 17 up drop
        // by 2. For example, position 10 becomes 9.
        int newPosition = 0;
        if (position < 8)
            newPosition = position;
        else if (position < 17)
            newPosition = position - 1;
        else
            newPosition = position - 2;
        try {
            if (newPosition < headerCount) {
                // For header tiles newPosition equals position, so both indices give the same
                // description.
                imageView.setContentDescription(descriptions[position]);
            } else {
                String url = imageUrl.toString();
                // The first matching substring wins, and the description index is the number minus
                // one. A URL matching none of these gets the generic text. An index beyond the
                // array is caught and leaves the old description.
                if (url.contains("wall/5")) {
                    imageView.setContentDescription(descriptions[4]);
                } else if (url.contains("wall/6")) {
                    imageView.setContentDescription(descriptions[5]);
                } else if (url.contains("wall/7")) {
                    imageView.setContentDescription(descriptions[6]);
                } else if (url.contains("wall/8")) {
                    imageView.setContentDescription(descriptions[7]);
                } else if (url.contains("wall/9")) {
                    imageView.setContentDescription(descriptions[8]);
                } else if (url.contains("wall/10")) {
                    imageView.setContentDescription(descriptions[9]);
                } else if (url.contains("wall/11")) {
                    imageView.setContentDescription(descriptions[10]);
                } else if (url.contains("wall/12")) {
                    imageView.setContentDescription(descriptions[11]);
                } else if (url.contains("wall/13")) {
                    imageView.setContentDescription(descriptions[12]);
                } else if (url.contains("wall/14")) {
                    imageView.setContentDescription(descriptions[13]);
                } else if (url.contains("wall/15")) {
                    imageView.setContentDescription(descriptions[14]);
                } else if (url.contains("wall/16")) {
                    imageView.setContentDescription(descriptions[15]);
                } else if (url.contains("wall/17")) {
                    imageView.setContentDescription(descriptions[16]);
                } else if (url.contains("wall/18")) {
                    imageView.setContentDescription(descriptions[17]);
                } else if (url.contains("wall/19")) {
                    imageView.setContentDescription(descriptions[18]);
                } else if (url.contains("wall/20")) {
                    imageView.setContentDescription(descriptions[19]);
                } else {
                    imageView.setContentDescription("Wall frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void listWallFiles() {
        try {
            wallFolder = new File(wallDir);
            // If wallDir is not a directory, wallFiles keeps whatever it held before.
            if (wallFolder.isDirectory()) {
                wallFiles = wallFolder.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri imgUri;
            // A gallery pick with data. The URI arrives in the "image_uri" extra.
            if (requestCode == 1
                    && resultCode == RESULT_OK
                    && null != data) {
                imgUri = data
                        .getParcelableExtra("image_uri");
                // Frees the previous shared photo first. A failure to recycle closes this screen,
                // but the field is still cleared.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }
                if (imgUri != null) {
                    // The decoded photo reaches FramesActivity only through this static field. The
                    // frame type and selectedIndex go as extras, and request code 3004 marks the
                    // return.
                    FrameAssets.photo1Bitmap = loadScaledBitmap(imgUri);
                    Intent intent = new Intent(getApplicationContext(),
                            FramesActivity.class);
                    intent.putExtra("frame_type", frameType);
                    intent.putExtra("click", selectedIndex);
                    startActivityForResult(intent, 3004);
                }
            } else if (requestCode == 3004 &&
                    resultCode == RESULT_OK) {
                if (data != null) {
                    localPaths.clear();
                    remoteUrls.clear();
                    listWallFiles();
                    loadLocalFrames();
                    setupGrid();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Downloads one frame by its download URL, saves it to wallDir as PNG, then rebuilds the grid
     * on the UI thread.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        ImageView target;

        DownloadFrameTask(String url, ImageView image) {
            this.url = url;
            target = image;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            File file = null;
            try {
                InputStream is = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    // On OutOfMemoryError the stream is reopened, because the failed decode has
                    // consumed it. inSampleSize 2 halves each side.
                    downloadedBitmap = BitmapFactory.decodeStream(is);
                } catch (OutOfMemoryError e) {
                    is.close();
                    is = new URL(NetworkUtils.assetUrl(url)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //Create file path where our frame should save
                File folder = new File(wallDir);
                folder.mkdirs();
                // Saves under the URL's last segment. loadLocalFrames compares its fifth segment
                // with the file names, and the two are the same for five-segment URLs.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                file = new File(folder, fileName);
                if (file.exists())
                    file.delete();
                FileOutputStream fileOutputStream = null;
                //Save to specified path
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // A failed decode leaves downloadedBitmap null. The compress call then throws,
                    // and the partial file is deleted.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (file.exists())
                        file.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (file != null && file.exists())
                    file.delete();
                downloadFailed = true;
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap photo) {
            try {
                if (progressDialog != null)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                // On success the new frame moves from the remote part of the list to the saved
                // part. That is why the whole grid is rebuilt, not just the tapped tile.
                if (!downloadFailed) {
                    target.setImageBitmap(downloadedBitmap);
                    listWallFiles();
                    localPaths.clear();
                    remoteUrls.clear();
                    loadLocalFrames();
                    setupGrid();
                    // Setting newFrame makes the badge appear on the last on-device tile, index
                    // wallCount - 1.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // For example, 4 drawables plus 5 files give 9. With ad slots and columnMode
                    // 1, wallCount is 10, so the grid scrolls to 9.
                    int onDevice = defaultFrames.length + (wallFiles != null ? wallFiles.length : 0);
                    if (adapter.getItemCount() == FrameAssets.wallUrls.length + headerCount) {
                        wallCount = onDevice;
                    } else {
                        wallCount = onDevice + columnMode;
                    }
                    framesView.scrollToPosition(wallCount - 1);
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
                // Clears the flag left by an earlier failed download.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Plays the exit slide after the back navigation.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            // Hidden folder under the storage root. Both the listing and the downloads use it.
            wallDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.wall/";
            urlToPath = new HashMap<>();
            // Whether this is null decides which branch getItemViewType takes.
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adManager != null)
                nativeAd = adManager.getNativeAd();
            backButton = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            Bitmap backBitmap = drawableToBitmap(getApplicationContext(),
                    R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(backBitmap);
            framesView = findViewById(R.id.framesView);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // setupGrid replaces this manager with one that has a span lookup.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            framesView.setLayoutManager(gridLayoutManager);
            localPaths = new ArrayList<>();
            remoteUrls = new ArrayList<>();
            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                final Runnable banner = new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the post below. Without a banner size the container is hidden
                        // instead of reserving space.
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            final AdRequest adRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // A banner that loads after the screen has started closing is
                                    // not attached.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed())
                                        return;
                                    adContainer.removeAllViews();
                                    // Hidden while it is added, then shown with a slide-in
                                    // animation.
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);
                                    Animation animation = android.view.animation.AnimationUtils.
                                            loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    animation.setStartOffset(0);
                                    bannerAdView.startAnimation(animation);
                                    bannerAdView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else
                            adContainer.setVisibility(View.GONE);
                    }
                };
                adContainer.post(banner);
            } else adContainer.setVisibility(View.GONE);
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                frameType = extras.getInt("type");
            prefs = getApplicationContext().getSharedPreferences("MyPref",
                    MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // Clears newFrame on each entry, so no tile shows the badge until a download in this
            // session succeeds.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            // wallFolder, defaultFrames and the directory must be ready before the three calls
            // below. setupGrid reads wallFiles, defaultFrames and remoteUrls.
            wallFolder = new File(wallDir);
            defaultFrames = FrameAssets.wallDrawables;
            if (!wallFolder.exists()) {
                wallFolder.mkdirs();
            }
            backButton
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tints the icon on press and clears the tint on release or cancel.
                            // Returning true consumes the touch.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    backButton
                                            .getDrawable()
                                            .setColorFilter(
                                                    getResources().getColor(R.color.clickColor),
                                                    PorterDuff.Mode.SRC_ATOP);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Falls through to the cancel case so the tint is also cleared
                                    // on release.
                                    finish();
                                case MotionEvent.ACTION_CANCEL:
                                    backButton.getDrawable().clearColorFilter();
                                    backButton.invalidate();
                                    break;
                            }
                            return true;
                        }
                    });
            //Get frames list from local
            listWallFiles();
            //Get frames list from remote
            loadLocalFrames();
            //Set adapter and update counters
            setupGrid();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Releases the banner, the native ad view and the last loaded native ad.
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
            if (adManager != null)
                adManager = null;
            // nativeAd is only dropped, not destroyed. It came from the ad manager or from items.
            if (nativeAd != null)
                nativeAd = null;
            if (loadedNativeAd != null) {
                loadedNativeAd.destroy();
                loadedNativeAd = null;
            }

        } catch (Exception e) {
            // Unlike elsewhere in this class, a failure here is rethrown and not printed.
            throw new RuntimeException(e);
        }
    }
}
