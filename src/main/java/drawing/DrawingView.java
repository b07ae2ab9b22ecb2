/*
 * A custom View stamps dot bitmaps where the user touches while DesignActivity's dots panel is
 * open, and it draws a circular cursor. The constructor decodes six sets of nine bitmaps from
 * FrameAssets. Touch events move the cursor and add a Stamp on every fifth event; onDraw then
 * paints each stamp from the set chosen by its kind. When the panel is closed, both touch handling
 * and drawing empty the stamp list. The list and the cursor flag are static, so all instances
 * share them.
 */
package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.photog.frames.Activites.NameArt.DesignActivity;
import com.velradex.photog.frames.FrameAssets;

import java.util.ArrayList;
import java.util.Random;

public class DrawingView extends View {
	/**
	 * Static, so stamps persist across and are shared by every DrawingView instance.
	 */
	static ArrayList<Stamp> stamps = new ArrayList<Stamp>();   

	Paint fillPaint, strokePaint;

	static boolean drawing = false;
	/**
	 * Never reset, so the count carries across gestures: four events in one drag and one in the
	 * next still produce a stamp.
	 */
	private int forTime = 0;
	
	/**
	 * One array per stamp kind 0–5, each indexed by the stamp's random variant 0–8.
	 */
	private Bitmap[] dot3Bitmaps = new Bitmap[9];
	private Bitmap[] dot4Bitmaps = new Bitmap[9];
	private Bitmap[] dot7Bitmaps = new Bitmap[9];
	private Bitmap[] dot8Bitmaps = new Bitmap[9];
	private Bitmap[] dot10Bitmaps = new Bitmap[9];
	private Bitmap[] dot11Bitmaps = new Bitmap[9];
	private float eraserY,eraserX;
	
	public DrawingView(Context context, int width, int height) {
		super(context);
		
		// The bound comes from dot3Bitmaps (9), so every FrameAssets drawable array must have at
		// least nine entries or this throws ArrayIndexOutOfBoundsException.
		for( int index = 0;index < dot3Bitmaps.length; index++ ) 
		{
		    // Load the resource
			dot3Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot3Drawables[index] );
			dot4Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot4Drawables[index] );
			dot7Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot7Drawables[index] );
			dot8Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot8Drawables[index] );
			dot10Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot10Drawables[index] );
			dot11Bitmaps[ index ] = BitmapFactory.decodeResource( getResources(), FrameAssets.dot11Drawables[index] );
		}
		
		// The cursor starts at the centre; integer division means a width of 101 gives 50.
		eraserX = width/2;
		eraserY = height /2;
		
		strokePaint = new Paint();

		strokePaint.setColor(Color.GREEN);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
	}	

	private void drawStamps(Canvas canvas)
	{
	    if(DesignActivity.dotsPanelOpen)
	    {
	    	// Any exception stops drawing the remaining stamps for this frame and is only printed.
	    	try
	    	{
	    		for(int index = 0;index<stamps.size(); index++)
		    	{
		    		Stamp stamp = stamps.get(index);
		    		fillPaint.setAlpha(255);
		    		
		    		// Kinds 0–5 map in order to the dot3, dot4, dot7, dot8, dot10 and dot11 sets;
		    		// any other kind draws nothing.
		    		if(stamp.kind == 0)
		    		{
		    			// Null or recycled bitmaps are skipped. Each bitmap is offset 10 px up and
		    			// left, so a stamp at (100,200) has its top-left at (90,190).
		    			if(dot3Bitmaps[stamp.variant] != null && !dot3Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot3Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    		else if(stamp.kind == 1)
		    		{
		    			if(dot4Bitmaps[stamp.variant] != null && !dot4Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot4Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    		else if(stamp.kind == 2)
		    		{
		    			if(dot7Bitmaps[stamp.variant] != null && !dot7Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot7Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    		else if(stamp.kind == 3)
		    		{
		    			if(dot8Bitmaps[stamp.variant] != null && !dot8Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot8Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    		else if(stamp.kind == 4)
		    		{
		    			if(dot10Bitmaps[stamp.variant] != null && !dot10Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot10Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    		else if(stamp.kind == 5)
		    		{
		    			if(dot11Bitmaps[stamp.variant] != null && !dot11Bitmaps[stamp.variant].isRecycled())
		    			canvas.drawBitmap(dot11Bitmaps[stamp.variant], stamp.posX-10, stamp.posY-10, fillPaint);
		    		}
		    	}
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    }
	    else {
			// With the panel closed, the next draw discards every stamp; removeAll with the list
			// itself removes all elements.
			if(stamps.size()>0){
				stamps.removeAll(stamps);
				System.gc();
			}
		}
	}

    public void clearStamps()
    {
    	stamps.clear();
        invalidate();
    }

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While the flag is set, a green 3 px outline circle of radius 25 marks the last touch
		// point.
		if(drawing){
			canvas.drawCircle(eraserX,eraserY, 25, strokePaint);
		}
		drawStamps(canvas);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The cursor follows every touch event, whether or not the panel is open.
		eraserX = event.getX();
		eraserY = event.getY();
		if(DesignActivity.dotsPanelOpen){
			// The flag flips on each event, so during a drag the circle shows on alternate events.
			drawing = !drawing;
			forTime++;
			// only every fifth touch event adds a stamp
			if(forTime%5==0)
			stamps.add(new Stamp((int) event.getX(), (int) event.getY(), DesignActivity.selectedBgIndex));
		}else {
			try
	    	{
				if(stamps.size()>0){
					stamps.removeAll(stamps);
				}
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
		
		// Lifting the finger always hides the cursor, whatever the toggle state.
		if(event.getAction() == MotionEvent.ACTION_UP){
			drawing = false;
		}
		invalidate();
		// Returning true consumes every event, so this view receives the whole gesture.
		return true;
	}

	private class Stamp 
	{
	    int kind;
		int posX;
	    int posY;
	    int variant;

	    Stamp(int x, int y, int kind)
	    {
			setPosition(x,y);
			this.kind = kind;
		
	        // nextInt(9) yields 0–8, matching the nine-entry bitmap arrays.
	        variant = new Random().nextInt( 9 );
	    }

	    void setPosition( int x, int y )
	    {
	        posX = x;
	        posY = y;
	    }
	}
}
