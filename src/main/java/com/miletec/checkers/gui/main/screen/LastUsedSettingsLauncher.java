package com.miletec.checkers.gui.main.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.wizard.ScreenGameTypeWizardActivity;
import com.miletec.checkers.tools.saving.GameSaver;

/**
 * The goal of this activity is to load saved config (locally) and decide either start playing,
 * or start pointing users to the gui for establishing network game connection.
 * 
 */
public final class LastUsedSettingsLauncher extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Has no UI: it picks a result intent and finishes in onCreate. An unrecoverable network
		// game opens the wizard at the connection step, any other saved config starts a new game
		// from it, and with no config it falls back to fast start.
		GameSaver gameSaver = new GameSaver(this);
		
		// The first else belongs to the inner if, and the second to the outer if.
		if(gameSaver.hasSavedConfig())
			if(gameSaver.configContainsUnrecoverableNetworkGame())
				setResult(
						4872, 
						new Intent(this, ScreenGameTypeWizardActivity.class)
							.putExtra(ScreenGameTypeWizardActivity.EXTRA_START_FROM_NETWORK_GAME_CONNECTION, true));
			else
				setResult(
						4872, 
						new Intent(this, ScreenGameActivity.class)
							.putExtra(ScreenGameActivity.EXTRA_GAME_ZYGOTE_PARAM, gameSaver.loadLastSavedConfig())
							.putExtra("com.miletec.checkers.gui.board.screen.ScreenGameActivity.params.startNewGame", true));
		else
			setResult(4872, new Intent(this, FastStartDialogActivity.class));
		
		finish();
	}
}
