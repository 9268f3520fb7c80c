/*
 * Prebuilt, shared Position and KillPosition objects for every cell of an 8x8 board, filled once
 * in the static initializer so move generation can fetch them by coordinate instead of allocating.
 */
package com.miletec.checkers.chessBoard.movesComputer;

final class PositionPool8x8 {

    private static final Position[][][]     POSITION_POOL_8x8        = new Position[8][8][2];
    private static final KillPosition[][][] KILL_POSITION_POOL_8x8 = new KillPosition[8][8][2];

    static {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                POSITION_POOL_8x8[x][y][0] = new Position(x, y);
                KILL_POSITION_POOL_8x8[x][y][0] = new KillPosition(x, y, false);
                KILL_POSITION_POOL_8x8[x][y][1] = new KillPosition(x, y, true);
            }
        }
        // Promoted variants exist only on rows 0 and 7; slot [x][y][1] stays null elsewhere, so
        // getPosition(x, y, true) returns null off those rows.
        for (int x = 0; x < 8; x++) {
            POSITION_POOL_8x8[x][0][1] = new Position(x, 0, true);
            POSITION_POOL_8x8[x][7][1] = new Position(x, 7, true);
        }
    }

    static Position getPosition(final int x, final int y) {
        return getPosition(x, y, false);
    }

    static Position getPosition(final int x, final int y, final boolean becameQueen) {
        return POSITION_POOL_8x8[x][y][becameQueen ? 1 : 0];
    }

    static KillPosition getKillPosition(final int x, final int y, final boolean isQueen) {
        return KILL_POSITION_POOL_8x8[x][y][isQueen ? 1 : 0];
    }

}
