/*
 * Holds mutable settings that a connection attempt reads: the local player's config, whether the
 * game is open (true by default) and an optional WifiManager.
 */
package com.miletec.checkers.network.connector;

import android.net.wifi.WifiManager;

import com.miletec.checkers.game.config.player.LocalPlayerConfig;

public final class ConnectionContext {

    private LocalPlayerConfig localPlayerConfig = null;
    private boolean isGameOpen = true;
    /**
     * Stays null until setWiFiManager is called, so callers of getWiFiManagerOrNull must handle
     * null.
     */
    private WifiManager wifiManager = null;

    public LocalPlayerConfig getLocalPlayerConfig() {
        return localPlayerConfig;
    }

    public void setLocalPlayerConfig(final LocalPlayerConfig localPlayerConfig) {
        this.localPlayerConfig = localPlayerConfig;
    }

    public boolean isGameOpen() {
        return isGameOpen;
    }

    public void setGameOpen(final boolean gameOpen) {
        isGameOpen = gameOpen;
    }

    public WifiManager getWiFiManagerOrNull() {
        return wifiManager;
    }

    public void setWiFiManager(final WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }
}
