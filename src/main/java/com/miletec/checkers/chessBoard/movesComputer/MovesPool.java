/*
 * Recycles Move objects through a stack of up to 10,000 entries: allocate reuses a released move
 * after lightClear, or builds a new one when the stack is empty.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.checkers.tools.FixedCapacityStack;
import com.miletec.framework.tools.ColtArrayList;

public final class MovesPool {

    private final FixedCapacityStack<Move> pool = new FixedCapacityStack<>(10_000);

    Move allocate(final int movesCapacity, final int deadCellsCapacity) {
        return pool.isEmpty() ? new Move(movesCapacity, deadCellsCapacity) : pool.pop().lightClear();
    }

    public void release(final Move move) {
        pool.push(move);
    }

    /**
     * Releases each element in turn; the list itself is left unchanged.
     */
    public void release(final ColtArrayList<Move> moves) {
        for (int i = 0, len = moves.size(); i < len; i++) {
            release(moves.getQuick(i));
        }
    }

}
