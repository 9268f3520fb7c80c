/*
 * Applies window, theme, orientation, menu and system UI settings to an Activity, choosing an
 * implementation by the running SDK level. Each public method checks Build.VERSION.SDK_INT before
 * calling a private helper marked @TargetApi, so constants from newer API levels are reached only
 * on devices that have them. On older devices a method either falls back to
 * DonutCompatibleActivityUtils or does nothing. Every public method ignores a null activity or
 * menu except hideNavigation, which passes it on unchecked.
 */
package com.miletec.framework.tools;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;

import com.miletec.framework.R;

public final class ActivityUtils {
    
    public static void applyMenuTextLikeStyle(Menu menu) {
        if (null != menu) {
            // The comparison is strict, so API 11 itself is skipped and the action-bar layout
            // applies from API 12 on.
            if (android.os.Build.VERSION_CODES.HONEYCOMB < android.os.Build.VERSION.SDK_INT)
                showAllItemsAsActionWithText(menu);
        }
    }
    
    public static void switchOnSystemProgressBar(Activity activity) {
        if (null != activity) {
            // Android requires requestWindowFeature before the content view is set, so this must
            // run early in onCreate.
            activity.requestWindowFeature(Window.FEATURE_PROGRESS);
            activity.setProgressBarVisibility(true);
        }
    }
    
    public static void switch30StyleThemeIfAble(Activity activity) {
        // The check is inclusive, unlike applyMenuTextLikeStyle, so API 11 and above get the
        // action-bar theme.
        if (null != activity && android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
            setupAndroid30Theme(activity);
        }
    }
    
    public static void switchOnImmersiveMode(Activity activity) {
        if (null != activity && android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH <= android.os.Build.VERSION.SDK_INT) {
            performImmersiveModeSwitchOn(activity);
        }
    }
    
    public static void usePortraitOrientation(Activity activity) {
        if (null != activity) {
            // There are three tiers: API 18+ honours the user's rotation preference within
            // portrait, API 9+ lets the sensor pick either portrait direction, and older levels
            // get fixed portrait.
            if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT)
                useUserPortraitOrientation(activity);
            else if (android.os.Build.VERSION_CODES.GINGERBREAD <= android.os.Build.VERSION.SDK_INT)
                useSensorPortraitOrientation(activity);
            else
                DonutCompatibleActivityUtils.usePortraitOrientation(activity);
        }
    }
    
    public static void disableStatusBar(Activity activity) {
        DonutCompatibleActivityUtils.disableStatusBar(activity);
    }
    
    public static void hideNavigation(Activity activity) {
        // On API 19+ a null activity reaches getWindow() and throws NullPointerException, because
        // this method has no null check.
        if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
            performHideNavigation(activity);
        }
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static void setupAndroid30Theme(Activity activity) {
        if (null != activity) {
            // setTheme takes effect only before views are inflated, so this must run before
            // setContentView.
            activity.setTheme(R.style.ThemeActionBarWithSmallTitle);
            
            final ActionBar actionBar = activity.getActionBar();
            // getActionBar returns null when the window has no action bar, and in that case only
            // the theme is applied.
            if (null != actionBar)
                actionBar.setDisplayShowHomeEnabled(false);
        }
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    private static void useSensorPortraitOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void useUserPortraitOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
    
    /**
     * The system clears low-profile mode on user interaction, so the listener sets it again after
     * each visibility change. Calling the listener directly applies it once at the start.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void performImmersiveModeSwitchOn(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        final OnSystemUiVisibilityChangeListener listener = new OnSystemUiVisibilityChangeListener() {
            
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        };
        decorView.setOnSystemUiVisibilityChangeListener(listener);
        listener.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private static void performHideNavigation(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        final OnSystemUiVisibilityChangeListener listener = new OnSystemUiVisibilityChangeListener() {
            
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // IMMERSIVE_STICKY lets a swipe show the bars only briefly, LAYOUT_HIDE_NAVIGATION
                // lays content out as if the navigation bar were absent, and HIDE_NAVIGATION hides
                // it. As in immersive mode, the listener reapplies these flags and the direct call
                // below applies them at once.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        };
        decorView.setOnSystemUiVisibilityChangeListener(listener);
        listener.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static void showAllItemsAsActionWithText(Menu menu) {
        // Each item is placed in the action bar when there is room, showing its title text as well
        // as its icon.
        final int menuItems = menu.size();
        for (int itemIndex = 0; itemIndex < menuItems; ++itemIndex) {
            menu.getItem(itemIndex)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }
}
