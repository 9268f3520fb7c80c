package com.miletec.checkers.gui.board.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * <p>
 * Drawer of a shadow which can be rendered along with the board.
 * </p>
 */
final class DrawerBoardShadow {

    /**
     * <p>
     * Size of the used shadow.
     * </p>
     */
    private final int shadowSize;

    /**
     * <p>
     * Left of the board area for shadow. The shadow borders the board area.
     * </p>
     */
    private int leftBorder = 0;

    /**
     * <p>
     * Right of the board area for shadow. The shadow borders the board area.
     * </p>
     */
    private int rightBorder = 0;

    /**
     * <p>
     * Top of the board area for shadow at top. The shadow borders the board area.
     * </p>
     */
    private int topBorder = 0;

    /**
     * <p>
     * Bottom of the board area for shadow. The shadow borders the board area.
     * </p>
     */
    private int bottomBorder = 0;

    /**
     * <p>
     * Paint used for drawing a shadow for the top border.
     * </p>
     */
    private final Paint topShadowPaint = new Paint();

    /**
     * <p>
     * Paint used for drawing a shadow for the bottom border.
     * </p>
     */
    private final Paint bottomShadowPaint = new Paint();

    /**
     * @param _shadowSize
     *            {@link #shadowSize}
     */
    /* package */DrawerBoardShadow(final int _shadowSize) {
        this.shadowSize = _shadowSize;
    }

    int getShadowSize() {
        return this.shadowSize;
    }

    /**
     * <p>
     * Makes preparations for drawing the shadows: sets borders of the board and determines paints for shadow drawing.
     * </p>
     * 
     * @param _boardLocalLeftBorder
     *            {@link #leftBorder}
     * @param _boardLocalRightBorder
     *            {@link #rightBorder}
     * @param _boardLocalTopBorder
     *            {@link #topBorder}
     * @param _boardLocalBottomBorder
     *            {@link #bottomBorder}
     * 
     */
    /* package */void setup(final int _boardLocalLeftBorder, final int _boardLocalRightBorder,
            final int _boardLocalTopBorder, final int _boardLocalBottomBorder) {
        // Must run again whenever the borders change. The gradients are fixed in canvas
        // coordinates here, and draw() reuses them.
        this.leftBorder = _boardLocalLeftBorder;
        this.rightBorder = _boardLocalRightBorder;
        this.topBorder = _boardLocalTopBorder;
        this.bottomBorder = _boardLocalBottomBorder;

        // Equal x ends make the gradients vertical only, so they are constant across the width.
        float fromX = this.leftBorder;
        float toX = fromX;

        float fromY = this.topBorder - this.shadowSize;
        float toY = this.topBorder;
        // The top strip fades from transparent at topBorder - shadowSize to partly opaque black at
        // topBorder, darkening towards the board.
        final Shader topShader = new LinearGradient(fromX, fromY, toX, toY, Color.argb(0x00, 0x00, 0x00, 0x00), Color
                .argb(0x8F, 0x00, 0x00, 0x00), Shader.TileMode.REPEAT);
        this.topShadowPaint.setShader(topShader);

        fromY = this.bottomBorder;
        toY = this.bottomBorder + this.shadowSize;
        // Mirror of the top gradient: darkest at bottomBorder and transparent shadowSize below it.
        final Shader bottomShader = new LinearGradient(fromX, fromY, toX, toY, Color.argb(0x8F, 0x00, 0x00, 0x00), Color
                .argb(0x00, 0x00, 0x00, 0x00), Shader.TileMode.REPEAT);
        this.bottomShadowPaint.setShader(bottomShader);
    }

    /**
     * <p>
     * Draws the board shadows.
     * </p>
     * 
     * @param _canvas
     *            canvas to draw on
     */
    /* package */void draw(final Canvas _canvas) {
        float drawTopX = this.leftBorder;
        float drawTopY = this.topBorder - this.shadowSize;
        // Example: topBorder 100 and shadowSize 10 give a strip from y 90 to 100 spanning the left
        // to right border. No side shadows are drawn.
        _canvas.drawRect(drawTopX, drawTopY, this.rightBorder, this.topBorder, this.topShadowPaint);

        final int drawBottomX = this.leftBorder;
        final int drawBottomY = this.bottomBorder;
        _canvas.drawRect(drawBottomX, drawBottomY, this.rightBorder, this.bottomBorder + this.shadowSize, this.bottomShadowPaint);
    }

}
