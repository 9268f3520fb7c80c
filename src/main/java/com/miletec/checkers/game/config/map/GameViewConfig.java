/*
 * Pairs the render and audio configuration for a game's look and sound; both start null and have
 * only getters.
 */
package com.miletec.checkers.game.config.map;

public final class GameViewConfig {
	private RenderConfig renderConfig = null;
	private AudioConfig audioConfig = null;

	public RenderConfig getRenderConfig() {
		return renderConfig;
	}

	public AudioConfig getAudioConfig() {
		return audioConfig;
	}
}
