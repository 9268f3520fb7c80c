/*
 * Builds a checkers game from a config zygote and hands the finished controller to a presentation
 * layer. The constructor loads the board map and classic theme and derives the game config, and
 * makeGame then creates the board, the player inputs and the controller. A local second player is
 * built synchronously. A remote one is connected, handshaken and synchronised with the peer on a
 * background task, which then finishes setup or reports a failure reason. The outcome reaches the
 * presentation layer through gameCreated or gameCreationFailed, and interruptGameCreation cancels
 * a pending network build.
 */
package com.miletec.checkers.controller;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.controller.i.PlayerInput;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.InitialGameState;
import com.miletec.checkers.game.config.GameConfig;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.map.GameMapConfig;
import com.miletec.checkers.game.config.map.GameViewConfig;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.game.config.player.RemoteHostPlayerConfig;
import com.miletec.checkers.game.config.player.RemotePlayerConfig;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.gui.board.render.TouchPlayerInput;
import com.miletec.checkers.gui.board.render.widgets.PathSelectionUiController;
import com.miletec.checkers.gui.board.screen.DialogsActionsListener;
import com.miletec.checkers.gui.board.screen.DialogsBuilder;
import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.ProxyPlayerInput;
import com.miletec.checkers.network.RemotePlayerChannel;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.connector.ConnectionContext;
import com.miletec.checkers.network.connector.ConnectionStateDelegate;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.network.data.HandshakeData;
import com.miletec.checkers.persistence.GameConfigLoader;
import com.miletec.checkers.tools.ThreadSafeCloser;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.OsUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.conn.ConnectTimeoutException;

public final class GameBuilder {


	private static final String LOG_TAG = GameBuilder.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_TAG);

	/**
	 * The Activity supplies resources, the window progress bar, dialogs and the Wi-Fi system
	 * service.
	 */
	private final Activity context;
	/**
	 * Source of player configs, rules and move ids; on the guest path its rules and move ids are
	 * overwritten with the host's values.
	 */
	private final GameConfigZygote gameConfigZygote;
	/**
	 * Null for a new game; when set, its board save state replaces the initial layout in makeGame.
	 */
	private final JsonableGameState toRestoreFrom;

	/**
	 * Set on the first prepareRenderConfig call; a second swap of the player render configs would
	 * undo the first.
	 */
	private boolean renderingConfigPrepared = false;
	private final ChessBoardView chessBoardView;
	private final GameMapConfig gameMapConfig;
	private final GameViewConfig gameViewConfig;
	private final GameConfig gameConfig;
	/**
	 * Assigned at the start of makeGame; touch inputs and the network callbacks read it, so
	 * nothing that uses it runs earlier.
	 */
	private PresentationLayer presentationLayer = null;

	/**
	 * Non-null only while the network task is alive; both completion paths reset it, so
	 * interruptGameCreation does nothing afterwards.
	 */
	private MortalAsyncTask asyncGameCreation = null;
	/**
	 * Passed to the DialogsBuilder when the controller is built, so it must be set before
	 * makeGame, which builds local games at once.
	 */
	private DialogsActionsListener dialogsActionsListener = null;

	//---

	private ChessBoard chessBoard = null;

	/**
	 * Player one is always local; player two is a local input or, after a successful connection, a
	 * network proxy.
	 */
	private PlayerInput player1Input = null;
	private PlayerInput player2Input = null;

	/**
	 * Stays null until the local build finishes or the network task succeeds.
	 */
	private GameController gameController = null;

	//---

	private GameBuilder(Activity context, View containerView, GameConfigZygote gameConfigZygote, JsonableGameState toRestoreFrom) {
		// Every public constructor ends here; toRestoreFrom decides later whether the board is
		// restored.
		this.gameConfigZygote = gameConfigZygote;
		this.toRestoreFrom = toRestoreFrom;
		this.context = context;

		// The container view must hold both the board view and the root whose area cancels path
		// selection.
		chessBoardView = containerView.findViewById(R.id.component_game_content_chess_board_view);
		chessBoardView.setPathSelectionUi(new PathSelectionUiController(context));
		chessBoardView.setPathSelectionUiCancellationArea(containerView.findViewById(R.id.component_game_content_root));

		GameConfigLoader gameConfigLoader = new GameConfigLoader(context);

		// With no rules the default 8x8 map is used; otherwise the rule set picks the map.
		GameRules gameRules = gameConfigZygote.getRulesOrNull();
		int mapId = R.raw.game_level_8x8;
		if (null != gameRules) {
			mapId = gameRules.getRulesSet().getGameMapId();
		}
		gameMapConfig = gameConfigLoader.loadGameMap(mapId);
		gameViewConfig = gameConfigLoader.loadGameView(R.raw.game_theme_classic);

		// evolveZygote reads gameMapConfig and gameViewConfig, so it must run after both are
		// loaded; rules are not passed to it and are set on the next line.
		gameConfig = evolveZygote();
		gameConfig.setGameRules(gameRules);
	}

	/**
	 * Combines the loaded map and view configs with the zygote's player configs and first-move
	 * player id into a new GameConfig without rules.
	 */
	private GameConfig evolveZygote() {
		return new GameConfig(gameMapConfig,
				gameViewConfig,
				gameConfigZygote.getPlayerOneConfig(),
				gameConfigZygote.getPlayerTwoConfig(),
				gameConfigZygote.getFirstMovePlayerId());
	}

	//---

	/**
	 * creates a new game
	 */
	public GameBuilder(Activity context, View containerView, GameConfigZygote gameConfigZygote) {
		// A null restore state leaves the board in its initial layout.
		this(context, containerView, gameConfigZygote, null);
	}

	/**
	 * restores game from a saved state
	 */
	public GameBuilder(Activity context, View containerView, JsonableGameState restoreFromState) {
		// Taking the config from the saved state keeps the players, rules and move ids consistent
		// with the saved board.
		this(context, containerView, restoreFromState.getGameConfig(), restoreFromState);
	}

	//---

	public void setDialogActionsListener(DialogsActionsListener dialogsActionsListener) {
		this.dialogsActionsListener = dialogsActionsListener;
	}

	/**
	 * Swaps the players' render configs if the second player moves first.
	 * To be called only once.
	 * @param gameConfigZygote config to take the first move player from
	 */
	private void prepareRenderConfig(GameConfigZygote gameConfigZygote) {
		if (renderingConfigPrepared) {
			Guard.failInDebug("second rendering config preparation");
		}
		renderingConfigPrepared = true;

		// For example, a first-move id equal to SECOND_PLAYER's id swaps the render configs; any
		// other id leaves them as loaded.
		if (Player.SECOND_PLAYER.playerId == gameConfigZygote.getFirstMovePlayerId()) {
			// the second player moves first
			gameViewConfig.getRenderConfig().swapPlayersConfigs();
		}
	}




	//---

	public boolean needsLoadingIndication() {
		// Local games are built synchronously; any other game waits on a network connection, so a
		// loading indicator is wanted.
		return (!gameConfigZygote.isGameLocal());
	}

	private PlayerInput makePlayer1Input() {
		// The zygote types player one as a local config, so it never needs a network proxy.
		return makeLocalPlayerInput(gameConfigZygote.getPlayerOneConfig(), Player.FIRST_PLAYER);
	}

	/**
	 * Maps a local config to an input: AI configs get an AiInput on the current board, humans get
	 * touch input tied to the view and presentation layer, and any other type throws. Requires
	 * chessBoard and presentationLayer to be set already.
	 */
	private PlayerInput makeLocalPlayerInput(LocalPlayerConfig localPlayerConfig, final Player whichPlayer) {
		if (localPlayerConfig instanceof AiPlayerConfig) {
			AiPlayerConfig aiPlayerConfig = (AiPlayerConfig)localPlayerConfig;

			AiInput aiInput = new AiInput(chessBoard, aiPlayerConfig.getAiSkill(), whichPlayer);
			aiInput.setMoveProgressListener(new PlayerMoveProgressListener() {
				@Override
				public void playerMoveProgress(int progress) {
					// The progress value is multiplied by 100 for the window progress bar, whose
					// Android range is 0 to 10000; a progress of 50 becomes 5000, half full.
					context.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				}
			});
			return aiInput;
		}
		if (localPlayerConfig instanceof HumanPlayerConfig) {
			return new TouchPlayerInput(chessBoardView, presentationLayer, whichPlayer);
		}

		throw new RuntimeException("unknown local player type: " + localPlayerConfig);
	}

	//---
	private GameController makeControllerFromConfig(String opponentName) {
		GameEndTracker gameEndTracker = new GameEndTracker(gameConfig,
				chessBoard,
				new DialogsBuilder(context, dialogsActionsListener));


		GameController controller = new GameController(context,
				gameConfig,
				opponentName,
				chessBoard,
				chessBoardView,
				gameEndTracker);
		// Player one is registered before player two.
		controller.addPlayer(player1Input);
		controller.addPlayer(player2Input);

		controller.startGame(gameConfigZygote.getCurrentMovePlayerId());

		return controller;
	}

	private GameController makeControllerFromConfig() {
		// Local games have no remote opponent name, so null is passed.
		return makeControllerFromConfig(null);
	}

	//------------------------------------------- start of the main part ----------------------------------------------

	public void makeGame(PresentationLayer presentationLayer) {
		// Stored first because the player inputs and network callbacks use it.
		this.presentationLayer = presentationLayer;

		this.chessBoard = new ChessBoard(gameConfig.getGameMapConfig().getBoardConfig(),
				gameConfigZygote.getRulesOrNull(),
				false);
		// Restoring overwrites the freshly built layout with the saved one.
		if (null != toRestoreFrom) {
			chessBoard.restoreFromSaveState(toRestoreFrom.getChessBoardSaveState());
		}

		// Created after the board exists because an AiInput is bound to that board.
		player1Input = makePlayer1Input();

		PlayerConfig playerIIConfigZygote = gameConfigZygote.getPlayerTwoConfig();

		if (playerIIConfigZygote instanceof LocalPlayerConfig) {
			// In a local game the first-move player is already final, so the render config can be
			// prepared before drawing begins.
			prepareRenderConfig(gameConfigZygote);

			this.chessBoardView.setWhatToDraw(chessBoard, gameViewConfig.getRenderConfig());
			this.makeLocalGame();

			// Only a HARD AI opponent turns off move tips and undo; other skills keep both.
			if (playerIIConfigZygote instanceof AiPlayerConfig) {
				AISkill aiSkill = ((AiPlayerConfig) playerIIConfigZygote).getAiSkill();

				if (AISkill.HARD == aiSkill) {
					chessBoardView.forceQuitDrawMovesTips();

					gameController.forceQuitUndo();
				}
			} else {
				// Reached when both players are local humans.
				chessBoardView.drawNonCurrentPlayerDraughtsBlackAndWhite();
			}
			// The presentation layer is told only after the tips, undo and colour tweaks are
			// applied.
			this.gameMakingEpilogue();
		} else { // player II input is remote
			// Drawn with the unswapped render config; the swap waits for the connection, because a
			// guest learns the first-move player from the host.
			this.chessBoardView.setWhatToDraw(chessBoard, gameViewConfig.getRenderConfig());
			this.makeNetworkGame();

			PlayerConfig playerIConfigZygote = gameConfigZygote.getPlayerOneConfig();
			// The grey rendering applies only when a human plays on this device.
			if (playerIConfigZygote instanceof HumanPlayerConfig) { // player I is a human on this device
				chessBoardView.drawNonCurrentPlayerDraughtsBlackAndWhite();
			}
		}
	}

	public void interruptGameCreation() {
		// Only a network build leaves a live task; the appearance animation is stopped in every
		// case.
		if (null != asyncGameCreation) {
			asyncGameCreation.die();
		}
		if (null != chessBoardView) {
			chessBoardView.interruptAppearanceAnimation();
		}
	}


	//---

	/**
	 * Async task to create a game with an opponent, connected by the network.
	 */
	private void makeNetworkGame() {
		// Background task that connects, handshakes, syncs the initial state, then builds the
		// controller or reports a failure reason.
		this.asyncGameCreation = new MortalAsyncTask() {

			// Kept so the countdown can read the connector's timeout.
			private Connector connector;
			// Written in the background step and read when the controller is built on completion.
			private String opponentName;
			// Collects sockets and other closeables made during connect, so die() or a failed
			// result can close them and end blocking network calls.
			private final ThreadSafeCloser closeableResources = new ThreadSafeCloser();
			// Created on the first progress report and used to schedule countdown ticks.
			private Handler handler = null;

			// Maps the peer-relative move flag: ME is the first player and any other value the
			// second; playerToNetworkFormat is its inverse and turns a null player into OPPONENT.
			private Player playerFromNetworkFormat(InitialGameState.MoveT move) {
				if (InitialGameState.MoveT.ME == move) {
					return Player.FIRST_PLAYER;
				} else {
					return Player.SECOND_PLAYER;
				}
			}

			private InitialGameState.MoveT playerToNetworkFormat(Player player) {
				if (Player.FIRST_PLAYER == player) {
					return InitialGameState.MoveT.ME;
				} else {
					return InitialGameState.MoveT.OPPONENT;
				}
			}

			// Each side sends its data, reads the peer's, sends its own verdict, then reads the
			// peer's verdict, and both verdicts must be true. If this side finds the peer
			// incompatible, it sends false with a message made from the peer's data and throws
			// without reading the peer's verdict.
			private void performHandshake(RemotePlayerChannel remotePlayerChannel) throws IOException, HandshakeFailedException {
				HandshakeData locallyAvailable = new HandshakeData(context);
				remotePlayerChannel.sendHandshake(locallyAvailable);
				HandshakeData remotelyAvailable = remotePlayerChannel.receiveHandshake();
				if (null == remotelyAvailable) {
					throw new IOException("the peer sent no handshake");
				}

				if (!locallyAvailable.isCompatible(remotelyAvailable)) {
					String incompatibilityMessage = remotelyAvailable.getLocalizedIncompatibleMessage(context);

					remotePlayerChannel.sendHandshake(new HandshakeData(context, false, incompatibilityMessage));
					// The local side already knows why, so the exception carries no message.
					throw new HandshakeFailedException(null);
				} else {
					remotePlayerChannel.sendHandshake(new HandshakeData(context, true, null));
				}
				HandshakeData commonDecision = remotePlayerChannel.receiveHandshake();
				if (null == commonDecision) {
					throw new IOException("the peer sent no handshake decision");
				}
				Boolean decision = commonDecision.getDecision();
				// A missing verdict counts as a rejection, and the peer's message becomes the
				// failure text.
				if (null == decision || !decision) {
					throw new HandshakeFailedException(commonDecision.getMessage());
				}
			}

			@Override
			public void die() {
				// Closing the collected resources after cancelling ends any blocking connect or
				// read, so the background step ends through an exception.
				cancel(/* mayInterruptIfRunning = */ true);
				closeableResources.close();
			}

			@Override
			protected AsyncResult doInBackground(Object... objects) {
				try {
					// The task is only built on the remote branch of makeGame, so this guards
					// against misuse.
					if (!(gameConfigZygote.getPlayerTwoConfig() instanceof RemotePlayerConfig)) {
						throw new IllegalStateException("can't create remote game from config for the local");
					}
					final RemotePlayerConfig remotePlayerConfig = (RemotePlayerConfig)gameConfigZygote.getPlayerTwoConfig();
					LocalPlayerConfig localPlayerConfig = gameConfigZygote.getPlayerOneConfig();

					ConnectionContext connectionContext = new ConnectionContext();
					connectionContext.setGameOpen(gameConfigZygote.gameIsOpen());
					connectionContext.setLocalPlayerConfig(localPlayerConfig);
					connectionContext.setWiFiManager((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));

					connector = remotePlayerConfig.getConnector();

					// Blocks until connected; the delegate lets the connector poll cancellation,
					// ask about IPv6, report addresses and register resources to close.
					Connection connection = connector.connect(connectionContext, new ConnectionStateDelegate() {
						@Override
						public boolean isInterrupted() {
							return isCancelled();
						}

						@Override
						public boolean needIPv6Addressees() {
							return presentationLayer.showIPv6Addresses();
						}

						@Override
						public void localConnectionInfoAvailable(ArrayList<GameAddress> addresses) {
							/**
							 * We can provide it to the user only if our device is a host.
							 * If it wasn't, we can just ignore the address.
							 */
							if (remotePlayerConfig instanceof RemoteHostPlayerConfig) {
								ConnectionState connectionState = new ConnectionState(addresses);
								publishProgress(connectionState);
							}
						}

						@Override
						public void closeableResourceCreated(ServerSocket serverSocket) {
							closeableResources.closeableAvailable(serverSocket);
						}

						@Override
						public void closeableResourceCreated(Socket socket) {
							closeableResources.closeableAvailable(socket);
						}

						@Override
						public void closeableResourceCreated(Closeable closeable) {
							closeableResources.closeableAvailable(closeable);
						}
					});
					RemotePlayerChannel remotePlayerChannel = new RemotePlayerChannel(connection);

					// let's push the new game state and ensure that both devices use the same version of app
					if (remotePlayerConfig instanceof RemoteHostPlayerConfig) {
						performHandshake(remotePlayerChannel);

						// Either id may not match a player; a null player is sent as OPPONENT.
						Player currentMovePlayer = Player.playerByIdOrNull(gameConfigZygote.getCurrentMovePlayerId());
						Player firstMovePlayer = Player.playerByIdOrNull(gameConfigZygote.getFirstMovePlayerId());

						// Taken from the current board, which already includes any restored save
						// state.
						InitialGameState.BoardState boardState = new InitialGameState.BoardState(
								ChessPiece.rawBoardToChessPieces(chessBoard.getBoard()),
								playerToNetworkFormat(currentMovePlayer));
						InitialGameState initialGameState = new InitialGameState(
								playerToNetworkFormat(firstMovePlayer),
								localPlayerConfig.getPlayerName(),
								gameConfig.getGameRules(),
								boardState);
						remotePlayerChannel.sendInitialGameState(initialGameState);

						opponentName = remotePlayerChannel.receivePlayerName();
						remotePlayerConfig.setPlayerName(opponentName);
					} else if (remotePlayerConfig instanceof RemoteGuestPlayerConfig) {
						performHandshake(remotePlayerChannel);

						InitialGameState initialGameState = remotePlayerChannel.receiveInitialGameStateOrNull();
						if (null == initialGameState) {
							throw new IOException("the host sent no initial game state");
						}
						// Mirrored so the host's view is seen from this side before the move flags
						// are converted.
						initialGameState.mirror();
						remotePlayerChannel.sendPlayerName(localPlayerConfig.getPlayerName());

						// The same rules go to the board, the zygote and the config so that the
						// controller and any later save see one rule set.
						chessBoard.setRules(initialGameState.rules);
						gameConfigZygote.setRules(initialGameState.rules);
						gameConfig.setGameRules(initialGameState.rules);
						opponentName = initialGameState.opponentName;
						remotePlayerConfig.setPlayerName(opponentName);

						gameConfigZygote.setFirstMovePlayerId(playerFromNetworkFormat(initialGameState.firstMove));
						gameConfigZygote.forceSetCurrentMovePlayerId(playerFromNetworkFormat(initialGameState.boardConfig.currentMove));

						// The host's layout and size replace the local board before any input or
						// controller is built from it.
						chessBoard.restoreFromRawState(ChessPiece.chessPiecesToRawBoard(initialGameState.boardConfig.board),
								initialGameState.boardConfig.boardSize);
					} else {
						throw new IllegalStateException("unknown remote player config type: " + remotePlayerConfig.getClass());
					}
					// A success result carries only the channel, and each failure result carries a
					// reason, an optional message and no channel.
					return new AsyncResult(remotePlayerChannel);
				} catch (InterruptedException iex) {
					LOG.fine("connection process has been interrupted");
					return new AsyncResult(GameCreationFailureReason.INTERRUPTED_BY_USER, null);
				} catch (ConnectTimeoutException cex) {
					LOG.info("connection timeout");

					return new AsyncResult(GameCreationFailureReason.TIMEOUT, null);
				} catch (UnknownHostException uhex) {
					if (LOG.isLoggable(Level.INFO)) {
						LOG.info(String.format("failed to establish connection (%s): %s", uhex.getClass(), uhex.getMessage()));
					}
					return new AsyncResult(GameCreationFailureReason.UNKNOWN_HOST, null);
				} catch (HandshakeFailedException hex) {
					if (LOG.isLoggable(Level.INFO)) {
						LOG.info(String.format("failed to handshake: %s", hex.getMessage()));
					}
					return new AsyncResult(GameCreationFailureReason.INCOMPATIBLE_REMOTE_GAME_VERSION, hex.getMessage());
				} catch (IOException ioex) {
					if (LOG.isLoggable(Level.INFO)) {
						LOG.info(String.format("failed to establish connection (%s): %s", ioex.getClass(), ioex.getMessage()));
					}
					// A generic I/O failure is reported as missing internet when the device has no
					// connection, and as other otherwise.
					if (!OsUtils.isConnectedToInternet(context)) {
						return new AsyncResult(GameCreationFailureReason.IO_EXCEPTION_NO_INTERNET, null);
					} else {
						return new AsyncResult(GameCreationFailureReason.IO_EXCEPTION_OTHER, null);
					}
				}
			}

			private void stopHandler() {
				if (null != handler) {
					// Drops any pending countdown tick so it stops repeating after the task ends.
					handler.removeMessages(0);
				}
			}

			@Override
			protected void onProgressUpdate(ConnectionState... progress) {
				// localConnectionInfoAvailable publishes a single ConnectionState each time, so
				// exactly one is expected.
				if (1 != progress.length) {
					throw new IllegalStateException("expected states list with length 2");
				}
				presentationLayer.networkGameStateAvailable(progress[0].getRawAddresses());

				// A negative timeout means no countdown is shown.
				final int connectionTimeout = connector.getConnectionTimeout();
				if (connectionTimeout >= 0) {
					Handler.Callback callback = new Handler.Callback() {
						private final long startTime = SystemClock.uptimeMillis();
						private final int total = connectionTimeout / 1000;

						@Override
						public boolean handleMessage(Message message) {
							int elapsedTime = (int)(SystemClock.uptimeMillis() - startTime);
							// With a 30000 ms timeout and 4500 ms elapsed, this gives 25 of 30
							// seconds. Integer division truncates toward zero, so 30500 ms still
							// shows 0 and 31000 ms gives -1, which ends the ticks.
							int currentSeconds = (connectionTimeout - elapsedTime) / 1000;
							if (currentSeconds >= 0) {
								presentationLayer.updateConnectionProgress(total, currentSeconds);
								// A 900 ms interval, under one second, keeps every whole second
								// from being skipped.
								handler.sendEmptyMessageDelayed(0, 900);
							}
							return true;
						}
					};
					handler = new Handler(callback);
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			protected void onPostExecute(AsyncResult result) {
				stopHandler();

				// Cleared first so that a later interruptGameCreation finds no task to cancel.
				asyncGameCreation = null;

				RemotePlayerChannel remotePlayerChannel = result.getChannel();
				// A null channel marks failure: opened sockets are closed before the reason is
				// reported.
				if (null == remotePlayerChannel) {
					closeableResources.close();
					presentationLayer.gameCreationFailed(result.getFailure(), result.getFailureMessage());
				} else {
					// The proxy plays the second player over the channel, sized from the board,
					// which on a guest already holds the host's size.
					ProxyPlayerInput playerIIInput = new ProxyPlayerInput(Player.SECOND_PLAYER,
							remotePlayerChannel,
							chessBoard.getSize());
					player2Input = playerIIInput;

					// player2Input must be assigned before the controller registers both inputs.
					gameController = makeControllerFromConfig(opponentName);
					// The proxy listens to move progress from the controller and reports remote
					// moves back to it through the callback.
					gameController.addMoveProgressListener(playerIIInput);
					playerIIInput.setCallback(gameController);
					playerIIInput.freeze();

					// Only now is the first-move id final on a guest, so the render config swap
					// happens here.
					prepareRenderConfig(gameConfigZygote);

					chessBoardView.setWhatToDraw(chessBoard, gameViewConfig.getRenderConfig());

					/**
					 * until now it was not configured
					 */
					chessBoardView.finishAppearanceAnimation();

					gameMakingEpilogue();
				}
			}

			@Override
			protected void onCancelled() {
				// Cancellation skips the success path; die() has already closed the resources, so
				// only the failure needs reporting.
				stopHandler();
				asyncGameCreation = null;
				presentationLayer.gameCreationFailed(GameCreationFailureReason.INTERRUPTED_BY_USER, null);
			}
		};
		// The animation runs during the connection and is finished only when the build succeeds.
		chessBoardView.startAppearanceAnimation();
		asyncGameCreation.execute((Object[]) null);
	}


	/**
	 * Creates a local game. Doesn't require access to network.
	 */
	private void makeLocalGame() {
		// The cast holds because makeGame calls this only when player two has a local config.
		player2Input = makeLocalPlayerInput((LocalPlayerConfig)gameConfigZygote.getPlayerTwoConfig(), Player.SECOND_PLAYER);
		gameController = makeControllerFromConfig();
	}


	private void gameMakingEpilogue() {
		// Every successful build ends here, after its view and controller tweaks are applied.
		presentationLayer.gameCreated(gameController);
	}

	public GameViewConfig getGameViewConfig() {
		return gameViewConfig;
	}
}
