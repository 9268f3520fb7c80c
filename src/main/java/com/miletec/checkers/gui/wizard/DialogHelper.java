package com.miletec.checkers.gui.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.miletec.checkers.R;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.delegate.Code0;

/**
 * Dialogs shared by the wizard pages.
 */
final class DialogHelper
{
    /**
     * Runs onPresent at once when the device is on Wi-Fi or shares it as a hotspot. Otherwise it
     * offers the wireless settings (the same offer as the game screen's) and onPresent does not
     * run.
     */
    static void checkIfNetworkConnectionIsPresent(final Activity activity, Code0 onPresent)
    {
        Guard.nonNullArgument(activity, "activity");
        Guard.nonNullArgument(onPresent, "onPresent");

        if (OsUtils.isConnectedToWiFi(activity) || OsUtils.isSharingWiFi(activity))
        {
            onPresent.invoke();
            return;
        }

        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(R.string.screen_game_wireless_settings_offer_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        OsUtils.openWirelessSettings(activity);
                    }
                })
                .show();
    }
}
