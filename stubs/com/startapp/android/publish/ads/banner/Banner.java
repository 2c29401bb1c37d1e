// Stand-in for the StartApp banner: an empty view in the layouts, no ad network is reached.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }
}
