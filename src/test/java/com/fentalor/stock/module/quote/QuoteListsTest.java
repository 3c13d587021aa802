package com.fentalor.stock.module.quote;

import static com.fentalor.stock.module.quote.QuoteScreensTest.texts;
import static com.fentalor.stock.module.quote.QuoteScreensTest.waitFor;
import static com.fentalor.stock.module.quote.QuoteScreensTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.monitor.api.bean.Industry;
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity;
import com.fentalor.stock.module.quote.stockpicker.IndustrySelectActivity;
import com.fentalor.stock.views.TitleBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import router.LinkOpener;

/**
 * The intraday (day-margin) list and the screener's industry choice, against the server stand-in after
 * the launcher's config preload (as QuoteScreensTest, whose setup they share).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
    private final QuoteScreensTest screens = new QuoteScreensTest();

    @BeforeClass
    public static void startServer() throws Exception {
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
    }

    @Test
    public void intradayListShowsTheMarginStocksAndSortsByLeverage() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent()).get();
        Intent route = LinkOpener.createIntent(main, "fentaLor-goto://intraday_stocks?market=hk");
        Activity list = screens.open(OptIntradayStockActivity.class, route).get();
        View page = list.getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.tv_stock_name).equals(Arrays.asList("Tencent Holdings", "Alibaba Group", "HSBC Holdings")));
        assertEquals(Arrays.asList("5", "4", "5"), texts(page, R.id.tv_leverage_ratio));

        // the header's sort: highest leverage first, then lowest first
        View sort = list.findViewById(R.id.sort_view);
        sort.performClick();
        waitFor(() -> texts(page, R.id.tv_stock_name).get(2).equals("Alibaba Group"));
        sort.performClick();
        waitFor(() -> texts(page, R.id.tv_stock_name).get(0).equals("Alibaba Group"));
    }

    @Test
    public void industryChoiceListsTheMarketsIndustriesAndHandsTheCheckedBack() throws Exception {
        // as the screener's industry row opens it, with the industry already chosen
        Industry banks = new Industry();
        banks.setCode("HK002");
        banks.setName("Banks");
        Intent intent = new Intent().putExtra("KEY_MARKET", "hk")
                .putParcelableArrayListExtra("KEY_INDUSTRY_CODE", new ArrayList<>(Arrays.asList(banks)));
        Activity choice = screens.open(IndustrySelectActivity.class, intent).get();
        View page = choice.getWindow().getDecorView();
        waitFor(() -> texts(page, R.id.tv_industry).equals(Arrays.asList("Software & Internet", "Banks")));
        assertEquals(true, ((CheckedTextView) withText(page, "Banks")).isChecked());

        withText(page, "Software & Internet").performClick();
        ((TitleBar) choice.findViewById(R.id.title_bar)).getRightView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        List<Industry> chosen = shadowOf(choice).getResultIntent().getParcelableArrayListExtra("KEY_INDUSTRY_CODE");
        List<String> codes = new ArrayList<>();
        for (Industry i : chosen) codes.add(i.getCode());
        assertEquals(Arrays.asList("HK002", "HK001"), codes);
    }
}
