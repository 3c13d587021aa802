/*
 * Builds one fill bean in memory, binds it to a newly made DealOrderDetailView and reads back the
 * average-price text, checking that its format depends on the fill's market.
 */
package com.fentalor.stock.module.trade.views;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealOrderDetailViewTest {

    /**
     * Only market and average price vary; currency and amount are fixed, so any difference in the
     * shown text comes from the market.
     */
    private static String avgPriceShown(String market, String avgPrice) {
        OrderDetailResponse.ListBean fill = new OrderDetailResponse.ListBean();
        fill.market = market;
        fill.currency = "USD";
        fill.businessAvgPrice = avgPrice;
        fill.businessAmount = "10";
        DealOrderDetailView view = new DealOrderDetailView(RuntimeEnvironment.getApplication());
        view.setData(fill);
        return ((TextView) view.findViewById(R.id.tv_trade_avg)).getText().toString();
    }

    @Test
    public void aFillShowsItsAveragePriceInTheFormOfItsMarket() {
        // A cryptoosl fill keeps eight decimals, so 27000.123456789 rounds to 27000.12345679, and
        // the currency is appended; a us fill groups thousands with a comma and shows no currency.
        assertEquals("27000.12345679 USD", avgPriceShown("cryptoosl", "27000.123456789"));
        assertEquals("1,234.5", avgPriceShown("us", "1234.5"));
    }
}
