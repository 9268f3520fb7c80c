/*
 * Answers network discovery requests by sending back UDP datagrams that describe the local game.
 * setInfo encodes one UTF-8 JSON packet per local address, holding the player name, port, address
 * kind and address text, and stores them under a lock. launch binds the first usable port from
 * Constants.INFO_PROVIDER_PORTS and joins the discovery group. It then blocks the calling thread
 * until that thread is interrupted, replying to each datagram that matches the fixed request text.
 * setInfo may run on another thread while launch loops, because both touch the packet array only
 * under connectionPointsLock.
 */
package com.miletec.checkers.network.ethernet.discovery;

import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miletec.checkers.network.discovery.AddressAndPort;
import com.miletec.checkers.network.discovery.AddressKind;
import com.miletec.checkers.network.discovery.RemoteGameInfo;
import com.miletec.checkers.tools.NetworkUtils;
import com.miletec.checkers.tools.SilentCloser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * Class that provides access to the local game info on the incoming requests.
 */
public final class PublicInfoProvider {

    private static final String LOG_TAG = PublicInfoProvider.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_TAG);

    /**
     * Guards localGameConnectionPoints between setInfo, which replaces it, and launch, which
     * copies it before replying.
     */
    private final ReentrantLock connectionPointsLock;
    @NonNull
    private final Gson gson;
    /**
     * Holds one encoded packet per local address. It starts empty, so requests that arrive before
     * setInfo get no reply.
     */
    @NonNull
    private byte[][] localGameConnectionPoints;
    /**
     * Is non-null only while launch holds an open socket. launch also uses it as its "already
     * launched" flag.
     */
    @Nullable
    private MulticastSocket socket;

    public PublicInfoProvider() {
        this.socket = null;
        this.connectionPointsLock = new ReentrantLock();
        this.localGameConnectionPoints = new byte[][]{};
        // Fields marked transient are left out of the JSON sent to requesters.
        this.gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();
    }

    public void setInfo(final String playerName, final ArrayList<InetAddress> ips, final int port) {
        if (ips == null) {
            throw new IllegalArgumentException("'ips' must be non-null reference");
        }
        if (playerName == null) {
            throw new IllegalArgumentException("'name' must be non-null reference");
        }
        // The lock is taken only after both null checks pass, so a rejected call leaves the
        // previous packets in place.
        this.connectionPointsLock.lock();
        try {
            // A fresh array replaces the old one instead of being filled in place, so a copy
            // launch took earlier stays unchanged while it is being sent. An empty ips list gives
            // an empty array, and requests then get no reply.
            this.localGameConnectionPoints = new byte[ips.size()][];
            for (int i = 0, size = ips.size(); i < size; ++i) {
                final RemoteGameInfo info = new RemoteGameInfo();
                final AddressAndPort ap = new AddressAndPort();
                info.setAddress(ap);
                info.setName(playerName);
                ap.setPort(port);
                final InetAddress addr = ips.get(i);
                if (addr instanceof Inet4Address) {
                    info.setAddressKind(AddressKind.ADDRESS_IP_V4);
                    ap.setAddress(addr.getHostAddress());
                } else if (addr instanceof Inet6Address) {
                    info.setAddressKind(AddressKind.ADDRESS_IP_V6);
                    // IPv6 text goes through NetworkUtils.removeIPv6Scope, as it does in
                    // IPv6GameAddress.
                    ap.setAddress(NetworkUtils.removeIPv6Scope(addr.getHostAddress()));
                } else {
                    // An address that is neither IPv4 nor IPv6 still produces a packet, but with
                    // no address text, only the name, port and UNKNOWN kind.
                    info.setAddressKind(AddressKind.ADDRESS_UNKNOWN);
                }
                // Each address yields its own datagram. For example, one IPv4 and one IPv6 address
                // produce two JSON packets that share the same name and port.
                this.localGameConnectionPoints[i] = this.gson.toJson(info).getBytes("UTF-8");
            }
        } catch (final UnsupportedEncodingException ex) {
            // The encoding failure is only logged, so the caller gets no exception.
            LOG.severe("failed to pack game info: " + ex.getMessage());
        } finally {
            this.connectionPointsLock.unlock();
        }
    }

    /**
     * Launches the info provider in the current thread.
     *
     * @param wiFiManager Optional {@link WifiManager} instance. If it is passed by not <i>null</i> reference then
     *                    multicast lock will be acquired.
     * @throws java.io.UnsupportedEncodingException Unexpected (actually should not happen) text encoding issue.
     * @throws java.net.SocketException             Low-level communication error.
     * @throws IllegalStateException When the provider is already launched.
     */
    public void launch(@Nullable final WifiManager wiFiManager) throws UnsupportedEncodingException, SocketException {
        // A second launch while a socket is open is refused, because the socket field doubles as
        // the running flag.
        if (this.socket != null) {
            throw new IllegalStateException("already launched");
        }
        WifiManager.MulticastLock multicastLock;
        if (wiFiManager != null) {
            // The multicast lock is acquired only when the manager returns one. Every exit path
            // below releases it only if it is still held.
            multicastLock = wiFiManager.createMulticastLock("checkers.info-provider");
            if (multicastLock != null)
                multicastLock.acquire();
        } else {
            multicastLock = null;
        }
        // Ports are tried in order, and the first one that both binds and joins the group wins
        // through the break.
        for (final int port : Constants.INFO_PROVIDER_PORTS) {
            try {
                this.socket = new MulticastSocket(port);
                final InetAddress group = InetAddress.getByName(Constants.discoveryGroup());
                // The group is joined only if the discovery address is a multicast address.
                // Otherwise the bound socket is kept without joining anything.
                if (group.isMulticastAddress())
                    this.socket.joinGroup(group);
                break;
            } catch (final IOException e) {
                LOG.info("failed to open the gate on the " + port + " port: " + e.getMessage());
                // A socket that bound but did not join is closed, so it neither stays held nor
                // counts as launched.
                SilentCloser.close(this.socket);
                this.socket = null;
            }
        }
        // No port succeeded, so the multicast lock is released here, before the throw, because the
        // finally block below is not yet active.
        if (this.socket == null) {
            if (multicastLock != null && multicastLock.isHeld())
                multicastLock.release();
            throw new SocketException("all ports are bound or other error");
        }
        try {
            final byte[] listenMessage = "Piggybank-Checkers-Open-Games".getBytes("UTF-8");
            // The buffer is exactly as long as the request text, so a longer datagram is cut to
            // that length before the comparison.
            final DatagramPacket datagramPacket = new DatagramPacket(new byte[listenMessage.length], listenMessage.length);
            // A 1000 ms timeout wakes receive about once a second so that the loop can notice an
            // interrupt. Each timeout arrives as an IOException that is caught below.
            this.socket.setSoTimeout(1000);
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    this.socket.receive(datagramPacket);
                    // If the thread was interrupted while blocked in receive, it exits without
                    // replying.
                    if (Thread.currentThread().isInterrupted())
                        return;
                    if (Arrays.equals(datagramPacket.getData(), listenMessage)) {
                        // The other side wants to get our game info, fetch it.
                        byte[][] infoToSend;
                        this.connectionPointsLock.lock();
                        try {
                            // The array is copied under the lock so that the replies are sent
                            // outside it, and setInfo is never held up by network I/O.
                            infoToSend = this.localGameConnectionPoints.clone();
                        } finally {
                            this.connectionPointsLock.unlock();
                        }
                        for (final byte[] aByteSeq : infoToSend) {
                            // Each reply goes straight back to the address and port the request
                            // came from, one datagram per stored address.
                            final DatagramPacket outPacket = new DatagramPacket(aByteSeq, aByteSeq.length, datagramPacket.getAddress(), datagramPacket.getPort());
                            this.socket.send(outPacket);
                        }
                    }
                } catch (final IOException ex) {
                    // Receive timeouts land here too, so this logs about once a second while no
                    // requests arrive.
                    LOG.info("failed to receive game info request: " + ex.getMessage());
                }
            }
        } finally {
            // Clearing the socket field lets launch be called again after it returns, whether it
            // ended by interrupt or by exception.
            this.socket.close();
            this.socket = null;
            if (multicastLock != null && multicastLock.isHeld())
                multicastLock.release();
        }
    }

}
