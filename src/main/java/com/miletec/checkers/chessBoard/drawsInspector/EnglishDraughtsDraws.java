/*
 * Draw rules for English draughts: only the threefold repetition check applies, and every call
 * goes unchanged to that single inner inspector; undoMove returns this wrapper rather than the
 * inner one.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.chessBoard.ChessBoard;

public final class EnglishDraughtsDraws implements IDrawsInspector {
  private final IDrawsInspector inspector;
  
  public EnglishDraughtsDraws() {
    inspector = new PositionRepeatsThirdTime();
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
