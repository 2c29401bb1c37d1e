// Stand-in for the ad service's ad request under its other name, with its builder.
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

    public static class a_2 {

        /** Names a test device; the stand-in serves no real ads, so it keeps nothing. */
        public a_2 b(String testDeviceId) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
