/*
 * Lets the user trace one continuous red dashed outline into the static blurPath over
 * CroppingActivity.sourceBitmap, with a circular magnifier following the finger. onTouch handles
 * events only once CroppingActivity.helpShown is true, and every touch-down after the first joins
 * the path with a straight line from its last point. onDraw paints the image and path, and while
 * the finger is down it refreshes the magnifier through renderMask and getBitmapFOR_CIRCLE. The
 * magnifier is placed at the touch plus CroppingActivity.offsetX/offsetY. reset empties the path
 * and disables the activity's reset button.
 */
package com.velradex.photog.frames.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import androidx.appcompat.widget.AppCompatImageView;

import com.velradex.photog.frames.Activites.BgBlur.CropBlur;
import com.velradex.photog.frames.CroppingActivity;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

public class SomeViewCropBlur extends AppCompatImageView implements OnTouchListener{

	private Canvas maskCanvas;
	private Matrix maskMatrix;

	/**
	 * Raw ACTION_MOVE coordinates; replaced by initMask and emptied by reset.
	 */
	public static ArrayList<Point> touchPoints = new ArrayList<>();

	/**
	 * Static, so it is shared by every instance and outlives any one view; the constructor does
	 * not reset it, only reset does.
	 */
	public static Path blurPath = new Path();

	public SomeViewCropBlur(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// pathPaint must exist before initMask runs, because initMask sets its path effect.
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Style.STROKE);
		float[] intervals=new float[]{10.0f, 5.0f};
		PathEffect pathEffect = new DashPathEffect(intervals,0);
		pathPaint.setPathEffect(pathEffect);
		pathPaint.setStrokeWidth(5);
		pathPaint.setColor(Color.RED);

		setOnTouchListener(this);
		initMask();
	}

	private Bitmap zoomBitmap;
	private int radius = 100;
    float posX;
    float posY;
    private Paint pathPaint;
	private Paint strokePaint;
    private boolean drawing;
	private Bitmap maskBitmap;
	private Path circlePath;

	private void renderMask() 
	{
		maskCanvas.setBitmap(maskBitmap);
		int width = maskBitmap.getWidth() / 2;
		// Shifts the source so the square around (posX, posY) lands in the mask; posX=300,
		// posY=400 translates by (-200, -300).
		maskMatrix.setTranslate(-(posX - radius), -(posY - radius));
		maskCanvas.clipPath(circlePath);
		maskCanvas.drawColor(Color.DKGRAY);
		Bitmap maskedRegion = getBitmapFOR_CIRCLE();
		if (maskedRegion != null && !maskedRegion.isRecycled())
			maskCanvas.drawBitmap(maskedRegion, maskMatrix, null);
		else
			maskCanvas.drawColor(Color.DKGRAY);
	}
	
	void initMask()
	{
		touchPoints = new ArrayList<>();
		circlePath = new Path();
        float[] intervals=new float[]{10.0f, 5.0f};
        PathEffect pathEffect = new DashPathEffect(intervals,0);
        pathPaint.setPathEffect(pathEffect);
        
		try {
			Bitmap decoded = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
			zoomBitmap = Bitmap.createScaledBitmap(decoded, radius * 2, radius * 2, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// Circular clip path for the magnifier
		double x = this.radius + radius * Math.sin(Math.toRadians(0.0f));
		double y = this.radius + radius * Math.cos(Math.toRadians(0.0f));
		circlePath.moveTo((float) x, (float) y);
		
		for (int i=0; i <= 360; i++) 
		{
			x = this.radius + radius * Math.sin(Math.toRadians(i));
			y =this.radius + radius * Math.cos(Math.toRadians(i));
			circlePath.lineTo((float) x, (float) y);
	    }
		circlePath.close();
		
		maskMatrix = new Matrix();
		maskBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		
		strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setColor(Color.RED);
	}
	
	/**
	 * False until the first touch-down after construction or reset; it decides moveTo versus
	 * lineTo and lets onDraw enable the reset button.
	 */
	boolean pathStarted=false;
	
	public void reset()
	{
	    blurPath.reset();
		// posX=-1000 puts the magnifier off screen until the next touch.
		posX=-1000;
		posY=100;
		pathStarted=false;
		touchPoints.clear();

		CroppingActivity.resetButton.setAlpha(0.5f);
		CroppingActivity.resetButton.setClickable(false);

		invalidate();
	}
	
	/**
	 * Returns null when there is no source bitmap, and renderMask then fills the lens dark gray;
	 * otherwise it allocates a full-size copy with the path on every call.
	 */
	Bitmap getBitmapFOR_CIRCLE() 
	{
		Bitmap masked = null;

		if (CroppingActivity.sourceBitmap != null)
		{
			masked = Bitmap.createBitmap(CroppingActivity.sourceBitmap.getWidth(), CroppingActivity.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(masked);
			canvas.save();
			if (CroppingActivity.sourceBitmap != null && !CroppingActivity.sourceBitmap.isRecycled())
				canvas.drawBitmap(CroppingActivity.sourceBitmap, 0, 0, null);

            canvas.drawPath(blurPath, pathPaint);
			canvas.restore();
		}
		return masked;
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		if (CroppingActivity.sourceBitmap != null && !CroppingActivity.sourceBitmap.isRecycled())
		{
			canvas.drawBitmap(CroppingActivity.sourceBitmap, 0, 0, pathPaint);
		}
		else
			canvas.drawColor(Color.BLUE);

        canvas.drawPath(blurPath, pathPaint);

		if (pathStarted)
		{
			CroppingActivity.resetButton.setAlpha(1.0f);
			CroppingActivity.resetButton.setClickable(true);
		}
		
		// The mask is refreshed only while the finger is down, but it is drawn on every pass, so
		// after ACTION_UP the last lens image stays at the last position.
		if (drawing)
		{
			renderMask();
		}
		if (maskBitmap != null && !maskBitmap.isRecycled())
		{
			// Subtracting radius centres the 200x200 lens on the touch; posX=300 with offsetX=0
			// puts the top-left at 200 and the centre at 300.
			float x = posX + CroppingActivity.offsetX -radius;
			float y = posY + CroppingActivity.offsetY -radius;

            canvas.drawBitmap(maskBitmap, x, y, null);
		}
		else
		{
			canvas.drawCircle(posX + CroppingActivity.offsetX, posY + CroppingActivity.offsetY, radius, strokePaint);
		}
		
		if (zoomBitmap != null && !zoomBitmap.isRecycled()) 
		{
			float x = posX + CroppingActivity.offsetX -radius;
			float y = posY + CroppingActivity.offsetY -radius;
			canvas.drawBitmap(zoomBitmap, x, y, null);
		}
	
		canvas.drawCircle(posX + CroppingActivity.offsetX, posY + CroppingActivity.offsetY, 3, strokePaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		posX = event.getX();
		posY = event.getY();
		// The magnifier position is clamped to CropBlur's view size, but path points use raw
		// coordinates.
		if(posX >= CropBlur.viewWidthFloat)
			posX = CropBlur.viewWidthFloat;
		if(posY >= CropBlur.viewHeightFloat)
			posY = CropBlur.viewHeightFloat - 3;

		// Returning false before the help is shown lets the events go on to other handlers.
		if(CroppingActivity.helpShown) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					drawing=true;
					if(!pathStarted)
					{
						blurPath.moveTo(event.getX(),event.getY());
						pathStarted=true;
					}
					else
					{
						blurPath.lineTo(event.getX(),event.getY());
					}
					break;
				case MotionEvent.ACTION_MOVE:
					blurPath.lineTo(event.getX(),event.getY());
					touchPoints.add(point);
					break;
				case MotionEvent.ACTION_UP:
					drawing = false;
					break;
			}
			System.gc();
			invalidate();
			return true;
		}
		return false;
	}

}
