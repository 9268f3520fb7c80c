/*
 * Remote config for the hosting side, which can prepare the device before a replay.
 */
package com.miletec.checkers.game.config.player;

import android.app.Activity;

public interface RemoteHostPlayerConfig extends RemotePlayerConfig {
    void makePreparationsBeforReplay(Activity creator);
}
