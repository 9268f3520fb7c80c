/*
 * Checks the discovery replies PublicInfoProvider prepares for one game reachable at an IPv4 and
 * an IPv6 address: their JSON keys, and how Explorer's Gson reads them back into RemoteGameInfo.
 * Both private fields are taken by reflection.
 */
package com.miletec.checkers.network.ethernet.discovery;

import com.google.gson.Gson;
import com.miletec.checkers.network.discovery.AddressKind;
import com.miletec.checkers.network.discovery.RemoteGameInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The replies PublicInfoProvider prepares, read back by Explorer's own Gson. Nothing is sent.
 */
public class DiscoveryReplyTest {

	/**
	 * getDeclaredField does not search superclasses, so the field must be declared on the owner's
	 * runtime class.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void repliesReadBackAsTheAnnouncedGames() throws Exception {
		final PublicInfoProvider provider = new PublicInfoProvider();
		provider.setInfo("Alice", new ArrayList<InetAddress>(Arrays.asList(
				InetAddress.getByName("192.168.1.5"), InetAddress.getByName("fe80::1"))), 8091);
		final byte[][] replies = (byte[][]) field(provider, "localGameConnectionPoints");

		final Gson gson;
		// The Explorer is built only to take its Gson, and try-with-resources closes it right
		// after.
		try (Explorer explorer = new Explorer(null)) {
			gson = (Gson) field(explorer, "gson");
		}

		// One reply per address, in the order given, so index 0 is the IPv4 one.
		assertEquals(2, replies.length);
		final String v4 = new String(replies[0], StandardCharsets.UTF_8);
		// The wire keys older and newer peers share.
		assertTrue(v4, v4.contains("\"addressAndPort\":{\"address\":\"192.168.1.5\",\"port\":8091}"));

		final RemoteGameInfo ipv4 = gson.fromJson(v4, RemoteGameInfo.class);
		assertEquals(AddressKind.ADDRESS_IP_V4, ipv4.getAddressKind());
		assertEquals("Alice @ 192.168.1.5:8091", ipv4.toString());

		final RemoteGameInfo ipv6 = gson.fromJson(new String(replies[1], StandardCharsets.UTF_8), RemoteGameInfo.class);
		assertEquals(AddressKind.ADDRESS_IP_V6, ipv6.getAddressKind());
		// The IPv6 address reads back in Java's uncompressed form, and toString puts it in
		// brackets before the port, unlike IPv4.
		assertEquals("fe80:0:0:0:0:0:0:1", ipv6.getAddress());
		assertEquals(8091, ipv6.getPort());
		assertEquals("Alice @ [fe80:0:0:0:0:0:0:1]:8091", ipv6.toString());
	}
}
