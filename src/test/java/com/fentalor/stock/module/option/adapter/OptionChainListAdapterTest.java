/*
 * Checks OptionChainListAdapter's item list and current-price position with bare OptionChainData
 * rows holding only a strike. The assertions require getItems to keep rows sorted by strike and to
 * replace a row of equal strike: 14, 10, 12 become 10, 12, 14, and the pushed 12 takes index 1,
 * leaving three rows.
 */
package com.fentalor.stock.module.option.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.quote.domainmodel.model.quote.data.OptionChainData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionChainListAdapterTest {

    /**
     * Only strikePrice is set; the ordering and lookups under test depend on nothing else.
     */
    private static OptionChainData option(double strike) {
        OptionChainData data = new OptionChainData();
        data.strikePrice = strike;
        return data;
    }

    @Test
    public void pushedRowsReplaceTheirStrikeAndTheUnderlyingPricePicksTheRowBelowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionChainListAdapter adapter = new OptionChainListAdapter(new RecyclerView(activity));
        adapter.getItems().addAll(Arrays.asList(option(14), option(10), option(12)));
        OptionChainData pushed = option(12);
        adapter.getItems().addAll(Arrays.asList(pushed));

        assertEquals(3, adapter.getItems().size());
        assertSame(pushed, adapter.getItems().get(1));

        // With the underlying at 13.5, row index 1 (strike 12) is expected, the highest strike
        // below the price.
        adapter.updateNow(13.5);
        assertEquals(1, adapter.positionOf(adapter.currentPrice()));
    }
}
