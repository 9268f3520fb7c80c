/*
 * Wraps the raw list of game addresses; the getter hands back the very list passed in, so changes
 * made through either reference are shared.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.network.GameAddress;

import java.util.ArrayList;

final class ConnectionState {

    private final ArrayList<GameAddress> rawAddresses;

    ConnectionState(ArrayList<GameAddress> rawAddresses) {
        this.rawAddresses = rawAddresses;
    }

    ArrayList<GameAddress> getRawAddresses() {
        return rawAddresses;
    }
}
