package app.trade.interop;

import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifyConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.quote.dialog.CommonDialog;

/**
 * Order operations behind the trade screen. Prices and some quantities arrive as strings from
 * input.
 */
public interface TradeOrderApi {
    void loadModifiedRange(Stock stock, String orderId, long requestId, double price, boolean setCount);
    /** Loads the stock's margin ratio into the view (showMarginRatio). */
    void loadDailyMarginRatio(Stock stock);
    /** Subscribes the stock's realtime quote for the view; quoteNeed toasts on each update. */
    void loadQuote(Stock stock, boolean quoteNeed);
    default void requestQuote(Stock stock, boolean quoteNeed) {
        loadQuote(stock, quoteNeed);
    }
    /** Ends the realtime quote subscriptions. */
    void reset();
    String formatPriceText(int selectTab, String currentPrice);
    void clearInput();
    void confirmOrder(String price, String quantity, Stock stock, QuoteInfo quoteInfo);
    void setFavorite(Stock stock, boolean flag);
    void modifyConditionOrder2(long orderId, Stock stock, ModifyConditionOrderRequest orderRequest, CommonDialog dialog);
    void modifyOrder2(long orderId, Stock stock, ModifyOrderRequest orderRequest, CommonDialog dialog);
    void entrustOrder2(String quantity, long certificate, EntrustOrderRequest orderRequest, CommonDialog dialog);
    /**
     * Returns a double array built from the base price, selected position, current price and
     * stock.
     */
    double[] calculateRange(double baseAvgPrice, int selectedPosition, String currentPrice, Stock stock);
    void refreshAccount();
    /** The unit an order's quantity counts in for the stock. */
    String getQuantityUnit(Stock stock);
}
