/*
 * Collects game settings step by step before a game starts and carries them between Android
 * components as a Parcelable. Setters fill in the rules, the two player configs and the first and
 * current mover ids. validate then checks that enough is set for the kind of game, and the type of
 * player two's config decides that kind. When either the rules set or the give-away flag changes,
 * a whole new GameRules is built that keeps the other part.
 */
package com.miletec.checkers.game.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.game.config.player.RemoteHostPlayerConfig;

public final class GameConfigZygote implements Parcelable {

	private GameRules rules = null;
	private LocalPlayerConfig playerOneConfig = null;
	private PlayerConfig playerTwoConfig = null;
	private int firstMovePlayerId = 0;
	private int currentMovePlayerId = 0;
	private boolean gameIsOpen;

	public boolean gameIsOpen() {
		return gameIsOpen;
	}

	public void setGameIsOpen(boolean gameIsOpen) {
		this.gameIsOpen = gameIsOpen;
	}

	/**
	 * Undo is offered only in a local game whose two player configs are of different concrete
	 * classes. Like isGameLocal, it throws while player two is unset.
	 */
	public boolean isAllowUndo() {
		return isGameLocal()
			&& playerOneConfig.getClass() != playerTwoConfig.getClass();
	}

	public GameRules getRulesOrNull() {
		return rules;
	}

	public void setRules(GameRules rules) {
		this.rules = rules;
	}

	/**
	 * Builds new rules for the chosen set and carries over the give-away flag. When no rules exist
	 * yet, the flag starts false.
	 */
	public void updateRulesSet(GameRulesSet which) {
		boolean giveAway = rules != null && rules.isGiveAwayMode();
		rules = new GameRules(which, giveAway);
	}

	/**
	 * Counterpart of updateRulesSet: keeps the current rules set, or passes null when no rules
	 * exist yet, and applies the new give-away flag.
	 */
	public void updateGiveawayRulesKind(boolean giveAway) {
		GameRulesSet which = rules != null ? rules.getRulesSet() : null;
		rules = new GameRules(which, giveAway);
	}

	public LocalPlayerConfig getPlayerOneConfig() {
		return playerOneConfig;
	}

	public void setPlayerOneConfig(LocalPlayerConfig playerOneConfig) {
		this.playerOneConfig = playerOneConfig;
	}

	public PlayerConfig getPlayerTwoConfig() {
		return playerTwoConfig;
	}

	public void setPlayerTwoConfig(PlayerConfig playerTwoConfig) {
		this.playerTwoConfig = playerTwoConfig;
	}

	public boolean isNetworkGame() {
		return !isGameLocal();
	}

	/**
	 * The game is local only when player two's config is a LocalPlayerConfig. This throws while
	 * player two is unset, so isNetworkGame and isAllowUndo also throw then.
	 */
	public boolean isGameLocal() {
		if (playerTwoConfig == null) {
			throw new RuntimeException("unable to determine if game is local");
		}
		return playerTwoConfig instanceof LocalPlayerConfig;
	}

	public int getFirstMovePlayerId() {
		return firstMovePlayerId;
	}

	public int getCurrentMovePlayerId() {
		return currentMovePlayerId;
	}

	/**
	 * Sets both the first and the current mover to the same player. forceSetCurrentMovePlayerId
	 * changes only the current one.
	 */
	public void setFirstMovePlayerId(Player movePlayer) {
		if (movePlayer == null) {
			throw new IllegalArgumentException("'player' must be non-null reference");
		}
		firstMovePlayerId = movePlayer.playerId;
		currentMovePlayerId = movePlayer.playerId;
	}

	public void forceSetCurrentMovePlayerId(Player movePlayer) {
		if (movePlayer == null) {
			throw new IllegalArgumentException("'player' must be non-null reference");
		}
		currentMovePlayerId = movePlayer.playerId;
	}

	/**
	 * Checks in order that both player configs are present, that a local game has rules, and that
	 * a network game against a RemoteHostPlayerConfig has a valid first mover. Other network games
	 * pass with no rules check.
	 */
	public void validate() throws RuntimeException {
		if (playerOneConfig == null) {
			throw new IllegalStateException("player 1 config is not set");
		}
		if (playerTwoConfig == null) {
			throw new IllegalStateException("player 2 config is not set");
		}
		if (isGameLocal()) {
			if (rules == null) {
				throw new IllegalStateException("the game is local, but the rules are missing");
			}
		} else {
			if (playerTwoConfig instanceof RemoteHostPlayerConfig) {
				// Only the ids of Player.FIRST_PLAYER and Player.SECOND_PLAYER pass. An id that
				// was never set keeps its default of 0.
				int playerId = firstMovePlayerId;
				if (Player.FIRST_PLAYER.playerId != playerId &&
					Player.SECOND_PLAYER.playerId != playerId) {
					throw new IllegalStateException(
						"illegal first moving player id: " + firstMovePlayerId
					);
				}
			}
		}
	}

	/**
	 * Rules may be null, as for a guest before the host sends them. The write order must match the
	 * read order in createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// GameRules is not written itself. It goes out as two fields: the rules set (null when
		// there are no rules) and the give-away flag as a byte.
		dest.writeSerializable(rules != null ? rules.getRulesSet() : null);
		dest.writeByte((byte) (rules != null && rules.isGiveAwayMode() ? 1 : 0));
		dest.writeParcelable(playerOneConfig, flags);
		dest.writeParcelable(playerTwoConfig, flags);
		dest.writeInt(firstMovePlayerId);
		dest.writeInt(currentMovePlayerId);
		dest.writeByte((byte) (gameIsOpen ? 1 : 0));
	}

	public boolean isPlayingNetworkGuestGame() {
		return getPlayerTwoConfig() instanceof RemoteGuestPlayerConfig;
	}

	public static final Creator<GameConfigZygote> CREATOR
		= new Creator<GameConfigZygote>() {
		@Override
		public GameConfigZygote createFromParcel(Parcel in) {
			// Rules written as null come back as null.
			GameConfigZygote zygote = new GameConfigZygote();
			GameRulesSet rulesSet = (GameRulesSet) in.readSerializable();
			boolean giveAway = in.readByte() != 0;
			// A null set means no rules were written. The give-away byte is still read, to keep
			// the read order, but it is dropped.
			zygote.setRules(rulesSet != null ? new GameRules(rulesSet, giveAway) : null);
			zygote.setPlayerOneConfig(in.readParcelable(
				getClass().getClassLoader()
			));
			zygote.setPlayerTwoConfig(in.readParcelable(
				getClass().getClassLoader()
			));
			// The mover ids are assigned directly because the setters take a Player, not a raw id.
			zygote.firstMovePlayerId = in.readInt();
			zygote.currentMovePlayerId = in.readInt();
			zygote.setGameIsOpen(in.readByte() != 0);
			return zygote;
		}

		@Override
		public GameConfigZygote[] newArray(int size) {
			return new GameConfigZygote[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
