/*
 * Generates moves under English draughts rules on the board held by the base class. The action
 * methods search captures recursively: each jump is applied to the board, the search goes on from
 * the landing cell, and the board is restored afterwards, so it is unchanged when they return. A
 * capture sequence is stored in actionMoves only where no further capture follows. Silent methods
 * add one-step moves to silentMoves, and filterActionMoves keeps every capture.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.checkers.chessBoard.ChessPiece;

/**
 * Finds and stores moves based on the rules of English draughts
 */
public final class EnglishDraughtsMoves extends AbstractActionPriorityMoves {
  public EnglishDraughtsMoves(MovesPool movesPool) {
    super(movesPool);
  }
  
  @Override
  protected void queenSilent(int i, int j, Move move) {
    move.append(PositionPool8x8.getPosition(i, j));

    // Queens step one cell in any of the four diagonals; each empty target yields a pooled copy,
    // then is popped so the buffer holds only the origin.
    for (int k = 0; k < 4; k++) {      
      if(empty(SHIFTS[k][0] + i, SHIFTS[k][1] + j)) {
        move.append(PositionPool8x8.getPosition(SHIFTS[k][0] + i, SHIFTS[k][1] + j));
        silentMoves.add(move.lightCopyFromPool(movesPool));
        move.removeLast();
      }
    }

    move.removeLast();    
  }
  
  @Override
  protected void simpleSilent(int i, int j, Move move) {
    move.append(PositionPool8x8.getPosition(i, j));

    // Simple pieces use only the two forward shifts chosen by colour; a step landing on
    // curLastHorizontal is marked as promoting.
    for (int k = curShiftsUpBeg; k < curShiftsUpEnd; k++) {      
      if(empty(SHIFTS[k][0] + i, SHIFTS[k][1] + j)) {
        move.append(PositionPool8x8.getPosition(SHIFTS[k][0] + i, SHIFTS[k][1] + j,
          curLastHorizontal == SHIFTS[k][1] + j));
        silentMoves.add(move.lightCopyFromPool(movesPool));
        move.removeLast();
      }
    }

    move.removeLast();
  }
  
  @Override
  protected int queenAction(int x, int y, int direction, Move move, boolean promotes) {
    move.append(PositionPool8x8.getPosition(x, y, promotes));
    
    byte cell;
    int cutAwayCount = 0, sub;
    for(int shiftX, shiftY, hitX, hitY, afterX, afterY, i = 0; i < 4; ++i) {      
      shiftX = SHIFTS[i][0];
      shiftY = SHIFTS[i][1];
      hitX = x + shiftX;
      hitY = y + shiftY;
      afterX = hitX + shiftX;
      afterY = hitY + shiftY;
      
      // empty() includes the bounds test, and an in-board landing cell puts the jumped cell in the
      // board too, so board[hitX][hitY] is in range.
      if (!empty(afterX, afterY)) {
        continue;
      }
      
      if((curOppSimple == (cell = board[hitX][hitY])) || curOppQueen == cell) {
        board[x][y] = ChessPiece.EMPTY.pieceId;
        board[hitX][hitY] = ChessPiece.EMPTY.pieceId;
        board[afterX][afterY] = curQueen;
        move.appendDeadCell(PositionPool8x8.getKillPosition(hitX, hitY, curOppQueen == cell));

        sub = queenAction(afterX, afterY, -1, move);
        // A jump with no follow-up counts as one finished sequence; otherwise the follow-up count
        // is added, so two branching double jumps give 2.
        cutAwayCount += (0 == sub) ? 1 : sub;
        
        if(0 == sub) {
          move.append(PositionPool8x8.getPosition(afterX, afterY));
          actionMoves.add(move.lightCopyFromPool(movesPool));
          move.removeLast();
        }
        
        move.removeLastDeadCell();
        board[afterX][afterY] = ChessPiece.EMPTY.pieceId;
        board[hitX][hitY] = cell;
        board[x][y] = curQueen;
      }
    }
    
    move.removeLast();
    
    return cutAwayCount;
  }
  
  @Override
  protected int simpleAction(int x, int y, Move move) {
    move.append(PositionPool8x8.getPosition(x, y, curLastHorizontal == y));

    byte cell;
    int cutAwayCount = 0, sub;
    for(int shiftX, shiftY, hitX, hitY, afterX, afterY, k = curShiftsUpBeg; k < curShiftsUpEnd; ++k) {
      shiftX = SHIFTS[k][0];
      shiftY = SHIFTS[k][1];
      hitX = x + shiftX;
      hitY = y + shiftY;
      afterX = hitX + shiftX;
      afterY = hitY + shiftY;
      
      if (!empty(afterX, afterY)) {
        continue;
      }

      if(((curOppSimple == (cell = board[hitX][hitY])) || (curOppQueen == cell))) {
        board[x][y] = ChessPiece.EMPTY.pieceId;
        board[hitX][hitY] = ChessPiece.EMPTY.pieceId;
        
        board[afterX][afterY] = (curLastHorizontal == afterY) ? curQueen : curSimple;
        move.appendDeadCell(PositionPool8x8.getKillPosition(hitX, hitY, curOppQueen == cell));

        // Landing on the last horizontal ends the sequence: the piece becomes a queen and captures
        // no further in this move.
        sub = curLastHorizontal == afterY ? 0 : simpleAction(afterX, afterY, move);
        cutAwayCount += (0 == sub) ? 1 : sub;

        if(0 == sub) {
          move.append(PositionPool8x8.getPosition(afterX, afterY, curLastHorizontal == afterY));
          actionMoves.add(move.lightCopyFromPool(movesPool));
          move.removeLast();
        }
        
        move.removeLastDeadCell();
        board[afterX][afterY] = ChessPiece.EMPTY.pieceId;
        board[hitX][hitY] = cell;
        board[x][y] = curSimple;
      }
    }
    
    move.removeLast();
    
    return cutAwayCount;
  }

  @Override
  protected void filterActionMoves() {
  }
}
