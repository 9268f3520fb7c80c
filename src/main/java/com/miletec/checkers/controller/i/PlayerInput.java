/*
 * A disposable source of one player's input: it is switched on with a listener and off again, and
 * it reports its player and whether it is valid for undo.
 */
package com.miletec.checkers.controller.i;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.tools.Disposable;

public interface PlayerInput extends Disposable {
    void activate(PlayerInputListener listener);
    void deactivate();

    @Override
    void dispose();

    Player getPlayer();
    boolean validForUndo();
}
