/*
 * Checks that the Stock Connect flow chart scales its vertical axis over only the flow keys it
 * shows: with just HSSCHK the Shanghai flow is left out, and adding SHSCHK widens the scale.
 */
package app.chart3;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import app.util.LanguageSettings;

import app.quote.render.QuoteTheme;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;
import com.yx.basic.common.GlobalConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockConnectChartTest {

    private static CapitalFlowItem item(double hsschk, double shschk) {
        CapitalFlowItem item = new CapitalFlowItem();
        item.hsschkFlow = hsschk;
        item.shschkFlow = shschk;
        return item;
    }

    @Test
    public void theScaleSpansOnlyTheShownMarketsAndTheZeroLine() {
        // Language, SDK mode and theme resources are set up before the chart is built.
        LanguageSettings.init(RuntimeEnvironment.getApplication());
        GlobalConfig.setSdkMode(2);
        QuoteTheme.initResources(RuntimeEnvironment.getApplication());
        StockConnectChart chart = new StockConnectChart(
                Arrays.asList(item(3e8, 9e8), item(-1e8, 0)), new Rect(0, 0, 100, 400), 12,
                new ArrayList<>(Arrays.asList("HSSCHK")), true);

        chart.updateRange(0, 1);
        // Bottom pixel 400 reads the lowest HSSCHK flow, -1e8, and pixel 0 the highest, 3e8; the
        // texts show flows in units of 1e8 with two decimals.
        assertEquals("-1.00", chart.pixelToText(400));
        assertEquals("3.00", chart.pixelToText(0));

        // showing Shanghai as well lifts the top of the scale to its flow
        chart.addKey("SHSCHK");
        chart.updateRange(0, 1);
        assertEquals("9.00", chart.pixelToText(0));
    }
}
