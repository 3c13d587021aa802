package app.util;

import com.yx.basic.model.optstock.api.OptGetResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.Map;

import app.model.Pair2;
import app.model.StockTypeInfo;

/**
 * Watchlist entries: a stock's type codes kept per symbol, and walks over keyed maps.
 */
public class HashUtils {

    public interface EntryConsumer<K, V> {
        void accept(Pair2<K, V> entry);
    }

    public static StockTypeInfo toEntry(Stock stock) {
        return new StockTypeInfo(stock.getType1(), stock.getType2(), stock.getType3(), stock.getName());
    }

    public static StockTypeInfo fromStock(Stock stock) {
        return toEntry(stock);
    }

    /** The server's list names no stock: the name already known for the symbol, if any, is kept. */
    public static StockTypeInfo fromStockBean(OptGetResponse.GroupBean.StockBean bean, StockTypeInfo known) {
        return new StockTypeInfo(bean.type1, bean.type2, bean.type3, known == null ? null : known.getName());
    }

    public static void applyTypeInfo(Stock stock, StockTypeInfo info) {
        if (info != null) {
            stock.setType1(info.getType1());
            stock.setType2(info.getType2());
            stock.setType3(info.getType3());
            if (info.getName() != null) {
                stock.setName(info.getName());
            }
        }
    }

    public static <K, V> void forEachEntry(Map<K, V> map, EntryConsumer<K, V> consumer) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            consumer.accept(Pair2.of(entry.getKey(), entry.getValue()));
        }
    }
}
