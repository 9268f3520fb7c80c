/*
 * Counts consecutive silent plies and reports a draw once the count reaches the threshold.
 * makeMove rescans the whole board; a change in the piece or queen total resets the counter,
 * otherwise it grows only while the piece total is in range and both queen kinds are present. A
 * reported draw stays latched.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.framework.tools.Guard;

abstract class SilentPieces implements IDrawsInspector {
  private boolean isDraw = false;
  private final int maxPiecesOnBoard;
  private final int minPiecesOnBoard;
  private final int silentPliesToReach;
  private int silentPliesMade = 0;
  private int piecesOnBoard = 0;
  private int queensOnBoard = 0;

  SilentPieces(int minPiecesOnBoard, int maxPiecesOnBoard, int silentPliesToReach) {
    this.minPiecesOnBoard = minPiecesOnBoard;
    this.maxPiecesOnBoard = maxPiecesOnBoard;
    this.silentPliesToReach = silentPliesToReach;
  }

  @Override
  public void makeMove(ChessBoard.RawBoard board) {
    Guard.nonNullArgument(board, "board");
    byte[][] rawBoard = board.getRawBoard();

    Guard.nonNullArgument(rawBoard, "rawBoard");
    int length = rawBoard.length;
    int currentPieces = 0, currentQueens = 0;
    boolean hasWhiteQueen = false, hasBlackQueen = false;

    for (int i = 0; i < length; i++) {
      for (int j = 0, jLength = rawBoard[i].length; j < jLength; j++) {
        byte cellValue = rawBoard[i][j];
        // 1 and 2 are simple pieces, 4 and 5 are queens
        switch (cellValue) {
          case 1:
          case 2:
            currentPieces++;
            break;
          case 4:
            currentPieces++;
            currentQueens++;
            hasWhiteQueen = true;
            break;
          case 5:
            currentPieces++;
            currentQueens++;
            hasBlackQueen = true;
            break;
        }
      }
    }

    // Example: after a capture that takes the total from 3 pieces to 2, the counter goes to 0 and
    // the new totals are stored.
    if (currentPieces != piecesOnBoard || currentQueens != queensOnBoard) {
      piecesOnBoard = currentPieces;
      queensOnBoard = currentQueens;
      silentPliesMade = 0;
    } else {
      if (minPiecesOnBoard <= piecesOnBoard && maxPiecesOnBoard >= piecesOnBoard
        && hasWhiteQueen && hasBlackQueen) {
        silentPliesMade++;
      }
    }
  }

  @Override
  public IDrawsInspector undoMove(ChessBoard.RawBoard board) {
    // With the stored totals at zero, the next makeMove always sees a change and restarts counting
    // from that board.
    piecesOnBoard = queensOnBoard = silentPliesMade = 0;

    return this;
  }

  @Override
  public boolean inspectDraw() {
    isDraw = isDraw || silentPliesToReach <= silentPliesMade;

    return isDraw;
  }
}
