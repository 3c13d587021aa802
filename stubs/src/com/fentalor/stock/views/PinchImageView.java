// Stand-in for PinchImageView (boycy815/PinchImageView, served by no registry; apps copy it into
// their own package): an image view that zooms with a pinch or a double tap and pans when zoomed,
// done here by the PhotoView stand-in.
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class PinchImageView extends PhotoView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
