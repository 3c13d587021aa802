/*
 * Turns a stock into a currency label, and returns "" when the stock is null.
 */
package stockmodel

import com.cni.sec.hk.R
import com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.Stock

object StockCurrencyLabel {
    /**
     * Uses the name from info if it is non-null. Otherwise the label comes from the market: US,
     * then HS, then a default.
     */
    fun currencyLabel(stock: Stock?): String = stock?.let {
        (stock.info?.let { info -> CurrencyHelper.getCurrencyName(info.currency) }
            ?: if (it.isUSStock) ResourceUtils.getString(R.string.vth) else if (it.isHSStock) ResourceUtils.getString(
                    R.string.v56
                ) else ResourceUtils.getString(R.string.ptv)) ?: ""
    } ?: ""
}
