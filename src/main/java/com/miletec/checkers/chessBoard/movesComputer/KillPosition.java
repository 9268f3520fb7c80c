package com.miletec.checkers.chessBoard.movesComputer;

/**
 * A cell whose piece a move captures, and whether that piece was a queen. Immutable, since
 * PositionPool8x8 hands out shared instances.
 */
public final class KillPosition {

    public final int x;
    public final int y;

    private final boolean isQueen;

    public KillPosition(final int x, final int y, final boolean isQueen) {
        this.x = x;
        this.y = y;
        this.isQueen = isQueen;
    }

    public boolean isQueen() {
        return isQueen;
    }

}
