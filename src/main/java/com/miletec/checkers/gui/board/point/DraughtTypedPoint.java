/*
 * Immutable pair of integer coordinates plus a queen flag; DeathAnimations draws at these
 * coordinates as pixel centres and picks its animation by the flag.
 */
package com.miletec.checkers.gui.board.point;

public final class DraughtTypedPoint {

	public DraughtTypedPoint(boolean isQueen,int x,int y)
	{
		this.isQueen = isQueen;
		this.x = x;
		this.y = y;
	}
	
	public boolean isQueen()
	{
		return this.isQueen;
	}
	
	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}
	
	private final boolean isQueen;
	private final int x;
	private final int y;
}
