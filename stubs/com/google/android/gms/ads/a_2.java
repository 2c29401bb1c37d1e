// Stand-in for the ad service's interstitial listener under its other name.
package com.google.android.gms.ads;

public class a_2 extends AdListener {
}
