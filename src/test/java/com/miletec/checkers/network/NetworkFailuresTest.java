/*
 * Drives failure paths of joining and playing against peers built by hand. The cases are: no
 * Wi-Fi, a port with no listener, raw server sockets that speak an older protocol version or drop
 * out before sending the game, and a hand-driven RemotePlayerChannel whose socket resets. Fake
 * peers run on a single-thread executor, so their blocking accepts and reads proceed while the
 * test thread drives the activity, and they are shut down in finally blocks. Peers.setUp runs
 * before each test, and the three controllers are fields so close() passes them all to Peers.close
 * afterwards.
 */
package com.miletec.checkers.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.data.HandshakeData;
import com.miletec.checkers.network.data.HandshakeProto;
import com.miletec.checkers.network.data.ProtobufHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining fails: no network, a peer of another protocol version, nobody listening; or the
 * connection fails in play.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFailuresTest {
	private ActivityController<?> wizard;
	private ActivityController<ScreenGameActivity> guest;
	private ActivityController<ScreenGameActivity> host;

	@Before
	public void setUp() {
		Peers.setUp();
	}

	@After
	public void close() {
		Peers.close(wizard, guest, host);
	}

	/** A loopback port that was free a moment ago, so nobody listens there. */
	private static int closedPort() throws IOException {
		// Port 0 asks the system for a free port; try-with-resources closes the socket before the
		// number is used, so no listener is left there.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void noNetworkOffersTheWirelessSettings() throws IOException {
		// Wi-Fi is reported off before any screen opens.
		Peers.wifi(false);
		// Hosting from the wizard: Start offers the settings instead of the game.
		wizard = Peers.wizard();
		final Activity w = wizard.get();
		// Next on the player page, create, rules Next, Start: with no network, Start raises the
		// settings offer and starts no activity.
		Peers.click(w, R.id.fragment_player_setup_button_next, R.id.fragment_remote_game_setup_button_create_new_remote_game,
				R.id.fragment_game_rules_selection_button_next, R.id.fragment_channel_selection_button_start);
		final String offer = w.getString(R.string.screen_game_wireless_settings_offer_message);
		assertEquals(offer, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(w).getNextStartedActivity());

		// A game screen whose connection fails offers them too: yes opens them and closes the screen.
		guest = Peers.game(Peers.guest("Bob", "127.0.0.1", closedPort()));
		final ScreenGameActivity game = guest.get();
		final AlertDialog gameOffer = Peers.dialog(game, 2);
		// The game screen raises the same offer text as the wizard.
		assertEquals(offer, shadowOf(gameOffer).getMessage().toString());
		// Its positive button starts the settings screen and finishes the game screen.
		gameOffer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Peers.waitFor("the game screen to close", game::isFinishing);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void peerOfAnotherProtocolVersionGivesTheHandshakeFailedDialog() throws Exception {
		// One worker thread plays the peer, so its blocking calls run while the test thread drives
		// the activity.
		final ExecutorService thread = Executors.newSingleThreadExecutor();
		try (ServerSocket old = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// An older copy of the app (version code 3) on a German device.
			final Future<HandshakeData> verdict = thread.submit(() -> {
				// The fake peer sends its handshake first and reads the guest's handshake, then
				// returns the message read after that, which carries the guest's decision.
				try (Socket socket = old.accept()) {
					HandshakeProto.Handshake.newBuilder().setVersionCode(3).setLanguage("de").build()
							.writeDelimitedTo(socket.getOutputStream());
					ProtobufHelpers.readHandshakeDataOrNull(socket.getInputStream());
					return ProtobufHelpers.readHandshakeDataOrNull(socket.getInputStream());
				}
			});
			guest = Peers.game(Peers.guest("Bob", "127.0.0.1", old.getLocalPort()));
			final ScreenGameActivity game = guest.get();
			// The guest screen shows the handshake-failed dialog, checked by its title.
			final AlertDialog failed = Peers.dialog(game, 6);
			assertEquals(game.getString(R.string.screen_game_dialog_handshake_failed_title), shadowOf(failed).getTitle().toString());
			// The peer is told why, in its own language.
			final HandshakeData told = verdict.get(60, TimeUnit.SECONDS);
			assertFalse(told.getDecision());
			assertEquals(game.getString(R.string.screen_game_dialog_handshake_failed_reply_de_generic), told.getMessage());
			failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Peers.waitFor("the game screen to close", game::isFinishing);
		} finally {
			// shutdownNow interrupts the peer thread if it is still blocked, even when an
			// assertion failed.
			thread.shutdownNow();
		}
	}

	@Test
	public void hostLeavingBeforeItSendsTheGameEndsInTheConnectionFailureMessage() throws Exception {
		final ExecutorService thread = Executors.newSingleThreadExecutor();
		final Context app = RuntimeEnvironment.getApplication();
		try (ServerSocket leaving = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// A host of this version agrees, then closes instead of sending the game; next it closes at once.
			thread.submit(() -> {
				// The first connection exchanges handshake and agreement, then closes without
				// sending the game. The second is accepted and closed at once, before any
				// handshake.
				try (Socket socket = leaving.accept()) {
					ProtobufHelpers.writeHandshakeData(socket.getOutputStream(), new HandshakeData(app));
					ProtobufHelpers.readHandshakeDataOrNull(socket.getInputStream());
					ProtobufHelpers.writeHandshakeData(socket.getOutputStream(), new HandshakeData(app, true, null));
					ProtobufHelpers.readHandshakeDataOrNull(socket.getInputStream());
				}
				leaving.accept().close();
				return null;
			});
			// One round per behaviour of the fake host. The toast count must read 1 and then 2, so
			// each failed join shows exactly one toast.
			for (int left = 1; left <= 2; ++left) {
				// Closes the previous round's guest before a new one connects.
				Peers.close(guest);
				guest = Peers.game(Peers.guest("Bob", "127.0.0.1", leaving.getLocalPort()));
				Peers.waitFor("the game screen to close", guest.get()::isFinishing);
				assertEquals(left, ShadowToast.shownToastCount());
				assertEquals(app.getString(R.string.connection_failure_io_exception), ShadowToast.getTextOfLatestToast());
			}
		} finally {
			thread.shutdownNow();
		}
	}

	@Test
	public void peerThatSendsNoLanguageIsAnsweredInEnglish() {
		// A handshake as read from a peer that sends only its version code.
		final Context app = RuntimeEnvironment.getApplication();
		// HandshakeData(3) holds only a version code, as when a peer omits its language, and the
		// refusal text falls back to the English generic reply.
		assertEquals(app.getString(R.string.screen_game_dialog_handshake_failed_reply_en_generic),
				new HandshakeData(3).getLocalizedIncompatibleMessage(app));
	}

	@Test
	public void connectionResetInPlayEndsTheGameAsDisconnected() throws IOException {
		host = Peers.game(Peers.host("Alice", new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false)));
		final ScreenGameActivity game = host.get();
		// Bob joins by hand, then his end resets while Alice waits for his move.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Peers.shownPort(game))) {
			// Bob replays the guest's side of the protocol in order: handshake out and in,
			// agreement out and in, the initial game state in, then his name out. Only after that
			// does the host start.
			final RemotePlayerChannel bob = new RemotePlayerChannel(new Connection(socket.getInputStream(), socket.getOutputStream(), null));
			bob.sendHandshake(new HandshakeData(game));
			bob.receiveHandshake();
			bob.sendHandshake(new HandshakeData(game, true, null));
			bob.receiveHandshake();
			bob.receiveInitialGameStateOrNull();
			bob.sendPlayerName("Bob");
			Peers.waitFor("the game to start", () -> Peers.started(game));
			// Linger enabled with a zero timeout makes close() send a TCP reset instead of a
			// normal close, so Alice sees a reset while waiting for Bob's move.
			socket.setSoLinger(true, 0);
		}
		// The game's end is detected by the activity title changing to the game-over title.
		Peers.waitFor("the game to end", () -> game.getString(R.string.screen_game_dialog_game_over_title).equals(game.getTitle().toString()));
		// The disconnect message offered is the one that allows a retry.
		assertEquals(game.getString(R.string.screen_game_dialog_game_over_disconnect_can_retry),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addressWhereNobodyListensEndsInTheConnectionFailureMessage() throws IOException {
		// Nobody listens on that loopback port, so connecting fails and the screen finishes with
		// the I/O failure toast.
		guest = Peers.game(Peers.guest("Bob", "127.0.0.1", closedPort()));
		Peers.waitFor("the game screen to close", guest.get()::isFinishing);
		assertEquals(guest.get().getString(R.string.connection_failure_io_exception), ShadowToast.getTextOfLatestToast());
	}
}
