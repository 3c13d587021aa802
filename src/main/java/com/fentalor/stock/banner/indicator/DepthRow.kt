package com.fentalor.stock.banner.indicator

/**
 * Told where the pager stands: the page at the left edge and how far (0 up to 1) it has moved on
 * toward the next one.
 */
fun interface DepthRow {
    fun update(position: Int, offset: Float)
}
