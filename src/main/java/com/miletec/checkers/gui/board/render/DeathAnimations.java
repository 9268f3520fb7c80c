/*
 * Plays one death animation for queens and one for plain pieces at a list of pixel points, taking
 * both from the opposing side's image sets. perform() loads both animations, starts them and
 * starts the timer. animate() advances them by the elapsed time on each frame and, once both have
 * finished, tells the listener and stops drawing. draw() paints every point with the animation for
 * its piece type.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.miletec.checkers.animation.checkers.Animation;
import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.gui.board.point.DraughtTypedPoint;

import java.util.ArrayList;

final class DeathAnimations
{
	/**
	 * @param imagesSetup must not be null
	 */
	DeathAnimations(ImagesSetup imagesSetup)
	{
		if(imagesSetup == null)
			throw new IllegalArgumentException("'imagesSetup' must be non-null reference");
		this.imagesSetup = imagesSetup;
	}

	void animate()
	{
		// Before any perform both animations are null, which counts as finished, so nothing runs.
		if(this.finished())
			return;

		if(this.queenAnimation != null)
			this.queenAnimation.animate(this.timer.millisecondsSinceStart());

		if(this.draughtAnimation != null)
			this.draughtAnimation.animate(this.timer.millisecondsSinceStart());

		// drawPoints is cleared only when a listener is set; without one, draw keeps painting the
		// last frames.
		if(this.finished() && this.listener != null)
		{
			this.listener.animationFinished();
			this.drawPoints = null;
		}
	}

	boolean finished()
	{
		// If either animation is missing, the whole run counts as finished.
		if(this.queenAnimation != null && this.draughtAnimation != null)
			return this.queenAnimation.finished() && this.draughtAnimation.finished();
		else
			return true;
	}

	void setListener(AnimationListener listener)
	{
		this.listener = listener;
	}

	void draw(Canvas canvas)
	{
		// A null canvas or no active point list draws nothing.
		if(canvas != null && this.drawPoints != null)
		{
			int size = this.drawPoints.size();
			for (int i = 0; i < size; ++i)
			{
				DraughtTypedPoint point = this.drawPoints.get(i);
				// Every point shares the same two Animation objects, so all queens, and likewise
				// all plain pieces, show the same frame.
				AnimationDrawHelper.draw(canvas, point.isQueen() ? this.queenAnimation : this.draughtAnimation, point.getX(), point.getY(), this.rect);
			}
		}
	}

	void perform(ArrayList<DraughtTypedPoint> draughtPoints)
	{
		if(draughtPoints == null)
			throw new IllegalArgumentException("'kills' must be non-null reference");

		this.queenAnimation = this.imagesSetup.getOpposingQueensImagesSetup().getDraughtDeathAnimation();
		this.draughtAnimation = this.imagesSetup.getOpposingDraughtsImagesSetup().getDraughtDeathAnimation();

		// Both animations start with the same fixed arguments: 20, half of it, and 0.
		float size = 20;

		this.queenAnimation.beginAnimation(size, size / 2, 0);
		this.draughtAnimation.beginAnimation(size, size / 2, 0);

		// The list is kept by reference rather than copied, so changes the caller makes to it show
		// up in later draws.
		this.drawPoints = draughtPoints;

		// The timer starts last, so elapsed time is counted from the end of setup.
		this.timer.start();
	}

	/*package*/ AnimationListener getListener()
	{
		return this.listener;
	}

	private Animation queenAnimation = null;
	private Animation draughtAnimation = null;
	private ArrayList<DraughtTypedPoint> drawPoints = null;
	private final RectF rect = new RectF();
	private final ImagesSetup imagesSetup;
	private AnimationListener listener = null;
	private final AnimationTimer timer = new AnimationTimer();
}
