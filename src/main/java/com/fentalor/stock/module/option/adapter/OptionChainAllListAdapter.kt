/*
 * Keeps call/put pairs in strike order through StrikeRows and binds each row's call and put halves
 * with bindOptionQuote, tinting each half by comparing the strike with currentPrice. Callers
 * register both click handlers at once and feed the price through setCurrentPrice, which only
 * stores it. getPositionByPrice finds the row to scroll to, or -1 with no rows.
 */
package com.fentalor.stock.module.option.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.fentalor.stock.R
import optiondata.OptionChainPair

/**
 * Both sides of a chain, one strike a row: the call's price and change ratio, the strike, the
 * put's. The side in the money is tinted; a tap on a side hands the row's position to its listener.
 */
class OptionChainAllListAdapter : RecyclerView.Adapter<OptionChainAllListAdapter.Holder>() {

    private val rows = StrikeRows(this, OptionChainPair::class.java) { it.strikePrice }
    private var currentPrice = 0.0
    private var onPutClick: ((Int) -> Unit)? = null
    private var onCallClick: ((Int) -> Unit)? = null

    fun getSortedList(): SortedList<OptionChainPair> = rows.sorted

    fun setOnOptionClickListeners(onPutClick: (Int) -> Unit, onCallClick: (Int) -> Unit) {
        this.onPutClick = onPutClick
        this.onCallClick = onCallClick
    }

    /**
     * This does not notify the adapter, so rows already bound keep their old tint until they are
     * rebound.
     */
    fun setCurrentPrice(price: Double) {
        currentPrice = price
    }

    fun getPositionByPrice(price: Double): Int = if (rows.isEmpty()) -1 else rows.positionOfPrice(price)

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_chain_all, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.strike.text = strikeText(row.strikePrice)
        // At a price of 100, a 95 strike tints the call side and a 105 strike tints the put side;
        // at exactly 100 neither side is tinted.
        bindOptionQuote(row.call, holder.callPrice, holder.callRatio, holder.callSide, row.strikePrice < currentPrice)
        bindOptionQuote(row.put, holder.putPrice, holder.putRatio, holder.putSide, row.strikePrice > currentPrice)
        // bindingAdapterPosition is read at tap time, so the position stays correct after rows are
        // inserted or moved. It can be NO_POSITION (-1) while a row is being removed, and that
        // value is passed on.
        holder.callSide.setOnClickListener { onCallClick?.invoke(holder.bindingAdapterPosition) }
        holder.putSide.setOnClickListener { onPutClick?.invoke(holder.bindingAdapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val callSide: View = view.findViewById(R.id.layout_call)
        val callPrice: TextView = view.findViewById(R.id.tv_call_price)
        val callRatio: TextView = view.findViewById(R.id.tv_call_ratio)
        val strike: TextView = view.findViewById(R.id.tv_strike)
        val putSide: View = view.findViewById(R.id.layout_put)
        val putPrice: TextView = view.findViewById(R.id.tv_put_price)
        val putRatio: TextView = view.findViewById(R.id.tv_put_ratio)
    }
}
