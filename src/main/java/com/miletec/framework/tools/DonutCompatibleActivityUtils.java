/*
 * Sets portrait orientation and fullscreen using only constants from the oldest API levels; both
 * methods ignore a null activity.
 */
package com.miletec.framework.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public final class DonutCompatibleActivityUtils {
    
    public static void usePortraitOrientation(Activity activity) {
        if (null != activity)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public static void disableStatusBar(final Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this window.
        if (null != activity)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
