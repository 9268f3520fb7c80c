/*
 * Describes a Bluetooth game endpoint by its device address, written either as URL parameters
 * tagged with the Bluetooth address kind or as a one-line readable label.
 */
package com.miletec.checkers.network.bt.streaming;

import com.miletec.checkers.network.AddressKind;
import com.miletec.checkers.network.AddressUtils;
import com.miletec.checkers.network.GameAddress;

public final class BluetoothGameAddress implements GameAddress {

	private final String btAddress;

	public BluetoothGameAddress(String btAddress) {
		this.btAddress = btAddress;
	}

	@Override
	public StringBuilder asUrlParameters(StringBuilder destination) {
		if (destination == null) {
			throw new IllegalArgumentException("'destination' must be non-null reference");
		}

		return AddressUtils.formUrlParameters(destination, AddressKind.Bluetooth.getUid(), btAddress, null);
	}

	@Override
	public StringBuilder asDecoratedString(StringBuilder destination, boolean showIPv6) {
		if (destination == null) {
			throw new IllegalArgumentException("'destination' must be non-null reference");
		}
		destination.append("BT ");
		destination.append("[");
		destination.append(btAddress);
		destination.append("]");
		destination.append('\n');
		return destination;
	}
}
