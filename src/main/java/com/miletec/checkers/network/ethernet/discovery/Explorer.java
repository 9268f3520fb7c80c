/*
 * Sends a discovery ping over UDP multicast to each given port and collects JSON replies for one
 * second, handing each parsed RemoteGameInfo to a callback. The socket, the reply packet and the
 * per-port ping packets live as long as the Explorer, so find can run once per round, with close
 * called at the end. When a WifiManager was given, a multicast lock is held only during find.
 * Unreachable-network errors become NoNetworkException, so the caller can wait for connectivity.
 */
package com.miletec.checkers.network.ethernet.discovery;

import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miletec.checkers.network.discovery.RemoteGameInfo;
import com.miletec.checkers.network.ethernet.streaming.Utils;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code1;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Explorer implements Closeable {
    private static final String LOG_TAG = Explorer.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_TAG);
    
    private final WifiManager.MulticastLock multicastLock;
    private final MulticastSocket socket;
    private final DatagramPacket response;
    private final byte[] pingData;
    private final TIntObjectHashMap<DatagramPacket> pingsCache = new TIntObjectHashMap<DatagramPacket>();
    /**
     * Skips transient fields, so only name, address kind and address with port are read from the
     * JSON. The local state keeps its field initializers.
     */
    private final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create();
    
    Explorer(WifiManager wifiManager) throws IOException {
        multicastLock = null == wifiManager ? null : wifiManager.createMulticastLock("checkers.discovery");
        
        socket = new MulticastSocket();
        // A time-to-live of 4 limits how many router hops the multicast ping may cross.
        socket.setTimeToLive(4);
        
        // One buffer, sized to the socket's receive buffer, serves every reply; each reply is
        // decoded before the next receive overwrites it.
        byte[] receiveBuffer = new byte[socket.getReceiveBufferSize()];
        response = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        
        pingData = "Piggybank-Checkers-Open-Games".getBytes("UTF-8");
    }
    
    private DatagramPacket parcelForPort(int port) throws UnknownHostException, UnsupportedEncodingException {
        // Ping packets are built once per port and reused, so the group name is resolved only on
        // the first send to each port.
        DatagramPacket result = pingsCache.get(port);
        
        if (null != result) {
            return result;
        }
        
        result = new DatagramPacket(pingData, pingData.length);
        result.setAddress(InetAddress.getByName(Constants.discoveryGroup()));
        result.setPort(port);
        
        pingsCache.put(port, result);
        
        return result;
    }
    
    void find(int[] ports, Code1<RemoteGameInfo> responseParser) throws NoNetworkException {
        Guard.nonNullArgument(ports, "ports");
        
        if (null != multicastLock) {
            multicastLock.acquire();
        }
        
        try {
            // All pings go out before any listening, so replies to every port are gathered in the
            // same one-second window.
            for (int port : ports) {
                socket.send(parcelForPort(port));
            }
            // Collect responses for one second in total
            long elapsedTime = 0;
            do {
                long startTime = SystemClock.uptimeMillis();
                
                try {
                    // A timeout only ends this wait. Parse errors and other failures are logged,
                    // and listening continues until the second is used up.
                    receiveServerGameInfo(responseParser, elapsedTime);
                }
                catch (SocketTimeoutException e) {}
                catch (Throwable e) {
                    LOG.info("exception while receiving game info: " + e.getMessage());
                }
                
                elapsedTime += SystemClock.uptimeMillis() - startTime;
            } while (1000 > elapsedTime);
        }
        catch (IOException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("exception while discovering games: " + e.getMessage());
            }
            // Other I/O errors, including send failures, are only logged, and find returns as if
            // no game answered.
            if ((e instanceof SocketException) && (e.getMessage().contains("ENETUNREACH") || e.getMessage().contains("unreachable"))) {
                throw new NoNetworkException();
            }
        }
        finally {
            if (null != multicastLock) {
                multicastLock.release();
            }
        }
    }
    
    private void receiveServerGameInfo(Code1<RemoteGameInfo> responseParser, long elapsedTime) throws IOException {
        // The timeout is the time left; for example, after 300 ms it is 700 ms. The loop condition
        // keeps it at 1 or more, so it never becomes 0, which would mean waiting forever.
        socket.setSoTimeout((int) (1000 - elapsedTime));
        socket.receive(response);
        
        boolean addressIsRemote = true;
        // Replies whose sender equals any address returned by Utils.getLocalIpAddresses are
        // ignored.
        ArrayList<InetAddress> localAddresses = Utils.getLocalIpAddresses(true);
        for (int i = 0, localAddressesSize = localAddresses.size(); i < localAddressesSize; ++i) {
            if (response.getAddress().equals(localAddresses.get(i))) {
                addressIsRemote = false;
                break;
            }
        }
        
        if (addressIsRemote) {
            // Only the received length is decoded, since the buffer may still hold bytes from an
            // earlier, longer reply.
            String jsonInfo = new String(response.getData(), 0, response.getLength(), "UTF-8");
            
            RemoteGameInfo gameInfo = gson.fromJson(jsonInfo, RemoteGameInfo.class);
            // The uid is the hash of the JSON text, so identical replies get the same uid.
            gameInfo.setInstanceUid(jsonInfo.hashCode());
            gameInfo.setAlive(true);
            
            if (null != responseParser) {
                responseParser.invoke(gameInfo);
            }
        }
    }
    
    @Override
    public void close() throws IOException {
        socket.close();
    }
}
