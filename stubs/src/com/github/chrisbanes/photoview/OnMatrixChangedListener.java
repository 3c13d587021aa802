// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, JitPack only): told the displayed
// image's rectangle after every zoom or pan.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
