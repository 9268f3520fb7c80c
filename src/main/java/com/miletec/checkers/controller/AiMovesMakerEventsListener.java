/*
 * Callbacks by which the AI task reports search progress and its chosen move.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.chessBoard.movesComputer.Move;

public interface AiMovesMakerEventsListener {

	void setMoveProgress(int progress);

	void setResult(Move move);
}
