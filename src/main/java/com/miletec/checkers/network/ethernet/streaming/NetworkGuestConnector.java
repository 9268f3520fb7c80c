package com.miletec.checkers.network.ethernet.streaming;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.connector.ConnectionContext;
import com.miletec.checkers.network.connector.ConnectionStateDelegate;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.delegate.Code0;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Service connector implementation that allows to estabilish connection with the IP.
 */
public final class NetworkGuestConnector implements Connector {

    /**
     * Exactly one of rawHostAddress and hostAddress is non-null, depending on which constructor
     * ran.
     */
    private final int port;
    private final String rawHostAddress;
    private final InetAddress hostAddress;

    /**
     * Initializes new instance of the {@link NetworkGuestConnector} class.
     *
     * @param rawHostAddress Non-null address of the host.
     * @param port           Non-negative value of port.
     * @throws IllegalArgumentException When <i>port</i> has negative value or <i>rawHostAddress</i> is equal to
     *                                  <i>null</i> reference.
     */
    public NetworkGuestConnector(@NonNull final String rawHostAddress, final int port) {
        // Only negative ports are rejected. Zero passes, and there is no upper bound check.
        if (port < 0) {
            throw new IllegalArgumentException(port + " is invalid value for the 'port' argument: must be greater than zero");
        }
        if (rawHostAddress == null) {
            throw new IllegalArgumentException("'rawHostAddress' must be non-null reference");
        }
        this.port = port;
        this.rawHostAddress = rawHostAddress;
        this.hostAddress = null;
    }

    /**
     * Initializes new instance of the {@link NetworkGuestConnector} class.
     *
     * @param hostAddress Non-null address of the host.
     * @param port        Value of port.
     * @throws IllegalArgumentException When <i>hostAddress</i> is equal to <i>null</i> reference.
     */
    public NetworkGuestConnector(@NonNull final InetAddress hostAddress, final int port) {
        if (hostAddress == null) {
            throw new IllegalArgumentException("'hostAddress' must be non-null reference");
        }
        // This constructor does no port check at all.
        this.port = port;
        this.rawHostAddress = null;
        this.hostAddress = hostAddress;
    }

    @NonNull
    @Override
    public Connection connect(@NonNull final ConnectionContext connectionContext, @NonNull final ConnectionStateDelegate delegate) throws IOException, InterruptedException {
        // Marks the start of the overall window that Utils.throwIfConnectionLoopEnded measures.
        final long startMillis = SystemClock.uptimeMillis();
        int retryCount = 0;
        while (true) {
            // The "final" keyword is here because the anonymous class below wants to have a reference to
            // a final local variable.
            //noinspection FinalLocalVariable
            final Socket socket;

            try {
                socket = new Socket();
                // The socket is handed to the delegate before connect can block.
                delegate.closeableResourceCreated(socket);
                if (this.rawHostAddress != null) {
                    InetSocketAddress socketAddress;

                    // A colon marks IPv6 text. getIPv6Interface throws instead of returning null,
                    // so having no IPv6 interface counts as a failed attempt below.
                    if (this.rawHostAddress.contains(":")) {
                        final NetworkInterface networkInterface = Utils.getIPv6Interface();
                        final InetAddress address = networkInterface != null
                                ? Inet6Address.getByAddress(null, Inet6Address.getByName(this.rawHostAddress).getAddress(), networkInterface)
                                : Inet6Address.getByName(this.rawHostAddress);
                        socketAddress = new InetSocketAddress(address, port);
                    } else {
                        socketAddress = new InetSocketAddress(this.rawHostAddress, port);
                    }

                    // Each attempt waits at most one second.
                    socket.connect(socketAddress, 1000);
                } else {
                    if (this.hostAddress != null) {
                        socket.connect(new InetSocketAddress(this.hostAddress, port), 1000);
                    } else {
                        throw new IllegalStateException("Either rawHostAddress or hostAddress must be non-null.");
                    }
                }
            } catch (final SocketTimeoutException e) {
                // Timeouts don't count toward retryCount. Only interruption or the end of the
                // 5-minute window stops them.
                Utils.throwIfConnectionLoopEnded(delegate, startMillis);
                continue; // Just continue the loop and try to connect again.
            } catch (final IOException e) {
                // Other I/O errors are counted: attempts 1 and 2 retry, and the third failure
                // rethrows.
                if (3 <= ++retryCount) {
                    throw e;
                }
                Utils.throwIfConnectionLoopEnded(delegate, startMillis);
                continue;
            }

            // Interruption is checked after a successful connect as well.
            if (delegate.isInterrupted()) {
                throw new InterruptedException();
            }

            // Closing the connection closes the socket.
            return new Connection(
                    socket.getInputStream(),
                    socket.getOutputStream(),
                    new Code0() {
                        @Override
                        public void invoke() {
                            SilentCloser.close(socket);
                        }
                    });
        }
    }

    @Override
    public int getConnectionTimeout() {
        // 300000 ms is 5 minutes, the same limit Utils.throwIfConnectionLoopEnded enforces.
        return 300000;
    }

}
