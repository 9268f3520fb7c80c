/*
 * Move generator contract: set board and side through chained setters, then query moves or win
 * state.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.framework.tools.ColtArrayList;

public interface IMovesComputer {
  IMovesComputer setBoard(byte[][] board);
  IMovesComputer setPlayerColor(boolean isWhite);
  ColtArrayList<Move> getValidMoves();
  boolean getWinState();
  boolean getPlayerWins(byte turn, byte player);
}
