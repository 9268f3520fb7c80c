/*
 * Finds the launcher activity through the package manager and builds it through the full
 * Robolectric lifecycle. It then draws the window's decor view into a bitmap and saves it as a
 * PNG. The test passes when the file is not empty. The @Config qualifiers fix the screen size and
 * density, so they set the picture's pixel size.
 */
package com.miletec.checkers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The README's start command: starts the app in its host, Robolectric, the way a launcher does, and
 * writes a picture of the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// The launch intent's component names the launcher activity, so the test follows whatever
		// the manifest declares instead of a fixed class.
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		final Class<? extends Activity> activityClass =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, resume and makes the activity visible, so the decor view is
		// laid out and has a size.
		final Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

		final View window = activity.getWindow().getDecorView();
		final Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// A relative path, resolved against the working directory of the test run;
		// FileOutputStream throws if the target directory does not exist.
		final File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
	}
}
