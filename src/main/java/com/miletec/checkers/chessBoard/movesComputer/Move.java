package com.miletec.checkers.chessBoard.movesComputer;

import cern.colt.list.IntArrayList;

import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.Guard;

/**
 * The class stores moves and dead cells as well as captures the order in which these actions took
 * place
 */
public final class Move implements Comparable<Move> {
  private int tag;
  private Step[] cachedSteps = null;
  /**
   * Every mutator sets this, so getSteps rebuilds after any change.
   */
  private boolean moveChanged = true;
  private final ColtArrayList<Position> move;
  private final ColtArrayList<KillPosition> deadCells;
  private IntArrayList undoList;

  public Move() {
    move = new ColtArrayList<Position>();
    deadCells = new ColtArrayList<KillPosition>();
    // Holds (x, y, cell) triples; the capacity of 6 fits two.
    undoList = new IntArrayList(6);
  }

  public Move(int movesCapacity, int deadCellsCapacity) {
    move = new ColtArrayList<Position>(movesCapacity);
    deadCells = new ColtArrayList<KillPosition>(deadCellsCapacity);
    undoList = new IntArrayList(6);
  }

  /**
   * Adds position to move
   * 
   * @param position
   */
  public void append(Position position) {
    moveChanged = true;
    move.add(position);
  }

  /**
   * Removes last position from move
   */
  void removeLast() {
    moveChanged = true;
    move.remove(move.size() - 1);
  }

  public ColtArrayList<Position> getMoves() {
    return move;
  }

  /**
   * Adds kill position to move
   */
  public void appendDeadCell(KillPosition position) {
    moveChanged = true;
    deadCells.add(position);
  }

  /**
   * Removes last kill position from move
   */
  void removeLastDeadCell() {
    moveChanged = true;
    deadCells.remove(deadCells.size() - 1);
  }

  public ColtArrayList<KillPosition> getDeadCells() {
    return deadCells;
  }

  /**
   * Checks if this move is action move
   * 
   * @return Returns true only if this move is performing kill actions
   */
  public boolean isActionMove() {
    return !deadCells.isEmpty();
  }

  /**
   * Checks if this move will happen anyway in such a way that there is no other options to make
   * actions.
   */
  public boolean isForced() {
    return isActionMove();
  }

  /**
   * Appends an undo item to this undo list
   * 
   * @param x
   *            - first coordinate of the cell
   * @param y
   *            - second coordinate of the cell
   * @param cell
   *            - value the cell held before the move
   */
  public void appendUndoItem(int x, int y, byte cell) {
    undoList.add(x);
    undoList.add(y);
    undoList.add(cell);
  }

  public IntArrayList getUndoList() {
    return undoList;
  }

  /**
   * Quality index to sort moves produced by one <code>MovesComputer</code>
   */
  public int compareTo(Move another) {
    // Moves with more positions sort first. For 4 positions against 2, this returns 2 - 4 = -2.
    return another.move.size() - this.move.size();
  }

  /**
   * Counts move's steps where step has start coordinates and end coordinates
   */
  public Step[] getSteps() {
    if (null != cachedSteps && !moveChanged) {
      return cachedSteps;
    }
    
    // Consecutive positions pair into steps, so 3 positions give 2 steps. A single position
    // throws.
    int length = move.size() - 1;
    if (1 > length) {
      throw new IllegalStateException("Non-singular move expected.");
    }

    Step[] steps = new Step[length];

    for (int i = 0; i < length; i++) {
      steps[i] = new Step(move.get(i), move.get(i + 1));
    }
    
    // Every kill is attached to the final step, whichever jump made it.
    for (int i = 0, size = deadCells.size(); i < size; i++) {
      steps[length - 1].addKill(deadCells.get(i));
    }
    
    // The same array is returned until the next mutation, so callers share it.
    cachedSteps = steps;
    moveChanged = false;
    
    return steps;
  }
  
  public void setTag(int tag) {
    this.tag = tag;
  }
  
  public int getTag() {
    return tag;
  }
  
  /**
   * Copies the positions and dead cells of this move into a move allocated from the pool
   * 
   * @param pool
   *          - pool to allocate the copy from
   * @return - the copy
   */
  Move lightCopyFromPool(MovesPool pool) {
    Guard.nonNullArgument(pool, "movesPool");
    // The lists are sized exactly and new, but they hold the same Position and KillPosition
    // objects. The undo list and tag are not copied.
    Move copy = pool.allocate(move.size(), deadCells.size());

    copy.move.addAll(move);
    copy.deadCells.addAll(deadCells);

    return copy;
  }
  
  /**
   * Prepares the move for reuse; the tag is kept.
   */
  Move lightClear() {
    move.clear();
    deadCells.clear();
    undoList.clear();
    moveChanged = true;
    
    return this;
  }
}
