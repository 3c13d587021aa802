package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.finance.QuoteFormatter
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.bean.AssetQuote

/**
 * One row of the underlying's derivatives: the top loser (type 0) or top gainer (type 1) with its
 * price and change.
 */
class DerivativeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val binding by lazy(DerivativeItemBindingInit(this))

    /**
     * Prices are integers scaled by 10^priceBase and shown with moneyPrecise more decimals than
     * the base; pctchng is in hundredths of a percent. A null quote shows "--".
     */
    fun bind(quote: AssetQuote?, moneyPrecise: Int, type: Int) {
        binding.tvTitle.setText(if (type == 1) R.string.top_gainers else R.string.top_losers)
        if (quote == null) {
            binding.tvStockName.text = "--"
            binding.tvCode.text = ""
            binding.tvPrice.text = "--"
            binding.tvRoc.text = "--"
            return
        }
        val color = QuoteFormatter.getChangeColor(quote.netchng.toDouble())
        binding.tvStockName.text = quote.name
        binding.tvCode.text = quote.symbol + "." + quote.market.orEmpty().uppercase()
        binding.tvPrice.text = if (quote.latestPrice == 0L) "--" else CommonUtils.formatNullableOr(quote.priceBase + moneyPrecise,
            quote.latestPrice / Math.pow(10.0, quote.priceBase.toDouble()), "--")
        binding.tvRoc.text = if (quote.pctchng == 0L) "--" else CommonUtils.formatWithSign(2, quote.pctchng / 100.0) + "%"
        binding.tvPrice.setTextColor(color)
        binding.tvRoc.setTextColor(color)
    }
}
