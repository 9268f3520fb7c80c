/*
 * Plays the queen sound when a jump step ends with the draught crowned. It reacts only to the
 * JUMP_ENDS phase and, unlike the jump sound, does not check the animations preference.
 */
package com.miletec.checkers.game.effects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;

public final class OnQueenIsBornSound extends GameProcessAdapter {

    @NonNull
    private final AudioManager audioManager;


    /**
     * Despite the nullable annotation, a null manager is rejected at construction.
     */
    public OnQueenIsBornSound(@Nullable AudioManager audioManager) {
        if (audioManager == null) {
            throw new IllegalArgumentException("Parameter 'audioManager' must be specified.");
        }
        this.audioManager = audioManager;
    }


    @Override
    public void moveStep(PlayerMove move, Step step, Step.Phase phase) {
        boolean isJumpEnds = Step.Phase.JUMP_ENDS == phase;

        if (isJumpEnds) {
            if (step.getTo().becameQueen()) {
                audioManager.playQueenIsBornSound();
            }
        }
    }
}
