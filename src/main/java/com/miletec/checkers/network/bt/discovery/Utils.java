/*
 * Converts a found Bluetooth device into a remote game entry for the discovery store, and builds
 * the intent that asks the user to make this device discoverable.
 */
package com.miletec.checkers.network.bt.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.miletec.checkers.network.discovery.AddressAndPort;
import com.miletec.checkers.network.discovery.AddressKind;
import com.miletec.checkers.network.discovery.RemoteGameInfo;

/**
 * Utils implements utilities used across the whole Bluetooth stack.
 */
public final class Utils {

	/**
	 * The device address serves as the connection address, with the port fixed at 0, and its
	 * string hashCode serves as the instance id, so one device gets the same id each time it is
	 * found.
	 */
	static RemoteGameInfo bluetoothDeviceToRemoteGameInfo(BluetoothDevice device) {
		AddressAndPort connectionInfo = new AddressAndPort();
		connectionInfo.setAddress(device.getAddress());
		connectionInfo.setPort(0);
		RemoteGameInfo result = new RemoteGameInfo();
		result.setAddressKind(AddressKind.ADDRESS_BLUETOOTH);
		result.setInstanceUid(device.getAddress().hashCode());
		result.setName(device.getName());
		result.setAddress(connectionInfo);
		result.setImmortal();
		return result;
	}

	public static Intent makeBluetoothVisibilityRequest() {
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// The duration extra is in seconds, so the request asks for five minutes of visibility.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		return discoverableIntent;
	}
}
