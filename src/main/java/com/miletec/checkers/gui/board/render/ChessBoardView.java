/*
 * Draws a draughts board from a ChessBoard's byte grid, scaled to the laid-out width, and animates
 * moves, captures, board appearance and "no moves" feedback on top of it. setWhatToDraw must run
 * before layout, because it loads the board image, piece images and drawers. onLayout then
 * recomputes the playable area and cell size, and rebuilds the touch processor when the size
 * changes. prepareMoveAnimation draws from a scratch copy of the grid that already shows the moved
 * piece at its destination, hidden until the motion ends. A Handler loop on message 0 advances the
 * move, death and no-moves animations frame by frame, and touches go to ChessBoardTouchInput only
 * while no animation blocks them.
 */
package com.miletec.checkers.gui.board.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.animation.checkers.ControlPointsMotionOfImage;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.config.map.RenderConfig;
import com.miletec.checkers.gui.board.point.DraughtTypedPoint;
import com.miletec.checkers.gui.board.point.PointOnBoard;
import com.miletec.checkers.preferences.ChessBoardPreferencesProvider;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.ImageWithWorkingArea;
import com.miletec.framework.tools.Utils;

import gnu.trove.procedure.TIntIntProcedure;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;

public final class ChessBoardView extends View implements CanvasHost {
    /**
     * Screen-space cell centres of the move being animated, cleared and refilled for each move and
     * handed to the motion object.
     */
    private final ArrayList<PointF> pathInScreenCoords = new ArrayList<>(128);
    /**
     * The placeholder lets finished(), animate() and drawOnCanvas() be called without null checks;
     * the frame handler falls back to it when a motion's animate() returns 0.
     */
    private ControlPointsMotionOfImage moveAnimation = ControlPointsMotionOfImage.NULL_OBJECT;
    private AnimationListener animationListener;
    /**
     * Area that the animated pieces can cover, so each frame invalidates only this rectangle
     * instead of the whole view.
     */
    private final Rect clipRect = new Rect();
    private ImagesSetup imagesSetup;
    /**
     * The grid onDraw reads: the model's own board, or mutableChessBoard while a move is being
     * animated.
     */
    private byte[][] chessBoard = null;
    /**
     * Scratch grid with the same row lengths as the model board, allocated in setChessBoard and
     * overwritten in prepareMoveAnimation.
     */
    private byte[][] mutableChessBoard = null;
    private boolean blockUserInputOnStart = false;
    /**
     * Read from a dimension resource in the constructor; it shifts the playable area down and is
     * added twice to the measured height.
     */
    private int shadowSize = 0;
    /**
     * Half-extent used for clip rectangles is three cell sizes plus one pixel, e.g. a 60 px cell
     * gives 181 px.
     */
    private static final int DRAUGHTS_MOVEMENT_IMAGE_SCALE_PERCENTS = 300;
    private float draughtWidth;
    private float draughtHeight;
    /**
     * Notified every time a new touch processor is built, not just the first time.
     */
    private final ArrayList<ChessBoardViewListener> creationProcessListeners = new ArrayList<>(4);

    /**
     * Working area in board-bitmap pixels; scaledPlayableArea below is the same area in view
     * pixels after layout.
     */
    private final Rect originalPlayableArea = new Rect();
    private final Rect scaledPlayableArea = new Rect();
    /**
     * Destination cell of the moving piece, which the draw filter hides until the motion finishes.
     */
    private PointOnBoard draughtNotToDraw = newPointOnBoard();

    /**
     * Cell size and origin are passed as primitive values, so a point keeps the geometry current
     * when it was made.
     */
    private PointOnBoard newPointOnBoard() {
        return new PointOnBoard(
                draughtWidth,
                draughtHeight,
                scaledPlayableArea.left,
                scaledPlayableArea.top);
    }

    private float draughtHalfMaxWidthDuringAnimation;
    private float draughtHalfMaxHeightDuringAnimation;
    /**
     * Whole view minus a shadow strip at top and bottom, set in onLayout.
     */
    private final Rect boardArea = new Rect();
    private boolean skipAnimations;
    private boolean isPlayingJumpAnimation;

    private NoMovesAnimation noMovesAnimation;

    /**
     * Must follow setWhatToDraw, since the highlight drawer only exists after the drawers are
     * created.
     */
    private void setDrawHintHighlights(boolean drawHintHighlights) {
        if (null == selectionHighlightDrawer)
            throw new IllegalStateException("called while resources unloaded");

        selectionHighlightDrawer.setDrawHintHighlights(drawHintHighlights);
        this.drawHintHighlights = drawHintHighlights;
        invalidate();
    }

    /**
     * The board comes first because setRenderConfig needs boardSize and the grid reference.
     */
    public void setWhatToDraw(ChessBoard whatToDraw, RenderConfig renderConfig) {
        setChessBoard(whatToDraw);
        setRenderConfig(renderConfig);
    }

    private OneLayerBase chessBoardLayer;

    /**
     * No method here clears this flag; once set, onDraw greys the player opposite to
     * currentPlayer.
     */
    public void drawNonCurrentPlayerDraughtsBlackAndWhite() {
        makeNonCurrentPlayerDraughtsBlackAndWhite = true;
    }

    private boolean makeNonCurrentPlayerDraughtsBlackAndWhite;

    /**
     * Only takes effect at the next loadPreferences call.
     */
    public void forceQuitDrawMovesTips() {
        forceQuitDrawMovesTips = true;
    }

    private boolean forceQuitDrawMovesTips;

    private DrawerDraughts draughtsDrawer;

    /**
     * Keeps a reference to the model grid and builds an empty scratch grid of the same shape.
     */
    private void setChessBoard(ChessBoard whatToDraw) {
        if (null == whatToDraw)
            throw new IllegalArgumentException("'whatToDraw' must be non-null reference");

        final byte[][] board = whatToDraw.getBoard();
        this.whatToDraw = whatToDraw;
        boardSize = whatToDraw.getSize();
        chessBoard = board;
        mutableChessBoard = new byte[board.length][];
        for (int i = 0, length = mutableChessBoard.length; i < length; i++)
            mutableChessBoard[i] = new byte[board[i].length];

        // On the first call no processor exists yet, and onLayout creates it; later calls rebuild
        // it for the new board.
        if (userInputProcessor != null) {
            createUserInputProcessor();
        }
    }

    private void setRenderConfig(RenderConfig renderConfig) {
        if (null == renderConfig)
            throw new IllegalArgumentException("'renderConfig' must be non-null reference");

        // The bitmap variant is chosen for the screen width, and its working area becomes the
        // playable area in bitmap pixels.
        final String boardImageKey = renderConfig.getBoardRenderConfig().getBoard();
        final ImageWithWorkingArea.WidthVariant widthVariant = ImageWithWorkingArea.bestFitScreenWidth(
                getContext(),
                "game",
                boardImageKey);
        chessBoardLayer = new OneLayerBase(
                getContext(),
                widthVariant.getBitmapResourceId(getContext()),
                widthVariant.getWorkingArea());

        originalPlayableArea.set(chessBoardLayer.getPlayableArea());
        imagesSetup = new ImagesSetup(getContext(), renderConfig);

        // Checked only after the board layer and images are loaded.
        if (0 >= boardSize)
            throw new IllegalStateException("0 >= boardSize is true :(");

        // Before layout widthAfterLayout is -1, so the scaled area stays as it was and cell sizes
        // may be 0 until onLayout recomputes them.
        calculatePlayableArea();
        calculateDraughtSize();

        // Rebuilt so the hidden-cell point carries the freshly computed cell size.
        draughtNotToDraw = newPointOnBoard();
        calculateMeasuresFromDraughtSize();
        createDrawers(getContext());

        deathAnimations = new DeathAnimations(imagesSetup);
        noMovesAnimation = new NoMovesAnimation(imagesSetup);
        // The appearance animation is given the grid reference held at this moment.
        appearanceAnimation = new DraughtsAppearanceAnimation(this, imagesSetup, chessBoard, draughtsDrawer);
    }

    private void calculateDraughtSize() {
        // Example: a 480 px wide playable area on an 8-cell board gives 60 px cells.
        draughtWidth = (float) scaledPlayableArea.width() / boardSize;
        draughtHeight = (float) scaledPlayableArea.height() / boardSize;
    }

    private void calculatePlayableArea() {
        // Example: a 720 px layout over a 1080 px bitmap gives scale 0.667, so a left edge of 90
        // becomes 60, and the top also gains shadowSize.
        if (widthAfterLayout > 0) {
            final float scale = (float) widthAfterLayout / chessBoardLayer.getWidth();
            scaledPlayableArea.left = Math.round(originalPlayableArea.left * scale);
            scaledPlayableArea.top = Math.round(originalPlayableArea.top * scale) + shadowSize;
            scaledPlayableArea.right = scaledPlayableArea.left + Math.round(originalPlayableArea.width() * scale);
            scaledPlayableArea.bottom = scaledPlayableArea.top + Math.round(originalPlayableArea.height() * scale);
        }
    }

    public Rect getPlayableArea() {
        // Returns a copy, so callers cannot move the internal rectangle.
        return new Rect(scaledPlayableArea);
    }

    public void startAppearanceAnimation() {
        appearanceAnimation.start();
    }

    public void finishAppearanceAnimation() {
        if (appearanceAnimation.isInProgress())
            appearanceAnimation.finish();
    }

    public void interruptAppearanceAnimation() {
        appearanceAnimation.interrupt();
    }

    /**
     * The move listener also receives the message-1 notification sent by animateNextJump when
     * animations are skipped.
     */
    public void setAnimationListeners(AnimationListener moveAnimationListener, AnimationListener deathListener) {
        animationListener = moveAnimationListener;
        imagesSetup.setJumpAnimationListener(moveAnimationListener);
        deathAnimations.setListener(deathListener);
    }

    public void addCreationProcessListener(ChessBoardViewListener creationProcessListener) {
        creationProcessListeners.add(creationProcessListener);
    }

    private PathSelectionUi pathSelectionUi;
    private DrawerSelectionHighlight selectionHighlightDrawer;
    private DrawerPathHighlight pathHighlightDrawer;
    private Player currentPlayer;
    private ChessBoard whatToDraw;
    private DrawerBoardShadow boardShadowDrawer;
    private DraughtsAppearanceAnimation appearanceAnimation;

    private int boardSize;
    private boolean drawHintHighlights = false;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        create(context);
    }

    private void create(Context c) {
        shadowSize = c.getResources().getDimensionPixelSize(R.dimen.shadow_size);
    }

    /**
     * Message 0 is one animation frame and message 1 reports a finished jump; any other value is
     * ignored.
     */
    private final Handler animateMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (0 == msg.what) {
                // invalidate only schedules a redraw, so the state advanced below is what the next
                // onDraw shows.
                invalidate(clipRect);
                final int currentDraughtsAnimationState = moveAnimation.animate();
                deathAnimations.animate();
                noMovesAnimation.animate();

                // A return value of 0 drops the motion and reverts to the placeholder.
                if (0 == currentDraughtsAnimationState)
                    moveAnimation = ControlPointsMotionOfImage.NULL_OBJECT;

                if (isPlayingAnimation()) {
                    // A frame already posted by a new jump or death carries the loop on, so only
                    // one chain of frames runs.
                    if (!animateMessageHandler.hasMessages(0))
                        animateMessageHandler.sendEmptyMessage(0);
                } else if (deathAnimations.finished())
                    dyingDraughtsNotToDraw.clear();
            } else {
                if (1 == msg.what)
                    animationListener.animationFinished();
            }
            return true;
        }
    });

    boolean isPlayingAnimation() {
        // A paused motion still counts as playing, so onResume restarts the frame loop for it.
        return !moveAnimation.finished() || moveAnimation.isPaused() || !deathAnimations.finished() || !noMovesAnimation.finished();
    }

    public void onPause() {
        // Pending frames are dropped so nothing animates while paused; onResume posts a new frame.
        if (isPlayingAnimation())
            animateMessageHandler.removeMessages(0);
    }

    public void onResume() {
        if (isPlayingAnimation())
            animateMessageHandler.sendEmptyMessage(0);
    }

    /**
     * pathHighlightDrawer is built first because the selection drawer takes it as a dependency.
     */
    private void createDrawers(Context c) {
        final Bitmap boardMarkerOverlay = Utils.loadBitmap(c, R.drawable.multiple_paths_on_board_marker_overlay);
        final Bitmap boardMarkerMask = Utils.loadBitmap(c, R.drawable.multiple_paths_on_board_marker_mask);
        final Bitmap boardMarkerIntermediateOverlay = Utils.loadBitmap(c, R.drawable.multiple_paths_on_board_marker_intermediate_overlay);
        final Bitmap boardMarkerPalette = Utils.loadBitmap(c, R.drawable.multiple_paths_highlight_palette);
        pathHighlightDrawer = new DrawerPathHighlight(boardMarkerMask, boardMarkerOverlay, boardMarkerIntermediateOverlay, boardMarkerPalette);
        pathHighlightDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);

        // The filter captures this final list, so clearing it elsewhere takes effect on the next
        // draw.
        final ArrayList<PointOnBoard> dyingDraughtsNotToDraw = this.dyingDraughtsNotToDraw;

        // skips dying draughts and the draught that is currently being moved
        final TIntIntProcedure pointToDrawFilter = new TIntIntProcedure() {
            @Override
            public boolean execute(int x, int y) {
                // Returning false tells the drawer to skip the cell, and dying cells are found by
                // a linear scan.
                final int size = dyingDraughtsNotToDraw.size();
                for (int i = 0; i < size; i++) {
                    final PointOnBoard item = dyingDraughtsNotToDraw.get(i);
                    if (item.cellX() == x && item.cellY() == y)
                        return false;
                }

                // The destination cell of a move stays hidden only while the motion is unfinished.
                return moveAnimation.finished() ||
                        !(draughtNotToDraw.cellX() == x && draughtNotToDraw.cellY() == y);
            }
        };
        draughtsDrawer = new DrawerDraughts(imagesSetup, boardSize, pointToDrawFilter);
        draughtsDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);
        selectionHighlightDrawer = new DrawerSelectionHighlight(imagesSetup, pathHighlightDrawer);
        selectionHighlightDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);
        selectionHighlightDrawer.setPathSelectionUi(pathSelectionUi);

        // Its bounds are set later in onLayout.
        boardShadowDrawer = new DrawerBoardShadow(shadowSize);
    }

    private ChessBoardTouchInput userInputProcessor;
    private final ArrayList<PointOnBoard> dyingDraughtsNotToDraw = new ArrayList<>();
    private DeathAnimations deathAnimations;

    private void createUserInputProcessor() {
        // Pixel geometry is passed with top before left, matching the constructor's argument
        // order.
        userInputProcessor = new ChessBoardTouchInput(
                whatToDraw,
                scaledPlayableArea.top,
                scaledPlayableArea.left,
                scaledPlayableArea.width(),
                scaledPlayableArea.height());
        userInputProcessor.setPathSelectionUi(this, pathSelectionUi);

        // Preferences may not be loaded yet; loadPreferences applies the double-tap setting
        // afterwards.
        if (null != preferences) {
            userInputProcessor.setNeedDoubleTapToMove(preferences.needDoubleTapToMove());
        }

        for (int i = 0, size = creationProcessListeners.size(); i < size; i++)
            creationProcessListeners.get(i).userInputProcessorCreated(userInputProcessor);
    }

    private void calculateMeasuresFromDraughtSize() {
        final int draughtImageWidth = imagesSetup.getFirstPlayerDraughtImages().getDraughtStanding().getWidth();
        // Throws if the standing draught image has no width.
        if (0 >= draughtImageWidth)
            throw new IllegalStateException("0 >= draughtImageWidth is true :(");

        // Example: draughtWidth 60 gives 60 * 300 / 100 + 1 = 181.
        draughtHalfMaxWidthDuringAnimation = draughtWidth * DRAUGHTS_MOVEMENT_IMAGE_SCALE_PERCENTS / 100 + 1;
        draughtHalfMaxHeightDuringAnimation = draughtHeight * DRAUGHTS_MOVEMENT_IMAGE_SCALE_PERCENTS / 100 + 1;
    }

    /**
     * Converts the move into screen points and grows clipRect to cover every step.
     */
    private void someoneMadeHisTurn(Move path) {
        if (path == null)
            throw new IllegalArgumentException("'path' must be non-null reference");

        final ColtArrayList<Position> moves = path.getMoves();
        final int movesSize = moves.size();
        pathInScreenCoords.clear();

        // Only an intermediate position counts as a promotion. With 4 positions, a promotion at
        // index 2 gives prepareMotion(…, 2, …), while one at index 3 leaves -1 and uses
        // beginMotion.
        int indexOfQueenAppearence = -1;
        if (movesSize > 0) {
            PointF p = PointOnBoard.getPixelInWindowCoordSystem(
                    draughtWidth,
                    draughtHeight,
                    moves.get(0).x,
                    moves.get(0).y,
                    scaledPlayableArea.left,
                    scaledPlayableArea.top);
            pathInScreenCoords.add(new PointF(p.x, p.y));
            // Seeds the clip rectangle around the start cell; each later step is merged in with
            // union.
            initClipRect((int) Math.ceil(p.x), (int) Math.ceil(p.y));

            for (int i = 1; i < movesSize; i++) {
                final Position next = moves.get(i);

                if (next.becameQueen() && i < movesSize - 1) {
                    if (indexOfQueenAppearence >= 0)
                        throw new IllegalStateException("queen appeared twice");
                    else
                        indexOfQueenAppearence = i;
                }

                p = PointOnBoard.getPixelInWindowCoordSystem(
                        draughtWidth,
                        draughtHeight,
                        next.x,
                        next.y,
                        scaledPlayableArea.left,
                        scaledPlayableArea.top);
                pathInScreenCoords.add(new PointF(p.x, p.y));
                clipRect.union(
                        (int) Math.ceil(p.x - draughtHalfMaxWidthDuringAnimation),
                        (int) Math.ceil(p.y - draughtHalfMaxHeightDuringAnimation),
                        (int) Math.ceil(p.x + draughtHalfMaxWidthDuringAnimation),
                        (int) Math.ceil(p.y + draughtHalfMaxHeightDuringAnimation));
            }
        }

        // The motion gets the queen animation so it can switch images at the promotion index.
        if (indexOfQueenAppearence >= 0) {
            final DraughtImagesSetup queenImages = imagesSetup.getCurrentQueensImagesSetup();
            moveAnimation.prepareMotion(
                    pathInScreenCoords,
                    indexOfQueenAppearence,
                    queenImages.getMultipleCellsMoveAnimation());
        } else {
            moveAnimation.beginMotion(pathInScreenCoords);
        }

        // Starts the frame loop, and the full invalidate redraws the board with the start cell
        // emptied.
        animateMessageHandler.sendEmptyMessage(0);
        invalidate();
    }

    /**
     * Both stay -1 until the first layout, which calculatePlayableArea treats as "not laid out
     * yet".
     */
    private int widthAfterLayout = -1;
    private int heightAfterLayout = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a board layer the default measurement is kept.
        if (null == chessBoardLayer) return;

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the bitmap's aspect plus both shadow strips, capped by the available
        // height. Example: width 720 with a 1080×1200 bitmap gives 800 + 2·shadowSize.
        final int height = Math.min(
                MeasureSpec.getSize(heightMeasureSpec),
                width * chessBoardLayer.getHeight() / chessBoardLayer.getWidth() + shadowSize * 2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nothing is set up until setWhatToDraw has run.
        if (null == whatToDraw) return;

        final int oldWidth = widthAfterLayout;
        final int oldHeight = heightAfterLayout;
        widthAfterLayout = right - left;
        heightAfterLayout = bottom - top;
        calculatePlayableArea();
        calculateDraughtSize();

        boardArea.set(0, boardShadowDrawer.getShadowSize(), widthAfterLayout, heightAfterLayout - boardShadowDrawer.getShadowSize());
        boardShadowDrawer.setup(boardArea.left, boardArea.right, boardArea.top, boardArea.bottom);

        calculateMeasuresFromDraughtSize();
        // The processor caches pixel geometry, so it is rebuilt only when the size changes; the
        // first layout always differs from -1.
        if (oldWidth != widthAfterLayout || oldHeight != heightAfterLayout) {
            createUserInputProcessor();
        }

        pathHighlightDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);
        draughtsDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);
        selectionHighlightDrawer.setup(scaledPlayableArea, draughtWidth, draughtHeight);
        if (blockUserInputOnStart) {
            // The processor exists here because the first layout always creates it.
            userInputProcessor.blockUserInput();
            blockUserInputOnStart = false;
        }
    }

    /**
     * Picks the motion object owned by the currently selected player images, one-cell or
     * multi-cell, piece or queen.
     */
    private void playAnimation(boolean oneCellDiagonal, boolean queen) {
        if (queen) {
            final DraughtImagesSetup playersQueenImages = imagesSetup.getCurrentQueensImagesSetup();
            moveAnimation = oneCellDiagonal ?
                    playersQueenImages.getOneCellMoveAnimation() :
                    playersQueenImages.getMultipleCellsMoveAnimation();
        } else {
            final DraughtImagesSetup playersDraughtImages = imagesSetup.getCurrentDraughtsImagesSetup();
            moveAnimation = oneCellDiagonal ?
                    playersDraughtImages.getOneCellMoveAnimation() :
                    playersDraughtImages.getMultipleCellsMoveAnimation();
        }
    }

    private void playFirstPlayerAnimation(boolean oneCellDiagonal, boolean queen) {
        imagesSetup.selectFirstPlayerImages();
        playAnimation(oneCellDiagonal, queen);
    }

    private void playSecondPlayerAnimation(boolean oneCellDiagonal, boolean queen) {
        imagesSetup.selectSecondPlayerImages();
        playAnimation(oneCellDiagonal, queen);
    }

    /**
     * True only for exactly two positions at most one cell apart on both axes, e.g. (2,3)→(3,4) is
     * true and (2,3)→(4,5) is false.
     */
    private static boolean movingOnOneCell(Move move) {
        final ColtArrayList<Position> moves = move.getMoves();

        return 2 == moves.size() &&
                1 >= Math.abs(moves.get(0).x - moves.get(1).x) &&
                1 >= Math.abs(moves.get(0).y - moves.get(1).y);
    }

    private ChessBoardPreferencesProvider preferences = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a move, no-moves or appearance animation runs, touches are consumed and ignored.
        if (null == userInputProcessor ||
                !moveAnimation.finished() ||
                !noMovesAnimation.finished() ||
                appearanceAnimation.isInProgress())
            return true;

        final int touchX = Math.round(event.getX());
        final int touchY = Math.round(event.getY());
        final int userInputResult = userInputProcessor.userTappedScreen(touchX, touchY, event.getAction());
        switch (userInputResult) {
            // Result 1 is consumed with no further work; results 2 and 3 start the no-moves
            // animation, with 2 passing true.
            case 1:
                return true;
            case 2:
            case 3:
                userInputProcessor.dropSelection();
                if (skipAnimations) return true;

                // Cell centre is origin + half a cell + index·cell, e.g. left 60, cell 60, index 2
                // gives 210.
                float x = scaledPlayableArea.left + draughtWidth / 2.0f + userInputProcessor.getCellBoardX(touchX) * draughtWidth;
                float y = scaledPlayableArea.top + draughtHeight / 2.0f + userInputProcessor.getCellBoardY(touchY) * draughtHeight;
                noMovesAnimation.perform(
                        userInputResult == 2,
                        Math.round(x),
                        Math.round(y));
                initClipRect((int) Math.ceil(x), (int) Math.ceil(y));
                animateMessageHandler.sendEmptyMessage(0);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Centres a rectangle of the animation half-extents on the given pixel.
     */
    private void initClipRect(int newClipRectCenterX, int newClipRectCenterY) {
        clipRect.set(
                (int) Math.ceil(newClipRectCenterX - draughtHalfMaxWidthDuringAnimation),
                (int) Math.ceil(newClipRectCenterY - draughtHalfMaxHeightDuringAnimation),
                (int) Math.ceil(newClipRectCenterX + draughtHalfMaxWidthDuringAnimation),
                (int) Math.ceil(newClipRectCenterY + draughtHalfMaxHeightDuringAnimation));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == whatToDraw || null == userInputProcessor)
            return;

        // The base layer and shadow are drawn even during the appearance animation, which then
        // replaces everything else.
        chessBoardLayer.drawBaseLayer(canvas, boardArea);
        boardShadowDrawer.draw(canvas);

        if (appearanceAnimation.isInProgress()) {
            appearanceAnimation.draw(canvas);
            return;
        }

        // Move-start hints are computed only when hints are on and a current player is known.
        final TIntHashSet multiPathStarts = (drawHintHighlights && currentPlayer != null) ?
                whatToDraw.findMoveStartsForPlayer(currentPlayer) :
                null;
        // The opposite player when grayscale is on and null otherwise, which the drawer takes as no
        // greyed side.
        final Player desaturatedPlayer = makeNonCurrentPlayerDraughtsBlackAndWhite ?
                Player.oppositePlayer(this.currentPlayer) :
                null;
        draughtsDrawer.draw(canvas, chessBoard, multiPathStarts, desaturatedPlayer);

        if (!isPlayingJumpAnimation) {
            moveAnimation.drawOnCanvas(canvas);
        }

        if (isPlayingJumpAnimation) {
            moveAnimation.drawOnCanvas(canvas);
        }

        // Highlights, deaths and the no-moves feedback are drawn last, so they sit above the
        // pieces.
        selectionHighlightDrawer.draw(canvas, userInputProcessor);
        deathAnimations.draw(canvas);
        noMovesAnimation.draw(canvas);
    }

    public void setCurrentPlayer(Player currentPlayer) {
        // Any value other than FIRST_PLAYER, null included, selects the second player's images.
        this.currentPlayer = currentPlayer;
        if (Player.FIRST_PLAYER == currentPlayer)
            imagesSetup.selectFirstPlayerImages();
        else
            imagesSetup.selectSecondPlayerImages();
    }

    public void useOriginalChessBoard() {
        // Switches drawing back to the model grid after a move animation; the scratch copy is kept
        // for reuse.
        this.chessBoard = whatToDraw.getBoard();
    }

    void prepareMoveAnimation(PlayerMove playerMove) {
        if (null == playerMove)
            throw new IllegalArgumentException("'move' must be non-null reference");

        final ColtArrayList<Position> moves = playerMove.getMove().getMoves();
        // An empty move is rejected even when animations are skipped.
        if (0 >= moves.size())
            throw new IllegalStateException("0 >= move.getMove().getMoves().size() is true :(");
        if (skipAnimations) return;

        final byte[][] originalChessBoard = whatToDraw.getBoard();

        boolean someoneBecameQueen = false;
        boolean queenBeforeMove = false;
        final Position startPos = moves.get(0);
        final Position endPos = moves.get(moves.size() - 1);
        // Read from the model grid, which must still hold the position before the move; the grid
        // is indexed [x][y].
        byte startPiece = originalChessBoard[startPos.x][startPos.y];

        if (Player.FIRST_PLAYER == playerMove.getPlayer()) {
            queenBeforeMove = ChessPiece.WHITE_QUEEN.pieceId == startPiece;
            playFirstPlayerAnimation(
                    movingOnOneCell(playerMove.getMove()),
                    queenBeforeMove);
        } else {
            queenBeforeMove = ChessPiece.BLACK_QUEEN.pieceId == startPiece;
            playSecondPlayerAnimation(
                    movingOnOneCell(playerMove.getMove()),
                    queenBeforeMove);
        }
        // Single-cell steps are the only moves not treated as jumps.
        isPlayingJumpAnimation = !movingOnOneCell(playerMove.getMove());

        // Copies the model into the scratch grid, then edits the copy so the model itself is left
        // untouched.
        for (int i = 0, length = mutableChessBoard.length; i < length; i++)
            System.arraycopy(originalChessBoard[i],
                    0,
                    mutableChessBoard[i],
                    0,
                    originalChessBoard[i].length);
        chessBoard = mutableChessBoard;

        // Unlike someoneMadeHisTurn, a promotion on the last position counts here.
        for (int i = 0, size = moves.size(); i < size; i++) {
            if (moves.get(i).becameQueen()) {
                someoneBecameQueen = true;
                break;
            }
        }

        // The piece is placed at its destination now but stays hidden by the filter until the
        // motion finishes.
        draughtNotToDraw.setCellCoord(endPos.x, endPos.y);
        chessBoard[startPos.x][startPos.y] = ChessPiece.EMPTY.pieceId;
        chessBoard[endPos.x][endPos.y] = Player.pieceByPlayer(playerMove.getPlayer(),
                someoneBecameQueen || queenBeforeMove);

        someoneMadeHisTurn(playerMove.getMove());
    }

    void animateNextJump() {
        // With animations skipped, the listener is still called, later through the handler rather
        // than inline.
        if (skipAnimations) {
            animateMessageHandler.sendEmptyMessage(1);
            return;
        }

        // Precondition: a motion prepared by prepareMoveAnimation is still unfinished.
        if (moveAnimation.finished())
            throw new IllegalStateException("current animation is finished");

        moveAnimation.continueAnimation();
        animateMessageHandler.sendEmptyMessage(0);
    }

    public void animateDraughtsDeath(ArrayList<KillPosition> kills) {
        // Null, empty or skipped input notifies the death listener immediately, inline.
        if (kills == null ||
                kills.isEmpty() ||
                skipAnimations) {
            if (deathAnimations.getListener() != null)
                deathAnimations.getListener().animationFinished();
            return;
        }

        final int length = kills.size();
        final ArrayList<DraughtTypedPoint> draughtsInfo = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            final KillPosition position = kills.get(i);
            final PointF pixelCoord = PointOnBoard.getPixelInWindowCoordSystem(
                    draughtWidth,
                    draughtHeight,
                    position.x,
                    position.y,
                    scaledPlayableArea.left,
                    scaledPlayableArea.top);
            draughtsInfo.add(new DraughtTypedPoint(
                    position.isQueen(),
                    Math.round(pixelCoord.x),
                    Math.round(pixelCoord.y)));

            // These cells stay hidden until the death animations finish and the frame loop stops.
            dyingDraughtsNotToDraw.add(newPointOnBoard()
                    .setCellCoord(position.x, position.y));
        }
        deathAnimations.perform(draughtsInfo);
        animateMessageHandler.sendEmptyMessage(0);
    }

    public void dropSelectionAndInvalidate() {
        if (null == userInputProcessor) return;

        userInputProcessor.dropSelection();
        invalidate();
    }

    public boolean userPressedKey(int keyCode) {
        // Requires the touch processor, which exists only after the first layout.
        if (userInputProcessor.userPressedKey(keyCode)) {
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must follow setWhatToDraw, because setDrawHintHighlights throws before the drawers exist.
     */
    public void loadPreferences(ChessBoardPreferencesProvider preferences) {
        if (null == preferences)
            throw new IllegalArgumentException("'preferences' must be non-null reference");

        this.preferences = preferences;
        setDrawHintHighlights(preferences.drawAvailableMovesTips() && !forceQuitDrawMovesTips);
        skipAnimations = !preferences.needAnimations();

        if (null != userInputProcessor) {
            userInputProcessor.setNeedDoubleTapToMove(preferences.needDoubleTapToMove());
        }
    }

    /**
     * Forwards the UI to whichever of the processor and highlight drawer already exist; the ones
     * created later pick it up themselves.
     */
    public void setPathSelectionUi(PathSelectionUi pathSelectionUi) {
        this.pathSelectionUi = pathSelectionUi;
        if (null != userInputProcessor) {
            userInputProcessor.setPathSelectionUi(this, pathSelectionUi);
        }
        if (null != selectionHighlightDrawer) {
            selectionHighlightDrawer.setPathSelectionUi(pathSelectionUi);
        }
    }

    public void setPathSelectionUiCancellationArea(View v) {
        if (null != v) {
            v.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (null == pathSelectionUi) return false;

                    // A touch outside the visible path popup hides it and is consumed; all other
                    // touches pass through.
                    if (pathSelectionUi.isVisible() && pathSelectionUi.outside(motionEvent)) {
                        pathSelectionUi.hide();
                        return true;
                    }

                    return false;
                }
            });
        }
    }
}
