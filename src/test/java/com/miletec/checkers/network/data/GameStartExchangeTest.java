package com.miletec.checkers.network.data;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.InitialGameState;
import com.miletec.checkers.game.InitialGameState.MoveT;
import com.miletec.checkers.network.RemotePlayerChannel;
import com.miletec.checkers.network.connector.Connection;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Host and guest channels joined by pipes, taking the steps of GameBuilder.makeNetworkGame in
 * turn on one thread (every read comes after the write it waits for).
 */
public class GameStartExchangeTest {
	private RemotePlayerChannel host;
	private RemotePlayerChannel guest;

	@Before
	public void connect() throws IOException {
		final PipedOutputStream hostOut = new PipedOutputStream();
		final PipedOutputStream guestOut = new PipedOutputStream();
		host = new RemotePlayerChannel(new Connection(new PipedInputStream(guestOut), hostOut, null));
		guest = new RemotePlayerChannel(new Connection(new PipedInputStream(hostOut), guestOut, null));
	}

	/** GameBuilder.performHandshake on both sides; returns the verdicts {host got, guest got}. */
	private HandshakeData[] handshake(HandshakeData hostData, HandshakeData guestData) throws IOException {
		host.sendHandshake(hostData);
		guest.sendHandshake(guestData);
		final HandshakeData atHost = host.receiveHandshake();
		final HandshakeData atGuest = guest.receiveHandshake();
		host.sendHandshake(verdict(hostData, atHost));
		guest.sendHandshake(verdict(guestData, atGuest));
		return new HandshakeData[]{host.receiveHandshake(), guest.receiveHandshake()};
	}

	/** GameBuilder words the refusal in the peer's language; here the peer's locale stands for it. */
	private static HandshakeData verdict(HandshakeData mine, HandshakeData theirs) {
		final HandshakeData result = new HandshakeData(mine.getAppVersionCode());
		return mine.isCompatible(theirs)
				? result.setDecision(true)
				: result.setDecision(false).setMessage("update, " + theirs.getLocale());
	}

	@Test
	public void guestGetsTheHostsGameAndHostGetsTheGuestsName() throws IOException {
		final HandshakeData[] verdicts = handshake(new HandshakeData(12), new HandshakeData(10));
		assertTrue(verdicts[0].getDecision());
		assertTrue(verdicts[1].getDecision());

		final ChessPiece[][] board = new ChessPiece[8][8];
		for (ChessPiece[] row : board)
			Arrays.fill(row, ChessPiece.EMPTY);
		board[0][1] = ChessPiece.WHITE_SIMPLE;
		board[2][3] = ChessPiece.BLACK_QUEEN;
		board[7][6] = ChessPiece.STONE;
		host.sendInitialGameState(new InitialGameState(MoveT.ME, "Host",
				new GameRules(GameRulesSet.SPANISH_DRAUGHTS, true), new InitialGameState.BoardState(board, MoveT.OPPONENT)));

		final InitialGameState atGuest = guest.receiveInitialGameStateOrNull();
		atGuest.mirror();
		guest.sendPlayerName("Guest");
		assertEquals("Guest", host.receivePlayerName());

		assertEquals("Host", atGuest.opponentName);
		assertEquals(GameRulesSet.SPANISH_DRAUGHTS, atGuest.rules.getRulesSet());
		assertTrue(atGuest.rules.isGiveAwayMode());
		assertEquals(MoveT.OPPONENT, atGuest.firstMove);
		assertEquals(MoveT.ME, atGuest.boardConfig.currentMove);
		// Seen from the guest: turned 180 degrees, sides swapped.
		final ChessPiece[][] expected = new ChessPiece[8][8];
		for (ChessPiece[] row : expected)
			Arrays.fill(row, ChessPiece.EMPTY);
		expected[7][6] = ChessPiece.BLACK_SIMPLE;
		expected[5][4] = ChessPiece.WHITE_QUEEN;
		expected[0][1] = ChessPiece.STONE;
		assertEquals(8, atGuest.boardConfig.boardSize);
		assertTrue(Arrays.deepEquals(expected, atGuest.boardConfig.board));
	}

	@Test
	public void everyRulesSetAndGiveawayFlagArrive() throws IOException {
		for (GameRulesSet set : GameRulesSet.values()) {
			for (boolean giveaway : new boolean[]{false, true}) {
				host.sendInitialGameState(new InitialGameState(MoveT.OPPONENT, "", new GameRules(set, giveaway), null));
				final InitialGameState got = guest.receiveInitialGameStateOrNull();
				assertEquals(set, got.rules.getRulesSet());
				assertEquals(set + " giveaway", giveaway, got.rules.isGiveAwayMode());
				assertEquals(MoveT.OPPONENT, got.firstMove);
				assertNull(got.boardConfig);
			}
		}
	}

	@Test
	public void anOlderGuestIsRefusedInItsLanguage() throws IOException {
		final HandshakeData older = new HandshakeData(5);
		older.setLanguage("es");
		final HandshakeData[] verdicts = handshake(new HandshakeData(12), older);

		assertFalse(verdicts[1].getDecision());
		assertEquals("update, " + new Locale("es"), verdicts[1].getMessage());
	}
}
