/*
 * Runs a photo-editing screen. It decodes the picture named by the "path" extra and adjusts
 * brightness, contrast and saturation with colour matrices. It also applies one of thirty effects,
 * adds stickers and text returned by other activities, overlays a border, and renders midLayout to
 * a saved file before the share screen opens. Panel touch handlers close any other open tool, and
 * all but the frames handler snapshot the shown bitmap into baseBitmap, which every adjustment and
 * effect draws from. Borders are built-in resources plus sixteen downloadable ones;
 * refreshFrameLists splits those into on-disk and missing lists, FrameAdapter shows them in that
 * order, and FrameDownloadTask fills the gaps.
 */
package com.velradex.photog.frames.Activites.PhotoEditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatDrawableManager;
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

import com.bumptech.glide.Glide;

import network.NetworkUtils;

import imagefx.ImageEffects;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Receives effect taps through EffectsAdapter.OnItemClickListener; the adapter is created in the
 * thumbnail task in onCreate with this activity as its listener.
 */
public class PhotoEditorMainActivity extends Activity implements EffectsAdapter.OnItemClickListener {
    private ImageButton doneButton;
    private ImageView imageView;
    /**
     * All three bars run 0 to 100 and start at 50, the neutral position for every adjustment
     * below.
     */
    DiscreteSeekBar brightSeekBar, contrastSeekBar, saturationSeekBar;
    private LinearLayout brightLayout, contrastLayout, saturationLayout;
    private String animalStickersDir;
    private String animal2dStickersDir;
    private String birdsStickersDir;
    private String birthdayStickersDir;
    private String christmasStickersDir;
    private String featherStickersDir;
    private String flowerStickersDir;
    private String fruitsStickersDir;
    private String hairStickersDir;
    private String loveStickersDir;
    private String monsterStickersDir;
    private String owlStickersDir;
    private String smileyStickersDir;
    private String spectacleStickersDir;
    private String tattooStickersDir;
    /**
     * Open/closed flags for the four slide-in tools. Each panel handler flips its own flag and
     * clears the flag of whichever tool currentPage says is open, so at most one of them is true
     * after a handler finishes.
     */
    private boolean brightVisible;
    private boolean contrastVisible;
    private boolean saturationVisible;
    private boolean effectsVisible;
    /**
     * Holds value / 5 from the saturation bar, so it ranges 0 to 20 and is divided by 10 to get
     * the matrix factor.
     */
    private int saturationValue;
    /**
     * Decoded full-size from the path extra; it is shown once at start and otherwise only checked
     * for null before baseBitmap is first captured.
     */
    Bitmap originalBitmap;
    /**
     * The bitmap every preview is drawn from. It starts as a view-sized render of imageView, and a
     * tool panel refreshes it from imageView's current drawable, so edits already on screen carry
     * into the next tool.
     */
    private Bitmap baseBitmap;
    /**
     * Written by the effect task's background thread and read in its onPostExecute; AsyncTask
     * orders the two, so the read sees the finished bitmap.
     */
    private Bitmap filteredBitmap;
    /**
     * Most recent sticker decoded in onActivityResult; it keeps its value between results.
     */
    private Bitmap stickerBitmap;
    /**
     * "MyPref" storage whose "newFrame" key drives the new badge in FrameAdapter; onCreate resets
     * it to false and a successful download sets it to true.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Shown while an effect is computed in applyFilterAsync.
     */
    private SpotsProgressDialog loadingDialog;
    /**
     * Shown while FrameDownloadTask fetches a border.
     */
    private SpotsProgressDialog downloadDialog;
    private StickerViewString stickerView;
    /**
     * Built-in border icons from FrameAssets.nameArtBorderIcons; they fill the first rows of the
     * frames list.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Downloadable border icons whose file already sits in the frames directory, in the order the
     * directory listing produced them.
     */
    private ArrayList<Integer> existingFrameIds = new ArrayList<>();
    /**
     * Downloadable border icons with no file yet; position k here pairs with URL k in
     * frameUrlList.
     */
    private ArrayList<Integer> missingFrameIds = new ArrayList<>();
    /**
     * Absolute .png paths in the frames directory; a tap on a downloaded border reads the path at
     * the same offset as its icon in existingFrameIds, so both lists must keep one order.
     */
    ArrayList<String> localFramePaths = new ArrayList<>();
    /**
     * URLs of the missing borders, kept index-aligned with missingFrameIds by refreshFrameLists.
     */
    ArrayList<String> frameUrlList = new ArrayList<>();
    /**
     * Result of the last listing of the frames directory; FrameAdapter adds its length to the
     * built-in count to get frameCount.
     */
    private File frameFiles[];
    /**
     * Sixteen downloadable border icons in the same order as frameUrls, so index k of each array
     * names the same border.
     */
    private final Integer frameIconIds[] = {
            R.drawable.nameart_boarder5icon, R.drawable.nameart_boarder6icon, R.drawable.nameart_boarder7icon,
            R.drawable.nameart_boarder8icon, R.drawable.nameart_boarder9icon, R.drawable.nameart_boarder10icon,
            R.drawable.nameart_boarder11icon, R.drawable.nameart_boarder12icon, R.drawable.nameart_boarder13icon,
            R.drawable.nameart_boarder14icon, R.drawable.nameart_boarder15icon, R.drawable.nameart_boarder16icon,
            R.drawable.nameart_boarder17icon, R.drawable.nameart_boarder18icon, R.drawable.nameart_boarder19icon,
            R.drawable.nameart_boarder20icon};
    /**
     * List form of frameIconIds, filled in onCreate before the first reloadFrames call needs it.
     */
    private ArrayList<Integer> frameIds = new ArrayList<>();
    /**
     * midLayout is resized to the image and is the view the done button renders into the saved
     * picture.
     */
    RelativeLayout backgroundScroll, midLayout;

    private RelativeLayout framesLayout;
    private ImageView framePreview;
    private boolean downloadFailed = false;
    /**
     * Which tool is open; onBackPressed and every panel handler branch on it to decide what to
     * close.
     */
    private EditorPage currentPage = EditorPage.HOMEPAGE;
    /**
     * One shared set of animations is reused by every panel, so starting one on a new view moves
     * it off the previous view.
     */
    private Animation buttonPressAnim, slideInAnim, slideOutAnim;
    /**
     * Separate Animation objects per panel, because each carries its own end listener that starts
     * the next panel in the chain.
     */
    private Animation brightCardAnim, contrastCardAnim, saturationCardAnim, framesCardAnim, effectCardAnim, stickerCardAnim, textCardAnim;

    /**
     * The seven bottom panels; onCreate sets each to the same width and attaches one touch handler
     * apiece.
     */
    private LinearLayout brightnessPanel, contrastPanel, saturationPanel, effectPanel, stickerPanel, textPanel, framesPanel;
    RecyclerView effectsRecycler;
    private RecyclerView framesRecycler;
    ImageButton effectsButton,brightnessButton,contrastButton,saturationButton,stickersButton,textButton;


    /**
     * Bordered effect thumbnails handed to EffectsAdapter; position p shows effect p + 1.
     */
    private ArrayList<Bitmap> effectBitmaps = new ArrayList<>();

    /**
     * Request code for the text activity; the sticker activity uses 1000, and onActivityResult
     * tells the two apart by these codes.
     */
    private int activityRequestCode = 1234;

    // Contrast multipliers indexed by contrast percent
    private double[] contrastTable = {
            0.0, 0.01, 0.02, 0.04, 0.05,
            0.06, 0.07, 0.08, 0.10, 0.11,
            0.12, 0.14, 0.15, 0.16, 0.17,
            0.18, 0.20, 0.21, 0.22, 0.24,
            0.25, 0.27, 0.28, 0.30, 0.32,
            0.34, 0.36, 0.38, 0.40, 0.42,
            0.44, 0.46, 0.48, 0.50, 0.53,
            0.56, 0.59, 0.62, 0.65, 0.68,
            0.71, 0.74, 0.77, 0.80, 0.83,
            0.86, 0.89, 0.92, 0.95, 0.98,
            1.0, 1.06, 1.12, 1.18, 1.24,
            1.30, 1.36, 1.42, 1.48, 1.54,
            1.60, 1.66, 1.72, 1.78, 1.84,
            1.90, 1.96, 2.00, 2.12, 2.25,
            2.37, 2.50, 2.62, 2.75, 2.87,
            3.00, 3.20, 3.40, 3.60, 3.80,
            4.00, 4.30, 4.70, 4.90, 5.00,
            5.50, 6.00, 6.50, 6.80, 7.00,
            7.30, 7.50, 7.80, 8.00, 8.40,
            8.70, 9.00, 9.40, 9.60, 9.80,
            10.0
    };

    /**
     * Sets the border's accessibility text from its resource entry name: a name containing
     * nameart_boarderN gets borderNames[N - 1], so nameart_boarder12icon gets index 11. Names
     * matching none of the sixteen patterns leave the description unchanged, and borderNames needs
     * at least twenty entries once a boarder20 name is met.
     */
    private void setBorderDescription(ImageView view, String borderName, String[] borderNames) {
        if (borderName.contains("nameart_boarder5"))
            view.setContentDescription(borderNames[4]);
        else if (borderName.contains("nameart_boarder6"))
            view.setContentDescription(borderNames[5]);
        else if (borderName.contains("nameart_boarder7"))
            view.setContentDescription(borderNames[6]);
        else if (borderName.contains("nameart_boarder8"))
            view.setContentDescription(borderNames[7]);
        else if (borderName.contains("nameart_boarder9"))
            view.setContentDescription(borderNames[8]);
        else if (borderName.contains("nameart_boarder10"))
            view.setContentDescription(borderNames[9]);
        else if (borderName.contains("nameart_boarder11"))
            view.setContentDescription(borderNames[10]);
        else if (borderName.contains("nameart_boarder12"))
            view.setContentDescription(borderNames[11]);
        else if (borderName.contains("nameart_boarder13"))
            view.setContentDescription(borderNames[12]);
        else if (borderName.contains("nameart_boarder14"))
            view.setContentDescription(borderNames[13]);
        else if (borderName.contains("nameart_boarder15"))
            view.setContentDescription(borderNames[14]);
        else if (borderName.contains("nameart_boarder16"))
            view.setContentDescription(borderNames[15]);
        else if (borderName.contains("nameart_boarder17"))
            view.setContentDescription(borderNames[16]);
        else if (borderName.contains("nameart_boarder18"))
            view.setContentDescription(borderNames[17]);
        else if (borderName.contains("nameart_boarder19"))
            view.setContentDescription(borderNames[18]);
        else if (borderName.contains("nameart_boarder20"))
            view.setContentDescription(borderNames[19]);

    }

    /**
     * Offered when a missing border is tapped without a network. The dialog closes only through
     * its two buttons, since cancel and outside taps are both turned off.
     */
    private void showInternetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The layout is inflated without a parent because a Dialog supplies its own window; the
        // buttons are looked up in that inflated view, not the activity.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.internet_dialog_layout2, null);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        Button ok = dialogView.findViewById(R.id.okGoingToInternet);
        Button cancel = dialogView.findViewById(R.id.cancelNotGoingToInternet);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button hands the activity to FrameAssets.openNetworkSettings and then
                // closes the dialog; cancel only closes it.
                FrameAssets.openNetworkSettings(PhotoEditorMainActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reached only after seekBarTouched is set, and it rebuilds the preview from baseBitmap on
     * every progress step, so moving the bar back to 50 restores the unadjusted image.
     */
    private void onBrightnessChanged() {
        // Progress runs 0..100, so the offset runs -50..50. The reset position 50 gives 0.
        brightnessValue = (float) brightSeekBar.getProgress() - 50;
        applyBrightnessPreview();
    }

    /**
     * Applies effect selectedEffectIndex to the whole of baseBitmap off the main thread and shows
     * the result. The progress dialog only opens if it is not already showing, so quick repeated
     * taps reuse it.
     */
    private void applyFilterAsync(final ImageView thumbnailView) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                try {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // Both fields are read when the background thread runs, not when the task is
                // created, so a second tap before this starts uses the newer index.
                filteredBitmap = ImageEffects.applyEffect(selectedEffectIndex, baseBitmap);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // The effect replaces what is shown but not baseBitmap, so choosing another
                    // effect while the panel is open starts again from the same base instead of
                    // stacking.
                    imageView.setImageBitmap(filteredBitmap);
                    try {
                        // Clears any colour filter on the tapped thumbnail; the inner try keeps a
                        // failure there from skipping the dialog dismissal that follows.
                        thumbnailView.getDrawable().clearColorFilter();
                        thumbnailView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Adds brightnessValue to the red, green and blue channels and leaves alpha alone; with the
     * bar at 80 the offset is 30, so a channel of 100 becomes 130, and results are clamped to
     * 0..255 by the colour filter.
     */
    private void applyBrightnessPreview() {
        // A new output bitmap per call, matching baseBitmap's size and config, so baseBitmap
        // itself is never altered by a preview.
        Bitmap bmOut = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Paint filterPaint = new Paint();
        Canvas cs = new Canvas(bmOut);
        float[] matrixBr = {1, 0, 0, 0, brightnessValue
                , 0, 1, 0, 0, brightnessValue
                , 0, 0, 1, 0, brightnessValue
                , 0, 0, 0, 1, 0};
        filterPaint.setColorFilter(new ColorMatrixColorFilter(matrixBr));
        cs.drawARGB(0, 0, 0, 0);
        if (baseBitmap != null && !baseBitmap.isRecycled())
            cs.drawBitmap(baseBitmap, 0, 0, filterPaint);
        imageView.setImageBitmap(bmOut);
    }

    /**
     * Renders a drawable resource, vector ones included through AppCompatDrawableManager, into an
     * ARGB_8888 bitmap at its intrinsic size. A drawable with no positive intrinsic width or
     * height cannot be rendered this way, because createBitmap rejects sizes below 1.
     */
    private static Bitmap drawableToBitmap(Context context, int id) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, id);
        // Older platforms get a wrapped, mutated copy so drawing it does not alter the shared
        // drawable state.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or the drawable draws at its own bounds, which start
        // empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Lists the .png files (case-sensitive suffix) in dirPath as absolute paths, creating the
     * directory when it is missing. It returns an empty list when nothing matches.
     */
    private ArrayList<String> listPngFiles(String dirPath) {
        File directory = null;
        ArrayList<String> files = null;
        String fileNames[] = null;

        try {
            directory = new File(dirPath);
            // Creating the directory here means a later FrameDownloadTask finds it in place; a
            // failed mkdirs just leads to a null listing below.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            files = new ArrayList<String>();
            fileNames = directory.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".png");
                }
            });
            if (fileNames != null) {
                if (fileNames.length != 0)
                    for (int i = 0; i < fileNames.length; i++) {
                        // Inserting at index i on an empty list appends, so paths keep the order
                        // directory.list returned.
                        files.add(i, (directory.getAbsolutePath().trim() + "/" + fileNames[i]));
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // files is null only when an exception occurs before the list is created, for example a
        // null dirPath.
        return files;
    }

    /**
     * Builds the thirty thumbnails from one small source image; it runs on the background thread
     * started in onCreate and only appends, so calling it twice would double the list.
     */
    private void buildEffectThumbnails(Bitmap original) {
        for (int index = 1; index <= 30; index++) {
            // Effects are numbered 1 to 30 here, which is why onItemClick adds one to the adapter
            // position.
            Bitmap filtered = ImageEffects.applyEffect(index, original);
            Bitmap borderedBitmap = Bitmap.createBitmap(filtered.getWidth(), filtered.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(borderedBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            // A 2 px stroke is centred on the rectangle edge, so about 1 px of white lands inside
            // the bitmap.
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.WHITE);
            if (!filtered.isRecycled()) {
                canvas.drawBitmap(filtered, 0f, 0f, null);
            }
            // The rectangle uses the source size and assumes the effect kept it; with the 100 x
            // 100 source the border traces the thumbnail's outer edge.
            canvas.drawRect(0f, 0f, original.getWidth(), original.getHeight(), paint);
            effectBitmaps.add(borderedBitmap);
        }
    }

    /**
     * Rebuilds the border lists from the frames directory and replaces the list adapter. Any
     * exception, in the listing or in the name matching, is printed and leaves the previous
     * adapter in place.
     */
    private void reloadFrames() {
        try {
            // Downloaded borders live under the app storage root in
            // Photog/.PhotoEditor/frames/org; FrameDownloadTask writes to the same folder.
            String framesPath = FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.PhotoEditor/frames/org";
            localFramePaths = listPngFiles(framesPath);
            refreshFrameLists();
            // The adapter holds these same list objects, so its counts follow later refreshes even
            // before a new adapter replaces it.
            framesRecycler.setAdapter(new FrameAdapter(this, stickerIds, existingFrameIds, missingFrameIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the sixteen downloadable borders into those with a file on disk and those without,
     * and rebuilds frameUrlList alongside the missing list. A null listing leaves all three lists
     * empty after the clears, so only built-in borders appear.
     */
    private void refreshFrameLists() {
        frameUrlList.clear();
        missingFrameIds.clear();
        existingFrameIds.clear();
        File frameDir = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.PhotoEditor/frames/org");
        frameDir.mkdirs();
        // listFiles counts every file, not only .png, which feeds frameCount in FrameAdapter.
        frameFiles = frameDir.listFiles();
        if (frameFiles != null) {
            if (frameFiles.length != 0) {
                for (int index = 0; index < frameFiles.length; index++) {
                    for (int frameIndex = 0; frameIndex < frameIds.size(); frameIndex++) {
                        // The file name without its extension is matched inside each resource
                        // entry name: nameart_boarder7.png gives nameart_boarder7, which is
                        // contained in nameart_boarder7icon, so that icon counts as present.
                        if (getResources().getResourceEntryName(frameIds.get(frameIndex)).contains(frameFiles[index].getName().substring(0,
                                frameFiles[index].getName().lastIndexOf(".")))) {
                            existingFrameIds.add(frameIds.get(frameIndex));
                        }
                    }
                }
                // Walking frameIds by index keeps frameUrls[index] beside its icon, so the kth
                // missing icon and the kth URL always describe one border. With files for boarders
                // 5 and 6 on disk, the missing list starts at boarder7 and so does the URL list.
                for (int index = 0; index < frameIds.size(); index++) {
                    if (!existingFrameIds.contains(frameIds.get(index))) {
                        missingFrameIds.add(frameIds.get(index));
                        frameUrlList.add(frameUrls[index]);
                    }
                }
            } else {
                // Empty directory: every downloadable border is missing, and the full URL array is
                // copied in the same order as frameIds.
                frameUrlList.clear();
                missingFrameIds.clear();
                existingFrameIds.clear();
                Collections.addAll(frameUrlList, frameUrls);
                missingFrameIds.addAll(frameIds);
            }
        }
    }

    /**
     * The effect number passed to ImageEffects.applyEffect, 1 to 30.
     */
    private int selectedEffectIndex;
    /**
     * Hides the sticker handles, then stores position + 1 so adapter row 0 runs effect 1, before
     * starting the background filter with the tapped thumbnail.
     */
    @Override
    public void onItemClick(int selectedPosition, ImageView imageView) {
        if (stickerView != null) {
            stickerView.setControlsVisible(false);
            stickerView.clearSelection();
        }
        selectedEffectIndex = selectedPosition + 1;
        applyFilterAsync(imageView);
    }
    /**
     * Offset added by applyBrightnessPreview; onBrightnessChanged always overwrites it with
     * progress − 50 before a preview is drawn.
     */
    private float brightnessValue = 50.0f;
    /**
     * Values of currentPage. Handlers and onBackPressed branch on the effects, brightness,
     * contrast, saturation, border and text values; onBackPressed treats any other value,
     * STICKERSPAGE included, as leaving the screen.
     */
    private enum EditorPage {
        HOMEPAGE,
        EFFECTSPAGE,
        BRIGHTPAGE,
        CONTRASTPAGE,
        SATURATIONPAGE,
        STICKERSPAGE,
        TEXTPAGE,
        FONTPAGE,
        BORDERPAGE,
        TEXTCOLORPAGE,
        SHADOWPAGE,
        OPACITYPAGE
    }

    /**
     * Replaced by a fresh sticker on each successful text result; earlier ones stay in
     * stickerView.
     */
    private TextSticker textSticker;

    /**
     * Handles two child activities. The text activity returns under activityRequestCode and the
     * sticker picker under 1000, and both add a new sticker to stickerView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text itself is not in the result Intent; it is read from the static
        // MyTriCoreTextActivity.previewText, so that view must still hold the user's text when
        // this runs. Any exception drops the sticker silently.
        if (requestCode == activityRequestCode && resultCode == RESULT_OK) {
            try {
                textSticker = new TextSticker(this);
                Spannable spannable = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                // Each entry of FrameAssetCatalog.characterColors is used as the colour of one
                // character. Characters past the end of the list take entry 0. An empty list makes
                // that fallback throw into the outer catch, so no sticker is added.
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    try {
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Text, typeface, shadow and shader are all copied from previewText before
                // resizeText is called.
                textSticker.setText(spannable);
                textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                // Handles are shown here for the newly added text, unlike every tap handler, which
                // hides them.
                stickerView.setControlsVisible(true);
                stickerView.addSticker(textSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The picker reports the tab name and the tapped position; the sticker file is that
        // fragment's static file list entry at the position, inside the tab's directory built in
        // onCreate.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String fromWhichTab = bundle.getString("fromWhichTab");
            int clickPosition = bundle.getInt("clickPosition");
            // A tab name not listed leaves stickerBitmap at its previous value, which is then
            // added again.
            switch (fromWhichTab) {
                case "SmileyStickers":
                    stickerBitmap = BitmapFactory.decodeFile(smileyStickersDir + "/" + SmileyStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "AnimalStickers":
                    stickerBitmap = BitmapFactory.decodeFile(animalStickersDir + "/" + AnimalStickersFragment.fileNames.get(clickPosition));
                    break;
                case "Animal2dStickers":
                    stickerBitmap = BitmapFactory.decodeFile(animal2dStickersDir + "/" + Animal2dStickersFragment.fileNames.get(clickPosition));
                    break;
                case "BirthdayStickers":
                    stickerBitmap = BitmapFactory.decodeFile(birthdayStickersDir + "/" + BirthdayStickersFragment.fileNames.get(clickPosition));
                    break;
                case "ChristmasStickers":
                    stickerBitmap = BitmapFactory.decodeFile(christmasStickersDir + "/" + ChristmasStickersFragment.fileNames.get(clickPosition));
                    break;
                case "FeatherStickers":
                    stickerBitmap = BitmapFactory.decodeFile(featherStickersDir + "/" + FeatherFragment.stickerNames.get(clickPosition));
                    break;
                case "SpectacleStickers":
                    stickerBitmap = BitmapFactory.decodeFile(spectacleStickersDir + "/" + SpectacleStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "FlowerStickers":
                    stickerBitmap = BitmapFactory.decodeFile(flowerStickersDir + "/" + FlowerFragment.stickerNames.get(clickPosition));
                    break;
                case "BirdsStickers":
                    stickerBitmap = BitmapFactory.decodeFile(birdsStickersDir + "/" + BirdsStickersFragment.fileNames.get(clickPosition));
                    break;
                case "FruitsStickers":
                    stickerBitmap = BitmapFactory.decodeFile(fruitsStickersDir + "/" + FruitFragment.stickerNames.get(clickPosition));
                    break;
                case "HairStickers":
                    stickerBitmap = BitmapFactory.decodeFile(hairStickersDir + "/" + HairFragment.stickerNames.get(clickPosition));
                    break;
                case "LoveStickers":
                    stickerBitmap = BitmapFactory.decodeFile(loveStickersDir + "/" + LoveFragment.stickerNames.get(clickPosition));
                    break;
                case "MonsterStickers":
                    stickerBitmap = BitmapFactory.decodeFile(monsterStickersDir + "/" + MonsterStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "OwlStickers":
                    stickerBitmap = BitmapFactory.decodeFile(owlStickersDir + "/" + OwlStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "TatooStickers":
                    stickerBitmap = BitmapFactory.decodeFile(tattooStickersDir + "/" + TattooStickersFragment.stickerFiles.get(clickPosition));
                    break;
                // This tab uses bundled drawables, indexed straight into
                // FrameAssets.stickerDrawables, instead of downloaded files.
                case "stickerTab":
                    stickerBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[clickPosition]);
                    break;
            }
            stickerView.addSticker(new BitmapSticker(stickerBitmap));
        }
    }

    /**
     * Closes the open tool instead of leaving. Brightness, contrast and saturation also put
     * baseBitmap back on screen, discarding the unconfirmed preview, while closing those panels
     * with their own button keeps the preview. Effects and borders keep what is shown.
     */
    @Override
    public void onBackPressed() {
        if (currentPage == EditorPage.EFFECTSPAGE) {
            effectsVisible = false;
            effectsRecycler.startAnimation(slideOutAnim);
            effectsRecycler.setVisibility(View.INVISIBLE);
            currentPage = EditorPage.HOMEPAGE;
        } else if (currentPage == EditorPage.BRIGHTPAGE) {
            brightVisible = false;
            brightLayout.startAnimation(slideOutAnim);
            brightLayout.setVisibility(View.INVISIBLE);
            currentPage = EditorPage.HOMEPAGE;
            imageView.setImageBitmap(baseBitmap);
        } else if (currentPage == EditorPage.CONTRASTPAGE) {
            contrastVisible = false;
            contrastLayout.startAnimation(slideOutAnim);
            contrastLayout.setVisibility(View.INVISIBLE);
            currentPage = EditorPage.HOMEPAGE;
            imageView.setImageBitmap(baseBitmap);
        } else if (currentPage == EditorPage.BORDERPAGE) {
            framesLayout.startAnimation(slideOutAnim);
            framesLayout.setVisibility(View.INVISIBLE);
            currentPage = EditorPage.HOMEPAGE;
        } else if (currentPage == EditorPage.SATURATIONPAGE) {
            saturationVisible = false;
            saturationLayout.startAnimation(slideOutAnim);
            saturationLayout.setVisibility(View.INVISIBLE);
            currentPage = EditorPage.HOMEPAGE;
            imageView.setImageBitmap(baseBitmap);
        } else if (currentPage == EditorPage.TEXTPAGE) {
            // Reached after returning from the text activity, since currentPage stays TEXTPAGE;
            // this shows backgroundScroll and returns to the home page.
            backgroundScroll.startAnimation(slideInAnim);
            backgroundScroll.setVisibility(View.VISIBLE);
            currentPage = EditorPage.HOMEPAGE;
        } else {
            // Any other page, STICKERSPAGE included, finishes the screen with the slide-down
            // transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }

    /**
     * Wires the whole screen. Order matters: views are found first, frameIds is filled before
     * reloadFrames, and baseBitmap only exists once the midLayout layout listener fires after the
     * first layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.edit_photo);
        // One directory per sticker tab under the storage root; onActivityResult appends "/" and a
        // file name, and the doubled slash still resolves to the same file.
        animalStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
        animal2dStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
        birdsStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
        birthdayStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
        flowerStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
        fruitsStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
        christmasStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
        featherStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
        hairStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
        loveStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
        monsterStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
        owlStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
        smileyStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
        spectacleStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
        tattooStickersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";
        // The picture is decoded at full size; a path that cannot be decoded gives null, which
        // also stops baseBitmap from being captured later.
        originalBitmap = BitmapFactory.decodeFile(getIntent().getExtras().getString("path"));
        imageView = findViewById(R.id.copyImage);
        imageView.setImageBitmap(originalBitmap);
        brightLayout = findViewById(R.id.brightSeekBarLay);
        contrastLayout = findViewById(R.id.contrastSeekBarLay);
        saturationLayout = findViewById(R.id.saturationSeekBarLay);
        effectsButton = findViewById(R.id.color_effects);
        brightnessButton = findViewById(R.id.brightness);
        contrastButton = findViewById(R.id.contrast);
        saturationButton = findViewById(R.id.saturation);
        stickersButton = findViewById(R.id.stickers);
        textButton = findViewById(R.id.text);
        doneButton = findViewById(R.id.done_editphoto);
        // The done icon goes through drawableToBitmap so a vector resource can be shown as a
        // bitmap.
        Bitmap saveIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        doneButton.setImageBitmap(saveIcon);
        backgroundScroll = findViewById(R.id.background_scroll);
        // frameLayout is only looked up here; nothing else in this class reads it.
        RelativeLayout frameLayout = findViewById(R.id.frame_layout);
        midLayout = findViewById(R.id.midRelative);
        brightSeekBar = findViewById(R.id.brightSeekBar);
        contrastSeekBar = findViewById(R.id.contrastSeekBar);
        saturationSeekBar = findViewById(R.id.saturationSeekBar);
        brightnessPanel = findViewById(R.id.brightnesslay);
        contrastPanel = findViewById(R.id.contrastlay);
        saturationPanel = findViewById(R.id.saturationlay);
        effectPanel = findViewById(R.id.effectlay);
        stickerPanel = findViewById(R.id.stickerlay);
        textPanel = findViewById(R.id.textlay);
        framesPanel = findViewById(R.id.frameslay_photoeditor);
        framesButton = findViewById(R.id.framesbutton);
        framesRecycler = findViewById(R.id.framesPhotoEdiotrRecyclerv);
        effectsRecycler = findViewById(R.id.color_effects_view);
        // Clearing "newFrame" at start means the new badge only appears after a download in the
        // current session.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame", false);
        prefsEditor.apply();
        buttonPressAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);
        stickerView = findViewById(R.id.sticker_layout);
        framesLayout = findViewById(R.id.framesRecyclerVLayout);
        framePreview = findViewById(R.id.frameIv_pe);
        // Each panel is one 5.5th of the screen width: a 1080 px screen gives 196 px, so about
        // five and a half of the seven panels fit before scrolling.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams((int) (screenWidth / 5.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        brightnessPanel.setLayoutParams(parameters);
        contrastPanel.setLayoutParams(parameters);
        saturationPanel.setLayoutParams(parameters);
        effectPanel.setLayoutParams(parameters);
        stickerPanel.setLayoutParams(parameters);
        textPanel.setLayoutParams(parameters);
        framesPanel.setLayoutParams(parameters);
        Collections.addAll(frameIds, frameIconIds);
        // After the first layout, midLayout is resized to imageView's measured size and centred,
        // so the border and stickers cover the image area and the saved capture matches it.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The older removeGlobalOnLayoutListener name is needed below Jelly Bean; both
                    // calls detach the listener so the resize happens once.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                ViewGroup.LayoutParams params = null;

                params = new RelativeLayout.LayoutParams(width, height);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);

                midLayout.setLayoutParams(params);
            }
        });
        // Built-in border icons go first in the frames list; their count is the offset that
        // FrameAdapter and its tap handler subtract.
        int index = 0;
        while (index < FrameAssets.nameArtBorderIcons.length) {
            stickerIds.add(FrameAssets.nameArtBorderIcons[index]);
            index++;
        }
        // The layout manager must be set before reloadFrames attaches the adapter.
        framesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        reloadFrames();
        // Toggles the border strip. It first hides any effects or adjustment panel that is open,
        // but unlike the other panels it does not snapshot baseBitmap, because a border sits in a
        // separate view over the image.
        framesPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN only tints the icon; the real work happens on ACTION_UP, and
                        // ACTION_CANCEL just removes the tint.
                        framesButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        }
                        // The strip's own visibility, not currentPage, decides between opening and
                        // closing, so a second tap closes it.
                        if (framesLayout.getVisibility() == View.INVISIBLE) {
                            framesLayout.startAnimation(slideInAnim);
                            framesLayout.setVisibility(View.VISIBLE);
                            currentPage = EditorPage.BORDERPAGE;
                        } else {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                            currentPage = EditorPage.HOMEPAGE;
                        }
                        framesButton.getDrawable().clearColorFilter();
                        framesButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        framesButton.getDrawable().clearColorFilter();
                        framesButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Checks connectivity on each touch of the border list and reloads it when the result
        // differs from the previous touch. framesChangedPrev starts false, so the first touch with
        // a network triggers a reload. Returning false lets the list still scroll.
        framesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                framesChanged = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (framesChangedPrev != framesChanged) {
                    reloadFrames();
                }
                framesChangedPrev = framesChanged;
                return false;
            }
        });

        // Toggles the effects strip after closing any other open tool, then snapshots the
        // displayed bitmap into baseBitmap so effects apply on top of earlier adjustments.
        effectPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        effectsButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        // Flipped before the other tools are closed; a tap while an adjustment
                        // panel is open therefore opens effects instead of closing anything twice.
                        effectsVisible = !effectsVisible;
                        if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        // The cast relies on imageView always holding a BitmapDrawable, which
                        // every setImageBitmap call in this class ensures.
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.EFFECTSPAGE;
                        if (effectsVisible) {
                            effectsRecycler.startAnimation(slideInAnim);
                            effectsRecycler.setVisibility(View.VISIBLE);
                        } else {
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                            currentPage = EditorPage.HOMEPAGE;
                            // Closing the strip snapshots again so the chosen effect becomes the
                            // base for the next tool.
                            baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        effectsButton.getDrawable().clearColorFilter();
                        effectsButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        effectsButton.getDrawable().clearColorFilter();
                        effectsButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Same pattern for brightness: close other tools, snapshot baseBitmap, then open the bar
        // reset to 50 or close it and keep the current preview as the new base.
        brightnessPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        brightnessButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        brightVisible = !brightVisible;
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.BRIGHTPAGE;
                        if (brightVisible) {
                            // Resetting to 50 means each visit starts from no change relative to
                            // the snapshot taken just above.
                            brightSeekBar.setProgress(50);
                            brightLayout.startAnimation(slideInAnim);
                            brightLayout.setVisibility(View.VISIBLE);
                        } else {
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                            currentPage = EditorPage.HOMEPAGE;
                            baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        brightnessButton.getDrawable().clearColorFilter();
                        brightnessButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        brightnessButton.getDrawable().clearColorFilter();
                        brightnessButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Contrast panel, following the same close, snapshot and toggle steps as the brightness
        // panel.
        contrastPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        contrastButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        contrastVisible = !contrastVisible;
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.CONTRASTPAGE;
                        if (contrastVisible) {
                            contrastSeekBar.setProgress(50);
                            contrastLayout.startAnimation(slideInAnim);
                            contrastLayout.setVisibility(View.VISIBLE);
                        } else {
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                            currentPage = EditorPage.HOMEPAGE;
                            baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        contrastButton.getDrawable().clearColorFilter();
                        contrastButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        contrastButton.getDrawable().clearColorFilter();
                        contrastButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Saturation panel, following the same close, snapshot and toggle steps as the brightness
        // panel.
        saturationPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        saturationButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        saturationVisible = !saturationVisible;
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.SATURATIONPAGE;
                        if (saturationVisible) {
                            saturationSeekBar.setProgress(50);
                            saturationLayout.startAnimation(slideInAnim);
                            saturationLayout.setVisibility(View.VISIBLE);
                        } else {
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                            currentPage = EditorPage.HOMEPAGE;
                            baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        saturationButton.getDrawable().clearColorFilter();
                        saturationButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        saturationButton.getDrawable().clearColorFilter();
                        saturationButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Closes any open tool, snapshots baseBitmap and opens the sticker picker for request
        // 1000. currentPage stays STICKERSPAGE after the picker returns, which onBackPressed
        // treats as leaving.
        stickerPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        stickersButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.STICKERSPAGE;
                        Intent intent = new Intent(getApplicationContext(), StickersActivityEcho.class);
                        startActivityForResult(intent, 1000);
                        stickersButton.getDrawable().clearColorFilter();
                        stickersButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stickersButton.getDrawable().clearColorFilter();
                        stickersButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Closes any open tool, snapshots baseBitmap and opens the text activity for
        // activityRequestCode; onActivityResult builds the sticker from its static preview view.
        textPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        if (currentPage == EditorPage.EFFECTSPAGE) {
                            effectsVisible = false;
                            effectsRecycler.startAnimation(slideOutAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.BRIGHTPAGE) {
                            brightVisible = false;
                            brightLayout.startAnimation(slideOutAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.CONTRASTPAGE) {
                            contrastVisible = false;
                            contrastLayout.startAnimation(slideOutAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                        } else if (currentPage == EditorPage.SATURATIONPAGE) {
                            saturationVisible = false;
                            saturationLayout.startAnimation(slideOutAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                        }
                        if (currentPage == EditorPage.BORDERPAGE) {
                            framesLayout.startAnimation(slideOutAnim);
                            framesLayout.setVisibility(View.INVISIBLE);
                        }
                        baseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        currentPage = EditorPage.TEXTPAGE;
                        Intent intent = new Intent(PhotoEditorMainActivity.this, MyTriCoreTextActivity.class);
                        startActivityForResult(intent, activityRequestCode);
                        textButton.getDrawable().clearColorFilter();
                        textButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        textButton.getDrawable().clearColorFilter();
                        textButton.invalidate();
                        break;
                }
                return true;
            }
        });

        // Loads seven separate copies of one animation because each panel's listener starts the
        // next panel.
        brightCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        contrastCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        saturationCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        framesCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        effectCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        stickerCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        textCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        // The panels appear one after another: brightness, contrast, saturation, frames, effects,
        // stickers, then text. Each starts when the previous one's animation ends, the first
        // lasting 400 ms and the rest 200 ms each.
        brightnessPanel.startAnimation(brightCardAnim);
        brightnessPanel.setVisibility(View.VISIBLE);
        brightCardAnim.setDuration(400);
        brightCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contrastPanel.startAnimation(contrastCardAnim);
                contrastPanel.setVisibility(View.VISIBLE);
                contrastCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contrastCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saturationPanel.startAnimation(saturationCardAnim);
                saturationPanel.setVisibility(View.VISIBLE);
                saturationCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        saturationCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                framesPanel.startAnimation(framesCardAnim);
                framesPanel.setVisibility(View.VISIBLE);
                framesCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        framesCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                effectPanel.startAnimation(effectCardAnim);
                effectPanel.setVisibility(View.VISIBLE);
                effectCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        effectCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerPanel.startAnimation(stickerCardAnim);
                stickerPanel.setVisibility(View.VISIBLE);
                stickerCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Last link in the chain; textCardAnim has no listener, so the sequence stops after the
        // text panel.
        stickerCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textPanel.startAnimation(textCardAnim);
                textPanel.setVisibility(View.VISIBLE);
                textCardAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Created after setContentView with this activity as their context, before any handler can
        // show them.
        loadingDialog = new SpotsProgressDialog(this);

        downloadDialog = new SpotsProgressDialog(this, "Downloading.....");

        // Any touch on the image area hides sticker handles; returning false passes the touch on
        // to the views underneath.
        midLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                return false;
            }
        });
        // On release, renders midLayout to a bitmap and saves it under the current millisecond
        // time. If saving succeeds, the share screen opens through the ad manager; if it returns
        // null, nothing further happens.
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                switch (motionEventAction) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        // Sticker handles are hidden first, so they are not drawn into the
                        // capture.
                        doneButton.startAnimation(buttonPressAnim);

                        // Used for getting the current timestamp
                        long time = System.currentTimeMillis();
                        // midLayout is captured at its on-screen size, so the saved picture has
                        // view resolution, not the original file's.
                        Bitmap finalViewBitmap = captureView(midLayout);
                        Uri imageUri = MediaUtils.saveBitmap(getApplicationContext(), finalViewBitmap, time);
                        if (imageUri != null) {
                            // Deferred into a runnable; the share screen opens only when
                            // showInterstitialAd runs it.
                            Runnable openShareScreen = () -> {
                                try {
                                    // Records the saved item in default preferences under
                                    // "isToUpdateSaveFile", "save_file_uri" and "file_name"; with
                                    // a time of 1234 the file name is 1234.jpg.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putBoolean("isToUpdateSaveFile", true);
                                    editor.putString("save_file_uri", imageUri.toString());
                                    editor.putString("file_name", time + ".jpg");
                                    editor.apply();

                                    // The same URI and name also travel to MyShareActivity as a
                                    // parcelable Media extra under "media_object", with "isFrom"
                                    // set to true.
                                    Media media = new Media();
                                    media.setUri(imageUri.toString());
                                    media.setName(time + ".jpg");

                                    Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                                    Bundle objMedia = new Bundle();
                                    objMedia.putParcelable("media_object", media);
                                    intent.putExtra("isFrom", true);
                                    intent.putExtras(objMedia);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                    System.gc();
                                    Runtime.getRuntime().gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            };
                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(openShareScreen, 1);
                        }
                        doneButton.getDrawable().clearColorFilter();
                        doneButton.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        doneButton.getDrawable().clearColorFilter();
                        doneButton.invalidate();
                        break;
                }
                return true;
            }
        });

        // After the first layout, captures imageView as drawn into baseBitmap. Until this runs
        // baseBitmap is null, so adjustments need this to have fired.
        midLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                midLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (originalBitmap != null) {
                    baseBitmap = captureView(imageView);
                }
            }
        });

        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Renders the thirty thumbnails off the main thread; the adapter must be attached on the
        // UI thread, hence runOnUiThread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // Thumbnails come from one bundled sample image scaled to 100 x 100, not from the
                // user's photo.
                Bitmap bmpScaled = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_for_color_effects), 100, 100, true);
                buildEffectThumbnails(bmpScaled);
                final EffectsAdapter adapter = new EffectsAdapter(PhotoEditorMainActivity.this, effectBitmaps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectsRecycler.setAdapter(adapter);
                    }
                });
                return null;
            }
        }.execute();

        // Max and start value are set before the listener is attached, so this setProgress fires
        // no preview.
        brightSeekBar.setMax(100);
        brightSeekBar.setProgress(50);
        brightSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                // seekBarTouched is shared by all three bars and never cleared in this class, so
                // before the first touch on any bar no preview is drawn.
                if (seekBarTouched)
                    onBrightnessChanged();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        contrastSeekBar.setMax(100);
        contrastSeekBar.setProgress(50);
        contrastSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                // Builds one matrix of brightness compensation then contrast, and draws baseBitmap
                // through it into a new bitmap.
                if (seekBarTouched) {
                    Bitmap bmOut = Bitmap.createBitmap(baseBitmap.getWidth(),
                            baseBitmap.getHeight(), baseBitmap.getConfig());
                    Canvas cs = new Canvas(bmOut);
                    Paint filterPaint = new Paint();

                    // Bar 0 to 100 maps to contrast −50 to 50; at 80 the contrast is 30.
                    int contrast = value - 50;

                    ColorMatrix cmBr = new ColorMatrix();
                    // Raising contrast also darkens by the same amount, while lowering it
                    // brightens by a quarter, with integer division: contrast 30 gives −30,
                    // contrast −30 gives 7.
                    int brightness = (-1) * contrast;
                    if (contrast < 0) {
                        brightness = (-1) * contrast / 4;
                    }

                    // postConcat applies each later matrix after the earlier ones, so brightness
                    // is applied first. At bar 80 a channel of 100 becomes 70, then 70 × 1.44 −
                    // 27.94 ≈ 72.9.
                    applyBrightnessMatrix(cmBr, brightness);

                    applyContrastMatrix(cmBr, contrast);

                    filterPaint.setColorFilter(new ColorMatrixColorFilter(cmBr));


                    // The fresh bitmap is already transparent, so this fill changes nothing before
                    // the draw.
                    cs.drawARGB(0, 0, 0, 0);
                    if (baseBitmap != null && !baseBitmap.isRecycled())
                        cs.drawBitmap(baseBitmap, 0, 0, filterPaint);
                    imageView.setImageBitmap(bmOut);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        saturationSeekBar.setMax(100);
        saturationSeekBar.setProgress(50);
        saturationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
                // Unlike brightness and contrast, saturation is drawn from baseBitmap with a
                // single matrix and no compensation.
                if (seekBarTouched) {
                    // Saturation runs 0 to 2 in steps of 0.1: 0 is grayscale, 50 (1.0) the
                    // unchanged colour and 100 double saturation.
                    saturationValue = value / 5;
                    ColorMatrix cm = new ColorMatrix();
                    // value / 5 is integer division: 73 gives 14 and a factor of 1.4, and every
                    // value from 70 to 74 gives the same image.
                    cm.setSaturation(saturationValue / 10f);

                    Bitmap bmOut = Bitmap.createBitmap(baseBitmap.getWidth(),
                            baseBitmap.getHeight(), baseBitmap.getConfig());
                    Canvas cs = new Canvas(bmOut);
                    Paint filterPaint = new Paint();
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    filterPaint.setColorFilter(f);

                    if (baseBitmap != null && !baseBitmap.isRecycled())
                        cs.drawBitmap(baseBitmap, 0, 0, filterPaint);
                    imageView.setImageBitmap(bmOut);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    /**
     * Adds brightness to the red, green and blue offsets of cm after its current contents. The
     * value is clamped to ±100 first, and zero leaves cm unchanged.
     */
    public void applyBrightnessMatrix(ColorMatrix cm, float brightness) {

        brightness = clamp(brightness, 100);

        if (brightness == 0) {
            return;
        }

        // Rows of four colour inputs plus one offset; only the first twenty numbers form the 4 × 5
        // colour matrix.
        float[] mat = new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,};
        cm.postConcat(new ColorMatrix(mat));
    }


    /**
     * Scales red, green and blue about the middle of the range and appends that to cm. percent is
     * clamped to ±100, and zero returns without changes.
     */
    public void applyContrastMatrix(ColorMatrix cm, int percent) {

        percent = (int) clamp(percent, 100);


        float algo;

        if (percent == 0) {
            return;
        } else if (percent < 0) {
            // Negative contrast scales linearly: −30 gives algo 88.9, a factor of 0.7 and an
            // offset of 19.05, so a channel of 100 becomes 89.05.
            algo = percent / 100f * 127 + 127;
        } else {
            // percent is an int, so percent % 1 is 0 and the factor comes straight from
            // contrastTable[percent]; the bar can reach index 50 at most.
            float mod = percent % 1;
            if (mod == 0) {
                algo = (float) contrastTable[percent << 0];
            } else {
                algo = (float) contrastTable[(percent << 0)] * (1 - mod)
                        + (float) contrastTable[(percent << 0) + 1] * mod;
            }
            // A table entry t becomes a factor of 1 + t: entry 30 is 0.44, so algo is 182.88, the
            // factor 1.44 and the offset −27.94; entry 50 (1.0) doubles each channel minus 63.5.
            algo = algo * 127 + 127;
        }

        // Row-major 4 × 5 layout: indices 0, 6 and 12 scale red, green and blue, indices 4, 9 and
        // 14 are their offsets, and 18 keeps alpha.
        float[] mat = new float[25];
        mat[0] =
                mat[6] =
                        mat[12] = algo / 127;
        mat[1] =
                mat[2] =
                        mat[3] =
                                mat[5] =
                                        mat[7] =
                                                mat[8] =
                                                        mat[9] =
                                                                mat[10] =
                                                                        mat[11] =
                                                                                mat[13] =
                                                                                        mat[15] =
                                                                                                mat[16] =
                                                                                                        mat[17] =
                                                                                                                mat[19] =
                                                                                                                        0;
        // mat[9] was zeroed in the chain above and is set again here as green's offset; the value
        // is half the distance from 127 to algo.
        mat[4] =
                mat[9] =
                        mat[14] =
                                (127 - algo) * 0.5f;
        mat[18] =
                mat[24] = 1;

        cm.postConcat(new ColorMatrix(mat));
    }


    /**
     * Draws a view into a bitmap of its current size. On out-of-memory it retries in RGB_565,
     * which halves memory and drops alpha: a 1080 × 1080 view needs 4,665,600 bytes in ARGB_8888
     * and 2,332,800 in RGB_565. Before layout the size is 0, createBitmap throws, and null is
     * returned.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        if (view != null) {
            try {

                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            } catch (OutOfMemoryError e) {
                try {
                    returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(returnedBitmap);
                    view.draw(canvas);
                } catch (Exception f) {
                    f.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A collection request follows every capture, successful or not.
        System.gc();
        return returnedBitmap;
    }

    /**
     * Set by the first touch on any of the three seek bars.
     */
    private boolean seekBarTouched;

    /**
     * Limits val to the range −limit..limit: clamp(130, 100) is 100 and clamp(−130, 100) is −100.
     */
    protected float clamp(float val, float limit) {
        return Math.min(limit, Math.max(-limit, val));
    }

    /**
     * Built-in border count plus the number of files in the frames directory, recomputed on each
     * bind; the new badge goes on row frameCount − 1.
     */
    private int frameCount;
    private ImageButton framesButton;
    /**
     * Network state seen on the latest and on the previous touch of the border list; a change
     * between them triggers reloadFrames.
     */
    private boolean framesChanged;
    private boolean framesChangedPrev;
    /**
     * One URL per entry of frameIconIds in the same order; refreshFrameLists copies the entries
     * for missing borders into frameUrlList, and FrameDownloadTask names the saved file after the
     * last path segment.
     */
    private String[] frameUrls = {
            "https://cdn.example/editors/nameart/boarder/nameart_boarder5.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder6.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder7.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder8.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder9.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder10.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder11.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder12.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder13.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder14.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder15.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder16.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder17.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder18.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder19.png",
            "https://cdn.example/editors/nameart/boarder/nameart_boarder20.png"};

    /**
     * Lays out three bands of rows: built-in borders first, then downloaded ones, then missing
     * ones with a download mark. With 10 built-in, 3 downloaded and 13 missing, rows 0–9, 10–12
     * and 13–25 form the bands, and tapping row 15 downloads missing entry 2.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        /**
         * The lists are the activity's own lists, passed by reference, so refreshFrameLists
         * changes what this adapter counts.
         */
        private List<Integer> stickerResIds = Collections.emptyList();
        private ArrayList<Integer> missingResIds;
        private ArrayList<Integer> existingResIds;

        public FrameAdapter(Context context, ArrayList<Integer> resIds, ArrayList<Integer> existingResIds, ArrayList<Integer> missingResIds) {
            stickerResIds = resIds;
            this.missingResIds = missingResIds;
            this.existingResIds = existingResIds;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.photoeditor_frames_item, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, int position) {
            // The click handler below uses this captured position, so a row keeps the band it had
            // when it was bound.
            final int id = holder.getAdapterPosition();
            // frameFiles counts every file in the directory, while the bands use matched icons, so
            // frameCount can differ from the built-in plus downloaded count.
            if (frameFiles != null)
                frameCount = stickerResIds.size() + frameFiles.length;
            else
                frameCount = stickerResIds.size();
            if (id < stickerResIds.size()) {
                Glide.with(context).load(stickerResIds.get(id)).placeholder(R.drawable.symbol1).into(holder.frameImage);
                holder.downloadSymbol.setVisibility(View.GONE);
                // Built-in rows take their description straight from photoEditorBorderNames at the
                // row position.
                holder.frameImage.setContentDescription(FrameAssetCatalog.photoEditorBorderNames[id]);
            } else if (id < stickerResIds.size() + existingResIds.size()) {
                // id minus the built-in count is never negative in this band, so Math.abs does not
                // change it.
                Glide.with(context).load(existingResIds.get(Math.abs(id - stickerResIds.size()))).placeholder(R.drawable.symbol1).into(holder.frameImage);
                holder.downloadSymbol.setVisibility(View.GONE);
                String resourceName = context.getResources().getResourceEntryName(existingResIds.get(Math.abs(id - stickerResIds.size())));
                setBorderDescription(holder.frameImage, resourceName, FrameAssetCatalog.photoEditorBorderNames);
            } else {
                // Offset into the missing band; FrameDownloadTask uses the same offset into
                // frameUrlList.
                Glide.with(context).load(missingResIds.get(id - (stickerResIds.size() + existingResIds.size()))).placeholder(R.drawable.symbol1).into(holder.frameImage);
                String resourceName = context.getResources().getResourceEntryName(missingResIds.get(id - (stickerResIds.size() + existingResIds.size())));
                setBorderDescription(holder.frameImage, resourceName, FrameAssetCatalog.photoEditorBorderNames);
                holder.downloadSymbol.setVisibility(View.VISIBLE);
            }

            // The badge is hidden first so recycled rows do not keep it. It appears only while
            // "newFrame" is true, frameCount is at least 4 and this is row frameCount − 1: with 10
            // built-in and 3 files, row 12.
            if (id < frameCount) {
                try {
                    holder.newCorner.setVisibility(View.GONE);
                    if (prefs.getBoolean("newFrame", false) && frameCount >= 4) {
                        if (id != frameCount - 1)
                            holder.newCorner.setVisibility(View.GONE);
                        else
                            holder.newCorner.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    holder.newCorner.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any tap clears the badge flag, then shows a built-in or downloaded border or starts
            // a download. The band limits here use FrameAssets.nameArtBorders.length, which must
            // equal the number of built-in icons used for the bands above.
            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.newCorner.setVisibility(View.GONE);
                    prefsEditor.putBoolean("newFrame", false);
                    prefsEditor.apply();
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }

                    if (id < FrameAssets.nameArtBorders.length) {
                        framePreview.setImageResource(FrameAssets.nameArtBorders[id]);
                    } else if (id < FrameAssets.nameArtBorders.length + existingFrameIds.size()) {
                        // Downloaded borders load from localFramePaths at the same offset as their
                        // icon in existingFrameIds.
                        framePreview.setImageURI(Uri.fromFile(new File(localFramePaths.get(id - FrameAssets.nameArtBorders.length))));
                    } else {
                        // Missing borders need a network; without one the settings dialog opens
                        // instead.
                        if (NetworkUtils.isNetworkAvailable(context))
                            new FrameDownloadTask(id - (FrameAssets.nameArtBorders.length + existingFrameIds.size())).execute();
                        else
                            showInternetDialog();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Sums the three bands; while the lists agree, the downloaded and missing bands
            // together hold sixteen rows.
            return (stickerResIds.size() + missingResIds.size() + existingResIds.size());
        }

        /**
         * One row: the border thumbnail, the download mark and the new badge.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            ImageView downloadSymbol;
            private RelativeLayout newCorner;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.frameImgVPhotoE);
                downloadSymbol = itemView.findViewById(R.id.downloadSymbol_pe);
                newCorner = itemView.findViewById(R.id.cornerNew);
            }
        }
    }


    /**
     * Downloads one missing border, saves it as PNG in the frames directory and, on success, shows
     * it and refreshes the list. Progress runs on the main thread before and after; the network
     * and disk work run in doInBackground.
     */
    private class FrameDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Reset before each run, set by any failure in doInBackground and read in onPostExecute;
         * it belongs to this task, not the activity field of the same name.
         */
        private boolean downloadFailed = false;

        /**
         * Offset into frameUrlList, equal to the row's offset inside the missing band.
         */
        private int fileNo;

        public FrameDownloadTask(int i) {
            fileNo = i;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... arg0) {
            Bitmap imgUrlBitmap = null;
            String url = null;
            try {
                // An offset past the end falls back to the last URL in the list.
                url = frameUrlList.get(fileNo);
            } catch (IndexOutOfBoundsException e) {
                url = frameUrlList.get(frameUrlList.size() - 1);
                e.printStackTrace();
            }

            URL downloadUrl;
            FileOutputStream fileOutputStream = null;
            File photog = null;
            try {
                // The stored URL goes through NetworkUtils.assetUrl before it is opened.
                downloadUrl = new URL(NetworkUtils.assetUrl(url));
                InputStream inputStream = downloadUrl.openStream();
                try {
                    // The stream is closed in finally even if decoding throws; an undecodable body
                    // yields null and fails at compress below.
                    imgUrlBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
                File parentDir = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.PhotoEditor/frames/org");
                parentDir.mkdirs();
                // The file takes the URL's last path segment, so refreshFrameLists later matches
                // it, for example nameart_boarder7.png to nameart_boarder7icon.
                photog = new File(parentDir, url.substring(url.lastIndexOf("/") + 1));
                // An older copy is removed so the new bytes replace it completely.
                if (photog.exists())
                    photog.delete();
                try {
                    fileOutputStream = new FileOutputStream(photog);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    imgUrlBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                } catch (Exception e) {
                    // A failed write deletes the partial file so the next listing does not count
                    // it as downloaded.
                    if (photog.exists())
                        photog.delete();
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
                // Failure before or during the save, such as a network error, also removes any
                // file already created and marks the task failed.
                if (photog != null) {
                    if (photog.exists())
                        photog.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }
            return imgUrlBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // On failure the dialog closes and nothing else changes, so the border stays in
                // the missing band.
                if (!downloadFailed) {
                    framePreview.setImageBitmap(result);
                    // Reloading moves the border into the downloaded band and rebuilds the
                    // adapter, and "newFrame" turns the badge on for the new last row.
                    reloadFrames();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // After 100 ms the list scrolls to the built-in count plus the new downloaded
                    // count, the first row after the downloaded band.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            framesRecycler.scrollToPosition(stickerIds.size() + existingFrameIds.size());
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
