/*
 * A ConstraintLayout row that shows one stock's name, code, price, change and rate of change, with
 * the three quote values drawn in the change colour. updateStream fills the price fields from a
 * realtime stream and then passes the stream's stock to setStockInfo, so the stored stock follows
 * the latest stream. setStockInfo writes the name and code and falls back to resetViews for an
 * empty stock. The delay marker shows when the stream's quote level, or the user's quote
 * permission for the market, is 1 or less.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.finance.getChange
import app.finance.getChangeColor
import app.finance.getPrice
import app.finance.getRoc
import app.finance.isEmptyStock
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemStockInfo2Binding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import java.util.Locale

/**
 * quote item
 */
class StockItem2 : ConstraintLayout {
    /**
     * Passes this as the parent, so the inflated views become children of this row.
     */
    private val binding by lazy { ItemStockInfo2Binding.inflate(LayoutInflater.from(context), this) }

    private var stock: Stock? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Reading binding.root forces the lazy inflation, so the child views exist from
        // construction and not only after the first update.
        binding.root
    }

    /**
     * HK index codes get permission 0 and so always count as delayed; every other code uses the
     * user's permission for its market.
     */
    private fun quotePermissionOf(market: String?, code: String?): Int {
        return if (QuoteModelHelper.isHKIndexCode(market, code)) {
            0
        } else {
            SingleManager.getUserInfo().getQuotePermission(market)
        }
    }

    /**
     * Placeholder state. Change and rate use INVISIBLE rather than GONE, so the row keeps its
     * width while they are hidden.
     */
    private fun resetViews() {
        binding.tvPrice.text = "--"
        binding.tvPrice.setTextColor(ResourceUtils.getColorValue(R.color.flat))
        binding.tvChange.visibility = INVISIBLE
        binding.tvRoc.visibility = INVISIBLE
        binding.tvDelay.visibility =
            if (isDelayedQuote(stock?.market, stock?.code)) VISIBLE else GONE
    }

    /**
     * A permission of 1 or below counts as delayed. For example, 0 for an HK index is delayed, but
     * 2 is not.
     */
    private fun isDelayedQuote(marketValue: String?, code: String?): Boolean {
        return quotePermissionOf(marketValue, code) <= 1
    }

    fun updateStream(dataValue: RealtimeStream?) {
        // When isEmptyStock reports the stream's stock as empty, the row is reset and nothing else
        // is drawn.
        if (dataValue?.singleInfo?.stock.isEmptyStock()) {
            resetViews()
            return
        }
        dataValue?.let {
            val colorValue = getChangeColor(dataValue.singleInfo)
            // Either check alone shows the marker. For example, a quote level of 2 still shows it
            // if the market permission is 1.
            val showDelay = dataValue.quoteLevel <= 1
                    || isDelayedQuote(
                dataValue.singleInfo?.stock?.market,
                dataValue.singleInfo?.stock?.code
            )
            binding.tvDelay.visibility = if (showDelay) VISIBLE else GONE
            binding.tvPrice.text = getPrice(dataValue.singleInfo)
            binding.tvPrice.setTextColor(colorValue)

            binding.tvChange.visibility = VISIBLE
            binding.tvChange.text = getChange(dataValue.singleInfo)
            binding.tvChange.setTextColor(colorValue)

            binding.tvRoc.visibility = VISIBLE
            binding.tvRoc.text = getRoc(dataValue.singleInfo)
            binding.tvRoc.setTextColor(colorValue)

            // This runs last, so the name, code and stored stock match the stream that was just
            // drawn.
            dataValue.singleInfo?.let { info -> setStockInfo(info.stock) }
        } ?: run {
            binding.tvDelay.visibility =
                if (isDelayedQuote(stock?.market, stock?.code)) VISIBLE else GONE
        }
    }

    fun setStockInfo(stockValue: Stock?) {
        // The stock is stored even when it is null, and the later delay checks read it.
        stock = stockValue
        stockValue?.let { it ->
            binding.tvName.text = it.name
            // Shows the code and the upper-cased market joined by a dot, e.g. code "00700" with
            // market "hk" gives "00700.HK".
            binding.tvCode.text = "${it.code}.${it.market.uppercase(Locale.getDefault())}"
        }
        if (stockValue.isEmptyStock()) {
            resetViews()
        }
    }
}
