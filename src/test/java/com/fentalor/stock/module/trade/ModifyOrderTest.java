package com.fentalor.stock.module.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import feature.FeatureKey;
import kotlin.Unit;
import start.AppStart;

/**
 * A waiting order changed from its row in today's orders: the row's modify action opens the order
 * screen on the order, a new price goes through the confirm dialog to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyOrderTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<TradeOrderActivity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "67456789");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aNewPriceIsSentForTheOrder() throws Exception {
        // (the screen does not fill in the order's price and quantity here: the row hands it no order detail)
        TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-create/v1",
                "{\"market\":\"hk\",\"symbol\":\"00005\",\"entrustSide\":\"B\",\"entrustProp\":\"LMT\",\"entrustPrice\":\"1\",\"entrustQty\":\"400\"}",
                SingleManager.getUserInfo().getToken());
        TodayOrderListBean row = new Gson().fromJson(order(), TodayOrderListBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        row.buildModifyAction(list, row.isSupportModify(), () -> Unit.INSTANCE).invoke();
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.input_price).findViewById(R.id.edit)).setText("2");
        ((EditText) root.findViewById(R.id.input_quantity).findViewById(R.id.edit)).setText("400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        TradeUser.waitFor(() -> order().get("entrustPrice").getAsDouble() == 2.0 && "400".equals(order().get("entrustQty").getAsString()));
    }

    private static JsonObject order() {
        try {
            return TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-today-list/v1", "{}",
                    SingleManager.getUserInfo().getToken()).getAsJsonArray("data").get(0).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
