/*
 * Puts one quote into the US pre-market list's adapter at an offset inside a larger total and
 * checks the row count, the row kinds and the placeholders at the other positions.
 */
package com.fentalor.stock.module.quote.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.module.quote.market.adapter.PreAfterStockAdapter;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The US pre-market list's rows (PreAfterStockFragment's adapter over the rank window). */
@RunWith(RobolectricTestRunner.class)
public class PreAfterStockAdapterTest {

    @Test
    public void bmpListGetsTipRowAndPlaceholdersOutsideTheWindow() {
        QuoteInfo quote = new QuoteInfo();
        quote.stock = Stock.newStock("us", "AAPL", "Apple");
        quote.price_base = 2;
        quote.quote_data = new QuoteData();
        quote.quote_data.now = 190.5;
        quote.quote_data.pclose = 188.25;
        QuoteItem item = new QuoteItem("MARGIN_ALL", quote);
        // With price_base 2, the previous close 188.25 ends up as the text in extraInfoA.
        assertEquals("188.25", item.extraInfoA);

        PreAfterStockAdapter adapter = new PreAfterStockAdapter(RuntimeEnvironment.getApplication(), "USPRE_ALL");
        adapter.setPermissionState(1);
        // The single item is placed at position 5 of a 25-row window, so positions 0–4 and 6–24
        // hold no data.
        adapter.setDataWithOffset(5, 25, Collections.singletonList(item));

        // 26 is the 25 rows plus one extra row, the tip row, whose view type 1 shows at position
        // 20.
        assertEquals(26, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(20));
        assertEquals(item, adapter.getItem(5));
        // A position inside the window with no loaded item gives null, which is how placeholders
        // appear.
        assertNull(adapter.getItem(6));
    }
}
