/*
 * Runs many quote screens (watchlist, HK ETF and range ranks, trend signals, warrants, Connect
 * flows, US home, monitor settings, photo import, search) against the server QuoteScreensTest
 * starts once per class. Before each test QuoteScreensTest.loadTheConfig runs; after it
 * forgetTheConfig runs and the token is cleared, and every screen is opened through the shared
 * screens instance. Asynchronous results are awaited with waitFor and settle, and server state is
 * read back with TradeUser.call on the same server. Private helpers find the first fragment of a
 * type in nested managers, the first shown WebView, parse percents and shown amounts, and read an
 * underlying's overview flow.
 */
package com.fentalor.stock.module.quote;

import static com.fentalor.stock.module.quote.QuoteScreensTest.drag;
import static com.fentalor.stock.module.quote.QuoteScreensTest.ordered;
import static com.fentalor.stock.module.quote.QuoteScreensTest.server;
import static com.fentalor.stock.module.quote.QuoteScreensTest.row;
import static com.fentalor.stock.module.quote.QuoteScreensTest.settle;
import static com.fentalor.stock.module.quote.QuoteScreensTest.tap;
import static com.fentalor.stock.module.quote.QuoteScreensTest.texts;
import static com.fentalor.stock.module.quote.QuoteScreensTest.waitFor;
import static com.fentalor.stock.module.quote.QuoteScreensTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;


import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.api.response.RankByCapitolFlowsResponse;
import com.fentalor.stock.module.quote.market.HKSharesFragment;
import com.fentalor.stock.module.quote.market.RankByFlowsFragment;
import com.fentalor.stock.module.quote.market.RankByTurnOverFragment;
import com.fentalor.stock.module.quote.api.response.RankByTurnOverResponse;
import com.fentalor.stock.module.quote.market.HkEtfRankActivity;
import com.fentalor.stock.module.quote.market.DerivativeStockListActivity;
import com.fentalor.stock.module.quote.market.RangeRankActivity;
import com.fentalor.stock.module.quote.market.SignalTypes;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.module.quote.market.StockRankListLandActivity;
import com.fentalor.stock.module.quote.market.WarrantNetFlowActivity;
import com.fentalor.stock.module.quote.market.TrendSignalActivity;
import com.fentalor.stock.module.quote.market.TrendSignalListFragment;
import com.fentalor.stock.module.quote.market.adapter.RangeRankAdapter;
import com.fentalor.stock.module.quote.market.USMarketFragment;
import com.fentalor.stock.module.quote.market.view.capital.CapitalFlowView;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.MonitorPushSettingActivity;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorHkFrag;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorIndustryFrag;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorNewStockFrag;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.module.quote.optional.HotStockActivity;
import com.fentalor.stock.module.quote.optional.OptStockEditActivity;
import com.fentalor.stock.module.quote.optional.OptStockListLandActivity;
import com.fentalor.stock.module.quote.search.PhotoReviewActivity;
import com.fentalor.stock.module.quote.search.PictureToLoadStockActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.yx.basic.common.album.data.AlbumFile;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.InitSettingActivity;
import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.views.TitleBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import app.watchlist.OptStockManager;
import app.watchlist.StockGroup;
import feature.FeatureKey;
import router.LinkOpener;

/**
 * More of the watchlist, market and monitor jobs as the tabs, routes and screens open them, against the
 * server stand-in after the launcher's config preload (as QuoteScreensTest, whose setup they share).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
    /**
     * One QuoteScreensTest instance per test gives access to its per-test setup and its open
     * method; the server itself is static on that class.
     */
    private final QuoteScreensTest screens = new QuoteScreensTest();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is static on QuoteScreensTest, so starting it once here serves every test,
        // and the statically imported server field points at it.
        QuoteScreensTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuoteScreensTest.stopServer();
    }

    @Before
    public void loadTheConfig() throws Exception {
        // Runs QuoteScreensTest's per-test setup, so each test begins with the config loaded.
        screens.loadTheConfig();
    }

    @After
    public void forgetTheConfig() throws Exception {
        screens.forgetTheConfig();
        // Clears the token so a user one test signs up is not signed in for the next.
        SingleManager.getUserInfo().setToken(null);
    }

    @Test
    public void landscapeWatchlistShowsTheGroupsQuotes() throws Exception {
        // Group 0 is the All group named in the intent below; one HK and one US stock check that
        // both markets' quotes arrive.
        SingleManager.getOptStockManager().addStockToGroup(0, Stock.newStock("hk", "00700"));
        SingleManager.getOptStockManager().addStockToGroup(0, Stock.newStock("us", "AAPL"));
        // as the group page's landscape button opens it
        Intent intent = new Intent().putExtra("group_name", "All").putExtra("group_id", 0);
        View page = screens.open(OptStockListLandActivity.class, intent).get().getWindow().getDecorView();
        // The wait ends only when both codes are listed and no price shows --, the text a price
        // cell holds before its quote arrives.
        waitFor(() -> texts(page, R.id.stock_code).containsAll(Arrays.asList("00700", "AAPL"))
                && !texts(page, R.id.tv_last_price).contains("--"));
        // Exactly two price cells, one for each stock added.
        assertEquals(2, texts(page, R.id.tv_last_price).size());
    }

    @Test
    public void aStockAddedFromSearchIsNamedInTheGroupEditorAndTheLandscapeWatchlist() throws Exception {
        // the search the watchlist tab's title bar opens
        Activity search = screens.open(com.fentalor.stock.module.quote.search.SearchAllActivity.class, new Intent()).get();
        ((TextView) search.findViewById(R.id.et_search)).setText("09988");
        // iv_like appears once the search for 09988 has a result row; clicking it adds the stock
        // to the watchlist.
        waitFor(() -> search.findViewById(R.id.iv_like) != null);
        search.findViewById(R.id.iv_like).performClick();

        // The editor and the landscape list are opened separately; each must show the stock's
        // name, not just its code.
        View editor = screens.open(OptStockEditActivity.class, new Intent()).get().getWindow().getDecorView();
        waitFor(() -> texts(editor, R.id.stock_name).contains("Alibaba Group"));
        View land = screens.open(OptStockListLandActivity.class, new Intent().putExtra("group_name", "All").putExtra("group_id", 0)).get().getWindow().getDecorView();
        waitFor(() -> texts(land, R.id.stock_name).contains("Alibaba Group"));
    }

    @Test
    public void groupEditorDeletesACustomGroup() throws Exception {
        OptStockManager watchlist = SingleManager.getOptStockManager();
        // The group is made directly in the manager; finally removes it by id so it is gone even
        // if the delete through the screen never ran.
        StockGroup tech = watchlist.addGroup("Tech");
        try {
            OptStockEditActivity edit = screens.open(OptStockEditActivity.class, new Intent()).get();
            View page = edit.getWindow().getDecorView();
            // settle waits 600 ms so the editor has loaded before the group manager entry is
            // clicked.
            settle(600);
            withText(page, edit.getString(R.string.group_manager)).performClick();
            settle(600);
            // The group list lives in OptStockGroupEditFragment, found among the editor's
            // fragments.
            View groups = com.fentalor.stock.module.user.Screens.fragment(edit, com.fentalor.stock.module.quote.optional.OptStockGroupEditFragment.class).getView();
            // Tech holds no stocks, so its row reads Tech (0); row climbs from that text to the
            // row holding the delete icon.
            View row = QuoteScreensTest.row(withText(groups, "Tech (0)"));
            row.findViewById(R.id.iv_delete).performClick();
            // Deleting asks for confirmation; the confirm button is found by its text in the
            // latest dialog.
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.confirm)).performClick();
            settle(300);

            // After the delete the manager no longer knows the group, and no view shows its text.
            assertTrue(watchlist.getGroup(tech.getGroupType()) == null);
            assertEquals(null, withText(groups, "Tech (0)"));
        } finally {
            watchlist.removeGroupById(tech.getGroupType());
        }
    }

    @Test
    public void hkEtfRanksListTheStandInsRowsWhichOpenTheirDetail() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // Builds the intent the router makes for the hk_etf link, so the page gets the same extras
        // as from the route.
        Intent etf = LinkOpener.createIntent(main, "fentaLor-goto://hk_etf");
        Activity ranks = screens.open(HkEtfRankActivity.class, etf).get();
        View page = ranks.getWindow().getDecorView();
        // each tab (all, leveraged, inverse) lists the stored HK funds of its kind
        androidx.viewpager.widget.ViewPager pager = ranks.findViewById(R.id.view_pager);
        // Expected names per tab, already sorted: index 0 lists all three funds, 1 the leveraged
        // one, 2 the inverse one.
        java.util.List<java.util.List<String>> kinds = Arrays.asList(
                Arrays.asList("HSI Daily (-2x) Inverse Product", "HSI Daily (2x) Leveraged Product", "Tracker Fund of Hong Kong"),
                Arrays.asList("HSI Daily (2x) Leveraged Product"), Arrays.asList("HSI Daily (-2x) Inverse Product"));
        // Visits the tabs from the last to the first; each tab's names are sorted before
        // comparing, so the names and their count are checked but not the shown order.
        for (int i = 2; i >= 0; i--) {
            int kind = i;
            pager.setCurrentItem(kind);
            waitFor(() -> {
                View tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(kind).getView();
                return tab != null && texts(tab, R.id.stock_name_tv).stream().sorted().collect(java.util.stream.Collectors.toList()).equals(kinds.get(kind));
            });
        }
        // Clicking the row only records the started intent, whose component must be the detail
        // page.
        QuoteScreensTest.row(withText(page, "Tracker Fund of Hong Kong")).performClick();
        assertEquals(StockDetailActivity.class.getName(), shadowOf(ranks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smartPicksPageLoadsTheRecommendations() throws Exception {
        // Turns on the HK and US market pages and the smart picks entry before the market tab is
        // built.
        TradeUser.navigationConfig(FeatureKey.MARKET_HK, FeatureKey.MARKET_US, FeatureKey.SMARTPICKS_ICON);
        MainActivity main = openMarketTab();
        // The entry titled by R.string.stock_king loads its web page inside the main activity;
        // webView returns the first shown WebView.
        withText(main.getWindow().getDecorView(), main.getString(R.string.stock_king)).performClick();
        settle(1000);
        WebView web = webView(main.getWindow().getDecorView());
        // The loaded URL is passed as the message, so a failure prints it.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/webapp/hz-stock/recommend.html#/"));
        // the stand-in's page, listing each market's rank of the day's risers
        assertTrue(Screens.page(shadowOf(web).getLastLoadedUrl()).contains("quotes-dataservice-app/api/v1/rank"));
    }

    @Test
    public void monitorPushSettingsShowAndSaveTheUsersSwitches() throws Exception {
        // Push settings belong to a user, so a fresh one is signed up on the shared server.
        TradeUser.signUp(server, "65450021");
        MonitorElfActivity monitor = screens.open(MonitorElfActivity.class, new Intent()).get();
        ((TitleBar) monitor.findViewById(R.id.title_bar)).getRightView().performClick();
        // The title bar's right view starts the settings screen; its recorded intent is used to
        // open it.
        Intent next = shadowOf(monitor).getNextStartedActivity();
        Activity settings = screens.open(MonitorPushSettingActivity.class, next).get();
        View page = settings.getWindow().getDecorView();
        // the stand-in's defaults: pushed by app, in all areas, every signal on
        waitFor(() -> withText(page, "Falling") != null && settings.findViewById(R.id.mAppRb).isSelected());
        assertTrue(settings.findViewById(R.id.mAppRb).isSelected());
        assertTrue(((RadioButton) settings.findViewById(R.id.mPushAreaAllRb)).isChecked());

        // Picks the smart push area and turns the Falling signal off; both changes are expected to
        // reach the server.
        settings.findViewById(R.id.mPushAreaSmartRb).performClick();
        IndicatorSwitchView falling = (IndicatorSwitchView) withText(page, "Falling").getParent();
        falling.getSwitch().performClick();
        String token = SingleManager.getUserInfo().getToken();
        // Polls the server rather than the screen: the first entry under list index 2 must have
        // status 1, and the signal list must show Falling with defult 0; checked exceptions become
        // AssertionError so the lambda can throw them.
        waitFor(() -> {
            try {
                JsonElement area = TradeUser.call(server, "GET", "/quotes-smart/api/v2/push/settinglist", null, token)
                        .getAsJsonObject("data").getAsJsonArray("list").get(2).getAsJsonObject().getAsJsonArray("list").get(0);
                return area.getAsJsonObject().get("status").getAsInt() == 1
                        && TradeUser.call(server, "GET", "/quotes-smart/api/v2/signal/settinglist", null, token).toString().contains("\"signalName\":\"Falling\",\"defult\":0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String signals = TradeUser.call(server, "GET", "/quotes-smart/api/v2/signal/settinglist", null, token).toString();
        assertTrue(signals, signals.contains("\"signalName\":\"Falling\",\"defult\":0"));
        // Rising keeps its setting, so only the tapped signal changed.
        assertFalse(signals.contains("\"signalName\":\"Rising\",\"defult\":0"));
    }

    @Test
    public void trendSignalsListTheMovedUnderlyingsLatestFirst() throws Exception {
        // the stand-in's prices move once a second
        settle(1500);
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // as the warrant overview's signal block opens it
        TrendSignalActivity.start(main, SignalTypes.warrant(), null);
        // start only records an intent on the main activity; that intent is taken to open the
        // signals page.
        Activity signals = screens.open(TrendSignalActivity.class, shadowOf(main).getNextStartedActivity()).get();
        View page = signals.getWindow().getDecorView();
        // a price may not have moved yet, or be back at its previous close: pulled to refresh until all four have a signal
        waitFor(() -> {
            // autoRefresh pulls the list to refresh on each poll that finds fewer than four
            // signals, so a later poll can see the new ones.
            if (texts(page, R.id.text_stock).size() == 4) return true;
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) signals.findViewById(R.id.refresh_layout)).autoRefresh();
            return false;
        });
        assertEquals(new HashSet<>(Arrays.asList("Tencent Holdings 00700.HK", "Alibaba Group 09988.HK", "HSBC Holdings 00005.HK", "Harbour Gem Technology 08083.HK")),
                new HashSet<>(texts(page, R.id.text_stock)));
        // Each signal must be one of the two types; the type decides which way the top pick
        // checked below must take.
        for (String type : texts(page, R.id.tv_type)) assertTrue(type, type.equals("Bullish") || type.equals("Bearish"));
        // timed in the market's clock (the stand-in's prices move each second)
        long off = Math.abs(java.time.Duration.between(java.time.LocalTime.parse(texts(page, R.id.tv_date).get(0)),
                java.time.LocalTime.now(java.time.ZoneId.of("Asia/Hong_Kong"))).getSeconds());
        // Within 60 s of the Hong Kong clock either way; above 86340 s (a day less a minute)
        // covers a time just across midnight, e.g. shown 23:59:30 against 00:00:10 gives 86360,
        // which passes.
        assertTrue(texts(page, R.id.tv_date).toString(), off < 60 || off > 86340);
        // Tencent's top pick: its warrant (data/warrants.txt) the signal's way, then on the CBBC tab its CBBC
        androidx.viewpager.widget.ViewPager pager = signals.findViewById(R.id.view_pager);
        // ways[0] holds the warrant tab's Call and Put, ways[1] the CBBC tab's Bull and Bear;
        // column 0 is taken for Bullish, 1 for Bearish.
        String[][] ways = {{"TC Call", "TC Put"}, {"TC Bull", "TC Bear"}};
        for (int kind = 0; kind < 2; kind++) {
            pager.setCurrentItem(kind);
            View tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(kind).getView();
            waitFor(() -> withText(tab, "Tencent Holdings 00700.HK") != null);
            View tencent = row(withText(tab, "Tencent Holdings 00700.HK"));
            String way = ways[kind]["Bullish".equals(((android.widget.TextView) tencent.findViewById(R.id.tv_type)).getText().toString()) ? 0 : 1];
            String top = ((android.widget.TextView) tencent.findViewById(R.id.tv_smart_select)).getText().toString();
            // The top pick's name must start with that way, e.g. a Bullish Tencent on the CBBC tab
            // needs a name starting TC Bull.
            assertTrue(top, top.startsWith(way));
        }
        // the CBBC's tap opens its quote, named and priced (data/cbbc.txt)
        TextView cbbc = row(withText(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), "Tencent Holdings 00700.HK")).findViewById(R.id.tv_smart_select);
        // ClickUtils drops a tap within 500 ms of the last one it took, whose time outlives the test before: tapped until one opens
        waitFor(() -> cbbc.performClick() && shadowOf(signals).peekNextStartedActivity() != null);
        // The quote page must name the CBBC and show a price with digits on both sides of a
        // decimal point.
        View quote = screens.open(StockDetailActivity.class, shadowOf(signals).getNextStartedActivity()).get().getWindow().getDecorView();
        waitFor(() -> texts(quote, R.id.stock_name_tv).contains(cbbc.getText().toString()) && texts(quote, R.id.tv_price_now).get(0).matches("\\d+\\.\\d+"));
    }

    @Test
    public void aFailedSignalListShowsTheEmptyPage() throws Exception {
        // The main activity is opened first to start the signals page from.
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // the signals' server answers with a failure
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // This local server answers every path with HTTP 200 and a body of code 1 and message
        // busy, a failure in the body, not in the status.
        busy.createContext("/", exchange -> {
            byte[] out = "{\"code\":1,\"msg\":\"busy\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        busy.start();
        // Keeps the registered quote_info_center URL so finally can put it back for later tests.
        String quotes = registry.UrlRegistry.get("quote_info_center");
        // Port 0 let the system pick a free port; the registry now sends the signal requests to
        // it.
        registry.UrlRegistry.register("quote_info_center", "http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            TrendSignalActivity.start(main, SignalTypes.warrant(), null);
            Activity signals = screens.open(TrendSignalActivity.class, shadowOf(main).getNextStartedActivity()).get();
            // Waits until the list fragment exists anywhere in the fragment tree before reading
            // its view.
            waitFor(() -> fragment(((androidx.fragment.app.FragmentActivity) signals).getSupportFragmentManager(), TrendSignalListFragment.class) != null);
            View list = fragment(((androidx.fragment.app.FragmentActivity) signals).getSupportFragmentManager(), TrendSignalListFragment.class).getView();
            // The empty view of the state layout being shown is the page's answer to the failed
            // load.
            waitFor(() -> ((com.fentalor.stock.views.state.StateLayout) list.findViewById(R.id.status_view)).getEmptyView().isShown());
        } finally {
            registry.UrlRegistry.register("quote_info_center", quotes);
            // stop(0) closes the server without waiting for open exchanges.
            busy.stop(0);
        }
    }

    @Test
    public void warrantOverviewShowsTheTurnoverAndOpensTheSignals() throws Exception {
        // As in the signals test, 1.5 s lets the server's prices move at least once before the
        // overview loads.
        settle(1500);
        TradeUser.navigationConfig(FeatureKey.MARKET_HK, FeatureKey.MARKET_WARRANT);
        MainActivity main = openMarketTab();
        withText(main.getWindow().getDecorView(), main.getString(R.string.warrant)).performClick();
        View page = main.getWindow().getDecorView();
        // the HK turnover's shares: the stored warrants', CBBCs' and the other stocks'
        waitFor(() -> !texts(page, R.id.tv_other_ratio).equals(Arrays.asList("--")) && texts(page, R.id.text_stock).size() == 4);
        double[] ratios = {percent(texts(page, R.id.tv_warrant_ratio).get(0)), percent(texts(page, R.id.tv_cbbc_ratio).get(0)),
                percent(texts(page, R.id.tv_other_ratio).get(0))};
        // Each share must be above 0 and the three must add to 100 within 0.02, room for
        // two-decimal rounding: 33.33 + 33.33 + 33.33 = 99.99 passes.
        assertTrue(Arrays.toString(ratios), ratios[0] > 0 && ratios[1] > 0 && ratios[2] > 0);
        assertEquals(100, ratios[0] + ratios[1] + ratios[2], 0.02);
        // the underlyings today's capital flowed into or out of through their warrants
        waitFor(() -> withText(page.findViewById(R.id.mFundInView), "Tencent Holdings") != null
                || withText(page.findViewById(R.id.mFundOutView), "Tencent Holdings") != null);
        // the top gainer and loser among the warrants over the HSI (data/warrants.txt)
        waitFor(() -> withText(page, "HS Call A") != null && withText(page, "HS Put A") != null);

        ((com.fentalor.stock.module.quote.market.view.GapLayout) page.findViewById(R.id.gap_bull_and_bear)).getmValue1Tv().performClick();
        // The first value of the bull-and-bear gap starts the trend signals for warrants, passing
        // the type in the Type extra.
        Intent signals = shadowOf(main).getNextStartedActivity();
        assertEquals(TrendSignalActivity.class.getName(), signals.getComponent().getClassName());
        assertEquals(SignalTypes.warrant(), signals.getStringExtra("Type"));
    }

    /** The warrant underlyings' list and the net capital flow rank fill from the stand-in's warrants and CBBCs. */
    @Test
    public void warrantUnderlyingsAndNetFlowListTheStocksWithDerivatives() throws Exception {
        // The DerivativeType extra of warrant picks the underlyings that have warrants; only the
        // set of names is compared.
        View underlyings = screens.open(DerivativeStockListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DerivativeStockListActivity.class)
                .putExtra("DerivativeType", "warrant")).get().getWindow().getDecorView();
        waitFor(() -> new HashSet<>(texts(underlyings, R.id.stock_name_tv)).equals(new HashSet<>(Arrays.asList("Tencent Holdings", "Hang Seng Index"))));
        Activity flows = screens.open(WarrantNetFlowActivity.class, new Intent(RuntimeEnvironment.getApplication(), WarrantNetFlowActivity.class)).get();
        View flow = flows.getWindow().getDecorView();
        waitFor(() -> withText(flow, "Tencent Holdings") != null && withText(flow, "Hang Seng Index") != null);
        // amounts in their real size: Tencent's calls and puts together are what the overview's capital flow counts for
        // its warrants (reloaded until no price moved between the two)
        waitFor(() -> {
            View tencent = row(withText(flow, "Tencent Holdings"));
            double call = amount(texts(tencent, R.id.tv_type_call).get(0)), put = amount(texts(tencent, R.id.tv_type_put).get(0));
            double overview = overviewFlow("Tencent Holdings");
            // Passes within 1% of the amounts' sizes plus 100: call 2,000,000 and put -500,000
            // allow 25,100, so an overview of 1,510,000 passes. An overview of 0 means the name
            // was not found and keeps the loop refreshing.
            if (overview != 0 && Math.abs(call + put - overview) <= 0.01 * (Math.abs(call) + Math.abs(put)) + 100) return true;
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) flows.findViewById(R.id.refresh_layout)).autoRefresh();
            return false;
        });
        // an underlying's row lists its warrants of data/warrants.txt; a warrant's row opens its quote, named and priced
        tap(withText(flow, "Tencent Holdings"));
        // Tapping the underlying starts WarrantActivity; its recorded intent is used to open it.
        Activity warrants = screens.open(com.fentalor.stock.module.quote.warrant.WarrantActivity.class, shadowOf(flows).getNextStartedActivity()).get();
        waitFor(() -> new HashSet<>(texts(warrants.getWindow().getDecorView(), R.id.stock_name_tv)).equals(new HashSet<>(Arrays.asList("TC Call A", "TC Call B", "TC Put A"))));
        tap(row(withText(warrants.getWindow().getDecorView(), "TC Call A")));
        View quote = screens.open(StockDetailActivity.class, shadowOf(warrants).getNextStartedActivity()).get().getWindow().getDecorView();
        waitFor(() -> texts(quote, R.id.stock_name_tv).contains("TC Call A") && texts(quote, R.id.tv_price_now).get(0).matches("\\d+\\.\\d+"));
        // its intraday chart's axis reads its prices (under a dollar), in its three decimals
        View chart = ((android.view.ViewGroup) quote.findViewById(R.id.chart_view)).getChildAt(0);
        // Reads the texts the chart drew through StockDetailActivityTest's helper; any axis label
        // such as 0.125 satisfies the wait.
        waitFor(() -> com.fentalor.stock.module.quote.stockquote.StockDetailActivityTest.drawnTexts(chart).stream().anyMatch(t -> t.matches("0\\.\\d{3}")));
    }

    /** An amount as the lists show it (two decimals, a unit of thousands or more). */
    private static double amount(String text) {
        // Each suffix maps to its multiplier, including the two CJK units at 1e4 and 1e8; text
        // with no known suffix is multiplied by 1.
        java.util.Map<String, Double> units = java.util.Map.of("K", 1e3, "M", 1e6, "B", 1e9, "万", 1e4, "亿", 1e8);
        String number = text.replaceAll("[^-+.0-9]", "");
        // The number is the text with everything but sign, point and digits removed, and what
        // follows its length is the unit: -1.25M gives -1.25 and M, so -1250000.
        return Double.parseDouble(number) * units.getOrDefault(text.substring(number.length()), 1.0);
    }

    /** An underlying's net flow into its warrants today as the warrant overview's capital flow gets it (capflow/top). */
    private static double overviewFlow(String name) {
        try {
            // Searches the inflow rank, then the outflow rank, of the endpoint the overview uses;
            // the first row whose asset has the name returns its netInflow, and no match returns
            // 0.
            for (String way : new String[]{"inflow", "outflow"}) {
                for (JsonElement row : TradeUser.call(server, "GET", "/quotes-derivative-app/api/v1/capflow/top?derivativeType=warrant&capflowType=" + way,
                        null, null).getAsJsonObject("data").getAsJsonArray("list")) {
                    com.google.gson.JsonObject asset = row.getAsJsonObject().getAsJsonObject("asset");
                    if (asset.get("name").getAsString().equals(name)) return asset.get("netInflow").getAsDouble();
                }
            }
            return 0;
        } catch (Exception e) {
            // Checked exceptions become AssertionError so the helper can be called from waitFor's
            // lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchsPhotoImportHandsThePickedScreenshotToTheReview() throws Exception {
        com.fentalor.stock.module.quote.search.SearchActivity search = screens.open(com.fentalor.stock.module.quote.search.SearchActivity.class, new Intent()).get();
        settle(600);
        // with no keyword typed, the box's icon opens the photo import
        search.findViewById(R.id.search_clear_iv).performClick();
        // With no keyword typed, search_clear_iv starts the photo import; its recorded intent
        // opens PictureToLoadStockActivity.
        Activity importer = screens.open(PictureToLoadStockActivity.class, shadowOf(search).getNextStartedActivity()).get();
        importer.findViewById(R.id.btn_upload).performClick();
        settle(300);
        // The album choice is found by its text in the latest dialog, then parents are climbed to
        // the view with id p84, the one that takes the click.
        View choice = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), importer.getString(R.string.addstock_photo_album));
        while (choice.getId() != R.id.p84) choice = (View) choice.getParent();
        choice.performClick();
        Intent album = shadowOf(importer).getNextStartedActivity();
        // The album is asked for with ACTION_GET_CONTENT; its result is supplied below by hand.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        java.io.File shot = java.io.File.createTempFile("watchlist", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            // Writes a real 40x20 PNG first so the file decodes as an image; the text after it is
            // part of the same file.
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            // the text the screenshot shows, as the stand-in's reading finds it
            out.write("Tencent Holdings 00700".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Returns the temp file's URI as the album's result, as a picker would.
        shadowOf(importer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(shot)));
        waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        Intent review = shadowOf(importer).getNextStartedActivity();
        assertEquals(PhotoReviewActivity.class.getName(), review.getComponent().getClassName());
        // The images extra is a serialised list; exactly one AlbumFile must be passed on.
        java.util.List<?> images = (java.util.List<?>) review.getSerializableExtra("images");
        assertEquals(1, images.size());
        byte[] copied = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(((AlbumFile) images.get(0)).getPath()));
        // The file at the AlbumFile's path must hold the same bytes as the picked screenshot, so
        // the import copied it unchanged.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(shot.toPath()), copied));
        // the review uploads it and lists the stock it names
        View reviewed = screens.open(PhotoReviewActivity.class, review).get().getWindow().getDecorView();
        waitFor(() -> withText(reviewed, "Tencent Holdings") != null);
    }

    @Test
    public void rangeRankListsTheAShares() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // as the A-share home's range-rank entry starts it
        RangeRankActivity.start(main, "hs");
        // start with hs records an intent on main, which is used to open the page.
        View page = screens.open(RangeRankActivity.class, shadowOf(main).getNextStartedActivity()).get().getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.stock_name_tv).size() == 2);
        // Only the set of codes is compared, not their order.
        assertEquals(new HashSet<>(Arrays.asList("600519.SH", "000001.SZ")), new HashSet<>(texts(page, R.id.stock_code_tv)));
    }

    @Test
    public void aLevelOneHkUsersRangeRankIsNotRefreshedByItself() throws Exception {
        TradeUser.signUp(server, "65450041");
        // HK quotes at level 1 (BMP), which no stand-in account has; the screen opened as
        // RangeRankActivity.start opens it, without the main screen, whose own refresh of the user
        // would bring the stand-in's level back
        JsonObject user = TradeUser.call(server, "GET", "/intel-trade/api/user/get-current-user/v1", null, SingleManager.getUserInfo().getToken()).getAsJsonObject("data");
        // Sets level 1 on the first quotation entry's HK permission in the fetched user, then logs
        // that user in locally, so the app holds the level without the server having it.
        user.getAsJsonArray("userQuotationVOList").get(0).getAsJsonObject().getAsJsonObject("hkQuotePermission").addProperty("level", 1);
        SingleManager.getUserManager().login(new com.google.gson.Gson().fromJson(user, com.yx.basic.model.http.api.user.response.LoginResponse.class));
        Activity range = screens.open(RangeRankActivity.class, new Intent().putExtra("key_market", "hk")).get();
        // The rows are compared by identity below: a refresh would replace them with new objects.
        RangeRankAdapter rank = (RangeRankAdapter) ((androidx.recyclerview.widget.RecyclerView) range.findViewById(R.id.rv_rank)).getAdapter();
        waitFor(() -> rank.getRows().size() == 4);
        Object first = rank.getRows().get(0);
        // past the rank lists' refresh period (rank_freq, 5 s): the rows stay the ones loaded
        settle(6500);
        // The level is still 1 after the wait, so the user was not reloaded from the server
        // meanwhile.
        assertEquals(1, SingleManager.getUserInfo().getQuotePermission("hk"));
        // assertSame fails if a refresh loaded new row objects, even ones with equal content.
        assertSame(first, rank.getRows().get(0));
    }

    /** Signs up a new user and opens the monitor's HK tab. */
    private MonitorHkFrag openMonitorsHkTab(String phone) throws Exception {
        // Each caller passes its own phone, so every test's user starts from the server's settings
        // untouched by other tests.
        TradeUser.signUp(server, phone);
        MonitorElfActivity monitor = screens.open(MonitorElfActivity.class, new Intent()).get();
        settle(600);
        // The HK tab is picked by its text; its fragment is then looked up in the activity's
        // fragment tree.
        withText(monitor.getWindow().getDecorView(), "HK").performClick();
        settle(600);
        return fragment(monitor.getSupportFragmentManager(), MonitorHkFrag.class);
    }

    @Test
    public void monitorsNewStockSwitchIsSavedEachTimeItIsTurned() throws Exception {
        MonitorHkFrag hk = openMonitorsHkTab("65450042");
        withText(hk.getView(), "New stocks").performClick();
        settle(600);
        View frag = fragment(hk.getChildFragmentManager(), MonitorNewStockFrag.class).getView();
        IndicatorSwitchView all = frag.findViewById(R.id.switch_view);
        // the stand-in's default: new HK stocks pushed
        waitFor(all::isOpen);
        String token = SingleManager.getUserInfo().getToken();
        // turned off, then on again: each turn is saved
        for (int status : new int[] {0, 1}) {
            // One click per status: 0 after the first turn, 1 after the second; each wait reads
            // the first entry under list index 3 from the server.
            all.getSwitchLayout().performClick();
            waitFor(() -> {
                try {
                    return TradeUser.call(server, "GET", "/quotes-smart/api/v2/push/settinglist", null, token).getAsJsonObject("data")
                            .getAsJsonArray("list").get(3).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt() == status;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // 600 ms between turns keeps the next click outside the 500 ms in which ClickUtils
            // drops a tap.
            settle(600);
        }
    }

    @Test
    public void monitorsIndustrySwitchIsSavedEachTimeItIsTurned() throws Exception {
        MonitorHkFrag hk = openMonitorsHkTab("65450043");
        View frag = fragment(hk.getChildFragmentManager(), MonitorIndustryFrag.class).getView();
        IndicatorSwitchView industry = frag.findViewById(R.id.switch_view);
        // the first HK industry (data/industries.txt) is picked, not pushed yet
        waitFor(() -> industry.getKeyTv().getTag() != null);
        String token = SingleManager.getUserInfo().getToken();
        // turned on (confirmed), then off again: each turn is saved
        for (int status : new int[] {1, 0}) {
            industry.getSwitchLayout().performClick();
            // Turning on asks for confirmation, accepted through the dialog's lan view; turning
            // off asks nothing.
            if (status == 1) ShadowDialog.getLatestDialog().findViewById(R.id.lan).performClick();
            waitFor(() -> {
                try {
                    // The industries are under list index 1; the list's text is searched, so any
                    // entry with the status satisfies the wait.
                    return TradeUser.call(server, "GET", "/quotes-smart/api/v2/push/settinglist", null, token).getAsJsonObject("data")
                            .getAsJsonArray("list").get(1).getAsJsonObject().getAsJsonArray("list").toString().contains("\"status\":" + status);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            settle(600);
        }
    }

    @Test
    public void hkConnectPageListsTheConnectsFlowsOfTheHkStocks() throws Exception {
        MainActivity main = openMarketTab();
        withText(main.getWindow().getDecorView(), main.getString(R.string.hk_shares_all)).performClick();
        settle(1000);
        // The Connect page is a fragment of the main activity, found through the fragment tree.
        HKSharesFragment connect = fragment(main.getSupportFragmentManager(), HKSharesFragment.class);
        // today's net flow of the Connect and of its Shanghai and Shenzhen channels, and the chart's daily flows
        waitFor(() -> !texts(connect.getView(), R.id.plate_item_price_tv).contains("")
                && ((CapitalFlowView) connect.getView().findViewById(R.id.capital_flow_view)).itemsByTime.size() == 60);
        assertEquals(Arrays.asList(main.getString(R.string.hk_shares_all), main.getString(R.string.hk_shares_sh), main.getString(R.string.hk_shares_sz)),
                texts(connect.getView(), R.id.plate_item_name_tv));
        // below them the rank lists, whose first tab: the Connect's net flows of the HK stocks on the latest trading day it has
        RankByFlowsFragment flows = fragment(connect.getChildFragmentManager(), RankByFlowsFragment.class);
        // codes lives outside the lambda and only grows, so codes seen in an earlier poll still
        // count.
        java.util.Set<String> codes = new HashSet<>();
        waitFor(() -> {
            for (Object row : flows.getMAdapter().getData()) codes.add(((RankByCapitolFlowsResponse.RecordsBean) row).getCode());
            return codes.containsAll(Arrays.asList("00700", "09988", "00005"));
        });
        assertFalse(texts(flows.getView(), R.id.tv_date).contains("--"));
        // A height above 0 shows the list was laid out, not only filled.
        assertTrue(flows.getView().findViewById(R.id.recycler_view).getHeight() > 0);
        // its Top trade amount tab: the HK stocks by what the Connect traded of them, most first
        withText(connect.getView(), main.getString(R.string.top_trade_amount)).performClick();
        java.util.List<Double> totals = new java.util.ArrayList<>();
        waitFor(() -> {
            RankByTurnOverFragment turnover = fragment(connect.getChildFragmentManager(), RankByTurnOverFragment.class);
            totals.clear();
            // NoMoreItem rows mark the list's end and carry no total, so they are skipped.
            if (turnover != null) for (Object row : turnover.getMAdapter().getData()) {
                if (!(row instanceof RankByTurnOverResponse.NoMoreItem)) totals.add(((RankByTurnOverResponse.RecordsBean) row).getTotal());
            }
            // totals is rebuilt on each poll; four stocks are expected.
            return totals.size() == 4;
        });
        java.util.List<Double> sorted = new java.util.ArrayList<>(totals);
        sorted.sort(java.util.Collections.reverseOrder());
        // The totals must already be in falling order, e.g. 9.0, 5.5, 5.5, 1.2 passes.
        assertEquals(sorted, totals);
        // under a heading naming the figures, a row's name, code and figures each whole on one line within its own column
        View tab = fragment(connect.getChildFragmentManager(), RankByTurnOverFragment.class).getView();
        assertTrue(withText(tab, main.getString(R.string.column_total_amount)) != null);
        for (int id : new int[] {R.id.tv_name, R.id.tv_code, R.id.tv_buy, R.id.tv_sell, R.id.tv_total_balance, R.id.tv_flows}) {
            // Checks the cells of the row holding the first tv_buy: one line, no ellipsis, and the
            // drawn line no wider than the cell.
            TextView cell = row(tab.findViewById(R.id.tv_buy)).findViewById(id);
            assertTrue(cell.getText().toString(), cell.getLineCount() == 1 && cell.getLayout().getEllipsisCount(0) == 0
                    && cell.getLayout().getLineWidth(0) <= cell.getWidth());
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void usHomeListsTheHotEtfsAndTheStocksOfEachRank() throws Exception {
        MainActivity main = openMarketTab();
        withText(main.getWindow().getDecorView(), main.getString(R.string.us_market)).performClick();
        View page = fragment(main.getSupportFragmentManager(), USMarketFragment.class).getView();
        // each hot ETF theme with its top ETF; the stock ranks list the US stocks, not the ETFs
        waitFor(() -> texts(page, R.id.tv_etf_name).equals(Arrays.asList("S&P 500", "Nasdaq 100"))
                && texts(page, R.id.tv_stock_name).containsAll(Arrays.asList("SPDR S&P 500 ETF", "Invesco QQQ Trust"))
                && texts(page, R.id.tv_name).containsAll(Arrays.asList("Apple Inc.", "Tesla Inc.", "NVIDIA Corp."))
                // the index cards (SPY, QQQ and the Dow Jones ETF DIA) quoted
                && texts(page, R.id.tv_index_price).size() == 3 && !texts(page, R.id.tv_index_price).contains("--")
                // the hot industries: the stored US plates, a tapped card opening its quote
                && new HashSet<>(texts(page, R.id.tv_panel_name)).equals(new HashSet<>(Arrays.asList("Technology Plate", "Electric Vehicle Plate"))));
        // The ETF is shown in the ETF section but must not appear among the stock ranks.
        assertFalse(texts(page, R.id.tv_name).contains("SPDR S&P 500 ETF"));
        row(withText(page, "Technology Plate")).findViewById(R.id.ll_hot_panel_item).performClick();
        assertEquals(StockDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hkHomeShortcutsOpenTheRangeRankAndTheGemList() throws Exception {
        MainActivity main = openMarketTab();
        View home = main.getWindow().getDecorView();
        // The GEM shortcut's row container takes the click; the intent must carry market hk, plate
        // code GEM_ALL and the shortcut's title.
        QuoteScreensTest.row(withText(home, main.getString(R.string.gem_all))).findViewById(R.id.container).performClick();
        Intent gem = shadowOf(main).getNextStartedActivity();
        assertEquals(StockRankListActivity.class.getName(), gem.getComponent().getClassName());
        assertEquals(Arrays.asList("hk", "GEM_ALL", main.getString(R.string.gem_all)),
                Arrays.asList(gem.getStringExtra("market"), gem.getStringExtra("platecode"), gem.getStringExtra("title")));
        View gemList = screens.open(StockRankListActivity.class, gem).get().getWindow().getDecorView();
        // The GEM list holds exactly one name.
        waitFor(() -> texts(gemList, R.id.stock_name_tv).equals(Arrays.asList("Harbour Gem Technology")));

        QuoteScreensTest.row(withText(home, main.getString(R.string.range_roc))).findViewById(R.id.container).performClick();
        View range = screens.open(RangeRankActivity.class, shadowOf(main).getNextStartedActivity()).get().getWindow().getDecorView();
        waitFor(() -> new HashSet<>(texts(range, R.id.stock_code_tv)).equals(new HashSet<>(Arrays.asList("00700.HK", "09988.HK", "00005.HK", "08083.HK"))));
        // each stock's change over five days, from its K-line (one may come out flat)
        assertFalse(texts(range, R.id.tv_day5).stream().allMatch("0.00%"::equals));
        // each period tab lists the stocks by its own column (tv_range), largest first as its header's arrow shows
        assertTrue(falling(texts(range, R.id.tv_range)));
        // Tapping the five-day tab reorders by that period; after settling, the four rows must
        // again fall.
        QuoteScreensTest.row(withText(range, main.getString(R.string.day_5))).performClick();
        settle(1500);
        assertEquals(4, texts(range, R.id.tv_range).size());
        assertTrue(texts(range, R.id.tv_range).toString(), falling(texts(range, R.id.tv_range)));
        // the Turnover and Ask headings order the rows by the figures under them
        for (int[] column : new int[][] {{R.string.l8z, R.id.tv_amount}, {R.string.v0m, R.id.tv_ask}}) {
            // Each heading is clicked in turn and its column must end in the order ordered checks
            // with true, the falling order.
            withText(range, main.getString(column[0])).performClick();
            waitFor(() -> ordered(range, column[1], true));
        }
        // a sideways drag on the rows scrolls the headings with them, each over its figures: the last one, 52 weeks, comes into view
        View rows = range.findViewById(R.id.rv_rank);
        // A leftward drag along the rows just below the list's top scrolls the columns sideways.
        int[] at = new int[2], heading = new int[2];
        rows.getLocationInWindow(at);
        drag(rows.getRootView(), 300, -1000, at[1] + 28);
        View week = withText(range, main.getString(R.string.roc_52_week));
        week.getLocationInWindow(heading);
        range.findViewById(R.id.tv_week52).getLocationInWindow(at);
        // After the scroll the heading and its figure column start at the same x, and the heading
        // ends within the page's width.
        assertEquals(heading[0], at[0]);
        assertTrue(heading[0] + week.getWidth() <= range.getWidth());
    }

    private static double percent(String text) {
        // Strips % and + before parsing: +1.25% gives 1.25, -0.50% gives -0.5.
        return Double.parseDouble(text.replace("%", "").replace("+", ""));
    }

    private static boolean falling(java.util.List<String> changes) {
        // True when no value is greater than the one before it, so equal neighbours pass; an empty
        // or one-item list passes.
        for (int i = 1; i < changes.size(); i++) if (percent(changes.get(i)) > percent(changes.get(i - 1))) return false;
        return true;
    }

    @Test
    public void hotStockFirstRunAddsThePickedStocksAndGoesOnToTheSettings() throws Exception {
        HotStockActivity hot = screens.open(HotStockActivity.class, new Intent()).get();
        View page = hot.getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.tv_name).containsAll(Arrays.asList("Tencent Holdings", "Apple Inc.")));
        for (String name : new String[]{"Tencent Holdings", "Apple Inc."}) {
            QuoteScreensTest.tap(QuoteScreensTest.row(withText(page, name)));
        }
        // After the two taps the add button must show the count 2.
        assertEquals(hot.getString(R.string.select_ok_count, 2), ((TextView) hot.findViewById(R.id.tv_add)).getText().toString());
        hot.findViewById(R.id.tv_add).performClick();

        // The picks are in the watchlist by id, market plus code.
        assertTrue(SingleManager.getOptStockManager().containsStock("hk00700"));
        assertTrue(SingleManager.getOptStockManager().containsStock("usAAPL"));
        // The first run goes on to InitSettingActivity and closes the picker.
        assertEquals(InitSettingActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hot.isFinishing());
    }

    @Test
    public void hkEtfTabOpensInItsArrowsOrderAndSortsByTheTappedHeadingBothWays() throws Exception {
        View tab = firstEtfTab();
        // the arrow on the change rate, the rows in its falling order
        waitFor(() -> texts(tab, R.id.stock_name_tv).size() == 3 && ordered(tab, R.id.roc_tv, true));
        // The Change % heading's tag is 1, the value that goes with the falling order, as the
        // tapped heading further down shows too.
        assertEquals(1, withText(tab, "Change %").getTag());
        View price = withText(tab, "Latest price");
        // The first tap sorts the latest price falling, the second rising.
        price.performClick();
        waitFor(() -> ordered(tab, R.id.now_tv, true));
        price.performClick();
        waitFor(() -> ordered(tab, R.id.now_tv, false));
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void landscapeRankListSortsByTheFigureUnderEachTappedHeading() throws Exception {
        // In the landscape configuration the first tab's landscape button starts the landscape
        // list; the intent is recorded on the application.
        firstEtfTab().findViewById(R.id.landscape_button).performClick();
        Intent land = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity rank = screens.open(StockRankListLandActivity.class, land).get();
        View page = rank.getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.stock_name_tv).size() == 3 && ordered(page, R.id.roc_tv, true));
        // Headings and figure ids pair by index: tapping each heading must order the rows by the
        // figure id at the same index, e.g. Low with volume_tv.
        String[] headings = {"Low", "Change", "5-min change", "Open price", "Prev. close", "Bid", "Ask", "Amount", "5-day change", "10-day change"};
        int[] figures = {R.id.volume_tv, R.id.change_tv, R.id.speed_change_tv, R.id.amount_tv, R.id.turnover_rate_tv, R.id.amp_tv,
                R.id.market_value_tv, R.id.pe_ratio_tv, R.id.net_in_flow_tv, R.id.main_in_flow_tv};
        for (int i = 0; i < headings.length; i++) {
            int figure = figures[i];
            withText(page, headings[i]).performClick();
            waitFor(() -> ordered(page, figure, true));
        }
        // 10-day change is tapped a second time, reversing its order.
        withText(page, "10-day change").performClick();
        waitFor(() -> ordered(page, R.id.main_in_flow_tv, false));
        // a finger's drag to the left along a row scrolls the headings and figures sideways, opening no stock
        View row = row(page.findViewById(R.id.stock_name_tv));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Drags from near the row's right edge to x 0 at the row's middle; no activity may start,
        // so the drag was not taken as a tap.
        drag(page, row.getWidth() - 10, 0, at[1] + row.getHeight() / 2f);
        settle(300);
        assertNull(shadowOf(rank).getNextStartedActivity());
        // the far right heading is then tapped on the screen, over its rows' figures
        View amount = withText(page, "Amount");
        tap(amount);
        // The tag is 1 after one tap, matching the falling order it sorts in.
        assertEquals(1, amount.getTag());
        waitFor(() -> ordered(page, R.id.pe_ratio_tv, true));
        amount.getLocationInWindow(at);
        int[] figure = new int[2];
        page.findViewById(R.id.pe_ratio_tv).getLocationInWindow(figure);
        // The heading's left edge must line up with its figure column after the scroll.
        assertEquals(at[0], figure[0]);
    }

    /** A row of the Connect's flows tab and of its Top trade amount tab opens the detail pager on the listed stocks, the list's end mark not among them. */
    @Test
    public void connectRankRowsOpenTheDetailPagerOnTheListedStocks() throws Exception {
        MainActivity main = openMarketTab();
        withText(main.getWindow().getDecorView(), main.getString(R.string.hk_shares_all)).performClick();
        settle(1000);
        HKSharesFragment connect = fragment(main.getSupportFragmentManager(), HKSharesFragment.class);
        RankByFlowsFragment flows = fragment(connect.getChildFragmentManager(), RankByFlowsFragment.class);
        waitFor(() -> flows.getView().findViewById(R.id.tv_amount) != null);
        java.util.List<String> listed = new java.util.ArrayList<>();
        for (Object r : flows.getMAdapter().getData()) {
            // The expected stocks are the data rows' market plus code in list order, without
            // NoMoreItem rows.
            if (!(r instanceof RankByCapitolFlowsResponse.NoMoreItem)) listed.add(((RankByCapitolFlowsResponse.RecordsBean) r).getMarket() + ((RankByCapitolFlowsResponse.RecordsBean) r).getCode());
        }
        row(flows.getView().findViewById(R.id.tv_amount)).performClick();
        // The started intent's key_stocks must equal that list, so the pager gets the listed
        // stocks in order.
        assertEquals(listed, shadowOf(main).getNextStartedActivity().getStringArrayListExtra("key_stocks"));

        withText(connect.getView(), main.getString(R.string.top_trade_amount)).performClick();
        // Waits for the Top trade amount fragment and one of its rows before reading its data.
        waitFor(() -> fragment(connect.getChildFragmentManager(), RankByTurnOverFragment.class) != null
                && fragment(connect.getChildFragmentManager(), RankByTurnOverFragment.class).getView().findViewById(R.id.tv_buy) != null);
        RankByTurnOverFragment turnover = fragment(connect.getChildFragmentManager(), RankByTurnOverFragment.class);
        listed.clear();
        for (Object r : turnover.getMAdapter().getData()) {
            if (!(r instanceof RankByTurnOverResponse.NoMoreItem)) listed.add(((RankByTurnOverResponse.RecordsBean) r).getMarket() + ((RankByTurnOverResponse.RecordsBean) r).getCode());
        }
        row(turnover.getView().findViewById(R.id.tv_buy)).performClick();
        assertEquals(listed, shadowOf(main).getNextStartedActivity().getStringArrayListExtra("key_stocks"));
    }

    /** The HK ETF page's first tab (all the funds), as its route opens it. */
    private View firstEtfTab() throws Exception {
        // Opens the ETF page as its route does and waits until page 0 has a view, which exists
        // once the pager has made that fragment.
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        Activity ranks = screens.open(HkEtfRankActivity.class, LinkOpener.createIntent(main, "fentaLor-goto://hk_etf")).get();
        androidx.viewpager.widget.ViewPager pager = ranks.findViewById(R.id.view_pager);
        waitFor(() -> ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /** The first fragment of that type, however deep among the fragments of the manager. */
    /** MainActivity opened on its Market tab. */
    private MainActivity openMarketTab() throws Exception {
        // Settling before and after the tab click lets the main screen's start-up and then the tab
        // switch finish.
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        settle(1000);
        main.findViewById(R.id.radio_market).performClick();
        settle(1000);
        return main;
    }

    /**
     * Depth-first over the manager's fragments and their child managers; the first instance of
     * type found is returned, or null.
     */
    private static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fragments, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fragments.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    private static WebView webView(View root) {
        // Only a shown WebView counts, so a hidden one elsewhere in the tree is passed over.
        if (root instanceof WebView && root.isShown()) return (WebView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aStockPickedInTheOrderFormsSearchKeepsTheOtherMarketsSearchHistory() throws Exception {
        // The Shanghai stock is stored first as the other market's entry, which the pick below
        // must keep.
        Stock moutai = Stock.newStock("sh", "600519");
        moutai.setType1(1);
        app.stockdb.OptionalStockStore.getInstance().replaceAll(Arrays.asList(moutai));
        // as the order form's symbol search opens it, for the HK account
        Intent intent = new Intent().putExtra("key_search_type", 1)
                .putStringArrayListExtra("key_search_markets", new java.util.ArrayList<>(Arrays.asList("hk")));
        // Search type 1 with only the hk market, the extras the order form's search passes.
        Activity search = screens.open(com.fentalor.stock.module.quote.search.SearchActivity.class, intent).get();
        ((TextView) search.findViewById(R.id.search_key_et)).setText("00700");
        waitFor(() -> withText(search.findViewById(R.id.recycler_view), "Tencent Holdings") != null);
        // ClickUtils drops a tap within 500 ms of the last one it took: tapped until the search closes
        waitFor(() -> row(withText(search.findViewById(R.id.recycler_view), "Tencent Holdings")).performClick() && search.isFinishing());

        // After the pick the store holds the new HK stock first and the Shanghai one after it, so
        // the pick dropped nothing.
        assertEquals(Arrays.asList("hk00700", "sh600519"), app.stockdb.OptionalStockStore.getInstance().getAll().stream()
                .map(Stock::getId).collect(java.util.stream.Collectors.toList()));
    }
}
