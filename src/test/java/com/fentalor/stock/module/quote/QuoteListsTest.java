package com.fentalor.stock.module.quote;

import static com.fentalor.stock.module.quote.QuoteScreensTest.server;
import static com.fentalor.stock.module.quote.QuoteScreensTest.texts;
import static com.fentalor.stock.module.quote.QuoteScreensTest.waitFor;
import static com.fentalor.stock.module.quote.QuoteScreensTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.kcompare.KCompareSelectActivity;
import com.fentalor.stock.module.quote.monitor.MonitorPushSettingActivity;
import com.fentalor.stock.module.quote.monitor.MyMonitorPushActivity;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity;
import com.fentalor.stock.module.quote.stockpicker.IndustrySelectActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickerActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import quote.chartsetting.StockChartSettingPopup;
import router.LinkOpener;

/**
 * The intraday (day-margin) list, the screener's industry choice, the K-line comparison's stock picker and
 * the monitor's own pushes, against the server stand-in after
 * the launcher's config preload (as QuoteScreensTest, whose setup they share).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
    /**
     * This instance owns the list of controllers that open() registers, and its forgetTheConfig
     * tears them down, so every screen here must be opened through it rather than through
     * Robolectric directly.
     */
    private final QuoteScreensTest screens = new QuoteScreensTest();

    @BeforeClass
    public static void startServer() throws Exception {
        // Delegating fills QuoteScreensTest's static server field, the same one read through the
        // static import, so both classes talk to one server.
        QuoteScreensTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuoteScreensTest.stopServer();
    }

    @Before
    public void loadTheConfig() throws Exception {
        screens.loadTheConfig();
    }

    @After
    public void forgetTheConfig() throws Exception {
        screens.forgetTheConfig();
        // A test that signs up leaves its token on the shared user info; clearing it makes the
        // next test start as a guest.
        SingleManager.getUserInfo().setToken(null);
    }

    @Test
    public void intradayListShowsTheMarginStocksAndSortsByLeverage() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // Building the intent through LinkOpener gives it the same extras the in-app link would
        // carry.
        Intent route = LinkOpener.createIntent(main, "fentaLor-goto://intraday_stocks?market=hk");
        Activity list = screens.open(OptIntradayStockActivity.class, route).get();
        View page = list.getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.tv_stock_name).equals(Arrays.asList("Tencent Holdings", "Alibaba Group", "HSBC Holdings")));
        // The leverage ratios follow the names' order: Tencent 5, Alibaba 4, HSBC 5.
        assertEquals(Arrays.asList("5", "4", "5"), texts(page, R.id.tv_leverage_ratio));

        // the header's sort: highest leverage first, then lowest first
        View sort = list.findViewById(R.id.sort_view);
        // With ratios 5, 4, 5, the single 4 (Alibaba) moves to index 2 on the first click and to
        // index 0 on the second.
        sort.performClick();
        waitFor(() -> texts(page, R.id.tv_stock_name).get(2).equals("Alibaba Group"));
        sort.performClick();
        waitFor(() -> texts(page, R.id.tv_stock_name).get(0).equals("Alibaba Group"));
    }

    @Test
    public void screenersIndustryChoiceListsTheMarketsIndustriesAndCountsTheirStocks() throws Exception {
        Activity picker = screens.open(StockPickerActivity.class, new Intent().putExtra("key_market", "hk")).get();
        View page = picker.getWindow().getDecorView();
        waitFor(() -> withText(page, "Industry") != null);
        // row() climbs to the RecyclerView item so the click reaches the row's own handler rather
        // than only the label.
        QuoteScreensTest.row(withText(page, "Industry")).performClick();
        Intent asked = shadowOf(picker).getNextStartedActivity();
        // A copy is opened because open() sets the class name on the intent it gets; asked stays
        // as started, so receiveResult can match it.
        Activity choice = screens.open(IndustrySelectActivity.class, new Intent(asked)).get();
        View list = choice.getWindow().getDecorView();
        waitFor(() -> texts(list, R.id.tv_industry).equals(Arrays.asList("Software & Internet", "Banks")));

        withText(list, "Banks").performClick();
        // The tap checks the row's CheckedTextView; the title bar's right view then confirms the
        // choice and sets the result intent read below.
        assertEquals(true, ((CheckedTextView) withText(list, "Banks")).isChecked());
        ((TitleBar) choice.findViewById(R.id.title_bar)).getRightView().performClick();
        // The choice's result is fed back to the picker as the answer to asked, as the system
        // would do when the choice finishes.
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // the stand-in's one HK bank
        waitFor(() -> withText(page, "1 conditions chosen, 1 stocks match") != null);
    }

    @Test
    public void klineComparisonPickerAddsASearchedStockToTheChartsOne() throws Exception {
        // the chart settings' compare card, on a stock's chart
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        // Its compare card starts KCompareSelectActivity from main, and that intent is opened
        // next.
        new StockChartSettingPopup(main, Stock.newStock("hk", "00700"), 1).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_compare).performClick();
        Activity picker = screens.open(KCompareSelectActivity.class, shadowOf(main).getNextStartedActivity()).get();
        View selected = picker.findViewById(R.id.rv_stock_selected);
        View found = picker.findViewById(R.id.rv_stock_search);
        // Before any search, the selected list holds one entry.
        waitFor(() -> texts(selected, R.id.stock_code_tv).size() == 1);

        ((EditText) picker.findViewById(R.id.search_key_et)).setText("AAPL");
        waitFor(() -> texts(found, R.id.stock_name_tv).contains("Apple Inc."));
        QuoteScreensTest.row(withText(found, "Apple Inc.")).performClick();
        // Tapping the search result appends it, so the selected list grows from one to two, with
        // Apple at index 1.
        waitFor(() -> texts(selected, R.id.stock_name_tv).size() == 2);
        assertEquals("Apple Inc.", texts(selected, R.id.stock_name_tv).get(1));
    }

    @Test
    public void myMonitorPushesNameTheIndustriesAndSaveTheHoldingsSwitch() throws Exception {
        TradeUser.signUp(server, "65450031");
        String token = SingleManager.getUserInfo().getToken();
        // The push setting for identifier hk001 is switched on at the server with the new user's
        // token before the page opens, so the page has a subscribed item to list.
        TradeUser.call(server, "POST", "/quotes-smart/api/v2/push/setting", "{\"type\":1,\"list\":[{\"identifier\":\"hk001\",\"status\":1}]}", token);
        // the push settings' title button opens them
        Activity settings = screens.open(MonitorPushSettingActivity.class, new Intent()).get();
        ((TitleBar) settings.findViewById(R.id.title_bar)).getRightView().performClick();
        Activity mine = screens.open(MyMonitorPushActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        View page = mine.getWindow().getDecorView();
        waitFor(() -> withText(page, "HK stocks-Software & Internet") != null);
        assertEquals(true, withText(page, "HK stocks IPOs") != null);
        assertEquals(true, withText(page, "IPOs") != null); // their section's head

        ((IndicatorSwitchView) mine.findViewById(R.id.hold_switch_view)).getSwitch().performClick();
        // The switch's change is checked at the server: the poll reads the settings list and
        // expects the first item of the sixth group (index 5) to carry status 0. Any exception
        // from the call becomes an AssertionError, because a BooleanSupplier cannot throw checked
        // exceptions.
        waitFor(() -> {
            try {
                return TradeUser.call(server, "GET", "/quotes-smart/api/v2/push/settinglist", null, token).getAsJsonObject("data")
                        .getAsJsonArray("list").get(5).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
