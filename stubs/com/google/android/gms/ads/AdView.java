// Stand-in for com.google.android.gms.ads.AdView of Google Play services ads (play-services-ads),
// which no reachable registry serves. It is an empty view: it shows nothing and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // no ads in this build
    }
}
