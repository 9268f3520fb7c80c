/*
 * Gson adapter that writes each PlayerConfig with a TypeId property and, on reading, uses that
 * property to choose the concrete class to rebuild. The constructor fills a map from the stable
 * type id of each of six subclasses to its class. Serialization lets the config build its own JSON
 * body. Deserialization creates an instance through its public no-argument constructor, lets it
 * load its fields from the JSON, validates it and returns it. Every failure is logged and becomes
 * a null result rather than an exception.
 */
package com.miletec.checkers.tools.saving;

import androidx.collection.SimpleArrayMap;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.game.config.player.network.BluetoothGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.BluetoothHostPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiHostPlayerConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.logging.Logger;

final class PlayerConfigSerializer implements JsonDeserializer<PlayerConfig>, JsonSerializer<PlayerConfig>
{
    /**
     * Keyed by getStableTypeId values; if two classes returned the same id, the later put would
     * replace the earlier class.
     */
    private final SimpleArrayMap<String, Class<? extends PlayerConfig>> playerConfigsTypesNames;

    PlayerConfigSerializer()
    {
        playerConfigsTypesNames = new SimpleArrayMap<>(8);
        playerConfigsTypesNames.put(HumanPlayerConfig.getStableTypeId(), HumanPlayerConfig.class);
        playerConfigsTypesNames.put(AiPlayerConfig.getStableTypeId(), AiPlayerConfig.class);
        playerConfigsTypesNames.put(WifiGuestPlayerConfig.getStableTypeId(), WifiGuestPlayerConfig.class);
        playerConfigsTypesNames.put(WifiHostPlayerConfig.getStableTypeId(), WifiHostPlayerConfig.class);
        playerConfigsTypesNames.put(BluetoothHostPlayerConfig.getStableTypeId(), BluetoothHostPlayerConfig.class);
        playerConfigsTypesNames.put(BluetoothGuestPlayerConfig.getStableTypeId(), BluetoothGuestPlayerConfig.class);
    }

    @Override
    public JsonElement serialize(PlayerConfig src, Type typeOfSrc, JsonSerializationContext context)
    {
        // The config builds its own JSON, so each subclass decides which fields are written; the
        // TypeId added next is what deserialize reads back.
        JsonObject serializedConfig = src.asJsonObject(context);
        String typeId = src.getSerializableTypeId();
        // Written from getSerializableTypeId, while the lookup map is keyed by getStableTypeId, so
        // the two must agree for a saved config to load again.
        serializedConfig.addProperty("TypeId", typeId);
        return serializedConfig;
    }

    @Override
    public PlayerConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException
    {
        // A JSON value that is not an object, such as a string or an array, is logged and yields
        // null without throwing.
        if (json == null || !json.isJsonObject())
        {
            LOG.severe("invalid JSON object type");
            return null;
        }

        try
        {
            JsonObject playerConfigJson = json.getAsJsonObject();

            JsonElement typeId = playerConfigJson.get("TypeId");
            // The instanceof test also rejects a missing TypeId, since get then returns null, as
            // well as a TypeId holding an object or an array.
            if (typeId instanceof JsonPrimitive)
            {
                // An unknown id gives null here and falls through to the final log line and a null
                // result.
                Class<? extends PlayerConfig> cls = playerConfigsTypesNames.get(typeId.getAsString());
                if (cls != null)
                {
                    // Every registered class needs a public no-argument constructor; otherwise
                    // NoSuchMethodException is caught below.
                    PlayerConfig playerConfig = cls.getConstructor().newInstance();
                    playerConfig.loadFromJson(playerConfigJson, context);
                    // Runs after loading, so it checks the fields just read; if it throws, the
                    // Throwable handler logs the error and null is returned.
                    playerConfig.validate();
                    return playerConfig;
                }
            }
        }
        catch (IllegalAccessException e)
        {
            LOG.severe("failed to load player config from json: " + e);
        }
        catch (InstantiationException e)
        {
            LOG.severe("failed to load player config from json: " + e);
        }
        catch (NoSuchMethodException e)
        {
            LOG.severe("failed to load player config from json: " + e);
        }
        catch (InvocationTargetException e)
        {
            LOG.severe("failed to load player config from json: " + e);
        }
        catch (Throwable e)
        {
            // Catches everything else, including JsonParseException and runtime errors from
            // loadFromJson or validate, so no exception leaves the try block.
            LOG.severe("failed to load player config from json: " + e);
        }

        // Reached after any caught exception as well as for a missing or unknown type id, so this
        // message is logged in both cases.
        LOG.severe("failed to get type ID while deserializing 'PlayerConfig' instance");
        return null;
    }

    private static final Logger LOG = Logger.getLogger(PlayerConfigSerializer.class.getName());
}
