/*
 * Reads boolean user settings from one private SharedPreferences file. Each setting's key and
 * default value come from app resources, and they are looked up again on every call, so nothing is
 * cached. Each getter takes the same three steps: fetch the key string, fetch the default boolean,
 * then read the stored value, falling back to the default when the key is absent. The premium flag
 * is the exception: its key is a fixed string, its default is false, and it is the only setting
 * this class writes. The three board settings are exposed through ChessBoardPreferencesProvider,
 * so board code can depend on that narrow interface alone.
 */
package com.miletec.checkers.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.miletec.checkers.R;
import com.miletec.framework.tools.SharedPreferencesUtils;

public class PreferencesProvider implements ChessBoardPreferencesProvider
{
    private final Resources resources;
    private final SharedPreferences preferences;

    public PreferencesProvider(Context context)
    {
        // A null context fails here with a clear message instead of a NullPointerException on the
        // next line.
        if (context == null)
            throw new IllegalArgumentException("'context' must be non-null reference");

        resources = context.getResources();
        // The file name is fixed, so all instances share the same named store whichever context of
        // the app built them.
        preferences = context.getSharedPreferences("com.miletec.checkers.preferences", Context.MODE_PRIVATE);
    }

    public static boolean isStatusBarOn(Context context)
    {
        // Builds a throwaway provider, so each call repeats the resource and preferences lookups.
        return new PreferencesProvider(context).showStatusBar();
    }

    @Override
    public final boolean drawAvailableMovesTips()
    {
        // Because the key comes from resources, changing that resource string changes which stored
        // entry is read. An existing entry wins over the resource default.
        String preferenceKey = resources.getString(R.string.preference_key_show_turn_tips);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_show_turn_tips);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    @Override
    public final boolean needDoubleTapToMove()
    {
        String preferenceKey = resources.getString(R.string.preference_key_move_on_double_tap);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_move_on_double_tap);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean needVibration()
    {
        String preferenceKey = resources.getString(R.string.preference_key_vibration_on_jumps);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_vibration_on_jumps);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean needSounds()
    {
        String preferenceKey = resources.getString(R.string.preference_key_sound_on_jumps);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_sound_on_jumps);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean showStatusBar()
    {
        String preferenceKey = resources.getString(R.string.preference_key_show_status_bar);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_show_status_bar);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean showIPv6Addresses()
    {
        String preferenceKey = resources.getString(R.string.preference_key_ip_v_six);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_ip_v_six);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean keepScreenOnDuringGame()
    {
        String preferenceKey = resources.getString(R.string.preference_key_keep_screen_on);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_keep_screen_on);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    public final boolean advancedNetworkOptionsEnabled()
    {
        String preferenceKey = resources.getString(R.string.preference_key_show_advanced_network_options);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_show_advanced_network_options);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    @Override
    public final boolean needAnimations()
    {
        String preferenceKey = resources.getString(R.string.preference_key_animations_enabled);
        boolean defaultValue = resources.getBoolean(R.bool.preference_default_value_animations_enabled);
        return preferences.getBoolean(preferenceKey, defaultValue);
    }

    /**
     * Unlike the other keys, this one is a fixed string, not a resource, and a missing entry reads
     * as false.
     */
    private static final String PREFERENCE_KEY_IS_PREMIUM = "com.miletec.checkers.preferences.PreferencesProvider.PREFERENCE_KEY_IS_PREMIUM";

    public final boolean isPremium()
    {
        return preferences.getBoolean(PREFERENCE_KEY_IS_PREMIUM, false);
    }

    @SuppressWarnings("unused")
    public final void setPremium(boolean isPremium)
    {
        // The edit carries only this flag, so the other settings in the file are left as they are.
        SharedPreferencesUtils.commit(preferences.edit().putBoolean(PREFERENCE_KEY_IS_PREMIUM, isPremium));
    }
}
