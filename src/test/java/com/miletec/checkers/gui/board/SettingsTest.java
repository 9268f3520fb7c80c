/*
 * Checks the settings screen (ScreenPreferencesActivity) from the main menu and from a running
 * game. Values are read back through a PreferencesProvider on the application. click finds a
 * preference's row in the list by identity and clicks it as a finger would. The status-bar test
 * follows the menu, game and settings screens and passes their results back by hand: finishTo
 * hands a result to the caller, and followForResult rebuilds the next started screen with a
 * calling activity so that its own result can return. The premium test sets StoreForTests' paid
 * flag, which unpaid resets after every test.
 */
package com.miletec.checkers.gui.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.testing.Screens;
import com.miletec.framework.billing.StoreForTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen (ScreenPreferencesActivity): its toggles reach the game, the status-bar toggle
 * restarts the app back to the screens it was opened from, and the premium entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Reads the same shared preferences the screens write, so toggles can be checked without
	 * opening a game.
	 */
	private final PreferencesProvider provider = new PreferencesProvider(RuntimeEnvironment.getApplication());

	@After
	public void unpaid() {
		// Resets the paid flag after each test so later tests start unpaid.
		StoreForTests.setPaid(false);
	}

	/** Clicks the preference's row in the settings list, as a finger does. */
	private static void click(PreferenceActivity settings, int keyId) {
		final ListView list = settings.getListView();
		final ListAdapter adapter = list.getAdapter();
		// The adapter holds the preference objects themselves, so rows are matched by identity
		// rather than by key.
		final Object preference = settings.findPreference(settings.getString(keyId));
		for (int i = 0; i < adapter.getCount(); ++i)
			if (adapter.getItem(i) == preference) {
				// Clicks through the list as a touch would, with the row's view, position and id.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		// Thrown when the preference has no row, for example once it has been removed.
		throw new AssertionError("no row for " + settings.getString(keyId));
	}

	/** Builds the screen the activity started for a result, with that activity as its caller. */
	private static <T extends Activity> ActivityController<T> followForResult(Activity from, Class<T> cls) {
		// The intent comes from the activity that from started last.
		final ActivityController<T> next = Robolectric.buildActivity(cls, Screens.nextStarted(from, cls));
		// Without a calling activity, the new screen's result would have nowhere to go.
		shadowOf(next.get()).setCallingActivity(new ComponentName(from, from.getClass()));
		return next.setup();
	}

	private static ActivityController<ScreenPreferencesActivity> settingsFromMenu(Activity menu) {
		// The menu's Settings button starts the settings screen, which follow then builds.
		menu.findViewById(R.id.screen_main_menu_button_settings).performClick();
		return Screens.follow(menu, ScreenPreferencesActivity.class);
	}

	/**
	 * The order matches the key list in togglesReachTheGame, so index i in the assertion names the
	 * same toggle.
	 */
	private boolean[] values() {
		return new boolean[] {provider.drawAvailableMovesTips(), provider.needDoubleTapToMove(), provider.needAnimations(),
				provider.needSounds(), provider.needVibration(), provider.keepScreenOnDuringGame(),
				provider.showIPv6Addresses(), provider.advancedNetworkOptionsEnabled()};
	}

	@Test
	public void togglesReachTheGame() {
		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		final ScreenPreferencesActivity settings = settingsFromMenu(menu).get();
		final boolean[] before = values();
		// One click per key flips each of the eight values once.
		for (int key : new int[] {R.string.preference_key_show_turn_tips, R.string.preference_key_move_on_double_tap,
				R.string.preference_key_animations_enabled, R.string.preference_key_sound_on_jumps,
				R.string.preference_key_vibration_on_jumps, R.string.preference_key_keep_screen_on,
				R.string.preference_key_ip_v_six, R.string.preference_key_show_advanced_network_options})
			click(settings, key);
		final boolean[] after = values();
		for (int i = 0; i < before.length; ++i)
			assertEquals("toggle " + i, !before[i], after[i]);
		// The defaults: animations, vibration and keep-screen-on were on, double tap off.
		assertFalse(provider.needAnimations() || provider.needVibration() || provider.keepScreenOnDuringGame());
		assertTrue(provider.needDoubleTapToMove());

		// A game started from the menu with a person named Bob, built from ContinueGameTest's
		// zygote.
		ScreenGameActivity.launch(menu, ContinueGameTest.zygote(Screens.person("Bob")));
		final ScreenGameActivity game = Screens.follow(menu, ScreenGameActivity.class).get();
		// Keep-screen-on is off now, so the window has no FLAG_KEEP_SCREEN_ON.
		assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// One tap on the target only marks it; the second moves.
		final int[] move = Screens.firstMove(game, Player.FIRST_PLAYER);
		final byte[][] start = GameScreen.board(game);
		Screens.tap(game, move[0], move[1]);
		Screens.tap(game, move[2], move[3]);
		// With double tap on, the first tap on the target leaves the board as it was.
		assertArrayEquals(start, GameScreen.board(game));
		Screens.tap(game, move[2], move[3]);
		// The source cell now holds 0, the empty id, so the second tap made the move.
		assertEquals(0, GameScreen.at(game, move[0], move[1]));
		final Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration is off, so the jump did not vibrate.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void statusBarToggleRestartsBackToTheGameAndItsSettings() {
		// The constructor sets the executor and the animations-off preference; the object itself
		// is not needed.
		new GameScreen(); // animations off
		final ActivityController<ScreenMainMenuActivity> menu = Screens.launch(ScreenMainMenuActivity.class, null);
		ScreenGameActivity.launch(menu.get(), ContinueGameTest.zygote(Screens.person("Bob")));
		// The menu pauses as the game comes in front of it.
		menu.pause();
		final ActivityController<ScreenGameActivity> game = Screens.follow(menu.get(), ScreenGameActivity.class);
		// After white's move, black is the side to move.
		Screens.play(game.get(), Player.FIRST_PLAYER);
		final byte[][] position = GameScreen.board(game.get());

		game.get().findViewById(R.id.component_game_content_button_settings).performClick();
		// The game pauses while settings is in front.
		game.pause();
		final ScreenPreferencesActivity settings = Screens.follow(game.get(), ScreenPreferencesActivity.class).get();
		// The status bar starts hidden, and the click turns it on.
		assertFalse(provider.showStatusBar());
		click(settings, R.string.preference_key_show_status_bar);
		assertTrue(provider.showStatusBar());
		// Code 8 goes back through the game to the menu, which restarts the app.
		Screens.finishTo(game.get(), settings);
		// The game is resumed first so it handles the result from settings, then it runs down to
		// destroyed as it finishes.
		game.resume().pause().stop().destroy();
		// The game passes the result on to the menu, which starts itself again.
		Screens.finishTo(menu.get(), game.get());
		final ScreenMainMenuActivity restarted = followForResult(menu.get(), ScreenMainMenuActivity.class).get();
		final int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The old menu was still full screen; the restarted one is not, because the status bar is
		// now shown.
		assertEquals(fullScreen, menu.get().getWindow().getAttributes().flags & fullScreen);
		assertEquals(0, restarted.getWindow().getAttributes().flags & fullScreen);
		// The restarted menu starts the game again, and the game then starts settings.
		final ScreenGameActivity again = followForResult(restarted, ScreenGameActivity.class).get();
		Screens.follow(again, ScreenPreferencesActivity.class);

		// The game is the one left, black still to move.
		assertArrayEquals(position, GameScreen.board(again));
		// A move can still be played for the second player.
		Screens.play(again, Player.SECOND_PLAYER);
		// The title names Ann, so it is the second player's turn in the restored game.
		assertTrue(again.getTitle().toString(), again.getTitle().toString().contains("Ann"));
	}

	@Test
	public void premiumEntryOpensThePremiumDialogAndIsGoneOncePremium() {
		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		shadowOf(Looper.getMainLooper()).idle(); // the menu's premium check (unpaid) ends
		final ActivityController<ScreenPreferencesActivity> settings = settingsFromMenu(menu);
		final String key = settings.get().getString(R.string.preference_key_premium);
		// While unpaid, the premium entry is in the list.
		assertNotNull(settings.get().findPreference(key));
		click(settings.get(), R.string.preference_key_premium);
		// Clicking the entry shows a dialog titled with the framework's premium string.
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(settings.get().getString(com.miletec.framework.R.string.about_premium_dialog_title),
				shadowOf(dialog).getTitle().toString());

		// With the billing stand-in set to "paid" by this test, the store screen finds the product already owned.
		StoreForTests.setPaid(true);
		// The positive button leads on to GoPremiumActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Activity buy = Screens.follow(settings.get(), GoPremiumActivity.class).get();
		// The purchase screen finishes once the store reports the product as owned.
		Screens.waitFor("the owned product to be found", 5000, buy::isFinishing);
		assertTrue(provider.isPremium());
		// The purchase screen's result reaches settings.
		Screens.finishTo(settings.get(), buy);
		// After a pause and resume, settings lists no premium entry.
		settings.pause().resume();
		assertNull(settings.get().findPreference(key));
	}
}
