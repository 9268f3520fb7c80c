package com.miletec.framework.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's premium screen against the billing stand-in. It sits in the billing package because
 * only code here can switch the stand-in to "paid".
 */
@RunWith(RobolectricTestRunner.class)
public class GoPremiumScreenTest {

	@After
	public void backToUnpaid() {
		IabHelper.paidForTests = false;
	}

	private static Activity runScreen(boolean onlyCheck) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoPremiumActivity.class);
		if (onlyCheck)
			intent.putExtra("com.miletec.framework.premium.GoPremiumActivity.EXTRA_ONLY_CHECK", true);
		final Activity activity = Robolectric.buildActivity(GoPremiumActivity.class, intent).setup().get();
		// the stand-in answers through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen closes after the store answered", activity.isFinishing());
		return activity;
	}

	private static boolean isPremium() {
		return new PreferencesProvider(RuntimeEnvironment.getApplication()).isPremium();
	}

	@Test
	public void unpaidStoreBuyEndsWithoutPremium() {
		final Activity activity = runScreen(false);
		assertFalse(isPremium());
		assertEquals(activity.getString(R.string.screen_go_premium_complain_prefix) + " "
				+ activity.getString(R.string.screen_go_premium_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidStoreRestoreSaysNotOwned() {
		final Activity activity = runScreen(true);
		assertFalse(isPremium());
		assertEquals(activity.getString(R.string.screen_go_premium_not_owned), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidStoreRecordsPremium() {
		IabHelper.paidForTests = true;
		final Activity activity = runScreen(false);
		assertTrue(isPremium());
		assertEquals(activity.getString(R.string.screen_go_premium_restored), ShadowToast.getTextOfLatestToast());
	}
}
