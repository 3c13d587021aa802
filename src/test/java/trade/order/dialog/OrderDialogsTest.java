/*
 * Exercises static helpers of OrderDialogs.OrderDialogHelper on a plain activity. They cover the
 * statement gate that holds back an order for market "hk" but not "us", and the warning for a buy
 * priced above the current price together with its checkbox. They also cover the expiry date
 * picker, and loading SPAC info from StandInServer for a newly signed-up account. Callbacks record
 * their names in calls so each test can see which ran. tearDown removes the per-user key and turns
 * the check flag off so one test's state does not reach the next.
 */
package trade.order.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.KeyValueStore;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import start.AppStart;
import stubs.server.StandInServer;
import com.fentalor.stock.module.trade.TradeUser;

@RunWith(RobolectricTestRunner.class)
public class OrderDialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets main-looper work posted while the activity starts run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // The key ends with the current user's uuid, so it is rebuilt the same way here to remove
        // it.
        long uuid = SingleManager.getUserInfo().getUuid();
        KeyValueStore.getInstance().remove2("key_user_trade_buy_best_price" + uuid);
        OrderDialogs.OrderDialogHelper.setBcanCheckEnabled(false);
    }

    /**
     * Records the name and returns Unit so the lambdas fit the Kotlin function types the helpers
     * take.
     */
    private Unit call(String name) {
        calls.add(name);
        return Unit.INSTANCE;
    }

    @Test
    public void aHongKongOrderWaitsForTheBcanStatementWhileOtherMarketsGoOn() {
        // For "us" the callback runs at once, with no dialog in between.
        OrderDialogs.OrderDialogHelper.confirmBcanStatement(activity, "us", () -> call("us order"));
        assertEquals(Arrays.asList("us order"), calls);

        OrderDialogs.OrderDialogHelper.confirmBcanStatement(activity, "hk", () -> call("hk order"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView read = dialog.findViewById(R.id.lan);
        assertEquals(activity.getString(R.string.b0), read.getText().toString());
        // The tap opens a CommonWebViewActivity page and turns the check flag on.
        read.performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(OrderDialogs.OrderDialogHelper.isBcanCheckEnabled());
        // Still only the us order: the hk callback stays pending after the page opens.
        assertEquals(Arrays.asList("us order"), calls);
    }

    @Test
    public void aBuyAboveTheCurrentPriceIsWarnedUntilTheWarningIsConfirmed() {
        QuoteInfo info = new QuoteInfo();
        info.quote_data = new QuoteData();
        info.quote_data.now = 10.2;
        // With now at 10.2, a buy at 10.5 counts and a buy at 10.0 does not; a sell at 10.0 is
        // also reported true.
        assertTrue(OrderDialogs.OrderDialogHelper.isBetterThanBestPrice("B", "10.5", info));
        assertFalse(OrderDialogs.OrderDialogHelper.isBetterThanBestPrice("B", "10.0", info));
        assertTrue(OrderDialogs.OrderDialogHelper.isBetterThanBestPrice("S", "10.0", info));

        OrderDialogs.OrderDialogHelper.showBestPriceDialog(activity, "B", () -> call("placed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vbc), ((TextView) dialog.findViewById(R.id.yf)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.pjj)).setChecked(true);
        // The box is checked before confirming; the asserts below show that this silences the
        // warning for later buys.
        dialog.findViewById(R.id.wh).performClick();

        assertEquals(Arrays.asList("placed"), calls);
        assertFalse(dialog.isShowing());
        // After the confirm with the box checked, the same buy at 10.5 no longer counts, while the
        // sell still does.
        assertFalse(OrderDialogs.OrderDialogHelper.isBetterThanBestPrice("B", "10.5", info));
        assertTrue(OrderDialogs.OrderDialogHelper.isBetterThanBestPrice("S", "10.0", info));
    }

    @Test
    public void theExpiryPickerStartsTomorrowAndHandsBackTheDay() {
        List<String> picked = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = day.format(new Date());
        OrderDialogs.OrderDialogHelper.showDatePicker(activity, today, 30, date -> {
            picked.add(date);
            return Unit.INSTANCE;
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms without scrolling, which should hand back the first selectable day.
        dialog.findViewById(R.id.wh).performClick();

        // Tomorrow is now plus 24 hours, in the same yyyy-MM-dd form the callback receives.
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        assertEquals(Arrays.asList(tomorrow), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSpacRefusalSendsAnAccountWithoutRiskAssessmentToTheAssessment() throws Exception {
        // The server is started for this test alone; the finally block tears down TradeUser and
        // stops the server even when an assertion fails.
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            TradeUser.signUp(server, "51230077");
            OrderDialogs.loadSpacInfo(activity);
            String needed = activity.getString(R.string.lce);
            // The info arrives asynchronously, so this polls until the latest dialog's lah text
            // equals the lce string; no dialog or no such view counts as not yet.
            TradeUser.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView message = d == null ? null : d.findViewById(R.id.lah);
                return message != null && needed.equals(message.getText().toString());
            });
            TextView take = ShadowDialog.getLatestDialog().findViewById(R.id.lan);
            assertEquals(activity.getString(R.string.lkd), take.getText().toString());
            take.performClick();

            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            // The started page's extras must contain the fund assessment path.
            assertTrue(page.getExtras().toString().contains("/wealth/fund/index.html#/assessment"));
        } finally {
            TradeUser.tearDown();
            server.stop();
        }
    }
}
