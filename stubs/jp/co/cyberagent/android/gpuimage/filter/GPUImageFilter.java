// Stand-in for GPUImage's filter base: each filter works on the picture's pixels on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageFilter {

    /** The stand-in's own step: the picture with this filter applied, as a new bitmap. */
    public abstract Bitmap apply(Bitmap source);

    static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static Bitmap bitmapOf(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The index kept inside 0..length - 1, so that edge pixels repeat past the border. */
    static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
