package com.fentalor.stock.views

/** Told which row of a list was tapped, by its position. */
fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
