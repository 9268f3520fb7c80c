/*
 * Configures the hosting side of a Bluetooth match. getConnector returns a new host connector, and
 * makePreparationsBeforReplay starts the system request that makes the device discoverable. Only
 * the player name is stored, and it appears in the JSON form but not in the parcel. Validation
 * accepts any state.
 */
package com.miletec.checkers.game.config.player.network;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.miletec.checkers.game.config.player.RemoteHostPlayerConfig;
import com.miletec.checkers.network.bt.discovery.Utils;
import com.miletec.checkers.network.bt.streaming.BluetoothHostConnector;
import com.miletec.checkers.network.connector.Connector;

/**
 * No fields besides the name, so validation has nothing to check.
 */
public final class BluetoothHostPlayerConfig implements RemoteHostPlayerConfig {
    /**
     * Starts null; validate does not check it.
     */
    private String playerName = null;

    @Override
    public void validate() throws RuntimeException {
        // no-op
    }

    @Override
    public void makePreparationsBeforReplay(Activity creator) {
        // make bluetooth discoverable
        creator.startActivity(Utils.makeBluetoothVisibilityRequest());
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public Connector getConnector() {
        // Needs no address or other settings from this config; each call returns a new connector.
        return new BluetoothHostConnector();
    }

    @Override
    public String getSerializableTypeId() {
        return getStableTypeId();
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

    @Override
    public void loadFromJson(JsonObject jsonPlayerConfig, JsonDeserializationContext context) {
        if (jsonPlayerConfig == null || context == null) {
            return;
        }
        // Only the name is restored; any other keys are ignored.
        playerName = context.deserialize(jsonPlayerConfig.get("playerName"), String.class);
    }

    public static String getStableTypeId() {
        // Shorter than the class name; getSerializableTypeId returns this same string.
        return "BTHostPlayerConfig";
    }
    
    // implements Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which reads nothing and returns an instance with
     * no name set.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<BluetoothHostPlayerConfig> CREATOR
            = new Parcelable.Creator<BluetoothHostPlayerConfig>() {

        @Override
        public BluetoothHostPlayerConfig createFromParcel(Parcel source) {
            return new BluetoothHostPlayerConfig();
        }

        @Override
        public BluetoothHostPlayerConfig[] newArray(int size) {
            return new BluetoothHostPlayerConfig[size];
        }
    };
}
