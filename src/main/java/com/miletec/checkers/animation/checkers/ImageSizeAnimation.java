/*
 * Draws one bitmap whose size pulses during a motion. SizeFromMotionAnimation turns elapsed time
 * into a pixel size addition. draw grows the destination rectangle by that much around its centre,
 * draws the whole bitmap into it, then shrinks it back. The angle is ignored, so the image is
 * never rotated.
 */
package com.miletec.checkers.animation.checkers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class ImageSizeAnimation implements Animation {
    private static final Paint bitmapShader;

    static {
        bitmapShader = new Paint();
        bitmapShader.setFilterBitmap(true);
    }

    private final SizeFromMotionAnimation sizeAnimation;
    private final Bitmap image;
    /**
     * At 100 the half-size getters return exactly half the bitmap size; for example, 64 px wide
     * gives 32.0.
     */
    private int widthScale = 100;
    private int heightScale = 100;

    public ImageSizeAnimation(Bitmap imageToAnimate, int startSize, int minSize, int maxSize) {
        if (null == imageToAnimate)
            throw new IllegalArgumentException("'imageToAnimate' must be non-null reference");

        // Only the start size is checked here; the minimum and maximum percentages are passed on
        // without checks.
        if (startSize <= 0)
            throw new IllegalArgumentException("'startSize' must be > 0");

        sizeAnimation = new SizeFromMotionAnimation(startSize, minSize, maxSize);
        image = imageToAnimate;
    }

    /**
     * {@inheritDoc}
     * angle value is ignored for this type of animation
     */
    @Override
    public void beginAnimation(float speed, float distance, int angle) {
        sizeAnimation.beginAnimation(speed, distance);
    }

    @Override
    public void animate(long millisecondsSinceStart) {
        sizeAnimation.animate(millisecondsSinceStart);
    }

    @Override
    public boolean finished() {
        return sizeAnimation.finished();
    }

    @Override
    public void draw(Canvas canvas, RectF destination) {
        if (null == canvas)
            return;

        // Increase image width and height by sizeAnimation.getSizeAddition()
        // Ensure that image keeps its center in same place

        final float extraSizeParts = sizeAnimation.getSizeAddition() / 2.0f;
        // A negative inset grows each side by half the addition. An addition of 10 turns a 64-wide
        // rectangle into 74, keeping the same centre.
        destination.inset(-extraSizeParts, -extraSizeParts);

        canvas.drawBitmap(image, null, destination, bitmapShader);
        // The rectangle belongs to the caller and is moved by offsets each frame; leaving it grown
        // would make the growth add up frame after frame.
        destination.inset(extraSizeParts, extraSizeParts);
    }

    public float getScaledHalfImageWidth() {
        return (widthScale * getImageWidth()) / 200.0f;
    }

    public float getScaledHalfImageHeight() {
        return (heightScale * getImageHeight()) / 200.0f;
    }

    public int getImageWidth() {
        return image.getWidth();
    }

    public int getImageHeight() {
        return image.getHeight();
    }
}
