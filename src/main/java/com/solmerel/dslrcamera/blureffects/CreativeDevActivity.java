package com.solmerel.dslrcamera.blureffects;

/**
 * The app's ad settings.
 */
public class CreativeDevActivity {

	public static class AdConfig {
		/** Empty, so the screens use the interstitial_ad_unit_id string. */
		public static String interstitialAdUnitId = "";
	}
}
