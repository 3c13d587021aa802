/*
 * Adapts a ViewPager2 to PagerIndicator.Pager, so indicator code can read the current page and
 * count, jump to a page, check layout direction and subscribe a DepthRow to scroll updates. The
 * subscription is wrapped in a ViewPager2PageChangeCallback, which is remembered so it can be
 * removed later.
 */
package com.fentalor.stock.banner.attacher

import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.banner.indicator.DepthRow
import com.fentalor.stock.banner.indicator.PagerIndicator
import com.fentalor.stock.banner.indicator.ViewPagerUtils

public class ViewPager2Pager(private val pager: ViewPager2) : PagerIndicator.Pager {
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun setCurrentItem(page: Int, smoothScroll: Boolean) {
        pager.setCurrentItem(page, smoothScroll)
    }

    override fun getCount(): Int {
        // 0 while no adapter is set.
        return pager.adapter?.itemCount ?: 0
    }

    override fun addOnPageChangeListener(helper: DepthRow) {
        val callback = ViewPager2PageChangeCallback(helper)
        // Only the latest callback is remembered, so removeOnPageChangeListener unregisters just
        // that one.
        this.pageChangeCallback = callback
        pager.registerOnPageChangeCallback(callback)
    }

    override fun getCurrentItem(): Int {
        return pager.currentItem
    }

    override fun isRtl(): Boolean {
        return ViewPagerUtils.isLayoutRtl(pager)
    }

    override fun removeOnPageChangeListener() {
        pageChangeCallback?.let { pager.unregisterOnPageChangeCallback(it) }
    }
}
