/*
 * Follows a home-screen shortcut from its creator, the activity that answers CREATE_SHORTCUT,
 * through the game it launches, the game's Restart, and an app restart started from settings. At
 * each stage the game's saved config must still be Russian rules against the hard AI. play builds
 * the game screen from an intent, optionally with a calling activity so that results can return,
 * and waits for the game to be ready. SHORTCUT and RESTARTING are extras that the screens put on
 * the intents they start, and the test checks that they are carried through.
 */
package com.miletec.checkers.gui.exposed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.testing.Screens;
import com.miletec.checkers.tools.saving.GameSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home-screen shortcut made as a launcher makes it, then the quick game it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

	/**
	 * Marks a game started from a shortcut; restart intents must keep it.
	 */
	private static final String SHORTCUT = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.shortcut";
	/**
	 * Marks an intent started as part of an app restart.
	 */
	private static final String RESTARTING = "com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP";

	/** Russian rules against the hard AI, as picked in the creator. */
	private static void assertGame(String when, GameConfigZygote config) {
		// Both values come from the config the game saved, not from the intent.
		assertEquals(when, GameRulesSet.RUSSIAN_CHECKERS, config.getRulesOrNull().getRulesSet());
		// Player two is the AI player, so its config can be read as an AiPlayerConfig.
		assertEquals(when, AISkill.HARD, ((AiPlayerConfig) config.getPlayerTwoConfig()).getAiSkill());
	}

	private static ActivityController<ScreenGameActivity> play(Intent intent, Activity caller) {
		final ActivityController<ScreenGameActivity> game = Robolectric.buildActivity(ScreenGameActivity.class, intent);
		// Null when the launcher starts the game, since nothing waits for a result.
		if (null != caller)
			shadowOf(game.get()).setCallingActivity(caller.getComponentName());
		game.setup();
		// Returns only once the game screen is ready to check.
		Screens.waitForGame(game.get());
		return game;
	}

	@Test
	public void shortcutStartsItsQuickGameAndRestartAndSettingsComeBackToIt() {
		// the launcher finds the creator through CREATE_SHORTCUT
		final List<ResolveInfo> creators = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
		// Exactly one activity in the app answers CREATE_SHORTCUT.
		assertEquals(1, creators.size());
		final Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(
				new ComponentName(creators.get(0).activityInfo.packageName, creators.get(0).activityInfo.name));
		final ShortcutCreator creator = Robolectric.buildActivity(ShortcutCreator.class, create).setup().get();
		creator.findViewById(R.id.component_rules_selector_rules_set_russian).performClick();
		creator.findViewById(R.id.component_difficulty_selector_difficulty_hard).performClick();
		// Choosing Russian rules and the hard AI, then finishing, returns the shortcut.
		creator.findViewById(R.id.screen_screen_shortcut_creator_finish_button).performClick();

		assertTrue(creator.isFinishing());
		// The shortcut comes back as a successful result.
		assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
		final Intent shortcut = shadowOf(creator).getResultIntent();
		// The shortcut is named after the chosen rules.
		assertEquals(creator.getString(GameRulesSet.RUSSIAN_CHECKERS.getNameId()), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		final Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// The icon is a bitmap as wide as the application icon's intrinsic width.
		assertEquals(creator.getResources().getDrawable(R.drawable.application_icon).getIntrinsicWidth(), icon.getWidth());

		// the launcher starts the shortcut's intent: that quick game
		final Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Starts a copy of the shortcut's intent, as a launcher would.
		final ScreenGameActivity game = play(new Intent(launch), null).get();
		// The config the game saved shows it started the game chosen in the creator.
		assertGame("from the shortcut", new GameSaver(game).loadLastSavedConfig());

		// Restart: the screen starts the same quick game again by itself
		game.findViewById(R.id.component_game_content_button_restart).performClick();
		// The positive button confirms the restart in the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// The game starts its successor itself, and it is still marked as a shortcut game.
		final Intent restart = Screens.nextStarted(game, ScreenGameActivity.class);
		assertTrue(restart.getBooleanExtra(SHORTCUT, false));
		final ScreenGameActivity again = play(restart, null).get();
		assertGame("after restart", new GameSaver(again).loadLastSavedConfig());

		// Settings: a change that restarts the app brings the game back, which reopens the settings
		again.findViewById(R.id.component_game_content_button_settings).performClick();
		final PreferenceActivity settings = Screens.follow(again, ScreenPreferencesActivity.class).get();
		final ListView list = settings.getListView();
		final ListAdapter items = list.getAdapter();
		// Finds the show-status-bar row by identity and clicks it with no row view; a status-bar
		// change restarts the app.
		for (int i = 0; i < items.getCount(); ++i)
			if (items.getItem(i) == settings.findPreference(settings.getString(R.string.preference_key_show_status_bar)))
				list.performItemClick(null, i, items.getItemId(i));
		// Settings finishes with its result back to the game.
		Screens.finishTo(again, settings);
		final Intent relaunch = Screens.nextStarted(again, ScreenGameActivity.class);
		assertTrue(relaunch.getBooleanExtra(SHORTCUT, false));
		// The game restarts itself as a shortcut game and marks the intent as part of an app
		// restart.
		assertTrue(relaunch.getBooleanExtra(RESTARTING, false));
		// With the old game as caller, so the restored game can hand back its result.
		final ActivityController<ScreenGameActivity> restored = play(relaunch, again);
		// The restored game reopens settings, passing the restarting mark on.
		assertTrue(Screens.nextStarted(restored.get(), ScreenPreferencesActivity.class).getBooleanExtra(RESTARTING, false));
		// leaveGame gives back the config of the game being left, which must still be the
		// shortcut's game.
		assertGame("after the app restart", Screens.leaveGame(restored));
	}
}
