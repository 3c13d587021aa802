/*
 * Row that shows a fixed "more" title and runs the bound MoreItem's action when tapped.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import model.MoreItem

class MoreOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The title is set once at creation, so every bind shows the same text.
     */
    init {
        itemView.findViewById<TextView>(R.id.tv_more).text =
            ResourceUtils.getString(R.string.order_more_title)
    }

    /**
     * Each bind replaces the listener, so a recycled holder runs the latest item's action.
     */
    fun bindClick(data: MoreItem) {
        itemView.setOnClickListener { v ->
            dispatchClick(data, v)
        }
    }

    private fun dispatchClick(data: MoreItem, v: View) {
        data.action.invoke()
    }
}
