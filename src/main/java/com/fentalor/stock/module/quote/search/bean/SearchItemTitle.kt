package com.fentalor.stock.module.quote.search.bean

import android.view.View
import ui.stick.StickTitleBase

/**
 * Section title in the search results. type is the result tab the title leads to; 0 means none,
 * and then the arrow is hidden.
 */
class SearchItemTitle(val title: String, val type: Int = 0) : StickTitleBase() {

    override fun getStickTitle(): String = title

    fun visibility(): Int = if (type > 0) View.VISIBLE else View.GONE
}
