package com.miletec.checkers.network;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosting and joining over Bluetooth on this machine. Robolectric's Bluetooth shadows stand in for
 * the device; a socket to a service record reaches the listener of that UUID through a relay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPlayTest.Rfcomm.class, BluetoothPlayTest.Device.class})
public class BluetoothPlayTest {
	private static final String HOST = "00:11:22:33:44:55";
	private static final String GUEST = "00:11:22:33:44:66";
	private static final Map<UUID, BluetoothServerSocket> listening = new ConcurrentHashMap<>();
	private static final List<Thread> relays = Collections.synchronizedList(new ArrayList<Thread>());
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** The adapter keeps each RFCOMM listener under its service UUID and, as on a device, discovers only while on. */
	@Implements(BluetoothAdapter.class)
	public static class Rfcomm extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			final BluetoothServerSocket server = super.listenUsingRfcommWithServiceRecord(name, uuid);
			listening.put(uuid, server);
			return server;
		}

		@Implementation
		protected boolean startDiscovery() {
			return isEnabled() && super.startDiscovery();
		}
	}

	/** A socket to a service record is accepted by the listener of that UUID and joined to it. */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			final BluetoothSocket guest = super.createRfcommSocketToServiceRecord(uuid);
			final BluetoothServerSocket server = listening.get(uuid);
			if (server != null) {
				final BluetoothSocket host = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GUEST));
				relay(shadowOf(guest).getOutputStreamSink(), shadowOf(host).getInputStreamFeeder());
				relay(shadowOf(host).getOutputStreamSink(), shadowOf(guest).getInputStreamFeeder());
			}
			return guest;
		}
	}

	/** Copies what one socket writes into what the other reads, until the test ends. */
	private static void relay(PipedInputStream from, PipedOutputStream to) {
		final Thread relay = new Thread(() -> {
			final byte[] buffer = new byte[1024];
			try {
				while (!Thread.interrupted()) {
					// available(), unlike read(), does not fail once the thread that wrote last has ended.
					final int n = from.available();
					if (n > 0) {
						to.write(buffer, 0, from.read(buffer, 0, Math.min(n, buffer.length)));
						to.flush();
					} else {
						Thread.sleep(5);
					}
				}
			} catch (IOException | InterruptedException e) {
				// the test is over
			} finally {
				try {
					to.close(); // the reader sees the end of the stream
				} catch (IOException ignored) {
				}
			}
		});
		relay.setDaemon(true);
		relays.add(relay);
		relay.start();
	}

	@After
	public void close() throws InterruptedException {
		Peers.close(screens.toArray(new ActivityController<?>[0]));
		for (Thread relay : relays) {
			relay.interrupt();
			relay.join(1000);
		}
		relays.clear();
		listening.clear();
	}

	private <T extends ActivityController<?>> T keep(T screen) {
		screens.add(screen);
		return screen;
	}

	@Test
	public void hostSwitchedOnAndDiscoverableIsJoinedFromTheBondedListAndPlayed() {
		Peers.setUp();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		shadowOf(adapter).setAddress(HOST);
		final BluetoothDevice bonded = ShadowBluetoothDevice.newInstance(HOST);
		shadowOf(bonded).setName("Alice's phone");
		shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));

		// Host: Bluetooth is off, so Start asks to switch it on; once it is on, to become discoverable.
		final ActivityController<ScreenGameTypeWizardActivity> hostWizard = keep(Peers.connectPage("Alice"));
		final Activity w = hostWizard.get();
		Peers.click(w, R.id.fragment_remote_game_setup_button_create_new_remote_game,
				R.id.component_side_selector_side_white, R.id.fragment_game_rules_selection_button_next,
				R.id.fragment_channel_selection_channel_bluetooth, R.id.fragment_channel_selection_button_start);
		final Intent enable = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(adapter).setEnabled(true);
		shadowOf(w).receiveResult(enable, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		final Intent discoverable = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		// The system answers a discoverable request with the granted duration.
		shadowOf(w).receiveResult(discoverable, 300, null);
		shadowOf(Looper.getMainLooper()).idle();
		final ScreenGameActivity host = keep(Peers.gameFrom(hostWizard)).get();
		Peers.waitFor("the host to listen on the app's UUID", () -> listening.containsKey(Policy.CHECKERS_APP_BT_UUID));

		// Guest: the bonded host is listed; joining it starts the game on both sides, and moves cross.
		final ActivityController<ScreenGameTypeWizardActivity> guestWizard = keep(Peers.connectPage("Bob"));
		final Activity g = guestWizard.get();
		final ListView list = g.findViewById(R.id.component_remote_games_list_remote_games_list);
		Peers.waitFor("the host in the list", () -> list.getAdapter().getCount() > 0);
		final View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alice's phone @ BT: " + HOST, ((TextView) row.findViewById(R.id.games_list_item_title)).getText().toString());
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		Peers.click(g, R.id.fragment_remote_game_setup_button_direct_connect);
		final ScreenGameActivity guest = keep(Peers.gameFrom(guestWizard)).get();
		Peers.waitFor("both games to start", () -> Peers.started(host) && Peers.started(guest));
		Peers.playAcross(host, guest);
	}

	@Test
	public void switchingBluetoothOnWhileTheListShowsStartsDiscovery() {
		Peers.setUp();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		keep(Peers.connectPage("Bob"));
		// The system tells of "turning on" while the adapter is still off, then of "on".
		for (int state : new int[] {BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}) {
			shadowOf(adapter).setEnabled(BluetoothAdapter.STATE_ON == state);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(adapter.isDiscovering());
	}
}
