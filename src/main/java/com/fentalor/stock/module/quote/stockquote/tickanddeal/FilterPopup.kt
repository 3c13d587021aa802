package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup

/**
 * Drop-down list of one deal statistics filter (day, period, direction, count). The rows whose
 * labels were added with addItem are drawn selected; a tap selects that row alone, reports its
 * index and label, and closes the popup.
 */
class FilterPopup(
    context: Context,
    labels: List<String>,
    private val onSelected: (Int, String) -> Unit,
) : SelectPopup<String>(context) {

    private val selectedLabels = HashSet<String>()
    private val adapter = FilterAdapter()

    init {
        setData(labels)
        mRecyclerView.adapter = adapter
    }

    fun addItem(label: String) {
        selectedLabels.add(label)
        adapter.notifyDataSetChanged()
    }

    fun setSelectedText(label: String) {
        selectedLabels.clear()
        addItem(label)
    }

    private inner class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_notice_pop, parent, false)
            ) {}

        override fun getItemCount(): Int = mData.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val label = mData[position]
            val nameView = holder.itemView.findViewById<TextView>(R.id.notice_name_tv)
            nameView.text = label
            nameView.isSelected = label in selectedLabels
            holder.itemView.setOnClickListener {
                setSelectedText(label)
                onSelected(position, label)
                dismiss()
            }
        }
    }
}
