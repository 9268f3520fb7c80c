/*
 * Extends the local player configuration with a required AI skill level. The skill is added after
 * the player name in both the JSON and parcel forms, and validation rejects a config with no
 * skill.
 */
package com.miletec.checkers.game.config.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.miletec.checkers.chessBoard.ai.AISkill;

public final class AiPlayerConfig extends LocalPlayerConfig {
    /**
     * Starts unset, so validate fails until a skill arrives through the setter, JSON or a parcel.
     */
    private AISkill aiSkill = null;

    @Override
    public void validate() throws RuntimeException {
        // The name check runs first, so a config missing both name and skill reports the missing
        // name.
        super.validate();
        if (aiSkill == null) {
            throw new IllegalStateException("player type is AI, but skill level is not set");
        }
    }

    public AISkill getAiSkill() {
        return aiSkill;
    }

    /**
     * Rejects null, so once a skill is set this setter can never clear it.
     */
    public void setAiSkill(AISkill skill) {
        if (skill == null) {
            throw new IllegalArgumentException("'aiSkill' must be non-null reference");
        }
        aiSkill = skill;
    }
    
    
    // implement Serializable

    @Override
    public String getSerializableTypeId() {
        return getStableTypeId();
    }
    
    @Override
    public JsonObject asJsonObject(JsonSerializationContext context) {
        // Checked here as well because the parent returns null for a null context, and adding to
        // that null object would throw.
        if (context == null) {
            return null;
        }
        // Reuses the parent's object, which already holds "playerName", then adds "aiSkill" beside
        // it.
        JsonObject jo = super.asJsonObject(context);
        jo.add("aiSkill", context.serialize(aiSkill));
        return jo;   
    }
    
    @Override
    public void loadFromJson(JsonObject jo, JsonDeserializationContext context) {
        if (jo == null || context == null) {
            return;
        }
        super.loadFromJson(jo, context);
        // Runs after the parent load, so the name and the skill are both read from the same
        // object.
        aiSkill = context.deserialize(jo.get("aiSkill"), AISkill.class);
    }

    /**
     * Static, so a type id can be matched to this class without an instance; getSerializableTypeId
     * returns the same string.
     */
    public static String getStableTypeId() {
        return "AiPlayerConfig";
    }
    
    
    // implement Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the name first, then the skill; createFromParcel reads them back in that order.
        super.writeToParcel(out, flags);
        out.writeSerializable(aiSkill);
    }
    
    public static final Parcelable.Creator<AiPlayerConfig> CREATOR
            = new Parcelable.Creator<AiPlayerConfig>() {
        public AiPlayerConfig createFromParcel(Parcel in) {
            AiPlayerConfig newInstance = new AiPlayerConfig();
            newInstance.setPlayerName(in.readString());
            // The setter throws if the parcel holds a null skill.
            newInstance.setAiSkill((AISkill)in.readSerializable());
            return newInstance;
        }

        public AiPlayerConfig[] newArray(int size) {
            return new AiPlayerConfig[size];
        }
    };

}
