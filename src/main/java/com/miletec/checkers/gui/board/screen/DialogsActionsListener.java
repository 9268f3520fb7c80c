/*
 * Callbacks DialogsBuilder makes for close, restart and draw decisions.
 */
package com.miletec.checkers.gui.board.screen;

public interface DialogsActionsListener {

	void closeConfirmed();

	void restartConfirmed();

	void drawRequestDecision(boolean agree);

}//interface DialogsActionsListener
