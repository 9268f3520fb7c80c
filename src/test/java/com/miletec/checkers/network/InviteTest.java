/*
 * Checks that the host's share button sends, inside a chooser, an ACTION_SEND text that contains a
 * link with the host's address kind, address and port. It also checks that a VIEW intent for that
 * link is refused without premium and joins the host once premium is recorded. The three
 * controllers are fields so close() hands them all to Peers.close after the test; Peers.setUp runs
 * before it.
 */
package com.miletec.checkers.network;

import android.content.Intent;
import android.net.Uri;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.network.ethernet.streaming.Utils;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host shares invite links; opening one joins that host.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	private ActivityController<ScreenGameActivity> host;
	private ActivityController<ScreenGameActivity> guest;
	/**
	 * The screen refused for lack of premium, kept so that it is closed as well.
	 */
	private ActivityController<ScreenGameActivity> unpaid;

	@Before
	public void setUp() {
		Peers.setUp();
	}

	@After
	public void close() {
		Peers.close(host, guest, unpaid);
	}

	/** What Android delivers when a link of the app's own address is opened. */
	private static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	@Test
	public void sharedLinkJoinsTheHostWithPremium() {
		host = Peers.game(Peers.host("Alice", new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, false)));
		final ScreenGameActivity hostScreen = host.get();
		final int port = Peers.shownPort(hostScreen);
		Peers.click(hostScreen, R.id.component_game_content_share_network_game_address);
		// Sharing opens a chooser whose EXTRA_INTENT is the actual send intent.
		final Intent chooser = shadowOf(hostScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final String body = send.getStringExtra(Intent.EXTRA_TEXT);
		final String address = Utils.getLocalIpAddresses(false).get(0).getHostAddress();
		// The expected link is the app's base URL with kind, address and port query parameters,
		// the port being the one shown on the host screen.
		final String link = hostScreen.getString(R.string.application_base_url) + "?kind=IPv4&address=" + address + "&port=" + port;
		// The body is passed as the failure message, so a mismatch shows the text that was
		// actually shared.
		assertTrue(body, body.contains(link));

		// Without premium the link is refused.
		unpaid = Screens.launch(ScreenGameActivity.class, view(link));
		// The refused screen is already finishing right after launch, and the latest toast is the
		// premium message.
		assertTrue(unpaid.get().isFinishing());
		assertEquals(hostScreen.getString(R.string.premium_is_needed_message), ShadowToast.getTextOfLatestToast());

		// Premium is recorded as the app does after a purchase.
		new PreferencesProvider(RuntimeEnvironment.getApplication()).setPremium(true);
		// The same link, launched again after premium is set, must start the game on both sides.
		guest = Screens.launch(ScreenGameActivity.class, view(link));
		Peers.waitFor("both games to start", () -> Peers.started(hostScreen) && Peers.started(guest.get()));
	}
}
