/*
 * Wraps the board configuration of a game map behind a single getter.
 */
package com.miletec.checkers.game.config.map;

public final class GameMapConfig {
	private BoardConfig boardConfig;

	public BoardConfig getBoardConfig() {
		return boardConfig;
	}
}
