/*
 * Contract an adapter implements so that ItemTouchHelperCallback can forward drag and swipe
 * decisions to it; each member mirrors the ItemTouchHelper.Callback method of the same name.
 */
package com.fentalor.stock.module.trade.hold.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

interface ItemTouchAdapter {
    fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int
    fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder)
    fun isLongPressDragEnabled(): Boolean

    fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean

    fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int)

    /**
     * Default no-op, so implementers that set no swipe flags need not override it.
     */
    fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        /* Do nothing */
    }
}
