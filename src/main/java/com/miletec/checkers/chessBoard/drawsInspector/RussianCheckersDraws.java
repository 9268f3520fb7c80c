/*
 * Draw rules for Russian checkers, built as a composite of three checks in fixed order: position
 * repeated three times, the three-piece silent rule and the five-piece silent rule. Every call
 * goes to the composite, so when several apply at once the message comes from the earliest in this
 * order.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.chessBoard.ChessBoard;

import java.util.ArrayList;

public final class RussianCheckersDraws implements IDrawsInspector {
  private final IDrawsInspector inspector;
  
  public RussianCheckersDraws() {
    ArrayList<IDrawsInspector> inspectors = new ArrayList<IDrawsInspector>();
    inspectors.add(new PositionRepeatsThirdTime());
    inspectors.add(new Silent3PiecesIn5Moves());
    inspectors.add(new Silent5PiecesIn30Moves());

    inspector = new ComplexDrawsInspector(inspectors);
  }
  
  @Override
  public void makeMove(ChessBoard.RawBoard board) {
    inspector.makeMove(board);
  }
  
  @Override
  public IDrawsInspector undoMove(ChessBoard.RawBoard board) {
    inspector.undoMove(board);

    return this;
  }

  @Override
  public boolean inspectDraw() {
    return inspector.inspectDraw();
  }
  
  @Override
  public int getDrawMessageId() {
    return inspector.getDrawMessageId();
  }
}
