/*
 * Two constants that tell a local-game sequence apart from a remote-game sequence.
 */
package com.miletec.checkers.gui.wizard;

enum PagesSequence
{
    LOCAL_GAME,
    REMOTE_GAME
}
