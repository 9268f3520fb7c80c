package com.miletec.checkers.network.bt.streaming;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.Policy;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.connector.ConnectionContext;
import com.miletec.checkers.network.connector.ConnectionStateDelegate;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.delegate.Code0IOException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * BluetoothHostConnector is a connector that accepts a single connection from remote guest connector.
 * <p>
 * This implementation is blocking - that is it blocks its thread on connection attempt (bluetooth socket listen - accept).
 */
public final class BluetoothHostConnector implements Connector {

	private final static String LOG_TAG = BluetoothHostConnector.class.getName();
	private final static Logger LOG = Logger.getLogger(LOG_TAG);

	public BluetoothHostConnector() {
	}

	/**
	 * Tries to accept a connection from a BT guest connector.
	 * <p>
	 * This call is blocking and blocks caller thread until connected or the connection timeout expires.
	 * <p>
	 * In case if call succeeds - a connection is available.
	 */
	@Override
	public Connection connect(ConnectionContext connectionContext, ConnectionStateDelegate connectionDelegate) throws IOException, InterruptedException {
		final BluetoothServerSocket serverSocket = getBTSeverSocketOrNull();
		if (serverSocket == null) {
			throw new IOException("BT server socket create failed.");
		} else {
			// Registered with the delegate so closing it from outside breaks a blocking accept().
			connectionDelegate.closeableResourceCreated(serverSocket);
		}

		// The local address is reported only when it is known. Without it, listening still goes
		// ahead.
		String btAddress = OsUtils.getBluetoothAddressOrNull();
		if (btAddress != null) {
			ArrayList<GameAddress> addressesToReport = new ArrayList<GameAddress>();
			addressesToReport.add(new BluetoothGameAddress(btAddress));
			connectionDelegate.localConnectionInfoAvailable(addressesToReport);
		}

		// After 300 s the timer closes the server socket. The pending accept() then throws, and
		// the remaining attempts fail at once, so the IOException below is thrown.
		final Thread timeoutThread = BluetoothSocketTimeout.prepare(serverSocket);
		try {
			timeoutThread.start();
			// A one-element final array lets the anonymous closer reach the accepted socket.
			final BluetoothSocket socket[] = new BluetoothSocket[1];
			// At most three accept() calls. A failed one is logged and uses up an attempt, and so
			// does a null result.
			for (int attempts = 0; attempts < 3; ++attempts) {
				try {
					socket[0] = serverSocket.accept();
					connectionDelegate.closeableResourceCreated(socket[0]);
				} catch (IOException ex) {
					LOG.severe("BT server socket accept failed. " + ex);
					continue;
				}
				if (socket[0] != null) {
					if (connectionDelegate.isInterrupted()) {
						throw new InterruptedException();
					}
					return new Connection(socket[0].getInputStream(), socket[0].getOutputStream(), new Code0IOException() {

						@Override
						public void invoke() throws IOException {
							SilentCloser.close(socket[0]);
						}
					});
				}
			}
		} finally {
			// Only one connection is accepted, so the server socket is always closed. An accepted
			// socket stays open for the returned Connection.
			SilentCloser.close(serverSocket);
			if (timeoutThread.isAlive()) {
				timeoutThread.interrupt();
			}
		}
		throw new IOException("Can not establish BT connection.");
	}

	private final static BluetoothServerSocket getBTSeverSocketOrNull() {
		BluetoothAdapter adapter = null;
		// Any throwable from getDefaultAdapter is treated as having no adapter.
		try {
			adapter = BluetoothAdapter.getDefaultAdapter();
		} catch (Throwable e) {
		}
		if (adapter == null) {
			return null;
		}
		BluetoothServerSocket result = null;
		try {
			// BTGuestConnector connects using the same UUID, so both sides must keep it identical.
			result = adapter.listenUsingRfcommWithServiceRecord("CheckersBluetoothGame", Policy.CHECKERS_APP_BT_UUID);
		} catch (IOException ex) {
			LOG.severe("BT server socket listen failed. " + ex);
		}
		return result;
	}

	@Override
	public int getConnectionTimeout() {
		return 300 * 1000; // in msec.
	}
}
