/*
 * Implements every GameProcessListener callback as an empty method, so a subclass overrides only
 * the events it needs.
 */
package com.miletec.checkers.controller.i;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.preferences.PreferencesProvider;

public class GameProcessAdapter implements GameProcessListener {

    @Override
    public void loadPreferences(PreferencesProvider provider) {
    }

    @Override
    public void drawAccepted(Player initiator) {
    }

    @Override
    public void drawDeclined(Player initiator) {
    }

    @Override
    public void playerDisconnected(Player player) {
    }

    @Override
    public void moveStarted(PlayerMove move) {
    }

    @Override
    public void moveStep(PlayerMove move, Step step, Step.Phase phase) {
    }

    @Override
    public void moveEnded(PlayerMove move) {
    }
}
