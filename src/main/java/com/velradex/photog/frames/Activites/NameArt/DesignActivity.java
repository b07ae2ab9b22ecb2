/*
 * Runs the name-art design screen: a square canvas that stacks a background, a border frame,
 * stamped dots, freehand brush strokes and movable stickers, then saves the flattened canvas and
 * opens the share screen. A row of seven tool tabs opens one panel at a time, and each tab handler
 * first hides the sticker controls and closes or commits whatever other panel is open. Picked
 * images, stickers, text and crops come back through onActivityResult, keyed by request code.
 * Frames come from bundled resources, from PNGs already stored on the device, or from a background
 * download. Brush strokes live in the activity's undoStrokes and redoStrokes lists, which the
 * inner DrawView paints and the undo and redo buttons move between.
 */
package com.velradex.photog.frames.Activites.NameArt;

import network.NetworkUtils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.Animal2dStickersFragment;
import app.sticker.AnimalStickersFragment;
import app.sticker.BirdsStickersFragment;
import app.sticker.BirthdayStickersFragment;
import app.sticker.ChristmasStickersFragment;
import app.sticker.FeatherFragment;
import app.sticker.FlowerFragment;
import app.sticker.FruitFragment;
import app.sticker.HairFragment;
import app.sticker.LoveFragment;
import app.sticker.MonsterStickersFragment;
import app.sticker.OwlStickersFragment;
import app.sticker.SmileyStickersFragment;
import app.sticker.SpectacleStickersFragment;
import app.sticker.TattooStickersFragment;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.HandCropActivity;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.media.Media;

import imaging.BitmapUtils;

import drawing.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.TextSticker;

/**
 * Receives palette taps from FrameAdapter through four listener interfaces: background color,
 * dots, frame and brush color. Each callback gets the tapped adapter position, and each one first
 * hides the sticker controls and refreshes the sticker view before it acts on that position.
 */
public class DesignActivity extends AppCompatActivity implements
        FrameAdapter.BgColorListener,
        FrameAdapter.DotsListener,
        FrameAdapter.FrameListener,
        FrameAdapter.BrushColorListener {

    /**
     * selectedBgIndex receives the dot position from onDotsSelected. Both statics outlive the
     * activity.
     */
    public static int selectedBgIndex = 0, selectedFrameIndex;

    /**
     * Set to true when the dots tab opens its panel. Being static, its value outlives this
     * activity instance.
     */
    public static boolean dotsPanelOpen;
    /**
     * Every stroke now on the brush layer, oldest first. DrawView.onDraw paints exactly this list,
     * so adding or removing a StrokePath here changes the picture at the next invalidate.
     * redoStrokes holds the strokes taken off by undo, with the most recently removed one at the
     * end; a new touch-down on DrawView empties it.
     */
    public ArrayList<StrokePath> undoStrokes = new ArrayList<>();
    public ArrayList<StrokePath> redoStrokes = new ArrayList<>();
    /**
     * Twenty color resource ids. The two swatch threads in onCreate build one swatch per entry,
     * and onBgColorSelected indexes this array by the tapped adapter position, so the palette
     * order and this array's order must match.
     */
    int[] meterialColors = {com.velradex.photog.frames.R.color.meterial0, com.velradex.photog.frames.R.color.meterial1, com.velradex.photog.frames.R.color.meterial2,
            com.velradex.photog.frames.R.color.meterial3, com.velradex.photog.frames.R.color.meterial4, com.velradex.photog.frames.R.color.meterial5, com.velradex.photog.frames.R.color.meterial6,
            com.velradex.photog.frames.R.color.meterial7, com.velradex.photog.frames.R.color.meterial8, com.velradex.photog.frames.R.color.meterial9, com.velradex.photog.frames.R.color.meterial10,
            com.velradex.photog.frames.R.color.meterial11, com.velradex.photog.frames.R.color.meterial12, com.velradex.photog.frames.R.color.meterial13, com.velradex.photog.frames.R.color.meterial14,
            com.velradex.photog.frames.R.color.meterial15, com.velradex.photog.frames.R.color.meterial16, com.velradex.photog.frames.R.color.meterial17, com.velradex.photog.frames.R.color.meterial18,
            com.velradex.photog.frames.R.color.meterial19};
    /**
     * Twenty brush colors parsed by onBrushSelected. The brush palette's swatches are drawn from
     * meterialColors, so the tapped position picks the entry at the same index here. Both arrays
     * hold twenty entries, which keeps every palette position inside this array.
     */
    String[] colorHexes = {"#ffffff", "#9e9c9c", "#000000", "#920101", "#cc0202", "#ff0000", "#ff0072", "#fc00ff", "#bf00ff", "#7200ff",
            "#2a00ff", "#0060ff", "#00a2ff", "#00f0ff", "#027916", "#01460c", "#48ff00", "#baff00", "#fcff00", "#ff9600"};
    /**
     * Sticker folder paths, each built in onCreate from the storage root. Case 2 of
     * onActivityResult joins one of them with a file name taken from the matching sticker
     * fragment's static list.
     */
    private String animalStickersPath, animal2dStickersPath, birdsStickersPath, birthdayStickersPath, flowerStickersPath, fruitsStickersPath, christmasStickersPath, featherStickersPath, hairStickersPath,
            loveStickersPath, monsterStickersPath, owlStickersPath, smileyStickersPath, spectacleStickersPath, tatooStickersPath;
    private LinearLayout bgsLayout;
    private ImageView effectImage, backgroundImage;
    private ImageButton colorButton, sizeButton, opacityButton, undoButton, redoButton, clearButton;
    private boolean frameConfirmed = false;
    /**
     * frameBitmap is the frame now previewed, set by onFrameSelected or by a finished download.
     * confirmedFrame takes that reference when the frames panel's done button is pressed, and
     * resetFramePanel puts it back. photoBitmap is the current photo background, and defaultBitmap
     * is the background handed in at launch.
     */
    private Bitmap frameBitmap, confirmedFrame, photoBitmap, defaultBitmap;
    /**
     * Reset to false in onPreExecute, written in doInBackground and read in onPostExecute. The
     * background frame is applied only while it is still false.
     */
    private boolean downloadFailed = false;
    private SpotsProgressDialog progressDialog;
    private RelativeLayout frameLayout, bgLayout, brushLayout, sizeSeekbarLayout, opacitySeekbarLayout, colorSeekbarLayout, dropLayout, dotsLayout;
    private RelativeLayout bgColorLayout;
    private ImageView bgIcon, colorIcon, imageIcon;
    private RecyclerView bgColorRecycler, framesRecycler, paintColorRecycler;
    private ImageView paintImage, dropImage;
    private int selectedImageRes;
    private BackgroundType backgroundType;
    private LinearLayout paintLayout;
    private LinearLayout bgsSlide, photoSlide, textSlide, paintSlide, dotsSlide,
            frameSlide, stickerSlide;
    private ImageButton okButton, paintOkButton,
            stickersButton, framesButton, dotsButton, paintButton, textButton, addPhotoButton, bgsButton;
    private Animation shrinkEnterAnim, shrinkExitAnim, cardEnterAnim,
            photoAnim, textAnim, paintAnim, dotsAnim, frameAnim, stickersAnim;
    /**
     * Entry i pairs with frameIcons[i]. loadFrameList relies on that pairing to queue the URL of
     * each icon not yet downloaded. The downloaded file is named after the last path segment of
     * its URL, and loadFrameList matches that name against icon resource names.
     */
    private String[] boarderUrls = {
            "https://frames.example/editors/nameart/boarder/nameart_boarder5.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder6.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder7.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder8.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder9.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder10.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder11.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder12.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder13.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder14.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder15.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder16.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder17.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder18.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder19.png",
            "https://frames.example/editors/nameart/boarder/nameart_boarder20.png"};
    /**
     * frameUrls holds the URLs of frames not yet downloaded, in the same order as newFrameIds, and
     * FrameDownloadTask indexes it by a position within that group. frameFilePaths holds the
     * absolute paths of the stored frame PNGs, which onFrameSelected indexes for the downloaded
     * group.
     */
    ArrayList<String> frameUrls = new ArrayList<>(),
            frameFilePaths = new ArrayList<>();
    /**
     * Icons of the built-in frames, filled from FrameAssets.nameArtBorderIcons in onCreate. They
     * form the first group in the frames adapter.
     */
    ArrayList<Integer> frameIds = new ArrayList<>();
    /**
     * frameIconList holds every downloadable frame icon, copied from frameIcons in onCreate.
     * loadFrameList splits it into downloadedFrameIds (a matching file is stored) and newFrameIds
     * (still to fetch).
     */
    private ArrayList<Integer> frameIconList = new ArrayList<>(),
            newFrameIds = new ArrayList<>(), downloadedFrameIds = new ArrayList<>();
    private final Integer[] frameIcons = {com.velradex.photog.frames.R.drawable.nameart_boarder5icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder6icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder7icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder8icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder9icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder10icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder11icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder12icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder13icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder14icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder15icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder16icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder17icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder18icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder19icon,
            com.velradex.photog.frames.R.drawable.nameart_boarder20icon};
    private LinearLayout undoLayout, redoLayout, brushClearLayout;
    private TextSticker textSticker;
    private boolean storagePermitted;
    /**
     * canvasWidth and canvasHeight are the screen size in pixels, set in onCreate. They size the
     * DrawView and the dots view and are read by createColorSwatch. selectedColor is the color
     * resource tapped in the background palette, which only takes effect once colorDone copies it
     * into selectedImageRes.
     */
    private int selectedFrame, selectedColor, canvasWidth, canvasHeight, cropSize;
    private StickerViewString stickerView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private PendingAction pendingAction;
    /**
     * Brush defaults: black, stroke width 50 px and alpha 150 out of 255. The seek bars change
     * size within 1 to 100 and opacity within 0 to 255. Each StrokePath copies all three values at
     * touch-down, so a change affects only strokes drawn afterwards.
     */
    private int brushColor = Color.BLACK;
    private int brushSize = 50;
    private int brushOpacity = 150;
    /**
     * Created the first time the dots panel opens and reused after that, with its stamps cleared
     * on each reopen.
     */
    private DrawingView dotsView;
    /**
     * Created the first time the paint tab opens. The undo and redo buttons swap in a fresh
     * instance, and because every instance draws from the activity's stroke lists, the replacement
     * shows the updated strokes.
     */
    private DrawView drawView;
    /**
     * Network state seen at the previous touch on the frames list. It starts false, so the first
     * touch made while online rebuilds the list.
     */
    private boolean lastStoragePermitted;
    private Uri imageUri;

    /**
     * Detaching dotsView from dropLayout throws away any dots not yet baked into dropImage by
     * flattenFrameLayer, and then both dots panels are hidden.
     */
    private void hideDotsPanel() {
        dropLayout.removeAllViews();
        dotsLayout.setVisibility(View.INVISIBLE);
        dropLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a 70 by 70 swatch painted white and then covered with the given color, so a
     * translucent color shows against white instead of transparency. The swatch threads call it
     * off the UI thread.
     */
    private Bitmap createColorSwatch(int color) {
        Rect rect = new Rect(0, 0, 70, 70);
        Bitmap colorbm = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Bitmap Captureview = colorbm.copy(colorbm.getConfig(), true);
        Canvas canvas = new Canvas(Captureview);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        if (canvasWidth >= 1500 && canvasHeight >= 1500) {
            canvas.drawRect(rect, backgroundPaint);
            canvas.drawRect(rect, paint);
        } else {
            canvas.drawRect(rect, backgroundPaint);
            canvas.drawRect(rect, paint);
        }
        return Captureview;
    }

    /**
     * Takes the gallery result's "image_uri" extra as the photo to crop and launches the square
     * crop. The crop result comes back under request code 400.
     */
    private void handleCropResult(Intent data) {
        try {
            imageUri = data.getParcelableExtra("image_uri");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "your device doesn't support the crop action!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startCropActivity();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        "your device doesn't support the crop action!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the image through BitmapUtils and, when memory runs out, retries once with
     * BitmapUtils.maxSize lowered to 400. The finally block puts the shared static back to 512, so
     * later decodes anywhere in the app use the usual limit. If the retry also fails, null is
     * returned and no rotation is tried.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                BitmapUtils.maxSize = 512;
                bitmap = null;
            } catch (Exception e1) {
                e1.printStackTrace();
                BitmapUtils.maxSize = 512;
                bitmap = null;
            } finally {
                BitmapUtils.maxSize = 512;
            }
        }
        if (bitmap != null) {
            // Only quarter turns are applied. Any other reported rotation, including 0, leaves the
            // bitmap as it was decoded.
            int degree = BitmapUtils.getRotation(getApplicationContext(), uri);
            if (degree == 270 || degree == 180 || degree == 90) {
                Matrix mtx = new Matrix();
                mtx.setRotate(degree);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), mtx, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // postScale after setRotate halves both sides of the rotated output. For
                        // example, 2000 by 1500 turned 90 degrees gives 1500 by 2000, and with the
                        // scale 750 by 1000, a quarter of the pixels. If this also runs out of
                        // memory, the unrotated bitmap is returned.
                        mtx.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(),
                                mtx, true);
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
     * Same retry pattern as loadBitmapFromUri, with a third decode at maxSize 512 when the attempt
     * at 400 also runs out of memory. If that third decode also runs out of memory, null is
     * returned.
     */
    private Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                BitmapUtils.maxSize = 512;
                try {
                    bitmap = BitmapUtils.decodeFile(path);
                } catch (OutOfMemoryError e2) {
                    bitmap = null;
                }
            } catch (Exception e1) {
                // A non-memory exception from the retry at 400 is only logged, so the method
                // returns null in that case.
                e1.printStackTrace();
            } finally {
                BitmapUtils.maxSize = 512;
            }
        }
        return bitmap;
    }

    /**
     * Renders a drawable resource into a new ARGB bitmap at the drawable's intrinsic size.
     * AppCompatDrawableManager resolves the resource through AppCompat. Below Lollipop the
     * drawable is wrapped and mutated, so changes made to it do not spread to other users of the
     * same resource.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * Creates the folder if it is missing, then returns the absolute paths of its ".png" files in
     * the order File.list gives them. An empty folder yields an empty list. Null comes back only
     * if something throws before the list is created.
     */
    private ArrayList<String> listPngFiles(String foldername) {
        ArrayList<String> pngList = null;
        try {
            File file = new File(foldername);
            if (!file.exists()) {
                file.mkdirs();
            }
            pngList = new ArrayList<String>();
            String[] pngFileArray = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });
            if (pngFileArray != null && pngFileArray.length != 0) {
                for (int i = 0; i < pngFileArray.length; i++) {
                    // Inserting at index i appends, because i always equals the list's current
                    // size.
                    pngList.add(i, file.getAbsolutePath().trim() + "/" + pngFileArray[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pngList;
    }

    /**
     * Rescans the frames folder, rebuilds the downloaded and new groups, and replaces the adapter.
     * The adapter receives built-in icons, downloaded icons and new icons in that order, which is
     * the position order onFrameSelected decodes.
     */
    private void refreshFrames() {
        frameFilePaths = listPngFiles(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.NameArt/frames/org");
        loadFrameList();
        FrameAdapter frameAdapter = new FrameAdapter(DesignActivity.this, frameIds, downloadedFrameIds, newFrameIds, FrameAssets.ToolType.FRAMES, true);
        framesRecycler.setAdapter(frameAdapter);
    }

    /**
     * Bakes the dots overlay into the image beneath it. The current dropImage content is drawn
     * first and the dropLayout capture on top, both at the origin of a bitmap sized to dropImage.
     * Then dotsView is detached, so its stamps remain only as pixels. A layer whose capture came
     * back null, such as a view not yet laid out, is left out.
     */
    private void flattenFrameLayer() {
        Bitmap frameView = captureView(dropLayout);
        Bitmap dotsView = captureView(dropImage);
        Bitmap flattened = Bitmap.createBitmap(
                dropImage.getWidth(),
                dropImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flattened);
        if (dotsView != null && !dotsView.isRecycled()) {
            canvas.drawBitmap(dotsView, 0, 0, null);
        }
        if (frameView != null && !frameView.isRecycled()) {
            canvas.drawBitmap(frameView, 0, 0, null);
        }
        dropImage.setImageBitmap(flattened);
        dropLayout.removeAllViews();
        dotsLayout.setVisibility(View.INVISIBLE);
        dropLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Drops a frame that was only being previewed: the last confirmed frame is restored, or the
     * frame layer is cleared when none was confirmed. The save button comes back and the frames
     * panel closes.
     */
    private void resetFramePanel() {
        if (frameConfirmed) {
            effectImage.setImageBitmap(confirmedFrame);
        } else {
            // Resource id 0 clears the ImageView, so no frame is shown over the background.
            effectImage.setImageResource(0);
        }
        okButton.setVisibility(View.VISIBLE);
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.startAnimation(shrinkExitAnim);
            frameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds frameUrls, newFrameIds and downloadedFrameIds from what is in the frames folder. If
     * listFiles returns null, all three lists stay empty.
     */
    private void loadFrameList() {
        frameUrls.clear();
        newFrameIds.clear();
        downloadedFrameIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.NameArt/frames/org");
        file.mkdirs();
        File fileArr[] = file.listFiles();
        // With an empty folder nothing has been downloaded, so every URL and every icon goes into
        // the "new" group in boarderUrls order.
        if (fileArr != null && fileArr.length == 0) {
            frameUrls.clear();
            newFrameIds.clear();
            downloadedFrameIds.clear();
            Collections.addAll(frameUrls, boarderUrls);
            newFrameIds.addAll(frameIconList);
        } else if (fileArr != null && fileArr.length != 0) {
            // an icon counts as downloaded when its resource name contains a stored file's base name
            for (File storedFile : fileArr) {
                for (int j = 0; j < frameIconList.size(); j++) {
                    String entryName = getResources().getResourceEntryName(frameIconList.get(j));
                    // For example, a stored file named nameart_boarder7.png has the base name
                    // nameart_boarder7, which the resource name nameart_boarder7icon contains, so
                    // that icon counts as downloaded. The base name is cut at the last dot, so
                    // every stored file needs an extension.
                    if (entryName.contains(storedFile.getName().substring(0, storedFile.getName().lastIndexOf(".")))) {
                        downloadedFrameIds.add(frameIconList.get(j));
                    }
                }
            }
            // Each icon without a stored file is added together with the URL at the same index,
            // which keeps frameUrls aligned with newFrameIds. For example, if icons 0 and 2 are
            // stored, newFrameIds starts with icons 1 and 3 and frameUrls with boarderUrls[1] and
            // boarderUrls[3], so tapping the first new frame fetches boarderUrls[1].
            for (int i = 0; i < frameIconList.size(); i++) {
                if (!downloadedFrameIds.contains(frameIconList.get(i))) {
                    newFrameIds.add(frameIconList.get(i));
                    frameUrls.add(boarderUrls[i]);
                }
            }
        }
    }

    /**
     * Opens the in-app gallery under request code 100. onActivityResult passes the picked image to
     * HandCropActivity, and the cut-out comes back under 10 as a sticker.
     */
    private void openGalleryForFrame() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 100);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the in-app gallery under request code 1. onActivityResult sends the picked image
     * through handleCropResult to the square crop, and the crop becomes the background.
     */
    private void openGalleryForPhoto() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a dialog that the back button and outside taps cannot dismiss. The user must choose to
     * open the network settings or to dismiss it.
     */
    private void showInternetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View factoryView = inflater.inflate(com.velradex.photog.frames.R.layout.internet_dialog_layout2, null);
        dialog.setContentView(factoryView);
        dialog.getWindow().setBackgroundDrawableResource(com.velradex.photog.frames.R.color.transparent);
        dialog.show();
        Button ok = factoryView.findViewById(com.velradex.photog.frames.R.id.okGoingToInternet);
        Button cancel = factoryView.findViewById(com.velradex.photog.frames.R.id.cancelNotGoingToInternet);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.openNetworkSettings(DesignActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks CropImage for a square crop of imageUri: aspect 1:1 with both output sides set to
     * cropSize. The shared FrameAssets.cropSource value is set before launch. The result arrives
     * under request code 400 with the cropped file in the "path" extra.
     */
    private void startCropActivity() {
        FrameAssets.cropSource = 3;
        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", imageUri);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", cropSize);
        cropIntent.putExtra("outputY", cropSize);
        startActivityForResult(cropIntent, 400);
    }

    @Override
    public void onFrameSelected(final int position) {
        if (stickerView != null) {
            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }
        selectedFrame = position;
        int count = FrameAssets.nameArtBorders.length;
        // built-in frames first, then downloaded ones, then frames still to download
        if (position < count) {
            effectImage.setImageResource(FrameAssets.nameArtBorders[position]);
            frameBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.nameArtBorders[position]);
        } else if (position < count + downloadedFrameIds.size()) {
            // The offset inside the downloaded group indexes frameFilePaths, which listPngFiles
            // fills in the order File.list returns names.
            effectImage.setImageURI(Uri.fromFile(new File(frameFilePaths.get(position - count))));
            frameBitmap = loadBitmapFromUri(Uri.fromFile(new File(frameFilePaths.get(position - count))));
        } else {
            // For example, with 4 bundled frames and 2 downloaded ones, position 7 gives download
            // index 7 - (4 + 2) = 1, so frameUrls[1] is fetched. The frame appears once
            // onPostExecute runs.
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
            if (networkAvailable) {
                new FrameDownloadTask(position - (count + downloadedFrameIds.size())).execute();
            } else {
                showInternetDialog();
            }
        }
    }

    @Override
    public void onBrushSelected(int position) {
        if (stickerView != null) {
            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }
        // Parses the colorHexes entry for the tapped palette position. Only strokes started after
        // this call use the new color.
        brushColor = Color.parseColor(colorHexes[position]);
    }

    @Override
    public void onBgColorSelected(int position) {
        if (stickerView != null) {
            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }
        // Previews the tapped color on the background only. A color resource id works as an image
        // resource here because it resolves to a color drawable. colorDone makes the choice
        // permanent; colorCancel and the back button restore the previous background.
        backgroundImage.setImageResource(meterialColors[position]);
        selectedColor = meterialColors[position];
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle extras1;
            switch (requestCode) {
                case 10:
                    // HandCropActivity leaves its output in a static field rather than in the
                    // result intent, so the bitmap is read from there.
                    Bitmap bitmap = HandCropActivity.resultBitmap;
                    BitmapSticker bitmapSticker = new BitmapSticker(bitmap);
                    stickerView.addSticker(bitmapSticker);
                    break;
                case 100:
                    // Sends the picked image on to HandCropActivity, tagging the request as coming
                    // from this screen. The cut-out returns under request code 10.
                    Uri selectedImageUri = intent.getParcelableExtra("image_uri");
                    Intent cropIntent = new Intent(this, HandCropActivity.class);
                    cropIntent.putExtra("imageforhandcrop", selectedImageUri.toString());
                    cropIntent.putExtra("from", "designActivity");
                    startActivityForResult(cropIntent, 10);
                    break;
                case 400:
                    // The cropped photo becomes the background, and bitmap_type makes
                    // restoreBackground and colorCancel return to it later.
                    backgroundType = BackgroundType.bitmap_type;
                    photoBitmap = loadBitmapFromPath(intent.getStringExtra("path"));
                    backgroundImage.setImageBitmap(photoBitmap);
                    break;
                case 2:
                    // The sticker picker reports which tab was used and the tapped index. Each
                    // case decodes the file at that index in the matching fragment's static name
                    // list from the matching folder and adds it as a sticker. An unknown tab adds
                    // nothing.
                    Bundle stickerExtras = intent.getExtras();
                    String fromWhichTab = stickerExtras.getString("fromWhichTab");
                    int clickPosition = stickerExtras.getInt("clickPosition");
                    switch (fromWhichTab) {
                        case "SmileyStickers":
                            bitmap = BitmapFactory.decodeFile(smileyStickersPath + "/" + SmileyStickersFragment.stickerFiles.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "FeatherStickers":
                            bitmap = BitmapFactory.decodeFile(featherStickersPath + "/" + FeatherFragment.stickerNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "Animal2dStickers":
                            bitmap = BitmapFactory.decodeFile(animal2dStickersPath + "/" + Animal2dStickersFragment.fileNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "AnimalStickers":
                            bitmap = BitmapFactory.decodeFile(animalStickersPath + "/" + AnimalStickersFragment.fileNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "MonsterStickers":
                            bitmap = BitmapFactory.decodeFile(monsterStickersPath + "/" + MonsterStickersFragment.stickerFiles.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "HairStickers":
                            bitmap = BitmapFactory.decodeFile(hairStickersPath + "/" + HairFragment.stickerNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "TatooStickers":
                            bitmap = BitmapFactory.decodeFile(tatooStickersPath + "/" + TattooStickersFragment.stickerFiles.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "BirthdayStickers":
                            bitmap = BitmapFactory.decodeFile(birthdayStickersPath + "/" + BirthdayStickersFragment.fileNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "ChristmasStickers":
                            bitmap = BitmapFactory.decodeFile(christmasStickersPath + "/" + ChristmasStickersFragment.fileNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "FlowerStickers":
                            bitmap = BitmapFactory.decodeFile(flowerStickersPath + "/" + FlowerFragment.stickerNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "FruitsStickers":
                            bitmap = BitmapFactory.decodeFile(fruitsStickersPath + "/" + FruitFragment.stickerNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "LoveStickers":
                            bitmap = BitmapFactory.decodeFile(loveStickersPath + "/" + LoveFragment.stickerNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "BirdsStickers":
                            bitmap = BitmapFactory.decodeFile(birdsStickersPath + "/" + BirdsStickersFragment.fileNames.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "OwlStickers":
                            bitmap = BitmapFactory.decodeFile(owlStickersPath + "/" + OwlStickersFragment.stickerFiles.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        case "SpectacleStickers":
                            bitmap = BitmapFactory.decodeFile(spectacleStickersPath + "/" + SpectacleStickersFragment.stickerFiles.get(clickPosition));
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        // This tab uses bundled drawables, so the index selects from
                        // FrameAssets.stickerDrawables instead of a folder.
                        case "stickerTab":
                            bitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[clickPosition]);
                            stickerView.addSticker(new BitmapSticker(bitmap));
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                    // Adds the image file named by the "final" extra as a sticker. A result that
                    // carries no extras adds nothing.
                    extras1 = intent != null ? intent.getExtras() : null;
                    if (extras1 != null) {
                        bitmap = BitmapFactory.decodeFile(intent.getExtras().getString("final"));
                        stickerView.addSticker(new BitmapSticker(bitmap));
                    }
                    break;
                case 12:
                    // A resource id of -1 means the background screen returned a file path
                    // instead. A resource id takes priority, and if neither is present the
                    // background is left unchanged.
                    int resId = intent.getIntExtra("selectedimage", -1);
                    String resPath = intent.getStringExtra("selectedimagePath");
                    if (resId != -1) {
                        backgroundType = BackgroundType.int_type;
                        selectedImageRes = resId;
                        backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
                        backgroundImage.invalidate();
                    } else if (resPath != null) {
                        backgroundType = BackgroundType.bitmap_type;
                        photoBitmap = BitmapFactory.decodeFile(new File(resPath).getAbsolutePath());
                        backgroundImage.setImageBitmap(BitmapFactory.decodeFile(new File(resPath).getAbsolutePath()));
                        backgroundImage.invalidate();
                    }
                    break;
                case 143:
                    try {
                        textSticker = new TextSticker(DesignActivity.this);
                        Spannable spannable = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                        // Each character gets the color at the same index in characterColors.
                        // Where that list is shorter than the text, the exception is caught for
                        // each character and the rest keep the default color: for "Anna" with two
                        // colors, only "An" is colored.
                        for (int index = 0; index < MyTriCoreTextActivity.previewText.length(); index++) {
                            try {
                                spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(index)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (IndexOutOfBoundsException exception) {
                                exception.printStackTrace();
                            }
                        }
                        textSticker.setText(spannable);
                        textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                        }
                        textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();
                        stickerView.setControlsVisible(true);
                        stickerView.addSticker(textSticker);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                // The picked photo goes on to the square crop, whose result returns under request
                // code 400.
                case 1:
                    if (intent != null) {
                        handleCropResult(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (paintLayout.getVisibility() == View.VISIBLE) {
            paintLayout.startAnimation(shrinkExitAnim);
            hideBrushPanel();
        } else if (dotsLayout.getVisibility() == View.VISIBLE) {
            dotsLayout.startAnimation(shrinkExitAnim);
            hideDotsPanel();
        } else if (bgsLayout.getVisibility() == View.VISIBLE) {
            bgsLayout.startAnimation(shrinkExitAnim);
            bgsLayout.setVisibility(View.INVISIBLE);
        } else if (bgColorLayout.getVisibility() == View.VISIBLE) {
            bgsLayout.setVisibility(View.VISIBLE);
            bgsLayout.startAnimation(shrinkEnterAnim);
            restoreBackground();
            bgColorLayout.startAnimation(shrinkExitAnim);
            bgColorLayout.setVisibility(View.INVISIBLE);
        } else if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.startAnimation(shrinkExitAnim);
            resetFramePanel();
        } else {
            super.onBackPressed();
            overridePendingTransition(com.velradex.photog.frames.R.anim.slide_from_top, com.velradex.photog.frames.R.anim.slide_to_bottom);
        }
    }

    /**
     * Closes the paint panel without keeping its work. clearStrokes empties the shared undoStrokes
     * list and the DrawView is detached, so only strokes already baked by applyBrushStrokes stay
     * in paintImage.
     */
    public void hideBrushPanel() {
        okButton.setVisibility(View.VISIBLE);
        paintOkButton.setVisibility(View.INVISIBLE);
        colorSeekbarLayout.setVisibility(View.INVISIBLE);
        opacitySeekbarLayout.setVisibility(View.INVISIBLE);
        sizeSeekbarLayout.setVisibility(View.INVISIBLE);
        paintLayout.setVisibility(View.INVISIBLE);
        drawView.showCursor = false;
        drawView.clearStrokes();
        brushLayout.removeAllViews();
        paintImage.invalidate();
    }

    /**
     * Shows the last committed background again: the resource in selectedImageRes, the photo, or
     * the launch image, depending on backgroundType. Then it returns to the backgrounds panel.
     * backgroundType is set in onCreate, so the switch always has a value to match after creation.
     */
    public void restoreBackground() {
        switch (backgroundType) {
            case int_type:
                backgroundImage.setImageResource(selectedImageRes);
                break;
            case bitmap_type:
                backgroundImage.setImageBitmap(photoBitmap);
                break;
            case default_type:
                backgroundImage.setImageBitmap(defaultBitmap);
                break;
        }
        bgColorLayout.setVisibility(View.INVISIBLE);
        bgsLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the view into a new bitmap of the view's current size. A view that has not been laid
     * out has zero size, so Bitmap.createBitmap throws; that is caught and null is returned, and
     * callers skip null captures.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = null;
        if (view != null) {
            try {
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } catch (OutOfMemoryError oom) {
                try {
                    // RGB_565 needs two bytes per pixel instead of four: a 1080 by 1080 capture
                    // drops from about 4.7 MB to about 2.3 MB. It has no alpha channel, so
                    // transparent areas come out black.
                    screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(screenshot);
                    view.draw(canvas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return screenshot;
    }

    /**
     * Commits the brush layer. paintImage's current content is drawn first and the brushLayout
     * capture on top, at paintImage's size, and the result replaces paintImage. Detaching the
     * DrawView keeps the strokes from being drawn twice. undoStrokes is not cleared here; opening
     * the paint tab again clears it.
     */
    public void applyBrushStrokes() {
        colorSeekbarLayout.setVisibility(View.INVISIBLE);
        opacitySeekbarLayout.setVisibility(View.INVISIBLE);
        sizeSeekbarLayout.setVisibility(View.INVISIBLE);
        paintLayout.setVisibility(View.INVISIBLE);
        drawView.showCursor = false;
        Bitmap brushView = captureView(brushLayout);
        Bitmap paint = captureView(paintImage);
        Bitmap flattened = Bitmap.createBitmap(
                paintImage.getWidth(),
                paintImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flattened);
        if (paint != null && !paint.isRecycled()) {
            canvas.drawBitmap(paint, 0, 0, null);
        }
        if (brushView != null && !brushView.isRecycled()) {
            canvas.drawBitmap(brushView, 0, 0, null);
        }
        paintImage.setImageBitmap(flattened);
        brushLayout.removeAllViews();
        paintImage.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.velradex.photog.frames.R.anim.slide_from_right, com.velradex.photog.frames.R.anim.slide_to_left);
        setContentView(com.velradex.photog.frames.R.layout.activity_design);
        // Each sticker folder sits under the app's storage root. onActivityResult joins these
        // paths with file names from the sticker fragments.
        animalStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
        animal2dStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
        birdsStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
        birthdayStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
        flowerStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
        fruitsStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
        christmasStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
        featherStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
        hairStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
        loveStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
        monsterStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
        owlStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
        smileyStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
        spectacleStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
        tatooStickersPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

        bgColorLayout = findViewById(com.velradex.photog.frames.R.id.bg_color_recyclerview_relative);
        frameLayout = findViewById(com.velradex.photog.frames.R.id.frames_recycler_relative);
        stickerView = findViewById(com.velradex.photog.frames.R.id.sticker_layout);
        ImageButton colorDone = findViewById(com.velradex.photog.frames.R.id.color_done);
        ImageButton colorCancel = findViewById(com.velradex.photog.frames.R.id.color_cancel);
        ImageButton framesCancel = findViewById(com.velradex.photog.frames.R.id.frames_cancel);
        ImageButton framesDone = findViewById(com.velradex.photog.frames.R.id.frames_done);

        // "newFrame" is reset to false at every launch, and a successful frame download sets it
        // back to true.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();

        ImageView dotsCancel = findViewById(com.velradex.photog.frames.R.id.dots_cancel);
        ImageView dotsDone = findViewById(com.velradex.photog.frames.R.id.dots_done);
        sizeButton = findViewById(com.velradex.photog.frames.R.id.ib_bs);
        colorButton = findViewById(com.velradex.photog.frames.R.id.ib_color);
        opacityButton = findViewById(com.velradex.photog.frames.R.id.ib_opacity);
        undoButton = findViewById(com.velradex.photog.frames.R.id.ib_undo);
        redoButton = findViewById(com.velradex.photog.frames.R.id.ib_redo);
        clearButton = findViewById(com.velradex.photog.frames.R.id.ib_clear);

        effectImage = findViewById(com.velradex.photog.frames.R.id.effect_image);
        backgroundImage = findViewById(com.velradex.photog.frames.R.id.imageview_bg);
        bgColorRecycler = findViewById(com.velradex.photog.frames.R.id.bg_color_recyclerview);
        RecyclerView dotsRecycler = findViewById(com.velradex.photog.frames.R.id.dots_recycler);
        framesRecycler = findViewById(com.velradex.photog.frames.R.id.frames_recycler);
        bgsLayout = findViewById(com.velradex.photog.frames.R.id.bgs_linearlayout);
        bgIcon = findViewById(com.velradex.photog.frames.R.id.bg_LL);
        colorIcon = findViewById(com.velradex.photog.frames.R.id.color_LL);
        imageIcon = findViewById(com.velradex.photog.frames.R.id.image_LL);
        ArrayList<Integer> dotIconList = new ArrayList<>();
        bgLayout = findViewById(com.velradex.photog.frames.R.id.bg_rl);
        brushLayout = findViewById(com.velradex.photog.frames.R.id.brushLayout);
        paintLayout = findViewById(com.velradex.photog.frames.R.id.paint_layout);
        dotsLayout = findViewById(com.velradex.photog.frames.R.id.dots_recycler_relative);
        paintImage = findViewById(com.velradex.photog.frames.R.id.paint_imageview);
        dropImage = findViewById(com.velradex.photog.frames.R.id.drop_relative);
        opacitySeekbarLayout = findViewById(com.velradex.photog.frames.R.id.opacity_seekbar_layout);
        colorSeekbarLayout = findViewById(com.velradex.photog.frames.R.id.color_seekbar_layout);
        sizeSeekbarLayout = findViewById(com.velradex.photog.frames.R.id.size_seekbar_layout);
        dropLayout = findViewById(com.velradex.photog.frames.R.id.dropLayout);
        undoLayout = findViewById(com.velradex.photog.frames.R.id.undo);
        redoLayout = findViewById(com.velradex.photog.frames.R.id.redo);
        brushClearLayout = findViewById(com.velradex.photog.frames.R.id.brush_clear);
        okButton = findViewById(com.velradex.photog.frames.R.id.ok_btn);
        paintOkButton = findViewById(com.velradex.photog.frames.R.id.paint_ok_btn);
        // The save icon is rendered to a bitmap through drawableToBitmap rather than set as a
        // resource.
        Bitmap okIcon = drawableToBitmap(getApplicationContext(), com.velradex.photog.frames.R.drawable.ic_save);
        okButton.setImageBitmap(okIcon);

        bgsSlide = findViewById(com.velradex.photog.frames.R.id.bgslay);
        photoSlide = findViewById(com.velradex.photog.frames.R.id.photolay);
        textSlide = findViewById(com.velradex.photog.frames.R.id.textlay);
        paintSlide = findViewById(com.velradex.photog.frames.R.id.paintlay);
        dotsSlide = findViewById(com.velradex.photog.frames.R.id.dotslay);
        frameSlide = findViewById(com.velradex.photog.frames.R.id.frameslay);
        stickersButton = findViewById(com.velradex.photog.frames.R.id.stickers);
        framesButton = findViewById(com.velradex.photog.frames.R.id.frames);
        dotsButton = findViewById(com.velradex.photog.frames.R.id.dots);
        paintButton = findViewById(com.velradex.photog.frames.R.id.paint);
        textButton = findViewById(com.velradex.photog.frames.R.id.text);
        addPhotoButton = findViewById(com.velradex.photog.frames.R.id.addphoto);
        bgsButton = findViewById(com.velradex.photog.frames.R.id.bgs);
        stickerSlide = findViewById(com.velradex.photog.frames.R.id.stickerslay);
        paintColorRecycler = findViewById(com.velradex.photog.frames.R.id.paint_color_recyclerview);
        DiscreteSeekBar brushSizeSeekBar = findViewById(com.velradex.photog.frames.R.id.brushSizeSeekBar);
        DiscreteSeekBar brushOpacitySeekBar = findViewById(com.velradex.photog.frames.R.id.brushOpacitySeekBar);

        shrinkEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.shrink_enter);
        shrinkExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.shrink_exit);
        cardEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        photoAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        paintAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        dotsAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);
        stickersAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.velradex.photog.frames.R.anim.card_enter);

        // the tool tabs slide in one after another
        bgsSlide.startAnimation(cardEnterAnim);
        bgsSlide.setVisibility(View.VISIBLE);
        // Each tab's card animation starts the next one from its onAnimationEnd, so the tabs
        // appear in order: backgrounds, photo, text, paint, dots, frames, stickers.
        cardEnterAnim.setDuration(400);
        cardEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoSlide.startAnimation(photoAnim);
                photoSlide.setVisibility(View.VISIBLE);
                photoAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        photoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textSlide.startAnimation(textAnim);
                textSlide.setVisibility(View.VISIBLE);
                textAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                paintSlide.startAnimation(paintAnim);
                paintSlide.setVisibility(View.VISIBLE);
                paintAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        paintAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dotsSlide.startAnimation(dotsAnim);
                dotsSlide.setVisibility(View.VISIBLE);
                dotsAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dotsAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameSlide.startAnimation(frameAnim);
                frameSlide.setVisibility(View.VISIBLE);
                frameAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        frameAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerSlide.startAnimation(stickersAnim);
                stickerSlide.setVisibility(View.VISIBLE);
                stickersAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // frameIconList must be filled before refreshFrames, since loadFrameList splits this list
        // into the downloaded and new groups.
        Collections.addAll(frameIconList, frameIcons);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Each tab is one fifth of the screen width. On a 1080 px wide screen that is 216 px per
        // tab, so the seven tabs together take 1512 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
        bgsSlide.setLayoutParams(params);
        photoSlide.setLayoutParams(params);
        textSlide.setLayoutParams(params);
        paintSlide.setLayoutParams(params);
        dotsSlide.setLayoutParams(params);
        frameSlide.setLayoutParams(params);
        stickerSlide.setLayoutParams(params);

        // Toggles the backgrounds panel. Opening it first closes dots and frames, discarding
        // unflattened dots and any unconfirmed frame, and hides the color, dots and frames panels.
        // An open paint panel is closed without keeping its strokes.
        bgsSlide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bgsButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        okButton.setVisibility(View.VISIBLE);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE || paintLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                            hideDotsPanel();
                            resetFramePanel();
                        }
                        if (bgsLayout.getVisibility() == View.INVISIBLE) {
                            bgsLayout.setVisibility(View.VISIBLE);
                            bgColorLayout.setVisibility(View.INVISIBLE);
                            dotsLayout.setVisibility(View.INVISIBLE);
                            dropLayout.setVisibility(View.INVISIBLE);
                            frameLayout.setVisibility(View.INVISIBLE);
                            bgsLayout.startAnimation(shrinkEnterAnim);
                        } else {
                            bgsLayout.setVisibility(View.INVISIBLE);
                            bgsLayout.startAnimation(shrinkExitAnim);
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        bgsButton.getDrawable().clearColorFilter();
                        bgsButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Closes dots, paint and frames without keeping their pending work, hides the background
        // and frame panels, and opens the gallery for a sticker photo, which returns under request
        // code 100.
        photoSlide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        addPhotoButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        okButton.setVisibility(View.VISIBLE);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE || paintLayout.getVisibility() == View.VISIBLE) {
                            hideDotsPanel();
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        if (frameLayout.getVisibility() == View.VISIBLE) {
                            resetFramePanel();
                        }
                        bgsLayout.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                        openGalleryForFrame();
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        addPhotoButton.getDrawable().clearColorFilter();
                        addPhotoButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Launches the text editor, whose result comes back under request code 143. Dots already
        // stamped are baked in through flattenFrameLayer before the panels are hidden, so leaving
        // for text keeps them, while open paint strokes and an unconfirmed frame are discarded.
        textSlide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        okButton.setVisibility(View.VISIBLE);
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        if (frameLayout.getVisibility() == View.VISIBLE) {
                            resetFramePanel();
                        }
                        Intent intent = new Intent(DesignActivity.this, MyTriCoreTextActivity.class);
                        startActivityForResult(intent, 143);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE) {
                            flattenFrameLayer();
                        }
                        bgsLayout.setVisibility(View.INVISIBLE);
                        bgColorLayout.setVisibility(View.INVISIBLE);
                        dotsLayout.setVisibility(View.INVISIBLE);
                        dropLayout.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE || paintLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                            hideDotsPanel();
                            resetFramePanel();
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        textButton.getDrawable().clearColorFilter();
                        textButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Always ends with a fresh paint session. An already open paint panel is closed first,
        // discarding its strokes, and then reopened. The other panels are hidden, the undo, redo
        // and clear buttons start disabled at half alpha, and the DrawView is attached with an
        // empty stroke list and a visible cursor.
        paintSlide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        paintButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        okButton.setVisibility(View.INVISIBLE);
                        paintOkButton.setVisibility(View.VISIBLE);
                        if (frameLayout.getVisibility() == View.VISIBLE) {
                            resetFramePanel();
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        paintLayout.setVisibility(View.VISIBLE);
                        paintLayout.startAnimation(shrinkEnterAnim);
                        brushLayout.setVisibility(View.VISIBLE);
                        bgsLayout.setVisibility(View.INVISIBLE);
                        bgColorLayout.setVisibility(View.INVISIBLE);
                        dotsLayout.setVisibility(View.INVISIBLE);
                        dropLayout.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                        undoLayout.setClickable(false);
                        undoLayout.setAlpha(0.5f);
                        redoLayout.setClickable(false);
                        redoLayout.setAlpha(0.5f);
                        brushClearLayout.setClickable(false);
                        brushClearLayout.setAlpha(0.5f);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                            hideDotsPanel();
                            resetFramePanel();
                        }
                        // Created once with the screen size, so its cursor starts at the screen
                        // center. Later sessions reuse the same view.
                        if (drawView == null) {
                            drawView = new DrawView(getApplicationContext(), canvasWidth, canvasHeight);
                        }
                        drawView.clearStrokes();
                        drawView.showCursor = true;
                        brushLayout.removeAllViews();
                        brushLayout.addView(drawView);
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        paintButton.getDrawable().clearColorFilter();
                        paintButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Opens the dots picker and the drop overlay together only when both are hidden, and
        // otherwise closes both. Opening closes an unconfirmed frame and the paint panel, hides
        // the save button, and attaches dotsView with its stamps cleared. Reusing dotsView means
        // it is removed from dropLayout before it is added again.
        dotsSlide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dotsButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        if (dotsLayout.getVisibility() == View.INVISIBLE && dropLayout.getVisibility() == View.INVISIBLE) {
                            if (frameLayout.getVisibility() == View.VISIBLE) resetFramePanel();
                            dotsLayout.setVisibility(View.VISIBLE);
                            dropLayout.setVisibility(View.VISIBLE);
                            paintLayout.setVisibility(View.INVISIBLE);
                            bgsLayout.setVisibility(View.INVISIBLE);
                            bgColorLayout.setVisibility(View.INVISIBLE);
                            frameLayout.setVisibility(View.INVISIBLE);
                            okButton.setVisibility(View.INVISIBLE);
                            dotsLayout.startAnimation(shrinkEnterAnim);
                            dotsLayout.setVisibility(View.VISIBLE);
                            dotsPanelOpen = true;
                            if (dotsView == null) {
                                dotsView = new DrawingView(getApplicationContext(), canvasWidth, canvasHeight);
                            } else {
                                dropLayout.removeAllViews();
                            }
                            dotsView.clearStamps();
                            dropLayout.addView(dotsView);
                        } else {
                            dotsLayout.setVisibility(View.INVISIBLE);
                            dropLayout.setVisibility(View.INVISIBLE);
                            hideDotsPanel();
                            dotsLayout.startAnimation(shrinkExitAnim);
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        dotsButton.getDrawable().clearColorFilter();
                        dotsButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Toggles the frames panel. Opening it hides the other panels and the save button, so
        // frames must be confirmed or cancelled before saving. Closing it through the tab restores
        // the last confirmed frame.
        frameSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        framesButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        if (frameLayout.getVisibility() == View.INVISIBLE) {
                            if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE) {
                                hideDotsPanel();
                            }
                            frameLayout.setVisibility(View.VISIBLE);
                            dotsLayout.setVisibility(View.INVISIBLE);
                            paintLayout.setVisibility(View.INVISIBLE);
                            bgsLayout.setVisibility(View.INVISIBLE);
                            bgColorLayout.setVisibility(View.INVISIBLE);
                            frameLayout.startAnimation(shrinkEnterAnim);
                            okButton.setVisibility(View.INVISIBLE);
                        } else {
                            frameLayout.setVisibility(View.INVISIBLE);
                            resetFramePanel();
                            frameLayout.startAnimation(shrinkExitAnim);
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        framesButton.getDrawable().clearColorFilter();
                        framesButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Closes paint, dots and an unconfirmed frame, hides the panels and opens the sticker
        // picker. The pick returns under request code 2.
        stickerSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickersButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            paintLayout.startAnimation(shrinkExitAnim);
                            hideBrushPanel();
                        }
                        if (frameLayout.getVisibility() == View.VISIBLE) {
                            resetFramePanel();
                        }
                        okButton.setVisibility(View.VISIBLE);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                            hideDotsPanel();
                            resetFramePanel();
                        }
                        bgsLayout.setVisibility(View.INVISIBLE);
                        bgColorLayout.setVisibility(View.INVISIBLE);
                        dotsLayout.setVisibility(View.INVISIBLE);
                        dropLayout.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getApplicationContext(), StickersActivityEcho.class);
                        startActivityForResult(intent, 2);
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        stickersButton.getDrawable().clearColorFilter();
                        stickersButton.invalidate();
                        break;
                }
                return true;
            }
        });

        new SpotsProgressDialog(DesignActivity.this, com.velradex.photog.frames.R.style.Custom);
        redoLayout.setAlpha(0.5f);
        undoLayout.setAlpha(0.5f);
        brushClearLayout.setAlpha(0.5f);

        new SpotsProgressDialog(DesignActivity.this);
        progressDialog = new SpotsProgressDialog(DesignActivity.this, "Downloading.....");
        // The launch intent can carry a background as a resource id ("selectedimage") or as a file
        // path ("selectedimagePath"), and the path is read only when no id is present. With
        // neither, photoBitmap stays null and the background starts empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int resId = extras.getInt("selectedimage", -1);
            String resPath = null;
            if (resId == -1) {
                resPath = extras.getString("selectedimagePath", null);
            }
            if (resId != -1) {
                try {
                    photoBitmap = BitmapFactory.decodeResource(getResources(), resId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resPath != null) {
                try {
                    photoBitmap = BitmapFactory.decodeFile(new File(resPath).getAbsolutePath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        for (int i = 0; i < boarderUrls.length; i++) {
            frameUrls.add(boarderUrls[i]);
        }
        // The launch image becomes the default background that restoreBackground and colorCancel
        // fall back to while backgroundType is default_type.
        defaultBitmap = photoBitmap;
        backgroundType = BackgroundType.default_type;
        backgroundImage.setImageBitmap(defaultBitmap);

        // Commits the previewed color as the background. selectedImageRes and int_type make
        // restoreBackground and colorCancel show this color later. If no color was tapped since
        // launch, selectedColor is still 0 and the background is cleared.
        colorDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                selectedImageRes = selectedColor;
                backgroundType = BackgroundType.int_type;
                backgroundImage.setImageResource(selectedColor);
                bgColorLayout.setVisibility(View.INVISIBLE);
                bgsLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        });

        // Undoes a color preview by showing the background recorded in backgroundType again, and
        // returns to the backgrounds panel.
        colorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                switch (backgroundType) {
                    case bitmap_type:
                        backgroundImage.setImageBitmap(photoBitmap);
                        break;
                    case default_type:
                        backgroundImage.setImageBitmap(defaultBitmap);
                        break;
                    case int_type:
                        backgroundImage.setImageResource(selectedImageRes);
                        break;
                }
                bgColorLayout.setVisibility(View.INVISIBLE);
                bgsLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        });
        // Throws away the stamps placed since the dots panel opened and hides both dots layers.
        // dotsView stays attached to dropLayout.
        dotsCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                dotsView.clearStamps();
                dotsLayout.startAnimation(shrinkExitAnim);
                dotsLayout.setVisibility(View.INVISIBLE);
                dropLayout.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        });
        // Keeps the stamped dots by baking them into dropImage, which also detaches dotsView and
        // hides both dots layers.
        dotsDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                flattenFrameLayer();
                okButton.setVisibility(View.VISIBLE);
                dotsLayout.startAnimation(shrinkExitAnim);
                dotsLayout.setVisibility(View.INVISIBLE);
            }
        });

        framesCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFramePanel();
            }
        });
        // Confirms the previewed frame: confirmedFrame takes the current frameBitmap and the
        // static selectedFrameIndex records its position. resetFramePanel shows this frame from
        // then on.
        framesDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
                frameConfirmed = true;
                confirmedFrame = frameBitmap;
                frameLayout.startAnimation(shrinkExitAnim);
                frameLayout.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.VISIBLE);
                selectedFrameIndex = selectedFrame;
            }
        });

        // The design area is a square with the screen width as its side, centered on screen. For
        // example, a 1080 by 2340 display gives a 1080 by 1080 canvas. The screen size is also
        // kept for sizing the drawing views and swatches.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        canvasWidth = displaymetrics.widthPixels;
        canvasHeight = displaymetrics.heightPixels;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                canvasWidth, canvasWidth);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgLayout.setLayoutParams(relativeParams);

        bgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.refresh();
                }
            }
        });

        for (int i = 0; i < FrameAssets.dotIcons.length; i++) {
            dotIconList.add(FrameAssets.dotIcons[i]);
        }

        for (int i = 0; i < FrameAssets.nameArtBorderIcons.length; i++) {
            frameIds.add(FrameAssets.nameArtBorderIcons[i]);
        }
        dotsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dotsRecycler.setAdapter(new FrameAdapter(this, dotIconList, FrameAssets.ToolType.DOTS));

        framesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        refreshFrames();
        // storagePermitted receives the network check here. When it differs from the previous
        // touch, the frame list is rebuilt. Returning false leaves the touch to the list, so
        // scrolling still works.
        framesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // rebuild the frame list when connectivity changed since the last touch
                storagePermitted = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (lastStoragePermitted != storagePermitted)
                    refreshFrames();
                lastStoragePermitted = storagePermitted;
                return false;
            }
        });
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Builds the twenty background swatches off the UI thread, then attaches the adapter on
        // the UI thread, because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> colorIconList = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    colorIconList.add(createColorSwatch(ContextCompat.getColor(DesignActivity.this, meterialColors[i])));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgColorRecycler.setAdapter(new FrameAdapter(DesignActivity.this, colorIconList, FrameAssets.ToolType.BG_COLOR, true));
                    }
                });
            }
        }).start();

        // Commits the brush strokes into paintImage with applyBrushStrokes, disables undo, redo
        // and clear, and brings back the save button.
        paintOkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        paintOkButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        okButton.setVisibility(View.VISIBLE);
                        paintOkButton.setVisibility(View.INVISIBLE);
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            try {
                                paintLayout.startAnimation(shrinkExitAnim);
                                undoLayout.setClickable(false);
                                undoLayout.setAlpha(0.5f);
                                redoLayout.setClickable(false);
                                redoLayout.setAlpha(0.5f);
                                brushClearLayout.setClickable(false);
                                brushClearLayout.setAlpha(0.5f);
                                applyBrushStrokes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        paintOkButton.getDrawable().clearColorFilter();
                        paintOkButton.invalidate();
                        break;
                }
                return true;
            }
        });

        // While the paint panel is open, this button commits strokes like paintOkButton. Otherwise
        // it hides the sticker controls, captures the square canvas with every layer, and saves it
        // under a timestamp. After a successful save, the share screen opens from the callback
        // given to the ads manager.
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        okButton.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (paintLayout.getVisibility() == View.VISIBLE) {
                            try {
                                paintLayout.startAnimation(shrinkExitAnim);
                                undoLayout.setClickable(false);
                                undoLayout.setAlpha(0.5f);
                                redoLayout.setClickable(false);
                                redoLayout.setAlpha(0.5f);
                                brushClearLayout.setClickable(false);
                                brushClearLayout.setAlpha(0.5f);
                                applyBrushStrokes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.refresh();
                            }
                            // The same timestamp names the saved file and the "file_name"
                            // preference entry, so both refer to one image, for example
                            // 1700000000000.jpg.
                            final long timestamp = System.currentTimeMillis();
                            Bitmap bitmap = captureView(bgLayout);
                            final Uri uri = MediaUtils.saveBitmap(getApplicationContext(), bitmap, timestamp);
                            if (uri != null) {
                                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                    try {
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        prefsEditor.putBoolean("isToUpdateSaveFile", true);
                                        prefsEditor.putString("save_file_uri", uri.toString());
                                        prefsEditor.putString("file_name", timestamp + ".jpg");
                                        prefsEditor.apply();
                                        Media media = new Media();
                                        media.setUri(uri.toString());
                                        media.setName(timestamp + ".jpg");
                                        Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("media_object", media);
                                        intent.putExtra("isFrom", true);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        DesignActivity.this.overridePendingTransition(com.velradex.photog.frames.R.anim.zoom_enter, com.velradex.photog.frames.R.anim.zoom_exit);
                                        System.gc();
                                        Runtime.getRuntime().gc();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }, 1);
                            }
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        okButton.getDrawable().clearColorFilter();
                        okButton.invalidate();
                        break;
                }
                return true;
            }
        });

        // Toggles the brush size slider. Opening it hides the opacity and color sliders, so at
        // most one of the three is shown. The button tint switches between the pressed color and
        // white to mark the open slider.
        sizeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sizeButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        colorButton.clearColorFilter();
                        redoButton.clearColorFilter();
                        clearButton.clearColorFilter();
                        opacityButton.clearColorFilter();
                        undoButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (sizeSeekbarLayout.getVisibility() == View.VISIBLE) {
                            sizeSeekbarLayout.setVisibility(View.INVISIBLE);
                            sizeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        } else {
                            sizeSeekbarLayout.setVisibility(View.VISIBLE);
                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                            colorSeekbarLayout.setVisibility(View.INVISIBLE);
                            opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                            colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        opacityButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        opacityButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        colorButton.clearColorFilter();
                        redoButton.clearColorFilter();
                        clearButton.clearColorFilter();
                        sizeButton.clearColorFilter();
                        undoButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                            opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        } else {
                            opacitySeekbarLayout.setVisibility(View.VISIBLE);
                            sizeSeekbarLayout.setVisibility(View.INVISIBLE);
                            colorSeekbarLayout.setVisibility(View.INVISIBLE);
                            colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                            sizeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        colorButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        opacityButton.clearColorFilter();
                        redoButton.clearColorFilter();
                        clearButton.clearColorFilter();
                        sizeButton.clearColorFilter();
                        undoButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (colorSeekbarLayout.getVisibility() == View.VISIBLE) {
                            colorSeekbarLayout.setVisibility(View.INVISIBLE);
                            colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        } else {
                            colorSeekbarLayout.setVisibility(View.VISIBLE);
                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                            sizeSeekbarLayout.setVisibility(View.INVISIBLE);
                            opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                            sizeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), com.velradex.photog.frames.R.color.White));
                        }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        // Moves the most recently undone stroke back onto undoStrokes and swaps in a fresh
        // DrawView, which repaints from the shared lists with its cursor back at the center. Undo
        // is enabled again, and redo is disabled once nothing is left to redo.
        redoButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        redoButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        opacityButton.clearColorFilter();
                        colorButton.clearColorFilter();
                        clearButton.clearColorFilter();
                        sizeButton.clearColorFilter();
                        undoButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (redoStrokes.size() > 0) {
                            if (drawView != null && redoStrokes.size() > 0) {
                                undoStrokes.add(redoStrokes.remove(redoStrokes.size() - 1));
                                brushLayout.removeView(drawView);
                                drawView =
                                        new DrawView(getApplicationContext(), canvasWidth, canvasHeight);
                                brushLayout.addView(drawView);
                                brushLayout.invalidate();
                                System.gc();
                                if (redoStrokes.size() <= 0) {
                                    redoLayout.setAlpha(0.5f);
                                    redoLayout.setClickable(false);
                                }
                                undoLayout.setAlpha(1.0f);
                                undoLayout.setClickable(true);
                            }
                        }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        // Empties undoStrokes through clearStrokes, so the brush layer shows nothing, and disables
        // undo, redo and clear until the next stroke.
        clearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        opacityButton.clearColorFilter();
                        colorButton.clearColorFilter();
                        redoButton.clearColorFilter();
                        sizeButton.clearColorFilter();
                        undoButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        drawView.clearStrokes();
                        undoLayout.setClickable(false);
                        undoLayout.setAlpha(0.5f);
                        redoLayout.setClickable(false);
                        redoLayout.setAlpha(0.5f);
                        brushClearLayout.setClickable(false);
                        brushClearLayout.setAlpha(0.5f);
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        // Moves the latest stroke from undoStrokes to redoStrokes and rebuilds the DrawView so the
        // remaining strokes are repainted. Redo is enabled, and undo is disabled once no strokes
        // remain.
        undoButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        undoButton.setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        opacityButton.clearColorFilter();
                        colorButton.clearColorFilter();
                        redoButton.clearColorFilter();
                        sizeButton.clearColorFilter();
                        clearButton.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.refresh();
                        }
                        if (undoStrokes.size() > 0) {
                            brushLayout.removeView(drawView);
                            redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
                            drawView =
                                    new DrawView(getApplicationContext(), canvasWidth, canvasHeight);
                            brushLayout.addView(drawView);
                            brushLayout.invalidate();
                            if (undoStrokes.size() <= 0) {
                                undoLayout.setAlpha(0.5f);
                                undoLayout.setClickable(false);
                            }
                            redoLayout.setAlpha(1.0f);
                            redoLayout.setClickable(true);
                        }
                        System.gc();
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
        paintColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Builds the twenty brush swatches off the UI thread from meterialColors. An index past
        // the end of that array falls back to its first color.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Bitmap> colorIconList = new ArrayList<>();
                    for (int i = 0; i < 20; i++) {
                        try {
                            colorIconList.add(createColorSwatch(ContextCompat.getColor(DesignActivity.this, meterialColors[i])));

                        } catch (IndexOutOfBoundsException iobe) {
                            colorIconList.add(createColorSwatch(ContextCompat.getColor(DesignActivity.this, meterialColors[0])));

                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paintColorRecycler.setAdapter(new FrameAdapter(DesignActivity.this, colorIconList, FrameAssets.ToolType.BRUSH_COLOR, true));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The slider reports 0 to 100. A value of 0 or less becomes width 1, so a stroke never has
        // zero width. Redrawing drawView resizes the cursor outline immediately.
        brushSizeSeekBar.setMax(100);
        brushSizeSeekBar.setProgress(brushSize);
        brushSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.refresh();
                    }
                    if (value <= 0) {
                        brushSize = 1;
                    } else {
                        brushSize = value;
                    }
                    if (drawView != null) {
                        drawView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The slider reports 0 to 255, which is used directly as the stroke alpha, so 0 draws
        // invisible strokes. Only negative values are replaced with 1.
        brushOpacitySeekBar.setMax(255);
        brushOpacitySeekBar.setProgress(brushOpacity);
        brushOpacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.refresh();
                    }
                    if (value < 0) {
                        brushOpacity = 1;
                    } else {
                        brushOpacity = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Opens the background selection screen under request code 12 after setting its static
        // openDesignDirectly to false. The chosen resource or file comes back through case 12.
        bgIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bgIcon.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.refresh();
                            }
                            BackgroundSelectionActivity.openDesignDirectly = false;
                            Intent backgroundIntent = new Intent(DesignActivity.this, BackgroundSelectionActivity.class);
                            startActivityForResult(backgroundIntent, 12);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        bgIcon.getDrawable().clearColorFilter();
                        bgIcon.invalidate();
                        break;
                }
                return true;
            }
        });

        // Toggles the background color palette. Opening it hides the backgrounds panel and the
        // save button until the color is confirmed or cancelled.
        colorIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorIcon.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.refresh();
                            }
                            if (bgColorLayout.getVisibility() == View.INVISIBLE) {
                                bgColorLayout.setVisibility(View.VISIBLE);
                                bgsLayout.setVisibility(View.INVISIBLE);
                                okButton.setVisibility(View.INVISIBLE);
                            } else {
                                bgColorLayout.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        colorIcon.getDrawable().clearColorFilter();
                        colorIcon.invalidate();
                        break;
                }
                return true;
            }
        });

        // Starts the photo background flow: gallery under request code 1, then the square crop,
        // then request code 400.
        imageIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageIcon.getDrawable().setColorFilter(getResources().getColor(com.velradex.photog.frames.R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.refresh();
                            }
                            openGalleryForPhoto();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // fall through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        imageIcon.getDrawable().clearColorFilter();
                        imageIcon.invalidate();
                        break;
                }
                return true;
            }
        });

        new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (pendingAction) {
                    case TEXT_CLICK:
                        Intent intent = new Intent(DesignActivity.this, MyTriCoreTextActivity.class);
                        startActivityForResult(intent, 143);
                        if (dotsLayout.getVisibility() == View.VISIBLE || dropLayout.getVisibility() == View.VISIBLE) {
                            flattenFrameLayer();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Stores the tapped dots position in the static selectedBgIndex.
     */
    @Override
    public void onDotsSelected(int position) {
        if (stickerView != null) {
            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }
        selectedBgIndex = position;
    }

    private enum PendingAction {DEFAULT, TEXT_CLICK}

    /**
     * Tells restoreBackground and colorCancel which committed background to show: a resource id in
     * selectedImageRes, photoBitmap, or the launch image in defaultBitmap.
     */
    private enum BackgroundType {int_type, bitmap_type, default_type}

    /**
     * A transparent overlay that draws the shared undoStrokes list and a cursor at the last touch
     * point. Drawing adds strokes to the activity's lists, so replacing this view keeps the
     * strokes.
     */
    public class DrawView extends View {
        Paint outlinePaint,
                dotPaint;
        protected boolean showCursor = true;
        private Paint strokePaint = new Paint();
        private float cursorX,
                cursorY;
        private StrokePath currentStroke;

        /**
         * The cursor starts at the center of the given size, for example 540, 1170 on a 1080 by
         * 2340 screen. The red outline shows the brush size and the green dot marks the center.
         */
        public DrawView(Context context, int x, int y) {
            super(context);
            cursorX = x / 2;
            cursorY = y / 2;
            outlinePaint = new Paint();
            outlinePaint.setColor(Color.RED);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(3.0f);
            dotPaint = new Paint();
            dotPaint.setColor(Color.GREEN);
            dotPaint.setAntiAlias(true);
            dotPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Clears the activity's undoStrokes list, not state inside this view, so undo has nothing
         * left to take back.
         */
        public void clearStrokes() {
            undoStrokes.clear();
            invalidate();
        }

        /**
         * Repaints every stroke with the color, width and alpha it was created with. Round joins
         * and caps keep short strokes and sharp turns smooth.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (StrokePath stroke : undoStrokes) {
                strokePaint.setAntiAlias(true);
                strokePaint.setColor(stroke.color);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setStrokeWidth(stroke.width);
                strokePaint.setAlpha(stroke.alpha);
                canvas.drawPath(stroke, strokePaint);
            }
            if (showCursor) {
                canvas.drawCircle(cursorX, cursorY, 10, dotPaint);
                // The outline radius is half the brush size, so the circle's diameter equals the
                // stroke width: size 50 gives a radius of 25.
                canvas.drawCircle(cursorX, cursorY, brushSize / 2.0f, outlinePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            cursorX = event.getX();
            cursorY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starting a new stroke empties redoStrokes, so undone strokes can no longer
                    // be brought back. The stroke is added to undoStrokes at once, so moves extend
                    // a stroke that is already drawn.
                    redoStrokes.clear();
                    currentStroke = new StrokePath(brushColor, brushSize, brushOpacity);
                    currentStroke.moveTo(x, y);
                    undoStrokes.add(currentStroke);
                    // The list holds at least the stroke just added, and redoStrokes was just
                    // emptied, so this enables undo and clear and disables redo.
                    if (undoStrokes.size() > 0) {
                        undoLayout.setClickable(true);
                        undoLayout.setAlpha(1.0f);
                        brushClearLayout.setClickable(true);
                        brushClearLayout.setAlpha(1.0f);
                    } else {
                        undoLayout.setClickable(false);
                        undoLayout.setAlpha(0.5f);
                    }
                    if (redoStrokes.size() > 0) {
                        redoLayout.setClickable(true);
                        redoLayout.setAlpha(1.0f);
                    } else {
                        redoLayout.setClickable(false);
                        redoLayout.setAlpha(0.5f);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentStroke.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    currentStroke = null;
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Downloads one frame from frameUrls, indexed within the not-yet-downloaded group. It shows
     * the progress dialog while working, saves the frame as a PNG in the frames folder, and then
     * applies it and rebuilds the frame list.
     */
    private class FrameDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private int frameIndex;

        public FrameDownloadTask(int index) {
            this.frameIndex = index;
        }

        /**
         * Shows the shared progress dialog unless it is already showing, and clears downloadFailed
         * left over from an earlier attempt.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            FileOutputStream out = null;
            Bitmap frameBitmap = null;
            // frameIndex is an offset into frameUrls, valid only while the list matches what the
            // adapter showed when the frame was tapped.
            String downFramePath = frameUrls.get(frameIndex);
            File downloadFrameFile = null;
            try {
                URL url = new URL(NetworkUtils.assetUrl(downFramePath));
                InputStream in = url.openStream();
                try {
                    frameBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.NameArt/frames/org");
                file.mkdirs();
                // The file is named after the URL's last path segment, the name loadFrameList
                // later matches against icon resource names to count the frame as downloaded. An
                // existing file with that name is deleted first.
                downloadFrameFile =
                        new File(file, downFramePath.substring(downFramePath.lastIndexOf("/") + 1));
                if (downloadFrameFile.exists()) {
                    downloadFrameFile.delete();
                }
                try {
                    out = new FileOutputStream(downloadFrameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (downloadFrameFile.exists()) {
                        downloadFailed = downloadFrameFile.delete();
                    }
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
                // A partly written file is removed, so the next folder scan does not count this
                // frame as downloaded.
                if (downloadFrameFile != null && downloadFrameFile.exists()) {
                    downloadFrameFile.delete();
                }
                // A fetch that fails before the file exists (host unreachable, file not served)
                // counts as failed too, so the frame on the picture stays as it was.
                downloadFailed = true;
                e.printStackTrace();
            }
            return frameBitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!downloadFailed) {
                    frameBitmap = bitmap;
                    effectImage.setImageBitmap(bitmap);
                    refreshFrames();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls to the first position after the bundled and downloaded
                            // groups. The scroll is posted 100 ms later, after refreshFrames has
                            // attached the new adapter.
                            framesRecycler.smoothScrollToPosition(frameIds.size() + downloadedFrameIds.size());
                        }
                    }, 100);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A Path that carries the color, width and alpha in effect when the stroke began.
     * DrawView.onDraw applies these values, so changing the brush later does not restyle strokes
     * already drawn.
     */
    private class StrokePath extends Path {
        int color;
        int width;
        int alpha;

        StrokePath(int color, int width, int alpha) {
            this.color = color;
            this.width = width;
            this.alpha = alpha;
            new BlurMaskFilter(50, BlurMaskFilter.Blur.OUTER);
        }
    }
}
