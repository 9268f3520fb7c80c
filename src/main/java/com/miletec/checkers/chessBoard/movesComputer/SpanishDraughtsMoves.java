/*
 * Generates Spanish draughts moves with the same scratch-Move depth-first search as the Russian
 * rules, filling silentMoves with non-capturing moves and actionMoves with complete capture
 * chains. Simple pieces capture only forward, and a capture that lands on curLastHorizontal
 * finishes the move instead of continuing as a queen. After generation, filterActionMoves keeps
 * only the chains with the most captured pieces and, among those, the most captured queens.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.Guard;

public final class SpanishDraughtsMoves extends AbstractActionPriorityMoves {

    public SpanishDraughtsMoves(final MovesPool movesPool) {
        super(movesPool);
    }

    @Override
    protected void queenSilent(int x, int y, final Move move) {
        move.append(PositionPool8x8.getPosition(x, y));
        for (int i = 0; i < 4; i++) {
            int a = x + SHIFTS[i][0];
            int b = y + SHIFTS[i][1];
            while (empty(a, b)) {
                move.append(PositionPool8x8.getPosition(a, b));
                silentMoves.add(move.lightCopyFromPool(movesPool));
                move.removeLast();
                a += SHIFTS[i][0];
                b += SHIFTS[i][1];
            }
        }
        move.removeLast();
    }

    @Override
    protected int queenAction(int x, int y, final int shiftNotToUse, final Move move, final boolean isStart) {
        move.append(PositionPool8x8.getPosition(x, y, isStart));
        int res = 0;
        for (int i = 0; i < 4; i++) {
            int a = x + SHIFTS[i][0];
            int b = y + SHIFTS[i][1];
            // Sliding is skipped in the arrival direction; a piece farther along that line is
            // reached from a later landing cell in the caller's loop, so each chain is found once.
            while (empty(a, b) && shiftNotToUse != i) {
                a += SHIFTS[i][0];
                b += SHIFTS[i][1];
            }
            // Only an opponent piece, simple or queen, just past the empty run can be captured;
            // the KillPosition records whether it was a queen, which the filter counts later.
            if (inside(a, b) && (curOppSimple == board[a][b] || curOppQueen == board[a][b])) {
                move.appendDeadCell(PositionPool8x8.getKillPosition(a, b, curOppQueen == board[a][b]));
                final byte captured = board[a][b];
                // The queen's own cell is emptied so later slides may pass through it, and it is
                // restored together with the captured piece before the next direction is tried.
                board[x][y] = ChessPiece.EMPTY.pieceId;
                board[a][b] = 6;
                // move forward, trying further jumps from each landing cell
                int nx = a + SHIFTS[i][0];
                int ny = b + SHIFTS[i][1];
                int next = 0;
                int count = 0;
                while (empty(nx, ny)) {
                    board[nx][ny] = curQueen;
                    next += queenAction(nx, ny, i, move);
                    ++count;
                    board[nx][ny] = ChessPiece.EMPTY.pieceId;
                    nx += SHIFTS[i][0];
                    ny += SHIFTS[i][1];
                }
                board[a][b] = captured;
                board[x][y] = curQueen;

                // Example: if neither of two landing cells allows a further capture, res grows by
                // 2; if the continuations found 5 sequences, 5 is added instead.
                count = (0 == next ? count : next);
                res += count;
                if (0 == next) {
                    // no further jumps: record a finished move for each landing cell
                    nx = a + SHIFTS[i][0];
                    ny = b + SHIFTS[i][1];
                    while (empty(nx, ny)) {
                        move.append(PositionPool8x8.getPosition(nx, ny));
                        actionMoves.add(move.lightCopyFromPool(movesPool));
                        move.removeLast();
                        nx += SHIFTS[i][0];
                        ny += SHIFTS[i][1];
                    }
                }
                move.removeLastDeadCell();
            }
        }
        move.removeLast();
        return res;

    }

    @Override
    protected void simpleSilent(int x, int y, final Move move) {
        move.append(PositionPool8x8.getPosition(x, y));
        for (int i = curShiftsUpBeg; i < curShiftsUpEnd; ++i) {
            boolean becameQueen = false;
            if (empty(x + SHIFTS[i][0], y + SHIFTS[i][1])) {
                final int a = x + SHIFTS[i][0];
                final int b = y + SHIFTS[i][1];
                if (curLastHorizontal == y + SHIFTS[i][1]) {
                    becameQueen = true;
                }
                move.append(PositionPool8x8.getPosition(a, b, becameQueen));
                silentMoves.add(move.lightCopyFromPool(movesPool));
                move.removeLast();
            }
        }
        move.removeLast();
    }

    @Override
    protected int simpleAction(int x, int y, final Move move) {
        move.append(PositionPool8x8.getPosition(x, y, curLastHorizontal == y));
        int res = 0;
        // Simple captures use only the forward shift range, as silent steps do.
        for (int i = curShiftsUpBeg; i < curShiftsUpEnd; ++i) {
            final int a = x + SHIFTS[i][0];
            final int b = y + SHIFTS[i][1];
            final int c = a + SHIFTS[i][0];
            final int d = b + SHIFTS[i][1];
            if (empty(c, d) && (board[a][b] == curOppSimple || board[a][b] == curOppQueen)) {

                final byte captured = board[a][b];
                board[x][y] = ChessPiece.EMPTY.pieceId;
                // Here the captured cell is set to the empty id while the chain continues, and the
                // saved value is put back afterwards.
                board[a][b] = ChessPiece.EMPTY.pieceId;
                board[c][d] = (curLastHorizontal == d) ? curQueen : curSimple;

                move.appendDeadCell(PositionPool8x8.getKillPosition(a, b, curOppQueen == captured));

                final int next;
                // Reaching curLastHorizontal ends the capture chain, with next forced to 0, so the
                // promoted landing is recorded as a finished move.
                if (curLastHorizontal == d) {
                    next = 0;
                } else {
                    next = simpleAction(c, d, move);
                }
                res += 0 == next ? 1 : next;
                if (0 == next) {
                    move.append(PositionPool8x8.getPosition(c, d, curLastHorizontal == d));
                    actionMoves.add(move.lightCopyFromPool(movesPool));
                    move.removeLast();
                }
                move.removeLastDeadCell();

                board[c][d] = ChessPiece.EMPTY.pieceId;
                board[a][b] = captured;
                board[x][y] = curSimple;

            }
        }
        move.removeLast();
        return res;
    }

    @Override
    protected void filterActionMoves() {
        // Two passes: the first finds the largest capture count and, at that count, the largest
        // number of captured queens; the second drops every move that does not match both.
        // Example: chains of 2 pieces with 1 queen, 3 with 0 queens and 3 with 1 queen give
        // maxDead 3 and maxQueens 1, so only the last one survives.
        final int sze = actionMoves.size();
        int maxDead = 0;
        int maxQueens = 0;
        for (int i = 0; i < sze; ++i) {
            final int dead = actionMoves.get(i).getDeadCells().size();
            final int queens = calcQueensKilledNumber(actionMoves.get(i).getDeadCells());
            if (maxDead < dead) {
                maxDead = dead;
                maxQueens = queens;
            } else if (maxDead == dead) {
                if (maxQueens < queens) {
                    maxQueens = queens;
                }
            }
        }
        // Both conditions are checked for each move, so a chain with the maximum count but fewer
        // queens is removed too.
        for (int i = sze - 1; i >= 0; --i) {
            final int dead = actionMoves.get(i).getDeadCells().size();
            final int queens = calcQueensKilledNumber(actionMoves.get(i).getDeadCells());
            if (dead != maxDead || queens != maxQueens) {
                actionMoves.removeNonOrdered(i);
            }
        }
    }

    /**
     * Counts the KillPositions flagged as queens; Guard rejects a null list before counting.
     */
    private int calcQueensKilledNumber(final ColtArrayList<KillPosition> deadCells) {
        Guard.nonNullArgument(deadCells, "deadCells");
        int res = 0;
        for (int i = 0, len = deadCells.size(); i < len; ++i) {
            if (deadCells.get(i).isQueen()) {
                ++res;
            }
        }
        return res;
    }

}
