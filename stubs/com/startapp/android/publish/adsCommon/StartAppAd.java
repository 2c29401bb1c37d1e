// Stand-in for the StartApp full-screen ad: no ad network is reached and nothing is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
