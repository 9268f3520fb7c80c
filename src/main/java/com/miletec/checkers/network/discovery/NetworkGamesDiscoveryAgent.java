/*
 * Starts and stops a background search for network games.
 */
package com.miletec.checkers.network.discovery;

public interface NetworkGamesDiscoveryAgent {
    void launch();
    void cancel();
}
