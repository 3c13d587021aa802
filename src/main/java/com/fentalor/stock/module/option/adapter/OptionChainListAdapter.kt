package com.fentalor.stock.module.option.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import netflow.NetFlowClickListener

/**
 * One side of a chain in list style ([optionType] 1 calls, 2 puts): strike, price and change
 * ratio per row, rows in the money tinted; a tap hands the row's position to the click listener.
 */
class OptionChainListAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<OptionChainListAdapter.Holder>() {

    val items = StrikeRows(this, OptionChainData::class.java) { it.strikePrice }

    var optionType = 1

    private var now = 0.0
    private var itemClickListener: NetFlowClickListener<Any?>? = null

    fun setItemClickListener(listener: NetFlowClickListener<Any?>) {
        itemClickListener = listener
    }

    fun updateNow(price: Double) {
        if (price != now) {
            now = price
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /** The row of the strike nearest below the underlying's price, or null with no rows. */
    fun currentPrice(): OptionChainData? = if (items.isEmpty()) null else items[items.positionOfPrice(now)]

    fun positionOf(item: OptionChainData?): Int = if (item == null) -1 else items.indexOf(item)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(recyclerView.context).inflate(R.layout.item_option_chain_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = items[position]
        holder.strike.text = strikeText(data.strikePrice)
        val inTheMoney = if (optionType == 1) data.strikePrice < now else data.strikePrice > now
        bindOptionQuote(data, holder.price, holder.ratio, holder.itemView, inTheMoney)
        holder.itemView.setOnClickListener { itemClickListener?.onClick(holder.bindingAdapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val strike: TextView = view.findViewById(R.id.tv_strike)
        val price: TextView = view.findViewById(R.id.tv_price)
        val ratio: TextView = view.findViewById(R.id.tv_ratio)
    }
}
