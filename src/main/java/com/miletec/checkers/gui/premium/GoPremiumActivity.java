package com.miletec.checkers.gui.premium;

import android.view.Window;

import com.miletec.checkers.R;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.tools.ActivityUtils;

/**
 * The app's premium purchase screen: the framework's billing flow with this app's layout, store
 * key and premium SKU (the same ones ScreenMainMenuActivity hands PremiumChecker). Premium that is
 * bought or restored is recorded in the preferences.
 */
public final class GoPremiumActivity extends com.miletec.framework.premium.GoPremiumActivity
{
    public GoPremiumActivity()
    {
        super(new Customization(
                R.layout.screen_go_premium,
                "YOUR_STORE_LICENSE_KEY",
                "com.miletec.checkers.premium"));
    }

    @Override
    protected void prepareView()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status bar stays hidden unless the preference turns it on.
        if (!PreferencesProvider.isStatusBarOn(this))
            ActivityUtils.disableStatusBar(this);
    }

    @Override
    protected void handlePremiumIsHere()
    {
        new PreferencesProvider(this).setPremium(true);
    }
}
