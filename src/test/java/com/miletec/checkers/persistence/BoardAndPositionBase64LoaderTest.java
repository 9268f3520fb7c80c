/*
 * Builds a board code by hand, encodes it as Base64 and checks that getBoard decodes every cell,
 * the player and the position.
 */
package com.miletec.checkers.persistence;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.persistence.BoardAndPositionBase64Loader.BoardAndPositionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BoardAndPositionBase64LoaderTest {

	@Test
	public void decodesAHowToBoardCode() {
		// Four header bytes, then 64 cells row by row: row r, column c sits at 4 + r * 8 + c, so
		// index 55 is row 6, column 3.
		final byte[] data = new byte[4 + 8 * 8];
		data[0] = 1; // RUSSIAN_CHECKERS
		data[1] = 8;
		// Bytes 2 and 3 come back as the position's x and y.
		data[2] = 2;
		data[3] = 5;
		data[4 + 0 * 8 + 1] = ChessPiece.WHITE_SIMPLE.pieceId;
		data[4 + 6 * 8 + 3] = ChessPiece.BLACK_QUEEN.pieceId;
		// One padded line, as the how-to arrays hold it.
		final BoardAndPositionData got = BoardAndPositionBase64Loader.getBoard(Base64.getEncoder().encodeToString(data));

		final byte[][] board = got.getBoard().getBoard();
		assertEquals(8, board.length);
		// Every cell is compared, so cells left at zero must decode unchanged too.
		for (int row = 0; row < 8; ++row)
			for (int column = 0; column < 8; ++column)
				assertEquals(data[4 + row * 8 + column], board[row][column]);
		assertEquals(Player.FIRST_PLAYER, got.getPlayer());
		assertEquals(2, got.getPos().x);
		assertEquals(5, got.getPos().y);
	}
}
