/*
 * Holds the checker drawings for each player and the board drawing. Each player has separate
 * configs for normal and queen pieces. swapPlayersConfigs exchanges the two players' looks, so the
 * first mover's drawings become the second mover's and the reverse.
 */
package com.miletec.checkers.game.config.map;

public final class RenderConfig {
	private PlayerCheckers firstMovingPlayer;
	private PlayerCheckers secondMovingPlayer;
	private BoardRenderConfig boardRenderConfig;

	public void swapPlayersConfigs() {
		PlayerCheckers tempPlayer = firstMovingPlayer;
		firstMovingPlayer = secondMovingPlayer;
		secondMovingPlayer = tempPlayer;
	}

	public BoardRenderConfig getBoardRenderConfig() {
		return boardRenderConfig;
	}

	public PlayerCheckers getFirstMovingPlayer() {
		return firstMovingPlayer;
	}

	public PlayerCheckers getSecondMovingPlayer() {
		return secondMovingPlayer;
	}

	public static final class PlayerCheckers {
		private CheckerRenderConfig normalTower;
		private CheckerRenderConfig queenTower;

		public CheckerRenderConfig getNormalTower() {
			return normalTower;
		}

		public CheckerRenderConfig getQueenTower() {
			return queenTower;
		}
	}
}
