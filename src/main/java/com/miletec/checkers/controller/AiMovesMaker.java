/*
 * Runs the AI move search off the UI thread. The background method starts a MovesController on its
 * own thread and polls it, forwarding search progress through publishProgress and delivering the
 * best move, or null after cancellation, to the events listener. Cancellation can come from the
 * AsyncTask cancel flag, interruption of the worker, or the atomic flag set by
 * cancelForLegacyAndroid.
 */
package com.miletec.checkers.controller;

import android.os.AsyncTask;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.chessBoard.ai.MovesController;
import com.miletec.checkers.chessBoard.ai.MovesControllerProgressListener;
import com.miletec.checkers.chessBoard.movesComputer.Move;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AiMovesMaker extends AsyncTask<ChessBoard, Integer, Move> {

	private final AISkill difficulty;
	private final AiMovesMakerEventsListener progressListener;
	private final Player aiPlayer;

	/**
	 * Atomic because it is set from the caller's thread and read by the background loop.
	 */
	private final AtomicBoolean canceledForLegacyAndroid;

	public AiMovesMaker(
        final AiMovesMakerEventsListener progressListener,
        final AISkill difficulty,
        final Player aiPlayer) {

		this.difficulty = difficulty;
		this.progressListener = progressListener;
		this.aiPlayer = aiPlayer;
		this.canceledForLegacyAndroid = new AtomicBoolean(false);
	}

	@Override
	protected Move doInBackground(ChessBoard... boards) {
		
		// Exactly one board must be passed to execute; zero or several are rejected.
		if (boards == null || 1 != boards.length) {
			throw new IllegalArgumentException("There must be only one board.");
		}

		// create a moves maker
		final MovesController movesMaker = new MovesController(
				boards[0],
				new MovesControllerProgressListener() {
					@Override
					public void setProgress(int progress) {
						publishProgress(progress);
					}
				},
				difficulty, aiPlayer);
		boolean cancelled = false;

		// start ai thread
		final Thread aiThread = new Thread(movesMaker);
		aiThread.start();

		// wait for Thread termination or cancellation
		while (aiThread.isAlive()) {
			// Checked on every pass; after cancelling, the loop keeps joining until the search
			// thread actually ends.
			if (isCanceledForLegacyAndroid() || isCancelled() || Thread.currentThread().isInterrupted()) {
				cancelled = cancelAI(movesMaker, aiThread);
			}
			try {
				// The 100 ms timeout bounds how long a cancel request goes unnoticed.
				aiThread.join(100);
			} catch (InterruptedException e) {
				cancelled = cancelAI(movesMaker, aiThread);
			}
		}

		// Once any cancel path has fired, the result is null even if the search had finished.
		return cancelled ? null : movesMaker.getBestMove();
	}

	private static boolean cancelAI(MovesController movesMaker, Thread aiThread) {
		movesMaker.cancel();
		aiThread.interrupt();
		return true;
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		if (1 == values.length && progressListener != null) {
			progressListener.setMoveProgress(values[0]);
		}
	}

	@Override
	public void onPostExecute(Move move) {
		if (progressListener != null) {
			progressListener.setResult(move);
		}
	}

	public void cancelForLegacyAndroid() {
		canceledForLegacyAndroid.set(true);
	}

	private boolean isCanceledForLegacyAndroid() {
		return canceledForLegacyAndroid.get();
	}
}
