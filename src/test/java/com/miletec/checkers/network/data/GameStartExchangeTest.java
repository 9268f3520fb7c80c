/*
 * Sends an initial game state for every rules set, with and without giveaway, from a host channel
 * through a pipe to a guest channel on one thread, and checks that rules, first move and a null
 * board config read back unchanged.
 */
package com.miletec.checkers.network.data;

import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.InitialGameState;
import com.miletec.checkers.game.InitialGameState.MoveT;
import com.miletec.checkers.network.RemotePlayerChannel;
import com.miletec.checkers.network.connector.Connection;

import org.junit.Test;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The initial game state sent from a host channel to a guest channel joined by pipes.
 */
public class GameStartExchangeTest {

	@Test
	public void everyRulesSetAndGiveawayFlagArrive() throws IOException {
		final PipedOutputStream hostOut = new PipedOutputStream();
		final RemotePlayerChannel host = new RemotePlayerChannel(new Connection(null, hostOut, null));
		// The guest reads the pipe the host writes; the host channel only sends and the guest only
		// receives, so their other streams are null.
		final RemotePlayerChannel guest = new RemotePlayerChannel(new Connection(new PipedInputStream(hostOut), null, null));
		for (GameRulesSet set : GameRulesSet.values()) {
			for (boolean giveaway : new boolean[]{false, true}) {
				host.sendInitialGameState(new InitialGameState(MoveT.OPPONENT, "", new GameRules(set, giveaway), null));
				// The send comes first on the same thread, so the guest reads a message already in
				// the pipe.
				final InitialGameState got = guest.receiveInitialGameStateOrNull();
				assertEquals(set, got.rules.getRulesSet());
				assertEquals(set + " giveaway", giveaway, got.rules.isGiveAwayMode());
				assertEquals(MoveT.OPPONENT, got.firstMove);
				assertNull(got.boardConfig);
			}
		}
	}
}
