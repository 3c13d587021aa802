package com.fentalor.stock.cryptos;

import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * Quote lookups of the chart engine.
 */
public class QuoteUtil {

    /** Decimal places of the stock's cached quote; 2 while no quote of it is cached. */
    public static int getPriceBaseWithStock(Stock stock) {
        QuoteInfo info = stock == null ? null : SingleManager.getOptStockManager().getQuoteInfo(stock, false, 0);
        return info == null ? 2 : info.getPrice_base();
    }
}
