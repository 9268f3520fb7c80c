/*
 * Packs a board position into a single int key, with x above y.
 */
package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.movesComputer.Position;

public final class Utils {
    public static int getHash(Position pos) {
        return getHash(pos.x, pos.y);
    }

    /**
     * For example, (3, 5) gives 3 << 16 | 5 = 0x30005.
     */
    public static int getHash(int x, int y) {
        return (x << 16) | y;
    }
}
