/*
 * Runs a mirror-photo editor screen. A photo path from the launching intent is decoded, scaled and
 * turned into two bitmaps by one of fifteen mirror modes. The two bitmaps are shown in a pair of
 * ImageViews whose image matrices one drag moves together. Shapes, frames and overlays come from
 * bundled icons plus PNG files kept in folders under the storage root; a missing one is fetched by
 * DownloadTask, after which the folder is scanned again and the list adapter is rebuilt.
 * SubItemAdapter shows each asset category in three bands (bundled, installed, missing), and its
 * click handlers set the indicator views, apply a mirror mode or start a download. Stickers, text
 * and a replacement photo return through onActivityResult, and the done button captures the square
 * capturedLayout, saves it and opens the share screen.
 */
package com.velradex.photog.frames.Activites.MirrorPhoto;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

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

import network.NetworkUtils;
import imaging.BitmapUtils;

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
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import capture.CaptureHelper;

/**
 * Keeps all editor state in fields that the prepare, setup, list-scan and adapter methods share.
 * onCreate must run first, because it fills screenWidth, screenHeight, the view references, the id
 * lists and captureHelper, and the other methods read all of these without checking. The normal
 * flow is: a prepare method builds leftBitmap and rightBitmap, a setup method puts them in one
 * pair of image views, and the touch listeners from that setup move the pair.
 */
public class MirrorPhotoMainActivity extends AppCompatActivity {
    /**
     * Display width in pixels, read in onCreate. It is static so the static combineHalves can use
     * it. The source photo is scaled to screenWidth/0.96 by screenWidth, so a 1080-pixel screen
     * gives a 1125 by 1080 working image, and most start offsets and drag limits are fractions of
     * this value.
     */
    private static int screenWidth;
    /**
     * Static so the static releaseCapture can reach it. onCreate builds it on capturedLayout after
     * the first setup stage succeeds, and every drag's ACTION_DOWN in the setup methods resets it
     * through releaseCapture.
     */
    static CaptureHelper captureHelper;
    /**
     * Display height in pixels, read in onCreate. The vertical setups take their starting offsets
     * and their drag limit (screenHeight/3.416) from it.
     */
    private static int screenHeight;
    /**
     * Live image matrices of leftImage and rightImage, shared by the touch listeners of both
     * views. They are final, so the horizontal setup methods reset them in place with setTranslate
     * instead of replacing them, and an old listener and a new one always point at the same
     * objects.
     */
    private final Matrix leftTransform = new Matrix(), rightTransform = new Matrix();
    /**
     * Copies of the two live matrices, taken at ACTION_DOWN and ACTION_POINTER_DOWN. Each move
     * restores these copies and then adds the whole distance from downPoint, so offsets do not add
     * up across successive move events of one drag.
     */
    private final Matrix leftSaved = new Matrix(), rightSaved = new Matrix();
    /**
     * Live image matrices of topImage and bottomImage. setupVerticalPanels replaces both with new
     * objects on each call, while the wide and narrow vertical setups reset the existing objects
     * with setTranslate.
     */
    private Matrix bottomTransform = new Matrix(), topTransform = new Matrix();
    /**
     * Snapshots of topTransform and bottomTransform from the last down event; every vertical move
     * starts again from them.
     */
    Matrix bottomSaved = new Matrix(), topSaved = new Matrix();
    /**
     * pickRequestCode is the request code used for the text editor screen and checked again in
     * onActivityResult. cropSize is sent as both outputX and outputY of the crop request.
     */
    private int pickRequestCode = 1234, cropSize;
    /**
     * Scaled working photo that every prepare method reads. onCreate sets it from the intent, and
     * a crop result in onActivityResult replaces it, after which selectedMode is applied again to
     * rebuild the pair.
     */
    private Bitmap sourceBitmap;
    /**
     * leftImage and rightImage show the pair built for the horizontal setups; topImage and
     * bottomImage show the pair built for the three vertical setups.
     */
    private ImageView leftImage, rightImage, topImage, bottomImage;
    /**
     * leftBitmap and rightBitmap are the two images a prepare method builds and a setup method
     * then shows. stickerBitmap holds the image of the sticker chosen most recently.
     */
    private Bitmap leftBitmap, rightBitmap, stickerBitmap;
    /**
     * Match-parent layout params, made again by each setup method and given to both images of the
     * pair it fills.
     */
    private FrameLayout.LayoutParams panelParams;
    private Uri imageUri;
    /**
     * Flip matrices written by the prepare methods. The half and quadrant methods reuse them
     * between the halves of the first bitmap and the halves of the second, and some of them
     * replace them partway through.
     */
    private Matrix leftMatrix, rightMatrix;
    /**
     * Containers of the two image pairs. Each prepare method makes one visible and hides the
     * other, and applyMirrorMode always pairs a method that shows firstPanel with a
     * leftImage/rightImage setup, and one that shows secondPanel with a topImage/bottomImage
     * setup.
     */
    private LinearLayout firstPanel, secondPanel;
    /**
     * Icon ids of the category that is open, set by selectCategory. refreshSubItems and
     * DownloadTask.onPostExecute build new adapters from this field, so it has to match
     * currentCategory.
     */
    private int[] iconIds;
    /**
     * Finger position at ACTION_DOWN. The listeners on leftImage and topImage set the unused axis
     * to zero. Moves are measured from this point.
     */
    PointF downPoint = new PointF();
    /**
     * Second copy of the down point, written by the listeners on the left and top images.
     */
    PointF downPointCopy = new PointF();
    /**
     * 1 while a drag may move the images and 0 once any finger lifts. ACTION_MOVE does nothing at
     * 0, so after a second finger goes up the images stay still until a new ACTION_DOWN.
     */
    int dragState = 0;
    /**
     * Scratch buffer for Matrix.getValues. Index 2 is the horizontal translation and index 5 the
     * vertical translation, and the drag limits test these two.
     */
    float[] matrixValues = new float[9];
    /**
     * Folder listings saved by the load*List methods. The adapter adds their lengths to the
     * bundled icon count to find which row may get the new corner.
     */
    private File[] frameDirFiles, shapeDirFiles, overlayDirFiles;
    /**
     * Absolute PNG paths from listFilesWithExtension. The adapter's click handlers open installed
     * item k from entry k of the matching list.
     */
    private ArrayList<String> frameFiles = new ArrayList<>(), shapeFiles = new ArrayList<>(), overlayFiles = new ArrayList<>();
    private LinearLayout mirrorPanel, shapesPanel, framesPanel, overlayPanel, changeImgPanel, stickersPanel, textPanel;
    private ImageButton doneButton, mirrorButton, shapesButton, framesButton, overlayButton, changeButton, stickersButton, textButton;
    private StickerViewString stickerView;
    private SpotsProgressDialog downloadDialog;
    /**
     * Turns the overlay seek bar into the overlay indicator's alpha. Sticker controls and
     * selection are cleared on each change. onStartTrackingTouch and onStopTrackingTouch do
     * nothing.
     */
    DiscreteSeekBar.OnProgressChangeListener seekBarListener = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            if (stickerView != null) {
                stickerView.setControlsVisible(false);
                stickerView.clearSelection();
            }
            // onCreate sets the seek bar to a 0 to 10 range, so each step is 0.1: value 0 hides
            // the overlay, 7 gives 0.7, and 10 makes it opaque. The starting value 5 matches the
            // 0.5 alpha set in onCreate.
            float alpha = value / 10f;
            overlayIndicator.setAlpha(alpha);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    };
    /**
     * Container that the last panel entry animation in onCreate shows.
     */
    private RelativeLayout recyclerLayout;
    /**
     * Horizontal list of the open category's items. A new adapter is set on every category switch,
     * every rescan and every finished download.
     */
    private RecyclerView subItemList;
    /**
     * Category whose items subItemList shows. SubItemAdapter reads it to choose its row layout,
     * its item count and how each row is bound, so it has to be set before each new adapter is
     * built.
     */
    private FrameAssets.FrameCategory currentCategory;
    /**
     * Name arrays from FrameAssetCatalog. They are assigned while rows are bound and passed to the
     * setDescriptionFor methods.
     */
    private String[] shapeNames, frameNames, overlayNames;
    private DiscreteSeekBar overlaySeekBar;
    /**
     * Views that show the chosen shape, frame and overlay. A DownloadTask shows its fetched image
     * in the one it was given, and the seek bar controls the overlay one's alpha.
     */
    private ImageView shapesIndicator, framesIndicator, overlayIndicator;
    /**
     * Download addresses of the sixteen extra shapes, in the same order as shapeIconRes.
     * loadShapeList adds entry k to missingShapeUrls whenever icon k has no file. DownloadTask
     * saves the file under the last path segment of the address, and the base name of that segment
     * has to appear in the icon's resource entry name for the file to count as installed.
     */
    private String[] shapeUrls = {
            "https://assets.example/editors/mirrorphoto/shape/shape5.png",
            "https://assets.example/editors/mirrorphoto/shape/shape6.png",
            "https://assets.example/editors/mirrorphoto/shape/shape7.png",
            "https://assets.example/editors/mirrorphoto/shape/shape8.png",
            "https://assets.example/editors/mirrorphoto/shape/shape9.png",
            "https://assets.example/editors/mirrorphoto/shape/shape10.png",
            "https://assets.example/editors/mirrorphoto/shape/shape11.png",
            "https://assets.example/editors/mirrorphoto/shape/shape12.png",
            "https://assets.example/editors/mirrorphoto/shape/shape13.png",
            "https://assets.example/editors/mirrorphoto/shape/shape14.png",
            "https://assets.example/editors/mirrorphoto/shape/shape15.png",
            "https://assets.example/editors/mirrorphoto/shape/shape16.png",
            "https://assets.example/editors/mirrorphoto/shape/shape17.png",
            "https://assets.example/editors/mirrorphoto/shape/shape18.png",
            "https://assets.example/editors/mirrorphoto/shape/shape19.png",
            "https://assets.example/editors/mirrorphoto/shape/shape20.png"};


    /**
     * Download addresses of the sixteen extra borders, in the same order as frameIconRes.
     * loadFrameList pairs entry k with icon k, and the saved file takes the last path segment as
     * its name, which is then matched against the icon's entry name.
     */
    private String[] borderUrls = {
            "https://assets.example/editors/mirrorphoto/border/border5.png",
            "https://assets.example/editors/mirrorphoto/border/border6.png",
            "https://assets.example/editors/mirrorphoto/border/border7.png",
            "https://assets.example/editors/mirrorphoto/border/border8.png",
            "https://assets.example/editors/mirrorphoto/border/border9.png",
            "https://assets.example/editors/mirrorphoto/border/border10.png",
            "https://assets.example/editors/mirrorphoto/border/border11.png",
            "https://assets.example/editors/mirrorphoto/border/border12.png",
            "https://assets.example/editors/mirrorphoto/border/border13.png",
            "https://assets.example/editors/mirrorphoto/border/border14.png",
            "https://assets.example/editors/mirrorphoto/border/border15.png",
            "https://assets.example/editors/mirrorphoto/border/border16.png",
            "https://assets.example/editors/mirrorphoto/border/border17.png",
            "https://assets.example/editors/mirrorphoto/border/border18.png",
            "https://assets.example/editors/mirrorphoto/border/border19.png",
            "https://assets.example/editors/mirrorphoto/border/border20.png"};


    /**
     * Download addresses of the sixteen extra overlays, in the same order as overlayIconRes.
     * loadOverlayList pairs entry k with icon k, and the file name saved by DownloadTask is what
     * later marks that icon as installed.
     */
    private String[] overlayUrls = {
            "https://assets.example/editors/mirrorphoto/overlay/overlay5.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay6.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay7.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay8.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay9.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay10.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay11.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay12.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay13.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay14.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay15.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay16.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay17.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay18.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay19.png",
            "https://assets.example/editors/mirrorphoto/overlay/overlay20.png"};


    /**
     * Addresses of shapes that have no file yet, kept in the same order as missingShapeIds.
     * Missing row k of the shapes list downloads entry k.
     */
    private ArrayList<String> missingShapeUrls = new ArrayList<String>();
    /**
     * All downloadable shape icon ids in shapeIconRes order, filled once in onCreate before the
     * first scan.
     */
    private ArrayList<Integer> shapeIds = new ArrayList<Integer>();
    /**
     * Shape ids whose base file name was found in the shapes folder, in folder listing order. They
     * form the adapter's second band.
     */
    private ArrayList<Integer> installedShapeIds = new ArrayList<Integer>();
    /**
     * Shape ids with no matching file, in shapeIds order. They form the adapter's third band,
     * where each row shows the download symbol.
     */
    private ArrayList<Integer> missingShapeIds = new ArrayList<Integer>();
    /**
     * Frame counterpart of missingShapeUrls, kept in the same order as missingFrameIds.
     */
    private ArrayList<String> missingFrameUrls = new ArrayList<String>();
    /**
     * Overlay counterpart of missingShapeUrls, kept in the same order as missingOverlayIds.
     */
    private ArrayList<String> missingOverlayUrls = new ArrayList<String>();
    /**
     * Frame ids with their installed and missing splits; they work like the shape lists: all ids
     * in icon order, found ids in listing order, and the rest in icon order.
     */
    private ArrayList<Integer> frameIds = new ArrayList<Integer>();
    private ArrayList<Integer> installedFrameIds = new ArrayList<Integer>();
    private ArrayList<Integer> missingFrameIds = new ArrayList<Integer>();
    /**
     * Overlay ids with their installed and missing splits; they work like the shape and frame
     * lists.
     */
    private ArrayList<Integer> overlayIds = new ArrayList<Integer>();
    private ArrayList<Integer> installedOverlayIds = new ArrayList<Integer>();
    private ArrayList<Integer> missingOverlayIds = new ArrayList<Integer>();
    /**
     * Each DownloadTask keeps its own flag of this name, set when its download fails; any partly
     * written file is removed. onPostExecute then skips the update. Each task resets its flag in
     * onPreExecute.
     */
    private boolean deleteSucceeded = false;
    /**
     * The MyPref store holding the newShape, newFrame and newOverlay flags. onCreate sets all
     * three to false, a finished download sets its category's flag to true, and a tap on any row
     * of that category sets it back to false.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Panel entry animations that onCreate chains, so the seven tool panels appear one after
     * another and then the list container. The remaining animations slide the overlay seek bar in
     * and out and shrink or grow the list container.
     */
    private Animation mirrorEnterAnim, shapesEnterAnim, framesEnterAnim, overlayEnterAnim, changeEnterAnim, stickersEnterAnim,
            textEnterAnim, recyclerEnterAnim, overlaySeekInAnim, overlaySeekOutAnim, shrinkEnterAnim, shrinkExitAnim, panelHideAnim,
            seekBarHideAnim;
    /**
     * True while the list container counts as shown. selectCategory sets it false when the open
     * category's button is pressed again, onBackPressed sets it false, and opening any category
     * sets it true.
     */
    private boolean panelShown = true;
    /**
     * Bundled icons of the sixteen downloadable shapes. Their resource entry names are what
     * downloaded file names are matched against, and their order must follow shapeUrls, because
     * the missing lists pair the two arrays by index.
     */
    private Integer[] shapeIconRes = {
            R.drawable.shape5icon, R.drawable.shape6icon, R.drawable.shape7icon, R.drawable.shape8icon,
            R.drawable.shape9icon, R.drawable.shape10icon, R.drawable.shape11icon, R.drawable.shape12icon,
            R.drawable.shape13icon, R.drawable.shape14icon, R.drawable.shape15icon, R.drawable.shape16icon,
            R.drawable.shape17icon, R.drawable.shape18icon, R.drawable.shape19icon, R.drawable.shape20icon};
    /**
     * Mirror mode picked last in the list, from 0 to 14. It starts at 0, the mode onCreate shows,
     * and the crop result applies it again to the new photo.
     */
    private int selectedMode = 0;
    /**
     * Bundled icons of the sixteen downloadable borders, in the same order as borderUrls.
     */
    private Integer[] frameIconRes = {R.drawable.mirrorborder5icon, R.drawable.mirrorborder6icon, R.drawable.mirrorborder7icon,
            R.drawable.mirrorborder8icon, R.drawable.mirrorborder9icon, R.drawable.mirrorborder10icon, R.drawable.mirrorborder11icon,
            R.drawable.mirrorborder12icon, R.drawable.mirrorborder13icon, R.drawable.mirrorborder14icon, R.drawable.mirrorborder15icon
            , R.drawable.mirrorborder16icon, R.drawable.mirrorborder17icon, R.drawable.mirrorborder18icon, R.drawable.mirrorborder19icon,
            R.drawable.mirrorborder20icon};
    /**
     * Bundled icons of the sixteen downloadable overlays, in the same order as overlayUrls.
     */
    private Integer[] overlayIconRes = {R.drawable.mirroroverlay5icon, R.drawable.mirroroverlay6icon, R.drawable.mirroroverlay7icon,
            R.drawable.mirroroverlay8icon, R.drawable.mirroroverlay9icon, R.drawable.mirroroverlay10icon, R.drawable.mirroroverlay11icon,
            R.drawable.mirroroverlay12icon, R.drawable.mirroroverlay13icon, R.drawable.mirroroverlay14icon, R.drawable.mirroroverlay15icon
            , R.drawable.mirroroverlay16icon, R.drawable.mirroroverlay17icon, R.drawable.mirroroverlay18icon, R.drawable.mirroroverlay19icon,
            R.drawable.mirroroverlay20icon};
    /**
     * True after any overlay row other than row 0 is tapped, and false once row 0's slide-out
     * animation ends. selectCategory uses it to decide whether the seek bar appears with the
     * overlay list.
     */
    private boolean overlaySelected = false;
    /**
     * Sticker built from the text editor's preview when that screen returns with RESULT_OK.
     */
    private TextSticker textSticker;
    /**
     * capturedLayout is the square area that CaptureHelper is built on and that the done button
     * captures. recyclerSeekLayout holds the item list and the seek bar, and it is the view that
     * the category animations shrink and grow.
     */
    private RelativeLayout capturedLayout, recyclerSeekLayout;
    private RelativeLayout seekBarLayout;
    /**
     * Matrices used by the prepare methods that fill the second panel with whole, not halved,
     * images.
     */
    private Matrix primaryMatrix;
    private Matrix secondaryMatrix;
    /**
     * Bundled icons plus the files found in the open category's folder, recomputed while each row
     * is bound. Row itemCount - 1 is the only row that can show the new corner.
     */
    private int itemCount;
    /**
     * Network state read on the latest list touch; compared with wasConnected to decide whether
     * the list needs a rebuild.
     */
    private boolean connected;
    /**
     * Network state from the touch before the latest one. It starts false, so the first touch made
     * while online rebuilds the list once.
     */
    private boolean wasConnected;
    /**
     * Folder paths of the downloaded sticker sets, all set in onCreate. The sticker result joins
     * one of them with a file name taken from the matching fragment's static list.
     */
    private String animalDir;
    private String animal2dDir;
    private String birdDir;
    private String birthdayDir;
    private String flowerDir;
    private String fruitDir;
    private String christmasDir;
    private String featherDir;
    private String hairDir;
    private String loveDir;
    private String monsterDir;
    private String owlDir;
    private String smileyDir;
    private String spectacleDir;
    private String tattooDir;

    /**
     * Shown when a download needs a network and none is available. The OK button opens the network
     * settings through FrameAssets and then closes the dialog; Cancel only closes it. The buttons
     * are looked up after show(), which works because dialogView is already inflated and set as
     * the content.
     */
    private void showInternetDialog() {
        final Dialog dialog = new Dialog(MirrorPhotoMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a touch outside closes the dialog, so it ends only through one of its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.internet_dialog_layout2, null);
        dialog.setContentView(dialogView);
        // A transparent window background leaves only the inflated layout visible.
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
                FrameAssets.openNetworkSettings(MirrorPhotoMainActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts CropImage for imageUri with request code 2223; its result comes back to
     * onActivityResult, which reads the cropped file from the path extra. Equal aspect values and
     * equal outputX and outputY request a square crop of cropSize on each side.
     */
    private void startCrop() {
        Intent cropIntent = new Intent(MirrorPhotoMainActivity.this, CropImage.class);
        cropIntent.putExtra("image-path", imageUri);
        cropIntent.putExtra("scale", true);

        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", cropSize);
        cropIntent.putExtra("outputY", cropSize);
        startActivityForResult(cropIntent, 2223);
    }

    /**
     * Splits frameIds into installed and missing by scanning the frames folder. mkdirs runs first
     * so a folder that did not exist is listed as empty. Each file's name up to its last dot must
     * appear in an icon's entry name: border7.png gives border7, which mirrorborder7icon contains.
     * An empty folder puts every id and address in the missing lists; a null listing leaves all
     * three lists empty, so only bundled rows show.
     */
    private void loadFrameList() {
        missingFrameUrls.clear();
        missingFrameIds.clear();
        installedFrameIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/frames/orig");
        file.mkdirs();
        frameDirFiles = file.listFiles();
        if (frameDirFiles != null) {
            if (frameDirFiles.length != 0) {
                for (int a = 0; a < frameDirFiles.length; a++) {
                    for (int b = 0; b < frameIds.size(); b++) {
                        // contains is used, so the base name only needs to appear somewhere in the
                        // entry name; every id whose name contains it is added once per matching
                        // file.
                        if (getResources().getResourceEntryName(frameIds.get(b)).contains(frameDirFiles[a].getName().substring(0, frameDirFiles[a].getName().lastIndexOf(".")))) {
                            installedFrameIds.add(frameIds.get(b));
                        }
                    }
                }
                // Index a walks frameIds and borderUrls together, so the two arrays must keep the
                // same length and order; a missing id at index 3 gets the fourth address.
                for (int a = 0; a < frameIds.size(); a++) {
                    if (!installedFrameIds.contains(frameIds.get(a))) {
                        missingFrameIds.add(frameIds.get(a));
                        missingFrameUrls.add(borderUrls[a]);
                    }
                }
            } else {
                // Nothing downloaded yet: every frame counts as missing, in icon order.
                missingFrameUrls.clear();
                missingFrameIds.clear();
                installedFrameIds.clear();
                Collections.addAll(missingFrameUrls, borderUrls);
                missingFrameIds.addAll(frameIds);
            }
        }
    }

    /**
     * Splits overlayIds into installed and missing from the overlays folder, using the same rules
     * as loadFrameList: overlay7.png gives overlay7, which mirroroverlay7icon contains. Missing
     * ids keep icon order and take the overlayUrls entry at the same index. An empty folder marks
     * all sixteen as missing, and a null listing leaves the lists empty.
     */
    private void loadOverlayList() {
        missingOverlayUrls.clear();
        missingOverlayIds.clear();
        installedOverlayIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/overlays/orig");
        file.mkdirs();
        overlayDirFiles = file.listFiles();
        if (overlayDirFiles != null) {
            if (overlayDirFiles.length != 0) {
                for (int a = 0; a < overlayDirFiles.length; a++) {
                    for (int b = 0; b < overlayIds.size(); b++) {
                        if (getResources().getResourceEntryName(overlayIds.get(b)).contains(overlayDirFiles[a].getName().substring(0, overlayDirFiles[a].getName().lastIndexOf(".")))) {
                            installedOverlayIds.add(overlayIds.get(b));
                        }
                    }
                }
                for (int a = 0; a < overlayIds.size(); a++) {
                    if (!installedOverlayIds.contains(overlayIds.get(a))) {
                        missingOverlayIds.add(overlayIds.get(a));
                        missingOverlayUrls.add(overlayUrls[a]);
                    }
                }
            } else {
                missingOverlayUrls.clear();
                missingOverlayIds.clear();
                installedOverlayIds.clear();
                Collections.addAll(missingOverlayUrls, overlayUrls);
                missingOverlayIds.addAll(overlayIds);
            }
        }
    }

    /**
     * Splits shapeIds into installed and missing from the shapes folder, using the same rules as
     * loadFrameList: shape12.png gives shape12, which shape12icon contains. Missing ids keep icon
     * order and take the shapeUrls entry at the same index. An empty folder marks all sixteen as
     * missing, and a null listing leaves the lists empty.
     */
    private void loadShapeList() {
        missingShapeUrls.clear();
        missingShapeIds.clear();
        installedShapeIds.clear();
        File file = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/shapes/orig");
        file.mkdirs();
        shapeDirFiles = file.listFiles();
        if (shapeDirFiles != null) {
            if (shapeDirFiles.length != 0) {
                for (int a = 0; a < shapeDirFiles.length; a++) {
                    for (int b = 0; b < shapeIds.size(); b++) {
                        if (getResources().getResourceEntryName(shapeIds.get(b)).contains(shapeDirFiles[a].getName().substring(0, shapeDirFiles[a].getName().lastIndexOf(".")))) {
                            installedShapeIds.add(shapeIds.get(b));
                        }
                    }
                }
                for (int a = 0; a < shapeIds.size(); a++) {
                    if (!installedShapeIds.contains(shapeIds.get(a))) {
                        missingShapeIds.add(shapeIds.get(a));
                        missingShapeUrls.add(shapeUrls[a]);
                    }
                }
            } else {
                missingShapeUrls.clear();
                missingShapeIds.clear();
                installedShapeIds.clear();
                Collections.addAll(missingShapeUrls, shapeUrls);
                missingShapeIds.addAll(shapeIds);
            }
        }
    }

    /**
     * Reads the picked image's uri from the image_uri extra of the gallery result, stores it in
     * imageUri and passes it to startCrop. Any exception from starting the crop screen is printed
     * and the current photo stays as it is.
     */
    private void handleCropResult(Intent res) {
        try {
            imageUri = res.getParcelableExtra("image_uri");
            try {
                startCrop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the file at path through BitmapUtils. It retries with smaller settings on
     * OutOfMemoryError and returns null if a retry fails with an ordinary exception.
     */
    private Bitmap decodeBitmapSafely(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Second try with BitmapUtils.maxSize lowered to 400. maxSize is a shared static,
                // so any other decode sees the lower value until it is set back below.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (OutOfMemoryError er) {
                er.printStackTrace();
                // A second OutOfMemoryError sets 512 back and decodes once more. An error from
                // this third try is not caught here and reaches the caller.
                BitmapUtils.maxSize = 512;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After any of these retries, the shared limit is left at 512.
            BitmapUtils.maxSize = 512;
        }
        return bitmap;
    }

    /**
     * Draws a drawable resource at its intrinsic size onto a new ARGB_8888 bitmap, used here to
     * turn the save icon into an image for the done button. Below API 21 the drawable is wrapped
     * and mutated first, so setting its bounds does not change a shared cached instance.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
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
     * Resets the shared CaptureHelper. Every drag's ACTION_DOWN calls it, so it depends on
     * onCreate having built captureHelper.
     */
    public static void releaseCapture() {
        captureHelper.reset();
    }

    /**
     * Returns the absolute paths of files in directoryName whose names end with extension,
     * creating the folder if it is missing. An empty or unreadable folder gives an empty list;
     * null is returned only if an exception is thrown before the list is created. The order is the
     * order File.list returns, which Java does not guarantee.
     */
    private ArrayList<String> listFilesWithExtension(String directoryName, String extension) {
        ArrayList<String> files = null;
        try {
            File directory = new File(directoryName);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            files = new ArrayList<>();
            String[] filesList = directory.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(extension);
                }
            });
            if (filesList != null && filesList.length != 0) {
                for (int loop = 0; loop < filesList.length; loop++) {
                    // Joins the trimmed absolute folder path, a slash and the file name, so
                    // shape7.png in the shapes folder becomes that folder's path followed by
                    // /shape7.png.
                    String file = directory.getAbsolutePath().trim() + "/" + filesList[loop];
                    files.add(loop, file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Mode 0: leftBitmap is an unflipped copy of sourceBitmap and rightBitmap its left-right
     * mirror, for setupHorizontalPanels. preScale(-1, 1) negates x, and createBitmap maps the
     * bounds and moves the result back to the origin, so the mirror is a full-size bitmap rather
     * than an empty one.
     */
    private void prepareHorizontalFlip() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, 1);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), rightMatrix, true);
    }

    /**
     * Mode 9: two unflipped copies of the photo for topImage and bottomImage, which
     * setupVerticalPanelsWide places at almost the same start offset and moves together.
     */
    private void prepareIdentityPair() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        primaryMatrix = new Matrix();
        primaryMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), primaryMatrix, true);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), primaryMatrix, true);
    }

    /**
     * Mode 10: leftBitmap is unchanged and rightBitmap is scaled by -1 on both axes, which turns
     * it 180 degrees, for the side-by-side pair that moves in opposite directions.
     */
    private void prepareFlipBothPair() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, -1);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), rightMatrix, true);

    }

    /**
     * Mode 11: the same plain and 180-degree pair as mode 10, placed top and bottom in secondPanel
     * and built with primaryMatrix and secondaryMatrix.
     */
    private void prepareFlipBothSwapped() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);

        primaryMatrix = new Matrix();
        primaryMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), primaryMatrix, true);
        secondaryMatrix = new Matrix();
        secondaryMatrix.preScale(-1, -1);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), secondaryMatrix, true);

    }

    /**
     * Mode 12: the whole photo is squeezed to half its width and joined to its own mirror by
     * combineHalves. leftBitmap and rightBitmap get the same picture, built twice. With a 1125 by
     * 1080 source each half is 562 by 1080, and the joined bitmap is screen-sized, not
     * source-sized.
     */
    private void prepareHalfMirrorA() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);

        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        Bitmap temp1 = sourceBitmap;
        // createScaledBitmap squeezes the whole image into halfWidth and does not crop, so each
        // half shows the full photo made narrower.
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, 1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);


        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 13: leftBitmap is the plain half followed by its mirror, and rightBitmap is the same
     * two halves the other way round, mirror first. The swap comes from giving each half the other
     * half's matrix.
     */
    private void prepareHalfMirrorB() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, 1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), rightMatrix, true);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), leftMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 14: the reverse of mode 13, with rightBitmap plain then mirrored and leftBitmap
     * mirrored then plain. leftBitmap first serves as the plain half of rightBitmap and is then
     * rebuilt, so the two combineHalves calls must stay in this order.
     */
    private void prepareHalfMirrorC() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height / 1, true);
        leftBitmap = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, 1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height / 1, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        // leftBitmap is read here as the plain half before it is overwritten below.
        rightBitmap = combineHalves(leftBitmap, right);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        leftBitmap = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), rightMatrix, true);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height / 1, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), leftMatrix, true);
        leftBitmap = combineHalves(leftBitmap, right);
    }

    /**
     * Mode 1, the reverse of mode 0: leftBitmap is mirrored left to right and rightBitmap is
     * plain. Local matrices are used, so leftMatrix and rightMatrix keep whatever an earlier mode
     * left in them.
     */
    private void prepareReverseFlip() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
        Matrix rMatrix1 = new Matrix();
        rMatrix1.postScale(1, 1);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), rMatrix1, true);
        Matrix lMatrix2 = new Matrix();
        lMatrix2.preScale(-1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), lMatrix2, true);
    }

    /**
     * Mode 2: topImage gets the plain photo and bottomImage an upside-down copy made with a (1,
     * -1) scale.
     */
    private void prepareVerticalFlip() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);

        primaryMatrix = new Matrix();
        primaryMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), primaryMatrix, true);
        secondaryMatrix = new Matrix();
        secondaryMatrix.preScale(1, -1);

        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), secondaryMatrix, true);
    }

    /**
     * Mode 3: mode 2 with the two swapped, so the upside-down copy is on top and the plain one
     * below.
     */
    private void prepareVerticalFlipSwapped() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);

        primaryMatrix = new Matrix();
        primaryMatrix.preScale(1, -1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), primaryMatrix, true);
        secondaryMatrix = new Matrix();
        secondaryMatrix.postScale(1, 1);

        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), secondaryMatrix, true);
    }

    /**
     * Mode 4: leftBitmap is the plain half next to its mirror; rightBitmap is the same pair turned
     * upside down, the first half with (1, -1) and the second with (-1, -1). Shown top and bottom,
     * the four quarters mirror each other across both centre lines.
     */
    private void prepareQuadrantA() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, 1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);

        // New matrix objects, so when the method ends leftMatrix and rightMatrix hold the vertical
        // flips of the second bitmap.
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, -1);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, -1);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 6: the two rows of mode 4 swapped, with the upside-down pair as leftBitmap and the
     * plain-and-mirror pair as rightBitmap.
     */
    private void prepareQuadrantB() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.preScale(1, -1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(-1, -1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.postScale(-1, 1);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 5: mode 4 with the halves of each row swapped, so the mirrored half comes first:
     * leftBitmap is mirror then plain, and rightBitmap is the 180-degree half followed by the
     * upside-down half.
     */
    private void prepareQuadrantC() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.postScale(-1, 1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(1, 1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);
        leftMatrix = new Matrix();
        leftMatrix.postScale(-1, -1);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(1, -1);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 7: mode 4 with both the rows and the halves swapped: leftBitmap is the 180-degree half
     * then the upside-down half, and rightBitmap is the mirror then the plain half.
     */
    private void prepareQuadrantD() {
        secondPanel.setVisibility(View.VISIBLE);
        firstPanel.setVisibility(View.INVISIBLE);
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        leftMatrix = new Matrix();
        leftMatrix.preScale(-1, -1);
        Bitmap temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        Bitmap left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.preScale(1, -1);
        Bitmap temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        Bitmap right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        leftBitmap = combineHalves(left, right);
        leftMatrix = new Matrix();
        leftMatrix.postScale(-1, 1);
        temp1 = sourceBitmap;
        temp1 = Bitmap.createScaledBitmap(temp1, halfWidth, height, true);
        left = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), leftMatrix, true);
        rightMatrix = new Matrix();
        rightMatrix.postScale(1, 1);
        temp2 = sourceBitmap;
        temp2 = Bitmap.createScaledBitmap(temp2, halfWidth, height, true);
        right = Bitmap.createBitmap(temp2, 0, 0, temp2.getWidth(), temp2.getHeight(), rightMatrix, true);
        rightBitmap = combineHalves(left, right);
    }

    /**
     * Mode 8: two plain copies, both made with leftMatrix, for setupHorizontalPanelsWide, where
     * the pair slides as one.
     */
    private void prepareNoFlipUnified() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
        leftMatrix = new Matrix();
        leftMatrix.postScale(1, 1);
        leftBitmap = sourceBitmap;
        leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), leftMatrix, true);
        rightBitmap = sourceBitmap;
        rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), leftMatrix, true);
    }

    /**
     * Runs the prepare method that builds the two bitmaps for mode, then the setup that shows them
     * and wires the drag. The adapter passes the tapped mirror row straight in, so the icon order
     * in the list defines these numbers, and a value outside 0 to 14 does nothing. Modes 0, 1 and
     * 10 use the left and right pair moving in opposite directions, 8 the same pair moving
     * together, 2 to 7 and 11 the top and bottom pair, 9 the wide vertical setup, and 12 to 14 the
     * narrow one.
     */
    private void applyMirrorMode(int mode) {
        switch (mode) {
            case 0: {
                prepareHorizontalFlip();
                setupHorizontalPanels();
                break;
            }
            case 1: {
                prepareReverseFlip();
                setupHorizontalPanels();
                break;
            }
            case 2: {
                prepareVerticalFlip();
                setupVerticalPanels();
                break;
            }
            case 3: {
                prepareVerticalFlipSwapped();
                setupVerticalPanels();
                break;
            }
            case 4: {
                prepareQuadrantA();
                setupVerticalPanels();
                break;
            }
            // Mode 5 runs prepareQuadrantC and mode 6 runs prepareQuadrantB, so the mode numbers
            // do not follow the method letters.
            case 5: {
                prepareQuadrantC();
                setupVerticalPanels();
                break;
            }
            case 6: {
                prepareQuadrantB();
                setupVerticalPanels();
                break;
            }
            case 7: {
                prepareQuadrantD();
                setupVerticalPanels();
                break;
            }
            case 8: {
                prepareNoFlipUnified();
                setupHorizontalPanelsWide();
                break;
            }
            case 9: {
                prepareIdentityPair();
                setupVerticalPanelsWide();
                break;
            }
            case 10: {
                prepareFlipBothPair();
                setupHorizontalPanels();
                break;
            }
            case 11: {
                prepareFlipBothSwapped();
                setupVerticalPanels();
                break;
            }
            case 12: {
                prepareHalfMirrorA();
                setupVerticalPanelsNarrow();
                break;
            }
            case 13: {
                prepareHalfMirrorB();
                setupVerticalPanelsNarrow();
                break;
            }
            case 14: {
                prepareHalfMirrorC();
                setupVerticalPanelsNarrow();
                break;
            }
        }
    }

    /**
     * Draws left and right side by side on a screen-sized canvas that uses left's bitmap config.
     * left starts screenWidth/32 pixels left of the edge, using integer division, and right starts
     * at screenWidth/2.04255319, truncated. On a 1080-pixel screen left is drawn from x = -33 and
     * right from x = 528 (528.75). Halves of a 1125-pixel source are 562 wide, so left ends at 529
     * and the two overlap by one pixel. A null or recycled right is left out. Any exception,
     * including a 0 screen size before onCreate sets it, returns null.
     */
    public static Bitmap combineHalves(Bitmap left, Bitmap right) {
        Bitmap combined = null;
        try {
            int width = screenWidth;
            int height = screenHeight;
            combined = Bitmap.createBitmap(width, height, left.getConfig());
            Canvas comboImage = new Canvas(combined);
            if (!left.isRecycled())
                comboImage.drawBitmap(left, -(screenWidth / 32), 0f, null);
            if (right != null && !right.isRecycled())
                comboImage.drawBitmap(right, (int) (screenWidth / 2.04255319), 0f, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return combined;
    }

    /**
     * Scans the open category's folder again and rebuilds the list so that its installed and
     * missing bands match the disk. The mirror category and a null category do nothing. Both the
     * path list and the id split are refreshed, because the adapter indexes the path list with the
     * offsets of the installed ids.
     */
    private void refreshSubItems() {
        if (currentCategory == FrameAssets.FrameCategory.SHAPES) {
            shapeFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/shapes/orig", ".png");
            loadShapeList();
            subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedShapeIds, missingShapeIds, FrameAssets.SubItemKind.SUBITEMS));
        } else if (currentCategory == FrameAssets.FrameCategory.FRAMES) {
            frameFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/frames/orig", ".png");
            loadFrameList();
            subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedFrameIds, missingFrameIds, FrameAssets.SubItemKind.SUBITEMS));
        } else if (currentCategory == FrameAssets.FrameCategory.OVERLAY) {
            overlayFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/overlays/orig", ".png");
            loadOverlayList();
            subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedOverlayIds, missingOverlayIds, FrameAssets.SubItemKind.SUBITEMS));
        }
    }

    // horizontal ones for panel 1 and 2 for "Mirror" option
    private void setupHorizontalPanels() {
        // Shows leftBitmap in leftImage and rightBitmap in rightImage through image matrices, and
        // wires a horizontal drag that moves the two the same distance in opposite directions. The
        // left image starts shifted by screenWidth/3 in integer division and the right by
        // screenWidth/4.8, which is -360 and -225 on a 1080 screen.
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        leftTransform.setTranslate(-(screenWidth / 3), 0);
        leftImage.setImageBitmap(leftBitmap);
        leftImage.setScaleType(ImageView.ScaleType.MATRIX);
        leftImage.setImageMatrix(leftTransform);
        leftImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer index, so events from a second finger reach the
                // POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new touch resets the capture helper before anything moves.
                        MirrorPhotoMainActivity.releaseCapture();
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        downPoint.set(event.getX(), 0);
                        downPointCopy.set(event.getX(), 0);
                        dragState = 1;
                        break;
                    // A second finger takes new snapshots of the matrices, but downPoint stays
                    // where the first finger went down.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        break;
                    // Lifting any finger ends the drag; moves are ignored until the next
                    // ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            leftTransform.getValues(matrixValues);
                            // check left corner
                            if ((matrixValues[2] + event.getX()) - downPoint.x <= 0) {
                                if ((matrixValues[2] + event.getX()) - downPoint.x >= -screenWidth / 1.92) {
                                    // Starts from the snapshots and adds the whole distance: the
                                    // left image follows the finger and the right one moves the
                                    // other way, so a 40-pixel drag to the right adds +40 to left
                                    // and -40 to right.
                                    leftTransform.set(leftSaved);
                                    leftTransform.postTranslate(event.getX() - downPoint.x, 0);
                                    rightTransform.set(rightSaved);
                                    rightTransform.postTranslate(-(event.getX() - downPoint.x), 0);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                leftImage.setImageMatrix(leftTransform);
                rightImage.setImageMatrix(rightTransform);
                // Returning true keeps this view receiving the rest of the gesture.
                return true;
            }
        });
        leftImage.setLayoutParams(panelParams);
        rightImage.setLayoutParams(panelParams);

        rightTransform.setTranslate((float) -(screenWidth / 4.8), 0);
        rightImage.setImageBitmap(rightBitmap);
        rightImage.setScaleType(ImageView.ScaleType.MATRIX);
        rightImage.setImageMatrix(rightTransform);
        // Counterpart of the left listener: on this image the finger moves rightTransform,
        // leftTransform moves the other way, and the limit is still checked on leftTransform's x
        // translation.
        rightImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        downPoint.set(event.getX(), event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            leftTransform.getValues(matrixValues);
                            // check left corner
                            if ((matrixValues[2] - event.getX()) + downPoint.x <= 0) {
                                if ((matrixValues[2] - event.getX()) + downPoint.x >= -screenWidth / 1.92) {
                                    leftTransform.set(leftSaved);
                                    leftTransform.postTranslate(-(event.getX() - downPoint.x), 0);
                                    rightTransform.set(rightSaved);
                                    rightTransform.postTranslate(event.getX() - downPoint.x, 0);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                leftImage.setImageMatrix(leftTransform);
                rightImage.setImageMatrix(rightTransform);
                return true;
            }
        });
        // Sets the same layout params on both images again after both listeners are attached.
        leftImage.setLayoutParams(panelParams);
        rightImage.setLayoutParams(panelParams);
    }

    // vertical ones for panel 3 and 4 for "Mirror" option
    private void setupVerticalPanels() {
        // Vertical counterpart of setupHorizontalPanels for topImage and bottomImage, with
        // opposite vertical moves. New matrix objects are made on each call. The top starts 100
        // pixels up and the bottom screenWidth/2 - 100 up, which is 440 on a 1080-wide screen.
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        topTransform = new Matrix();
        bottomTransform = new Matrix();

        topImage.setImageBitmap(leftBitmap);
        topImage.setScaleType(ImageView.ScaleType.MATRIX);
        topTransform.setTranslate(0, (-100));
        topImage.setImageMatrix(topTransform);
        topImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(0, event.getY());
                        downPointCopy.set(0, event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] + event.getY()) - downPoint.y <= 0) {
                                if ((matrixValues[5] + event.getY()) - downPoint.y >= -screenHeight / 3.416) {
                                    // The top image follows the finger and the bottom one moves
                                    // the same distance the other way.
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, event.getY() - downPoint.y);
                                    bottomTransform.set(bottomSaved);
                                    bottomTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);

        bottomTransform.setTranslate(0, (-(screenWidth / 2 - 100)));
        bottomImage.setImageBitmap(rightBitmap);
        bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
        bottomImage.setImageMatrix(bottomTransform);
        bottomImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(event.getX(), event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] - event.getY()) + downPoint.y <= 0) {
                                if ((matrixValues[5] - event.getY()) + downPoint.y >= -screenHeight / 3.416) {
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                    bottomTransform.set(bottomSaved);
                                    bottomTransform.postTranslate(0, event.getY() - downPoint.y);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);
    }

    // horizontal ones for panel 1 and 2 for "Mirror" option
    private void setupHorizontalPanelsWide() {
        // Setup for mode 8: the same left start offset and the same limit as
        // setupHorizontalPanels, but both images move the same way. The right image starts at
        // -screenWidth/2.90909091, which is -371.25 on a 1080 screen.
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        leftTransform.setTranslate(-(screenWidth / 3), 0);
        leftImage.setImageBitmap(leftBitmap);
        leftImage.setScaleType(ImageView.ScaleType.MATRIX);
        leftImage.setImageMatrix(leftTransform);
        leftImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        downPoint.set(event.getX(), 0);
                        downPointCopy.set(event.getX(), 0);
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            leftTransform.getValues(matrixValues);
                            // check left corner
                            if ((matrixValues[2] + event.getX()) - downPoint.x <= 0) {
                                if ((matrixValues[2] + event.getX()) - downPoint.x >= -screenWidth / 1.92) {
                                    leftTransform.set(leftSaved);
                                    leftTransform.postTranslate(event.getX() - downPoint.x, 0);
                                    rightTransform.set(rightSaved);
                                    // The right image gets the same distance as the left, so the
                                    // pair slides as one block.
                                    rightTransform.postTranslate((event.getX() - downPoint.x), 0);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                leftImage.setImageMatrix(leftTransform);
                rightImage.setImageMatrix(rightTransform);
                return true;
            }
        });
        leftImage.setLayoutParams(panelParams);
        rightImage.setLayoutParams(panelParams);

        rightTransform.setTranslate((float) -(screenWidth / 2.90909091), 0);
        rightImage.setImageBitmap(rightBitmap);
        rightImage.setScaleType(ImageView.ScaleType.MATRIX);
        rightImage.setImageMatrix(rightTransform);
        rightImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        downPoint.set(event.getX(), event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        leftSaved.set(leftTransform);
                        rightSaved.set(rightTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            leftTransform.getValues(matrixValues);
                            // check left corner
                            if ((matrixValues[2] - event.getX()) + downPoint.x <= 0) {
                                if ((matrixValues[2] - event.getX()) + downPoint.x >= -screenWidth / 1.92) {
                                    leftTransform.set(leftSaved);
                                    leftTransform.postTranslate(-(event.getX() - downPoint.x), 0);
                                    rightTransform.set(rightSaved);
                                    rightTransform.postTranslate(-(event.getX() - downPoint.x), 0);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                leftImage.setImageMatrix(leftTransform);
                rightImage.setImageMatrix(rightTransform);
                return true;
            }
        });
        leftImage.setLayoutParams(panelParams);
        rightImage.setLayoutParams(panelParams);
    }

    // vertical ones for panel 3 and 4 for "Mirror" option
    private void setupVerticalPanelsWide() {
        // Setup for mode 9: top and bottom start at -screenHeight/7.1 and
        // -screenHeight/7.11666667, about -270.4 and -269.8 on a 1920-high screen, and they move
        // together. The existing matrix objects are reset rather than replaced.
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        topTransform.setTranslate(0, (-screenHeight / 7.1f));
        topImage.setImageBitmap(leftBitmap);
        topImage.setScaleType(ImageView.ScaleType.MATRIX);
        topImage.setImageMatrix(topTransform);
        topImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(0, event.getY());
                        downPointCopy.set(0, event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] + event.getY()) - downPoint.y <= 0) {
                                if ((matrixValues[5] + event.getY()) - downPoint.y >= -screenHeight / 3.416) {
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, event.getY() - downPoint.y);
                                    bottomTransform.set(bottomSaved);
                                    // The bottom image gets the same distance as the top, so both
                                    // slide together, limited by the top's y translation.
                                    bottomTransform.postTranslate(0, event.getY() - downPoint.y);
                                }
                            }
                        }
                        break;
                }
                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);

        bottomTransform.setTranslate(0, (float) -(screenHeight / 7.11666667));
        bottomImage.setImageBitmap(rightBitmap);
        bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
        bottomImage.setImageMatrix(bottomTransform);
        bottomImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(event.getX(), event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] - event.getY()) + downPoint.y <= 0) {
                                if ((matrixValues[5] - event.getY()) + downPoint.y >= -screenHeight / 3.416) {
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                    bottomTransform.set(bottomSaved);
                                    bottomTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);
    }

    // vertical ones for panel 3 and 4 for "Mirror" option
    private void setupVerticalPanelsNarrow() {
        // Setup for modes 12 to 14: the same as the wide vertical setup except the top starts at
        // -screenHeight/7 in integer division, which is -274 on a 1920-high screen.
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        topTransform.setTranslate(0, (-screenHeight / 7));
        topImage.setImageBitmap(leftBitmap);
        topImage.setScaleType(ImageView.ScaleType.MATRIX);
        topImage.setImageMatrix(topTransform);
        topImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(0, event.getY());
                        downPointCopy.set(0, event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] + event.getY()) - downPoint.y <= 0) {
                                if ((matrixValues[5] + event.getY()) - downPoint.y >= -screenHeight / 3.416) {
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, event.getY() - downPoint.y);
                                    bottomTransform.set(bottomSaved);
                                    bottomTransform.postTranslate(0, event.getY() - downPoint.y);
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);

        bottomTransform.setTranslate(0, (float) -(screenHeight / 7.11666667));
        bottomImage.setImageBitmap(rightBitmap);
        bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
        bottomImage.setImageMatrix(bottomTransform);
        bottomImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        MirrorPhotoMainActivity.releaseCapture();
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        downPoint.set(event.getX(), event.getY());
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        bottomSaved.set(bottomTransform);
                        topSaved.set(topTransform);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragState == 1) {
                            topTransform.getValues(matrixValues);
                            // check top edge
                            if ((matrixValues[5] - event.getY()) + downPoint.y <= 0) {
                                if ((matrixValues[5] - event.getY()) + downPoint.y >= -screenHeight / 3.416) {
                                    topTransform.set(topSaved);
                                    topTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                    bottomTransform.set(bottomSaved);
                                    bottomTransform.postTranslate(0, -(event.getY() - downPoint.y));
                                }
                            }
                        }
                        break;
                }

                // apply the updated matrices
                topImage.setImageMatrix(topTransform);
                bottomImage.setImageMatrix(bottomTransform);
                return true;
            }
        });
        topImage.setLayoutParams(panelParams);
        bottomImage.setLayoutParams(panelParams);
    }

    /**
     * Sets the row's accessibility description from the first borderN found in the entry name,
     * using N as the index into bordersNames, so the array needs at least 21 entries.
     * mirrorborder15icon passes every earlier test and first matches border15, which gives
     * bordersNames[15]. A name that matches none leaves the description as it was.
     */
    private void setDescriptionForBorder(ImageView img, String resourceName, String[] bordersNames) {
        if (resourceName.contains("border5")) {
            img.setContentDescription(bordersNames[5]);
        } else if (resourceName.contains("border6")) {
            img.setContentDescription(bordersNames[6]);
        } else if (resourceName.contains("border7")) {
            img.setContentDescription(bordersNames[7]);
        } else if (resourceName.contains("border8")) {
            img.setContentDescription(bordersNames[8]);
        } else if (resourceName.contains("border9")) {
            img.setContentDescription(bordersNames[9]);
        } else if (resourceName.contains("border10")) {
            img.setContentDescription(bordersNames[10]);
        } else if (resourceName.contains("border11")) {
            img.setContentDescription(bordersNames[11]);
        } else if (resourceName.contains("border12")) {
            img.setContentDescription(bordersNames[12]);
        } else if (resourceName.contains("border13")) {
            img.setContentDescription(bordersNames[13]);
        } else if (resourceName.contains("border14")) {
            img.setContentDescription(bordersNames[14]);
        } else if (resourceName.contains("border15")) {
            img.setContentDescription(bordersNames[15]);
        } else if (resourceName.contains("border16")) {
            img.setContentDescription(bordersNames[16]);
        } else if (resourceName.contains("border17")) {
            img.setContentDescription(bordersNames[17]);
        } else if (resourceName.contains("border18")) {
            img.setContentDescription(bordersNames[18]);
        } else if (resourceName.contains("border19")) {
            img.setContentDescription(bordersNames[19]);
        } else if (resourceName.contains("border20")) {
            img.setContentDescription(bordersNames[20]);
        }
    }

    /**
     * Overlay version of setDescriptionForBorder: the first overlayN found in the entry name picks
     * overlayNames[N], from 5 to 20, so the array needs at least 21 entries, and a name with no
     * match changes nothing.
     */
    private void setDescriptionForOverlay(ImageView img, String resourceName, String[] overlayNames) {
        if (resourceName.contains("overlay5")) {
            img.setContentDescription(overlayNames[5]);
        } else if (resourceName.contains("overlay6")) {
            img.setContentDescription(overlayNames[6]);
        } else if (resourceName.contains("overlay7")) {
            img.setContentDescription(overlayNames[7]);
        } else if (resourceName.contains("overlay8")) {
            img.setContentDescription(overlayNames[8]);
        } else if (resourceName.contains("overlay9")) {
            img.setContentDescription(overlayNames[9]);
        } else if (resourceName.contains("overlay10")) {
            img.setContentDescription(overlayNames[10]);
        } else if (resourceName.contains("overlay11")) {
            img.setContentDescription(overlayNames[11]);
        } else if (resourceName.contains("overlay12")) {
            img.setContentDescription(overlayNames[12]);
        } else if (resourceName.contains("overlay13")) {
            img.setContentDescription(overlayNames[13]);
        } else if (resourceName.contains("overlay14")) {
            img.setContentDescription(overlayNames[14]);
        } else if (resourceName.contains("overlay15")) {
            img.setContentDescription(overlayNames[15]);
        } else if (resourceName.contains("overlay16")) {
            img.setContentDescription(overlayNames[16]);
        } else if (resourceName.contains("overlay17")) {
            img.setContentDescription(overlayNames[17]);
        } else if (resourceName.contains("overlay18")) {
            img.setContentDescription(overlayNames[18]);
        } else if (resourceName.contains("overlay19")) {
            img.setContentDescription(overlayNames[19]);
        } else if (resourceName.contains("overlay20")) {
            img.setContentDescription(overlayNames[20]);
        }
    }

    /**
     * Shape version of setDescriptionForBorder: the first shapeN found in the entry name picks
     * shapesNames[N], from 5 to 20; shape15icon does not contain shape5, so it reaches the shape15
     * test.
     */
    private void setDescriptionForShape(ImageView img, String resourceName, String[] shapesNames) {
        if (resourceName.contains("shape5")) {
            img.setContentDescription(shapesNames[5]);
        } else if (resourceName.contains("shape6")) {
            img.setContentDescription(shapesNames[6]);
        } else if (resourceName.contains("shape7")) {
            img.setContentDescription(shapesNames[7]);
        } else if (resourceName.contains("shape8")) {
            img.setContentDescription(shapesNames[8]);
        } else if (resourceName.contains("shape9")) {
            img.setContentDescription(shapesNames[9]);
        } else if (resourceName.contains("shape10")) {
            img.setContentDescription(shapesNames[10]);
        } else if (resourceName.contains("shape11")) {
            img.setContentDescription(shapesNames[11]);
        } else if (resourceName.contains("shape12")) {
            img.setContentDescription(shapesNames[12]);
        } else if (resourceName.contains("shape13")) {
            img.setContentDescription(shapesNames[13]);
        } else if (resourceName.contains("shape14")) {
            img.setContentDescription(shapesNames[14]);
        } else if (resourceName.contains("shape15")) {
            img.setContentDescription(shapesNames[15]);
        } else if (resourceName.contains("shape16")) {
            img.setContentDescription(shapesNames[16]);
        } else if (resourceName.contains("shape17")) {
            img.setContentDescription(shapesNames[17]);
        } else if (resourceName.contains("shape18")) {
            img.setContentDescription(shapesNames[18]);
        } else if (resourceName.contains("shape19")) {
            img.setContentDescription(shapesNames[19]);
        } else if (resourceName.contains("shape20")) {
            img.setContentDescription(shapesNames[20]);
        }
    }

    /**
     * Opens, switches or closes the item list for a tool button. If the list is shown and the same
     * category is pressed again, the container shrinks out and panelShown becomes false. If it is
     * shown with another category, it shrinks out, and when that animation ends the category and
     * adapter change and it grows back in. If it was hidden, the new adapter is set and it grows
     * in at once. The seek bar shows only with overlays, and only after an overlay was picked.
     */
    public void selectCategory(final int[] ids, final FrameAssets.FrameCategory category) {
        // Stored before any adapter is built, because the animation-end callbacks build their
        // adapters from this field and not from ids.
        this.iconIds = ids;

        if (panelShown) {
            if (currentCategory == category) {
                recyclerSeekLayout.startAnimation(panelHideAnim);
                // The listener is attached just after the animation starts, and it hides the
                // container once the shrink ends.
                panelHideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        recyclerSeekLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                panelShown = false;
            } else {
                panelShown = true;
                if (category == FrameAssets.FrameCategory.OVERLAY) {
                    recyclerSeekLayout.startAnimation(shrinkExitAnim);
                    // shrinkExitAnim is shared, and setting a listener replaces the previous one,
                    // so after quick repeated presses only the last requested category is applied
                    // when the animation ends.
                    shrinkExitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyclerSeekLayout.setVisibility(View.GONE);
                            // Set before the new adapter, because SubItemAdapter picks its row
                            // layout from currentCategory when it is constructed.
                            currentCategory = category;
                            subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedOverlayIds, missingOverlayIds, FrameAssets.SubItemKind.SUBITEMS));
                            recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                            recyclerSeekLayout.setVisibility(View.VISIBLE);
                            if (overlaySelected) {
                                seekBarLayout.setVisibility(View.VISIBLE);
                            } else {
                                seekBarLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    recyclerSeekLayout.startAnimation(shrinkExitAnim);
                    shrinkExitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (category == FrameAssets.FrameCategory.FRAMES) {
                                currentCategory = category;
                                recyclerSeekLayout.setVisibility(View.GONE);
                                seekBarLayout.setVisibility(View.GONE);
                                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedFrameIds, missingFrameIds, FrameAssets.SubItemKind.SUBITEMS));
                            } else if (category == FrameAssets.FrameCategory.SHAPES) {
                                currentCategory = category;
                                recyclerSeekLayout.setVisibility(View.GONE);
                                seekBarLayout.setVisibility(View.GONE);
                                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedShapeIds, missingShapeIds, FrameAssets.SubItemKind.SUBITEMS));
                            } else if (category == FrameAssets.FrameCategory.MIRROR) {
                                currentCategory = category;
                                recyclerSeekLayout.setVisibility(View.GONE);
                                seekBarLayout.setVisibility(View.GONE);
                                // The mirror adapter has no install lists, so it counts only the
                                // mirror icons.
                                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, FrameAssets.SubItemKind.SUBITEMS));
                            }
                            recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                            recyclerSeekLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        } else {
            // The list was hidden: the switch happens at once, with no exit animation.
            if (category == FrameAssets.FrameCategory.FRAMES) {
                currentCategory = category;
                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, ids, installedFrameIds, missingFrameIds, FrameAssets.SubItemKind.SUBITEMS));
                recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                recyclerSeekLayout.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.GONE);
                panelShown = true;
            } else if (category == FrameAssets.FrameCategory.SHAPES) {
                currentCategory = category;
                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, ids, installedShapeIds, missingShapeIds, FrameAssets.SubItemKind.SUBITEMS));
                recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                recyclerSeekLayout.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.GONE);
                panelShown = true;
            } else if (category == FrameAssets.FrameCategory.OVERLAY) {
                currentCategory = category;
                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, ids, installedOverlayIds, missingOverlayIds, FrameAssets.SubItemKind.SUBITEMS));
                if (overlaySelected) {
                    recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                    recyclerSeekLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                    recyclerSeekLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setVisibility(View.GONE);
                }
                panelShown = true;
            } else if (category == FrameAssets.FrameCategory.MIRROR) {
                currentCategory = category;
                subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, ids, FrameAssets.SubItemKind.SUBITEMS));
                recyclerSeekLayout.startAnimation(shrinkEnterAnim);
                recyclerSeekLayout.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.GONE);
                panelShown = true;
            }
        }
    }

    /**
     * Draws v into a bitmap of its current size, first as ARGB_8888 and, after an
     * OutOfMemoryError, as RGB_565, which uses half the memory per pixel. A null view, a view of
     * zero size or an exception in either try gives null.
     */
    public Bitmap captureView(View v) {
        Bitmap capturedBitmap = null;
        if (v != null) {
            try {
                capturedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(capturedBitmap);
                v.draw(canvas);
            } catch (OutOfMemoryError e) {
                try {
                    capturedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(capturedBitmap);
                    v.draw(canvas);
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.gc();
        return capturedBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            try {
                // The sticker copies MyTriCoreTextActivity's static previewText: its characters,
                // per-character colours, typeface, shadow and shader, centred and then resized.
                textSticker = new TextSticker(this);
                Spannable spannable = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    try {
                        // One color per character from characterColors. Characters past the
                        // end of that list take the first color: with 3 colors and 5 characters,
                        // characters 3 and 4 use color 0. An empty color list throws here, and no
                        // sticker is added.
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textSticker.setText(spannable);
                textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                // Sticker controls are turned on before the new sticker is added.
                stickerView.setControlsVisible(true);
                stickerView.addSticker(textSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // add the chosen sticker to the sticker view
            Bundle bundle = data.getExtras();
            // fromWhichTab names the sticker set and clickPosition is the index of the tapped
            // sticker in that set's list; a null tab name makes the string switch throw.
            final String fromWhichTab = bundle.getString("fromWhichTab");
            final int clickPosition = bundle.getInt("clickPosition");

            switch (fromWhichTab) {
                case "stickerTab":
                    // Bundled set: clickPosition indexes FrameAssets.stickerDrawables directly.
                    stickerBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[clickPosition]);
                    break;
                case "TatooStickers":
                    // Downloaded sets: the path joins the set's folder with the name at
                    // clickPosition in the fragment's static list, so that list must still hold
                    // the entries the sticker screen showed.
                    stickerBitmap = BitmapFactory.decodeFile(tattooDir + "/" + TattooStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "SpectacleStickers":
                    stickerBitmap = BitmapFactory.decodeFile(spectacleDir + "/" + SpectacleStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "MonsterStickers":
                    stickerBitmap = BitmapFactory.decodeFile(monsterDir + "/" + MonsterStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "SmileyStickers":
                    stickerBitmap = BitmapFactory.decodeFile(smileyDir + "/" + SmileyStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "OwlStickers":
                    stickerBitmap = BitmapFactory.decodeFile(owlDir + "/" + OwlStickersFragment.stickerFiles.get(clickPosition));
                    break;
                case "Animal2dStickers":
                    stickerBitmap = BitmapFactory.decodeFile(animal2dDir + "/" + Animal2dStickersFragment.fileNames.get(clickPosition));
                    break;
                case "AnimalStickers":
                    stickerBitmap = BitmapFactory.decodeFile(animalDir + "/" + AnimalStickersFragment.fileNames.get(clickPosition));
                    break;
                case "BirdsStickers":
                    stickerBitmap = BitmapFactory.decodeFile(birdDir + "/" + BirdsStickersFragment.fileNames.get(clickPosition));
                    break;
                case "BirthdayStickers":
                    stickerBitmap = BitmapFactory.decodeFile(birthdayDir + "/" + BirthdayStickersFragment.fileNames.get(clickPosition));
                    break;
                case "FruitsStickers":
                    stickerBitmap = BitmapFactory.decodeFile(fruitDir + "/" + FruitFragment.stickerNames.get(clickPosition));
                    break;
                case "FlowerStickers":
                    stickerBitmap = BitmapFactory.decodeFile(flowerDir + "/" + FlowerFragment.stickerNames.get(clickPosition));
                    break;
                case "ChristmasStickers":
                    stickerBitmap = BitmapFactory.decodeFile(christmasDir + "/" + ChristmasStickersFragment.fileNames.get(clickPosition));
                    break;
                case "FeatherStickers":
                    stickerBitmap = BitmapFactory.decodeFile(featherDir + "/" + FeatherFragment.stickerNames.get(clickPosition));
                    break;
                case "HairStickers":
                    stickerBitmap = BitmapFactory.decodeFile(hairDir + "/" + HairFragment.stickerNames.get(clickPosition));
                    break;
                case "LoveStickers":
                    stickerBitmap = BitmapFactory.decodeFile(loveDir + "/" + LoveFragment.stickerNames.get(clickPosition));
                    break;
            }

            // A tab name that matches no case leaves stickerBitmap as it was before this result.
            stickerView.addSticker(new BitmapSticker(stickerBitmap));
        }
        // if from Gallery click
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            // Records this gallery request code as the crop source before the crop starts.
            FrameAssets.cropSource = 2222;
            handleCropResult(data);
        }
        // if from Gallery click after cropping
        if (requestCode == 2223 && resultCode == RESULT_OK) {
            // Decodes the cropped file named by the path extra, then scales it the same way
            // onCreate does, so a 1080 screen gives 1125 by 1080. If scaling fails, the unscaled
            // decode is kept.
            sourceBitmap = decodeBitmapSafely(data.getStringExtra("path"));
            // scale this sourceBitmap according to screen width
            try {
                int scaledWidth = (int) (screenWidth / 0.96);
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, screenWidth, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebuilds the current mode from the new photo, so the chosen layout stays after a
            // photo change.
            applyMirrorMode(selectedMode);
        }
    }

    @Override
    public void onBackPressed() {
        if (subItemList.getVisibility() == View.VISIBLE && panelShown) {
            recyclerSeekLayout.startAnimation(panelHideAnim);
            recyclerSeekLayout.setVisibility(View.GONE);
            panelShown = false;
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_mirror_photo_main);

        try {
            animalDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
            animal2dDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
            birdDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
            birthdayDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
            flowerDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
            fruitDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
            christmasDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
            featherDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
            hairDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
            loveDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
            monsterDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
            owlDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
            smileyDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
            spectacleDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
            tattooDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // The three new-item flags start false each time the screen opens, so no new corner
            // shows until a download in this session sets one.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            prefsEditor.putBoolean("newShape", false);
            prefsEditor.apply();

            prefsEditor.putBoolean("newOverlay", false);
            prefsEditor.apply();

            // layouts
            firstPanel = findViewById(R.id.linear_1);
            secondPanel = findViewById(R.id.linear_2);
            // images
            leftImage = findViewById(R.id.image1);
            rightImage = findViewById(R.id.image2);
            topImage = findViewById(R.id.image3);
            bottomImage = findViewById(R.id.image4);
            shapesIndicator = findViewById(R.id.shapesImageV_mip);
            framesIndicator = findViewById(R.id.framesImageV_mip);
            overlayIndicator = findViewById(R.id.overlayImageV_mip);
            // panels
            mirrorPanel = findViewById(R.id.mirrorlay);
            shapesPanel = findViewById(R.id.shapeslay);
            framesPanel = findViewById(R.id.frameslay);
            overlayPanel = findViewById(R.id.overlaylay);
            changeImgPanel = findViewById(R.id.changeImgLay);
            stickersPanel = findViewById(R.id.stickerslay);
            textPanel = findViewById(R.id.textlay);
            // buttons
            doneButton = findViewById(R.id.done_mirror);
            Bitmap saveIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
            doneButton.setImageBitmap(saveIcon);
            mirrorButton = findViewById(R.id.mirror);

            shapesButton = findViewById(R.id.shapes);
            framesButton = findViewById(R.id.frames);
            overlayButton = findViewById(R.id.overlay);
            changeButton = findViewById(R.id.change);
            stickersButton = findViewById(R.id.stickers);
            textButton = findViewById(R.id.text);
            SpotsProgressDialog progressDialog = new SpotsProgressDialog(MirrorPhotoMainActivity.this);
            downloadDialog = new SpotsProgressDialog(MirrorPhotoMainActivity.this, "Downloading.....");
            // sticker
            stickerView = findViewById(R.id.sticker_layout);
            DisplayMetrics dms = getResources().getDisplayMetrics();
            // Stored in the static fields before anything below takes its size from them.
            screenWidth = dms.widthPixels;
            screenHeight = dms.heightPixels;
            seekBarLayout = findViewById(R.id.overlay_seekbar_layout);
            overlaySeekInAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.slide_top_in);
            Animation overlaySeekOutAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.slide_down_out);
            this.overlaySeekOutAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.slide_down_out);

            // change layouts' widths
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) (screenWidth / 5.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            mirrorPanel.setLayoutParams(layParams);
            shapesPanel.setLayoutParams(layParams);
            framesPanel.setLayoutParams(layParams);
            overlayPanel.setLayoutParams(layParams);
            changeImgPanel.setLayoutParams(layParams);
            stickersPanel.setLayoutParams(layParams);
            textPanel.setLayoutParams(layParams);

            subItemList = findViewById(R.id.controlPanelSubRecyclerV_mirrorPhoto);
            recyclerLayout = findViewById(R.id.recyclerLayout);
            overlaySeekBar = findViewById(R.id.overlay_mirror_seekbar);
            capturedLayout = findViewById(R.id.capturedLayout_mip);
            // recycler layout plus subItemlist
            recyclerSeekLayout = findViewById(R.id.recyclerSeekBarLayout);
            shrinkEnterAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.shrink_enter);
            Animation shrinkEnterAnim_2 = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.shrink_enter);
            shrinkExitAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.shrink_exit);
            panelHideAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.shrink_exit);
            seekBarHideAnim = AnimationUtils.loadAnimation(MirrorPhotoMainActivity.this, R.anim.shrink_exit);
            // Square capture area with sides of screenWidth, centred in its parent; the done
            // button saves what it draws.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            capturedLayout.setLayoutParams(params);

            // Create lists to be displayed initially
            frameFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/frames/orig", ".png");
            // The id lists are filled from the icon arrays before the scans, because the scans
            // compare folder files against them.
            Collections.addAll(shapeIds, shapeIconRes);
            Collections.addAll(frameIds, frameIconRes);
            Collections.addAll(overlayIds, overlayIconRes);
            loadShapeList();
            loadFrameList();
            loadOverlayList();
            // currentCategory is still null here, so refreshSubItems matches no category and
            // changes nothing.
            refreshSubItems();
            shapeFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/shapes/orig", ".png");
            overlayFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/overlays/orig", ".png");

            // Set before the first adapter, which reads it for its layout, count and binding.
            currentCategory = FrameAssets.FrameCategory.MIRROR;

            subItemList.setLayoutManager(new LinearLayoutManager(MirrorPhotoMainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, FrameAssets.mirrorIcDrawables, FrameAssets.SubItemKind.SUBITEMS));

            mirrorEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            shapesEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            framesEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            overlayEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            changeEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            stickersEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            textEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
            recyclerEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);
            // Starts the chain: each animation's end listener starts the next panel, in the order
            // mirror, shapes, frames, overlay, change, stickers, text, and then the list
            // container.
            mirrorPanel.startAnimation(mirrorEnterAnim);
            mirrorPanel.setVisibility(View.VISIBLE);
            mirrorEnterAnim.setDuration(400);

            // Seek bar range 0 to 10, starting at 5 to match the overlay indicator's starting
            // alpha of 0.5; seekBarListener turns each step into 0.1 of alpha.
            overlaySeekBar.setMax(10);
            overlaySeekBar.setProgress(5);
            overlayIndicator.setAlpha(0.5f);
            overlaySeekBar.setOnProgressChangeListener(seekBarListener);

            mirrorEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shapesPanel.startAnimation(shapesEnterAnim);
                    shapesPanel.setVisibility(View.VISIBLE);
                    shapesEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shapesEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    framesPanel.startAnimation(framesEnterAnim);
                    framesPanel.setVisibility(View.VISIBLE);
                    framesEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            framesEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overlayPanel.startAnimation(overlayEnterAnim);
                    overlayPanel.setVisibility(View.VISIBLE);
                    overlayEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            overlayEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    changeImgPanel.startAnimation(changeEnterAnim);
                    changeImgPanel.setVisibility(View.VISIBLE);
                    changeEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            changeEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stickersPanel.startAnimation(stickersEnterAnim);
                    stickersPanel.setVisibility(View.VISIBLE);
                    stickersEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            stickersEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textPanel.startAnimation(textEnterAnim);
                    textPanel.setVisibility(View.VISIBLE);
                    textEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    recyclerLayout.startAnimation(recyclerEnterAnim);
                    recyclerLayout.setVisibility(View.VISIBLE);
                    recyclerEnterAnim.setDuration(200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            seekBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    seekBarLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Each tool button tints its icon on ACTION_DOWN. ACTION_UP does the button's work
            // and, having no break, falls into ACTION_CANCEL, which clears the tint and redraws.
            mirrorButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mirrorButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            selectCategory(FrameAssets.mirrorIcDrawables, FrameAssets.FrameCategory.MIRROR);
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            mirrorButton.getDrawable().clearColorFilter();
                            mirrorButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });
            shapesButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            shapesButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            // The shapes list uses FrameAssets.frameIcons as its bundled band, and
                            // DownloadTask counts that same array when it scrolls after a shape
                            // download.
                            selectCategory(FrameAssets.frameIcons, FrameAssets.FrameCategory.SHAPES);
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            shapesButton.getDrawable().clearColorFilter();
                            shapesButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });
            framesButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            framesButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            selectCategory(FrameAssets.mirrorBorderIcons, FrameAssets.FrameCategory.FRAMES);
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            framesButton.getDrawable().clearColorFilter();
                            framesButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });
            overlayButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            overlayButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            selectCategory(FrameAssets.mirrorOverlayIcons, FrameAssets.FrameCategory.OVERLAY);
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            overlayButton.getDrawable().clearColorFilter();
                            overlayButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });
            changeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            changeButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            try {
                                if (stickerView != null) {
                                    stickerView.setControlsVisible(false);
                                    stickerView.clearSelection();
                                }
                                Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
                                // The gallery result comes back under 2222 and leads to the crop
                                // screen.
                                startActivityForResult(galleryIntent, 2222);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            changeButton.getDrawable().clearColorFilter();
                            changeButton.invalidate();
                        }
                        break;
                    }
                    // Returns false, unlike the other buttons, so the button's own touch handling
                    // also runs after this listener.
                    return false;
                }
            });
            stickersButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            stickersButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            Intent i = new Intent(getApplicationContext(), StickersActivityEcho.class);
                            // Sticker picker result comes back under 1000 with the set name and
                            // index in its extras.
                            startActivityForResult(i, 1000);
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            stickersButton.getDrawable().clearColorFilter();
                            stickersButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });
            textButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            textButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            try {
                                if (stickerView != null) {
                                    stickerView.setControlsVisible(false);
                                    stickerView.clearSelection();
                                }
                                Intent intent = new Intent(MirrorPhotoMainActivity.this, MyTriCoreTextActivity.class);
                                startActivityForResult(intent, pickRequestCode);
                            } catch (Exception e) {
                                // A failure to start the text editor is rethrown as an unchecked
                                // exception instead of being printed.
                                throw new RuntimeException(e);
                            }
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            textButton.getDrawable().clearColorFilter();
                            textButton.invalidate();
                        }
                        break;
                    }
                    return true;
                }
            });

            // Touching the frame indicator clears the sticker selection and returns false, so the
            // touch is not consumed here.
            framesIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.clearSelection();
                    }
                    return false;
                }
            });
            subItemList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Checks the network on each list touch and rebuilds the list when the state
                    // differs from the previous touch. wasConnected starts false, so the first
                    // touch while online rebuilds the list once.
                    connected = NetworkUtils.isNetworkAvailable(getApplicationContext());
                    if (wasConnected != connected) {
                        refreshSubItems();
                    }
                    wasConnected = connected;
                    return false;
                }
            });


            Intent i = getIntent();
            Bundle b = i.getExtras();
            // The photo path comes from the launching intent's path extra; with no extras,
            // getString throws and onCreate returns through the outer catch.
            sourceBitmap = BitmapFactory.decodeFile(b.getString("path"));
            try {
                // Width screenWidth/0.96 and height screenWidth: a 1080 screen gives 1125 by 1080.
                // If scaling throws, the decoded size is kept.
                int scaledWidth = (int) (screenWidth / 0.96);
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, screenWidth, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }   catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Built on capturedLayout only after the first stage succeeded; releaseCapture depends
            // on it.
            captureHelper = new CaptureHelper(getApplicationContext(), capturedLayout);
            // Builds mode 0's pair here; prepareHorizontalFlip then builds the same pair again
            // before the first setup.
            leftMatrix = new Matrix();
            leftMatrix.postScale(1, 1);
            leftBitmap = sourceBitmap;
            leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), leftMatrix, true);
            rightMatrix = new Matrix();
            rightMatrix.preScale(-1, 1);
            rightBitmap = sourceBitmap;
            rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight(), rightMatrix, true);
            prepareHorizontalFlip();
            setupHorizontalPanels();
            doneButton.setOnTouchListener(new View.OnTouchListener() {
                // Stores the saved file's uri and a name made from the capture time in the default
                // preferences, a different store from MyPref, then opens the share screen with a
                // Media object carrying the same uri and name. A capture at time t is named t.jpg.
                private void shareImage(final Uri uri, final long time) {
                    try {
                        // Getting the shared preferences
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putBoolean("isToUpdateSaveFile", true);
                        editor.putString("save_file_uri", uri.toString());
                        editor.putString("file_name", time + ".jpg");
                        editor.apply();

                        Media media = new Media();
                        media.setUri(uri.toString());
                        media.setName(time + ".jpg");
                        Intent doneIntent = new Intent(getApplicationContext(), MyShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        doneIntent.putExtra("isFrom", true);
                        doneIntent.putExtras(bundle);
                        startActivity(doneIntent);
                        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        System.gc();
                        Runtime.getRuntime().gc();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            if (stickerView != null) {
                                stickerView.setControlsVisible(false);
                                stickerView.clearSelection();
                            }
                            // One timestamp names both the saved file and the share entry.
                            final long time = System.currentTimeMillis();
                            Bitmap bitmap = captureView(capturedLayout);
                            final Uri uri = MediaUtils.saveBitmap(getApplicationContext(), bitmap, time);
                            // A failed save returns null and nothing more happens. Otherwise the
                            // app's ads manager shows an interstitial first and runs shareImage as
                            // its callback.
                            if (uri != null) {
                                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> shareImage(uri, time), 1);
                            }
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            doneButton.getDrawable().clearColorFilter();
                            doneButton.invalidate();
                        }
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
     * Fetches one missing asset off the main thread, saves it as a PNG in the category folder,
     * then, on the main thread, shows it in target and rebuilds the list. index picks from urls,
     * the category's missing-address list, which has the same order as the adapter's missing band.
     * type names the folder to scan again.
     */
    private class DownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private ArrayList<String> urls;
        private int index;
        private String folder;
        private ImageView target;
        private String type;
        private boolean deleteSucceeded = false;

        public DownloadTask(int index, ArrayList<String> urls, String folder, ImageView target, String t) {
            this.index = index;
            this.urls = urls;
            this.folder = folder;
            this.target = target;
            this.type = t;
        }

        @Override
        protected Bitmap doInBackground(Integer... voids) {
            Bitmap bmp = null;
            File dstFile = null;
            // index is the row's offset in the missing band: with 5 bundled icons and 3 installed,
            // row 8 downloads urls.get(0).
            String url = urls.get(index);
            try {
                // NetworkUtils.assetUrl turns the stored address into the one that is opened;
                // try-with-resources closes the stream once decoding ends.
                try (InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
                File f = new File("" + folder);
                f.mkdirs();
                // The file keeps the address's last path segment, such as shape7.png, which is
                // what the folder scan later matches against the icons' entry names.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                dstFile = new File(f, fileName);
                // An older copy with the same name is removed before writing.
                if (dstFile.exists()) {
                    dstFile.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(dstFile);
                    // Written at PNG quality 100. A null bmp from a stream that does not decode
                    // throws here and takes the failure path below.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // clear the file
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }
                    // deleteSucceeded turns true whether or not a file was there to remove.
                    // onPostExecute then skips the update.
                    deleteSucceeded = true;
                    e.printStackTrace();
                } finally {
                    // Close the stream
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (dstFile != null && dstFile.exists()) {
                    dstFile.delete();
                }
                deleteSucceeded = true;
                e.printStackTrace();
            }
            // The decoded bitmap is returned even when saving failed; onPostExecute ignores it in
            // that case.
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            // Runs on the main thread: closes the dialog, then, on success, shows the image in
            // target and scans only the folder named by type.
            try {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // Skipped when the download failed, so the indicator keeps what it showed.
                // Otherwise the indicator shows the result and the list is rescanned, so the item
                // moves from the missing band to the installed band.
                if (!deleteSucceeded) {
                    target.setImageBitmap(s);
                    // update the subItemList
                    if (type.equals("shapes")) {
                        shapeFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/shapes/orig", ".png");
                        loadShapeList();
                        subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedShapeIds, missingShapeIds, FrameAssets.SubItemKind.SUBITEMS));
                        prefsEditor.putBoolean("newShape", true);
                        prefsEditor.apply();
                        // After 100 ms the list scrolls to the installed count plus the bundled
                        // icon count, the first row of the missing band: 5 icons and 4 installed
                        // gives row 9.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                subItemList.scrollToPosition(installedShapeIds.size() + FrameAssets.frameIcons.length);
                            }
                        }, 100);
                    } else if (type.equals("frames")) {
                        frameFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/frames/orig", ".png");
                        loadFrameList();
                        subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedFrameIds, missingFrameIds, FrameAssets.SubItemKind.SUBITEMS));
                        prefsEditor.putBoolean("newFrame", true);
                        prefsEditor.apply();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                subItemList.scrollToPosition(installedFrameIds.size() + FrameAssets.mirrorBorderIcons.length);
                            }
                        }, 100);
                    } else if (type.equals("overlays")) {
                        overlayFiles = listFilesWithExtension(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.mirror/overlays/orig", ".png");
                        loadOverlayList();
                        subItemList.setAdapter(new SubItemAdapter(MirrorPhotoMainActivity.this, iconIds, installedOverlayIds, missingOverlayIds, FrameAssets.SubItemKind.SUBITEMS));
                        prefsEditor.putBoolean("newOverlay", true);
                        prefsEditor.apply();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                subItemList.scrollToPosition(installedOverlayIds.size() + FrameAssets.mirrorOverlayIcons.length);
                            }
                        }, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The download dialog is shared by all tasks, so it is shown only if it is not
                // already showing.
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                // reset the failure flag before downloading
                deleteSucceeded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists a category's items in three bands: bundled icons from iconIds, then installedIds, then
     * missingIds; the mirror category shows only the icons. The count and the binding read the
     * activity's currentCategory each time, which is why selectCategory builds a new adapter on
     * every switch.
     */
    public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.ItemHolder> {
        private int[] iconIds;
        private int layoutRes;
        private Context context;
        private LayoutInflater inflater;
        private FrameAssets.SubItemKind kind;
        /**
         * Empty by default, so an adapter made with the three-argument constructor has no
         * installed or missing bands.
         */
        private ArrayList<Integer> installedIds = new ArrayList<Integer>(), missingIds = new ArrayList<Integer>();

        SubItemAdapter(Context c, int[] i, FrameAssets.SubItemKind kind) {
            this.context = c;
            this.iconIds = i;
            this.kind = kind;
            initLayout(kind);
        }

        SubItemAdapter(Context c, int[] i, ArrayList<Integer> installedIds, ArrayList<Integer> missingIds, FrameAssets.SubItemKind kind) {
            this.context = c;
            this.iconIds = i;
            this.kind = kind;
            this.installedIds = installedIds;
            this.missingIds = missingIds;
            initLayout(kind);
        }

        /**
         * Picks the row layout from currentCategory: mirror rows use the mirror item layout, and
         * the three asset categories share the frames item layout, which has the download symbol
         * and the new corner.
         */
        private void initLayout(FrameAssets.SubItemKind kind) {
            this.inflater = LayoutInflater.from(context);
            Animation animSlideUp = AnimationUtils.loadAnimation(context, R.anim.bounce);
            switch (kind) {
                case SUBITEMS: {
                    switch (currentCategory) {
                        case MIRROR:
                            layoutRes = R.layout.mirrorphoto_subitems_item;
                            break;
                        case SHAPES:
                            layoutRes = R.layout.mirrorphoto_frames_item;
                            break;
                        case FRAMES:
                            layoutRes = R.layout.mirrorphoto_frames_item;
                            break;
                        case OVERLAY:
                            layoutRes = R.layout.mirrorphoto_frames_item;
                            break;
                    }
                }
                break;
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(layoutRes, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            // Example: 5 bundled, 3 installed and 13 missing gives 21 rows.
            if (currentCategory == FrameAssets.FrameCategory.FRAMES || currentCategory == FrameAssets.FrameCategory.SHAPES || currentCategory == FrameAssets.FrameCategory.OVERLAY) {
                return iconIds.length + installedIds.size() + missingIds.size();
            } else {
                return iconIds.length;
            }
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int p) {
            // The holder's adapter position is read once and kept by the click listeners below.
            final int position = holder.getAdapterPosition();
            switch (kind) {
                case SUBITEMS: {
                    switch (currentCategory) {
                        case MIRROR:
                            try {
                                holder.image.setImageResource(iconIds[position]);
                                holder.image.setContentDescription(FrameAssetCatalog.mirrorEffectNames[position]);
                                holder.image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (stickerView != null) {
                                            stickerView.setControlsVisible(false);
                                            stickerView.clearSelection();
                                        }
                                        // Stored so that a later photo change applies this mode
                                        // again.
                                        selectedMode = position;
                                        applyMirrorMode(position);
                                    }
                                });
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case SHAPES:
                            // itemCount is the bundled icons plus the folder's files, so 5 icons
                            // and 3 files give 8, and row 7, the last installed row, is the one
                            // that can show the new corner.
                            if (shapeDirFiles != null) {
                                itemCount = iconIds.length + shapeDirFiles.length;
                            } else {
                                itemCount = iconIds.length;
                            }
                            // load images
                            if (position < iconIds.length) {
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(iconIds[position]).placeholder(R.drawable.symbol1).into(holder.image);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                    holder.image.setContentDescription(FrameAssetCatalog.mirrorShapeNames[position]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (position < (iconIds.length + installedIds.size())) { // downloaded
                                try {
                                    // Band two, installed: the id at position minus the bundled
                                    // count, so position 6 with 5 icons is installedIds.get(1).
                                    Glide.with(MirrorPhotoMainActivity.this).load(installedIds.get((position - iconIds.length))).placeholder(R.drawable.symbol1).into(holder.image);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                    String s = context.getResources().getResourceEntryName(installedIds.get((position - iconIds.length)));
                                    shapeNames = FrameAssetCatalog.mirrorShapeNames;
                                    setDescriptionForShape(holder.image, s, shapeNames);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else { // download
                                try {
                                    // Band three, missing: the offset leaves out both earlier
                                    // bands, and the download symbol is shown.
                                    Glide.with(MirrorPhotoMainActivity.this).load(missingIds.get((position - (iconIds.length + installedIds.size())))).placeholder(R.drawable.symbol1).into(holder.image);
                                    String s = context.getResources().getResourceEntryName(missingIds.get((position - (iconIds.length + installedIds.size()))));
                                    shapeNames = FrameAssetCatalog.mirrorShapeNames;
                                    setDescriptionForShape(holder.image, s, shapeNames);
                                    holder.downloadSymbol.setVisibility(View.VISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // new corner
                            if (position < itemCount) {
                                try {
                                    holder.newCorner.setVisibility(View.GONE);
                                    // The corner shows only on the last counted row, only while
                                    // newShape is set and at least 5 rows are counted. Every row's
                                    // corner is cleared first, since a reused holder keeps the
                                    // visibility it had before.
                                    if (prefs.getBoolean("newShape", false) && itemCount >= 5) {
                                        if (position != itemCount - 1) {
                                            holder.newCorner.setVisibility(View.GONE);
                                        } else {
                                            holder.newCorner.setVisibility(View.VISIBLE);
                                        }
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
                            holder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Any tap clears the newShape flag and hides this row's
                                        // corner.
                                        holder.newCorner.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newShape", false);
                                        prefsEditor.apply();
                                        if (stickerView != null) {
                                            stickerView.setControlsVisible(false);
                                            stickerView.clearSelection();
                                        }
                                        // Row 0 clears the indicator; the other bundled rows use
                                        // shapeDrawables at position - 1, so that array is offset
                                        // by one from the bundled icons.
                                        if (position == 0) {
                                            shapesIndicator.setImageResource(0);
                                        } else if (position < iconIds.length) {
                                            shapesIndicator.setImageResource(FrameAssets.shapeDrawables[position - 1]);
                                        } else if (position < (iconIds.length + installedIds.size())) {
                                            // Installed rows open shapeFiles at the same offset
                                            // used for installedIds; both come from listings of
                                            // the same folder.
                                            shapesIndicator.setImageURI(Uri.fromFile(new File(shapeFiles.get(position - iconIds.length))));
                                        } else {
                                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                                // Missing rows download from missingShapeUrls at
                                                // their band offset into the shapes folder and show
                                                // the result in shapesIndicator; with no network the
                                                // settings dialog opens instead.
                                                new DownloadTask(position - (iconIds.length + installedIds.size()), missingShapeUrls, FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/shapes/orig", shapesIndicator, "shapes").execute();
                                            } else {
                                                showInternetDialog();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case FRAMES:
                            // Frames use the same bands, corner rule and click rules as shapes,
                            // with mirrorBorders, frameFiles, missingFrameUrls and the newFrame
                            // flag.
                            if (frameDirFiles != null) {
                                itemCount = iconIds.length + frameDirFiles.length;
                            } else {
                                itemCount = iconIds.length;
                            }
                            // load images
                            if (position < iconIds.length) {
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(iconIds[position]).placeholder(R.drawable.symbol1).into(holder.image);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                    holder.image.setContentDescription(FrameAssetCatalog.mirrorFrameNames[position]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (position < (iconIds.length + installedIds.size())) { // downloaded
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(installedIds.get((position - iconIds.length))).placeholder(R.drawable.symbol1).into(holder.image);
                                    String s = context.getResources().getResourceEntryName(installedIds.get((position - iconIds.length)));
                                    frameNames = FrameAssetCatalog.mirrorFrameNames;
                                    setDescriptionForBorder(holder.image, s, frameNames);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else { // download
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(missingIds.get((position - (iconIds.length + installedIds.size())))).placeholder(R.drawable.symbol1).into(holder.image);
                                    frameNames = FrameAssetCatalog.mirrorFrameNames;
                                    String s = context.getResources().getResourceEntryName(missingIds.get((position - (iconIds.length + installedIds.size()))));
                                    setDescriptionForBorder(holder.image, s, frameNames);
                                    holder.downloadSymbol.setVisibility(View.VISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // new corner
                            if (position < itemCount) {
                                try {
                                    holder.newCorner.setVisibility(View.GONE);
                                    if (prefs.getBoolean("newFrame", false) && itemCount >= 5) {
                                        if (position != itemCount - 1) {
                                            holder.newCorner.setVisibility(View.GONE);
                                        } else {
                                            holder.newCorner.setVisibility(View.VISIBLE);
                                        }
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
                            holder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder.newCorner.setVisibility(View.GONE);
                                    prefsEditor.putBoolean("newFrame", false);
                                    prefsEditor.apply();
                                    if (stickerView != null) {
                                        stickerView.setControlsVisible(false);
                                        stickerView.clearSelection();
                                    }

                                    try {
                                        if (position == 0) {
                                            framesIndicator.setImageResource(0);
                                        } else if (position < iconIds.length) {
                                            // Bundled frames use mirrorBorders at position - 1,
                                            // and row 0 clears framesIndicator.
                                            framesIndicator.setImageResource(FrameAssets.mirrorBorders[position - 1]);
                                        } else if (position < (iconIds.length + installedIds.size())) {
                                            framesIndicator.setImageURI(Uri.fromFile(new File(frameFiles.get(position - iconIds.length))));
                                        } else {
                                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                                new DownloadTask(position - (iconIds.length + installedIds.size()), missingFrameUrls, FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/frames/orig", framesIndicator, "frames").execute();
                                            } else {
                                                showInternetDialog();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case OVERLAY:
                            // Overlays use the same band and corner rules, and also control the
                            // seek bar: row 0 slides it out and clears overlaySelected when the
                            // slide ends, and any other row slides it in if it is hidden and sets
                            // overlaySelected.
                            if (overlayDirFiles != null) {
                                itemCount = iconIds.length + overlayDirFiles.length;
                            } else {
                                itemCount = iconIds.length;
                            }
                            // load images
                            if (position < iconIds.length) {
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(iconIds[position]).placeholder(R.drawable.symbol1).into(holder.image);
                                    holder.image.setContentDescription(FrameAssetCatalog.mirrorOverlayNames[position]);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (position < (iconIds.length + installedIds.size())) { // downloaded
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(installedIds.get((position - iconIds.length))).placeholder(R.drawable.symbol1).into(holder.image);
                                    String s = context.getResources().getResourceEntryName(installedIds.get((position - iconIds.length)));
                                    overlayNames = FrameAssetCatalog.mirrorOverlayNames;
                                    setDescriptionForOverlay(holder.image, s, overlayNames);
                                    holder.downloadSymbol.setVisibility(View.GONE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else { // download
                                try {
                                    Glide.with(MirrorPhotoMainActivity.this).load(missingIds.get((position - (iconIds.length + installedIds.size())))).placeholder(R.drawable.symbol1).into(holder.image);
                                    String s = context.getResources().getResourceEntryName(missingIds.get((position - (iconIds.length + installedIds.size()))));
                                    overlayNames = FrameAssetCatalog.mirrorOverlayNames;
                                    setDescriptionForOverlay(holder.image, s, overlayNames);
                                    holder.downloadSymbol.setVisibility(View.VISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // new corner
                            if (position < itemCount) {
                                try {
                                    holder.newCorner.setVisibility(View.GONE);
                                    if (prefs.getBoolean("newOverlay", false) && itemCount >= 5) {
                                        if (position != itemCount - 1) {
                                            holder.newCorner.setVisibility(View.GONE);
                                        } else {
                                            holder.newCorner.setVisibility(View.VISIBLE);
                                        }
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
                            holder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder.newCorner.setVisibility(View.GONE);
                                    prefsEditor.putBoolean("newOverlay", false);
                                    prefsEditor.apply();
                                    if (stickerView != null) {
                                        stickerView.setControlsVisible(false);
                                        stickerView.clearSelection();
                                    }

                                    try {
                                        if (position == 0) {
                                            try {
                                                overlayIndicator.setImageResource(0);
                                                seekBarLayout.startAnimation(overlaySeekOutAnim);
                                                overlaySeekOutAnim.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        seekBarLayout.setVisibility(View.GONE);
                                                        overlaySelected = false;
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                // The seek bar slides in only when it is GONE, so
                                                // picking another overlay does not start the
                                                // animation again.
                                                if (seekBarLayout.getVisibility() == View.GONE) {
                                                    seekBarLayout.startAnimation(overlaySeekInAnim);
                                                    seekBarLayout.setVisibility(View.VISIBLE);
                                                }
                                                // Set for every row after 0, including a missing row
                                                // that only starts a download.
                                                overlaySelected = true;
                                                if (position < iconIds.length) {
                                                    overlayIndicator.setImageResource(FrameAssets.mirrorOverlays[position - 1]);
                                                } else if (position < (iconIds.length + installedIds.size())) {
                                                    overlayIndicator.setImageURI(Uri.fromFile(new File(overlayFiles.get(position - iconIds.length))));
                                                } else {
                                                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                                        new DownloadTask(position - (iconIds.length + installedIds.size()), missingOverlayUrls, FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.mirror/overlays/orig", overlayIndicator, "overlays").execute();
                                                    } else {
                                                        showInternetDialog();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                    }

                }
                break;
            }
        }

        /**
         * Finds the icon, the download badge and the new corner of one row. Mirror rows are bound
         * only through image.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            ImageView image, downloadSymbol;
            private RelativeLayout newCorner;
            public ItemHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.controlsItem_ImageV);
                downloadSymbol = itemView.findViewById(R.id.frameDownloadSymbol);
                newCorner = itemView.findViewById(R.id.cornerNew);
            }
        }
    }

}
