package com.miletec.framework.tools;

import android.content.SharedPreferences;

public final class SharedPreferencesUtils {

	/**
	 * Saves the edit. apply() updates the in-memory values at once and writes the file in the
	 * background; no caller needs the synchronous commit().
	 */
	public static void commit(SharedPreferences.Editor editor) {
		Guard.nonNullArgument(editor, "editor");

		editor.apply();
	}
}
