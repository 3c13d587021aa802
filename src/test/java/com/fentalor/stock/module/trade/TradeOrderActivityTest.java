/*
 * Drives the order screen against the class's TradeUser.Server and checks both what the form shows
 * and what the server records. Before each test, a new user signs up and logs into trading. A test
 * opens the screen through TradeOrderActivity.Launcher, a stock detail's trade button or a
 * today's-order row's modify action, builds the activity from the intent that call recorded, and
 * idles the main looper until the form is ready. Field values go in through input, and a submit
 * shows a confirm dialog that the test confirms. What was sent is read back with todayOrder and
 * todayOrders, and popup placement is checked by assertOnScreenAt.
 */
package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import kotlin.Unit;
import com.google.gson.Gson;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;

import com.fentalor.stock.views.DialogAuthInputView;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import feature.FeatureKey;
import start.AppStart;

/**
 * The order screen as stock detail's buy button opens it, against the server stand-in: a limit buy
 * typed into the form goes through the confirm dialog to the server and into the screen's list of
 * today's orders; and as a today's-order row's modify action opens it, to change a waiting order; its condition
 * orders tab lists a condition order, and a cancel from there withdraws it at the server; a sell from the sell side, a
 * saved quantity preset, and an empty price or quantity, which is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderActivityTest {
    /**
     * One server for the whole class; every request in these tests, from the app or from
     * TradeUser.call, goes to it.
     */
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    /**
     * Static because JUnit builds a new instance for each test, so the count carries on: the first
     * test run signs up 63456780, the next 63456781, and so on.
     */
    private static int users;
    /**
     * Set by each test that opens an order screen; tearDown destroys it only when it was set.
     */
    private ActivityController<TradeOrderActivity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "6345678" + users++); // a new user per test
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK);
        // The tests that confirm an order without a password dialog rely on this trading login.
        TradeUser.tradeLogin(stand.server);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aLimitBuyFromTheInputsIsSentAndListed() throws Exception {
        // out of trading, as the app leaves each start: the order asks for the trade password, then goes again
        TradeUser.call(stand.server, "GET", "/intel-trade/api/user/trade-logout/v1", null, SingleManager.getUserInfo().getToken());
        // stock detail's buy button (StockBottomView) opens the screen from its activity
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launch(detail, Stock.newStock("hk", "00005"), 1, null);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        controller = Robolectric.buildActivity(TradeOrderActivity.class, opened).setup();
        // Two simulated seconds of main-looper time let the screen's start-up work run before the
        // form is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> ((TextView) root.findViewById(R.id.vqj)).length() > 0);
        input(root, R.id.input_price, "60");
        input(root, R.id.input_quantity, "400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog after the submit is the confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the dialog shows the price and quantity typed in, the ones the request sends
        assertTrue(((TextView) confirm.findViewById(R.id.mq)).getText().toString().startsWith("60"));
        assertTrue(((TextView) confirm.findViewById(R.id.mw)).getText().toString().contains("400"));
        confirm.findViewById(R.id.wz).performClick();
        // After the logout above, confirming asks for the trade password; the wait ends once a
        // dialog other than the confirm one holds password_et.
        TradeUser.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.password_et) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(TradeUser.TRADE_PASSWORD);
        password.findViewById(R.id.tv_confirm).performClick();
        TradeUser.findText(root, "Today's orders").performClick();
        ViewGroup pages = root.findViewById(R.id.view_pager);
        // The tab's page and its row arrive after the click, so the pager is polled until a page
        // holds exactly one today's-order row.
        TradeUser.waitFor(() -> todayOrders(pages) != null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = todayOrders(pages);
        // A height above zero shows the row was measured and laid out, not only created.
        assertTrue("the order's row is laid out", list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0);

        // The server's first order is read back, so the asserts check what was sent: entrustPrice
        // as a double with no tolerance, entrustQty as the string "400".
        JsonObject sent = todayOrder();
        assertEquals("B", sent.get("entrustSide").getAsString());
        assertEquals(60.0, sent.get("entrustPrice").getAsDouble(), 0);
        assertEquals("400", sent.get("entrustQty").getAsString());
    }

    @Test
    public void aSellFromTheSellSideIsSentAsASellAndNothingIsSentOnOpening() throws Exception {
        TradeUser.buy(stand.server, "00005", "MKT", null, 400); // the holding sold
        // the price-step table loads once a process: this screen loads it again
        java.lang.reflect.Field tableLoading = app.trade.interop.OrderPresenter.class.getDeclaredField("priceTableLoading");
        tableLoading.setAccessible(true);
        tableLoading.set(null, false);
        View root = openOrderScreen();
        // Checked before any tap, so a success toast here would mean an order went out as the
        // screen opened.
        assertTrue("nothing is submitted on opening", !toasted(R.string.submit_success));
        // tv_sell switches the form to the sell side before the price and quantity go in.
        root.findViewById(R.id.tv_sell).performClick();
        input(root, R.id.input_price, "60");
        input(root, R.id.input_quantity, "400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No password dialog is awaited, unlike the first test, because the user stays logged into
        // trading from logIn.
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        // Two orders are expected: the buy placed above and this sell, which must come second in
        // the server's list.
        TradeUser.waitFor(() -> todayOrders().size() == 2);
        JsonObject sent = todayOrders().get(1).getAsJsonObject();
        assertEquals("S", sent.get("entrustSide").getAsString());
        assertEquals(60.0, sent.get("entrustPrice").getAsDouble(), 0);
        assertEquals("400", sent.get("entrustQty").getAsString());
    }

    @Test
    public void anEmptyPriceOrQuantityGetsTheFormsMessageAndNothingIsSent() throws Exception {
        View root = openOrderScreen();
        // The price field is focused before it is cleared, as a user's edit would be.
        EditText price = root.findViewById(R.id.input_price).findViewById(R.id.edit);
        price.requestFocus();
        price.setText("");
        input(root, R.id.input_quantity, "400");
        // each message shown by the tap itself (a quote or another toast may come after it)
        root.findViewById(R.id.btn_submit).performClick();
        // Read right after the tap with no idling, so the toast found must come from the tap
        // itself.
        assertTrue(toasted(R.string.please_input_price));
        price.setText("60");
        input(root, R.id.input_quantity, "");
        root.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted(R.string.trade_input_quantity_tip));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the server still lists no orders, so neither tap sent one.
        assertEquals(0, todayOrders().size());
    }

    @Test
    public void aSavedPresetFillsTheQuantity() throws Exception {
        ActivityController<CustomQuantityActivity> presets = Robolectric.buildActivity(CustomQuantityActivity.class).setup();
        RecyclerView list = presets.get().findViewById(R.id.recycler_view);
        // Laying out the list at 1080 by 1920 makes it bind its rows so et_input_1 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.findViewById(R.id.et_input_1)).setText("800");
        // The title bar's right view confirms and saves the presets before that screen is
        // destroyed.
        presets.get().findViewById(R.id.title_bar_right).performClick();
        presets.destroy();
        View root = openOrderScreen();
        TextView preset = root.findViewById(R.id.tv_quantity1);
        // The saved 800 shows as the first preset and, once clicked, becomes the form's quantity.
        assertEquals("800", preset.getText().toString());
        preset.performClick();
        assertEquals("800", ((EditText) root.findViewById(R.id.input_quantity).findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void theDetailsTradeOpensTheFormWithTheLotAndAHalfPresetBuysWholeLots() throws Exception {
        // The stock detail screen for 00005 opens from its market and code extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("KEY_MARKET", "hk").putExtra("KEY_CODE", "00005");
        StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
        // Trade is clicked only once a StockDetailFragment holds its quote.
        TradeUser.waitFor(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof StockDetailFragment && ((StockDetailFragment) f).getQuoteInfo() != null));
        detail.findViewById(R.id.trade).performClick();
        // The click recorded the order screen's intent, and building from it opens the form as the
        // detail screen hands it over.
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        View root = controller.get().getWindow().getDecorView();
        EditText quantity = root.findViewById(R.id.input_quantity).findViewById(R.id.edit);
        // HSBC's lot of 400 is the form's step: one lot is filled in, and the 1/2 preset is whole lots
        TradeUser.waitFor(() -> "400".equals(quantity.getText().toString()));
        TextView half = root.findViewById(R.id.tv_buy_quantity2);
        TradeUser.waitFor(() -> !"0".equals(half.getText().toString()));
        // Commas are stripped before parsing, so "2,000" becomes 2000, which passes as a multiple
        // of the 400 lot.
        int lots = Integer.parseInt(half.getText().toString().replace(",", ""));
        assertTrue(lots > 0 && lots % 400 == 0);
        // a buy shows the buy presets alone, and the quantity's unit
        assertTrue(half.isShown() && !root.findViewById(R.id.tv_sell_quantity1).isShown() && !root.findViewById(R.id.tv_short_sell_quantity1).isShown());
        assertEquals("(shares)", ((TextView) root.findViewById(R.id.tv_quantity_unit)).getText().toString());
        half.performClick();
        input(root, R.id.input_price, "63");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the price and the amount (over 1,000), each with its currency once
        String price = ((TextView) confirm.findViewById(R.id.mq)).getText().toString();
        // The price shows 63 followed by the currency, so everything after the first two
        // characters is taken as the currency, which must hold no digit.
        String currency = price.substring(2);
        assertTrue(price.startsWith("63") && currency.matches("[^0-9]+"));
        // The expected text is 63 times the half preset's shares, ungrouped, then the currency
        // once; 2000 shares would give 126000 followed by it.
        assertEquals(63 * lots + currency, ((TextView) confirm.findViewById(R.id.mm)).getText().toString());
        confirm.findViewById(R.id.wz).performClick();
        TradeUser.waitFor(() -> todayOrders().size() == 1);
        // The server holds the half preset's share count as sent.
        assertEquals(String.valueOf(lots), todayOrders().get(0).getAsJsonObject().get("entrustQty").getAsString());
    }

    /** Whether the latest toast (the app's own view) says the string. */
    private boolean toasted(int text) {
        // False when no toast has been shown yet.
        if (ShadowToast.getLatestToast() == null) return false;
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the toast's own view for the resource's text, so a toast with any other message
        // yields false.
        ShadowToast.getLatestToast().getView().findViewsWithText(found, controller.get().getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The order screen on HSBC Holdings, opened as stock detail's buy button opens it. */
    private View openOrderScreen() throws InterruptedException {
        return openOrderScreen(Stock.newStock("hk", "00005"));
    }

    /**
     * A plain activity plays the stock detail screen: launch records the intent on it, and the
     * order screen is built from that intent and idled for two simulated seconds.
     */
    private View openOrderScreen(Stock stock) throws InterruptedException {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launch(detail, stock, 1, null);
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        // the form is ready once its order type (orderInfo, which a submit needs) shows
        TradeUser.waitFor(() -> ((TextView) root.findViewById(R.id.vqj)).length() > 0);
        return root;
    }

    /**
     * Reads the server's whole list of today's orders for the current token; a checked exception
     * becomes an AssertionError so the method can be called inside lambdas passed to waitFor.
     */
    private static com.google.gson.JsonArray todayOrders() {
        try {
            return TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-today-list/v1", "{}",
                    SingleManager.getUserInfo().getToken()).getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The pager's list that holds one today's-order row (the order book's page has a list too). */
    private static RecyclerView todayOrders(ViewGroup pages) {
        // Each pager child's recycler_view is tried, and a list counts only when its adapter has
        // exactly one item of the today_order_item layout, so empty lists and the order book's
        // list are skipped. It returns null when no page matches, which keeps waitFor polling.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView list = pages.getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                    && list.getAdapter().getItemViewType(0) == R.layout.today_order_item) return list;
        }
        return null;
    }

    /**
     * Each input is a container whose inner edit view, R.id.edit, holds the text.
     */
    private static void input(View root, int id, String text) {
        ((EditText) root.findViewById(id).findViewById(R.id.edit)).setText(text);
    }

    @Test
    public void aNewPriceIsSentForTheOrder() throws Exception {
        // (the screen does not fill in the order's price and quantity here: the row hands it no order detail)
        TradeUser.buy(stand.server, "00005", "LMT", "1", 400);
        // The server's first order is parsed into the bean the today's-order list uses, so its
        // modify action is built as a row would build it.
        TodayOrderListBean row = new Gson().fromJson(todayOrder(), TodayOrderListBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The action is built and invoked at once with an empty callback; it starts the order
        // screen from the plain activity.
        row.buildModifyAction(list, row.isSupportModify(), () -> Unit.INSTANCE).invoke();
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        input(root, R.id.input_price, "2");
        input(root, R.id.input_quantity, "400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        // The wait ends once the server's first order shows price 2.0 and quantity 400, the values
        // typed in.
        TradeUser.waitFor(() -> todayOrder().get("entrustPrice").getAsDouble() == 2.0 && "400".equals(todayOrder().get("entrustQty").getAsString()));
    }

    @Test
    public void aConditionOrderIsListedAndCancelled() throws Exception {
        // Adds the HK condition feature keys to the navigation config before the screen opens.
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.CONDITION_HKMKT, FeatureKey.HS_CONDITION_FALLS_TO_TRIGGER_PRICE);
        String token = SingleManager.getUserInfo().getToken();
        // bought once the price falls to 1 (it won't here)
        TradeUser.call(stand.server, "POST", "/intel-trade/api/order/smart-order-create/v1", "{\"market\":\"hk\",\"symbol\":\"00005\","
                + "\"entrustSide\":\"B\",\"entrustProp\":\"LMT\",\"entrustPrice\":\"1\",\"entrustQty\":\"400\",\"conditionType\":\"41\",\"conditionPrice\":\"1\"}", token);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launch(detail, Stock.newStock("hk", "00005"), 1, null);
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        // The tab title appears only after the screen loads, so it is awaited before the click.
        TradeUser.waitFor(() -> TradeUser.findText(root, "Condition orders") != null);
        TradeUser.findText(root, "Condition orders").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HSBC Holdings(00005.HK)") != null);
        View row = TradeUser.findText(root, "HSBC Holdings(00005.HK)");
        while (row.findViewById(R.id.vvg) == null) row = (View) row.getParent();
        // The row is the nearest ancestor of the stock's name that contains vvg; after vvg is
        // clicked, the latest dialog's hx text is clicked.
        row.findViewById(R.id.vvg).performClick();
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), controller.get().getString(R.string.hx)).performClick();
        // Done once the server's in-effect condition order list is empty, the order created above
        // having been withdrawn.
        TradeUser.waitFor(() -> {
            try {
                return TradeUser.call(stand.server, "POST", "/intel-trade/api/order/in-effect-smart-order-list/v1", "{}", token).getAsJsonArray("data").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theUsDisplayedQuantityPickedShowsOnItsRow() throws Exception {
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_US, FeatureKey.ORDER_HIDE_POSITION_US);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launch(detail, Stock.newStock("us", "AAPL"), 1, null);
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // The control is shown only after the screen loads, so it is polled until shown.
        TextView floor = controller.get().findViewById(R.id.tv_iceberg_floor);
        TradeUser.waitFor(floor::isShown);
        floor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hide = TradeUser.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Hide the quantity");
        ((View) hide.getParent()).performClick();
        // Picking the item's row makes the control's own label read the choice.
        assertEquals("Hide the quantity", floor.getText().toString());
    }

    /**
     * The first row of the server's today's-order list; on an empty list get(0) throws, and the
     * catch turns that into an AssertionError.
     */
    private static JsonObject todayOrder() {
        try {
            return TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-today-list/v1", "{}",
                    SingleManager.getUserInfo().getToken()).getAsJsonArray("data").get(0).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTimeInForceReadsItsChoiceAndOpensItsPopupAtIt() throws Exception {
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_US, FeatureKey.ORDER_TIME_DAY, FeatureKey.ORDER_TIME_GTD_US);
        View root = openOrderScreen(Stock.newStock("us", "AAPL"));
        TextView timeInForce = root.findViewById(R.id.tv_condition);
        TradeUser.waitFor(() -> timeInForce.length() > 0);
        // With ORDER_TIME_DAY and ORDER_TIME_GTD_US on, the control first reads Day.
        assertEquals("Day", timeInForce.getText().toString());
        timeInForce.performClick();
        assertOnScreenAt(timeInForce);
        ((View) TradeUser.findText(AppStart.popup().getContentView(), "GTD").getParent()).performClick();
        assertEquals("GTD", timeInForce.getText().toString());
        // Choosing GTD also shows the expiry date row.
        assertTrue(root.findViewById(R.id.layout_expiry_date).isShown());
    }

    /** The popup shown stands whole on the screen, its bubble's arrow over the control. */
    private static void assertOnScreenAt(View control) {
        // Idling lays out the popup; the checks are horizontal only.
        shadowOf(Looper.getMainLooper()).idle();
        View bubble = AppStart.popup().getContentView().findViewById(R.id.bubble_layout);
        int[] at = new int[2];
        int[] arrow = new int[2];
        control.getLocationOnScreen(at);
        bubble.getLocationOnScreen(arrow);
        int screen = control.getRootView().getWidth();
        String where = "bubble " + arrow[0] + "+" + bubble.getWidth() + " control " + at[0] + "+" + control.getWidth() + " screen " + screen;
        // The bubble's left edge must be at least 0 and its right edge within the root view's
        // width.
        assertTrue(where, arrow[0] >= 0 && arrow[0] + bubble.getWidth() <= screen);
        arrow[0] += bubble.getWidth() / 2;
        // The bubble's midpoint must lie strictly inside the control's span. For example, a
        // control at 100 and 200 wide with a bubble at 50 and 300 wide gives a midpoint of 200,
        // between 100 and 300, so it passes.
        assertTrue(where, arrow[0] > at[0] && arrow[0] < at[0] + control.getWidth());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h640dp")
    public void aLevelThreeHkUsersOrderBookShowsTheBrokerQueueNamedAndItsLevelsApartAcrossANarrowScreen() throws Exception {
        // the brokers' names, kept as the main screen keeps them
        ActivityController<com.fentalor.stock.enter.MainActivity> main = Robolectric.buildActivity(com.fentalor.stock.enter.MainActivity.class).setup();
        // The main screen is started only to load broker names; once BrokerManager finds an
        // abbreviation for B01234, it is destroyed.
        TradeUser.waitFor(() -> !app.finance.BrokerManager.getInstance().searchAbbName("B01234").isEmpty());
        main.destroy();
        // HK level 3, which no stand-in account has
        JsonObject user = TradeUser.call(stand.server, "GET", "/intel-trade/api/user/get-current-user/v1", null, SingleManager.getUserInfo().getToken()).getAsJsonObject("data");
        user.getAsJsonArray("userQuotationVOList").get(0).getAsJsonObject().getAsJsonObject("hkQuotePermission").addProperty("level", 3);
        SingleManager.getUserManager().login(new Gson().fromJson(user, com.yx.basic.model.http.api.user.response.LoginResponse.class));
        View root = openOrderScreen();
        com.fentalor.stock.module.quote.view.stockdetail.BrokerView queue = root.findViewById(R.id.broker_layout);
        // Polled until the broker queue is shown and holds its quote.
        TradeUser.waitFor(() -> queue.isShown() && queue.getQuoteInfo() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // the best bid's and ask's brokers by name, each whole in its half of the page's width
        assertEquals(((View) queue.getParent()).getWidth(), queue.getWidth());
        // The container's first child is the best level's row: the bid's broker name, then the
        // ask's.
        ViewGroup best = (ViewGroup) queue.getContainerLayout().getChildAt(0);
        TextView bid = (TextView) best.getChildAt(0), ask = (TextView) best.getChildAt(1);
        assertEquals("Harbour Bay", bid.getText().toString());
        assertEquals("Kowloon Point", ask.getText().toString());
        // Each name's view is at least as wide as its measured text, so neither name is cut.
        assertTrue(bid.getWidth() >= bid.getPaint().measureText("Harbour Bay") && ask.getWidth() >= ask.getPaint().measureText("Kowloon Point"));
        // below it, the levels across the page, the best bid's price and size each whole, a space apart
        View page = (View) queue.getParent();
        RecyclerView levels = page.findViewById(R.id.recycler_view);
        TradeUser.waitFor(() -> levels.getAdapter().getItemCount() > 1);
        levels.scrollToPosition(1); // (under the levels' head)
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the first level below the head.
        View level = levels.getLayoutManager().findViewByPosition(1);
        assertEquals(page.getWidth(), level.getWidth());
        TextView price = level.findViewById(R.id.buy_price_tv), size = level.findViewById(R.id.buy_count_tv);
        // The price's end is its left edge plus its text width plus one space's width; left 0,
        // text 40 px and a 4 px space give 44, which must not pass the size's left edge.
        float priceEnd = price.getLeft() + price.getPaint().measureText(price.getText().toString()) + price.getPaint().measureText(" ");
        assertTrue(price.getText() + " " + size.getText(), price.length() > 0 && priceEnd <= size.getLeft() && size.getWidth() >= size.getPaint().measureText(size.getText().toString()));
        // and the depth book's title, level count and settings side by side
        ViewGroup depth = (ViewGroup) page.findViewById(R.id.tv_title).getParent();
        View title = depth.findViewById(R.id.tv_title), grade = depth.findViewById(R.id.tv_grade), settings = depth.findViewById(R.id.deep_set);
        // Left to right without overlap: title, level count, settings, and the level count has
        // some width.
        assertTrue(title.getRight() <= grade.getLeft() && grade.getRight() <= settings.getLeft() && grade.getWidth() > 0);
    }

    @Test
    public void aMarketOrderPickedFromTheOrderTypeIsSentAsOne() throws Exception {
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK, FeatureKey.ORDER_LIMIT_HK, FeatureKey.ORDER_MARKET_HK);
        View root = openOrderScreen();
        TextView type = root.findViewById(R.id.vqj);
        type.performClick();
        assertOnScreenAt(type);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The list offers Enhanced limit order besides the Market order picked below.
        assertTrue(TradeUser.findText(list, "Enhanced limit order") != null);
        ((View) TradeUser.findText(list, "Market order").getParent()).performClick();
        // the form is a market order's: its label, no limit row
        assertEquals("Market order", type.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.nzz).getVisibility());
        input(root, R.id.input_quantity, "400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        TradeUser.waitFor(() -> todayOrders().size() == 1);
        // The server records the order's entrustProp as MKT.
        assertEquals("MKT", todayOrder().get("entrustProp").getAsString());
    }

    @Test
    public void thePricesTitleOpensThePriceTypesAndTheLatestPricePickedFillsThePriceTheConfirmShows() throws Exception {
        View root = openOrderScreen();
        EditText price = root.findViewById(R.id.input_price).findViewById(R.id.edit);
        // the title and its unit are the control
        ((View) root.findViewById(R.id.tv_price_title).getParent()).performClick();
        // The popup must sit at tv_price_type, although it was the title's parent that was
        // clicked.
        assertOnScreenAt(root.findViewById(R.id.tv_price_type));
        View list = AppStart.popup().getContentView();
        ((View) TradeUser.findText(list, "Latest price").getParent()).performClick();
        // the price is the one the screen's quote shows
        TextView latest = root.findViewById(R.id.layout_stock_info).findViewById(R.id.tv_price);
        // Compared as numbers, so a format difference such as 60 against 60.00 does not hold up
        // the wait.
        TradeUser.waitFor(() -> !price.getText().toString().isEmpty()
                && Double.parseDouble(price.getText().toString()) == Double.parseDouble(latest.getText().toString()));
        input(root, R.id.input_quantity, "400");
        String filled = price.getText().toString(); // (it follows the quote on)
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mq)).getText().toString();
        // The confirm's text must start with the value read before the submit.
        assertTrue(shown, shown.startsWith(filled));
    }

    @Test
    public void aGoodTillDateFromTheBrokersChoicesIsSentWithItsDateAndTheOrdersDetailShowsBoth() throws Exception {
        // the broker's switchboard, as the launcher loads it
        java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
        com.fentalor.stock.utils.AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        TradeUser.waitFor(loaded::get);
        // The feature checker is installed only after the load has finished.
        SingleManager.putFeatureStrategy(new app.setting.TradeFeatureChecker());
        View root = openOrderScreen();
        TextView timeInForce = root.findViewById(R.id.tv_condition);
        TradeUser.waitFor(() -> timeInForce.length() > 0);
        timeInForce.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) TradeUser.findText(AppStart.popup().getContentView(), "GTD").getParent()).performClick();
        // The expiry is read from the form right after GTD is picked, to be matched against the
        // server and the detail screen.
        String expiry = ((TextView) root.findViewById(R.id.tv_expire_date)).getText().toString();
        input(root, R.id.input_price, "1"); // under the price: it waits
        input(root, R.id.input_quantity, "400");
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        TradeUser.waitFor(() -> todayOrders().size() == 1);
        // The server holds GTD as orderValidity and exactly the shown date as orderExpiryDate.
        assertEquals("GTD", todayOrder().get("orderValidity").getAsString());
        assertEquals(expiry, todayOrder().get("orderExpiryDate").getAsString());
        // its detail, as an order record's row opens it
        com.fentalor.stock.module.trade.order.OrderDetailActivity.start(controller.get(), "hk", todayOrder().get("orderId").getAsString());
        View detail = Robolectric.buildActivity(com.fentalor.stock.module.trade.order.OrderDetailActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // The detail is ready once the expiry date's text appears in it.
        TradeUser.waitFor(() -> TradeUser.findText(detail, expiry) != null);
        // tv_expiry_date holds the validity label, GTD.
        assertEquals("GTD", ((TextView) detail.findViewById(R.id.tv_expiry_date)).getText().toString());
        // bound to its end: an HK order has no shown-quantity row
        assertEquals(View.GONE, detail.findViewById(R.id.tr_trade_position).getVisibility());
    }

    @Test
    public void theQuantityTypedSetsTheFormsAndTheConfirmsAmountAtOnce() throws Exception {
        View root = openOrderScreen();
        input(root, R.id.input_price, "48");
        input(root, R.id.input_quantity, "800");
        // 48 × 800 = 38,400, shown on the form with grouping and two decimals.
        assertEquals("38,400.00", ((TextView) root.findViewById(R.id.tv_order_amount)).getText().toString());
        root.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String amount = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mm)).getText().toString();
        // The confirm shows the same amount ungrouped: 38400, then a non-digit, with anything
        // after.
        assertTrue(amount, amount.matches("38400[^0-9].*"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp")
    public void theUsOrderTypesStandWholeOnAShortScreen() throws Exception {
        // seven types, taller than the room above or below the order type once the form is dragged up to it
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_US, FeatureKey.ORDER_LIMIT_US, FeatureKey.ORDER_MARKET_US,
                FeatureKey.SMART_BREAK_BUY_US, FeatureKey.SMART_LOW_BUY_US, FeatureKey.CONDITION_USMKT, FeatureKey.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE,
                FeatureKey.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE, FeatureKey.AYERS_CONDITION_STOP_LOSS_CALL);
        View root = openOrderScreen(Stock.newStock("us", "AAPL"));
        // The app bar's behaviour gets a 600 px touch pre-scroll from the view pager directly,
        // with no real gesture.
        com.google.android.material.appbar.AppBarLayout bar = root.findViewById(R.id.app_bar);
        // a drag on the pages below moves the form up: the order type, below the screen, to its middle
        ((com.google.android.material.appbar.AppBarLayout.Behavior) ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) bar.getLayoutParams())
                .getBehavior()).onNestedPreScroll((androidx.coordinatorlayout.widget.CoordinatorLayout) bar.getParent(), bar,
                root.findViewById(R.id.view_pager), 0, 600, new int[2], androidx.core.view.ViewCompat.TYPE_TOUCH);
        root.findViewById(R.id.vqj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bubble = AppStart.popup().getContentView().findViewById(R.id.bubble_layout);
        int[] at = new int[2];
        bubble.getLocationOnScreen(at);
        String where = "bubble " + at[1] + "+" + bubble.getHeight() + " screen " + root.getHeight();
        // Vertical check: the bubble's top must be at least 0 and its bottom within the root
        // view's height.
        assertTrue(where, at[1] >= 0 && at[1] + bubble.getHeight() <= root.getHeight());
    }
}
