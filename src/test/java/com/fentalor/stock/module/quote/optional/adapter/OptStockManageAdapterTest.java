package com.fentalor.stock.module.quote.optional.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptStockManageAdapterTest {

    private int checkChanges;

    private final OptStockManageAdapter.ItemListener listener = new OptStockManageAdapter.ItemListener() {
        @Override
        public void onCheckedChanged() {
            checkChanges++;
        }

        @Override
        public void onItemToTop(int position) {
        }
    };

    @Test
    public void tappingARowTogglesItsCheck() {
        Context context = RuntimeEnvironment.getApplication();
        List<Stock> stocks = new ArrayList<>(Arrays.asList(Stock.newStock("hk", "00700"), Stock.newStock("us", "AAPL")));
        OptStockManageAdapter adapter = new OptStockManageAdapter(context, stocks, listener);
        OptStockManageAdapter.StockViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);

        holder.itemView.performClick();
        assertTrue(adapter.getCheckedIds().contains(stocks.get(1).getId()));
        holder.itemView.performClick();
        assertFalse(adapter.getCheckedIds().contains(stocks.get(1).getId()));
        assertEquals(2, checkChanges);
    }

    @Test
    public void dragMovesTheStockWithinTheGroupList() {
        Stock a = Stock.newStock("hk", "00700");
        Stock b = Stock.newStock("hk", "00005");
        Stock c = Stock.newStock("us", "AAPL");
        List<Stock> stocks = new ArrayList<>(Arrays.asList(a, b, c));
        OptStockManageAdapter adapter = new OptStockManageAdapter(RuntimeEnvironment.getApplication(), stocks, listener);

        adapter.onMoveItem(0, 2);

        assertEquals(Arrays.asList(b, c, a), stocks);
    }
}
