/*
 * Callbacks a connection attempt uses to ask whether IPv6 addresses are wanted or it was
 * interrupted, to hand over each socket or closeable it opens, and to report local game addresses.
 */
package com.miletec.checkers.network.connector;

import com.miletec.checkers.network.GameAddress;

import java.io.Closeable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public interface ConnectionStateDelegate {

    boolean needIPv6Addressees();

    void closeableResourceCreated(final ServerSocket serverSocket);

    void closeableResourceCreated(final Socket socket);

    void closeableResourceCreated(final Closeable closeable);

    boolean isInterrupted();

    void localConnectionInfoAvailable(final ArrayList<GameAddress> gameAddresses);
}
