package com.miletec.checkers.chessBoard.movesComputer;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.Guard;

/**
 * Supplies a possibility to implement custom properties calculations for inherited classes
 */
abstract class AbstractActionPriorityMoves implements IMovesComputer {
  /**
   * Entries 0–1 step y by -1 and are used for white simples. Entries 2–3 step y by +1 and are used
   * for black. curShiftsUpBeg and curShiftsUpEnd pick the pair.
   */
  static final int[][] SHIFTS = { { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };
  
  protected byte[][] board;
  /**
   * The defaults match setPlayerColor(true).
   */
  int curLastHorizontal = 0;
  byte curSimple = ChessPiece.WHITE_SIMPLE.pieceId;
  byte curQueen = ChessPiece.WHITE_QUEEN.pieceId;
  byte curOppSimple = ChessPiece.BLACK_SIMPLE.pieceId;
  byte curOppQueen = ChessPiece.BLACK_QUEEN.pieceId;
  int curShiftsUpBeg = 0;
  int curShiftsUpEnd = 2;
  
  final ColtArrayList<Move> actionMoves;
  final ColtArrayList<Move> silentMoves;
  final MovesPool movesPool;
  
  /**
   * Taken from board.length and used for both coordinates, so the board is assumed square.
   */
  private int size = 0;
  private final ColtArrayList<Position> simplePositions;
  private final ColtArrayList<Position> queenPositions;
  
  AbstractActionPriorityMoves(MovesPool movesPool) {
    Guard.nonNullArgument(movesPool, "movesPool");

    this.actionMoves = new ColtArrayList<Move>();
    this.silentMoves = new ColtArrayList<Move>();
    this.simplePositions = new ColtArrayList<Position>();
    this.queenPositions = new ColtArrayList<Position>();
    this.movesPool = movesPool;
  }

  public IMovesComputer setBoard(byte[][] board) {
    Guard.nonNullArgument(board, "board");
    
    this.board = board;
    this.size = board.length;
    
    return this;
  }

  public IMovesComputer setPlayerColor(boolean isWhite) {
    this.curLastHorizontal = isWhite ? 0 : 7;
    this.curSimple = isWhite ? ChessPiece.WHITE_SIMPLE.pieceId : ChessPiece.BLACK_SIMPLE.pieceId;
    this.curQueen = isWhite ? ChessPiece.WHITE_QUEEN.pieceId : ChessPiece.BLACK_QUEEN.pieceId;
    this.curOppSimple = isWhite ? ChessPiece.BLACK_SIMPLE.pieceId : ChessPiece.WHITE_SIMPLE.pieceId;
    this.curOppQueen = isWhite ? ChessPiece.BLACK_QUEEN.pieceId : ChessPiece.WHITE_QUEEN.pieceId;
    this.curShiftsUpBeg = isWhite ? 0 : 2;
    this.curShiftsUpEnd = isWhite ? 2 : 4;
    
    return this;
  }

  /**
   * Captures take priority. If any capture exists, only action moves are returned; silent moves
   * are built only when there are none. The returned list is an internal field that the next call
   * clears.
   */
  public ColtArrayList<Move> getValidMoves() {
    // Scratch buffer shared by all searches. It is released on both return paths.
    final Move move = movesPool.allocate(3, 2);
    
    actionMoves.clear();
    simplePositions.clear();
    queenPositions.clear();
    int movesCount = 0;
    
    byte cell;
    for(int i = 0; i < size; i++) {
      for(int j = 0; j < size; j++) {
        cell = board[i][j];
        if(curSimple == cell) {
          // Piece positions are collected during the capture scan, so the silent pass does not
          // rescan the board.
          simplePositions.add(PositionPool8x8.getPosition(i, j));
          movesCount += simpleAction(i, j, move);
        } else if(curQueen == cell) {
          queenPositions.add(PositionPool8x8.getPosition(i, j));
          movesCount += queenAction(i, j, -1, move);
        }
      }
    }
    
    if(0 != movesCount) {
      movesPool.release(move);
      // Subclasses may prune the collected captures before they are returned.
      this.filterActionMoves();
      
      return actionMoves;
    }
    
    silentMoves.clear();
    
    Position position;
    for(int k = 0, size = simplePositions.size(); k < size; k++) {
      position = simplePositions.get(k);
      simpleSilent(position.x, position.y, move);
    }
    
    for(int k = 0, size = queenPositions.size(); k < size; k++) {
      position = queenPositions.get(k);
      queenSilent(position.x, position.y, move);
    }
    
    movesPool.release(move);
    
    return silentMoves;
  }

  /**
   * True when the side set by setPlayerColor has no valid move. The list passed to
   * movesPool.release is the same internal list that getValidMoves returns.
   */
  public boolean getWinState() {
    ColtArrayList<Move> moves = this.getValidMoves();
    boolean result = moves.isEmpty();
    movesPool.release(moves);

    return result;
  }

  /**
   * Only tested when player equals turn; otherwise false.
   */
  public boolean getPlayerWins(byte turn, byte player) {
    if (player == turn) {
      return this.getWinState();
    }

    return false;
  }
  
  /**
   * Uses default value for promotes flag
   */
  int queenAction(int x, int y, int direction, Move move) {
    return queenAction(x, y, direction, move, false);
  }

  /**
   * Check if cells coordinates are in the board limits
   * 
   * @param i
   *            - first coordinate
   * @param j
   *            - second coordinate
   */
  boolean inside(int i, int j) {
    // Both coordinates are checked against the same size.
    return (i >= 0 && size > i && j >= 0 && size > j);
  }

  /**
   * Check if cell is empty ('0')
   * 
   * @param i
   *            - first coordinate
   * @param j
   *            - second coordinate
   */
  protected boolean empty(int i, int j) {
    // Off-board cells count as not empty, so callers can probe targets without a separate bounds
    // check.
    return inside(i, j) && ChessPiece.EMPTY.pieceId == board[i][j];
  }
  
  /**
   * Filters the collected action moves
   */
  protected abstract void filterActionMoves();

  /**
   * 
   * @param x
   *          - horizontal position
   * @param y
   *          - vertical position
   * @param move
   *          - buffer
   * @param promotes
   *          - promotion flag of the starting position
   * @return - number of action moves found
   */
  protected abstract int queenAction(int x, int y, int direction, Move move, boolean promotes);

  /**
   * 
   * @param x
   *          - horizontal position
   * @param y
   *          - vertical position
   * @param move
   *          - buffer
   */
  protected abstract void queenSilent(int x, int y, Move move);

  /**
   * 
   * @param x
   *          - horizontal position
   * @param y
   *          - vertical position
   * @param move
   *          - buffer
   * @return - number of action moves found
   */
  protected abstract int simpleAction(int x, int y, Move move);

  /**
   * 
   * @param i
   *          - horizontal position
   * @param j
   *          - vertical position
   * @param move
   *          - buffer
   */
  protected abstract void simpleSilent(int i, int j, Move move);
}
