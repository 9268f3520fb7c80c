/*
 * An Animation that draws nothing, has zero size and always reports finished, so motion code can
 * run without a real image.
 */
package com.miletec.checkers.animation.checkers;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class NullAnimation implements Animation {
    public static final NullAnimation INSTANCE = new NullAnimation();

    @Override
    public void beginAnimation(float moveSpeed, float moveDistance, int angle) {

    }

    @Override
    public void animate(long millisecondsSinceStart) {

    }

    @Override
    public boolean finished() {
        return true;
    }

    @Override
    public void draw(Canvas canvas, RectF destination) {

    }

    @Override
    public float getScaledHalfImageWidth() {
        // Zero half sizes make the destination rectangle a single point.
        return 0.0f;
    }

    @Override
    public float getScaledHalfImageHeight() {
        return 0.0f;
    }
}
