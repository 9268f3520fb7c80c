/*
 * Describes one discovered network game: a name, an address kind, and an address with port. These
 * are the non-transient fields that Explorer's Gson fills in. The transient fields hold local
 * state: an instance id, liveness flags driven by RemoteGamesStore rounds, and lazily built
 * display strings. Static helpers split an address:port string and format an address per
 * AddressKind.
 */
package com.miletec.checkers.network.discovery;

import com.miletec.framework.tools.StringUtils;

public final class RemoteGameInfo implements Comparable<RemoteGameInfo> {
    private AddressKind addressKind;
    private String name;
    
    private AddressAndPort addressAndPort = new AddressAndPort();
    
    /**
     * Set by Explorer to the hash of the received JSON text. Being transient, it is skipped by
     * Explorer's Gson.
     */
    private transient long objectInstanceUid;
    private transient boolean alive = true;
    private transient boolean immortal = false;
    /**
     * Both caches are filled on first use and never cleared. Name, kind and address must therefore
     * be set before getHumanReadableAddressLine or toString is first called.
     */
    private transient String cachedAddressLine = null;
    private transient String cachedDescription = null;
    
    public RemoteGameInfo() {}
    
    public boolean isImmortal() {
        return immortal;
    }
    
    /**
     * One-way: nothing clears the flag, and an immortal entry reports alive whatever setAlive was
     * given.
     */
    public void setImmortal() {
        immortal = true;
    }
    
    public boolean isAlive() {
        return alive || immortal;
    }
    
    public void setAlive(boolean value) {
        alive = value;
    }
    
    public void setInstanceUid(long objectInstanceUid_) {
        objectInstanceUid = objectInstanceUid_;
    }
    
    public void setAddressKind(AddressKind addressKind_) {
        addressKind = addressKind_;
    }
    
    public void setName(String name_) {
        name = name_;
    }
    
    
    public AddressKind getAddressKind() {
        return addressKind;
    }
    
    public void setAddress(AddressAndPort newValue) {
        addressAndPort = newValue;
    }
    
    public String getAddress() {
        return addressAndPort.getAddress();
    }
    
    public int getPort() {
        return addressAndPort.getPort();
    }
    
    public long getUid() {
        return objectInstanceUid;
    }
    
    public String getHumanReadableAddressLine() {
        if (null != cachedAddressLine) {
            return cachedAddressLine;
        }
        
        cachedAddressLine = formatHumanReadableAddressLine(addressAndPort.getAddress(), addressAndPort.getPort(), addressKind);
        
        return cachedAddressLine;
    }
    
    @Override
    public String toString() {
        if (null != cachedDescription) {
            return cachedDescription;
        }
        
        cachedDescription = name + " @ " + getHumanReadableAddressLine();
        
        return cachedDescription;
    }
    
    /**
     * Splits at the last colon. "[a:b]:12" gives address "a:b" and port 12, "host" with no colon
     * gives port 0, and a non-numeric port gives 0.
     */
    public static AddressAndPort parseAddress(String incomingAddress) {
        int indexOfLastDelimeter = incomingAddress.lastIndexOf(':');
        
        String stripedAddress;
        int stripedPort = 0;
        
        if (0 <= indexOfLastDelimeter) {
            stripedAddress = incomingAddress.substring(0, indexOfLastDelimeter);
            
            // An empty part before the colon, as in ":80", leaves the address empty and skips port
            // parsing, so the port stays 0.
            if (0 < stripedAddress.length()) {
                if ('[' == stripedAddress.charAt(0)) {
                    stripedAddress = stripedAddress.substring(1);
                }
                if (']' == stripedAddress.charAt(stripedAddress.length() - 1)) {
                    stripedAddress = stripedAddress.substring(0, stripedAddress.length() - 1);
                }
                
                try {
                    stripedPort = Integer.parseInt(incomingAddress.substring(indexOfLastDelimeter + 1, incomingAddress.length()));
                }
                catch (NumberFormatException e) {
                    stripedPort = 0;
                }
            }
        }
        else {
            stripedAddress = incomingAddress;
        }
        
        AddressAndPort result = new AddressAndPort();
        
        result.setPort(stripedPort);
        result.setAddress(stripedAddress);
        
        return result;
    }
    
    public static String formatHumanReadableAddressLine(String address, int port, AddressKind addressKind_) {
        return addressKind_.formatHumanReadableAddressLine(address, port);
    }
    
    /**
     * Matches on port, address and name only; kind and instance id are ignored. This lets a
     * repeated reply from the same game match its stored entry.
     */
    public boolean sameAs(RemoteGameInfo other) {
        if (null == other) {
            return false;
        }
        
        boolean portTheSame = addressAndPort.getPort() == other.addressAndPort.getPort();
        boolean addressTheSame = addressAndPort.getAddress().equals(other.addressAndPort.getAddress());
        boolean nameTheSame = StringUtils.equals(name, other.name);
        
        return portTheSame && nameTheSame && addressTheSame;
    }
    
    @Override
    public int compareTo(RemoteGameInfo other) {
        // Orders mortal entries before immortal ones and treats all other pairs as equal, so names
        // and addresses play no part in sorting.
        if (isImmortal() == other.isImmortal()) {
            return 0;
        }
        
        return isImmortal() ? 1 : -1;
    }
}
