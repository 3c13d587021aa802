/*
 * Rebinds every row of the layout's order adapter when a scroll comes to rest; layout must be set
 * before scrolling starts.
 */
package com.fentalor.stock.module.trade.hold.view

import androidx.recyclerview.widget.RecyclerView

class MarginTodayScrollListener : RecyclerView.OnScrollListener() {

    lateinit var layout: MarginTodayLayout

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layout.orderAdapter.notifyDataSetChanged()
        }
    }
}
