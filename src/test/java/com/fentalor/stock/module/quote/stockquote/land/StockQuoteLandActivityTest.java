package com.fentalor.stock.module.quote.stockquote.land;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseStallView;
import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;

/** The landscape chart, opened as the detail page opens it on rotation, with its tick panel fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockQuoteLandActivityTest {

    private static StandInServer server;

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

    @Test
    public void theLandscapeChartShowsTheTicksOfTheStockBesideIt() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        StockQuoteLandActivity.startActivity(detail, new ArrayList<>(List.of("hk00700")), 0, false);
        Intent started = shadowOf(detail).getNextStartedActivity();
        StockQuoteLandActivity land = Robolectric.buildActivity(StockQuoteLandActivity.class, started).setup().get();

        assertNotNull(land.findViewById(R.id.chart_view_container));
        BaseStallView stall = land.findViewById(R.id.buysell_trade_view);
        RecyclerView ticks = stall.findViewById(R.id.tick_recycler_view);
        AppStart.await(() -> ticks.getAdapter().getItemCount() > 0);
        assertTrue(ticks.getAdapter().getItemCount() <= 50);
    }
}
