/*
 * Describes the screen a trade presenter drives: loading and empty states, quote display and
 * updates, tab selection, and results for quantity, margin ratio, modify range and the stock list,
 * plus refresh and clearing.
 */
package app.trade.interop;

import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

public interface TradeView {
    void showQuote(QuoteInfo quoteInfo);

    void showEmpty();

    void showLoading();

    void hideLoading();

    void updateQuote(QuoteInfo quoteInfo, boolean isFromPush);

    void selectTab(int tab);

    void showQuantity(TradeQuantityResponse quantity);

    void refresh();

    void showMarginRatio(MarginRatio marginRatio);

    void showModifyRange(ModifyRangeResponse range);

    void showStockList(List<StockID> stockIDList);

    void updateQuoteInfo(QuoteInfo quoteInfo);

    void clearData();
}
