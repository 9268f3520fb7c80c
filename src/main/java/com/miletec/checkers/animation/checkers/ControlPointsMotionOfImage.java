package com.miletec.checkers.animation.checkers;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Moves an image along a path one segment at a time, pausing at every point until
 * continueAnimation is called. From a chosen segment on, it can draw another image that follows
 * the same path.
 */
public class ControlPointsMotionOfImage {
    private final ImageMotionWithAnimation pointToPointAnimation;

    private int currentPair;
    private ArrayList<PointF> path;

    private int substitutionPointIndex;
    private ControlPointsMotionOfImage imageToSubstituteInsteadOfThis;
    private boolean drawSubstitution;

    private AnimationListener listener;

    private boolean paused;

    /**
     * Shared do-nothing instance: always finished, never paused, ignores all calls, so callers
     * need no null checks.
     */
    public static final ControlPointsMotionOfImage NULL_OBJECT = new ControlPointsMotionOfImage(NullAnimation.INSTANCE, false, 1.0f) {
        @Override
        public int animate() {
            return 0;
        }

        @Override
        public void drawOnCanvas(Canvas canvas) {}

        @Override
        public void setListener(AnimationListener listener) {}

        @Override
        public void beginMotion(ArrayList<PointF> points) {}

        @Override
        public void prepareMotion(ArrayList<PointF> points, int substitutionPointIndex, ControlPointsMotionOfImage imageToSubstituteInsteadOfThis) {}

        @Override
        public boolean finished() {
            return true;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public void continueAnimation() {}
    };

    public ControlPointsMotionOfImage(Animation imageAnimation, boolean upsideDown, float animationTimeSeconds) {
        super();

        currentPair = 0;
        path = null;
        listener = null;
        imageToSubstituteInsteadOfThis = null;
        substitutionPointIndex = -1;
        drawSubstitution = false;
        // Starts paused, so nothing moves until continueAnimation is called.
        paused = true;

        if (null == imageAnimation)
            throw new IllegalArgumentException("'image' must be non-null reference");

        pointToPointAnimation = new ImageMotionWithAnimation(imageAnimation, upsideDown, animationTimeSeconds);
    }

    /**
     * Prepares image motion following by specified 'points'
     * @param points[in] Points to follow by image
     */
    public void beginMotion(ArrayList<PointF> points) {
        // A null substitute sets substitutionPointIndex to -1, so the 0 passed here has no effect.
        prepareMotion(points, 0, null);
    }
    public void prepareMotion(ArrayList<PointF> points, int substitutionPointIndex, ControlPointsMotionOfImage imageToSubstituteInsteadOfThis) {
        if (null == points)
            throw new IllegalArgumentException("'points' must be non-null reference");

        // Each segment needs a start and an end point.
        if (1 >= points.size())
            throw new IllegalArgumentException("'points' must contains at least 2 points");

        // The list is kept, not copied; later changes to it alter the path.
        path = points;
        launchAnimation(path.get(0), path.get(1));

        currentPair = 0;

        // The substitute follows the same points with its own substitution cleared. The switch
        // happens only when a later segment starts, so only indices 1 to size-2 are ever reached.
        if (imageToSubstituteInsteadOfThis != null) {
            // Prepare motion for alternative image
            imageToSubstituteInsteadOfThis.beginMotion(points);

            this.substitutionPointIndex = substitutionPointIndex;
            this.imageToSubstituteInsteadOfThis = imageToSubstituteInsteadOfThis;
        } else {
            this.substitutionPointIndex = -1;
        }
    }

    /**
     * Is moving finished? This method should be called after reaching of every point of path
     * @return If true, then image successfully followed all path; otherwise moving still in progress
     * and can it be resumed by calling animate()
     */
    public boolean finished() {
        // currentPair counts completed segments. A null path counts as finished.
        return ((null == path) || ((path.size() - 1 == currentPair) && pointToPointAnimation.animationFinished()));
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Starts or continues animation
     * @return 0 if there is nothing to animate (path == null or image reached end of path),
     * 1 if the motion is paused and waits for {@link #continueAnimation()}, 2 if the motion
     * is still in progress
     */
    public int animate() {
        return animate(true);
    }

    /**
     * The substitute is driven with notification off, so only this object's listener fires.
     */
    private int animate(boolean enableListenerNotification) {
        if (finished()) {
            // Nothing left to animate
            return 0;
        }

        if (paused) {
            return 1;
        }

        // The substitute is advanced first, so both images stay on the same segment.
        if (imageToSubstituteInsteadOfThis != null) {
            // Substituted by one image animation in the same time moves with original image
            imageToSubstituteInsteadOfThis.animate(false);
        }

        pointToPointAnimation.animate();

        // At a segment end: move to the next pair, launch it, then pause.
        if (pointToPointAnimation.animationFinished()) {
            // Adjust our position in animation points pairs - up to the end of path
            ++currentPair;

            // After the increment, finished() is true exactly when the last segment has just
            // ended.
            if (!finished()) {
                PointF start = path.get(currentPair);
                PointF end = path.get(currentPair+1);

                if (substitutionPointIndex == currentPair) {
                    // Next point is marked as substitutionPoint - time to substitute original image with alternative
                    drawSubstitution = true;
                }

                launchAnimation(start, end);
                if (currentPair >= path.size()) {
                    throw new IllegalStateException();
                }
            } else {
                // Reset substitution point
                substitutionPointIndex = -1;

                // Remove link to alternative image
                imageToSubstituteInsteadOfThis = null;

                // Stop substituting images
                drawSubstitution = false;
            }

            // Move on next point requires continuation
            paused = true;

            // The listener runs after the pause is set, so it may call continueAnimation to go on
            // at once.
            if ((null != listener) && enableListenerNotification)
                listener.animationFinished();
        }

        // Returns 0 when the last segment has just ended, and 2 otherwise, even when a pause has
        // just started.
        return finished() ? 0 : 2;
    }

    /**
     * Launching animation between points ['start'; 'end')
     * @param start[in] Start point for animation
     * @param end[in] End point for animation
     */
    private void launchAnimation(PointF start, PointF end) {
        if (null == start)
            throw new IllegalArgumentException("'start' must be non-null reference");

        if (null == end)
            throw new IllegalArgumentException("'end' must be non-null reference");

        // Rounded because the segment end is held as int and reached exactly.
        pointToPointAnimation.reset(Math.round(start.x), Math.round(start.y),
                Math.round(end.x), Math.round(end.y));
    }

    /**
     * Draws image on canvas, placing it in rect
     * @param canvas[in|out] Canvas to draw animation on
     */
    public void drawOnCanvas(Canvas canvas) {
        // drawSubstitution is set only while a substitute is attached, and is cleared together
        // with it.
        if (drawSubstitution) {
            imageToSubstituteInsteadOfThis.drawOnCanvas(canvas);
        } else {
            // Draw current image
            pointToPointAnimation.drawImage(canvas);
        }
    }

    /**
     * Sets external listener, which will be notified about every time, when move to next point
     * will finished successfully
     * @param listener[in] Instance of {@link AnimationListener} for notifying, when
     * moving to next path point end
     */
    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * This method must be called by external code, which needs to be notified about every
     * animation between points ends
     */
    public void continueAnimation() {
        // Resumes the substitute too, so both images restart in step.
        paused = false;

        if (imageToSubstituteInsteadOfThis != null) {
            // Substituted by one image animation in the same time moves with original image
            imageToSubstituteInsteadOfThis.continueAnimation();
        }
    }
}
