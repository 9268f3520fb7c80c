/*
 * Runs the local game wizard through its pages: leading player, rules with side, then opponent. It
 * checks the config the game screen gives back when left. The wizard is launched directly with a
 * LOCAL game type extra, and animations are turned off before each test so page changes finish at
 * once. The on helper clicks ids in order inside the shown fragment of a class. start presses the
 * last page's next button, follows the game and leaves it. Back is tested both between pages and
 * after the game.
 */
package com.miletec.checkers.gui.wizard;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local game wizard: leading player, rules, opponent, Start (job 4). */
@RunWith(RobolectricTestRunner.class)
public class LocalWizardTest {

	/**
	 * Set by open at the start of each test; on, pageTitle and start all read it.
	 */
	private ScreenGameTypeWizardActivity wizard;

	@Before
	public void animationsOff() {
		Screens.animationsOff();
	}

	private void open() {
		wizard = Screens.launch(ScreenGameTypeWizardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScreenGameTypeWizardActivity.class)
						.putExtra(ScreenGameTypeWizardActivity.EXTRA_GAME_TYPE, ScreenGameTypeWizardActivity.GameType.LOCAL)).get();
		shadowOf(getMainLooper()).idle();
	}

	/** Clicks the views with these ids, in order, on the page shown by the given fragment class. */
	private View on(Class<? extends Fragment> page, int... ids) {
		// If more than one fragment of the class is present, the last one in the manager's list
		// wins; if none is, the assertion fails naming the page.
		View view = null;
		for (Fragment fragment : wizard.getSupportFragmentManager().getFragments())
			if (fragment.getClass() == page)
				view = fragment.getView();
		assertTrue(page.getSimpleName() + " is not shown", view != null);
		// Each click is followed by an idle so a page change finishes before the next id. Ids are
		// still searched in the view found before the loop, so an id on a later page gives a
		// NullPointerException.
		for (int id : ids) {
			view.findViewById(id).performClick();
			shadowOf(getMainLooper()).idle();
		}
		return view;
	}

	private String pageTitle() {
		return ((TextView) wizard.findViewById(R.id.screen_game_type_wizard_page_title)).getText().toString();
	}

	/**
	 * Sets the name field directly, with no key events, so an empty string reaches the wizard
	 * exactly as given.
	 */
	private void type(View page, String name) {
		((EditText) page.findViewById(R.id.fragment_player_setup_player_name)).setText(name);
	}

	/** Start, then (if an AI opens) wait for its first move; returns the game the screen saved on leaving. */
	private GameConfigZygote start(boolean aiOpens) {
		on(FragmentLocalOpponentSetup.class, R.id.fragment_player_setup_button_next);
		final ActivityController<ScreenGameActivity> game = Screens.follow(wizard, ScreenGameActivity.class);
		// The title is captured before starting, because the AI's first move is detected only by
		// the title changing, within 30000 ms.
		final String title = game.get().getTitle().toString();
		if (aiOpens)
			Screens.waitFor("the AI's first move", 30000, () -> !title.equals(game.get().getTitle().toString()));
		// Leaving the game is what yields the saved config. The controller is then stopped and
		// destroyed so the game does not keep running.
		final GameConfigZygote played = Screens.leaveGame(game);
		game.stop().destroy();
		return played;
	}

	private static String name(LocalPlayerConfig player) {
		return player.getPlayerName();
	}

	@Test
	public void humanAgainstAiWithBackSteps() {
		open();
		assertEquals(wizard.getString(R.string.wizard_step_1_title), pageTitle());
		// Chooses human for the leading player, then types the name into the same page view that
		// on returned.
		type(on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_player_human), "Ann");
		on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_button_next);
		// Russian rules with the black side; the side shows later as the first mover's id.
		on(FragmentLocalGameRulesSelection.class, R.id.component_rules_selector_rules_set_russian,
				R.id.component_side_selector_side_black, R.id.fragment_game_rules_selection_button_next);
		assertEquals(wizard.getString(R.string.wizard_step_3_1_title), pageTitle());

		// Back steps back a page at a time
		wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back took the opponent page back to rules; the second returns to the first
		// page, and the wizard stays open.
		assertEquals(wizard.getString(R.string.wizard_step_2_1_title), pageTitle());
		wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(wizard.getString(R.string.wizard_step_1_title), pageTitle());
		assertFalse(wizard.isFinishing());
		// Next is pressed again without new choices, so the earlier picks (human Ann, Russian,
		// black) must survive the back steps, as the assertions after the game check.
		on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_button_next);
		on(FragmentLocalGameRulesSelection.class, R.id.fragment_game_rules_selection_button_next);

		on(FragmentLocalOpponentSetup.class, R.id.fragment_player_setup_player_ai,
				R.id.component_difficulty_selector_difficulty_hard);
		final GameConfigZygote played = start(true);
		assertTrue(played.getPlayerOneConfig() instanceof HumanPlayerConfig);
		assertEquals("Ann", name(played.getPlayerOneConfig()));
		assertEquals(AISkill.HARD, ((AiPlayerConfig) played.getPlayerTwoConfig()).getAiSkill());
		assertEquals(GameRulesSet.RUSSIAN_CHECKERS, played.getRulesOrNull().getRulesSet());
		assertFalse(played.getRulesOrNull().isGiveAwayMode());
		assertEquals("the leading player plays black", Player.SECOND_PLAYER.playerId, played.getFirstMovePlayerId());

		// back from the game: two pages back, then Back on the first page leaves the wizard
		for (int i = 0; i < 3; ++i)
			wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After three down events come from the game, one up event follows, and only then is the
		// wizard checked as finishing.
		wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void twoPeopleOnOneDeviceOneWithoutAName() {
		open();
		type(on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_player_human), "Ann");
		on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_button_next);
		// English rules with giveaway on; the side is not touched, so player one still moves
		// first.
		on(FragmentLocalGameRulesSelection.class, R.id.component_rules_selector_rules_set_english,
				R.id.fragment_game_rules_selection_is_giveaway_rules_kind, R.id.fragment_game_rules_selection_button_next);
		// the code lets an empty name through (only a missing one is refused)
		type(on(FragmentLocalOpponentSetup.class, R.id.fragment_player_setup_player_human), "");
		// No AI plays here, so start does not wait for a move.
		final GameConfigZygote played = start(false);
		assertEquals("Ann", name(played.getPlayerOneConfig()));
		assertTrue(played.getPlayerTwoConfig() instanceof HumanPlayerConfig);
		// The cast is sound because the previous assertion proved player two human; the empty name
		// comes back as an empty string.
		assertEquals("", name((LocalPlayerConfig) played.getPlayerTwoConfig()));
		assertEquals(GameRulesSet.ENGLISH_DRAUGHTS, played.getRulesOrNull().getRulesSet());
		assertTrue(played.getRulesOrNull().isGiveAwayMode());
		assertEquals(Player.FIRST_PLAYER.playerId, played.getFirstMovePlayerId());
	}

	@Test
	public void aiAgainstAi() {
		open();
		// With AI chosen for the leading player, the difficulty on the same page sets player one's
		// skill, EASY here.
		on(FragmentLeadingPlayerSetup.class, R.id.fragment_player_setup_player_ai,
				R.id.component_difficulty_selector_difficulty_easy, R.id.fragment_player_setup_button_next);
		on(FragmentLocalGameRulesSelection.class, R.id.component_rules_selector_rules_set_spanish,
				R.id.fragment_game_rules_selection_button_next);
		on(FragmentLocalOpponentSetup.class, R.id.fragment_player_setup_player_ai,
				R.id.component_difficulty_selector_difficulty_medium);
		// not waiting for moves: two AIs may play the whole game out before the screen is left
		final GameConfigZygote played = start(false);
		assertEquals(AISkill.EASY, ((AiPlayerConfig) played.getPlayerOneConfig()).getAiSkill());
		assertEquals(AISkill.MEDIUM, ((AiPlayerConfig) played.getPlayerTwoConfig()).getAiSkill());
		assertEquals(GameRulesSet.SPANISH_DRAUGHTS, played.getRulesOrNull().getRulesSet());
	}
}
