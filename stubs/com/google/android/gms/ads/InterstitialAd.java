// Stand-in for the ad service's interstitial ad: no ad network is reached and nothing is shown.
// loadAd makes an ad ready at once; show() uses it up and reports it closed straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ready = true;
    }

    /** Whether an ad is ready to show. */
    public boolean isLoaded() {
        return ready;
    }

    /** Shows the ready ad, which here closes at once. */
    public void show() {
        ready = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
