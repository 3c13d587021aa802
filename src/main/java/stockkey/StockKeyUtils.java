package stockkey;

import com.yx.basic.model.optstock.api.response.OptHotStockResponse;

/**
 * The stock id (market + symbol, as Stock.newStock reads it) of a hot-stock row, the key of the
 * watchlist and of its quotes.
 */
public class StockKeyUtils {

    public static String toStockKey(OptHotStockResponse.HotStocksBean stock) {
        return stock.getMarket() + stock.getSymbol();
    }
}
