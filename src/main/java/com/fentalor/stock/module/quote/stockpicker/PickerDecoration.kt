package com.fentalor.stock.module.quote.stockpicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import bean.PickerElementBean

/**
 * The gaps of the screener's condition grid: the conditions of a group (three a row after their
 * header) are spaced apart; headers span the row with no gap. Reads the list the adapter shows.
 */
class PickerDecoration(private val items: List<Any>) : RecyclerView.ItemDecoration() {
    private val gap = UiUtil.dp2px(5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (items.getOrNull(position) is PickerElementBean) {
            outRect.set(gap, gap, gap, gap)
        }
    }
}
