package com.solmerel.dslrcamera.utils;

import android.graphics.Bitmap;

/**
 * Zoom blur: streaks that run towards a centre point.
 */
public class RadialBlurUtils {

	private static final int SAMPLES = 10;

	/**
	 * Each pixel becomes the mean of SAMPLES points on its line to (cx, cy), the k-th point
	 * k * strength of the way there, so the streaks grow with the distance from the centre.
	 */
	public static Bitmap radialBlur(Bitmap image, int cx, int cy, float strength) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] blurred = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = 0; k < SAMPLES; k++) {
					int sampleX = Math.round(x + (cx - x) * k * strength);
					int sampleY = Math.round(y + (cy - y) * k * strength);
					int color = pixels[sampleY * width + sampleX];
					a += color >>> 24;
					r += color >> 16 & 0xff;
					g += color >> 8 & 0xff;
					b += color & 0xff;
				}
				blurred[y * width + x] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16
						| (g / SAMPLES) << 8 | b / SAMPLES;
			}
		}
		return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
	}
}
