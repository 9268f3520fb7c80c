/*
 * Starts a quick game against the AI under Russian rules and drives it as a player would, with
 * taps, buttons, options-menu picks and Back. After each action the main looper is idled so that
 * posted dialogs run. Dialogs are read and answered through the latest AlertDialog.
 */
package com.miletec.checkers.gui.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.miletec.checkers.gui.board.GameScreen.at;
import static com.miletec.checkers.gui.board.GameScreen.board;
import static com.miletec.checkers.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: undo, restart, game details, leave and settings, from the buttons and the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowDialogArgsActivity.class)
public class GameActionsTest {

	/**
	 * Made fresh before each test; playRound relies on its aiAnswers to let the AI reply.
	 */
	private GameScreen screen;
	private ScreenGameActivity game;

	@Before
	public void setUp() {
		screen = new GameScreen();
	}

	private void start(AISkill skill) {
		game = GameScreen.fastStart(GameRulesSet.RUSSIAN_CHECKERS, skill);
	}

	private View button(int id) {
		return game.findViewById(id);
	}

	/** Opens the options menu and picks the item, which must be shown and enabled. */
	private void menu(int itemId) {
		// onCreateOptionsMenu and then onPrepareOptionsMenu fill the menu and set each item's
		// visibility and enabled state, as the activity would before showing it.
		final Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onPrepareOptionsMenu(menu);
		final MenuItem item = menu.findItem(itemId);
		assertTrue(item.isVisible() && item.isEnabled());
		game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		// Idling runs whatever the selection posted, such as a dialog, before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The click may post its handling, so the looper is idled before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void settingsStarted() {
		// The extra defaults to false, so the check fails if the preferences screen starts without
		// it.
		assertTrue(Screens.nextStarted(game, ScreenPreferencesActivity.class).getBooleanExtra(
				"com.miletec.checkers.gui.preferences.ScreenPreferencesActivity.EXTRA_CAN_RESTART_APP_SILENTLY", false));
	}

	/** The person moves (2,5)-(3,4) and the AI answers. */
	private void playRound() {
		// The first tap selects the white man on 2,5; the second moves it to 3,4.
		tap(game, 2, 5);
		tap(game, 3, 4);
		assertEquals(ChessPiece.WHITE_SIMPLE.pieceId, at(game, 3, 4));
		screen.aiAnswers();
	}

	@Test
	public void undoTakesBackTheRoundFromButtonAndMenu() {
		start(AISkill.EASY);
		final byte[][] initial = board(game);
		final View undo = button(R.id.component_game_content_button_undo);
		assertEquals(View.VISIBLE, undo.getVisibility());
		// Undo is shown at easy skill but stays disabled until a round is played.
		assertFalse(undo.isEnabled());

		playRound();
		assertTrue(undo.isEnabled());
		undo.performClick();
		// One undo takes back both the person's move and the AI's reply.
		assertTrue(Arrays.deepEquals(initial, board(game)));
		assertFalse(undo.isEnabled());

		playRound();
		menu(R.id.screen_game_menu_item_undo);
		assertTrue(Arrays.deepEquals(initial, board(game)));
		// Still the person's turn.
		playRound();
	}

	@Test
	public void menuItemsShowInTheActionBar() {
		start(AISkill.EASY);
		// Undo and Restart fit beside the overflow button at this width.
		final View undo = game.findViewById(R.id.screen_game_menu_item_undo);
		// findViewById finds the item only if it was laid out as a view in the action bar.
		assertTrue(undo != null && undo.isShown());
	}

	@Test
	public void noUndoAgainstTheHardAi() {
		start(AISkill.HARD);
		assertEquals(View.GONE, button(R.id.component_game_content_button_undo).getVisibility());
	}

	@Test
	public void restartWarnsFirstFromButtonAndMenu() {
		start(AISkill.EASY);
		playRound();

		button(R.id.component_game_content_button_restart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.screen_game_progress_loss_warning_title), shadowOf(warning).getTitle().toString());
		press(warning, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());

		menu(R.id.screen_game_menu_item_restart);
		warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		press(warning, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		// Confirming the warning finishes the screen with result code 16 and an intent that starts
		// the new game.
		assertEquals(16, shadowOf(game).getResultCode());

		// The caller starts the returned intent: a new game with the same rules and AI.
		final ScreenGameActivity again = GameScreen.show(shadowOf(game).getResultIntent());
		// The new game is back at the start, with the man on 2,5 and 3,4 empty.
		assertEquals(ChessPiece.WHITE_SIMPLE.pieceId, at(again, 2, 5));
		assertEquals(ChessPiece.EMPTY.pieceId, at(again, 3, 4));
	}

	@Test
	public void detailsSettingsAndLeave() {
		start(AISkill.EASY);

		menu(R.id.screen_game_menu_item_info);
		final AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		// The details text is filled with the rules name, the "no" string and the name of the easy
		// difficulty.
		assertEquals(game.getString(R.string.screen_game_dialog_vs_ai_details_message_template,
				game.getString(GameRulesSet.RUSSIAN_CHECKERS.getNameId()), game.getString(R.string.no),
				game.getString(R.string.difficulty_kind_easy)), shadowOf(details).getMessage().toString());
		press(details, DialogInterface.BUTTON_POSITIVE);

		button(R.id.component_game_content_button_settings).performClick();
		settingsStarted();
		menu(R.id.screen_game_menu_item_settings);
		settingsStarted();

		// Back asks before leaving; Cancel stays, Yes closes the screen.
		for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertFalse(game.isFinishing());
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			final AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(game.getString(R.string.screen_game_confirm_exit), shadowOf(leave).getMessage().toString());
			// The first pass presses Cancel and must leave the screen open; the second pass
			// presses Yes.
			press(leave, which);
		}
		assertTrue(game.isFinishing());
	}
}
