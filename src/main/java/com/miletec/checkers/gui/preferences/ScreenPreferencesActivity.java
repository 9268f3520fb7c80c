/*
 * Shows the app's preference list from an XML resource, stored in a named shared-preferences file,
 * and keeps the premium entry in its category only while the user is not premium. Clicking the
 * status-bar option needs an app restart: with the caller's silent-restart extra the activity
 * returns result 8 at once, and otherwise a yes/no dialog asks first. Before finishing, it writes
 * the list's scroll position into its own intent. The callback given to restoreNextActivityIfNeed
 * reads those extras back and scrolls the list to the same spot.
 */
package com.miletec.checkers.gui.preferences;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.premium.PremiumControlDialogBuilder;
import com.miletec.framework.tools.ActivityUtils;
import com.miletec.framework.tools.delegate.Code0;

public final class ScreenPreferencesActivity
    extends PreferenceActivity
{

    /**
     * This key and the next name the scroll-state extras written by issueAppRestart and read back
     * in onCreate.
     */
    private static final String EXTRA_FIRST_VISIBLE_ELEMENT = "com.miletec.checkers.gui.preferences.ScreenPreferencesActivity.EXTRA_FIRST_VISIBLE_ELEMENT";

    private static final String EXTRA_FIRST_VISIBLE_ELEMENT_TOP = "com.miletec.checkers.gui.preferences.ScreenPreferencesActivity.EXTRA_FIRST_VISIBLE_ELEMENT_TOP";

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_RESTART_APP_SHOW_STATUS_BAR = 3;
    private static final int DIALOG_GO_PREMIUM = 4;

    private Preference premiumPreference;
    private PremiumControlDialogBuilder premiumControlDialogBuilder;
    
    /**
     * The annotation only silences the API-level lint check, so callers must test the SDK level
     * first, as onCreate does.
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void applyHoloTheme()
    {
        super.setTheme( android.R.style.Theme_Holo );
    }
    
    /**
     * Read by the status-bar click listener; the main menu sets it to true.
     */
    public static final String EXTRA_CAN_RESTART_APP_SILENTLY = "com.miletec.checkers.gui.preferences.ScreenPreferencesActivity.EXTRA_CAN_RESTART_APP_SILENTLY";

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        ActivityUtils.usePortraitOrientation( this );
        if ( android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT )
        {
            applyHoloTheme();
        }
        if ( !PreferencesProvider.isStatusBarOn( this ) )
        {
            ActivityUtils.disableStatusBar( this );
        }
        // Set before addPreferencesFromResource so the inflated preferences read and write this
        // named file.
        getPreferenceManager().setSharedPreferencesName( "com.miletec.checkers.preferences" );
        addPreferencesFromResource( R.xml.preferences );
        premiumControlDialogBuilder = new PremiumControlDialogBuilder( 
        	this, 
        	new PremiumControlDialogBuilder.Customization( 
        		GoPremiumActivity.class, 
        		R.string.premium_description )  );
        // Each lookup yields null if the XML lacks that key, and then no listener is attached.
        final Preference statusBarPreference = getPreferenceManager().findPreference( getString( R.string.preference_key_show_status_bar ) );
        if ( statusBarPreference != null )
        {
            statusBarPreference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick( final Preference preference )
                {
                    if ( getIntent().getBooleanExtra( EXTRA_CAN_RESTART_APP_SILENTLY, false ) )
                    {
                        issueAppRestart();
                    }
                    else
                    {
                        showDialog( DIALOG_RESTART_APP_SHOW_STATUS_BAR );
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            } );
        }
        // Kept in a field so onResume can remove it from its group and add it back.
        premiumPreference = getPreferenceManager().findPreference( getString( R.string.preference_key_premium ) );
        if ( premiumPreference != null )
        {
            premiumPreference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
            {
    			@Override
    			public boolean onPreferenceClick( final Preference preference ) 
    			{
    				showDialog( DIALOG_GO_PREMIUM );
    				return true;
    			}
    		});
        }
        UiUtils.restoreNextActivityIfNeed( this, getIntent(), new Code0()
        {
            @Override
            public void invoke()
            {
                // Posted so it runs after the list has been laid out; setSelection and scrolling
                // act on rows that exist by then.
                getListView().post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final int firstVisibleElementId = getIntent().getIntExtra( EXTRA_FIRST_VISIBLE_ELEMENT, 0 );
                        final int firstVisibleElementTop = getIntent().getIntExtra( EXTRA_FIRST_VISIBLE_ELEMENT_TOP, 0 );
                        final ListView listView = getListView();
                        // setSelection brings the saved row to the top, then scrolling by minus
                        // its saved top offset restores the partial scroll. For example, a row
                        // saved with top -30 is scrolled by +30 px.
                        listView.setSelection( firstVisibleElementId );
                        // smoothScrollBy needs API 8, so older devices restore only to the row.
                        if ( android.os.Build.VERSION_CODES.FROYO <= android.os.Build.VERSION.SDK_INT )
                        {
                            scrollListView( listView, firstVisibleElementTop );
                        }
                    }
                    
                    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
                    private void scrollListView( final ListView listView, final int firstVisibleElementTop )
                    {
                        // A duration of 0 makes the scroll immediate.
                        listView.smoothScrollBy( -firstVisibleElementTop, 0 );
                    }
                } );
            }
        } );
    }
    
    private void issueAppRestart()
    {
        final Intent intent = getIntent();
        // Both values go into this activity's own intent, which is returned as the result data, so
        // the restarted screen receives them.
        intent.putExtra( EXTRA_FIRST_VISIBLE_ELEMENT, getListView().getFirstVisiblePosition() );
        intent.putExtra( EXTRA_FIRST_VISIBLE_ELEMENT_TOP, getListView().getChildAt( 0 ).getTop() );
        // 8 asks the caller to restart the app
        setResult( 8, intent );
        finish();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	// The premium entry is assumed to sit in the app category group.
    	final PreferenceGroup premiumParrentPreference = (PreferenceGroup)getPreferenceScreen().findPreference( getString( R.string.preference_key_app_category ) );
    	final PreferencesProvider preferencesProvider = new PreferencesProvider( this );
    	if ( preferencesProvider.isPremium() )
    	{
			premiumParrentPreference.removePreference( premiumPreference );
    	}
    	else
    	{
    		// Do not want to add same preference twice
    		if ( premiumParrentPreference.findPreference( getString( R.string.preference_key_premium ) ) == null )
    		{
    			premiumParrentPreference.addPreference( premiumPreference );
    		}
    	}
    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected Dialog onCreateDialog( final int id )
    {
        if ( id == DIALOG_RESTART_APP_SHOW_STATUS_BAR )
        {
            return new AlertDialog.Builder( this )
                .setMessage( R.string.screen_preferences_app_restart_message )
                .setNegativeButton( android.R.string.no, null )
                .setCancelable( true )
                .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( final DialogInterface dialog, final int which )
                    {
                        // Yes takes the same path as a silent restart.
                        issueAppRestart();
                    }
                } )
                .create();
        }
        if ( id == DIALOG_GO_PREMIUM )
        {
        	// Built from the builder made in onCreate, which opens GoPremiumActivity with the
        	// premium description.
        	return premiumControlDialogBuilder.make();
        }
        // Unknown ids get no dialog.
        return null;
    }

}
