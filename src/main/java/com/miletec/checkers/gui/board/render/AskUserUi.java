/*
 * Callback interface with a single argument-less draw method.
 */
package com.miletec.checkers.gui.board.render;

public interface AskUserUi 
{
	void draw();
}
