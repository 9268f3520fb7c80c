/*
 * Plays the jump sound for draught moves, with timing set by the animations preference that
 * loadPreferences reads. With animations the sound plays at the end of each jump step, so a
 * multi-jump move sounds once per jump. Without animations it plays once when the whole move ends.
 */
package com.miletec.checkers.game.effects;

import androidx.annotation.NonNull;

import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.preferences.PreferencesProvider;

public final class OnDraughtStepSound extends GameProcessAdapter {

    /**
     * Stays true until loadPreferences runs, so step-driven sound is used before preferences
     * arrive.
     */
    private boolean animationsEnabled = true;

    @NonNull
    private final AudioManager audioManager;


    public OnDraughtStepSound(AudioManager audioManager) {
        if (audioManager == null) {
            throw new IllegalArgumentException("parameter 'audioManager' must be specified");
        }
        this.audioManager = audioManager;
    }


    @Override
    public void loadPreferences(@NonNull PreferencesProvider preferences) {
        animationsEnabled = preferences.needAnimations();
    }


    @Override
    public void moveEnded(PlayerMove move) {
        // The non-animated case only; with animations moveStep plays instead, so a move gets sound
        // from one path, not both.
        if (!animationsEnabled) {
            audioManager.playJumpSound();
        }
    }


    @Override
    public void moveStep(final PlayerMove move, final Step step, final Step.Phase kind) {
        // The queen sound is played instead of the jump sound when a draught is crowned
        if (animationsEnabled && Step.Phase.JUMP_ENDS == kind && !step.getTo().becameQueen()) {
            audioManager.playJumpSound();
        }
    }
}
