// Stand-in for the ad service's interstitial ad under its other name: the same stand-in,
// with its setters called a(...).
package com.google.android.gms.ads;

import android.content.Context;

public class h extends InterstitialAd {

    public h(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(a_2 adListener) {
        setAdListener(adListener);
    }

    public void a(c_2 adRequest) {
        loadAd(adRequest);
    }
}
