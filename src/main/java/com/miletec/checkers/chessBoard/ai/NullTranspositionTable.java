/*
 * A transposition table that ignores cell updates and always returns hash 0.
 */
package com.miletec.checkers.chessBoard.ai;

public final class NullTranspositionTable implements ITranspositionTable {
    @Override
    public long updateCell(long hash, int x, int y, byte pieceCode) {
        return 0;
    }
}
