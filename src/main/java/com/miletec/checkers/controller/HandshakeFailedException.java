/*
 * Checked exception for a failed handshake, carrying only a message.
 */
package com.miletec.checkers.controller;

final class HandshakeFailedException extends Exception {

	HandshakeFailedException(String message) {
		super(message);
	}
}
