package com.miletec.checkers.gui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiGuestPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.FastStartDialogActivity;
import com.miletec.checkers.gui.main.screen.LastUsedSettingsLauncher;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.testing.Screens;
import com.miletec.checkers.tools.saving.GameSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main menu's "last used settings" button: with no saved game but a saved config it starts a new
 * game from that config (LastUsedSettingsLauncher), a network guest's config reopens the wizard at
 * its connect page, and with no config the quick-game dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LastUsedSettingsTest {

	/** The config a game start records, as the game screen saves it. */
	private static void savedConfig(PlayerConfig two) {
		new GameSaver(RuntimeEnvironment.getApplication())
				.saveConfig(Screens.zygote("Ann", new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, true), two));
	}

	/** Runs LastUsedSettingsLauncher as the menu starts it and hands its result back to the menu. */
	private static Activity launcherFrom(Activity menu, Intent intent) {
		final Activity launcher = Robolectric.buildActivity(LastUsedSettingsLauncher.class, intent).setup().get();
		Screens.finishTo(menu, launcher);
		return launcher;
	}

	@Test
	public void lastSettingsStartANewGame() {
		final AiPlayerConfig ai = new AiPlayerConfig();
		ai.setPlayerName("");
		ai.setAiSkill(AISkill.MEDIUM);
		savedConfig(ai);

		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		assertEquals(View.GONE, menu.findViewById(R.id.screen_main_menu_button_continue_game).getVisibility());
		final View button = menu.findViewById(R.id.screen_main_menu_button_last_used_settings_game);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		launcherFrom(menu, Screens.nextStarted(menu, LastUsedSettingsLauncher.class));

		final GameConfigZygote played = Screens.leaveGame(Screens.follow(menu, ScreenGameActivity.class));
		assertEquals(GameRulesSet.ENGLISH_DRAUGHTS, played.getRulesOrNull().getRulesSet());
		assertTrue(played.getRulesOrNull().isGiveAwayMode());
		assertEquals("Ann", played.getPlayerOneConfig().getPlayerName());
		assertEquals(AISkill.MEDIUM, ((AiPlayerConfig) played.getPlayerTwoConfig()).getAiSkill());
	}

	@Test
	public void networkGuestConfigOpensTheConnectPage() {
		// The wizard's discovery tasks wait here unrun: no network.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		final WifiGuestPlayerConfig guest = new WifiGuestPlayerConfig();
		guest.setHostRawAddress("127.0.0.1");
		guest.setHostPort(5000);
		savedConfig(guest);

		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		menu.findViewById(R.id.screen_main_menu_button_last_used_settings_game).performClick();
		launcherFrom(menu, Screens.nextStarted(menu, LastUsedSettingsLauncher.class));
		final Activity wizard = Screens.follow(menu, ScreenGameTypeWizardActivity.class).get();
		assertEquals(wizard.getString(R.string.wizard_step_2_2_title),
				((TextView) wizard.findViewById(R.id.screen_game_type_wizard_page_title)).getText().toString());
	}

	@Test
	public void noConfigOpensTheQuickGameDialog() {
		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		// The button is hidden without a config; the menu would start the launcher like this.
		menu.startActivityForResult(new Intent(menu, LastUsedSettingsLauncher.class), 0);
		launcherFrom(menu, Screens.nextStarted(menu, LastUsedSettingsLauncher.class));
		assertTrue(Screens.follow(menu, FastStartDialogActivity.class).get()
				.findViewById(R.id.screen_main_menu_fast_start_dialog_start_button).isShown());
	}
}
