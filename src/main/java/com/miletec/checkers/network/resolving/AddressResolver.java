/*
 * Turns an address-kind uid plus host and port strings into the guest-player config used to join a
 * remote game. The constructor fills a map from each AddressKind uid to a resolver function, and
 * resolveOrNull looks one up and invokes it. The two IP kinds build a WifiGuestPlayerConfig from a
 * parsed address and port, while the Bluetooth kind builds a BluetoothGuestPlayerConfig from the
 * address alone.
 */
package com.miletec.checkers.network.resolving;

import androidx.collection.SimpleArrayMap;

import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.BluetoothGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiGuestPlayerConfig;
import com.miletec.checkers.network.AddressKind;
import com.miletec.framework.tools.delegate.Func2;

import java.net.Inet4Address;
import java.net.Inet6Address;

public final class AddressResolver {
    /**
     * Keyed by AddressKind uid; holds the IPv6, IPv4 and Bluetooth resolvers, each taking
     * (address, port) and returning a config or null.
     */
    private final SimpleArrayMap<String, Func2<RemoteGuestPlayerConfig, String, String>> resolvers;

    public AddressResolver() {
        resolvers = new SimpleArrayMap<>(4);
        resolvers.put(AddressKind.IPv6.getUid(), new Func2<RemoteGuestPlayerConfig, String, String>() {
            @Override
            public RemoteGuestPlayerConfig invoke(final String host, final String port) {
                // getByName throws for a host it cannot parse or look up, and Integer.parseInt
                // throws for a non-numeric port such as "abc"; either failure is swallowed and the
                // resolver returns null.
                try {
                    final WifiGuestPlayerConfig rez = new WifiGuestPlayerConfig();
                    rez.setHostAddress(Inet6Address.getByName(host));
                    rez.setHostPort(Integer.parseInt(port));

                    return rez;
                } catch (final Throwable ignored) {
                }

                return null;
            }
        });
        resolvers.put(AddressKind.IPv4.getUid(), new Func2<RemoteGuestPlayerConfig, String, String>() {
            @Override
            public RemoteGuestPlayerConfig invoke(final String host, final String port) {
                // Same steps as the IPv6 resolver, so a bad host or port again ends in null rather
                // than an exception.
                try {
                    final WifiGuestPlayerConfig rez = new WifiGuestPlayerConfig();
                    rez.setHostAddress(Inet4Address.getByName(host));
                    rez.setHostPort(Integer.parseInt(port));

                    return rez;
                } catch (final Throwable ignored) {
                }
                return null;
            }
        });
        resolvers.put(AddressKind.Bluetooth.getUid(), new Func2<RemoteGuestPlayerConfig, String, String>() {
            @Override
            public RemoteGuestPlayerConfig invoke(final String address, final String port) {
                // The port argument is unused and nothing is parsed, so this resolver returns a
                // config for any address string.
                final BluetoothGuestPlayerConfig config = new BluetoothGuestPlayerConfig();
                config.setAddressToConnect(address);
                return config;
            }
        });
    }

    /**
     * addressUid must be one of the three uids registered in the constructor; the result is null
     * only when an IP resolver fails on its input.
     */
    public RemoteGuestPlayerConfig resolveOrNull(final String addressUid, final String address, final String port) {
        return resolvers.get(addressUid).invoke(address, port);
    }
}
