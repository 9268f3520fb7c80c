/*
 * Remote player settings that also supply the Connector used to reach the other device.
 */
package com.miletec.checkers.game.config.player;

import com.miletec.checkers.network.connector.Connector;

public interface RemotePlayerConfig extends PlayerConfig {
    void setPlayerName(String name);
    
    Connector getConnector();
}
