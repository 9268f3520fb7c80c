/*
 * Holds what the joining side of a Bluetooth match needs: the host device's address and a player
 * name. getConnector turns the address into a guest connector, while the JSON and parcel forms
 * carry both strings. Validation and getConnector both require the address, but neither checks the
 * name.
 */
package com.miletec.checkers.game.config.player.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.network.bt.streaming.BTGuestConnector;
import com.miletec.checkers.network.connector.Connector;

public final class BluetoothGuestPlayerConfig implements RemoteGuestPlayerConfig {
    
    /**
     * Required by validate and getConnector; the setter itself accepts null.
     */
    private String addressToConnect;
    private String playerName;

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
        // Same check as validate, so calling this without validating first still fails before a
        // connector is built with no address.
        if (addressToConnect == null) {
            throw new IllegalStateException("Device address to connect to is not set.");
        }

        // Each call builds a new connector from the current address.
        return new BTGuestConnector(addressToConnect);
    }

    public void setAddressToConnect(String deviceAddress) {
        addressToConnect = deviceAddress;
    }

    @Override
    public void validate() throws RuntimeException {
        if (addressToConnect == null) {
            throw new IllegalStateException("Device address to connect to is not set.");
        }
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
        // Stored under "hostAddress", the same key the Wi-Fi guest uses for its raw address
        // string.
        json.add("hostAddress", context.serialize(addressToConnect));
        return json;
    }

    @Override
    public void loadFromJson(JsonObject jsonPlayerConfig, JsonDeserializationContext context) {
        if (jsonPlayerConfig == null || context == null) {
            return;
        }
        playerName = context.deserialize(jsonPlayerConfig.get("playerName"), String.class);
        // Both fields are overwritten without any check; validate is what reports a missing
        // address.
        addressToConnect = context.deserialize(jsonPlayerConfig.get("hostAddress"), String.class);
    }

    public static String getStableTypeId() {
        // Shorter than the class name; getSerializableTypeId returns this same string.
        return "BTGuestPlayerConfig";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads exactly these two strings in this order, so both sides must change
        // together.
        out.writeString(addressToConnect);
        out.writeString(playerName);
    }

    public static final Parcelable.Creator<BluetoothGuestPlayerConfig> CREATOR
            = new Parcelable.Creator<BluetoothGuestPlayerConfig>() {

        @Override
        public BluetoothGuestPlayerConfig createFromParcel(Parcel source) {
            // Read before the name to match the write order.
            String addressToConnect = source.readString();
            BluetoothGuestPlayerConfig instance = new BluetoothGuestPlayerConfig();
            instance.setAddressToConnect(addressToConnect);
            instance.setPlayerName(source.readString());
            return instance;
        }

        @Override
        public BluetoothGuestPlayerConfig[] newArray(int size) {
            return new BluetoothGuestPlayerConfig[size];
        }
    };

}
