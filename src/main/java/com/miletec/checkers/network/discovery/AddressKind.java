/*
 * Tags discovered addresses by transport. Each kind has a fixed numeric id for storage and its own
 * display format, and ADDRESS_UNKNOWN, having no override, uses the plain address:port form.
 */
package com.miletec.checkers.network.discovery;

public enum AddressKind {
    ADDRESS_IP_V6(0) {
        @Override
        public String formatHumanReadableAddressLine(String address, int port) {
            // IPv6 literals contain colons, so the address is bracketed to keep the port
            // separable.
            return '[' + address + "]:" + String.valueOf(port);
        }
    }
    , ADDRESS_IP_V4(1) {
        @Override
        public String formatHumanReadableAddressLine(String address, int port) {
            return address + ':' + String.valueOf(port);
        }
    }
    , ADDRESS_BLUETOOTH(2) {
        @Override
        public String formatHumanReadableAddressLine(String address, int port) {
            // The port is not shown for Bluetooth.
            return "BT: " + address;
        }
    }
    , ADDRESS_UNKNOWN(3);
    
    private final int storableUid;
    
    private AddressKind(int storableUid) {
        this.storableUid = storableUid;
    }
    
    public final int getStorableUid() {
        return storableUid;
    }
    
    public String formatHumanReadableAddressLine(String address, int port) {
        return address + ':' + String.valueOf(port);
    }
    
    /**
     * Ids that match no constant map to ADDRESS_UNKNOWN rather than failing.
     */
    public static AddressKind fromStorableUid(int storableUid_) {
        for (AddressKind value: values()) {
            if (value.storableUid == storableUid_) {
                return value;
            }
        }
        return ADDRESS_UNKNOWN;
    }
    
    // A fast guess without exhaustive validation
    public static AddressKind parse(String address) {
        // Any colon means IPv6, so pass a bare address, not address:port. This method never yields
        // Bluetooth or unknown.
        return address.contains(":") ? ADDRESS_IP_V6 : ADDRESS_IP_V4;
    }
}
