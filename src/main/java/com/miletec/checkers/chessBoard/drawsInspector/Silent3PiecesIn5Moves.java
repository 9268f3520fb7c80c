/*
 * Silent-pieces rule for 2 to 3 pieces on the board, with a draw after 10 silent plies.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.R;

final class Silent3PiecesIn5Moves extends SilentPieces {
  Silent3PiecesIn5Moves() {
    super(2, 3, 10);
  }

  @Override
  public int getDrawMessageId() {
    return R.string.draw_message_3_pieces_silent_in_5_moves;
  }
}
