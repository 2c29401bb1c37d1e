// Stand-in for GPUImage's glass sphere filter, run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Glass sphere: the picture seen through a glass ball centred on it, turned over by the
 * refraction and lit at its rim. The radius is a share of the picture's width; outside the ball
 * the result is transparent.
 */
public class GPUImageGlassSphereFilter extends GPUImageFilter {

    private static final double REFRACTIVE_INDEX = 0.71;

    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = pixelsOf(source);
        int[] sphere = new int[pixels.length];
        double aspectRatio = (double) height / width;
        double light = Math.sqrt(0.5 * 0.5 + 0.5 * 0.5 + 1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Coordinates in widths from the centre, so the ball stays round.
                double dx = (x + 0.5) / width - 0.5;
                double dy = ((y + 0.5) / height - 0.5) * aspectRatio;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance > radius) {
                    continue;
                }
                double depth = radius * Math.sqrt(1 - (distance / radius) * (distance / radius));
                double length = Math.sqrt(dx * dx + dy * dy + depth * depth);
                double nx = dx / length, ny = dy / length, nz = depth / length;
                // A ray straight into the picture, refracted at the ball's surface.
                double k = 1 - REFRACTIVE_INDEX * REFRACTIVE_INDEX * (1 - nz * nz);
                double factor = k < 0 ? 0 : REFRACTIVE_INDEX * nz - Math.sqrt(k);
                int fromX = clamp((int) ((1 - 2 * factor * nx) * 0.5 * width), width);
                int fromY = clamp((int) ((1 - 2 * factor * ny) * 0.5 * height), height);
                double lighting = 2.5 * (1 - Math.pow(Math.max(0, nz), 0.25))
                        + 0.8 * Math.pow(Math.max(0, (-0.5 * nx + 0.5 * ny + nz) / light), 15);
                int color = pixels[fromY * width + fromX];
                sphere[y * width + x] = 0xff000000 | lit(color >> 16, lighting) << 16
                        | lit(color >> 8, lighting) << 8 | lit(color, lighting);
            }
        }
        return bitmapOf(sphere, width, height);
    }

    private static int lit(int channel, double lighting) {
        return (int) Math.min(255, (channel & 0xff) + lighting * 255);
    }
}
