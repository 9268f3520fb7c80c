/*
 * Persists one game configuration and one full game state as Gson JSON strings in a private
 * SharedPreferences file, alongside several boolean flags. saveGame sets a validity flag that
 * loadGame requires and resetSavedData clears, so a state only counts once it has been fully
 * written. Player configs pass through PlayerConfigSerializer, so their concrete subtype survives
 * the round trip. On load, a config with no rules object is treated as the old format: rulesSet
 * and isGiveawayRulesKind are reread from the raw JSON, falling back to English draughts without
 * giveaway. The same file also holds one-shot boolean facts under keys chosen by the caller.
 */
package com.miletec.checkers.tools.saving;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miletec.checkers.controller.JsonableGameState;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.SharedPreferencesUtils;

import java.lang.reflect.Modifier;

@SuppressWarnings("ConstantConditions")
public final class GameSaver
{
    /**
     * Configs, states, flags and facts share this one store, so a fact tag equal to one of the key
     * constants below would overwrite that entry.
     */
    private final SharedPreferences saveFile;
    private final Gson gson;

    public GameSaver(Context context)
    {
        saveFile = context.getSharedPreferences(SAVE_FILE, Context.MODE_PRIVATE);

        // The hierarchy adapter routes PlayerConfig and every subclass through
        // PlayerConfigSerializer wherever they appear inside a config or a state.
        gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(PlayerConfig.class, new PlayerConfigSerializer())
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .excludeFieldsWithModifiers(Modifier.STATIC)
                .create();
    }

    /**
     * Callback that rereads the old rule fields from raw JSON into a config; each loader supplies
     * one that matches its own JSON layout.
     */
    private interface LegacyParserI
    {
        void parse(GameConfigZygote gameConfig);
    }

    public GameConfigZygote loadLastSavedConfig()
    {
        // Precondition: a config must already be stored. With none, Gson receives null and yields
        // null, which then reaches the Guard null check below.
        GameConfigZygote config = gson.fromJson(saveFile.getString(GAME_CONFIG_KEY, null), GameConfigZygote.class);
        fillLegacyGameConfigIfRequired(config, new LegacyParserI()
        {
            @Override
            public void parse(GameConfigZygote gameConfig)
            {
                // Parses the same stored string again as a tree, so the old top-level rule
                // properties can be read by name. A missing property or an unknown enum name
                // throws, and fillLegacyGameConfig then substitutes defaults.
                JsonElement serializedData = gson.fromJson(saveFile.getString(GAME_CONFIG_KEY, null), JsonElement.class);
                String rulesSet = serializedData.getAsJsonObject().get("rulesSet").getAsString();
                boolean isGiveawayRulesKind = serializedData.getAsJsonObject().get("isGiveawayRulesKind").getAsBoolean();
                gameConfig.setRules(new GameRules(GameRulesSet.valueOf(rulesSet), isGiveawayRulesKind));
            }
        });
        return config;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean hasSavedData()
    {
        // False until saveGame first completes, and false again after resetSavedData.
        return saveFile.getBoolean(SAVE_IS_VALID, false);
    }

    public boolean hasSavedConfig()
    {
        return saveFile.getString(GAME_CONFIG_KEY, null) != null;
    }

    public void resetSavedData()
    {
        // Only the validity flag is cleared; the old state string stays in the file, but loadGame
        // refuses it.
        SharedPreferencesUtils.commit(saveFile
                .edit()
                .putBoolean(SAVE_IS_VALID, false));
    }

    public void saveConfig(GameConfigZygote gameConfig)
    {
        if (gameConfig == null)
            throw new IllegalArgumentException("'gameConfig' must be non-null reference");

        String serializedConfig = gson.toJson(gameConfig);
        // The config JSON and its network-guest flag are written in one editor, so they are stored
        // together.
        SharedPreferencesUtils.commit(saveFile
                .edit()
                .putString(GAME_CONFIG_KEY, serializedConfig)
                .putBoolean(GAME_CONFIG_OPPONENT_NETWORK_GUEST, gameConfig.isPlayingNetworkGuestGame()));
    }

    public void saveGame(JsonableGameState gameState)
    {
        if (gameState == null)
            throw new IllegalArgumentException("'gameState' must be non-null reference");

        String serializedState = gson.toJson(gameState);
        // State, network flag and validity flag go into one edit, so the save is marked valid
        // together with the state it describes.
        SharedPreferencesUtils.commit(saveFile
                .edit()
                .putString(GAME_STATE_KEY, serializedState)
                .putBoolean(OPPONENT_NETWORK_GUEST, gameState.getGameConfig().isPlayingNetworkGuestGame())
                .putBoolean(SAVE_IS_VALID, true));
    }

    public JsonableGameState loadGame()
    {
        // Refuses a state whose save was reset or never completed.
        if (!hasSavedData())
            throw new IllegalStateException("game save is invalid");

        JsonableGameState gameState = gson.fromJson(saveFile.getString(GAME_STATE_KEY, null), JsonableGameState.class);

        fillLegacyGameConfigIfRequired(gameState.getGameConfig(), new LegacyParserI()
        {
            @Override
            public void parse(GameConfigZygote gameConfig)
            {
                // In state saves the old rule properties sit inside the nested gameConfig object;
                // in config saves they are top-level.
                JsonElement serializedData = gson.fromJson(saveFile.getString(GAME_STATE_KEY, null), JsonElement.class);
                JsonObject serializedGameConfig = serializedData.getAsJsonObject().get("gameConfig").getAsJsonObject();

                String rulesSet = serializedGameConfig.get("rulesSet").getAsString();
                boolean isGiveawayRulesKind = serializedGameConfig.get("isGiveawayRulesKind").getAsBoolean();

                gameConfig.setRules(new GameRules(GameRulesSet.valueOf(rulesSet), isGiveawayRulesKind));
            }
        });

        // Copies whose turn it is onto the config; when the state has no current player, the
        // config keeps what it loaded.
        if (gameState.getCurrentPlayer() != null)
            gameState.getGameConfig().forceSetCurrentMovePlayerId(gameState.getCurrentPlayer());

        return gameState.freeze();
    }

    private void fillLegacyGameConfigIfRequired(GameConfigZygote gameConfig, LegacyParserI parser)
    {
        Guard.nonNullArgument(gameConfig, "gameConfig");
        Guard.nonNullArgument(parser, "parser");

        // newer version of game always has 'GameRules' object, using absence
        // of 'GameRules' as indication that older format was used
        if (gameConfig.getRulesOrNull() == null)
            fillLegacyGameConfig(gameConfig, parser);
    }

    private void fillLegacyGameConfig(GameConfigZygote gameConfig, LegacyParserI parser)
    {
        Guard.nonNullArgument(gameConfig, "gameConfig");
        Guard.nonNullArgument(parser, "parser");

        // Any failure in the parser falls back to English draughts without giveaway instead of
        // failing the load. For example, an unknown rulesSet name makes valueOf throw, and that is
        // caught here.
        try
        {
            parser.parse(gameConfig);
        }
        catch (Throwable e)
        {
            gameConfig.setRules(new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, false));
        }
    }

    /**
     * Checks whether saved game contains any network data, which is unrecoverable
     *
     * @return false if save can be recovered, true otherwise
     */
    public boolean containsUnrecoverableNetworkGame()
    {
        // Written by saveGame from the game config; false when no state has ever been saved.
        return saveFile.getBoolean(OPPONENT_NETWORK_GUEST, false);
    }

    /**
     * Checks whether last saved game config contains any network data, which is unrecoverable
     *
     * @return false if game config can be recovered, true otherwise
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean configContainsUnrecoverableNetworkGame()
    {
        // Written only by saveConfig, and kept separately from the game-state flag.
        return saveFile.getBoolean(GAME_CONFIG_OPPONENT_NETWORK_GUEST, false);
    }

    public void saveFact(String factTag)
    {
        // Stores true under the tag itself, in the same namespace as the keys below.
        SharedPreferencesUtils.commit(saveFile
                .edit()
                .putBoolean(factTag, true));
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean popFact(String factTag)
    {
        // Reads the value and then removes it, so after one saveFact only the first popFact
        // returns true; an unknown tag returns false.
        boolean fact = saveFile.getBoolean(factTag, false);
        SharedPreferencesUtils.commit(saveFile
                .edit()
                .remove(factTag));

        return fact;
    }

    /**
     * Name of the store; changing it or any key below leaves existing saves unread.
     */
    private static final String SAVE_FILE = "com.miletec.checkers.save_file";
    private static final String GAME_STATE_KEY = "game_state";
    private static final String GAME_CONFIG_KEY = "game_config";
    private static final String SAVE_IS_VALID = "save_valid";
    private static final String OPPONENT_NETWORK_GUEST = "opponent_network_guest";
    private static final String GAME_CONFIG_OPPONENT_NETWORK_GUEST = "game_config_opponent_network_guest";
}
