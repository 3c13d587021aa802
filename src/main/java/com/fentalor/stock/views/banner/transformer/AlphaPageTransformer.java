/*
 * Sets each ViewPager page's alpha from its position: the centred page (position 0) is fully
 * opaque, alpha falls linearly to minAlpha at -1 or 1, and pages further out stay at minAlpha.
 */
package com.fentalor.stock.views.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private float minAlpha = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(minAlpha);

        } else if (position <= 0) { // [-1,0]
            // Example: position -0.5 gives 0.5 + 0.5 * (1 - 0.5) = 0.75.
            page.setAlpha(minAlpha + (1 - minAlpha) * (1 + position));
        } else if (position <= 1) { // (0,1]

            //Fade the page out.
            page.setAlpha(minAlpha + (1 - minAlpha) * (1 - position));

        } else {
            page.setAlpha(minAlpha);
        }
    }

}
