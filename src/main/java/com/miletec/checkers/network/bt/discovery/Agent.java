package com.miletec.checkers.network.bt.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miletec.checkers.network.discovery.AddressKind;
import com.miletec.checkers.network.discovery.NetworkGamesDiscoveryAgent;
import com.miletec.checkers.network.discovery.RemoteGameInfo;
import com.miletec.checkers.network.discovery.RemoteGamesStore;
import com.miletec.checkers.tools.Validator;
import com.miletec.framework.tools.OsUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Agent implements behavior needed to fill provided store with locally available Bluetooth devices.
 */
public final class Agent extends BroadcastReceiver implements NetworkGamesDiscoveryAgent {

	private final Context context;
	private final RemoteGamesStore remoteGamesStore;
	private boolean launched = false;
	/**
	 * Starts true so the first STATE_ON or STATE_TURNING_ON broadcast starts discovery, and stays
	 * true while starting fails.
	 * removeGamesFromStore sets it back to true so discovery restarts after Bluetooth is turned
	 * off and on again.
	 */
	private boolean needDiscovering = true;

	/**
	 * Creates BT agent.
	 * 
	 * @param context supplies context needed to receive BT messages from OS, must be non-null reference
	 * @param remoteGamesStore supplies remote games store that Bluetooth devices will be added to, must be non-null reference
	 */
	public Agent(Context context, RemoteGamesStore remoteGamesStore) {
		if (context == null) {
			throw new IllegalArgumentException("'context' must be non-null reference");
		}
		if (remoteGamesStore == null) {
			throw new IllegalArgumentException("'remoteGamesStore' must be non-null reference");
		}
		this.context = context;
		this.remoteGamesStore = remoteGamesStore;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			// The default 0 matches none of the four states checked below, so a broadcast without
			// the extra changes nothing.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			if ((BluetoothAdapter.STATE_TURNING_OFF == state) || (BluetoothAdapter.STATE_OFF == state)) {
				removeGamesFromStore();
			} else if ((BluetoothAdapter.STATE_ON == state) || (BluetoothAdapter.STATE_TURNING_ON == state)) {
				// ON and TURNING_ON can both arrive for one power-up. The flag stays set until one of
				// them has started discovery, which fails while the adapter is only turning on.
				if (needDiscovering) {
					startDiscovering();
				}
			}
		} else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Bonded devices are skipped because startDiscovering already adds every bonded
			// device.
			if (BluetoothDevice.BOND_BONDED != device.getBondState()) {
				remoteGamesStore.addGame(Utils.bluetoothDeviceToRemoteGameInfo(device));
			}
		}
	}

	/**
	 * Launches BT discovery agent if possible: if BT is supported then start filling game store with devices if possible, and
	 * register the agent for further updates of BT state.
	 */
	@Override
	public void launch() {
		if (OsUtils.isBluetoothSupported()) {
			if (OsUtils.isBluetoothEnabled()) {
				startDiscovering();
			} else {
				removeGamesFromStore();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Registration happens only when Bluetooth is supported. The launched flag records it
			// so cancel unregisters only a receiver that was registered.
			this.context.registerReceiver(this, filter);
			launched = true;
		}
	}

	/**
	 * Cancels this BT discovery agent if launched, disconnects from OS BT notifications.
	 */
	@Override
	public void cancel() {
		if (this.launched) {
			this.context.unregisterReceiver(this);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				adapter.cancelDiscovery();
			}
			this.launched = false;
		}
	}

	private void removeGamesFromStore() {
		remoteGamesStore.removeGames(new Validator<RemoteGameInfo>() {

			@Override
			public boolean process(RemoteGameInfo target) {
				// Only Bluetooth entries are dropped. Games with other address kinds stay in the
				// store.
				if ((target != null) && (AddressKind.ADDRESS_BLUETOOTH == target.getAddressKind())) {
					return true; // Remove device from storage
				}
				return false;
			}
		});
		needDiscovering = true;
	}

	private void startDiscovering() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bonded devices are added directly, since the ACTION_FOUND handler ignores them.
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		for (Iterator<BluetoothDevice> iterator = bonded.iterator(); iterator.hasNext();) {
			remoteGamesStore.addGame(Utils.bluetoothDeviceToRemoteGameInfo(iterator.next()));
		}

		// A scan already running is cancelled so that startDiscovery begins a fresh one.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		needDiscovering = !adapter.startDiscovery();
	}
}
