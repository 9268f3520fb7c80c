/*
 * Draws the move highlights of a moves tree onto a board canvas. Each node's end colors become a
 * ring of pie wedges, tinted through a bitmap mask and capped by a border bitmap. Its inner-step
 * colors become small balls laid out by count: a line, a box, a cross or a flower. `setup` must
 * run before `draw` so that the cell geometry is known. One scratch rectangle, one shader matrix
 * and the paints are reused by every drawing step, so a step must set the rectangle before each
 * bitmap or oval it draws. When a selected path is given, traversal goes toward its end cell, and
 * inner colors are cut down to that end node's final colors.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.tools.MutableReference;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code1;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

final class DrawerPathHighlight {
    private final Paint pathEndPaint = new Paint();
    private final Matrix pathEndShaderMatrix = new Matrix();
    private final Paint pathInteriorPointPaint = new Paint();

    private final Paint borderPaint = new Paint();

    /**
     * Scratch destination rectangle shared by every ball, wedge and border draw; each helper
     * overwrites it before drawing.
     */
    private final RectF drawDestinationF = new RectF();
    /**
     * Private copy of the board area, so later changes to the caller's Rect do not move the
     * highlights.
     */
    private final Rect areaOnScreen = new Rect();

    private final Bitmap pathEndBorder;

    /**
     * Clamped shader over the end mask: pixels outside the mask repeat its edge pixels, which
     * matters because the wedges cover a rectangle larger than the mask.
     */
    private final BitmapShader pathEndShader;
    private final int pathEndBorderWidth;
    private final Bitmap ballBorder;
    private final Bitmap palette;
    /**
     * Color filters keyed by resolved ARGB color, created lazily in getColorFilter.
     */
    private final TIntObjectHashMap<ColorMatrixColorFilter> colorsCache;

    /**
     * Cell size in pixels; stays zero until setup runs, which would put every highlight at the
     * area origin.
     */
    private float draughtWidth = 0.0f;
    private float draughtHeight = 0.0f;
    private float draughtHalfWidth = 0.0f;
    private float draughtHalfHeight = 0.0f;
    private final int pathEndBorderHeight;
    private final int pathEndMaskWidth;
    private final int pathEndMaskHeight;

    DrawerPathHighlight(final Bitmap pathEndMask,
                        final Bitmap pathEndBorder,
                        final Bitmap ballBorder,
                        final Bitmap palette) {
        Guard.nonNullArgument(pathEndMask, "pathEndMask");
        Guard.nonNullArgument(pathEndBorder, "pathEndBorder");
        Guard.nonNullArgument(palette, "palette");

        {
            pathEndPaint.setAntiAlias(true);
            pathEndPaint.setFilterBitmap(true);
            pathEndPaint.setDither(true);

            this.pathEndBorder = pathEndBorder;

            pathEndShader = new BitmapShader(pathEndMask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        {
            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);
            borderPaint.setDither(true);
        }

        {
            pathInteriorPointPaint.setAntiAlias(true);
            pathInteriorPointPaint.setFilterBitmap(true);
            pathInteriorPointPaint.setDither(true);
        }

        pathEndBorderWidth = pathEndBorder.getWidth();
        pathEndBorderHeight = pathEndBorder.getHeight();

        pathEndMaskWidth = pathEndMask.getWidth();
        pathEndMaskHeight = pathEndMask.getHeight();

        this.ballBorder = ballBorder;

        // The palette bitmap must hold at least 32 pixels in total, e.g. 8x4 passes and 5x6 = 30
        // fails.
        if (32 > palette.getWidth() * palette.getHeight()) {
            throw new IllegalArgumentException("palette has too few colors");
        }
        this.palette = palette;

        // Capacity is the palette pixel count plus one with load factor 1.0, so one filter per
        // palette color fits without rehashing.
        colorsCache = new TIntObjectHashMap<ColorMatrixColorFilter>(palette.getWidth() * palette.getHeight() + 1, 1.0f);
    }

    void setup(final Rect areaOnScreen, final float draughtWidth, final float draughtHeight) {
        Guard.nonNullArgument(areaOnScreen, "areaOnScreen");
        Guard.nonNegativeArgument(draughtWidth, "draughtWidth");
        Guard.nonNegativeArgument(draughtHeight, "draughtHeight");


        // Copies values instead of keeping the caller's Rect reference.
        this.areaOnScreen.set(areaOnScreen);
        this.draughtWidth = draughtWidth;
        this.draughtHeight = draughtHeight;

        // Half sizes are cached because cell centers and the end-rectangle inset use them on every
        // node.
        this.draughtHalfWidth = draughtWidth / 2.0f;
        this.draughtHalfHeight = draughtHeight / 2.0f;
    }

    void draw(final Canvas canvas, final MovesTree movesTreeOrNull) {
        draw(canvas, movesTreeOrNull, null);
    }

    /**
     * Returns silently on a null canvas or tree; selectedPathOrNull narrows both the traversal and
     * the inner colors drawn.
     */
    void draw(final Canvas canvas, final MovesTree movesTreeOrNull, final MovesClass selectedPathOrNull) {

        if (null == canvas || null == movesTreeOrNull) {
            return;
        }

        // Holds the selected end node's final colors. It is filled just before traverseTo, and it
        // stays null in the draw-everything branch, which turns off filtering.
        final MutableReference<TIntArrayList> availableColors = new MutableReference<TIntArrayList>();

        final Code1<MovesTree.Node> drawHighlightingForPaintCoordinate = new Code1<MovesTree.Node>() {
            // The matrix maps each mask channel c to ((channel of colorId + 1) / 255) * c + 0.5.
            // For example, red 127 gives scale 128/255 ≈ 0.502, and red 255 gives 256/255. Results
            // are cached per color.
            private ColorMatrixColorFilter getColorFilter(final int colorId) {
                ColorMatrixColorFilter filter = colorsCache.get(colorId);
                if (null == filter) {
                    final float rScale = (Color.red(colorId) + 1) / 255.0f;
                    final float gScale = (Color.green(colorId) + 1) / 255.0f;
                    final float bScale = (Color.blue(colorId) + 1) / 255.0f;
                    final float aScale = (Color.alpha(colorId) + 1) / 255.0f;

                    final float rOffset = 0.5f;
                    final float gOffset = 0.5f;
                    final float bOffset = 0.5f;
                    final float aOffset = 0.5f;

                    final float[] colorMatrix = {
                            rScale, 0.0f, 0.0f, 0.0f, rOffset,
                            0.0f, gScale, 0.0f, 0.0f, gOffset,
                            0.0f, 0.0f, bScale, 0.0f, bOffset,
                            0.0f, 0.0f, 0.0f, aScale, aOffset,
                    };

                    filter = new ColorMatrixColorFilter(colorMatrix);
                    colorsCache.put(colorId, filter);
                }

                return (filter);
            }

            // Screen Y of the cell's top edge; e.g. area top 10, y 2 and height 50 give 110.
            private float getCellTop(final Position position) {
                return areaOnScreen.top + position.y * draughtHeight;
            }

            private float getCellLeft(final Position position) {
                return areaOnScreen.left + position.x * draughtWidth;
            }

            private float getCellCenterX(final Position position) {
                return getCellLeft(position) + draughtHalfWidth;
            }

            private float getCellCenterY(final Position position) {
                return getCellTop(position) + draughtHalfHeight;
            }

            @Override
            public void invoke(final MovesTree.Node item) {
                drawMovesEndsHighlight(item, item.getMoveFinalColors());
                drawMovesStepsHighlight(item, item.getMoveInnerColors());
            }

            // An empty input list draws nothing. If filtering against the end colors leaves zero
            // entries, the count reaches the final else and throws.
            private void drawMovesStepsHighlight(MovesTree.Node item, TIntArrayList moveInnerColors) {
                if (moveInnerColors.isEmpty()) {
                    return;
                }

                final TIntArrayList selectedPathInnerColors;
                if (availableColors.getReference() == null) {
                    selectedPathInnerColors = moveInnerColors;
                } else {
                    // Works on a copy because retainAll would otherwise change the node's own
                    // inner-color list.
                    selectedPathInnerColors = new TIntArrayList(moveInnerColors.toArray());
                    selectedPathInnerColors.retainAll(availableColors.getReference());
                }

                final int numberOfBalls = selectedPathInnerColors.size();
                // 1–3 balls go in a row, 4 in a 2x2 box, 5 in a cross, and 6 or more in a flower.
                if (0 < numberOfBalls && (numberOfBalls <= 3)) {
                    drawBallsAsLine(item.getPosition(), selectedPathInnerColors);
                } else if (4 == numberOfBalls) {
                    drawBallsAsBox(item.getPosition(), selectedPathInnerColors);
                } else if (5 == numberOfBalls) {
                    drawBallsAsCross(item.getPosition(), selectedPathInnerColors);
                } else if (6 <= numberOfBalls) {
                    drawBallsAsFlower(item.getPosition(), selectedPathInnerColors);
                } else {
                    throw new IllegalStateException(
                            "no algorithm to layout " + numberOfBalls + " balls");
                }
            }

            // Expects drawDestinationF already set. It fills an oval with the palette color, then
            // stretches the ball border bitmap over the same rectangle.
            private void drawBall(final int colorId) {
                pathInteriorPointPaint.setColor(RenderUtils.paletteColor(palette, colorId));
                canvas.drawOval(drawDestinationF, pathInteriorPointPaint);
                canvas.drawBitmap(ballBorder, null, drawDestinationF, borderPaint);
            }

            // The first color sits at the cell center and the rest sit on a circle of radius ball
            // height + 3.5 px, spaced 360/(n-1) degrees apart.
            private void drawBallsAsFlower(final Position lastPosition, final TIntArrayList selectedPathInnerColors) {

                final float centerX = getCellCenterX(lastPosition);
                final float centerY = getCellCenterY(lastPosition);

                final int pointWidth = ballBorder.getWidth();
                final int pointHeight = ballBorder.getHeight();

                final float innerHalfWidth = pointWidth / 2.0f;
                final float innerHalfHeight = pointHeight / 2.0f;

                // Coordinates are rounded to whole pixels, keeping the ball bitmap aligned to
                // pixels.
                drawDestinationF.left = Math.round(centerX - innerHalfWidth);
                drawDestinationF.top = Math.round(centerY - innerHalfHeight);

                drawDestinationF.right = drawDestinationF.left + pointWidth;
                drawDestinationF.bottom = drawDestinationF.top + pointHeight;

                // With the sign flip below, angle 0 gives deltaX 0 and deltaY -(h+3.5), i.e.
                // straight above the center. Growing angles move right, so balls go clockwise.
                // E.g. h 10 at 90° gives deltaX 13.5 and deltaY 0.
                final float radius = -(pointHeight + 3.5f);
                final float angleBetweenPointsDeg = 360.0f / (selectedPathInnerColors.size() - 1);

                float angleDeg = 0.0f;

                // first point is in the center
                drawBall(selectedPathInnerColors.getQuick(0));

                for (int i = 1, size = selectedPathInnerColors.size(); i < size; i++) {
                    final float angleRad = (float) Math.toRadians(angleDeg);
                    final float sinOfAngle = (float) Math.sin(angleRad);
                    final float cosOfAngle = (float) Math.cos(angleRad);

                    final float leftBase = radius * sinOfAngle;
                    final float topBase = radius * cosOfAngle;

                    final float deltaX = cosOfAngle * 0.0f - leftBase;
                    final float deltaY = sinOfAngle * 0.0f + topBase;

                    drawDestinationF.left = Math.round(deltaX + centerX - innerHalfWidth);
                    drawDestinationF.top = Math.round(deltaY + centerY - innerHalfHeight);

                    drawDestinationF.right = drawDestinationF.left + pointWidth;
                    drawDestinationF.bottom = drawDestinationF.top + pointHeight;


                    drawBall(selectedPathInnerColors.getQuick(i));

                    angleDeg += angleBetweenPointsDeg;
                }
            }

            // Uses exactly the first four colors in a 2x2 grid centered in the cell; index i maps
            // to column i%2 and row i/2.
            private void drawBallsAsBox(final Position lastPosition, final TIntArrayList selectedPathInnerColors) {
                //  0 1
                //  2 3
                Guard.check(true, "invalid rows/cols layout");

                final int pointWidth = ballBorder.getWidth();
                final int pointHeight = ballBorder.getHeight();
                final int pointsAreaWidth = pointWidth * 2;
                final int pointsAreaHeight = pointHeight * 2;
                // Centers the grid; e.g. a 60 px cell with 12 px balls gives a 24 px grid starting
                // 18 px from the cell edge.
                final float pointsAreaLeft = getCellLeft(lastPosition) + (draughtWidth - pointsAreaWidth) / 2.0f;
                final float pointsAreaTop = getCellTop(lastPosition) + (draughtHeight - pointsAreaHeight) / 2.0f;
                for (int i = 0; i < 4; i++) {
                    final int col = i % 2;
                    final int row = i / 2;

                    final int left = col * pointWidth;
                    final int top = row * pointHeight;


                    drawDestinationF.left = Math.round(pointsAreaLeft + left);
                    drawDestinationF.top = Math.round(pointsAreaTop + top);

                    drawDestinationF.right = drawDestinationF.left + pointWidth;
                    drawDestinationF.bottom = drawDestinationF.top + pointHeight;

                    drawBall(selectedPathInnerColors.getQuick(i));
                }
            }

            // Draws the first three colors as the middle row, then color size-2 above and color
            // size-1 below. With five colors that means index 3 on top and index 4 underneath.
            private void drawBallsAsCross(final Position lastPosition, final TIntArrayList selectedPathInnerColors) {
                drawBallsAsLine(lastPosition, selectedPathInnerColors);

                final int pointWidth = ballBorder.getWidth();
                final int pointHeight = ballBorder.getHeight();

                final float centerX = getCellCenterX(lastPosition);
                final float centerY = getCellCenterY(lastPosition);


                drawDestinationF.left = Math.round(centerX - pointWidth / 2.0f);
                // Top at center - 1.5h puts this ball's bottom at center - 0.5h, touching the top
                // of the middle row.
                drawDestinationF.top = Math.round(centerY - 1.5f * pointHeight);

                drawDestinationF.right = drawDestinationF.left + pointWidth;
                drawDestinationF.bottom = drawDestinationF.top + pointHeight;

                Guard.check(2 <= selectedPathInnerColors.size(), "there is no two colors");

                drawBall(selectedPathInnerColors.getQuick(selectedPathInnerColors.size() - 2));


                drawDestinationF.left = Math.round(centerX - pointWidth / 2.0f);
                drawDestinationF.top = Math.round(centerY + 0.5f * pointHeight);

                drawDestinationF.right = drawDestinationF.left + pointWidth;
                drawDestinationF.bottom = drawDestinationF.top + pointHeight;

                Guard.check(1 <= selectedPathInnerColors.size(), "there is no colors");

                drawBall(selectedPathInnerColors.getQuick(selectedPathInnerColors.size() - 1));
            }

            // Draws at most three balls in a row centered both ways in the cell; extra colors are
            // ignored here.
            private void drawBallsAsLine(Position lastPosition, final TIntArrayList selectedPathInnerColors) {
                final int numberToDraw = Math.min(selectedPathInnerColors.size(), 3);

                final float cellLeft = getCellLeft(lastPosition);
                final float cellCenterY = getCellCenterY(lastPosition);

                final int pointWidth = ballBorder.getWidth();
                final float pointHeight = ballBorder.getHeight();

                final float top = cellCenterY - (pointHeight / 2.0f);
                // E.g. cell width 60, ball width 12 and three balls give a start 12 px from the
                // cell's left edge.
                float left = cellLeft + ((draughtWidth - (numberToDraw * pointWidth)) / 2.0f);

                for (int i = 0; i < numberToDraw; i++) {
                    drawDestinationF.left = Math.round(left);
                    drawDestinationF.top = Math.round(top);

                    drawDestinationF.right = drawDestinationF.left + pointWidth;
                    drawDestinationF.bottom = drawDestinationF.top + pointHeight;

                    drawBall(selectedPathInnerColors.getQuick(i));

                    left += pointWidth;
                }
            }

            // Draws end-of-move wedges masked to the path-end shape, then the border bitmap on
            // top. It returns early on a null or empty color list.
            private void drawMovesEndsHighlight(final MovesTree.Node item, final TIntArrayList finalMoveColors) {

                if (null == finalMoveColors || finalMoveColors.isEmpty()) {
                    return;
                }

                final Position lastPosition = item.getPosition();

                float centerX = getCellCenterX(lastPosition);
                float centerY = getCellCenterY(lastPosition);

                {
                    drawDestinationF.left = centerX - (pathEndBorderWidth / 2.0f);
                    drawDestinationF.top = centerY - (pathEndBorderHeight / 2.0f);

                    drawDestinationF.right = drawDestinationF.left + pathEndBorderWidth;
                    drawDestinationF.bottom = drawDestinationF.top + pathEndBorderHeight;

                    // A negative inset grows the rectangle by half a cell on every side, so the
                    // wedges span the border size plus one cell.
                    drawDestinationF.inset(-draughtHalfWidth, -draughtHalfHeight);
                }


                {//setup shaders
                    // The mask is meant to be 2 px larger than the border in each direction. A
                    // mask of exactly that size is only translated; any other size is scaled to it
                    // first.
                    final int targetWidth = pathEndBorderWidth + 2;
                    final int targetHeight = pathEndBorderHeight + 2;
                    if (targetWidth == pathEndMaskWidth && targetHeight == pathEndMaskHeight) {
                        float cx = drawDestinationF.centerX() - (pathEndMaskWidth / 2.0f);
                        float cy = drawDestinationF.centerY() - (pathEndMaskHeight / 2.0f);
                        pathEndShaderMatrix.setTranslate(cx, cy);
                    } else {

                        float sx = targetWidth / (1.f * pathEndMaskWidth);
                        float sy = targetHeight / (1.f * pathEndMaskHeight);

                        pathEndShaderMatrix.setScale(sx, sy);

                        float cx = drawDestinationF.centerX() - (targetWidth / 2.0f);
                        float cy = drawDestinationF.centerY() - (targetHeight / 2.0f);

                        // postTranslate applies after the scale, so the scaled mask is centered on
                        // the rectangle in screen units.
                        pathEndShaderMatrix.postTranslate(cx, cy);
                    }
                }

                final int colorsCount = finalMoveColors.size();
                Guard.check(0 != colorsCount, "there is no colors");

                // Equal wedges starting at 0° (three o'clock) and going clockwise; three colors
                // give 0–120, 120–240 and 240–360.
                final float sweepAngle = 360.0f / colorsCount;

                for (int i = 0; i < colorsCount; i++) {
                    final float startAngle = i * sweepAngle;
                    final int colorId = RenderUtils.paletteColor(palette, finalMoveColors.getQuick(i));

                    pathEndShader.setLocalMatrix(pathEndShaderMatrix);

                    pathEndPaint.setShader(pathEndShader);
                    pathEndPaint.setColorFilter(getColorFilter(colorId));

                    // useCenter true makes each arc a filled pie slice, and the color filter tints
                    // the mask pixels for that slice.
                    canvas.drawArc(drawDestinationF, startAngle, sweepAngle, true, pathEndPaint);
                }

                // Shrinks the rectangle back to the border size so the border bitmap is not
                // stretched by the half-cell growth.
                drawDestinationF.inset(draughtHalfWidth, draughtHalfHeight);
                canvas.drawBitmap(pathEndBorder, null, drawDestinationF, borderPaint);
            }

        };

        if (null == selectedPathOrNull) {
            movesTreeOrNull.traverseAll(drawHighlightingForPaintCoordinate);
        } else {
            int x = selectedPathOrNull.getEndX();
            int y = selectedPathOrNull.getEndY();
            final MovesTree.Node node = movesTreeOrNull.get(x, y);
            // Must be set before traverseTo because the callback reads it on every node; no node
            // at the end cell leaves filtering off.
            availableColors.setReference(node == null ? null : node.getMoveFinalColors());
            movesTreeOrNull.traverseTo(drawHighlightingForPaintCoordinate, x, y);
        }
    }
}
