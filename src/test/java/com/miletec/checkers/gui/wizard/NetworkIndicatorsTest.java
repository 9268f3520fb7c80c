/*
 * Checks, under Robolectric, that the wizard hides its network indicators on the player page and
 * shows them once Next leads to the remote pages. It also checks that each indicator swaps between
 * its two stickers as system broadcasts report Wi-Fi and Bluetooth changes, and that tapping an
 * indicator opens a settings screen. Peers.setUp runs first, then the Bluetooth adapter is
 * switched off before the wizard is built, so the first check expects Wi-Fi shown as available and
 * Bluetooth as not.
 */
package com.miletec.checkers.gui.wizard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.network.Peers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wizard's Wi-Fi and Bluetooth indicators on its remote pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkIndicatorsTest {
	private ActivityController<ScreenGameTypeWizardActivity> wizard;

	@After
	public void close() {
		// Takes the activity through pause, stop and destroy, the order Android's lifecycle
		// requires, after each test.
		wizard.pause().stop().destroy();
	}

	private static int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	/** Which sticker of each indicator shows: true for the "available" one. */
	private static void assertShows(Activity w, boolean wifi, boolean bluetooth) {
		// Exactly one sticker of each pair is VISIBLE and the other GONE; for example
		// assertShows(w, true, false) expects Wi-Fi available VISIBLE, Wi-Fi unavailable GONE,
		// Bluetooth available GONE and Bluetooth unavailable VISIBLE.
		assertEquals(wifi ? View.VISIBLE : View.GONE, visibility(w, R.id.screen_game_type_wizard_button_indicator_wifi_sticker_available));
		assertEquals(wifi ? View.GONE : View.VISIBLE, visibility(w, R.id.screen_game_type_wizard_button_indicator_wifi_sticker_unavailable));
		assertEquals(bluetooth ? View.VISIBLE : View.GONE, visibility(w, R.id.screen_game_type_wizard_button_indicator_bt_sticker_available));
		assertEquals(bluetooth ? View.GONE : View.VISIBLE, visibility(w, R.id.screen_game_type_wizard_button_indicator_bt_sticker_unavailable));
	}

	@Test
	public void remotePagesShowWhatIsAvailableAndOpenItsSettings() {
		Peers.setUp();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		wizard = Peers.wizard();
		final Activity w = wizard.get();
		// On the player page the indicator block is GONE; the Next click moves to the remote
		// pages, where it becomes VISIBLE.
		assertEquals(View.GONE, visibility(w, R.id.screen_game_type_wizard_network_state_indicators));
		Peers.click(w, R.id.fragment_player_setup_button_next);
		assertEquals(View.VISIBLE, visibility(w, R.id.screen_game_type_wizard_network_state_indicators));
		assertShows(w, true, false);

		// The system reports Bluetooth on and Wi-Fi lost.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		// Wi-Fi loss is reported through the supplicant connection action, with
		// EXTRA_SUPPLICANT_CONNECTED false.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
		// Broadcasts are delivered on the main looper, so it is idled before checking that both
		// indicators flipped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertShows(w, false, true);

		Peers.click(w, R.id.screen_game_type_wizard_button_indicator_wifi);
		// The Wi-Fi indicator opens the general settings screen, while the Bluetooth one opens
		// ACTION_BLUETOOTH_SETTINGS.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
		Peers.click(w, R.id.screen_game_type_wizard_button_indicator_bt);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
	}
}
