/*
 * Holds how the joining side of a Wi-Fi match reaches its host: a port plus an address given
 * either as a string or as an InetAddress. validate requires a positive port and at least one
 * address form. getConnector builds a guest connector from the string when present, otherwise from
 * the InetAddress. JSON keeps only the name, string address and port, while the parcel also
 * carries the InetAddress.
 */
package com.miletec.checkers.game.config.player.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.miletec.checkers.game.config.player.RemoteGuestPlayerConfig;
import com.miletec.checkers.network.connector.Connector;
import com.miletec.checkers.network.ethernet.streaming.NetworkGuestConnector;

import java.net.InetAddress;

public final class WifiGuestPlayerConfig implements RemoteGuestPlayerConfig {
    private String playerName;
    /**
     * Defaults to 0, which validate rejects until a port is set.
     */
    private int hostPort;
    
    // optional parameters, at least one must be set; the raw address is preferred
    // raw address is a string representation of host's IP address
    private String hostRawAddress;
    /**
     * Not part of the JSON form; loadFromJson leaves it as it was.
     */
    private InetAddress hostAddress;

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    public void setHostPort(int port) {
        hostPort = port;
    }

    public void setHostRawAddress(String addr) {
        hostRawAddress = addr;
    }

    public void setHostAddress(InetAddress addr) {
        hostAddress = addr;
    }

    @Override
    public void validate() throws RuntimeException {
        // Example: an unset port is 0 and fails here, while 5000 passes; no upper bound is
        // checked, so 70000 also passes.
        if (hostPort <= 0) {
            throw new RuntimeException("hostPort (" + hostPort + ") has invalid value");
        }
        // Either address form is enough on its own, and both may be set.
        if (hostRawAddress == null && hostAddress == null) {
            throw new RuntimeException("host address has not been provided");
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
        // The string form is written under "hostAddress"; the InetAddress is not written at all.
        json.add("hostAddress", context.serialize(hostRawAddress));
        json.add("hostPort", context.serialize(hostPort));
        return json;
    }

    @Override
    public void loadFromJson(JsonObject jsonPlayerConfig, JsonDeserializationContext context) {
        if (jsonPlayerConfig == null || context == null) {
            return;
        }
        playerName = context.deserialize(jsonPlayerConfig.get("playerName"), String.class);
        hostRawAddress = context.deserialize(jsonPlayerConfig.get("hostAddress"), String.class);
        // Deserialized as an Integer, then unboxed into the int field.
        hostPort = context.deserialize(jsonPlayerConfig.get("hostPort"), Integer.class);
    }

    public static String getStableTypeId() {
        return "WifiGuestPlayerConfig";
    }
    
    // implement Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here (port, raw address, InetAddress, then the player name) must match the
        // reads in createFromParcel.
        out.writeInt(hostPort);
        out.writeString(hostRawAddress);
        // Written with Java serialization, which InetAddress supports; the value may be null.
        out.writeSerializable(hostAddress);
        out.writeString(playerName);
    }

    public static final Parcelable.Creator<WifiGuestPlayerConfig> CREATOR
        = new Parcelable.Creator<WifiGuestPlayerConfig>() {

        @Override
        public WifiGuestPlayerConfig createFromParcel(Parcel in) {
            int hostPort = in.readInt();
            String hostRawAddress = in.readString();
            // Cast back from the serialized form that writeToParcel wrote in this position.
            InetAddress hostAddress = (InetAddress)in.readSerializable();
            WifiGuestPlayerConfig newInstance = new WifiGuestPlayerConfig();
            newInstance.setHostPort(hostPort);
            newInstance.setHostRawAddress(hostRawAddress);
            newInstance.setHostAddress(hostAddress);
            newInstance.setPlayerName(in.readString());
            return newInstance;
        }

        @Override
        public WifiGuestPlayerConfig[] newArray(int size) {
            return new WifiGuestPlayerConfig[size];
        }
    };

    @Override
    public Connector getConnector() {
        // When both forms are set the raw address wins; with neither set the InetAddress passed on
        // is null, a case validate rejects.
        if (hostRawAddress == null) {
            return new NetworkGuestConnector(hostAddress, hostPort);
        } else {
            return new NetworkGuestConnector(hostRawAddress, hostPort);
        }
    }

}
