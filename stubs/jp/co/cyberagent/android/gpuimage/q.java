// Stand-in for GPUImage's frosted glass filter, run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Frosted glass: each pixel takes the colour of a pixel up to the scatter distance away in x and
 * y, chosen by a fixed-seed generator, so the same picture always gives the same result.
 */
public class q extends GPUImageFilter {

    private int scatter = 1;

    public void setScatter(float distance) {
        scatter = Math.max(1, Math.round(distance));
    }

    @Override
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = pixelsOf(source);
        int[] frosted = new int[pixels.length];
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int fromX = Math.max(0, Math.min(width - 1, x + random.nextInt(2 * scatter + 1) - scatter));
                int fromY = Math.max(0, Math.min(height - 1, y + random.nextInt(2 * scatter + 1) - scatter));
                frosted[y * width + x] = pixels[fromY * width + fromX];
            }
        }
        return bitmapOf(frosted, width, height);
    }
}
