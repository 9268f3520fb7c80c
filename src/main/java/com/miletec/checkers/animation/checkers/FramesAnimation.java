package com.miletec.checkers.animation.checkers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Plays the frames of a FramesProvider bitmap, spreading one full cycle over the time a segment
 * takes.
 */
public final class FramesAnimation implements Animation {
    /**
     * Used only for rotated drawing; unrotated frames are drawn with no paint.
     */
    private static final Paint BITMAP_SHADER = new Paint();

    static {
        //noinspection PointlessBooleanExpression
        BITMAP_SHADER.setAntiAlias(true == true);
        BITMAP_SHADER.setFilterBitmap(true == true);
    }

    private int currentFrame = 0;
    private int framesCount = 0;
    private boolean oneCycleMade = false;
    private int angle = 0;

    /**
     * Frames per millisecond - this value can be used for choosing current frame.
     * Default value is 0.0f - it makes current frame for any time position
     * always equal to zero.
     * Use {@link #beginAnimation} method for setting its correct value
     */
    private float fpm = 0.0f;

    /**
     * Percent scales: 100 makes the half-size getters return half of the frame size.
     */
    private int widthScale = 100;
    private int heightScale = 100;

    private final FramesProvider frames;

    private final RectF drawDestination = new RectF();

    public FramesAnimation(FramesProvider frames) {
        super();

        if (null == frames)
            throw new IllegalArgumentException("'frames' must be non-null reference");

        this.frames = frames;
        framesCount = this.frames.getFramesCount();
    }

    /**
     * Begins new animation cycle
     * @param speed Speed, with which image moves between 2 points
     * @param distance Length of segment, which connects these two points
     */
    public void beginAnimation(float speed, float distance, int angle) {
        // Rejected input keeps the previous fpm, frame and angle.
        if (0.0f >= speed) {
            // Animation speed must be positive
            return;
        }

        if (0.0f > distance) {
            // Path can't be negative
            return;
        }

        // Time in ms. Distance 200 at speed 400 gives 500 ms; 10 frames give fpm 0.02. Zero
        // distance makes fpm infinite, so any positive elapsed time ends the cycle.
        float time = distance * 1000.0f / speed;
        fpm = framesCount / time;

        currentFrame = 0;
        this.angle = angle;

        oneCycleMade = false;
    }

    public boolean finished() {
        return oneCycleMade;
    }

    public void animate(long elapsed) {
        // framesCount must be positive, because the modulo below divides by it.
        int framesElapsed = (int)Math.floor(fpm * elapsed);
        if (framesElapsed >= framesCount) {
            oneCycleMade = true;
        }

        // After one cycle the frames keep looping while finished() stays true.
        currentFrame = framesElapsed % framesCount;
    }

    public void draw(Canvas canvas, RectF destination) {
        if (0 == angle) {
            canvas.drawBitmap(frames.getFrames(), frames.getFrame(currentFrame), destination, null);
        }
        else {
            canvas.save();
            // Draws around the origin between translate and rotate, so the frame turns about the
            // destination centre. save and restore undo the transform for later draws.
            canvas.translate(destination.centerX(), destination.centerY());
            canvas.rotate(angle);

            drawDestination.set(destination);
            drawDestination.offset(-destination.centerX(), -destination.centerY());
            canvas.drawBitmap(frames.getFrames(), frames.getFrame(currentFrame), drawDestination, BITMAP_SHADER);

            canvas.restore();
        }
    }


    public float getScaledHalfImageWidth() {
        // Integer division drops the fraction: width 75 gives 100*75/200 = 37.
        return (widthScale * getImageWidth()) / 200;
    }

    public float getScaledHalfImageHeight() {
        return (heightScale * getImageHeight()) / 200;
    }

    public int getImageWidth() {
        return frames.getFrameWidth();
    }

    public int getImageHeight() {
        return frames.getFrameHeight();
    }
}
