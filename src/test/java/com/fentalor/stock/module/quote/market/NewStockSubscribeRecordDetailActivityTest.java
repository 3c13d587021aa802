/*
 * Checks a user's IPO subscription records against a TradeUser.Server shared by the class, both
 * from the IPO centre's records list and from a single record's detail screen. Each test first
 * points the app at that server with AppStart.useServer, then signs up a user, and only then
 * places subscriptions with direct API calls, which read the signed-in user's token. It then
 * drives screens through Screens.start and Screens.next and reads the outcome twice: from the
 * views, and by asking the server again through TradeUser.call. TradeUser.tearDown runs after
 * every test.
 */
package com.fentalor.stock.module.quote.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.module.web.HkSubscribeRecordWebFragment;
import com.fentalor.stock.views.DialogAuthInputView;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

/**
 * The IPO centre's subscription records (the US page's list) and a record: shown from the stand-in, changed in the
 * subscription screen (a US one in its international form), withdrawn (a US one with the trade password).
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockSubscribeRecordDetailActivityTest {
    /**
     * Started once for the whole class by the ClassRule, so both tests talk to one server; each
     * test signs up under a different number.
     */
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();

    @After
    public void tearDown() throws Exception {
        TradeUser.tearDown();
    }

    /**
     * Places an application straight through the API with the current user's token and returns the
     * applyId from the response's data object, so it only works after TradeUser.signUp; the
     * quantity is sent as a string and applyType is always "1".
     */
    private static String apply(String ipoId, String quantity) throws Exception {
        return TradeUser.call(SERVER.server, "POST", "/jy-ipo-server/api/apply-ipo/v1",
                "{\"ipoId\":\"" + ipoId + "\",\"applyQuantity\":\"" + quantity + "\",\"applyType\":\"1\"}", SingleManager.getUserInfo().getToken())
                .getAsJsonObject("data").get("applyId").getAsString();
    }

    @Test
    public void theCentresRecordsListTheUsSubscriptionsAndOneIsChangedInTheUsForm() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "65450033");
        // One HK application (500 shares of 9001) and one US ECM application (1900.0 for 83.0
        // shares of 9003) exist before any screen opens, so the list has both markets to tell
        // apart.
        apply("9001", "500");
        TradeUser.call(SERVER.server, "POST", "/jy-ipo-server/api/ecm-apply/v1", "{\"ecmId\":\"9003\",\"applyAmount\":\"1900.0\","
                + "\"applyQuantity\":\"83.0\",\"applyType\":\"3\",\"subscripSelect\":\"2\"}", SingleManager.getUserInfo().getToken());
        Activity centre = Screens.start(NewStockCenterActivity.class, new Intent()).get();
        centre.findViewById(R.id.subscribe_record_layout).performClick();
        Activity records = Screens.next(centre, NewStockSubscribeRecordActivity.class);
        ViewGroup page = (ViewGroup) records.getWindow().getDecorView();
        // the HK tab: the stand-in's records page (the user's subscriptions of the market it names)
        String hk = Screens.loadedUrl(Screens.fragment((FragmentActivity) records, HkSubscribeRecordWebFragment.class));
        assertTrue(hk, hk.endsWith("/acct/ecm/index.html#/subscription-record?exchangeType=0"));
        assertTrue(Screens.page(hk).contains("jy-ipo-server/api/iporecord-list/v2"));
        // The US tab is a native list rather than a web page, so its rows are read from the view
        // tree.
        TradeUser.findText(page, "US").performClick();
        // the US subscription only, not the Hong Kong one
        TradeUser.waitFor(() -> TradeUser.findText(page, "Northwind Tech") != null);
        // Checked only after the wait above, so the list has loaded when the HK name is found
        // absent.
        assertNull(TradeUser.findText(page, "Harbour Robotics"));

        RecyclerView list = records.findViewById(R.id.recycler_view);
        // A single row means the HK application was filtered out, not merely scrolled away.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Activity detail = Screens.next(records, NewStockSubscribeRecordDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status_name);
        // The detail loads asynchronously; its status text is the sign that the record has
        // arrived.
        TradeUser.waitFor(() -> "Applied".contentEquals(status.getText()));
        assertEquals("Northwind Tech", ((TextView) detail.findViewById(R.id.stock_name_tv)).getText().toString());

        // its change opens the US form on the recorded amount; a new amount, the risk notice confirmed, changes it
        detail.findViewById(R.id.tv_subscribe_change).performClick();
        Activity change = Screens.next(detail, NewStockSubscribeActivity.class);
        TextView amount = change.findViewById(R.id.ecm_sub_money);
        // Both conditions matter: the field is prefilled with the recorded 1900.0 shown to two
        // decimals, and the button has no listener until loading ends, so an earlier click would
        // do nothing.
        TradeUser.waitFor(() -> "1900.00".contentEquals(amount.getText()) && change.findViewById(R.id.tv_subscribe_now).hasOnClickListeners());
        amount.setText("3800");
        change.findViewById(R.id.tv_subscribe_now).performClick();
        // The submit first raises the risk notice dialog; only its continue button sends the
        // change.
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), change.getString(R.string.continue_subscribe)).performClick();
        TradeUser.waitFor(change::isFinishing);
        // The new amount is read back from the server's ecm-detail for this applyId, with a delta
        // of 0, rather than trusted from the screen.
        assertEquals(3800.0, TradeUser.call(SERVER.server, "POST", "/jy-ipo-server/api/ecm-detail/v1", "{\"applyId\":\""
                + detail.getIntent().getStringExtra("applyId") + "\"}", SingleManager.getUserInfo().getToken())
                .getAsJsonObject("data").get("applyAmount").getAsDouble(), 0);

        // its withdrawal, confirmed with the trade password, withdraws it
        detail.findViewById(R.id.tv_subscribe_revocation).performClick();
        // Confirming the withdrawal prompt opens a second dialog, the trade password entry, which
        // becomes the latest dialog.
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.hx)).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(TradeUser.TRADE_PASSWORD);
        password.findViewById(R.id.tv_confirm).performClick();
        TradeUser.waitFor(() -> "Withdrawn".contentEquals(status.getText()));
    }

    @Test
    public void theRecordShowsOpensItsChangeAndIsWithdrawn() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "65450032");
        // 1000 shares is two lots of 500, so with 3030.25 per lot the IPO cash is reduced by
        // 6060.50.
        String applyId = apply("9001", "1000");
        Activity screen = Screens.start(NewStockSubscribeRecordDetailActivity.class,
                new Intent().putExtra("applyId", applyId).putExtra("applyMode", "1")).get();
        TextView status = screen.findViewById(R.id.tv_status_name);
        TradeUser.waitFor(() -> "Applied".contentEquals(status.getText()));
        assertEquals("Harbour Robotics", ((TextView) screen.findViewById(R.id.stock_name_tv)).getText().toString());

        // a change opens the subscription screen on the recorded tier; the amount taken from the cash (1,000,000 HKD
        // less 6,060.50) is added back to what it offers
        screen.findViewById(R.id.tv_subscribe_change).performClick();
        Activity change = Screens.next(screen, NewStockSubscribeActivity.class);
        TextView amount = change.findViewById(R.id.tv_subscribe_money_value);
        TradeUser.waitFor(() -> amount.getText().toString().startsWith("(1000 shares)"));
        // 1,000,000 − 6,060.50 = 993,939.5, as the server reports it.
        assertEquals("993939.5", ipoCash());
        TextView offered = change.findViewById(R.id.tv_avail_value);
        // Either form is accepted, with or without grouping separators, since the test does not
        // fix the number format.
        TradeUser.waitFor(() -> offered.getText().toString().contains("1,000,000.00") || offered.getText().toString().contains("1000000.00"));

        screen.findViewById(R.id.tv_subscribe_revocation).performClick();
        View confirm = TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.hx));
        confirm.performClick();
        TradeUser.waitFor(() -> "Withdrawn".contentEquals(status.getText()));
        // Once withdrawn, the change and withdraw buttons are hidden together with their row.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_subscribe_change_and_revocation).getVisibility());
        // The withdrawal returns the 6060.50, bringing the cash back to the full 1,000,000.
        assertEquals("1000000.0", ipoCash());
    }

    /** The user's HKD cash for IPOs as the subscription screen asks for it. */
    private static String ipoCash() throws Exception {
        // Posts moneyType 2 to the account-info endpoint with the user's token and returns
        // yxIpoBalance as the server's string, so callers compare exact text such as "993939.5".
        return TradeUser.call(SERVER.server, "POST", "/stock-capital-server/api/hs-account-info/v1/", "{\"moneyType\":2}",
                SingleManager.getUserInfo().getToken()).getAsJsonObject("data").get("yxIpoBalance").getAsString();
    }
}
