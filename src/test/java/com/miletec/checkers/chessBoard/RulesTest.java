/*
 * Builds small positions with Positions.board and compares white's full set of legal move strings
 * under each rules set. Moves are made with Positions.play and cells are read through
 * getBoard()[x][y]. Each move string is the path followed by the captured cells, so an assertion
 * fixes both the route and the capture order.
 */
package com.miletec.checkers.chessBoard;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;

import static com.miletec.checkers.chessBoard.Positions.board;
import static com.miletec.checkers.chessBoard.Positions.moves;
import static com.miletec.checkers.chessBoard.Positions.play;
import static com.miletec.checkers.game.GameRulesSet.ENGLISH_DRAUGHTS;
import static com.miletec.checkers.game.GameRulesSet.RUSSIAN_CHECKERS;
import static com.miletec.checkers.game.GameRulesSet.SPANISH_DRAUGHTS;
import static org.junit.Assert.assertEquals;

/** Legal moves, forced captures, crowning and the end of a game under each rules set; a board's save state. */
public class RulesTest {

    /**
     * A sorted set makes the comparison ignore the order in which moves are generated.
     */
    private static TreeSet<String> set(String... moves) {
        return new TreeSet<String>(Arrays.asList(moves));
    }

    /** A black man behind a white man; a white queen in the corner. */
    private static final String[] MAN_BEHIND = {
            ".......W",
            "........",
            "........",
            "........",
            "...w....",
            "....b...",
            "........",
            "w.......",
    };

    @Test
    public void menCaptureBackwardsOnlyInRussian_queensStepOneOnlyInEnglish() {
        // Russian: the black man on 4,5 is behind the white man on 3,4, and the forced capture is
        // white's only move, ahead of every queen move.
        assertEquals(set("3,4-5,6 x4,5"), moves(board(RUSSIAN_CHECKERS, MAN_BEHIND), Player.FIRST_PLAYER));
        // English: men don't capture backwards and the queen on 7,0 moves one cell, so it gets
        // only 6,1.
        assertEquals(set("3,4-2,3", "3,4-4,3", "0,7-1,6", "7,0-6,1"),
                moves(board(ENGLISH_DRAUGHTS, MAN_BEHIND), Player.FIRST_PLAYER));
        // Spanish: the queen flies along its diagonal until white's own man on 3,4 blocks it,
        // which adds 5,2 and 4,3.
        assertEquals(set("3,4-2,3", "3,4-4,3", "0,7-1,6", "7,0-6,1", "7,0-5,2", "7,0-4,3"),
                moves(board(SPANISH_DRAUGHTS, MAN_BEHIND), Player.FIRST_PLAYER));
    }

    @Test
    public void capturesAreForcedAndRunToTheEnd_spanishKeepsOnlyTheLongest() {
        // The man on 0,6 can take 1,5 and then 3,3; the man on 7,6 can take only 6,5.
        final String[] twoCaptures = {
                "........",
                "........",
                "........",
                "...b....",
                "........",
                ".b....b.",
                "w......w",
                "........",
        };
        // The double capture is listed once, ending on 4,2, and never as a stop on 2,4.
        final TreeSet<String> both = set("0,6-2,4-4,2 x1,5 3,3", "7,6-5,4 x6,5");
        assertEquals(both, moves(board(RUSSIAN_CHECKERS, twoCaptures), Player.FIRST_PLAYER));
        assertEquals(both, moves(board(ENGLISH_DRAUGHTS, twoCaptures), Player.FIRST_PLAYER));
        // Spanish drops the one-piece capture because the other capture takes two.
        assertEquals(set("0,6-2,4-4,2 x1,5 3,3"), moves(board(SPANISH_DRAUGHTS, twoCaptures), Player.FIRST_PLAYER));
    }

    @Test
    public void spanishPrefersTakingAQueenAmongEqualCaptures() {
        final ChessBoard board = board(SPANISH_DRAUGHTS,
                "........",
                "........",
                "........",
                "........",
                "........",
                ".B....b.",
                "w......w",
                "........");
        // Both captures take one piece, but Spanish keeps only the one that takes the queen on
        // 1,5.
        assertEquals(set("0,6-2,4 x1,5"), moves(board, Player.FIRST_PLAYER));
    }

    @Test
    public void manCrownedWhileCapturing_goesOnAsQueenOnlyInRussian() {
        // White on 1,2 jumps 2,1 onto row 0, and the black man on 5,2 then lies on the same
        // diagonal.
        final String[] crowning = {
                "........",
                "..b.....",
                ".w...b..",
                "........",
                "........",
                "........",
                "........",
                "........",
        };
        final ChessBoard russian = board(RUSSIAN_CHECKERS, crowning);
        // Crowned on 3,0 in mid-capture, the Russian queen goes on over 5,2 and can land on 6,3 or
        // 7,4.
        assertEquals(set("1,2-3,0-6,3 x2,1 5,2", "1,2-3,0-7,4 x2,1 5,2"), moves(russian, Player.FIRST_PLAYER));
        play(russian, 1, 2, 6, 3);
        assertEquals(ChessPiece.WHITE_QUEEN.pieceId, russian.getBoard()[6][3]);
        assertEquals(ChessPiece.EMPTY.pieceId, russian.getBoard()[5][2]);

        for (ChessBoard board : Arrays.asList(board(ENGLISH_DRAUGHTS, crowning), board(SPANISH_DRAUGHTS, crowning))) {
            assertEquals(set("1,2-3,0 x2,1"), moves(board, Player.FIRST_PLAYER));
            play(board, 1, 2, 3, 0);
            assertEquals(ChessPiece.WHITE_QUEEN.pieceId, board.getBoard()[3][0]);
        }
    }

    @Test
    public void manStepsOntoTheLastRowAndIsCrowned() {
        final ChessBoard board = board(RUSSIAN_CHECKERS,
                "........",
                "........",
                "........",
                "........",
                "........",
                "........",
                "..b.....",
                "........");
        // Black men move towards row 7, so this step reaches black's last row.
        play(board, 2, 6, 3, 7);
        assertEquals(ChessPiece.BLACK_QUEEN.pieceId, board.getBoard()[3][7]);
    }

    /** Black is blocked; the game passes the player who has just moved. */
    private static final String[] BLACK_BLOCKED = {
            "........",
            "........",
            "........",
            "........",
            "........",
            "........",
            "b.......",
            ".w......",
    };

    @Test
    public void sideLeftWithoutMovesLoses() {
        // Black's man on 0,6 is hemmed in by the white man on 1,7 and the board edge, while white
        // can still step to 2,6.
        final ChessBoard board = board(RUSSIAN_CHECKERS, BLACK_BLOCKED);
        // Asked for white, the player who has just moved, the state is a win because black has no
        // move.
        assertEquals(ChessBoard.GameState.FIRST_PLAYER_WINS, board.getGameState(Player.FIRST_PLAYER.playerId));
        assertEquals(Player.FIRST_PLAYER, board.getWinnerOrNull(Player.FIRST_PLAYER.playerId));
        assertEquals(ChessBoard.GameState.IN_PROGRESS, board.getGameState(Player.SECOND_PLAYER.playerId));
    }

    @Test
    public void giveawaySideLeftWithoutMovesWins() {
        // With giveaway on, the blocked side wins instead.
        final ChessBoard board = board(RUSSIAN_CHECKERS, true, BLACK_BLOCKED);
        assertEquals(ChessBoard.GameState.SECOND_PLAYER_WINS, board.getGameState(Player.FIRST_PLAYER.playerId));
        assertEquals(ChessBoard.GameState.IN_PROGRESS, board.getGameState(Player.SECOND_PLAYER.playerId));
    }

    @Test
    public void saveStateKeepsItsPositionAndUndoThroughLaterMoves() {
        final ChessBoard board = board(RUSSIAN_CHECKERS,
                "........",
                "........",
                "........",
                ".b......",
                "........",
                "........",
                "......w.",
                "........");
        final String start = board.toString();
        play(board, 6, 6, 5, 5);
        play(board, 1, 3, 2, 4);
        final String saved = board.toString();
        final ChessBoardSaveState state = board.getSaveState();
        play(board, 5, 5, 4, 4);
        // Restoring puts the man back on 5,5, so the same move can be played again.
        board.restoreFromSaveState(state);
        play(board, 5, 5, 4, 4);
        board.restoreFromSaveState(state);
        assertEquals(saved, board.toString());
        // A single rollBack here goes back past both moves made before the save, to the start.
        board.rollBack();
        assertEquals(start, board.toString());
    }
}
