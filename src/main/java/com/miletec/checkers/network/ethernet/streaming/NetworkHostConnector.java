/*
 * Hosts a game by listening for a single guest TCP connection on a port chosen by the system. The
 * local non-loopback addresses, paired with that port, are reported to the delegate as GameAddress
 * objects and also fed to a PublicInfoProvider. That provider runs on its own thread only when the
 * context says the game is open. accept wakes every second so that
 * Utils.throwIfConnectionLoopEnded can stop the wait on interruption or after 300000 ms. The
 * discovery thread is interrupted and the server socket is closed however connect exits, and only
 * the accepted client socket lives on inside the returned Connection.
 */
package com.miletec.checkers.network.ethernet.streaming;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.connector.ConnectionContext;
import com.miletec.checkers.network.connector.ConnectionStateDelegate;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.network.ethernet.discovery.PublicInfoProvider;
import com.miletec.checkers.tools.Linq;
import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.delegate.Code0;
import com.miletec.framework.tools.delegate.Func1;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Service connector that supports and implements P2P connection.
 */
public final class NetworkHostConnector implements Connector {

    private static final String LOG_TAG = NetworkHostConnector.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_TAG);

    @NonNull
    @Override
    public Connection connect(@NonNull final ConnectionContext connectionContext, @NonNull final ConnectionStateDelegate delegate) throws IOException, InterruptedException {
        if (connectionContext == null) {
            throw new IllegalArgumentException("'connectionContext' must be non-null reference");
        }

        final PublicInfoProvider infoProvider = new PublicInfoProvider();

        int retryCount = 0;
        // Registering the server socket with the delegate lets it be closed from outside, which
        // can unblock accept.
        final ServerSocket serverSocket = new ServerSocket();
        delegate.closeableResourceCreated(serverSocket);
        try {
            // Port 0 lets the system choose a free port, and the backlog of 1 queues at most one
            // pending guest.
            serverSocket.bind(new InetSocketAddress(0), 1);
            // The 1000 ms timeout makes accept throw an InterruptedIOException periodically. That
            // drives the deadline and interrupt checks in the loop below.
            serverSocket.setSoTimeout(1000);

            // IPv6 addresses are included only when the delegate asks for them.
            final ArrayList<InetAddress> addresses = Utils.getLocalIpAddresses(delegate.needIPv6Addressees());
            // The "final" keyword is here because the anonymous class below wants to have a reference to
            // a final local variable.
            //noinspection FinalLocalVariable
            final int myPort = serverSocket.getLocalPort();

            delegate.localConnectionInfoAvailable(
                    Linq.select(
                            addresses,
                            new Func1<GameAddress, InetAddress>() {
                                @NonNull
                                @Override
                                public GameAddress invoke(@NonNull final InetAddress address) {
                                    if (address instanceof Inet4Address) {
                                        return new IPv4GameAddress((Inet4Address) address, myPort);
                                    } else {
                                        return new IPv6GameAddress((Inet6Address) address, myPort);
                                    }
                                }
                            }));

            // The info is set before the discovery thread starts, so the first request it answers
            // already carries the name, addresses and port.
            infoProvider.setInfo(connectionContext.getLocalPlayerConfig().getPlayerName(), addresses, myPort);

            final Thread infoProviderThread = launchDiscoveringThreadOrNull(connectionContext, infoProvider);
            try {
                final long startMillis = SystemClock.uptimeMillis();
                while (true) {
                    try {
                        // The "final" keyword is here because the anonymous class below wants to have a
                        // reference to a final local variable.
                        //noinspection FinalLocalVariable
                        final Socket clientSocket = serverSocket.accept();
                        delegate.closeableResourceCreated(clientSocket);
                        // The client socket is registered before this check, so if connect aborts
                        // here the delegate can still close it.
                        if (delegate.isInterrupted()) {
                            throw new InterruptedException();
                        }

                        return new Connection(
                                clientSocket.getInputStream(),
                                clientSocket.getOutputStream(),
                                new Code0() {
                                    @Override
                                    public void invoke() {
                                        SilentCloser.close(clientSocket);
                                    }
                                });
                    } catch (final InterruptedIOException e) {
                        // Accept timeouts are checked against the deadline but do not count toward
                        // retryCount.
                        Utils.throwIfConnectionLoopEnded(delegate, startMillis);
                        // Because the "finally" block below.
                        //noinspection ContinueStatement
                        continue; // Just continue the loop and try to connect again.
                    } catch (final IOException e) {
                        Utils.throwIfConnectionLoopEnded(delegate, startMillis);
                        // Other I/O errors are retried twice: the first and second errors
                        // continue, and the third is rethrown, unless the deadline or an interrupt
                        // ends the loop first.
                        if (3 > ++retryCount) {
                            continue;
                        }
                        throw e;
                    }
                }
            } finally {
                if (infoProviderThread != null) {
                    // Interrupting the discovery thread ends its launch loop within about one
                    // receive timeout, after which it closes its own socket.
                    infoProviderThread.interrupt();
                }
            }
        } finally {
            SilentCloser.close(serverSocket);
        }
    }

    /**
     * Starts a thread that runs PublicInfoProvider.launch only when the game is open, and returns
     * null otherwise, so the caller has nothing to interrupt.
     */
    @Nullable
    private static Thread launchDiscoveringThreadOrNull(@NonNull final ConnectionContext connectionContext, @NonNull final PublicInfoProvider infoProvider) {
        Thread thread = null;
        if (connectionContext.isGameOpen()) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        infoProvider.launch(connectionContext.getWiFiManagerOrNull());
                    } catch (IOException e) {
                        // Launch failures, including socket errors while joining the group, are
                        // only logged, and the host keeps waiting for a guest regardless.
                        LOG.info("network info provider launch has failed: " + e.getMessage());
                    }
                }
            }, "Network Games Discoverer");
            thread.start();
        }
        return thread;
    }

    @Override
    public int getConnectionTimeout() {
        // This 300000 ms value matches the limit applied in Utils.throwIfConnectionLoopEnded.
        return 300000;
    }

}
