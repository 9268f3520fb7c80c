/*
 * Detects a draw by threefold repetition: each board passed to makeMove is recorded in a
 * ChessBoardStatesTracker, undoMove removes that board's state again, and inspectDraw asks the
 * tracker whether three equal states exist. The message id is a constant string resource, returned
 * even when no draw has been found.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.ChessBoardStatesTracker;
import com.miletec.framework.tools.Guard;

final class PositionRepeatsThirdTime implements IDrawsInspector {
  private final ChessBoardStatesTracker statesTracker;

  PositionRepeatsThirdTime() {
    statesTracker = new ChessBoardStatesTracker();
  }

  @Override
  public void makeMove(ChessBoard.RawBoard board) {
    Guard.nonNullArgument(board, "board");

    statesTracker.addState(board);
  }

  @Override
  public IDrawsInspector undoMove(ChessBoard.RawBoard board) {
    Guard.nonNullArgument(board, "board");

    statesTracker.removeState(board);

    return this;
  }

  @Override
  public boolean inspectDraw() {
    return statesTracker.hasThreeEqualStates();
  }

  @Override
  public int getDrawMessageId() {
    return R.string.draw_message_position_repeated_three_times;
  }
}
