/*
 * Relays game-process move events to a ChessBoardView so the view animates them. moveStarted
 * prepares the move, moveStep starts a jump or a death animation for the matching phase, and
 * moveEnded switches the view back to its original board and redraws it. The insideMove flag
 * requires moveStep to come between moveStarted and moveEnded.
 */
package com.miletec.checkers.gui.board.render;

import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;

public final class ChessBoardAnimationController extends GameProcessAdapter 
{
	public ChessBoardAnimationController(ChessBoardView animator)
	{
		if(animator == null)
			throw new IllegalArgumentException("'animator' must be non-null reference");
		this.animator = animator;
	}
	
	public void moveStarted(PlayerMove playerMove)
	{
		this.insideMove = true;
		this.animator.prepareMoveAnimation(playerMove);
	}
	
	public void moveStep(PlayerMove move, Step step, Step.Phase phase)
	{
		if(this.insideMove)
		{
			// Only JUMP_STARTS and DEATH_STARTS need work from the view; the other known phases
			// are ignored, and an unlisted phase throws.
			switch(phase)
			{
				case STEP_STARTS:
					return;
				case STEP_ENDS:
					return;
				case JUMP_STARTS:
				{
					this.animator.animateNextJump();
					break;
				}
				case JUMP_ENDS:
					break;
				case DEATH_STARTS:
				{
					this.animator.animateDraughtsDeath(step.getKills());
					break;
				}
				case DEATH_ENDS:
					break;
				default:
					throw new RuntimeException("unknown step phase just has appeared!");
			}
		}
		else
			throw new IllegalStateException("'moveStarted' has not been called");
	}
	
	public void moveEnded(PlayerMove playerMove)
	{
		this.animator.useOriginalChessBoard();
		this.animator.invalidate();
		// Cleared only after the view is restored, so a moveStep arriving later throws
		// IllegalStateException.
		this.insideMove = false;
	}
	
	private boolean insideMove = false;
	private final ChessBoardView animator;
}
