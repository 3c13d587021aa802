package sorting;

import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import java.util.Collections;
import java.util.List;

/**
 * Sorts watchlist rows by a quote column, and orders a group by market for the smart sort.
 * <p>
 * Order 1 is ascending, 2 descending (the landscape list passes its header's descending state 1
 * as 2). Fields: 0 price, 1 change rate, 2 change, 3 volume, 4 turnover, 5 turnover rate,
 * 6 amplitude, 7 rise speed. Other fields (11, market value, and 12) are not in the quote, so
 * they keep the list's order, as do rows without a quote, which go last either way.
 */
public class StockSorter {

    /** Market order of the smart sort: HK, US, US options, A-shares, then the rest. */
    private static final String[] MARKET_ORDER = {"hk", "us", "usoption", "sh", "sz"};

    public static void sort(List<Stock> stocks, int order, int field) {
        sort(stocks, order, field, 0);
    }

    /** groupId is the group whose quotes are read, as the list's adapter reads them. */
    public static void sort(List<Stock> stocks, int order, int field, int groupId) {
        if (stocks == null || order == 0) {
            return;
        }
        Collections.sort(stocks, (a, b) -> {
            Double va = valueOf(a, field, groupId);
            Double vb = valueOf(b, field, groupId);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : 1) : -1;
            }
            return order == 2 ? Double.compare(vb, va) : Double.compare(va, vb);
        });
    }

    /** The smart sort: by market; rows of one market keep their order (the sort is stable). */
    public static int compare(Stock first, Stock second) {
        return Integer.compare(marketRank(first), marketRank(second));
    }

    private static int marketRank(Stock stock) {
        String market = stock.getMarket() == null ? "" : stock.getMarket().toLowerCase();
        for (int i = 0; i < MARKET_ORDER.length; i++) {
            if (MARKET_ORDER[i].equals(market)) {
                return i;
            }
        }
        return MARKET_ORDER.length;
    }

    private static Double valueOf(Stock stock, int field, int groupId) {
        QuoteInfo info = SingleManager.getOptStockManager().getQuoteInfo(stock, true, groupId);
        QuoteData data = info == null ? null : info.getQuote_data();
        if (data == null) {
            return null;
        }
        switch (field) {
            case 0:
                return data.getNow();
            case 1:
                return data.getRoc();
            case 2:
                return data.getChange();
            case 3:
                return (double) data.getVolume();
            case 4:
                return data.getAmount();
            case 5:
                return data.getTurnover_rate();
            case 6:
                return data.getPclose() == 0 ? null : (data.getHigh() - data.getLow()) / data.getPclose();
            case 7:
                return data.getAccer();
            default:
                return null;
        }
    }
}
