/*
 * Receives what a player input produces: a move, one of three draw actions, or a disconnect; each
 * draw and disconnect event names its PlayerInput.
 */
package com.miletec.checkers.controller.i;

public interface PlayerInputListener {
    void playerMoves(PlayerMove playerMove);
    void playerRequestsDraw(PlayerInput playerInput);
    void playerAcceptedDraw(PlayerInput playerInput);
    void playerDeclinedDraw(PlayerInput playerInput);
    void playerDisconnected(PlayerInput playerInput);
}
