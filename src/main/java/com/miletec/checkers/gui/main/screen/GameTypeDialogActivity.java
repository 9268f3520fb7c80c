/*
 * Lets the player choose a local or a remote game and returns the choice as a result Intent for
 * the game type wizard, under code 4872. Remote games require premium. Without it the screen stays
 * open and shows an upsell dialog, which can switch to a premium description dialog and back, or
 * open the premium purchase screen.
 */
package com.miletec.checkers.gui.main.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.premium.GoPremiumActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.gui.UiUtils;

/**
 * Dialog that starts after clicking play/remote game.
 * 
 */
public final class GameTypeDialogActivity extends Activity implements View.OnClickListener
{
	/**
	 * Dialog ids for showDialog. Activity keeps each dialog it creates and reuses it for later
	 * calls with the same id.
	 */
	private static final int GO_PREMIUM_FEATURE_DIALOG = 1000;
	private static final int ABOUT_PREMIUM_DIALOG = 2000;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_main_menu_game_type_selection);
		
		findViewById(R.id.game_type_selection_game_local).setOnClickListener(this);
		findViewById(R.id.game_type_selection_game_remote).setOnClickListener(this);
		
		UiUtils.setFont(Typeface.createFromAsset(getAssets(), "gentium_plus.ttf"), 
				this, 
				R.id.game_type_selection_game_local_title, 
				R.id.game_type_selection_game_remote_title);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the two views registered in onCreate have this listener, so any other id throws.
		switch(v.getId())
		{
		case R.id.game_type_selection_game_local:
			setResult(
					4872, 
					new Intent(this, ScreenGameTypeWizardActivity.class)
						.putExtra(ScreenGameTypeWizardActivity.EXTRA_GAME_TYPE, 
								ScreenGameTypeWizardActivity.GameType.LOCAL));
			finish();
			break;
			
		case R.id.game_type_selection_game_remote:
			
			// Premium status is read on each click, so a status change made through the upsell
			// applies on the next tap.
			if(new PreferencesProvider(this).isPremium())
			{
				setResult(
						4872, 
						new Intent(this, ScreenGameTypeWizardActivity.class)
							.putExtra(ScreenGameTypeWizardActivity.EXTRA_GAME_TYPE,
									ScreenGameTypeWizardActivity.GameType.REMOTE));
				finish();
			}
			else
				showDialog(GO_PREMIUM_FEATURE_DIALOG);
			break;
			
		default:
			throw new IllegalStateException("unsupported uid " + v.getId());
		}	
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The negative button has no listener and only dismisses the dialog. The positive button
		// opens the purchase screen without finishing this activity. The about dialog has no
		// buttons, and cancelling it reopens the upsell.
		if(GO_PREMIUM_FEATURE_DIALOG == id)
			return new AlertDialog.Builder(this)
				.setTitle(R.string.go_premium_dialog_title)
				.setMessage(R.string.go_premium_dialog_message)
				.setCancelable(true)
				.setNegativeButton(R.string.go_premium_dialog_negative_button, null)
				.setNeutralButton(R.string.go_premium_dialog_neutral_button, new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showDialog(ABOUT_PREMIUM_DIALOG);
					}
				})
				.setPositiveButton(R.string.go_premium_dialog_positive_button, new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(GameTypeDialogActivity.this, GoPremiumActivity.class));
					}
				})
				.create();
		else if(ABOUT_PREMIUM_DIALOG == id)
			return new AlertDialog.Builder(this)
				.setTitle(R.string.about_premium_dialog_title)
				.setMessage(R.string.premium_description)
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{					
					@Override
					public void onCancel(DialogInterface dialog)
					{
						showDialog(GO_PREMIUM_FEATURE_DIALOG);
					}
				})
				.create();
		else
			return super.onCreateDialog(id);
	}
}
