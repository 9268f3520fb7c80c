package com.miletec.checkers.controller.util;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.i.GameProcessListener;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.preferences.PreferencesProvider;

import java.util.ArrayList;

/**
 * Hands every event on to the added listeners in the order they were added.
 * Dispatch is re-entrant (a listener's moveEnded can start the next move, which dispatches
 * moveStarted from inside this loop) and listeners may be added or dropped during it, so the
 * loops go by index and re-read the size: no iterator to invalidate, and nothing is delivered
 * after disposeListeners().
 */
public final class MoveProgressDispatcher implements GameProcessListener {
	private final ArrayList<GameProcessListener> listeners = new ArrayList<GameProcessListener>();

	public void addListener(GameProcessListener listener) {
		listeners.add(listener);
	}

	public void disposeListeners() {
		listeners.clear();
	}

	@Override
	public void loadPreferences(PreferencesProvider prefsProvider) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).loadPreferences(prefsProvider);
		}
	}

	@Override
	public void drawAccepted(Player initiator) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).drawAccepted(initiator);
		}
	}

	@Override
	public void drawDeclined(Player initiator) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).drawDeclined(initiator);
		}
	}

	@Override
	public void playerDisconnected(Player player) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).playerDisconnected(player);
		}
	}

	@Override
	public void moveStarted(PlayerMove move) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).moveStarted(move);
		}
	}

	@Override
	public void moveStep(PlayerMove move, Step step, Step.Phase phase) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).moveStep(move, step, phase);
		}
	}

	@Override
	public void moveEnded(PlayerMove move) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).moveEnded(move);
		}
	}
}
