/*
 * Renders today's executed deals in a list that scrolls sideways. Each TodayOrderDealResp becomes
 * a DealViewHolder row, and the TripleValueHolder summary becomes a DealCalcViewHolder row, chosen
 * by getItemViewType. The companion's helpers turn raw numeric strings into display text or a
 * Double that drives color, and they fall back instead of throwing. New holders get the base
 * adapter's click listener and current horizontal offset, so all rows scroll together.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemTodayDealBinding
import com.fentalor.stock.databinding.ItemTodayDealCalcBinding
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp
import com.fentalor.stock.module.trade.api.response.TripleValueHolder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import app.finance.QuoteFormatter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import app.util.CommonUtils

class OrderDealListAdapter(context: Context) : HVSRecyclerAdapter<Any>(
    context, null, 0, R.id.scroll_layout
) {

    /**
     * View type 1 comes only from TripleValueHolder items; every other type gets a deal row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HVSRecyclerViewHolder {
        val holder = if (viewType == 1) DealCalcViewHolder(
            ItemTodayDealCalcBinding.inflate(inflater, parent, false)
        ) else DealViewHolder(
            ItemTodayDealBinding.inflate(inflater, parent, false)
        )
        holder.setListener(innerClickListener)
        // A newly created row starts at scrollOffset, so it lines up with rows already scrolled
        // sideways instead of showing its left edge.
        holder.findView<View>(scrollViewId)?.let {
            it.scrollTo(scrollOffset, 0)
        }
        return holder
    }

    // The summary row uses its own view type
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is TripleValueHolder) 1 else super.getItemViewType(position)
    }

    companion object PriceFormatter {
        /**
         * Null, blank or unparseable text gives 0.0; for example "abc" gives 0.0, so the change
         * color falls back to the color for zero.
         */
        private fun parseDouble(raw: String?): Double {
            return try {
                raw?.toDouble() ?: 0.0
            } catch (t: Throwable) {
                0.0
            }
        }

        /**
         * Null returns "--" and blank text comes back unchanged. Otherwise the value is rounded
         * half-up to places and printed without an exponent, so "12.34565" with 4 gives "12.3457".
         * Unparseable text is returned as is.
         */
        private fun roundToPlain(raw: String?, places: Int): String {
            if (raw.isNullOrBlank()) {
                return raw ?: "--"
            }
            return try {
                BigDecimal(raw).setScale(places, RoundingMode.HALF_UP).toPlainString()
            } catch (t: Throwable) {
                raw
            }
        }

        /**
         * Groups thousands and keeps at most four decimals, rounding half-up, so "1234567.891256"
         * gives "1,234,567.8913" (symbols follow the default locale). Null or unparseable input
         * lands in the catch and returns the raw text, or "--" for null.
         */
        private fun groupDigits(raw: String?): String {
            try {
                val df = DecimalFormat("###,##0.####")
                df.roundingMode = RoundingMode.HALF_UP
                return df.format(BigDecimal(raw))
            } catch (t: Throwable) {
                // falls back to the raw text below
            }
            return raw ?: "--"
        }

    }

    class DealViewHolder(private val binding: ItemTodayDealBinding) :
        HVSRecyclerViewHolder(binding.root) {
        private fun getString(value: Int): String {
            return itemView.context.getString(value)
        }

        /**
         * Data that is not a TodayOrderDealResp is ignored, leaving the row's views as they were.
         */
        override fun bindData(position: Int, data: Any?) {
            if (data is TodayOrderDealResp) {
                binding.tvName.text = data.symbolName
                binding.tvCode.text = "${data.symbol}.${data.stockMarket}"
                // quote level 0 shows the delayed label
                if (data.quoteLevelLocal == 0) {
                    binding.tvLabel.text = ResourceUtils.getString(R.string.delay)
                    binding.tvLabel.visibility = View.VISIBLE
                } else if (data.isBefore || data.isAfter) {
                    // The pre- or after-hours label appears only when the quote level is not 0,
                    // because the delayed label takes precedence; with neither flag the label is
                    // hidden.
                    val res = if (data.isBefore)
                        R.string.before_plate else R.string.after_plate
                    binding.tvLabel.text = ResourceUtils.getString(res)
                    binding.tvLabel.visibility = View.VISIBLE
                } else
                    binding.tvLabel.visibility = View.GONE

                binding.tvDirection.text = getString(
                    if (data.isBuy) R.string.buy else R.string.sale)
                binding.tvDirection.setTextColor(
                    if (data.isBuy) YxUtils.getPriceColor() else YxUtils.getPriceColorValue())
                // Average price keeps four decimals and quantity is grouped. The amounts and
                // reference P/L go through QuoteFormatter with 2 or 3 places; only reference P/L
                // passes true as the last argument.
                binding.tvAvgPrice.text = roundToPlain(
                    data.businessAvgPrice, 4)
                binding.tvQuantity.text = groupDigits(data.businessQty)
                binding.tvAmount.text = QuoteFormatter.formatSigned(
                    2, data.businessBalance, false)
                binding.tvNetAmount.text = QuoteFormatter.formatSigned(
                    2, data.businessNetBalance, false)
                binding.tvLastPrice.text = QuoteFormatter.formatSigned(
                    3, data.lastPrice, false)
                binding.tvRefPL.text = QuoteFormatter.formatSigned(
                    2, data.refPL, true)
                // The color comes from refPL's numeric value via parseDouble, so unparseable text
                // is colored as 0.0.
                binding.tvRefPL.setTextColor(
                    CommonUtils.getChangeColor(parseDouble(data.refPL)))
            }
        }
    }

    class DealCalcViewHolder(private val binding: ItemTodayDealCalcBinding) :
        HVSRecyclerViewHolder(binding.root) {
        /**
         * Shows the totals built by OrderDealVM: second holds the gross amount, first the net
         * amount and third the reference P/L.
         */
        override fun bindData(position: Int, data: Any?) {
            if (data is TripleValueHolder) {
                binding.tvTotalAmount.text = QuoteFormatter.formatSigned(2, data.getSecond(), false)
                binding.tvTotalNetAmount.text = QuoteFormatter.formatSigned(2, data.getFirst(), false)
                binding.tvTotalRefPL.text = QuoteFormatter.formatSigned(2, data.getThird(), true)
                binding.tvTotalRefPL.setTextColor(
                    CommonUtils.getChangeColor(parseDouble(data.getThird())))
            }
        }
    }

}
