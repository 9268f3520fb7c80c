package com.miletec.checkers.gui.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A short AI-against-AI series, started with the extras StuffTestingActivity writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenGamesSeriesRunnerActivityTest {

	private static AiPlayerConfig ai(String name) {
		final AiPlayerConfig config = new AiPlayerConfig();
		config.setPlayerName(name);
		config.setAiSkill(AISkill.EASY);
		return config;
	}

	@Test
	public void shortSeriesReturnsWinCountsWithinGamesPlayed() throws InterruptedException {
		final int games = 2;
		final GameConfigZygote config = new GameConfigZygote();
		config.setRules(new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false));
		config.setPlayerOneConfig(ai("1"));
		config.setPlayerTwoConfig(ai("2"));
		config.setFirstMovePlayerId(Player.FIRST_PLAYER);

		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenGamesSeriesRunnerActivity.class)
				.putExtra("com.miletec.checkers.gui.testing.out.game_zygote", config)
				.putExtra("com.miletec.checkers.gui.testing.out.games_to_play", games);
		final Activity activity = Robolectric.buildActivity(ScreenGamesSeriesRunnerActivity.class, intent).setup().get();

		// The AI thinks on background threads and answers through the main looper.
		final long deadline = System.currentTimeMillis() + 120000;
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
		assertTrue("the series did not end in time", activity.isFinishing());

		// The game-end tracker titles the screen when a game is over, so games were played out.
		assertEquals(activity.getString(R.string.screen_game_dialog_game_over_title), activity.getTitle().toString());
		final ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		final int whiteWins = shadow.getResultIntent().getIntExtra("com.miletec.checkers.gui.testing.out.white_wins", -1);
		final int blackWins = shadow.getResultIntent().getIntExtra("com.miletec.checkers.gui.testing.out.black_wins", -1);
		assertTrue(0 <= whiteWins && 0 <= blackWins && whiteWins + blackWins <= games);
	}
}
