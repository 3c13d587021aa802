package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.model.ListStatus;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealViewModel;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;
import com.fentalor.stock.module.quote.stockquote.views.BaseStallView;
import com.fentalor.stock.module.trade.TradeUser;
import com.google.android.material.tabs.TabLayout;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;
import stockmodel.StockKinds;

/** Stock detail, opened the way the app opens it, its view model, price alerts, the landscape chart, ticks and ETF constituents, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    private static StandInServer server;

    /** One stand-in for the class; the quote SDK is made again for it (it keeps the address it started with). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        QuoteModelHelper.release();
        if (server != null) server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.useServer(server);
        QuoteModelHelper.release();
    }

    /** A new user signed up with the SMS code the stand-in prints; signed out after the test. */
    private static void signIn() throws Exception {
        // The stand-in prints the SMS code; a new number signs up with it.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            userCall("send-phone-captcha/v1", "");
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code (\\d{6})").matcher(sms.toString());
        assertTrue(code.find());
        JsonObject login = userCall("captcha/login/v1", ",\"captcha\":\"" + code.group(1) + "\"");
        SingleManager.getUserInfo().setToken(login.getAsJsonObject("data").get("token").getAsString());
    }

    @After
    public void signOut() {
        // the app's user outlives the test: the next tests start as a guest (a signed-up user's quote levels go with it)
        SingleManager.getUserInfo().setToken(null);
        SingleManager.getUserManager().deleteUser(SingleManager.getUserInfo());
        // the next charts open on the intraday, also after a failed test
        com.fentalor.stock.model.storage.sharedpreferences.AppSettings.getSettings().putInt("key_chart_type", 0);
    }

    @Test
    public void theStockDetailRouteOpensTheStockItNames() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brokerapp-hk://stock.app/stock_detail?market=hk&code=00700"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        // the main screen counts its live instances (a link opened later is a warm start while one lives)
        main.destroy();

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !StockDetailActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        assertEquals("hk", started.getStringExtra("KEY_MARKET"));
        assertEquals("00700", started.getStringExtra("KEY_CODE"));
    }

    /** The broker page (EconomicActivity) lists the stand-in's brokers buying and selling the stock, each with its volume. */
    @Test
    public void theBrokerPageListsTheBrokersOnEachSide() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EconomicActivity.class)
                .putExtra("KEY_STOCK", (android.os.Parcelable) Stock.newStock("hk", "00700"));
        EconomicActivity activity = Robolectric.buildActivity(EconomicActivity.class, intent).setup().get();
        ViewGroup buy = activity.findViewById(R.id.economic_buy_list);
        ViewGroup sell = activity.findViewById(R.id.economic_sell_list);
        // the three brokers of data/brokers.txt on each side
        idleUntil(() -> buy.getChildCount() == 3 && sell.getChildCount() == 3, 100);
        assertEquals(3, buy.getChildCount());
    }

    @Test
    public void showsTheQuoteTheChartAndTheNewsOfTheStock() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        String news = "Tencent Holdings gains on game approvals";
        waitUntilShown(activity, news);

        StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StockDetailFragment).findFirst().orElse(null);
        QuoteInfo quote = page.getQuoteInfo();
        assertNotNull(quote);
        TextView change = activity.findViewById(R.id.tv_price_change);
        assertEquals(StockKinds.getPriceChangeText(quote) + "(" + StockKinds.getRocText(quote) + ")", change.getText().toString());
        assertNotNull(activity.findViewById(R.id.chart_view));
        // the order-book panel beside the chart, inflated with the first quote
        assertTrue(activity.findViewById(R.id.buysell_trade_view) instanceof BaseStallView);
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals(activity.getString(R.string.stock_tab_news), tabs.getTabAt(0).getText().toString());
        assertTrue(shows(activity.getWindow().getDecorView(), news));
        // each of the quote's figures held to one line in its cell, so the rows keep their height
        ViewGroup grid = activity.findViewById(R.id.pankou_grid_layout);
        for (int i = 1; i < grid.getChildCount(); i++) {
            TextView value = (TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1);
            assertTrue(value.getText().toString(), value.getMaxLines() == 1 && value.getLineCount() == 1);
        }
    }

    @Test
    public void theShareButtonSavesThePageAsAPhoto() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        waitUntilShown(activity, "Tencent Holdings gains on game approvals");
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View share = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.iv_snapshot) != null) share = d.getWindow().getDecorView();
        }
        assertNotNull(share);
        // Save photo shows under the page's picture (the picture leaves it room)
        View save = TradeUser.findText(share, activity.getString(R.string.lwr));
        while (!(save.getParent() instanceof RecyclerView)) save = (View) save.getParent();
        assertTrue(save.getHeight() > 0);
        save.performClick();
        assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void aLeftSwipeOnTheTitleTurnsToTheNextStockOfTheList() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        StockDetailActivity.startActivity(list, new ArrayList<>(List.of("hk00700", "hk09988")), 0);
        StockDetailActivity activity = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitUntilShown(activity, "Tencent Holdings gains on game approvals");

        View title = activity.getStockTitle();
        long t = android.os.SystemClock.uptimeMillis();
        title.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
        title.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 12, 0));
        title.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 12, 0));

        StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stock_fragment_container);
        assertEquals("09988", page.getArguments().getString("KEY_CODE"));
        idleUntil(() -> page.getQuoteInfo() != null, 100);
        assertEquals("hk09988", page.getQuoteInfo().getStockId());
    }

    @Test
    public void anIndexListsItsConstituentsInItsFirstTab() throws Exception {
        StockDetailActivity activity = open("hk", "HSI");
        // The stand-in's HK stocks, whatever their order by change.
        waitUntilShown(activity, "Tencent Holdings");

        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals(activity.getString(R.string.stock_tab_constituents), tabs.getTabAt(0).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.tab_container).findViewById(R.id.recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        TextView first = rows.getChildAt(0).findViewById(R.id.stock_code_tv);
        assertTrue(List.of("00700.HK", "09988.HK", "00005.HK", "08083.HK").contains(first.getText().toString()));

        // its last tab is the index futures page
        tabs.getTabAt(2).select();
        android.webkit.WebView page = find(activity.findViewById(R.id.tab_container), android.webkit.WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/hqzx/smart/index-futures.html"));
    }

    @Test
    public void aPlateListsItsConstituentsInItsFirstTab() throws Exception {
        StockDetailActivity activity = open("hk", "BK1001");
        waitUntilShown(activity, "Tencent Holdings");

        // its two stocks of data/plates.txt
        RecyclerView rows = activity.findViewById(R.id.tab_container).findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // a guest's list is marked delayed
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_delay).getVisibility());
    }

    @Test
    public void theNoticesTabListsTheStocksAnnouncementsAndOpensOne() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        waitUntilShown(activity, "Tencent Holdings gains on game approvals");
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals(activity.getString(R.string.stock_tab_notices), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        waitUntilShown(activity, "Third quarter results announcement");
        assertTrue(shows(activity.getWindow().getDecorView(), "Notice of extraordinary general meeting"));

        View title = activity.findViewById(R.id.notice_title_tv);
        ((View) title.getParent()).performClick();
        Intent pdf;
        do {
            pdf = shadowOf(activity).getNextStartedActivity();
        } while (pdf != null && !PdfActivity.class.getName().equals(pdf.getComponent().getClassName()));
        assertNotNull(pdf);
    }

    @Test
    public void aStockWithoutAnnouncementsSaysSo() throws Exception {
        StockDetailActivity activity = open("hk", "00005");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_news));
        find(activity.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        waitUntilShown(activity, activity.getString(R.string.stock_notice_empty));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.stock_notice_empty)));
    }

    @Test
    public void theFinanceTabChartsAndListsTheStocksReports() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        waitUntilShown(activity, "Tencent Holdings gains on game approvals");
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals(activity.getString(R.string.stock_tab_finance), tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();

        // the income card: the latest annual report's net margin
        waitUntilShown(activity, "29.17%");
        assertTrue(shows(activity.getWindow().getDecorView(), "29.17%"));
        // its chart: a bar for each report's revenue and net income, a point of the margin over them
        View chart = activity.findViewById(R.id.fl_finance_income).findViewById(R.id.finance_chart);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888));
        chart.layout(0, 0, 600, 300);
        chart.draw(canvas);
        assertEquals(6, shadowOf(canvas).getRectPaintHistoryCount());
        assertEquals(3, shadowOf(canvas).getCirclePaintHistoryCount());
        // the indicators and the main business of the latest report
        waitUntilShown(activity, "Value-added services");
        assertTrue(shows(activity.getWindow().getDecorView(), "Value-added services"));
        assertTrue(shows(activity.getWindow().getDecorView(), "ROE(%)"));

        // the list: the latest annual statement, gross margin and its change on the year before
        activity.findViewById(R.id.radio_list).performClick();
        waitUntilShown(activity, "54.17%");
        assertTrue(shows(activity.getWindow().getDecorView(), "54.17%"));
        assertTrue(shows(activity.findViewById(R.id.tv_gross_margin_yoy), "2.40%"));
    }

    @Test
    public void anAShareStocksFinanceTabReadsItsAShareStatements() throws Exception {
        StockDetailActivity activity = open("sh", "600519");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_news));
        find(activity.getWindow().getDecorView(), TabLayout.class).getTabAt(2).select();
        // the balance card: the liabilities ratio the answer gives for an A-share
        waitUntilShown(activity, "19.07%");
        assertTrue(shows(activity.getWindow().getDecorView(), "19.07%"));

        // the list from the A-share briefs
        activity.findViewById(R.id.radio_list).performClick();
        waitUntilShown(activity, "91.30%");
        assertTrue(shows(activity.findViewById(R.id.tv_gross_margin), "91.30%"));
    }

    @Test
    public void aStockWithoutReportsShowsNoFinanceFigures() throws Exception {
        StockDetailActivity activity = open("hk", "00005");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_news));
        find(activity.getWindow().getDecorView(), TabLayout.class).getTabAt(2).select();
        String none = activity.getString(R.string.empty_default);
        idleUntil(() -> activity.findViewById(R.id.fl_finance_income) != null && shows(activity.findViewById(R.id.fl_finance_income), none), 100);

        View income = activity.findViewById(R.id.fl_finance_income);
        assertTrue(shows(income, none));
        assertTrue(shows(income.findViewById(R.id.tv_finance_value_3), "--"));
        assertEquals(View.GONE, income.findViewById(R.id.finance_chart).getVisibility());
    }

    @Test
    public void aReportPeriodPickedOnAFinanceCardLoadsThatPeriod() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        waitUntilShown(activity, "Tencent Holdings gains on game approvals");
        find(activity.getWindow().getDecorView(), TabLayout.class).getTabAt(2).select();
        waitUntilShown(activity, "29.17%");
        assertTrue(shows(activity.getWindow().getDecorView(), "29.17%"));

        // the income card's picker, tapped once laid out
        View income = activity.findViewById(R.id.fl_finance_income);
        View picker = income.findViewById(R.id.tv_finance_selector);
        AppStart.await(() -> picker.isShown() && picker.getWidth() > 0);
        AppStart.tap(picker);
        shadowOf(Looper.getMainLooper()).idle();
        // the list stands in the bubble that draws its background and arrow (the arrow's room is the bubble's padding)
        RecyclerView periods = find(AppStart.popup().getContentView(), RecyclerView.class);
        View bubble = (View) periods.getParent();
        assertTrue(bubble instanceof com.fentalor.stock.views.bubble.BubbleLayout);
        assertTrue(periods.getHeight() > 0 && bubble.getHeight() > periods.getHeight());
        // rows of QuarterPopup's item height make the bubble as tall as the popup reckoned: opened upward, its arrow ends 4dp above the control
        int[] control = new int[2];
        picker.getLocationOnScreen(control);
        assertEquals(control[1] - app.util.UiUtil.dp2px(4), ((android.view.WindowManager.LayoutParams) bubble.getRootView().getLayoutParams()).y + bubble.getRootView().getHeight());
        // the interim report (second in the popup)
        periods.measure(0, 0);
        periods.layout(0, 0, 300, 1000);
        periods.getChildAt(1).performClick();

        waitUntilShown(activity, "27.43%");
        assertTrue(shows(activity.getWindow().getDecorView(), "27.43%"));
        assertTrue(shows(income, activity.getString(R.string.financial_report_quarter_2)));
    }

    @Test
    public void theTraditionalQuoteHoldsTheCashFlowAnalysisAndBrokerHoldingsSections() throws Exception {
        feature.FeatureStrategy checker = classicQuoteOn();
        try {
            keepBrokerNames();
            StockDetailActivity activity = open("hk", "00700");
            waitUntilShown(activity, "Tencent Holdings gains on game approvals");
            StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof StockDetailFragment).findFirst().orElse(null);
            androidx.fragment.app.Fragment quote = page.getChildFragmentManager().findFragmentById(R.id.quote_container)
                    .getChildFragmentManager().getFragments().get(0);
            assertTrue(quote.getClass().getName(), quote instanceof com.fentalor.stock.module.quote.stockquote.port.fragment.StockTraditionalQuoteFragment);
            assertNotNull(quote.getChildFragmentManager().findFragmentByTag("TAG_CASH"));
            assertTrue(quote.getChildFragmentManager().findFragmentById(R.id.fragment_container_analyze)
                    instanceof com.fentalor.stock.module.quote.stockquote.port.fragment.AnalyzeFragment);
            // a guest's broker holdings: each broker named, its holding in the unit it is divided into (万), the day dated
            View holdings = find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView.class);
            RecyclerView rows = holdings.findViewById(R.id.recycler_view);
            AppStart.await(() -> rows.getChildCount() == 3);
            assertEquals("Harbour Bay", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_broker_name)).getText().toString());
            assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_volume)).getText().toString().matches("\\+\\d+\\.\\d\\d万 shares"));
            assertTrue(((TextView) holdings.findViewById(R.id.tv_update_time)).getText().toString().matches("Updated \\d{4}-\\d\\d-\\d\\d"));
        } finally {
            SingleManager.putFeatureStrategy(checker);
        }
    }

    /** The brokers' names kept as the main screen keeps them, by which the holdings panel and the queue name their rows. */
    private static void keepBrokerNames() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.await(() -> !app.finance.BrokerManager.getInstance().searchAbbName("B01234").isEmpty());
        main.destroy();
    }

    /** The classic-quote feature on (the stand-in's broker turns it off; the stored style is traditional): the strategy it replaced. */
    private static feature.FeatureStrategy classicQuoteOn() {
        feature.FeatureStrategy checker = SingleManager.getFeatureStrategy();
        SingleManager.putFeatureStrategy((feature.FeatureStrategy) java.lang.reflect.Proxy.newProxyInstance(
                StockDetailActivityTest.class.getClassLoader(), new Class<?>[]{feature.FeatureStrategy.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class && args != null && args[0] == feature.FeatureKey.STOCK_CLASSICS_QUOTE
                        ? (Object) true : method.invoke(checker, args)));
        return checker;
    }

    private static boolean fiveDaysHeld(com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView view) {
        chart.TimeSharingCache days = chart.IntradayChartTest.model(view);
        return days != null && java.util.Arrays.stream(days.nodes).allMatch(day -> day[0] != null && weekday(day[0].time / 10000))
                && java.util.Arrays.stream(days.nodes).map(day -> day[0].time / 10000).distinct().count() == 5;
    }

    /** Paths drawn by a view laid out at 400x300. */
    private static int pathsDrawn(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount();
    }

    @Test
    public void eachChartTabOfAUsStockShowsWhatItNamesAndItsIntradayDrawsTheDaysPrices() throws Exception {
        StockDetailActivity activity = open("us", "AAPL");
        idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
        com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout chart = activity.findViewById(R.id.chart_view);
        com.flyco.tablayout.CommonTabLayout tabs = chart.getTabLayout();
        // the tabs beside the session tab: 5 days of minutes, then the K-lines by period (7 daily ... 12 yearly, 1 a minute)
        String[] titles = {"5 Days", "Daily", "Weekly", "Monthly", "Quarterly", "Yearly", "Minutes"};
        int[] kLineTypes = {-1, 7, 8, 9, 10, 12, 1};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            tabs.getTitleView(i).performClick();
            if (i == 0) {
                com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView fiveDays = find(chart, com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView.class);
                assertEquals(5, fiveDays.getDays());
                // a row of minutes for each of five days, each its own weekday
                AppStart.await(() -> fiveDaysHeld(fiveDays));
            } else {
                assertEquals(titles[i], kLineTypes[i], chart.getKLineView().getKLineType());
            }
        }
        // the session tab names the regular session once the quote is in; its day of minutes draws
        TextView session = chart.findViewById(R.id.us_gear_tv);
        AppStart.await(() -> session.getText().length() > 0);
        assertEquals("Intraday", session.getText().toString());
        session.performClick();
        com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView intraday = find(chart, com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView.class);
        assertEquals(1, intraday.getDays());
        AppStart.await(() -> pathsDrawn(intraday) > 0);
    }

    @Test
    public void aSessionPickedFromAUsStocksSessionTabLoadsItsChart() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230062");
        StockDetailActivity activity = open("us", "AAPL");
        idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
        View charts = activity.findViewById(R.id.chart_view);
        chart.IntradayChartTest.pickSession(charts.findViewById(R.id.us_gear_tv), "Pre-market");
        // the pre-market's slots (4:00 to 9:30), its minutes drawn
        com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView preMarket = find(charts, com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView.class);
        int slots = com.fentalor.stock.cryptos.TimeSharingUtil.getTradeTimeNodeCount(Stock.newStock("us", "AAPL"), 4);
        AppStart.await(() -> preMarket.getTradeTimeNodeCountOfDay() == slots && pathsDrawn(preMarket) > 0);
    }

    @Test
    public void aUsStocksTicksBesideTheChartShowTheirTimes() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230063");
        StockDetailActivity activity = open("us", "AAPL");
        idleUntil(() -> activity.findViewById(R.id.tick_recycler_view) != null, 100);
        RecyclerView ticks = activity.findViewById(R.id.tick_recycler_view);
        AppStart.await(() -> ticks.getChildCount() > 0);
        assertTrue(((TextView) ticks.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void aUsStocksTradeStatisticsTotalTheSharesBySide() throws Exception {
        StockDetailActivity activity = open("us", "AAPL");
        BaseStallView stall = onStallTab(activity, 1);
        RecyclerView deals = stall.findViewById(R.id.deal_recycler_view);
        AppStart.await(() -> deals.getAdapter().getItemCount() > 1);
        deals.measure(0, 0);
        deals.layout(0, 0, 240, 2000);
        View pie = deals.getChildAt(0);
        double buy = Double.parseDouble(((TextView) pie.findViewById(R.id.tv_buy_prop)).getText().toString().replace("%", ""));
        double sell = Double.parseDouble(((TextView) pie.findViewById(R.id.tv_sell_prop)).getText().toString().replace("%", ""));
        // each side's shares of the day's volume: the minutes up and down make nearly all of it (unchanged ones are rare),
        // each side a fair part once the day holds a hundred prices (its first minutes, after the open, may go one way)
        assertTrue(buy + "/" + sell, buy + sell > 90 && (deals.getAdapter().getItemCount() <= 100 || buy > 20 && sell > 20));
    }

    @Test
    public void theClassicQuotesBrokerQueueNamesItsBrokersItsCountPicksItsRowsAndItsChipsOpenTheChipDetail() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230043");
        feature.FeatureStrategy checker = classicQuoteOn();
        try {
            keepBrokerNames();
            StockDetailActivity activity = open("hk", "00700");
            Class<com.fentalor.stock.module.quote.view.stockdetail.BrokerView> type = com.fentalor.stock.module.quote.view.stockdetail.BrokerView.class;
            // the queue, once bound with the quote, its count shown and laid out
            AppStart.await(() -> {
                com.fentalor.stock.module.quote.view.stockdetail.BrokerView panel = find(activity.getWindow().getDecorView(), type);
                return panel != null && panel.getQuoteInfo() != null && panel.findViewById(R.id.tv_grade).isShown() && panel.findViewById(R.id.tv_grade).getWidth() > 0;
            });
            com.fentalor.stock.module.quote.view.stockdetail.BrokerView queue = find(activity.getWindow().getDecorView(), type);
            ViewGroup rows = queue.getContainerLayout();
            // a level-2 user's queue: the best bid's and the best ask's brokers by name
            AppStart.await(() -> shows(rows.getChildAt(0), "Harbour Bay"));
            assertTrue(shows(rows.getChildAt(0), "Kowloon Point"));
            // its count: a finger's tap on it drops its popup, where 10 is picked
            TextView count = queue.findViewById(R.id.tv_grade);
            count.requestRectangleOnScreen(new android.graphics.Rect(0, 0, count.getWidth(), count.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            AppStart.tap(count);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(AppStart.popup());
            RecyclerView counts = AppStart.popup().getContentView().findViewById(R.id.recycler_view);
            counts.measure(0, 0);
            counts.layout(0, 0, counts.getMeasuredWidth(), counts.getMeasuredHeight());
            for (int i = 0; i < counts.getChildCount(); i++) {
                TextView grade = counts.getChildAt(i).findViewById(R.id.buysell_number_tv);
                if ("10".contentEquals(grade.getText())) grade.performClick();
            }
            // ten rows shown, each naming a broker or a price step on both sides
            int shown = 0;
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                if (row.getVisibility() != View.VISIBLE) continue;
                shown++;
                assertTrue(((TextView) row.getChildAt(0)).length() > 0 && ((TextView) row.getChildAt(1)).length() > 0);
            }
            assertEquals(10, shown);
            idleUntil(() -> activity.findViewById(R.id.stub_chip) == null, 100);
            View chips = find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.stockquote.views.StockChipView.class);
            AppStart.await(() -> chips.hasOnClickListeners());
            chips.performClick();
            Intent detail;
            do {
                detail = shadowOf(activity).getNextStartedActivity();
            } while (detail != null && !ChipDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
            assertNotNull(detail);
        } finally {
            SingleManager.putFeatureStrategy(checker);
            app.util.KeyValueStore.getInstance().putInt("key_broker", 5);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void theChartSettingsChipCardOpensTheLandscapeChipsBesideTheirPrices() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230047");
        StockDetailActivity detail = open("hk", "00700");
        // the order book beside the chart is inflated with the chart's first quote, which gives the stock's types
        idleUntil(() -> detail.findViewById(R.id.buysell_trade_view) instanceof BaseStallView, 100);
        detail.findViewById(R.id.fl_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View card = ShadowDialog.getLatestDialog().findViewById(R.id.card_chip);
        assertTrue(card.isShown());
        card.performClick();
        Intent next;
        do {
            next = shadowOf(detail).getNextStartedActivity();
        } while (next != null && !StockQuoteLandActivity.class.getName().equals(next.getComponent().getClassName()));
        StockQuoteLandActivity land = Robolectric.buildActivity(StockQuoteLandActivity.class, next).setup().get();
        android.widget.CompoundButton tick = land.findViewById(R.id.t_chip);
        // shown, ticked, once the quote gives the stock's types
        AppStart.await(() -> tick.getVisibility() == View.VISIBLE && tick.isChecked());
        // the loaded levels draw as bars of differing lengths (the day's trades by price) over the price range the K-line hands on as it draws
        com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView bars = land.findViewById(R.id.chart_chip_distribution);
        app.quote.kline.KLineView kLine = ((com.fentalor.stock.module.quote.stockquote.land.ChartsLandLayout) land.findViewById(R.id.chat_container)).getKLineView();
        com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionLayout panel = land.findViewById(R.id.layout_chip_distribution);
        AppStart.await(() -> {
            // a load that failed (seen in the full suite, where earlier tests' requests are still out) offers its reload
            if (panel.getErrorRefreshView().isShown()) panel.getErrorRefreshView().performClick();
            return kLine.getScreenEndNode() != null && drawnBars(kLine, bars).stream().map(bar -> bar.right).distinct().count() > 1;
        });
        // each level's bar beside the K-line's row of its price: the last day's high and low
        app.quote.kline.KLineSnapshot day = kLine.getScreenEndNode();
        for (double price : new double[]{day.high, day.low}) {
            var level = new com.yx.quote.domainmodel.model.quote.data.ChipDistributionData.ListData();
            level.price = price;
            level.ratio = 1;
            bars.setData(List.of(level));
            com.zaldavex.draw.DrawPoint point = new com.zaldavex.draw.DrawPoint(0, 0);
            point.setPrice(price);
            assertEquals(kLine.dataConvertXY(point, false).getY(), drawnBars(kLine, bars).get(0).centerY(), 2);
        }
        // the next charts open without chips
        tick.performClick();
    }

    @Test
    public void eachKLinePeriodDrawsBarsOfItsOwnLength() throws Exception {
        StockDetailActivity activity = open("us", "AAPL");
        idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
        com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout chart = activity.findViewById(R.id.chart_view);
        app.quote.kline.KLineView kLine = chart.getKLineView();
        // Daily, Weekly, Monthly, Quarterly, Yearly (each timed on its last weekday): the fewest and most days from one bar
        // to the next, the days on the date axis
        long[][] days = {{1, 3}, {7, 7}, {26, 33}, {88, 94}, {363, 368}};
        for (int tab = 1; tab <= days.length; tab++) {
            long[] apart = days[tab - 1];
            chart.getTabLayout().getTitleView(tab).performClick();
            AppStart.await(() -> kLine.nodeAt(1) != null && apart(kLine, ChronoUnit.DAYS) >= apart[0] && apart(kLine, ChronoUnit.DAYS) <= apart[1]);
            assertTrue(drawnTexts(kLine).stream().anyMatch(text -> text.matches("\\d{4}-\\d{2}-\\d{2}")));
            // no day bar on a weekend
            for (int i = 0; tab == 1 && kLine.nodeAt(i) != null; i++) assertTrue(weekday(kLine.nodeAt(i).time / 1_000_000_000L));
            if (tab == 1) {
                // dragged to its left edge, Daily loads the days before its first
                long first = kLine.nodeAt(0).time;
                dragToOldest(kLine);
                AppStart.await(() -> kLine.nodeAt(0) != null && kLine.nodeAt(0).time < first);
            }
        }
        // Minutes: a minute each, the day and minute on the axis
        chart.getTabLayout().getTitleView(6).performClick();
        AppStart.await(() -> kLine.nodeAt(1) != null && apart(kLine, ChronoUnit.MINUTES) == 1);
        assertTrue(drawnTexts(kLine).stream().anyMatch(text -> text.matches("\\d{2}-\\d{2} \\d{2}:\\d{2}")));
        // dragged to its left edge, the session's minutes back to its open at 9:30
        dragToOldest(kLine);
        AppStart.await(() -> kLine.nodeAt(0) != null && kLine.nodeAt(0).time % 1000000000L == 93000000);
        // the price axis with the stock's three decimals
        assertTrue(drawnTexts(kLine).stream().anyMatch(text -> text.matches("\\d+\\.\\d{3}")));
    }

    /** A finger drawn rightwards across the laid-out K-line, past its oldest bar. */
    private static void dragToOldest(View kLine) {
        long t = android.os.SystemClock.uptimeMillis();
        kLine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 100, 0));
        kLine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 100000, 100, 0));
        kLine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100000, 100, 0));
    }

    /** The chip bars drawn beside the K-line, the panel as high as the K-line (300). */
    private static List<android.graphics.RectF> drawnBars(app.quote.kline.KLineView kLine, View bars) {
        pathsDrawn(kLine);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
        bars.layout(0, 0, bars.getWidth(), 300);
        bars.draw(canvas);
        List<android.graphics.RectF> drawn = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++) drawn.add(shadowOf(canvas).getDrawnRect(i).rect);
        return drawn;
    }

    /** Whether a day read yyyyMMdd is a weekday. */
    private static boolean weekday(long day) {
        return java.time.LocalDate.parse(String.valueOf(day), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() <= 5;
    }

    /** The time between the first two bars (timed yyyyMMddHHmmssSSS). */
    private static long apart(app.quote.kline.KLineView kLine, ChronoUnit unit) {
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
        return unit.between(java.time.LocalDateTime.parse(String.valueOf(kLine.nodeAt(0).time), format),
                java.time.LocalDateTime.parse(String.valueOf(kLine.nodeAt(1).time), format));
    }

    /** The texts a view draws laid out at 400x300. */
    public static List<String> drawnTexts(View view) {
        pathsDrawn(view);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void theDailyKLinesAndTheIntradaysVolumeScalesReadTheBarsVolumes() throws Exception {
        StockDetailActivity activity = open("us", "AAPL");
        idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
        com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout charts = activity.findViewById(R.id.chart_view);
        charts.getTabLayout().getTitleView(1).performClick();
        app.quote.kline.KLineView kLine = charts.getKLineView();
        AppStart.await(() -> drawnTexts(kLine).stream().anyMatch(text -> text.endsWith(" shares")) && kLine.getScreenEndNode() != null);
        // the scale's top as high as the last bar's volume at least, its middle half the top
        List<String> texts = drawnTexts(kLine);
        int top = texts.indexOf(texts.stream().filter(text -> text.endsWith(" shares")).findFirst().get());
        assertTrue(texts.get(top), sharesRead(texts.get(top)) >= kLine.getScreenEndNode().volume);
        assertEquals(sharesRead(texts.get(top)), 2 * Double.parseDouble(texts.get(top + 1)), sharesRead(texts.get(top)) * 0.005);
        // the intraday's scale: the day's largest minute
        TextView session = charts.findViewById(R.id.us_gear_tv);
        AppStart.await(() -> session.getText().length() > 0);
        session.performClick();
        com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView intraday = find(charts, com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView.class);
        AppStart.await(() -> drawnTexts(intraday).stream().anyMatch(text -> text.endsWith(" shares")));
        double most = java.util.Arrays.stream(chart.IntradayChartTest.model(intraday).nodes[0]).filter(java.util.Objects::nonNull).mapToDouble(node -> node.volume).max().getAsDouble();
        for (String text : drawnTexts(intraday)) if (text.endsWith(" shares")) assertEquals(text, most, sharesRead(text), most * 0.005);
        // the day before's Daily bar: the volume of its minutes (5 Days)
        charts.getTabLayout().getTitleView(0).performClick();
        com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView fiveDays = find(charts, com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView.class);
        AppStart.await(() -> fiveDaysHeld(fiveDays));
        timesharing.TimeSharingNode[] day = chart.IntradayChartTest.model(fiveDays).nodes[3];
        app.quote.kline.KLineSnapshot bar = java.util.stream.IntStream.iterate(0, i -> kLine.nodeAt(i) != null, i -> i + 1).mapToObj(kLine::nodeAt)
                .filter(node -> node.time / 1_000_000_000L == day[0].time / 10000).findFirst().get();
        assertEquals(bar.volume, java.util.Arrays.stream(day).mapToDouble(node -> node.volume).sum(), 0.5);
    }

    /** A volume scale's "470.900K shares" as 470900. */
    private static double sharesRead(String text) {
        Matcher read = Pattern.compile("([\\d.]+)([KMBT]?) shares").matcher(text);
        assertTrue(text, read.matches());
        return Double.parseDouble(read.group(1)) * Math.pow(1000, " KMBT".indexOf(read.group(2)));
    }

    @Test
    public void theAdjustmentChosenInTheKLineSettingsLeadsANewDetailsKLineLegend() throws Exception {
        KLineSettingActivity settings = Robolectric.buildActivity(KLineSettingActivity.class).setup().get();
        settings.findViewById(R.id.rb_adjust_none).performClick();
        try {
            StockDetailActivity activity = open("us", "AAPL");
            idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
            com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout chart = activity.findViewById(R.id.chart_view);
            chart.getTabLayout().getTitleView(1).performClick();
            app.quote.kline.KLineView kLine = chart.getKLineView();
            AppStart.await(() -> kLine.nodeAt(0) != null);
            // the legend leads with it
            kLine.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            kLine.layout(0, 0, 400, 300);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
            kLine.draw(canvas);
            assertEquals("Not adj.", shadowOf(canvas).getDrawnTextEvent(0).text);
        } finally {
            // the next charts read forward-adjusted bars again
            settings.findViewById(R.id.rb_adjust_forward).performClick();
            settings.finish();
        }
    }

    @Test
    public void theWatchlistButtonAddsTheStockAndTakesItOutAgain() throws Exception {
        StockDetailActivity activity = open("hk", "09988");
        idleUntil(() -> activity.findViewById(R.id.chart_view) != null, 100);
        View button = activity.findViewById(R.id.watchlist);
        Stock alibaba = Stock.newStock("hk", "09988");
        if (SingleManager.getOptStockManager().isInOptional(alibaba)) button.performClick();
        button.performClick();
        assertTrue(button.isSelected() && SingleManager.getOptStockManager().isInOptional(alibaba));
        button.performClick();
        assertFalse(button.isSelected() || SingleManager.getOptStockManager().isInOptional(alibaba));
    }

    @Test
    public void theBottomBarTakesEachGreyMarketPicked() throws Exception {
        StockDetailActivity activity = open("hk", "09988");
        idleUntil(() -> activity.findViewById(R.id.watchlist) != null, 100);
        com.fentalor.stock.module.quote.view.stockdetail.StockBottomView bar = find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.view.stockdetail.StockBottomView.class);
        java.lang.reflect.Field greyType = bar.getClass().getDeclaredField("greyType");
        greyType.setAccessible(true);
        // none, then the Futu grey market, then the PMP one
        for (int picked : new int[]{0, 2, 1}) {
            bar.getGreyMarketLiveData().onChanged(picked);
            assertEquals(picked, greyType.getInt(bar));
        }
    }

    @Test
    public void theKLineComparisonDrawsALineForEachPickedStock() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        com.fentalor.stock.module.quote.MultiKlineActivity.start(picker, new ArrayList<>(List.of(Stock.newStock("hk", "00700"), Stock.newStock("hk", "09988"))));
        Activity compare = Robolectric.buildActivity(com.fentalor.stock.module.quote.MultiKlineActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        View chart = ((ViewGroup) compare.findViewById(android.R.id.content)).getChildAt(0);

        // a line per stock, under the legend of their names
        AppStart.await(() -> {
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 400, android.graphics.Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            return shadowOf(canvas).getPathPaintHistoryCount() == 2;
        });
    }

    @Test
    public void theChipDetailSlidesOverTheHoldersCostLevels() throws Exception {
        Activity cashFlow = Robolectric.buildActivity(Activity.class).setup().get();
        ChipDetailActivity.launch(cashFlow, Stock.newStock("hk", "00700"));
        Activity chips = Robolectric.buildActivity(ChipDetailActivity.class, shadowOf(cashFlow).getNextStartedActivity()).setup().get();
        android.widget.SeekBar levels = chips.findViewById(R.id.seek_bar);

        // the slider spans the price levels and starts on the highest
        AppStart.await(() -> levels.getMax() > 1);
        assertEquals(levels.getMax(), levels.getProgress());
    }

    @Test
    public void anAlertSavedOnTheAlertScreenIsListedUnderAllAlerts() throws Exception {
        signIn();
        ActivityController<MyWarningActivity> allAlerts = Robolectric.buildActivity(MyWarningActivity.class).setup();
        Activity all = allAlerts.get();
        WarningSetActivity.Companion.launch(all, Stock.newStock("hk", "00700"), 1);
        allAlerts.pause();
        Activity set = Robolectric.buildActivity(WarningSetActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        idleUntil(() -> false, 6);
        ((EditText) set.findViewById(R.id.edit_input)).setText("400");
        set.findViewById(R.id.title_bar_right).performClick();
        idleUntil(set::isFinishing, 50);
        assertTrue(set.isFinishing());

        allAlerts.resume();
        waitUntilShown(all, "Tencent Holdings");
        assertTrue(shows(all.getWindow().getDecorView(), "Tencent Holdings"));
        // the rule as the server keeps it: the value typed, push notification
        assertTrue(shows(all.getWindow().getDecorView(), "400.000"));

        // the row's delete asks, naming the stock, and its confirm deletes the stock's alerts
        all.findViewById(R.id.warning_del_iv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "Delete all alerts for Tencent Holdings?"));
        ask.findViewById(R.id.lan).performClick();
        idleUntil(() -> false, 10);
        JsonObject kept = alertCall("GET", "/quotes-stock-alerts-front/api/v1/get/rules?stockMarket=hk&stockCode=00700", null).getAsJsonObject("data");
        assertEquals(0, kept.getAsJsonArray("stockNtfs").size());
    }

    @Test
    public void myAlertsNameEachRuleByItsTypeAndMarkTheSwitchedOffOnes() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230044");
        String create = "/quotes-stock-alerts-front/api/v1/create/stockntfrule";
        alertCall("POST", create, "{\"stockMarket\":\"hk\",\"stockCode\":\"00700\",\"notifyType\":1,\"ntfType\":2,\"ntfValue\":400,\"status\":1}");
        alertCall("POST", create, "{\"stockMarket\":\"hk\",\"stockCode\":\"00700\",\"notifyType\":1,\"ntfType\":50,\"ntfValue\":5,\"status\":2}");
        Activity all = Robolectric.buildActivity(MyWarningActivity.class).setup().get();
        waitUntilShown(all, "Alert 50");

        // the stock's rules in the order kept: type 2 on (status 1), type 50 switched off (status 2)
        RecyclerView stocks = all.findViewById(R.id.recycler_view);
        RecyclerView rules = stocks.getChildAt(0).findViewById(R.id.recycler_view);
        View on = rules.getChildAt(0);
        View off = rules.getChildAt(1);
        assertEquals("Alert 2", ((TextView) on.findViewById(R.id.condition_name_tv)).getText().toString());
        assertEquals(View.GONE, on.findViewById(R.id.condition_status_tv).getVisibility());
        TextView offStatus = off.findViewById(R.id.condition_status_tv);
        assertEquals(View.VISIBLE, offStatus.getVisibility());
        assertEquals(all.getString(R.string.warning_status_off), offStatus.getText().toString());
    }

    @Test
    public void aStocksAlertIsListedOnItsAlertScreenSwitchedOffEditedAndDeleted() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230043");
        String rules = "/quotes-stock-alerts-front/api/v1/";
        alertCall("POST", rules + "create/stockntfrule",
                "{\"stockMarket\":\"hk\",\"stockCode\":\"09988\",\"notifyType\":1,\"ntfType\":1,\"ntfValue\":80,\"status\":1}");
        // the detail page's bottom bar: its alert entry, shown while a grey-quote source of the broker's config (as the launcher loads it) is on
        java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
        com.fentalor.stock.utils.AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        StockDetailActivity detail;
        try {
            idleUntil(loaded::get, 100);
            SingleManager.putFeatureStrategy(new app.setting.TradeFeatureChecker());
            detail = open("hk", "09988");
            idleUntil(() -> detail.findViewById(R.id.warning) != null && detail.findViewById(R.id.warning).isShown(), 100);
            assertTrue(detail.findViewById(R.id.warning).isShown());
        } finally {
            // the config the launcher stored outlives the test (as the trade tests put it back)
            com.fentalor.stock.module.trade.TradeUser.navigationConfig();
            AppStart.forgetConfig();
        }
        detail.findViewById(R.id.warning).performClick();
        Intent started;
        do {
            started = shadowOf(detail).getNextStartedActivity();
        } while (!StockWarningActivity.class.getName().equals(started.getComponent().getClassName()));
        StockWarningActivity alerts = Robolectric.buildActivity(StockWarningActivity.class, started).setup().get();
        waitUntilShown(alerts, "80.000");
        assertTrue(shows(alerts.getWindow().getDecorView(), "80.000"));
        // the header: the change and its percent
        TextView rate = alerts.findViewById(R.id.stock_chg_tv);
        idleUntil(() -> rate.getText().toString().endsWith("%"), 100);
        assertTrue(rate.getText().toString(), rate.getText().toString().matches("[+-]?\\d+\\.\\d\\d%"));
        assertFalse(((TextView) alerts.findViewById(R.id.stock_rise_price_tv)).getText().toString().endsWith("%"));

        alerts.findViewById(R.id.condition_switch).performClick();
        JsonObject kept = null;
        for (int i = 0; i < 50 && (kept == null || kept.getAsJsonArray("stockNtfs").get(0).getAsJsonObject().get("status").getAsInt() != 2); i++) {
            idleUntil(() -> false, 2);
            kept = alertCall("GET", rules + "get/rules?stockMarket=hk&stockCode=09988", null).getAsJsonObject("data");
        }
        // switched off: status 2 (a new alert is saved on, with status 1)
        assertEquals(2, kept.getAsJsonArray("stockNtfs").get(0).getAsJsonObject().get("status").getAsInt());

        // a tap on the row edits it
        alerts.findViewById(R.id.warning_option_content).performClick();
        Activity edit = Robolectric.buildActivity(WarningSetActivity.class, shadowOf(alerts).getNextStartedActivity()).setup().get();
        idleUntil(() -> false, 6);
        ((EditText) edit.findViewById(R.id.edit_input)).setText("85");
        edit.findViewById(R.id.title_bar_right).performClick();
        idleUntil(edit::isFinishing, 50);
        kept = alertCall("GET", rules + "get/rules?stockMarket=hk&stockCode=09988", null).getAsJsonObject("data");
        assertEquals(85, kept.getAsJsonArray("stockNtfs").get(0).getAsJsonObject().get("ntfValue").getAsDouble(), 0);

        alerts.findViewById(R.id.condition_delete_tv).performClick();
        idleUntil(() -> false, 10);
        kept = alertCall("GET", rules + "get/rules?stockMarket=hk&stockCode=09988", null).getAsJsonObject("data");
        assertEquals(0, kept.getAsJsonArray("stockNtfs").size());
    }

    @Test
    @Config(qualifiers = "land")
    public void theLandscapeChartShowsTheOrderBookAndTheTicksOfTheStockBesideIt() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230041");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        StockQuoteLandActivity.startActivity(detail, new ArrayList<>(List.of("hk00700")), 0, false);
        StockQuoteLandActivity land = Robolectric.buildActivity(StockQuoteLandActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        assertNotNull(land.findViewById(R.id.chart_view_container));
        BaseStallView stall = land.findViewById(R.id.buysell_trade_view);
        RecyclerView ticks = stall.findViewById(R.id.tick_recycler_view);
        AppStart.await(() -> ticks.getAdapter().getItemCount() > 0);
        assertTrue(ticks.getAdapter().getItemCount() <= 50);
        // a level-2 HK quote: the best ask over the best bid, a cent either side of the price
        RecyclerView book = stall.findViewById(R.id.fivestall_recycler_view);
        AppStart.await(() -> book.getAdapter().getItemCount() == 2);
        book.measure(0, 0);
        book.layout(0, 0, 240, 200);
        double ask = Double.parseDouble(((TextView) book.getChildAt(0).findViewById(R.id.tv_level_price)).getText().toString());
        double bid = Double.parseDouble(((TextView) book.getChildAt(1).findViewById(R.id.tv_level_price)).getText().toString());
        assertEquals(0.02, ask - bid, 0.0015);
    }

    @Test
    public void theTicksScreenListsTheTradesOfTheStock() throws Exception {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        TickDealActivity.start(panel, Stock.newStock("hk", "00700"), 0, 1, 0, 1);
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();

        RecyclerView list = ticks.findViewById(R.id.tick_list);
        AppStart.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, ticks.findViewById(R.id.deal_container).getVisibility());

        // the deal statistics tab: the day's trades by price
        ((TabLayout) ticks.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, ticks.findViewById(R.id.deal_container).getVisibility());
        RecyclerView prices = find(ticks.findViewById(R.id.deal_container), RecyclerView.class);
        AppStart.await(() -> prices.getAdapter().getItemCount() > 0);
        prices.measure(0, 0);
        prices.layout(0, 0, 480, 2000);
        // each price in the stock's decimals, its share of the day's volume in percent
        assertTrue(((TextView) prices.getChildAt(0).findViewById(R.id.tv_price)).getText().toString().matches("\\d+\\.\\d{1,3}"));
        String share = ((TextView) prices.getChildAt(0).findViewById(R.id.tv_proportion)).getText().toString();
        double percent = Double.parseDouble(share.substring(0, share.length() - 1));
        assertTrue(share, percent > 0 && percent <= 100);

        // a direction picked: the trades bought alone; then a period: more days of them
        TickDealViewModel model = new androidx.lifecycle.ViewModelProvider(ticks).get(TickDealViewModel.class);
        androidx.lifecycle.MutableLiveData<DealStaticsData> deals = model.getDealStaticsLiveData();
        // the days to pick: weekdays alone
        AppStart.await(() -> model.getStaticDaysLiveData().getValue() != null);
        assertTrue(model.getStaticDaysLiveData().getValue().stream().allMatch(day -> weekday(day / 1_000_000_000L)));
        pick(ticks.findViewById(R.id.tv_direction), "Buy");
        AppStart.await(() -> deals.getValue().totalAskCount + deals.getValue().totalBothCount == 0 && deals.getValue().totalBidCount == deals.getValue().totalTradeVol);
        long today = deals.getValue().totalTradeVol;
        pick(ticks.findViewById(R.id.tv_period), "5 Days");
        AppStart.await(() -> deals.getValue().totalTradeVol > today && deals.getValue().totalAskCount == 0);
    }

    /** A US stock's deal statistics take the session picked, and split its trades by exchange. */
    @Test
    public void aUsStocksDealStatisticsTakeTheSessionPickedAndSplitByExchange() throws Exception {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        TickDealActivity.start(panel, Stock.newStock("us", "AAPL"), 1, 1, 0, 1);
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
        TickDealViewModel model = new androidx.lifecycle.ViewModelProvider(ticks).get(TickDealViewModel.class);
        AppStart.await(() -> model.getDealStaticsLiveData().getValue() != null);
        // the by-exchange page loads as it opens, under a heading naming its columns, each figure whole on one line
        ticks.findViewById(R.id.radio_exchange).performClick();
        View page = ticks.getSupportFragmentManager().findFragmentById(R.id.deal_container).getChildFragmentManager().findFragmentByTag("statics_exchange").requireView();
        RecyclerView exchanges = find(page, RecyclerView.class);
        AppStart.await(() -> exchanges.getChildCount() > 0);
        assertTrue(shows(page, "Exchange") && shows(page, "Neutral"));
        ViewGroup row = (ViewGroup) exchanges.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView figure = (TextView) row.getChildAt(i);
            assertTrue(figure.getText().toString(), figure.getLineCount() == 1 && figure.getLayout().getLineWidth(0) <= figure.getWidth());
        }
        // a trade a minute: the pre-market's 5.5 hours hold 330 at most (the whole day's, 960)
        pick(ticks.findViewById(R.id.tv_period), "Pre-market");
        AppStart.await(() -> model.getExchangeDealStaticsLiveData().getValue() != null && model.getDealStaticsLiveData().getValue().totalTradeCount <= 330
                && model.getExchangeDealStaticsLiveData().getValue().list.stream().mapToLong(e -> e.volume).sum() == model.getDealStaticsLiveData().getValue().totalTradeVol);
        // each row named by its exchange (NASDAQ the likeliest; the pre-market's first trades may go to others alone)
        String first = app.quote.deal.DealStaticsFormatterKt.formatExchangeName(model.getExchangeDealStaticsLiveData().getValue().list.get(0));
        assertTrue(first, first.matches("NASDAQ|NYSE|ARCA|BATS|IEX"));
    }

    /** Picks the row of a deal-statistics filter's drop-down (FilterPopup) that reads the label. */
    private static void pick(View filter, String label) throws InterruptedException {
        filter.performClick();
        ArrayList<View> rows = new ArrayList<>();
        idleUntil(() -> {
            AppStart.popup().getContentView().findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 20);
        ((View) rows.get(0).getParent()).performClick();
    }

    @Test
    public void theTickPanelBesideTheChartShowsTheDealStatistics() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230042");
        StockDetailActivity activity = open("hk", "00700");
        BaseStallView stall = onStallTab(activity, 1);
        assertTrue(stall.getBaseStallTickLayout() instanceof com.fentalor.stock.module.quote.stockquote.port.TickDealPortLayout);
        RecyclerView deals = stall.findViewById(R.id.deal_recycler_view);
        AppStart.await(() -> deals.getAdapter().getItemCount() > 1);
        deals.measure(0, 0);
        deals.layout(0, 0, 240, 2000);
        // the buy/sell pie's header, then the trades by price
        assertNotNull(deals.getChildAt(0).findViewById(R.id.pie_chart));
        assertTrue(((TextView) deals.getChildAt(1).findViewById(R.id.tv_proportion)).getText().toString().endsWith("%"));
    }

    @Test
    public void anASharesProfileShowsItsCompanyHoldersAndDividends() throws Exception {
        StockDetailActivity activity = open("sh", "600519");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_profile));
        find(activity.getWindow().getDecorView(), TabLayout.class).getTabAt(3).select();
        // the company and its holders
        waitUntilShown(activity, "Kweichow Moutai Co., Ltd.");
        assertEquals("2001-08-27", ((TextView) activity.findViewById(R.id.launch_date_tv)).getText().toString());
        assertEquals("69.91%", ((TextView) activity.findViewById(R.id.tv_stock_holder)).getText().toString());
        RecyclerView dividends = activity.findViewById(R.id.dividend_recycler_view);
        AppStart.await(() -> dividends.getAdapter().getItemCount() > 0);
        // folded to three of the four, the latest first; more unfolds them
        assertEquals(3, dividends.getAdapter().getItemCount());
        waitUntilShown(activity, "276.24 CNY per 10 shares");
        activity.findViewById(R.id.dividend_more_tv).performClick();
        assertEquals(4, dividends.getAdapter().getItemCount());
    }

    @Test
    public void anEtfListsItsConstituentsAndOpensAKnownOne() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EtfCompositionActivity.Companion.start(from, Stock.newStock("hk", "02800"));
        EtfCompositionActivity etf = Robolectric.buildActivity(EtfCompositionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView rows = etf.findViewById(R.id.recycler_view);
        AppStart.await(() -> rows.getAdapter().getItemCount() == 4);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);

        assertEquals("[00700] Tencent Holdings", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals("9.85%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_proportion)).getText().toString());
        // China Mobile is not a stock the app has: its row opens nothing
        rows.getChildAt(3).performClick();
        assertNull(shadowOf(etf).getNextStartedActivity());
        rows.getChildAt(0).performClick();
        assertEquals(List.of("hk00700"), shadowOf(etf).getNextStartedActivity().getStringArrayListExtra("key_stocks"));
    }

    @Test
    public void aUsOptionHasAnAnalysisTabWithItsContract() throws Exception {
        String expiry = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.FRIDAY))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"));
        StockDetailActivity activity = open("usoption", "AAPL" + expiry + "C00190000");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_option_analysis));
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals(activity.getString(R.string.stock_tab_option_analysis), tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
        tabs.getTabAt(tabs.getTabCount() - 1).select();

        // a call, of 100 shares of the underlying a contract
        waitUntilShown(activity, activity.getString(R.string.call_option_1));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.call_option_1)));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.option_unit_stock, 100)));
    }

    @Test
    public void theOptionCalculatorPricesTheContractFromTheUnderlyingsPrice() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.navigationConfig(feature.FeatureKey.OPTION_PRICE_CALCULATOR);
        try {
            StockDetailActivity activity = optionAnalysis();

            // the underlying's price, the quote's volatility (30%) and rate (0%) go in; a call's delta comes out
            TextView delta = activity.findViewById(R.id.delta_tv);
            idleUntil(() -> !"--".contentEquals(delta.getText()) && delta.getText().length() > 0, 100);
            assertEquals("30.00", ((TextView) activity.findViewById(R.id.iv_input_et)).getText().toString());
            double d = Double.parseDouble(delta.getText().toString());
            assertTrue(String.valueOf(d), d > 0 && d < 1);

            // the underlying's price follows its pushes (the feed walks it a step a second)
            TextView price = activity.findViewById(R.id.price_input_et);
            String first = price.getText().toString();
            idleUntil(() -> !first.contentEquals(price.getText()), 100);
            assertFalse(first, first.contentEquals(price.getText()));
        } finally {
            com.fentalor.stock.module.trade.TradeUser.navigationConfig();
        }
    }

    @Test
    public void showsTheStocksEventTipsAndClosesOne() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        waitUntilShown(activity, "Results announcement on 12 Nov");
        com.fentalor.stock.module.quote.view.stockdetail.StockEventView events =
                find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.view.stockdetail.StockEventView.class);
        assertEquals(View.VISIBLE, events.getVisibility());
        assertTrue(shows(events, "Ex-dividend date on 20 Nov"));

        // the close button closes the tip on show: the stand-in keeps the other, and so does the view
        events.findViewById(R.id.close_view).performClick();
        JsonObject left = null;
        for (int i = 0; i < 50 && (left == null || left.getAsJsonObject("data").getAsJsonArray("noteList").size() > 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            left = com.fentalor.stock.module.trade.TradeUser.call(server, "GET", "/news-eventreminder/api/v1/eventtip?stock=hk00700", null, null);
        }
        com.google.gson.JsonArray notes = left.getAsJsonObject("data").getAsJsonArray("noteList");
        assertEquals(1, notes.size());
        String kept = notes.get(0).getAsJsonObject().get("eventContent").getAsString();
        String closed = kept.startsWith("Results") ? "Ex-dividend date on 20 Nov" : "Results announcement on 12 Nov";
        assertTrue(shows(events, kept));
        assertFalse(shows(events, closed));
        assertEquals(View.VISIBLE, events.getVisibility());
    }

    @Test
    public void theExtendedHoursStripShowsAnAfterHoursQuoteOnly() throws Exception {
        StockDetailActivity activity = open("us", "AAPL");
        StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StockDetailFragment).findFirst().orElse(null);
        idleUntil(() -> page.getQuoteInfo() != null, 100);
        com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout strip =
                find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout.class);
        // the stand-in's quotes carry no extended session
        assertEquals(View.GONE, strip.getVisibility());

        QuoteInfo after = new QuoteInfo();
        after.merge(page.getQuoteInfo());
        after.quote_level = 1;
        after.simple_session = QuoteInfo.SESSION_AFTER;
        after.simple_quote = new com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData();
        after.simple_quote.now = 191.25;
        after.simple_quote.change = 1.55;
        page.detailViewModel().getQuoteLiveData().setValue(after);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(shows(strip, activity.getString(R.string.after_hours)));
        assertTrue(shows(strip, String.format(java.util.Locale.ENGLISH, "%." + after.getPrice_base() + "f", 191.25)));
    }

    private static StockDetailActivity open(String market, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("KEY_MARKET", market).putExtra("KEY_CODE", code);
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    private static void waitUntilShown(Activity activity, String text) throws InterruptedException {
        idleUntil(() -> shows(activity.getWindow().getDecorView(), text), 100);
    }

    /** The detail's order-book and tick panel, once built, on its tab: 0 the ticks, 1 the trade statistics. */
    private static BaseStallView onStallTab(StockDetailActivity activity, int tab) throws InterruptedException {
        idleUntil(() -> activity.findViewById(R.id.deal_recycler_view) != null, 100);
        BaseStallView stall = activity.findViewById(R.id.buysell_trade_view);
        ((com.flyco.tablayout.CommonTabLayout) stall.findViewById(R.id.tab_layout)).getTitleView(tab).performClick();
        return stall;
    }

    private static void idleUntil(BooleanSupplier done, int times) throws InterruptedException {
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static JsonObject alertCall(String method, String path, String json) throws Exception {
        return com.fentalor.stock.module.trade.TradeUser.call(server, method, path, json, SingleManager.getUserInfo().getToken());
    }

    private static JsonObject userCall(String path, String more) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl("trade_center") + "/intel-trade/api/user/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"areaCode\":\"852\",\"phoneNumber\":\"61230009\"" + more + "}").getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }


    @Test
    public void loadsTheQuoteOfTheBoundStock() throws Exception {
        StockDetailViewModel viewModel = new StockDetailViewModel();
        viewModel.bindStock(Stock.newStock("hk", "00700"));
        ListStatus page = viewModel.getPageModelLiveData().getValue();
        // A guest has no realtime HK quote: delayed ticks and no broker queue.
        assertFalse(page.isTickRealtime());
        assertFalse(page.useTraditionalBroker());

        viewModel.loadQuoteInfo();
        QuoteInfo quote = null;
        for (int i = 0; i < 100 && quote == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quote = viewModel.getQuoteLiveData().getValue();
        }
        assertNotNull(quote);
        assertEquals("hk00700", quote.getStockId());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A warrant or CBBC trades its underlying's trades times its ratio, each at its price then (a thousandth out of the money, as
     * the HSI's call at 18500 is): its turnover grows as the day trades on, whichever way its price goes.
     */
    @Test
    public void aDerivativesTurnoverGrowsAsTheDayTrades() throws Exception {
        StockDetailViewModel viewModel = new StockDetailViewModel();
        viewModel.bindStock(Stock.newStock("hk", "14002"));
        double last = 0;
        for (int read = 0; read < 6; read++, Thread.sleep(1000)) {
            viewModel.getQuoteLiveData().setValue(null);
            viewModel.loadQuoteInfo();
            idleUntil(() -> viewModel.getQuoteLiveData().getValue() != null, 100);
            double turnover = viewModel.getQuoteLiveData().getValue().quote_data.amount;
            assertTrue(turnover + " after " + last, turnover >= last);
            last = turnover;
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void theHoldingsPeriodHeadingsStayClearOfRealTimeOnANarrowPhone() throws Exception {
        feature.FeatureStrategy checker = classicQuoteOn();
        try {
            StockDetailActivity activity = open("hk", "00700");
            AppStart.await(() -> find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView.class) != null);
            View holdings = find(activity.getWindow().getDecorView(), com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView.class);
            TextView realtime = holdings.findViewById(R.id.tv_realtime), day = holdings.findViewById(R.id.day_label);
            // a 320dp row is narrower than the day's heading (271dp) and "Real-time" (58dp) side by side; Robolectric
            // measures a character as a pixel, so the row is made a pixel narrower than the two texts
            int width = (int) (day.getPaint().measureText(day.getText().toString()) + realtime.getPaint().measureText(realtime.getText().toString())) - 1;
            java.util.function.IntPredicate clear = heading -> {
                holdings.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holdings.layout(0, 0, width, holdings.getMeasuredHeight());
                return holdings.findViewById(heading).getRight() <= realtime.getLeft();
            };
            assertTrue(clear.test(R.id.day_label));
            holdings.findViewById(R.id.radio_week).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(clear.test(R.id.week_label));
        } finally {
            SingleManager.putFeatureStrategy(checker);
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void theDailysLowerIndicatorsEachShowOnANarrowPortraitScreenAndATapSwitchesTheLowerChart() throws Exception {
        StockDetailActivity activity = open("hk", "00700");
        idleUntil(() -> activity.findViewById(R.id.chart_view) instanceof com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout, 100);
        com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout chart = activity.findViewById(R.id.chart_view);
        // Daily (after Intraday and 5 Days)
        chart.getTabLayout().getTitleView(2).performClick();
        idleUntil(() -> activity.findViewById(R.id.rg3) != null && !activity.findViewById(R.id.rg3).isLayoutRequested(), 100);
        ViewGroup lower = activity.findViewById(R.id.rg3);
        // each lower indicator, scrolled to, shows whole; one of them is the checked one
        android.widget.CompoundButton on = null;
        android.widget.CompoundButton other = null;
        for (int i = 0; i < lower.getChildCount(); i++) {
            android.widget.CompoundButton button = (android.widget.CompoundButton) lower.getChildAt(i);
            android.graphics.Rect whole = new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight());
            button.requestRectangleOnScreen(new android.graphics.Rect(whole), true);
            shadowOf(Looper.getMainLooper()).idle();
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(button.getText() + " " + whole, !whole.isEmpty() && button.getLocalVisibleRect(shown) && shown.equals(whole));
            if (button.isChecked()) on = button;
            else other = button;
        }
        assertNotNull(on);
        // a finger's tap on another draws it in the lower chart, then one on the checked one draws that again (the next tests' lower chart)
        for (android.widget.CompoundButton button : List.of(other, on)) {
            button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()), true);
            AppStart.tap(button);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(button.isChecked());
            assertEquals(button.getText().toString().toLowerCase(), chart.getKLineView().getTechChartType());
        }
    }

    /** The option analysis: a bought call breaks even past its strike, and with the underlying sold against it (the overlay's pick) below. */
    @Test
    public void anOptionAnalysisPickChangesTheProfitAndLoss() throws Exception {
        TradeUser.navigationConfig(feature.FeatureKey.OPTION_PRICE_CHART);
        try {
            StockDetailActivity activity = optionAnalysis();
            View chart = activity.findViewById(R.id.buy_analyze_view);
            java.util.function.Supplier<com.yx.basic.model.http.api.option.response.OptionProfitLossResponse.ProfitLossBean> curve =
                    () -> org.robolectric.util.ReflectionHelpers.getField(chart, "bean");
            idleUntil(() -> curve.get() != null, 100);
            assertTrue(curve.get().breakEvenPrice > 190);

            activity.findViewById(R.id.tv_buy_overlay).performClick();
            ArrayList<View> rows = new ArrayList<>();
            idleUntil(() -> {
                AppStart.popup().getContentView().findViewsWithText(rows, activity.getString(R.string.sell_overlay_stock), View.FIND_VIEWS_WITH_TEXT);
                return !rows.isEmpty();
            }, 20);
            rows.get(0).performClick();
            idleUntil(() -> curve.get().breakEvenPrice < 190, 100);
            assertTrue(curve.get().breakEvenPrice < 190);
        } finally {
            TradeUser.navigationConfig();
        }
    }

    /** A US call's page (AAPL's at 190, expiring next Friday) on its option-analysis tab. */
    private static StockDetailActivity optionAnalysis() throws InterruptedException {
        String expiry = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.FRIDAY))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"));
        StockDetailActivity activity = open("usoption", "AAPL" + expiry + "C00190000");
        waitUntilShown(activity, activity.getString(R.string.stock_tab_option_analysis));
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        return activity;
    }

    /**
     * The classic quote's tick panel lists the latest ticks once the quote brings the market's status, without a tap, and follows
     * the trades after, each coloured against the quote's previous close.
     */
    @Test
    public void theClassicQuotesTickPanelListsTheLatestTicksAndFollowsTheTradesColouredAgainstThePreviousClose() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230045");
        feature.FeatureStrategy checker = classicQuoteOn();
        try {
            StockDetailActivity activity = open("hk", "00700");
            Class<com.fentalor.stock.module.quote.view.stockdetail.StockTickTraditionalView> type = com.fentalor.stock.module.quote.view.stockdetail.StockTickTraditionalView.class;
            idleUntil(() -> find(activity.getWindow().getDecorView(), type) != null, 100);
            RecyclerView ticks = find(activity.getWindow().getDecorView(), type).findViewById(R.id.tick_recycler_view);
            com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter listed = (com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter) ticks.getAdapter();
            java.util.function.Supplier<com.yx.quote.domainmodel.model.quote.data.TickData> newest = () -> listed.getDataList().get(listed.getItemCount() - 1);
            AppStart.await(() -> listed.getItemCount() > 0);
            // then a later trade's: a new tick, or the newest's price moved on; the newest shown at the panel's foot
            com.yx.quote.domainmodel.model.quote.data.TickData first = newest.get();
            AppStart.await(() -> newest.get().getTime() > first.getTime() || newest.get().getPrice() != first.getPrice());
            shadowOf(Looper.getMainLooper()).idle();
            View last = ticks.getChildAt(ticks.getChildCount() - 1);
            assertEquals(listed.getItemCount() - 1, ticks.getChildAdapterPosition(last));
            assertEquals(String.format(java.util.Locale.ROOT, "%.3f", newest.get().getPrice()), ((TextView) last.findViewById(R.id.tv_price)).getText().toString());
            com.fentalor.stock.module.quote.view.stockdetail.StockTickTraditionalView panel = find(activity.getWindow().getDecorView(), type);
            assertTradesColouredAgainst(activity, ticks, () -> panel.getViewModel().getQuoteSourceLiveData().getValue().getQuote_data().getPclose());
        } finally {
            SingleManager.putFeatureStrategy(checker);
        }
    }

    /**
     * On a 320dp phone: the option's whole name in the title; each leg's name, unit, price type and overlay whole and apart,
     * the overlay's popup on screen at it; the sell leg, the calculator and the disclaimer scrolled to, the sell leg's popup
     * on screen at its control.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void anOptionAnalysisScrollsOnANarrowPhoneWithItsTextsWholeAndItsPopupsOnScreenAtTheirControls() throws Exception {
        TradeUser.navigationConfig(feature.FeatureKey.OPTION_PRICE_CHART, feature.FeatureKey.OPTION_PRICE_CALCULATOR);
        try {
            StockDetailActivity activity = optionAnalysis();
            waitUntilShown(activity, activity.getString(R.string.call_option_1));
            // a phone's font draws the name ~205dp wide at the title's size, in 160dp; Robolectric draws a character a pixel
            // wide at any size, so the title's room is made narrower than the name and the name's width taken at its size
            TextView name = activity.findViewById(R.id.stock_name_tv);
            String text = name.getText().toString();
            float size = name.getTextSize();
            name.setMaxWidth((int) name.getPaint().measureText(text) - 4);
            StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stock_fragment_container);
            page.detailViewModel().getQuoteLiveData().setValue(page.getQuoteInfo()); // the next quote's
            assertTrue(text, text.endsWith(" Call") && name.getPaint().measureText(text) * name.getTextSize() / size <= name.getMaxWidth());

            // the leg's four texts side by side take 66 + 147 + 61 + 55dp and their spaces, in a 296dp row; here the legs are
            // laid out a pixel narrower than they take
            ViewGroup legs = activity.findViewById(R.id.layout_loss_profit);
            int[] ids = {R.id.tv_buy_option_name, R.id.tv_buy_option_unit, R.id.tv_buy_price_type, R.id.tv_buy_overlay};
            int width = -1;
            for (int id : ids) {
                TextView leg = legs.findViewById(id);
                width += (int) leg.getPaint().measureText(leg.getText().toString()) + ((ViewGroup.MarginLayoutParams) leg.getLayoutParams()).getMarginStart();
            }
            legs.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            legs.layout(0, 0, width, legs.getMeasuredHeight());
            List<android.graphics.Rect> texts = new ArrayList<>();
            for (int id : ids) {
                TextView leg = legs.findViewById(id);
                android.graphics.Rect at = new android.graphics.Rect(0, 0, leg.getWidth(), leg.getHeight());
                legs.offsetDescendantRectToMyCoords(leg, at);
                assertTrue(leg.getText() + " " + at, leg.getWidth() >= leg.getPaint().measureText(leg.getText().toString()) && at.left >= 0 && at.right <= width);
                for (android.graphics.Rect other : texts) assertFalse(leg.getText() + " " + at + " " + other, android.graphics.Rect.intersects(at, other));
                texts.add(at);
            }
            legs.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();

            View overlay = activity.findViewById(R.id.tv_buy_overlay);
            AppStart.tap(overlay);
            assertPopupAt(overlay);
            AppStart.popup().dismiss();

            // scrolled to: the sell leg, its popup at it; the calculator's price and last result, the disclaimer
            View sell = activity.findViewById(R.id.tv_sell_price_type);
            for (int id : new int[]{R.id.tv_sell_price_type, R.id.price_input_et, R.id.rho_tv, R.id.tv_bottom_desc}) {
                View part = activity.findViewById(id);
                part.requestRectangleOnScreen(new android.graphics.Rect(0, 0, part.getWidth(), part.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                android.graphics.Rect shown = new android.graphics.Rect();
                assertTrue(part.getResources().getResourceEntryName(id), part.getGlobalVisibleRect(shown) && shown.height() == part.getHeight());
                if (part != sell) continue;
                AppStart.tap(sell);
                assertPopupAt(sell);
                AppStart.popup().dismiss();
            }
        } finally {
            TradeUser.navigationConfig();
        }
    }

    /** The popup shown stands whole on the screen, its bubble's arrow over the control. */
    private static void assertPopupAt(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        com.fentalor.stock.views.bubble.BubbleLayout bubble = AppStart.popup().getContentView().findViewById(R.id.bubble_layout);
        int[] at = new int[2];
        int[] pop = new int[2];
        control.getLocationOnScreen(at);
        bubble.getLocationOnScreen(pop);
        View screen = control.getRootView();
        float arrow = pop[0] + (bubble.getArrowDirection().name().endsWith("CENTER") ? bubble.getWidth() / 2f : bubble.getArrowPosition() + bubble.getArrowWidth() / 2);
        String where = "bubble " + pop[0] + "," + pop[1] + " " + bubble.getWidth() + "x" + bubble.getHeight() + " arrow " + arrow + " control " + at[0] + "+" + control.getWidth();
        assertTrue(where, pop[0] >= 0 && pop[1] >= 0 && pop[0] + bubble.getWidth() <= screen.getWidth() && pop[1] + bubble.getHeight() <= screen.getHeight());
        assertTrue(where, arrow > at[0] && arrow < at[0] + control.getWidth());
    }

    /** Under the unset quote colour (0, which Settings shows as green up): a rising tick's arrow and each price's bought share are green. */
    @Test
    public void underTheUnsetQuoteColourTheTickPanelsRiseArrowAndBoughtSharesAreGreen() throws Exception {
        TradeUser.signUp(server, "61237802");
        assertEquals(0, SingleManager.getUserInfo().getLineColorHk());
        StockDetailActivity activity = open("hk", "00700");
        BaseStallView stall = onStallTab(activity, 0);
        com.flyco.tablayout.CommonTabLayout tabs = stall.findViewById(R.id.tab_layout);
        RecyclerView ticks = stall.findViewById(R.id.tick_recycler_view);
        com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter listed = (com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter) ticks.getAdapter();
        java.util.function.Supplier<View> rising = () -> {
            ticks.measure(0, 0);
            ticks.layout(0, 0, 240, 2000);
            for (int i = 0; i < ticks.getChildCount(); i++) {
                int at = ticks.getChildAdapterPosition(ticks.getChildAt(i));
                if (at >= 0 && listed.getDataList().get(at).getDirect() == 1) return ticks.getChildAt(i);
            }
            return null;
        };
        AppStart.await(() -> rising.get() != null);
        android.widget.ImageView arrow = rising.get().findViewById(R.id.iv_direction);
        assertEquals(R.drawable.ic_tick_rise_green, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        tabs.getTitleView(1).performClick();
        RecyclerView deals = stall.findViewById(R.id.deal_recycler_view);
        AppStart.await(() -> deals.getAdapter().getItemCount() > 1);
        deals.measure(0, 0);
        deals.layout(0, 0, 240, 2000);
        android.widget.ProgressBar bar = deals.getChildAt(1).findViewById(R.id.progress_bar);
        android.graphics.drawable.ClipDrawable bought = (android.graphics.drawable.ClipDrawable) ((android.graphics.drawable.LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(activity.getColor(R.color.rise), ((android.graphics.drawable.GradientDrawable) bought.getDrawable()).getColor().getDefaultColor());
    }

    /** Under the colour setting never picked (green up), the deal statistics' Buy dot and each price's buy bar take the Buy slice's and Buy column's colour. */
    @Test
    public void theDealStatisticsBuyDotAndBarTakeTheRiseColourUnderTheUnsetSetting() throws Exception {
        assertEquals(0, SingleManager.getUserInfo().getLineColorHk());
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        TickDealActivity.start(panel, Stock.newStock("hk", "00700"), 0, 1, 0, 1);
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
        ((TabLayout) ticks.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View page = ticks.findViewById(R.id.deal_container);
        RecyclerView prices = find(page, RecyclerView.class);
        AppStart.await(() -> prices.getAdapter().getItemCount() > 0);
        prices.measure(0, 0);
        prices.layout(0, 0, 480, 2000);
        int rise = ticks.getColor(R.color.rise);
        assertEquals(rise, ((com.github.mikephil.charting.charts.PieChart) page.findViewById(R.id.pie_chart)).getData().getDataSet().getColor(0));
        android.graphics.drawable.Drawable dot = ((TextView) page.findViewById(R.id.tv_buy_legend)).getCompoundDrawablesRelative()[0];
        assertEquals(rise, ((android.graphics.drawable.GradientDrawable) dot).getColor().getDefaultColor());
        View row = prices.getChildAt(0);
        assertEquals(rise, ((TextView) row.findViewById(R.id.tv_buy)).getCurrentTextColor());
        android.graphics.drawable.LayerDrawable bar = (android.graphics.drawable.LayerDrawable) ((android.widget.ProgressBar) row.findViewById(R.id.progress_bar)).getProgressDrawable();
        android.graphics.drawable.Drawable bought = ((android.graphics.drawable.ClipDrawable) bar.findDrawableByLayerId(android.R.id.progress)).getDrawable();
        assertEquals(rise, ((android.graphics.drawable.GradientDrawable) bought).getColor().getDefaultColor());
    }

    /** The standard quote's tick panel, signed in: a trade above the quote's previous close in the rise colour, one below in the fall colour. */
    @Test
    public void theTickPanelColoursATradeAboveThePreviousCloseAsARiseAndOneBelowAsAFall() throws Exception {
        com.fentalor.stock.module.trade.TradeUser.signUp(server, "61230078");
        StockDetailActivity activity = open("hk", "00700");
        BaseStallView stall = onStallTab(activity, 0);
        StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StockDetailFragment).findFirst().orElse(null);
        assertTradesColouredAgainst(activity, stall.findViewById(R.id.tick_recycler_view), () -> page.getQuoteInfo().getQuote_data().getPclose());
    }

    /** Once the panel lists its ticks, two later trades, a cent above and a cent below the previous close, read in the rise and the fall colour. */
    private static void assertTradesColouredAgainst(Activity activity, RecyclerView ticks, java.util.function.DoubleSupplier previousClose) throws Exception {
        com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter listed = (com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter) ticks.getAdapter();
        AppStart.await(() -> listed.getItemCount() > 0);
        double pclose = previousClose.getAsDouble();
        com.yx.quote.domainmodel.model.quote.data.TickData newest = listed.getDataList().get(listed.getItemCount() - 1);
        List<com.yx.quote.domainmodel.model.quote.data.TickData> trades = new ArrayList<>();
        for (double price : new double[]{pclose + 0.01, pclose - 0.01}) {
            com.yx.quote.domainmodel.model.quote.data.TickData trade = new com.yx.quote.domainmodel.model.quote.data.TickData();
            trade.seqId = newest.seqId + trades.size() + 1;
            trade.time = newest.time + (trades.size() + 1) * 1000;
            trade.price = price;
            trades.add(trade);
        }
        listed.addDataList(trades);
        // pushed ticks may land around the two trades and scroll the list: each is looked up, and scrolled to, again
        java.util.function.IntFunction<RecyclerView.ViewHolder> row = i -> ticks.findViewHolderForAdapterPosition(listed.getDataList().indexOf(trades.get(i)));
        AppStart.await(() -> {
            ticks.scrollToPosition(listed.getDataList().indexOf(trades.get(1)));
            return row.apply(0) != null && row.apply(1) != null;
        });
        assertEquals(activity.getColor(R.color.rise), ((TextView) row.apply(0).itemView.findViewById(R.id.tv_price)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.fall), ((TextView) row.apply(1).itemView.findViewById(R.id.tv_price)).getCurrentTextColor());
    }

    /** The Ticks page, signed in: a trade above the previous close in the rise colour, one below in the fall colour, each row with its arrow. */
    @Test
    public void theTicksPageColoursATradeAboveThePreviousCloseAsARiseAndOneBelowAsAFall() throws Exception {
        TradeUser.signUp(server, "61238101");
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        TickDealActivity.start(panel, Stock.newStock("hk", "00700"), 0, 1, 0, 1);
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
        TickDealViewModel model = new androidx.lifecycle.ViewModelProvider(ticks).get(TickDealViewModel.class);
        AppStart.await(() -> model.getQuoteAvailableLiveData().getValue() != null);
        assertTradesColouredAgainst(ticks, ticks.findViewById(R.id.tick_list), model::getPrevClose);
        assertEquals(View.VISIBLE, ((RecyclerView) ticks.findViewById(R.id.tick_list)).getChildAt(0).findViewById(R.id.iv_direction).getVisibility());
    }

    /**
     * Signed in with the stand-in's A-share level, an A-share's detail shows its tick panel, its ticks coloured against its
     * previous close, and the panel opens the Ticks page with them, whose deal statistics list its prices.
     */
    @Test
    public void anASharesTickPanelShowsItsTicksColouredAgainstThePreviousCloseAndOpensTheTicksPageAndDealStatistics() throws Exception {
        TradeUser.signUp(server, "61238101");
        StockDetailActivity activity = open("sh", "600519");
        BaseStallView stall = onStallTab(activity, 0);
        assertTrue(stall.isShown());
        StockDetailFragment page = (StockDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stock_fragment_container);
        RecyclerView panel = stall.findViewById(R.id.tick_recycler_view);
        assertTradesColouredAgainst(activity, panel, () -> page.getQuoteInfo().getQuote_data().getPclose());
        panel.performClick();
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = ticks.findViewById(R.id.tick_list);
        AppStart.await(() -> list.getAdapter().getItemCount() > 0);
        ((TabLayout) ticks.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView prices = find(ticks.findViewById(R.id.deal_container), RecyclerView.class);
        AppStart.await(() -> prices.getAdapter().getItemCount() > 0);
    }

    /** Opened with an empty stock list, the detail closes (created, then destroyed, as a phone does) instead of crashing. */
    @Test
    public void aDetailOpenedWithAnEmptyStockListFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putStringArrayListExtra("key_stocks", new ArrayList<>());
        ActivityController<StockDetailActivity> detail = Robolectric.buildActivity(StockDetailActivity.class, intent).create();
        assertTrue(detail.get().isFinishing());
        detail.destroy();
    }
}
