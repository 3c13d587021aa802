/*
 * Draws one round dot per page of the set Pager: white for the current page and half-transparent
 * white for the rest. attach passes itself and the ViewPager2 to ViewPager2Attaches. refreshDots
 * does nothing until pager is set, and it must run again when the page count changes, since only
 * it builds the dots.
 */
package com.fentalor.stock.banner.indicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.banner.attacher.ViewPager2Attaches

/**
 * A row of dots, one per page of the attached pager; the dot of the page shown is highlighted and a
 * tap on a dot turns to its page.
 */
open class PagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Pager {
        fun setCurrentItem(page: Int, smoothScroll: Boolean)
        fun getCount(): Int
        fun addOnPageChangeListener(helper: DepthRow)
        fun getCurrentItem(): Int
        fun isRtl(): Boolean
        fun removeOnPageChangeListener()
    }

    var pager: Pager? = null

    /**
     * This is 6 dp in pixels. Each dot also gets half that as a margin on both sides, so at
     * density 2 it spans 24 px.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
    }

    fun attach(viewPager2: ViewPager2) {
        ViewPager2Attaches().setup(this, viewPager2)
    }

    fun refreshDots() {
        val pager = pager ?: return
        removeAllViews()
        for (page in 0 until pager.getCount()) {
            val dot = View(context)
            dot.layoutParams = LayoutParams(dotSize, dotSize).apply { setMargins(dotSize / 2, 0, dotSize / 2, 0) }
            dot.setOnClickListener { pager.setCurrentItem(page, true) }
            addView(dot)
        }
        pager.removeOnPageChangeListener()
        // The highlight moves once a swipe passes halfway: position 2 at offset 0.6 lights dot 3.
        pager.addOnPageChangeListener(DepthRow { position, offset ->
            select(if (offset > 0.5f) position + 1 else position)
        })
        select(pager.getCurrentItem())
    }

    private fun select(page: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The 0x80 alpha makes the unselected dots half-opaque white.
                setColor(if (i == page) Color.WHITE else 0x80FFFFFF.toInt())
            }
        }
    }
}
