/*
 * Reasons a game setup can fail, from timeouts to version mismatch.
 */
package com.miletec.checkers.controller;

public enum GameCreationFailureReason {
	TIMEOUT,
	INTERRUPTED_BY_USER,
	IO_EXCEPTION_NO_INTERNET,
	IO_EXCEPTION_OTHER,
	UNKNOWN_HOST,
	INCOMPATIBLE_REMOTE_GAME_VERSION,
}
