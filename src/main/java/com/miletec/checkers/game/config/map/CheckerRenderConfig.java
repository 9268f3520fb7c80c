/*
 * Groups the drawables for one kind of checker: the piece and its can-move look, plus the
 * highlight and selected-move marks. Gson fills each field from the JSON key named in its
 * SerializedName, and those keys differ from the field names.
 */
package com.miletec.checkers.game.config.map;

import com.google.gson.annotations.SerializedName;
import com.miletec.framework.resloader.DrawableResource;

public final class CheckerRenderConfig {
	private Checker checker;
	private Highlights highlights;

	public Checker getChecker() {
		return checker;
	}

	public Highlights getHighlights() {
		return highlights;
	}

	public static final class Highlights {
		@SerializedName("selectedMoveDrawable")
		private DrawableResource selectedMove;
		@SerializedName("highlightedDrawable")
		private DrawableResource highlighted;

		public DrawableResource getHighlighted() {
			return highlighted;
		}

		public DrawableResource getSelectedMove() {
			return selectedMove;
		}
	}

	public static final class Checker {
		/**
		 * The JSON key canMoveDrawable fills towerCanMove.
		 */
		@SerializedName("canMoveDrawable")
		private DrawableResource towerCanMove;

		@SerializedName("towerDrawable")
		private DrawableResource tower;

		public DrawableResource getTower() {
			return tower;
		}

		public DrawableResource getTowerCanMove() {
			return towerCanMove;
		}
	}
}
