/*
 * Pairs a player with a move and an optional gameplay command. The player and the move must both
 * be non-null, which construction checks. The command defaults to EMPTY_CMD, and hasCmd treats
 * that as having no command. invertPlayer and mirrorCoords change the instance in place: the first
 * swaps the side, the second rotates the move's coordinates.
 */
package com.miletec.checkers.controller.i;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.framework.tools.ColtArrayList;

public final class PlayerMove {
    public enum GameplayCommand {
        EMPTY_CMD,
        REQUEST_DRAW, ACCEPT_DRAW, DECLINE_DRAW, THROW_IN_THE_TOWEL,
        UNEXPECTED_DISCONNECT
    };

    /**
     * Not final, because invertPlayer reassigns it.
     */
    private Player player;

    private final Move move;

    private final GameplayCommand cmd;

    public PlayerMove(Player player, Move move) {
        checkReferences(player, move);
        this.player = player;
        this.move = move;
        this.cmd = GameplayCommand.EMPTY_CMD;
    }

    public PlayerMove(Player player, Move move, GameplayCommand cmd) {
        checkReferences(player, move);
        this.player = player;
        this.move = move;
        // A null command becomes EMPTY_CMD, so cmd is never null after construction.
        this.cmd = null == cmd ? GameplayCommand.EMPTY_CMD : cmd;
    }

    public Player getPlayer() {
        return player;
    }

    public Move getMove() {
        return move;
    }

    public GameplayCommand getCmd() {
        return cmd;
    }

    public boolean hasCmd() {
        return (null != cmd) && (GameplayCommand.EMPTY_CMD != cmd);
    }

    public void invertPlayer() {
        // Any other Player value is left unchanged.
        switch (player) {
            case FIRST_PLAYER:
                player = Player.SECOND_PLAYER;
                break;
            case SECOND_PLAYER:
                player = Player.FIRST_PLAYER;
                break;
            default:
                break;
        }
    }

    /**
     * Rotates every position and dead cell by 180 degrees, writing the results back into the lists
     * the move returns; queen flags carry over. On a board of size 8, maxPosIdx is 7, so (2,5)
     * becomes (5,2).
     */
    public void mirrorCoords(final int boardSize) {
        final int maxPosIdx = boardSize - 1;
        final ColtArrayList<Position> moves = move.getMoves();
        final int movesLen = moves.size();
        for (int idx = 0; idx < movesLen; ++idx) {
            final Position p = moves.get(idx);
            moves.set(idx, new Position(maxPosIdx - p.x, maxPosIdx - p.y, p.becameQueen()));
        }
        final ColtArrayList<KillPosition> deadPos = move.getDeadCells();
        final int deadPosLen = deadPos.size();
        for (int idx = 0; idx < deadPosLen; ++idx) {
            final KillPosition p = deadPos.get(idx);
            deadPos.set(idx, new KillPosition(maxPosIdx - p.x, maxPosIdx - p.y, p.isQueen()));
        }
    }

    private static void checkReferences(Player player, Move move) {
        if (null == player) {
            throw new IllegalArgumentException("'player' must be non-null reference");
        }
        if (null == move) {
            throw new IllegalArgumentException("'move' must be non-null reference");
        }
    }
}
