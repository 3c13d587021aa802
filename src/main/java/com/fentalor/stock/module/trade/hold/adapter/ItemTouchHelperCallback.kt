/*
 * Bridges ItemTouchHelper to an ItemTouchAdapter: the helper calls this callback during touch
 * gestures, and each override forwards the call to the adapter, which decides flags, moves and
 * visuals.
 */
package com.fentalor.stock.module.trade.hold.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class ItemTouchHelperCallback(private val adapter: ItemTouchAdapter) : ItemTouchHelper.Callback() {
    /**
     * Super runs first so the helper's default view reset happens before the adapter applies its
     * own restore.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.clearView(recyclerView, viewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        return adapter.getMovementFlags(recyclerView, viewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return adapter.isLongPressDragEnabled()
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean {
        return adapter.onMove(recyclerView, viewHolder, target)
    }

    /**
     * Same order as clearView: the default selection handling runs, then the adapter's hook, which
     * also receives the idle state with a null holder.
     */
    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        adapter.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        return adapter.onSwiped(viewHolder, direction)
    }
}
