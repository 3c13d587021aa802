/*
 * Checks the trading-time tables that TimeSharingUtil builds for a stock, and that DateUtils2
 * formats a chart date through a string resource pattern.
 */
package com.fentalor.stock.cryptos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.R;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSharingUtilTest {

    @Test
    public void anHkStockGetsOneNodeAMinuteOfItsSessions() {
        int[] nodes = TimeSharingUtil.buildTradeTimeNodes(Stock.newStock("hk", "00700"), 0);

        // 09:30-12:00 and 13:00-16:00, both ends included: 151 + 181 nodes
        assertEquals(332, nodes.length);
        // Nodes are HHMM integers, so the first node, 09:30, is 930 and the last node, 16:00, is
        // 1600.
        assertEquals(930, nodes[0]);
        assertEquals(1600, nodes[331]);
    }

    @Test
    public void usPreSessionTypeGivesThePreSessionAndChartTimesFormatByPattern() {
        // The first section's start comes back as an HHMM integer, here 400.
        assertEquals(400, TimeSharingUtil.getTradeTimeSections(Stock.newStock("us", "AAPL"), 4)[0][0]);
        // the app's date pattern follows the language mode ("12/15", "15 Dec" ...)
        String day = DateUtils2.formatTime12(202312150945L, R.string.format_MM_DD);
        // Only the day is checked because the pattern, and so the text around the day, changes
        // with the language mode.
        assertTrue(day, day.contains("15"));
    }
}
