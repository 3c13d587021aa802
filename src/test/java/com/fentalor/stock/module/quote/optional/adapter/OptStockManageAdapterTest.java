/*
 * Exercises two watchlist adapters under Robolectric: OptStockManageAdapter for checking and
 * reordering stocks, and OptHotAdapter for the hot list. A single listener counts onCheckedChanged
 * calls in checkChanges. JUnit makes a new instance for each test method, so the count starts at
 * zero in every test. The favorite-button test shares the OptStockManager from SingleManager with
 * the adapter, so what the test adds to the manager is what the adapter sees, and what the click
 * removes is checked through the same manager.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.watchlist.OptStockManager;
import com.fentalor.stock.R;
import com.google.gson.Gson;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.optstock.api.response.OptHotStockResponse;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OptStockManageAdapterTest {

    /**
     * Instance field, reset to 0 for each test because JUnit builds a fresh test object per
     * method.
     */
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
        // Arrays.asList returns a fixed-size list; copying it into an ArrayList gives the adapter
        // a list it can resize.
        List<Stock> stocks = new ArrayList<>(Arrays.asList(Stock.newStock("hk", "00700"), Stock.newStock("us", "AAPL")));
        OptStockManageAdapter adapter = new OptStockManageAdapter(context, stocks, listener);
        // A plain FrameLayout serves only as the parent for inflation; binding position 1 means
        // every check below concerns the second stock.
        OptStockManageAdapter.StockViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);

        // The first click checks the stock and the second unchecks it; each fires
        // onCheckedChanged, so the count ends at 2.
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

        // Moving index 0 to 2 takes a out of the front and puts it last, giving [b, c, a]. The
        // assertion reads the caller's own list, so the adapter must reorder the list it was
        // given.
        adapter.onMoveItem(0, 2);

        assertEquals(Arrays.asList(b, c, a), stocks);
    }

    @Test
    public void theHotListsFavoriteButtonTakesAWatchedStockOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OptStockManager manager = SingleManager.getOptStockManager();
        // the manager reads its file on a pool thread
        for (int i = 0; i < 100 && manager.getGroup(0) == null; i++) {
            // Up to 100 rounds of sleeping 100ms and idling the main looper, about 10 seconds, let
            // the pool thread's load finish and its posted callbacks run before group 0 is read.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Stock tencent = Stock.newStock("hk", "00700");
        // Adding the stock before the adapter binds makes its favorite button start selected.
        manager.addStockToGroup(1, tencent);
        OptHotAdapter adapter = new OptHotAdapter(context, manager, Map.of(),
                List.of(new Gson().fromJson("{\"market\":\"hk\",\"symbol\":\"00700\"}", OptHotStockResponse.HotStocksBean.class)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measuring and laying out makes the RecyclerView create and bind row 0, whose button is
        // read next.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View favorite = list.getChildAt(0).findViewById(R.id.btn_favorite);
        assertTrue(favorite.isSelected());

        favorite.performClick();
        // Fails if the button is still selected or if the stock is still in the watchlist.
        assertFalse(favorite.isSelected() || manager.isInOptional(tencent));
    }

    @Test
    public void theHotListShowsTheStocksItIsGiven() {
        Context context = RuntimeEnvironment.getApplication();
        OptHotAdapter adapter = new OptHotAdapter(context, SingleManager.getOptStockManager(), Map.of(),
                List.of(new Gson().fromJson("{\"market\":\"hk\",\"symbol\":\"00700\",\"name\":\"Tencent\"}", OptHotStockResponse.HotStocksBean.class)));
        OptHotAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        // The name is read through the holder's view binding after the manual bind above.
        assertEquals("Tencent", holder.getBinding().tvName.getText().toString());
    }
}
