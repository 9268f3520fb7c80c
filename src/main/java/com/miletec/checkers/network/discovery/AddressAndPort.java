package com.miletec.checkers.network.discovery;

/**
 * Part of the discovery reply JSON: Gson writes and reads the fields by name, so keep the names
 * and add no static fields (the discovery Gson excludes only transient ones).
 */
public final class AddressAndPort {
    private String address;
    private int port;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
