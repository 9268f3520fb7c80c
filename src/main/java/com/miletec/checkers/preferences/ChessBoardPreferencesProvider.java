/*
 * Read-only view of three boolean board settings: move hints, animations and double-tap moving.
 */
package com.miletec.checkers.preferences;

public interface ChessBoardPreferencesProvider
{
    boolean drawAvailableMovesTips();

    boolean needAnimations();

    boolean needDoubleTapToMove();
}
