/*
 * Counts uptime milliseconds since start(), clamped at zero; before start() it counts from uptime
 * zero.
 */
package com.miletec.checkers.gui.board.render;

import android.os.SystemClock;

public final class AnimationTimer 
{
	public void start()
	{
		this.timeOfStart = SystemClock.uptimeMillis();
	}
	
	public long millisecondsSinceStart()
	{
		return Math.max(0, SystemClock.uptimeMillis() - this.timeOfStart);
	}
	
	private long timeOfStart = 0;
}
