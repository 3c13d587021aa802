package com.fentalor.stock.module.trade.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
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

import start.AppStart;

/**
 * Currency exchange as the asset page's function grid opens it, against the server stand-in: HKD
 * typed in, confirmed and unlocked with the trade password leaves the HKD balance lower by as much.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyExchangeActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<CurrencyExchangeActivity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "64567890");
        Activity assets = Robolectric.buildActivity(Activity.class).setup().get();
        CurrencyExchangeActivity.start(assets, "hk");
        // Builds the exchange page from the intent the host just started, which carries the "hk"
        // market that start put on it.
        controller = Robolectric.buildActivity(CurrencyExchangeActivity.class, shadowOf(assets).getNextStartedActivity()).setup();
        // Advances the main looper by one second so the page's first loads and delayed posts run
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aConfirmedExchangeMovesTheCash() throws Exception {
        TextView available = controller.get().findViewById(R.id.tv_available_money);
        // Waits until the page shows an available amount, a sign that its first load has come
        // back.
        TradeUser.waitFor(() -> available.getText().length() > 0);
        EditText amount = controller.get().findViewById(R.id.input_money);
        amount.requestFocus();
        amount.setText("1000");
        controller.get().findViewById(R.id.exchange_btn).performClick();
        // Runs the click's posted work so the confirm dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the exchange asks for the trade password first
        TradeUser.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.auth_input_edit) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.auth_input_edit)).setText(TradeUser.TRADE_PASSWORD);
        login.findViewById(R.id.tv_confirm).performClick();
        String token = SingleManager.getUserInfo().getToken();
        TradeUser.waitFor(() -> {
            try {
                // Checked exceptions from the call are rethrown as an AssertionError, which the
                // lambda may throw.
                return TradeUser.call(stand.server, "POST", "/intel-trade/api/exchange-apply/init-currency-exchange-page/v2",
                        "{\"sourceCurrency\":\"HKD\"}", token).getAsJsonObject("data").get("withdrawBalance").getAsDouble() == 999000;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
