// Stand-in for GPUImage's pixelation filter, run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Pixelation: the picture is cut into square blocks of the pixel size, each filled with the
 * colour at its centre.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {

    private int block = 1;

    public void setPixel(float size) {
        block = Math.max(1, Math.round(size));
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = pixelsOf(source);
        int[] blocks = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int centreY = Math.min(height - 1, y / block * block + block / 2);
            for (int x = 0; x < width; x++) {
                int centreX = Math.min(width - 1, x / block * block + block / 2);
                blocks[y * width + x] = pixels[centreY * width + centreX];
            }
        }
        return bitmapOf(blocks, width, height);
    }
}
