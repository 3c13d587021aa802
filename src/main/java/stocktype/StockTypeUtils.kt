package stocktype

import com.yx.quote.domainmodel.model.Stock

object StockTypeUtils {

    /** Warrants, CBBCs, inline warrants and US options: the derivatives an order's risk alert covers. */
    @JvmStatic
    fun isDerivative(stock: Stock): Boolean =
        stock.isHKWarrant || stock.isHKCbbc || stock.isInlineWarrant || stock.isUSStockOpt
}
