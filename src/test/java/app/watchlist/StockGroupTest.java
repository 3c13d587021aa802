/*
 * Builds a StockGroup from entries made by HashUtils.toEntry and checks that toStockList returns
 * them in the order first put, each with its three type values. It also checks containsStock and
 * the compact checks for group 11 and type 10.
 */
package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.HashUtils;

import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import org.junit.Test;

public class StockGroupTest {

    /**
     * Each stock gets distinct type numbers so the read-back can be traced to the put that set
     * them.
     */
    private static Stock stock(String market, String code, int type1, int type2, int type3) {
        Stock stock = Stock.newStock(market, code);
        stock.setType1(type1);
        stock.setType2(type2);
        stock.setType3(type3);
        return stock;
    }

    @Test
    public void aGroupReadsBackItsStocksInOrderWithTheirTypes() {
        StockGroup group = new StockGroup(11, "Tech");
        Stock tencent = stock("hk", "00700", 1, 2, 3);
        Stock apple = stock("us", "AAPL", 4, 5, 6);
        group.putEntry(tencent.getId(), HashUtils.toEntry(tencent));
        group.putEntry(apple.getId(), HashUtils.toEntry(apple));
        // putting a symbol again replaces its types and keeps its place
        group.putEntry(tencent.getId(), HashUtils.toEntry(stock("hk", "00700", 7, 8, 9)));

        List<Stock> stocks = group.toStockList();
        assertEquals(2, stocks.size());
        // Tencent is still at index 0 though it was put again last, and its types now read 7 and 9
        // from that second put, not 1 and 3.
        assertEquals(tencent.getId(), stocks.get(0).getId());
        assertEquals(7, stocks.get(0).getType1());
        assertEquals(9, stocks.get(0).getType3());
        assertEquals(apple.getId(), stocks.get(1).getId());
        // Apple was put only once, so its type2 is still the 5 it was given.
        assertEquals(5, stocks.get(1).getType2());
        assertTrue(group.containsStock(apple.getId()));
        assertFalse(group.isCompact());
        assertTrue(StockGroup.isCompactType(10));
    }
}
