/*
 * Static helpers for the streaming connectors. One function ends their connect loops on
 * interruption or after 300000 ms. The other two walk the device's network interfaces, either to
 * find one that carries an IPv6 address or to collect non-loopback addresses. The private
 * constructor throws, so the class is never instantiated.
 */
package com.miletec.checkers.network.ethernet.streaming;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.miletec.checkers.network.connector.ConnectionStateDelegate;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Logger;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Utilities of Ethernet extension related to the connection establishment.
 */
public final class Utils {

    private static final String LOG_TAG = Utils.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_TAG);

    @SuppressWarnings("ClassWithOnlyPrivateConstructors")
    private Utils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Interruption is checked before the deadline, so an interrupted delegate always gets
     * InterruptedException. A clock reading below startMs is also treated as a timeout. For
     * example, with startMs 1000, time 301000 passes, while time 301001 gives a difference of
     * 300001 and throws.
     */
    static void throwIfConnectionLoopEnded(@NonNull final ConnectionStateDelegate delegate, final long startMs) throws InterruptedException, ConnectTimeoutException {
        if (delegate.isInterrupted()) {
            throw new InterruptedException();
        }
        final long myTime = SystemClock.uptimeMillis();
        if (myTime < startMs || 300000L < myTime - startMs) {
            throw new ConnectTimeoutException();
        }
    }

    /**
     * Gets the first suitable IPv6 network interface <b>except</b> loopback.
     *
     * @return The non-null reference to IPv6 interface.
     * @throws java.io.IOException No network interface or underlying error.
     */
    @NonNull
    public static NetworkInterface getIPv6Interface() throws IOException {
        // Returns the first interface, in enumeration order, that has any non-loopback IPv6
        // address, for example a link-local one. It never returns null: finding none, or failing
        // to enumerate, ends in an IOException.
        try {
            for (final Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces(); enumNetworkInterfaces.hasMoreElements(); ) {
                final NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                for (final Enumeration<InetAddress> enumAddresses = networkInterface.getInetAddresses(); enumAddresses.hasMoreElements(); ) {
                    final InetAddress address = enumAddresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet6Address) {
                        return networkInterface;
                    }
                }
            }
        } catch (final SocketException e) {
            // The enumeration failure is logged, and control falls through to the "no ipv6
            // interface" IOException.
            LOG.warning(String.format("failed to get IPv6 network interface: %s - %s", e.getMessage(), e.getClass()));
        }
        throw new IOException("no ipv6 interface");
    }

    /**
     * Gets IP addressees of all network interfaces (except loopback).
     *
     * @param needIPv6 The value that indicates whether the host needs IPv6 addressees in the result collection.
     * @return Non-null collection of IP addressees.
     */
    @NonNull
    public static ArrayList<InetAddress> getLocalIpAddresses(final boolean needIPv6) {
        final ArrayList<InetAddress> addressees = new ArrayList<>(4);
        try {
            for (final Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces(); enumNetworkInterfaces.hasMoreElements(); ) {
                final NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                for (final Enumeration<InetAddress> enumAddresses = networkInterface.getInetAddresses(); enumAddresses.hasMoreElements(); ) {
                    final InetAddress address = enumAddresses.nextElement();
                    // Loopback addresses are skipped. IPv6 addresses are kept only when needIPv6
                    // is true, and IPv4 and any other address kinds are always kept.
                    if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet6Address) {
                            if (needIPv6) {
                                addressees.add(address);
                            }
                        } else if (address instanceof Inet4Address) {
                            addressees.add(address);
                        } else {
                            addressees.add(address);
                        }
                    }
                }
            }
        } catch (final SocketException e) {
            // On failure, the addresses collected so far are still returned, possibly none, so the
            // result is never null.
            LOG.warning(String.format("failed to fetch local IP addresses (%s): %s", e.getClass().getName(), e.getMessage()));
        }

        return addressees;
    }

}
