package com.miletec.checkers.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host and a guest on this machine play across: moves, draw offers, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayAcrossTest {
	private ActivityController<ScreenGameActivity> host;
	private ActivityController<ScreenGameActivity> guest;

	@Before
	public void connect() {
		Peers.setUp();
		host = Peers.game(Peers.host("Alice", new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false)));
		guest = Peers.game(Peers.guest("Bob", "127.0.0.1", Peers.shownPort(host.get())));
		Peers.waitFor("both games to start", () -> Peers.started(host.get()) && Peers.started(guest.get()));
	}

	@After
	public void close() {
		Peers.close(host, guest);
	}

	/** Waits for a game-over dialog with this message; the title tells the game is over too. */
	private static void gameOver(Activity owner, int messageId) {
		final String message = owner.getString(messageId);
		Peers.waitFor(message, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		assertEquals(owner.getString(R.string.screen_game_dialog_game_over_title), owner.getTitle().toString());
	}

	@Test
	public void movesAndDrawOffersReachTheOtherSide() {
		final ScreenGameActivity alice = host.get();
		final ScreenGameActivity bob = guest.get();
		Peers.playAcross(alice, bob);
		assertTrue(alice.getTitle().toString().contains("Bob"));
		Peers.playAcross(bob, alice);
		assertTrue(bob.getTitle().toString().contains("Alice"));

		// Alice offers a draw, Bob says no: Alice is told. (Robolectric's showDialog drops the
		// dialog's arguments, so the offer shows the neutral text here.)
		shadowOf(alice).clickMenuItem(R.id.screen_game_menu_item_request_draw);
		Peers.dialog(bob, 4).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Peers.waitFor("the refusal", () -> alice.getString(R.string.screen_game_toast_draw_declined).equals(ShadowToast.getTextOfLatestToast()));

		// Bob offers a draw, Alice says yes: the game ends drawn on both sides.
		shadowOf(bob).clickMenuItem(R.id.screen_game_menu_item_request_draw);
		Peers.dialog(alice, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		gameOver(alice, R.string.screen_game_dialog_game_over_draw_can_retry);
		gameOver(bob, R.string.screen_game_dialog_game_over_draw);
	}

	@Test
	public void leavingEndsTheOthersGameAsDisconnected() {
		final ScreenGameActivity bob = guest.get();
		bob.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Peers.dialog(bob, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Peers.waitFor("Bob to leave", bob::isFinishing);
		gameOver(host.get(), R.string.screen_game_dialog_game_over_disconnect_can_retry);
	}
}
