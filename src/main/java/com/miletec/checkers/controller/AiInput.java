/*
 * Turns the background AI search into a player input. Activating starts a fresh AiMovesMaker on
 * the chess board, and its progress and chosen move come back through the events-listener
 * callbacks, which pass them on as progress updates and a PlayerMove. Deactivating clears the
 * input listener and cancels the task, so late results are dropped.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.controller.i.PlayerInput;
import com.miletec.checkers.controller.i.PlayerInputListener;
import com.miletec.checkers.controller.i.PlayerMove;

public final class AiInput
		implements AiMovesMakerEventsListener, PlayerInput {

	private PlayerMoveProgressListener moveProgressListener;

	private ChessBoard chessBoard = null;
	private AISkill aiSkill = null;
	private Player aiPlayer = null;

	private AiMovesMaker aiMovesMaker = null;
	private PlayerInputListener aiInputListener = null;
	
	public AiInput(ChessBoard chessBoard, AISkill aiSkill, Player aiPlayer) {
		this.chessBoard = chessBoard;
		this.aiSkill = aiSkill;
		this.aiPlayer = aiPlayer;
	}

	public AiInput setMoveProgressListener(PlayerMoveProgressListener moveProgressListener) {
		this.moveProgressListener = moveProgressListener;
		return this;
	}

	@Override
	public Player getPlayer() {
		return aiPlayer;
	}

	@Override
	public void dispose() {
		// nothing
	}
	
	@Override
	public void activate(PlayerInputListener aiInputListener) {
		this.aiInputListener = aiInputListener;
		// A new task is built on each activation because an AsyncTask instance can be executed
		// only once.
		this.aiMovesMaker = new AiMovesMaker(this, aiSkill, aiPlayer);
		this.aiMovesMaker.execute(chessBoard);
	}

	@Override
	public void deactivate() {
		// The listener is cleared first, so a progress or result callback arriving during or after
		// cancellation is ignored.
		this.aiInputListener = null;
		this.aiMovesMaker.cancel(true);
		this.aiMovesMaker.cancelForLegacyAndroid();
		this.aiMovesMaker = null;
	}

	@Override
	public void setMoveProgress(int progress) {
		if (aiInputListener != null) {
			// Progress is forwarded only while active, and setMoveProgressListener must have been
			// called before activation.
			moveProgressListener.playerMoveProgress(progress);
		}
	}

	@Override
	public void setResult(Move move) {
		// A local copy is taken so the null check and the call see the same reference even if
		// deactivate clears the field in between.
		final PlayerInputListener aiInputListenerCpy = aiInputListener;
		if (aiInputListenerCpy != null) {
			aiInputListenerCpy.playerMoves(new PlayerMove(getPlayer(), move));
		}
	}

	@Override
	public boolean validForUndo() {
		return false;
	}
}
