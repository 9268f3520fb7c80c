/*
 * Wraps another scores computer and negates every score it returns, turning its evaluation upside
 * down. The board and moves computer are stored here and pushed into the wrapped computer on each
 * getScore call, so callers configure only this wrapper.
 */
package com.miletec.checkers.chessBoard.scoresComputer;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.IMovesComputer;

/**
 * Scores computer which reverses the natural scores.
 */
public final class GiveawayScoresComputer
        implements IScoresComputer {

    /**
     * Held only so getScore can forward it to the wrapped computer; it is not read anywhere else
     * here.
     */
    private byte[][] board;
    private IMovesComputer movesComp;
    private final IScoresComputer naturalScoresComputer;

    /**
     * .ctor
     * @param naturalScoresComputer scores computer.
     */
    public GiveawayScoresComputer(
            final IScoresComputer naturalScoresComputer) {

        // Null is rejected at construction, so every later call can delegate without a check.
        if (naturalScoresComputer == null) {
            throw new IllegalArgumentException(
                    "[GiveawayScoresComputer]: 'naturalScoresComputer' "
                    + "must not be null.");
        }

        this.naturalScoresComputer = naturalScoresComputer;
    }

    @Override
    public IScoresComputer setBoard(final byte[][] board) {
        this.board = board;
        return this;
    }

    @Override
    public IScoresComputer setMovesComputer(
            final IMovesComputer movesComp) {
        this.movesComp = movesComp;
        return this;
    }

    /**
     * The board and moves computer are handed over just before scoring, so the wrapped computer
     * scores the board set here rather than whatever it held before; a natural score of 12 comes
     * back as -12.
     */
    @Override
    public int getScore(
            final Player player,
            final Player opponent,
            final Player nextPlayer,
            final int ply,
            final boolean gameOver) {

        // just reverse the natural scores
        return -naturalScoresComputer
                .setBoard(this.board)
                .setMovesComputer(this.movesComp)
                .getScore(
                        player, opponent, nextPlayer, ply, gameOver);
    }

    /**
     * Only the ply is forwarded, with no board refresh; a wrapped result of -7 becomes 7.
     */
    @Override
    public int getScoreWithNoFriendlyPieces(
            final int ply) {

        // just reverse the natural scores
        return -naturalScoresComputer
                .getScoreWithNoFriendlyPieces(ply);
    }
}
