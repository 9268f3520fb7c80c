package com.miletec.checkers.network.ethernet.streaming;

import android.support.annotation.NonNull;

import com.miletec.checkers.network.AddressKind;
import com.miletec.checkers.network.AddressUtils;
import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.PortHolder;

import java.net.Inet4Address;

/**
 * Game address that IPv4 address wrapper.
 */
public final class IPv4GameAddress implements GameAddress, PortHolder {

    private final Inet4Address wrappedAddress;
    /**
     * The port is stored unchecked; any int is accepted.
     */
    private final int port;

    /**
     * Initializes new instance of the {@link IPv4GameAddress} object.
     *
     * @param wrappedAddress Non-null instance of the {@link Inet4Address} object.
     * @param port IP port number even if it is unsupported by the destination address family or address type.
     * @throws IllegalArgumentException When 'wrappedAddress' is <i>null</i> reference.
     */
    IPv4GameAddress(final Inet4Address wrappedAddress, final int port) {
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
        // The parameters hold the IPv4 kind uid, the dotted address text and the port.
        return AddressUtils.formUrlParameters(destination, AddressKind.IPv4.getUid(), this.wrappedAddress.getHostAddress(), this.port);
    }

    @NonNull
    @Override
    public StringBuilder asDecoratedString(@NonNull StringBuilder destination, boolean showIPv6) {
        destination.append("IPv4 [");
        destination.append(this.wrappedAddress.getHostAddress());
        destination.append("]");
        destination.append('\n');
        return destination;
    }

    @Override
    public int getPort() {
        return this.port;
    }

}
