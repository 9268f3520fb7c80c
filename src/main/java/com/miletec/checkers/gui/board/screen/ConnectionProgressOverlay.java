/*
 * Shows network connection progress on an overlay inside a given layout. The constructor looks up
 * the title, message, countdown and share views once, and the other methods only change their text
 * and visibility. showDefaultState shows a neutral message with a host or guest title.
 * showConnectionInfo replaces the message with the address list and reveals a share button, which
 * sends the addresses as links through the system chooser. updateProgress reveals and fills in the
 * countdown. Both show methods make the root visible, and hide makes it gone.
 */
package com.miletec.checkers.gui.board.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.PortHolder;
import com.miletec.checkers.preferences.PreferencesProvider;

import java.util.ArrayList;

final class ConnectionProgressOverlay {

	/**
	 * Picks which title showDefaultState puts on the overlay.
	 */
	static enum ConnectionCase {
		HOST,
		GUEST,
	}

	private final Context context;
	private final View layoutRoot;
	private final TextView countDownPhrase;
	private final TextView messageView;
	private final TextView titleView;
	private final TextView countDownValue;
	private final View shareHostAddressButton;

	/**
	 * Null arguments throw at once. If a view id is missing from the layout, findViewById returns
	 * null, and this only fails later when that view is used.
	 */
	ConnectionProgressOverlay(Activity context, View layoutRoot) {
		if (context == null) {
			throw new IllegalArgumentException("'context' must be non-null reference");
		}
		if (layoutRoot == null) {
			throw new IllegalArgumentException("'layoutRoot' must be non-null reference");
		}
		this.context = context;
		this.layoutRoot = layoutRoot;
		this.countDownPhrase = (TextView)layoutRoot.findViewById(
			R.id.component_game_content_network_connection_countdown_phrase
		);
		this.messageView = (TextView)layoutRoot.findViewById(
			R.id.component_game_content_network_connection_info
		);
		this.titleView = (TextView)layoutRoot.findViewById(
			R.id.component_game_content_network_connection_title
		);
		this.countDownValue = (TextView)layoutRoot.findViewById(
			R.id.component_game_content_network_connection_countdown_value
		);
		this.shareHostAddressButton = layoutRoot.findViewById(
			R.id.component_game_content_share_network_game_address
		);
	}

	/**
	 * Hiding the share button clears one left over from an earlier showConnectionInfo. The
	 * countdown views keep whatever visibility updateProgress gave them. A null case throws
	 * NullPointerException at the switch, not the IllegalStateException.
	 */
	void showDefaultState(ConnectionCase connectionCase) {
		//hide things
		this.shareHostAddressButton.setVisibility(View.GONE);
		//display the rest
		this.messageView.setText(this.context.getString(R.string.connection_in_progress_neutral));
		switch (connectionCase) {
		case HOST: {
			this.titleView.setText(this.context.getString(R.string.connection_in_progress_host_title));
			break;
		}
		case GUEST: {
			this.titleView.setText(this.context.getString(R.string.connection_in_progress_guest_title));
			break;
		}
		default: {
			throw new IllegalStateException(
				"unexpected connection case " + connectionCase
			);
		}
		}//switch
		show();
	}

	void showConnectionInfo(final ArrayList<GameAddress> rawAddresses) {
		if (rawAddresses == null) {
			throw new IllegalArgumentException("'rawAddresses' must be non-null reference");
		}
		makeConnectionInfoDescription(rawAddresses);
		makeShareButton(rawAddresses);
		show();
	}

	private void makeConnectionInfoDescription(final ArrayList<GameAddress> rawAddresses) {
		// The preference is read again on every call, so a change to it takes effect the next time
		// addresses are shown.
		final boolean wantIPv6 = new PreferencesProvider(this.context).showIPv6Addresses();
		final StringBuilder builder;
		//0 means no port is known
		int port = 0;
		if (!rawAddresses.isEmpty()) {
			builder = new StringBuilder(256);
			for (GameAddress current : rawAddresses) {
				current.asDecoratedString(builder, wantIPv6);
				if (current instanceof PortHolder) {
					port = ((PortHolder)current).getPort();
				}
			}
			// Puts the list on its own line under the message text, then drops the last character
			// of the text the loop appended.
			builder.insert(0, '\n');
			builder.setLength(builder.length() - 1);
		} else {
			builder = new StringBuilder(this.context.getString(R.string.connection_in_progress_null_address));
		}
		// Zero means no PortHolder gave a non-zero port, so the message format without a port is
		// used.
		if (port != 0) {
			this.messageView.setText(this.context.getString(
				R.string.connection_in_progress_awaiting_guest,
				builder.toString(),
				Integer.toString(port)
			));
		} else {
			this.messageView.setText(this.context.getString(R.string.connection_in_progress_awaiting_guest_no_port, builder.toString()));
		}
	}

	/**
	 * The listener captures the list reference and reads it on each click, so later changes to the
	 * list appear in the shared text. Each call replaces the previous listener.
	 */
	private void makeShareButton(final ArrayList<GameAddress> rawAddresses) {
		this.shareHostAddressButton.setVisibility(View.VISIBLE);
		this.shareHostAddressButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				final String subject = context.getString(R.string.screen_game_address_share_subject);
				final String title = context.getString(R.string.screen_game_address_share_title);
				final StringBuilder body = new StringBuilder(context.getString(R.string.screen_game_address_share_body));
				final int count = rawAddresses.size();
				// Each address becomes a blank line followed by base URL, '?', and the parameters
				// from asUrlParameters. An empty list shares only the body text.
				for (int index = 0; index < count; ++index) {
					final GameAddress current = rawAddresses.get(index);
					final String baseUrl = context.getString(R.string.application_base_url);
					body.append('\n');
					body.append('\n');
					body.append(baseUrl);
					body.append('?');
					current.asUrlParameters(body);
				}//for addresses
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT, body.toString());
				context.startActivity(Intent.createChooser(i, title));
			}
		});
	}

	/**
	 * Zero is accepted. This does not call show(), so nothing appears if the root is hidden. The
	 * countdown views stay visible until the layout itself is hidden.
	 */
	void updateProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException(progress + " is less than zero; programmer's mistake?");
		}
		this.countDownPhrase.setVisibility(View.VISIBLE);
		this.countDownValue.setVisibility(View.VISIBLE);
		this.countDownValue.setText(String.valueOf(progress));
	}

	/**
	 * Only the root is hidden, and the child views keep their state. The next show reveals the
	 * same texts and countdown.
	 */
	void hide() {
		this.layoutRoot.setVisibility(View.GONE);
	}

	View getLayoutRoot() {
		return this.layoutRoot;
	}

	private void show() {
		this.layoutRoot.setVisibility(View.VISIBLE);
	}

}//class ConnectionProgressOverlay
