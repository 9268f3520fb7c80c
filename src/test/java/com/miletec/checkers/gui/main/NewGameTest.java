/*
 * Opens the new game dialog from the main menu. Choosing local must hand a LOCAL type to the menu,
 * which starts the wizard. Choosing remote is blocked by the premium offer until StoreForTests
 * reports a purchase. Every helper clicks, idles the main looper and then reads the latest alert
 * dialog, so each step sees the state its click produced. The paid flag is static, so backToUnpaid
 * resets it after each test and later tests start unpaid.
 */
package com.miletec.checkers.gui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.main.screen.GameTypeDialogActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.testing.Screens;
import com.miletec.framework.billing.StoreForTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New game from the main menu: local or remote (job 3). */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	/**
	 * This is a literal string, so renaming the wizard's extra key breaks these lookups.
	 */
	private static final String EXTRA_GAME_TYPE = "com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity.EXTRA_GAME_TYPE";

	private ScreenMainMenuActivity menu;

	@After
	public void backToUnpaid() {
		StoreForTests.setPaid(false);
	}

	/**
	 * Idles once after launch so the menu's start-up work finishes before the new game button is
	 * clicked.
	 */
	private GameTypeDialogActivity openNewGame() {
		menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		shadowOf(getMainLooper()).idle();
		menu.findViewById(R.id.screen_main_menu_button_new_game).performClick();
		return Screens.follow(menu, GameTypeDialogActivity.class).get();
	}

	private static AlertDialog click(GameTypeDialogActivity dialog, int viewId) {
		dialog.findViewById(viewId).performClick();
		shadowOf(getMainLooper()).idle();
		// Returns the latest alert dialog, which is the one already showing if the click opened no
		// new one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void runPremiumScreen(GameTypeDialogActivity dialog) {
		final GoPremiumActivity store = Screens.follow(dialog, GoPremiumActivity.class).get();
		// Waits up to 2000 ms for the store screen to finish on its own; the caller then reads the
		// outcome from the preferences or the remote button.
		Screens.waitFor("the store's answer", 2000, store::isFinishing);
	}

	@Test
	public void localOpensTheLocalWizard() {
		final GameTypeDialogActivity dialog = openNewGame();
		dialog.findViewById(R.id.game_type_selection_game_local).performClick();
		// The dialog's choice reaches the menu only when the dialog is finished back to it, which
		// is why the started wizard is read from the menu.
		Screens.finishTo(menu, dialog);
		final Intent wizard = Screens.nextStarted(menu, ScreenGameTypeWizardActivity.class);
		assertEquals(ScreenGameTypeWizardActivity.GameType.LOCAL, wizard.getSerializableExtra(EXTRA_GAME_TYPE));
		final ScreenGameTypeWizardActivity opened = Screens.launch(ScreenGameTypeWizardActivity.class, wizard).get();
		assertEquals(opened.getString(R.string.wizard_step_1_title),
				((TextView) opened.findViewById(R.id.screen_game_type_wizard_page_title)).getText().toString());
	}

	@Test
	public void remoteWithoutPremiumOffersPremiumWhoseButtonsDoWhatTheySay() {
		final GameTypeDialogActivity dialog = openNewGame();
		final AlertDialog offer = click(dialog, R.id.game_type_selection_game_remote);
		assertTrue(offer.isShowing());
		assertEquals(dialog.getString(R.string.go_premium_dialog_message), shadowOf(offer).getMessage().toString());
		// Without premium, remote starts nothing and only the offer appears.
		assertNull(shadowOf(dialog).getNextStartedActivity());

		// "what is premium" shows the description; closing it comes back to the offer
		final AlertDialog about = press(offer, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(dialog.getString(R.string.premium_description), shadowOf(about).getMessage().toString());
		about.cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(offer.isShowing());

		// "no thanks" closes the offer only
		press(offer, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(offer.isShowing());
		assertFalse(dialog.isFinishing());

		// "go premium" opens the store; unpaid, remote stays locked
		assertSame(offer, click(dialog, R.id.game_type_selection_game_remote));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		runPremiumScreen(dialog);
		// The unpaid store leaves the premium flag off, so the next remote click brings back the
		// same offer instance.
		assertFalse(new PreferencesProvider(dialog).isPremium());
		click(dialog, R.id.game_type_selection_game_remote);
		assertTrue(offer.isShowing());
		assertFalse(dialog.isFinishing());

		// the store, set to "paid", finds the product already owned: remote opens the remote wizard
		StoreForTests.setPaid(true);
		press(offer, AlertDialog.BUTTON_POSITIVE);
		runPremiumScreen(dialog);
		dialog.findViewById(R.id.game_type_selection_game_remote).performClick();
		// Once the store has set premium, the remote click shows no offer. It sets result code
		// 4872 on the dialog, with type REMOTE in the result intent.
		assertEquals(4872, shadowOf(dialog).getResultCode());
		assertEquals(ScreenGameTypeWizardActivity.GameType.REMOTE,
				shadowOf(dialog).getResultIntent().getSerializableExtra(EXTRA_GAME_TYPE));
	}
}
