/*
 * Holds the state a game starts from: who moves first, the opponent's name, the rules, and an
 * optional board with its side to move. mirror changes this state in place to the other player's
 * view. It swaps ME and OPPONENT in both move fields, rotates the board by 180 degrees and inverts
 * every piece. mirror skips null fields, so a state without a board can still be mirrored.
 */
package com.miletec.checkers.game;

import com.miletec.checkers.chessBoard.ChessPiece;

/** The class describing the initial state of the game. */
public final class InitialGameState {
    public enum MoveT {
        ME, OPPONENT;

        /**
         * The default branch cannot be reached with these two constants; callers check for null
         * first, since a switch on a null enum throws NullPointerException.
         */
        static MoveT invert(final MoveT t) {
            switch (t) {
                case ME:
                    return OPPONENT;

                case OPPONENT:
                    return ME;

                default:
                    return null;
            }
        }
    }

    public InitialGameState(MoveT firstMove,
                            String opponentName,
                            GameRules gameRules,
                            BoardState boardConfig) {
        this.firstMove = firstMove;
        this.opponentName = opponentName;
        this.rules = gameRules;
        this.boardConfig = boardConfig;
    }

    /** Mirrors the board and inverts the moving sides. */
    public void mirror() {
        if (null != firstMove) {
            firstMove = MoveT.invert(firstMove);
        }

        if (null != boardConfig) {
            if (null != boardConfig.currentMove) {
                boardConfig.currentMove = MoveT.invert(boardConfig.currentMove);
            }
            if (null != boardConfig.board) {
                // Only the first half of the rows is walked, because each pass swaps a row with
                // its mirror. With 8 rows, row 0 swaps with row 7 and column c with column 7 - c,
                // so the piece at (0,2) moves to (7,5).
                final int rowsSwapLimit = boardConfig.board.length / 2;
                final ChessPiece[][] board = boardConfig.board;
                for (int rowIdx = 0; rowIdx < rowsSwapLimit; ++rowIdx) {
                    final ChessPiece[] rowLow = board[rowIdx];
                    final ChessPiece[] rowHigh = board[board.length - rowIdx - 1];
                    final int rowSize = rowLow.length;
                    for (int colIdx = 0; colIdx < rowSize; ++colIdx) {
                        final ChessPiece tmp = rowLow[colIdx];
                        rowLow[colIdx] = rowHigh[rowSize - colIdx - 1];
                        rowHigh[rowSize - colIdx - 1] = tmp;
                        // Both swapped cells are inverted after the swap, so each piece visited
                        // changes side exactly once.
                        rowLow[colIdx] = ChessPiece.invert(rowLow[colIdx]);
                        rowHigh[rowSize - colIdx - 1] = ChessPiece.invert(rowHigh[rowSize - colIdx - 1]);
                    }
                }
            }
        }
    }

    /**
     * The board configuration at the game start.
     */
    public static final class BoardState {
        /**
         * The reference is final, but mirror rewrites the cell contents.
         */
        public final ChessPiece[][] board;
        public final int boardSize;
        /**
         * Not final, because mirror inverts it.
         */
        public MoveT currentMove;

        public BoardState(final ChessPiece[][] board,
                          final MoveT currentMove) {
            // boardSize is the row count of the given array.
            this.boardSize = board.length;
            this.board = board;
            this.currentMove = currentMove;
        }

        public BoardState(final int boardSize, final MoveT currentMove) {
            this.boardSize = boardSize;
            // All cells start as null.
            this.board = new ChessPiece[boardSize][boardSize];
            this.currentMove = currentMove;
        }
    }

    /**
     * Not final, because mirror inverts it.
     */
    public MoveT firstMove;
    public final String opponentName;
    public final GameRules rules;
    public final BoardState boardConfig;
}
