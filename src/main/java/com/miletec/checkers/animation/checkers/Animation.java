package com.miletec.checkers.animation.checkers;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One image animation driven by elapsed time: beginAnimation starts a cycle, animate advances it,
 * finished reports when the cycle is done.
 */
public interface Animation {
    /**
     * Speed is distance per second, distance is in pixels, angle is in degrees.
     */
    void beginAnimation(float motionSpeed, float motionDistance, int angle);

    /**
     * Takes milliseconds since the cycle began, not since the previous call.
     */
    void animate(long millisecondsSinceStart);
    boolean finished();

    /// <summary>
    /// Draws animation frame on canvas; if 'animation' should be rotated, then
    /// it is rotated by angle around point (destination.centerX(), destination.centerY())
    /// </summary>
    /// <param name="destination">[<b>IN</b>] Destination area of canvas to draw animation</param>
    void draw(Canvas canvas, RectF destination);

    /// <summary>
    /// Gets part of image width, which can be used for helping mechanism, which currently
    /// draws the animation for correctly putting destination area for animation
    /// </summary>
    /// <returns>Part of image width, which can be used for helping mechanism</returns>
    float getScaledHalfImageWidth();

    /// <summary>
    /// Gets part of image height, which can be used for helping mechanism, which currently
    /// draws the animation for correctly putting destination area for animation
    /// </summary>
    /// <returns>Part of image height, which can be used for helping mechanism</returns>
    float getScaledHalfImageHeight();
}
