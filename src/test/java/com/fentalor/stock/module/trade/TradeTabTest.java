package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import feature.FeatureKey;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The Trade tab of MainActivity for a user with a fund account, against the server stand-in: the
 * asset overview with the account's holding and today's order.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {
    private static StandInServer server;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(server);
        TradeUser.signUp(server, "62345678");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.TRADE_ACCOUNT_US, FeatureKey.TRADE_ACCOUNT_CN);
    }

    @After
    public void tearDown() throws Exception {
        TradeUser.navigationConfig();
        if (controller != null) controller.destroy();
        SingleManager.getUserInfo().setToken(null);
    }

    @Test
    public void theOverviewShowsTheHoldingAndTodaysOrder() throws Exception {
        String token = SingleManager.getUserInfo().getToken();
        TradeUser.call(server, "POST", "/intel-trade/api/order/stock-order-create/v1",
                "{\"market\":\"hk\",\"symbol\":\"00700\",\"entrustSide\":\"B\",\"entrustProp\":\"MKT\",\"entrustQty\":\"100\"}", token);
        TradeUser.call(server, "POST", "/intel-trade/api/order/stock-order-create/v1",
                "{\"market\":\"hk\",\"symbol\":\"00005\",\"entrustSide\":\"B\",\"entrustProp\":\"LMT\",\"entrustPrice\":\"1\",\"entrustQty\":\"400\"}", token);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.radio_trade).performClick();
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "00700") != null);
        assertNotNull("the HK card counts its holding", TradeUser.findText(root, "HK stock account(1)"));

        TradeUser.findText(root, "Today's orders").performClick();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings") != null);
    }
}
