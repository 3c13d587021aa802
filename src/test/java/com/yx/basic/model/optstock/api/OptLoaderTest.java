/*
 * Signs up a user at the class-wide TradeUser server and places a market buy of 100 shares of
 * 00700. It then checks that OptLoader's holdings group comes back with gid 4, holding only that
 * stock under the id hk00700.
 */
package com.yx.basic.model.optstock.api;

import static org.junit.Assert.assertEquals;

import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.model.http.engine.base.BaseResponse;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

/**
 * The watchlist's holdings group comes from the user's holdings at the server: a filled buy shows
 * up in it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptLoaderTest {
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();

    @After
    public void tearDown() throws Exception {
        // The ClassRule keeps the server for the whole class, while TradeUser's cleanup runs after
        // each test.
        TradeUser.tearDown();
    }

    @Test
    public void boughtStockIsInTheHoldingsGroup() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "61239901");
        TradeUser.buy(SERVER.server, "00700", "MKT", null, 100);

        BaseResponse<OptGetResponse.GroupBean> holdings = new OptLoader().getOptHoldStocks().blockingFirst();

        assertEquals(4, holdings.getData().gid);
        assertEquals(1, holdings.getData().list.size());
        assertEquals("hk00700", holdings.getData().list.get(0).getId());
    }
}
