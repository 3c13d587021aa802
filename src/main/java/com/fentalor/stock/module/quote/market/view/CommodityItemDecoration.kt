package com.fentalor.stock.module.quote.market.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil

/**
 * Spacing of the commodity grid: the one-span cells (stocks and their padding cells) get a gap on
 * the side facing a neighbour and a gap below; the full-width rows (category titles, footer) get
 * none. items is the adapter's list, read by position.
 */
class CommodityItemDecoration(private val items: List<Any>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: return
        if (position !in items.indices || lp.spanSize != 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val gap = UiUtil.dp2px(8f)
        // Each cell gives up the same share of the gaps between the columns, so all cells are as wide.
        val column = lp.spanIndex
        val left = gap * column / spanCount
        val right = gap - gap * (column + 1) / spanCount
        outRect.set(left + gap / 2, 0, right + gap / 2, gap)
    }
}
