// Stand-in for com.google.android.gms.ads.MobileAds of Google Play services ads (play-services-ads),
// which no reachable registry serves. Initialising does nothing and contacts nobody.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // no ads in this build
    }
}
