package com.miletec.checkers.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.gui.board.render.ChessBoardView;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.tools.saving.GameSaver;
import com.miletec.framework.tools.ColtArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: running the main looper while background work (AI, network, async
 * tasks) goes on, and following the intents that the screens start.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
		final long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent that the activity started last, which must be for the given class. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity that the given screen started last, as Android would, up to resumed. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup();
	}

	/** Hands the result of a finished screen to the screen that started it, as Android does. */
	public static void finishTo(Activity parent, Activity child) {
		assertTrue("the screen did not close", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits for a game screen's game, which is built off the main thread: its arrival enables the restart button. */
	public static void waitForGame(Activity game) {
		waitFor("the game", 20000, game.findViewById(R.id.component_game_content_button_restart)::isEnabled);
	}

	/** Waits for the game, leaves its screen (pause) and reads back the config it saved. */
	public static GameConfigZygote leaveGame(ActivityController<? extends Activity> game) {
		waitForGame(game.get());
		game.pause();
		final GameSaver saver = new GameSaver(RuntimeEnvironment.getApplication());
		assertTrue("the screen saved no running game", saver.hasSavedData());
		return saver.loadGame().getGameConfig();
	}

	/** Animation frames run on the clock, which the paused looper moves only when told: the app's setting turns them off. */
	public static void animationsOff() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.miletec.checkers.preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("animations_enabled", false).commit();
	}

	/** The board that a game screen's board view draws. */
	public static ChessBoard chessBoard(Activity game) {
		try {
			final Field field = ChessBoardView.class.getDeclaredField("whatToDraw");
			field.setAccessible(true);
			return (ChessBoard) field.get(game.findViewById(R.id.component_game_content_chess_board_view));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger down and up at the centre of cell (x, y), then 200 ms pass (taps closer are bounces). */
	public static void tap(Activity game, int x, int y) {
		final ChessBoardView view = (ChessBoardView) game.findViewById(R.id.component_game_content_chess_board_view);
		final Rect area = view.getPlayableArea();
		final float px = area.left + (x + 0.5f) * area.width() / 8;
		final float py = area.top + (y + 0.5f) * area.height() / 8;
		final long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			final MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	public static HumanPlayerConfig person(String name) {
		final HumanPlayerConfig person = new HumanPlayerConfig();
		person.setPlayerName(name);
		return person;
	}

	/** A game of the person named against player two, under the given rules; player one moves first. */
	public static GameConfigZygote zygote(String name, GameRules rules, PlayerConfig two) {
		final GameConfigZygote zygote = new GameConfigZygote();
		zygote.setRules(rules);
		zygote.setPlayerOneConfig(person(name));
		zygote.setPlayerTwoConfig(two);
		zygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
		return zygote;
	}

	/** The first legal move of the given side: from x, y to x, y. */
	public static int[] firstMove(Activity game, Player side) {
		final ChessBoard board = chessBoard(game);
		for (int x = 0; x < 8; ++x)
			for (int y = 0; y < 8; ++y) {
				final ColtArrayList<Move> moves = side.isOwnedPiece(ChessPiece.findPieceById(board.getBoard()[x][y]))
						? board.findMovesForPlayer(x, y) : null;
				if (moves != null && moves.size() > 0) {
					final Position end = moves.get(0).getMoves().get(moves.get(0).getMoves().size() - 1);
					return new int[] {x, y, end.x, end.y};
				}
			}
		throw new AssertionError(side + " has no move");
	}

	/** Taps the move's first cell, then (after the double-tap guard time) its last one. */
	public static void play(Activity game, int[] move) {
		tap(game, move[0], move[1]);
		tap(game, move[2], move[3]);
	}

	/** Taps the first legal move of the given side. */
	public static void play(Activity game, Player side) {
		play(game, firstMove(game, side));
	}

	/** Builds an activity from an intent for it, up to resumed. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent == null
				? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup();
	}
}
