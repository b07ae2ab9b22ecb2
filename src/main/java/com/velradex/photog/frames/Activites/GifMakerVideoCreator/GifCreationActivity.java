package com.velradex.photog.frames.Activites.GifMakerVideoCreator;

import static com.velradex.photog.frames.FrameAssets.getStorageRoot;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ColorEffectAdapter;
import adapters.RatioAdapter;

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

import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.FrameAssets.EditorPage;
import com.velradex.photog.frames.GifEncoder;
import com.velradex.photog.frames.MediaScanHelper;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.circleprogressdialog.CircleProgressBar;
import com.velradex.photog.frames.media.Media;

import imaging.BitmapUtils;

import imagefx.ImageEffects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Main GIF editor activity for creating animated GIFs.
 * Handles frame loading, playback, effects, cropping, and export.
 */
public class GifCreationActivity extends Activity implements ColorEffectAdapter.OnEffectSelectedListener, RatioAdapter.OnRatioSelectedListener {

    // ==================== Data Holder ====================

    /**
     * Holds original and pre-applied filtered versions of a single GIF frame.
     */
    public class FrameData {
        /**
         * The bitmap as decoded and turned upright at load time. Every effect pass reads from this
         * one rather than from filtered, so choosing effect 3 after effect 5 gives effect 3 alone
         * and effects do not stack.
         */
        Bitmap original;
        /**
         * What playback shows and saveGif encodes. Loading sets it to an ARGB_8888 copy of
         * original, and each effect pass replaces it with applyFilter's result. That result is
         * null if ImageEffects threw, and saveGif then paints only the #eeeeee background for that
         * frame.
         */
        public Bitmap filtered;
        /**
         * Placement of filtered inside the preview. Playback copies previewView's image matrix
         * into it each time the frame is shown, and saveGif draws filtered through it. The
         * exported frame is therefore scaled and offset the way the preview last placed it under
         * FIT_CENTER or CENTER_CROP.
         */
        Matrix matrix = new Matrix();
    }

    // ==================== Static Shared State ====================

    public static ArrayList<FrameData> gifFrames = new ArrayList<>();
    /**
     * Holds frames loaded while filterLevel was 2 or more, so that the next
     * processFramesInBackground pass filters only them; that pass then empties the list. The
     * entries are the same FrameData objects that are in gifFrames, so filtering an entry here
     * updates that frame in gifFrames as well.
     */
    public static ArrayList<FrameData> pendingFrames = new ArrayList<>();

    // ==================== View References ====================

    private StickerViewString stickerView;
    /**
     * The visible playback surface. Its image matrix after each setImageBitmap is what the frames'
     * matrix fields copy, so its size and scale type decide how exported frames are framed.
     */
    public ImageView previewView;
    /**
     * Set to GONE in onCreate and set back to GONE in onResume. showCurrentFrame puts the filtered
     * version of the current frame here while previewView gets the original.
     */
    public ImageView hiddenPreviewView;
    private RelativeLayout gifLayout;
    /**
     * The view that exportGif draws into the export overlay. applyCropMode gives it the same
     * layout params as both previews, so the overlay covers the same box as the frames.
     */
    private RelativeLayout gifContainer;
    /**
     * Panel holding the crop-ratio list. The crop button opens it; the other buttons, hideOverlays
     * and back close it.
     */
    private LinearLayout ratioLayout;
    /**
     * Panel holding the colour-effect list. The effects button toggles it, and currentPage is
     * colorEffectsPage while it is open so that back can close it.
     */
    private LinearLayout colorFilterLayout;

    private LinearLayout speedLayout;
    /**
     * The crop button's panel. Its entrance animation starts the chain that reveals the other
     * button panels one after another.
     */
    private LinearLayout croplay;
    private LinearLayout effectsLayout;
    private LinearLayout imageLayout;
    private LinearLayout textLayout;
    private LinearLayout stickerLayout;
    /**
     * Panel toggled by the speed button, with currentPage set to speedPage while it is open. The
     * image, text, sticker, crop and effects buttons all hide it too.
     */
    private LinearLayout rootLayout;

    /**
     * Export progress ring. onPreExecute sets its maximum to the frame count, and saveGif moves it
     * to frameNum + 1 after each frame, so 4 frames show 1, 2, 3 and then 4 of 4.
     */
    private CircleProgressBar progressBar;
    /**
     * Overlay shown by SaveGifTask while encoding runs and hidden again before the ad and the
     * share screen.
     */
    private RelativeLayout loadingLayout;
    /**
     * Shown by processFramesInBackground before filtering and dismissed afterwards. Both calls
     * check isShowing, so a second overlapping pass does not show it twice.
     */
    private SpotsProgressDialog loadingDialog;
    /**
     * A 200 by 200 px progress dialog with a custom style and an "Applying...." message,
     * configured at the end of onCreate.
     */
    private ProgressDialog progressDialog;

    // ==================== Text / Sticker State ====================

    private TextSticker textSticker;

    // ==================== Animation State ====================

    private Animation shrinkEnterAnim;
    private Animation shrinkExitAnim;
    private Animation cropEnterAnim;
    private Animation effectsEnterAnim;
    private Animation imageEnterAnim;
    private Animation textEnterAnim;
    private Animation textSlideAnim;
    private Animation stickerSlideAnim;

    // ==================== Preview / Crop State ====================

    private int previewWidth;
    /**
     * previewWidth and previewHeight are read once from previewView in the first global layout and
     * stay 0 until then. outputWidth and outputHeight are derived from them by applyCropMode and
     * give the size of every frame saveGif encodes, so they are also 0 until that first layout.
     */
    private int previewHeight;
    private int outputWidth;
    private int outputHeight;
    /**
     * Ratio parts that applyRatio sets just before calling applyCropMode(OPTIONS_CROP). Only how
     * they compare matters, so 4:4 takes the same square branch that 1:1 would.
     */
    private float aspectX;
    private float aspectY;
    private int screenWidth;
    /**
     * Starts as the caller's "angle" extra. loadRotatedBitmap overwrites it with 90, 180 or 270
     * when the EXIF data says so, rotates by it and resets it to 0. The caller's angle therefore
     * affects only the first image loaded, and only when that image has no EXIF rotation.
     */
    private int rotation;
    /**
     * Index of the next frame playback shows. It is written on the playback thread and read in the
     * posted UI runnable and in showCurrentFrame, and it wraps to 0 after the last frame.
     */
    private int currentFrame;
    private Bitmap rotatedBitmap;
    /**
     * The bitmap most recently returned by loadRotatedBitmap during a load loop; it is handed to
     * both the temporary ImageView and the new FrameData.
     */
    private Bitmap currentBitmap;
    /**
     * Labels for the crop list, in RatioAdapter order. Position p reaches applyRatio(p), and that
     * method's cases 0 to 9 match these ten entries.
     */
    private int[] ratioLabels = {
        R.string.s11, R.string.s21, R.string.s31, R.string.s41,
        R.string.s51, R.string.s61, R.string.four_is_to_six,
        R.string.s8, R.string.s9, R.string.s10
    };
    /**
     * 250 x 250 thumbnails added by generateThumbnails, one per selected path per call. The list
     * is not cleared between calls, so with 2 initial paths and a later pick of 3 it holds 5.
     */
    final ArrayList<Bitmap> frameThumbnails = new ArrayList<>();
    /**
     * The 30 effect previews shown by ColorEffectAdapter, filled by a worker thread in onCreate.
     * List position p shows effect id p + 1.
     */
    ArrayList<Bitmap> colorEffectThumbs;

    // ==================== Playback State ====================

    private PlaybackThread playbackThread;

    // ==================== Settings ====================

    private EditorPage currentPage = EditorPage.HomePage;
    /**
     * Milliseconds per frame, used by both the preview and the encoder. It starts at 800 and the
     * seek bar sets it from 1 to 2000. Playback reads it when it queues the next delay, so a
     * change takes effect from the next frame on.
     */
    private int frameDelay = 800;
    /**
     * The ImageEffects effect id. It is 0 until an effect is tapped and is then effectIndex + 1.
     * Loading and adding frames compare it with 2, so only ids 2 and up queue new frames in
     * pendingFrames and start a re-filter.
     */
    private int filterLevel;
    /**
     * Child index of the QualityDialog radio button to check: 0 goes with HIGH and 1 with LOW, and
     * both are set together with FrameAssets.quality.
     */
    private int selectedSpeedIndex = 0;
    private boolean needsRebuild;

    // ==================== UI Controls ====================

    ImageButton addImageButton;
    /**
     * Save button; its touch handler exports at HIGH quality straight away.
     */
    ImageButton doneButton;
    View.OnLongClickListener longClickListener;

    // ==================== Asset Tracking ====================

    private int textRequestCode = 1234;
    /**
     * Which picker the add button last opened, 1 for the gallery and 2 for the camera.
     * onRequestPermissionsResult uses it to reopen that picker.
     */
    private int pickSource;

    // ==================== Asset Directories ====================

    private String animalDir;
    /**
     * The sticker folders are set in onCreate to the storage root plus /Photog/ and a dot-prefixed
     * folder name. onActivityResult joins one of them with "/" and a file name taken from the
     * matching fragment's list.
     */
    private String smileyDir;
    private String flowerDir;
    private String featherDir;
    private String animal2dDir;
    private String birdsDir;
    private String birthdayDir;
    private String spectacleDir;
    private String christmasDir;
    private String monsterDir;
    private String owlDir;
    private String tatooDir;
    private String fruitsDir;
    private String hairDir;
    private String loveDir;

    // ==================== Inner Class: PlaybackThread ====================

    /**
     * Background thread that plays GIF frames on the preview at the configured delay.
     */
    class PlaybackThread extends Thread {

        /**
         * Queue that normally holds one FrameDelay. Each pass sleeps for the head entry, removes
         * it and appends a new one built from the current frameDelay. If the seek bar moves from
         * 800 to 300 during a sleep, that 800 ms sleep finishes and the next one lasts 300 ms.
         */
        final ArrayList<FrameDelay> delays = new ArrayList<>();
        /**
         * Wall-clock time recorded just before each sleep starts.
         */
        long lastFrameTime;
        /**
         * Loop condition. onDestroy clears it, and the thread ends the next time the loop tests
         * it, after any sleep already in progress.
         */
        private boolean running = true;

        PlaybackThread() {
            // Seeds the queue so that the first frame appears one frameDelay after the thread
            // starts.
            delays.add(new FrameDelay(GifCreationActivity.this.frameDelay));
        }

        @Override
        public void run() {
            while (this.running) {
                synchronized (this.delays) {
                    // With no queued delay or no loaded frames, continue goes straight back to the
                    // top without sleeping, so the loop keeps re-checking until frames are loaded.
                    if (this.delays.size() <= 0 || GifCreationActivity.gifFrames.size() <= 0) {
                        continue;
                    }
                    FrameDelay frameDelay = this.delays.get(0);
                    try {
                        System.currentTimeMillis();
                        GifCreationActivity.this.playbackThread.lastFrameTime = System.currentTimeMillis();
                        Thread.sleep(frameDelay.delayMs);
                        this.delays.remove(0);
                        // Covers gifFrames having shrunk below currentFrame, for example after a
                        // reload with fewer images. In that case no frame is shown and the index
                        // restarts at 0.
                        if (GifCreationActivity.this.currentFrame < GifCreationActivity.gifFrames.size()) {
                            // View calls must run on the UI thread, so showing the bitmap and
                            // reading the image matrix are posted there.
                            GifCreationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        GifCreationActivity.this.previewView.setImageBitmap(
                                                GifCreationActivity.gifFrames.get(GifCreationActivity.this.currentFrame).filtered);
                                        // The matrix is read right after setImageBitmap, so it
                                        // reflects the current scale type and view size; saveGif
                                        // later draws this frame through it.
                                        GifCreationActivity.gifFrames.get(GifCreationActivity.this.currentFrame).matrix
                                                .set(GifCreationActivity.this.previewView.getImageMatrix());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(GifCreationActivity.this.getApplicationContext(), "please wt " + ex, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Advances and wraps, so with 3 frames the index goes 0, 1, 2, 0.
                            GifCreationActivity.this.currentFrame++;
                            if (GifCreationActivity.this.currentFrame >= GifCreationActivity.gifFrames.size()) {
                                GifCreationActivity.this.currentFrame = 0;
                            }
                        } else {
                            GifCreationActivity.this.currentFrame = 0;
                        }
                        // Queues the next cycle's delay from whatever frameDelay is at this
                        // moment.
                        this.delays.add(new FrameDelay(GifCreationActivity.this.frameDelay));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // Rethrown, which ends run and stops playback.
                        throw e;
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop carries on while running is true.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Holds a single frame's display duration in milliseconds.
         */
        class FrameDelay {
            /**
             * Sleep length for one frame, widened from the int frameDelay.
             */
            long delayMs;

            FrameDelay(int frameDelay) {
                // Captures frameDelay as it is at construction, so later seek-bar moves do not
                // change a delay that is already queued.
                this.delayMs = frameDelay;
            }
        }
    }

    // ==================== Inner Class: SaveGifTask ====================

    /**
     * Background task that encodes GIF frames to a file, then opens the share screen.
     */
    class SaveGifTask extends AsyncTask<String, Float, Uri> {

        /**
         * Overlay snapshot from exportGif, stretched over every encoded frame.
         */
        private Bitmap sourceBitmap;
        /**
         * Set once in doInBackground and reused by shareGif. The file name stored in preferences
         * and in the Media object is therefore the same timestamp + ".gif" that saveGif wrote.
         */
        private long timestamp;

        SaveGifTask(Bitmap sourceBitmap, boolean showShareDialog) {
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        protected Uri doInBackground(String... params) {
            // Clears the shared last-saved path before a new save starts.
            FrameAssets.lastPath = null;
            this.timestamp = System.currentTimeMillis();
            // The frame count is taken at this point, and saveGif encodes that many entries of
            // gifFrames.
            return GifCreationActivity.this.saveGif(
                    GifCreationActivity.gifFrames.size(),
                    sourceBitmap,
                    this.timestamp);
        }

        @Override
        protected void onPostExecute(final Uri savedUri) {
            try {
                // Runs on the UI thread after encoding. showInterstitialAd receives shareGif as
                // its callback, with 1 as its second argument.
                GifCreationActivity.this.loadingLayout.setVisibility(View.GONE);
                PhotoGApplication.getInstance().getAdsManager()
                        .showInterstitialAd(() -> shareGif(savedUri), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Shows the loader and sizes the progress ring before doInBackground starts.
                GifCreationActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.progressBar.setMax(GifCreationActivity.gifFrames.size());
                GifCreationActivity.this.progressBar.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void shareGif(Uri fileUri) {
            // A null Uri opens nothing. saveGif returns null when a setup step fails, including a
            // failed MediaStore insert.
            if (fileUri != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GifCreationActivity.this.getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Records the saved Uri, its file name and an isToUpdateSaveFile flag in the
                // default shared preferences.
                editor.putBoolean("isToUpdateSaveFile", true);
                editor.putString("save_file_uri", fileUri.toString());
                editor.putString("file_name", this.timestamp + ".gif");
                editor.apply();
                // The share screen receives the same Uri and name as a parcelable Media under
                // "media_object", plus isFrom set to true.
                Media media = new Media();
                media.setUri(fileUri.toString());
                media.setName(this.timestamp + ".gif");
                Intent intent = new Intent(GifCreationActivity.this.getApplicationContext(), MyShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", media);
                intent.putExtra("isFrom", true);
                intent.putExtras(bundle);
                GifCreationActivity.this.startActivity(intent);
            }
        }
    }

    // ==================== Inner Class: QualityDialog ====================

    /**
     * Dialog for choosing GIF export quality (High/Low) and confirming export.
     */
    public class QualityDialog {

        /**
         * Dialog built in the field initializer with the activity as its context; every button
         * below dismisses it before acting.
         */
        private Dialog dialog = new Dialog(GifCreationActivity.this);
        private final RadioGroup radioGroup;

        public QualityDialog(Context context) {
            // It must be requested before setContentView.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflates vani_dailog as the dialog's content; the radio group and buttons below are
            // looked up inside it.
            this.dialog.setContentView(((LayoutInflater) GifCreationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vani_dailog, null));
            // Full width and a height that fits the content.
            this.dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            this.dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Centres the dialog horizontally and makes its window background transparent, so only
            // the inflated layout's own background shows.
            this.dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and touches outside the dialog both close it without exporting.
            this.dialog.setCancelable(true);
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.vaniAnimation;
            this.dialog.setCanceledOnTouchOutside(true);
            this.radioGroup = (RadioGroup) this.dialog.findViewById(R.id.radioGroup);
            RadioButton highQualityButton = (RadioButton) this.dialog.findViewById(R.id.radio0);
            RadioButton lowQualityButton = (RadioButton) this.dialog.findViewById(R.id.radio1);
            // setButtonTintList exists from API 21, so older devices keep the default radio
            // colours. The tint list gives one colour to the disabled state and #2196F3 to the
            // enabled state.
            if (Build.VERSION.SDK_INT >= 21) {
                ColorStateList tintStates = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{-65536, Color.parseColor("#2196F3")});
                highQualityButton.setButtonTintList(tintStates);
                lowQualityButton.setButtonTintList(tintStates);
                highQualityButton.invalidate();
                lowQualityButton.invalidate();
            }
            Button confirmButton = (Button) this.dialog.findViewById(R.id.quality_ok);
            Button cancelButton = (Button) this.dialog.findViewById(R.id.quality_cancel);
            highQualityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // HIGH keeps each frame at the full output size until compositing.
                    FrameAssets.quality = FrameAssets.Quality.HIGH;
                    GifCreationActivity.this.needsRebuild = true;
                    GifCreationActivity.this.selectedSpeedIndex = 0;
                }
            });
            lowQualityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LOW makes saveGif shrink each frame to 75 percent before stretching it back
                    // to the output size, so a 1000 x 800 frame passes through 750 x 600 and loses
                    // detail but keeps its pixel size.
                    FrameAssets.quality = FrameAssets.Quality.LOW;
                    GifCreationActivity.this.needsRebuild = true;
                    GifCreationActivity.this.selectedSpeedIndex = 1;
                }
            });
            ((RadioButton) this.radioGroup.getChildAt(GifCreationActivity.this.selectedSpeedIndex)).setChecked(true);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QualityDialog.this.dialog.dismiss();
                    // Export starts only after the dialog has closed, using whatever quality was
                    // last tapped.
                    GifCreationActivity.this.exportGif(false);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QualityDialog.this.dialog.dismiss();
                }
            });
        }
    }

    // ==================== Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry transition for this screen; onBackPressed sets a different pair when leaving.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_view_album);

        // Initialize asset directories
        this.animalDir = getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
        this.animal2dDir = getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
        this.birdsDir = getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
        this.birthdayDir = getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
        this.flowerDir = getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
        this.fruitsDir = getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
        this.christmasDir = getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
        this.featherDir = getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
        this.hairDir = getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
        this.loveDir = getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
        this.monsterDir = getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
        this.owlDir = getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
        this.smileyDir = getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
        this.spectacleDir = getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
        this.tatooDir = getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

        // Initialize views
        this.ratioLayout = (LinearLayout) findViewById(R.id.ratiolay);
        this.gifLayout = (RelativeLayout) findViewById(R.id.gif_lay);
        this.gifContainer = (RelativeLayout) findViewById(R.id.gif_lay1);
        this.previewView = (ImageView) findViewById(R.id.gif_view);
        this.hiddenPreviewView = (ImageView) findViewById(R.id.hide_view_new);
        // The hidden preview stays out of layout; only showCurrentFrame writes a bitmap into it.
        this.hiddenPreviewView.setVisibility(View.GONE);
        this.stickerView = (StickerViewString) findViewById(R.id.sticker_layout);
        // Starting angle from the caller, 0 if the extra is absent; see the rotation field for how
        // the first load uses it.
        this.rotation = getIntent().getIntExtra("angle", 0);
        // Used for the side of the per-frame ImageViews built while loading, which is a third of
        // the screen width.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.colorFilterLayout = (LinearLayout) findViewById(R.id.color_filter_layout);

        // Configure preview layouts
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.previewView.setLayoutParams(fillParams);
        this.previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.previewView.setBackgroundColor(Color.TRANSPARENT);
        this.hiddenPreviewView.setLayoutParams(fillParams);
        this.hiddenPreviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);

        // Load animations
        this.shrinkExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_exit);
        this.shrinkEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_enter);

        // Bind UI buttons
        ImageButton effectsButton = (ImageButton) findViewById(R.id.effects);
        ImageButton cropButton = (ImageButton) findViewById(R.id.crop);
        ImageButton textButton = (ImageButton) findViewById(R.id.text_add);
        ImageButton stickerButton = (ImageButton) findViewById(R.id.sticker_add);
        ImageButton speedButton = (ImageButton) findViewById(R.id.speed);
        this.doneButton = (ImageButton) findViewById(R.id.done_gif);
        // The save icon is drawn into a bitmap through drawableToBitmap so that a vector resource
        // can be shown with setImageBitmap.
        Bitmap doneIconBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        this.doneButton.setImageBitmap(doneIconBitmap);
        this.croplay = (LinearLayout) findViewById(R.id.croplay);
        this.effectsLayout = (LinearLayout) findViewById(R.id.effectslay);
        this.imageLayout = (LinearLayout) findViewById(R.id.imagelay);
        this.textLayout = (LinearLayout) findViewById(R.id.textlay);
        this.stickerLayout = (LinearLayout) findViewById(R.id.stickerlay);
        this.rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        this.loadingDialog = new SpotsProgressDialog(this);
        // Six separate card_enter instances are loaded because each one carries its own listener
        // and duration in the chain below, and one shared instance could hold only one listener.
        this.cropEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.effectsEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.imageEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.textEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.textSlideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.stickerSlideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        this.progressBar = (CircleProgressBar) findViewById(R.id.video_complition_seek);
        // Ring radius for the export progress indicator.
        this.progressBar.setRadius(8.0f);

        // Setup layout listeners
        this.gifLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GifCreationActivity.this.gifLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                GifCreationActivity.this.previewWidth = GifCreationActivity.this.previewView.getWidth();
                GifCreationActivity.this.previewHeight = GifCreationActivity.this.previewView.getHeight();
                GifCreationActivity.this.applyCropMode(FrameAssets.CropMode.MAIN_CROP);
            }
        });
        this.speedLayout = (LinearLayout) findViewById(R.id.speedlay);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Tapping the preview area hides the sticker controls and clears the selection. Returning
        // false leaves the event unconsumed.
        this.gifLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (GifCreationActivity.this.stickerView != null) {
                    GifCreationActivity.this.stickerView.setControlsVisible(false);
                    GifCreationActivity.this.stickerView.clearSelection();
                }
                return false;
            }
        });
        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
        this.addImageButton = (ImageButton) findViewById(R.id.add_image);
        // Add-image button. On ACTION_UP it hides the speed panel and opens the gallery or the
        // camera, depending on FrameAssets.importSource.
        this.imageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down tints the icon. Up does the work and then falls through to ACTION_CANCEL, so
                // the tint is also cleared on release.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        GifCreationActivity.this.addImageButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        // A break inside this inner switch only leaves the inner switch, so every
                        // path still falls into ACTION_CANCEL below.
                        switch (FrameAssets.importSource) {
                            case FROMGALLERY:
                                // Gallery adds are capped by the number of loaded frames. At 20,
                                // the button is dimmed to half alpha, a toast reports the count
                                // and the picker stays closed.
                                if (GifCreationActivity.gifFrames.size() >= 20) {
                                    GifCreationActivity.this.addImageButton.setAlpha(0.5f);
                                    Toast.makeText(GifCreationActivity.this, GifCreationActivity.gifFrames.size() + " images already added", Toast.LENGTH_SHORT).show();
                                    break;
                                } else {
                                    GifCreationActivity.this.addImageButton.setAlpha(1.0f);
                                    GifCreationActivity.this.addImageButton.setClickable(true);
                                    // isAddingToGifFromGallery makes the next filter pass take pendingFrames
                                    // instead of all frames. selectedPaths is cleared so only the
                                    // picker's result is loaded on return.
                                    FrameAssets.isAddingToGifFromGallery = true;
                                    FrameAssets.selectedPaths.clear();
                                    GifCreationActivity.this.pickSource = 1;
                                    GifCreationActivity.this.openGallery();
                                    break;
                                }
                            case FROMCEMERA:
                                // Camera adds check selectedPaths rather than gifFrames, with the
                                // same cap of 20.
                                if (FrameAssets.selectedPaths.size() >= 20) {
                                    GifCreationActivity.this.addImageButton.setAlpha(0.5f);
                                    Toast.makeText(GifCreationActivity.this, FrameAssets.selectedPaths.size() + " images already added", Toast.LENGTH_SHORT).show();
                                    break;
                                } else {
                                    // isAddingToGifFromCamera plays the same role as isAddingToGifFromGallery for camera adds.
                                    FrameAssets.isAddingToGifFromCamera = true;
                                    FrameAssets.selectedPaths.clear();
                                    GifCreationActivity.this.pickSource = 2;
                                    GifCreationActivity.this.openCamera();
                                    break;
                                }
                        }
                    // Reached from ACTION_UP by fall-through as well as by a direct cancel.
                    case MotionEvent.ACTION_CANCEL:
                        GifCreationActivity.this.addImageButton.getDrawable().clearColorFilter();
                        GifCreationActivity.this.addImageButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Starts the entrance chain. croplay animates first over 400 ms, then each animation's end
        // starts the next panel for 200 ms, in the order speed, effects, image, text and sticker.
        this.croplay.startAnimation(this.cropEnterAnim);
        this.croplay.setVisibility(View.VISIBLE);
        this.cropEnterAnim.setDuration(400L);
        this.cropEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                GifCreationActivity.this.speedLayout.startAnimation(GifCreationActivity.this.effectsEnterAnim);
                GifCreationActivity.this.speedLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.effectsEnterAnim.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.effectsEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                GifCreationActivity.this.effectsLayout.startAnimation(GifCreationActivity.this.imageEnterAnim);
                GifCreationActivity.this.effectsLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.imageEnterAnim.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.imageEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                GifCreationActivity.this.imageLayout.startAnimation(GifCreationActivity.this.textEnterAnim);
                GifCreationActivity.this.imageLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.textEnterAnim.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.textEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                GifCreationActivity.this.textLayout.startAnimation(GifCreationActivity.this.textSlideAnim);
                GifCreationActivity.this.textLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.textSlideAnim.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.textSlideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                GifCreationActivity.this.stickerLayout.startAnimation(GifCreationActivity.this.stickerSlideAnim);
                GifCreationActivity.this.stickerLayout.setVisibility(View.VISIBLE);
                GifCreationActivity.this.stickerSlideAnim.setDuration(200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        new QualityDialog(this);
        // Save button. ACTION_UP closes the crop and colour panels, forces HIGH quality and
        // exports without showing the quality dialog.
        this.doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        GifCreationActivity.this.doneButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        GifCreationActivity.this.hideOverlays();
                        FrameAssets.quality = FrameAssets.Quality.HIGH;
                        GifCreationActivity.this.needsRebuild = true;
                        GifCreationActivity.this.selectedSpeedIndex = 0;
                        GifCreationActivity.this.exportGif(false);
                    // Reached from ACTION_UP by fall-through, so the tint clears after the export
                    // starts.
                    case MotionEvent.ACTION_CANCEL:
                        GifCreationActivity.this.doneButton.getDrawable().clearColorFilter();
                        GifCreationActivity.this.doneButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Horizontal list of crop ratios; taps come back through onRatioSelected.
        RecyclerView ratioRecyclerView = (RecyclerView) findViewById(R.id.ratiolayout);
        LinearLayoutManager ratioLayoutManager = new LinearLayoutManager(this);
        ratioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioRecyclerView.setLayoutManager(ratioLayoutManager);
        ratioRecyclerView.setAdapter(new RatioAdapter(this, this.ratioLabels));
        RecyclerView colorFilterRecyclerView = (RecyclerView) findViewById(R.id.colorfilter);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorFilterRecyclerView.setLayoutManager(colorLayoutManager);
        this.colorEffectThumbs = new ArrayList<>();
        // The adapter wraps a list that is still empty at this point; it is notified once the
        // worker below has filled the list.
        final ColorEffectAdapter colorEffectAdapter = new ColorEffectAdapter(this, this.colorEffectThumbs);
        colorFilterRecyclerView.setAdapter(colorEffectAdapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One bundled sample image, scaled to 100 x 100, is the source for all 30
                // previews, with effect ids 1 to 30 in list order.
                Bitmap sourceBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(GifCreationActivity.this.getResources(), R.drawable.img_for_color_effects), 100, 100, true);
                for (int i = 1; i <= 30; i++) {
                    Bitmap effectBitmap = ImageEffects.applyEffect(i, sourceBitmap);
                    GifCreationActivity.this.colorEffectThumbs.add(effectBitmap);
                }
                GifCreationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is notified on the UI thread, after all 30 previews exist.
                        colorEffectAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.HORIZONTAL);
        // Speed button. On ACTION_UP it closes the crop and colour panels and toggles the speed
        // panel, tracking it in currentPage. Like the other button handlers below, it has no break
        // after ACTION_UP, so it falls into ACTION_CANCEL and clears the press tint.
        this.speedLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speedButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.ratioLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.colorFilterLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                            GifCreationActivity.this.currentPage = EditorPage.HomePage;
                        } else {
                            GifCreationActivity.this.rootLayout.setVisibility(View.VISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkEnterAnim);
                            GifCreationActivity.this.currentPage = EditorPage.speedPage;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        speedButton.getDrawable().clearColorFilter();
                        speedButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Effects button. It closes the crop and speed panels and toggles the colour panel,
        // setting currentPage to colorEffectsPage when the panel opens so that back can close it.
        this.effectsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        effectsButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.ratioLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.colorFilterLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                            GifCreationActivity.this.currentPage = EditorPage.HomePage;
                        } else {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.VISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkEnterAnim);
                            GifCreationActivity.this.currentPage = EditorPage.colorEffectsPage;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        effectsButton.getDrawable().clearColorFilter();
                        effectsButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Text button. It closes all three panels and opens the text editor; the result arrives in
        // onActivityResult under textRequestCode.
        this.textLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.colorFilterLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.ratioLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        Intent intent = new Intent(GifCreationActivity.this, MyTriCoreTextActivity.class);
                        GifCreationActivity.this.startActivityForResult(intent, GifCreationActivity.this.textRequestCode);
                    case MotionEvent.ACTION_CANCEL:
                        textButton.getDrawable().clearColorFilter();
                        textButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Sticker button. It closes all three panels, sets currentPage to HomePage and opens the
        // sticker picker with request code 1000.
        this.stickerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.colorFilterLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.ratioLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        GifCreationActivity.this.currentPage = EditorPage.HomePage;
                        Intent intent = new Intent(GifCreationActivity.this.getApplicationContext(), StickersActivityEcho.class);
                        GifCreationActivity.this.startActivityForResult(intent, 1000);
                    case MotionEvent.ACTION_CANCEL:
                        stickerButton.getDrawable().clearColorFilter();
                        stickerButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Crop button. It closes the colour and speed panels and toggles the ratio panel, with
        // currentPage set to croppage while the panel is open.
        this.croplay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cropButton.getDrawable().setColorFilter(GifCreationActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GifCreationActivity.this.stickerView != null) {
                            GifCreationActivity.this.stickerView.setControlsVisible(false);
                            GifCreationActivity.this.stickerView.clearSelection();
                        }
                        if (GifCreationActivity.this.colorFilterLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.colorFilterLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.colorFilterLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.rootLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.rootLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.rootLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                        }
                        if (GifCreationActivity.this.ratioLayout.getVisibility() == View.VISIBLE) {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.INVISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkExitAnim);
                            GifCreationActivity.this.currentPage = EditorPage.HomePage;
                        } else {
                            GifCreationActivity.this.ratioLayout.setVisibility(View.VISIBLE);
                            GifCreationActivity.this.ratioLayout.startAnimation(GifCreationActivity.this.shrinkEnterAnim);
                            GifCreationActivity.this.currentPage = EditorPage.croppage;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        cropButton.getDrawable().clearColorFilter();
                        cropButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // A custom-styled 200 x 200 px dialog, centred, that the user cannot dismiss.
        this.progressDialog = new ProgressDialog(this, R.style.Custom);
        this.progressDialog.setMessage("Applying....");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.getWindow().getAttributes().width = 200;
        this.progressDialog.getWindow().getAttributes().height = 200;
        this.progressDialog.getWindow().setGravity(Gravity.CENTER);
        this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Thumbnails are built on their own thread while loadFrames decodes each selected path
        // here on the UI thread. Playback starts last; its loop would only keep re-checking while
        // gifFrames is empty.
        generateThumbnails();
        setupSpeedSeekBar();
        loadFrames();
        this.playbackThread = new PlaybackThread();
        this.playbackThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one menu item with id 11; onOptionsItemSelected reports every item as handled
        // without acting on it.
        menu.add(0, 11, 0, "Item name");
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops playback and empties the static frame list, so a later visit does not start with
        // frames left over from this one.
        super.onDestroy();
        if (this.playbackThread != null) {
            this.playbackThread.running = false;
        }
        gifFrames.clear();
        // Deletes each entry listed in the video_images folder under the storage root, then the
        // folder itself.
        File videoImagesDir = new File(getStorageRoot(getApplicationContext()) + "/GifEditor//.video_images/");
        if (videoImagesDir.exists() && videoImagesDir.isDirectory()) {
            String[] fileNames = videoImagesDir.list();
            for (int i = 0; i < fileNames.length; i++) {
                new File(videoImagesDir, fileNames[i]).delete();
            }
            videoImagesDir.delete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.pickSource == 1) {
            openGallery();
        } else if (this.pickSource == 2) {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        // Coming back from another screen makes previewView visible again and hides the hidden
        // preview if either had changed.
        super.onResume();
        if (this.previewView.getVisibility() == View.INVISIBLE) {
            this.previewView.setVisibility(View.VISIBLE);
        }
        if (this.hiddenPreviewView.getVisibility() == View.VISIBLE) {
            this.hiddenPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    // ==================== Overlay Management ====================

    /**
     * Hides all overlay panels (crop ratio layout, color filter layout) and resets to home page.
     */
    private void hideOverlays() {
        // Used by the save button. Unlike the button handlers, it leaves the speed panel as it is.
        if (this.ratioLayout.getVisibility() == View.VISIBLE) {
            this.ratioLayout.setVisibility(View.INVISIBLE);
            this.ratioLayout.startAnimation(this.shrinkExitAnim);
        }
        if (this.colorFilterLayout.getVisibility() == View.VISIBLE) {
            this.colorFilterLayout.setVisibility(View.INVISIBLE);
            this.colorFilterLayout.startAnimation(this.shrinkExitAnim);
        }
        this.currentPage = EditorPage.HomePage;
    }

    // ==================== Implementation of ColorEffectAdapter.OnEffectSelectedListener ====================

    /**
     * Called when a color effect is selected from the color filter RecyclerView.
     *
     * @param effectIndex position in the effect list; the filter level becomes effectIndex + 1
     */
    @Override
    public void onEffectSelected(int effectIndex) {
        if (this.stickerView != null) {
            this.stickerView.setControlsVisible(false);
            this.stickerView.clearSelection();
        }
        // Position 0 maps to effect id 1, matching the previews built in onCreate, where position
        // p shows effect p + 1.
        this.filterLevel = effectIndex + 1;
        // Re-filters every frame, or only the queued new frames if an add has just happened.
        processFramesInBackground();
    }

    // ==================== Implementation of RatioAdapter.OnRatioSelectedListener ====================

    /**
     * Called when a crop ratio is selected from the ratio RecyclerView.
     *
     * @param ratioIndex zero-based index (0 = full preview, 1+ = aspect ratio presets)
     */
    @Override
    public void onRatioSelected(int ratioIndex) {
        if (this.stickerView != null) {
            this.stickerView.setControlsVisible(false);
            this.stickerView.clearSelection();
        }
        // Index 0 restores the full preview; other positions choose a fixed aspect ratio in
        // applyRatio.
        applyRatio(ratioIndex);
    }

    // ==================== Private Methods ====================

    /**
     * Re-applies the active color filter on a background thread while showing the loading dialog.
     * Right after images were added only the newly added frames are filtered, otherwise all frames.
     */
    private void processFramesInBackground() {
        // Runs the filtering off the UI thread; the loading dialog covers the screen from
        // onPreExecute to onPostExecute.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                // This flag is set when the last add came from the gallery or camera. Only
                // pendingFrames is filtered then, if any were queued; those frames were queued at
                // load time while filterLevel was 2 or more.
                if ((FrameAssets.isAddingToGifFromGallery || FrameAssets.isAddingToGifFromCamera) && !GifCreationActivity.pendingFrames.isEmpty()) {
                    for (int i = 0; i < GifCreationActivity.pendingFrames.size(); i++) {
                        GifCreationActivity.FrameData frame = GifCreationActivity.pendingFrames.get(i);
                        frame.filtered = GifCreationActivity.this.applyFilter(frame.original);
                    }
                    // Clearing the queue and both add flags means the next effect choice
                    // re-filters every frame.
                    GifCreationActivity.pendingFrames.clear();
                    FrameAssets.isAddingToGifFromGallery = false;
                    FrameAssets.isAddingToGifFromCamera = false;
                } else {
                    // Each frame gets a fresh result computed from its original, so frames that
                    // were already filtered are filtered again from scratch.
                    for (int i = 0; i < GifCreationActivity.gifFrames.size(); i++) {
                        GifCreationActivity.FrameData frame = GifCreationActivity.gifFrames.get(i);
                        frame.filtered = GifCreationActivity.this.applyFilter(frame.original);
                    }
                }
                // The return value is unused; frames are updated in place.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                try {
                    if (GifCreationActivity.this.loadingDialog != null && GifCreationActivity.this.loadingDialog.isShowing()) {
                        GifCreationActivity.this.loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                try {
                    if (GifCreationActivity.this.loadingDialog != null && !GifCreationActivity.this.loadingDialog.isShowing()) {
                        GifCreationActivity.this.loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(new String[0]);
    }

    /**
     * Saves the current GIF frames to a file (MediaStore on API 29+, direct file on older),
     * applying crop, scaling, and overlay at each frame draw.
     *
     * @param totalFrames   number of frames to encode
     * @param gifOverlay    bitmap to draw over each frame
     * @param timestampName timestamp used as file name
     * @return Uri of the saved GIF file (null if the media entry could not be prepared)
     */
    private Uri saveGif(int totalFrames, Bitmap gifOverlay, long timestampName) {
        // Declared before the try so that on API 29 and up, where the try only creates the
        // MediaStore entry, the encoding code after it can use them.
        Uri result;
        ContentValues contentValues;
        ContentResolver contentResolver;
        GifEncoder gifEncoder;
        try {
            gifEncoder = new GifEncoder(true);
            // On API 29 and up the entry is created as pending, and its stream is opened through
            // the resolver after this try. Older versions write a file directly and return from
            // inside the else branch.
            if (Build.VERSION.SDK_INT >= 29) {
                // With DIRECTORY_PICTURES as the parent, this yields the relative path
                // Pictures/Photog/.
                File gifDir = new File(Environment.DIRECTORY_PICTURES, "Photog");
                contentResolver = getContentResolver();
                contentValues = new ContentValues();
                contentValues.put("_display_name", timestampName + ".gif");
                contentValues.put("date_added", Long.valueOf(timestampName));
                contentValues.put("date_modified", Long.valueOf(timestampName));
                contentValues.put("mime_type", "image/gif");
                contentValues.put("relative_path", gifDir + File.separator);
                // A pending entry stays hidden from other apps until is_pending is set back to 0
                // after encoding.
                contentValues.put("is_pending", 1);
                result = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                // Before API 29 the GIF goes to a real file in the public Pictures/Photog folder,
                // which is created if missing.
                File gifDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "Photog");
                if (!gifDirectory.exists()) {
                    gifDirectory.mkdirs();
                }
                String outputFileName = timestampName + ".gif";
                File file = new File(gifDirectory, outputFileName);
                ContentResolver resolver = getContentResolver();
                ContentValues fileValues = new ContentValues();
                // The _data column ties the new MediaStore row to that file path.
                fileValues.put("_data", file.getAbsolutePath());
                fileValues.put("_display_name", timestampName + ".gif");
                fileValues.put("date_added", Long.valueOf(timestampName));
                fileValues.put("mime_type", "image/gif");
                fileValues.put("date_modified", Long.valueOf(timestampName));
                result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileValues);
                OutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                    gifEncoder.start(fOut, -1, -1);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    // Each of the totalFrames frames is rebuilt at the output size: background,
                    // filtered bitmap through its matrix, an optional downscale, then the overlay.
                    for (int i = 0; i < totalFrames; i++) {
                        final int frameNum = i;
                        try {
                            Bitmap frameBitmap;
                            try {
                                // A full-colour canvas is tried first; if memory runs out, the
                                // RGB_565 fallback uses half as many bytes per pixel.
                                frameBitmap = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.ARGB_8888);
                            } catch (OutOfMemoryError e) {
                                frameBitmap = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.RGB_565);
                            }
                            Canvas canvas = new Canvas(frameBitmap);
                            // Fills any part of the output box the frame leaves uncovered, such as
                            // the bands FIT_CENTER leaves around an image of another shape.
                            canvas.drawColor(Color.parseColor("#eeeeee"));
                            if (GifCreationActivity.gifFrames.get(frameNum).filtered != null && !GifCreationActivity.gifFrames.get(frameNum).filtered.isRecycled()) {
                                canvas.drawBitmap(GifCreationActivity.gifFrames.get(frameNum).filtered, GifCreationActivity.gifFrames.get(frameNum).matrix, null);
                            }
                            // Only LOW changes the size. For example, an output of 1080 x 1350
                            // becomes 810 x 1012, because 1350 * 0.75 = 1012.5 and the cast
                            // truncates.
                            int qualityOutputWidth = GifCreationActivity.this.outputWidth;
                            int qualityOutputHeight = GifCreationActivity.this.outputHeight;
                            switch (FrameAssets.quality) {
                                case LOW:
                                    qualityOutputWidth = (int) (GifCreationActivity.this.outputWidth * 0.75f);
                                    qualityOutputHeight = (int) (GifCreationActivity.this.outputHeight * 0.75f);
                                    break;
                            }
                            try {
                                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, qualityOutputWidth, qualityOutputHeight, true);
                            } catch (OutOfMemoryError e) {
                                // On OutOfMemoryError the frame is drawn again into an RGB_565
                                // canvas and scaled again.
                                if (frameBitmap != null) {
                                    frameBitmap.recycle();
                                }
                                Bitmap resizedBitmap = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.RGB_565);
                                Canvas resizedCanvas = new Canvas(resizedBitmap);
                                resizedCanvas.drawColor(Color.parseColor("#eeeeee"));
                                if (GifCreationActivity.gifFrames.get(frameNum).filtered != null && !GifCreationActivity.gifFrames.get(frameNum).filtered.isRecycled()) {
                                    resizedCanvas.drawBitmap(GifCreationActivity.gifFrames.get(frameNum).filtered, GifCreationActivity.gifFrames.get(frameNum).matrix, null);
                                }
                                int retryOutputWidth = GifCreationActivity.this.outputWidth;
                                int retryOutputHeight = GifCreationActivity.this.outputHeight;
                                switch (FrameAssets.quality) {
                                    case LOW:
                                        retryOutputWidth = (int) (GifCreationActivity.this.outputWidth * 0.75f);
                                        retryOutputHeight = (int) (GifCreationActivity.this.outputHeight * 0.75f);
                                        break;
                                }
                                frameBitmap = Bitmap.createScaledBitmap(resizedBitmap, retryOutputWidth, retryOutputHeight, true);
                            }
                            Bitmap outputFrame;
                            try {
                                // The encoded frame is outputWidth by outputHeight in every path,
                                // and the possibly reduced frameBitmap is stretched back to fill
                                // it.
                                outputFrame = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.ARGB_8888);
                            } catch (OutOfMemoryError e) {
                                outputFrame = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.RGB_565);
                            }
                            Canvas outputCanvas = new Canvas(outputFrame);
                            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                                outputCanvas.drawBitmap(frameBitmap, null, new Rect(0, 0, GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight), null);
                            }
                            // The overlay is stretched to the output box, whatever size the
                            // container had when it was captured.
                            if (gifOverlay != null && !gifOverlay.isRecycled()) {
                                outputCanvas.drawBitmap(gifOverlay, null, new Rect(0, 0, GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight), null);
                            }
                            try {
                                // Each frame is encoded with the frameDelay in effect at the
                                // moment it is added.
                                gifEncoder.addFrame(fOut, outputFrame, GifCreationActivity.this.frameDelay);
                            } catch (OutOfMemoryError e) {
                                // If the encoder runs out of memory, the frame is composited again
                                // into an RGB_565 bitmap and added once more.
                                if (outputFrame != null) {
                                    outputFrame.recycle();
                                }
                                Bitmap retryFrame = Bitmap.createBitmap(GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight, Bitmap.Config.RGB_565);
                                Canvas retryCanvas = new Canvas(retryFrame);
                                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                                    retryCanvas.drawBitmap(frameBitmap, null, new Rect(0, 0, GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight), null);
                                }
                                if (gifOverlay != null && !gifOverlay.isRecycled()) {
                                    retryCanvas.drawBitmap(gifOverlay, null, new Rect(0, 0, GifCreationActivity.this.outputWidth, GifCreationActivity.this.outputHeight), null);
                                }
                                gifEncoder.addFrame(fOut, retryFrame, GifCreationActivity.this.frameDelay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GifCreationActivity.this.progressBar.setProgress(frameNum + 1);
                            }
                        });
                    }
                    try {
                        // A failure while finishing is only logged; the row is still updated and
                        // the Uri returned.
                        gifEncoder.finish(fOut);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Writes the row again with the same values once the file is complete.
                    resolver.update(result, fileValues, null, null);
                    fOut.flush();
                    fOut.close();
                    // Hands the new entry's Uri to the media scanner helper.
                    new MediaScanHelper(getApplicationContext(), result.toString());
                } catch (Exception e) {
                    // A failure after the insert still returns the Uri created so far, or null if
                    // the insert failed.
                    e.printStackTrace();
                    closeQuietly(fOut);
                    return result;
                }
                return result;
            }
        } catch (Exception e) {
            // Setup failures return null, and shareGif then opens nothing.
            e.printStackTrace();
            return null;
        }
        // API 29 and up: the same per-frame steps as the branch above, but written through the
        // resolver's stream for the pending entry.
        OutputStream fOut = null;
        try {
            fOut = contentResolver.openOutputStream(result);
            gifEncoder.start(fOut, -1, -1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setAntiAlias(true);
            for (int i = 0; i < totalFrames; i++) {
                final int frameNum = i;
                try {
                    Bitmap frameBitmap;
                    try {
                        frameBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        frameBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
                    }
                    Canvas canvas = new Canvas(frameBitmap);
                    canvas.drawColor(Color.parseColor("#eeeeee"));
                    if (gifFrames.get(frameNum).filtered != null && !gifFrames.get(frameNum).filtered.isRecycled()) {
                        canvas.drawBitmap(gifFrames.get(frameNum).filtered, gifFrames.get(frameNum).matrix, null);
                    }
                    int qualityOutputWidth = outputWidth;
                    int qualityOutputHeight = outputHeight;
                    switch (FrameAssets.quality) {
                        case LOW:
                            qualityOutputWidth = (int) (outputWidth * 0.75f);
                            qualityOutputHeight = (int) (outputHeight * 0.75f);
                            break;
                    }
                    try {
                        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, qualityOutputWidth, qualityOutputHeight, true);
                    } catch (OutOfMemoryError e) {
                        if (frameBitmap != null) {
                            frameBitmap.recycle();
                        }
                        Bitmap resizedBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
                        Canvas resizedCanvas = new Canvas(resizedBitmap);
                        resizedCanvas.drawColor(Color.parseColor("#eeeeee"));
                        if (gifFrames.get(frameNum).filtered != null && !gifFrames.get(frameNum).filtered.isRecycled()) {
                            resizedCanvas.drawBitmap(gifFrames.get(frameNum).filtered, gifFrames.get(frameNum).matrix, null);
                        }
                        int retryOutputWidth = outputWidth;
                        int retryOutputHeight = outputHeight;
                        switch (FrameAssets.quality) {
                            case LOW:
                                retryOutputWidth = (int) (outputWidth * 0.75f);
                                retryOutputHeight = (int) (outputHeight * 0.75f);
                                break;
                        }
                        frameBitmap = Bitmap.createScaledBitmap(resizedBitmap, retryOutputWidth, retryOutputHeight, true);
                    }
                    Bitmap outputFrame;
                    try {
                        outputFrame = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        outputFrame = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
                    }
                    Canvas outputCanvas = new Canvas(outputFrame);
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        outputCanvas.drawBitmap(frameBitmap, null, new Rect(0, 0, outputWidth, outputHeight), null);
                    }
                    if (gifOverlay != null && !gifOverlay.isRecycled()) {
                        outputCanvas.drawBitmap(gifOverlay, null, new Rect(0, 0, outputWidth, outputHeight), null);
                    }
                    try {
                        gifEncoder.addFrame(fOut, outputFrame, frameDelay);
                    } catch (OutOfMemoryError e) {
                        if (outputFrame != null) {
                            outputFrame.recycle();
                        }
                        Bitmap retryFrame = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
                        Canvas retryCanvas = new Canvas(retryFrame);
                        if (frameBitmap != null && !frameBitmap.isRecycled()) {
                            retryCanvas.drawBitmap(frameBitmap, null, new Rect(0, 0, outputWidth, outputHeight), null);
                        }
                        if (gifOverlay != null && !gifOverlay.isRecycled()) {
                            retryCanvas.drawBitmap(gifOverlay, null, new Rect(0, 0, outputWidth, outputHeight), null);
                        }
                        gifEncoder.addFrame(fOut, retryFrame, frameDelay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GifCreationActivity.this.progressBar.setProgress(frameNum + 1);
                    }
                });
            }
            try {
                gifEncoder.finish(fOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing is_pending publishes the finished GIF.
            contentValues.put("is_pending", 0);
            contentResolver.update(result, contentValues, null, null);
            fOut.flush();
            fOut.close();
            new MediaScanHelper(this, result.toString());
        } catch (Exception e) {
            // As in the older branch, an error closes the stream and returns whatever Uri was
            // created.
            e.printStackTrace();
            closeQuietly(fOut);
            return result;
        }
        return result;
    }

    /**
     * Closes a stream during error handling, logging a failed close instead of throwing.
     */
    private static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initiates GIF export by capturing the gifContainer as overlay and running SaveGifTask.
     */
    private void exportGif(boolean shareAfterSave) {
        // A transparent background keeps the snapshot from hiding the frame it is drawn over; only
        // what the container's children paint ends up in it.
        this.gifContainer.setBackgroundColor(Color.TRANSPARENT);
        // The overlay has the container's current pixel size; saveGif stretches it to the output
        // box.
        Bitmap gifOverlay = Bitmap.createBitmap(this.gifContainer.getWidth(), this.gifContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(gifOverlay);
        this.gifContainer.draw(overlayCanvas);
        // Encoding runs in the task's background step, and the share flow follows in
        // onPostExecute.
        new SaveGifTask(gifOverlay, shareAfterSave).execute(new String[0]);
    }

    /**
     * Applies the imagefx color filter to the given bitmap using the current filterLevel.
     *
     * @return filtered bitmap (or null on error)
     */
    private Bitmap applyFilter(Bitmap bitmap) {
        Bitmap filteredBitmap = null;
        try {
            // filterLevel is read when each call runs, so a pass that is already running uses the
            // level current when it reaches each frame.
            filteredBitmap = ImageEffects.applyEffect(this.filterLevel, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredBitmap;
    }

    /**
     * Displays the currently active GIF frame on the preview views.
     * Updates both the visible and hidden preview images with the frame's original and filtered versions.
     */
    private void showCurrentFrame() {
        int frameCount = gifFrames.size();
        // An index at or past the end, for example when no frames are loaded, shows nothing.
        if (frameCount > this.currentFrame) {
            Bitmap original = gifFrames.get(this.currentFrame).original;
            // Filters the original afresh for this call only; the result is not stored back in the
            // frame.
            Bitmap filtered = applyFilter(gifFrames.get(this.currentFrame).original);
            this.previewView.setImageBitmap(original);
            this.hiddenPreviewView.setImageBitmap(filtered);
        }
    }

    /**
     * Decodes a scaled bitmap, retrying with a smaller size limit when memory runs out.
     */
    private Bitmap loadScaledBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            // Decodes using BitmapUtils' current static maxSize.
            bitmap = BitmapUtils.decodeFile(filePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // The first retry lowers the shared limit to 400.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(filePath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                // The second retry uses a limit of 512.
                BitmapUtils.maxSize = 512;
                bitmap = BitmapUtils.decodeFile(filePath);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // After any memory failure the shared limit is left at 512 for later decodes.
            BitmapUtils.maxSize = 512;
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Draws a drawable resource into a new bitmap for use as a button icon.
     *
     * @param context    context for resource resolution
     * @param drawableId resource ID of the drawable
     * @return Bitmap of the drawable at its intrinsic size
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        // AppCompatDrawableManager can inflate vector resources on old API levels where the
        // framework cannot.
        Drawable vectorDrawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the drawable is wrapped and mutated, so changes to it stay on this
            // instance.
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic pixel size, and the drawable is drawn to fill
        // it.
        Bitmap vectorBitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(vectorBitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return vectorBitmap;
    }

    // ==================== Asset Pick / Load Methods ====================

    /**
     * Launches the camera screen for capturing a new image.
     */
    private void openCamera() {
        // Request code 188; onActivityResult answers it by calling reloadFrames.
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        startActivityForResult(intent, 188);
    }

    /**
     * Launches the gallery picker for selecting images.
     */
    private void openGallery() {
        // Sets the shared premium flag before the picker opens; onBackPressed clears it when
        // leaving the screen.
        FrameAssets.isPremium = true;
        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivityForFrames.class);
        // Request code 88; onActivityResult answers it by loading frames from selectedPaths.
        startActivityForResult(intent, 88);
    }

    // ==================== Bitmap Loading ====================

    /**
     * Decodes a bitmap from a file path and applies any EXIF orientation rotation.
     * Returns the unrotated bitmap if rotating fails.
     */
    private Bitmap decodeOrientedBitmap(String filePath) {
        int orientation;
        int thumbRotation = 0;
        Bitmap bitmap = null;
        try {
            // loadScaledBitmap may return null; the null check further down then skips the
            // rotation.
            bitmap = loadScaledBitmap(filePath);
            Bitmap rotatedBitmap = bitmap;
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(filePath);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            if (exifInterface != null) {
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else {
                // EXIF data that cannot be read counts as no rotation.
                orientation = 0;
            }
            // EXIF orientations 3, 6 and 8 mean rotate 180, 90 and 270 degrees clockwise. Any
            // other value leaves the image unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    thumbRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    thumbRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    thumbRotation = 270;
                    break;
            }
            // Without a rotation, the decoded bitmap is returned as it is.
            if (thumbRotation <= 0) {
                return bitmap;
            }
            // createBitmap applies the rotation and sizes the result to fit, so a 400 x 300 image
            // turned 90 degrees comes back as 300 x 400.
            Matrix matrix = new Matrix();
            matrix.postRotate(thumbRotation);
            if (rotatedBitmap != null) {
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return rotatedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Loads a bitmap from disk for GIF frames (catches OOM and returns the rotated bitmap).
     *
     * @param filePath file path to the source image
     * @return the rotated bitmap (on error, the last loaded bitmap)
     */
    private Bitmap loadRotatedBitmap(String filePath) {
        try {
            Bitmap bitmap = loadScaledBitmap(filePath);
            // An RGB_565 mutable copy, using half the memory of ARGB_8888 and without alpha;
            // loading later makes an ARGB_8888 copy of it for filtered.
            this.rotatedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            ExifInterface exifInterface = new ExifInterface(filePath);
            // EXIF overwrites rotation only for 90, 180 and 270. Any other value leaves the field
            // holding the caller's angle or 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    this.rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    this.rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    this.rotation = 270;
                    break;
            }
            if (this.rotation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(this.rotation);
                this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), matrix, true);
                // Reset so that the next image does not inherit this angle.
                this.rotation = 0;
            }
        } catch (OutOfMemoryError | Exception e) {
            // Catches OutOfMemoryError as well as exceptions.
            e.printStackTrace();
        }
        return this.rotatedBitmap;
    }

    /**
     * Initializes the frame delay seek bar (maximum 2000 ms, never below 1).
     */
    private void setupSpeedSeekBar() {
        final DiscreteSeekBar seekBar = (DiscreteSeekBar) findViewById(R.id.preview_gif_dialog_sb);
        // The seek bar's value is the delay in milliseconds, up to 2000, starting from the current
        // 800.
        seekBar.setMax(2000);
        seekBar.setProgress(this.frameDelay);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar2) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar2, int progress, boolean fromUser) {
                // Moving the bar hides the sticker controls and clears the selection, as the other
                // controls do.
                if (GifCreationActivity.this.stickerView != null) {
                    GifCreationActivity.this.stickerView.setControlsVisible(false);
                    GifCreationActivity.this.stickerView.clearSelection();
                }
                int roundedProgress = progress / 20;
                // A progress of 0 becomes 1, so playback and the encoder are given at least 1 ms
                // per frame.
                if (progress <= 1) {
                    progress = 1;
                }
                seekBar.setProgress(progress);
                // Playback takes this value when it queues its next delay; an export started
                // afterwards uses it for every frame.
                GifCreationActivity.this.frameDelay = progress;
            }
        });
    }

    // ==================== Crop Sizing ====================

    /**
     * Configures ImageView scale type and size based on the crop screen context.
     * MAIN_CROP = fill parent; OPTIONS_CROP = specific aspect ratio.
     */
    private void applyCropMode(FrameAssets.CropMode mode) {
        if (mode == FrameAssets.CropMode.MAIN_CROP) {
            // MAIN_CROP uses the whole measured preview as the output box, and both previews and
            // the container fill their parent.
            this.outputWidth = this.previewWidth;
            this.outputHeight = this.previewHeight;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.hiddenPreviewView.setLayoutParams(layoutParams);
            this.previewView.setBackgroundColor(Color.TRANSPARENT);
            this.previewView.setLayoutParams(layoutParams);
            this.gifContainer.setLayoutParams(layoutParams);
            this.previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.hiddenPreviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.previewView.invalidate();
            this.hiddenPreviewView.invalidate();
            this.gifContainer.invalidate();
        } else if (mode == FrameAssets.CropMode.OPTIONS_CROP) {
            // A wide ratio keeps the full width: a 1080 x 1600 preview at 5:3 gives 1080 x 648.
            if (this.aspectX > this.aspectY) {
                this.outputWidth = this.previewWidth;
                this.outputHeight = (int) ((this.outputWidth * this.aspectY) / this.aspectX);
            } else if (this.aspectX < this.aspectY) {
                this.outputHeight = this.previewHeight;
                this.outputWidth = (int) ((this.outputHeight * this.aspectX) / this.aspectY);
            } else {
                // Equal parts give a square on the shorter side: 1080 x 1600 becomes 1080 x 1080.
                this.outputHeight = this.previewHeight;
                this.outputWidth = this.previewWidth;
                this.outputHeight = Math.min(this.outputWidth, this.outputHeight);
                this.outputWidth = this.outputHeight;
            }
            // The box is centred in the parent, and both previews and the container share it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.outputWidth, this.outputHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // CENTER_CROP fills the box and cuts off the overflow. Playback copies this cropping
            // matrix into each frame, so the export crops in the same way.
            this.previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.hiddenPreviewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.previewView.setLayoutParams(layoutParams);
            this.hiddenPreviewView.setLayoutParams(layoutParams);
            this.gifContainer.setLayoutParams(layoutParams);
            this.previewView.invalidate();
            this.hiddenPreviewView.invalidate();
            this.gifContainer.invalidate();
        }
    }

    /**
     * Builds 250x250 thumbnails of the selected images on a background thread.
     */
    private void generateThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared selectedPaths on a worker thread. decodeOrientedBitmap keeps
                // its rotation in a local variable.
                for (int i = 0; i < FrameAssets.selectedPaths.size(); i++) {
                    // Each selected path is decoded and rotated again here, separately from the
                    // decoding done while loading frames.
                    Bitmap bitmap = GifCreationActivity.this.decodeOrientedBitmap(FrameAssets.selectedPaths.get(i));
                    // extractThumbnail scales and centre-crops to exactly 250 x 250.
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 250, 250, 0);
                    GifCreationActivity.this.frameThumbnails.add(thumbnail);
                }
                GifCreationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }

    // ==================== Crop Ratio Application ====================

    /**
     * Applies a crop ratio based on the ratio index. Maps index to specific aspect ratio values.
     *
     * @param index zero-based position in the ratio list
     */
    private void applyRatio(int index) {
        switch (index) {
            // Position 0 is the full preview; positions 1 to 9 set fixed ratio parts; anything
            // else falls back to the full preview.
            case 0:
                applyCropMode(FrameAssets.CropMode.MAIN_CROP);
                break;
            case 1:
                // Position 1 is 2:3, a tall ratio, so the height-limited branch applies.
                this.aspectX = 2.0f;
                this.aspectY = 3.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 2:
                this.aspectX = 3.0f;
                this.aspectY = 4.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 3:
                this.aspectX = 3.0f;
                this.aspectY = 5.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 4:
                // Position 4 has equal parts and takes the square branch.
                this.aspectX = 4.0f;
                this.aspectY = 4.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 5:
                this.aspectX = 4.0f;
                this.aspectY = 5.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 6:
                this.aspectX = 4.0f;
                this.aspectY = 6.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 7:
                // Positions 7 to 9 are wider than tall and take the width-limited branch.
                this.aspectX = 5.0f;
                this.aspectY = 4.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 8:
                this.aspectX = 5.0f;
                this.aspectY = 3.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            case 9:
                this.aspectX = 5.0f;
                this.aspectY = 2.0f;
                applyCropMode(FrameAssets.CropMode.OPTIONS_CROP);
                break;
            default:
                applyCropMode(FrameAssets.CropMode.MAIN_CROP);
                break;
        }
    }

    // ==================== Frame Loading ====================

    /**
     * Clears and reloads all frames from the current selected paths into the gifFrames list.
     */
    public void reloadFrames() {
        int i = 0;
        // Rebuilds from empty, so every selected path is decoded again.
        gifFrames.clear();
        while (true) {
            if (i < FrameAssets.selectedPaths.size()) {
                this.currentBitmap = loadRotatedBitmap(FrameAssets.selectedPaths.get(i));
                // The ImageView is only a source for the initial matrix and carries a tag and a
                // long-click listener; it is not added to any layout here.
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.screenWidth / 3, this.screenWidth / 3);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(this.currentBitmap);
                imageView.setTag(Integer.valueOf(i));
                imageView.setOnLongClickListener(this.longClickListener);
                FrameData frameData = new FrameData();
                frameData.original = this.currentBitmap;
                // A null decode returns at once, keeping only the frames added so far and skipping
                // showCurrentFrame.
                if (frameData.original != null) {
                    // filtered starts as an unfiltered ARGB_8888 copy until an effect pass
                    // replaces it.
                    frameData.filtered = frameData.original.copy(Bitmap.Config.ARGB_8888, true);
                    frameData.matrix.set(imageView.getImageMatrix());
                    gifFrames.add(frameData);
                    // Queued for the next effect pass only when an effect id of 2 or more is
                    // active.
                    if (this.filterLevel >= 2) {
                        pendingFrames.add(frameData);
                    }
                    i++;
                } else {
                    return;
                }
            } else {
                // Once every path has loaded, the first frame, or whichever frame currentFrame
                // points to, is shown.
                showCurrentFrame();
                return;
            }
        }
    }

    /**
     * Loads frames from the file paths in FrameAssets.selectedPaths.
     * Same logic as reloadFrames but wrapped in try/catch.
     */
    public void loadFrames() {
        try {
            // The same loop as reloadFrames, used from onCreate and after a gallery pick; any
            // exception stops loading with the frames added so far.
            gifFrames.clear();
            int i = 0;
            while (true) {
                if (i < FrameAssets.selectedPaths.size()) {
                    this.currentBitmap = loadRotatedBitmap(FrameAssets.selectedPaths.get(i));
                    ImageView imageView = null;
                    // A failure creating the ImageView is only logged; the frame itself is still
                    // built below.
                    try {
                        imageView = new ImageView(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.screenWidth / 3, this.screenWidth / 3);
                        imageView.setPadding(5, 5, 5, 5);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(this.currentBitmap);
                        imageView.setTag(Integer.valueOf(i));
                        imageView.setOnLongClickListener(this.longClickListener);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FrameData frameData = new FrameData();
                    frameData.original = this.currentBitmap;
                    if (frameData.original != null) {
                        frameData.filtered = frameData.original.copy(Bitmap.Config.ARGB_8888, true);
                        frameData.matrix.set(imageView.getImageMatrix());
                        gifFrames.add(frameData);
                        if (this.filterLevel >= 2) {
                            pendingFrames.add(frameData);
                        }
                        i++;
                    } else {
                        return;
                    }
                } else {
                    showCurrentFrame();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== onActivityResult ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (requestCode == 88 && resultCode == RESULT_OK) {
            // Rebuilds gifFrames from the picked paths and queues thumbnails for them.
            loadFrames();
            generateThumbnails();
            // With effect id 2 or more the new frames are filtered now. Otherwise the gallery flag
            // is cleared here, and new frames keep their unfiltered copy.
            if (this.filterLevel >= 2) {
                processFramesInBackground();
            } else {
                FrameAssets.isAddingToGifFromGallery = false;
            }
        }
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // The camera result rebuilds the frames through reloadFrames, with the same re-filter
            // rule.
            reloadFrames();
            generateThumbnails();
            if (this.filterLevel >= 2) {
                processFramesInBackground();
            }
        }
        if (requestCode == this.textRequestCode && resultCode == RESULT_OK) {
            try {
                // Builds a text sticker from the static preview text of the text editor screen.
                this.textSticker = new TextSticker(this);
                Spannable spannable = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    try {
                        // Each character gets one color from
                        // FrameAssetCatalog.characterColors. SPAN_EXCLUSIVE_EXCLUSIVE makes
                        // each span cover exactly character i.
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(i).intValue()), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        // Characters beyond the colour list's length take its first colour, so 5
                        // characters with 3 colours give characters 3 and 4 colour 0. With an
                        // empty colour list this throws, and the outer catch adds no sticker.
                        spannable.setSpan(new ForegroundColorSpan(FrameAssetCatalog.characterColors.get(0).intValue()), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                this.textSticker.setText(spannable);
                this.textSticker.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());
                // The shadow getters exist from API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.textSticker.setShadowLayer(MyTriCoreTextActivity.previewText.getShadowRadius(),
                            MyTriCoreTextActivity.previewText.getShadowDx(),
                            MyTriCoreTextActivity.previewText.getShadowDy(),
                            MyTriCoreTextActivity.previewText.getShadowColor());
                }
                // The text's shader, such as a gradient, is copied onto the sticker as well.
                this.textSticker.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                this.textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                this.textSticker.resizeText();
                // The new sticker is added with its controls visible, ready to be moved.
                this.stickerView.setControlsVisible(true);
                this.stickerView.addSticker(this.textSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The picker returns the tab name and the tapped position within that tab's list.
            Bundle bundle = data.getExtras();
            String fromTab = bundle.getString("fromWhichTab");
            int position = bundle.getInt("clickPosition");
            Bitmap stickerBitmap = null;
            int tabIndex;
            // Maps the tab name to one of 16 indexes; an unknown name gives -1, and the default
            // case adds nothing.
            switch (fromTab) {
                case "SmileyStickers":
                    tabIndex = 0;
                    break;
                case "FlowerStickers":
                    tabIndex = 1;
                    break;
                case "stickerTab":
                    tabIndex = 2;
                    break;
                case "FeatherStickers":
                    tabIndex = 3;
                    break;
                case "Animal2dStickers":
                    tabIndex = 4;
                    break;
                case "AnimalStickers":
                    tabIndex = 5;
                    break;
                case "BirthdayStickers":
                    tabIndex = 6;
                    break;
                case "ChristmasStickers":
                    tabIndex = 7;
                    break;
                case "SpectacleStickers":
                    tabIndex = 8;
                    break;
                case "MonsterStickers":
                    tabIndex = 9;
                    break;
                case "HairStickers":
                    tabIndex = 10;
                    break;
                case "TatooStickers":
                    tabIndex = 11;
                    break;
                case "FruitsStickers":
                    tabIndex = 12;
                    break;
                case "LoveStickers":
                    tabIndex = 13;
                    break;
                case "BirdsStickers":
                    tabIndex = 14;
                    break;
                case "OwlStickers":
                    tabIndex = 15;
                    break;
                default:
                    tabIndex = -1;
                    break;
            }
            switch (tabIndex) {
                case 0:
                    // Builds the file path from the folder and the tapped name, decodes it and
                    // adds it as a bitmap sticker.
                    String smileyPath = this.smileyDir + "/" + SmileyStickersFragment.stickerFiles.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(smileyPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options smileyOptions = new BitmapFactory.Options();
                        // On OutOfMemoryError the file is decoded again at half width and half
                        // height, a quarter of the pixels.
                        smileyOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(smileyPath, smileyOptions)));
                        return;
                    }
                case 1:
                    String flowerPath = this.flowerDir + "/" + FlowerFragment.stickerNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(flowerPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options flowerOptions = new BitmapFactory.Options();
                        flowerOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(flowerPath, flowerOptions)));
                        return;
                    }
                case 2:
                    try {
                        // This tab reads bundled drawable resources from
                        // FrameAssets.stickerDrawables instead of files on storage.
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position]);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options bundledOptions = new BitmapFactory.Options();
                        bundledOptions.inSampleSize = 2;
                        // The same half-size retry, applied to the resource decode.
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position], bundledOptions)));
                        return;
                    }
                case 3:
                    String featherPath = this.featherDir + "/" + FeatherFragment.stickerNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(featherPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options featherOptions = new BitmapFactory.Options();
                        featherOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(featherPath, featherOptions)));
                        return;
                    }
                case 4:
                    // Tabs 3 to 15 follow the same pattern as tab 0, each with its own folder and
                    // name list.
                    String animal2dPath = this.animal2dDir + "/" + Animal2dStickersFragment.fileNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(animal2dPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options animal2dOptions = new BitmapFactory.Options();
                        animal2dOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(animal2dPath, animal2dOptions)));
                        return;
                    }
                case 5:
                    String animalPath = this.animalDir + "/" + AnimalStickersFragment.fileNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(animalPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options animalOptions = new BitmapFactory.Options();
                        animalOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(animalPath, animalOptions)));
                        return;
                    }
                case 6:
                    String birthdayPath = this.birthdayDir + "/" + BirthdayStickersFragment.fileNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(birthdayPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options birthdayOptions = new BitmapFactory.Options();
                        birthdayOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(birthdayPath, birthdayOptions)));
                        return;
                    }
                case 7:
                    String christmasPath = this.christmasDir + "/" + ChristmasStickersFragment.fileNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(christmasPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options christmasOptions = new BitmapFactory.Options();
                        christmasOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(christmasPath, christmasOptions)));
                        return;
                    }
                case 8:
                    String spectaclePath = this.spectacleDir + "/" + SpectacleStickersFragment.stickerFiles.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(spectaclePath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options spectacleOptions = new BitmapFactory.Options();
                        spectacleOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(spectaclePath, spectacleOptions)));
                        return;
                    }
                case 9:
                    String monsterPath = this.monsterDir + "/" + MonsterStickersFragment.stickerFiles.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(monsterPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options monsterOptions = new BitmapFactory.Options();
                        monsterOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(monsterPath, monsterOptions)));
                        return;
                    }
                case 10:
                    String hairPath = this.hairDir + "/" + HairFragment.stickerNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(hairPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options hairOptions = new BitmapFactory.Options();
                        hairOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(hairPath, hairOptions)));
                        return;
                    }
                case 11:
                    String tattooPath = this.tatooDir + "/" + TattooStickersFragment.stickerFiles.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(tattooPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options tattooOptions = new BitmapFactory.Options();
                        tattooOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(tattooPath, tattooOptions)));
                        return;
                    }
                case 12:
                    String fruitsPath = this.fruitsDir + "/" + FruitFragment.stickerNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(fruitsPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options fruitsOptions = new BitmapFactory.Options();
                        fruitsOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(fruitsPath, fruitsOptions)));
                        return;
                    }
                case 13:
                    String lovePath = this.loveDir + "/" + LoveFragment.stickerNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(lovePath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options loveOptions = new BitmapFactory.Options();
                        loveOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(lovePath, loveOptions)));
                        return;
                    }
                case 14:
                    String birdsPath = this.birdsDir + "/" + BirdsStickersFragment.fileNames.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(birdsPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options birdsOptions = new BitmapFactory.Options();
                        birdsOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(birdsPath, birdsOptions)));
                        return;
                    }
                case 15:
                    String owlPath = this.owlDir + "/" + OwlStickersFragment.stickerFiles.get(position);
                    try {
                        stickerBitmap = BitmapFactory.decodeFile(owlPath);
                        this.stickerView.addSticker(new BitmapSticker(stickerBitmap));
                        return;
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerBitmap.recycle();
                        }
                        BitmapFactory.Options owlOptions = new BitmapFactory.Options();
                        owlOptions.inSampleSize = 2;
                        this.stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeFile(owlPath, owlOptions)));
                        return;
                    }
                default:
                    return;
            }
        }
    }

    // ==================== Back Press Handling ====================

    /**
     * Handles the Android back press: dismisses overlay panels (crop layout, color filter)
     * if open, otherwise clears selected data and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open colour panel and stays on the screen.
        if (this.currentPage == EditorPage.colorEffectsPage) {
            this.colorFilterLayout.setVisibility(View.INVISIBLE);
            this.colorFilterLayout.startAnimation(this.shrinkExitAnim);
            this.currentPage = EditorPage.HomePage;
        } else if (this.currentPage == EditorPage.croppage) {
            this.ratioLayout.setVisibility(View.INVISIBLE);
            this.ratioLayout.startAnimation(this.shrinkExitAnim);
            this.currentPage = EditorPage.HomePage;
        } else {
            // Leaving clears the shared selection, both add flags, the premium flag and the
            // selected tabs, so the next editor session starts from nothing.
            FrameAssets.selectedPaths.clear();
            FrameAssets.isAddingToGifFromGallery = false;
            FrameAssets.isPremium = false;
            FrameAssets.isAddingToGifFromCamera = false;
            FrameAssets.selectedTabs.clear();
            super.onBackPressed();
            // Exit transition that pairs with the slide-in set in onCreate.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }
}
