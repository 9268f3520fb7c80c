/*
 * Builds a SoundPool on the music stream with the pre-Lollipop constructor; the trailing 0 is its
 * srcQuality argument.
 */
package com.miletec.framework.tools;

import android.media.AudioManager;
import android.media.SoundPool;

public final class DonutCompatibleSoundUtils {
    
    @SuppressWarnings("deprecation")
    public static SoundPool createGameMusicSoundPool(int maxStreams) {
        return new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }
}
