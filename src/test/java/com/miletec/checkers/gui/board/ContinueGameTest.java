package com.miletec.checkers.gui.board;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiHostPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.testing.Screens;
import com.miletec.framework.tools.ColtArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main menu Continue: a game left part-way comes back with its position, players and side to move;
 * and a game that never started is not rebuilt when Android recreates its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueGameTest {

	/** Animations off; AI and connection tasks wait unrun. */
	private final GameScreen screen = new GameScreen();

	static GameConfigZygote zygote(PlayerConfig two) {
		final HumanPlayerConfig ann = new HumanPlayerConfig();
		ann.setPlayerName("Ann");
		final GameConfigZygote zygote = new GameConfigZygote();
		zygote.setRules(new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false));
		zygote.setPlayerOneConfig(ann);
		zygote.setPlayerTwoConfig(two);
		zygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
		return zygote;
	}

	static HumanPlayerConfig bob() {
		final HumanPlayerConfig bob = new HumanPlayerConfig();
		bob.setPlayerName("Bob");
		return bob;
	}

	/** The first legal move of the given side: from x, y to x, y. */
	static int[] firstMove(Activity game, Player side) {
		for (int x = 0; x < 8; ++x)
			for (int y = 0; y < 8; ++y) {
				final ColtArrayList<Move> moves = side.isOwnedPiece(ChessPiece.findPieceById(GameScreen.at(game, x, y)))
						? Screens.chessBoard(game).findMovesForPlayer(x, y) : null;
				if (moves != null && moves.size() > 0) {
					final Position end = moves.get(0).getMoves().get(moves.get(0).getMoves().size() - 1);
					return new int[] {x, y, end.x, end.y};
				}
			}
		throw new AssertionError(side + " has no move");
	}

	/** Taps the first legal move of the given side. */
	static void play(Activity game, Player side) {
		final int[] move = firstMove(game, side);
		Screens.tap(game, move[0], move[1]);
		Screens.tap(game, move[2], move[3]);
	}

	@Test
	public void gameLeftPartWayContinuesFromTheMenu() {
		final ActivityController<ScreenMainMenuActivity> menu = Screens.launch(ScreenMainMenuActivity.class, null);
		final View continueButton = menu.get().findViewById(R.id.screen_main_menu_button_continue_game);
		assertEquals(View.GONE, continueButton.getVisibility());

		// A two-person game, started as the wizard starts it; white moves, then the player quits.
		ScreenGameActivity.launch(menu.get(), zygote(bob()));
		menu.pause();
		final ActivityController<ScreenGameActivity> game = Screens.follow(menu.get(), ScreenGameActivity.class);
		play(game.get(), Player.FIRST_PLAYER);
		final byte[][] position = GameScreen.board(game.get());
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();

		menu.resume();
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		final ScreenGameActivity continued = GameScreen.show(Screens.nextStarted(menu.get(), ScreenGameActivity.class));
		assertArrayEquals(position, GameScreen.board(continued));
		// Black is to move, and after its move the title asks Ann (player one) for hers.
		play(continued, Player.SECOND_PLAYER);
		assertTrue(continued.getTitle().toString(), continued.getTitle().toString().contains("Ann"));
	}

	@Test
	public void recreatedScreenOfGameThatNeverStartedCloses() {
		final Activity host = Screens.launch(ScreenMainMenuActivity.class, null).get();
		// A host game waits for its guest (its connection task is never run here), so it never starts.
		ScreenGameActivity.launch(host, zygote(new WifiHostPlayerConfig()));
		final ActivityController<ScreenGameActivity> game = Screens.follow(host, ScreenGameActivity.class);
		game.recreate();
		assertTrue("the recreated screen opened a game", game.get().isFinishing());
	}
}
