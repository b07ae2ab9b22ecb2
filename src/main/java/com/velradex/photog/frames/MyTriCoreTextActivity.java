/*
 * Provides a text-styling screen: typed text is mirrored into a preview TextView, and the user
 * styles that preview through five toggled panels for color, font, shadow, gradient and shader
 * pages. Solid colors (palette, slider or random) are written as one ForegroundColorSpan per
 * character, and the paint shader is cleared so the spans show. Gradients do the reverse and set a
 * LinearGradient on the preview's paint. Fields such as textColor, fontIndex and the shadow values
 * hold the last choice so later edits can reapply it. The static FrameAssetCatalog.characterColors
 * list is refilled to hold one color per preview character after every recolor or text change.
 */
package com.velradex.photog.frames;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.photog.frames.Activites.Echo.MyTriCoreTextActivityEcho;
import com.velradex.photog.frames.SeekBarColor.SeekBarColorPicker;
import transformers.PageTransformer;
import app.draralio.ShaderFragment;
import adapters.GradientAdapter;
import adapters.OptionAdapter;

import java.util.ArrayList;
import java.util.Random;

public class MyTriCoreTextActivity extends AppCompatActivity implements OptionAdapter.OnColorClickListener, OptionAdapter.OnFontClickListener, GradientAdapter.OnGradientClickListener {
    /**
     * Source of the typed text. Its TextWatcher copies every change into previewText and rebuilds
     * the per-character color list.
     */
    private EditText textInput;
    /**
     * The last solid color chosen from the palette or the color slider. Text edits reapply it, and
     * afterTextChanged uses it to refill characterColors, so a random multi-color result is
     * replaced by this single color on the next keystroke.
     */
    private int textColor = Color.BLACK;
    /**
     * Holds the value passed to previewText.setTextSize. onCreate sets it to 35, and the size bar
     * then keeps it at 25 + progress / 2.
     */
    private int textSize = 0;
    /**
     * Twenty palette color resources in the order their swatches are built. The position that
     * onColorSelected receives indexes this array directly.
     */
    private int[] paletteColorIds = {R.color.my_color_1, R.color.my_color_2, R.color.my_color_3, R.color.my_color_4, R.color.my_color_5, R.color.my_color_6, R.color.my_color_7, R.color.my_color_8, R.color.my_color_9, R.color.my_color_10, R.color.my_color_11, R.color.my_color_12, R.color.my_color_13, R.color.my_color_14, R.color.my_color_15, R.color.my_color_16, R.color.my_color_17, R.color.my_color_18, R.color.my_color_19, R.color.my_color_20};
    /**
     * Asset file names, read from the "fonts/" asset folder. The same array is handed to the font
     * list adapter, so a font's list position is its index here. There are 21 entries, and
     * fontIndex must stay within them.
     */
    private String[] fontFiles = {"actionj.ttf", "AlexBrush-Regular.ttf", "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf", "Eutemia.ttf", "giant tigers.ttf", "glazkrak.ttf", "GreatVibes-Regular.ttf", "If.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf", "Marlboro.ttf", "Qokijo.ttf", "Quikhand.ttf"};
    /**
     * Index into fontFiles for the current typeface. It is reapplied whenever the text changes,
     * because each edit reloads the typeface from this index.
     */
    private int fontIndex = 0;
    /**
     * Shadow radius, held at 1 or more by the intensity bar. Every setShadowLayer call in this
     * class combines this with the two offsets and shadowColor, so changing one control keeps the
     * other three values.
     */
    private int shadowRadius = 1;
    /**
     * Shadow offset along x. It starts at 1 and the x bar sets it to progress - 10.
     */
    private int shadowOffsetX = 1;
    /**
     * Shadow offset along y. It starts at 1 and the y bar sets it to progress - 10.
     */
    private int shadowOffsetY = 1;
    private int shadowColor = Color.BLACK;
    /**
     * The preview being styled. It is public static, so it can be reached through the class
     * without an instance. It is reassigned in every onCreate.
     */
    public static TextView previewText;
    /**
     * Hex pairs for gradients 5 to 9 in onGradientSelected. Only indices 1, 2, 3, 4, 5, 6, 8, 9,
     * 10 and 12 are read there.
     */
    private String[] gradientHexColors = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080", "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147"};
    /**
     * Swatch bitmaps made by createColorSwatch, one per paletteColorIds entry and in the same
     * order.
     */
    private ArrayList<Bitmap> colorSwatches;
    private DiscreteSeekBar sizeSeekBar;
    /**
     * Tab rows that pick a panel. Each row has a matching ImageButton icon below, with an
     * identical click handler, so tapping either the row or its icon gives the same result.
     */
    private LinearLayout colorTab;
    private LinearLayout fontTab;
    private LinearLayout shadowTab;
    private LinearLayout shaderTab;
    private LinearLayout gradientTab;
    /**
     * The five panels that togglePanel switches between. The color panel is forced visible at
     * startup.
     */
    private LinearLayout colorPanel;
    private RelativeLayout fontPanel;
    private LinearLayout shaderPanel;
    private LinearLayout shadowPanel;
    private ImageButton colorTabIcon;
    private ImageButton fontTabIcon;
    private ImageButton shadowTabIcon;
    private ImageButton shaderTabIcon;
    private ImageButton gradientTabIcon;
    private LinearLayout gradientPanel;
    /**
     * One shared slide-in and one shared slide-out animation serve all panels.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Both linearGradient and textShader are assigned the same LinearGradient each time a gradient
     * is picked.
     */
    private LinearGradient linearGradient;
    private ScrollView scrollView;
    private Shader textShader;
    /**
     * Played on the multi-color button. Its end callback, not the click itself, assigns the random
     * per-character colors.
     */
    private Animation bounceAnimation;
    private TabLayout shaderTabLayout;
    private RecyclerView colorRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is inflated into the
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_tri_core_text);
        // The shared per-character list is emptied first. It is reseeded below with one black
        // entry per preview character, so entries from an earlier session don't carry over.
        FrameAssetCatalog.characterColors.clear();
        this.textInput = (EditText) findViewById(R.id.et_text);
        // A static flag on MyTriCoreTextActivityEcho is set to false each time this screen is
        // created.
        MyTriCoreTextActivityEcho.initialized = false;
        this.sizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seek_bar_size);
        SeekBarColorPicker shadowColorPicker = (SeekBarColorPicker) findViewById(R.id.shadow_color_seek_bar);
        previewText = (TextView) findViewById(R.id.tv_preview);
        this.colorTab = (LinearLayout) findViewById(R.id.colorbutton);
        this.colorTabIcon = (ImageButton) findViewById(R.id.colorbuton);
        this.fontTab = (LinearLayout) findViewById(R.id.fontbutton);
        this.fontTabIcon = (ImageButton) findViewById(R.id.fontbuton);
        this.shadowTab = (LinearLayout) findViewById(R.id.shadowbutton);
        this.shadowTabIcon = (ImageButton) findViewById(R.id.shadowbuton);
        this.shaderTab = (LinearLayout) findViewById(R.id.shaderbutton);
        this.shaderTabIcon = (ImageButton) findViewById(R.id.shaderbuton);
        this.gradientTab = (LinearLayout) findViewById(R.id.gradientbutton);
        this.gradientTabIcon = (ImageButton) findViewById(R.id.gradientbuton);
        this.colorPanel = (LinearLayout) findViewById(R.id.colorlay);
        this.fontPanel = (RelativeLayout) findViewById(R.id.fontlay);
        this.shaderPanel = (LinearLayout) findViewById(R.id.shaderlay);
        this.shadowPanel = (LinearLayout) findViewById(R.id.shadowlay);
        this.gradientPanel = (LinearLayout) findViewById(R.id.gradientlay);
        this.scrollView = (ScrollView) findViewById(R.id.scroll_view);
        ImageButton doneButton = (ImageButton) findViewById(R.id.img_btn_done);
        this.colorRecyclerView = (RecyclerView) findViewById(R.id.colors_recycle_view);
        DiscreteSeekBar intencitySeekBar = (DiscreteSeekBar) findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar seekBar_x_shadow = (DiscreteSeekBar) findViewById(R.id.seek_bar_x_shadow);
        DiscreteSeekBar seekBar_y_shadow = (DiscreteSeekBar) findViewById(R.id.seek_bar_y_shadow);
        RecyclerView fontRecycleView = (RecyclerView) findViewById(R.id.font_recycler_view);
        RecyclerView gradient_recycle_view = (RecyclerView) findViewById(R.id.gradients_recycler_view);
        // Five columns for the color grid, so the 20 swatches fill 4 rows. The font and gradient
        // lists use one column each.
        this.colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        fontRecycleView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        gradient_recycle_view.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        this.colorSwatches = new ArrayList<>();
        // The bound 20 matches the length of paletteColorIds. One swatch bitmap is built per palette color, in
        // the same order, so a tapped position maps straight to paletteColorIds.
        for (int i = 0; i < 20; i++) {
            Bitmap bitmap = createColorSwatch(ContextCompat.getColor(getApplicationContext(), this.paletteColorIds[i]));
            this.colorSwatches.add(bitmap);
        }
        // The adapter reports taps back through this activity's OnColorClickListener, which is
        // onColorSelected, with the swatch position.
        OptionAdapter colorListAdapter = new OptionAdapter(this, this.colorSwatches, FrameAssets.ResourceType.COLOR_LIST);
        this.colorRecyclerView.setAdapter(colorListAdapter);
        gradient_recycle_view.setAdapter(new GradientAdapter(this));
        // The font adapter reports taps through onFontSelected. Its positions line up with
        // fontFiles because it receives the same array.
        fontRecycleView.setAdapter(new OptionAdapter(this, this.fontFiles, FrameAssets.ResourceType.FONTS));
        this.shaderTabLayout = (TabLayout) findViewById(R.id.shader_tab_layout);
        ImageButton multiColorButton = (ImageButton) findViewById(R.id.img_btn_multi_color);
        ViewPager viewShadersPager = (ViewPager) findViewById(R.id.shaders_view_pager);
        // The TabLayout is bound to the pager before pages exist. Tabs are created once
        // setupViewPager sets the adapter, which is why setupTabIcons runs after it: getTabAt
        // returns null for tabs not yet created.
        this.shaderTabLayout.setupWithViewPager(viewShadersPager);
        // Starts the color panel visible, so the first tap on the color tab hides it through
        // togglePanel.
        this.colorPanel.setVisibility(View.VISIBLE);
        this.bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        setupViewPager(viewShadersPager);
        setupTabIcons();
        this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
        this.slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_left);
        viewShadersPager.setPageTransformer(true, new PageTransformer());
        // Starts with the first font, matching the initial fontIndex = 0.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[0]));
        SeekBarColorPicker seekBarColorPicker = (SeekBarColorPicker) findViewById(R.id.color_seek_bar);
        // Seeds characterColors with one black entry per character the preview shows from its
        // layout text, keeping the list's size equal to the preview length.
        for (int i2 = 0; i2 < previewText.length(); i2++) {
            FrameAssetCatalog.characterColors.add(Integer.valueOf(Color.BLACK));
        }
        // Font tab handler: the chosen tab turns white, the other four turn gray, and togglePanel
        // shows or hides the font panel.
        this.fontTab.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.fontPanel);
            }
        });
        this.fontTabIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.fontPanel);
            }
        });
        // Touch handler for the done button. ACTION_DOWN tints the drawable, ACTION_UP sets
        // RESULT_OK and finishes the activity, and ACTION_CANCEL clears the tint. Returning true
        // consumes the whole gesture, so the up event reaches this listener.
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.getDrawable().setColorFilter(MyTriCoreTextActivity.this.getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        Intent data = new Intent();
                        data.putExtra("text_view_text", MyTriCoreTextActivity.previewText.getText().toString());
                        MyTriCoreTextActivity.this.setResult(RESULT_OK);
                        MyTriCoreTextActivity.this.finish();
                    // ACTION_UP has no break, so after finishing it falls through into this case and
                    // removes the tint it shared with ACTION_DOWN.
                    case MotionEvent.ACTION_CANCEL:
                        doneButton.getDrawable().clearColorFilter();
                        doneButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // The click only starts the bounce animation. Recoloring happens in onAnimationEnd, so the
        // colors change after the bounce finishes.
        multiColorButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                multiColorButton.startAnimation(MyTriCoreTextActivity.this.bounceAnimation);
            }
        });
        this.bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Gives each character its own random opaque color. For "HI", spans cover [0,1) and
            // [1,2), and characterColors gets two entries in the same order. The paint shader is
            // cleared first, because a shader on the paint would hide the span colors, then the
            // spanned text replaces the preview.
            public void onAnimationEnd(Animation animation) {
                FrameAssetCatalog.characterColors.clear();
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder();
                Spannable word = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                int i = 0;
                while (i < MyTriCoreTextActivity.previewText.getText().toString().length()) {
                    int color = MyTriCoreTextActivity.this.randomColor();
                    ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                    word.setSpan(fcs, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    FrameAssetCatalog.characterColors.add(Integer.valueOf(color));
                    ssbuilder.append(word);
                    i++;
                }
                MyTriCoreTextActivity.previewText.getPaint().setShader(null);
                MyTriCoreTextActivity.previewText.setText(word, TextView.BufferType.SPANNABLE);
                MyTriCoreTextActivity.previewText.invalidate();
            }
        });
        // Color tab handler: the color tab turns white, the others gray, and the color panel is
        // toggled.
        this.colorTab.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.colorPanel);
            }
        });
        this.colorTabIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.colorPanel);
            }
        });
        // Shader tab handler: the shader tab turns white and the shader panel (the ViewPager of
        // ShaderFragments) is toggled.
        this.shaderTab.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.shaderPanel);
            }
        });
        this.shaderTabIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.shaderPanel);
            }
        });
        // Shadow tab handler: the shadow tab turns white and the shadow panel is toggled.
        this.shadowTab.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.shadowPanel);
            }
        });
        this.shadowTabIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.shadowPanel);
            }
        });
        // Gradient tab handler: the gradient tab turns white and the gradient panel is toggled.
        this.gradientTab.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.gradientPanel);
            }
        });
        this.gradientTabIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MyTriCoreTextActivity.this.colorTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.fontTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shaderTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.shadowTab.setBackgroundColor(Color.parseColor("#dcdbdb"));
                MyTriCoreTextActivity.this.gradientTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MyTriCoreTextActivity.this.togglePanel(MyTriCoreTextActivity.this.gradientPanel);
            }
        });
        this.textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Reads the whole EditText rather than the changed range s. Setting a plain String
            // drops earlier spans, so the preview falls back to the single textColor. The typeface
            // is reloaded from assets with the current fontIndex on every keystroke.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = MyTriCoreTextActivity.this.textInput.getText().toString();
                if (!inputText.isEmpty()) {
                    MyTriCoreTextActivity.previewText.setText(inputText);
                    MyTriCoreTextActivity.previewText.setTextColor(MyTriCoreTextActivity.this.textColor);
                    MyTriCoreTextActivity.previewText.setTypeface(Typeface.createFromAsset(MyTriCoreTextActivity.this.getAssets(), "fonts/" + MyTriCoreTextActivity.this.fontFiles[MyTriCoreTextActivity.this.fontIndex]));
                    MyTriCoreTextActivity.previewText.invalidate();
                    return;
                }
                // Empty input shows the placeholder "PREVIEW", so afterTextChanged then records 7
                // color entries even though nothing was typed.
                MyTriCoreTextActivity.previewText.setText("PREVIEW");
                MyTriCoreTextActivity.previewText.setTextColor(MyTriCoreTextActivity.this.textColor);
                MyTriCoreTextActivity.previewText.setTypeface(Typeface.createFromAsset(MyTriCoreTextActivity.this.getAssets(), "fonts/" + MyTriCoreTextActivity.this.fontFiles[MyTriCoreTextActivity.this.fontIndex]));
            }

            // Runs after onTextChanged has replaced the preview text. The list is therefore sized
            // to the new preview length, with every entry set to textColor. The scroll view is
            // then scrolled toward the bottom so the edited text stays in view.
            public void afterTextChanged(Editable s) {
                FrameAssetCatalog.characterColors.clear();
                for (int i = 0; i < MyTriCoreTextActivity.previewText.length(); i++) {
                    FrameAssetCatalog.characterColors.add(Integer.valueOf(MyTriCoreTextActivity.this.textColor));
                }
                MyTriCoreTextActivity.previewText.requestLayout();
                MyTriCoreTextActivity.this.scrollView.scrollTo(0, MyTriCoreTextActivity.this.scrollView.getHeight());
            }
        });
        // The size bar spans 0 to 100 and starts at 20. The listener is attached after
        // setProgress, so the starting value doesn't call it; textSize is set to 35 directly to
        // match 25 + 20 * 0.5.
        this.sizeSeekBar.setMax(100);
        this.sizeSeekBar.setProgress(20);
        this.sizeSeekBar.setMin(0);
        this.textSize = 35;
        this.sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progressValue, boolean fromUser) {
                // Maps progress onto sizes 25 to 75. For example, progress 37 gives 37 * 0.5 =
                // 18.5, which truncates to 18, for a size of 43.
                MyTriCoreTextActivity.this.textSize = 25 + ((int) (progressValue * 0.5f));
                MyTriCoreTextActivity.previewText.setTextSize(MyTriCoreTextActivity.this.textSize);
            }

            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        seekBarColorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {
            public void onStartTrackingTouch(int currentProgress, int currentColor) {
            }

            public void onStopTrackingTouch(int currentProgress, int currentColor) {
            }

            // Slider color: works like onColorSelected but also stores the color as textColor. It
            // rebuilds one span and one characterColors entry per character, and clears the paint
            // shader so the spans are visible instead of a gradient.
            public void onColorChanged(int currentProgress, int currentColor) {
                FrameAssetCatalog.characterColors.clear();
                MyTriCoreTextActivity.this.textColor = currentColor;
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder();
                Spannable word = new SpannableString(MyTriCoreTextActivity.previewText.getText().toString());
                int i = 0;
                while (i < MyTriCoreTextActivity.previewText.getText().toString().length()) {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(currentColor);
                    word.setSpan(fcs, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    FrameAssetCatalog.characterColors.add(Integer.valueOf(currentColor));
                    ssbuilder.append(word);
                    i++;
                }
                MyTriCoreTextActivity.previewText.getPaint().setShader(null);
                MyTriCoreTextActivity.previewText.setText(word, TextView.BufferType.SPANNABLE);
                MyTriCoreTextActivity.previewText.invalidate();
            }
        });
        shadowColorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {
            public void onStartTrackingTouch(int currentProgress, int currentColor) {
            }

            public void onStopTrackingTouch(int currentProgress, int currentColor) {
            }

            // Only the shadow color changes. Radius and offsets keep their last values in the
            // setShadowLayer call.
            public void onColorChanged(int currentProgress, int currentColor) {
                MyTriCoreTextActivity.this.shadowColor = currentColor;
                MyTriCoreTextActivity.previewText.setShadowLayer(MyTriCoreTextActivity.this.shadowRadius, MyTriCoreTextActivity.this.shadowOffsetX, MyTriCoreTextActivity.this.shadowOffsetY, MyTriCoreTextActivity.this.shadowColor);
            }
        });
        // Intensity spans 0 to 25 and drives the shadow radius.
        intencitySeekBar.setMax(25);
        intencitySeekBar.setProgress(0);
        intencitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                // Progress 0 maps to radius 1, so the radius is never below 1. Any other progress
                // is used as the radius unchanged.
                if (progress == 0) {
                    MyTriCoreTextActivity.this.shadowRadius = 1;
                } else {
                    MyTriCoreTextActivity.this.shadowRadius = progress;
                }
                MyTriCoreTextActivity.previewText.setShadowLayer(MyTriCoreTextActivity.this.shadowRadius, MyTriCoreTextActivity.this.shadowOffsetX, MyTriCoreTextActivity.this.shadowOffsetY, MyTriCoreTextActivity.this.shadowColor);
            }

            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // The x bar spans 0 to 20 with 10 as the center. Because the listener is attached after
        // setProgress, shadowOffsetX stays at its initial 1 until the bar is first moved.
        seekBar_x_shadow.setMax(20);
        seekBar_x_shadow.setProgress(10);
        seekBar_x_shadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                // progress 0..20 maps to a shadow offset of -10..10
                if (progress == 10) {
                    MyTriCoreTextActivity.this.shadowOffsetX = 0;
                } else if (progress > 10) {
                    MyTriCoreTextActivity.this.shadowOffsetX = progress - 10;
                } else if (progress < 10) {
                    MyTriCoreTextActivity.this.shadowOffsetX = progress - 10;
                }
                MyTriCoreTextActivity.previewText.setShadowLayer(MyTriCoreTextActivity.this.shadowRadius, MyTriCoreTextActivity.this.shadowOffsetX, MyTriCoreTextActivity.this.shadowOffsetY, MyTriCoreTextActivity.this.shadowColor);
            }

            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Same mapping as the x bar, applied to shadowOffsetY: progress - 10, giving -10 to 10,
        // with 10 meaning no vertical shift.
        seekBar_y_shadow.setMax(20);
        seekBar_y_shadow.setProgress(10);
        seekBar_y_shadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                if (progress == 10) {
                    MyTriCoreTextActivity.this.shadowOffsetY = 0;
                } else if (progress > 10) {
                    MyTriCoreTextActivity.this.shadowOffsetY = progress - 10;
                } else if (progress < 10) {
                    MyTriCoreTextActivity.this.shadowOffsetY = progress - 10;
                }
                MyTriCoreTextActivity.previewText.setShadowLayer(MyTriCoreTextActivity.this.shadowRadius, MyTriCoreTextActivity.this.shadowOffsetX, MyTriCoreTextActivity.this.shadowOffsetY, MyTriCoreTextActivity.this.shadowColor);
            }

            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Builds a 120 x 120 swatch from a mutable ARGB_8888 copy. A gray circle of radius 48 is drawn
     * first and a color circle of radius 45 is drawn over it at the same center, leaving a 3 px
     * gray ring. The center is (65, 65), so the outer edge reaches 113, which is still inside the
     * bitmap.
     */
    private Bitmap createColorSwatch(int color) {
        Bitmap bmOverlay = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = bmOverlay.copy(bmOverlay.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Paint ringPaint = new Paint();
        ringPaint.setColor(Color.GRAY);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);
        canvas.drawCircle(65.0f, 65.0f, 48.0f, ringPaint);
        canvas.drawCircle(65.0f, 65.0f, 45.0f, paint);
        return bitmap;
    }

    /**
     * Alpha is fixed at 255, so every color is opaque. nextInt(256) yields 0 to 255 for each
     * channel. A new Random is created on every call.
     */
    private int randomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Sets icons on the first three shader tabs, in the same candy, wood, texture order that
     * setupViewPager adds pages. The null check skips any tab that doesn't exist.
     */
    private void setupTabIcons() {
        int[] tabIcons = {R.drawable.candy_icon, R.drawable.wood_icon, R.drawable.texture_icon};
        for (int i = 0; i < 3; i++) {
            if (this.shaderTabLayout.getTabAt(i) != null) {
                this.shaderTabLayout.getTabAt(i).setIcon(tabIcons[i]);
            }
        }
        // Reaches each tab view through the TabLayout's first child, treated as the ViewGroup
        // holding the tab views. It casts their layout params to MarginLayoutParams, sets 5 px
        // margins on all sides, and calls requestLayout so the new margins take effect.
        for (int i2 = 0; i2 < this.shaderTabLayout.getTabCount(); i2++) {
            ViewGroup.MarginLayoutParams tabMarginParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) this.shaderTabLayout.getChildAt(0)).getChildAt(i2).getLayoutParams();
            tabMarginParams.setMargins(5, 5, 5, 5);
            ((ViewGroup) this.shaderTabLayout.getChildAt(0)).getChildAt(i2).requestLayout();
        }
    }

    /**
     * Adds three ShaderFragment pages to the pager, each told its kind through the "from_type"
     * argument. Page order fixes tab order, which setupTabIcons relies on when it assigns icons by
     * index.
     */
    private void setupViewPager(ViewPager viewPager) {
        String[] titles = {"Candy", "Wood", "Texture"};
        PageAdapter adapter = new PageAdapter(this.getSupportFragmentManager());
        ShaderFragment shaderFragment = new ShaderFragment();
        Bundle args = new Bundle();
        args.putString("from_type", "CandyType");
        shaderFragment.setArguments(args);
        adapter.addFragment(shaderFragment, titles[0]);
        ShaderFragment shaderFragment2 = new ShaderFragment();
        Bundle args2 = new Bundle();
        args2.putString("from_type", "WoodType");
        shaderFragment2.setArguments(args2);
        adapter.addFragment(shaderFragment2, titles[1]);
        ShaderFragment shaderFragment3 = new ShaderFragment();
        Bundle args3 = new Bundle();
        args3.putString("from_type", "TextureType");
        shaderFragment3.setArguments(args3);
        adapter.addFragment(shaderFragment3, titles[2]);
        viewPager.setAdapter(adapter);
    }

    /**
     * colorIndex must be within paletteColorIds (20 entries). The list of per-character colors is rebuilt so its
     * size equals the preview length, all with one color.
     */
    @Override
    public void onColorSelected(int colorIndex) {
        FrameAssetCatalog.characterColors.clear();
        // Converts the palette position into a color through paletteColorIds. Positions outside 0
        // to 19 would go past the array.
        this.textColor = ContextCompat.getColor(getApplicationContext(), this.paletteColorIds[colorIndex]);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder();
        Spannable word = new SpannableString(previewText.getText().toString());
        int i = 0;
        while (i < previewText.getText().toString().length()) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(this.textColor);
            word.setSpan(fcs, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            FrameAssetCatalog.characterColors.add(Integer.valueOf(this.textColor));
            ssbuilder.append(word);
            i++;
        }
        // Removes any gradient from the paint before showing the spans. While a shader is set on
        // the paint it draws instead of the span colors.
        previewText.getPaint().setShader(null);
        previewText.setText(word, TextView.BufferType.SPANNABLE);
        previewText.invalidate();
    }

    /**
     * Stores the index so later text edits reload the same typeface. The index must be within the
     * 21 entries of fontFiles. Selecting a font does not touch colors, spans or the shader.
     */
    @Override
    public void onFontSelected(int fontIndex) {
        this.fontIndex = fontIndex;
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[fontIndex]));
        previewText.invalidate();
    }

    @Override
    public void onGradientSelected(int gradientIndex) {
        // Cases 0 to 16 each build a vertical gradient from y = 0 to y = 50. MIRROR tiling
        // reflects the gradient every 50 px down the text. The shader goes on the preview's paint
        // and overrides span colors, while characterColors is left as it was. Each case returns
        // immediately after drawing.
        switch (gradientIndex) {
            case 0:
                // Both stops are given as packed ARGB ints rather than hex strings, at positions 0
                // and 1.
                int[] colors = {-12303292, -16711681};
                float[] positions = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors, positions, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 1:
                int[] colors2 = {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                float[] positions2 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors2, positions2, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 2:
                int[] colors3 = {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                float[] positions3 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors3, positions3, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 3:
                int[] colors4 = {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                float[] positions4 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors4, positions4, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 4:
                int[] colors5 = {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float[] positions5 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors5, positions5, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 5:
                // Cases 5 to 9 take their two stops from gradientHexColors instead of literal
                // strings.
                int[] colors6 = {Color.parseColor(this.gradientHexColors[1]), Color.parseColor(this.gradientHexColors[2])};
                float[] positions6 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors6, positions6, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 6:
                int[] colors7 = {Color.parseColor(this.gradientHexColors[3]), Color.parseColor(this.gradientHexColors[4])};
                float[] positions7 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors7, positions7, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 7:
                int[] colors8 = {Color.parseColor(this.gradientHexColors[5]), Color.parseColor(this.gradientHexColors[6])};
                float[] positions8 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors8, positions8, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 8:
                // This case pairs entries 12 and 8, unlike the neighboring cases, which use
                // adjacent indices.
                int[] colors9 = {Color.parseColor(this.gradientHexColors[12]), Color.parseColor(this.gradientHexColors[8])};
                float[] positions9 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors9, positions9, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 9:
                int[] colors10 = {Color.parseColor(this.gradientHexColors[9]), Color.parseColor(this.gradientHexColors[10])};
                float[] positions10 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors10, positions10, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 10:
                int[] colors11 = {Color.parseColor("#0b89d3"), Color.parseColor("#24e0f9")};
                float[] positions11 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors11, positions11, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 11:
                int[] colors12 = {Color.parseColor("#ffff00"), Color.parseColor("#ff7900")};
                float[] positions12 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors12, positions12, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 12:
                int[] colors13 = {Color.parseColor("#ff2242"), Color.parseColor("#ffa811")};
                float[] positions13 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors13, positions13, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 13:
                int[] colors14 = {Color.parseColor("#73ff4d"), Color.parseColor("#1488a1")};
                float[] positions14 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors14, positions14, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 14:
                int[] colors15 = {Color.parseColor("#7518a2"), Color.parseColor("#ffba4d")};
                float[] positions15 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors15, positions15, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 15:
                int[] colors16 = {Color.parseColor("#55a0ff"), Color.parseColor("#c160ff")};
                float[] positions16 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors16, positions16, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            case 16:
                int[] colors17 = {Color.parseColor("#ff6094"), Color.parseColor("#9c32e5")};
                float[] positions17 = {0.0f, 1.0f};
                this.textShader = this.linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, colors17, positions17, Shader.TileMode.MIRROR);
                previewText.getPaint().setShader(this.textShader);
                previewText.invalidate();
                return;
            // Any index outside 0 to 16 leaves the current shader and preview unchanged.
            default:
                return;
        }
    }

    /**
     * Lets the superclass handle back, then swaps in the slide-from-top and slide-to-bottom
     * transition before calling finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        finish();
    }

    /**
     * Flips the tapped panel: INVISIBLE slides in and becomes VISIBLE, anything else slides out
     * and becomes INVISIBLE. Every other panel that is VISIBLE is hidden, and clearAnimation stops
     * its slide-out so it disappears at once. For example, with the color panel open, tapping font
     * hides color and slides font in. The check is for INVISIBLE only, so a panel in the GONE
     * state takes the hide branch.
     */
    private void togglePanel(View panel) {
        View[] panels = {this.colorPanel, this.shadowPanel, this.fontPanel, this.gradientPanel, this.shaderPanel};
        for (View panelView : panels) {
            if (panel == panelView) {
                if (panelView.getVisibility() == View.INVISIBLE) {
                    panelView.startAnimation(this.slideInAnimation);
                    panel.setVisibility(View.VISIBLE);
                } else {
                    panelView.startAnimation(this.slideOutAnimation);
                    panel.setVisibility(View.INVISIBLE);
                }
            } else if (panelView.getVisibility() == View.VISIBLE) {
                panelView.startAnimation(this.slideOutAnimation);
                panelView.setVisibility(View.INVISIBLE);
                panelView.clearAnimation();
            }
        }
    }

    /**
     * Pager adapter built on two parallel lists. addFragment appends to both together, so
     * getPageTitle(position) and getItem(position) always refer to the same page. As an inner
     * class, it holds a reference to the enclosing activity.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        /**
         * Uses the one-argument FragmentPagerAdapter constructor with the manager passed in by the
         * caller.
         */
        TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added so far, zero before any addFragment
            // call.
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below the number of added titles.
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for that position, so each position always maps to the
            // same fragment object.
            return this.fragments.get(position);
        }

        /**
         * Appends the fragment and its title at the same index. Pages should be added before the
         * adapter is set on a pager, because the count is not refreshed here.
         */
        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
