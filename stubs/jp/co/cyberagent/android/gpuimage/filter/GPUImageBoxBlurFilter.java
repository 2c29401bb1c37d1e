// Stand-in for GPUImage's box blur filter, run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the square of side 2 * radius + 1 around it, done as
 * a horizontal pass and a vertical pass. Edge pixels repeat past the border.
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private int radius = 1;

    public void setBlurSize(float blurSize) {
        radius = Math.max(1, Math.round(blurSize));
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = pixelsOf(source);
        int[] rows = new int[pixels.length];
        blurLines(pixels, rows, height, width, width, 1);
        blurLines(rows, pixels, width, height, 1, width);
        return bitmapOf(pixels, width, height);
    }

    /** Running mean along each line: line l starts at l * lineStride, its pixels step apart. */
    private void blurLines(int[] in, int[] out, int lines, int length, int lineStride, int step) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            int[] sum = new int[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, in[start + clamp(k, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | sum[3] / window;
                add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
