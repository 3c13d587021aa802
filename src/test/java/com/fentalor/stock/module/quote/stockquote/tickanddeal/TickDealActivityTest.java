package com.fentalor.stock.module.quote.stockquote.tickanddeal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;
import stubs.server.StandInServer;

/** The ticks screen as the tick panels open it: the stock's trades from the stand-in's tick snapshot. */
@RunWith(RobolectricTestRunner.class)
public class TickDealActivityTest {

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
    public void theTicksTabListsTheTradesOfTheStock() throws Exception {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        TickDealActivity.start(panel, Stock.newStock("hk", "00700"), 0, 1, 0, 1);
        TickDealActivity ticks = Robolectric.buildActivity(TickDealActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();

        RecyclerView list = ticks.findViewById(R.id.tick_list);
        AppStart.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, ticks.findViewById(R.id.deal_container).getVisibility());
    }
}
