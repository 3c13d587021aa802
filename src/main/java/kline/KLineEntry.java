package kline;

import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse;

/**
 * One day of an economic chart (short-selling ratio, Stock Connect holding ratio) with the day's
 * price: key is the date (yyyyMMdd...), which orders the entries and replaces a day sent twice.
 * The server sends ratio and price as whole numbers scaled by 10^priceBase.
 */
public class KLineEntry {

    public final long key;
    public final double ratio;
    public final double price;

    public KLineEntry(SellingRatioResponse.ListBean bean, int priceBase) {
        this(bean.getDate(), bean.getRatio(), bean.getPrice(), priceBase);
    }

    public KLineEntry(GGTHoldRatioResponse.ListBean bean, int priceBase) {
        this(bean.getDate(), bean.getRatio(), bean.getPrice(), priceBase);
    }

    /** A day of the holding history: its value is the held volume, a share count (not scaled). */
    public KLineEntry(EconomicHistoryResponse.ListBean bean, int priceBase) {
        this.key = bean.getDate();
        this.ratio = bean.getHoldVolume();
        this.price = bean.getPrice() / Math.pow(10, priceBase);
    }

    private KLineEntry(long date, long ratio, long price, int priceBase) {
        double scale = Math.pow(10, priceBase);
        this.key = date;
        this.ratio = ratio / scale;
        this.price = price / scale;
    }
}
