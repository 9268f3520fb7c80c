/*
 * Draws one animation frame centred on a pixel point. It builds a rectangle from the animation's
 * scaled half sizes around the origin, shifts it onto the centre and draws into it. The caller's
 * RectF is reused, so no new object is created per frame.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.miletec.checkers.animation.checkers.Animation;

final class AnimationDrawHelper 
{
	static void draw(Canvas canvas, Animation animation, int centerPointX, int centerPointY, RectF rect)
	{
		float halfWidth = animation.getScaledHalfImageWidth();
		float halfHeight = animation.getScaledHalfImageHeight();
		rect.set(-halfWidth, -halfHeight, halfWidth, halfHeight);
		rect.offset(centerPointX, centerPointY);
		animation.draw(canvas, rect);
	}
}
