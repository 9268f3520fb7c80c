package com.miletec.checkers.network.ethernet.streaming;

import android.support.annotation.NonNull;

import com.miletec.checkers.network.AddressKind;
import com.miletec.checkers.network.AddressUtils;
import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.PortHolder;
import com.miletec.checkers.tools.NetworkUtils;

import java.net.Inet6Address;

/**
 * Game address that IPv6 address wrapper.
 */
public final class IPv6GameAddress implements GameAddress, PortHolder {

    private final Inet6Address wrappedAddress;
    /**
     * The port is stored unchecked; any int is accepted.
     */
    private final int port;

    /**
     * Initializes new instance of the {@link IPv6GameAddress} object.
     *
     * @param wrappedAddress Non-null instance of the {@link java.net.Inet6Address} object.
     * @param port IP port number even if it is unsupported by the destination address family or address type.
     * @throws IllegalArgumentException When 'wrappedAddress' is <i>null</i> reference.
     */
    IPv6GameAddress(final Inet6Address wrappedAddress, final int port) {
        if (wrappedAddress == null) {
            throw new IllegalArgumentException("'wrapped' must be non-null reference");
        }
        this.wrappedAddress = wrappedAddress;
        this.port = port;
    }

    @NonNull
    @Override
    public StringBuilder asUrlParameters(@NonNull StringBuilder destination) {
        if (destination == null) {
            throw new IllegalArgumentException("'destination' must be non-null reference");
        }
        // The address text passes through NetworkUtils.removeIPv6Scope before it goes into the
        // parameters.
        return AddressUtils.formUrlParameters(destination, AddressKind.IPv6.getUid(), NetworkUtils.removeIPv6Scope(this.wrappedAddress.getHostAddress()), this.port);
    }

    @NonNull
    @Override
    public StringBuilder asDecoratedString(@NonNull StringBuilder destination, boolean showIPv6) {
        // Unlike IPv4, an IPv6 line is written only when showIPv6 is true. Otherwise the builder
        // comes back unchanged.
        if (showIPv6) {
            final String hostAddress = NetworkUtils.removeIPv6Scope(this.wrappedAddress.getHostAddress());

            destination.append("IPv6 [");
            destination.append(hostAddress);
            destination.append(']');
            destination.append('\n');
        }
        return destination;
    }

    @Override
    public int getPort() {
        return this.port;
    }

}
