/*
 * Draw detector contract: track made and undone moves, report draws with message ids.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.chessBoard.ChessBoard;

public interface IDrawsInspector {
  void makeMove(ChessBoard.RawBoard board);
  IDrawsInspector undoMove(ChessBoard.RawBoard board);
  boolean inspectDraw();
  int getDrawMessageId();
}
