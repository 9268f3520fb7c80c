/*
 * Sets the host activity's title to a status line for the player whose turn comes next. The
 * constructor builds one StatusStringProvider per player from the game config. AI players get AI
 * thinking messages with their name, local humans get named or generic player messages, and a
 * non-local second player gets remote-player messages using the optional remote name. moveEnded
 * then picks the provider of the player who did not just move.
 */
package com.miletec.checkers.game.effects;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.StatusStringProvider;
import com.miletec.checkers.game.config.GameConfig;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.framework.tools.StringUtils;

public final class OnPlayerShouldMoveMessage extends GameProcessAdapter {

    @NonNull
    private final StatusStringProvider playerOneStatusStringProvider;

    @NonNull
    private final StatusStringProvider playerTwoStatusStringProvider;

    @NonNull
    private final Activity host;


    public OnPlayerShouldMoveMessage(@NonNull Activity host,
                                     @NonNull GameConfig gameConfig,
                                     @Nullable String remotePlayerName) {
        if (host == null) {
            throw new IllegalArgumentException("'host' must be non-null reference");
        }

        if (gameConfig == null) {
            throw new IllegalArgumentException("'gameConfig' must be non-null reference");
        }

        this.host = host;

        // The name is read before the type check, so an AI player one also gets its name put into
        // the AI thinking messages.
        String playerOneName = gameConfig.getPlayerOneConfig().getPlayerName();

        if (gameConfig.getPlayerOneConfig() instanceof AiPlayerConfig) {
            playerOneStatusStringProvider = StatusStringProvider.makeProvider(host,
                                                                   R.array.screen_game_ai_thinking_messages,
                                                                   playerOneName);
        } else {
            playerOneStatusStringProvider = makeNamedPlayerStatusProvider(playerOneName);
        }

        PlayerConfig playerTwoConfig = gameConfig.getPlayerTwoConfig();

        // Only a local config has a name to read here; any other second-player config uses the
        // remote provider with the name passed to the constructor.
        if (playerTwoConfig instanceof LocalPlayerConfig) {
            String playerTwoName = ((LocalPlayerConfig) playerTwoConfig).getPlayerName();

            // Within the local branch, an AI config gets the AI thinking messages and any other
            // local config gets the player messages.
            if (playerTwoConfig instanceof AiPlayerConfig) {
                playerTwoStatusStringProvider = StatusStringProvider.makeProvider(host,
                                                                       R.array.screen_game_ai_thinking_messages,
                                                                       playerTwoName);
            } else {
                playerTwoStatusStringProvider = makeNamedPlayerStatusProvider(playerTwoName);
            }
        } else {
            playerTwoStatusStringProvider = makeNamedRemotePlayerStatusProvider(remotePlayerName);
        }
    }


    @NonNull
    private StatusStringProvider makeNamedRemotePlayerStatusProvider(@Nullable String playerName) {
        if (StringUtils.isNullOrEmpty(playerName)) {
            return StatusStringProvider.makeProvider(host, R.array.screen_game_remote_player_thinking_messages);
        } else {
            return StatusStringProvider.makeProvider(host,
                                          R.array.screen_game_named_remote_player_thinking_messages,
                                          playerName);
        }
    }


    @NonNull
    private StatusStringProvider makeNamedPlayerStatusProvider(String playerName) {
        if (StringUtils.isNullOrEmpty(playerName)) {
            return StatusStringProvider.makeProvider(host, R.array.screen_game_player_thinking_messages);
        } else {
            return StatusStringProvider.makeProvider(host,
                                          R.array.screen_game_named_player_thinking_messages,
                                          playerName);
        }
    }


    @Override
    public void moveEnded(PlayerMove move) {
        // The title names the next player: after FIRST_PLAYER moves it shows player two's status,
        // and after any other player it shows player one's.
        if (Player.FIRST_PLAYER == move.getPlayer()) {
            host.setTitle(playerTwoStatusStringProvider.getStatus());
        } else {
            host.setTitle(playerOneStatusStringProvider.getStatus());
        }
    }

}
