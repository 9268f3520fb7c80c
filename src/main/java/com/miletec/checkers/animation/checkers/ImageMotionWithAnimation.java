/*
 * Moves an Animation in a straight line from one point to another over a fixed number of seconds.
 * It keeps a destination rectangle centred on the current position, and the animation draws into
 * that rectangle. reset must run first: it stores the segment, derives per-axis speed and a
 * rotation angle, starts the timer and begins the wrapped animation. Each call to animate then
 * computes the position from elapsed time and stops it at the end point. The wrapped animation is
 * advanced with the same elapsed time. When upsideDown is set, 180 degrees is added to every
 * angle.
 */
package com.miletec.checkers.animation.checkers;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.miletec.checkers.gui.board.render.AnimationTimer;

public final class ImageMotionWithAnimation {
    private final Animation animation;
    private final float animationTimeSeconds;

    /**
     * Kept centred on (currentX, currentY) by moving it with offsets, not by rebuilding it each
     * frame.
     */
    private final RectF canvasDestination;

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private int endX;
    private int endY;

    private float motionSpeedX;
    private float motionSpeedY;
    private int speedSignX;
    private int speedSignY;

    private final AnimationTimer timer;
    /**
     * 180 when the image is drawn upside down, otherwise 0; it is added to every angle passed to
     * the animation.
     */
    private final int angleAdjustment;

    public ImageMotionWithAnimation(Animation imageAnimation, boolean upsideDown, float animationTimeSeconds) {
        canvasDestination = new RectF();
        timer = new AnimationTimer();

        if (null == imageAnimation)
            throw new IllegalArgumentException("'imageAnimation' must be non-null reference");

        animation = imageAnimation;

        this.animationTimeSeconds = animationTimeSeconds;
        angleAdjustment = upsideDown ? 180 : 0;
    }

    /**
     * Prepares animation to move image from point (startX, startY) to point
     * (finishX, finishY)
     * @param startX[in] Move from position
     * @param startY[in] Move from position
     * @param finishX[in] Move to position
     * @param finishY[in] Move to position
     */
    public void reset(int startX, int startY, int finishX, int finishY) {
        // Current values of animation start and end points
        endX = finishX;
        endY = finishY;

        // Current coordinates of image - save 'startX', 'startY' for direct access
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = startY;

        // Speed values start as the full displacement along each axis
        motionSpeedX = finishX - startX;
        // Starts as the full displacement and is divided by the time below. For example, (0,0) to
        // (30,40) over 0.5 s gives length 50 and speeds of 60 and 80 px/s.
        motionSpeedY = finishY - startY;

        final float segmentLength = (float)Math.sqrt(motionSpeedX * motionSpeedX + motionSpeedY * motionSpeedY);
        int angle = 0;
        if (0.0f < segmentLength) {
            float cosphi, sinphi;

            cosphi = motionSpeedX / segmentLength;
            sinphi = motionSpeedY / segmentLength;

            // Rounding can push the ratio just past ±1, and Math.acos returns NaN there, which
            // would spoil the angle.
            cosphi = clamp(cosphi, -1.0f, 1.0f);

            sinphi = clamp(sinphi, -1.0f, 1.0f);

            double arccosOfCosphi = Math.acos(cosphi);

            double radiansToRotate;
            // acos alone cannot tell up from down, so the sign of the y ratio picks the half-turn.
            if (sinphi < 0) {
                radiansToRotate = arccosOfCosphi;
            } else {
                radiansToRotate = 2 * Math.PI - arccosOfCosphi;
            }

            // Upward motion (cos 0, sin -1) gives acos = 90° and angle 0. Downward motion (sin 1)
            // gives 270° and angle -180. Rightward motion (cos 1, sin 0) gives 360° and angle
            // -270, which is the same as a 90° turn.
            angle = 90 - (int) Math.toDegrees(radiansToRotate);

            // Setting speed of object - set it on every axis (X and Y)
            motionSpeedX /= animationTimeSeconds;
            motionSpeedY /= animationTimeSeconds;
        } else {
            // A zero-length segment has no direction, so the image stays still and the angle stays
            // 0.
            motionSpeedX = 0;
            motionSpeedY = 0;
        }

        // A zero speed gets sign -1; clampValue then returns the end value, because current
        // already equals end.
        speedSignX = (motionSpeedX > 0.0f) ? 1 : -1;
        speedSignY = (motionSpeedY > 0.0f) ? 1 : -1;

        timer.start();
        // The wrapped animation gets the same speed and distance, so its cycle spans the same time
        // as the motion.
        animation.beginAnimation(segmentLength/animationTimeSeconds, segmentLength, angleAdjustment + angle);

        float partScaledOfImageWidth = animation.getScaledHalfImageWidth();
        float partScaledOfImageHeight = animation.getScaledHalfImageHeight();
        // Builds the rectangle around the origin from the animation's half sizes, then moves it
        // onto the start point.
        canvasDestination.set(-partScaledOfImageWidth, -partScaledOfImageHeight, partScaledOfImageWidth, partScaledOfImageHeight);

        canvasDestination.offset(startX, startY);
    }

    /**
     * Calculate current position for the current moment of time, using speed from every axis
     */
    public void animate() {
        // Undoes the last displacement first, so the new one is measured from the start and
        // offsets do not pile up between frames.
        canvasDestination.offset(-(currentX - startX), -(currentY - startY));

        final long millisecondsSinceStart = timer.millisecondsSinceStart();
        currentX = startX + motionSpeedX * millisecondsSinceStart / 1000.0f;
        currentY = startY + motionSpeedY * millisecondsSinceStart / 1000.0f;

        // Once the elapsed time passes animationTimeSeconds, the computed position would
        // overshoot. Clamping makes it exactly equal to the end value, which lets the exact float
        // comparison in animationFinished succeed.
        currentX = clampValue(currentX, endX, speedSignX);

        currentY = clampValue(currentY, endY, speedSignY);

        canvasDestination.offset(currentX - startX, currentY - startY);
        animation.animate(millisecondsSinceStart);
    }

    public boolean animationFinished() {
        return ((currentX == endX) && (currentY == endY));
    }

    public void drawImage(Canvas canvas) {
        animation.draw(canvas, canvasDestination);
    }

    private static float clamp(float value, float min, float max) {
        if (value < min)
            return min;
        else if (value > max)
            return max;

        return value;
    }

    /**
     * The sign decides which side of the end counts as overshoot: at or past it when moving
     * forward, at or below it otherwise.
     */
    private static float clampValue(float current, float end, int sign) {
        if (sign > 0) {
            if (current >= end)
                return end;
        } else {
            if (current <= end)
                return end;
        }

        return current;
    }
}
