/*
 * Holds one fixed UUID constant, named for the application's Bluetooth use.
 */
package com.miletec.checkers.network;

import java.util.UUID;

public final class Policy {
	public static final UUID CHECKERS_APP_BT_UUID = UUID.fromString("fa87c0d0-afac-53de-8a39-0811277c9a66");
}
