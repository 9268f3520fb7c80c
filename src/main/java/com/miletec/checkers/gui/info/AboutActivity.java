/*
 * Shows the about screen in portrait with a font applied to its titles, and hides the status bar
 * when preferences turn it off. A shared click listener opens a social page in a browser, and
 * shows a toast if no activity can handle the link. A hidden options menu unlocks after repeated
 * taps on the first title. onPrepareOptionsMenu allows the menu only once the tap counter reaches
 * 4, and its single handled item opens managed dialog 9 showing the package's version name and
 * code.
 */
package com.miletec.checkers.gui.info;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.miletec.checkers.R;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.ActivityUtils;

import java.util.logging.Logger;

public final class AboutActivity extends Activity {

	private static final String LOG_TAG = AboutActivity.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_TAG);

	/**
	 * Counts taps on the title up to 4 and never goes higher. It also gates whether the options
	 * menu may be shown.
	 */
	private int swineTitleClickCounter;

	public AboutActivity() {
		this.swineTitleClickCounter = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Orientation is fixed before the layout is inflated.
		ActivityUtils.usePortraitOrientation(this);
		setContentView(R.layout.screen_about);
		// Volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (!PreferencesProvider.isStatusBarOn(this)) {
			ActivityUtils.disableStatusBar(this);
		}

		final Typeface gentium = Typeface.createFromAsset(this.getAssets(), "gentium_plus.ttf");
		UiUtils.setFont(gentium, this,
				R.id.screen_about_swine_title,
				R.id.screen_about_programmers_title,
				R.id.screen_about_designer_title,
				R.id.screen_about_translation_title
		);

		// One listener instance serves both the text button and the image button.
		final TwitterOnClickListener twitterOnClickListener = new TwitterOnClickListener();

		this.findViewById(R.id.screen_about_show_swine_twitter_button).
				setOnClickListener(twitterOnClickListener);
		this.findViewById(R.id.screen_about_show_swine_twitter_image_button).
				setOnClickListener(twitterOnClickListener);

		// hidden menu: unlocked after the title has been tapped enough times
		this.findViewById(R.id.screen_about_swine_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace: taps 1 to 4 raise the counter from 0 to 4, and only the fifth and later
				// taps reach this branch and refresh the menu.
				if (4 == swineTitleClickCounter) {
					// invalidateOptionsMenu exists from API 11. On older versions
					// onPrepareOptionsMenu runs each time the menu is opened, so no refresh is
					// needed there.
					if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
						AboutActivity.this.invalidateOptionsMenu11Api();
					}
				} else {
					++swineTitleClickCounter;
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void invalidateOptionsMenu11Api() {
		this.invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// The menu is always inflated; whether it is shown is decided in onPrepareOptionsMenu.
		inflater.inflate(R.menu.menu_screen_about, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops the menu from being shown, so it stays hidden until the counter
		// reaches 4. The superclass is not consulted here.
		return 4 == swineTitleClickCounter;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (R.id.screen_about_menu_item_show_version_info == item.getItemId()) {
			// This is a managed dialog: onCreateDialog builds it the first time, and the same
			// instance is shown on later calls.
			showDialog(9);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// 9 is the version info dialog
		if (9 == id) {

			try {
				// The app looks up its own package with flags 0. If the lookup fails, the failure
				// is logged and control falls through to the superclass, which returns null.
				PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

				// The version name and version code are filled into the version_info_text format
				// string.
				final CharSequence versionInfoMessageText = this.getString(
						R.string.version_info_text, pi.versionName, pi.versionCode, false
				);

				return new AlertDialog.Builder(AboutActivity.this)
						.setTitle(getString(R.string.version_info_title))
						.setMessage(versionInfoMessageText)
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}
						)
						.create();
			} catch (PackageManager.NameNotFoundException e) {
				LOG.severe("failed to get package info");
			}
		}

		return super.onCreateDialog(id);
	}

	private class TwitterOnClickListener implements View.OnClickListener {

		private final Intent intentToOpenPiggybankTwitter;

		TwitterOnClickListener() {
			// The view intent is built once per listener and reused on every click.
			this.intentToOpenPiggybankTwitter = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://social.example/sample_studio"));
		}

		@Override
		public void onClick(View v) {
			final String errorWarning = getString(R.string.screen_about_browser_not_found);

			try {
				AboutActivity.this.startActivity(intentToOpenPiggybankTwitter);
			} catch (ActivityNotFoundException e) {
				// A toast is shown when no installed activity can handle ACTION_VIEW for this URI.
				Toast.makeText(AboutActivity.this, errorWarning, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
