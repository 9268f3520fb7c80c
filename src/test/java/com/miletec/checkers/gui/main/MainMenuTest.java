/*
 * Checks the main menu started with the package's launcher intent. The first test checks that the
 * background changes over time and waits for the premium check to clear a stale flag. It then
 * clicks each button and follows it into the screen it opens. The second test tracks which of the
 * last-used and continue buttons is visible as a game is started, then stopped. NATIVE graphics
 * mode makes view.draw produce real pixels, which the background comparison needs. Both tests
 * pause and resume the menu around each change so its resume handling refreshes the buttons.
 */
package com.miletec.checkers.gui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.info.AboutActivity;
import com.miletec.checkers.gui.info.HowToActivity;
import com.miletec.checkers.gui.main.background.HomeScreenBackground;
import com.miletec.checkers.gui.main.screen.AboutPremiumActivity;
import com.miletec.checkers.gui.main.screen.FastStartDialogActivity;
import com.miletec.checkers.gui.main.screen.GameTypeDialogActivity;
import com.miletec.checkers.gui.main.screen.LastUsedSettingsLauncher;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu as the launcher opens it (job 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	/**
	 * The intent comes from the package manager's launcher entry, so the menu starts as from the
	 * home screen, not with the null intent other tests use.
	 */
	private static ActivityController<ScreenMainMenuActivity> openMenu() {
		final Context app = RuntimeEnvironment.getApplication();
		return Screens.launch(ScreenMainMenuActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Draws the view at its current size into a new ARGB_8888 bitmap; a view with zero width or
	 * height makes createBitmap throw.
	 */
	private static Bitmap picture(View view) {
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void opensAnimatedChecksPremiumAndEachButtonOpensItsScreen() {
		final PreferencesProvider preferences = new PreferencesProvider(RuntimeEnvironment.getApplication());
		// a premium flag left from earlier; the store stand-in owns no purchase, so the check revokes it
		preferences.setPremium(true);
		final ScreenMainMenuActivity menu = openMenu().get();

		final View background = menu.findViewById(R.id.screen_main_menu_background);
		assertTrue(background instanceof HomeScreenBackground);
		final Bitmap before = picture(background);
		// Two pictures taken 500 ms of looper time apart must differ, which holds only if the
		// background animates.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse("the background does not move", before.sameAs(picture(background)));
		assertEquals(menu.getString(R.string.app_name),
				((TextView) menu.findViewById(R.id.screen_main_menu_title)).getText().toString());

		// The premium flag was set true before the menu opened. Polling up to 2000 ms for it to
		// turn false shows the asynchronous check ran before the go premium button is checked.
		Screens.waitFor("the premium check", 2000, () -> !preferences.isPremium());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.screen_main_menu_button_go_premium).getVisibility());

		// Parallel arrays: button i must open screens[i], so both keep the same order and length.
		final int[] buttons = {R.id.screen_main_menu_button_new_game, R.id.screen_main_menu_button_new_game_fast,
				R.id.screen_main_menu_button_settings, R.id.screen_main_menu_button_howto,
				R.id.screen_main_menu_button_about, R.id.screen_main_menu_button_go_premium};
		final Class<?>[] screens = {GameTypeDialogActivity.class, FastStartDialogActivity.class,
				ScreenPreferencesActivity.class, HowToActivity.class, AboutActivity.class, AboutPremiumActivity.class};
		for (int i = 0; i < buttons.length; ++i) {
			menu.findViewById(buttons[i]).performClick();
			@SuppressWarnings("unchecked")
			final Activity screen = Screens.follow(menu, (Class<? extends Activity>) screens[i]).get();
			// Idling after the follow runs what the new screen posts at start, so a screen that
			// finishes itself at once fails the check below.
			shadowOf(getMainLooper()).idle();
			assertFalse(screens[i].getSimpleName() + " closed at once", screen.isFinishing());
		}
		// Go Premium's screen is its premium dialog
		final Dialog premiumDialog = ShadowDialog.getLatestDialog();
		assertTrue(premiumDialog.isShowing());
	}

	@Test
	public void lastUsedThenContinueShowOnceAConfigThenAGameIsSaved() {
		final ActivityController<ScreenMainMenuActivity> menu = openMenu();
		final View lastUsed = menu.get().findViewById(R.id.screen_main_menu_button_last_used_settings_game);
		final View continueGame = menu.get().findViewById(R.id.screen_main_menu_button_continue_game);
		assertEquals(View.GONE, lastUsed.getVisibility());
		assertEquals(View.GONE, continueGame.getVisibility());

		// a game starts (its config is kept), then the player comes back to the menu mid-game
		menu.pause();
		// The menu is paused while the game launches and resumed afterwards, so its resume
		// handling is what reveals the last-used button.
		final ActivityController<ScreenGameActivity> game = Screens.launch(ScreenGameActivity.class,
				ScreenGameActivity.makeLaunchIntent(menu.get(), GameRulesSet.RUSSIAN_CHECKERS, AISkill.EASY));
		menu.resume();
		assertEquals(View.VISIBLE, lastUsed.getVisibility());
		assertEquals(View.GONE, continueGame.getVisibility());
		lastUsed.performClick();
		// Only checks that the click starts LastUsedSettingsLauncher; the launcher itself is not
		// run.
		Screens.nextStarted(menu.get(), LastUsedSettingsLauncher.class);

		menu.pause();
		// Once the game is paused and stopped, the menu's next resume shows continue and hides
		// last-used; in this flow the two are never visible together.
		game.pause().stop();
		menu.resume();
		assertEquals(View.VISIBLE, continueGame.getVisibility());
		assertEquals(View.GONE, lastUsed.getVisibility());
		continueGame.performClick();
		// The lookup defaults to true, so the assertion passes only if continue explicitly sends
		// startNewGame as false.
		assertFalse(Screens.nextStarted(menu.get(), ScreenGameActivity.class).getBooleanExtra(
				"com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.startNewGame", true));
		// The game controller is destroyed here, since nothing else ends it.
		game.destroy();
	}
}
