/*
 * Lets the user blur the background of a photo with a finger. The image named by the "path" extra
 * is decoded, turned upright, scaled and centred onto a screen-sized bitmap. A blurred copy of
 * that bitmap goes into BlurEraserPathView inside blurLayout, and a sharp mutable copy goes into
 * EraserBlurView inside mainLayout. Loading waits for the first global layout pass, because
 * scaling needs the measured tool bar height, so eraserView and blurView stay null until then. The
 * tool icons forward undo and redo to eraserView and switch currentMode between the blur slider
 * panel and the brush panel, while the done icon snapshots captureLayout, saves it through
 * MediaUtils and, from the interstitial ad callback, records the result and opens MyShareActivity.
 */
package com.velradex.photog.frames.Activites.EraserBlur;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.BitmapProcessor;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import imaging.BitmapUtils;

import java.io.File;

/**
 * Activity that owns every view and listener of the screen; its static fields keep the last brush
 * and circle values across instances, while the bitmaps live only as long as this activity.
 */
public class FingerBackgroundBlur extends AppCompatActivity {

    /**
     * Last value of the brush width slider; static, so it is shared by every instance and outlives
     * this activity, and the slider listener overwrites it on each change.
     */
    public static int brushSize = 120;
    /**
     * Last value of the circle size slider, passed to eraserView as stroke width and used as the
     * preview ring radius; static like brushSize.
     */
    public static int circleSize = 20;
    /**
     * Display size in pixels, written in onCreate and again in the layout listener; the
     * screen-sized work bitmap takes its dimensions from these.
     */
    static int screenWidth, screenHeight;
    EraserBlurView eraserView;
    BlurEraserPathView blurView;
    DiscreteSeekBar circleSizeSeekBar, brushWidthSeekBar, blurAmountSeekBar;
    /**
     * bitmap first holds the decoded and scaled photo, then is replaced by the screen-sized
     * composite that later blurs start from; backupBitmap is a mutable copy of that composite
     * handed to eraserView.
     */
    Bitmap bitmap, backupBitmap;
    RelativeLayout mainLayout, blurLayout;
    LinearLayout brushValuesLayout, allButtonsLayout, blurSeekLayout;
    /**
     * Measured size of the tool bar, set once in the layout listener; toolsHeight is taken off the
     * screen height when the photo is scaled.
     */
    int toolsWidth, toolsHeight;
    ImageView undoButton, redoButton, blurButton, brushButton;
    Paint strokePaint;
    RelativeLayout circleSizeLayout;
    private RelativeLayout captureLayout;
    private Animation shrinkEnterAnim, shrinkExitAnim, blurCardAnim, brushCardAnim, undoCardAnim, redoCardAnim, valuesCardAnim;
    private ImageView doneButton;
    private LinearLayout blurOptionsLayout, brushOptionsLayout, undoOptionsLayout, redoOptionsLayout;
    /**
     * 0 means no panel is open, BLUR_MODE the blur slider panel and BRUSH_MODE the brush panel;
     * onBackPressed reads it to decide whether to close a panel or leave.
     */
    public int currentMode = 0;
    public int BLUR_MODE = 1, BRUSH_MODE = 2;

    /**
     * Shared instance from getInstance, used here both for scaling the photo and for blurring it.
     */
    BitmapProcessor blurHelper = BitmapProcessor.getInstance();

    /**
     * Decodes the image at uri and turns it upright; returns null only when both decode attempts
     * fail. On an OutOfMemoryError the decode is retried after lowering the shared static
     * BitmapUtils.maxSize to 400, and maxSize is set back to 512 whatever the retry does, so later
     * decodes elsewhere are not left at the smaller limit.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap decodedBitmap = null;
        try {
            decodedBitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                decodedBitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapUtils.maxSize = 512;
            } catch (Exception e3) {
                e3.printStackTrace();
                BitmapUtils.maxSize = 512;
            }
            BitmapUtils.maxSize = 512;
        }
        if (decodedBitmap != null) {
            // Only quarter turns are applied; any other value, including 0, leaves the bitmap as
            // decoded.
            int rotation = BitmapUtils.getRotation(getApplicationContext(), uri);
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    // Filtered rotation into a new bitmap; a 90 or 270 degree turn swaps width and
                    // height, so a 4000x3000 image comes out 3000x4000.
                    return Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        // Second try at half size: the same 4000x3000 image turned 90 degrees
                        // becomes 1500x2000, a quarter of the pixels. If this also fails, or any
                        // other exception is thrown, the unrotated decode is returned.
                        matrix.postScale(0.5f, 0.5f);
                        return Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        }
        return decodedBitmap;
    }

    /**
     * Rasterises a drawable resource at its intrinsic size onto a new ARGB_8888 bitmap. The
     * drawable must report a positive intrinsic width and height, because Bitmap.createBitmap
     * rejects zero or negative sizes.
     */
    private static Bitmap drawableToBitmap(Context context, int resourceId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resourceId);
        // Below API 21 the drawable is wrapped and mutated so the instance drawn here has its own
        // state instead of the one shared with other users of the resource.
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
     * Draws view and its visible children synchronously into a new bitmap of the view's current
     * size, and returns null for a null view or when every attempt fails. A view that has not been
     * laid out has size 0, which makes createBitmap throw and ends in the Exception branch with a
     * null result.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (OutOfMemoryError e) {
                try {
                    // RGB_565 uses 2 bytes a pixel instead of 4 and has no alpha, so a 1080x1920
                    // capture needs 4,147,200 bytes instead of 8,294,400, and transparent areas
                    // come out black.
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    view.draw(new Canvas(bitmap));
                } catch (Exception | OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Only requests a collection after the large allocation; the returned bitmap does not
        // depend on it.
        System.gc();
        return bitmap;
    }

    /**
     * Back closes an open panel first and resets currentMode to 0; only when no panel is open does
     * it leave the activity, with the slide animations.
     */
    @Override
    public void onBackPressed() {
        if (currentMode == BLUR_MODE) {
            blurSeekLayout.startAnimation(shrinkExitAnim);
            blurSeekLayout.setVisibility(View.INVISIBLE);
            currentMode = 0;
        } else if (currentMode == BRUSH_MODE) {
            brushValuesLayout.startAnimation(shrinkExitAnim);
            brushValuesLayout.setVisibility(View.INVISIBLE);
            currentMode = 0;
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        }
    }

    /**
     * Builds the screen in a fixed order: window flags, content view, view lookups, the staggered
     * card animations, then the listeners. The photo itself is loaded later in the global layout
     * listener, so eraserView is null until that pass has run.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        strokePaint = new Paint();
        // CircleSizeView draws its preview ring with this paint.
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);
        // Android requires this call before setContentView, so it must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
        setContentView(R.layout.fingerbackgrounblur);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        doneButton = (ImageView) findViewById(R.id.done_fb);
        Bitmap saveIcon = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        doneButton.setImageBitmap(saveIcon);
        captureLayout = (RelativeLayout) findViewById(R.id.capturerelative_fb);

        new SpotsProgressDialog(this);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout_fb);


        blurLayout = (RelativeLayout) findViewById(R.id.blur_layout_fb);


        brushValuesLayout = (LinearLayout) findViewById(R.id.brushvalues_fb);

        shrinkEnterAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        shrinkExitAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_exit);


        blurSeekLayout = (LinearLayout) findViewById(R.id.blurseeklinearrr_fb);


        circleSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.brush_size_fb);
        brushWidthSeekBar = (DiscreteSeekBar) findViewById(R.id.brush_size2_fb);
        blurAmountSeekBar = (DiscreteSeekBar) findViewById(R.id.blurseek_fb);
        allButtonsLayout = (LinearLayout) findViewById(R.id.allbuttons_fb);
        circleSizeLayout = (RelativeLayout) findViewById(R.id.circlesize_fb);
        undoButton = (ImageView) findViewById(R.id.icundo_fb);
        redoButton = (ImageView) findViewById(R.id.redo_fb);
        blurButton = (ImageView) findViewById(R.id.blur_fb);
        blurOptionsLayout = (LinearLayout) findViewById(R.id.blur_lay);
        brushOptionsLayout = (LinearLayout) findViewById(R.id.bresh_lay);
        undoOptionsLayout = (LinearLayout) findViewById(R.id.undo_lay);
        redoOptionsLayout = (LinearLayout) findViewById(R.id.redo_lay);
        brushButton = (ImageView) findViewById(R.id.bresh_fb);


        // Initial preview ring of radius 20, matching the starting circleSize.
        circleSizeLayout.addView(new CircleSizeView(getApplicationContext(), 20));
        // Five separate Animation objects from the same resource, so each card can carry its own
        // listener and duration.
        blurCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        brushCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        undoCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        redoCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        valuesCardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        // The cards enter one after another, each started from the previous card's onAnimationEnd:
        // blur, then brush, undo, redo and the brush values panel, with durations set to 400 ms
        // for the blur card and 200 ms for the rest.
        blurOptionsLayout.startAnimation(blurCardAnim);

        blurOptionsLayout.setVisibility(View.VISIBLE);
        blurCardAnim.setDuration(400);
        blurCardAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                brushOptionsLayout.startAnimation(brushCardAnim);
                brushOptionsLayout.setVisibility(View.VISIBLE);
                brushCardAnim.setDuration(200);
            }
        });


        brushCardAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                undoOptionsLayout.startAnimation(undoCardAnim);
                undoOptionsLayout.setVisibility(View.VISIBLE);
                undoCardAnim.setDuration(200);
            }
        });


        undoCardAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                redoOptionsLayout.startAnimation(redoCardAnim);
                redoOptionsLayout.setVisibility(View.VISIBLE);
                redoCardAnim.setDuration(200);
            }
        });


        redoCardAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                brushValuesLayout.startAnimation(valuesCardAnim);
                brushValuesLayout.setVisibility(View.VISIBLE);
                valuesCardAnim.setDuration(200);
            }
        });


        // Runs on the first layout pass because the photo is scaled to the space left by the tool
        // bar, whose height is only known after measuring. The listener removes itself first;
        // otherwise every later layout pass would reload the image and add more views.
        allButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Before API 16 the removal method is called removeGlobalOnLayoutListener; later
                // APIs use removeOnGlobalLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    allButtonsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    allButtonsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                toolsWidth = allButtonsLayout.getMeasuredWidth();
                toolsHeight = allButtonsLayout.getMeasuredHeight();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                FingerBackgroundBlur.screenWidth = displayMetrics.widthPixels;
                FingerBackgroundBlur.screenHeight = displayMetrics.heightPixels;


                // The launching intent must carry a "path" extra holding a file path.
                String imagePath = getIntent().getExtras().getString("path");
                bitmap = loadBitmap(Uri.fromFile(new File(imagePath)));
                // Work surface as big as the whole display; a new bitmap starts fully transparent,
                // so the area around the photo stays transparent.
                Bitmap screenBitmap = Bitmap.createBitmap(FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenBitmap);
                try {
                    // Example: on a 1080x1920 display with a 200 px tool bar the photo is fitted
                    // into 1080x1720; if that yields 1080x810, it is drawn at (0, 555), centred on
                    // the full screen height rather than on the space above the bar.
                    bitmap = blurHelper.scaleToFit(bitmap, screenWidth, screenHeight - toolsHeight);
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2, (canvas.getHeight() - bitmap.getHeight()) / 2, null);
                    }
                    // From here bitmap is the screen-sized composite, so later blurs and the
                    // zero-blur case start from it, not from the decoded photo.
                    bitmap = screenBitmap;
                    // Separate mutable copy, so whatever eraserView draws into it does not change
                    // the composite that blurs are made from.
                    backupBitmap = bitmap.copy(bitmap.getConfig(), true);
                    blurAmountSeekBar.setProgress(7);
                    // The first blurred layer uses the fixed radius argument 4, not the slider
                    // position; the slider value is applied only when a drag on it ends.
                    blurView = new BlurEraserPathView(getApplicationContext(), blurHelper.blur(bitmap, 0.3f, 4, bitmap.getWidth(), bitmap.getHeight()));
                    blurLayout.addView(blurView);
                    eraserView = new EraserBlurView(getApplicationContext(), backupBitmap);
                    eraserView.startStroke();
                    eraserView.showCursor = true;
                    mainLayout.addView(eraserView);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Each tool icon follows the same touch pattern: ACTION_DOWN tints it with clickColor,
        // ACTION_UP does the action and falls through to ACTION_CANCEL, which clears the tint.
        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the later
        // ACTION_UP.
        undoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case (MotionEvent.ACTION_DOWN):
                        undoButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        break;
                    case (MotionEvent.ACTION_UP):
                        eraserView.undo();
                        // falls through to clear the highlight
                    case (MotionEvent.ACTION_CANCEL):
                        undoButton.getDrawable().clearColorFilter();
                        undoButton.invalidate();

                        break;

                }
                return true;


            }
        });
        redoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                switch (event.getAction()) {

                    case (MotionEvent.ACTION_DOWN):
                        redoButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        break;
                    case (MotionEvent.ACTION_UP):
                        eraserView.redo();
                        // falls through to clear the highlight
                    case (MotionEvent.ACTION_CANCEL):
                        redoButton.getDrawable().clearColorFilter();
                        redoButton.invalidate();

                        break;

                }
                return true;

            }
        });
        brushButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                switch (event.getAction()) {

                    case (MotionEvent.ACTION_DOWN):
                        brushButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        break;

                    case (MotionEvent.ACTION_UP):
                        // Opening the brush panel closes the blur panel, so at most one of the two
                        // is shown; the visibility checks keep an already open panel from
                        // replaying its enter animation.
                        currentMode = BRUSH_MODE;
                        if (brushValuesLayout.getVisibility() == View.INVISIBLE) {
                            brushValuesLayout.setVisibility(View.VISIBLE);
                            brushValuesLayout.startAnimation(shrinkEnterAnim);
                        }
                        if (blurSeekLayout.getVisibility() == View.VISIBLE) {
                            blurSeekLayout.setVisibility(View.INVISIBLE);
                            blurSeekLayout.startAnimation(shrinkExitAnim);
                        }
                        // falls through to clear the highlight
                    case (MotionEvent.ACTION_CANCEL):
                        brushButton.getDrawable().clearColorFilter();
                        brushButton.invalidate();

                        break;


                }
                return true;


            }
        });
        blurButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    case (MotionEvent.ACTION_DOWN):
                        blurButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        break;

                    case (MotionEvent.ACTION_UP):
                        // Mirror of the brush case: shows the blur slider panel and hides the
                        // brush panel.
                        currentMode = BLUR_MODE;
                        if (blurSeekLayout.getVisibility() == View.INVISIBLE) {
                            blurSeekLayout.setVisibility(View.VISIBLE);
                            blurSeekLayout.startAnimation(shrinkEnterAnim);
                        }
                        if (brushValuesLayout.getVisibility() == View.VISIBLE) {
                            brushValuesLayout.setVisibility(View.INVISIBLE);
                            brushValuesLayout.startAnimation(shrinkExitAnim);
                        }
                        // falls through to clear the highlight
                    case (MotionEvent.ACTION_CANCEL):
                        blurButton.getDrawable().clearColorFilter();
                        blurButton.invalidate();

                        break;


                }
                return true;


            }
        });



        // Saving works on a snapshot of captureLayout, taken while the panels, the done icon and
        // the cursor are hidden.
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

                        break;
                    case MotionEvent.ACTION_UP:
                        LinearLayout brushValuesPanel = (LinearLayout) findViewById(R.id.brushvalues_fb);
                        LinearLayout blurSeekPanel = (LinearLayout) findViewById(R.id.blurseeklinearrr_fb);
                        RelativeLayout circleSizePanel = (RelativeLayout) findViewById(R.id.circlesize_fb);
                        // The hiding must come before viewToBitmap: view.draw renders the current
                        // state at once and skips INVISIBLE children, while mainLayout.invalidate
                        // only schedules a later redraw.
                        brushValuesPanel.setVisibility(View.INVISIBLE);
                        blurSeekPanel.setVisibility(View.INVISIBLE);
                        circleSizePanel.setVisibility(View.INVISIBLE);
                        doneButton.setVisibility(View.INVISIBLE);
                        eraserView.showCursor = false;
                        mainLayout.invalidate();

                        // This single timestamp is passed to saveBitmap and also forms the file
                        // name recorded in saveAndShare.
                        long now = System.currentTimeMillis();

                        Bitmap capturedBitmap = viewToBitmap(captureLayout);

                        Uri uri = MediaUtils.saveBitmap(getApplicationContext(), capturedBitmap, now);

                        // A null uri means the save failed; then no ad is requested and the share
                        // screen is not opened. saveAndShare runs from the ads manager's callback.
                        if (uri != null) {
                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> saveAndShare(uri, now), 1);
                        }
                        // Only the blur slider panel and the done icon are shown again; the brush
                        // panel and circle preview stay hidden until brush mode or the circle
                        // slider shows them.
                        eraserView.showCursor = true;
                        blurSeekPanel.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.VISIBLE);
                        // falls through to clear the highlight
                    case MotionEvent.ACTION_CANCEL:
                        doneButton.getDrawable().clearColorFilter();
                        doneButton.invalidate();

                        break;


                }
                return true;
            }

            // Records the saved image in default shared preferences under isToUpdateSaveFile,
            // save_file_uri and file_name, then opens MyShareActivity with a Media parcel and
            // isFrom set. The file name is the timestamp plus .jpg, so 12345 gives 12345.jpg. An
            // exception before startActivity is printed and leaves the share screen unopened.
            private void saveAndShare(Uri uri, long now) {
                try {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FingerBackgroundBlur.this.getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("isToUpdateSaveFile", true);
                    editor.putString("save_file_uri", uri.toString());
                    editor.putString("file_name", now + ".jpg");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    Media media = new Media();
                    media.setUri(uri.toString());
                    media.setName(now + ".jpg");

                    Intent intent = new Intent(FingerBackgroundBlur.this.getApplicationContext(), MyShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_object", media);
                    intent.putExtra("isFrom", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    System.gc();
                    Runtime.getRuntime().gc();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Range 0 to 100, starting at 40; the layout listener later moves it to 7.
        blurAmountSeekBar.setMax(100);
        blurAmountSeekBar.setProgress(40);

        blurAmountSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
            }

            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // The old blurred view is removed before the new one is added, so blurLayout holds
                // one layer at a time.
                FingerBackgroundBlur.this.blurLayout.removeAllViews();
                // Progress 0 shows the unblurred composite instead of a blurred copy.
                if (blurAmountSeekBar.getProgress() == 0) {
                    blurView = new BlurEraserPathView(getApplicationContext(), bitmap);
                    blurLayout.addView(blurView);
                } else {
                    // The radius is read only when a drag ends, not on each change, and uses
                    // integer division: progress 40 gives 80 / 12 = 6, 100 gives 16, and any
                    // progress from 1 to 5 gives 0.
                    blurView = new BlurEraserPathView(getApplicationContext(), blurHelper.blur(bitmap, 0.3f, (blurAmountSeekBar.getProgress() * 2) / 12, bitmap.getWidth(), bitmap.getHeight()));
                    blurLayout.addView(blurView);
                }

            }

            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
        // Each change stores the value in the static brushSize and passes it to
        // eraserView.setTouchOffset together with this activity.
        brushWidthSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {


            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                FingerBackgroundBlur.brushSize = value;
                eraserView.setTouchOffset(value, FingerBackgroundBlur.this);
            }

            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }


        });

        // Each change stores the value in circleSize, passes it to eraserView.setStrokeWidth and
        // swaps in a new preview ring of that radius, shown while the value changes. Starting a
        // drag hides the preview until the first change arrives, and releasing shows it again.
        circleSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                circleSizeLayout.setVisibility(View.VISIBLE);

                FingerBackgroundBlur.circleSize = value;
                eraserView.setStrokeWidth(value, FingerBackgroundBlur.this);
                circleSizeLayout.removeAllViews();
                circleSizeLayout.addView(new CircleSizeView(getApplicationContext(), value));


            }

            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                circleSizeLayout.setVisibility(View.INVISIBLE);
            }

            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                circleSizeLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Preview of the current circle size: a ring drawn with the activity's white 2 px strokePaint,
     * centred in the view, whose radius in pixels equals the slider value.
     */
    public class CircleSizeView extends View {
        Paint paint = null;
        int radius = 20;

        public CircleSizeView(Context context, int size) {
            super(context);
            this.paint = new Paint();

            radius = size;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);

            this.paint.setColor(Color.parseColor("#CD5C5C"));

            // Integer halves place the centre: a 201x201 view gets centre (100, 100), and radius
            // 40 gives a ring 80 px across plus the stroke width.
            canvas.drawCircle(width / 2, height / 2, radius, FingerBackgroundBlur.this.strokePaint);
        }

    }

}
