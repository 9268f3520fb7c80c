package com.miletec.checkers.chessBoard.scoresComputer;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.IMovesComputer;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesPool;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.Guard;

/**
 * A methods scores computer.
 */
public class RussianCheckersScores
    implements IScoresComputer {

    /**
     * Indexed by the cell byte: 1 gives +1, 2 gives -1, 4 gives kingScore, 5 gives -kingScore, and
     * 0 and 3 give nothing. A cell value outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    private final double[] scores;
    private final MovesPool movesPool;


    // the data which changes from method to methods computation
    private byte[][] board;
    private IMovesComputer movesComp;
    private int size = 0;

    /**
     * .ctor
     * @param kingScore king score.
     * @param movesPool moves pool.
     */
    public RussianCheckersScores(
            final int kingScore, final MovesPool movesPool) {

        Guard.nonNullArgument(movesPool, "movesPool");

        // init a new scores array according to kingScore, indexed by the cell value
        scores = new double[] {
            0,
             1,
            -1,
            0,
             kingScore,
            -kingScore
        };

        this.movesPool = movesPool;
    }

    /**
     * Sets the current board of the game.
     * @param board board instance.
     * @return scores computer itself.
     */
    @Override
    public IScoresComputer setBoard(
            final byte[][] board) {
        this.board = board;
        // The board is treated as square: both x and y run up to board.length. A null board throws
        // here.
        this.size = board.length;
        return this;
    }

    /**
     * Sets a new moves computer.
     * @param movesComp moves computer.
     * @return scores computer itself.
     */
    @Override
    public IScoresComputer setMovesComputer(IMovesComputer movesComp) {
        this.movesComp = movesComp;
        return this;
    }

    /**
     * Counts the current score of the player.
     * @param player the player whose pieces are stands for positive scores.
     * @param opponent the player whose pieces are stands for negative scores.
     * @param nextPlayer the player which will be moves to the next move.
     * @param ply a game depth at which this value has been computed
     * @param gameOver has the game already over.
     * @return value which show how good is counted position.
     */
    @Override
    public int getScore(
            final Player player,
            final Player opponent,
            final Player nextPlayer,
            final int ply,
            final boolean gameOver) {

        // game over conditions counted separately

        if (gameOver) {
            // A finished game scores 0, and no moves are generated for it.
            return 0;
        }

        // Each check generates moves only when nextPlayer is that side, so at most one of the two
        // checks can succeed.
        if (noMovesForNextPlayer(nextPlayer, opponent)) {
            return getScoreWithNoFriendlyPieces(ply);
        }

        if (noMovesForNextPlayer(nextPlayer, player)) {
            return getScoreWithNoOpponentPieces(ply);
        }

        // compute the scores for every pawn

        double result = 0;

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {

                final int value = board[y][x];
                // Central cells are weighted by 1.3. For example, a king of score 3 in the centre
                // adds 3.9.
                final double centerKoeff = isCentral(x, y)
                        ? 1.3 : 1;

                // apply the central area for all value
                result += scores[value] * centerKoeff;
            }
        }

        // the sign is flipped unless the score is computed for the SECOND_PLAYER
        result *= Player.SECOND_PLAYER.playerId == player.playerId ? 1 : -1;

        // The cast truncates toward zero, so adding ±0.5 rounds half away from zero: 2.5 becomes 3
        // and -2.6 becomes -3.
        final double eps = result < 0 ? -0.5 : 0.5;
        return (int)(result + eps);
    }

    private boolean noMovesForNextPlayer(Player nextPlayer, Player sidePlayer) {

        if (nextPlayer.playerId == sidePlayer.playerId) {
            final ColtArrayList<Move> possibleMoves = getPossibleMoves(sidePlayer.playerId);
            // Read isEmpty before the list goes back to the pool.
            final boolean result = possibleMoves.isEmpty();
            movesPool.release(possibleMoves);
            return result;
        }

        return false;
    }

    /**
     * Coordinates are compared 1-based. For size 8 the central block is x 2..5 and y 3..4,
     * zero-based, which is 8 cells.
     */
    private boolean isCentral(
            final int x,
            final int y) {

        final int xx = x + 1;
        final int yy = y + 1;

        final int centralLeft  = (size / 2 - 1) / 1;
        final int centralRight = (size / 2 + 2) / 1;

        final int centralTop    = (size / 2 + 0) / 1;
        final int centralBottom = (size / 2 + 1) / 1;

        // compute x/y central areas coordinates.
        return (centralLeft <= xx && xx <= centralRight
                && centralTop <= yy && yy <= centralBottom);
    }

    private ColtArrayList<Move> getPossibleMoves(byte playerId) {

        // This resets the shared moves computer's board. The colour flag is true only for
        // FIRST_PLAYER.
        return movesComp
                .setBoard(board)
                .setPlayerColor(Player.FIRST_PLAYER.playerId == playerId)
                .getValidMoves();
    }

    @Override
    public int getScoreWithNoFriendlyPieces(
            final int ply) {
        // Half of Integer.MAX_VALUE leaves room to negate and add ply without overflow. For ply 3
        // this gives -1073741820, so a later loss scores higher.
        return ply - Integer.MAX_VALUE / 2;
    }

    public int getScoreWithNoOpponentPieces(
            final int ply) {
        // For ply 3 this gives 1073741820, so a win reached sooner scores higher.
        return Integer.MAX_VALUE / 2 - ply;
    }
}
