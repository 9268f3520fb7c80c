/*
 * Declares a checked exception that adds nothing beyond what Exception provides.
 */
package com.miletec.checkers.network.ethernet.discovery;

public final class NoNetworkException extends Exception {
}
