package com.fentalor.stock.module.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.enter.MainActivityTabsTest;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.quote.market.PreAfterStockActivity;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.optional.OptStockEditActivity;
import com.fentalor.stock.module.quote.search.PictureToLoadStockActivity;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.quote.search.SearchAllActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickResultActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickerActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.quote.warrant.WarrantStockSearchActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.views.loopview.LoopView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.setting.TradeFeatureChecker;
import app.watchlist.OptStockManager;
import router.LinkOpener;
import start.AppStart;
import stock.optional.ui.QuoteSortSettings;
import stubs.server.StandInServer;

/**
 * The watchlist (group page, editing), the market tab's HK rank list, the IPO centre, the screener, search and warrant search as the
 * tabs and routes open them, against the
 * server stand-in, after the launcher's config preload (the broker's functions switch the markets on).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {
    static StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loadTheConfig() throws Exception {
        forgetTheConfig();
        AppStart.useServer(server);
        // the quote SDK keeps the quote host it was made with: it is made again for this stand-in
        QuoteModelHelper.release();
        AtomicBoolean loaded = new AtomicBoolean();
        AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        waitFor(loaded::get);
        // the checker keeps its first answers: one asked while the config loaded keeps a false
        SingleManager.putFeatureStrategy(new TradeFeatureChecker());
        // the main screen's first start gives a new guest the default stocks: they go before a test sets its own
        open(MainActivity.class, new Intent());
        settle(1000);
        clearWatchlist();
    }

    @After
    public void forgetTheConfig() throws Exception {
        // the screens' polls and feeds stop with them
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        // the config and the feature checker (as the tabs' test drops them), the sort choice and the
        // watchlist outlive a test
        new MainActivityTabsTest().forgetTheConfig();
        QuoteSortSettings.getInstance().resetDefaults();
        clearWatchlist();
        QuoteModelHelper.release();
    }

    private static void clearWatchlist() throws InterruptedException {
        OptStockManager watchlist = SingleManager.getOptStockManager();
        waitFor(() -> ready(watchlist));
        for (Stock s : new ArrayList<>(watchlist.getStocks(0))) watchlist.removeStock(0, s);
    }

    @Test
    public void watchlistGroupShowsLiveQuotesAndSortsByPrice() throws Exception {
        for (String code : new String[]{"00005", "00700", "09988"}) {
            SingleManager.getOptStockManager().addStockToGroup(0, Stock.newStock("hk", code));
        }
        MainActivity main = open(MainActivity.class, new Intent()).get();
        ViewGroup list = main.findViewById(R.id.recycler_view);
        // the names come with the stand-in's quotes (the stocks were added without one)
        waitFor(() -> texts(list, R.id.stock_name).contains("Tencent Holdings") && !texts(list, R.id.tv_price).contains("--"));
        assertEquals(3, texts(list, R.id.stock_name).size());
        // the rows' small time-sharing lines come in one batch for the group's stocks
        waitFor(() -> SingleManager.getOptStockManager().getTrendData(Stock.newStock("hk", "09988"), true, 0) != null);

        // the name column's first tap sorts by price, highest first
        main.findViewById(R.id.tv_sort_type).performClick();
        settle(500);
        assertEquals(Arrays.asList("Tencent Holdings", "Alibaba Group", "HSBC Holdings"), texts(list, R.id.stock_name));

        // a tapped row opens the detail pager on the group's stocks in the order shown, at that row
        View alibaba = row(withText(main.getWindow().getDecorView(), "Alibaba Group"));
        tap(alibaba);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("hk00700", "hk09988", "hk00005"), detail.getStringArrayListExtra("key_stocks"));
        assertEquals(1, detail.getIntExtra("key_position", -1));
        Activity page = open(StockDetailActivity.class, detail).get();
        waitFor(() -> withText(page.getWindow().getDecorView(), "Alibaba Group") != null);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void emptyWatchlistsEntriesOpenTheSearchAndThePhotoImport() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        View home = main.getWindow().getDecorView();
        waitFor(() -> withText(home, main.getString(R.string.no_optinal_goto)) != null);
        // a finger's tap: the footer is no stock row, its entries open their pages
        tap(withText(home, main.getString(R.string.no_optinal_goto)));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(withText(home, main.getString(R.string.capture)));
        assertEquals(PictureToLoadStockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMainScreenKeepsTheBrokerNamesOfTheQueue() throws Exception {
        // the main screen (opened before each test) asked for the brokers released after the version held
        waitFor(() -> "Kowloon Point".equals(app.finance.BrokerManager.getInstance().getAbbName("3301")));
        assertEquals("Harbour Bay", app.finance.BrokerManager.getInstance().searchAbbName("B01234"));
        assertEquals(2, app.finance.BrokerManager.getInstance().getBrokerListVersion());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void marketTabOpensTheHkRankListSortedByTheStandIn() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        settle(1000);
        main.findViewById(R.id.radio_market).performClick();
        settle(1000);
        // the HK home lists each rank by its code (the stored plate under the industries, the stocks under
        // the boards), and the breadth of all HK stocks
        View home = main.getWindow().getDecorView();
        waitFor(() -> texts(home, R.id.tv_panel_name).equals(List.of("Internet Plate"))
                // the plate's leading stock: of its stocks (data/plates.txt), the one that rose most
                && List.of(List.of("Tencent Holdings"), List.of("Alibaba Group")).contains(texts(home, R.id.tv_stock_name))
                && texts(home, R.id.tv_name).containsAll(List.of("Tencent Holdings", "Alibaba Group", "HSBC Holdings"))
                && texts(home, R.id.rise_count_tv).size() == 1
                && Integer.parseInt(texts(home, R.id.rise_count_tv).get(0)) + Integer.parseInt(texts(home, R.id.fall_count_tv).get(0)) == 4);
        withText(home, "All HK stocks").performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals("hk", rank.getStringExtra("market"));
        Activity list = open(StockRankListActivity.class, rank).get();
        View rows = list.getWindow().getDecorView();
        // the stand-in's four HK stocks, highest change first (the list's default direction)
        waitFor(() -> texts(rows, R.id.stock_name_tv).size() == 4);
        assertTrue(ordered(rows, R.id.roc_tv, true));

        // a tapped row opens the detail pager on the list's stocks, at that row
        row(withText(rows, texts(rows, R.id.stock_name_tv).get(1))).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getStringArrayListExtra("key_stocks").size());
        assertEquals(1, detail.getIntExtra("key_position", -1));
    }

    @Test
    public void editingDeletesTheCheckedStockFromTheGroup() throws Exception {
        OptStockManager watchlist = SingleManager.getOptStockManager();
        watchlist.addStockToGroup(0, Stock.newStock("hk", "00005", "HSBC Holdings"));
        watchlist.addStockToGroup(0, Stock.newStock("hk", "00700", "Tencent Holdings"));
        OptStockEditActivity edit = open(OptStockEditActivity.class, new Intent()).get();
        settle(1000);

        row(withText(edit.getWindow().getDecorView(), "00700.HK")).performClick();
        edit.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), edit.getString(R.string.confirm)).performClick();
        settle(500);

        List<String> left = new ArrayList<>();
        for (Stock s : watchlist.getStocks(0)) left.add(s.getId());
        assertEquals(Arrays.asList("hk00005"), left);
    }

    @Test
    public void monitorShowsTheSignalsOfTheWatchlistStocks() throws Exception {
        SingleManager.getOptStockManager().addStockToGroup(0, Stock.newStock("us", "AAPL"));
        SingleManager.getOptStockManager().addStockToGroup(0, Stock.newStock("us", "TSLA"));
        // the stand-in's prices move once a second: each watchlist stock has a signal by then
        settle(1500);
        MainActivity main = open(MainActivity.class, new Intent()).get();
        MonitorElfActivity.launch(main, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity monitor = open(MonitorElfActivity.class, intent).get();
        View page = monitor.getWindow().getDecorView();
        settle(500);
        withText(page, "Watchlist & holdings").performClick();
        waitFor(() -> texts(page, R.id.tv_stock_name).size() == 2);

        assertEquals(new HashSet<>(Arrays.asList("Apple Inc.", "Tesla Inc.")), new HashSet<>(texts(page, R.id.tv_stock_name)));
        for (String type : texts(page, R.id.tv_type)) assertTrue(type, type.equals("Rising") || type.equals("Falling"));
    }

    @Test
    public void searchShowsTheStandInsResultAndOpensTheStock() throws Exception {
        SearchAllActivity search = open(SearchAllActivity.class, new Intent()).get();
        ((EditText) search.findViewById(R.id.et_search)).setText("700");
        View decor = search.getWindow().getDecorView();
        waitFor(() -> withText(decor, "Tencent Holdings") != null);

        row(withText(decor, "Tencent Holdings")).performClick();
        settle(500);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        // a CBBC by its name, which opens its own detail
        ((EditText) search.findViewById(R.id.et_search)).setText("TC Bear");
        waitFor(() -> withText(decor, "TC Bear A") != null);
        row(withText(decor, "TC Bear A")).performClick();
        settle(500);
        assertEquals("60201", shadowOf(search).getNextStartedActivity().getStringExtra("KEY_CODE"));
    }

    @Test
    public void aNewerKeywordCancelsTheSearchNotSentYet() throws Exception {
        SearchAllActivity search = open(SearchAllActivity.class, new Intent()).get();
        EditText box = search.findViewById(R.id.et_search);
        View decor = search.getWindow().getDecorView();
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            box.setText("70");
            shadowOf(Looper.getMainLooper()).idle();
            box.setText("700");
            waitFor(() -> withText(decor, "Tencent Holdings") != null);
        } finally {
            System.setOut(console);
        }
        // the stand-in got one search: the one for "70" was dropped within its 500 ms wait
        assertEquals(1, log.toString().split("quotes-search/api/v1/search", -1).length - 1);
    }

    @Test
    public void warrantSearchHandsTheChosenUnderlyingBack() throws Exception {
        Intent intent = new Intent().putExtra("key_search_type", 0).putExtra("key_show_all", true);
        WarrantStockSearchActivity search = open(WarrantStockSearchActivity.class, intent).get();
        settle(600);
        ((EditText) search.findViewById(R.id.search_key_et)).setText("0070");
        View decor = search.getWindow().getDecorView();
        waitFor(() -> withText(decor, "Tencent Holdings") != null);

        row(withText(decor, "Tencent Holdings")).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("00700", shadowOf(search).getResultIntent().getStringExtra("key_symbol"));
    }

    @Test
    public void ipoCentreListsTheOpenHongKongIposAndTheAllotments() throws Exception {
        // as the ipo_center route starts it (SchemeRouterTest): the subscribing page first
        NewStockCenterActivity centre = open(NewStockCenterActivity.class, new Intent()).get();
        View page = centre.getWindow().getDecorView();
        // the stand-in's Hong Kong IPOs still open; not the US one, nor the one whose subscription ended
        // (the tab counts them; the first fills the screen)
        waitFor(() -> withText(page, "Subscribing(2)") != null && !texts(page, R.id.stock_name_tv).isEmpty());
        assertEquals("Harbour Robotics", texts(page, R.id.stock_name_tv).get(0));
        assertEquals("02977.HK", texts(page, R.id.stock_code_tv).get(0));
        assertNotNull(withText(page, "3 days left"));
        // a row opens its subscription page at the stand-in (its tiers, the user's cash, the subscription)
        row(withText(page, "Harbour Robotics")).performClick();
        String url = shadowOf(centre).getNextStartedActivity().getStringExtra("key_url");
        assertTrue(url, url.endsWith("/acct/ecm/index.html#/subscription-information?exchangeType=HK&ipoId=9001&stockCode=02977"));
        assertTrue(Screens.page(url).contains("jy-ipo-server/api/apply-ipo/v1"));

        withText(page, "Upcoming").performClick();
        waitFor(() -> withText(page, "Lotus Pharma") != null);
    }

    @Test
    public void screenerCountsTheMatchesAndListsThem() throws Exception {
        // a user with the accounts' quote level (the results ask for one); nothing in the app opens the screener
        TradeUser.signUp(server, "65450011");
        try {
            Activity picker = open(StockPickerActivity.class, new Intent().putExtra("key_market", "hk")).get();
            View page = picker.getWindow().getDecorView();
            waitFor(() -> withText(page, "Price") != null);

            row(withText(page, "Price")).performClick();
            View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((LoopView) wheel.findViewById(R.id.loop_view)).setCurrentPosition(2);
            wheel.findViewById(R.id.action_btn).performClick();
            // the stand-in's one HK stock at 100 and over
            waitFor(() -> withText(page, "1 conditions chosen, 1 stocks match") != null);

            picker.findViewById(R.id.btn_confirm).performClick();
            Intent results = shadowOf(picker).getNextStartedActivity();
            Activity result = open(StockPickResultActivity.class, results).get();
            View list = result.getWindow().getDecorView();
            waitFor(() -> texts(list, R.id.tv_name).contains("Tencent Holdings\n00700.HK"));
            assertNotNull(withText(list, "1 stocks"));

            // saving names the strategy; the stand-in keeps it among the user's
            result.findViewById(R.id.tv_action).performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.ex)).setText("Big caps");
            name.findViewById(R.id.lan).performClick();
            waitFor(() -> withText(list, result.getString(R.string.saved)) != null);
            assertEquals("Big caps", TradeUser.call(server, "GET", "/quotes-smart/api/v1/screener/userqueries?market=hk", null,
                    SingleManager.getUserInfo().getToken()).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
        } finally {
            SingleManager.getUserInfo().setToken(null);
        }
    }

    @Test
    public void screenerRefusesACustomRangeOutsideTheConditionsBoundsAndSavesOneInside() throws Exception {
        TradeUser.signUp(server, "65450012");
        try {
            Activity picker = open(StockPickerActivity.class, new Intent().putExtra("key_market", "hk")).get();
            View page = picker.getWindow().getDecorView();
            waitFor(() -> withText(page, "Price") != null);
            row(withText(page, "Price")).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.picker_custom).performClick();
            Dialog custom = ShadowDialog.getLatestDialog();

            // the stand-in's custom price range is 0 to 100000
            ((EditText) custom.findViewById(R.id.place_from)).setText("200000");
            custom.findViewById(R.id.picker_confirm).performClick();
            TextView hint = custom.findViewById(R.id.diy_hint);
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertEquals("Enter a range,0~100000", hint.getText().toString());
            assertTrue(custom.isShowing());

            // 100 and over, the upper bound left open
            ((EditText) custom.findViewById(R.id.place_from)).setText("100");
            custom.findViewById(R.id.picker_confirm).performClick();
            assertTrue(!custom.isShowing());
            waitFor(() -> withText(page, "1 conditions chosen, 1 stocks match") != null);

            // saved from the results, the strategy lists the range typed
            picker.findViewById(R.id.btn_confirm).performClick();
            Activity result = open(StockPickResultActivity.class, shadowOf(picker).getNextStartedActivity()).get();
            result.findViewById(R.id.tv_action).performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.ex)).setText("Dear ones");
            name.findViewById(R.id.lan).performClick();
            waitFor(() -> withText(result.getWindow().getDecorView(), result.getString(R.string.saved)) != null);
            ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
            waitFor(() -> withText(page, "【Quote】Price:100~") != null);
        } finally {
            SingleManager.getUserInfo().setToken(null);
        }
    }

    @Test
    public void usPreMarketMoversListTheUsStocksWhichOpenTheirDetail() throws Exception {
        // the US market page's "pre/after-hours" entry opens its route
        MainActivity main = open(MainActivity.class, new Intent()).get();
        Intent movers = LinkOpener.createIntent(main, "fentaLor-goto://pre_after_rank?market=us");
        Activity page = open(PreAfterStockActivity.class, movers).get();
        View list = page.getWindow().getDecorView();
        // the pre-market page first (the after-hours page beside it lists them too); its own rows, with which its tab's time comes
        View pre = ((PreAfterStockActivity) page).getFragments().get(0).getView();
        waitFor(() -> texts(pre, R.id.stock_name_tv).size() >= 3);
        assertEquals(new HashSet<>(Arrays.asList("Apple Inc.", "Tesla Inc.", "NVIDIA Corp.")), new HashSet<>(texts(list, R.id.stock_name_tv).subList(0, 3)));
        // on this 320dp phone the close, the last column, shows whole under its own heading
        TextView close = pre.findViewById(R.id.close_price_tv);
        int[] cell = new int[2], heading = new int[2];
        close.getLocationInWindow(cell);
        withText(pre, page.getString(R.string.close_price)).getLocationInWindow(heading);
        assertEquals(heading[0], cell[0]);
        assertTrue(cell[0] + close.getWidth() <= pre.getWidth() && close.getLayout().getLineWidth(0) <= close.getWidth());
        // its tab carries the time of the list's quotes
        ArrayList<View> tab = new ArrayList<>();
        list.findViewsWithText(tab, "Pre-market(", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((TextView) tab.get(0)).getText().toString().matches("Pre-market\\(\\d{2}/\\d{2} \\d{2}:\\d{2}\\)"));
        row(withText(list, "Tesla Inc.")).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringArrayListExtra("key_stocks").contains("usTSLA"));
        // the after-hours page's close column: the regular session's close, from which the after-hours price's change % is
        View after = ((PreAfterStockActivity) page).getFragments().get(1).getView();
        waitFor(() -> !texts(after, R.id.close_price_tv).isEmpty() && texts(after, R.id.close_price_tv).get(0).matches("\\d+\\.\\d+"));
        View first = row(after.findViewById(R.id.close_price_tv));
        double closed = Double.parseDouble(texts(first, R.id.close_price_tv).get(0)), price = Double.parseDouble(texts(first, R.id.pre_price_tv).get(0));
        assertEquals((price - closed) / closed * 100, Double.parseDouble(texts(first, R.id.roc_tv).get(0).replace("%", "")), 0.01);
    }

    @Test
    public void usPreMarketMoversOpenInTheirArrowsOrderAndSortByTheTappedHeadingBothWays() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        Activity page = open(PreAfterStockActivity.class, LinkOpener.createIntent(main, "fentaLor-goto://pre_after_rank?market=us")).get();
        View price = withText(page.getWindow().getDecorView(), "Pre-market price");
        View list = (View) price.getParent().getParent();
        // the arrow on the change rate, the rows in its falling order
        waitFor(() -> texts(list, R.id.stock_name_tv).size() == 3 && ordered(list, R.id.roc_tv, true));
        assertEquals(1, withText(list, "Pre-market change %").getTag());
        price.performClick();
        waitFor(() -> ordered(list, R.id.pre_price_tv, true));
        price.performClick();
        waitFor(() -> ordered(list, R.id.pre_price_tv, false));
    }

    <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClassName("com.cni.sec.hk", screen.getName()));
        screens.add(controller);
        return controller.setup();
    }

    private static boolean ready(OptStockManager watchlist) {
        try {
            return !watchlist.getGroups().isEmpty();
        } catch (NullPointerException notLoadedYet) {
            return false;
        }
    }

    /** Runs the main looper while the app's threads and the stand-in answer. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) settle(50);
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the shown views with this id under root, in order. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** A finger's tap in the middle of the view (a list's row, say), given to its window as the screen hands it on. */
    static void tap(View view) {
        AppStart.tap(view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger drawn sideways across the window from fromX to toX at height y, as the screen hands it on. */
    static void drag(View window, float fromX, float toX, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, toX, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Whether the rows' figures in the views with this id stand in falling (down) or rising order. */
    static boolean ordered(View root, int id, boolean down) {
        List<Double> figures = new ArrayList<>();
        for (String t : texts(root, id)) {
            if (!t.matches("[+-]?[\\d,.]+[%万亿]?")) return false;
            figures.add(Double.parseDouble(t.replaceAll("[+%,万亿]", "")) * (t.endsWith("亿") ? 1e8 : t.endsWith("万") ? 1e4 : 1));
        }
        List<Double> sorted = new ArrayList<>(figures);
        sorted.sort(down ? java.util.Collections.reverseOrder() : null);
        return figures.size() > 1 && figures.equals(sorted);
    }

    /** The list row that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    @Test
    public void ipoCentresPullToRefreshEndsOnceTheUpcomingAndSubscribingPagesHaveLoaded() throws Exception {
        NewStockCenterActivity centre = open(NewStockCenterActivity.class, new Intent()).get();
        View page = centre.getWindow().getDecorView();
        waitFor(() -> withText(page, "Subscribing(2)") != null);
        com.scwang.smartrefresh.layout.SmartRefreshLayout pull = centre.findViewById(R.id.refresh_layout);
        for (String tab : new String[] {"Subscribing(2)", "Upcoming"}) {
            withText(page, tab).performClick();
            assertTrue(pull.autoRefresh());
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> pull.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        }
    }
}
