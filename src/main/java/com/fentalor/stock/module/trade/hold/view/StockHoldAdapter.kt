package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.utils.toSafeDouble
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import app.util.CommonUtils

/**
 * The holding rows of an account: name and code, then in the sideways-scrolled part value and
 * quantity, latest and cost price, today's profit and the holding's profit (coloured by sign).
 * In hide mode every amount reads "***"; the rows of an account that is not available are shown
 * disabled. A tap on a row runs [onRowClick]. [landscape] and [type] are as the holding lists name
 * them (the asset page's portrait list passes false and 0); the rows are the same for all.
 */
class StockHoldAdapter(
    context: Context,
    landscape: Boolean,
    dataList: List<HoldInfo>,
    type: Int,
    private val onRowClick: Runnable
) : HVSRecyclerAdapter<Any>(context, dataList, R.layout.item_stock_hold, R.id.scroll_layout) {

    private var hideMode = false
    private var available = true
    private var dataCount = 0

    fun setHideMode(hideMode: Boolean) {
        this.hideMode = hideMode
        notifyDataSetChanged()
    }

    /** The account's number of holdings, zero positions included. */
    fun setDataCount(count: Int) {
        dataCount = count
    }

    fun setAvailable(available: Boolean) {
        this.available = available
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HVSRecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val hold = getItem(position) as? HoldInfo ?: return
        holder.setText(R.id.tv_name, hold.symbolName ?: "--")
        holder.setText(R.id.tv_code, hold.symbol ?: "--")
        holder.setText(R.id.tv_value, amount(hold.absMarketValueLocal))
        holder.setText(R.id.tv_amount, amount(CommonUtils.formatDecimal(0, hold.currentAmount)))
        holder.setText(R.id.tv_now, hold.latestPrice ?: "--")
        holder.setText(R.id.tv_cost, amount(hold.costPrice?.toString()))
        bindProfit(holder, R.id.tv_today_profit, hold.todayProfitLocal, "")
        bindProfit(holder, R.id.tv_today_profit_ratio, hold.todayProfitPercentLocal, "%")
        bindProfit(holder, R.id.tv_hold_profit, hold.holdingBalance, "")
        bindProfit(holder, R.id.tv_hold_profit_ratio, hold.holdingBalancePercent, "%")
        holder.itemView.isEnabled = available
        holder.itemView.alpha = if (available) 1.0f else 0.5f
        holder.itemView.setOnClickListener { onRowClick.run() }
    }

    private fun bindProfit(holder: HVSRecyclerViewHolder, id: Int, value: String?, unit: String) {
        holder.setText(id, if (value == null || hideMode) amount(value) else value + unit)
        holder.findView<TextView>(id)?.setTextColor(CommonUtils.getChangeColor(value.toSafeDouble()))
    }

    private fun amount(value: String?): String = if (hideMode) "***" else value ?: "--"
}
