/*
 * Opens the debug screen, taps its series button and waits for the series screen to finish. Its
 * result is handed back to the debug screen, and the test checks that the two win counts in the
 * result add up to between 1 and 20 games. The dialog must show the same counts.
 */
package com.miletec.checkers;

import android.app.Activity;
import android.app.AlertDialog;

import com.miletec.checkers.gui.testing.ScreenGamesSeriesRunnerActivity;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen's AI series: its button plays the series and its dialog shows the win counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StuffTestingTest {

	@Test
	public void seriesButtonPlaysTheSeriesAndTheDialogShowsTheWins() {
		final Activity stuff = Screens.launch(StuffTestingActivity.class, null).get();
		stuff.findViewById(R.id.btn_popcorn_games_series).performClick();
		final Activity series = Screens.follow(stuff, ScreenGamesSeriesRunnerActivity.class).get();
		// Polls for up to 120000 ms until the series screen finishes itself.
		Screens.waitFor("the series", 120000, series::isFinishing);
		Screens.finishTo(stuff, series);

		final int white = shadowOf(series).getResultIntent().getIntExtra("com.miletec.checkers.gui.testing.out.white_wins", -1);
		final int black = shadowOf(series).getResultIntent().getIntExtra("com.miletec.checkers.gui.testing.out.black_wins", -1);
		// The sum must be positive and at most 20, so at least one game ended with a winner.
		assertTrue("games were won: " + white + " + " + black, 0 < white + black && white + black <= 20);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is the white count on one line and the black count on the next, in Russian.
		assertEquals("Побед белых: " + white + "\nПобед чёрных: " + black, shadowOf(dialog).getMessage().toString());
	}
}
