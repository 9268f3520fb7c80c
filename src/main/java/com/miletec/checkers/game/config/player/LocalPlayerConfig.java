/*
 * Base for players on this device. It holds a name that validation requires and that the JSON and
 * parcel methods write and read back, under "playerName" in JSON.
 */
package com.miletec.checkers.game.config.player;

import android.os.Parcel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

public abstract class LocalPlayerConfig implements PlayerConfig {
    private String playerName = null;
    
    /**
     * Final, so every subclass shares one name field; null is accepted here and is only caught by
     * validate.
     */
    public final void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public final String getPlayerName() {
        return playerName;
    }

    @Override
    public void validate() throws RuntimeException {
        if (playerName == null) {
            throw new IllegalStateException("player name must be set");
        }
    }
    
    
    // implement Serializable
    
    public JsonObject asJsonObject(JsonSerializationContext context) {
        // A null context yields a null object rather than throwing, so subclasses check the
        // context before extending the result.
        if (context == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("playerName", context.serialize(playerName));
        return jsonObject;
    }
    
    public void loadFromJson(JsonObject jsonObject, JsonDeserializationContext context) {
        if (jsonObject == null || context == null) {
            return;
        }
        // Only the name is read; subclasses load their own fields after calling this.
        playerName = context.deserialize(jsonObject.get("playerName"), String.class);
    }
    
    
    // implements Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Subclass creators read this string first, before any subclass fields.
        out.writeString(playerName);
    }
    
}
