/*
 * Collects a savable game snapshot (board state, game config, player to move and pending moves)
 * through setters that throw once freeze is called.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.chessBoard.ChessBoardSaveState;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.game.config.GameConfigZygote;

public final class JsonableGameState {

	private ChessBoardSaveState chessBoardSaveState = null;
	private GameConfigZygote gameConfig = null;
	private Player currentPlayer = null;

	/**
	 * Marked transient, like frozen, so serializers that honor the modifier leave these out.
	 */
	private transient PendingMovesSaveState pendingMovesSaveState = null;

	private transient boolean frozen = false;

	public void putChessBoardState(ChessBoardSaveState chessBoardSaveState) {
		if (frozen) {
			throw new IllegalStateException("the object has been frozen");
		}
		this.chessBoardSaveState = chessBoardSaveState;
	}

	public void putPendingMovesState(PendingMovesSaveState pendingMovesSaveState) {
		if (frozen) {
			throw new IllegalStateException("the object has been frozen");
		}
		this.pendingMovesSaveState = pendingMovesSaveState;
	}

	public void putGameConfig(GameConfigZygote gameConfig) {
		if (frozen) {
			throw new IllegalStateException("the object has been frozen");
		}
		this.gameConfig = gameConfig;
	}

	public void putCurrentPlayer(Player player) {
		if (frozen) {
			throw new IllegalStateException("the object has been frozen");
		}
		this.currentPlayer = player;
	}

	public JsonableGameState freeze() {
		// The flag is set before the completeness check, so even a freeze that throws blocks later
		// puts. Board state and game config are required; the player and pending moves may stay
		// null.
		frozen = true;
		if ((chessBoardSaveState == null) || (gameConfig == null)) {
			throw new RuntimeException("not all fields have been set");
		}
		return this;
	}

	public ChessBoardSaveState getChessBoardSaveState() {
		return chessBoardSaveState;
	}

	public GameConfigZygote getGameConfig() {
		return gameConfig;
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}
}
