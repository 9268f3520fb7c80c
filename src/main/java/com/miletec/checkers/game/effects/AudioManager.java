/*
 * Loads two game sounds into a SoundPool at construction and plays them on request, but only while
 * the sounds preference is on. Each load returns a sample id, which is kept in a final field and
 * passed to play later. The pool and its samples live until dispose releases the pool, which the
 * owner of this manager must call.
 */
package com.miletec.checkers.game.effects;

import android.content.Context;
import android.media.SoundPool;

import androidx.annotation.NonNull;

import com.miletec.checkers.game.config.map.AudioConfig;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.tools.Disposable;
import com.miletec.framework.resloader.RawResource;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.SoundUtils;

public final class AudioManager implements Disposable {

    @NonNull
    private final Context context;

    @NonNull
    private final PreferencesProvider preferencesProvider;

    @NonNull
    private final SoundPool soundPool;

    private final int jumpSound;

    private final int queenIsBornSound;


    public AudioManager(@NonNull Context context,
                        @NonNull PreferencesProvider preferences,
                        @NonNull AudioConfig config) {
        Guard.nonNullArgument(context, "context");
        Guard.nonNullArgument(preferences, "preferences");
        Guard.nonNullArgument(config, "config");
        this.context = context;
        this.preferencesProvider = preferences;
        // Up to four sounds can sound at the same time in this pool.
        int maxSimultaneousStreams = 4;
        soundPool = SoundUtils.createGameMusicSoundPool(maxSimultaneousStreams);
        jumpSound = loadSound(config.getSoundJumpResource());
        queenIsBornSound = loadSound(config.getSoundQueenIsBornResource());
    }


    /**
     * Returns the SoundPool sample id that play expects, not the raw resource id.
     */
    private int loadSound(@NonNull RawResource rawResource) {
        return soundPool.load(context, rawResource.getResourceIdentifier(), 1);
    }


    public void playJumpSound() {
        playSound(jumpSound);
    }


    public void playQueenIsBornSound() {
        playSound(queenIsBornSound);
    }


    private void playSound(int sound) {
        // The preference is read on every play, so switching sounds off takes effect at once
        // without rebuilding the manager.
        if (preferencesProvider.needSounds()) {
            final float volume = 1f;
            final int priority = 0;
            final int loop = 0;
            final float rate = 1f;
            // Full volume on both channels; loop 0 plays the sample once and rate 1 is normal
            // speed.
            soundPool.play(sound, volume, volume, priority, loop, rate);
        }
    }


    @Override
    public void dispose() {
        soundPool.release();
    }
}
