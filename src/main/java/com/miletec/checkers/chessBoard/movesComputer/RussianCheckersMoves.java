/*
 * Generates Russian checkers moves by depth-first search over the board held by the superclass:
 * silent methods add non-capturing moves to silentMoves, and action methods add complete capture
 * chains to actionMoves. One scratch Move is used as a stack, with each append matched by
 * removeLast and each dead cell by removeLastDeadCell, and finished moves are copied out with
 * lightCopyFromPool. During a capture the board is edited and then restored in reverse order, so
 * the recursion sees the moved piece and the captured piece correctly. filterActionMoves keeps
 * every capture sequence found.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.checkers.chessBoard.ChessPiece;

public final class RussianCheckersMoves extends AbstractActionPriorityMoves {

    public RussianCheckersMoves(final MovesPool movesPool) {
        super(movesPool);
    }

    @Override
    protected void queenSilent(int x, int y, final Move move) {
        move.append(PositionPool8x8.getPosition(x, y));
        // A queen slides along each of the four diagonals until empty() stops it, recording one
        // move for each free cell.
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
        // isStart marks the starting cell as the promotion point when simpleAction has just
        // crowned the piece.
        move.append(PositionPool8x8.getPosition(x, y, isStart));
        int res = 0;
        for (int i = 0; i < 4; i++) {
            int a = x + SHIFTS[i][0];
            int b = y + SHIFTS[i][1];
            // In the arrival direction the queen does not slide, so it can only capture a piece
            // directly adjacent; pieces farther along that line are reached from the caller's
            // later landing cells, which keeps the same chain from being found twice.
            while (empty(a, b) && shiftNotToUse != i) {
                a += SHIFTS[i][0];
                b += SHIFTS[i][1];
            }
            if (inside(a, b) && (curOppSimple == board[a][b] || curOppQueen == board[a][b])) {
                move.appendDeadCell(PositionPool8x8.getKillPosition(a, b, curOppQueen == board[a][b]));
                final byte captured = board[a][b];
                board[x][y] = ChessPiece.EMPTY.pieceId;
                // The captured piece stays on the board, overwritten, until every continuation
                // past it is explored; then the saved byte is restored.
                board[a][b] = 6;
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
                // Counts finished sequences: with no continuation each landing cell is one
                // finished move, so three free cells past the captured piece give 3; otherwise the
                // continuations' count replaces it.
                count = (0 == next ? count : next);
                res += count;
                if (0 == next) {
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
        // Simple pieces step only within the forward shift range; landing on curLastHorizontal
        // records the promoted Position.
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
        // Unlike silent steps, simple captures test all four directions.
        for (int i = 0; i < 4; ++i) {
            final int a = x + SHIFTS[i][0];
            final int b = y + SHIFTS[i][1];
            final int c = a + SHIFTS[i][0];
            final int d = b + SHIFTS[i][1];
            if (empty(c, d) && (board[a][b] == curOppSimple || board[a][b] == curOppQueen)) {

                final byte captured = board[a][b];
                board[x][y] = ChessPiece.EMPTY.pieceId;
                board[a][b] = 6;
                board[c][d] = (curLastHorizontal == d) ? curQueen : curSimple;

                move.appendDeadCell(PositionPool8x8.getKillPosition(a, b, curOppQueen == captured));

                final int next;
                // A piece reaching curLastHorizontal mid-capture continues the chain as a queen.
                if (curLastHorizontal == d) {
                    next = queenAction(c, d, -1, move, true);
                } else {
                    next = simpleAction(c, d, move);
                }

                // A capture with no continuation counts as one finished sequence.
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
    protected void filterActionMoves() {}

}
