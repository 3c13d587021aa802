package trade.order.dialog

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** The first-level bid of the quote's order book; null without one. */
fun bid1Price(info: QuoteInfo?): Double? = info?.let { OrderDialogs.getPositionPriceItem(it) }?.bidPrice

/** The first-level ask of the quote's order book; null without one. */
fun ask1Price(info: QuoteInfo?): Double? = info?.let { OrderDialogs.getPositionPriceItem(it) }?.askPrice

/** The current price, from the simple quote during its hours (as isBetterThanBestPrice reads it). */
fun marketPrice(info: QuoteInfo?): Double? = when {
    info == null -> null
    info.isSimpleQuoteHours() -> info.getSimple_quote().getNow()
    else -> info.getQuote_data()?.getNow()
}

/** "--" for no price, else grouped with exactly [scale] decimals. */
fun Double?.formatPrice(scale: Int): String = if (DoubleFormatter.isInvalid(this)) "--" else DoubleFormatter.format(this!!, scale)
