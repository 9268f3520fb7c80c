/*
 * Queues moves for each player in arrival order, giving every player a FIFO list that is created
 * on the first add. fetchMove removes and returns the oldest queued move, or null when the player
 * has none. getSaveState returns a new PendingMovesSaveState, which holds no moves.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.i.PlayerMove;

import java.util.ArrayList;
import java.util.HashMap;

public final class PendingMoves {

    /**
     * A player's list stays in the map after fetchMove empties it.
     */
    private final HashMap<Player, ArrayList<PlayerMove>> pendingMoves =
            new HashMap<Player, ArrayList<PlayerMove>>();

    public void addMove(PlayerMove move) {
        if (!pendingMoves.containsKey(move.getPlayer())) {
            final ArrayList<PlayerMove> playersMoves = new ArrayList<PlayerMove>();
            pendingMoves.put(move.getPlayer(), playersMoves);
        }
        pendingMoves.get(move.getPlayer()).add(move);
    }

    public PlayerMove fetchMove(Player player) {
        final ArrayList<PlayerMove> moves = pendingMoves.get(player);
        if ((null == moves) || (0 == moves.size())) {
            return null;
        }
        return moves.remove(0);
    }

    public static PendingMovesSaveState getSaveState() {
        return new PendingMovesSaveState();
    }
}
