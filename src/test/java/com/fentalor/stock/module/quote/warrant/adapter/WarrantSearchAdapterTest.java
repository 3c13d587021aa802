/*
 * Binds the warrant search adapter's second row from a two-stock list. It checks that the row's
 * label reads as code, dot, upper-case market, and that the delete icon, though hidden by
 * setShowDelete(false), still hands that row's own Stock to the listener when clicked.
 */
package com.fentalor.stock.module.quote.warrant.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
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
public class WarrantSearchAdapterTest {

    @Test
    public void deleteIconOfARowReportsItsStock() {
        Context context = RuntimeEnvironment.getApplication();
        List<Stock> stocks = new ArrayList<>(Arrays.asList(Stock.newStock("hk", "00700"), Stock.newStock("hk", "12345")));
        List<Stock> selected = new ArrayList<>();
        WarrantSearchAdapter adapter = new WarrantSearchAdapter(context);
        adapter.setDataList(stocks);
        adapter.setListener(selected::add);
        adapter.setShowDelete(false);

        WarrantSearchAdapter.WarrantSearchViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 1);

        assertEquals("12345.HK", row.codeText.getText().toString());
        assertEquals(View.GONE, row.deleteIcon.getVisibility());
        // The icon is GONE, yet performClick still runs its listener, so this checks the wiring
        // and not what a user could tap.
        row.deleteIcon.performClick();
        assertSame(stocks.get(1), selected.get(0));
    }
}
