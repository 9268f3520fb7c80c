/*
 * Turns touch positions into board cells and runs a small selection state machine. A touch on one
 * of the current player's pieces selects it and builds its reachable end cells and a MovesTree. A
 * later touch near one of those cells sends the move to the PlayerInputListener, or opens the
 * PathSelectionUi when several paths end there. readyToAcceptTouch lets each gesture act only
 * once; ACTION_UP, ACTION_CANCEL or dropSelection re-arm it. usersCanMakeTurns gates all input,
 * and setPathSelectionUi must be called before userTappedScreen.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.ClusteringUtils;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.checkers.controller.i.PlayerInputListener;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.gui.board.point.MovePointOnBoard;
import com.miletec.checkers.gui.board.point.PointOnBoard;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.delegate.Code1;

import java.util.ArrayList;

/**
 * Handles user's touch from the UI and decides if a move should be performed .
 * If so then notifies the listener otherwise - shows cells that the selected draught
 * is able to move to.
 *
 */
public final class ChessBoardTouchInput 
{
	/**
	 * @param chessBoard must not be null
	 */
	ChessBoardTouchInput(ChessBoard chessBoard, int viewTop, int viewLeft, int boardPixelWidth, int boardPixelHeight)
	{
		if(chessBoard == null)
			throw new IllegalArgumentException("'chessBoard' must be non-null reference");
		this.chessBoard = chessBoard;
		this.currentPlayer = new CurrentPlayer();
		this.boardTop = viewTop;
		this.boardLeft = viewLeft;
		this.boardBottom = viewTop + boardPixelHeight;
		this.boardRight = viewLeft + boardPixelWidth;
		int boardSize = chessBoard.getSize();
		// Cell size divides by the board size, so a zero size leaves both cell dimensions at 0.
		if(0 != boardSize)
		{
			// Integer division truncates: 500 px over 8 cells gives 62, leaving a 4 px strip at
			// the right that maps to index 8.
			this.cellWidth = boardPixelWidth / boardSize;
			this.cellHeight = boardPixelHeight / boardSize;
		}
		else
			this.cellWidth = this.cellHeight = 0;
		// Allocated once; each new selection moves it with setCellCoord, so its reference never
		// changes.
		this.selectedDraughtPosition = new PointOnBoard(this.cellWidth, this.cellHeight, viewLeft, viewTop);
	}
	
	/**
	 * @param pathSelectionUi must not be null
	 */
	void setPathSelectionUi(CanvasHost host, PathSelectionUi pathSelectionUi)
	{
		this.pathSelectionUi = pathSelectionUi;
		this.canvasHost = host;
	}
	
	void setCurrentPlayer(Player currentPlayer)
	{
		this.currentPlayer.set(currentPlayer);
	}
	
	/**
	 * if there is no other users to make a move then user input will begin work
	 */
	void addNewUser()
	{
		// addNewUser and userCanMakeTurn each add one grant to the counter, and blockUserInput
		// removes one.
		++this.usersCanMakeTurns;
	}
	
	/**
	 * called to make sure that user's touches won't be ignored
	 */
	void userCanMakeTurn()
	{
		++this.usersCanMakeTurns;
	}
	
	public void blockUserInput()
	{
		this.dropSelection();
		// Undoes one grant and also clears any selection and re-arms touch.
		--this.usersCanMakeTurns;
	}

	
	void dropSelection()
	{
		this.isCellSelected = false;
		this.isDraughtSelected = false;
		this.availableCellsForTurn.clear();
		this.availableMovesForTurn = MovesTree.EMPTY_TREE;
		// Re-arms touch acceptance, so a caller still inside a gesture that must not act again has
		// to clear it afterwards.
		this.readyToAcceptTouch = true;
	}
	
	/**
	 * @return empty tree if selected draught has no paths or read-only set of paths it can perform
	 */
	MovesTree getAvailablePathsForTurn()
	{
		return this.availableMovesForTurn;
	}
	
	void setNeedDoubleTapToMove(boolean needDoubleTap)
	{
		this.doubleTapToMove = needDoubleTap;
	}
	
	boolean isQueenSelected()
	{
		// The queen flag keeps its last value after deselection, so it is only read while a piece
		// is selected.
		if(this.isDraughtSelected)
			return this.isSelectedDraughtQueen;
		else
			throw new IllegalStateException("draught must be selected");
	}
	
	PointOnBoard getSelectedDraughtPositionOrNull()
	{
		return this.isDraughtSelected ? this.selectedDraughtPosition : null;
	}
	
	PointOnBoard getSelectedCellPositionOrNull()
	{
		return this.isCellSelected ? this.selectedCellPosition : null;
	}
	
	boolean userPressedKey(int keyCode)
	{
		// Back closes the path chooser first and only then drops a selection; it returns true only
		// when one of these happened, and other keys always give false.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			if(this.pathSelectionUi.isVisible())
			{
				this.pathSelectionUi.hide();
				return true;
			}
			if(this.isDraughtSelected)
			{
				this.dropSelection();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return {0, x_left_border_of_board_window}, {size - 1, x_right_border_of_board_window}
	 */
	public int getCellBoardX(int x)
	{
		// Example: left 10, cell width 60, x 130 gives 120 / 60 = 2. Truncation toward zero maps
		// up to one cell left of the board to 0 as well, so callers check the pixel bounds first.
		return (x - this.boardLeft) / this.cellWidth;
	}
	
	/**
	 * @return {0, y_top_border_of_board_window}, {size - 1, y_bottom_border_of_board_window}
	 */
	public int getCellBoardY(int y)
	{
		return (y - this.boardTop) / this.cellHeight;
	}
	
	/**
	 * @param x user's touch coordinate
	 * @param y user's touch coordinate
	 * @param action as in {@code MotionEvent.getAction()}
	 * @return 1 if event has been handled completely, 2 or 3 if the selected queen or draught has no moves, otherwise 0
	 */
	int userTappedScreen(int x, int y, int action)
	{
		this.checkUiSet();
		
		if(MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_UP == action)
		{
			// Release or cancel ends the gesture: it re-arms the next touch and does nothing else.
			readyToAcceptTouch = true;
			return 1;
		}

		if(this.pathSelectionUi.isVisible())
		{
			// A fresh touch while the chooser is open only closes it. It is not passed on to the
			// board, nor is the rest of its gesture.
			if(this.readyToAcceptTouch)
			{
				this.pathSelectionUi.hide();
				this.readyToAcceptTouch = false;
			}
			return 1;
		}

		// Drops the rest of a gesture that has already acted, and every touch while the counter is
		// zero or below.
		if(!this.readyToAcceptTouch || this.usersCanMakeTurns <= 0)
			return 1;
			
		if(!(x >= this.boardLeft && x < this.boardRight && y >= this.boardTop && y < this.boardBottom))
			return 1;
		
		// From here the gesture counts as used, and its later move events stop at the check above.
		this.readyToAcceptTouch = false;
		
		int cellX = getCellBoardX(x);
		int cellY = getCellBoardY(y);
		
		// Also catches the truncation strip along the right and bottom edges, whose index equals
		// the board size.
		if(!(cellX < this.chessBoard.getSize() && cellY < this.chessBoard.getSize() && cellX >= 0 && cellY >= 0))
			return 1;
		
		// The board array is indexed by column first, then row.
		byte pieceId = this.chessBoard.getBoard()[cellX][cellY];
		
		// Searches the targets of the current selection, not of the piece just touched.
		MovePointOnBoard nearestPoint = this.findNearestPointForTurnOrNull(x, y);
		
		/*
		 * If touched the draught that's selected for moving once again
		 */
		boolean touchedSameDraughtToMove = false; 
		// Touching the selected piece's own square again counts as a move when a path of the
		// selection ends on that square.
		if(this.isDraughtSelected)
			if(nearestPoint != null)
				if(this.selectedDraughtPosition.sameAs(nearestPoint.getPointOnBoard()))
					if(nearestPoint.getPathsToPoint().size() > 0)
						touchedSameDraughtToMove = true;

		// && binds tighter than ||, so this runs for an empty cell touched while a piece is
		// selected or near a target, or for the re-touched own square.
		if(RenderUtils.thereIsNoDraughtInCell(pieceId) && (this.isDraughtSelected || nearestPoint != null) || touchedSameDraughtToMove)
		{
			if(nearestPoint != null)
			{
				// Comparing references is enough: selectedCellPosition was taken from the same
				// MovePointOnBoard in availableCellsForTurn.
				if(this.isCellSelected && nearestPoint.getPointOnBoard() == this.selectedCellPosition)
				{
					long timeSinceSelection = SystemClock.uptimeMillis() - this.selectionTime;
					// The second tap on the marked target submits only after 150 ms since it was
					// marked; a quicker tap is swallowed.
					if(CHOOSE_BETWEEN_SAME_END_PATHS_TIME < timeSinceSelection)
					{
						this.beginAcceptUserMove(nearestPoint);
						return 0;
					}
					else
						return 1;
				}
				else
					if(this.doubleTapToMove && 1 >= nearestPoint.getPathsToPoint().size())
					{
						this.isCellSelected = true;
						this.selectionTime = SystemClock.uptimeMillis();
						this.selectedCellPosition = nearestPoint.getPointOnBoard();
					}
					else
						if(CHOOSE_BETWEEN_SAME_END_PATHS_TIME < (SystemClock.uptimeMillis() - this.selectionTime) )
						{
							this.beginAcceptUserMove(nearestPoint);
							return 0;
						}
			}
			else
			{
				// An empty cell away from every target cancels the selection.
				this.dropSelection();
				return 0;
			}
		}

		// if already selected enemy draught
		if(currentPlayer.isOpposingPlayerDraught(pieceId) && this.isDraughtSelected)
		{
			this.dropSelection();
			return 0;
		}
			
		// disselect if touched selected draught
		if(this.isDraughtSelected && this.selectedDraughtPosition.cellX() == cellX && this.selectedDraughtPosition.cellY() == cellY)
		{
			this.dropSelection();
			// dropSelection re-arms input; the rest of this gesture must not select it again.
			this.readyToAcceptTouch = false;
			return 0;
		}

		//User touch empty board cell or touches enemy draught
		if(!currentPlayer.isCurrentPlayerDraught(pieceId))
			return 0;

		// Selecting an own piece records its type, time and square and discards the previous
		// targets and any marked cell.
		this.isSelectedDraughtQueen = ChessPiece.BLACK_QUEEN.pieceId == pieceId || ChessPiece.WHITE_QUEEN.pieceId == pieceId;
		this.isDraughtSelected = true;
		this.isCellSelected = false;
		this.selectionTime = SystemClock.uptimeMillis();
		this.selectedDraughtPosition.setCellCoord(cellX, cellY);
		this.availableCellsForTurn.clear();
		
		// All moves of the piece are grouped by end cell into clusteredMoves, and each non-empty
		// group becomes one target point.
		ColtArrayList<Move> allMovesForSelectedDraught = this.chessBoard.findMovesForPlayer(this.selectedDraughtPosition.cellX(), this.selectedDraughtPosition.cellY());
		ClusteringUtils.gatherSameEndMoves(allMovesForSelectedDraught, this.chessBoard.getSize() - 1, chessBoard.getSize() - 1, clusteredMoves);
		
		int size = this.clusteredMoves.size();
		for (int i = 0; i < size; i++) 
		{
			MovesClass moves = this.clusteredMoves.get(i);
			if(moves != null && !moves.empty())
				this.availableCellsForTurn.add(new MovePointOnBoard(this.boardLeft, this.boardTop, this.cellWidth, this.cellHeight, moves.getEndX(), moves.getEndY(), moves));
		}

		// The tree is built from the ungrouped moves, reusing one building context across
		// selections.
		this.availableMovesForTurn = MovesTree.create(this.movesTreeBuildingContext, allMovesForSelectedDraught, this.chessBoard);
		
		// Codes 2 and 3 let the caller report that the selected queen or draught cannot move; the
		// selection is kept.
		if(this.availableMovesForTurn.isEmpty())
			return this.isSelectedDraughtQueen ? 2 : 3;
		
		return 0;
	}
	
	private void beginAcceptUserMove(MovePointOnBoard endOfPath)
	{
		MovesClass pathsToPoint = endOfPath.getPathsToPoint();
		// One path to this cell is submitted at once; several open the chooser, and its callback
		// submits the pick and then hides itself.
		if(1 == pathsToPoint.size())
			this.finishAcceptUserMove(pathsToPoint.single());
		else
			this.showPathSelectionUI(pathsToPoint);
	}
	
	private void checkUiSet() 
	{
		if(this.pathSelectionUi == null)
			throw new IllegalStateException("path selection ui has not been set");
	}
	
	private void showPathSelectionUI(MovesClass moves)
	{
		this.checkUiSet();
		this.pathSelectionUi.show(moves, new Code1<Move>() {
			@Override
			public void invoke(Move selectedMove) 
			{
				// Called later, when the user picks a path; a null pick throws instead of
				// submitting.
				if(selectedMove != null)
				{
					finishAcceptUserMove(selectedMove);
					pathSelectionUi.hide();
				}
				else
					throw new IllegalArgumentException("'selectedMove' must be non-null reference");
			}
		});
		// The chooser only appears after a redraw, which is skipped when no host was set.
		if(this.canvasHost != null)
			this.canvasHost.invalidate();
	}
	
	private void finishAcceptUserMove(Move selectedMove)
	{
		// The move is built for whoever is current at submit time; with no listener set it goes
		// nowhere.
		if(this.listener != null)
			this.listener.playerMoves(new PlayerMove(this.currentPlayer.getCurrentPlayer(), selectedMove));
	}
	
	private MovePointOnBoard findNearestPointForTurnOrNull(int x, int y)
	{
		int resultIndex = -1;
		float leastDistance = Float.MAX_VALUE;
		int size = this.availableCellsForTurn.size();
		for (int i = 0; i < size; i++) 
		{
			MovePointOnBoard current = this.availableCellsForTurn.get(i);
			PointF point = current.getCenterPixelCoords();
			// Squared distances avoid square roots, and the scan keeps the first target among
			// equal ones.
			float distSquare = (x - point.x) * (x - point.x) + (y - point.y) * (y - point.y);
			if(distSquare < leastDistance)
			{
				leastDistance = distSquare;
				resultIndex = i;
			}
		}
		
		// Example: a centre 40 px right and 50 px below the touch gives 1600 + 2500 = 4100, under
		// 4225, so it is accepted.
		final float ACCEPTED_DISTANCE_SQUARE = 65 * 65;
		
		return resultIndex != -1 && leastDistance < ACCEPTED_DISTANCE_SQUARE ? this.availableCellsForTurn.get(resultIndex) : null;
	}
	
	
	/*package*/ void invokeOnMoveSelection(PlayerInputListener listener)
	{
		this.listener = listener;
	}
	
	private PathSelectionUi pathSelectionUi;
	private CanvasHost canvasHost;
	private boolean isSelectedDraughtQueen = false;
	private final int boardTop;
	private final int boardLeft;
	private final int boardBottom;
	private final int boardRight;
	private final int cellWidth;
	private final int cellHeight;
	private boolean doubleTapToMove = true;
	/**
	 * Starts at -1, so input stays blocked until at least two grants have been added.
	 */
	private int usersCanMakeTurns = -1;
	private PlayerInputListener listener = null;
	private final PointOnBoard selectedDraughtPosition;
	/**
	 * End cells the selected piece can reach, rebuilt on each selection and emptied by
	 * dropSelection.
	 */
	private final ArrayList<MovePointOnBoard> availableCellsForTurn = new ArrayList<MovePointOnBoard>(32);
	private MovesTree availableMovesForTurn = MovesTree.EMPTY_TREE;
	private PointOnBoard selectedCellPosition = null;
	/**
	 * Output list handed to ClusteringUtils.gatherSameEndMoves and reused across selections.
	 */
	private final ArrayList<MovesClass> clusteredMoves = new ArrayList<MovesClass>(16);
	private final Object movesTreeBuildingContext = MovesTree.makeBuildingContext();
	private boolean isCellSelected = false;
	private final CurrentPlayer currentPlayer;
	private boolean isDraughtSelected = false;
	private final ChessBoard chessBoard;
	/**
	 * Also updated when a target is marked, so the 150 ms delay counts from the latest selection
	 * of either kind.
	 */
	private long selectionTime = 0;
	private boolean readyToAcceptTouch = true;

	/**
	 * Minimum milliseconds between a selection and the tap that may submit a move.
	 */
	private static final long CHOOSE_BETWEEN_SAME_END_PATHS_TIME = 150;
}
