/*
 * Places a limit buy through the class rule's server before each test, then starts the detail
 * screen from the intent that OrderDetailActivity.start fires from a plain host activity, and
 * checks the header, the order amount and the first fill row. The rule is class-wide, so tests in
 * this class share one server, while logIn signs up and buys again before each test and tearDown
 * destroys the screen and calls TradeUser.tearDown. The order id returned by the buy is the only
 * value that links setup to the test.
 */
package com.fentalor.stock.module.trade.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.trade.views.DealOrderDetailView;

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
    /**
     * Stays null until the test builds the detail screen, so tearDown destroys a screen only when
     * one was built.
     */
    private ActivityController<? extends Activity> controller;
    private Activity host;
    private String orderId;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "65456789");
        // a limit over the price: filled at once
        orderId = TradeUser.buy(stand.server, "09988", "LMT", "100", 100).get("data").getAsString();
        // A bare activity whose only job is to receive the intent that start() fires; its shadow
        // hands that intent back to the test.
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
        // Robolectric records the started intent on the host's shadow instead of launching it, so
        // building a controller from that intent is what creates the detail screen.
        controller = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Advancing the main looper by a second lets posted work and replies delivered to it run
        // before the view tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Alibaba Group") != null);
        // the side with the order type's name
        TradeUser.waitFor(() -> TradeUser.findText(root, "Buy(Limit)") != null);
        // the order's amount (limit times quantity), and the fill's summary: its quantity and its amount at the average price
        assertEquals("10,000.00", ((TextView) root.findViewById(R.id.tv_entrust_sum)).getText().toString());
        // The fill row is added at index 1 of linear_layout only after the detail reply arrives,
        // so the test waits for it instead of reading it at once.
        TradeUser.waitFor(() -> ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildAt(1) instanceof DealOrderDetailView);
        View fill = ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildAt(1);
        assertEquals("100", ((TextView) fill.findViewById(R.id.tv_final_valume)).getText().toString());
        double price = Double.parseDouble(((TextView) fill.findViewById(R.id.tv_trade_avg)).getText().toString());
        // Example: if tv_trade_avg reads 100.5, the amount must parse to 10050 once its comma is
        // stripped, within 0.01.
        assertEquals(100 * price, Double.parseDouble(((TextView) fill.findViewById(R.id.tv_trade_amount)).getText().toString().replace(",", "")), 0.01);
    }
}
