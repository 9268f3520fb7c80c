/*
 * Decides whether a checkers game has ended and shows the game-over title and dialog through
 * Dialogs. The board is queried with a player id for its state, winner and loser. A win message is
 * then chosen from a table whose row and column come from the winner's and loser's config types.
 * Each cell holds the ordinal of a message composer constant that formats the text. Draws and
 * disconnects get fixed messages, and whether the dialog offers a restart depends on the second
 * player's config.
 */
package com.miletec.checkers.controller;

import android.content.Context;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.config.GameConfig;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.game.config.player.RemotePlayerConfig;
import com.miletec.framework.tools.StringUtils;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.logging.Logger;

public final class GameEndTracker {

	private static final Logger LOG = Logger.getLogger(GameEndTracker.class.getName());

	/**
	 * Maps each player id to its config, so configs can be looked up from the winner and loser the
	 * board reports.
	 */
	private final TIntObjectHashMap<PlayerConfig> configFromPlayerId = new TIntObjectHashMap<PlayerConfig>();
	private final ChessBoard chessBoard;
	private final Dialogs ui;
	private final int firstMovePlayerId;
	private final boolean canRestartGame;

	public GameEndTracker(
			GameConfig config,
			ChessBoard chessBoard,
			Dialogs ui) {
		if (config == null) {
			throw new IllegalArgumentException("'config' must be non-null reference");
		}
		if (chessBoard == null) {
			throw new IllegalArgumentException("'model' must be non-null reference");
		}
		if (ui == null) {
			throw new IllegalArgumentException("'view' must be non-null reference");
		}
		this.chessBoard = chessBoard;
		this.ui = ui;
		this.configFromPlayerId.put(Player.FIRST_PLAYER.playerId, config.getPlayerOneConfig());
		this.configFromPlayerId.put(Player.SECOND_PLAYER.playerId, config.getPlayerTwoConfig());
		this.firstMovePlayerId = config.getFirstMovePlayerId();
		// A restart is offered unless the second player is a remote guest.
		this.canRestartGame = !(config.getPlayerTwoConfig() instanceof RemoteGuestPlayerConfig);
	}

	public boolean hasGameEnded(byte nextPlayerId) {
		// Any board state other than IN_PROGRESS, a draw included, counts as ended.
		return (ChessBoard.GameState.IN_PROGRESS) != chessBoard.getGameState(nextPlayerId);
	}

	public void finishGameWithDisconnect() {
		ui.getActivity().setTitle(R.string.screen_game_dialog_game_over_title);
		int messageId =
				canRestartGame ?
						R.string.screen_game_dialog_game_over_disconnect_can_retry
						: R.string.screen_game_dialog_game_over_disconnect;
		ui.showGameFinishedDialog(ui.getActivity().getString(messageId), canRestartGame);
	}

	public void finishGameWithDraw() {
		ui.getActivity().setTitle(R.string.screen_game_dialog_game_over_title);
		int messageId;
		if (canRestartGame) {
			messageId = R.string.screen_game_dialog_game_over_draw_can_retry;
		} else {
			messageId = R.string.screen_game_dialog_game_over_draw;
		}
		ui.showGameFinishedDialog(ui.getActivity().getString(messageId), canRestartGame);
	}

	public void finishGame(byte nextPlayerId) {
		ui.getActivity().setTitle(R.string.screen_game_dialog_game_over_title);
		// A board-reported draw gets the draw text plus the board's reason instead of a win
		// message.
		if (ChessBoard.GameState.DRAW == chessBoard.getGameState(nextPlayerId)) {
			ui.showGameFinishedDialog(formDrawMessage(), canRestartGame);
			return;
		}
		Player winner = chessBoard.getWinnerOrNull(nextPlayerId);
		Player looser = chessBoard.getLoserOrNull(nextPlayerId);
		String messageString;
		// If the board names no winner or loser, the failure is logged and a null message is still
		// passed to the dialog.
		if ((winner == null) || (looser == null)) {
			messageString = null;
			LOG.severe("failed to evaluate game end message: " +
				"winner is " + winner + " looser is " + looser);
		} else {
			// Side is WHITE when the winner is the player who moved first, BLACK otherwise.
			messageString = doubleDispatchMakeMessage(
					configFromPlayerId.get(winner.playerId),
					configFromPlayerId.get(looser.playerId),
					firstMovePlayerId == winner.playerId ? Side.WHITE : Side.BLACK);
		}
		ui.showGameFinishedDialog(messageString, canRestartGame);
	}

	private String formDrawMessage() {
		Context context = ui.getActivity();
		String result = context.getString(R.string.screen_game_dialog_game_over_draw);
		String reason = context.getString(chessBoard.getDrawMessageId());
		// The capacity covers both strings and the separating newline exactly.
		StringBuilder builder = new StringBuilder(result.length() + reason.length() + 1);
		builder.append(result).append('\n').append(reason);
		return builder.toString();
	}

	private String doubleDispatchMakeMessage(PlayerConfig winner, PlayerConfig loser, Side side) {
		// first dispatch on win-lose matrix into concrete composer
		int row = typeIndex(winner);
		int column = typeIndex(loser);
		int ordinal = GAME_END_MESSAGE_TABLE[row][column];
		// second dispatch on concrete composer into format message
		return GameEndMessageComposer.values()[ordinal].makeMessage(
				ui.getActivity(), side, winner, loser);
	}

	/**
	 * Cells are GameEndMessageComposer ordinals, so reordering or inserting constants changes
	 * which message each pairing gets. AI against AI maps to NAMED_AI_WON and remote against
	 * remote to IMPOSSIBLE.
	 */
	private static final int[][] GAME_END_MESSAGE_TABLE = {
			// human  AI  remote
			{0,    2,  2},    // human
			{1,    5,  3},    // AI
			{1,    4,  6}     // remote
	};

	private static int typeIndex(PlayerConfig player) {
		// Checks run in this order, so a config matching more than one type gets the first index;
		// a null config matches none and fails with NullPointerException at getClass.
		if (player instanceof HumanPlayerConfig) {
			return 0;
		}
		if (player instanceof AiPlayerConfig) {
			return 1;
		}
		if (player instanceof RemotePlayerConfig) {
			return 2;
		}
		throw new IllegalArgumentException("unknown type " + player.getClass());
	}

	private enum GameEndMessageComposer {

		NAMED_WON {
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				// A winner without a name gets the white or black win text from Side instead.
				String name = winner.getPlayerName();
				if (StringUtils.isNullOrEmpty(name)) {
					// This might happen if we didn't specify player name
					return context.getString(side.getMessageResource());
				} else {
					return context.getString(
							R.string.screen_game_dialog_game_over_named_player_win, name);
				}
			}
		},

		YOU_LOST {
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				return context.getString(R.string.screen_game_dialog_game_over_loss);
			}
		},

		YOU_WON {
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				return context.getString(R.string.screen_game_dialog_game_over_win);
			}
		},

		PHONE_WON {
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				return context.getString(R.string.screen_game_dialog_game_over_phone_win);
			}
		},
		
		PHONE_LOST {
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				return context.getString(R.string.screen_game_dialog_game_over_phone_loose);
			}
		},

		NAMED_AI_WON {

			// Filled once by this constant's instance initializer with names for the three skills.
			private final TObjectIntHashMap<AISkill> aiNames =
					new TObjectIntHashMap<AISkill>(3); {
				aiNames.put(AISkill.EASY, R.string.screen_game_dialog_game_over_ai_name_easy);
				aiNames.put(AISkill.MEDIUM, R.string.screen_game_dialog_game_over_ai_name_medium);
				aiNames.put(AISkill.HARD, R.string.screen_game_dialog_game_over_ai_name_hard);
			}

			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				// The cast holds because the table picks this composer only when an AI beats an
				// AI.
				AISkill aiSkill = ((AiPlayerConfig)winner).getAiSkill();
				if (!aiNames.containsKey(aiSkill)) {
					throw new IllegalStateException("unknown ai skill " + aiSkill);
				}
				return context.getString(
						R.string.screen_game_dialog_game_over_named_ai_win,
						context.getString(aiNames.get(aiSkill)));
			}
		},

		IMPOSSIBLE {
			// Reached only when the table pairs two remote players.
			@Override
			String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser) {
				throw new IllegalStateException("this can't happen");
			}
		};

		abstract String makeMessage(Context context, Side side, PlayerConfig winner, PlayerConfig loser);
	}

	/**
	 * Supplies the colour-based win text used when a named winner has no name.
	 */
	private enum Side {

		WHITE(R.string.screen_game_dialog_game_over_white_win),
		BLACK(R.string.screen_game_dialog_game_over_black_win);

		private final int messageResource;

		Side(int messageResource) {
			this.messageResource = messageResource;
		}

		int getMessageResource() {
			return messageResource;
		}
	}
}
