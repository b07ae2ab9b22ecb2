/*
 * Runs a text-styling screen: the user types into an edit field, and a shared preview TextView
 * shows that text with a chosen color, font, size, shadow, gradient or random per-character
 * colors. onCreate binds the views, fills the color, font and gradient lists and builds three
 * shader tabs. It then wires every button, seek bar and color picker to handlers that write
 * straight to the preview. The tab buttons along the panel bar open one option panel at a time
 * through switchPanel. Each solid, random or retyped color update rebuilds the static
 * FrameAssetCatalog.characterColors list with one entry per preview character, and the done button
 * ends the activity with RESULT_OK.
 */
package com.velradex.photog.frames.Activites.Echo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.PageAdapter;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SeekBarColor.SeekBarColorPicker;

import java.util.ArrayList;
import java.util.Random;

import app.draralio.ShaderFragment;

import adapters.GradientAdapter;
import adapters.OptionAdapter;

import transformers.PageTransformer;

/**
 * Acts as the click listener for its own color, font and gradient adapters, so onColorSelected,
 * onFontSelected and onGradientSelected get list positions that index colorResIds, fontFiles and
 * the gradient switch respectively.
 */
public class MyTriCoreTextActivityEcho extends AppCompatActivity implements OptionAdapter.OnColorClickListener, OptionAdapter.OnFontClickListener, GradientAdapter.OnGradientClickListener {
   private RecyclerView colorsRecyclerView;
   private ScrollView scrollView;
   private LinearLayout colorButton;
   private LinearLayout fontButton;
   private LinearLayout shaderButton;
   private LinearLayout shadowButton;
   private LinearLayout gradientButton;
   private LinearLayout colorPanel;
   private RelativeLayout fontPanel;
   private LinearLayout shaderPanel;
   private LinearLayout shadowPanel;
   private RecyclerView fontRecyclerView;
   private RecyclerView gradientsRecyclerView;
   private ImageButton colorImageButton;
   private ImageButton fontImageButton;
   private ImageButton shadowImageButton;
   private ImageButton shaderImageButton;
   private ImageButton gradientImageButton;
   /**
    * Holds the last gradient built by onGradientSelected; shader always points to the same object
    * after a selection.
    */
   private LinearGradient gradient;
   private DiscreteSeekBar sizeSeekBar;



  private LinearLayout gradientPanel;
  private Shader shader;
  private Animation showAnimation;
  private Animation hideAnimation;
  private Animation bounceAnimation;
  private TabLayout tabLayout;

  private EditText editText;
  /**
   * Static, so the view outlives this instance unless onDestroy clears it; every handler in this
   * class writes to it directly.
   */
  public static TextView previewText;
  /**
   * Set to true in onCreate; this class never resets it, not even in onDestroy.
   */
  public static boolean initialized = false;
  /**
   * The solid color reapplied whenever the text is retyped; the swatch list and the color picker
   * change it, but random colors and gradients leave it as it was.
   */
  private int textColor = Color.BLACK;
  /**
   * Starts at 0 and is set to 35 in onCreate, matching the size seek bar's starting progress of 20
   * under the formula in its listener.
   */
  private int textSize = 0;
  /**
   * One swatch bitmap per colorResIds entry, in the same order, so an adapter position maps back
   * to the same resource id.
   */
  private ArrayList<Bitmap> colorBitmaps;



  /**
   * Twenty color resources shown in a five-column grid, which makes four rows; onColorSelected
   * reads this array by adapter position, so its order must match colorBitmaps.
   */
  private int[] colorResIds = {
    R.color.my_color_1,
    R.color.my_color_2,
    R.color.my_color_3,
    R.color.my_color_4,
    R.color.my_color_5,
    R.color.my_color_6,
    R.color.my_color_7,
    R.color.my_color_8,
    R.color.my_color_9,
    R.color.my_color_10,
    R.color.my_color_11,
    R.color.my_color_12,
    R.color.my_color_13,
    R.color.my_color_14,
    R.color.my_color_15,
    R.color.my_color_16,
    R.color.my_color_17,
    R.color.my_color_18,
    R.color.my_color_19,
    R.color.my_color_20
};

  /**
   * Asset file names loaded as "fonts/" plus the name; index 0 is the font applied at start, and a
   * name not present under the assets fonts folder makes Typeface.createFromAsset fail.
   */
  private String[] fontFiles = {"actionj.ttf", "AlexBrush-Regular.ttf", "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf","DancingScript-Bold.otf","earwig factory rg.ttf","Eutemia.ttf", "giant tigers.ttf", "glazkrak.ttf",  "GreatVibes-Regular.ttf", "If.ttf","James Almacen.ttf", "LittleLordFontleroyNF.ttf", "Marlboro.ttf", "Qokijo.ttf", "Quikhand.ttf"};

  /**
   * Remembers the chosen font so the text watcher can reapply it each time the preview text is
   * replaced.
   */
  private int fontIndex = 0;

  /**
   * The four shadow values are always passed together to setShadowLayer, so each control changes
   * only its own value and reuses the other three. They start at 1, 1, 1 and black, while the seek
   * bars start at positions that map to 0, 0 and 0; the preview uses these starting values until a
   * control first reports a change.
   */
  private int shadowRadius = 1;
  private int shadowDx = 1;
  private int shadowDy = 1;
  private int shadowColor = Color.BLACK;
  private DiscreteSeekBar seekBarIntencity;
  private DiscreteSeekBar seekBarXshadow;
  private DiscreteSeekBar seekBarYshadow;

  private ImageButton doneButton;
  private ImageButton multiColorButton;

  /**
   * Keeps fragments and their tab titles in two parallel lists, where the title at index i belongs
   * to the fragment at index i.
   */
  public class TabPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> pageTitles = new ArrayList<>();

    TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return pageTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    /**
     * Appends to both lists in one call, which keeps the two lists the same length and aligned by
     * index.
     */
    void addFragment(Fragment fragment, String title) {
      this.fragments.add(fragment);
      this.pageTitles.add(title);
    }
  }

  /**
   * Calls the default back handling, then swaps in the slide animations for the closing transition
   * before finishing.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    finish();
  }

  /**
   * Clears the static preview only if it belongs to this instance, so a preview bound by another
   * instance of this activity is left in place.
   */
  @Override
  protected void onDestroy() {
    if (previewText != null && previewText.getContext() == this) {
      previewText = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hides the status bar before the layout is inflated.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_my_tri_core_textecho);

    // Empties the shared per-character color list before anything fills it; it is refilled below
    // once the preview view is bound.
    FrameAssetCatalog.characterColors.clear();
    editText = findViewById(R.id.et_text);
    sizeSeekBar = findViewById(R.id.seek_bar_size);

    initialized = true;
    SeekBarColorPicker seekBarShadowColor = findViewById(R.id.shadow_color_seek_bar);
    previewText = findViewById(R.id.tv_preview);
    colorButton = findViewById(R.id.colorbutton);
    colorImageButton = findViewById(R.id.colorbuton);
    fontButton = findViewById(R.id.fontbutton);
    fontImageButton = findViewById(R.id.fontbuton);
    shadowButton = findViewById(R.id.shadowbutton);
    shadowImageButton = findViewById(R.id.shadowbuton);
    shaderButton = findViewById(R.id.shaderbutton);
    shaderImageButton = findViewById(R.id.shaderbuton);
    gradientButton = findViewById(R.id.gradientbutton);
    gradientImageButton = findViewById(R.id.gradientbuton);
    colorPanel = findViewById(R.id.colorlay);
    fontPanel = findViewById(R.id.fontlay);
    shaderPanel = findViewById(R.id.shaderlay);
    shadowPanel = findViewById(R.id.shadowlay);
    gradientPanel = findViewById(R.id.gradientlay);
    scrollView = findViewById(R.id.scroll_view);
    doneButton = findViewById(R.id.img_btn_done);
    colorsRecyclerView = findViewById(R.id.colors_recycle_view);
    seekBarIntencity =  findViewById(R.id.seek_bar_intencity);
    seekBarXshadow = findViewById(R.id.seek_bar_x_shadow);
    seekBarYshadow = findViewById(R.id.seek_bar_y_shadow);
    fontRecyclerView = findViewById(R.id.font_recycler_view);
    gradientsRecyclerView = findViewById(R.id.gradients_recycler_view);
    // Colors use a five-column vertical grid, while fonts and gradients use a single column each.
    GridLayoutManager colorsLayoutManager = new GridLayoutManager(this, 5, LinearLayoutManager.VERTICAL, false);
    colorsRecyclerView.setLayoutManager(colorsLayoutManager);

    GridLayoutManager fontsLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
    fontRecyclerView.setLayoutManager(fontsLayoutManager);


    GridLayoutManager gradientLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
    gradientsRecyclerView.setLayoutManager(gradientLayoutManager);




    // Turns each color resource into a swatch bitmap for the color grid, keeping the array order.
    colorBitmaps = new ArrayList<>();
    for (int i = 0; i < colorResIds.length; i++) {
      int color = ContextCompat.getColor(getApplicationContext(), colorResIds[i]);
      Bitmap bitmap = createColorSwatch(color);
      colorBitmaps.add(bitmap);
    }

    OptionAdapter adapter = new OptionAdapter(this, colorBitmaps, FrameAssets.ResourceType.COLOR_LIST);
    colorsRecyclerView.setAdapter(adapter);

    GradientAdapter gradientAdapter = new GradientAdapter(this);
    gradientsRecyclerView.setAdapter(gradientAdapter);



    OptionAdapter fontsAdapter = new OptionAdapter(this,fontFiles, FrameAssets.ResourceType.FONTS);
    fontRecyclerView.setAdapter(fontsAdapter);


    tabLayout = findViewById(R.id.shader_tab_layout);
    multiColorButton = findViewById(R.id.img_btn_multi_color);
    final ViewPager pager = findViewById(R.id.shaders_view_pager);
    // Links the tabs to the pager before it has an adapter; the tabs are created when
    // setupFragments sets one, which is why styleTabIcons runs after it.
    tabLayout.setupWithViewPager(pager);

    // The color panel starts visible, so the first tap on the color button hides it through
    // switchPanel's toggle.
    colorPanel.setVisibility(View.VISIBLE);
    // Loaded here because the multi-color button and its end-of-animation listener both need this
    // same instance.
    bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
    setupFragments(pager);
    styleTabIcons();
    showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
    hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_left);
    pager.setPageTransformer(true, new PageTransformer());




    // Uses font 0, which matches the starting value of fontIndex.
    previewText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/"+fontFiles[0]));
    SeekBarColorPicker seekBarColorPicker = findViewById(R.id.color_seek_bar);

    // Adds one black entry for each character of the preview's starting text, so the shared list
    // matches the text length from the start.
    for (int i = 0; i < previewText.getText().length(); i++) {
      FrameAssetCatalog.characterColors.add(Color.BLACK);
    }
    // Each tab has a row and an icon button with identical handlers: mark the chosen row white,
    // grey out the other four, then toggle its panel.
    fontButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fontButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(fontPanel);
      }
    });
    fontImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fontButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(fontPanel);
      }
    });
    // Press tints the drawable with clickColor. Release finishes the activity with RESULT_OK and
    // falls into the cancel case to remove the tint. Returning true for every event keeps the
    // whole gesture on this button.
    doneButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
            break;
          }

          case MotionEvent.ACTION_UP:{
            Intent intent = new Intent();
            intent.putExtra("text_view_text", previewText.getText().toString());
            setResult(RESULT_OK);
            finish();
            // falls through to clear the pressed highlight
          }
          case (MotionEvent.ACTION_CANCEL) : {
            doneButton.getDrawable().clearColorFilter();
            doneButton.invalidate();
            break;
          }
        }
        return true;
      }


    });
    // The tap only plays the bounce; the recoloring happens when that animation ends.
    multiColorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        multiColorButton.startAnimation(bounceAnimation);
      }
    });

    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      // Gives every character its own random opaque color through a one-character span, and adds
      // the same colors to the shared list in order. For "HI", the spans cover [0,1) and [1,2),
      // and the list gets two entries. The paint shader is cleared first so the span colors are
      // drawn instead of any gradient. textColor is left unchanged.
      @Override
      public void onAnimationEnd(Animation animation) {
        FrameAssetCatalog.characterColors.clear();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Spannable randomSpan = new SpannableString(previewText.getText().toString());
        for (int i = 0; i < previewText.getText().toString().length(); i++) {
          int color = randomColor();
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
          randomSpan.setSpan(colorSpan, i, i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          FrameAssetCatalog.characterColors.add(color);
          ssb.append(randomSpan);
        }

        previewText.getPaint().setShader(null);
        previewText.setText(randomSpan, TextView.BufferType.SPANNABLE);
        previewText.invalidate();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // Same pattern for the color tab: highlight it and toggle the color panel.
    colorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        colorButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(colorPanel);
      }
    });
    colorImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(colorPanel);
      }
    });
    // Same pattern for the shader tab, which toggles the panel holding the three shader pages.
    shaderButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(shaderPanel);
      }
    });
    shaderImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(shaderPanel);
      }
    });
    // Same pattern for the shadow tab and its panel.
    shadowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(shadowPanel);
      }
    });
    shadowImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gradientButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        switchPanel(shadowPanel);
      }
    });
    // Same pattern for the gradient tab and its panel.
    gradientButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        switchPanel(gradientPanel);
      }
    });
    gradientImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        colorButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        fontButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shaderButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        shadowButton.setBackgroundColor(Color.parseColor("#dcdbdb"));
        gradientButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        switchPanel(gradientPanel);
      }
    });


    // Mirrors the edit field into the preview on every change.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      // Reads the whole field rather than the changed range, then rebuilds the shared list with
      // textColor for each shown character. For example, an empty field shows "PREVIEW" and gets 7
      // entries, while "Hello" gets 5. Because setText gets a plain string, per-character spans
      // from random or solid coloring are dropped; setTextColor then applies textColor and the
      // stored font to the whole text.
      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        String userInput = editText.getText().toString();
        FrameAssetCatalog.characterColors.clear();
        int shownLength = userInput.isEmpty() ? "PREVIEW".length() : userInput.length();
        for (int j = 0; j < shownLength; j++) {
          FrameAssetCatalog.characterColors.add(textColor);
        }
        /** Code to set Preview text from editText */
        if (userInput.isEmpty()) {
          previewText.setText("PREVIEW");
          previewText.setTextColor(textColor);
          previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontIndex]));
        } else {
          previewText.setText(userInput);
          previewText.setTextColor(textColor);
          previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontIndex]));
          previewText.invalidate();
        }
      }

      // Relayouts the preview for the new text, then scrolls down by the scroll view's own height;
      // ScrollView clamps the position to its content.
      @Override
      public void afterTextChanged(Editable editable) {

        previewText.requestLayout();

        scrollView.scrollTo(0, scrollView.getHeight());
      }
    });

    // Range 0 to 100 with progress 20 at start; textSize is set by hand because the listener is
    // attached after setProgress.
    sizeSeekBar.setMax(100);
     sizeSeekBar.setProgress(20);
    sizeSeekBar.setMin(0);
    textSize= 35;
    sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {


        // Maps progress 0..100 to sizes 25..75, dropping any half; for example, progress 37 gives
        // 18.5, truncated to 18, plus 25 for a size of 43, which TextView reads as scaled pixels.
        textSize = (int) (progress * 0.5f) + 25;
        previewText.setTextSize(textSize);
      }



      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

      }
    });


/* Text Color Picker  Listener */
    seekBarColorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {
      @Override
      public void onStopTrackingTouch(int progress, int color) {

      }

      @Override
      public void onStartTrackingTouch(int progress, int color) {

      }

      // Stores the picked color as the new solid textColor, then colors each character with it
      // through one-character spans and rebuilds the shared list to match. The shader is cleared
      // so the solid color replaces any gradient.
      @Override
      public void onColorChanged(int progress, int color) {
        FrameAssetCatalog.characterColors.clear();
        textColor = color;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Spannable randomSpan = new SpannableString(previewText.getText().toString());
        for (int i = 0; i < previewText.getText().toString().length(); i++) {
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
          randomSpan.setSpan(colorSpan, i, i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          FrameAssetCatalog.characterColors.add(color);
          ssb.append(randomSpan);
        }

        previewText.getPaint().setShader(null);
        previewText.setText(randomSpan, TextView.BufferType.SPANNABLE);
        previewText.invalidate();
      }
    });

    /*shadow color picker listener */
    seekBarShadowColor.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {
      @Override
      public void onStopTrackingTouch(int progress, int color) {

      }

      @Override
      public void onStartTrackingTouch(int progress, int color) {

      }

      // Only the color changes; the radius and offsets are reused from the shared shadow fields.
      @Override
      public void onColorChanged(int progress, int color) {
        shadowColor = color;
        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
      }
    });

    /*shadow Intencity seek bar listener */
    seekBarIntencity.setMax(25);
    // The radius follows the progress directly, from 0 to 25.
    seekBarIntencity.setProgress(0);
    seekBarIntencity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        shadowRadius=progress;
        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
      }

      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

      }
    });
    /*xshadow seek bar listener*/

    seekBarXshadow.setMax(20);
    // Progress runs 0 to 20 and starts at 10, the midpoint that means no horizontal offset.
    seekBarXshadow.setProgress(10);
    seekBarXshadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        // Every branch gives progress minus 10, so offsets run from -10 to 10; for example,
        // progress 3 gives -7 (shadow to the left), and progress 14 gives 4.
        if (progress == 10) {
          shadowDx = 0;
        }else if (progress > 10){
          shadowDx = progress -10;
        }else if (progress < 10){
          shadowDx = progress - 10;
        }
        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
      }

      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

      }
    });


   /*yshadow seek bar listener*/
    seekBarYshadow.setMax(20);
    // Same mapping as the horizontal offset: progress 0..20 becomes -10..10, where negative values
    // move the shadow up and positive values move it down.
    seekBarYshadow.setProgress(10);
    seekBarYshadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 10) {
          shadowDy = 0;
        }else if (progress > 10){
          shadowDy = progress -10;
        }else if (progress < 10){
          shadowDy = progress - 10;
        }
        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
      }

      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

      }
    });

  }

  /**
   * Draws a grey disk of radius 48 with a colored disk of radius 45 on top, both centred at
   * (65,65) on a 120 by 120 transparent bitmap. This leaves a 3 px grey ring, and the drawing
   * spans 17 to 113 on each axis.
   */
  private Bitmap createColorSwatch(int color) {
    Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
    Canvas canvas = new Canvas(mutableBitmap);
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    Paint borderPaint = new Paint();
    borderPaint.setColor(Color.GRAY);
    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setAntiAlias(true);
    canvas.drawCircle(60 + 5, 60 + 5, 48, borderPaint);
    canvas.drawCircle(60 + 5, 60 + 5, 45, paint);
    return mutableBitmap;
  }

  /**
   * Builds a fully opaque color from three independent random channels, each from 0 to 255, using
   * a new Random on each call.
   */
  private int randomColor() {
    Random rnd = new Random();
    return Color.argb(0xff, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
  }

  /**
   * Gives the first three tabs their icons in the same order as the page titles, skipping any tab
   * that does not exist. It then sets 5 px margins on every tab view.
   */
  private void styleTabIcons() {
    int[] icons = {R.drawable.candy_icon, R.drawable.wood_icon, R.drawable.texture_icon};
    for (int i = 0; i < 3; i++) {
      if (tabLayout.getTabAt(i) != null) {
        tabLayout.getTabAt(i).setIcon(icons[i]);
      }
    }
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      // Child 0 of the TabLayout is the strip that holds the tab views; its layout params must be
      // margin params for the cast to work.
      View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
      params.setMargins(5, 5, 5, 5);
      tab.requestLayout();
    }
  }


  /**
   * Adds three ShaderFragment pages, each told its kind through the "from_type" argument, in the
   * order Candy, Wood, Texture. Each page gets its own Bundle, so the arguments are not shared.
   * The tab icons rely on this order.
   */
  private void setupFragments(ViewPager pager) {
    String[] titles = {"Candy", "Wood", "Texture"};

    PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
    Fragment fragment = new ShaderFragment();
    Bundle bundle = new Bundle();
    bundle.putString("from_type", "CandyType");
    fragment.setArguments(bundle);
    adapter.addFragment(fragment, titles[0]);
    fragment = new ShaderFragment();
    bundle = new Bundle();
    bundle.putString("from_type", "WoodType");
    fragment.setArguments(bundle);
    adapter.addFragment(fragment, titles[1]);
    fragment = new ShaderFragment();
    bundle = new Bundle();
    bundle.putString("from_type", "TextureType");
    fragment.setArguments(bundle);
    adapter.addFragment(fragment, titles[2]);
    pager.setAdapter(adapter);
  }


  /**
   * @param panel to switch from visible to invisible or vice versa
   */
  private void switchPanel(View panel) {
    // Covers all five option panels; a panel not in this array is never hidden by another tab.
    View[] panels = {colorPanel, shadowPanel, fontPanel, gradientPanel, shaderPanel};

    for (View p : panels) {
      if (panel == p) {
        // Tapping the button of the panel already shown hides it, so at most
        // one panel is visible after each call.
        if (p.getVisibility() == View.INVISIBLE) {
          p.startAnimation(showAnimation);
          panel.setVisibility(View.VISIBLE);
        } else {
          p.startAnimation(hideAnimation);
          panel.setVisibility(View.INVISIBLE);
        }
      } else if (p.getVisibility() == View.VISIBLE) {
        p.startAnimation(hideAnimation);
        p.setVisibility(View.INVISIBLE);
        // Clears the hide animation right after starting it on this panel.
        p.clearAnimation();
      }
    }
  }



  /* Implementing interface on color selected */

  @Override
  public void onColorSelected(int position) {
    // Looks up the swatch's color by adapter position and stores it as the new textColor. It then
    // colors each character with one-character spans, rebuilds the shared list and clears any
    // gradient shader so the solid color shows.
    FrameAssetCatalog.characterColors.clear();
    textColor = ContextCompat.getColor(getApplicationContext(), colorResIds[position]);
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    Spannable randomSpan = new SpannableString(previewText.getText().toString());
    for (int i = 0; i < previewText.getText().toString().length(); i++) {
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
      randomSpan.setSpan(colorSpan, i, i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      FrameAssetCatalog.characterColors.add(textColor);
      ssb.append(randomSpan);
    }

    previewText.getPaint().setShader(null);
    previewText.setText(randomSpan, TextView.BufferType.SPANNABLE);
    previewText.invalidate();
  }

  /*Implementing interface on Font selected*/

  @Override
  public void onFontSelected(int position) {

    // Stores the index so later typing keeps this font, then loads it from the fonts asset folder
    // by the same position.
    fontIndex = position;
    previewText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/"+fontFiles[position]));
    previewText.invalidate();
  }

  /*implementing interface on gradient selected*/


  @Override
  public void onGradientSelected(int position) {

    // Each case builds a two-color vertical gradient and sets it on the preview's paint. Positions
    // outside 0 to 16 fall through with no change. A gradient stays on the paint until a solid or
    // random color handler clears it, and it leaves textColor and the shared color list untouched.
    switch (position) {
      case 0:
        int[] colors0 = {0xFF444444,0xFF00FFFF};

        // Runs from y 0 to y 50 in pixels with stops at both ends; MIRROR reverses the ramp past
        // each 50 px band, so taller text repeats it back and forth.
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors0, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient ;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();

       break;
      case 1:
        int[] colors1 = {Color.parseColor("#DD5E89"),Color.parseColor("#F7BB97")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors1, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;

      case 2:
        int[] colors2 = {Color.parseColor("#4CB8C4"),Color.parseColor("#3CD3AD")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors2, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 3:
        int[] colors3 = {Color.parseColor("#1D2B64"),Color.parseColor("#F8CDDA")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors3, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 4:
        int[] colors4 = {Color.parseColor("#FF512F"),Color.parseColor("#F09819")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors4, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 5:
        // Cases 5 to 9 take both colors from hexColors by index rather than from literal strings.
        int[] colors5 = {Color.parseColor(hexColors[1]),Color.parseColor(hexColors[2])};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors5, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 6:
        int[] colors6 = {Color.parseColor(hexColors[3]),Color.parseColor(hexColors[4])};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors6, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;

      case 7:
        int[] colors7 = {Color.parseColor(hexColors[5]),Color.parseColor(hexColors[6])};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors7, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 8:
        int[] colors8 = {Color.parseColor(hexColors[12]),Color.parseColor(hexColors[8])};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors8, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 9:
        int[] colors9 = {Color.parseColor(hexColors[9]),Color.parseColor(hexColors[10])};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors9, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 10:
        int[] colors10 = {Color.parseColor("#0b89d3"),Color.parseColor("#24e0f9")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors10, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 11:
        int[] colors11 = {Color.parseColor("#ffff00"),Color.parseColor("#ff7900")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors11, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 12:
        int[] colors12 = {Color.parseColor("#ff2242"),Color.parseColor("#ffa811")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors12, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 13:
        int[] colors13 = {Color.parseColor("#73ff4d"),Color.parseColor("#1488a1")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors13, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 14:
        int[] colors14 = {Color.parseColor("#7518a2"),Color.parseColor("#ffba4d")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors14, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 15:
        int[] colors15 = {Color.parseColor("#55a0ff"),Color.parseColor("#c160ff")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors15, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;
      case 16:
        int[] colors16 = {Color.parseColor("#ff6094"),Color.parseColor("#9c32e5")};
        gradient = new LinearGradient(0f, 0f, 0, 50f, colors16, new float[]{0f, 1f}, Shader.TileMode.MIRROR);
        shader = gradient;
        previewText.getPaint().setShader(shader);
        previewText.invalidate();
        break;

    }
  }

  /**
   * Holds 23 color strings; only the entries at indices 1 to 6, 8 to 10 and 12 are read, all by
   * onGradientSelected.
   */
  private String[] hexColors = {

    "#3F51B5",
    "#FF4081",
    "#000000",
    "#FFFF00",
    "#FF4500",
    "#FF00FF",
    "#DC143C",
    "#C71585",
    "#BA55D3",

    "#000080",
    "#006400",
    "#00BFFF",
    "#191970",
    "#8B4513",
    "#F0DC82",

    "#FF007F",
    "#DE5D83",
    "#FF9966",
    "#7FFFD4",
    "#008B8B",
    "#872657",
    "#FF1C00",
    "#002147"

  };
}
