/*
 * A concrete local-game rules page that inherits all behaviour from the abstract rules page and
 * republishes its static restore method.
 */
package com.miletec.checkers.gui.wizard;

import android.content.Context;
import android.os.Bundle;

public final class FragmentLocalGameRulesSelection extends FragmentGameRulesSelection {
    public static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        FragmentGameRulesSelection.restoreState(context, savedInstanceState, controller);
    }
}
