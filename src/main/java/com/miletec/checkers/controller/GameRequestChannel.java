/*
 * Player inputs implementing this receive draw offers, draw answers and interruption notices.
 */
package com.miletec.checkers.controller;

public interface GameRequestChannel {
	public void drawAccepted();
	public void drawDeclined();
	public void requestDraw();
	public void gameInterrupted();
}
