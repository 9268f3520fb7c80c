/*
 * Silent-pieces rule for 4 to 5 pieces on the board, with a draw after 60 silent plies.
 */
package com.miletec.checkers.chessBoard.drawsInspector;

import com.miletec.checkers.R;

final class Silent5PiecesIn30Moves extends SilentPieces {
  Silent5PiecesIn30Moves() {
    super(4, 5, 60);
  }

  @Override
  public int getDrawMessageId() {
    return R.string.draw_message_5_pieces_silent_in_30_moves;
  }
}
