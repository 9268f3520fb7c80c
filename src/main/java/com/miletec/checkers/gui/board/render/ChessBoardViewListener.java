package com.miletec.checkers.gui.board.render;

/**
 * Notifies a client once the view has built its touch-input processor.
 */
public interface ChessBoardViewListener 
{
	void userInputProcessorCreated(ChessBoardTouchInput inputProcessor);
}
