package com.solmerel.dslrcamera.blureffects;

import android.content.Context;

/**
 * Converts density-independent sizes to screen pixels.
 */
public class DensityUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
