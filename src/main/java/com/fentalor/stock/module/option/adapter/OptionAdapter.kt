package com.fentalor.stock.module.option.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.OptionChainData

/**
 * One side of a chain for OptionChainFragment: strike, price and change ratio per row, rows in strike
 * order (a pushed row replaces its strike's row); a tap opens the option's quote.
 */
class OptionAdapter(context: Context?, fromTrade: Int) : RecyclerView.Adapter<OptionChainListAdapter.Holder>() {

    private val rows = StrikeRows(this, OptionChainData::class.java) { it.strikePrice }

    val items: SortedList<OptionChainData> get() = rows.sorted

    /** The row of the strike nearest below the price, -1 with no rows. */
    fun findPosition(price: Double): Int = if (rows.isEmpty()) -1 else rows.positionOfPrice(price)

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionChainListAdapter.Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_chain_list, parent, false))

    override fun onBindViewHolder(holder: OptionChainListAdapter.Holder, position: Int) {
        val data = rows[position]
        holder.strike.text = strikeText(data.strikePrice)
        bindOptionQuote(data, holder.price, holder.ratio, holder.itemView, false)
        holder.itemView.setOnClickListener {
            val stock = Stock.newStock(data.market, data.code, data.name) ?: return@setOnClickListener
            StockDetailActivity.startActivity(holder.itemView.context, stock)
        }
    }
}
