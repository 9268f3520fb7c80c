/*
 * Holds the sound resources for a jump and for a piece becoming a queen; it has only getters.
 */
package com.miletec.checkers.game.config.map;

import com.miletec.framework.resloader.RawResource;

public class AudioConfig {
	private RawResource soundJumpResource;
	private RawResource soundQueenIsBornResource;

	public RawResource getSoundJumpResource() {
		return soundJumpResource;
	}

	public RawResource getSoundQueenIsBornResource() {
		return soundQueenIsBornResource;
	}
}
