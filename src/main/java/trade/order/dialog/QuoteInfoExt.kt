package trade.order.dialog

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** The quote's latest price, or null without quote data. */
fun QuoteInfo.getCurrentPrice(): Double? = quote_data?.now

/**
 * The time of the quote (yyyyMMddHHmmssSSS), the trading day an option's remaining life is
 * counted from; null without quote data.
 */
fun QuoteInfo.getExpDateLong(): Long? = quote_data?.time
