package com.miletec.checkers.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.tools.saving.GameSaver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: running the main looper while background work (AI, network, async
 * tasks) goes on, and following the intents that the screens start.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
		final long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent that the activity started last, which must be for the given class. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity that the given screen started last, as Android would, up to resumed. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup();
	}

	/** Hands the result of a finished screen to the screen that started it, as Android does. */
	public static void finishTo(Activity parent, Activity child) {
		assertTrue("the screen did not close", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Leaves a game screen (pause) and reads back the game it saved: the config its game ran with. */
	public static GameConfigZygote leaveGame(ActivityController<? extends Activity> game) {
		game.pause();
		final GameSaver saver = new GameSaver(RuntimeEnvironment.getApplication());
		assertTrue("the screen saved no running game", saver.hasSavedData());
		return saver.loadGame().getGameConfig();
	}

	/** Builds an activity from an intent for it, up to resumed. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent == null
				? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup();
	}
}
