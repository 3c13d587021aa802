package bean

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** One sub-category cell of the ETF overview, under the category it belongs to. */
class EtfItemBean(val etfCategoryName: String, val etfCategoryCode: String, quoteInfo: QuoteInfo) {
    val etfName: String = quoteInfo.stock.name
    val etfCode: String = quoteInfo.stock.code
}
