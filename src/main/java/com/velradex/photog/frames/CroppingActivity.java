/*
 * Lets the user trace an outline over CropBlur.baseBitmap in a SomeViewCropBlur, then cuts that
 * region into a new bitmap with a soft edge. Traced points live in the static
 * SomeViewCropBlur.touchPoints. Two seek bars turn their progress into the static offsetX and
 * offsetY and invalidate the crop view. Done runs createCroppedBitmap, which stores its output in
 * the static resultBitmap; on success the activity returns RESULT_OK and finishes.
 */
package com.velradex.photog.frames;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.photog.frames.Activites.BgBlur.CropBlur;
import com.velradex.photog.frames.CustomViews.SomeViewCropBlur;

public class CroppingActivity extends AppCompatActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Assigned from CropBlur.baseBitmap in onCreate; createCroppedBitmap copies its width, height
	 * and config for the output.
	 */
	public static Bitmap sourceBitmap;
	/**
	 * Written by createCroppedBitmap; being static, it stays reachable after the activity
	 * finishes.
	 */
	public static Bitmap resultBitmap;
	private SomeViewCropBlur cropView;
	private ImageButton toggleButton;
	private boolean seekVisible = true;
	private LinearLayout seekLayout;
	private Animation slideInAnim, slideOutAnim, enterAnim, doneEnterAnim;
	private Dialog helpDialog;
	private LinearLayout doneLayout;
	private SharedPreferences prefs;
	/**
	 * Pixels of offset per step of seek-bar distance from the midpoint 50, so progress 0 to 100
	 * maps to -200 to 200.
	 */
	private float sensitivity = 4;
	private DiscreteSeekBar seekBarX, seekBarY;
	/**
	 * These static view references are dropped in onDestroy, but only by the activity that owns
	 * them.
	 */
	public static ImageView resetButton, doneButton;
	public static LinearLayout resetLayout;
	/**
	 * Replaced at the end of onCreate by values computed from the seek bars' current progress.
	 */
	public static float offsetX = 100;
	public static float offsetY = 0;
	public static boolean helpShown = true;

	/**
	 * Builds the dialog on every call but shows it only while the "dialog" preference is true,
	 * which is its default, so an unset preference shows it. Ticking the checkbox stores false,
	 * which skips the dialog on later calls; unticking stores true again.
	 */
	private void showHelpDialog() {
		helpDialog = new Dialog(CroppingActivity.this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.help_dialog);

		if (helpDialog.getWindow() != null) {
			helpDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			helpDialog.getWindow().setGravity(Gravity.CENTER);
		}

		helpDialog.setCancelable(true);
		helpDialog.setCanceledOnTouchOutside(false);

		CheckBox checkBox = (CheckBox) helpDialog.findViewById(R.id.check);
		TextView okClose = (TextView) helpDialog.findViewById(R.id.ok_close);

		if (prefs.getBoolean("dialog", true)) {
			helpDialog.show();
		}

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						if (isChecked) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("dialog", false);
							editor.apply();
						} else {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("dialog", true);
							editor.apply();
						}
					}
				});

		okClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				helpDialog.cancel();

			}
		});
	}

	/**
	 * Slides the panel out, records it as hidden and switches the toggle icon so the next toggle
	 * click shows it again.
	 */
	Runnable hideSeekRunnable = new Runnable() {
		@Override
		public void run() {
			seekLayout.startAnimation(slideOutAnim);
			seekLayout.setVisibility(View.INVISIBLE);
			seekVisible = false;
			toggleButton.setImageResource(R.drawable.ic_seekbar_left);
		}
	};

	Handler handler = new Handler();

	/**
	 * Leaves reset half transparent and unclickable until the first touch-down on seekBarX
	 * restores it, and schedules the panel to hide 3000 ms later.
	 */
	private void dimResetButton() {

		resetButton.setAlpha(0.5f);
		resetButton.setClickable(false);
		handler.postDelayed(hideSeekRunnable, 3000);
		toggleButton.setImageResource(R.drawable.ic_seekbar_right);
	}

	/**
	 * Returns null with a toast when nothing was traced. Otherwise it fills the polygon with a
	 * paint blurred by radius 7, which gives an alpha mask with a soft border, and then draws the
	 * source through that mask. Points are used directly as bitmap coordinates.
	 */
	protected Bitmap createCroppedBitmap() {
		if (SomeViewCropBlur.touchPoints.size() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please Select Through Out The Edge To Focus",
					 Toast.LENGTH_SHORT).show();

			return null;
		} else {
			resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), sourceBitmap.getConfig());

			Canvas canvas = new Canvas(resultBitmap);

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			paint.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.NORMAL));

			Path path = new Path();
			if (SomeViewCropBlur.touchPoints.size() > 0) {
				for (int i = 0; i < SomeViewCropBlur.touchPoints.size(); i++) {
					if (i == 0) {
						path.moveTo(SomeViewCropBlur.touchPoints.get(i).x,
								SomeViewCropBlur.touchPoints.get(i).y);
					} else {
						path.lineTo(SomeViewCropBlur.touchPoints.get(i).x,
								SomeViewCropBlur.touchPoints.get(i).y);
					}
				}

				// Joins the last traced point back to the first, so an open trace still encloses
				// an area.
				path.close();
			} else {
				path.moveTo(0, 0);
				path.lineTo(canvas.getWidth(), 0);
				path.lineTo(canvas.getWidth(), canvas.getHeight());
				path.lineTo(0, canvas.getHeight());
				path.close();
			}

			canvas.drawPath(path, paint);
			// SRC_IN keeps each source pixel in proportion to the alpha already drawn, so pixels
			// outside the polygon stay transparent and the blurred border fades out.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			// Only draw source bitmap if it's valid
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				canvas.drawBitmap(sourceBitmap, 0, 0, paint);
			}

			return resultBitmap;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropping_activity);

		cropView = findViewById(R.id.customview);
		cropView.setImageBitmap(sourceBitmap = CropBlur.baseBitmap);
		System.gc();
		final RelativeLayout dotLayout = findViewById(R.id.dotlayout);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int height;
		int width;

		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		int dotWidth = width / 12;
		int dotHeight = height / 12;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		Math.max(dotWidth, dotHeight);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		seekLayout = findViewById(R.id.crop_seek);

		seekBarX = findViewById(R.id.seekBar3);
		seekBarY = findViewById(R.id.seekBar4);
		// Called once directly, with a null key that the method ignores, to install the seek-bar
		// touch listeners. It must come after seekBarX and seekBarY are found.
		onSharedPreferenceChanged(prefs, null);
		doneButton = findViewById(R.id.donelinear);
		resetButton = findViewById(R.id.resetlinear);
		resetLayout = findViewById(R.id.resetlaybutton);
		enterAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.card_enter);
		doneEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.card_enter);
		doneLayout = findViewById(R.id.donelaybutton);
		toggleButton = findViewById(R.id.show_seekbar);

		// The reset card animates in first; when it ends, its listener starts the done card's
		// animation, so the two appear one after another.
		resetLayout.startAnimation(enterAnim);
		resetLayout.setVisibility(View.VISIBLE);
		enterAnim.setDuration(400);

		enterAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				doneLayout.startAnimation(doneEnterAnim);
				doneLayout.setVisibility(View.VISIBLE);
				doneEnterAnim.setDuration(200);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_left_in);
		slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_right_out);

		showHelpDialog();

		try {
			// With an image loaded, the panel starts visible and dimResetButton schedules its
			// automatic hide.
			if (sourceBitmap != null) {

				seekVisible = true;
				seekLayout.setVisibility(View.VISIBLE);

				dimResetButton();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true consumes the whole gesture, so ACTION_UP reaches this listener. Down
		// tints the icon; up resets the crop view and then drops into the cancel case to remove
		// the tint.
		resetButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					resetButton.getDrawable().setColorFilter(
							getResources().getColor(R.color.clickColor),
							PorterDuff.Mode.SRC_ATOP);

					break;
				case MotionEvent.ACTION_UP:
					resetButton.setBackgroundColor(Color.RED);
					if (cropView != null) {
						cropView.reset();
					}
					resetButton.setBackgroundColor(getResources().getColor(R.color.transparent));
					// falls through to clear the highlight
				case MotionEvent.ACTION_CANCEL:
					resetButton.getDrawable().clearColorFilter();
					resetButton.invalidate();
					break;

				}

				return true;
			}

		});

		// Up builds the cropped bitmap. A null result, from an empty trace or a caught exception,
		// keeps the activity open, while success sets RESULT_OK and finishes. Either way the
		// cancel case clears the tint.
		doneButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					doneButton.getDrawable().setColorFilter(
							getResources().getColor(R.color.clickColor),
							PorterDuff.Mode.SRC_ATOP);

					break;
				case MotionEvent.ACTION_UP:
					cropView.invalidate();
					// This local shadows the static field; createCroppedBitmap still assigns the
					// static one itself.
					Bitmap resultBitmap = null;

					try {
						resultBitmap = createCroppedBitmap();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (resultBitmap != null) {
						setResult(RESULT_OK);
						finish();
					}
					// falls through to clear the highlight
				case MotionEvent.ACTION_CANCEL:
					doneButton.getDrawable().clearColorFilter();
					doneButton.invalidate();
					break;

				}

				return true;
			}

		});

		seekBarX.setMax(100);
		seekBarX.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				final int progress = value;
				// Progress is measured from the midpoint: 30 gives -(50 - 30) * 4 = -80, 75 gives
				// (75 - 50) * 4 = 100, and 50 gives 0.
				if (progress < 50) {
					CroppingActivity.offsetX = -(50 - progress)
							* sensitivity;
				} else if (progress > 50) {
					CroppingActivity.offsetX = (progress - 50)
							* sensitivity;
				} else {
					CroppingActivity.offsetX = 0;
				}

				if (CroppingActivity.this.cropView != null) {
					CroppingActivity.this.cropView.invalidate();
				}
			}
		});

		seekBarY.setMax(100);
		seekBarY.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				final int progress = value;
				if (progress < 50) {
					CroppingActivity.offsetY = -(50 - progress)
							* sensitivity;
				} else if (progress > 50) {
					CroppingActivity.offsetY = (progress - 50)
							* sensitivity;
				} else {
					CroppingActivity.offsetY = 0;
				}

				if (CroppingActivity.this.cropView != null) {
					CroppingActivity.this.cropView.invalidate();
				}
			}
		});

		toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seekVisible = !seekVisible;

				// When showing, the panel is made visible before sliding in so the animation can
				// be seen; when hiding, the slide-out starts before the panel turns invisible.
				if (seekVisible) {
					toggleButton.setImageResource(R.drawable.ic_seekbar_right);
					seekLayout.setVisibility(View.VISIBLE);

					seekLayout.startAnimation(slideInAnim);

				} else {
					toggleButton.setImageResource(R.drawable.ic_seekbar_left);
					seekLayout.startAnimation(slideOutAnim);
					seekLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Brings the static offsets in line with the bars' starting progress, replacing the
		// default offsetX of 100, before the crop view is reset.
		int xProgress = seekBarX.getProgress();
		if (xProgress < 50) {
			offsetX = -(50 - xProgress) * sensitivity;
		} else if (xProgress > 50) {
			offsetX = (xProgress - 50) * sensitivity;
		} else {
			offsetX = 0;
		}

		int yProgress = seekBarY.getProgress();
		if (yProgress < 50) {
			offsetY = -(50 - yProgress) * sensitivity;
		} else if (yProgress > 50) {
			offsetY = (yProgress - 50) * sensitivity;
		} else {
			offsetY = 0;
		}

		if (cropView != null) {
			cropView.reset();
		}
	}

	/**
	 * Ignores both arguments and reinstalls the seek-bar touch listeners. Each returns false, so
	 * the bar still handles its own drag; only a touch-down on seekBarX re-enables the reset
	 * button.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		seekBarX.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					try {
						resetButton.setAlpha(1);
						resetButton.setClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				return false;
			}
		});
		seekBarY.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

				}
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static views only when they belong to this instance, so destroying an older
		// activity does not null a newer one's views, and the fields stop holding this activity
		// through its views' context.
		if (resetButton != null && resetButton.getContext() == this) {
			resetButton = null;
			doneButton = null;
			resetLayout = null;
		}
	}
}
