/*
 * Animates draughts appearing one by one until the board matches a given final position. The
 * constructor queues every occupied cell of that position in shuffled order, and start() begins a
 * Handler loop that ticks about every 5 ms. Each tick ages the growing draughts, settles finished
 * ones into appearedDraughts, starts at most one queued draught per milliseconds2appear, and
 * invalidates only the area around active cells. When nothing is queued or growing the loop stops
 * after one full invalidate, and draw() paints the settled board plus each growing draught scaled
 * by its age.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.tools.ArrayListCleaner;
import com.miletec.checkers.tools.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

final class DraughtsAppearanceAnimation {
	/**
	 * Waiting draughts, taken from the end, so the shuffle decides which appears next.
	 */
	private final ArrayList<Draught> draughtsToBeAppeared = new ArrayList<Draught>(30);

	/**
	 * Draughts currently growing; each keeps its own age in timeSinceBirth.
	 */
	private final ArrayList<Draught> appearingDraughts = new ArrayList<Draught>(30);

	private final CanvasHost canvasHost;

	/**
	 * Settled piece ids, shaped like the final state and filled with the empty id at first; draw()
	 * passes this to the drawer as the static layer.
	 */
	private final byte appearedDraughts[][];

	private final DrawerDraughts drawer;

	private final Rect updatedRect = new Rect();

	private final Rect draughtRect = new Rect();

	private final Handler animator = new Handler(new Handler.Callback() {

		private long timeDelta;

		private boolean rebuildUpdateRect = false;

		private final ArrayList<Draught> newlyAppeared = new ArrayList<Draught>();

		// Adds the tick's delta to a draught's age; at or past milliseconds2animate it clamps the
		// age, settles the piece on the board, records it for the dirty rectangle and returns
		// true, otherwise it returns false and the draught keeps growing.
		private final Validator<Draught> draughtAppearanceAnimator = new Validator<Draught>() {

			@Override
			public boolean process(Draught object) {
				final long actualDelta = object.getTimeSinceBirth() + timeDelta;
				if (milliseconds2animate <= actualDelta) {
					appearedDraughts[object.getX()][object.getY()] = object.getId();
					object.setTimeSinceBirth(milliseconds2animate);
					newlyAppeared.add(object);
					rebuildUpdateRect = true;
					return true;
				} else {
					object.setTimeSinceBirth(actualDelta);
					return false;
				}
			}

		};

		@Override
		public boolean handleMessage(Message msg) {
			final long time = SystemClock.uptimeMillis();
			timeDelta = time - lastUpdateTime;
			lastUpdateTime = time;

			// clock went backwards: skip this step
			if (0 > timeDelta) {
				animator.sendEmptyMessageDelayed(0, 5);
				return true;
			}

			ArrayListCleaner.removeInvalidObjects(appearingDraughts, draughtAppearanceAnimator);

			sinceLastAppearance += timeDelta;
			// With the default 2000 ms, a tick that brings sinceLastAppearance to 2003 starts one
			// draught and leaves 3, so the remainder carries into the next interval.
			if (false == draughtsToBeAppeared.isEmpty() && (milliseconds2appear < sinceLastAppearance || 0 > sinceLastAppearance)) {
				appearingDraughts.add(draughtsToBeAppeared.remove(draughtsToBeAppeared.size() - 1));
				sinceLastAppearance -= milliseconds2appear;

				rebuildUpdateRect = true;
			}

			// The dirty rectangle is rebuilt only when a draught started or settled: it is seeded
			// with the first draught's image-sized rectangle, which may exceed its cell, then
			// widened by every active cell.
			if (rebuildUpdateRect) {
				if (0 < appearingDraughts.size()) {
					final Draught firstDraught = appearingDraughts.get(0);
					drawer.rectForCell(updatedRect, firstDraught.getX(), firstDraught.getY(),
							drawer.draughtImageFromPieceId(firstDraught.id));
				} else if (0 < newlyAppeared.size()) {
					final Draught firstDraught = newlyAppeared.get(0);
					drawer.rectForCell(updatedRect, firstDraught.getX(), firstDraught.getY(),
							drawer.draughtImageFromPieceId(firstDraught.id));
				} else {
					throw new IllegalStateException();
				}

				final int appearingSize = appearingDraughts.size();
				for (int i = 0; i < appearingSize; ++i) {
					final Draught draught = appearingDraughts.get(i);
					drawer.include(updatedRect, draught.getX(), draught.getY());
				}

				final int appearedSize = newlyAppeared.size();
				for (int i = 0; i < appearedSize; ++i) {
					final Draught draught = newlyAppeared.get(i);
					drawer.include(updatedRect, draught.getX(), draught.getY());
				}
				// Settled draughts widen the rectangle only in the tick in which they settle.
				newlyAppeared.clear();

				rebuildUpdateRect = false;
			}

			// Posting no further tick ends the loop and makes isInProgress() return false.
			if (appearingDraughts.isEmpty() && draughtsToBeAppeared.isEmpty()) {
				canvasHost.invalidate();
			} else {
				animator.sendEmptyMessageDelayed(0, 5);
				canvasHost.invalidate(updatedRect);
			}

			return true;
		}
	});

	private int milliseconds2appear = 2000;

	private int milliseconds2animate = 250;

	private long sinceLastAppearance = -1, lastUpdateTime = -1;

	private static final class Draught {
		private long timeSinceBirth = 0;

		private final byte id;

		private final int y, x;

		Draught(final int x, final int y, final byte pieceId) {
			this.id = pieceId;
			this.y = y;
			this.x = x;
		}

		int getX() {
			return x;
		}

		int getY() {
			return y;
		}

		byte getId() {
			return id;
		}

		long getTimeSinceBirth() {
			return timeSinceBirth;
		}

		void setTimeSinceBirth(long timeSinceBirth) {
			this.timeSinceBirth = timeSinceBirth;
		}
	}

	DraughtsAppearanceAnimation(CanvasHost _canvasHost, ImagesSetup imagesSetup, byte[][] finalState, DrawerDraughts draughtsDrawer) {
		if (null == _canvasHost) {
			throw new IllegalArgumentException("'_canvasHost' must be non-null reference");
		} else if (null == imagesSetup) {
			throw new IllegalArgumentException("'imagesSetup' must be non-null reference");
		} else if (null == finalState) {
			throw new IllegalArgumentException("'destinationBoard' must be non-null reference");
		} else if (null == draughtsDrawer) {
			throw new IllegalArgumentException("'draughtsDrawer' must be non-null reference");
		}

		appearedDraughts = new byte[finalState.length][];
		final int width = appearedDraughts.length;
		for (int x = 0; x < width; ++x) {
			// Each column gets its own length, so ragged finalState rows keep their shape.
			appearedDraughts[x] = new byte[finalState[x].length];
			Arrays.fill(appearedDraughts[x], ChessPiece.EMPTY.pieceId);

			final int height = finalState[x].length;
			for (int y = 0; y < height; ++y) {
				if (ChessPiece.EMPTY.pieceId != finalState[x][y]) {
					draughtsToBeAppeared.add(new Draught(x, y, finalState[x][y]));
				}
			}
		}

		Collections.shuffle(draughtsToBeAppeared);

		drawer = draughtsDrawer;
		canvasHost = _canvasHost;
	}

	/**
	 * Hurries the rest: a tick runs at once, then draughts start every 100 ms and grow in 50 ms;
	 * with an empty queue nothing changes.
	 */
	void finish() {
		if (false == draughtsToBeAppeared.isEmpty()) {
			animator.sendEmptyMessage(0);

			milliseconds2appear = 100;
			milliseconds2animate = 50;
		}
	}

	void interrupt() {
		animator.removeMessages(0);
	}

	boolean isInProgress() {
		// True only while a tick message is pending, so it turns false after the last tick or
		// interrupt().
		return animator.hasMessages(0);
	}

	void start() {
		lastUpdateTime = SystemClock.uptimeMillis();
		sinceLastAppearance = 0;
		animator.sendEmptyMessage(0);
	}

	void draw(Canvas onCanvas) {
		if (null == onCanvas) {
			return;
		}

		drawer.draw(onCanvas, appearedDraughts, null, null);

		final int appearingSize = appearingDraughts.size();
		for (int i = 0; i < appearingSize; ++i) {
			final Draught draught = appearingDraughts.get(i);
			drawer.rectForCell(draughtRect, draught.getX(), draught.getY(), drawer.draughtImageFromPieceId(draught.id));

			// Example: a draught aged 125 ms of 250 gives percent 50; an 80 px wide rectangle
			// gives corrW 40 and an inset of 20 per side, leaving a centred 40 px image.
			final long percent = draught.getTimeSinceBirth() * 100 / milliseconds2animate;
			final long corrW = draughtRect.width() - draughtRect.width() * percent / 100;
			final long corrH = draughtRect.height() - draughtRect.height() * percent / 100;
			draughtRect.inset((int) corrW / 2, (int) corrH / 2);
			drawer.drawDraught(onCanvas, draught.id, draughtRect);
		}
	}
}
