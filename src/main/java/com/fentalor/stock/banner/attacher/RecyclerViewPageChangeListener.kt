/*
 * Reports the settled page of a RecyclerView to a DepthRow. Once scrolling goes idle, it takes the
 * last fully visible position and calls helper.update with offset 0. helper must be assigned
 * before scrolling starts.
 */
package com.fentalor.stock.banner.attacher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.banner.indicator.DepthRow

class RecyclerViewPageChangeListener : RecyclerView.OnScrollListener() {

    lateinit var helper: DepthRow

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        super.onScrollStateChanged(rv, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // 当前滑动到的item
                val lm = rv.layoutManager as? LinearLayoutManager
                // Only LinearLayoutManager is handled: other managers give null and nothing is
                // reported. -1 means no item is fully visible.
                val idle = lm?.findLastCompletelyVisibleItemPosition()
                if (idle == null || idle == -1) return
                helper.update(idle, 0f)
            }
        }
    }
}
