package com.velradex.photog.frames.Activites.PhotoCollage;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import adapters.ColorAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import collage.ui.FrameEditorFragment3;
import app.collage.FourFrameFragment2;
import imagefx.ImageEffects;
import imageutil.BitmapUtils;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import state.FrameFlags;
import app.collage.touch.CollageFragment2;
import app.frame.PhotoFrameFragment;

/**
 * Collage editing screen. Much of its state lives in static fields of FrameAssets, FrameFlags and
 * BitmapUtils, so bitmaps and flags set here outlive this activity instance.
 */
public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, ColorAdapter.OnColorSelectedListener {
    /**
     * Shared across calls: every createRoundedBitmap call replaces it, and it is left holding the
     * SRC_OUT transfer mode.
     */
    public static Paint borderPaint = null;
    /**
     * 0 means no source image is selected. Values 1 to 5 pick both the source bitmap and the
     * target slot in applyColorEffectAsync.
     */
    public static int colorEffectMode = 0;
    public Animation closeAnimation;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    LinearLayout bottomLayout;
    private String currentPhotoPath;
    private Animation animation;
    private ArrayList<Integer> backgroundResIds = new ArrayList<>();
    private RecyclerView frameRecycler;
    private RecyclerView overlayRecycler;
    private RecyclerView backgroundRecycler;
    private File[] overlayFiles;
    private int overlayCount;
    private File[] bgFiles;
    private boolean isReady;
    private Bitmap currentBitmap;
    private SpotsProgressDialog progressDialog;
    private String[] bgLabels;
    private String[] overlayLabels;
    private Integer[] backgroundResIds2 = new Integer[]{R.drawable.bg1_photocollage, R.drawable.bg2_photocollage,
            R.drawable.bg3_photocollage, R.drawable.bg4_photocollage};
    private Integer[] bgIconIds = new Integer[]{R.drawable.bg_icon0, R.drawable.collage_bg1icon,
            R.drawable.collage_bg2icon, R.drawable.collage_bg3icon, R.drawable.collage_bg4icon};
    private ArrayList<Integer> backgroundIdList = new ArrayList<>();
    private SharedPreferences.Editor prefsEditor;
    private ArrayList<Integer> gridIds2 = new ArrayList<>();
    private ArrayList<Integer> gridIds3 = new ArrayList<>();
    private ArrayList<Integer> divisionIds = new ArrayList<>();
    private int gridColumns;
    private ArrayList<Integer> overlayResIds = new ArrayList<>();
    private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    private ArrayList<String> backgroundUrls = new ArrayList<>();

    private ArrayList<String> bgFilePaths = new ArrayList<>();
    private ArrayList<String> overlayFilePaths;

    private ArrayList<String> bgResourceNames;

    private Bundle savedState;
    private ArrayList<Integer> bgIdList;
    private ArrayList<Integer> bgTabIds;
    private ArrayList<Integer> offsetValues;
    private ArrayList<Integer> collageBorderIds;
    private ArrayList<Integer> collageStickerIds;
    private ArrayList<Integer> collageFrameIds;

    /**
     * Builds a width x height ARGB bitmap whose rectangle is inset by borderSize on every side,
     * leaving a transparent margin. For example, 100 x 100 with borderSize 5 spans 5 to 95.
     * FrameAssets.selectedIndex is used directly as the colour. Returns null on out-of-memory.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int radius, int borderSize) {
        Bitmap bitmap = null;
        try {
            borderPaint = new Paint();
            borderPaint.setColor(FrameAssets.selectedIndex);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF(borderSize, borderSize, bitmap.getWidth() - borderSize, bitmap.getHeight() - borderSize);
            canvas.drawRect(rect, borderPaint);
            // SRC_OUT cuts the rounded rectangle out of the filled one, leaving only the corners
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Splits bgIdList into ids that already have a file in bgs/orig (bgTabIds) and the rest
     * (offsetValues). backgroundUrls is kept parallel to offsetValues. All lists must be non-null,
     * and bgIdList and backgroundUrlArray must be index-aligned. If the folder cannot be listed,
     * the three lists stay empty. If it is empty, every id counts as absent.
     */
    private void refreshBackgrounds() {
        backgroundUrls.clear();
        offsetValues.clear();
        bgTabIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.photoCollage/bgs/orig");
        file.mkdirs();
        bgFiles = file.listFiles();
        if (bgFiles != null) {
            if (bgFiles.length == 0) {
                backgroundUrls.clear();
                offsetValues.clear();
                bgTabIds.clear();
                Collections.addAll(backgroundUrls, backgroundUrlArray);
                offsetValues.addAll(bgIdList);
            } else {
                for (int i = 0; i < bgFiles.length; i++) {
                    for (int j = 0; j < bgIdList.size(); j++) {
                        // A file matches when the resource entry name contains its name without
                        // the extension. A short base name can therefore match several ids, and
                        // one id can be added more than once.
                        if (getResources().getResourceEntryName(bgIdList.get(j)).contains(bgFiles[i].getName().substring(0, bgFiles[i].getName().lastIndexOf(".")))) {
                            bgTabIds.add(bgIdList.get(j));
                        }
                    }
                }
                for (int i = 0; i < bgIdList.size(); i++) {
                    if (!bgTabIds.contains(bgIdList.get(i))) {
                        offsetValues.add(bgIdList.get(i));
                        // Index i into backgroundUrlArray relies on that array being ordered like
                        // bgIdList.
                        backgroundUrls.add(backgroundUrlArray[i]);
                    }
                }
            }
        }
    }

    /**
     * Same split for overlays: ids with a file in overlays/orig go to collageFrameIds, and the
     * rest go to collageStickerIds with bgResourceNames kept parallel. collageBorderIds and
     * overlayUrlArray must be index-aligned.
     */
    private void refreshOverlays() {
        bgResourceNames.clear();
        collageStickerIds.clear();
        collageFrameIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.photoCollage/overlays/orig");
        file.mkdirs();
        overlayFiles = file.listFiles();
        if (overlayFiles != null) {
            if (overlayFiles.length == 0) {
                bgResourceNames.clear();
                collageStickerIds.clear();
                collageFrameIds.clear();
                Collections.addAll(bgResourceNames, overlayUrlArray);
                collageStickerIds.addAll(collageBorderIds);
            } else {
                for (int i = 0; i < overlayFiles.length; i++) {
                    for (int j = 0; j < collageBorderIds.size(); j++) {
                        if (getResources().getResourceEntryName(collageBorderIds.get(j))
                                .contains(overlayFiles[i].getName()
                                        .substring(0, overlayFiles[i].getName().lastIndexOf(".")))) {
                            collageFrameIds.add(collageBorderIds.get(j));
                        }
                    }
                }
                for (int i = 0; i < collageBorderIds.size(); i++) {
                    if (!collageFrameIds.contains(collageBorderIds.get(i))) {
                        collageStickerIds.add(collageBorderIds.get(i));
                        bgResourceNames.add(overlayUrlArray[i]);
                    }
                }
            }
        }
    }


    private void applyColorEffectAsync() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    if (colorEffectMode == 0) {
                        // doInBackground runs off the main thread, so the toast is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "please select the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return null;
                    }
                    if (colorEffectMode == 1) {
                        // Mode n reads the bitmap that loadEffectBitmap stored for index n - 1, so
                        // mode 1 uses bitmapV and mode 5 uses bitmapZ.
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.bitmapV);
                    } else if (colorEffectMode == 2) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.bitmapW);
                    } else if (colorEffectMode == 3) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.bitmapX);
                    } else if (colorEffectMode == 4) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.bitmapY);
                    } else if (colorEffectMode == 5) {
                        currentBitmap = ImageEffects.applyEffect(gridColumns, FrameAssets.bitmapZ);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Mode n fills ImageView firstframe_n, sets slotNReady and publishes the
                    // result in a FrameAssets field. Any other mode only dismisses the dialog.
                    if (colorEffectMode == 1) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_1)).setImageBitmap(currentBitmap);
                        FrameFlags.slot1Ready = true;
                        FrameAssets.bitmapB = currentBitmap;
                    } else if (colorEffectMode == 2) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_2)).setImageBitmap(currentBitmap);
                        FrameFlags.slot2Ready = true;
                        FrameAssets.collageBitmapQ = currentBitmap;
                    } else if (colorEffectMode == 3) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_3)).setImageBitmap(currentBitmap);
                        FrameFlags.slot3Ready = true;
                        FrameAssets.frameBitmap = currentBitmap;
                    } else if (colorEffectMode == 4) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_4)).setImageBitmap(currentBitmap);
                        FrameFlags.slot4Ready = true;
                        FrameAssets.stickerBitmap = currentBitmap;
                    } else if (colorEffectMode == 5) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_5)).setImageBitmap(currentBitmap);
                        FrameFlags.slot5Ready = true;
                        FrameAssets.backgroundBitmap = currentBitmap;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                try {
                    // Showing only when hidden keeps a second run from calling show on an already
                    // visible dialog.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Index 0 to 4 stores the decoded image in bitmapV to bitmapZ, the sources read by
     * colorEffectMode 1 to 5. Any other index returns null and leaves them untouched. If the
     * decode throws, the field keeps its previous bitmap.
     */
    private Bitmap loadEffectBitmap(int index, String path) {
        if (index == 0) {
            try {
                FrameAssets.bitmapV = decodeSampledBitmap(path);
                return FrameAssets.bitmapV;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 1) {
            try {
                FrameAssets.bitmapW = decodeSampledBitmap(path);
                return FrameAssets.bitmapW;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 2) {
            try {
                FrameAssets.bitmapX = decodeSampledBitmap(path);
                return FrameAssets.bitmapX;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 3) {
            try {
                FrameAssets.bitmapY = decodeSampledBitmap(path);
                return FrameAssets.bitmapY;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        } else if (index == 4) {
            try {
                FrameAssets.bitmapZ = decodeSampledBitmap(path);
                return FrameAssets.bitmapZ;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * closeAnimation is one shared instance, and each call replaces its listener. The view becomes
     * GONE only once the animation ends.
     */
    private void fadeOutView(final View view) {
        view.startAnimation(closeAnimation);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Decodes through BitmapUtils using its shared static sampleSize. On out-of-memory it retries
     * with sampleSize 400, then 512. An error from the third attempt is not caught here and
     * reaches the caller.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.decodeSampled(path);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            try {
                BitmapUtils.sampleSize = 400;
                bitmap = BitmapUtils.decodeSampled(path);
            } catch (OutOfMemoryError oom2) {
                oom2.printStackTrace();
                BitmapUtils.sampleSize = 512;
                bitmap = BitmapUtils.decodeSampled(path);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // Runs only after an out-of-memory. The shared sampleSize then stays at 512 for every
            // later BitmapUtils decode in the process.
            BitmapUtils.sampleSize = 512;
        }
        return bitmap;
    }

    /**
     * The drawable must report a positive intrinsic width and height. One without an intrinsic
     * size reports -1, and createBitmap then throws.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableRes);
        // Before API 21 the drawable is wrapped for compat tinting and mutated, so changes stay
        // out of the constant state it shares with other instances.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();

        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Creates the folder when it is missing. Returns absolute paths of entries whose names end
     * with suffix, matched case-sensitively, in the order File.list gives. Returns an empty list
     * when nothing matches.
     */
    private ArrayList<String> listFilesWithSuffix(String path, final String suffix) {
        ArrayList<String> objectArrayList = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            objectArrayList = new ArrayList<>();
            String[] fileNameList = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(suffix);
                }
            });
            if (fileNameList != null && fileNameList.length != 0) {
                for (int i = 0; i < fileNameList.length; i++) {
                    // i always equals the current size, so this inserts at the end.
                    objectArrayList.add(i, dir.getAbsolutePath().trim() + "/" + fileNameList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectArrayList;
    }

    /**
     * Appends 30 bitmaps per call to bitmapCache, one per effect 1 to 30, and nothing here clears
     * the cache. Each bitmap gets a white outline of stroke width 2 centred on the edges, so about
     * 1 pixel of it falls inside the image.
     */
    private void buildDivisionBitmaps(Bitmap bitmap) {
        for (int i = 1; i <= 30; i++) {
            Bitmap effectedBitmap = ImageEffects.applyEffect(i, bitmap);
            Bitmap newBitmap = Bitmap.createBitmap(effectedBitmap.getWidth(),
                    effectedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            // Drawing a recycled bitmap throws. Skipping it leaves a transparent image with only
            // the outline.
            if(!effectedBitmap.isRecycled()){
                canvas.drawBitmap(effectedBitmap, 0, 0, null);
            }
            // The outline follows the source bitmap's size, not the effected one's.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            bitmapCache.add(newBitmap);
        }
    }


    /**
     * Each refresh must run before its adapter is built, since the adapters receive the lists it
     * fills. An exception stops the remaining steps, so the overlay adapter may be left unset.
     */
    private void setupAdapters() {
        try {
            bgFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.photoCollage/bgs/orig", ".jpg");
            refreshBackgrounds();
            backgroundRecycler.setAdapter(new PhotoGridAdapter(backgroundResIds, bgTabIds, offsetValues));
            overlayFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.photoCollage/overlays/orig", ".png");
            refreshOverlays();
            overlayRecycler.setAdapter(new CollageItemAdapter(backgroundIdList, collageFrameIds, collageStickerIds, CollageCategory.OVERLAYS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeResourceSampled(int sampleSize, int imageRes) {
        Bitmap bitmap = null;
        // Each out-of-memory retry raises the exponent by one. Past 8 (inSampleSize 256) the
        // method gives up and returns null.
        if (sampleSize > 8) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The argument is an exponent, not a sample size: 3 gives inSampleSize 8, which
            // decodes at one eighth of the width and height, so 1/64 of the pixels.
            options.inSampleSize = (int) Math.pow(2, sampleSize);
            bitmap = BitmapFactory.decodeResource(getResources(), imageRes, options);
            return bitmap;
        } catch (OutOfMemoryError oom) {
            bitmap = decodeResourceSampled(sampleSize + 1, imageRes);
            oom.printStackTrace();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list index equals the number in the name, so list needs at least 21 entries. Names
     * without bg5 to bg20 leave the description unchanged. Matching is by substring, so a name
     * containing bg50 also hits bg5.
     */
    private void setBgDescription(ImageView imageView, String url, String[] list) {
        if (url.contains("bg5")) {
            imageView.setContentDescription(list[5]);
        } else if (url.contains("bg6")) {
            imageView.setContentDescription(list[6]);
        } else if (url.contains("bg7")) {
            imageView.setContentDescription(list[7]);
        } else if (url.contains("bg8")) {
            imageView.setContentDescription(list[8]);
        } else if (url.contains("bg9")) {
            imageView.setContentDescription(list[9]);
        } else if (url.contains("bg10")) {
            imageView.setContentDescription(list[10]);
        } else if (url.contains("bg11")) {
            imageView.setContentDescription(list[11]);
        } else if (url.contains("bg12")) {
            imageView.setContentDescription(list[12]);
        } else if (url.contains("bg13")) {
            imageView.setContentDescription(list[13]);
        } else if (url.contains("bg14")) {
            imageView.setContentDescription(list[14]);
        } else if (url.contains("bg15")) {
            imageView.setContentDescription(list[15]);
        } else if (url.contains("bg16")) {
            imageView.setContentDescription(list[16]);
        } else if (url.contains("bg17")) {
            imageView.setContentDescription(list[17]);
        } else if (url.contains("bg18")) {
            imageView.setContentDescription(list[18]);
        } else if (url.contains("bg19")) {
            imageView.setContentDescription(list[19]);
        } else if (url.contains("bg20")) {
            imageView.setContentDescription(list[20]);
        }
    }

    /**
     * Same mapping for overlay5 to overlay20, with the same need for at least 21 entries.
     */
    private void setOverlayDescription(ImageView imageView, String url, String[] list) {
        if (url.contains("overlay5")) {
            imageView.setContentDescription(list[5]);
        } else if (url.contains("overlay6")) {
            imageView.setContentDescription(list[6]);
        } else if (url.contains("overlay7")) {
            imageView.setContentDescription(list[7]);
        } else if (url.contains("overlay8")) {
            imageView.setContentDescription(list[8]);
        } else if (url.contains("overlay9")) {
            imageView.setContentDescription(list[9]);
        } else if (url.contains("overlay10")) {
            imageView.setContentDescription(list[10]);
        } else if (url.contains("overlay11")) {
            imageView.setContentDescription(list[11]);
        } else if (url.contains("overlay12")) {
            imageView.setContentDescription(list[12]);
        } else if (url.contains("overlay13")) {
            imageView.setContentDescription(list[13]);
        } else if (url.contains("overlay14")) {
            imageView.setContentDescription(list[14]);
        } else if (url.contains("overlay15")) {
            imageView.setContentDescription(list[15]);
        } else if (url.contains("overlay16")) {
            imageView.setContentDescription(list[16]);
        } else if (url.contains("overlay17")) {
            imageView.setContentDescription(list[17]);
        } else if (url.contains("overlay18")) {
            imageView.setContentDescription(list[18]);
        } else if (url.contains("overlay19")) {
            imageView.setContentDescription(list[19]);
        } else if (url.contains("overlay20")) {
            imageView.setContentDescription(list[20]);
        }
    }

    /**
     * Index 2 to 5 adds the matching fragment to fragment_layout under the tag "<n>f1", using the
     * framework FragmentManager. Any other index does nothing. add keeps earlier fragments, so
     * repeated calls stack them.
     */
    private void showDivisionFragment(int index) {
        if (index == 2) {
            PhotoFrameFragment firstFragment = new PhotoFrameFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, firstFragment, "2f1");
            fragmentTransaction.commit(); // save the changes
        } else if (index == 3) {
            CollageFragment2 threeFrameFragment = new CollageFragment2();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, threeFrameFragment, "3f1");
            fragmentTransaction.commit(); // save the changes
        } else if (index == 4) {
            FourFrameFragment2 fourFrameFragment = new FourFrameFragment2();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, fourFrameFragment, "4f1");
            fragmentTransaction.commit(); // save the changes
        }else if (index==5) {
            FrameEditorFragment3 fiveFrameFragment=new FrameEditorFragment3();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, fiveFrameFragment, "5f1");
            fragmentTransaction.commit();
        }
    }

    /**
     * Back and outside touches cannot cancel this dialog, so one of its two buttons has to close
     * it.
     */
    private void showInternetDialog() {
        final Dialog internetStatusDialog = new Dialog(this);
        internetStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internetStatusDialog.setCancelable(false);
        internetStatusDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.internet_dialog_layout2, null);
        internetStatusDialog.setContentView(dialogView);
        internetStatusDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        internetStatusDialog.show();
        Button ok = (Button) dialogView.findViewById(R.id.okGoingToInternet);
        Button cancel = (Button) dialogView.findViewById(R.id.cancelNotGoingToInternet);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetStatusDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.openNetworkSettings(PhotoCollageMainActivity.this);
                internetStatusDialog.dismiss();
            }
        });
    }


    /**
     * Draws the view at its current size. Before layout that size is 0, createBitmap throws, and
     * null is returned; a null view also gives null. On out-of-memory it retries in RGB_565, which
     * halves memory (1080 x 1920 drops from about 8.3 MB to 4.1 MB) but loses alpha. A second
     * out-of-memory is an Error, not an Exception, so it propagates.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        try {
            if (view != null) {
                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            }
        } catch (OutOfMemoryError oom) {
            try {
                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
        return returnedBitmap;
    }

    private enum CollageCategory {
        OVERLAYS, IMAGES_2, IMAGES_3, IMAGES_4, IMAGES_5, COLOREFFECTS
    }
}
