package com.fentalor.stock.bean.market;

import static org.junit.Assert.assertEquals;

import com.yx.quote.domainmodel.stream.bean.RankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The A-share market breadth: limit-down and limit-up bars at the two ends, the 20 change buckets
 * merged between them, bars scaled against the tallest one, the rise/flat/fall split of the total.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketBreadthTest {

    @Test
    public void barsRunFromLimitDownToLimitUpScaledToTheTallest() {
        RankInfo info = new RankInfo("hs", "", 0, 0, 0, 0, 0, 0);
        info.fall_num = 60;
        info.draw_num = 20;
        info.rise_num = 120;
        info.limit_down_num = 3;
        info.limit_up_num = 9;
        info.details = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            info.details.add(i < 10 ? 6 : 12);
        }
        MarketBreadth breadth = new MarketBreadth("hs");
        breadth.updateRankInfo(info);

        List<MarketBreadth.BarChart> bars = breadth.getChartData().getBarChartList();
        assertEquals(11, bars.size());
        assertEquals("3", bars.get(0).getTopText());
        assertEquals("9", bars.get(10).getTopText());
        // the tallest bar: the last three rise buckets, 36 stocks
        assertEquals("36", bars.get(9).getTopText());
        assertEquals(1.0, bars.get(9).getPercent(), 1e-9);
        assertEquals(20.0 / 36, bars.get(5).getPercent(), 1e-9);
        assertEquals(0.6, breadth.getChartData().getSegmentChartList().get(2).getPercent(), 1e-9);
    }
}
