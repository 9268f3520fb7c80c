/*
 * Shows the quick-start screen where the player picks a rules set and an AI skill, then returns a
 * game launch Intent. On a fresh start the last choice is read from a private SharedPreferences
 * file; after recreation it comes from the saved Bundle. Both sources use the same two keys and
 * store the selectors' string forms. The FastStart backend reports selections through two
 * callbacks that update the fields read by the launch button. onPause and onSaveInstanceState
 * write the current strings back.
 */
package com.miletec.checkers.gui.main.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.fast.FastStart;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code1;

/**
 * Dialog to retrieve desired ruleset and AI skill.
 * 
 */
public final class FastStartDialogActivity extends Activity
{
	private FastStart backend;
	/**
	 * These defaults are used if the backend never reports a skill or rules set before launch.
	 */
	private AISkill aiSkill = AISkill.EASY;
	private GameRulesSet rules = GameRulesSet.ENGLISH_DRAUGHTS;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_main_menu_fast_start_dialog);
		
		String savedRulesSetKey = "com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_RULES";
		String savedDifficultyKey = "com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_DIFFICULTY";
		
		String savedRulesSetValue = null;
		String savedDifficultyValue = null;
		
		// A null Bundle means a new launch, so the persisted values are used. Either source yields
		// null for a key that was never written.
		if(null == savedInstanceState)
		{
			// trying to deserialize values from SharedPreferences
			
			SharedPreferences sharedPreferences = 
					getSharedPreferences(
							"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_FILE", 
							MODE_PRIVATE);
			
			savedRulesSetValue = sharedPreferences.getString(savedRulesSetKey, null);
			savedDifficultyValue = sharedPreferences.getString(savedDifficultyKey, null);
		}
		else
		{
			savedRulesSetValue = savedInstanceState.getString(savedRulesSetKey);
			savedDifficultyValue = savedInstanceState.getString(savedDifficultyKey);
		}
		
		// The launch button id goes to the backend and is also wired below. The two consumers
		// write straight into aiSkill and rules.
		backend = new FastStart.Builder()
			.setContext(this)
			.setSelectedRules(savedRulesSetValue)
			.setSelectedDifficulty(savedDifficultyValue)
			.setLaunchButtonId(R.id.screen_main_menu_fast_start_dialog_start_button)
			.setAiSkillConsumer(new Code1<AISkill>()
			{				
				@Override
				public void invoke(AISkill argument)
				{
					aiSkill = argument;
				}
			})
			.setGameRulesConsumer(new Code1<GameRulesSet>()
			{				
				@Override
				public void invoke(GameRulesSet argument)
				{
					rules = argument;
				}
			})
			.build();
		
		prepareLaunchButton();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putString(
				"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_RULES", 
				backend.getRulesSelector().getRulesSetAsString());
		
		outState.putString(
				"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_DIFFICULTY", 
				backend.getDifficultySelector().getDifficultyAsString());
	}
	
	/**
	 * Writing here as well as in onSaveInstanceState keeps the choice across separate launches of
	 * this screen, not just across recreation.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		SharedPreferences sharedPreferences = 
				getSharedPreferences(
						"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_FILE", 
						MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(
				"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_RULES", 
				backend.getRulesSelector().getRulesSetAsString());
		
		editor.putString(
				"com.miletec.checkers.gui.main.screen.FastStartDialogActivity.SAVED_STATE_KEY_DIFFICULTY", 
				backend.getDifficultySelector().getDifficultyAsString());
		
		SharedPreferencesUtils.commit(editor);
	}

	private void prepareLaunchButton()
	{
		// Returns result code 4872, as the other menu screens here do, with an Intent for the game
		// screen built from the rules and skill current at the time of the click.
		findViewById(R.id.screen_main_menu_fast_start_dialog_start_button).setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{				
				setResult(
						4872,
						ScreenGameActivity.makeLaunchIntent(FastStartDialogActivity.this, rules, aiSkill));
				
				finish();
			}
		});
	}
}
