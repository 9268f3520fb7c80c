/*
 * Builds a localized description of a game setup from a GameConfigZygote: the rules name, whether
 * give-away mode is on, and either the AI difficulty or the game type. It counts the AI and human
 * players among the two configs and turns each part into a string resource. It then fills one of
 * two templates, chosen by whether the game is exactly one human against one AI.
 */
package com.miletec.checkers.gui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.RemotePlayerConfig;
import com.miletec.framework.tools.Guard;

public final class GameInfo {

    @NonNull
    public static String getGameDescription(@NonNull Context context,
                                            @NonNull GameConfigZygote gameConfigZygote) {
        Guard.nonNullArgument(context, "context");
        Guard.nonNullArgument(gameConfigZygote, "gameConfigZygote");

        LocalPlayerConfig playerOneConfig = gameConfigZygote.getPlayerOneConfig();
        PlayerConfig playerTwoConfig = gameConfigZygote.getPlayerTwoConfig();

        // Players are counted by config type, so a config that is neither AI nor human, such as a
        // remote one, adds to neither count.
        int aiPlayers = 0;

        if (playerOneConfig instanceof AiPlayerConfig) {
            ++aiPlayers;
        }

        if (playerTwoConfig instanceof AiPlayerConfig) {
            ++aiPlayers;
        }

        int humanPlayers = 0;

        if (playerOneConfig instanceof HumanPlayerConfig) {
            ++humanPlayers;
        }

        if (playerTwoConfig instanceof HumanPlayerConfig) {
            ++humanPlayers;
        }

        // Rules may be absent; the rules string then stays empty and give-away shows as no.
        GameRules rules = gameConfigZygote.getRulesOrNull();

        GameRulesSet rulesSet = null;
        boolean giveAway = false;

        if (rules != null) {
            rulesSet = rules.getRulesSet();
            giveAway = rules.isGiveAwayMode();
        }

        String rulesString = "";

        if (rulesSet != null) {
            rulesString = context.getString(rulesSet.getNameId());
        }

        String giveAwayString = context.getString(giveAway ? R.string.yes : R.string.no);

        String difficultyString = null;
        AISkill aiSkill = null;

        // When both players are AI, player two's skill is the one kept; the difficulty is used
        // only by the versus-AI template, where exactly one player is AI.
        if (playerTwoConfig instanceof AiPlayerConfig) {
            aiSkill = ((AiPlayerConfig) playerTwoConfig).getAiSkill();
        } else if (playerOneConfig instanceof AiPlayerConfig) {
            aiSkill = ((AiPlayerConfig) playerOneConfig).getAiSkill();
        }

        // Only EASY, MEDIUM and HARD are mapped to a label here.
        if (aiSkill != null) {
            switch (aiSkill) {
                case EASY:
                    difficultyString = context.getString(R.string.difficulty_kind_easy);
                    break;
                case MEDIUM:
                    difficultyString = context.getString(R.string.difficulty_kind_medium);
                    break;
                case HARD:
                    difficultyString = context.getString(R.string.difficulty_kind_hard);
                    break;
            }
        }

        String gameInfo;
        // Exactly one AI and one human selects the versus-AI template; for example, a human player
        // one against a HARD AI player two gives the rules name, yes or no, and the hard label.
        if (1 == aiPlayers && 1 == humanPlayers) {
            gameInfo = context.getString(R.string.screen_game_dialog_vs_ai_details_message_template,
                                         rulesString,
                                         giveAwayString,
                                         difficultyString);
        } else {
            // Otherwise the game type is remote when player two is remote, hot seat when both
            // players are human, and pop corn for any other mix, such as two AI players.
            boolean isRemoteGame = playerTwoConfig instanceof RemotePlayerConfig;
            boolean isHotSeat = 1 < humanPlayers;
            String gameTypeString = isRemoteGame
                    ? context.getString(R.string.game_type_remote)
                    : (isHotSeat
                       ? context.getString(R.string.game_type_hot_seat)
                       : context.getString(R.string.game_type_pop_corn));

            gameInfo = context.getString(R.string.screen_game_dialog_details_message_template,
                                         rulesString,
                                         giveAwayString,
                                         gameTypeString);
        }

        return gameInfo;
    }
}
