package com.fentalor.stock.module.trade.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fentalor.stock.module.trade.TradeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import start.AppStart;

/** An order's detail, opened as an order record's row opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<? extends Activity> controller;
    private Activity host;
    private String orderId;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "65456789");
        orderId = TradeUser.buy(stand.server, "09988", "LMT", "1", 100).get("data").getAsString();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theDetailShowsTheOrder() throws Exception {
        // an order record's row (StockOrderRecordFrag) opens its detail
        OrderDetailActivity.start(host, "hk", orderId);
        controller = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Alibaba Group") != null);
        // the side with the order type's name
        TradeUser.waitFor(() -> TradeUser.findText(root, "Buy(Limit)") != null);
    }
}
