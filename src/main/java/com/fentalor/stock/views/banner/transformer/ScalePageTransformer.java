/*
 * Shrinks only the vertical scale of ViewPager pages as they move off centre, never below
 * minScale.
 */
package com.fentalor.stock.views.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private float minScale = 0.9f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1 || position > 1) {
            view.setScaleY(minScale);
        } else {
            // Example: position 0.05 gives max(0.9, 0.95) = 0.95; from an offset of 0.1 outward
            // the scale stays at 0.9.
            float scale = Math.max(minScale, 1 - Math.abs(position));
            view.setScaleY(scale);
        }
    }

}
