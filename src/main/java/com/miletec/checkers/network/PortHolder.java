/*
 * Declares a single accessor that returns a port number.
 */
package com.miletec.checkers.network;

public interface PortHolder {
	int getPort();
}
