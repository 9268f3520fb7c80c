/*
 * Empty marker type with no fields, returned by PendingMoves.getSaveState.
 */
package com.miletec.checkers.controller;

public final class PendingMovesSaveState {
}
