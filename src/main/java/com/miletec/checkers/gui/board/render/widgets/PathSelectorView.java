/*
 * A view that draws a mask bitmap tinted through a colour matrix, then an untinted overlay bitmap
 * on top. Both bitmaps are stretched to the view's full size. All three constructors share one
 * setup that loads both bitmaps and creates filtering paints. setColor changes only the background
 * paint's filter; the view is not invalidated here.
 */
package com.miletec.checkers.gui.board.render.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.framework.tools.Utils;

public final class PathSelectorView extends View {

    private Bitmap overlay;
    private Bitmap backgroundMask;
    private Paint backgroundPaint;
    private Paint overlayPaint;

    private final Rect viewRect = new Rect();

    public PathSelectorView(Context context) {
        super(context);
        construct();
    }

    public PathSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct();
    }

    public PathSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct();
    }

    private void construct() {
        // Each instance loads its own copies of the overlay and mask bitmaps.
        overlay = Utils.loadBitmap(getContext(), R.drawable.path_selector_view_overlay);
        overlayPaint = new Paint();
        overlayPaint.setFilterBitmap(true);

        backgroundMask = Utils.loadBitmap(getContext(), R.drawable.path_selector_view_mask);
        backgroundPaint = new Paint();
        backgroundPaint.setFilterBitmap(true);
    }

    void setColor(int color) {
        // Each channel becomes a scale factor in (channel + 1) / 255: 255 gives 256/255, about
        // 1.004, and 127 gives 128/255, about 0.502.
        final float r = (Color.red(color) + 1) / 255.0f;
        final float g = (Color.green(color) + 1) / 255.0f;
        final float b = (Color.blue(color) + 1) / 255.0f;
        final float a = (Color.alpha(color) + 1) / 255.0f;

        // In the matrix's fifth column this value is added to each output channel on the 0 to 255
        // scale, after the mask's own channel is multiplied by its factor.
        final float m = 0.5f;
        final float[] matrix ={
                r, 0, 0, 0, m,
                0, g, 0, 0, m,
                0, 0, b, 0, m,
                0, 0, 0, a, m
        };

        backgroundPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null source rectangle below means the whole bitmap is drawn, scaled into this
        // rectangle.
        viewRect.set(0, 0, getWidth(), getHeight());

        // The tinted mask is drawn first, so the overlay appears above it.
        canvas.drawBitmap(backgroundMask, null, viewRect, backgroundPaint);
        canvas.drawBitmap(overlay, null, viewRect, overlayPaint);
    }
}
