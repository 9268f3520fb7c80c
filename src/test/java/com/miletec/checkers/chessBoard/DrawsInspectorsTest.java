package com.miletec.checkers.chessBoard;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRulesSet;

import org.junit.Test;

import static com.miletec.checkers.chessBoard.Positions.board;
import static com.miletec.checkers.chessBoard.Positions.play;
import static com.miletec.checkers.game.GameRulesSet.ENGLISH_DRAUGHTS;
import static com.miletec.checkers.game.GameRulesSet.RUSSIAN_CHECKERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each draws inspector, fed by ChessBoard.makeMove with legal queen moves. The queens stay on edge
 * cells, where nothing can be captured, and go round closed routes of edge cells.
 */
public class DrawsInspectorsTest {

    /** Edge cells joined by queen moves, each route closed. */
    private static final int[][] WHITE_ROUTE = {{7, 2}, {2, 7}, {0, 5}, {5, 0}};
    private static final int[][] BLACK_ROUTE = {{1, 0}, {0, 1}, {6, 7}, {7, 6}};
    /** One step to and fro: back where it started after two moves. */
    private static final int[][] WHITE_SHUFFLE = {{1, 0}, {0, 1}};
    private static final int[][] BLACK_SHUFFLE = {{7, 6}, {6, 7}};

    /** A queen going round its route, one cell a move. */
    private static final class Walker {
        private final int[][] route;
        private int at = 0;

        Walker(int[][] route) {
            this.route = route;
        }

        void move(ChessBoard board) {
            final int[] from = route[at];
            at = (at + 1) % route.length;
            play(board, from[0], from[1], route[at][0], route[at][1]);
        }
    }

    /** Plays the given number of half-moves; white moves walker 0, black the last walker. */
    private static void playHalfMoves(ChessBoard board, int count, Walker... walkers) {
        for (int halfMove = 0; halfMove < count; ++halfMove) {
            walkers[halfMove % 2 == 0 ? 0 : walkers.length - 1].move(board);
        }
    }

    @Test
    public void positionRepeatedThirdTimeIsADraw() {
        for (GameRulesSet rules : new GameRulesSet[] {ENGLISH_DRAUGHTS, RUSSIAN_CHECKERS}) {
            final ChessBoard board = board(rules,
                    ".W......",
                    "........",
                    "........",
                    "........",
                    "........",
                    "........",
                    ".......B",
                    "........");
            final Walker white = new Walker(WHITE_SHUFFLE);
            final Walker black = new Walker(BLACK_SHUFFLE);
            // The position after the first half-move comes back after the 5th and the 9th.
            playHalfMoves(board, 8, white, black);
            assertFalse(rules.name(), board.gameFinishedWithDrawResult());
            playHalfMoves(board, 1, white, black);
            assertEquals(rules.name(), ChessBoard.GameState.DRAW, board.getGameState(Player.FIRST_PLAYER.playerId));
            assertEquals(R.string.draw_message_position_repeated_three_times, board.getDrawMessageId());
        }
    }

    @Test
    public void russianTwoQueensDrawAfterFiveSilentMovesEach() {
        final ChessBoard board = board(RUSSIAN_CHECKERS,
                ".B......",
                "........",
                ".......W",
                "........",
                "........",
                "........",
                "........",
                "........");
        final Walker white = new Walker(WHITE_ROUTE);
        final Walker black = new Walker(BLACK_ROUTE);
        // The first half-move only sets the count of pieces; ten silent ones follow.
        playHalfMoves(board, 10, white, black);
        assertFalse(board.gameFinishedWithDrawResult());
        playHalfMoves(board, 1, white, black);
        assertTrue(board.gameFinishedWithDrawResult());
        assertEquals(R.string.draw_message_3_pieces_silent_in_5_moves, board.getDrawMessageId());
    }
}
