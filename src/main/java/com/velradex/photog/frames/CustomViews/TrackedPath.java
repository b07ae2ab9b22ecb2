/*
 * A Path that also records each moveTo and lineTo point, cut to integers, in points, and keeps a
 * separate last point that only setLast changes.
 */
package com.velradex.photog.frames.CustomViews;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class TrackedPath extends Path
{
	private int lastX, lastY;
	private ArrayList<Point> points = new ArrayList<Point>();
	
	public ArrayList<Point> getPoints() {
		return points;
	}
	
	public TrackedPath() 
	{
		super();
		points = new ArrayList<Point>();
	}
	
	@Override
    public void close()
	{
        super.close();
    }
	
	/**
	 * lastX and lastY stay 0 until this is called; lineTo and moveTo never update them.
	 */
	public void setLast(int x, int y)
	{
		lastX = x;
		lastY = y;
	}
	
	public int getLastX ()
	{
		return lastX;
	}
	
	public int getLastY ()
	{
		return lastY;
	}
	
	public void markEnd(int x, int y)
	{
		// Intentionally does nothing.
	}
	
	@Override
	public void lineTo(float x, float y) 
	{
		super.lineTo(x, y);
		points.add(new Point((int)x, (int)y));
	}
	
	@Override
	public void moveTo(float x, float y) 
	{
		super.moveTo(x, y);
		points.add(new Point((int)x, (int)y));
	}
	
}
