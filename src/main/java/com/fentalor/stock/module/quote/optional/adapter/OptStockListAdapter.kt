/*
 * Binds daily margin stocks into rows of a horizontally scrolling list built on
 * HVSRecyclerAdapter. Each new holder gets the shared click listener and is scrolled to the
 * current scrollOffset, so fresh rows line up with rows the user has already scrolled. bindData
 * fills name, code, a status label, leverage, minimum deposit and price fields. parseDouble turns
 * change strings into numbers for colouring.
 */
package com.fentalor.stock.module.quote.optional.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemOptIntradayStockBinding
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder

/**
 * R.id.scroll_layout is the view id the base class uses as scrollViewId.
 */
class OptStockListAdapter(context: Context) :
    HVSRecyclerAdapter<DailyMarginStockResp>(context, null, 0, R.id.scroll_layout) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HVSRecyclerViewHolder {
        return ViewHolder(ItemOptIntradayStockBinding.inflate(inflater, parent, false)).also {
            it.setListener(innerClickListener)
            // Without this, a row created after a sideways scroll would appear at offset 0.
            it.findView<View>(scrollViewId)?.scrollTo(scrollOffset, 0)
        }
    }

    class ViewHolder(private val binding: ItemOptIntradayStockBinding) :
        HVSRecyclerViewHolder(binding.root) {

        /**
         * Data of any other type leaves the row's views as they were.
         */
        override fun bindData(position: Int, data: Any?) {
            if (data is DailyMarginStockResp) {
                binding.tvStockName.text = data.showStockName()
                binding.tvStockCode.text = data.showStockCode()
                // The first matching case wins, so a delayed quote (level 0) shows the delay label
                // even when it is also before or after hours.
                when {
                    data.quoteLevelLocal == 0 -> {
                        //延迟
                        binding.tvLabel.text = ResourceUtils.getString(R.string.delay)
                        binding.tvLabel.visibility = View.VISIBLE
                    }
                    data.isBefore() || data.isAfter() -> {
                        //盘前盘后
                        binding.tvLabel.text =
                            ResourceUtils.getString(if (data.isBefore()) R.string.before_plate else R.string.after_plate)
                        binding.tvLabel.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        binding.tvLabel.visibility = View.GONE
                    }
                }

                //杠杆率、最低保证金为空时显示 --
                binding.tvLeverageRatio.setText(data.leverageRatio?.takeIf { it.isNotEmpty() } ?: "--")
                binding.tvMinDeposit.setText(data.minDeposit?.takeIf { it.isNotEmpty() } ?: "--")

                // One colour from chgAmount is shared by the last price and the change amount,
                // while tvChg is coloured from chg.
                val changeColor =
                    QuoteFormatter.getChangeColor(parseDouble(data.chgAmount))
                //最新价、涨跌幅、涨跌额
                binding.tvLastPrice.text = QuoteFormatter.formatSigned(3 , data.lastPrice,false)
                binding.tvLastPrice.text = QuoteFormatter.formatQuoteInfo(data.quoteInfo)
                binding.tvLastPrice.setTextColor(changeColor)
                binding.tvChg.text = data.formatChg()
                binding.tvChg.setTextColor(
                    QuoteFormatter.getChangeColor(
                        parseDouble(data.chg)
                    )
                )

                binding.tvChgAmount.text = data.formatChgAmount()
                binding.tvChgAmount.setTextColor(changeColor)
            }

        }

    }


    companion object {

        /**
         * Null, empty or non-numeric text such as "--" becomes 0.0 instead of throwing.
         */
        private fun parseDouble(string: String?): Double {
            return try {
                string?.toDouble() ?: 0.0
            } catch (throwable: Throwable) {
                0.0
            }
        }
    }

    /**
     * Returns the base adapter's list object itself, so edits made through it change the adapter's
     * data without notifying it.
     */
    fun getDataList(): MutableList<DailyMarginStockResp> {
        return dataList
    }

}
