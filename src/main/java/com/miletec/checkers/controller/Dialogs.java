/*
 * Lets the controller show the game-finished dialog and reach the hosting Activity.
 */
package com.miletec.checkers.controller;

import android.app.Activity;

public interface Dialogs {

	void showGameFinishedDialog(
			final String message,
			final boolean enableRestart);

	Activity getActivity();
}
