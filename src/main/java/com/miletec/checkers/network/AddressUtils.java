/*
 * Writes an address into a builder as query-style parameters (kind, address and an optional port)
 * joined by ampersands.
 */
package com.miletec.checkers.network;

public final class AddressUtils {
	public static StringBuilder formUrlParameters(StringBuilder dst, String networkAdapterKind, String networkAddress, Integer port) {
		if (dst == null)
			throw new IllegalArgumentException("'destination' must be non-null reference");
		if (networkAdapterKind == null)
			throw new IllegalArgumentException("'networkAdapterKind' must be non-null reference");
		if (networkAddress == null)
			throw new IllegalArgumentException("'networkAddress' must be non-null reference");
		
		dst
				.append("kind")
				.append("=")
				.append(networkAdapterKind);
		
		dst
				.append("&")
				.append("address")
				.append("=")
				.append(networkAddress);
		
		if (port != null) {
			dst
					.append("&")
					.append("port")
					.append("=")
					.append(port);
		}
		
		return dst;
	}
}
