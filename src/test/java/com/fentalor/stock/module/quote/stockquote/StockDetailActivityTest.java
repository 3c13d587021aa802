package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.stockquote.model.ListStatus;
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

import java.time.Duration;
import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;
import stockmodel.StockKinds;

/** Stock detail, opened the way the app opens it, and its view model, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    private static StandInServer server;

    /** One stand-in for the class: the quote SDK keeps the first address it is given for the JVM's life. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.http.port", "0");
        System.setProperty("server.tcp.port", "0");
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("server.http.port");
        System.clearProperty("server.tcp.port");
        if (server != null) server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.useServer(server);
    }

    @Test
    public void theStockDetailRouteOpensTheStockItNames() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brokerapp-hk://stock.app/stock_detail?market=hk&code=00700"));
        Robolectric.buildActivity(MainActivity.class, link).setup();

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !StockDetailActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        assertEquals("hk", started.getStringExtra("KEY_MARKET"));
        assertEquals("00700", started.getStringExtra("KEY_CODE"));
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
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.stock_tab_news), tabs.getTabAt(0).getText().toString());
        assertTrue(shows(activity.getWindow().getDecorView(), news));
    }

    @Test
    public void anIndexListsItsConstituentsInItsFirstTab() throws Exception {
        StockDetailActivity activity = open("hk", "HSI");
        // The stand-in's HK stocks, whatever their order by change.
        waitUntilShown(activity, "Tencent Holdings");

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.stock_tab_constituents), tabs.getTabAt(0).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.tab_container).findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        TextView first = rows.getChildAt(0).findViewById(R.id.stock_code_tv);
        assertTrue(List.of("00700.HK", "09988.HK", "00005.HK").contains(first.getText().toString()));
    }

    private static StockDetailActivity open(String market, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("KEY_MARKET", market).putExtra("KEY_CODE", code);
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    private static void waitUntilShown(StockDetailActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !shows(activity.getWindow().getDecorView(), text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
