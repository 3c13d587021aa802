package com.fentalor.stock.module.trade.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.trade.hold.model.AccountTypesKt;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import feature.FeatureKey;
import start.AppStart;

/** The order history, opened as the app's order-record link opens it (SchemeRouter), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<? extends Activity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "66456789");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.TRADE_ACCOUNT_US);
        TradeUser.buy(stand.server, "09988", "LMT", "1", 100);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theHistoryListsTheOrderWhoseRowOpensItsDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllOrderActivity.startWithMarket(host, "hk", AllOrderActivity.OrderType.ORDER, AccountTypesKt.getHk());
        controller = Robolectric.buildActivity(AllOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Alibaba Group") != null);
        assertEquals("All stocks", ((android.widget.TextView) root.findViewById(R.id.tv_stock)).getText().toString());
        // a tap shows the row's actions, its detail action opens the order's detail
        View row = TradeUser.findText(root, "Alibaba Group");
        while (row.findViewById(R.id.tv_detail) == null) row = (View) row.getParent();
        assertTrue(row.getWidth() > 0);
        row.performClick();
        row.findViewById(R.id.tv_detail).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
