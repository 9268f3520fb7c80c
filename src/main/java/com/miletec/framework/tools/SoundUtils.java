/*
 * Creates a SoundPool for game music: on Lollipop and later it uses the builder with audio
 * attributes, and on older devices the deprecated constructor.
 */
package com.miletec.framework.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.SoundPool;

public final class SoundUtils {
	
    /**
     * NewApi lint is suppressed because the SDK check below keeps the builder path off
     * pre-Lollipop devices.
     */
    @SuppressLint("NewApi")
    public static SoundPool createGameMusicSoundPool(int maxStreams) {
        if (android.os.Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT)
            return DonutCompatibleSoundUtils.createGameMusicSoundPool(maxStreams);
        else { // use new API 5.0 SoundPool.
            return createGameMusicSoundPool50Style(maxStreams);
        }
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private static SoundPool createGameMusicSoundPool50Style(int maxStreams) {
        // USAGE_GAME with CONTENT_TYPE_MUSIC describes the audio to the system, taking the place
        // of the STREAM_MUSIC stream type used before Lollipop.
        final AudioAttributes audioAttributes = 
                new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        return new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(audioAttributes)
                .build();
    }
}
