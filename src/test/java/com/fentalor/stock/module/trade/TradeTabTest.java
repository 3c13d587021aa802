/*
 * Drives MainActivity's Trade tab under Robolectric against a local test server that the class
 * rule starts once for all tests. Each test signs up a fresh user and places orders over HTTP
 * through TradeUser. It then opens the tab, clicks through the views, and polls either the server
 * or the view tree until the expected state appears. The controller and account fields hold the
 * activities a test builds, and tearDown destroys both. Server orders are read by their position
 * in the today-order list, so the indices used assume that list keeps placing order.
 */
package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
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
import start.AppStart;

/**
 * The Trade tab of MainActivity for a user with a fund account, against the server stand-in: the
 * asset overview with the account's holding and today's order, a cancel, a cancel of all and a price
 * step from that list, and the HK card opening its account page with the holding and its value.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    /**
     * Static, so it survives JUnit's new instance per test; appended to the phone prefix it gives
     * "62345670", then "62345671", so no two tests reuse a number.
     */
    private static int users;
    /**
     * Built only in openTradeTab, so it stays null for a test that never opens the tab, hence the
     * null check in tearDown.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The second activity a test starts from the tab (the account page or the More page); it is
     * destroyed before the tab's activity.
     */
    private ActivityController<? extends android.app.Activity> account;

    @Before
    public void logIn() throws Exception {
        // The app is pointed at this server before sign-up, so the login handed to UserManager and
        // later screen requests use the same server.
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "6234567" + users++); // a new user per test
        // The default features: the three market account cards and cancel-all; some tests replace
        // this set with their own.
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.TRADE_ACCOUNT_US, FeatureKey.TRADE_ACCOUNT_CN, FeatureKey.ORDER_CANCEL_ALL);
    }

    @After
    public void tearDown() throws Exception {
        if (account != null) account.destroy();
        // Clears the More page's saved HK function order, so an edit made in one test doesn't
        // carry into the next.
        app.util.KeyValueStore.getInstance().remove2("KEY_MORE_FUNCTION_SORT:hk");
        // Built from the current user's uuid, so it must be read before TradeUser.tearDown logs
        // the user out.
        app.util.KeyValueStore.getInstance().remove2("FRAGMENT_TAG_CHOOSE_BEFORE" + SingleManager.getUserInfo().getUuid());
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theOverviewShowsTheHoldingAndTodaysOrderAndACancelIsWithdrawnAtTheServer() throws Exception {
        View root = openTodaysOrders();
        assertNotNull("the HK card counts its holding", TradeUser.findText(root, "HK stock account(1)"));
        root.findViewById(R.id.tv_cancel).performClick();
        // The dialog's confirm button is found by the text of R.string.hx.
        TextView confirm = TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), controller.get().getString(R.string.hx));
        confirm.performClick();
        // The server is checked first (index 1 is the 00005 limit buy), then the row, so both the
        // request and the list refresh are proven.
        TradeUser.waitFor(() -> "Cancelled".equals(order(1).get("statusName").getAsString()));
        // the row shows its new state and offers no cancel
        TradeUser.waitFor(() -> TradeUser.findText(root, "Cancelled") != null);
        // The row's cancel button is reached through the "Cancelled" label's parent.
        assertEquals(View.GONE, ((View) TradeUser.findText(root, "Cancelled").getParent()).findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void theMarginTodayLayoutShowsTheAccountsTodaysOrders() throws Exception {
        openTodaysOrders();
        com.fentalor.stock.module.trade.hold.model.AccountItem hk = com.fentalor.stock.module.trade.hold.model.AccountTypesKt.getHk();
        // Proves the HK account item already carries today's orders, so the layout below is fed
        // non-empty data.
        assertFalse(hk.getAssetItem().getTodayOrders().isEmpty());
        com.fentalor.stock.module.trade.hold.view.MarginTodayLayout layout = new com.fentalor.stock.module.trade.hold.view.MarginTodayLayout(controller.get());
        layout.setData(hk);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void cancelAllWithdrawsEveryWaitingOrder() throws Exception {
        // Placed before openTradeTab's own buys, so the list reads 0 = 09988, 1 = 00700 (filled),
        // 2 = 00005; only the two waiting limit orders are expected cancelled.
        TradeUser.buy(stand.server, "09988", "LMT", "1", 100);
        View root = openTradeTab();
        TradeUser.findText(root, "Today's orders").performClick();
        // Cancel-all waits until a row with this name is listed.
        TradeUser.waitFor(() -> TradeUser.findText(root, "Alibaba Group") != null);
        root.findViewById(R.id.tv_cancel_all).performClick();
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), controller.get().getString(R.string.hx)).performClick();
        TradeUser.waitFor(() -> "Cancelled".equals(order(0).get("statusName").getAsString())
                && "Cancelled".equals(order(2).get("statusName").getAsString()));
    }

    @Test
    public void aPriceStepOnTheWaitingOrderIsSentAsItsNewPrice() throws Exception {
        View root = openTodaysOrders();
        root.findViewById(R.id.iv_quick_add).performClick();
        // The order was placed at 1, so any price above 1.0 means a step up reached the server.
        TradeUser.waitFor(() -> order(1).get("entrustPrice").getAsDouble() > 1.0);
    }

    @Test
    public void theHkCardOpensTheAccountPageWithItsHolding() throws Exception {
        View root = openTradeTab();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HK stock account(1)") != null);
        ((View) TradeUser.findText(root, "HK stock account(1)").getParent().getParent()).findViewById(R.id.v_assets_info).performClick();
        // The intent the card click started, later used to build AccountActivity directly.
        android.content.Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("hk", opened.getStringExtra("market"));
        account = Robolectric.buildActivity(com.fentalor.stock.module.trade.hold.AccountActivity.class, opened).setup();
        View page = account.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(page, "Holdings (1)") != null);
        // the page's head sums the holding's market value
        TextView marketValue = page.findViewById(R.id.tv_market_value);
        // A non-zero leading digit, optional commas and two decimals: "1,234.50" matches, "0.00"
        // does not, so an empty sum fails.
        TradeUser.waitFor(() -> marketValue.getText().toString().matches("[1-9][\\d,]*\\.\\d\\d"));
    }

    @Test
    public void aConditionOrderCancelledFromTheConditionTabLeavesTheList() throws Exception {
        // Replaces the default features with the HK card and the condition-order features this tab
        // needs.
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.CONDITION_HKMKT, FeatureKey.HS_CONDITION_FALLS_TO_TRIGGER_PRICE);
        String token = SingleManager.getUserInfo().getToken();
        // bought once the price falls to 1 (it won't here)
        TradeUser.call(stand.server, "POST", "/intel-trade/api/order/smart-order-create/v1", "{\"market\":\"hk\",\"symbol\":\"00005\","
                + "\"entrustSide\":\"B\",\"entrustProp\":\"LMT\",\"entrustPrice\":\"1\",\"entrustQty\":\"400\",\"conditionType\":\"41\",\"conditionPrice\":\"1\"}", token);
        cancelFromOrderTab("Condition orders");
        // An empty in-effect list proves the cancel reached the server, not just the view.
        assertEquals(0, TradeUser.call(stand.server, "POST", "/intel-trade/api/order/in-effect-smart-order-list/v1", "{}", token).getAsJsonArray("data").size());
    }

    @Test
    public void aSmartOrderIsListedOnTheSmartTabAndCancelledThere() throws Exception {
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.SMART_LOW_BUY_HK);
        String token = SingleManager.getUserInfo().getToken();
        // a low buy at 1 (not reached here)
        TradeUser.call(stand.server, "POST", "/intel-trade/api/order/custom-smart-order-create/v1", "{\"market\":\"hk\",\"symbol\":\"00005\","
                + "\"entrustSide\":\"B\",\"entrustPrice\":1,\"entrustQty\":400,\"conditionType\":\"4\",\"conditionPrice\":1}", token);
        cancelFromOrderTab("Smart orders");
        // Status "0" is the filter the test expects the cancelled order to have left.
        assertEquals(0, TradeUser.call(stand.server, "POST", "/intel-trade/api/order/custom-smart-order-list/v1", "{\"status\":\"0\"}", token)
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** The Trade tab on the order tab named, its 00005 order cancelled from its row, which then leaves the list. */
    private void cancelFromOrderTab(String tab) throws Exception {
        View root = openTradeTab();
        TradeUser.waitFor(() -> TradeUser.findText(root, tab) != null);
        TradeUser.findText(root, tab).performClick();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings(00005.HK)") != null);
        // the tab's own list request may still be out (a cancel's refresh is skipped while one is): let it come back
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // its answer lays the rows out again
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings(00005.HK)") != null);
        View row = TradeUser.findText(root, "HSBC Holdings(00005.HK)");
        while (row.findViewById(R.id.vvg) == null) row = (View) row.getParent();
        row.findViewById(R.id.vvg).performClick();
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), controller.get().getString(R.string.hx)).performClick();
        // The row leaving the list is the only sign checked here; callers verify the server.
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings(00005.HK)") == null);
    }

    @Test
    public void theGridsMoreEntryOpensAllFunctionsWhereARemovedHomeFunctionStaysOff() throws Exception {
        View root = openTradeTab();
        TradeUser.waitFor(() -> TradeUser.findText(root, "More") != null);
        ((View) TradeUser.findText(root, "More").getParent()).performClick();
        android.content.Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        account = Robolectric.buildActivity(com.fentalor.stock.module.trade.hold.MoreActivity.class, opened).setup();
        RecyclerView home = account.get().findViewById(R.id.ap);
        // Deposit appearing in the home grid (R.id.ap) shows the page's lists have loaded.
        TradeUser.waitFor(() -> TradeUser.findText(home, "Deposit") != null);
        // the trade section's statements open the statements page
        View statement = TradeUser.findText(account.get().getWindow().getDecorView(), "Statement");
        while (!statement.hasOnClickListeners()) statement = (View) statement.getParent();
        statement.performClick();
        // Only the started activity's class name is compared; the page is not built.
        assertEquals(com.fentalor.stock.module.trade.hold.EndOrderActivity.class.getName(),
                shadowOf(account.get()).getNextStartedActivity().getComponent().getClassName());
        TradeUser.findText(account.get().getWindow().getDecorView(), "Edit").performClick();
        // Edit mode must lay out its edit icons before Deposit's can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) TradeUser.findText(home, "Deposit").getParent().getParent()).findViewById(R.id.ivEdit).performClick();
        // Done saves the edited home set.
        TradeUser.findText(account.get().getWindow().getDecorView(), "Done").performClick();
        account.destroy();
        // opened again, the saved home functions leave deposit out
        account = Robolectric.buildActivity(com.fentalor.stock.module.trade.hold.MoreActivity.class, opened).setup();
        RecyclerView again = account.get().findViewById(R.id.ap);
        // Currency exchange appearing marks the reloaded grid as ready, so the null check below
        // isn't made on an empty list.
        TradeUser.waitFor(() -> TradeUser.findText(again, "Currency exchange") != null);
        assertNull(TradeUser.findText(again, "Deposit"));
    }

    @Test
    public void aUserWithACryptoAccountSeesItsAssetPageWithItsTotals() throws Exception {
        // the account is opened in a web page outside the app; the user info then carries it
        JsonObject user = TradeUser.call(stand.server, "POST", "/stand-in/open-crypto-account", "{}", SingleManager.getUserInfo().getToken()).getAsJsonObject("data");
        // Logging in again with the returned user puts the crypto fund account into the user info
        // the page shows.
        SingleManager.getUserManager().login(new com.google.gson.Gson().fromJson(user, com.yx.basic.model.http.api.user.response.LoginResponse.class));
        View root = openTradeTab();
        root.findViewById(R.id.tv_crypto).performClick();
        TradeUser.waitFor(() -> TradeUser.findText(root, "(" + SingleManager.getUserInfo().getCryptosFundAccount() + ")") != null);
        // the crypto account's cash alone (crypto.cash.USD), in USD
        TextView total = root.findViewById(R.id.tv_total_asset);
        // Only the crypto account's cash counts; the stock holdings bought in openTradeTab are
        // excluded.
        TradeUser.waitFor(() -> "50000.00".equals(total.getText().toString()));
        assertNull("the stock holdings are not on the crypto page", TradeUser.findText(root, "00700"));
    }

    /** The Trade tab (below) on today's orders. */
    private View openTodaysOrders() throws Exception {
        View root = openTradeTab();
        TradeUser.findText(root, "Today's orders").performClick();
        // The 00005 waiting order's row marks the list as loaded.
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings") != null);
        return root;
    }

    /** A filled market buy of 00700 and a waiting limit buy of 00005; the Trade tab opened on its holdings. */
    private View openTradeTab() throws Exception {
        // Orders are placed before the activity is built, so the tab's first load already shows
        // them.
        TradeUser.buy(stand.server, "00700", "MKT", null, 100);
        TradeUser.buy(stand.server, "00005", "LMT", "1", 400);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // One second of startup work runs before the tab button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.radio_trade).performClick();
        View root = controller.get().getWindow().getDecorView();
        // The filled 00700 holding appearing marks the tab as loaded.
        TradeUser.waitFor(() -> TradeUser.findText(root, "00700") != null);
        return root;
    }

    private static JsonObject order(int index) {
        try {
            return TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-today-list/v1", "{}",
                    SingleManager.getUserInfo().getToken()).getAsJsonArray("data").get(index).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions are rethrown as AssertionError so this can run inside the
            // BooleanSupplier lambdas given to waitFor.
            throw new AssertionError(e);
        }
    }
}
