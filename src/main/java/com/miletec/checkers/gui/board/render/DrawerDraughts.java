package com.miletec.checkers.gui.board.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.Utils;
import com.miletec.framework.tools.Guard;

import gnu.trove.procedure.TIntIntProcedure;
import gnu.trove.set.hash.TIntHashSet;

import java.util.logging.Logger;

/**
 * <p>
 * Responsible to draw draughts according to some rules and board dimensions.
 * </p>
 */
final class DrawerDraughts {

    private static final Logger LOG = Logger.getLogger(DrawerDraughts.class.getName());
    
    /**
     * <p>
     * The area on screen where the cells are drawn.
     * </p>
     */
    private final Rect myAreaOnScreen = new Rect();

    /**
     * <p>
     * The width of a cell.
     * </p>
     */
    private float draughtWidth;

    /**
     * <p>
     * The height of a cell.
     * </p>
     */
    private float draughtHeight;

    /**
     * <p>
     * Buffer for measuring cell drawing area position and dimensions for each cell drawing.
     * </p>
     */
    private final RectF buffer = new RectF();

    /**
     * <p>
     * Buffer for drawing draughts. Instead of defining a new local variable for each specific draught drawing it defined
     * once as it is used in this class only.
     * </p>
     */
    private final RectF drawDestination = new RectF();

    /**
     * <p>
     * Size of the board, number of cells at each side.
     * </p>
     */
    private final int boardSize;

   
    /**
     * <p>
     * Draught images of both players.
     * </p>
     */
    private final DraughtImagesSetup firstPlayerDraughtImages, firstPlayerQueenImages;
    private final DraughtImagesSetup secondPlayerDraughtImages, secondPlayerQueenImages;

    /**
     * <p>
     * Paint used to draw draughts.
     * </p>
     */
    private final Paint draughtPaint = new Paint();

    /**
     * Copy of draughtPaint with saturation 0.6, so pieces keep some colour rather than turning
     * fully grey.
     */
    private final Paint blackAndWhiteDraughtPaint;

    // decides whether the draught at a given cell is drawn
    private final TIntIntProcedure notSkipCellRendering;

    /**
     * <p>
     * Creates the drawer fields only. Freshly created drawer can't draw anything correctly.
     * </p>
     * 
     * @param imagesSetup
     *            source of the draught images
     * @param _notSkipCellRendering
     *            {@link #notSkipCellRendering}
     * 
     */
    /* package */DrawerDraughts(final ImagesSetup imagesSetup, final int boardSize, final TIntIntProcedure _notSkipCellRendering) {
        // boardSize is not checked; draw() reads boardSize by boardSize cells from its input.
        Guard.nonNullArgument(imagesSetup, "imagesSetup");
        Guard.nonNullArgument(_notSkipCellRendering, "notSkipCellRendering");

        this.boardSize = boardSize;

        this.draughtPaint.setAntiAlias(true);
        this.draughtPaint.setFilterBitmap(true);

        ColorMatrix grayFilterMatrix = new ColorMatrix();
        grayFilterMatrix.setSaturation(0.6f);
        // Copied after anti-aliasing and filtering are set, so the grey paint inherits both.
        // Moving this above those calls would lose them.
        this.blackAndWhiteDraughtPaint = new Paint(this.draughtPaint);
        this.blackAndWhiteDraughtPaint.setColorFilter(new ColorMatrixColorFilter(grayFilterMatrix));

        this.firstPlayerDraughtImages = imagesSetup.getFirstPlayerDraughtImages();
        this.firstPlayerQueenImages = imagesSetup.getFirstPlayerQueenImages();

        this.secondPlayerDraughtImages = imagesSetup.getSecondPlayerDraughtImages();
        this.secondPlayerQueenImages = imagesSetup.getSecondPlayerQueenImages();
        this.notSkipCellRendering = _notSkipCellRendering;
    }

    /**
     * <p>
     * Prepares the drawer for drawing.
     * </p>
     * 
     * @param areaOnScreen
     *            {@link #myAreaOnScreen}
     * 
     */
    /* package */void setup(final Rect areaOnScreen, final float draughtWidth, final float draughtHeight) {
        // Must be called before any drawing, and again when the area or cell size changes. Until
        // then the cell size is zero and every cell maps to the area origin.
        Guard.nonNullArgument(areaOnScreen, "areaOnScreen");

        this.myAreaOnScreen.set(areaOnScreen);

        this.draughtWidth = draughtWidth;
        this.draughtHeight = draughtHeight;
    }

    /**
     * <p>
     * Draws all draughts of the board.
     * </p>
     * 
     * @param canvas
     *            canvas to draw on
     * @param appearance
     *            piece ids of the board cells
     * @param possibleMoves
     *            hashes of the cells whose draughts can move, may be null
     * @param desaturatedPlayer
     *            draughts of this player are drawn desaturated
     */
    /* package */void draw(final Canvas canvas, final byte[][] appearance, final TIntHashSet possibleMoves, final Player desaturatedPlayer) {
        // A null possibleMoves means no can-move images are used. A null desaturatedPlayer means
        // no piece is desaturated.
        if (null == canvas || null == appearance) {
            return;
        }

        // Only the first boardSize rows and columns are read. A smaller array throws
        // ArrayIndexOutOfBoundsException.
        for (int xPosition = 0; xPosition < this.boardSize; ++xPosition) {
            for (int yPosition = 0; yPosition < this.boardSize; ++yPosition) {
                // Membership is keyed by Utils.getHash of the cell.
                final boolean somethingCanMove = null != possibleMoves && possibleMoves.contains(Utils.getHash(xPosition, yPosition));
                drawDraught(canvas, appearance[xPosition][yPosition], xPosition, yPosition, somethingCanMove, desaturatedPlayer);
            }
        }
    }

    void include(Rect rect, int x, int y) {
        // Grows rect by the whole cell, rounded up. Example: left 10, width 37.5 and x 2 give left
        // 85 and right ceil(122.5) = 123.
        final float localSpaceCellLeft = this.myAreaOnScreen.left + x * this.draughtWidth;
        final float localSpaceCellTop = this.myAreaOnScreen.top + y * this.draughtHeight;
        rect.union((int) Math.ceil(localSpaceCellLeft), (int) Math.ceil(localSpaceCellTop), (int) Math.ceil(localSpaceCellLeft
                + this.draughtWidth), (int) Math.ceil(localSpaceCellTop + this.draughtHeight));
    }

    void rectForCell(RectF onto, final float x, final float y, Bitmap forDraught) {
        // getting board to screen coordinate transformation
        final float localSpaceCellLeft = this.myAreaOnScreen.left + x * this.draughtWidth;
        final float localSpaceCellTop = this.myAreaOnScreen.top + y * this.draughtHeight;

        onto.set(localSpaceCellLeft, localSpaceCellTop, localSpaceCellLeft + this.draughtWidth, localSpaceCellTop
                + this.draughtHeight);

        onto.inset(-(forDraught.getWidth() - this.draughtWidth) / 2.f, -(forDraught.getHeight() - this.draughtHeight) / 2.f);
    }

    void rectForCell(Rect onto, float x, float y, Bitmap forDraught) {
        // Works in the shared buffer, then rounds each edge to the nearest pixel, unlike include,
        // which rounds up.
        rectForCell(this.buffer, x, y, forDraught);
        onto.left = Math.round(this.buffer.left);
        onto.right = Math.round(this.buffer.right);
        onto.bottom = Math.round(this.buffer.bottom);
        onto.top = Math.round(this.buffer.top);
    }

    /**
     * <p>
     * Draws the draught at a cell of the board, if there is one.
     * </p>
     * 
     * @param desaturatedPlayer
     *            draughts of this player are drawn desaturated
     * 
     * @param x
     *            horizontal cell position <b>of the checkers board</b>
     * @param y
     *            vertical cell position <b>of the checkers board</b>
     */
    /* package */void drawDraught(final Canvas canvas, final byte whichDraught, final int x, final int y,
            final boolean somethingCanMove, final Player desaturatedPlayer) {
        final ChessPiece piece = ChessPiece.findPieceById(whichDraught);

        // The procedure gets board coordinates. Returning false hides the piece at that cell even
        // though one is there.
        if (ChessPiece.EMPTY == piece || false == this.notSkipCellRendering.execute(x, y)) {
            // nothing to do
            return;
        }

        Bitmap usePicture;
        Paint drawBitmapPaint;
        switch (piece) {
        case WHITE_SIMPLE:
            if (somethingCanMove) {
                usePicture = this.firstPlayerDraughtImages.getDraughtCanMove();
            } else {
                usePicture = this.firstPlayerDraughtImages.getDraughtStanding();
            }
            // Pieces of the player passed as desaturatedPlayer use the desaturated paint. White
            // pieces use the first player's images and black pieces the second player's.
            drawBitmapPaint = (desaturatedPlayer == Player.FIRST_PLAYER) ? this.blackAndWhiteDraughtPaint : this.draughtPaint;
            break;
        case WHITE_QUEEN:
            if (somethingCanMove) {
                usePicture = this.firstPlayerQueenImages.getDraughtCanMove();
            } else {
                usePicture = this.firstPlayerQueenImages.getDraughtStanding();
            }
            drawBitmapPaint = (desaturatedPlayer == Player.FIRST_PLAYER) ? this.blackAndWhiteDraughtPaint : this.draughtPaint;
            break;
        case BLACK_SIMPLE:
            if (somethingCanMove) {
                usePicture = this.secondPlayerDraughtImages.getDraughtCanMove();
            } else {
                usePicture = this.secondPlayerDraughtImages.getDraughtStanding();
            }
            drawBitmapPaint = (desaturatedPlayer == Player.SECOND_PLAYER) ? this.blackAndWhiteDraughtPaint : this.draughtPaint;
            break;
        case BLACK_QUEEN:
            if (somethingCanMove) {
                usePicture = this.secondPlayerQueenImages.getDraughtCanMove();
            } else {
                usePicture = this.secondPlayerQueenImages.getDraughtStanding();
            }
            drawBitmapPaint = (desaturatedPlayer == Player.SECOND_PLAYER) ? this.blackAndWhiteDraughtPaint : this.draughtPaint;
            break;
        default:
            LOG.severe("unsupported cell value: " + whichDraught);
            return;
        }

        // Drawn at the image's own size and centred on the cell, not scaled to the cell.
        this.rectForCell(this.drawDestination, x, y, usePicture);

        canvas.drawBitmap(usePicture, null, this.drawDestination, drawBitmapPaint);
    }

    /**
     * Returns the standing image only, or null for an empty cell or an unsupported id.
     */
    public Bitmap draughtImageFromPieceId(byte pieceId) {
        final ChessPiece piece = ChessPiece.findPieceById(pieceId);

        if (ChessPiece.EMPTY == piece) {
            return null;
        }

        Bitmap usePicture;
        switch (piece) {
        case WHITE_SIMPLE:
            usePicture = this.firstPlayerDraughtImages.getDraughtStanding();
            break;
        case WHITE_QUEEN:
            usePicture = this.firstPlayerQueenImages.getDraughtStanding();
            break;
        case BLACK_SIMPLE:
            usePicture = this.secondPlayerDraughtImages.getDraughtStanding();
            break;
        case BLACK_QUEEN:
            usePicture = this.secondPlayerQueenImages.getDraughtStanding();
            break;
        default:
            LOG.severe("unsupported cell value: " + pieceId);
            return null;
        }

        return usePicture;
    }

    /**
     * Draws the standing image stretched to drawTo. This skips the cell-skipping procedure, the
     * can-move images and the desaturated paint.
     */
    public void drawDraught(final Canvas canvas, final byte whichDraught, Rect drawTo) {
        final ChessPiece piece = ChessPiece.findPieceById(whichDraught);

        if (ChessPiece.EMPTY == piece) {
            return;
        }

        Bitmap usePicture;
        switch (piece) {
        case WHITE_SIMPLE:
            usePicture = this.firstPlayerDraughtImages.getDraughtStanding();
            break;
        case WHITE_QUEEN:
            usePicture = this.firstPlayerQueenImages.getDraughtStanding();
            break;
        case BLACK_SIMPLE:
            usePicture = this.secondPlayerDraughtImages.getDraughtStanding();
            break;
        case BLACK_QUEEN:
            usePicture = this.secondPlayerQueenImages.getDraughtStanding();
            break;
        default:
            LOG.severe("unsupported cell value: " + whichDraught);
            return;
        }

        canvas.drawBitmap(usePicture, null, drawTo, this.draughtPaint);
    }

}
