/*
 * Callbacks that a UI implements for game setup: it receives connection progress, the created
 * controller or a failure reason, and the list of network addresses, and it answers whether IPv6
 * addresses are shown.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.gui.board.render.AskUserUi;
import com.miletec.checkers.network.GameAddress;

import java.util.ArrayList;

public interface PresentationLayer extends AskUserUi {

    boolean showIPv6Addresses();
    void updateConnectionProgress(int maxProgress, int newProgress);
    void gameCreated(GameController controller);
    void gameCreationFailed(GameCreationFailureReason reason, String description);
    void networkGameStateAvailable(ArrayList<GameAddress> addresses);
}
