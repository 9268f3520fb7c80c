package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.chessBoard.ai.MovesController;

import org.junit.Test;

import static com.miletec.checkers.chessBoard.Positions.board;
import static com.miletec.checkers.chessBoard.Positions.describe;
import static com.miletec.checkers.chessBoard.Positions.moves;
import static com.miletec.checkers.game.GameRulesSet.RUSSIAN_CHECKERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The AI, run as AiMovesMaker runs it, at each skill. */
public class AiTest {

    @Test
    public void eachSkillReturnsALegalMoveAndLeavesTheBoardAlone() {
        // The opening with one black man come forward to 3,4: white must take it, one of two ways.
        final ChessBoard board = board(RUSSIAN_CHECKERS,
                ".b.b.b.b",
                "b.b.b.b.",
                ".b...b.b",
                "........",
                "...b....",
                "w.w.w.w.",
                ".w.w.w.w",
                "w.w.w.w.");
        final String before = board.toString();
        assertEquals(2, moves(board, Player.FIRST_PLAYER).size());

        for (AISkill skill : AISkill.values()) {
            final MovesController controller = new MovesController(board, null, skill, Player.FIRST_PLAYER);
            controller.run();
            final String best = describe(controller.getBestMove());
            assertTrue(skill + " chose " + best, moves(board, Player.FIRST_PLAYER).contains(best));
            assertEquals(before, board.toString());
        }
    }

    @Test
    public void aMoveThatGivesAManAwayIsNotTakenAsATieWithTheBest() {
        // Black to move: 7,2-6,3 lets the white man on 5,4 take it; other moves keep the balance.
        final ChessBoard board = board(RUSSIAN_CHECKERS,
                ".b.b.b.b",
                "b.b.b.b.",
                ".b.b...b",
                "....b...",
                ".w...w..",
                "w.....w.",
                ".w.w.w.w",
                "w.w.w.w.");
        final MovesController controller = new MovesController(board, null, AISkill.MEDIUM, Player.SECOND_PLAYER);
        controller.run();
        // Equally rated moves are picked at random, so 100 picks would hit it were it rated with the best.
        for (int i = 0; i < 100; ++i) {
            assertNotEquals("7,2-6,3", describe(controller.getBestMove()));
        }
    }
}
