/*
 * Lists language names, colors the entry equal to the current language differently, and reports
 * row taps to the listener by position. Each bind sets the color, text, click handler and divider
 * together, because recycled holders keep values from earlier rows.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.OnItemClickListener

class LanguageAdapter(
    mContext: Context, private val language: String?,
    private val items: Array<CharSequence>, private val listener: OnItemClickListener?
) : RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val context: Context = mContext

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        // Compared as String because the items are CharSequence; a null language equals no entry,
        // so every row then gets the default color.
        if (language == items[position].toString()) {
            holder.getTextView()?.setTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
        } else {
            holder.getTextView()
                ?.setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color))
        }
        holder.getTextView()?.text = items[position]
        // The lambda captures the bound position; each rebind replaces the listener, so a recycled
        // view reports its current row.
        holder.getTextView()?.setOnClickListener {
            listener?.onItemClick(position)
        }
        // The divider is hidden only on the last row: with three items, position 2 is GONE and
        // positions 0 and 1 are VISIBLE.
        if (position == items.size - 1) {
            holder.getDivider()?.visibility = View.GONE
        } else {
            holder.getDivider()?.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val root = inflater.inflate(
            R.layout.language_item,
            parent, false
        )
        return LanguageHolder(root)
    }

    inner class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView?
        private val divider: View?

        init {
            textView = itemView.findViewById(R.id.text_tv)
            divider = itemView.findViewById(R.id.divider_view)
        }

        fun getTextView(): TextView? {
            return textView
        }

        fun getDivider(): View? {
            return divider
        }
    }
}
