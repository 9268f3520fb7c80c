/*
 * Drives the game screen to its three endings and checks the game-over dialog each time: a capture
 * that takes black's last man, a loss after the AI's answer, and a draw by threefold repetition.
 * Each position is saved and opened through continueGame, and moves are made with taps. The AI
 * moves only when aiAnswers runs its paused task, so hasQueuedTasks shows whether the game asked
 * it to move. gameOver checks the dialog and the screen title, and press clicks a dialog button
 * and then drains the main looper before the test checks the activity.
 */
package com.miletec.checkers.gui.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.miletec.checkers.gui.board.GameScreen.at;
import static com.miletec.checkers.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the game-over dialog after a win, a loss and a draw; OK and Replay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameOverTest {

	/**
	 * Holds the executor that keeps the AI's task waiting until aiAnswers runs it.
	 */
	private GameScreen screen;

	@Before
	public void setUp() {
		// Built before any activity starts, so the executor override and the animations-off
		// preference are already in place when the game screen opens.
		screen = new GameScreen();
	}

	/** The shown game-over dialog, after checking its title, its message and the screen's title. */
	private static AlertDialog gameOver(ScreenGameActivity game, String message) {
		// Null if no dialog was ever created, which the next assertion reports as a missing
		// game-over dialog.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no game-over dialog", dialog);
		assertTrue(dialog.isShowing());
		final String title = game.getString(R.string.screen_game_dialog_game_over_title);
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The activity's title also switches to the game-over title, so a dialog alone is not
		// enough.
		assertEquals(title, game.getTitle().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the click posted, so finishing and any result code are set before the test
		// looks at them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void winningCaptureEndsTheGameAndOkCloses() {
		// Black's only man, at (2,4), sits diagonally ahead of the white man at (3,5), and (1,3)
		// behind it is empty.
		final ScreenGameActivity game = GameScreen.continueGame(GameRulesSet.RUSSIAN_CHECKERS,
				"........",
				"........",
				"........",
				"........",
				"..b.....",
				"...w....",
				"........",
				"........");
		// White jumps from (3,5) over (2,4) to (1,3), which leaves black with no pieces.
		tap(game, 3, 5);
		tap(game, 1, 3);
		final AlertDialog dialog = gameOver(game, game.getString(R.string.screen_game_dialog_game_over_win));
		// The game ended on the person's move, so no AI task was queued.
		assertFalse(screen.ai.hasQueuedTasks());

		// In this dialog OK is the negative button, and it closes the game screen.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void lossEndsTheGameAndReplayStartsItAgain() {
		// White's only man is at (0,5) and black's only man is at (2,3).
		final ScreenGameActivity game = GameScreen.continueGame(GameRulesSet.RUSSIAN_CHECKERS,
				"........",
				"........",
				"........",
				"..b.....",
				"........",
				"w.......",
				"........",
				"........");
		// Moving to (1,4) puts the man next to black's man with (0,5), just left, empty behind it,
		// so black can capture it.
		tap(game, 0, 5);
		tap(game, 1, 4);
		// Black's answer is that capture, which takes white's last man.
		screen.aiAnswers();
		final AlertDialog dialog = gameOver(game, game.getString(R.string.screen_game_dialog_game_over_loss));

		// Replay goes back to the caller with code 16, which starts the returned intent again.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(16, shadowOf(game).getResultCode());
		// Opens the returned intent as a new activity and drains the looper.
		final ScreenGameActivity replay = GameScreen.show(shadowOf(game).getResultIntent());

		// The same game from its start: Russian rules, 12 men a side, the person moves first.
		int white = 0, black = 0;
		// Counts men on all 64 cells; a fresh Russian start has 12 on each side and no kings.
		for (int x = 0; x < 8; ++x)
			for (int y = 0; y < 8; ++y) {
				white += at(replay, x, y) == ChessPiece.WHITE_SIMPLE.pieceId ? 1 : 0;
				black += at(replay, x, y) == ChessPiece.BLACK_SIMPLE.pieceId ? 1 : 0;
			}
		assertEquals(12, white);
		assertEquals(12, black);
		// This opening move is only accepted if it is the person's turn, which shows the person
		// moves first again.
		tap(replay, 0, 5);
		tap(replay, 1, 4);
		assertEquals(ChessPiece.WHITE_SIMPLE.pieceId, at(replay, 1, 4));
		// aiAnswers fails unless exactly one AI task ran, so the AI was asked once after the
		// person's move.
		screen.aiAnswers();
	}

	@Test
	public void thirdRepetitionIsADraw() {
		// English rules: the black king can only step between (0,7) and (1,6); the white king
		// steps between (7,0) and (6,1). The position after white's fifth step is the third one.
		final ScreenGameActivity game = GameScreen.continueGame(GameRulesSet.ENGLISH_DRAUGHTS,
				".......W",
				"........",
				"........",
				"........",
				"...w....",
				"w.w.....",
				"........",
				"B.w.....");
		// Even steps move the white king from (7,0) to (6,1) and odd steps move it back, each
		// followed by black's king step, so after four steps both kings are home again.
		for (int step = 0; step < 4; ++step) {
			tap(game, step % 2 == 0 ? 7 : 6, step % 2 == 0 ? 0 : 1);
			tap(game, step % 2 == 0 ? 6 : 7, step % 2 == 0 ? 1 : 0);
			screen.aiAnswers();
		}
		// This fifth step repeats the position, and the game ends before the AI is asked to move.
		tap(game, 7, 0);
		tap(game, 6, 1);
		// A draw message is the draw text and its reason, joined by a newline.
		gameOver(game, game.getString(R.string.screen_game_dialog_game_over_draw) + "\n"
				+ game.getString(R.string.draw_message_position_repeated_three_times));
		assertFalse(screen.ai.hasQueuedTasks());
	}
}
