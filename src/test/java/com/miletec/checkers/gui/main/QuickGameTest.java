/*
 * Starts a quick game from the main menu with Spanish rules and medium AI, then checks the config
 * the game screen gives back through leaveGame. The fast start dialog is finished back to the menu
 * and destroyed before the game is followed. Reopening the dialog shows whether both choices were
 * remembered.
 */
package com.miletec.checkers.gui.main;

import android.widget.RadioButton;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.FastStartDialogActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick game against the AI from the main menu (job 2). */
@RunWith(RobolectricTestRunner.class)
public class QuickGameTest {

	@Test
	public void startsHumanAgainstTheChosenAiOnTheChosenRulesAndRemembersThem() {
		final ScreenMainMenuActivity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		menu.findViewById(R.id.screen_main_menu_button_new_game_fast).performClick();
		final ActivityController<FastStartDialogActivity> dialog = Screens.follow(menu, FastStartDialogActivity.class);
		final FastStartDialogActivity fast = dialog.get();
		fast.findViewById(R.id.component_rules_selector_rules_set_spanish).performClick();
		fast.findViewById(R.id.component_difficulty_selector_difficulty_medium).performClick();
		fast.findViewById(R.id.screen_main_menu_fast_start_dialog_start_button).performClick();
		// The start button sets result code 4872 on the dialog before it is finished back to the
		// menu.
		assertEquals(4872, shadowOf(fast).getResultCode());
		Screens.finishTo(menu, fast);
		// The first dialog is ended here, so the final checks read a newly created instance rather
		// than this one's view state.
		dialog.pause().stop().destroy();

		final ActivityController<ScreenGameActivity> game = Screens.follow(menu, ScreenGameActivity.class);
		final GameConfigZygote played = Screens.leaveGame(game);
		game.stop().destroy();
		// Player one is the human and player two the AI at the chosen skill. Giveaway stays off
		// and player one moves first.
		assertTrue(played.getPlayerOneConfig() instanceof HumanPlayerConfig);
		assertEquals(AISkill.MEDIUM, ((AiPlayerConfig) played.getPlayerTwoConfig()).getAiSkill());
		assertEquals(GameRulesSet.SPANISH_DRAUGHTS, played.getRulesOrNull().getRulesSet());
		assertFalse(played.getRulesOrNull().isGiveAwayMode());
		assertEquals(Player.FIRST_PLAYER.playerId, played.getFirstMovePlayerId());

		menu.findViewById(R.id.screen_main_menu_button_new_game_fast).performClick();
		final FastStartDialogActivity again = Screens.follow(menu, FastStartDialogActivity.class).get();
		// Both radio buttons are read from the new dialog, so their checked state must come from
		// remembered settings.
		assertTrue(((RadioButton) again.findViewById(R.id.component_rules_selector_rules_set_spanish)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.component_difficulty_selector_difficulty_medium)).isChecked());
	}
}
