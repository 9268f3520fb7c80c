/*
 * Lists the supported address kinds; each carries a short code string that getUid returns.
 */
package com.miletec.checkers.network;

public enum AddressKind {
	IPv4("IPv4"), IPv6("IPv6"), Bluetooth("BT");
	
	private final String code;
	
	private AddressKind(String code) {
		this.code = code;
	}
	
	public String getUid() {
		return code;
	}
}
