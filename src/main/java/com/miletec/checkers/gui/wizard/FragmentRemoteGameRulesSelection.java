/*
 * Remote-game rules page whose restoreState only forwards to
 * FragmentGameRulesSelection.restoreState with the same arguments.
 */
package com.miletec.checkers.gui.wizard;

import android.content.Context;
import android.os.Bundle;

public final class FragmentRemoteGameRulesSelection extends FragmentGameRulesSelection {

    public static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        FragmentGameRulesSelection.restoreState(context, savedInstanceState, controller);
    }

}
