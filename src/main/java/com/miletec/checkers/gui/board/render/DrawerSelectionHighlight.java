/*
 * Draws the selection overlay for the touch input: path hints first, then a highlight bitmap on
 * the selected draught's cell, then one on the selected landing cell. Later bitmaps therefore
 * paint over the path hints. Hints are drawn for every path when enabled. Otherwise they are drawn
 * only while the path-selection UI is visible, and then just toward its selection source. `setup`
 * supplies the cell size and board area that position every bitmap.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.miletec.checkers.gui.board.point.PointOnBoard;

final class DrawerSelectionHighlight {
    private final ImagesSetup imagesSetup;
    private final DrawerPathHighlight pathHighlightDrawer;
    private float draughtWidth = 0.0f;
    private float draughtHeight = 0.0f;
    private final Paint highlightingPaint = new Paint();
    private final RectF drawDestination = new RectF();
    private final Rect myAreaOnScreen = new Rect();
    private float draughtHalfWidth = 0.0f;
    private float draughtHalfHeight = 0.0f;
    /**
     * Defaults to true, so all available paths are hinted until turned off.
     */
    private boolean drawHintHighlights = true;
    /**
     * May stay null; userCantDecideWithoutHighlight treats null as not visible.
     */
    private PathSelectionUi pathSelectionUi;

    public DrawerSelectionHighlight(final ImagesSetup imagesSetup, final DrawerPathHighlight pathHighlightDrawer) {
        if (null == imagesSetup) {
            throw new IllegalArgumentException("'imagesSetup' must be non-null reference");
        }

        if (null == pathHighlightDrawer) {
            throw new IllegalArgumentException("'pathHighlightDrawer' must be non-null reference");
        }

        this.imagesSetup = imagesSetup;
        this.pathHighlightDrawer = pathHighlightDrawer;
        {
            highlightingPaint.setAntiAlias(true);
            highlightingPaint.setFilterBitmap(true);
        }
    }

    void setPathSelectionUi(PathSelectionUi pathSelectionUi) {
        this.pathSelectionUi = pathSelectionUi;
    }

    void setDrawHintHighlights(final boolean drawHintHighlights) {
        this.drawHintHighlights = drawHintHighlights;
    }

    void setup(final Rect areaOnScreen, final float draughtWidth, final float draughtHeight) {
        if (null == areaOnScreen) {
            throw new IllegalArgumentException("'areaOnScreen' must be non-null reference");
        }

        this.myAreaOnScreen.set(areaOnScreen);
        this.draughtWidth = draughtWidth;
        this.draughtHeight = draughtHeight;

        this.draughtHalfWidth = draughtWidth / 2.0f;
        this.draughtHalfHeight = draughtHeight / 2.0f;
    }


    /**
     * Nothing is drawn without a canvas, an input or a selected draught. The landing-cell
     * highlight is optional.
     */
    void draw(final Canvas canvas, final ChessBoardTouchInput input) {
        if (null == canvas || null == input) {
            return;
        }

        final PointOnBoard selectedPosition = input
                .getSelectedDraughtPositionOrNull();

        if (null == selectedPosition) {
            return;
        }

        final PointOnBoard selectedLandingPosition = input.getSelectedCellPositionOrNull();

        final DraughtImagesSetup draughtImagesSetup = imagesSetup
                .getCurrentDraughtsImagesSetup();
        final DraughtImagesSetup queensImagesSetup = imagesSetup
                .getCurrentQueensImagesSetup();

        final DraughtImagesSetup selectedImagesSetup;

        // Only the selected piece's highlight depends on queen status. The landing-cell highlight
        // below always comes from the draught set.
        if (!input.isQueenSelected()) {
            selectedImagesSetup = draughtImagesSetup;
        } else {
            selectedImagesSetup = queensImagesSetup;
        }

        if (drawHintHighlights) {
            pathHighlightDrawer.draw(canvas, input.getAvailablePathsForTurn());
        } else if (userCantDecideWithoutHighlight()) {
            pathHighlightDrawer.draw(canvas, input.getAvailablePathsForTurn(), pathSelectionUi.getSelectionSource());
        }

        setupBitmapDestination(selectedPosition.cellX(), selectedPosition.cellY(),
                selectedImagesSetup.getHighlightForSelectedDraught());

        canvas.drawBitmap(selectedImagesSetup.getHighlightForSelectedDraught(),
                null, drawDestination, highlightingPaint);

        if (null != selectedLandingPosition) {
            setupBitmapDestination(selectedLandingPosition.cellX(),
                    selectedLandingPosition.cellY(), draughtImagesSetup
                            .getHighlightForSelectedCell());

            canvas.drawBitmap(draughtImagesSetup
                    .getHighlightForSelectedCell(), null,
                    drawDestination, highlightingPaint);
        }
    }

    private boolean userCantDecideWithoutHighlight() {
        return null != pathSelectionUi && pathSelectionUi.isVisible();
    }

    /**
     * Centers the image on the cell's center. E.g. x 2, cell width 50 and image width 40 give left
     * = area.left + 100 + 25 - 20 = area.left + 105.
     */
    private void setupBitmapDestination(final float x, final float y,
                                        final Bitmap image) {
        final float cellLeft = x * draughtWidth;
        final float cellTop = y * draughtHeight;
        final float left = cellLeft + draughtHalfWidth;
        final float top = cellTop + draughtHalfHeight;
        final float width = image.getWidth();
        final float height = image.getHeight();

        drawDestination.left = myAreaOnScreen.left + left - width / 2.0f;
        drawDestination.top = myAreaOnScreen.top + top - height / 2.0f;
        drawDestination.right = drawDestination.left + width;
        drawDestination.bottom = drawDestination.top + height;
    }
}
