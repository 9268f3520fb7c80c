/*
 * Takes the move generator, score evaluator and draws inspector from the game's rule set, and
 * wraps the first two in giveaway variants when giveaway mode is on. The board array is held by
 * reference and passed to the computer at the start of each query, so setBoard must be called
 * before getValidMoves, getScore or getPlayerWins.
 */
package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.drawsInspector.IDrawsInspector;
import com.miletec.checkers.chessBoard.movesComputer.GiveawayMovesComputer;
import com.miletec.checkers.chessBoard.movesComputer.IMovesComputer;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesPool;
import com.miletec.checkers.chessBoard.scoresComputer.GiveawayScoresComputer;
import com.miletec.checkers.chessBoard.scoresComputer.IScoresComputer;
import com.miletec.checkers.game.GameRules;
import com.miletec.framework.tools.ColtArrayList;

final class RulesManager {
    private IMovesComputer movesComp;
    private IScoresComputer scoresComp;
    private IDrawsInspector drawsInspector;

    private byte[][] board;

    RulesManager(GameRules gameRules, MovesPool movesPool) {
        // Each giveaway wrapper takes the rule set's computer as its delegate, so the base
        // computer is fetched first and then replaced by its wrapper.
        initMovesComputer(gameRules, movesPool);
        initScoresComputer(gameRules, movesPool);
        initDrawsInspector(gameRules);
    }

    private void initMovesComputer(GameRules gameRules, MovesPool movesPool) {
        movesComp = gameRules.getRulesSet().getMovesComputer(movesPool);

        if (gameRules.isGiveAwayMode()) {
            movesComp = new GiveawayMovesComputer(movesComp);
        }
    }

    private void initScoresComputer(GameRules gameRules, MovesPool movesPool) {
        scoresComp = gameRules.getRulesSet().getScoresComputer(movesPool);
        if (gameRules.isGiveAwayMode()) {
            scoresComp = new GiveawayScoresComputer(scoresComp);
        }
    }

    private void initDrawsInspector(GameRules gameRules) {
        drawsInspector = gameRules.getRulesSet().getDrawsInspector();
    }

    public RulesManager setBoard(byte[][] board) {
        this.board = board;
        return this;
    }

    /**
     * isWhite is passed on as the player colour flag.
     */
    ColtArrayList<Move> getValidMoves(boolean isWhite) {
        // The same moves computer also serves getScore and getPlayerWins, so each call sets the
        // board and colour it needs before the query.
        return movesComp.setBoard(board).setPlayerColor(isWhite).getValidMoves();
    }

    int getScore(Player minPlayer, Player maxPlayer, Player curPlayer, int depth, boolean gameOver) {
        // The scores computer is handed the moves computer on each call, so in giveaway mode it is
        // given the wrapped generator.
        return scoresComp.setBoard(board).setMovesComputer(movesComp).getScore(
                minPlayer, maxPlayer, curPlayer, depth, gameOver);
    }

    int getScoreWithNoFriendlyPieces(int depth) {
        // Unlike the other queries, this one sets no board on the evaluator before calling it.
        return scoresComp.getScoreWithNoFriendlyPieces(depth);
    }

    boolean getPlayerWins(byte turn, byte player, boolean bWhitePlayer) {
        return movesComp.setBoard(board).setPlayerColor(bWhitePlayer)
                .getPlayerWins(turn, player);
    }

    public IDrawsInspector getDrawsInspector() {
        return drawsInspector;
    }
}
