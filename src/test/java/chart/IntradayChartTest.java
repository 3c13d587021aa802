package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chart4.TimeSharingChart;

import com.fentalor.stock.R;
import com.fentalor.stock.cryptos.TimeSharingUtil;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        QuoteModelHelper.release();
    }

    @After
    public void tearDown() {
        if (land != null) land.pause().stop().destroy();
        QuoteModelHelper.release();
        if (server != null) server.stop();
    }

    @Test
    public void eachMinuteSentLandsOnItsSlotOfTheTradingDay() throws Exception {
        // an A-share's day: 09:30-11:30 and 13:00-15:00
        openLand("sh600519");
        // its Intraday tab (the chart opens on the tab picked last)
        ((com.flyco.tablayout.CommonTabLayout) land.get().findViewById(R.id.chats_tab)).getTitleView(0).performClick();
        TimeSharingView view = land.get().findViewById(R.id.time_sharing_view);
        AppStart.await(() -> view.getDays() == 1);
        TimeSharingCache day = loadedDay(view);
        // the first minute opens at the previous close
        assertEquals(day.nodes[0][0].price, day.nodes[0][0].preClose, 0.001);
    }

    @Test
    public void eachSessionPickedOnAUsStocksSessionTabLandsItsMinutesOnItsOwnSlots() throws Exception {
        // a user's level-2 US quotes may switch sessions
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230061");
        try {
            openLand("usAAPL");
            TextView tab = land.get().findViewById(R.id.us_gear_tv);
            TimeSharingView view = land.get().findViewById(R.id.time_sharing_view);
            // each session's chart type (TimeSharingUtil): all day, pre-market, the regular session, after-hours
            String[] sessions = {"All day", "Pre-market", "Intraday", "After-hours"};
            int[] types = {7, 4, 0, 5};
            for (int i = 0; i < sessions.length; i++) {
                pickSession(tab, sessions[i]);
                int slots = TimeSharingUtil.getTradeTimeNodeCount(Stock.newStock("us", "AAPL"), types[i]);
                AppStart.await(() -> view.getTradeTimeNodeCountOfDay() == slots);
                loadedDay(view);
            }
        } finally {
            com.fentalor.stock.module.trade.TradeUser.tearDown();
        }
    }

    @Test
    public void anHkStocksFiveDaysFillEachEarlierDayFromTheOpenToTheClosePastTheLunchBreak() throws Exception {
        openLand("hk00700");
        ((com.flyco.tablayout.CommonTabLayout) land.get().findViewById(R.id.chats_tab)).getTitleView(1).performClick();
        TimeSharingView view = land.get().findViewById(R.id.time_sharing_view);
        AppStart.await(() -> view.getDays() == 5 && model(view) != null && model(view).nodes[3][0] != null);
        // the day before the last session's: a minute on each slot of 09:30-12:00 and 13:00-16:00
        for (TimeSharingNode node : model(view).nodes[3]) assertTrue(node != null);
    }

    /** Opens the stock's full-screen chart as a tap on its detail page's chart does. */
    private void openLand(String stock) {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        StockQuoteLandActivity.startActivity(detail, new ArrayList<>(List.of(stock)), 0, false);
        land = Robolectric.buildActivity(StockQuoteLandActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    /** Taps a US stock's session tab until its list shows (a first tap may bring its chart back), then the named session. */
    public static void pickSession(TextView tab, String name) throws InterruptedException {
        AppStart.await(() -> {
            if (AppStart.popup() == null) tab.performClick();
            return AppStart.popup() != null;
        });
        RecyclerView rows = AppStart.popup().getContentView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.kline_mini_number);
            if (name.contentEquals(row.getText())) row.performClick();
        }
        assertEquals(name, tab.getText().toString());
    }

    /** The chart's days of slots as loaded so far, or null before its chart is built. */
    public static TimeSharingCache model(TimeSharingView view) {
        try {
            Field chart = TimeSharingView.class.getDeclaredField("chart");
            chart.setAccessible(true);
            return chart.get(view) == null ? null : ((TimeSharingChart) chart.get(view)).getDataModel();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The chart's day once loaded: each minute sent on its slot of the trading day, their prices a walk (not one flat price). */
    private static TimeSharingCache loadedDay(TimeSharingView view) throws Exception {
        AppStart.await(() -> model(view) != null && model(view).hasData);

        TimeSharingCache day = model(view);
        java.util.Set<Double> prices = new java.util.HashSet<>();
        int minutes = 0;
        for (int i = 0; i < day.nodes[0].length; i++) {
            TimeSharingNode node = day.nodes[0][i];
            if (node == null) continue;
            minutes++;
            prices.add(node.price);
            assertEquals(day.tradeTimeNodes[i], node.time % 10000);
            // its change from the slot before (a minute sent between the slots comes in between)
            if (i > 0 && day.nodes[0][i - 1] != null) assertEquals(day.nodes[0][i - 1].price, node.price - node.change, 0.0005);
        }
        // minutes off the chart's slots leave it the previous close spread over the day; the open's minute and the one
        // under way (at the open, before the first trade, both the previous close) walk from the next minute on
        assertTrue(minutes <= 2 || prices.size() >= 2);
        return day;
    }
}
