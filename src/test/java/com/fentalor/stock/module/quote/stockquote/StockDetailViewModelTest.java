package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentalor.stock.module.quote.stockquote.model.ListStatus;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The stock detail page's view model loads the stock's quote through the app's quote manager from
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailViewModelTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Free ports: other builds on the machine may hold the stand-in's default ones.
        System.setProperty("server.http.port", "0");
        System.setProperty("server.tcp.port", "0");
        server = StandInServer.start();
        AppStart.useServer(server);
    }

    @After
    public void tearDown() {
        System.clearProperty("server.http.port");
        System.clearProperty("server.tcp.port");
        if (server != null) server.stop();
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
}
