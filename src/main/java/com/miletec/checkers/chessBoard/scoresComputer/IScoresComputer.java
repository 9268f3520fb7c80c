package com.miletec.checkers.chessBoard.scoresComputer;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.IMovesComputer;

/**
 * A methods scores computer.
 */
public interface IScoresComputer {

    /**
     * Sets the current board of the game.
     * @param board board instance.
     * @return scores computer itself.
     */
	IScoresComputer setBoard(byte[][] board);

    /**
     * Sets a new moves computer.
     * @param movesComp moves computer.
     * @return scores computer itself.
     */
	IScoresComputer setMovesComputer(IMovesComputer movesComp);

    /**
     * Counts the current score of the player.
     * @param player the player whose pieces are stands for positive scores.
     * @param opponent the player whose pieces are stands for negative scores.
     * @param nextPlayer the player which will be moves to the next move.
     * @param ply a game depth at which this value has been computed
     * @param gameOver has the game already over.
     * @return value which show how good is counted position.
     */
    int getScore(
            Player player,
            Player opponent,
            Player nextPlayer,
            int ply,
            boolean gameOver);

    /**
     * An easiest method to calculate scores when there are not pieces of the player left.
     * @param ply a game depth at which this value has been computed.
     * @return value.
     */
    int getScoreWithNoFriendlyPieces(
            int ply);
}
