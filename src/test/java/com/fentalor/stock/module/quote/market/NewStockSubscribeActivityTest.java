package com.fentalor.stock.module.quote.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.Screens;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

/** The HK IPO subscription screen: the IPO and the user's cash from the stand-in, a tier chosen from the tier popup. */
@RunWith(RobolectricTestRunner.class)
public class NewStockSubscribeActivityTest {
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();

    @After
    public void tearDown() throws Exception {
        TradeUser.tearDown();
    }

    @Test
    public void aTierChosenInThePopupIsTheAmountSubscribed() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "65450031");
        Activity screen = Screens.start(NewStockSubscribeActivity.class, new Intent().putExtra("ipoID", "9001")).get();
        ViewGroup page = (ViewGroup) screen.getWindow().getDecorView();
        TextView amount = screen.findViewById(R.id.tv_subscribe_money_value);
        // the first tier, one lot, once the IPO and the cash have come
        TradeUser.waitFor(() -> TradeUser.findText(page, "Harbour Robotics") != null && amount.getText().toString().startsWith("(500 shares)"));
        assertEquals("(500 shares)3030.25 " + screen.getString(R.string.hk_dollar), amount.getText().toString());

        // the tiers open once the user's cash has come (with it the subscribe button is wired)
        TradeUser.waitFor(() -> screen.findViewById(R.id.tv_subscribe_now).hasOnClickListeners());
        amount.performClick();
        ViewGroup tiers = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(4, tiers.getChildCount());
        tiers.getChildAt(2).performClick();
        assertEquals("(2500 shares)15151.25 " + screen.getString(R.string.hk_dollar), amount.getText().toString());
    }
}
