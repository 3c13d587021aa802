package com.fentalor.stock.model.storage.sharedpreferences;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The recent-stock store the detail page writes when it closes: one entry per stock, the latest
 * at the end, an unseen stock with no close time.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTempCacheTest {

    @Test
    public void aStockSeenAgainMovesToTheEndOnce() {
        StockTempCache.Companion.saveTempList(List.of());
        StockTempCache.Companion.replaceTemp(new StockTempCache.StockTemp("hk00700", 1L));
        StockTempCache.Companion.replaceTemp(new StockTempCache.StockTemp("usAAPL", 2L));
        StockTempCache.Companion.replaceTemp(new StockTempCache.StockTemp("hk00700", 3L));

        assertEquals(List.of(new StockTempCache.StockTemp("usAAPL", 2L), new StockTempCache.StockTemp("hk00700", 3L)),
                StockTempCache.Companion.loadTempList());
        assertEquals(0L, StockTempCache.Companion.getStockTemp("sh600000").getCloseTime());
    }
}
