package quoteutil

import com.yx.quote.domainmodel.model.quote.QuoteInfo

object QuoteUtils {

    /** The quote is above its previous close. */
    @JvmStatic
    fun isPriceUp(quoteInfo: QuoteInfo?): Boolean = (quoteInfo?.quote_data?.change ?: 0.0) > 0
}
