/*
 * Gives a 20 ms vibration for draught moves, with the same timing split as the jump sound: once
 * per finished jump step when animations are on, and once per finished move when they are off.
 * Both preferences are refreshed through loadPreferences, and a device that returns no vibrator
 * service gets no vibration at all.
 */
package com.miletec.checkers.game.effects;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.preferences.PreferencesProvider;

public final class OnDraughtStepVibration extends GameProcessAdapter {

    /**
     * Null when the system returns no vibrator service; each use checks for this before vibrating.
     */
    @Nullable
    private final Vibrator vibrator;

    /**
     * Both flags stay true until loadPreferences runs.
     */
    private boolean animationsEnabled = true;
    private boolean vibrationsEnabled = true;


    public OnDraughtStepVibration(Context context) {
        vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    public void loadPreferences(@NonNull PreferencesProvider preferences) {
        animationsEnabled = preferences.needAnimations();
        vibrationsEnabled = preferences.needVibration();
    }


    @Override
    public void moveEnded(PlayerMove move) {
        if (!animationsEnabled && vibrationsEnabled && vibrator != null) {
            final long vibrationDuration = 20; // [ms]
            vibrator.vibrate(vibrationDuration);
        }
    }


    @Override
    public void moveStep(final PlayerMove move, final Step step, final Step.Phase kind) {
        if (animationsEnabled && Step.Phase.JUMP_ENDS == kind) {
            if (vibrationsEnabled && vibrator != null) {
                final long vibrationDuration = 20; // [ms]
                vibrator.vibrate(vibrationDuration);
            }
        }
    }

}
