/*
 * Loads the render settings of the classic theme once and uses them to draw a given ChessBoard
 * into a ChessBoardView, with fixed preferences: no double tap, animations on and move tips shown.
 * The static initChessBoardView prepares a view before use: it installs a path selection UI that
 * does nothing and registers two users when the view creates its touch input. render then sets the
 * board, config and preferences, and may mark one cell as selected. It does this by sending a
 * synthetic touch-down at that cell's centre through the view's own touch handling.
 */
package com.miletec.checkers.gui.board.render;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.config.map.RenderConfig;
import com.miletec.checkers.gui.board.render.widgets.PathSelectionUiEmptyAdapter;
import com.miletec.checkers.persistence.GameConfigLoader;
import com.miletec.checkers.preferences.ChessBoardPreferencesProvider;

/**
 * Offer ability to render some {@link ChessBoard} instance
 */
public final class StandAloneRender {
    /**
     * Render settings read from the classic theme resource in the constructor and reused by every
     * render call.
     */
    private final RenderConfig config;

    /**
     * Shared by every instance: moves need a single tap, and both animations and available-move
     * tips are on.
     */
    private static final ChessBoardPreferencesProvider HOWTO_CHESSBOARD_PREFERENCES_PROVIDER = new ChessBoardPreferencesProvider() {
        @Override
        public boolean needDoubleTapToMove() {
            return false;
        }

        @Override
        public boolean needAnimations() {
            return true;
        }

        @Override
        public boolean drawAvailableMovesTips() {
            return true;
        }
    };

    /**
     * @throws {@link java.lang.IllegalArgumentException} If 'context' is null
     */
    public StandAloneRender(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("'context' must be non-null reference");
        }
        // The theme is loaded synchronously on each construction, so callers keep an instance
        // rather than building one per render.
        final GameConfigLoader gameConfigLoader = new GameConfigLoader(context);
        this.config = gameConfigLoader.loadGameView(R.raw.game_theme_classic).getRenderConfig();
    }

    /**
     * @param chessBoardView chessBoard View instance to init
     */
    public static void initChessBoardView(final ChessBoardView chessBoardView) {
        // A no-op selector means the view never shows a choice between several paths.
        chessBoardView.setPathSelectionUi(new PathSelectionUiEmptyAdapter());
        chessBoardView.addCreationProcessListener(new ChessBoardViewListener() {
            @Override
            public void userInputProcessorCreated(ChessBoardTouchInput input) {
                // Two users are added, one per side, so touches can act for either player.
                input.addNewUser();
                input.addNewUser();
            }
        });
    }

    /**
     * @throws {@link java.lang.IllegalArgumentException} If 'chessBoard' is null
     */
    public void render(ChessBoardView chessBoardView, ChessBoard chessBoard, Player currentPlayer, Position selectedCell) {
        if (chessBoard == null) {
            throw new IllegalArgumentException("'chessBoard' must be non-null reference");
        }
        chessBoardView.setWhatToDraw(chessBoard, config);
        chessBoardView.loadPreferences(HOWTO_CHESSBOARD_PREFERENCES_PROVIDER);
        // With no selected cell, the player passed on is null as well, so the view's current
        // player is cleared even if currentPlayer was given.
        if (selectedCell == null) {
            renderSelectedCell(chessBoardView, chessBoard.getSize(), null, null);
        } else {
            renderSelectedCell(chessBoardView, chessBoard.getSize(), currentPlayer, selectedCell);
        }
    }

    /**
     * Sets the current player, clears any selection, and then selects the given cell by simulating
     * a tap on it; boardSize must be positive because it divides the playable area.
     */
    private static void renderSelectedCell(ChessBoardView view, int boardSize, Player currentPlayer, Position selectedCell) {
        view.setCurrentPlayer(currentPlayer);
        view.dropSelectionAndInvalidate();
        if (selectedCell != null) {
            final Rect playableArea = view.getPlayableArea();
            // Integer division drops leftover pixels: an 803-pixel width on an 8-cell board gives
            // 100-pixel cells.
            final int cellWidth = playableArea.width() / boardSize;
            final int cellHeight = playableArea.height() / boardSize;
            // Example: playable area left 0, top 100, 800x800, size 8, cell (2,3): x = 0 + 200 +
            // 50 = 250, y = 100 + 300 + 50 = 450.
            final int x = playableArea.left + selectedCell.x * cellWidth + cellWidth / 2;
            final int y = playableArea.top + selectedCell.y * cellHeight + cellHeight / 2;
            final long now = SystemClock.uptimeMillis();
            // Down time is one millisecond before event time, and meta state is 0; only
            // ACTION_DOWN is sent, with no matching ACTION_UP.
            final MotionEvent downEvent = MotionEvent.obtain(now - 1, now, MotionEvent.ACTION_DOWN, x, y, 0);
            view.onTouchEvent(downEvent);
            // The event goes back to the MotionEvent pool, so it must not be used after this.
            downEvent.recycle();
        }
    }

}
