// Stand-in for the ad service's interstitial listener: no ad network is reached here.
package com.google.android.gms.ads;

/**
 * Told when a shown interstitial closes.
 */
public class AdListener {

    /** Called when the shown ad is closed. */
    public void onAdClosed() {
    }
}
