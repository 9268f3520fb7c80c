/*
 * Drives the about screen in Robolectric. It opens the main menu, follows its about button into
 * AboutActivity, then checks the two link buttons, the hidden options menu and the version dialog,
 * in that order. The browser check has to run before checkActivities(true) is turned on, because
 * after that an intent that no installed activity resolves is refused.
 */
package com.miletec.checkers.gui.info;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen, opened from the main menu: the link and the hidden version dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Depth-first search for the first ActionMenuView in the tree. It returns the view itself if
	 * it is one, otherwise the first match among its children in child order. It returns null when
	 * nothing in the subtree matches.
	 */
	private static ActionMenuView actionMenu(View view) {
		if (view instanceof ActionMenuView)
			return (ActionMenuView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				final ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
				if (null != found)
					return found;
			}
		return null;
	}

	@Test
	public void linkOpensBrowserOrSaysNoneFoundAndFiveTitleTapsUnlockVersionInfo() {
		final ScreenMainMenuActivity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		menu.findViewById(R.id.screen_main_menu_button_about).performClick();
		final AboutActivity about = Screens.follow(menu, AboutActivity.class).get();

		// a browser is there: the link is handed to it
		about.findViewById(R.id.screen_about_show_swine_twitter_button).performClick();
		// Robolectric queues the started intent on the shadow instead of opening anything, so only
		// its action and scheme are read back.
		final Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https", view.getData().getScheme());
		// no app can open it: the screen says so
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.screen_about_show_swine_twitter_image_button).performClick();
		assertEquals(about.getString(R.string.screen_about_browser_not_found), ShadowToast.getTextOfLatestToast());

		// the action bar gets the menu (its overflow button) only with the fifth tap on the title
		final ActionMenuView actionBarMenu = actionMenu(about.getWindow().getDecorView());
		// Each pass checks the menu is still empty before tapping, so none of taps 1 to 5 may show
		// it early. Idling runs the posted work before the next check.
		for (int tap = 1; tap <= 5; ++tap) {
			assertEquals("menu shown before tap " + tap, 0, actionBarMenu.getChildCount());
			about.findViewById(R.id.screen_about_swine_title).performClick();
			shadowOf(about.getMainLooper()).idle();
		}
		assertEquals(1, actionBarMenu.getChildCount());

		final Menu options = shadowOf(about).getOptionsMenu();
		assertTrue(options.performIdentifierAction(R.id.screen_about_menu_item_show_version_info, 0));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(about.getString(R.string.version_info_title), shadowOf(dialog).getTitle().toString());
		// Formatted from the same resource with 1.0, 9 and false, so the dialog must fill the
		// placeholders with exactly those values in that order.
		assertEquals(about.getString(R.string.version_info_text, "1.0", 9, false), shadowOf(dialog).getMessage().toString());
	}
}
