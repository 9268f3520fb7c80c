/*
 * Sorts moves into buckets by the square each one ends on, filling a caller-supplied list that can
 * be reused between calls. The list is first resized or has its buckets emptied. Then each move
 * goes into the bucket for its last position, and that bucket is created the first time it is
 * used.
 */
package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.framework.tools.ColtArrayList;

import java.util.ArrayList;

public final class ClusteringUtils {
    public static void gatherSameEndMoves(
            ColtArrayList<Move> movesList,
            int boardWidth,
            int boardHeight,
            ArrayList<MovesClass> result) {

        check(null != movesList, "'moves' must be non-null reference");
        check(null != result, "'out' must be non-null reference");

        // At (boardWidth + 1) * (boardHeight + 1) slots the existing MovesClass objects are kept
        // and cleared rather than reallocated; slots for squares no move ends on stay null.
        if (result.size() != (boardWidth + 1) * (boardHeight + 1)) {
            setListSize(result, (boardWidth + 1) * (boardHeight + 1));
        } else {
            clearBuckets(result);
        }

        // Number of bits reserved for x in the key: for boardWidth 8, highestOneBit gives 8, with
        // 3 trailing zeros, so 4 bits, and a move ending at (2, 3) goes to slot 2 | 3 << 4 = 50.
        int xWidthBitNum = Integer.numberOfTrailingZeros(Integer.highestOneBit(boardWidth)) + 1;
        int listSize = movesList.size();
        for (int i = 0; i < listSize; i++) {
            Move move = movesList.get(i);
            final ColtArrayList<Position> moves = move.getMoves();
            check(moves.size() >= 0, "empty move has been found");
            final Position lastPos = moves.get(moves.size() - 1);
            int hash = lastPos.x | (lastPos.y << xWidthBitNum);
            // A key past the list's end stops the grouping with a RuntimeException instead of an
            // index error.
            check(hash < result.size(), "assertion has failed: hash > result.size()");
            MovesClass movesClass = result.get(hash);
            if (null == movesClass) {
                movesClass = new MovesClass(lastPos.x, lastPos.y);
                result.set(hash, movesClass);
            }
            movesClass.add(move);
        }
    }

    private static void clearBuckets(ArrayList<MovesClass> result) {
        int resSize = result.size();
        for (int i = 0; i < resSize; i++) {
            MovesClass movesClass = result.get(i);
            if (null != movesClass) {
                movesClass.clear();
            }
        }
    }

    private static void setListSize(ArrayList<MovesClass> out, int size) {
        out.clear();
        out.ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            out.add(null);
        }
    }

    private static void check(boolean isTrue, String message) {
        if (!isTrue) {
            throw new RuntimeException(message);
        }
    }
}
