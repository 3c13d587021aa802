/*
 * Adapter data observer that turns every kind of RecyclerView adapter change into a call to one
 * callback, without the positions. This covers full changes, range changes with or without
 * payload, inserts, moves and removals. callback is lateinit, so it must be assigned before the
 * observer is registered; an event arriving first throws UninitializedPropertyAccessException.
 */
package com.fentalor.stock.banner.attacher

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewDataObserver : RecyclerView.AdapterDataObserver() {
    lateinit var callback: () -> Unit

    override fun onChanged() {
        super.onChanged()

        // Positions and counts are dropped, so the callback has to read the adapter again for its
        // current state.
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
