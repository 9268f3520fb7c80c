package com.miletec.checkers.network.bt.streaming;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.miletec.checkers.network.Policy;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.connector.ConnectionContext;
import com.miletec.checkers.network.connector.ConnectionStateDelegate;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.delegate.Code0IOException;

import java.io.IOException;

/**
 * BTGuestConnector is connector that connects to a remote BT server.
 * <p>
 * This implementation is blocking - that is it blocks its thread on connection attempt.
 */
public final class BTGuestConnector implements Connector {

	private final String deviceToConnectAddress;

	/**
	 * Creates BTGuestConnector that is ready to run connection.
	 * 
	 * @param deviceToConnectAddress supplies device address to connect to, address may be null
	 */
	public BTGuestConnector(String deviceToConnectAddress) {
		this.deviceToConnectAddress = deviceToConnectAddress;
	}

	/**
	 * Tries to connect to the remote BT server.
	 * <p>
	 * This call is blocking and blocks caller thread until connected or the connection timeout expires.
	 * <p>
	 * In case if call succeeds - a connection is available.
	 */
	@Override
	public Connection connect(ConnectionContext connectionContext, ConnectionStateDelegate connectionDelegate) throws IOException, InterruptedException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (deviceToConnectAddress != null) {
				final BluetoothSocket socket = adapter.getRemoteDevice(deviceToConnectAddress).createRfcommSocketToServiceRecord(Policy.CHECKERS_APP_BT_UUID);
				// The socket is handed to the delegate before connecting, so closing it from
				// outside can abort the blocking connect.
				connectionDelegate.closeableResourceCreated(socket);
				// An ongoing discovery scan slows down RFCOMM connects, so it is stopped first.
				adapter.cancelDiscovery();
				// After 300 s the timer closes the socket, which makes a still-blocked connect()
				// throw IOException.
				final Thread timeoutThread = BluetoothSocketTimeout.prepare(socket);
				try {
					timeoutThread.start();
					try {
						socket.connect();
						// Stop the timer and wait for it, so it cannot close a socket that is
						// already connected.
						timeoutThread.interrupt();
						try {
							timeoutThread.join();
						} catch (InterruptedException ex) {
							// Just ignore this
						}

						// The delegate may have been interrupted while connect() was blocked. In
						// that case no connection is returned.
						if (connectionDelegate.isInterrupted()) {
							throw new InterruptedException();
						} else {
							return new Connection(socket.getInputStream(), socket.getOutputStream(), new Code0IOException() {

								@Override
								public void invoke() throws IOException {
									SilentCloser.close(socket);
								}
							});
						}
					} catch (IOException clientSocketCreateFailed) {
						SilentCloser.close(socket);
						throw clientSocketCreateFailed;
					}
				} finally {
					// Ensures the timer never outlives this call, whatever exception leaves the
					// block.
					if (timeoutThread.isAlive()) {
						timeoutThread.interrupt();
					}
				}
			} else {
				throw new IllegalStateException("Device to connect to is not set.");
			}
		}
		// Reached only when the device has no default adapter.
		throw new IOException("Error while getting BT adapter.");
	}

	@Override
	public int getConnectionTimeout() {
		// Matches the 300 s sleep in BluetoothSocketTimeout.
		return 300 * 1000; // in msec.
	}
}
