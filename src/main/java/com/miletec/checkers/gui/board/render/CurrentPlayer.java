/*
 * Keeps whose turn it is, starting with the first player, and classifies piece ids as belonging to
 * that player or to the other one.
 */
package com.miletec.checkers.gui.board.render;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;

final class CurrentPlayer
{
	boolean isCurrentPlayerDraught(byte pieceId)
	{
		return this.currentPlayer.isOwnedPiece(ChessPiece.findPieceById(pieceId));
	}
	
	boolean isOpposingPlayerDraught(byte pieceId)
	{
		// The opponent is derived from the current player on each call, so the two checks always
		// refer to opposite sides.
		Player anotherPlayer = Player.FIRST_PLAYER == currentPlayer ? Player.SECOND_PLAYER : Player.FIRST_PLAYER;
		return anotherPlayer.isOwnedPiece(ChessPiece.findPieceById(pieceId));
	}
	
	Player getCurrentPlayer()
	{
		return this.currentPlayer;
	}
	
	void set(Player player)
	{
		// Any value other than FIRST_PLAYER, null included, selects the second player, so the
		// field is never null.
		if(Player.FIRST_PLAYER == player)
			this.currentPlayer = Player.FIRST_PLAYER;
		else
			this.currentPlayer = Player.SECOND_PLAYER;
	}
	
	private Player currentPlayer = Player.FIRST_PLAYER;
}
