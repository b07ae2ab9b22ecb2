package com.velradex.photog.frames.Activites.PhotoCollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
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
import sticker.SmileyStickerFiles;
import sticker.SpectacleStickerFiles;
import sticker.TattooStickerFiles;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.FrameAssetCatalog;

import adapters.ColorAdapter;

import stickerlayer.BitmapSticker;
import stickerlayer.EditableLayer;

public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        ColorAdapter.OnColorSelectedListener {
             public static Animation slideAnimation;
    private Animation animation;
    public static Animation fadeOutAnimation;
    private Bitmap collageBitmap;
    LinearLayout featherPanel;
    LinearLayout bottomLayout;

    LinearLayout frameContainer;


    ImageButton saveButton;
    private RecyclerView frameRecycler;
    private RecyclerView animalPanel;
    private RecyclerView backgroundRecycler;

    private int modeSingle = 1;
    public static int currentMode = 1;
    private int cornerMode = 2;
    private int featherMode = 3;
    private int animalMode = 5;
    private int closeMode = 6;
    public static int defaultBorderWidth = 7;
    private int colorEffectsMode = 8;

    private String smileyStickerPath;
    private String flowerStickerPath;
    private String animal2dStickerPath;
    private String featherStickerPath;
    private String animalStickerPath;

    private String hairStickerPath;
    private String birthdayStickerPath;
    private String christmasStickerPath;

    private String spectacleStickerPath;
    private String monsterStickerPath;

    private String tattooStickerPath;
    private String fruitsStickerPath;
    private String loveStickerPath;

    private String birdsStickerPath;
    private String owlStickerPath;


    private int defaultSize = 24;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1234 builds a text layer from the preview text; request 1000 below adds an image
        // sticker. The codes differ, so at most one block runs per result.
        if (requestCode == pickImageRequest && resultCode == RESULT_OK) {
            try {
                templateItem = new EditableLayer(this);
                Spannable spannable1 = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());           // color each character from the selected colors, falling back to the first one.

                for (int letterIndex = 0; letterIndex < MyTriCoreTextActivity.previewText.length(); letterIndex++) {
                   try {
                       // Colours are matched to characters by position. With "Hello" and two
                       // colours, H and e get colours 0 and 1, and l, l, o fall back to colour 0.
                       int color = FrameAssetCatalog.selectedResourceIds.get(letterIndex);
                       // Each span covers exactly one character [i, i+1), so neighbouring colours
                       // never overlap.
                       spannable1.setSpan(new ForegroundColorSpan(color), letterIndex, letterIndex + 1,
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                   } catch (IndexOutOfBoundsException ex){
                       // If the colour list is empty this get(0) throws again. The outer catch
                       // then takes it and no layer is added.
                       spannable1.setSpan(new ForegroundColorSpan(FrameAssetCatalog.selectedResourceIds.get(0)), letterIndex, letterIndex + 1,
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                   }
                }

                templateItem.J(spannable1);
                templateItem.I(MyTriCoreTextActivity.previewText.getTypeface());
                templateItem.D(MyTriCoreTextActivity.previewText.getShadowRadius(), MyTriCoreTextActivity.previewText.getShadowDx(), MyTriCoreTextActivity.previewText.getShadowDy(), MyTriCoreTextActivity.previewText.getShadowColor());
                templateItem.G(MyTriCoreTextActivity.previewText.getPaint().getShader());
                templateItem.F(Layout.Alignment.ALIGN_CENTER);
                templateItem.C();

                stickerView.B(true);
                stickerView.a(templateItem);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The keys "fromWhichTab" and "clickPosition" must match what the sticker picker puts
            // into the result intent.
            Bundle bundle = data.getExtras();
            String fromWichTab = bundle.getString("fromWhichTab");
            // position indexes the file list of the tab named in fromWichTab. The file is read
            // from that tab's folder as folder + "/" + name.
            int position = bundle.getInt("clickPosition");


            // Case labels are compared exactly, case-sensitive, against the tab strings the picker
            // sends.
            switch (fromWichTab) {
                case "SmileyStickers":
                    collageBitmap = BitmapFactory.decodeFile(smileyStickerPath + "/" + SmileyStickerFiles.stickerFiles.get(position));
                    break;

                case "FlowerStickers":
                    collageBitmap = BitmapFactory.decodeFile(flowerStickerPath + "/" + FlowerFragment.stickerNames.get(position));
                    break;

                case "stickerTab":
                    // This tab decodes a bundled drawable instead of a file in a folder.
                    collageBitmap = BitmapFactory.decodeResource(getResources(), FrameAssets.stickerDrawables[position]);
                    break;


                case "FeatherStickers":
                    collageBitmap = BitmapFactory.decodeFile(featherStickerPath + "/" + FeatherFragment.stickerNames.get(position));
                    break;

                case "Animal2dStickers":
                    collageBitmap = BitmapFactory.decodeFile(animal2dStickerPath + "/" + Animal2dStickersFragment.fileNames.get(position));
                    break;


                case "AnimalStickers":
                    collageBitmap = BitmapFactory.decodeFile(animalStickerPath + "/" + AnimalStickersFragment.fileNames.get(position));
                    break;


                case "BirthdayStickers":
                    collageBitmap = BitmapFactory.decodeFile(birthdayStickerPath + "/" + BirthdayStickersFragment.fileNames.get(position));
                    break;


                case "ChristmasStickers":
                    collageBitmap = BitmapFactory.decodeFile(christmasStickerPath + "/" + ChristmasStickersFragment.fileNames.get(position));
                    break;


                case "SpectacleStickers":
                    collageBitmap = BitmapFactory.decodeFile(spectacleStickerPath + "/" + SpectacleStickerFiles.stickerFiles.get(position));
                    break;

                case "MonsterStickers":
                    collageBitmap = BitmapFactory.decodeFile(monsterStickerPath + "/" + MonsterStickersFragment.stickerFiles.get(position));
                    break;

                case "HairStickers":
                    collageBitmap = BitmapFactory.decodeFile(hairStickerPath + "/" + HairFragment.stickerNames.get(position));
                    break;


                case "TatooStickers":
                    collageBitmap = BitmapFactory.decodeFile(tattooStickerPath + "/" + TattooStickerFiles.stickerFiles.get(position));
                    break;


                case "FruitsStickers":
                    collageBitmap = BitmapFactory.decodeFile(fruitsStickerPath + "/" + FruitFragment.stickerNames.get(position));
                    break;

                case "LoveStickers":
                    collageBitmap = BitmapFactory.decodeFile(loveStickerPath + "/" + LoveFragment.stickerNames.get(position));
                    break;

                case "BirdsStickers":
                    collageBitmap = BitmapFactory.decodeFile(birdsStickerPath + "/" + BirdsStickersFragment.fileNames.get(position));
                    break;

                case "OwlStickers":
                    collageBitmap = BitmapFactory.decodeFile(owlStickerPath + "/" + OwlStickersFragment.stickerFiles.get(position));
                    break;

            }


            stickerView.a(new BitmapSticker(collageBitmap));


        }

    }


    @Override
    public void onBackPressed() {

        // currentMode is static and shared with other screens. The checks run in order and the
        // first match wins, so mode values must stay distinct. 0 means no panel is open.
        if (PhotoCollageMainActivity.currentMode == modeSingle) {

            saveButton.setVisibility(View.VISIBLE);
            frameContainer.startAnimation(slideAnimation);
            frameContainer.setVisibility(View.GONE);
            PhotoCollageMainActivity.currentMode = 0;

        } else if (currentMode == defaultSize) {
            backgroundRecycler.startAnimation(slideAnimation);
            backgroundRecycler.setVisibility(View.GONE);
            currentMode = 0;
        }
        else if (currentMode == cornerMode) {
            saveButton.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(slideAnimation);
            bottomLayout.setVisibility(View.GONE);
            currentMode = 0;

        } else if (currentMode == featherMode) {
            saveButton.setVisibility(View.VISIBLE);
            featherPanel.startAnimation(fadeOutAnimation);
            // The feather panel hides only when the fade ends. currentMode stays at featherMode
            // until then, so a second back press before the end replays the fade.
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    featherPanel.setVisibility(View.GONE);
                    currentMode = 0;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (currentMode == animalMode) {
            saveButton.setVisibility(View.VISIBLE);
            animalPanel.startAnimation(slideAnimation);
            animalPanel.setVisibility(View.GONE);
            currentMode = 0;

        } else if (currentMode == closeMode) {
            saveButton.setVisibility(View.VISIBLE);
            currentMode = 0;

        } else if (currentMode == defaultBorderWidth) {
            finish();
        } else if (currentMode == colorEffectsMode) {
            saveButton.setVisibility(View.VISIBLE);
            frameRecycler.startAnimation(slideAnimation);
            frameRecycler.setVisibility(View.GONE);
            currentMode = 0;
        } else {
            // no panel open: reset shared state and leave the screen
            ZoomableRelativeLayout.cornerRadius = 15.0F;
            FrameAssets.maxPhotos = 10;
            FrameAssets.columnCount = 1;
            FrameAssets.selectedIndex = -1;
            FrameAssets.overlayBitmap = null;
            finish();
            // The exit animation is set right after finish() so it replaces the default close
            // transition.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        }
    }

    /**
     * This must differ from 1000, the sticker request code checked in onActivityResult.
     */
    private int pickImageRequest = 1234;

    private EditableLayer templateItem;

    private Integer[] backgroundResIds2 = new Integer[]{
            R.drawable.bg1_photocollage,
            R.drawable.bg2_photocollage,
            R.drawable.bg3_photocollage,
            R.drawable.bg4_photocollage
    };

    private StickerViewString stickerView;

}
