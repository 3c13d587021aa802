package quote

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** The change against the previous close, from the simple quote during its hours (as marketPrice reads the price). */
val QuoteInfo.changeAmount: Double?
    get() = if (isSimpleQuoteHours) simple_quote?.change else quote_data?.change

/** The change rate in percent, from the same quote as [changeAmount]. */
val QuoteInfo.changeRate: Double?
    get() = if (isSimpleQuoteHours) simple_quote?.roc else quote_data?.roc
