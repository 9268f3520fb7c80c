/*
 * Runs a checkers game's turn loop. Each player's input slot is activated in turn, its move goes
 * to a move executor, and the executor's progress is passed by a dispatcher to registered
 * listeners. This controller is one of those listeners, and its moveEnded either ends the game
 * through the end tracker or starts the next turn. Moves that arrive out of turn wait in a pending
 * queue and are replayed when that player's turn comes. A state enum gates the loop: startGame
 * leaves the game paused with auto-resume requested, so the next onResume activates the first
 * mover.
 */
package com.miletec.checkers.controller;

import android.app.Activity;

import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.ChessBoardSaveState;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.GameProcessListener;
import com.miletec.checkers.controller.i.PlayerInput;
import com.miletec.checkers.controller.i.PlayerInputListener;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.controller.util.MoveProgressDispatcher;
import com.miletec.checkers.game.config.GameConfig;
import com.miletec.checkers.game.effects.AudioManager;
import com.miletec.checkers.game.effects.OnDraughtStepSound;
import com.miletec.checkers.game.effects.OnDraughtStepVibration;
import com.miletec.checkers.game.effects.OnDrawDeclined;
import com.miletec.checkers.game.effects.OnPlayerShouldMoveMessage;
import com.miletec.checkers.game.effects.OnQueenIsBornSound;
import com.miletec.checkers.gui.board.render.ChessBoardAnimationController;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.preferences.PreferencesProvider;

import java.util.logging.Logger;

/**
 * Controller of the whole game.
 * Takes care of proper game flow.
 */
public final class GameController
	extends GameProcessAdapter
	implements PlayerInputListener {

	private static final String LOG_TAG = GameController.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_TAG);

	private final ChessBoard chessBoard;
	private final ChessBoardView chessBoardView;
	/**
	 * One slot per Player value, indexed by enum ordinal through addPlayer. Every slot must be
	 * filled before turns begin or dispose runs, because both read slots without a null check.
	 */
	private final PlayerInput[] players = new PlayerInput[Player.values().length];
	/**
	 * Holds moves from a player who is not currently activated until initiateNextMove picks that
	 * player.
	 */
	private final PendingMoves pendingMoves = new PendingMoves();
	private final AudioManager audioManager;
	private final PreferencesProvider preferences;
	private final MoveExecutorImpl moveExecutor;
	private final GameEndTracker gameEndTracker;

	/**
	 * The player whose turn is running; null before the first turn and after pauseGame stops an
	 * idle turn.
	 */
	private PlayerInput currentPlayer = null;
	/**
	 * Slot of the player to activate next. initiateNextMove advances it while picking
	 * currentPlayer, so during a turn it already points past the mover.
	 */
	private int nextPlayerIndex = 0;

	private GameState gameState = GameState.GAME_INITIALIZED;
	/**
	 * Set by startGame and kept by onPause, so the next onResume calls resumeGame.
	 */
	private boolean shouldAutoResume = false;

	private final MoveProgressDispatcher moveProgressDispatcher =
			new MoveProgressDispatcher();
	/**
	 * Once forceQuitUndo sets this, enabledUndo reports false for the rest of this controller's
	 * life; nothing here clears it.
	 */
	private boolean forceQuitUndo = false;

	/**
	 * INITIALIZED lasts until startGame sets PAUSED, and resumeGame and pauseGame switch between
	 * PAUSED and ACTIVE. Draws and a board-reported end lead to FINISHED and disconnects to
	 * INTERRUPTED; only startGame, which sets PAUSED unconditionally, leaves those two.
	 */
	public enum GameState {
		GAME_INITIALIZED,
		GAME_ACTIVE,
		GAME_PAUSED,
		GAME_FINISHED,
		GAME_INTERRUPTED
	}

	/**
	 * Creates a controller without a board view and without audio.
	 */
	public GameController(Activity context, ChessBoard chessBoard,
			GameProcessListener analytics, GameEndTracker gameEndTracker) {
		this.chessBoard = chessBoard;
		this.chessBoardView = null;
		this.audioManager = null;
		this.moveExecutor = new MoveExecutorImpl(chessBoard);
		this.gameEndTracker = gameEndTracker;
		this.preferences = new PreferencesProvider(context);

		// Registering this controller makes moveEnded run after each executed move, which keeps
		// turns going; this variant adds no view, audio or effect listeners.
		addMoveProgressListener(this);
		moveExecutor.setMoveProgressListener(moveProgressDispatcher);
		addMoveProgressListener(analytics);
	}

	public GameController(
			Activity context,
			GameConfig gameConfig,
			String opponentName,
			ChessBoard chessBoard,
			ChessBoardView chessBoardView,
			GameEndTracker gameEndTracker) {
		this.chessBoard = chessBoard;
		this.moveExecutor = new MoveExecutorImpl(chessBoard);
		this.gameEndTracker = gameEndTracker;
		this.chessBoardView = chessBoardView;
		this.preferences = new PreferencesProvider(context);
		this.audioManager = new AudioManager(
				context,
				preferences,
				gameConfig.getGameViewConfig().getAudioConfig());

		// init connects the executor to the dispatcher and adds the animation, vibration, sound,
		// prompt and draw-declined listeners, then this controller.
		init(context, gameConfig, opponentName);
	}

	public AnimationListener debugGetJumpAnimationListener() {
		return moveExecutor.getJumpAnimationListener();
	}

	public AnimationListener debugGetDeathAnimationListener() {
		return moveExecutor.getDeathAnimationListener();
	}

	private void init(
			Activity context,
			GameConfig gameConfig,
			String opponentName) {

		moveExecutor.setMoveProgressListener(moveProgressDispatcher);

		// Board animation is attached only when a view exists.
		if (chessBoardView != null) {
			addMoveProgressListener(new ChessBoardAnimationController(chessBoardView));
		}
		addMoveProgressListener(new OnDraughtStepVibration(context));
		addMoveProgressListener(new OnDraughtStepSound(audioManager));
		addMoveProgressListener(new OnQueenIsBornSound(audioManager));
		addMoveProgressListener(new OnPlayerShouldMoveMessage(context, gameConfig, opponentName));
		addMoveProgressListener(new OnDrawDeclined(context));
		addMoveProgressListener(this);
	}

	private int getNextPlayerIndex() {
		// Looks one slot past nextPlayerIndex without changing it; with two slots and
		// nextPlayerIndex 1 it yields 0.
		return (nextPlayerIndex + 1) % players.length;
	}

	private void updateNextPlayerIndex() {
		nextPlayerIndex = (nextPlayerIndex + 1) % players.length;
	}

	private void rollbackNextPlayerIndex() {
		// Adding players.length first keeps the operand non-negative, because Java's % keeps the
		// sign: with two slots, index 0 becomes (0 + 2 - 1) % 2 = 1 rather than -1.
		nextPlayerIndex = (nextPlayerIndex + players.length - 1) % players.length;
	}

	public void startGame(int firstPlayerId) {
		// Slot 0 when the given id matches the first player, otherwise slot 1. The game stays
		// paused with auto-resume set, so no turn starts until onResume or resumeGame.
		nextPlayerIndex = Player.FIRST_PLAYER.playerId == firstPlayerId ? 0 : 1;
		gameState = GameState.GAME_PAUSED;
		shouldAutoResume = true;
	}

	public void addPlayer(PlayerInput player) {
		if (player == null) {
			throw new IllegalArgumentException("parameter " + "'player'" + " must be specified");
		}
		// Adding another input for the same side replaces the earlier one in its slot.
		players[player.getPlayer().ordinal()] = player;
	}

	public void addMoveProgressListener(GameProcessListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("parameter " + "'listener'" + " must be specified");
		}
		moveProgressDispatcher.addListener(listener);
	}

	/**
	 * Starts the next player's move if the game is active and no move is being executed.
	 * A move that the next player has already entered is executed right away via
	 * {@link #playerMoves(PlayerMove)}; otherwise the player is activated.
	 */
	private void initiateNextMove() {
		if (GameState.GAME_ACTIVE != gameState) {
			return;
		}
		if (moveExecutor.isExecuting()) {
			// execution of current move will call this method shortly
			return;
		}
		// The index moves on before the turn runs. pauseGame undoes this step when it stops an
		// idle turn, so the same player is picked again on resume.
		currentPlayer = players[nextPlayerIndex];
		updateNextPlayerIndex();

		PlayerMove playerMove = pendingMoves.fetchMove(currentPlayer.getPlayer());
		if (playerMove != null) {
			// if next player has already entered his move, current move ended
			playerMoves(playerMove);
		} else {
			currentPlayer.activate(this);
		}
	}

	public JsonableGameState packState() {
		ChessBoardSaveState chessBoardState = chessBoard.getSaveState();
		PendingMovesSaveState pendingMovesState = PendingMoves.getSaveState();
		JsonableGameState gameState = new JsonableGameState();
		gameState.putChessBoardState(chessBoardState);
		gameState.putPendingMovesState(pendingMovesState);
		// With no turn in progress (after pauseGame), the player to move next is the paused mover.
		gameState.putCurrentPlayer(currentPlayer != null ? currentPlayer.getPlayer()
				: players[nextPlayerIndex].getPlayer());
		return gameState;
	}

	public void interruptGame() {
		// Does nothing once the game is interrupted or finished. The second player is told of the
		// interruption if its input takes game requests, and listeners hear that the first player
		// disconnected. Unlike playerDisconnected, the end tracker shows no dialog here.
		if (GameState.GAME_INTERRUPTED != gameState &&
				GameState.GAME_FINISHED != gameState) {
			PlayerInput remotePlayerInput = players[Player.SECOND_PLAYER.ordinal()];
			if (remotePlayerInput instanceof GameRequestChannel) {
				((GameRequestChannel)remotePlayerInput).gameInterrupted();
			}
			moveProgressDispatcher.playerDisconnected(
					players[Player.FIRST_PLAYER.ordinal()].getPlayer());
			goToInterruptedState();
		}
	}

	public void drawRequestAnswer(boolean answer) {
		// Delivers the local answer to the second player's draw offer, throwing
		// IllegalStateException when that slot cannot carry game requests. An acceptance finishes
		// the game as a draw on behalf of the second player.
		PlayerInput remotePlayerInput = players[Player.SECOND_PLAYER.ordinal()];
		if (!(remotePlayerInput instanceof GameRequestChannel)) {
			throw new IllegalStateException("can't deliver draw request answer: " +
					"player input does not support draws");
		}
		GameRequestChannel channel = (GameRequestChannel)remotePlayerInput;
		if (answer) {
			channel.drawAccepted();
			handleDraw(remotePlayerInput.getPlayer());
		} else {
			channel.drawDeclined();
		}
	}

	public void requestsDraw() {
		// Local draw requests always come from the first player's slot.
		playerRequestsDraw(players[Player.FIRST_PLAYER.ordinal()]);
	}

	/**
	 * Listeners hear of the draw before the state becomes FINISHED and the tracker shows its
	 * dialog.
	 */
	private void handleDraw(Player player) {
		moveProgressDispatcher.drawAccepted(player);
		goToFinishedState();
		gameEndTracker.finishGameWithDraw();
	}

	@Override
	public void playerDeclinedDraw(PlayerInput player) {
		moveProgressDispatcher.drawDeclined(player.getPlayer());
	}

	@Override
	public void playerAcceptedDraw(PlayerInput player) {
		handleDraw(player.getPlayer());
	}

	@Override
	public void playerDisconnected(PlayerInput player) {
		moveProgressDispatcher.playerDisconnected(player.getPlayer());
		// Unlike interruptGame, this path also makes the tracker show the disconnect dialog.
		goToInterruptedState();
		gameEndTracker.finishGameWithDisconnect();
	}

	private void goToFinishedState() {
		gameState = GameState.GAME_FINISHED;
	}

	private void goToInterruptedState() {
		gameState = GameState.GAME_INTERRUPTED;
	}

	@Override
	public void playerRequestsDraw(PlayerInput player) {
		// Only the first slot holding a different input is used. If that input takes game requests
		// it receives the offer. Otherwise the requester is declined at once when it can take that
		// answer, and nothing happens when neither can.
		int length = players.length;
		for (int i = 0; i < length; i++) {
			PlayerInput pi = players[i];
			if (pi != player) {
				if (pi instanceof GameRequestChannel) {
					((GameRequestChannel)pi).requestDraw();
				} else if (player instanceof GameRequestChannel) {
					((GameRequestChannel)player).drawDeclined();
				}
				return;
			}
		}
	}

	/**
	 * Callback for local players, client for remote ones.
	 * This callback is used for all types of players (humans, ai, remote)
	 */
	@Override
	public void playerMoves(PlayerMove move) {
		// Moves arriving after an interruption are dropped.
		if (GameState.GAME_INTERRUPTED == gameState) {
			return;
		}
		// Only a move from the player whose turn is running is executed, and that input is
		// deactivated before the executor starts.
		if ((currentPlayer != null) && (move.getPlayer() == currentPlayer.getPlayer())) {
			currentPlayer.deactivate();
			moveExecutor.startExecution(move);
		} else {
			/**
			 * This might happen:
			 * 1) with local multiplayer if second player is too fast
			 * 2) with remote second player if his/her move came in wrong time, just
			 * move move to pending moves
			 */
			pendingMoves.addMove(move);
		}
	}

	@Override
	public void moveEnded(PlayerMove move) {
		// Reads the id at getNextPlayerIndex without advancing the index. If the board reports any
		// state other than in progress for that id, the game finishes and the tracker picks the
		// result dialog; otherwise the next turn starts.
		byte nextPlayerId = players[getNextPlayerIndex()].getPlayer().playerId;
		if (gameEndTracker.hasGameEnded(nextPlayerId)) {
			goToFinishedState();
			gameEndTracker.finishGame(nextPlayerId);
		} else {
			initiateNextMove();
		}
	}

	public boolean canUndo() {
		// False before the first turn and while paused, since currentPlayer is then null; also
		// false when the board cannot roll back or the player refuses undo.
		return chessBoard != null
				&& chessBoard.canRollback()
				&& currentPlayer != null
				&& currentPlayer.validForUndo();
	}

	public boolean enabledUndo() {
		return !forceQuitUndo;
	}

	/**
	 * Does not consult canUndo itself; when a view exists, its selection is dropped and it is
	 * redrawn after the rollback.
	 */
	public void performUndo() {
		chessBoard.rollBack();
		if (chessBoardView != null) {
			chessBoardView.dropSelectionAndInvalidate();
		}
	}

	public void resumeGame() {
		// Only a paused game resumes; every other state, including INITIALIZED before startGame,
		// is ignored.
		if (GameState.GAME_PAUSED != gameState) {
			return;
		}
		gameState = GameState.GAME_ACTIVE;
		initiateNextMove();
	}

	public void pauseGame() {
		if (GameState.GAME_ACTIVE != gameState) {
			return;
		}
		gameState = GameState.GAME_PAUSED;
		// While a move executes, currentPlayer is kept: the move's end calls initiateNextMove,
		// which returns early while paused, and resumeGame later picks the following player.
		// Otherwise the idle player is deactivated and the index rolled back, so resume
		// reactivates that same player.
		if (!moveExecutor.isExecuting()) {
			currentPlayer.deactivate();
			rollbackNextPlayerIndex();
			currentPlayer = null;
		}
	}

	public void onResume() {
		if (chessBoardView != null) {
			// Preferences, view resources and the executor's animation listeners are reloaded only
			// when a view exists.
			moveProgressDispatcher.loadPreferences(preferences);

			chessBoardView.onResume();
			chessBoardView.loadPreferences(preferences);
			chessBoardView.setAnimationListeners(moveExecutor.getJumpAnimationListener(),
					moveExecutor.getDeathAnimationListener());
		}
		// Clearing the flag after resuming makes auto-resume a one-time request.
		if (shouldAutoResume) {
			resumeGame();
			shouldAutoResume = false;
		}
		LOG.fine("onResume: loaded resources");
	}

	public void onPause() {
		// auto resume stays requested if it was pending or the game is active
		shouldAutoResume = (GameState.GAME_ACTIVE == gameState) || shouldAutoResume;
		pauseGame();
		if (chessBoardView != null) {
			chessBoardView.onPause();
		}
		LOG.fine("onPause: cleaned up resources");
	}

	public void dispose() {
		int size = players.length;
		// Every slot must hold an input at this point.
		for (int i = 0; i < size; i++) {
			players[i].dispose();
		}
		// The audio manager exists only when the view constructor was used.
		if (audioManager != null) {
			audioManager.dispose();
		}
		moveProgressDispatcher.disposeListeners();
	}

	public boolean onKeyDown(int keyCode) {
		return (chessBoardView != null) && chessBoardView.userPressedKey(keyCode);
	}

	public GameState getGameProgress() {
		return gameState;
	}

	public void forceQuitUndo() {
		forceQuitUndo = true;
	}
}
