/*
 * Lets the user trace a freehand outline, drawn as a dashed white line, over
 * HandCropActivity.currentBitmap, with a circular magnifier that follows the finger. onTouch
 * starts a new TrackedPath segment in paths on each touch-down. undo and redo move the last
 * segment between paths and undonePaths, and clear empties both. Each of these methods sets the
 * alpha and clickability of the activity's static undo, redo and reset views and then calls
 * invalidate. onDraw paints the image and every segment, and while drawing or right after
 * undo/redo, renderMask copies the area around (posX, posY) into a 200x200 circular bitmap shown
 * under the zoom frame.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.velradex.photog.frames.HandCropActivity;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

public class HandCropView extends View implements OnTouchListener{

	private Canvas maskCanvas;
	private Matrix maskMatrix;

	/**
	 * Static list of raw ACTION_MOVE coordinates; each construction replaces it through initMask,
	 * and clear empties it.
	 */
	public static ArrayList<Point> touchPoints = new ArrayList<Point>();

	public static Bitmap previewBitmap;

	/**
	 * Segments in drawing order; undonePaths is a stack of segments taken off by undo and is
	 * emptied on every touch-down, so redo can only restore segments undone since the last stroke.
	 */
	private ArrayList<TrackedPath> paths = new ArrayList<TrackedPath>();
	private ArrayList<TrackedPath> undonePaths = new ArrayList<TrackedPath>();

	/**
	 * Subtracted from the touch position to place the magnifier; a touch at (600, 700) gives
	 * x=150, y=250 in onDraw, so the magnifier's top-left lands at (250, 350).
	 */
	private int offsetX = 450;
	private int offsetY = 450;


	public HandCropView(Context context) 
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// pathPaint must exist before initMask runs, because initMask sets its path effect.
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Style.STROKE);
		float[] intervals=new float[]{10.0f, 5.0f};
		PathEffect pathEffect = new DashPathEffect(intervals,0);
		pathPaint.setPathEffect(pathEffect);
		pathPaint.setStrokeWidth(5);
		pathPaint.setColor(Color.WHITE);
		
		setOnTouchListener(this);
		initMask();
	}

	/**
	 * onDraw and getBitmapFOR_CIRCLE reassign this while looping over paths, so afterwards it
	 * refers to the last segment; clear sets it to null.
	 */
	public TrackedPath currentPath = new TrackedPath();
	private Bitmap zoomBitmap;
	/**
	 * Magnifier radius in pixels; the mask and zoom bitmaps are radius*2 square (200x200).
	 */
	private int radius = 100;
    float posX;
    float posY;
    private Paint pathPaint;
	private Paint strokePaint;
    /**
     * drawing is true from ACTION_DOWN to ACTION_UP; needsRedraw is set by undo/redo so the next
     * onDraw refreshes the magnifier once, even with no finger down.
     */
    private boolean drawing;
	private boolean needsRedraw;
	private Bitmap maskBitmap;
	private Path cropPath;

	/**
	 * The translation maps image point (posX - radius, posY - radius) to the mask origin, so the
	 * mask shows the square centred on the touch; posX=300, posY=400 translates by (-200, -300).
	 * The circular clip limits all drawing to the lens, and the dark gray fill shows where the
	 * image does not reach.
	 */
	private void renderMask() 
	{
		maskCanvas.setBitmap(maskBitmap);
		maskMatrix.setTranslate(-(posX - radius), -(posY - radius));
		maskCanvas.clipPath(cropPath);
		maskCanvas.drawColor(Color.DKGRAY);
		Bitmap maskedRegion = getBitmapFOR_CIRCLE();
		if (maskedRegion != null && !maskedRegion.isRecycled())
			maskCanvas.drawBitmap(maskedRegion, maskMatrix, null);
		else
			maskCanvas.drawColor(Color.DKGRAY);
	}
	
	void initMask()
	{
		Paint circle2pnt = new Paint();
		circle2pnt.setColor(Color.WHITE);
		circle2pnt.setStyle(Paint.Style.STROKE);
		circle2pnt.setStrokeWidth(3);

		touchPoints = new ArrayList<Point>();
		cropPath = new Path();
        float[] intervals=new float[]{10.0f, 5.0f};
        PathEffect pathEffect = new DashPathEffect(intervals,0);
        pathPaint.setPathEffect(pathEffect);
        
		// If decoding or scaling throws, zoomBitmap stays null and onDraw skips the frame.
		try {
			Bitmap decoded = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
			zoomBitmap = Bitmap.createScaledBitmap(decoded, radius * 2, radius * 2, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Circular clip path for the magnifier
		double x = this.radius + radius * Math.sin(Math.toRadians(0.0f));
		double y = this.radius + radius * Math.cos(Math.toRadians(0.0f));
		cropPath.moveTo((float) x, (float) y);
		
		for (int i=0; i <= 360; i++) 
		{
			x = this.radius + radius * Math.sin(Math.toRadians(i));
			y =this.radius + radius * Math.cos(Math.toRadians(i));
			cropPath.lineTo((float) x, (float) y);
	    }
		cropPath.close();
		
		maskMatrix = new Matrix();
		maskBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		
		strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setColor(Color.WHITE);
	}
	

	/**
	 * Puts the most recently undone segment back and moves the magnifier to its recorded end
	 * point, but only if the segment has points; with nothing to redo the magnifier goes off
	 * screen to (-1000, -1000). Redo is disabled once the stack is empty, and undo and reset are
	 * enabled.
	 */
	public void redo()
	{
		needsRedraw=true;
		int len=undonePaths.size();
		if(len>0)
		{
			if(undonePaths.get(len-1).getPoints().size()>0)
			{
				posX=undonePaths.get(len-1).getLastX();
				posY=undonePaths. get(len-1).getLastY();
			}
			paths.add(undonePaths.remove(len-1));
		}
		else
		{
			posX=-1000;
	    	posY=-1000;
		}
			if(undonePaths.size()<=0)
			{
				HandCropActivity.redoView.setAlpha(0.2f);
				HandCropActivity.redoView.setClickable(false);
			}
			HandCropActivity.undoView.setAlpha(0.9f);
			HandCropActivity.undoView.setClickable(true);
			HandCropActivity.resetView.setAlpha(0.9f);
			HandCropActivity.resetView.setClickable(true);

			invalidate();
	}

	/**
	 * Drops all segments and points; posX=-1000 moves the magnifier out of view, and reset, undo
	 * and redo are all disabled.
	 */
	public void clear()
	{
		currentPath = null;
		posX=-1000;
		posY=100;
		paths.clear();
		undonePaths.clear();
		touchPoints.clear();

		HandCropActivity.resetView.setAlpha(0.5f);
		HandCropActivity.resetView.setClickable(false);

		HandCropActivity.undoView.setAlpha(0.2f);
		HandCropActivity.undoView.setClickable(false);

		HandCropActivity.resetView.setAlpha(0.5f);
		HandCropActivity.resetView.setClickable(false);

		HandCropActivity.redoView.setAlpha(0.2f);
		HandCropActivity.redoView.setClickable(false);
		
		invalidate();
	}

	/**
	 * Pushes the last segment onto undonePaths and moves the magnifier to the end point of the new
	 * last segment, or off to the left when none is left. With no segments left, undo and reset
	 * are disabled; otherwise redo and reset are enabled.
	 */
	public void undo()
	{
		needsRedraw=true;
		int len=paths.size();
		if(len>0)
		{
			undonePaths.add(paths.remove(len-1));
			int remaining=paths.size();
			if(remaining>0)
			{
				posX=paths.get(remaining-1).getLastX();
		    	posY=paths.get(remaining-1).getLastY();
			}
			else
			{
				posX=-1000;
			}
		}
		else
		{
			posX=-1000;
	    	posY=100;
		}
			if(paths.size()<=0)
			{
				HandCropActivity.undoView.setAlpha(0.2f);
				HandCropActivity.undoView.setClickable(false);
				HandCropActivity.resetView.setAlpha(0.2f);
				HandCropActivity.resetView.setClickable(false);
			}
			else
			{
				HandCropActivity.redoView.setAlpha(1.0f);
				HandCropActivity.redoView.setClickable(true);
				HandCropActivity.resetView.setAlpha(1);
				HandCropActivity.resetView.setClickable(true);
			}

			invalidate();
	}

	/**
	 * Returns a new full-size copy of currentBitmap with every segment stroked on it, used as the
	 * magnifier's source on each render. If ARGB_8888 allocation throws OutOfMemoryError it
	 * retries with RGB_565 (2 bytes per pixel instead of 4). Other exceptions are printed and
	 * whatever bitmap exists, possibly null, is returned.
	 */
	Bitmap getBitmapFOR_CIRCLE()
	{
		Bitmap masked = null;
		try {
			try{
				masked = Bitmap.createBitmap(HandCropActivity.currentBitmap.getWidth(), HandCropActivity.currentBitmap.getHeight(), Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				masked = Bitmap.createBitmap(HandCropActivity.currentBitmap.getWidth(), HandCropActivity.currentBitmap.getHeight(), Bitmap.Config.RGB_565);
			}

			Canvas canvas = new Canvas(masked);
			canvas.save();
			if (HandCropActivity.currentBitmap != null && !HandCropActivity.currentBitmap.isRecycled())
				canvas.drawBitmap(HandCropActivity.currentBitmap, 0, 0, null);

			int pathCount = paths.size();
			if (pathCount > 0)
			{
				for (int i = 0; i < pathCount; i++)
				{
					currentPath = paths.get(i);
					canvas.drawPath(currentPath, pathPaint);
				}
			}
			canvas.restore();
		}catch(Exception e){e.printStackTrace();}
		return masked;
	}

		/**
		 * Order matters: image, then segments, then the mask, then the zoom frame last so its ring
		 * sits over the magnified content. A blue fill stands in when there is no image, and reset
		 * is enabled whenever any segment exists.
		 */
		@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.save();
		if(HandCropActivity.currentBitmap != null && !HandCropActivity.currentBitmap.isRecycled())
		{
		    canvas.drawBitmap(HandCropActivity.currentBitmap, 0, 0, pathPaint);
		}
		else
		{
			canvas.drawColor(Color.BLUE);
		}
		int size=paths.size();
		if(size>0)
		{
			for (int i = 0; i < size; i++)
			{
				currentPath =paths.get(i);
				canvas.drawPath(currentPath, pathPaint);
			}
		}

		if(size>0)
		{
			HandCropActivity.resetView.setAlpha(1.0f);
			HandCropActivity.resetView.setClickable(true);
		}
		
		if (drawing || needsRedraw)
		{
			renderMask();
			needsRedraw = false;
		}
		
		// The magnifier's top-left is radius + (pos - offset); near the left or top edge it is
		// pushed back on screen. posX=200 gives x=-250, shifted to 350 and drawn at 450; posY=100
		// gives y=-350, shifted to -50 and drawn at 50.
		int y = (int) (posY - offsetY);
		int x = (int) (posX - offsetX);
        if (x < -100) {
            x = (int) (posX - offsetX) + 600;
        }
        if (y < -100) {
            y = (int) (posY - offsetY) + 300;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled())
		{
	    	canvas.drawBitmap(maskBitmap, radius+x , radius+y, null);
	    	
		    if (zoomBitmap != null && !zoomBitmap.isRecycled()) 
			{
				canvas.drawBitmap(zoomBitmap, radius+x, radius+y, null);
			}
		}
		else
		{
			if (zoomBitmap != null && !zoomBitmap.isRecycled()) 
			{
				canvas.drawBitmap(zoomBitmap, radius+x, radius+y, null);
			}
			
			canvas.drawCircle(posX - offsetX, posY , radius, strokePaint);
			canvas.drawCircle(150 + x, 150 + y, 3, strokePaint);
		canvas.restore();
		
		}
	}

	/**
	 * Always returns true, so the view receives the whole gesture. Only the magnifier position is
	 * clamped; segment points use raw coordinates.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		posX = event.getX();
		posY = event.getY();
		// Only the magnifier position is clamped, to the screen size (the display metrics that
		// LauncherActivity also records); the path points below use the raw event coordinates.
		DisplayMetrics screen = getResources().getDisplayMetrics();
		if(posX >= screen.widthPixels)
			posX = screen.widthPixels;
		if(posY >= screen.heightPixels)
			posY = screen.heightPixels - 3;

        switch (event.getAction())
        {
               // A new segment starts at the previous segment's end point (stored at ACTION_UP),
               // so successive strokes join into one outline; the first stroke starts with a
               // zero-length line at the touch. undonePaths is cleared here, so redo always ends
               // up disabled below.
               case MotionEvent.ACTION_DOWN:
		   		HandCropActivity.undoView.setAlpha(1.0f);
		   		HandCropActivity.undoView.setClickable(true);
		   		drawing=true;
		   		currentPath = new TrackedPath();
		   		undonePaths.clear();

			   	if(paths.size()>0)
			   	{
					TrackedPath lastPath = paths.get(paths.size()-1);
					currentPath.moveTo(lastPath.getLastX(), lastPath.getLastY());
			   		currentPath.markEnd(lastPath.getLastX(), lastPath.getLastY());
			   		currentPath.lineTo(event.getX(), event.getY());
			   	}
			   	else
			   	{
			   		currentPath.moveTo(event.getX(), event.getY());
			   		currentPath.lineTo(event.getX(), event.getY());
			   		currentPath.markEnd((int)event.getX(), (int)event.getY());
			   	}
			   	paths.add(currentPath);
			   	if(paths.size()>0)
				{
					HandCropActivity.undoView.setAlpha(1.0f);
					HandCropActivity.undoView.setClickable(true);
					HandCropActivity.resetView.setAlpha(1.0f);
					HandCropActivity.resetView.setClickable(true);
				}
				else
				{
					HandCropActivity.undoView.setAlpha(0.2f);
					HandCropActivity.undoView.setClickable(false);
					HandCropActivity.resetView.setAlpha(0.2f);
					HandCropActivity.resetView.setClickable(false);
				}
				if(undonePaths.size()>0)
				{
					HandCropActivity.redoView.setAlpha(1.0f);
					HandCropActivity.redoView.setClickable(true);
				}
				else
				{
					HandCropActivity.redoView.setAlpha(0.2f);
					HandCropActivity.redoView.setClickable(false);
				}

			break;
               case MotionEvent.ACTION_MOVE:
		  		// Extends the live segment; the point stored in touchPoints holds
		  		// integer-truncated raw coordinates.
		  		currentPath.lineTo(event.getX(), event.getY());
				touchPoints.add(point);
			    break;
               case MotionEvent.ACTION_UP:
                   drawing=false;
			   	// Stores the end point that the next ACTION_DOWN links from and that undo/redo
			   	// move the magnifier to.
			   	currentPath.setLast((int)event.getX(), (int)event.getY());
			    break;
        }
        System.gc();
		invalidate();

		return true;
	}

}
