package strategyfactory

import app.quote.strategy.InfoItemProcessor
import com.yx.quote.domainmodel.model.Stock
import quote.column.ColumnIdProvider
import quote.column.IndexPankouLayoutProvider
import quote.column.StockPankouLayoutProvider
import stockmodel.StockKinds

/**
 * Picks the pankou rows of a stock: indexes and stocks have their own layouts, every other kind
 * (funds, warrants, options, ...) the common one. Views compare the class of what it returns to
 * tell whether their rows need rebuilding.
 */
object PankouStrategyFactory {

    @JvmStatic
    fun create(stock: Stock?): InfoItemProcessor = when {
        StockKinds.isIndex(stock) -> IndexPankouLayoutProvider()
        stock?.isStandStock == true -> StockPankouLayoutProvider()
        else -> ColumnIdProvider()
    }
}
