/*
 * Shows each pankou item as a row of a title and a value, with the value drawn in the item's
 * colour. setDataList copies the given items into the adapter's own list and redraws every row.
 */
package com.fentalor.stock.module.quote.stockquote.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.quote.strategy.InfoItem
import com.fentalor.stock.databinding.ItemTraditionalPankouBinding

/** The pankou cells of the traditional quote page: each row's title and its value in the row's colour. */
class TraditionalPankouAdapter(private val context: Context) :
    RecyclerView.Adapter<TraditionalPankouAdapter.ViewHolder>() {

    val dataList = ArrayList<InfoItem?>()

    fun setDataList(list: List<InfoItem?>) {
        // Clearing and then adding copies the items, so later changes to the caller's list do not
        // reach the adapter.
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTraditionalPankouBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry still takes a row and counts in getItemCount; its views are not set.
        val item = dataList[position] ?: return
        holder.binding.titleView.text = item.title
        holder.binding.valueView.text = item.value
        holder.binding.valueView.setTextColor(item.color)
    }

    override fun getItemCount(): Int = dataList.size

    class ViewHolder(val binding: ItemTraditionalPankouBinding) : RecyclerView.ViewHolder(binding.root)
}
