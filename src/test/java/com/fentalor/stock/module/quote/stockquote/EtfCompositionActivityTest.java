package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;

/** An ETF's constituents from the stand-in, heaviest first; a constituent the app knows opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class EtfCompositionActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.useServer(server);
    }

    @Test
    public void listsTheConstituentsAndOpensAKnownOne() throws Exception {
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
}
