// Stand-in for GPUImage: on a phone its filters run on the GPU through OpenGL ES, which is not
// here, so this one runs the same filters on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Asks the surface view to draw again; with no surface view, as here, there is nothing to do. */
    public void requestRender() {
    }

    /** A new bitmap: the picture with the filter applied. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
