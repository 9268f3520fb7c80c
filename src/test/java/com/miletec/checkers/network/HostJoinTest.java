/*
 * Runs a host and a guest as separate activities in one Robolectric process and checks joining
 * over the local network. Peers.setUp runs in @Before. Each test registers every controller it
 * opens with keep, so the @After method closes them all. The first test hosts through the wizard
 * and joins by picking the host from the guest's list, then compares boards, rules, first mover
 * and names on both ends. The second joins by a typed loopback address, and the third by a start
 * intent rebuilt from a parcel. Conditions that do not hold at once are polled with Peers.waitFor.
 */
package com.miletec.checkers.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.gui.GameInfo;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.network.ethernet.streaming.Utils;
import com.miletec.checkers.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosting from the wizard's remote sequence and joining from its connect page, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HostJoinTest {
	/**
	 * Every controller a test opens, in opening order, so close() can take them all down even when
	 * an assertion fails midway.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() {
		Peers.setUp();
	}

	@After
	public void close() {
		Peers.close(screens.toArray(new ActivityController<?>[0]));
	}

	/**
	 * Registers a controller for teardown and returns it unchanged, so opening and registering fit
	 * in one expression.
	 */
	private <T extends ActivityController<?>> T keep(T screen) {
		screens.add(screen);
		return screen;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void hostWaitsWithItsAddressThenStartsWithTheGuestPickedFromTheList() {
		final ActivityController<ScreenGameTypeWizardActivity> hostWizard = keep(Peers.connectPage("Alice"));
		final Activity w = hostWizard.get();
		// Clicks run in order: create, Spanish rules, black side, giveaway, Next, Wi-Fi channel,
		// Start. These choices are what the assertions at the end check on both sides.
		Peers.click(w, R.id.fragment_remote_game_setup_button_create_new_remote_game,
				R.id.component_rules_selector_rules_set_spanish, R.id.component_side_selector_side_black,
				R.id.fragment_game_rules_selection_is_giveaway_rules_kind, R.id.fragment_game_rules_selection_button_next,
				R.id.fragment_channel_selection_channel_wifi, R.id.fragment_channel_selection_button_start);
		final ActivityController<ScreenGameActivity> hostGame = keep(Peers.gameFrom(hostWizard));
		final ScreenGameActivity host = hostGame.get();
		final View overlay = host.findViewById(R.id.component_game_content_network_connection_progress_layout_root);

		// Waiting: this machine's address, the port and a running countdown.
		final int port = Peers.shownPort(host);
		// The waiting overlay's info text must contain the first address that the app's own lookup
		// returns.
		final String address = Utils.getLocalIpAddresses(false).get(0).getHostAddress();
		assertTrue(text(overlay, R.id.component_game_content_network_connection_info).contains(address));
		assertEquals(host.getString(R.string.connection_in_progress_host_title), text(overlay, R.id.component_game_content_network_connection_title));
		// The countdown shows at most 300 when first read. Waiting until it drops below that
		// reading shows it is running, not just drawn.
		final int countdown = Integer.parseInt(text(overlay, R.id.component_game_content_network_connection_countdown_value));
		assertTrue(countdown <= 300);
		Peers.waitFor("the countdown", () ->
				Integer.parseInt(text(overlay, R.id.component_game_content_network_connection_countdown_value)) < countdown);

		// The guest's list shows the host; picking it and connecting starts the game on both sides.
		final ActivityController<ScreenGameTypeWizardActivity> guestWizard = keep(Peers.connectPage("Bob"));
		final Activity g = guestWizard.get();
		final ListView list = g.findViewById(R.id.component_remote_games_list_remote_games_list);
		Peers.waitFor("the host in the list", () -> list.getAdapter().getCount() > 0);
		final View row = list.getAdapter().getView(0, null, list);
		// Each row reads name, " @ ", address, ":" and port, so this one must show Alice with the
		// host's address and the port the host screen displays.
		assertEquals("Alice @ " + address + ":" + port, text(row, R.id.games_list_item_title));
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		// With the row selected, direct connect launches the guest's game screen, which gameFrom
		// then turns into a controller.
		Peers.click(g, R.id.fragment_remote_game_setup_button_direct_connect);
		final ActivityController<ScreenGameActivity> guestGame = keep(Peers.gameFrom(guestWizard));
		final ScreenGameActivity guest = guestGame.get();
		Peers.waitFor("both games to start", () -> Peers.started(host) && Peers.started(guest));

		// The initial game passed: board (turned and recoloured), rules, giveaway, first mover, names.
		final byte[][] hostBoard = Screens.chessBoard(host).getBoard();
		final byte[][] guestBoard = Screens.chessBoard(guest).getBoard();
		// The guest sees the board turned half a turn with colours swapped. Its square (7-x, 7-y)
		// holds the inverse of the host's (x, y); for example, the host's (0,1) is compared with
		// the guest's (7,6).
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				assertEquals(ChessPiece.invert(ChessPiece.findPieceById(hostBoard[x][y])).pieceId, guestBoard[7 - x][7 - y]);
		// leaveGame returns the configuration the host screen ended with, which must carry the
		// Spanish rules and giveaway mode picked in the wizard.
		final GameConfigZygote atHost = Screens.leaveGame(hostGame);
		assertEquals(GameRulesSet.SPANISH_DRAUGHTS, atHost.getRulesOrNull().getRulesSet());
		assertTrue(atHost.getRulesOrNull().isGiveAwayMode());
		// The guest tells the rules it got as the host tells its own.
		assertEquals(GameInfo.getGameDescription(host, atHost).replace('\n', ' '), ShadowToast.getTextOfLatestToast());
		final GameConfigZygote atGuest = Screens.leaveGame(guestGame);
		// The host took black, so the guest moves first in both configurations. It is
		// SECOND_PLAYER from the host's view and FIRST_PLAYER from its own, and each side's player
		// two carries the other's name.
		assertEquals(Player.SECOND_PLAYER.playerId, atHost.getFirstMovePlayerId());
		assertEquals(Player.FIRST_PLAYER.playerId, atGuest.getFirstMovePlayerId());
		assertEquals("Bob", atHost.getPlayerTwoConfig().getPlayerName());
		assertEquals("Alice", atGuest.getPlayerTwoConfig().getPlayerName());
	}

	@Test
	public void typedAddressJoinsWhileAnEmptyOneIsRefused() {
		// Advanced network options make the typed-address field visible; commit() writes
		// synchronously, so the value is in place before the wizard opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.miletec.checkers.preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("show_advanced_network_options", true).commit();
		// The side kept from hosting earlier: random.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE)
				.edit().putString("com.miletec.checkers.gui.wizard.remote_leading_player_side", "SIDE_RANDOM").commit();
		// A host started directly with Russian rules and no giveaway, so no wizard is needed on
		// its side.
		final ScreenGameActivity host = keep(Peers.game(Peers.host("Alice", new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false)))).get();
		final int port = Peers.shownPort(host);

		final ActivityController<ScreenGameTypeWizardActivity> guestWizard = keep(Peers.connectPage("Bob"));
		final Activity w = guestWizard.get();
		final EditText address = w.findViewById(R.id.fragment_remote_game_setup_direct_connection_address);
		assertEquals(View.VISIBLE, address.getVisibility());
		// An empty address is refused with a toast, and no game screen is started.
		address.setText("");
		Peers.click(w, R.id.fragment_remote_game_setup_button_direct_connect);
		assertEquals(w.getString(R.string.failure_address_not_specified), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(w).getNextStartedActivity());

		// Loopback reaches the host, which runs in the same process.
		address.setText("127.0.0.1:" + port);
		// A random side does not reach the guest: it moves first, launch after launch.
		for (int i = 0; i < 8; ++i) {
			Peers.click(w, R.id.fragment_remote_game_setup_button_direct_connect);
			// nextStarted takes the started intent without running a screen, so these eight
			// launches never connect.
			assertEquals(Player.FIRST_PLAYER.playerId, ((GameConfigZygote) Screens.nextStarted(w, ScreenGameActivity.class)
					.getParcelableExtra(ScreenGameActivity.EXTRA_GAME_ZYGOTE_PARAM)).getFirstMovePlayerId());
		}
		// Only this last launch becomes a running screen, so a single guest connects to the host.
		Peers.click(w, R.id.fragment_remote_game_setup_button_direct_connect);
		final ScreenGameActivity guest = keep(Peers.gameFrom(guestWizard)).get();
		Peers.waitFor("both games to start", () -> Peers.started(host) && Peers.started(guest));
	}

	@Test
	public void guestWithoutRulesJoinsThroughAParcel() {
		final ScreenGameActivity host = keep(Peers.game(Peers.host("Alice", new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false)))).get();
		// A guest learns the rules from the host; on a device its start intent goes through a parcel.
		final Parcel parcel = Parcel.obtain();
		// Writing the intent into a parcel and reading it back checks that a guest configuration
		// without rules survives parceling.
		new Intent(host, ScreenGameActivity.class).putExtra(ScreenGameActivity.EXTRA_GAME_ZYGOTE_PARAM,
				Peers.guest("Bob", "127.0.0.1", Peers.shownPort(host))).writeToParcel(parcel, 0);
		// The parcel is rewound to position 0 so that createFromParcel reads from the start of
		// what was written.
		parcel.setDataPosition(0);
		// The rebuilt intent, not the original, starts the guest's screen.
		final ScreenGameActivity guest = keep(Screens.launch(ScreenGameActivity.class, Intent.CREATOR.createFromParcel(parcel))).get();
		Peers.waitFor("both games to start", () -> Peers.started(host) && Peers.started(guest));
	}
}
