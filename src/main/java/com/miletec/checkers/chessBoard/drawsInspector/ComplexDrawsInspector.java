/*
 * Combines several draw inspectors into one: makeMove and undoMove go to every inner inspector in
 * list order, and inspectDraw asks them in turn, stopping at the first that reports a draw and
 * keeping its message id. A found draw is latched, so later calls return true without asking the
 * inner inspectors again.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.framework.tools.Guard;

import java.util.ArrayList;

final class ComplexDrawsInspector implements IDrawsInspector {
  private boolean isDraw = false;
  private int drawMessageId = -1;
  private final ArrayList<IDrawsInspector> inspectors;

  ComplexDrawsInspector(ArrayList<IDrawsInspector> inspectors) {
    Guard.nonNullArgument(inspectors, "inspectors");

    this.inspectors = inspectors;
  }
  
  @Override
  public void makeMove(ChessBoard.RawBoard board) {
    for (int i = 0, size = inspectors.size(); i < size; i++) {
      inspectors.get(i).makeMove(board);
    }
  }

  @Override
  public IDrawsInspector undoMove(ChessBoard.RawBoard board) {
    for (int i = 0, size = inspectors.size(); i < size; i++) {
      inspectors.get(i).undoMove(board);
    }

    return this;
  }

  @Override
  public boolean inspectDraw() {
    if (isDraw) {
      return true;
    }

    for (int i = 0, size = inspectors.size(); i < size; i++) {
      IDrawsInspector inspector = inspectors.get(i);

      // The assignment both stores and tests the result, so inspectors after the first draw are
      // not asked.
      if (isDraw = inspector.inspectDraw()) {
        drawMessageId = inspector.getDrawMessageId();
        break;
      }
    }

    return isDraw;
  }

  @Override
  public int getDrawMessageId() {
    // Valid only after inspectDraw has returned true.
    if (!isDraw) {
      throw new IllegalStateException(
        "[ComplexDrawsInspector]: Trying to get draw message while not in a draw state.");
    }
    
    return drawMessageId;
  }
}
