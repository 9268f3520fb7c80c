package com.miletec.checkers.gui.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.controller.JsonableGameState;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.map.BoardConfig;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.testing.Screens;
import com.miletec.checkers.tools.saving.GameSaver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen as a player sees it: games started through the app's own intents (fast start,
 * or Continue of a saved position), taps on board cells, and the AI's answer. Animations are off
 * (the app's preference) and the AI's tasks wait in an executor the test runs, so every step is
 * bounded and in order.
 */
final class GameScreen {

	/** The AI's AsyncTasks, run by {@link #aiAnswers}. */
	final PausedExecutorService ai = new PausedExecutorService();

	GameScreen() {
		ShadowPausedAsyncTask.overrideExecutor(ai);
		Screens.animationsOff();
	}

	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.miletec.checkers.preferences",
				Context.MODE_PRIVATE);
	}

	/** A quick game, as FastStartDialogActivity builds its intent: a person against the AI. */
	static ScreenGameActivity fastStart(GameRulesSet rules, AISkill skill) {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		return show(ScreenGameActivity.makeLaunchIntent(host, rules, skill));
	}

	/**
	 * Saves a game at the given position, a person (white, to move) against an EASY AI, as the game
	 * screen saves it, and opens it as the main menu's Continue does. Rows are y = 0..7 top down,
	 * x left to right: '.' empty, w/b men, W/B kings; white moves up.
	 */
	static ScreenGameActivity continueGame(GameRulesSet rules, String... rows) {
		final byte[][] cells = new byte[8][8];
		for (int y = 0; y < 8; ++y)
			for (int x = 0; x < 8; ++x)
				cells[x][y] = (byte) ".wb.WB".indexOf(rows[y].charAt(x)); // the index is the piece id
		final BoardConfig boardConfig = new BoardConfig(8);
		boardConfig.setInitialBoard(cells);

		final AiPlayerConfig computer = new AiPlayerConfig();
		computer.setPlayerName("");
		computer.setAiSkill(AISkill.EASY);
		final GameConfigZygote zygote = Screens.zygote("", new GameRules(rules, false), computer);

		final JsonableGameState state = new JsonableGameState();
		state.putChessBoardState(new ChessBoard(boardConfig, zygote.getRulesOrNull(), false).getSaveState());
		state.putGameConfig(zygote);
		state.putCurrentPlayer(Player.FIRST_PLAYER);
		new GameSaver(RuntimeEnvironment.getApplication()).saveGame(state.freeze());

		return show(new Intent(RuntimeEnvironment.getApplication(), ScreenGameActivity.class)
				.putExtra("com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.startNewGame", false));
	}

	static ScreenGameActivity show(Intent intent) {
		final ScreenGameActivity game = Screens.launch(ScreenGameActivity.class, intent).get();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	static ChessBoardView boardView(Activity game) {
		return (ChessBoardView) game.findViewById(R.id.component_game_content_chess_board_view);
	}

	/** Runs the AI's move, which must have been asked for, up to its end on the board. */
	void aiAnswers() {
		assertEquals("the AI was not asked to move", 1, ai.runAll());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A copy of the board as it is now. */
	static byte[][] board(Activity game) {
		final byte[][] board = Screens.chessBoard(game).getBoard().clone();
		for (int x = 0; x < board.length; ++x)
			board[x] = board[x].clone();
		return board;
	}

	static byte at(Activity game, int x, int y) {
		return Screens.chessBoard(game).getBoard()[x][y];
	}
}
