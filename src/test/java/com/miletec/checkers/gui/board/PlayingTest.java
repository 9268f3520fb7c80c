/*
 * Plays against the AI through the board's touch handling: selecting and dropping a piece, a press
 * whose finger slides a pixel, the double-tap preference, crowning, the chooser between capture
 * paths, and touches after the board is laid out again. Games start either from the standard
 * position (fastStart) or from a given position (continueGame). Each test gets its own GameScreen,
 * so the AI's move waits in an executor. A queued AI task shows that the person's move was
 * accepted, and aiAnswers plays the reply. Board snapshots from board() and single cells from at()
 * are compared against the piece ids held in the constants.
 */
package com.miletec.checkers.gui.board;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miletec.checkers.R;
import com.miletec.checkers.testing.Screens;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.framework.tools.ColtArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.miletec.checkers.gui.board.GameScreen.at;
import static com.miletec.checkers.gui.board.GameScreen.board;
import static com.miletec.checkers.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: playing on the board against the AI. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayingTest {

	/**
	 * Piece ids as they are stored in the board arrays read by at() and board().
	 */
	private static final byte WHITE = ChessPiece.WHITE_SIMPLE.pieceId;
	private static final byte EMPTY = ChessPiece.EMPTY.pieceId;

	private GameScreen screen;

	@Before
	public void setUp() {
		// A new one per test, so no AI task is left queued from an earlier test.
		screen = new GameScreen();
	}

	/**
	 * The title is one of several messages from a string array, so the tests check membership
	 * rather than an exact string.
	 */
	private static List<String> messages(ScreenGameActivity game, int arrayId) {
		return Arrays.asList(game.getResources().getStringArray(arrayId));
	}

	/** A finger down on cell (x, y) that moves a pixel before it lifts; then 200 ms pass. */
	private static void press(ScreenGameActivity game, int x, int y) {
		final ChessBoardView view = GameScreen.boardView(game);
		final Rect area = view.getPlayableArea();
		// The centre of cell x is the area's left edge plus x + 0.5 cell widths, one cell being
		// width / 8; for x = 2 that is 2.5/8 of the width from the left.
		final float px = area.left + (x + 0.5f) * area.width() / 8;
		final float py = area.top + (y + 0.5f) * area.height() / 8;
		final long now = SystemClock.uptimeMillis();
		final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; ++i) {
			// Adding i moves the MOVE and UP events 1 and 2 pixels right of the DOWN, all stamped
			// with the same time.
			final MotionEvent event = MotionEvent.obtain(now, now, actions[i], px + i, py, 0);
			view.dispatchTouchEvent(event);
			// Each event is returned to the pool once it has been dispatched.
			event.recycle();
		}
		// Advances the clock 200 ms so any delayed callbacks the touch posted also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void tapsMoveAPieceAndTheAiAnswers() {
		final ScreenGameActivity game = GameScreen.fastStart(GameRulesSet.RUSSIAN_CHECKERS, AISkill.EASY);
		// A deep copy of the start, compared after the taps that must change nothing.
		final byte[][] start = board(game);

		// A tap on a cell the piece cannot reach drops the selection; then neither an empty cell
		// nor an opponent's piece does anything.
		tap(game, 2, 5);
		// (2,5) selects a white man; (2,3) is two rows up with no capture, so the selection drops.
		// (3,4) is then an empty cell and (1,2) a black man, and neither selects anything.
		tap(game, 2, 3);
		tap(game, 3, 4);
		tap(game, 1, 2);
		// Touching the selected piece drops it, even when the finger moves before it lifts.
		tap(game, 2, 5);
		// The tap before this selects the man; the press drops it, so the next tap on (3,4) has
		// nothing to move.
		press(game, 2, 5);
		tap(game, 3, 4);
		assertTrue(Arrays.deepEquals(start, board(game)));
		// No AI task means no move was accepted.
		assertFalse(screen.ai.hasQueuedTasks());

		tap(game, 2, 5);
		tap(game, 3, 4);
		assertEquals(EMPTY, at(game, 2, 5));
		assertEquals(WHITE, at(game, 3, 4));
		// While the AI's task waits, the title shows one of the AI-thinking messages.
		assertTrue(messages(game, R.array.screen_game_ai_thinking_messages).contains(game.getTitle().toString()));

		final byte[][] afterMove = board(game);
		screen.aiAnswers();
		// The AI's move changed the board.
		assertFalse(Arrays.deepEquals(afterMove, board(game)));
		assertTrue(messages(game, R.array.screen_game_player_thinking_messages).contains(game.getTitle().toString()));

		// The person's turn again: the board still takes his taps.
		Screens.play(game, Player.FIRST_PLAYER);
		// play made a move, so the AI was asked again.
		assertTrue(screen.ai.hasQueuedTasks());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void touchesStillWorkAfterTheBoardIsLaidOutAgainDuringTheAiTurn() {
		// The small mdpi screen set for this test is what lets a 50dp banner shrink the board.
		final ScreenGameActivity game = GameScreen.fastStart(GameRulesSet.RUSSIAN_CHECKERS, AISkill.EASY);
		final View board = GameScreen.boardView(game);
		// The board's height before the banner arrives, kept for comparison.
		final int height = board.getHeight();
		tap(game, 2, 5);
		tap(game, 3, 4);

		// An ad banner arriving (50dp) shrinks the board on this small screen; the view builds a
		// new touch processor while the person waits.
		final View ad = game.findViewById(R.id.screen_blazing_checkers_ad_view);
		final ViewGroup.LayoutParams banner = ad.getLayoutParams();
		// Converts 50dp to pixels; on mdpi the density is 1, so this is 50 px.
		banner.height = Math.round(50 * game.getResources().getDisplayMetrics().density);
		ad.setLayoutParams(banner);
		shadowOf(Looper.getMainLooper()).idle();
		// The board was laid out again at a new size while the AI's task was still waiting.
		assertNotEquals(height, board.getHeight());

		// The person then moves on the re-laid-out board, and the move reaches the AI.
		screen.aiAnswers();
		Screens.play(game, Player.FIRST_PLAYER);
		assertTrue(screen.ai.hasQueuedTasks());
	}

	@Test
	public void withDoubleTapOnTheTargetIsTappedTwice() {
		// commit writes the preference at once, before the game reads it at start.
		GameScreen.preferences().edit().putBoolean("move_on_double_tap", true).commit();
		final ScreenGameActivity game = GameScreen.fastStart(GameRulesSet.RUSSIAN_CHECKERS, AISkill.EASY);

		tap(game, 2, 5);
		tap(game, 3, 4);
		// With double tap on, the first tap on the target only marks it.
		assertEquals(EMPTY, at(game, 3, 4));
		tap(game, 3, 4);
		assertEquals(WHITE, at(game, 3, 4));
		// The second tap made the move, so the AI was asked.
		assertTrue(screen.ai.hasQueuedTasks());
	}

	@Test
	public void aManOnTheLastRowCrowns() {
		// The white man at (2,1) is one step from the top row; black's only man is at (0,3).
		final ScreenGameActivity game = GameScreen.continueGame(GameRulesSet.RUSSIAN_CHECKERS,
				"........",
				"..w.....",
				"........",
				"b.......",
				"........",
				"........",
				"........",
				"........");
		tap(game, 2, 1);
		// Reaching row 0 turns the man into a king.
		tap(game, 1, 0);
		assertEquals(ChessPiece.WHITE_QUEEN.pieceId, at(game, 1, 0));
		screen.aiAnswers();
		// Black's man moving down from (0,3) can only go to (1,4), since x = -1 is off the board.
		assertEquals(ChessPiece.BLACK_SIMPLE.pieceId, at(game, 1, 4));
	}

	@Test
	public void aCaptureWithTwoPathsPlaysTheChosenOne() {
		// English men capture forward only, so both paths stop on (2,2).
		final ScreenGameActivity game = GameScreen.continueGame(GameRulesSet.ENGLISH_DRAUGHTS,
				"........",
				"........",
				"........",
				".b.b....",
				"........",
				".b.b....",
				"..w.....",
				"........");
		// Lists the capture paths of the man at (2,6): over (1,5) to (0,4) and then over (1,3), or
		// over (3,5) to (4,4) and then over (3,3), both ending on (2,2).
		final ColtArrayList<Move> paths = Screens.chessBoard(game).findMovesForPlayer(2, 6);
		assertEquals(2, paths.size());
		// Selector child 1 is expected to play paths.get(1), so its kills must go and the kills of
		// paths.get(0) must stay.
		final int[] chosenKills = kills(paths.get(1));
		final int[] otherKills = kills(paths.get(0));

		final View chooser = game.findViewById(R.id.component_game_content_move_selector);
		final ViewGroup selectors = (ViewGroup) game.findViewById(R.id.component_game_content_move_selectors_container);
		tap(game, 2, 6);
		tap(game, 2, 2);
		// The target ends both paths, so the chooser opens with one selector per path.
		assertEquals(View.VISIBLE, chooser.getVisibility());
		assertEquals(2, selectors.getChildCount());

		// Back closes the chooser without asking to leave; the next tap opens it again.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back was handled by closing the chooser.
		assertEquals(View.GONE, chooser.getVisibility());
		// No dialog was created, so Back did not ask about leaving the game.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(game, 2, 2);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		// A touch on the board closes it too, even when the finger moves before it lifts.
		press(game, 2, 2);
		assertEquals(View.GONE, chooser.getVisibility());
		tap(game, 2, 2);
		assertEquals(View.VISIBLE, chooser.getVisibility());

		// Picks the second path; the click's effects run when the looper idles.
		selectors.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, chooser.getVisibility());
		assertEquals(WHITE, at(game, 2, 2));
		// i steps over the x,y pairs; both paths kill two men, so both arrays have the same
		// length.
		for (int i = 0; i < chosenKills.length; i += 2) {
			assertEquals(EMPTY, at(game, chosenKills[i], chosenKills[i + 1]));
			assertEquals(ChessPiece.BLACK_SIMPLE.pieceId, at(game, otherKills[i], otherKills[i + 1]));
		}
		// The capture completed the person's turn, so the AI was asked.
		assertTrue(screen.ai.hasQueuedTasks());
	}

	/**
	 * Flattens a move's killed cells into x,y pairs; kills at (1,5) and (1,3) give {1, 5, 1, 3}.
	 */
	private static int[] kills(Move move) {
		final ColtArrayList<KillPosition> dead = move.getDeadCells();
		final int[] cells = new int[dead.size() * 2];
		for (int i = 0; i < dead.size(); ++i) {
			cells[2 * i] = dead.get(i).x;
			cells[2 * i + 1] = dead.get(i).y;
		}
		return cells;
	}
}
