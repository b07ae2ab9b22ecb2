package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;

import adapters.ColorAdapter;
import sticker.TextSticker;

import java.util.ArrayList;

public class FunnyPhotoEditorMainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, Animation.AnimationListener, ColorAdapter.OnColorSelectedListener {

    /**
     * Static, so the last picked color is shared by every instance. The start value -1 is
     * 0xFFFFFFFF as an ARGB int, which is opaque white.
     */
    public static int noSelection = -1;
    public static int lastTabFlag;
    private LinearLayout cropToolbar;
    private StickerViewString stickerView;
    private LinearLayout adjustPanel;
    private RelativeLayout bottomPanel;
    private RelativeLayout canvasLayout;
    private LinearLayout flipPanel;
    private RecyclerView thumbnailList;
    private LinearLayout stickerToolbar;
    private LinearLayout cropOptionsPanel;
    private DiscreteSeekBar cropSizeSeekBar;
    ArrayList<Bitmap> beardBitmaps;
    private int viewHeight;
    private int offsetHeight;
    private ImageView resizeButton;
    private ImageView opacityButton;
    private LinearLayout resizePanel;
    private ImageView backgroundView;
    private DiscreteSeekBar opacitySeekBar;
    ArrayList<Bitmap> cachedBitmaps;
    private ImageView doneButton;
    ArrayList<Bitmap> faceBitmaps;
    private ImageButton editConfirmButton;
    ArrayList<Bitmap> eraserBitmaps;
    private ImageButton editCancelButton;
    private ImageView flipButton;
    private RelativeLayout overlayContainer;
    private ImageView adjustButton;
    protected OverlayView currentOverlay;
    ArrayList<Bitmap> overlayBitmaps;
    private ImageView colorButton;
    private LinearLayout overlayToolbar;
    private Bitmap currentBitmap;
    private LinearLayout filterPanel;
    private RelativeLayout.LayoutParams defaultStickerParams;
    protected boolean isColorPanelOpen;
    private LinearLayout textOptionsPanel;
    protected boolean isAdjustPanelOpen;
    private LinearLayout layerPanel;
    private LinearLayout bottomMenuPanel;
    private RelativeLayout contentLayout;
    private DiscreteSeekBar brightnessSeekBar;
    private LinearLayout bottomBar;
    private DiscreteSeekBar blueSeekBar;
    private PhotoTouchListener activeSticker;
    private DiscreteSeekBar greenSeekBar;
    private DiscreteSeekBar redSeekBar;
    private ImageView helpIcon;
    private LinearLayout mainMenuPanel;
    private RelativeLayout adjustLayout;
    private Animation slideInAnimation;
    private RelativeLayout bottomBarLayout;
    private TextSticker imageCache;
    private Animation slideOutAnimation;
    private int lastOption;
    private ImageView afterImage;
    private Animation fadeOutAnimation;
    private int stickerOffsetX;
    private ImageView beforeImage;
    private Animation fadeInAnimation;
    private ArrayList<BaseImageView> stickerList;
    private LinearLayout colorPanel;
    private ArrayList<String> editHistory;
    private ImageView eraserButton;
    private RelativeLayout cropLayout;
    //Photo edit mode
    private int editMode = 0;
    private boolean isBusy = false;
    private Bitmap photoBitmap = null;
    private Bitmap baseBitmap = null;
    private Matrix imageMatrix = new Matrix();
    private int randomSeed;
    private int selectedIndex;
    private boolean stickerAdded;
    private Matrix savedMatrix;
    private boolean isFirstPreview;
    protected boolean isAdjusting;
    private boolean isAnimating;
    private int listRequestCode;
    int[] eyesIds;
    int[] baldIds;
    int[] faceIds;
    int[] beardIds;
    int[] capIds;
    int[] mustacheIds;
    int[] eyebrowIds;
    int[] noseIds;
    int[] accessoryIds;
    int[] dressIds;
    int[] hairIds;

    public Bitmap cropToContent(Bitmap bitmap)
    {
        int imgHeight = bitmap.getHeight();
        int imgWidth  = bitmap.getWidth();
        int smallY = imgHeight, largeY = smallY, smallX = imgWidth, largeX = smallX;

        // Find the margins around every pixel that is neither black nor transparent
        for(int i=0; i<imgWidth; i++)
        {
            for(int j=0; j<imgHeight; j++)
            {
                // Only exact opaque black and fully transparent pixels count as background, so a
                // near-black pixel widens the crop.
                if((bitmap.getPixel(i, j)!=Color.BLACK) && (bitmap.getPixel(i, j)!=Color.TRANSPARENT))
                {
                    if (i < smallX)
                        smallX = i;
                    if (imgWidth-i < largeX)
                        largeX = imgWidth-i;
                    if (j < smallY)
                        smallY = j;
                    if (imgHeight-j < largeY)
                        largeY = imgHeight-j;
                }
            }
        }
        // If every pixel is black or transparent, all four margins keep their full-size start
        // values, so the width passed here is negative and createBitmap throws. largeX holds the
        // width minus the largest marked column, so a 10-pixel-wide bitmap whose last marked
        // column is 6 gets largeX = 10 - 6 = 4.
        return Bitmap.createBitmap(bitmap, smallX, smallY, imgWidth-smallX-largeX, imgHeight-smallY-largeY);
    }

    public Bitmap flipBitmap(Bitmap source,int direction)
    {
        Matrix matrix = new Matrix();
        // 1 mirrors top to bottom and 2 mirrors left to right. Any other value returns null, so
        // callers must check the result.
        switch(direction)
        {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        System.gc();
        // The filter flag smooths the transformed pixels. The source bitmap is left unchanged.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void hideAdjustPanel()
    {
        adjustPanel.startAnimation(slideOutAnimation);
        adjustPanel.setVisibility(View.INVISIBLE);
        try {
            // When stickerList is empty or selectedIndex is past its end, get throws, and the
            // catch skips the reset.
            if (defaultStickerParams!=null)
                stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        isAdjustPanelOpen = false;
    }

    @Override
    public void onColorSelected(int position) {
        // The string resource at this position must parse as a color, or parseColor throws.
        // position must also be within colorResources.
        int passColor = Color.parseColor(getString(FrameAssets.colorResources[position]));
        noSelection = passColor;
        if (thumbnailList.getVisibility()==View.VISIBLE)
        {
            thumbnailList.startAnimation(slideOutAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        }
    }

    public void disableOverlayTouch()
    {
        beforeImage.setOnTouchListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The background is cleared for every result, including a cancelled one.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        Bundle extras;
        if (resultCode == RESULT_OK && requestCode == listRequestCode) {

            backgroundView.setBackgroundColor(Color.TRANSPARENT);

            if (data != null)
                extras = data.getExtras();
            else
                extras = null;

            int groupPosition = extras.getInt("group", -1);
            int stickerPosition = extras.getInt("stickerposition", -1);

            currentBitmap = null;

            // The group number picks a loader, and the order is not linear: group 9 loads set 9
            // and group 10 loads set 8. A group outside 0 to 13 loads nothing, and currentBitmap
            // stays null.
            switch (groupPosition) {
                case 0:
                    stickerPosition = loadBeardBitmaps(stickerPosition);
                    break;
                case 1:
                    stickerPosition = loadCapBitmaps(stickerPosition);
                    break;
                case 2:
                    stickerPosition = loadFramesSet1(stickerPosition);
                    break;
                case 3:
                    stickerPosition= loadFramesSet2(stickerPosition);
                    break;
                case 4:
                    stickerPosition = loadFramesSet3(stickerPosition);
                    break;
                case 5:
                    stickerPosition = loadFramesSet4(stickerPosition);
                    break;
                case 6:
                    stickerPosition = loadFramesSet5(stickerPosition);
                    break;
                case 7:
                    stickerPosition = loadFramesSet6(stickerPosition);
                    break;
                case 8:
                    stickerPosition = loadFramesSet7(stickerPosition);
                    break;
                case 9:
                    stickerPosition = loadFramesSet9(stickerPosition);
                    break;
                case 10:
                    stickerPosition = loadFramesSet8(stickerPosition);
                    break;
                case 11:
                    stickerPosition = loadFramesSet10(stickerPosition);
                    break;
                case 12:
                    stickerPosition = loadFramesSet11(stickerPosition);
                    break;
                case 13:
                    stickerPosition = loadFramesSet12(stickerPosition);
                    break;
            }

            // The loader's return value, not the raw position from the extras, is what gets
            // placed.
            setTouchPointAndAdd(stickerPosition, groupPosition);

        }

        // A separate request code brings back text from the text editor. It is built into a text
        // sticker from the editor's preview view.
        if (requestCode == randomSeed) {
            if (resultCode == RESULT_OK) {
                try {
                    imageCache = new TextSticker(this);
                    Spannable textSpan = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());

                    for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                        try {
                            // Each character takes its own entry as a color int. When the text is
                            // longer than the list, the fallback below gives the extra characters
                            // the first entry's color. An empty list makes that fallback throw as
                            // well, and the outer catch then drops the whole text sticker.
                            textSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.selectedResourceIds.get(i)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        } catch (IndexOutOfBoundsException ex) {
                            textSpan.setSpan(new ForegroundColorSpan(FrameAssetCatalog.selectedResourceIds.get(0)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        }
                    }

                    imageCache.setText(textSpan);
                    imageCache.setTypeface(MyTriCoreTextActivity.previewText.getTypeface());

                    // The four shadow getters on the preview text exist only from API 16 on, so
                    // older devices get no shadow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        imageCache.setShadow(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());

                    imageCache.setShader(MyTriCoreTextActivity.previewText.getPaint().getShader());
                    imageCache.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    // build must run after every style setter and before the sticker is added.
                    imageCache.build();
                    stickerView.setEditable(true);
                    stickerView.addSticker(imageCache);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs for every animation this activity listens to. Each one ends by hiding the main
        // menu.
        isAnimating = false;
        mainMenuPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        lastTabFlag = 0;
        stickerAdded  = true;
        ZoomImageView sticker = new ZoomImageView(getApplicationContext());
        sticker.setImageBitmap(currentBitmap);
        sticker.setEnabled(true);

        if (defaultStickerParams!=null)
            sticker.setLayoutParams(defaultStickerParams);

        sticker.flipped = true;
        sticker.position = stickerOffsetX;
        sticker.lastPosition = lastOption;
        // A view built in code has no size until layout, so both getWidth and getHeight read 0
        // here. With a 1080-wide canvas, viewHeight 1920 and offsetHeight 320, this moves the
        // sticker to (540, 800).
        sticker.translateTo(canvasLayout.getWidth()/2-sticker.getWidth()/2,
                (viewHeight-offsetHeight)/2-sticker.getHeight()/2);
        int previewItems = stickerList.size();

        if (previewItems>0)
        {
            // Existing stickers are disabled so that only the newly added one takes touch input.
            for (int i=0;i<previewItems;i++)
                stickerList.get(i).setEnabled(false);

            // The index is taken from the count before the new sticker is added below.
            selectedIndex = previewItems-1;
        }

        else selectedIndex = 0;

        canvasLayout.addView(sticker);
        stickerList.add(sticker);

        restoreLastLayerState();
        afterImage.setOnTouchListener(null);
        beforeImage.setOnTouchListener(null);

        // The sticker view is hidden only while the canvas is captured, so baseBitmap holds the
        // canvas without text stickers. This happens once, on the first preview.
        if (isFirstPreview)
        {
            stickerView.setVisibility(View.GONE);
            baseBitmap = captureViewBitmap(canvasLayout);
            stickerView.setVisibility(View.VISIBLE);
            isFirstPreview = false;
        }

        // The int overload of setAlpha sets the image alpha on a 0 to 255 scale. doneButton below
        // uses the float view alpha on a 0 to 1 scale.
        colorButton.setAlpha(255);
        colorButton.setClickable(true);

        adjustButton.setAlpha(255);
        adjustButton.setClickable(true);

        eraserButton.setAlpha(255);
        eraserButton.setClickable(true);

        flipButton.setAlpha(255);
        flipButton.setClickable(true);

        opacityButton.setAlpha(255);
        opacityButton.setClickable(true);

        resizeButton.setAlpha(255);
        resizeButton.setClickable(true);

        stickerToolbar.startAnimation(slideInAnimation);
        stickerToolbar.setVisibility(View.VISIBLE);

        bottomPanel.startAnimation(fadeInAnimation);
        bottomPanel.setVisibility(View.VISIBLE);


        doneButton.setAlpha(1.0f);
        doneButton.setClickable(true);

    }

    /**
     * Back is handled by editMode. Mode 0 leaves the activity. Modes 1 and 8 only return to 0.
     * Modes 2, 3, 5, 7 and 14 close their tool and return to 0. Modes 6, 9, 10 and 11 step back to
     * mode 2, and modes 12 and 13 step back to mode 7. Any other value only clears the button
     * tints.
     */
    @Override
    public void onBackPressed() {

        // All six tool tints are cleared first, whatever the mode.
        flipButton.clearColorFilter();
        eraserButton.clearColorFilter();
        adjustButton.clearColorFilter();
        colorButton.clearColorFilter();
        resizeButton.clearColorFilter();
        opacityButton.clearColorFilter();


        if (editMode==0)
        {
            super.onBackPressed();
            // Called after super, so the slide replaces the default exit animation of the
            // finishing activity.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }

        else if (editMode==1)
        {
            editMode=0;
        }

        else if (editMode==5)
        {
            flipPanel.startAnimation(slideOutAnimation);
            flipPanel.setVisibility(View.INVISIBLE);
            stickerToolbar.startAnimation(slideInAnimation);
            stickerToolbar.setVisibility(View.VISIBLE);

            if (bottomPanel.getVisibility()== View.INVISIBLE)
            {
                bottomPanel.startAnimation(fadeInAnimation);
                bottomPanel.setVisibility(View.VISIBLE);
            }

            lastTabFlag=0;

            int previewItems = stickerList.size();

            if (previewItems>0)
            {
                // Leaving the flip panel puts savedMatrix back on the last sticker, which undoes
                // the previewed flip.
                stickerList.get(previewItems-1).setImageMatrix(savedMatrix);
                stickerList.get(previewItems-1).invalidate();
                selectedIndex = previewItems-1;
            }
            else selectedIndex = 0;

            editMode=0;
        }

        else if (editMode==3)
        {
            mainMenuPanel.setVisibility(View.VISIBLE);
            isBusy = false;

            if (cropSizeSeekBar.getVisibility() == View.VISIBLE) {
                cropSizeSeekBar.startAnimation(slideOutAnimation);
                cropSizeSeekBar.setVisibility(View.INVISIBLE);
            }

            // Leaving crop throws away the crop views and the crop transform.
            cropLayout.removeAllViews();
            imageMatrix.reset();

            cropToolbar.startAnimation(slideOutAnimation);
            cropToolbar.setVisibility(View.INVISIBLE);

            cropOptionsPanel.startAnimation(slideOutAnimation);
            cropOptionsPanel.setVisibility(View.INVISIBLE);

            // Done stays enabled only while at least one edit has been kept. The same rule holds
            // in modes 2 and 14.
            if (editHistory.size() <= 0) {
                doneButton.setClickable(false);
                doneButton.setAlpha(0.5f);
            }
            else {
                doneButton.setClickable(true);
                doneButton.setAlpha(1.0f);
            }
            editMode=0;
        }

        else if (editMode==2)
        {
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            mainMenuPanel.setVisibility(View.VISIBLE);

            try {
                int previewItems = stickerList.size();
                if (previewItems>0) {
                    // Going back from sticker editing discards the most recently added sticker and
                    // selects the new last one, or 0 when none are left.
                    int lastItem = previewItems-1;
                    BaseImageView mainView = stickerList.get(lastItem);
                    canvasLayout.removeView(mainView);
                    stickerList.remove(lastItem);
                    previewItems = stickerList.size();
                    if (previewItems>0) selectedIndex = previewItems-1;
                    else selectedIndex = 0;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                if (resizePanel.getVisibility() == View.VISIBLE)
                {
                    resizePanel.startAnimation(slideOutAnimation);
                    resizePanel.setVisibility(View.INVISIBLE);
                }
                if (adjustPanel.getVisibility() == View.VISIBLE)
                {
                    adjustPanel.startAnimation(slideOutAnimation);
                    adjustPanel.setVisibility(View.INVISIBLE);
                }

                if (colorPanel.getVisibility() == View.VISIBLE)
                {
                    colorPanel.startAnimation(slideOutAnimation);
                    colorPanel.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            bottomPanel.startAnimation(fadeOutAnimation);
            bottomPanel.setVisibility(View.INVISIBLE);
            stickerToolbar.startAnimation(slideOutAnimation);
            stickerToolbar.setVisibility(View.INVISIBLE);
            if (editHistory.size() > 0) {
                doneButton.setAlpha(1.0f);
                doneButton.setClickable(true);
            } else {
                doneButton.setAlpha(0.5f);
                doneButton.setClickable(false);
            }

            photoBitmap = null;

            editMode=0;

        }

        else if (editMode==14)
        {
            mainMenuPanel.setVisibility(View.VISIBLE);
            try {
                int previewItems = stickerList.size();
                if (previewItems>0) {
                    int lastItem = previewItems-1;
                    BaseImageView mainView = stickerList.get(lastItem);
                    canvasLayout.removeView(mainView);
                    // Unlike mode 2, this path also recycles the removed sticker.
                    mainView.recycle();
                    stickerList.remove(lastItem);
                    previewItems = stickerList.size();
                    if (previewItems>0) selectedIndex = previewItems-1;
                    else selectedIndex = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                if (resizePanel.getVisibility() == View.VISIBLE)
                {
                    resizePanel.startAnimation(slideOutAnimation);
                    resizePanel.setVisibility(View.INVISIBLE);
                }

                if (adjustPanel.getVisibility() == View.VISIBLE)
                {
                    adjustPanel.startAnimation(slideOutAnimation);
                    adjustPanel.setVisibility(View.INVISIBLE);
                }

                if (colorPanel.getVisibility() == View.VISIBLE)
                {
                    colorPanel.startAnimation(slideOutAnimation);
                    colorPanel.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (stickerToolbar.getVisibility() == View.VISIBLE)
            {
                stickerToolbar.startAnimation(slideOutAnimation);
                stickerToolbar.setVisibility(View.INVISIBLE);
            }

            if (editHistory.size() > 0) {
                doneButton.setAlpha(1.0f);
                doneButton.setClickable(true);

            } else {
                doneButton.setAlpha(0.5f);
                doneButton.setClickable(false);
                try {
                    // With no kept edits, all stickers and the history are dropped together.
                    stickerList.clear();
                    editHistory.clear();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                int viewCount = canvasLayout.getChildCount();
                // When no edit was kept, everything above the first three children is removed and
                // those three are left in place. With 5 children, indices 4 and 3 go.
                if (viewCount>3) {
                    for (int i=viewCount-1;i>2;i--)
                        canvasLayout.removeViewAt(i);
                }
            }
            photoBitmap = null;
            // -1 marks that no tab is active. Adding a sticker sets it back to 0.
            lastTabFlag=-1;
            editMode = 0;
            mainMenuPanel.setVisibility(View.VISIBLE);


        }

        else if (editMode==6)
        {

            // The mode is set before the removals so that it is already 2 even if one of them
            // throws.
            editMode=2;
            try {
                overlayContainer.removeView(currentOverlay);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            int previewItems = stickerList.size();
            if (previewItems>0) selectedIndex = previewItems-1;
            else selectedIndex = 0;

            try {
                // The selected sticker is shown again after the overlay is removed.
                stickerList.get(selectedIndex).setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            if (overlayToolbar.getVisibility() == View.VISIBLE) {
                overlayToolbar.startAnimation(slideOutAnimation);
                overlayToolbar.setVisibility(View.INVISIBLE);
            }

            // The sliders and the confirm and cancel buttons are made visible again only if they
            // are currently invisible. GONE ones stay hidden.
            if (opacitySeekBar.getVisibility() ==  View.INVISIBLE)
                opacitySeekBar.setVisibility(View.VISIBLE);

            if (brightnessSeekBar.getVisibility() ==  View.INVISIBLE)
                brightnessSeekBar.setVisibility(View.VISIBLE);

            if (editConfirmButton.getVisibility() ==  View.INVISIBLE)
                editConfirmButton.setVisibility(View.VISIBLE);

            if (editCancelButton.getVisibility() ==  View.INVISIBLE)
                editCancelButton.setVisibility(View.VISIBLE);

            if (redSeekBar.getVisibility() ==  View.INVISIBLE)
                redSeekBar.setVisibility(View.VISIBLE);

            if (greenSeekBar.getVisibility() ==  View.INVISIBLE)
                greenSeekBar.setVisibility(View.VISIBLE);

            if (blueSeekBar.getVisibility() ==  View.INVISIBLE)
                blueSeekBar.setVisibility(View.VISIBLE);

            bottomPanel.startAnimation(fadeInAnimation);
            bottomPanel.setVisibility(View.VISIBLE);

            stickerToolbar.startAnimation(slideInAnimation);
            stickerToolbar.setVisibility(View.VISIBLE);


            try {
                canvasLayout.removeView(overlayContainer);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        else if (editMode==7)
        {
            mainMenuPanel.setVisibility(View.VISIBLE);

            contentLayout.removeAllViews();
            activeSticker = null;
            // These lists are static, so clearing them affects every user of PhotoTouchListener,
            // not only this screen.
            PhotoTouchListener.recentStickers.clear();
            PhotoTouchListener.savedStickers.clear();

            bottomBar.startAnimation(slideOutAnimation);
            bottomBar.setVisibility(View.INVISIBLE);

            contentLayout.setVisibility(View.INVISIBLE);

            if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                bottomBarLayout.startAnimation(slideOutAnimation);
                bottomBarLayout.setVisibility(View.INVISIBLE);
            }

            if (adjustLayout.getVisibility() == View.VISIBLE) {
                adjustLayout.startAnimation(slideOutAnimation);
                adjustLayout.setVisibility(View.INVISIBLE);
            }
            editMode=0;
        }

        else if (editMode==8)
        {
            editMode=0;
        }

        else if (editMode==11)
        {
            isAdjusting=false;
            resizePanel.startAnimation(slideOutAnimation);
            resizePanel.setVisibility(View.INVISIBLE);

            if (bottomPanel.getVisibility()== View.INVISIBLE)
            {
                bottomPanel.startAnimation(fadeInAnimation);
                bottomPanel.setVisibility(View.VISIBLE);
            }

            try {
                if (defaultStickerParams!=null)
                    stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // The resize button is left as it is because it belongs to the panel being closed.
            // Modes 9 and 10 likewise skip the adjust and color buttons.
            colorButton.setAlpha(255);
            colorButton.setClickable(true);

            adjustButton.setAlpha(255);
            adjustButton.setClickable(true);

            eraserButton.setAlpha(255);
            eraserButton.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            opacityButton.setAlpha(255);
            opacityButton.setClickable(true);
            editMode=2;
        }
        else if (editMode==9)
        {
            isAdjustPanelOpen=false;

            adjustPanel.startAnimation(slideOutAnimation);
            adjustPanel.setVisibility(View.INVISIBLE);

            if (bottomPanel.getVisibility()== View.INVISIBLE)
            {
                bottomPanel.startAnimation(fadeInAnimation);
                bottomPanel.setVisibility(View.VISIBLE);
            }

            try {
                if (defaultStickerParams!=null)
                    stickerList.get(selectedIndex).setLayoutParams(defaultStickerParams);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            resizeButton.setAlpha(255);
            resizeButton.setClickable(true);

            colorButton.setAlpha(255);
            colorButton.setClickable(true);

            eraserButton.setAlpha(255);
            eraserButton.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            opacityButton.setAlpha(255);
            opacityButton.setClickable(true);

            editMode=2;
        }
        else if (editMode==10)
        {
            isColorPanelOpen= false;
            if (colorPanel.getVisibility()==View.VISIBLE)
            {
                colorPanel.startAnimation(slideOutAnimation);
                colorPanel.setVisibility(View.INVISIBLE);
            }

            if (bottomPanel.getVisibility()== View.INVISIBLE)
            {
                bottomPanel.startAnimation(fadeInAnimation);
                bottomPanel.setVisibility(View.VISIBLE);
            }

            resizeButton.setAlpha(255);
            resizeButton.setClickable(true);

            adjustButton.setAlpha(255);
            adjustButton.setClickable(true);

            eraserButton.setAlpha(255);
            eraserButton.setClickable(true);

            flipButton.setAlpha(255);
            flipButton.setClickable(true);

            opacityButton.setAlpha(255);
            opacityButton.setClickable(true);

            editMode=2;
        }

        else if (editMode==12)
        {

            if (adjustLayout.getVisibility() == View.VISIBLE) {
                adjustLayout.startAnimation(slideOutAnimation);
                adjustLayout.setVisibility(View.INVISIBLE);
            }
            // Closing the adjust or bottom bar layout inside mode 7 returns to mode 7, not to 0.
            editMode=7;
        }

        else if (editMode==13)
        {
            if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                bottomBarLayout.startAnimation(slideOutAnimation);
                bottomBarLayout.setVisibility(View.INVISIBLE);
            }
            editMode=7;
        }
        // This only asks for a collection after views and bitmaps have been dropped. It does not
        // force one.
        System.gc();
    }
}
