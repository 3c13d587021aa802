/*
 * Adapter data observer that forwards each RecyclerView adapter change to a callback given at
 * construction, dropping the positions and counts. This covers full changes, range changes with or
 * without payload, inserts, moves and removals. The callback comes through the constructor, so it
 * is set before any event can arrive.
 */
package com.fentalor.stock.banner.attacher

import androidx.recyclerview.widget.RecyclerView

public class ViewPager2DataObserver(
    private val callback: () -> Unit
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        super.onChanged()

        callback.invoke()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)

        callback.invoke()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)

        callback.invoke()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)

        callback.invoke()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)

        callback.invoke()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)

        callback.invoke()
    }
}
