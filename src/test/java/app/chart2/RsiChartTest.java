/*
 * Builds bar series whose closes step evenly, draws an RSI pane over each in a 400 by 200 area,
 * and reads the RSI1 label at the last bar, checking both extremes of the index.
 */
package app.chart2;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.fentalor.stock.cryptos.KLineNode;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * The K-line's RSI pane computes its lines from the bars it is given and labels them.
 */
@RunWith(RobolectricTestRunner.class)
public class RsiChartTest {

    /**
     * Closes run first, first plus step and so on; bars(10, 0.5, 30) gives closes from 10 up to
     * 24.5.
     */
    private static List<KLineSnapshot> bars(double first, double step, int count) {
        List<KLineSnapshot> bars = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            KLineNode node = new KLineNode();
            node.mClose = first + step * i;
            bars.add(new KLineSnapshot(node));
        }
        return bars;
    }

    private static String lastRsi1(List<KLineSnapshot> bars) {
        RsiChart chart = new RsiChart(Stock.newStock("hk", "00700"), bars, new Rect(0, 0, 400, 200),
                new Rect(0, 0, 400, 20), 10, 10, 2);
        // The second top text item is the RSI1 label, as the assertions below read it.
        return chart.getTopTextItems(8, bars.size() - 1, 2)[1].text;
    }

    @Test
    public void barsThatOnlyRiseGiveRsi100AndBarsThatOnlyFallRsi0() {
        assertEquals("RSI1:100.00", lastRsi1(bars(10, 0.5, 30)));
        assertEquals("RSI1:0.00", lastRsi1(bars(30, -0.5, 30)));
    }
}
