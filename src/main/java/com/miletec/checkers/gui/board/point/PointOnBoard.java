/*
 * Maps a cell index to the pixel centre of that cell in window coordinates and keeps the result in
 * a PointF that setCellCoord recomputes. The static CONVERTER handles one-off conversions by
 * resetting its geometry on each call. That makes it shared state: the PointF it returns is
 * overwritten by the next static call.
 */
package com.miletec.checkers.gui.board.point;

import android.graphics.Point;
import android.graphics.PointF;

public final class PointOnBoard 
{
	/**
	 * Only CONVERTER and the public constructor use this; geometry stays at 0 until reset is
	 * called.
	 */
	private PointOnBoard()
	{
		this.cell = new Point(-1,-1);
		this.pixelInWindowCoordSystem = new PointF(-1,-1);
	}

	public PointOnBoard(float cellWidth, float cellHeight, float viewLeft, float viewTop)
	{
		this();
		this.reset(cellWidth, cellHeight, viewLeft, viewTop);
	}
	
	/**
	 * Only stores the geometry and does not recompute the cached pixel, so setCellCoord must
	 * follow.
	 */
	private void reset(float cellWidth, float cellHeight, float viewLeft, float viewTop)
	{
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.xShift = viewLeft;
		this.yShift = viewTop;
	}
	
	public int cellX()
	{
		return this.cell.x;
	}
	
	public int cellY()
	{
		return this.cell.y;
	}
	
	public PointOnBoard setCellCoord(int cellX, int cellY)
	{
		this.cell.x = cellX;
		this.cell.y = cellY;
		// Example: left 10, cell width 60, cellX 2 gives x = 10 + 120 + 30 = 160, the middle of
		// the third column.
		this.pixelInWindowCoordSystem.set(this.xShift + cellX * this.cellWidth + this.cellWidth / 2.0f, 
																this.yShift + cellY * this.cellHeight + this.cellHeight / 2.0f);
		return this;
	}

	public PointF getPixelInWindowCoordSystem()
	{
		return this.pixelInWindowCoordSystem;
	}
	
	public static PointF getPixelInWindowCoordSystem(float cellWidth, float cellHeight, int cellX, int cellY, float viewLeft, float viewTop)
	{
		CONVERTER.reset(cellWidth, cellHeight, viewLeft, viewTop);
		CONVERTER.setCellCoord(cellX, cellY);
		return CONVERTER.getPixelInWindowCoordSystem();
	}
	
	/**
	 * Compares only the cell indices and ignores the geometry; a null argument gives false.
	 */
	public boolean sameAs(PointOnBoard anotherPoint)
	{
		return anotherPoint != null && this.cell.x == anotherPoint.cell.x && this.cell.y == anotherPoint.cell.y;
	}
	
	private final Point cell;
	private float cellWidth;
	private float cellHeight;
	private float xShift; 
	private float yShift; 
	private final PointF pixelInWindowCoordSystem;
	
	private static final PointOnBoard CONVERTER = new PointOnBoard();
}
