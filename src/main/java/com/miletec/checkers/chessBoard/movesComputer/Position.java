/*
 * Board cell x:y plus a flag recording whether a simple piece was promoted on arriving there; the
 * flag is fixed at construction, while x and y stay public and writable.
 */
package com.miletec.checkers.chessBoard.movesComputer;

public final class Position {

    public int x;
    public int y;

    private final boolean becameQueen;

    public Position(final int x, final int y) {
        this.x = x;
        this.y = y;
        becameQueen = false;
    }

    public Position(final int x, final int y, final boolean becameQueen) {
        this.x = x;
        this.y = y;
        this.becameQueen = becameQueen;
    }

    public boolean becameQueen() {
        return becameQueen;
    }

    @Override
    public String toString() {
        return "" + x + ":" + y;
    }

}
