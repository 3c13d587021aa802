/*
 * Checks StockAdapter, the list used to pick stocks for import. Binding shows each stock's id.
 * Tapping a row's check marks that bean and calls the change callback. setAllChecked marks every
 * bean without calling the callback, and it sets the flag on the beans in the caller's list.
 */
package com.fentalor.stock.module.quote.search.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StockAdapterTest {

    private int changes;

    /**
     * Fills the bean's public fields directly and uses the symbol as the name, since only market
     * and symbol matter to the assertions.
     */
    private static PhotoToStockResponse.ArrListBean stock(String market, String symbol) {
        PhotoToStockResponse.ArrListBean bean = new PhotoToStockResponse.ArrListBean();
        bean.market = market;
        bean.symbol = symbol;
        bean.stock_name = symbol;
        return bean;
    }

    @Test
    public void tappingACheckMarksTheStockForImport() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<PhotoToStockResponse.ArrListBean> items = new ArrayList<>();
        items.add(stock("hk", "00700"));
        items.add(stock("us", "AAPL"));
        StockAdapter adapter = new StockAdapter(items, context, () -> changes++);
        StockAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);

        // The id is the symbol, a dot, then the market: "AAPL" and "us" give "AAPL.us".
        assertEquals("AAPL.us", holder.idView.getText().toString());
        holder.checkView.performClick();
        assertEquals(1, changes);
        assertEquals(1, adapter.getCheckedItems().size());
        assertEquals("AAPL", adapter.getCheckedItems().get(0).symbol);

        // Both items end up checked while changes stays 1, so a bulk check does not invoke the
        // callback.
        adapter.setAllChecked(true);
        assertEquals(2, adapter.getCheckedItems().size());
        assertEquals(1, changes);
        // The checked flag is kept on the bean in the caller's list, not in a copy held by the
        // adapter.
        assertTrue(items.get(0).mChecked);
    }
}
