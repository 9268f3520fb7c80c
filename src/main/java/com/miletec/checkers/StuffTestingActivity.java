/*
 * Runs a test series of 20 AI-versus-AI games and shows the final win counts in a dialog. Clicking
 * the single button builds a GameConfigZygote with Russian checkers rules. It makes a medium-skill
 * AI player named "1" and an easy AI player named "2", with player one moving first. It then
 * starts ScreenGamesSeriesRunnerActivity with the config and game count as extras. That activity's
 * result comes back through onActivityResult, matched by request code 123.
 */
package com.miletec.checkers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.gui.testing.ScreenGamesSeriesRunnerActivity;

import java.util.Locale;

public final class StuffTestingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_blazing_game_type_selection);

        // Must run after setContentView, because findViewById searches only the layout already
        // set; called earlier, it would return null and the listener call would throw.
        hookListeners();
    }

    private void hookListeners() {
        final View popcornGameSeries = findViewById(R.id.btn_popcorn_games_series);
        popcornGameSeries.setOnClickListener(new View.OnClickListener() {
            // Builds one AI player config from a display name and skill level, so both players are
            // set up the same way.
            private AiPlayerConfig makeAiPlayerConfig(String playerName, AISkill level) {
                AiPlayerConfig result = new AiPlayerConfig();

                result.setPlayerName(playerName);
                result.setAiSkill(level);

                return result;
            }

            @Override
            public void onClick(View v) {
                final GameRules rules = new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false);
                final AISkill firstPlayerSkill = AISkill.MEDIUM;
                final AISkill secondPlayerSkill = AISkill.EASY;

                GameConfigZygote config = new GameConfigZygote();
                config.setRules(rules);
                config.setPlayerOneConfig(makeAiPlayerConfig("1", firstPlayerSkill));
                config.setPlayerTwoConfig(makeAiPlayerConfig("2", secondPlayerSkill));
                config.setFirstMovePlayerId(Player.FIRST_PLAYER);

                // Checked before the config leaves this activity; since it is then sent as an
                // Intent extra, its class has to be Serializable or Parcelable.
                config.validate();

                Intent i = new Intent(StuffTestingActivity.this, ScreenGamesSeriesRunnerActivity.class);
                i.putExtra("com.miletec.checkers.gui.testing.out.game_zygote", config);
                i.putExtra("com.miletec.checkers.gui.testing.out.games_to_play", 20);

                // The request code 123 must match the check in onActivityResult, or the series
                // result is never shown.
                startActivityForResult(i, 123);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of the series started above is handled; each win count falls back to 0
        // when its extra is absent.
        if (123 == requestCode) {
            int whiteWins = data.getIntExtra("com.miletec.checkers.gui.testing.out.white_wins", 0);
            int blackWins = data.getIntExtra("com.miletec.checkers.gui.testing.out.black_wins", 0);

            // Formats with the device locale, so the digits follow the user's regional settings.
            String message = String.format(Locale.getDefault(),
                    "Побед белых: %d\nПобед чёрных: %d",
                    whiteWins,
                    blackWins);

            new AlertDialog.Builder(this)
                    .setTitle("Результаты:")
                    .setMessage(message)
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }
}
