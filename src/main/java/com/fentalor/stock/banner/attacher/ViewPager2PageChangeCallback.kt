/*
 * Forwards every ViewPager2 scroll frame to a DepthRow as a page index plus a fraction.
 */
package com.fentalor.stock.banner.attacher

import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.banner.indicator.DepthRow

public class ViewPager2PageChangeCallback(
    private val helper: DepthRow
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)

        // E.g. halfway from page 1 to page 2 gives update(1, 0.5f); the offset stays in [0, 1).
        helper.update(position, positionOffset)
    }
}
