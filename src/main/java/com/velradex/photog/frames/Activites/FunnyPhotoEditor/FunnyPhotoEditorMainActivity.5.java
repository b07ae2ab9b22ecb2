package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import adapters.ColorAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class FunnyPhotoEditorMainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, Animation.AnimationListener,ColorAdapter.OnColorSelectedListener {
    protected static float brushSize = 50.0f;
    protected static int brushRadius = 50;
    private int lastOption;
    private ImageView backgroundView;
    private ImageView lightImage;
    int[] baldIds;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // backgroundView must be assigned before the first onResume.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);

        super.onResume();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }


    class MatrixHolder {
        Matrix matrix;
    }

    // Draws a vignette overlay: a blurred circle, a radial gradient and a red outline
    class VignetteView extends View {
        private int viewHeight;
        private int viewWidth;
        private Paint outlinePaint = new Paint();
        private Paint gradientPaint;
        private Paint blurPaint;

        public VignetteView(Context context) {
            super(context);

            outlinePaint.setColor(Color.RED);
            outlinePaint.setStyle(Style.STROKE);
            outlinePaint.setStrokeWidth(3);
            outlinePaint.setAntiAlias(true);

            // Radial gradient
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Style.FILL);
            gradientPaint.setStrokeWidth(3);
            gradientPaint.setColor(Color.WHITE);

            // Blur
            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setStyle(Style.FILL);
            blurPaint.setColor(0x80FFFFFF);

        }

        void applyBlur(float radius) {
            blurPaint.setColor(Color.BLACK);
            blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
        }

        void applyRadialGradient(float radius) {
            // The center comes from viewWidth/viewHeight, so onDraw must set them before this
            // call. CLAMP keeps the transparent edge color outside the radius.
            RadialGradient gradient = new RadialGradient(viewWidth / 2, viewHeight / 2, radius, new int[]{Color.WHITE, Color.WHITE, 0x80FFFFFF, 0x00FFFFFF}, new float[]{0f, 0.50f, 0.80f, 1}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // ********* Update the requested radius for blur and gradient ********

            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();

            // Calculate circle radius for blurry and gradient
            float maxRadius = (viewWidth > viewHeight) ? viewWidth / 2 - 5 : viewHeight / 2 - 5;
            // brushRadius is a percent of maxRadius. With 495 and the default 50 this gives 247.5.
            float blurRadius = maxRadius * FunnyPhotoEditorMainActivity.brushRadius / 100;
            // The gradient reaches beyond the blur circle by (100 - brushSize)/150 of it. The
            // defaults give 247.5 + 82.5 = 330. At brushSize 100 both radii match.
            float gradientRadius = blurRadius + (100.0f - FunnyPhotoEditorMainActivity.brushSize) * blurRadius / 150;

            // RadialGradient throws on a radius that is not positive.
            if (gradientRadius <= 0) {
                gradientRadius = 1;
            }

            // ****************** Draw the mask circle
            blurPaint.setColor(0x80FFFFFF);

            // Blur
            applyBlur(blurRadius);
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, blurPaint);

            // Gradient
            applyRadialGradient(gradientRadius);
            // The fill stops at blurRadius, so only part of the gradient shows: 247.5 of 330 with
            // the defaults.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, gradientPaint);

            // Stroke
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, blurRadius, outlinePaint);
        }
    }
}
