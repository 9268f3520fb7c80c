/*
 * Marks a remote config as the joining side; adds no methods.
 */
package com.miletec.checkers.game.config.player;

public interface RemoteGuestPlayerConfig extends RemotePlayerConfig {
    
}
