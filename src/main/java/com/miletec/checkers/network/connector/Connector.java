/*
 * Opens a Connection using a shared context and a progress delegate, and reports its connection
 * timeout.
 */
package com.miletec.checkers.network.connector;

import java.io.IOException;

public interface Connector {

    Connection connect(
            ConnectionContext connectionContext,
            ConnectionStateDelegate connectionStateDelegate) throws IOException, InterruptedException;

    int getConnectionTimeout();
}
