/*
 * Configures the hosting side of a Wi-Fi match and keeps only a player name. getConnector returns
 * a new network host connector, while validation and replay preparation do nothing. The name is
 * kept in the JSON form but not in the parcel.
 */
package com.miletec.checkers.game.config.player.network;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.miletec.checkers.game.config.player.RemoteHostPlayerConfig;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.network.ethernet.streaming.NetworkHostConnector;

public class WifiHostPlayerConfig implements RemoteHostPlayerConfig {
    /**
     * Starts null and is not checked by validate.
     */
    private String playerName = null;

    @Override
    public void validate() throws RuntimeException {
        // no-op
    }

    /**
     * Unlike the Bluetooth host, no device setting is requested before a replay, so any activity,
     * including null, is accepted.
     */
    @Override
    public void makePreparationsBeforReplay(Activity creator) {
        // nothing needs to be done
    }

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public Connector getConnector() {
        // Takes no host or port from this config; each call returns a new connector.
        return new NetworkHostConnector();
    }

    @Override
    public String getSerializableTypeId() {
        return getStableTypeId();
    }

    @Override
    public void loadFromJson(JsonObject jsonPlayerConfig, JsonDeserializationContext context) {
        if (jsonPlayerConfig == null || context == null) {
            return;
        }
        // Only the name is read; other keys are ignored.
        playerName = context.deserialize(jsonPlayerConfig.get("playerName"), String.class);
    }

    @Override
    public JsonObject asJsonObject(JsonSerializationContext context) {
        if (context == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.add("playerName", context.serialize(playerName));
        return json;
    }

    public static String getStableTypeId() {
        // Matches the class name and is what getSerializableTypeId returns.
        return "WifiHostPlayerConfig";
    }

    // implement Parcelable

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes nothing, and createFromParcel returns a fresh instance without reading, so a name set
     * before parceling is not carried over.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        
    }

    public static final Parcelable.Creator<WifiHostPlayerConfig> CREATOR
        = new Parcelable.Creator<WifiHostPlayerConfig>() {

        @Override
        public WifiHostPlayerConfig createFromParcel(Parcel in) {
            return new WifiHostPlayerConfig();
        }

        @Override
        public WifiHostPlayerConfig[] newArray(int size) {
            return new WifiHostPlayerConfig[size];
        }
    };

}
