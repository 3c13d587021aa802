/*
 * Row holder caching the description and name views that RiskLevelAdapter fills.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R

class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Nullable because findViewById returns null when the row layout lacks that id, so callers use
     * safe calls.
     */
    val descTv: TextView?
    val nameTv: TextView?

    init {
        descTv = itemView.findViewById(R.id.desc_tv)
        nameTv = itemView.findViewById(R.id.name_tv)
    }
}
