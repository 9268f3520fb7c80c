/*
 * Shows the premium description dialog over an otherwise empty activity and finishes as soon as
 * that dialog is cancelled or dismissed. The dialog's go-premium action targets GoPremiumActivity.
 */
package com.miletec.checkers.gui.main.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.premium.PremiumControlDialogBuilder;
import com.miletec.framework.tools.ActivityUtils;

/**
 * Screen that is shown when user wants to know what premium actually is.
 * 
 */
public final class AboutPremiumActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Hides the status bar unless the user's preference keeps it on.
		if (false == PreferencesProvider.isStatusBarOn(this))
			ActivityUtils.disableStatusBar(this);
		
		showDialog(0);
	}

	/**
	 * Every id builds the same dialog, since this class requests only id 0. Both listeners call
	 * finish, so closing the dialog in any way closes the screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = new PremiumControlDialogBuilder(this, 
				new PremiumControlDialogBuilder.Customization(
						GoPremiumActivity.class, 
						R.string.premium_description)).make();
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{				
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				finish();
			}
		});
		
		return dialog;
	}
}
