/*
 * A local player with only a name. It inherits validation, JSON handling and writeToParcel from
 * the local base, adding just its type id and parcel creator.
 */
package com.miletec.checkers.game.config.player;

import android.os.Parcel;
import android.os.Parcelable;

public final class HumanPlayerConfig extends LocalPlayerConfig {
    
    // implement Serializable

    @Override
    public String getSerializableTypeId() {
        return getStableTypeId();
    }

    public static String getStableTypeId() {
        return "HumanPlayerConfig";
    }
    
    // implement Parcelable

    public static final Parcelable.Creator<HumanPlayerConfig> CREATOR
            = new Parcelable.Creator<HumanPlayerConfig>() {
        public HumanPlayerConfig createFromParcel(Parcel in) {
            HumanPlayerConfig newInstance = new HumanPlayerConfig();
            // Reads the single string that the inherited writeToParcel writes.
            newInstance.setPlayerName(in.readString());
            return newInstance;
        }

        public HumanPlayerConfig[] newArray(int size) {
            return new HumanPlayerConfig[size];
        }
    };
}
