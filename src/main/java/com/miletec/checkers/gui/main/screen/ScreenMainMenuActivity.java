/*
 * Builds the main menu: each value of the nested button enum ties a layout button to the activity
 * it opens, and each button's click listener passes its value to launchActivity, which asks that
 * value for the target class (given the game saver) and any extras. onCreate must run first, since
 * it fills the provider, saver and view fields that onResume and the click path read. onResume
 * shows either the continue button or the last-settings button, depending on what the saver holds,
 * and hides the go-premium button while the premium flag is set. The callback given to the premium
 * check clears that flag and reapplies the rule, and onActivityResult turns result codes from
 * child screens into a relaunch, an app restart or a reopen.
 */
package com.miletec.checkers.gui.main.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.miletec.checkers.R;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.info.AboutActivity;
import com.miletec.checkers.gui.info.HowToActivity;
import com.miletec.checkers.gui.main.background.HomeScreenBackground;
import com.miletec.checkers.gui.preferences.ScreenPreferencesActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.tools.saving.GameSaver;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.premium.PremiumChecker;
import com.miletec.framework.tools.ActivityUtils;
import com.miletec.framework.tools.delegate.Code0;

public final class ScreenMainMenuActivity
    extends Activity
{

    private HomeScreenBackground background = null;
    private View continueGameButton = null;
    private View lastConfigGameButton = null;
    /**
     * Read on every click to pick CONTINUE_GAME's target, and in onResume to choose which
     * quick-start button shows.
     */
    private GameSaver saveState = null;
    private PreferencesProvider preferencesProvider = null;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        ActivityUtils.usePortraitOrientation( this );
        // Assigned before the premium check because the callback handed to it reads this field.
        preferencesProvider = new PreferencesProvider( this );
    	PremiumChecker.checkPremiumCancellation(
    		this, 
    		"YOUR_STORE_LICENSE_KEY", 
    		"com.miletec.checkers.premium",
    		new Code0()
    		{
				@Override
				public void invoke()
				{
					preferencesProvider.setPremium( false );
					evaluateGoPremiumButtonVisibility();
				}
    		});
        if ( !PreferencesProvider.isStatusBarOn( this ) )
        {
            ActivityUtils.disableStatusBar( this );
        }
        setContentView( R.layout.screen_main_menu );
        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        lastConfigGameButton = findViewById( ButtonInfo.LAST_USED_SETTINGS_GAME.getButtonWidgetId() );
        continueGameButton  = findViewById( ButtonInfo.CONTINUE_GAME.getButtonWidgetId() );
        background = (HomeScreenBackground)findViewById( R.id.screen_main_menu_background );
        final TextView gameTitleView = (TextView)findViewById( R.id.screen_main_menu_title );

        final Typeface font = Typeface.createFromAsset( getAssets(), "gentium_plus.ttf" );
        gameTitleView.setTypeface( font );
        gameTitleView.setSelected( true );
        // Every enum value needs a Button with its id in this layout, or the cast and calls below
        // fail. Each listener captures its own final buttonInfo, so each button launches only its
        // own value.
        for( int buttonIndex = 0, count = ButtonInfo.values().length; buttonIndex < count; ++buttonIndex )
        {
            final ButtonInfo buttonInfo = ButtonInfo.values()[buttonIndex];
            final Button button = (Button)findViewById( buttonInfo.getButtonWidgetId() );
            button.setSelected( true );
            button.setTypeface( font );
            button.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( final View v )
                {
                    launchActivity( buttonInfo );
                }
            } );
        }
        saveState = new GameSaver( this );
        MobileAds.initialize(getApplicationContext());
        // Skipped when the activity is recreated from saved state, so the launch intent is handed
        // over only at first creation.
        if ( savedInstanceState == null )
        {
            UiUtils.restoreNextActivityIfNeed( this, getIntent(), null );
        }
    }
    
    /**
     * A constant's target class is fixed by default. The two overridable methods let a constant
     * choose its target at click time and add extras to the intent.
     */
    private enum ButtonInfo
    {
        LAST_USED_SETTINGS_GAME( R.id.screen_main_menu_button_last_used_settings_game, LastUsedSettingsLauncher.class ),
        CONTINUE_GAME( R.id.screen_main_menu_button_continue_game, ScreenGameActivity.class )
        {
            @Override
            void putExtras( final Intent intent )
            {
                // Asks the board screen to resume rather than start a new game. The
                // network-connection flag is added whichever target the override below picks.
                intent.putExtra( "com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.startNewGame", false );
                intent.putExtra( ScreenGameTypeWizardActivity.EXTRA_START_FROM_NETWORK_GAME_CONNECTION, true );
            }

            @Override
            Class<?> getLaunchedActivityClass( final GameSaver saveState )
            {
                // A network game that cannot be resumed sends the user to the game-type wizard
                // instead. For example, such a save opens ScreenGameTypeWizardActivity, while any
                // other save opens ScreenGameActivity.
                if ( saveState.containsUnrecoverableNetworkGame() )
                {
                    return ScreenGameTypeWizardActivity.class;
                }
                return super.getLaunchedActivityClass( saveState );
            }
        },
        LAUNCH_PREFERENCES( R.id.screen_main_menu_button_settings, ScreenPreferencesActivity.class )
        {
            @Override
            void putExtras( final Intent intent )
            {
                // Lets the preferences screen restart the app at once, without its confirmation
                // dialog, when the status-bar option is clicked.
                intent.putExtra( ScreenPreferencesActivity.EXTRA_CAN_RESTART_APP_SILENTLY, true );
            }
        },
        START_NEW_GAME( R.id.screen_main_menu_button_new_game, GameTypeDialogActivity.class ), 
        SHOW_HOW_TO_SCREEN( R.id.screen_main_menu_button_howto, HowToActivity.class ), 
        SHOW_ABOUT_SCREEN( R.id.screen_main_menu_button_about, AboutActivity.class ), 
        GO_PREMIUM( R.id.screen_main_menu_button_go_premium, AboutPremiumActivity.class ),
        AI_DIFFICULTY_SELECTION( R.id.screen_main_menu_button_new_game_fast, FastStartDialogActivity.class );
        
        private final int buttonWidgetId;

        private final Class<?> launchedActivityClass;

        private ButtonInfo( final int buttonWidgetId, final Class<?> launchedActivityClass )
        {
            this.buttonWidgetId = buttonWidgetId;
            this.launchedActivityClass = launchedActivityClass;
        }
        
        final int getButtonWidgetId()
        {
            return buttonWidgetId;
        }
        
        /**
         * The saver argument is ignored here; only CONTINUE_GAME's override uses it.
         */
        Class<?> getLaunchedActivityClass( final GameSaver saveState )
        {
            return launchedActivityClass;
        }
        
        void putExtras( final Intent intent )
        {
        }

    }

    private void launchActivity( final ButtonInfo buttonInfo )
    {
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // finished instead of a second copy being stacked. Request code 0 routes the child's
        // result back to onActivityResult.
        final Intent intent = new Intent( this, buttonInfo.getLaunchedActivityClass( saveState ) ).setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        buttonInfo.putExtras( intent );
        startActivityForResult( intent, 0 );
    }

	/**
	 * Called from onResume and from the premium callback, so the button follows the stored flag
	 * each time.
	 */
	private void evaluateGoPremiumButtonVisibility()
	{
		findViewById( 
			ButtonInfo.GO_PREMIUM.getButtonWidgetId() ).setVisibility( 
			preferencesProvider.isPremium() ? View.GONE : View.VISIBLE );
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        background.onResume();
        final boolean panelVisible;
        // With a saved game, continue replaces the last-settings button, so panelVisible is true
        // in this branch. Otherwise the last-settings button shows only when a game configuration
        // was saved.
        if ( saveState.hasSavedData() )
        {
            continueGameButton.setVisibility( View.VISIBLE );
            lastConfigGameButton.setVisibility( View.GONE );
            panelVisible = continueGameButton.getVisibility() == View.VISIBLE || lastConfigGameButton.getVisibility() == View.VISIBLE;
        }
        else
        {
            continueGameButton.setVisibility( View.GONE );
            lastConfigGameButton.setVisibility( new GameSaver( this ).hasSavedConfig() ? View.VISIBLE : View.GONE );
            panelVisible = lastConfigGameButton.getVisibility() == View.VISIBLE;
        }
        final View panel = findViewById( R.id.screen_main_menu_flash_start_buttons_panel );
        // The null check lets layouts without this panel still work.
        if ( panel != null )
        {
        	panel.setVisibility( panelVisible ? View.VISIBLE : View.GONE );
        }
    	evaluateGoPremiumButtonVisibility();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        background.onPause();
    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Result codes: 4872 restarts the calling activity, 8 restarts the app, 16 reopens after a preference change
        if ( 4872 == resultCode )
        {
            // data is the intent the child wants started, launched again with request code 0.
            startActivityForResult( data, 0 );
        }
        else 
            if ( 8 == resultCode )
        {
            // The preferences screen sends 8 with its own intent, which carries its list scroll
            // position.
            UiUtils.restartApp( this, data );
        }
        else 
            if ( 16 == resultCode )
        {
            // Unlike code 4872, the original request code is kept.
            startActivityForResult( data, requestCode );
        }
    }

    @Override
    public boolean onKeyDown( final int keyCode, final KeyEvent event )
    {
        // The menu key opens preferences with the same extras as the button. The key is still
        // passed on to super for its default handling.
        if ( KeyEvent.KEYCODE_MENU == keyCode )
        {
            launchActivity( ButtonInfo.LAUNCH_PREFERENCES );
        }
        return super.onKeyDown( keyCode, event );
    }

}
