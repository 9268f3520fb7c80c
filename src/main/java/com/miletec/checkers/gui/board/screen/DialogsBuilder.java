/*
 * Builds the game screen's alert dialogs and passes the user's answers to a
 * DialogsActionsListener. onCreateDialog maps a numeric dialog id and an optional argument Bundle,
 * keyed by the EXTRA_ constants, to a new Dialog. showGameFinishedDialog builds and shows the
 * end-of-game dialog directly. makeGameInfoDialog is static and needs only a Context. The listener
 * may be null, in which case confirmations go nowhere. The wireless, handshake and game-info
 * dialogs act on the activity themselves instead of through the listener.
 */
package com.miletec.checkers.gui.board.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miletec.checkers.R;
import com.miletec.checkers.controller.Dialogs;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.gui.GameInfo;
import com.miletec.framework.tools.OsUtils;

public final class DialogsBuilder implements Dialogs {

	/**
	 * Bundle keys read by onCreateDialog: a sender name String for dialog 4, a string resource id
	 * int for dialog 3, a description String for dialog 6, and a GameConfigZygote Parcelable for
	 * dialog 7.
	 */
	public static final String EXTRA_DRAW_REQUEST_SENDER = "com.miletec.checkers.gui.board.screen.DialogsBuilder.EXTRA_DRAW_REQUEST_SENDER";
	public static final String EXTRA_CONFIRM_EXIT_MESSAGE = "com.miletec.checkers.gui.board.screen.DialogsBuilder.EXTRA_CONFIRM_EXIT_MESSAGE";
	public static final String EXTRA_HANDSHAKE_FAIL_DESCRIPTION = "com.miletec.checkers.gui.board.screen.DialogsBuilder.EXTRA_HANDSHAKE_FAIL_DESCRIPTION";
	public static final String EXTRA_GAME_DETAILS_ZYGOTE = "com.miletec.checkers.gui.board.screen.DialogsBuilder.EXTRA_GAME_DETAILS_ZYGOTE";

	/**
	 * Used as the dialogs' context, to open wireless settings, and to finish the screen directly.
	 */
	private final Activity context;
	/**
	 * May be null, so every callback checks it before use.
	 */
	private final DialogsActionsListener listener;

	public DialogsBuilder(Activity context, DialogsActionsListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("'context' must be non-null reference");
		}
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Formats the sender's name into the message when it is present. A missing Bundle or a missing
	 * key falls back to the neutral text.
	 */
	private String makeDrawRequestMessage(Bundle args) {
		final String text;
		if (args != null) {
			final String senderName = args.getString(EXTRA_DRAW_REQUEST_SENDER);
			if (senderName != null) {
				text = this.context.getString(R.string.screen_game_draw_request_message, senderName);
			} else {
				text = this.context.getString(R.string.screen_game_draw_request_message_neutral);
			}
		} else {
			text = this.context.getString(R.string.screen_game_draw_request_message_neutral);
		}
		return text;
	}

	private void notifyCanClose() {
		if (this.listener != null) {
			this.listener.closeConfirmed();
		}
	}

	private void notifyCanRestart() {
		if (this.listener != null) {
			this.listener.restartConfirmed();
		}
	}

	/**
	 * Returns a new dialog on each call, and an unknown uid throws. Dialog 7 needs a non-null
	 * args, because a null one throws NullPointerException. If args has no config, dialog 7
	 * returns null.
	 */
	Dialog onCreateDialog(int uid, final Bundle args) {
		Dialog dialog = null;
		switch (uid) {
		case 1: { //restart confirmation
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			dialog = builder.setCancelable(true).
			setTitle(R.string.screen_game_progress_loss_warning_title).
			setMessage(R.string.screen_game_progress_loss_warning_message).
			setNegativeButton(android.R.string.cancel, null).
			setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					notifyCanRestart();
				}
			}).
			create();
			break;
		}
		case 2: { //wireless settings offer
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			dialog = builder.setCancelable(true).
			setMessage(R.string.screen_game_wireless_settings_offer_message).
			setNegativeButton(android.R.string.cancel, null).
			setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//open settings
					OsUtils.openWirelessSettings(context);
					notifyCanClose();
				}
			}).
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					context.finish();
				}
			}).
			create();
			break;
		}
		case 3: { //quit confirmation
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			int resId;
			// The Bundle holds a string resource id, not text. The default message is used when
			// args or the key is absent.
			if (args != null) {
				resId = args.getInt(EXTRA_CONFIRM_EXIT_MESSAGE, R.string.screen_game_confirm_exit);
			} else {
				resId = R.string.screen_game_confirm_exit;
			}
			dialog = builder.setCancelable(true).
			setMessage(this.context.getString(resId)).
			setNegativeButton(android.R.string.cancel, null).
			setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					notifyCanClose();
				}
			}).
			create();
			break;
		}
		case 4: { //draw request decision
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			dialog = builder.setCancelable(true).
			setMessage(makeDrawRequestMessage(args)).
			setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.drawRequestDecision(false);
					}
				}
			}).
			setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.drawRequestDecision(true);
					}
				}
			}).
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.drawRequestDecision(false);
					}
				}
			}).
			create();
			break;
		}
		case 5: { //quit confirmation during network game
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			dialog = builder.setCancelable(true).
			setMessage(this.context.getString(R.string.screen_game_confirm_exit_network)).
			setNegativeButton(android.R.string.cancel, null).
			setPositiveButton(R.string.screen_game_confirm_exit_network_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					notifyCanClose();
				}
			}).
			create();
			break;
		}
		case 6: { //handshake failure
			String message;
			// Without a description, the generic message is used. In both cases OK and cancel
			// finish the activity.
			if (args != null && args.containsKey(EXTRA_HANDSHAKE_FAIL_DESCRIPTION)) {
				message = this.context.getString(
					R.string.screen_game_dialog_handshake_failed_message,
					args.getString(EXTRA_HANDSHAKE_FAIL_DESCRIPTION)
				);
			} else {
				message = this.context.getString(R.string.screen_game_dialog_handshake_failed_generic_message);
			}
			dialog = new AlertDialog.Builder(this.context).
			setCancelable(true).
			setTitle(R.string.screen_game_dialog_handshake_failed_title).
			setMessage(message).
			setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.finish();
				}
			}).
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					context.finish();
				}
			}).
			create();
			break;
		}
		case 7: { //game details
			final GameConfigZygote gameConfig = args.getParcelable(EXTRA_GAME_DETAILS_ZYGOTE);
			return makeGameInfoDialog(this.context, gameConfig);
		}
		default: {
			throw new IllegalArgumentException("unknown dialog uid: " + uid);
		}
		}//switch
		return dialog;
	}

	/**
	 * Null message shows the game-over title text as the message, with no title. Otherwise that
	 * text becomes the title above the message. OK and cancel both notify close, and the replay
	 * button is added only when replay is true.
	 */
	public void showGameFinishedDialog(final String message, boolean replay) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context).
		setCancelable(true).
		setNegativeButton(R.string.screen_game_dialog_game_over_ok_button_title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				notifyCanClose();
			}
		}).
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				notifyCanClose();
			}
		});
		if (message == null) {
			builder.setMessage(R.string.screen_game_dialog_game_over_title);
		} else {
			builder.setTitle(R.string.screen_game_dialog_game_over_title);
			builder.setMessage(message);
		}
		if (replay) {
			builder.setPositiveButton(R.string.screen_game_dialog_game_over_replay_button_title, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					notifyCanRestart();
				}
			});
		}
		// Skips showing when the activity is finishing, so no dialog window is attached to an
		// activity that is going away.
		if (!this.context.isFinishing()) {
			builder.create().show();
		}
	}

	public Activity getActivity() {
		return this.context;
	}

	/**
	 * Returns null rather than throwing when either argument is null. Callers such as dialog 7
	 * must handle that.
	 */
	static Dialog makeGameInfoDialog(final Context context, final GameConfigZygote gameConfig) {
		if (gameConfig == null) {
			return null;
		}
		if (context == null) {
			return null;
		}
		final String msg = GameInfo.getGameDescription(context, gameConfig);
		return new AlertDialog.Builder(context).
		setCancelable(true).
		setTitle(context.getString(R.string.screen_game_dialog_details_title).
			replace("\u2026", "")
		).
		setMessage(msg).
		setPositiveButton(android.R.string.ok, null).
		create();
	}

}//class DialogsBuilder
