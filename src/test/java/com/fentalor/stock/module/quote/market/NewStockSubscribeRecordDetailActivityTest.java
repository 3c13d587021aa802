package com.fentalor.stock.module.quote.market;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.Screens;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

/** An IPO subscription's record (nothing in the first commit opens it: its record list is missing): shown from the stand-in, then withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class NewStockSubscribeRecordDetailActivityTest {
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();

    @After
    public void tearDown() throws Exception {
        TradeUser.tearDown();
    }

    @Test
    public void theRecordShowsAndIsWithdrawn() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "65450032");
        String applyId = TradeUser.call(SERVER.server, "POST", "/jy-ipo-server/api/apply-ipo/v1",
                "{\"ipoId\":\"9001\",\"applyQuantity\":\"1000\",\"applyType\":\"1\"}", SingleManager.getUserInfo().getToken())
                .getAsJsonObject("data").get("applyId").getAsString();
        Activity screen = Screens.start(NewStockSubscribeRecordDetailActivity.class,
                new Intent().putExtra("applyId", applyId).putExtra("applyMode", "1")).get();
        TextView status = screen.findViewById(R.id.tv_status_name);
        TradeUser.waitFor(() -> "Applied".contentEquals(status.getText()));
        assertEquals("Harbour Robotics", ((TextView) screen.findViewById(R.id.stock_name_tv)).getText().toString());

        screen.findViewById(R.id.tv_subscribe_revocation).performClick();
        View confirm = TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.hx));
        confirm.performClick();
        TradeUser.waitFor(() -> "Withdrawn".contentEquals(status.getText()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_subscribe_change_and_revocation).getVisibility());
    }
}
