package com.fentalor.stock.module.trade.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.trade.hold.model.AccountTypesKt;
import com.fentalor.stock.views.LimitDatePickView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;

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
        // A limit order at 1 that, as the status test relies on, is not reported as filled.
        TradeUser.buy(stand.server, "09988", "LMT", "1", 100);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theHistoryListsTheOrderWhoseRowOpensItsDetail() throws Exception {
        View root = openHistory();
        // With no stock chosen, the stock filter reads "All stocks".
        assertEquals("All stocks", ((android.widget.TextView) root.findViewById(R.id.tv_stock)).getText().toString());
        // a tap shows the row's actions, its detail action opens the order's detail
        View row = TradeUser.findText(root, "Alibaba Group");
        while (row.findViewById(R.id.tv_detail) == null) row = (View) row.getParent();
        // The row must have been laid out, with a width above zero, before it can take the taps
        // below.
        assertTrue(row.getWidth() > 0);
        // The first tap reveals the row's actions; only then is the detail action clicked.
        row.performClick();
        row.findViewById(R.id.tv_detail).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStatusPickAndAPeriodPickListTheirOrders() throws Exception {
        // A market buy, which fills, alongside the setup's limit order, which does not.
        TradeUser.buy(stand.server, "00700", "MKT", null, 100);
        View root = openHistory();
        // the status filter: a tap outside closes it; Filled, then Confirm, lists the filled order alone
        root.findViewById(R.id.status_layout).performClick();
        TradeUser.waitFor(() -> AppStart.popup() != null);
        View pop = AppStart.popup().getContentView();
        // Tapping the mask around the options counts as a tap outside and must leave no popup
        // showing.
        pop.findViewById(R.id.view_mask).performClick();
        assertNull(AppStart.popup());
        root.findViewById(R.id.status_layout).performClick();
        // Reopens the filter and waits until it lists the Filled option.
        TradeUser.waitFor(() -> AppStart.popup() != null && TradeUser.findText(pop, "Filled") != null);
        // A laid-out Cancel button shows the popup is really on screen.
        assertTrue(pop.findViewById(R.id.tv_cancel).getWidth() > 0);
        TradeUser.findText(pop, "Filled").performClick();
        TradeUser.findText(pop, "Confirm").performClick();
        // Only the market order is filled, so Tencent stays and Alibaba Group drops out.
        TradeUser.waitFor(() -> TradeUser.findText(root, "Tencent") != null && TradeUser.findText(root, "Alibaba Group") == null);
        assertEquals("Filled", ((TextView) root.findViewById(R.id.tv_status)).getText().toString());
        // the period filter: a tap outside closes it; a custom range that ends yesterday lists none, Today the order again
        View dates = openDates(root);
        ((ViewGroup) dates.findViewById(R.id.fragment_container)).getChildAt(0).performClick();
        assertNull(AppStart.popup());
        // Sets a custom range from seven days back to one day back (86,400,000 ms per day), which
        // ends before this test's orders.
        openDates(root).findViewById(R.id.range_from).performClick();
        LimitDatePickView wheels = dates.findViewById(R.id.wheelview);
        wheels.setCurrentDate(new Date(System.currentTimeMillis() - 7 * 86_400_000L));
        dates.findViewById(R.id.range_to).performClick();
        wheels.setCurrentDate(new Date(System.currentTimeMillis() - 86_400_000L));
        dates.findViewById(R.id.btn_confirm).performClick();
        // No orders fall in a range that ends yesterday, so the empty text shows.
        TradeUser.waitFor(() -> TradeUser.findText(root, "No orders") != null);
        assertNull(TradeUser.findText(root, "Tencent"));
        // The Today preset again covers the orders placed during the test, so Tencent is listed
        // again.
        TradeUser.findText(openDates(root), "Today").performClick();
        dates.findViewById(R.id.btn_confirm).performClick();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Tencent") != null);
        assertEquals("Today", ((TextView) root.findViewById(R.id.tv_date)).getText().toString());
    }

    /** The HK order history as the order-record link opens it, once it lists the order. */
    private View openHistory() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the history for the "hk" market and the HK account type, as the order-record link
        // does.
        AllOrderActivity.startWithMarket(host, "hk", AllOrderActivity.OrderType.ORDER, AccountTypesKt.getHk());
        controller = Robolectric.buildActivity(AllOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = controller.get().getWindow().getDecorView();
        // Returns only once the setup's order is listed, so each test starts from a loaded list.
        TradeUser.waitFor(() -> TradeUser.findText(root, "Alibaba Group") != null);
        return root;
    }

    /** The period chip's popup, opened as a tap does (the chip's taps are taken 500 ms apart; it is unselected 100 ms after a close). */
    private static View openDates(View root) throws Exception {
        // The idle runs the chip's unselect that is posted 100 ms after a close; a real sleep, not
        // a looper idle, keeps this tap 500 ms from the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        root.findViewById(R.id.tv_date).performClick();
        TradeUser.waitFor(() -> AppStart.popup() != null);
        return AppStart.popup().getContentView();
    }
}
