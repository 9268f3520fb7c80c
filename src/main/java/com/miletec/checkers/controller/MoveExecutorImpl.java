/*
 * Plays out a player's move as a series of steps, reports each step's six phases to a
 * GameProcessListener, and then applies the move to the ChessBoard. startExecution sets up the
 * state and calls startNextStep, which takes the next Step and resets the phase cursor.
 * nextStepPhase advances and reports the next phase, and moves straight on through phases that are
 * not animated. It stops at JUMP_STARTS and DEATH_STARTS until the jump or death animation
 * listener calls back. When a step runs out of phases the next step starts, and when the steps run
 * out endExecution commits the move. The progress listener must be set before startExecution,
 * because it is called without a null check.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.chessBoard.movesComputer.Step.Phase;
import com.miletec.checkers.controller.i.GameProcessListener;
import com.miletec.checkers.controller.i.PlayerMove;

public class MoveExecutorImpl {

    /**
     * The jump and death callbacks do the same thing: each resumes the phase walk that paused at
     * an animated phase.
     */
    private final AnimationListener jumpAnimationListener =
            new AnimationListener() {
                @Override
                public void animationFinished() {
                    nextStepPhase();
                }
            };

    private final AnimationListener deathAnimationListener =
            new AnimationListener() {
                @Override
                public void animationFinished() {
                    nextStepPhase();
                }
            };

    /**
     * The chess board, which is used to execute move.
     */
    private final ChessBoard chessBoard;

    /**
     * The listener, to which all progress reports are directed.
     */
    private GameProcessListener moveProgressListener = null;

    /**
     * The move currently being executed. <c>null</c> means no active move.
     */
    private PlayerMove activeMove = null;

    /**
     * Index of the step to start next in the active move's step array; it is incremented when a
     * step starts, so while a step runs it points one past that step.
     */
    private int nextStepIndex = 0;

    /**
     * The step whose phases are being reported right now.
     */
    private Step step = null;

    /**
     * Phase cursor for the current step, reset each time a new step begins.
     */
    private final StepPhasesAdvance stepPhase = new StepPhasesAdvance();

    public MoveExecutorImpl(ChessBoard chessBoard) {
        this.chessBoard = chessBoard;
    }

    public AnimationListener getJumpAnimationListener() {
        return jumpAnimationListener;
    }

    public AnimationListener getDeathAnimationListener() {
        return deathAnimationListener;
    }

    public void setMoveProgressListener(GameProcessListener moveProgressListener) {
        this.moveProgressListener = moveProgressListener;
    }

    /**
     * Only one move may run at a time; moveStarted is reported before the first step, so listeners
     * see the start before any moveStep.
     */
    public void startExecution(PlayerMove move) {
        if (isExecuting()) {
            throw new IllegalStateException("Attempt to execute move, while another move is in progress.");
        }
        activeMove = move;
        nextStepIndex = 0;
        moveProgressListener.moveStarted(activeMove);
        startNextStep();
    }

    private void startNextStep() {
        final Step[] steps = activeMove.getMove().getSteps();
        // A move with zero steps ends at once: it is applied, and moveEnded follows moveStarted
        // with no moveStep in between.
        if (steps.length <= nextStepIndex) {
            endExecution();
        } else {
            step = steps[nextStepIndex];
            nextStepIndex += 1;
            stepPhase.reset();
            nextStepPhase();
        }
    }

    /**
     * Example: after reset, next() moves to STEP_STARTS, which is reported and not animated, so
     * the recursion reaches JUMP_STARTS, reports it and waits for the jump callback. That callback
     * reaches JUMP_ENDS, then DEATH_STARTS waits; after STEP_ENDS a seventh next() returns false
     * and the next step begins.
     */
    private void nextStepPhase() {
        if (!stepPhase.next()) {
            startNextStep();
        } else {
            final Phase phase = stepPhase.currentPhase();
            moveProgressListener.moveStep(activeMove, step, phase);

            // Only these two phases stop the recursion, so each step needs exactly two animation
            // callbacks before it can finish.
            final boolean animated = (Phase.JUMP_STARTS == phase) || (Phase.DEATH_STARTS == phase);
            if (!animated) {
                nextStepPhase();
                return;
            }
        }
    }

    /**
     * activeMove is cleared before the board and listener calls, so isExecuting is already false
     * inside moveEnded and a listener can start the next move from there.
     */
    private void endExecution() {
        final PlayerMove playerMove = activeMove;
        activeMove = null;
        chessBoard.makeMove(playerMove.getMove());
        moveProgressListener.moveEnded(playerMove);
    }

    public boolean isExecuting() {
        return null != activeMove;
    }

    /**
     * Cursor over a fixed phase order: nextPhaseIndex counts the phases already entered, so 0
     * means not started and 1 to 6 map to phases[index - 1].
     */
    private final static class StepPhasesAdvance {
        private final Phase[] phases = {Phase.STEP_STARTS,
                Phase.JUMP_STARTS, Phase.JUMP_ENDS,
                Phase.DEATH_STARTS, Phase.DEATH_ENDS,
                Phase.STEP_ENDS};

        private int nextPhaseIndex = 0;

        public void reset() {
            nextPhaseIndex = 0;
        }

        public boolean next() {
            nextPhaseIndex += 1;
            return isActive();
        }

        public boolean isActive() {
            // Active only while the index is between 1 and phases.length; once past the last
            // phase, next returns false.
            return (0 < nextPhaseIndex) && (phases.length >= nextPhaseIndex);
        }

        public Phase currentPhase() {
            if (!isActive()) {
                throw new IllegalStateException("Requested step's phase, while step is already ended.");
            }
            return phases[nextPhaseIndex - 1];
        }
    }
}
