// Stand-in for GPUImage: on a phone its filters run on the GPU through OpenGL ES, which is not
// here, so this one runs the same filters on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Drops the last rendered frame; the CPU filters keep none, so there is nothing to do. */
    public void a() {
    }

    /** A new bitmap: the picture with the filter applied. */
    public Bitmap a(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
