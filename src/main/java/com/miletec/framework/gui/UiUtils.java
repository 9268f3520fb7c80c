package com.miletec.framework.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;

import java.util.HashSet;

/**
 * UI helpers: over-scroll switching, app restart with restoring of the next activity,
 * keep-screen-on and font setting.
 */
public final class UiUtils {
  /**
   * Build.MODEL values for which over-scroll mode is left as the device sets it.
   */
  private static final HashSet<String> CUSTOM_OVER_SCROLL_DEVICES = new HashSet<String>(4);

  private static final String EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED =
    "com.miletec.framework.gui.UiUtils.EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED";

  private static final String EXTRA_RESTARTING_APP =
    "com.miletec.framework.gui.UiUtils.EXTRA_RESTARTING_APP";

  static {
    CUSTOM_OVER_SCROLL_DEVICES.add("HTC Desire S");
    CUSTOM_OVER_SCROLL_DEVICES.add("HTC Desire HD A9191");
    CUSTOM_OVER_SCROLL_DEVICES.add("MB860");
    CUSTOM_OVER_SCROLL_DEVICES.add("GT-I9001");
    CUSTOM_OVER_SCROLL_DEVICES.add("LG-P500");
  }

  public static void setOverScrollNever(final View target) {
    Guard.nonNullArgument(target, "target");
    // setOverScrollMode exists only from API level 9, so the level check must stay ahead of the
    // call in the separate method.
    if ((9 <= Build.VERSION.SDK_INT) && (!CUSTOM_OVER_SCROLL_DEVICES.contains(Build.MODEL))) {
      switchOffOverscroll(target);
    }
  }

  @TargetApi(9)
  private static void switchOffOverscroll(final View target) {
    target.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  /**
   * When the activity was started by {@link #restartApp(Activity, Intent)}, starts the activity
   * that was passed to the restart, provided the caller belongs to the same package.
   *
   * @param createdActivity The top activity in the stack after restart of the app.
   * @param createdActivityIntent The intent the created activity was started with.
   * @param onRestart Optional code invoked when the app is being restarted.
   */
  public static void restoreNextActivityIfNeed(
    final Activity createdActivity,
    final Intent createdActivityIntent,
    final Code0 onRestart
  ) {
    // Only intents carrying the restart flag go on. restartApp sets it, and so does each restored
    // intent. onRestart runs even when no next intent was passed.
    if (createdActivityIntent.getBooleanExtra(EXTRA_RESTARTING_APP, false)) {
      if (null != onRestart) {
        onRestart.invoke();
      }
      final Intent intentToBeProcessed =
        createdActivityIntent.getParcelableExtra(EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED);
      if (null != intentToBeProcessed) {
        final ComponentName callingActivity = createdActivity.getCallingActivity();
        // getCallingActivity is non-null only for activities started for a result, as restartApp
        // does. The next intent is started only for a caller from this package.
        if ((null != callingActivity) && callingActivity.getPackageName().equals(createdActivity.getPackageName())) {
          // Extras may hold app classes, so they are unparcelled with the app's class loader. The
          // flag is passed on so the restored activity also sees a restart.
          intentToBeProcessed.setExtrasClassLoader(createdActivity.getClassLoader());
          intentToBeProcessed.putExtra(EXTRA_RESTARTING_APP, true);
          createdActivity.startActivityForResult(intentToBeProcessed, 0);
        }
      }
    }
  }

  /**
   * Restarts the app by starting its launch activity, which is expected to restore the
   * passed activity via {@link #restoreNextActivityIfNeed(Activity, Intent, Code0)}.
   *
   * @param caller The caller (used to know the package).
   * @param next The intent of the activity to be restored after the restart.
   */
  public static void restartApp(
    final Activity caller,
    final Intent next
  ) {
    if (null == caller) {
      throw new IllegalArgumentException("'context' must be non-null reference");
    }
    final Context context = caller.getBaseContext();
    final Intent intentToInitiateUiByRestor =
      context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

    if (null == intentToInitiateUiByRestor) {
      throw new IllegalArgumentException("\"main\" activity was not found");
    }

    // CLEAR_TOP finishes the activities above an existing launch activity. The next intent rides
    // along as a parcelable extra and may be null.
    intentToInitiateUiByRestor
      .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .putExtra(EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED, next)
      .putExtra(EXTRA_RESTARTING_APP, true);

    // Started for a result so that the launch activity can check the caller's package through
    // getCallingActivity.
    caller.startActivityForResult(intentToInitiateUiByRestor, 0);
  }

  public static void setKeepScreenOnOff(final Activity activity, final boolean keepOn) {
    if (keepOn) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  public static void setFont(
    final Typeface font,
    final Activity activity,
    final int... ids
  ) {
    // A null font, view or id array makes this a no-op. Ids that find no view are skipped. Every
    // id that is found must name a TextView.
    if ((null == font) || (null == ids) || (null == activity)) {
      return;
    }
    for (final int id: ids) {
      final TextView textView = (TextView)activity.findViewById(id);
      if (null != textView) {
        textView.setTypeface(font);
      }
    }
  }

  public static void setFont(
    final Typeface font,
    final View view,
    final int... ids
  ) {
    if ((null == font) || (null == ids) || (null == view)) {
      return;
    }
    for (final int id: ids) {
      final TextView textView = (TextView)view.findViewById(id);
      if (null != textView) {
        textView.setTypeface(font);
      }
    }
  }
}
