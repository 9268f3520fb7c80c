package com.miletec.checkers.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.network.WifiGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiHostPlayerConfig;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.testing.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two copies of the app on this machine: discovery pointed at loopback, Wi-Fi reported up, and
 * each copy's background tasks on their own threads, as in two processes.
 */
public final class Peers {

	private Peers() {
	}

	public static void setUp() {
		System.setProperty("com.miletec.checkers.discovery.group", "127.0.0.1");
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		wifi(true);
		Screens.animationsOff();
	}

	public static void wifi(boolean connected) {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// No active network clears every network's state, so this goes first.
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	/** Waits while the main looper's clock runs too (countdown, fade-out, discovery rounds). */
	public static void waitFor(String what, BooleanSupplier condition) {
		Screens.waitFor(what, 60000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return condition.getAsBoolean();
		});
	}

	static GameConfigZygote host(String name, GameRules rules) {
		final GameConfigZygote zygote = Screens.zygote(name, rules, new WifiHostPlayerConfig());
		zygote.setGameIsOpen(true);
		return zygote;
	}

	static GameConfigZygote guest(String name, String address, int port) {
		final WifiGuestPlayerConfig host = new WifiGuestPlayerConfig();
		host.setHostRawAddress(address);
		host.setHostPort(port);
		return Screens.zygote(name, null, host);
	}

	/** The game screen as ScreenGameActivity.launch starts it. */
	static ActivityController<ScreenGameActivity> game(GameConfigZygote zygote) {
		return Screens.launch(ScreenGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScreenGameActivity.class)
				.putExtra(ScreenGameActivity.EXTRA_GAME_ZYGOTE_PARAM, zygote));
	}

	/** The wizard's remote sequence, as the "New game" dialog starts it. */
	public static ActivityController<ScreenGameTypeWizardActivity> wizard() {
		return Screens.launch(ScreenGameTypeWizardActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScreenGameTypeWizardActivity.class)
				.putExtra(ScreenGameTypeWizardActivity.EXTRA_GAME_TYPE, ScreenGameTypeWizardActivity.GameType.REMOTE));
	}

	/** The wizard's connect page, with the leading player named. */
	static ActivityController<ScreenGameTypeWizardActivity> connectPage(String name) {
		final ActivityController<ScreenGameTypeWizardActivity> wizard = wizard();
		((EditText) wizard.get().findViewById(R.id.fragment_player_setup_player_name)).setText(name);
		click(wizard.get(), R.id.fragment_player_setup_button_next);
		return wizard;
	}

	/** Follows the game screen the wizard started; the wizard goes to the background. */
	static ActivityController<ScreenGameActivity> gameFrom(ActivityController<ScreenGameTypeWizardActivity> wizard) {
		final ActivityController<ScreenGameActivity> game = Screens.follow(wizard.get(), ScreenGameActivity.class);
		wizard.pause().stop();
		return game;
	}

	public static void click(Activity screen, int... ids) {
		for (int id : ids) {
			screen.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen's own dialog of this id (DialogsBuilder's numbering), once it shows. */
	static AlertDialog dialog(Activity owner, int id) {
		waitFor("dialog " + id, () -> shadowOf(owner).getDialogById(id) != null && shadowOf(owner).getDialogById(id).isShowing());
		return (AlertDialog) shadowOf(owner).getDialogById(id);
	}

	/** The port the waiting host shows on its overlay. */
	static int shownPort(Activity host) {
		final TextView info = host.findViewById(R.id.component_game_content_network_connection_info);
		final Matcher port = Pattern.compile("Port: (\\d+)").matcher("");
		waitFor("the host's port", () -> port.reset(info.getText()).find());
		return Integer.parseInt(port.group(1));
	}

	/** True once the connection overlay has faded out. */
	static boolean started(Activity game) {
		return !game.isFinishing() && View.GONE
				== game.findViewById(R.id.component_game_content_network_connection_progress_layout_root).getVisibility();
	}

	/** Plays a move on one side and waits until the other side's board shows it (turned around). */
	static void playAcross(Activity mover, Activity other) {
		final int[] move = Screens.firstMove(mover, Player.FIRST_PLAYER);
		final byte piece = Screens.chessBoard(mover).getBoard()[move[0]][move[1]];
		Screens.play(mover, move);
		final byte[][] seen = Screens.chessBoard(other).getBoard();
		waitFor("the move on the other board", () -> seen[7 - move[0]][7 - move[1]] == ChessPiece.EMPTY.pieceId);
		assertEquals(ChessPiece.invert(ChessPiece.findPieceById(piece)).pieceId, seen[7 - move[2]][7 - move[3]]);
	}

	static void close(ActivityController<?>... screens) {
		for (ActivityController<?> screen : screens)
			if (screen != null)
				screen.pause().stop().destroy();
	}
}
