package com.miletec.checkers.game.config.player;

import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

/**
 * Common contract for every player kind; each implementation must keep its JSON and parcel forms
 * in step with its fields.
 */
public interface PlayerConfig extends Parcelable {
    String getPlayerName();
    
    // checks the validity of the configuration
    void validate() throws RuntimeException;
    
    // must return a Java-friendly identifier (no spaces, etc.)
    // to report this player’s class/type
    String getSerializableTypeId();
    
    // must return a serialized representation of this PlayerConfig
    // in the context of serialized player configurations list (hence, in the given context),
    // as a JsonObject instance.
    JsonObject asJsonObject(JsonSerializationContext context);
    
    /**
     * Restores fields from an object made by asJsonObject; the implementations here return
     * unchanged when either argument is null.
     */
    void loadFromJson(JsonObject src, JsonDeserializationContext context);

}
