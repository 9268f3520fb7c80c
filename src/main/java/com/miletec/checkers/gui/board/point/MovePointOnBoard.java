/*
 * Pairs a cell that the selected piece can reach with the group of moves ending there, and works
 * out the centre of that cell in window pixels once, through its own PointOnBoard.
 */
package com.miletec.checkers.gui.board.point;

import android.graphics.PointF;

import com.miletec.checkers.chessBoard.movesComputer.MovesClass;

public final class MovePointOnBoard 
{
	public MovePointOnBoard(int viewLeft, int viewTop, int cellWidth, int cellHeight, int cellX, int cellY, MovesClass path)
	{
		this.pathToPoint = path;
		// PointOnBoard takes width, height, left, top, which is not the order of this
		// constructor's parameters.
		this.pointOnBoard = new PointOnBoard(cellWidth, cellHeight, viewLeft, viewTop);
		this.pointOnBoard.setCellCoord(cellX, cellY);
	}
	
	public MovesClass getPathsToPoint()
	{
		return this.pathToPoint;
	}
	
	public PointOnBoard getPointOnBoard()
	{
		return this.pointOnBoard;
	}
	
	public PointF getCenterPixelCoords()
	{
		return this.pointOnBoard.getPixelInWindowCoordSystem();
	}
	
	private final MovesClass pathToPoint;
	private final PointOnBoard pointOnBoard;
}
