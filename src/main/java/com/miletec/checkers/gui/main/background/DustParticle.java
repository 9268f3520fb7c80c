/*
 * Holds the mutable state of one dust particle: current and spawn points, a unit moving direction,
 * a shared oscillation, a draw scale and accumulated time. The getters hand out the PointF and
 * Point objects themselves, and the owner changes them in place.
 */
package com.miletec.checkers.gui.main.background;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Internal class of HomeScreenBackground View.
 * This is a struct-like class that describes a single particle inside View.
 * 
 */
final class DustParticle
{
	/**
	 * Starts at Float.MAX_VALUE, so a new particle falls outside any Rect.contains check until it
	 * is placed.
	 */
	private final PointF position = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);	
	private final PointF bornPosition = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
	private final Point movingDirection = new Point(0,0);
	private Harmonic oscillation = null;
	private float scale = 1.00f;
	private long time = 0;
	
	void born(float x, float y)
	{
		position.set(x, y);
		bornPosition.set(position);
	}

	PointF getBornPosition()
	{
		return bornPosition;
	}

	PointF getPosition()
	{
		return position;
	}

	long getTime()
	{
		return time;
	}

	void setTime(long time)
	{
		this.time = time;
	}

	void setScale(float scale)
	{
		this.scale = scale;
	}
	
	Harmonic getOscillation()
	{
		return oscillation;
	}

	void setOscillation(Harmonic oscillation)
	{
		this.oscillation = oscillation;
	}
	
	/**
	 * Moves rect so that its left and top sit half a width and height past position, then shrinks
	 * it about its centre by scale. For example, 20x20 at (100,50) with scale 0.2 gives
	 * (110,60,130,80), then an inset of 8 gives (118,68,122,72).
	 */
	void setupRect(Rect rect)
	{
		int rectHeight = rect.height();
		int rectWidth = rect.width();
		
		int left = Math.round(position.x + rectWidth / 2.00f);
		int top = Math.round(position.y + rectHeight / 2.00f);
		
		rect.offsetTo(left, top);
		
		rect.inset(
				Math.round(rectWidth * (1.00f - scale) / 2.00f),
				Math.round(rectHeight * (1.00f - scale) / 2.00f));
	}
	
	Point getMovingDirection()
	{
		return movingDirection;
	}
}
