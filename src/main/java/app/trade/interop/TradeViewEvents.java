/*
 * Groups static entry points, each taking the TradeView plus the payload of one event: stock list
 * update, refresh start, clear, modify range, quote change or quote update.
 */
package app.trade.interop;

import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

public final class TradeViewEvents {
    public static void onStockListUpdate(TradeView view, List stockIDList){
    }
    public static void onRefreshStart(TradeView view){
    }
    public static void onClear(TradeView view){
    }
    public static void onModifyRange(TradeView view, ModifyRangeResponse response){
    }
    public static void onQuoteChanged(TradeView view,QuoteInfo quoteInfo){
    }
    public static void onQuoteUpdated(TradeView view,QuoteInfo quoteInfo){
    }
}
