/*
 * Holds the settings a game is started with: the map and view configs, the two players' configs
 * and the id of the player who moves first. The constructor fixes all of these. Only the rules are
 * set later, through setGameRules, so getGameRules returns null until that call.
 */
package com.miletec.checkers.game.config;

import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.config.map.GameMapConfig;
import com.miletec.checkers.game.config.map.GameViewConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;

public final class GameConfig {
	/**
	 * Stays null until setGameRules is called, and the setter accepts null.
	 */
	private GameRules gameRules = null;
	private final GameMapConfig gameMapConfig;
	private final GameViewConfig gameViewConfig;
	/**
	 * Player one is always a LocalPlayerConfig, while player two may be any PlayerConfig kind.
	 */
	private final LocalPlayerConfig playerOneConfig;
	private final PlayerConfig playerTwoConfig;
	private final int firstMovePlayerId;

	public GameConfig(GameMapConfig gameMapConfig, GameViewConfig viewConfig,
					  LocalPlayerConfig firstPlayer, PlayerConfig secondPlayer,
					  int firstMovePlayerId) {
		this.gameMapConfig = gameMapConfig;
		this.gameViewConfig = viewConfig;
		this.playerOneConfig = firstPlayer;
		this.playerTwoConfig = secondPlayer;
		this.firstMovePlayerId = firstMovePlayerId;
	}

	public int getFirstMovePlayerId() {
		return firstMovePlayerId;
	}

	public GameMapConfig getGameMapConfig() {
		return gameMapConfig;
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public LocalPlayerConfig getPlayerOneConfig() {
		return playerOneConfig;
	}

	public PlayerConfig getPlayerTwoConfig() {
		return playerTwoConfig;
	}

	public void setGameRules(GameRules gameRules) {
		this.gameRules = gameRules;
	}

	public GameViewConfig getGameViewConfig() {
		return gameViewConfig;
	}
}
