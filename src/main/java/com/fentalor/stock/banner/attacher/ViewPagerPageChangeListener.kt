/*
 * Bridges a classic ViewPager's scroll events to a DepthRow. Only onPageScrolled is forwarded;
 * page selection and scroll-state changes are ignored.
 */
package com.fentalor.stock.banner.attacher

import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.banner.indicator.DepthRow

public class ViewPagerPageChangeListener : ViewPager.OnPageChangeListener {
    /**
     * Must be assigned before the listener is added, because reading an unset lateinit property
     * throws.
     */
    lateinit var helper: DepthRow

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        helper.update(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
