package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import stockmodel.StockKinds

/**
 * The stock's latest price in the colour of its change; the default placeholder in the flat colour
 * while there is no quote.
 */
class StockPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(quoteInfo: QuoteInfo?) {
        if (quoteInfo == null) {
            setText(R.string.stock_value_default)
            setTextColor(ResourceUtils.getColor(R.color.flat))
            return
        }
        text = QuoteFormatter.getLatestPrice(quoteInfo)
        setTextColor(StockKinds.getPriceColor(quoteInfo))
    }

    fun setCryptoData(quoteInfo: QuoteInfo) {
        text = quoteInfo.cryptos_quote_data?.now
        setTextColor(StockKinds.getCryptoPriceChangeColor(quoteInfo))
    }
}
