/*
 * Runs the checkers game screen. onCreate picks a path from the intent and the saved state: a new
 * game, joining a remote game from a link, reloading a saved game, or rebuilding after an app
 * restart. Each path that does not finish the activity sets a GameConfigZygote and a GameBuilder,
 * and makeGame is called once at the end. The builder answers through the PresentationLayer
 * callbacks gameCreated or gameCreationFailed. After gameCreated stores the GameController,
 * lifecycle events, keys, menu items and buttons are forwarded to it. onPause saves the packed
 * state or a GAME_HAS_NOT_STARTED fact through GameSaver, and the next onCreate reads that back to
 * choose its path.
 */
package com.miletec.checkers.gui.board.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.controller.GameBuilder;
import com.miletec.checkers.controller.GameController;
import com.miletec.checkers.controller.GameCreationFailureReason;
import com.miletec.checkers.controller.JsonableGameState;
import com.miletec.checkers.controller.PresentationLayer;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.game.config.player.RemoteHostPlayerConfig;
import com.miletec.checkers.gui.GameInfo;
import com.miletec.checkers.gui.Storable;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.network.GameAddress;
import com.miletec.checkers.network.resolving.AddressResolver;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.tools.AnimationAdapter;
import com.miletec.checkers.tools.saving.GameSaver;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.gui.WebViewUtils;
import com.miletec.framework.resloader.DrawableResource;
import com.miletec.framework.tools.ActivityUtils;
import com.miletec.framework.tools.Guard;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Entry point for game.
 * 
 * Acts as presentation layer.
 */
public final class ScreenGameActivity extends Activity implements View.OnClickListener, PresentationLayer {

	private static final String LOG_TAG = ScreenGameActivity.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_TAG);

	/**
	 * Use {@link #makeLaunchIntent(Activity, GameRulesSet, AISkill)} in order
	 * to launch new game. This parameter is set by that factory method.
	 * {@link ScreenGameActivity} requires either this parameter or
	 * {@link #EXTRA_GAME_ZYGOTE_PARAM} to be set.
	 */
	public static final String EXTRA_AI_SKILL_PARAM = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.aiSkill";

	/**
	 * Use {@link #makeLaunchIntent(Activity, GameRulesSet, AISkill)} in order
	 * to launch new game. This parameter is set by that factory method.
	 * {@link ScreenGameActivity} requires either this parameter or
	 * {@link #EXTRA_GAME_ZYGOTE_PARAM} to be set.
	 */
	public static final String EXTRA_RULES_SET_PARAM = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.rulesSet";

	/**
	 * Read by startNewGame with a default of false and passed to GameRules along with the rules
	 * set; makeLaunchIntent always writes false.
	 */
	public static final String EXTRA_IS_GIVE_AWAY = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.isGiveAway";

	/**
	 * If this parameter is set, {@link ScreenGameActivity} starts new game.
	 * {@link #EXTRA_AI_SKILL_PARAM} or {@link #EXTRA_RULES_SET_PARAM} should be
	 * set along with this parameter.
	 */
	private static final String EXTRA_START_NEW_GAME = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.startNewGame";

	/**
	 * Set by restartConfirmed; on the new-game path in onCreate it resets the current mover to the
	 * first-move player and lets a remote host prepare for a replay.
	 */
	public static final String EXTRA_REPLAY_PARAM = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.replay";

	/**
	 * When true, a restart or an app restart relaunches this activity itself instead of handing a
	 * result code back to the caller.
	 */
	public static final String EXTRA_LAUNCHED_FROM_SHORTCUT_PARAM = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.shortcut";

	/**
	 * Set by every onCreate path that does not finish; the back key, menu, settings and toast code
	 * read it without a null check, so it must be non-null once onCreate returns.
	 */
	private GameConfigZygote gameConfigZygote;
	
	/**
	 * Instantiated on zygote suplly, lives until he's finished his work.
	 */
	private GameBuilder gameBuilder;
	
	/**
	 * Stays null until gameCreated delivers it; isGameCreated and most null checks in this class
	 * rely on that.
	 */
	private GameController gameController;

	/**
	 * Persists the running game, the last config and single facts, so the game survives activity
	 * death and app restarts.
	 */
	private GameSaver gameSaver;

	private PreferencesProvider preferencesProvider;

	/**
	 * True while the connection overlay is shown. It is cleared only when the fade-out in
	 * gameCreated ends, so a pause during that fade still counts as loading.
	 */
	private boolean gameLoadingIsInProgress;

	/**
	 * Last lifecycle step seen; gameCreated replays it on a controller that arrives after onResume
	 * or onPause has already run.
	 */
	private static enum ActivityState {
		CREATED, RESUMED, PAUSED
	}

	/**
	 * True until the first onResume, which is the only resume that syncs the undo button with
	 * canUndo.
	 */
	private boolean resumeAfterCreate;
	/**
	 * Stored by onCreateOptionsMenu so onKeyDown can prepare it on a menu key press.
	 */
	private Menu optionsMenu;
	private View restartButton;
	private View undoButton;
	private ActivityState activityState = ActivityState.CREATED;
	private ConnectionProgressOverlay connectionProgressOverlay;
	/**
	 * Set once the menu key has prepared the menu and never reset, so that early preparation
	 * happens at most once.
	 */
	private boolean optionsMenuPrepared;
	private DialogsBuilder dialogsBuilder;

	/**
	 * Fields start null because onCreate, the callbacks and the lifecycle methods branch on their
	 * nullity; resumeAfterCreate starts true for the first onResume.
	 */
	public ScreenGameActivity() {
		resumeAfterCreate = true;
		optionsMenuPrepared = false;
		gameConfigZygote = null;
		gameBuilder = null;
		gameController = null;
		gameSaver = null;
		preferencesProvider = null;
		gameLoadingIsInProgress = false;
	}

	/**
	 * Handles all actions related to dialogs.
	 */
	private final DialogsActionsListener dialogsActionsListener = new DialogsActionsListener() {

		// Passes the user's answer to a draw request on to the controller; the draw dialog is
		// opened from draw(), which the controller calls, so the controller exists by then.
		public void drawRequestDecision(boolean acceptDraw) {
			gameController.drawRequestAnswer(acceptDraw);
		}

		// Interrupts only when a controller exists, so confirming exit while a game is still being
		// built just finishes.
		public void closeConfirmed() {
			if (isGameCreated())
				gameController.interruptGame();
			finish();
		}

		// Marks this intent so that reusing it starts a fresh game as a replay. From a shortcut, a
		// new ScreenGameActivity is started; otherwise result code 16 and the marked intent go
		// back to the caller.
		public void restartConfirmed() {
			if (isGameCreated())
				gameController.interruptGame();
			ScreenGameActivity.this.getIntent().putExtra(EXTRA_START_NEW_GAME, true).putExtra(EXTRA_REPLAY_PARAM, true);
			if (launchedFromShortcut()) {
				// Reads the two id extras back under the same keys makeLaunchIntent writes them
				// to, so the ids round-trip unchanged.
				final Intent launchIntent = makeLaunchIntent(ScreenGameActivity.this,
						Storable.rulesFromId(ScreenGameActivity.this.getIntent().getStringExtra(EXTRA_AI_SKILL_PARAM)),
						Storable.aiSkillFromIdOrNull(ScreenGameActivity.this.getIntent().getStringExtra(
								EXTRA_RULES_SET_PARAM)));
				// Keeps the shortcut flag so later restarts from the new instance take this same
				// branch.
				launchIntent.putExtra(EXTRA_LAUNCHED_FROM_SHORTCUT_PARAM, true);
				startActivity(launchIntent);
			} else
				setResult(16, getIntent());
			finish();
		}

	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        ActivityUtils.usePortraitOrientation(this);
        ActivityUtils.switchOnSystemProgressBar(this);
        ActivityUtils.switch30StyleThemeIfAble(this);
        preferencesProvider = new PreferencesProvider(this);
        // When the status bar preference is off, both the status bar and the navigation are
        // hidden; otherwise immersive mode is switched on.
        if (preferencesProvider.showStatusBar() == false) {
        	ActivityUtils.disableStatusBar(this);
        	ActivityUtils.hideNavigation(this);
        } else {
        	ActivityUtils.switchOnImmersiveMode(this);
        }
        
		// The layout without an ad is used for premium users and also when WebViewUtils reports a
		// corrupted WebView.
		final boolean isPremiumVersion = preferencesProvider.isPremium()
				|| WebViewUtils.isWebViewCorrupted(this);

        setContentView(isPremiumVersion ? R.layout.screen_game_without_ad : R.layout.screen_game_with_ad);
        if (!isPremiumVersion) {
        	try {
				// The view is cast with a check, and a view that is not an AdView is skipped by
				// the catch below.
				final AdView adView = (AdView) findViewById(R.id.screen_blazing_checkers_ad_view);
				if (adView != null) {
					final AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
        	} catch (ClassCastException e) {
        		// the ad is skipped if the view is not an AdView
        	}
		}
        
        // Makes the hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setupButtons();

        dialogsBuilder = new DialogsBuilder(this, dialogsActionsListener);

        gameSaver = new GameSaver(this);

        // Reads the fact that onPause stores when the activity was paused before a game existed or
        // while it was still loading.
        final boolean gameHasNotStarted = gameSaver.popFact("com.miletec.checkers.facts.GAME_HAS_NOT_STARTED");

        // A non-null bundle means the activity is being recreated after death. A never-started
        // game or an unrecoverable network game ends the activity; anything else is reloaded from
        // the save file.
        if (null != icicle) {
        	if (false == recoverFromActivityDeath(gameHasNotStarted)) {
        		finish();
        		return;
        	}
        } else if (restoringFromRestart()) {
        	// Clears the restart flag so a later recreation from this same intent does not take
        	// the restart path again.
        	getIntent().putExtra("com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP", false);
        	if (true == gameHasNotStarted) {
        		// we should load config that we've once have saved
        		// and start new game
        		getIntent().putExtra(EXTRA_GAME_ZYGOTE_PARAM, gameSaver.loadLastSavedConfig());
        		startNewGame();
        	} else {
        		loadGameFromSaveFile();
        	}

			// onActivityResult stores the child activity that asked for the restart. For local
			// games it is reopened here, but only when the caller is this same package.
			final Intent nextActivityToBeRestored = getIntent().getParcelableExtra("com.miletec.framework.gui.UiUtils.EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED");
			if (gameConfigZygote.isGameLocal() && nextActivityToBeRestored != null) {
				final ComponentName callingActivity = getCallingActivity();
				if (callingActivity != null && callingActivity.getPackageName().equals(getPackageName())) {
					// Lets the stored intent unmarshal its parcelable extras with this app's
					// classes.
					nextActivityToBeRestored.setExtrasClassLoader(getClassLoader());
					nextActivityToBeRestored.putExtra("com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP", true);
					startActivityForResult(nextActivityToBeRestored, 0);
				}
			}
        } else if (startingFromUrl()) {
        	// Joining a game from a link needs premium; without it the activity shows a message
        	// and finishes before parsing the link.
        	if (preferencesProvider.isPremium() == false) {
        		Toast.makeText(this, R.string.premium_is_needed_message, Toast.LENGTH_LONG).show();
        		finish();
        		return;
        	}
        	if (false == connectToRemoteGameFromInvite()) {
        		finish();
        		return;
        	}

        	// we need it for app restarts for live games

        	gameSaver.saveConfig(gameConfigZygote);
        } else if (playingNewGame()) {
        	startNewGame();

        	// we need it for app restarts
        	gameSaver.saveConfig(gameConfigZygote);

        	if (replay()) {
    			// A replay starts again from the configured first mover, so the current-move
    			// player is forced back to it.
    			final int playerId = gameConfigZygote.getFirstMovePlayerId();
    			final Player player = Player.playerByIdOrNull(playerId);
    			gameConfigZygote.forceSetCurrentMovePlayerId(player);

        		// we should do some preparation before replay starts
        		final PlayerConfig playerTwoConfig = gameConfigZygote.getPlayerTwoConfig();
    			if (playerTwoConfig instanceof RemoteHostPlayerConfig) {
        			final RemoteHostPlayerConfig remoteHostPlayerConfig = (RemoteHostPlayerConfig)playerTwoConfig;
        			remoteHostPlayerConfig.makePreparationsBeforReplay(this);
        		}
			}
        } else {
        	loadGameFromSaveFile();
        }

		// Each branch above that did not return has set gameBuilder and gameConfigZygote, which
		// the rest of onCreate needs.
		final DrawableResource background = gameBuilder.getGameViewConfig().getRenderConfig().getBoardRenderConfig()
				.getBackground();
        ((ImageView)findViewById(R.id.component_game_content_background)).setImageResource(background.getResourceIdentifier());

		final Typeface gentiumPlus = Typeface.createFromAsset(getAssets(), "gentium_plus.ttf"); 
		UiUtils.setFont(gentiumPlus, this, R.id.component_game_content_move_selector_title);

		connectionProgressOverlay = new ConnectionProgressOverlay(this, findViewById(R.id.component_game_content_network_connection_progress_layout_root));
		// The overlay starts as HOST when player two is a RemoteHostPlayerConfig and as GUEST
		// otherwise; builders that need no loading indication hide it.
		if (gameBuilder.needsLoadingIndication()) {
			final ConnectionProgressOverlay.ConnectionCase connectionCase = gameConfigZygote.getPlayerTwoConfig() instanceof RemoteHostPlayerConfig 
			? ConnectionProgressOverlay.ConnectionCase.HOST : ConnectionProgressOverlay.ConnectionCase.GUEST;
			connectionProgressOverlay.showDefaultState(connectionCase);
			gameLoadingIsInProgress = true;
		} else {
			connectionProgressOverlay.hide();
		}

		// Starts building only after the overlay and the dialog listener are ready; the result
		// comes back through gameCreated or gameCreationFailed.
		gameBuilder.makeGame(this);
    }

	/**
	 * Returns false for a network game the saver marks unrecoverable, or for a game that never
	 * started, and the caller then finishes; otherwise it reloads the saved game.
	 */
	private boolean recoverFromActivityDeath(boolean gameHasNotStarted) {
		if (gameSaver.containsUnrecoverableNetworkGame() || gameHasNotStarted) {
			return false;
		} else {
			loadGameFromSaveFile();
			return true;
		}
	}

	/**
	 * Builds a human-against-remote-guest zygote from the link query parameters address, port and
	 * kind. Only kind is checked here; address and port go to the resolver, possibly as null. On
	 * success it returns true after setting the zygote and the builder.
	 */
	private boolean connectToRemoteGameFromInvite() {
		final Intent intent = getIntent();
		final Uri uri = intent.getData();
		try {
			if (uri == null)
				throw new NullIntentDataException();
			final String address = uri.getQueryParameter("address");
			final String port = uri.getQueryParameter("port");
			final String kind = uri.getQueryParameter("kind");
			if (null == kind)
				throw new NullAddressKindException();

			final SharedPreferences pageStatePreferences = getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
			// The local player name comes from the page state preferences, or from the default
			// first-player name when none is saved.
			final String playerName = pageStatePreferences.getString("com.miletec.checkers.gui.state.local_player_name",
					getString(R.string.screen_game_type_selection_names_default_p1));

			final HumanPlayerConfig playerOne = new HumanPlayerConfig();
			playerOne.setPlayerName(playerName);

			final AddressResolver addressResolver = new AddressResolver();
			final RemoteGuestPlayerConfig playerTwo = addressResolver.resolveOrNull(kind, address, port);
			if (playerTwo == null)
				throw new FailedToResolveAddress();

			gameConfigZygote = new GameConfigZygote();

			gameConfigZygote.setPlayerOneConfig(playerOne);
			gameConfigZygote.setPlayerTwoConfig(playerTwo);
			
			gameBuilder = new GameBuilder(this, findViewById(android.R.id.content), gameConfigZygote);
			gameBuilder.setDialogActionsListener(dialogsActionsListener);
			return true;
		} catch (Throwable e) {
			Toast.makeText(this, R.string.screen_game_failed_to_open_remote_game_invite, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Sets the zygote and the builder from the save file, or falls back to a config when nothing
	 * is saved.
	 */
	private void loadGameFromSaveFile() {
		JsonableGameState jsonableGameState;

		// Without saved state it uses the last saved config, or else a default game: a human
		// moving first against an EASY AI, with the rules of the current locale and no give-away.
		if (!gameSaver.hasSavedData()) {
			// we should do something so he can start play
			LOG.severe("intent has requested to load saved game, but there is no saved data: " + "fallback to default game config zygote");

			if (gameSaver.hasSavedConfig()) {
				gameConfigZygote = gameSaver.loadLastSavedConfig();
			} else {
				final AiPlayerConfig playerTwo = new AiPlayerConfig();
				playerTwo.setAiSkill(AISkill.EASY);

				gameConfigZygote = new GameConfigZygote();
				final GameRulesSet rulesSet = GameRulesHelpers.getRulesForCurrentLocale();
				gameConfigZygote.setRules(new GameRules(rulesSet, false));
				gameConfigZygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
				gameConfigZygote.setPlayerOneConfig(new HumanPlayerConfig());
				gameConfigZygote.setPlayerTwoConfig(playerTwo);
			}

			gameBuilder = new GameBuilder(this, findViewById(android.R.id.content), gameConfigZygote);
			gameBuilder.setDialogActionsListener(dialogsActionsListener);

			// Writing the zygote into the intent lets a restart that reuses this intent start a
			// new game with the same config.
			getIntent().putExtra(EXTRA_GAME_ZYGOTE_PARAM, gameConfigZygote);

			Toast.makeText(this, R.string.screen_game_game_loading_failed, Toast.LENGTH_LONG).show();
		} else {
			jsonableGameState = gameSaver.loadGame();

			gameConfigZygote = jsonableGameState.getGameConfig();
			// The builder gets the full saved state, not only the config, so the game continues
			// from the saved position.
			gameBuilder = new GameBuilder(this, findViewById(android.R.id.content), jsonableGameState);
			gameBuilder.setDialogActionsListener(dialogsActionsListener);

			getIntent().putExtra(EXTRA_GAME_ZYGOTE_PARAM, gameConfigZygote);
		}
	}

	/**
	 * Prefers a zygote passed in the intent. Otherwise it builds a human-against-AI zygote from
	 * the two id extras written by makeLaunchIntent, with empty player names and the first player
	 * moving first.
	 */
	private void startNewGame() {
		gameConfigZygote = getIntent().getParcelableExtra(EXTRA_GAME_ZYGOTE_PARAM);
		if (null == gameConfigZygote) {
			final String aiSkillIdString = getIntent().getStringExtra(EXTRA_AI_SKILL_PARAM);
			final String rulesIdString = getIntent().getStringExtra(EXTRA_RULES_SET_PARAM);
			final boolean isGiveAway = getIntent().getBooleanExtra(EXTRA_IS_GIVE_AWAY, false);

			// Throws when neither a zygote nor both id extras are present, since no game can be
			// configured.
			if (aiSkillIdString == null || rulesIdString == null)
				throw new IllegalArgumentException("zygote, rules or skill extras were not provided");

			gameConfigZygote = new GameConfigZygote();

			final AiPlayerConfig playerTwo = new AiPlayerConfig();
			playerTwo.setPlayerName("");
			playerTwo.setAiSkill(Storable.aiSkillFromIdOrNull(rulesIdString));

			final HumanPlayerConfig playerOne = new HumanPlayerConfig();
			playerOne.setPlayerName("");

			gameConfigZygote.setPlayerOneConfig(playerOne);
			gameConfigZygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
			gameConfigZygote.setPlayerTwoConfig(playerTwo);
			gameConfigZygote.setRules(new GameRules(Storable.rulesFromId(aiSkillIdString), isGiveAway));
		}

		// Runs on both the passed and the built zygote before the builder receives it.
		gameConfigZygote.validate();

		gameBuilder = new GameBuilder(this, findViewById(android.R.id.content), gameConfigZygote);
		gameBuilder.setDialogActionsListener(dialogsActionsListener);
	}
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// DialogsBuilder handles the known dialog ids; for other ids it returns null and the
		// framework default is used.
		final Dialog dialog = dialogsBuilder.onCreateDialog(id, null);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		final Dialog dialog = dialogsBuilder.onCreateDialog(id, args);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the first chance at a key and may consume it.
		if (gameController != null)
			if (gameController.onKeyDown(keyCode))
				return true;

		// On Honeycomb and later, the stored menu is prepared on the first menu key press only.
		if (KeyEvent.KEYCODE_MENU == keyCode && null != optionsMenu && !optionsMenuPrepared && Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			doPrepareOptionsMenu(optionsMenu);
			optionsMenuPrepared = true;
		}

		// The back key is always consumed. Instead of leaving, it asks for confirmation, with a
		// separate message for network games.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			final int confirmMessageId = gameConfigZygote.isGameLocal() ? R.string.screen_game_confirm_exit
					: R.string.screen_game_confirm_exit_network;
			if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
				showExitConfirmationDialog(confirmMessageId);
			} else {
				showExitConfirmationDialogCompatible();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void showExitConfirmationDialog(final int messageId) {
		final Bundle extras = new Bundle(1);
		extras.putInt(DialogsBuilder.EXTRA_CONFIRM_EXIT_MESSAGE, messageId);
		showDialog(3, extras);
	}

	/**
	 * Older systems cannot pass arguments to a dialog, so local and network exits use dialog ids 3
	 * and 5.
	 */
	private void showExitConfirmationDialogCompatible() {
		if (gameConfigZygote.isGameLocal())
			showDialog(3);
		else
			showDialog(5);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		UiUtils.setKeepScreenOnOff(this, preferencesProvider.keepScreenOnDuringGame());

		// The result is ignored; it is called so that a fact stored by an earlier pause is
		// consumed once the activity runs again.
		gameSaver.popFact("com.miletec.checkers.facts.GAME_HAS_NOT_STARTED");
		
		activityState = ActivityState.RESUMED;
		if (gameController != null) {
			gameController.onResume();
			// The undo button is synced with canUndo only on the first resume after create; after
			// that, moves and undo keep it updated.
			if (resumeAfterCreate)
				undoButton.setEnabled(gameController.canUndo());
		}
		resumeAfterCreate = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		activityState = ActivityState.PAUSED;
		if (gameController != null) {
			// An unfinished game is packed together with its config and saved before the
			// controller is paused.
			if (GameController.GameState.GAME_FINISHED != gameController.getGameProgress()) {
				final JsonableGameState jsonableGameState = gameController.packState();
				jsonableGameState.putGameConfig(gameConfigZygote);
				gameSaver.saveGame(jsonableGameState.freeze());
				
				gameController.onPause();
			} else {
				// For a finished game the saved data is reset so it is not reloaded later. If the
				// overlay is still loading, the not-started fact is stored instead.
				if (!gameLoadingIsInProgress)
					gameSaver.resetSavedData();
				else
					gameSaver.saveFact("com.miletec.checkers.facts.GAME_HAS_NOT_STARTED");
			}
		} else {
			// With no controller yet, the fact makes a recreation after death finish, and it makes
			// the restart path start a new game from the saved config.
			gameSaver.saveFact("com.miletec.checkers.facts.GAME_HAS_NOT_STARTED");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		interruptGame();
	}

	/**
	 * Cancels a game still being built, then stops and disposes any running controller.
	 */
	private void interruptGame() {
		if (gameBuilder != null)
			gameBuilder.interruptGameCreation();

		if (gameController != null) {
			gameController.interruptGame();
			gameController.dispose();
		}
	}

	private boolean isGameCreated() {
		return null != gameController;
	}
	
	private boolean startingFromUrl() {
		return Intent.ACTION_VIEW.equals(getIntent().getAction());
	}
	
	private boolean playingNewGame() {
		// Defaults to true, matching the new-game branch in onCreate.
		return getIntent().getBooleanExtra(EXTRA_START_NEW_GAME, true);
	}

	private boolean restoringFromRestart() {
		return getIntent().getBooleanExtra("com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP", false);
	}

	private boolean replay() {
		return getIntent().getBooleanExtra(EXTRA_REPLAY_PARAM, false);
	}

	private boolean launchedFromShortcut() {
		return getIntent().getBooleanExtra(EXTRA_LAUNCHED_FROM_SHORTCUT_PARAM, false);
	}

	public void gameCreated(final GameController gameController) {
		// Fades the overlay out over 1500 ms; gameLoadingIsInProgress stays true until the fade
		// ends.
		if (gameLoadingIsInProgress) {
			final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1500);
			alphaAnimation.setAnimationListener(new AnimationAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					connectionProgressOverlay.hide();
					gameLoadingIsInProgress = false;
				}
			});
			connectionProgressOverlay.getLayoutRoot().startAnimation(alphaAnimation);
		}

		this.gameController = gameController;

		// Replays whichever of onResume or onPause has already happened on the newly arrived
		// controller; in the CREATED state neither is sent.
		if (ActivityState.RESUMED == activityState)
			this.gameController.onResume();
		else if (ActivityState.PAUSED == activityState)
			this.gameController.onPause();

		if (isUndoEnabled()) {
			undoButton.setVisibility(View.VISIBLE);
		}
		restartButton.setEnabled(true);

		// Any finished move makes undo available again.
		gameController.addMoveProgressListener(new GameProcessAdapter() {
			@Override
			public void moveEnded(PlayerMove playerMove) {
				undoButton.setEnabled(true);
			}
		});

		// Shows game details only when not restarting, and either when a saved game is loaded or
		// when joining as a network guest; a new local game gets no message.
		if (!restoringFromRestart() && (!playingNewGame() || gameConfigZygote.isPlayingNetworkGuestGame())) {
			showGameInfoToast();
		}
	}

    public void gameCreationFailed(final GameCreationFailureReason failureReason, final String errorMessage) {
		// A missing internet connection shows dialog 2 and an incompatible version shows dialog 6,
		// and neither finishes here. A user interrupt finishes silently, and every other reason
		// shows a message and finishes.
		switch (failureReason) {
			case IO_EXCEPTION_NO_INTERNET:
				showDialog(2);
				break;
			case IO_EXCEPTION_OTHER:
				Toast.makeText(this, R.string.connection_failure_io_exception, Toast.LENGTH_LONG).show();
				finish();
				break;
			case TIMEOUT:
				Toast.makeText(this, R.string.connection_failure_timeout, Toast.LENGTH_LONG).show();
				finish();
				break;
			case INTERRUPTED_BY_USER:
				finish();
				break;
			case UNKNOWN_HOST:
				Toast.makeText(this, R.string.connection_failure_unknown_host, Toast.LENGTH_LONG).show();
				finish();
				break;
			case INCOMPATIBLE_REMOTE_GAME_VERSION:
				if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
					showHandshakeFailedDialog(errorMessage);
				} else {
					showHandshakeFailedDialogCompatible();
				}
				break;
			default:
				LOG.severe("wtf!? 0_o unknown failure reason type: " + failureReason);
				Toast.makeText(this, R.string.connection_failure, Toast.LENGTH_LONG).show();
				finish();
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void showHandshakeFailedDialog(final String description) {
		final Bundle extras = new Bundle(1);
		// The description is added only when present, so the dialog gets no string extra for a
		// null message.
		if (null != description)
			extras.putString(DialogsBuilder.EXTRA_HANDSHAKE_FAIL_DESCRIPTION, description);
		showDialog(6, extras);
	}

	private void showHandshakeFailedDialogCompatible() {
		showDialog(6);
	}

    public void updateConnectionProgress(final int maxProgress, final int newProgress) {
    	// Forwards newProgress to the overlay.
    	connectionProgressOverlay.updateProgress(newProgress);
    }

	public void networkGameStateAvailable(final ArrayList<GameAddress> addresses) {
		// The overlay lists the addresses at which this game can be reached.
		connectionProgressOverlay.showConnectionInfo(addresses);
	}

	@Override
	public boolean showIPv6Addresses() {
		// Reads the preference through a new provider each time it is called.
		final PreferencesProvider preferencesProvider = new PreferencesProvider(this);
		return preferencesProvider.showIPv6Addresses();
	}
    
    /** {@link GameController} calls this each time we are requested for draw */
    public void draw() {
		if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
			Guard.check(gameConfigZygote != null, "game config zygote is null 0_o");

			// Player two's name is shown as the sender of the draw request.
			final PlayerConfig drawRequester = gameConfigZygote.getPlayerTwoConfig();
			final String drawRequesterName = drawRequester.getPlayerName();
			final Bundle extras = new Bundle(1);
			extras.putString(DialogsBuilder.EXTRA_DRAW_REQUEST_SENDER, drawRequesterName);
			showDialogWithArguments(4, extras);
		} else {
			showDialog(4);
		}
    }

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void showDialogWithArguments(final int dialogId, final Bundle args) {
		showDialog(dialogId, args);
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		// Info and restart fall through to super after opening a dialog; draw, settings and undo
		// return true.
		switch (item.getItemId()) {
			case R.id.screen_game_menu_item_info:
				if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
					Guard.check(gameConfigZygote != null, "game config zygote is null 0_o");

					final Bundle extras = new Bundle(1);
					extras.putParcelable(DialogsBuilder.EXTRA_GAME_DETAILS_ZYGOTE, gameConfigZygote);
					showDialogWithArguments(7, extras);
				} else {
					final Dialog gameInfoDialog = DialogsBuilder.makeGameInfoDialog(this, gameConfigZygote);
					gameInfoDialog.show();
				}
				break;
			case R.id.screen_game_menu_item_request_draw:
				// The draw item is visible only when a controller exists and the game is a network
				// game, so the controller is set here.
				gameController.requestsDraw();
				return true;
			case R.id.screen_game_menu_item_restart:
				showDialog(1);
				break;
			case R.id.screen_game_menu_item_settings:
				showSettings();
				return true;
			case R.id.screen_game_menu_item_undo:
				undoLastMove();
				return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void onClick(final View view) {
		// Only the three buttons wired in setupButtons are expected; any other id fails through
		// Guard.
		switch (view.getId()) {
			case R.id.component_game_content_button_restart:
				showDialog(1);
				break;
			case R.id.component_game_content_button_settings:
				showSettings();
				break;
			case R.id.component_game_content_button_undo:
				undoLastMove();
				break;
			default:
				Guard.fail("unexpected id: " + view.getId());
				break;
		}
	}

	/**
	 * Restart stays disabled until gameCreated, and undo stays hidden until a game with undo
	 * enabled exists. Undo is then enabled by the first resume or the first finished move.
	 */
	private void setupButtons() {
		restartButton = findViewById(R.id.component_game_content_button_restart);
		restartButton.setEnabled(false);
		restartButton.setOnClickListener(this);

		undoButton = findViewById(R.id.component_game_content_button_undo);
		undoButton.setVisibility(View.GONE);
		undoButton.setOnClickListener(this);
		undoButton.setEnabled(false);

		findViewById(R.id.component_game_content_button_settings).setOnClickListener(this);
	}

	private void doPrepareOptionsMenu(Menu menu) {
		final MenuItem undoItem = menu.findItem(R.id.screen_game_menu_item_undo);
		// isUndoEnabled needs a controller, so canUndo is only called when one exists.
		if (isUndoEnabled()) {
			undoItem.setVisible(true);
			undoItem.setEnabled(gameController.canUndo());
		} else {
			undoItem.setVisible(false);
		}

		final boolean gameCreated = isGameCreated();
		menu.findItem(R.id.screen_game_menu_item_restart).setEnabled(gameCreated);

		final MenuItem drawRequestItem = menu.findItem(R.id.screen_game_menu_item_request_draw);
		drawRequestItem.setVisible(gameController != null && gameConfigZygote.isNetworkGame());
	}

	private boolean isUndoEnabled() {
		// The order matters: the controller null check comes before the two flags, which are the
		// controller's own and the config's.
		return gameController != null && gameController.enabledUndo() && gameConfigZygote.isAllowUndo();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		doPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Stores the menu for the early preparation in onKeyDown.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.menu_screen_game, menu);
		ActivityUtils.applyMenuTextLikeStyle(menu);
		return true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code 8: the application must be restarted
		if (8 == resultCode) {
			interruptGame();

			final Intent currentGameIntent = getIntent();
			currentGameIntent.putExtra("com.miletec.framework.gui.UiUtils.EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED", data);

			// From a shortcut the activity relaunches itself with the restart flag set; otherwise
			// code 8 is passed up to the caller along with the intent.
			if (launchedFromShortcut()) {
				currentGameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				currentGameIntent.putExtra("com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP", true);
				
				startActivityForResult(currentGameIntent, 0);
			} else {
				setResult(8, currentGameIntent);
				finish();
			}
		}
	}

	private void showSettings() {
		// A silent app restart is allowed only for local games.
		final Intent intent = new Intent(this, ScreenPreferencesActivity.class)
				.putExtra(ScreenPreferencesActivity.EXTRA_CAN_RESTART_APP_SILENTLY, gameConfigZygote.isGameLocal());
		startActivityForResult(intent, 0);
	}

	private void undoLastMove() {
		// Undo runs only when the controller allows it, and the button state is then refreshed
		// from canUndo.
		if (gameController.canUndo()) {
			gameController.performUndo();
			undoButton.setEnabled(gameController.canUndo());
		}
	}
	
	private void showGameInfoToast() {
		// Newlines become spaces so the description shows as one run of text in the message.
		final String details = GameInfo.getGameDescription(this, gameConfigZygote).replace('\n', ' ');
		Toast.makeText(this, details, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Carries the {@link GameConfigZygote} of the game to be started; set by
	 * {@link #launch(Activity, GameConfigZygote)}.
	 */
	public static final String EXTRA_GAME_ZYGOTE_PARAM = "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.gameZygote";
	
	/**
	 * Starts with request code 0 so the host receives result codes 8 and 16.
	 */
	public static void launch(final Activity host, final GameConfigZygote gameConfigZygote) {
		final Intent launchIntent = makeLaunchIntent(host, gameConfigZygote);
		host.startActivityForResult(launchIntent, 0);
	}

	/**
	 * Sets only the zygote; EXTRA_START_NEW_GAME is left unset, and its default of true makes
	 * onCreate start a new game.
	 */
	private static Intent makeLaunchIntent(final Activity host, final GameConfigZygote gameConfigZygote) {
		if (host == null)
			throw new IllegalArgumentException("'host' must be non-null reference");
		final Intent launchIntent = new Intent(host, ScreenGameActivity.class);
		launchIntent.putExtra(EXTRA_GAME_ZYGOTE_PARAM, gameConfigZygote);
		return launchIntent;
	}

	/**
	 * Stores the rules and the skill as Storable ids and turns give-away off; startNewGame
	 * rebuilds the zygote from these extras.
	 */
	public static Intent makeLaunchIntent(Activity host, GameRulesSet rules, AISkill skill) {
		if (host == null)
			throw new IllegalArgumentException("'host' must be non-null reference");
		final Intent launchIntent = new Intent(host, ScreenGameActivity.class);
		launchIntent.putExtra(EXTRA_AI_SKILL_PARAM, Storable.idForRules(rules));
		launchIntent.putExtra(EXTRA_RULES_SET_PARAM, Storable.idForAiSkillOrNull(skill));
		launchIntent.putExtra(EXTRA_IS_GIVE_AWAY, false);
		return launchIntent;
	}

}
