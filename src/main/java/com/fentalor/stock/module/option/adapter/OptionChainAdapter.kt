/*
 * Binds each row from chainList, which StrikeRows keeps in strike order, and compares its strike
 * with underlyingPrice to tint in-the-money rows. Callers pick the side with bindOptionType and
 * push prices through updateUnderlyingPrice, which rebinds every row only when the price changes.
 * findPositionByPrice finds the row to scroll to. Rows are inflated with the context of the
 * RecyclerView passed in, not the parent's.
 */
package com.fentalor.stock.module.option.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import java.util.Locale

/**
 * One side of a straddle chain (calls or puts, [bindOptionType] 1 or 2): the strike, then columns
 * that scroll sideways with the list's header. Rows in the money are tinted.
 */
class OptionChainAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<OptionChainAdapter.Holder>() {

    /**
     * Public, so callers add, replace or clear rows directly; the SortedList callback reports each
     * change to this adapter.
     */
    val chainList = StrikeRows(this, OptionChainData::class.java) { it.strikePrice }

    var underlyingPrice = 0.0
        private set

    private var optionType = 1

    fun bindOptionType(type: Int) {
        optionType = type
    }

    fun updateUnderlyingPrice(price: Double) {
        if (price != underlyingPrice) {
            underlyingPrice = price
            // Every row is rebound because any row's in-the-money tint can flip when the price
            // moves; an unchanged price skips this work.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * Returns -1 with no rows, otherwise the last row whose strike is at or below price, or 0 when
     * every strike is above it.
     */
    fun findPositionByPrice(price: Double): Int = if (chainList.isEmpty()) -1 else chainList.positionOfPrice(price)

    override fun getItemCount() = chainList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(recyclerView.context).inflate(R.layout.item_option_chain_call_put, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = chainList[position]
        holder.strike.text = strikeText(data.strikePrice)
        // Type 1 rows are in the money when strike < price, and any other type when strike >
        // price. At a price of 100, a 95 call is tinted and a 95 put is not; a strike equal to the
        // price tints neither.
        val inTheMoney = if (optionType == 1) data.strikePrice < underlyingPrice else data.strikePrice > underlyingPrice
        bindOptionQuote(data, holder.price, holder.ratio, holder.itemView, inTheMoney)
        holder.change.text = QuoteFormatter.formatChange(data)
        holder.change.setTextColor(QuoteFormatter.getChangeColor(data))
        holder.volume.text = QuoteFormatter.formatVolume(data)
        val option = data.quote_data?.optionData
        holder.iv.text = option?.let { String.format(Locale.US, "%.2f%%", it.implied_volatility * 100) } ?: QuoteFormatter.DASH
        holder.delta.text = option?.let { String.format(Locale.US, "%.4f", it.delta) } ?: QuoteFormatter.DASH
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val strike: TextView = view.findViewById(R.id.tv_strike)
        val price: TextView = view.findViewById(R.id.tv_price)
        val change: TextView = view.findViewById(R.id.tv_change)
        val ratio: TextView = view.findViewById(R.id.tv_ratio)
        val volume: TextView = view.findViewById(R.id.tv_volume)
        val iv: TextView = view.findViewById(R.id.tv_iv)
        val delta: TextView = view.findViewById(R.id.tv_delta)
    }
}
