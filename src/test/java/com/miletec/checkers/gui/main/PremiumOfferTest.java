/*
 * Buys and restores premium through the main menu's offer. StoreForTests is unpaid at first, then
 * paid, and each outcome is read from the latest toast. The offer helper goes from the menu to
 * AboutPremiumActivity, presses a dialog button, follows GoPremiumActivity and waits for it to
 * finish. After a successful restore, the menu hides its premium button on resume and a fast game
 * opens without the ad view.
 */
package com.miletec.checkers.gui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.AboutPremiumActivity;
import com.miletec.checkers.gui.main.screen.FastStartDialogActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.testing.Screens;
import com.miletec.framework.billing.StoreForTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Premium from the main menu's offer: Buy and Restore against the billing stand-in; once paid, the
 * offer leaves the menu and games come without the ad. (Remote games once paid: NewGameTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumOfferTest {

	@After
	public void backToUnpaid() {
		StoreForTests.setPaid(false);
	}

	/** Opens the offer from the main menu, presses one of its buttons and returns what the store screen said. */
	private static String offer(Activity menu, int button) {
		menu.findViewById(R.id.screen_main_menu_button_go_premium).performClick();
		final Activity about = Screens.follow(menu, AboutPremiumActivity.class).get();
		// The offer screen shows its dialog when it starts, so the latest alert dialog is the one
		// to press. Idling runs the click before the store screen is followed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Activity store = Screens.follow(about, GoPremiumActivity.class).get();
		// The store has up to 5000 ms to answer and close itself; the toast read afterwards is its
		// answer.
		Screens.waitFor("the store's answer", 5000, store::isFinishing);
		assertTrue("the offer closes with its dialog", about.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void unpaidStoreSaysSoAndPaidStoreRemovesTheOfferAndTheAds() {
		final ActivityController<ScreenMainMenuActivity> menuScreen = Screens.launch(ScreenMainMenuActivity.class, null);
		final ScreenMainMenuActivity menu = menuScreen.get();
		final PreferencesProvider preferences = new PreferencesProvider(menu);

		// Buying while unpaid fails with a toast that joins the complaint prefix and the failure
		// text with one space.
		assertEquals(menu.getString(R.string.screen_go_premium_complain_prefix) + " " + menu.getString(R.string.screen_go_premium_fail),
				offer(menu, AlertDialog.BUTTON_POSITIVE));
		// Restore finds nothing owned, and neither attempt sets the premium flag.
		assertEquals(menu.getString(R.string.screen_go_premium_not_owned), offer(menu, AlertDialog.BUTTON_NEUTRAL));
		assertFalse(preferences.isPremium());

		StoreForTests.setPaid(true);
		assertEquals(menu.getString(R.string.screen_go_premium_restored), offer(menu, AlertDialog.BUTTON_NEUTRAL));
		assertTrue(preferences.isPremium());
		// The pause and resume make the menu recheck premium before the button is checked.
		menuScreen.pause().resume();
		assertEquals(View.GONE, menu.findViewById(R.id.screen_main_menu_button_go_premium).getVisibility());

		// a quick game's screen comes without the ad
		menu.findViewById(R.id.screen_main_menu_button_new_game_fast).performClick();
		final Activity fastStart = Screens.follow(menu, FastStartDialogActivity.class).get();
		fastStart.findViewById(R.id.screen_main_menu_fast_start_dialog_start_button).performClick();
		// The fast start dialog is finished back to the menu, which starts the game screen
		// followed next.
		Screens.finishTo(menu, fastStart);
		final ActivityController<ScreenGameActivity> game = Screens.follow(menu, ScreenGameActivity.class);
		// The restart button shows the game content is in place, so the missing ad view means it
		// was left out, not that it is still loading.
		assertNotNull(game.get().findViewById(R.id.component_game_content_button_restart));
		assertNull(game.get().findViewById(R.id.screen_blazing_checkers_ad_view));
		// The game controller is run through the rest of its lifecycle so it does not outlive the
		// test.
		game.pause().stop().destroy();
	}
}
