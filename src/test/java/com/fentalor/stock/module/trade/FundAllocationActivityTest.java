/*
 * Each test signs up a user on the class's TradeUser.Server and starts FundAllocationActivity with
 * market "hk" from a plain activity. The screen is then built from the intent that start recorded.
 * The first test moves 1,500 from the user's second account to its own and enters the trade
 * password in the dialog. It opens the result page from the next started intent and checks that
 * the server's withdrawable balance for that account dropped by the amount. The second test checks
 * that a decimal typed key by key keeps its zero.
 */
package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalor.stock.R;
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
 * Cash transfer as the order form opens it (FundAllocationActivity.start with the stock's market), against
 * the server stand-in: from the user's margin account into its cash account, unlocked with the trade password,
 * to the result page; the stand-in's margin account has as much less.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAllocationActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<FundAllocationActivity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "64567891");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the plain activity; the next line builds the real screen
        // from it.
        FundAllocationActivity.Companion.start(form, "hk");
        controller = Robolectric.buildActivity(FundAllocationActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        // One simulated second lets the screen's start-up work run before a test reads its
        // accounts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aTransferFromTheMarginAccountReachesItsResult() throws Exception {
        String own = SingleManager.getUserInfo().getFundAccount();
        // The second entry of the account status list is the account the screen is expected to
        // transfer from.
        String margin = SingleManager.getUserInfo().getAccountStatusInfoList().get(1).getFundAccount();
        TextView from = controller.get().findViewById(R.id.tv_from);
        TradeUser.waitFor(() -> margin.equals(from.getText().toString()));
        assertEquals(own, ((TextView) controller.get().findViewById(R.id.tv_to)).getText().toString());
        // That account's starting balance, 200,000, shown with grouping.
        assertEquals("200,000", ((TextView) controller.get().findViewById(R.id.tv_balance)).getText().toString());
        ((EditText) controller.get().findViewById(R.id.et_input)).setText("1500");
        controller.get().findViewById(R.id.bu_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.auth_input_edit)).setText(TradeUser.TRADE_PASSWORD);
        password.findViewById(R.id.submit_btn).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        TradeUser.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(FundAllocateApplyResultActivity.class, next).setup().get();
        assertEquals(margin, ((TextView) result.findViewById(R.id.tv_out_account)).getText().toString());
        assertEquals(own, ((TextView) result.findViewById(R.id.tv_in_account)).getText().toString());
        // Only the first eight characters, "1,500.00", are compared, so whatever follows the
        // number on the result page is ignored.
        assertEquals("1,500.00", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString().substring(0, 8));
        String balance = TradeUser.call(stand.server, "POST", "/intel-trade/api/cash-transfer/init-cash-transfer-page/v1",
                "{\"moneyType\":2}", SingleManager.getUserInfo().getToken()).getAsJsonObject("data").getAsJsonArray("list")
                .get(1).getAsJsonObject().get("withdrawBalance").getAsString();
        // 200,000 less the 1,500 moved leaves 198500.0.
        assertEquals("198500.0", balance);
    }

    @Test
    public void anAmountWhoseFirstDecimalIsZeroCanBeTyped() throws Exception {
        EditText amount = controller.get().findViewById(R.id.et_input);
        // typed a key at a time: "1", "1.", "1.0", "1.05"
        for (String key : new String[]{"1", ".", "0", "5"}) amount.append(key);
        // append keeps each step's text, so "1.0" must survive unchanged for the "5" to land after
        // the zero; tv_amount must show the same text.
        assertEquals("1.05", amount.getText().toString());
        assertEquals("1.05", ((TextView) controller.get().findViewById(R.id.tv_amount)).getText().toString());
    }
}
