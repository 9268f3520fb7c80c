/*
 * Receives game events: preferences to load, draw results, disconnects, and a move's progress.
 * When MoveExecutorImpl drives a move, progress arrives as moveStarted, then one moveStep per
 * phase of each step, then moveEnded after the board has applied the move.
 */
package com.miletec.checkers.controller.i;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.preferences.PreferencesProvider;

public interface GameProcessListener {
    void loadPreferences(PreferencesProvider prefsProvider);
    void drawAccepted(Player initiator);
    void drawDeclined(Player initiator);

    void playerDisconnected(Player player);

    void moveStarted(PlayerMove move);

    void moveStep(PlayerMove move, Step step, Step.Phase phase);

    void moveEnded(PlayerMove move);
}
