package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.chart4.TimeSharingChart;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;
import timesharing.TimeSharingNode;

/** The intraday chart of the full-screen chart (opened as a tap on the detail page's chart opens it), filled from the day's minutes at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntradayChartTest {

    private StandInServer server;
    private ActivityController<StockQuoteLandActivity> land;

    @After
    public void tearDown() {
        if (land != null) land.pause().stop().destroy();
        QuoteModelHelper.release();
        if (server != null) server.stop();
    }

    @Test
    public void eachMinuteSentLandsOnItsSlotOfTheTradingDay() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        QuoteModelHelper.release();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        StockQuoteLandActivity.startActivity(detail, new ArrayList<>(List.of("hk00700")), 0, false);
        land = Robolectric.buildActivity(StockQuoteLandActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        TimeSharingView view = land.get().findViewById(R.id.time_sharing_view);
        Field chart = TimeSharingView.class.getDeclaredField("chart");
        chart.setAccessible(true);
        AppStart.await(() -> {
            try {
                return chart.get(view) != null && ((TimeSharingChart) chart.get(view)).getDataModel().hasData;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        TimeSharingCache day = ((TimeSharingChart) chart.get(view)).getDataModel();
        int filled = 0;
        for (int i = 0; i < day.nodes[0].length; i++) {
            TimeSharingNode node = day.nodes[0][i];
            if (node == null) continue;
            filled++;
            assertEquals(day.tradeTimeNodes[i], node.time % 10000);
        }
        assertTrue(filled >= 2);
        // the first minute opens at the previous close
        assertEquals(day.nodes[0][0].price, day.nodes[0][0].preClose, 0.001);
    }
}
