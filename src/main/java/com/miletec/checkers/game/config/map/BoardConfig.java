/*
 * Describes the board as a square size and a grid of piece ids for the starting position. The
 * sized constructor fills an N by N grid with the EMPTY piece id. The no-argument constructor
 * leaves size 0 and the grid null.
 */
package com.miletec.checkers.game.config.map;

import com.miletec.checkers.chessBoard.ChessPiece;

import java.util.Arrays;

public final class BoardConfig {
	private int boardSize = 0;
	private byte[][] initialBoard = null;

	public BoardConfig() {
	}

	public BoardConfig(int boardSize) {
		this.boardSize = boardSize;
		this.initialBoard = new byte[boardSize][boardSize];
		// Every cell starts EMPTY.
		for (int i = 0; i < boardSize; i++) {
			Arrays.fill(initialBoard[i], ChessPiece.EMPTY.pieceId);
		}
	}

	public void setInitialBoard(byte[][] initialBoard)
		throws IllegalArgumentException {
		// Only the row count must equal boardSize; row lengths are not checked, and the array is
		// kept as given.
		if (initialBoard == null || initialBoard.length != boardSize)
			throw new IllegalArgumentException(
				"[BoardConfig]: Illegal board in argument."
			);
		this.initialBoard = initialBoard;
	}

	public int getBoardSize() {
		return boardSize;
	}

	public byte[][] getInitialBoard() {
		return initialBoard;
	}
}
