/*
 * Groups moves that all finish on one cell fixed at construction. add rejects null moves, empty
 * moves and any move whose last position differs from that cell, so every stored move ends there.
 * Callers read the end cell, the count, or the single move when there is exactly one.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.framework.tools.ColtArrayList;

import java.util.ArrayList;

public final class MovesClass {

    private final ArrayList<Move> moves = new ArrayList<>();

    private final int allMovesEndX;
    private final int allMovesEndY;

    public MovesClass(final int allMovesEndX, final int allMovesEndY) {
        this.allMovesEndX = allMovesEndX;
        this.allMovesEndY = allMovesEndY;
    }

    public void clear() {
        moves.clear();
    }

    public void add(final Move move) {
        checkMove(move);
        moves.add(move);
    }

    /**
     * Only the final position is compared: with end 3:4, a move ending on 3:4 passes whatever its
     * earlier cells are.
     */
    private void checkMove(final Move move) {
        if (null == move) {
            throw new IllegalArgumentException("'move' must be non-null reference");
        }
        final ColtArrayList<Position> moves = move.getMoves();
        if (moves.isEmpty()) {
            throw new IllegalArgumentException("empty move");
        }
        final Position position = moves.get(moves.size() - 1);
        if (position.x != allMovesEndX || position.y != allMovesEndY) {
            throw new IllegalArgumentException("move does not end on " + allMovesEndX + ":" + allMovesEndY);
        }
    }

    public int getEndX() {
        return allMovesEndX;
    }

    public int getEndY() {
        return allMovesEndY;
    }

    public boolean empty() {
        return moves.isEmpty();
    }

    public int size() {
        return moves.size();
    }

    /**
     * Throws unless exactly one move is held, so callers must check size() first when the group
     * may hold several.
     */
    public Move single() {
        if (1 != this.size()) {
            throw new IllegalStateException("the class does not contains only one element");
        }
        return moves.get(0);
    }

    public ArrayList<Move> getMoves() {
        return moves;
    }

}
