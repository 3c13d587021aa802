package app.finance

import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** No stock, or one without market or code. */
fun Stock?.isEmptyStock(): Boolean = this?.isEmptyStock() ?: true

/** A stock whose quote cannot be asked for: none, or one without market or code. */
fun isQuoteUnavailable(stock: Stock?): Boolean = stock.isEmptyStock()

fun getPrice(quoteInfo: QuoteInfo?): String = QuoteFormatter.formatPrice(quoteInfo)

fun getChange(quoteInfo: QuoteInfo?): String = QuoteFormatter.formatChange(quoteInfo)

fun getRoc(quoteInfo: QuoteInfo?): String = QuoteFormatter.formatRoc(quoteInfo)

fun getChangeColor(quoteInfo: QuoteInfo?): Int = QuoteFormatter.getChangeColor(quoteInfo)

/** The exchange types the IPO lists ask for: Hong Kong (0). */
fun getMarketCodes(): List<Int> = listOf(0)
