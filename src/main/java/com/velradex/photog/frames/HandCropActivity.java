/*
 * Lets the user trace a freehand outline over a picture and cuts that region out with a soft,
 * blurred edge. onCreate decodes and orients the image from the "imageforhandcrop" extra and shows
 * it in an ImageView. A one-shot layout listener then snapshots that view into the static
 * currentBitmap and swaps in a HandCropView. The toolbar touch handlers rotate, undo, redo, reset
 * or confirm. Confirming runs renderMask, findOpaqueBounds and applyCropMask in that order on a
 * background task. The activity reads HandCropView.touchPoints and HandCropView.previewBitmap
 * directly and leaves its output in the static resultBitmap and currentBitmap.
 */
package com.velradex.photog.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import com.velradex.photog.frames.CustomViews.HandCropView;

import imaging.BitmapUtils;

public class HandCropActivity extends Activity implements OnSharedPreferenceChangeListener
{

	/**
	 * Public static toolbar views; onDestroy clears them only when they belong to the instance
	 * being destroyed.
	 */
	public static ImageView resetView;
	public static ImageView undoView;
	public static ImageView redoView;
	public static ImageView rotateView;
	
	/**
	 * Working image. The layout listener sets it to the view snapshot, and rotateBitmap,
	 * cropToContent and applyCropMask each replace it.
	 */
	public static Bitmap currentBitmap = null;
	private HandCropView cropView;
	private ProgressDialog progressDialog;
	private RelativeLayout cropLayout;
	private Dialog helpDialog;
	/**
	 * Decoded, orientation-corrected picture that is shown in the ImageView before the snapshot is
	 * taken.
	 */
	private Bitmap originalBitmap;
	private SpotsProgressDialog loadingDialog;
	private String imagePath;
	private SharedPreferences prefs;
	private boolean showHelp;
	/**
	 * Caller tag from the "from" extra; it selects which preference key stores the help-dialog
	 * flag.
	 */
	private String source;
	/**
	 * Feathered cut-out written by applyCropMask; the confirm task resets it to null first and
	 * reports RESULT_OK only if it is set again.
	 */
	public static Bitmap resultBitmap = null;
	/**
	 * Each animation starts the next toolbar entrance from its end listener in onCreate.
	 */
	private Animation rotateAnimation, undoAnimation, redoAnimation, resetAnimation, okAnimation;
	private LinearLayout rotateLayout, undoLayout, redoLayout, resetLayout, okLayout;
	/**
	 * Decodes a drawable at a power-of-two reduction and retries at the next power each time an
	 * OutOfMemoryError occurs.
	 */
	private Bitmap decodeSampledBitmap(int sampleSize, int resId)
	{
		try
		{
			// sampleSize is an exponent, so refusing anything above 8 bounds the recursion; the
			// largest factor tried is 2^8 = 256.
			if(sampleSize > 8)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// For example, sampleSize 1 gives inSampleSize 2, so the resource decodes at half its
			// width and height.
			options.inSampleSize = (int) Math.pow(2d, sampleSize);
			return BitmapFactory.decodeResource(getResources(), resId, options);
		} catch (OutOfMemoryError e)
		{
			// retry with the next larger sample size
			Bitmap smaller = decodeSampledBitmap(sampleSize + 1, resId);
			e.printStackTrace();
			return smaller;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Trims currentBitmap to a rectangle found with only two scans: row 0 for the horizontal
	 * extent, then column x0 for the vertical extent. renderMask calls it when no outline points
	 * exist.
	 */
	@SuppressWarnings("deprecation")
	private void cropToContent()
	{
		int x0 = 0;
		int y0 = 0;
		int x1 = currentBitmap.getWidth();
		int y1 = currentBitmap.getHeight();

		int width = currentBitmap.getWidth();
		int height = currentBitmap.getHeight();

		//find left and right border along the top row
		boolean found = false;
		// x0 becomes the first pixel in row 0 with nonzero alpha, and x1 the first transparent
		// pixel after it. Example: in a row 10 wide that is opaque from x=2 to 6, x0=2 and x1=7,
		// so the crop is 5 wide.
		for (int x = 0; x < width; x++)
		{
			int pixel = currentBitmap.getPixel(x,0);
			if(!found)
			{
				if (Color.alpha(pixel) != 0)
				{
					found = true;
					x0 = x;
				}
			}
			else
			{
				// When the opaque run reaches the right edge, the last-column check ends it at x1
				// = width - 1.
				if(Color.alpha(pixel) == 0 || x == (width - 1))
				{
					x1 = x;
					break;
				}
			}
		}
		found = false;

		//find top and bottom border along the left border column
		for(int y = 0; y<height; y++)
		{
			int pixel = currentBitmap.getPixel(x0, y);
			if(!found)
			{
				if(Color.alpha(pixel) != 0)
				{
					y0 = y;
					found = true;
				}
			}
			else
			{
				if(Color.alpha(pixel) == 0 || y == (height - 1) )
				{
					y1 = y;
					break;
				}
			}
		}

		// If row 0 is fully transparent, x0 stays 0 and x1 stays width, so column 0 alone decides
		// the height. If nothing is found at all, the whole bitmap is copied unchanged.
		if(x1 > x0 && y1 > y0)
		{
			Bitmap cropResult = Bitmap.createBitmap(x1 - x0, y1 - y0, Config.ARGB_8888);
			Canvas canvas = new Canvas(cropResult);
			Matrix matrix = new Matrix();
			matrix.setTranslate(-x0, -y0);
			if(currentBitmap != null && !currentBitmap.isRecycled())
				canvas.drawBitmap(currentBitmap, matrix, null);
			// The copy gives currentBitmap a mutable ARGB_8888 bitmap.
			currentBitmap = cropResult.copy(Config.ARGB_8888, true);
		}

	}

	/**
	 * Scans every pixel and returns the inclusive box {minX, minY, maxX, maxY} of those with
	 * nonzero alpha. For example, opaque pixels only at (3,4) and (8,9) give {3,4,8,9}.
	 */
	private int[] findOpaqueBounds(Bitmap src)
	{

		int x0 = src.getWidth();
		int y0 = src.getHeight();
		int x1 = 0;
		int y1 = 0;

		int width = src.getWidth();
		int height = src.getHeight();

		for (int x = 0; x < width; x++)
		{
			for(int y = 0; y<height; y++)
			{
				int pixel = src.getPixel(x, y);
				if(Color.alpha(pixel) != 0)
				{
					if(x < x0)
						x0 = x;
					if(y < y0)
						y0 = y;
					if(x > x1)
						x1 = x;
					if(y > y1)
						y1 = y;

				}
			}
		}


		// The strict comparisons return an empty array when there are no opaque pixels and also
		// when the box is a single row or column.
		if(x1 > x0 && y1 > y0)
		{
			return new int[] {x0, y0, x1, y1};
		}

		return new int[] {};
	}

	private Bitmap loadBitmap(Uri imageUri)
	{
		Bitmap bmp = null;
		try
		{
			bmp = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			try
			{
				BitmapUtils.maxSize = 400;
				bmp = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
			} catch (OutOfMemoryError e1)
			{
				e1.printStackTrace();	
				BitmapUtils.maxSize = 512;
			} catch (Exception e1)
			{
				e1.printStackTrace();
				BitmapUtils.maxSize = 512;
			}
			BitmapUtils.maxSize = 512;
		}

		if(bmp != null)
		{
			int rotation = BitmapUtils.getRotation(getApplicationContext(), imageUri);
			if(rotation == 270 || rotation == 180 || rotation == 90)
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(rotation);	
				try
				{
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				} catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					try
					{
						matrix.postScale(0.5f, 0.5f);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					} catch (OutOfMemoryError e1)
					{
						e1.printStackTrace();
					}
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}

		}

		return bmp;
	}

	/**
	 * Feathers the traced region into resultBitmap, using a box from findOpaqueBounds. It then
	 * replaces currentBitmap with the unmasked pixels of that same box. It runs on the confirm
	 * task's background thread.
	 */
	private void applyCropMask(int[] bounds)
	{
		try
		{	
			// An empty box closes the activity; the caller then also sets a result and calls
			// finish.
			if(bounds.length == 0)
			{
				finish();
				return;
			}

			int x0 = bounds[0];
			int y0 = bounds[1];
			int x1 = bounds[2];
			int y1 = bounds[3];

			int width = x1 - x0;
			int height = y1 - y0;


			// The box size comes from x1 - x0 and y1 - y0 of the inclusive coordinates.
			resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

			Canvas canvas = new Canvas(resultBitmap);

			Paint paint = new Paint();

			paint.setAntiAlias(true);

			// A 25-pixel blur softens the final edge. renderMask is given radius 100, which widens
			// the mask used to find the box.
			paint.setMaskFilter(new BlurMaskFilter(25, Blur.NORMAL));

			Path path = new Path();

			// move the touch points into the cropped coordinate space
			for (int i = 0; i < HandCropView.touchPoints.size(); i++)
			{
				// The Points are shifted in place, so HandCropView.touchPoints stays in cropped
				// coordinates after this call.
				Point p = HandCropView.touchPoints.get(i);
				p.x -= x0;
				p.y -= y0;
			}

			if(HandCropView.touchPoints.size() > 0)
			{
				for (int i = 0; i < HandCropView.touchPoints.size(); i++)
				{

					if (i == 0)
						path.moveTo(HandCropView.touchPoints.get(i).x, HandCropView.touchPoints.get(i).y);
					else
						path.lineTo(HandCropView.touchPoints.get(i).x, HandCropView.touchPoints.get(i).y);

				}

				path.close();
			}
			else
			{
				// With no traced points, the mask is the full rectangle, so the whole box is kept
				// with blurred borders.
				path.moveTo(0, 0);
				path.lineTo(canvas.getWidth(), 0);
				path.lineTo(canvas.getWidth(), canvas.getHeight());
				path.lineTo(0, canvas.getHeight());
				path.close();
			}

			canvas.drawPath(path, paint);

			// SRC_IN keeps currentBitmap's colours only where the blurred path was drawn, taking
			// the path's alpha as coverage.
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			if(currentBitmap != null && !currentBitmap.isRecycled())
				canvas.drawBitmap(currentBitmap, -x0, -y0, paint);

			try
			{
				// If this allocation runs out of memory, currentBitmap keeps its previous content
				// while resultBitmap is kept.
				Bitmap cropResult = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				Canvas canvas1 = new Canvas(cropResult);
				if(currentBitmap != null && !currentBitmap.isRecycled())
					canvas1.drawBitmap(currentBitmap, -x0, -y0, null);
				currentBitmap = cropResult.copy(Config.ARGB_8888, true);
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the help dialog and shows it unless the preference for the current source says it was
	 * dismissed; the checkbox updates that preference.
	 */
	private void showHelpDialog()
	{

		helpDialog = new Dialog(this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.my_tosat_help);
		if(helpDialog.getWindow() != null)
		{
			helpDialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
			helpDialog.getWindow().setGravity(Gravity.CENTER);
		}
		helpDialog.setCancelable(true);
		// The back key can cancel the dialog, but a tap outside it cannot.
		helpDialog.setCanceledOnTouchOutside(false);

		ImageView topImageView = (ImageView) helpDialog.findViewById(R.id.topImageView);
		CheckBox checkBox = (CheckBox) helpDialog.findViewById(R.id.check);
		TextView okClose = (TextView) helpDialog.findViewById(R.id.ok_close);
		try
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crop_help);
			topImageView.setImageBitmap(bmp);
		} catch (OutOfMemoryError e)
		{

			// The fallback decode uses exponent 1, meaning half size.
			Bitmap bmp = decodeSampledBitmap(1, R.drawable.crop_help);
			if(bmp != null)
				topImageView.setImageBitmap(bmp);
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// A source other than the two known tags leaves showHelp at its current value, which is
		// false unless set earlier, so the dialog stays hidden.
		if(source.equals("designActivity"))
			showHelp = prefs.getBoolean("dialog_help", true);
		else if(source.equals("mainActivity"))
			showHelp = prefs.getBoolean("dialog_help2", true);
		if(showHelp)
			helpDialog.show();
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking the box stores false under the source's key so later visits skip the
				// dialog; unchecking restores true.
				if(isChecked)
				{
					Editor editor = prefs.edit();
					if(source.equals("designActivity"))
						editor.putBoolean("dialog_help", false);
					else if(source.equals("mainActivity"))
						editor.putBoolean("dialog_help2", false);
					editor.apply();
				}

				else
				{
					Editor editor = prefs.edit();
					if(source.equals("designActivity"))
						editor.putBoolean("dialog_help", true);
					else if(source.equals("mainActivity"))
						editor.putBoolean("dialog_help2", true);
					editor.apply();
				}

			}
		});

		okClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				helpDialog.cancel();
			}
		});
	}

	/**
	 * Dims undo, redo and reset and makes them unclickable; the last alpha written to reset is
	 * 0.2.
	 */
	private void disableControls()
	{
		resetView.setAlpha(.5f);
		resetView.setClickable(false);
		undoView.setAlpha(.2f);
		undoView.setClickable(false);
		redoView.setAlpha(.2f);
		redoView.setClickable(false);
		resetView.setAlpha(.2f);
		resetView.setClickable(false);
	}


	/**
	 * Rotates HandCropView.previewBitmap, not the passed image, and fits the result centred into
	 * an outWidth × outHeight frame. image is used only to fill previewBitmap when it is null. Any
	 * error makes the method return null.
	 */
	public Bitmap rotateBitmap(Bitmap image, float angle)
	{

		Bitmap rotatedImage = null;

		try
		{
			if(HandCropView.previewBitmap == null)
				HandCropView.previewBitmap = image.copy(Config.ARGB_8888, true);

			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(angle);
			
			// Rotating with filtering gives the rotated bounding size; for 90 degrees, width and
			// height swap.
			Bitmap fullRotatedImage = Bitmap.createBitmap(HandCropView.previewBitmap, 0, 0, HandCropView.previewBitmap.getWidth(), HandCropView.previewBitmap.getHeight(), rotateMatrix, true);

			// computeScaledSize stores its answer in the scaledWidth and scaledHeight fields,
			// which the next line reads.
			computeScaledSize(fullRotatedImage.getWidth(), fullRotatedImage.getHeight(), outWidth, outHeight);

			Bitmap resizedRotatedImage = Bitmap.createScaledBitmap(fullRotatedImage, (int)scaledWidth, (int)scaledHeight, true);

			// createScaledBitmap can return its source unchanged when the size already matches, so
			// recycling is skipped in that case.
			if(fullRotatedImage != resizedRotatedImage)
			{
				fullRotatedImage.recycle();
			}

			rotatedImage = Bitmap.createBitmap(outWidth, outHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(rotatedImage);
			if(resizedRotatedImage != null && !resizedRotatedImage.isRecycled())
				canvas.drawBitmap(resizedRotatedImage, (canvas.getWidth() - resizedRotatedImage.getWidth()) / 2, (canvas.getHeight() - resizedRotatedImage.getHeight()) / 2, null);

			System.gc();

		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return rotatedImage;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
	}
	
	/**
	 * Loads and orients the picture, shows the help dialog, and defers the crop view until layout
	 * is known. It then wires the toolbar. Any exception stops the remaining setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		applyActivityTransition();
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.croped_activity);
	
		try
		{
			ImageView imageView = (ImageView) findViewById(R.id.iv);
			final ImageView iv = imageView;

			Bundle extras = getIntent().getExtras();

			loadingDialog = new SpotsProgressDialog(HandCropActivity.this);
			
			prefs = PreferenceManager.getDefaultSharedPreferences(HandCropActivity.this);
			prefs.registerOnSharedPreferenceChangeListener(HandCropActivity.this);

			// imagePath is parsed as a Uri for decoding, orientation and EXIF reading.
			imagePath = extras.getString("imageforhandcrop");

			source = extras.getString("from");

			originalBitmap = loadBitmap(Uri.parse(imagePath));

			int rotation = getExifRotation(HandCropActivity.this, Uri.parse(imagePath));
			Matrix matrix = new Matrix();
			// loadBitmap has already applied the rotation that BitmapUtils reports.
			if(BitmapUtils.getRotation(getApplicationContext(), Uri.parse(imagePath)) == 0)
				matrix.postRotate(rotation);
			if(originalBitmap != null)
			{
				originalBitmap =  Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
				iv.setImageBitmap(originalBitmap);
			}

			showHelpDialog();

			progressDialog = new ProgressDialog(HandCropActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Plese wait...");

			cropLayout = (RelativeLayout) findViewById(R.id.crop_lay);

			// The listener needs the ImageView's measured size, which is available only after
			// layout. It snapshots the drawn view so the working bitmap matches the view's pixel
			// size.
			iv.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
			{

				@Override
				public void onGlobalLayout()
				{
					Bitmap bmp = null;
					try
					{
						// ARGB_8888 uses 4 bytes per pixel. The fallback RGB_565 uses 2 bytes per
						// pixel, after a GC attempt.
						bmp = Bitmap.createBitmap(iv.getMeasuredWidth(), iv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
					}
					catch(OutOfMemoryError e)
					{
						e.printStackTrace();
						try
						{
							Runtime.getRuntime().gc();
							System.runFinalization();
							bmp = Bitmap.createBitmap(iv.getMeasuredWidth(), iv.getMeasuredHeight(), Bitmap.Config.RGB_565);

						}
						catch(OutOfMemoryError e1)
						{
							e1.printStackTrace();
						}
						catch(Exception e1)
						{
							e1.printStackTrace();
						}
					}
					Canvas canvas = new Canvas(bmp);
					iv.draw(canvas);
					currentBitmap = bmp;
					// A rotated picture is fitted back into this same view-sized frame.
					outWidth = bmp.getWidth();
					outHeight = bmp.getHeight();
					// Removing the listener makes the snapshot and view swap happen once, even
					// though later layouts would call it again.
					iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					iv.setVisibility(View.GONE);
					cropLayout.removeAllViews();
					cropView = new HandCropView(getApplicationContext());
					cropLayout.addView(cropView);

				}
			});

			Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

			System.gc();

			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			int max = Math.max(width/12, height/12);

			ImageView ok = (ImageView) findViewById(R.id.crop_ok);
			undoView = (ImageView) findViewById(R.id.crop_undo);
			redoView = (ImageView) findViewById(R.id.crop_redo);
			resetView = (ImageView) findViewById(R.id.crop_reset);
			rotateView = (ImageView) findViewById(R.id.crop_rotate);
			
			rotateLayout = (LinearLayout) findViewById(R.id.rotate_lay);
			undoLayout = (LinearLayout) findViewById(R.id.undo_lay);
			redoLayout = (LinearLayout) findViewById(R.id.redo_lay);
			resetLayout = (LinearLayout) findViewById(R.id.reset_lay);
			okLayout = (LinearLayout) findViewById(R.id.ok_lay);
			
			rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
			undoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
			redoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
			resetAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
			okAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
			
			rotateLayout.startAnimation(rotateAnimation);
			rotateLayout.setVisibility(View.VISIBLE);
			rotateAnimation.setDuration(400);
			// Chains the card_enter animations so the buttons appear in order: rotate, undo, redo,
			// reset, ok. Each one starts when the previous one ends.
			rotateAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				
					try 
					{
						undoLayout.startAnimation(undoAnimation);
						undoLayout.setVisibility(View.VISIBLE);
						undoAnimation.setDuration(200);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			
			undoAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try 
					{
						redoLayout.startAnimation(redoAnimation);
						redoLayout.setVisibility(View.VISIBLE);
						redoAnimation.setDuration(200);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			
			redoAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try 
					{
						resetLayout.startAnimation(resetAnimation);
						resetLayout.setVisibility(View.VISIBLE);
						resetAnimation.setDuration(200);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			
			resetAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try 
					{
						okLayout.startAnimation(okAnimation);
						okLayout.setVisibility(View.VISIBLE);
						okAnimation.setDuration(200);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});


			// This runs before the layout listener assigns currentBitmap, so it sees whatever
			// value the static field holds at that moment.
			try
			{
				if(currentBitmap != null)
					disableControls();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}


			resetView.setOnTouchListener(new OnTouchListener() 
			{

				@SuppressLint("ClickableViewAccessibility") 
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					// Each toolbar handler follows the same pattern. DOWN tints the icon. UP
					// performs the action and falls through to CANCEL, which clears the tint.
					switch (event.getAction())
					{

					case MotionEvent.ACTION_DOWN:

						resetView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

						break;

					case MotionEvent.ACTION_UP:

						if(cropView != null)
							cropView.clear();

						// fall through
					case MotionEvent.ACTION_CANCEL:

						resetView.getDrawable().clearColorFilter();
						resetView.invalidate();
						break;



					}


					// Returning true consumes ACTION_DOWN, which is needed for the later UP and
					// CANCEL events to reach this listener.
					return true;
				}
			});

			rotateView.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility") 
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					switch (event.getAction())
					{

					case MotionEvent.ACTION_DOWN:

						rotateView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

						break;

					case MotionEvent.ACTION_UP:

						if(currentBitmap != null)
						{
							currentBitmap = rotateBitmap(currentBitmap, 90);
							cropView.invalidate();
						}

						// fall through
					case MotionEvent.ACTION_CANCEL:

						rotateView.getDrawable().clearColorFilter();
						rotateView.invalidate();
						break;



					}


					return true;
				}
			});

			undoView.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility") 
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					switch (event.getAction())
					{

					case MotionEvent.ACTION_DOWN:

						undoView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

						break;

					case MotionEvent.ACTION_UP:

						// Undo re-enables redo by restoring its alpha and making it clickable.
						redoView.setAlpha(.9f);
						redoView.setClickable(true);
						if(cropView != null)
						{
							cropView.undo();
						}

						// fall through
					case MotionEvent.ACTION_CANCEL:

						undoView.getDrawable().clearColorFilter();
						undoView.invalidate();


						break;



					}


					return true;
				}
			});

			redoView.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility") 
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					switch (event.getAction())
					{

					case MotionEvent.ACTION_DOWN:

						redoView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

						break;

					case MotionEvent.ACTION_UP:

						if(cropView != null)
						{
							cropView.redo();
						}

						// fall through
					case MotionEvent.ACTION_CANCEL:

						redoView.getDrawable().clearColorFilter();
						redoView.invalidate();




						break;



					}


					return true;
				}
			});

			ok.setOnTouchListener(new OnTouchListener() 
			{

				@SuppressLint("ClickableViewAccessibility") 
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					switch (event.getAction())
					{

					case MotionEvent.ACTION_DOWN:

						ok.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);

						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:

						// UP and CANCEL share the tint reset, but only UP starts the crop task.
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							cropView.invalidate();


							new AsyncTask<String, String, String>(){

								@Override
								protected String doInBackground(String... params) {
									// Clearing first means a failed crop leaves resultBitmap null,
									// and the result becomes RESULT_CANCELED.
									resultBitmap = null;
									try
									{
										// The steps must run in this order: renderMask may trim
										// currentBitmap, findOpaqueBounds measures the mask in
										// those coordinates, and applyCropMask cuts out that box.
										Bitmap maskedBitmap = renderMask(100);

										int bounds[] = findOpaqueBounds(maskedBitmap);

										applyCropMask(bounds);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
									// Runs even when the crop threw, so the activity always closes
									// once the task finishes; RESULT_OK only when a result exists.
									setResult(resultBitmap != null ? RESULT_OK : RESULT_CANCELED);
									finish();
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									try
									{
										super.onPostExecute(result);
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								
								@Override
								protected void onPreExecute() {
									try
									{
										super.onPreExecute();
										if (loadingDialog != null
												&& !loadingDialog.isShowing()) {
											loadingDialog.show();
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}

							}.execute();
						}


						ok.getDrawable().clearColorFilter();
						ok.invalidate();


						break;



					}


					return true;
				}
			});

			if(cropView != null)
				cropView.clear();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The context check keeps a newer instance's static views from being cleared.
		if(resetView != null && resetView.getContext() == this)
		{
			resetView = null;
			undoView = null;
			redoView = null;
			rotateView = null;
		}
		// Recycling and nulling previewBitmap makes the next rotateBitmap call copy its source
		// again.
		if(HandCropView.previewBitmap != null)
		{
			try
			{
				HandCropView.previewBitmap.recycle();
				HandCropView.previewBitmap = null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Outputs of computeScaledSize, read by rotateBitmap.
	 */
	private float scaledWidth;
	private float scaledHeight;
	/**
	 * Size of the view snapshot, used as the frame that every rotation is fitted into.
	 */
	int outWidth;
	int outHeight;
	
	/**
	 * Fits a w×h size to the frame along its longer side and keeps the aspect ratio; the
	 * parameters shadow the fields of the same name.
	 */
	public void computeScaledSize(float w, float h, int outWidth, int outHeight) 
	{
		// This is float division, so h = 0 gives Infinity or NaN instead of throwing, and the
		// catch does not see it.
		float aspect = w/h;
		
		try
		{
			// Example: a 1440×1080 image in a 1080×1440 frame has aspect 1.333, giving 1080 wide
			// and 810 high. A square image takes the smaller frame side.
			if (w > h) 
			{
				scaledWidth = outWidth;
				scaledHeight = scaledWidth / aspect;
			} 
			else if (w < h) 
			{
				scaledHeight = outHeight;
				scaledWidth = scaledHeight * aspect;
			} 
			else 
			{
				scaledWidth = scaledHeight = 
						Math.min(outWidth, outHeight);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the EXIF orientation tag from the file at the Uri's path and converts it to a
	 * clockwise angle in degrees.
	 */
	public int getExifRotation(Context ctx, Uri uri)
	{
		int rotate = 0;
		try 
		{
			ctx.getContentResolver().notifyChange(uri, null);
			// uri.getPath() is treated as a file path. Any failure while reading, including a path
			// that is not a readable image, is caught and gives 0.
			File imageFile = new File(uri.getPath());

			ExifInterface exif;
			exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);


			// Only the three plain rotations map to angles; normal, missing and mirrored
			// orientations all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


		return rotate;

	}

	/**
	 * Returns a mask the size of currentBitmap, holding currentBitmap's pixels inside the blurred
	 * outline or the blurred full frame. The confirm task uses it only to find the crop box.
	 */
	@SuppressWarnings("deprecation")
	protected Bitmap renderMask(int blurRadius)
	{
		// With no outline, currentBitmap is first trimmed to its content, so the mask and the
		// later box apply to the trimmed image.
		if(HandCropView.touchPoints.size() == 0)
			cropToContent();
		// The mask copies currentBitmap's config, so an RGB_565 snapshot gives a mask with no
		// alpha channel.
		Bitmap maskBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
		Canvas canvas = new Canvas(maskBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(blurRadius, Blur.NORMAL));
		Path path = new Path();
		if(HandCropView.touchPoints.size() > 0)
		{
			for (int i = 0; i < HandCropView.touchPoints.size(); i++)
			{
				if (i == 0)
					path.moveTo(HandCropView.touchPoints.get(i).x, HandCropView.touchPoints.get(i).y);
				else
					path.lineTo(HandCropView.touchPoints.get(i).x, HandCropView.touchPoints.get(i).y);

			}

			path.close();
		}
		else
		{
			path.moveTo(0, 0);
			path.lineTo(canvas.getWidth(), 0);
			path.lineTo(canvas.getWidth(), canvas.getHeight());
			path.lineTo(0, canvas.getHeight());
			path.close();
		}

		canvas.drawPath(path, paint);

		// Drawing with SRC_IN keeps image pixels only where the blurred path laid down alpha.
		// Transparent areas of currentBitmap stay transparent, so the box covers content inside
		// the outline.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

		if(currentBitmap != null && !currentBitmap.isRecycled())
			canvas.drawBitmap(currentBitmap, 0, 0, paint);

		return maskBitmap;
	}
	
	/**
	 * Called in onCreate before setContentView to set the slide-in animation for entering.
	 */
	protected void applyActivityTransition()
	{
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	/**
	 * This instance is registered as a preference listener in onCreate, but every change is
	 * ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		
	}
}
