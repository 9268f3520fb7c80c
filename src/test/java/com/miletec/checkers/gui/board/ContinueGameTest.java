package com.miletec.checkers.gui.board;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiHostPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main menu Continue: a game left part-way comes back with its position, players and side to move;
 * and a game that never started is not rebuilt when Android recreates its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueGameTest {

	/** Animations off; AI and connection tasks wait unrun. */
	private final GameScreen screen = new GameScreen();

	/** Ann against the given player two, Russian rules. */
	static GameConfigZygote zygote(PlayerConfig two) {
		return Screens.zygote("Ann", new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false), two);
	}

	@Test
	public void gameLeftPartWayContinuesFromTheMenu() {
		final ActivityController<ScreenMainMenuActivity> menu = Screens.launch(ScreenMainMenuActivity.class, null);
		final View continueButton = menu.get().findViewById(R.id.screen_main_menu_button_continue_game);
		assertEquals(View.GONE, continueButton.getVisibility());

		// A two-person game, started as the wizard starts it; white moves, then the player quits.
		ScreenGameActivity.launch(menu.get(), zygote(Screens.person("Bob")));
		menu.pause();
		final ActivityController<ScreenGameActivity> game = Screens.follow(menu.get(), ScreenGameActivity.class);
		Screens.play(game.get(), Player.FIRST_PLAYER);
		final byte[][] position = GameScreen.board(game.get());
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();

		menu.resume();
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		final ScreenGameActivity continued = GameScreen.show(Screens.nextStarted(menu.get(), ScreenGameActivity.class));
		assertArrayEquals(position, GameScreen.board(continued));
		// Black is to move, and after its move the title asks Ann (player one) for hers.
		Screens.play(continued, Player.SECOND_PLAYER);
		assertTrue(continued.getTitle().toString(), continued.getTitle().toString().contains("Ann"));
	}

	@Test
	public void recreatedScreenOfGameThatNeverStartedCloses() {
		final Activity host = Screens.launch(ScreenMainMenuActivity.class, null).get();
		// A host game waits for its guest (its connection task is never run here), so it never starts.
		ScreenGameActivity.launch(host, zygote(new WifiHostPlayerConfig()));
		final ActivityController<ScreenGameActivity> game = Screens.follow(host, ScreenGameActivity.class);
		game.recreate();
		assertTrue("the recreated screen opened a game", game.get().isFinishing());
	}
}
