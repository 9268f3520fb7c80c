/*
 * Holds the board's background drawable and its board drawable name, which Gson maps from the JSON
 * keys boardBackground and boardDrawable.
 */
package com.miletec.checkers.game.config.map;

import com.google.gson.annotations.SerializedName;
import com.miletec.framework.resloader.DrawableResource;

public final class BoardRenderConfig {
	@SerializedName("boardBackground")
	private DrawableResource background;
	@SerializedName("boardDrawable")
	private String board;


	public String getBoard() {
		return board;
	}

	public DrawableResource getBackground() {
		return background;
	}
}
