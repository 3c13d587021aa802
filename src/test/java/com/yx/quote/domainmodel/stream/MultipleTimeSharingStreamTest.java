/*
 * Starts a StandInServer and points the app at it through AppStart.useServer. It then requests
 * minute data for two stocks with one call through QuoteModelHelper's HTTP loader. It expects
 * entries keyed by both ids and a positive first price for hk00700. The server stops in finally,
 * and the helper is released after each test.
 */
package com.yx.quote.domainmodel.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The market homes' small trend lines: one request through the app's quote loader brings today's
 * minutes of every stock asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleTimeSharingStreamTest {

    @After
    public void tearDown() {
        QuoteModelHelper.release();
    }

    @Test
    public void trendsOfManyStocksComeInOneRequest() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            MultipleTimeSharingStream stream = new MultipleTimeSharingStream(
                    Arrays.asList(Stock.newStock("hk00700"), Stock.newStock("usAAPL")), 1);

            // blockingAwait returns false when it times out, so this assertion fails the test if
            // the request has not finished within 5 seconds.
            assertTrue(stream.request(QuoteModelHelper.getHttpLoader()).blockingAwait(5, TimeUnit.SECONDS));

            assertEquals(Set.of("hk00700", "usAAPL"), stream.getDataInfos().keySet());
            assertTrue(stream.getDataInfos().get("hk00700").get(0).getPrice() > 0);
        } finally {
            server.stop();
        }
    }
}
