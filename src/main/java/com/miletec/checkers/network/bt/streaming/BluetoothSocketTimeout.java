/*
 * Closes a socket after five minutes unless its thread is interrupted first, which cuts off a
 * blocking connect or accept that never finishes.
 */
package com.miletec.checkers.network.bt.streaming;

import java.io.Closeable;
import java.util.logging.Logger;

final class BluetoothSocketTimeout implements Runnable {

	private final static String LOG_TAG = BluetoothSocketTimeout.class.getName();
	private final static Logger LOG = Logger.getLogger(LOG_TAG);

	private final Closeable socket;

	final static Thread prepare(Closeable socket) {
		return new Thread(new BluetoothSocketTimeout(socket));
	}

	private BluetoothSocketTimeout(Closeable socket) {
		if (socket == null) {
			throw new IllegalArgumentException();
		}
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			// An interrupt during the sleep ends the run without closing; the check below also
			// skips closing if the interrupt lands just after waking.
			Thread.sleep(300 * 1000); // in msec.
			try {
				if (!Thread.currentThread().isInterrupted()) {
					socket.close();
				}
			} catch (Throwable ex) {
				LOG.info("bluetooth socket timeout: closing");
			}
		} catch (InterruptedException ex) {
		}
	}
}
