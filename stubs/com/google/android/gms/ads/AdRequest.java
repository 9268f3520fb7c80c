// Stand-in for com.google.android.gms.ads.AdRequest of Google Play services ads (play-services-ads),
// which no reachable registry serves. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
