// Stand-in for the support library's image view that the eraser views extend: a plain ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class r extends ImageView {

    public r(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
