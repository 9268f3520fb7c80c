/*
 * Records half-moves while logging is enabled and writes them out as one line of square
 * coordinates per move.
 */
package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.framework.tools.ColtArrayList;

import java.util.ArrayList;

final class GameLogger {

    final private int boardSize;
    private boolean toLog = false;
    private boolean movesWereMade = false;
    final private ArrayList<Move> halfMoves = new ArrayList<>();

    GameLogger(int boardSize) {
        this.boardSize = boardSize;
    }

    void addHalfMove(Move move) {
        // Raised even when logging is off, so it reflects any move made, logged or not.
        movesWereMade = true;

        if (toLog) {
            halfMoves.add(move);
        }
    }

    void undoMove() {
        if (toLog) {
            final int moveCount = halfMoves.size();
            // Undo removes one half-move of each player, so it needs at least two logged entries
            // and fails instead of removing only one.
            if (2 > moveCount) {
                throw new IllegalStateException("[GameLogger]: Not enough moves were made for undo.");
            }

            // The later index is removed first so that the earlier one is still valid.
            halfMoves.remove(moveCount - 1);
            halfMoves.remove(moveCount - 2);
        }
    }

    @Override
    public String toString() {
        if (!toLog) {
            throw new IllegalStateException("[GameLogger]: Getting game log but logging was not enabled.");
        }

        StringBuilder builder = new StringBuilder();

        int movesCount = halfMoves.size();
        for (int i = 0; i < movesCount; i++) {
            Move move = halfMoves.get(i);
            // Action moves join their squares with ':', other moves with '-'.
            int separatorSymbol = move.isActionMove() ? ':' : '-';

            ColtArrayList<Position> positions = move.getMoves();
            // The column becomes a letter and rows count from the bottom: on a board of size 8, x
            // = 2 and y = 5 give 'c' and 8 - 1 - 5 + '1' = '3', so "c3".
            builder.append((char) (positions.get(0).x + 'a'));
            builder.append((char) (boardSize - 1 - positions.get(0).y + '1'));

            int posCount = positions.size();
            for (int j = 1; j < posCount; j++) {
                Position pos = positions.get(j);
                builder.append((char) separatorSymbol);
                builder.append((char) (pos.x + 'a'));
                builder.append((char) (boardSize - 1 - pos.y + '1'));
            }

            builder.append('\n');
        }

        return builder.toString();
    }
}
