/*
 * Drives a signed-up trading user through the order screen's account switch against a test server.
 * It then checks that the app and the server both end up on the user's second fund account. The
 * class rule starts one server for every test in the class. Each test signs a user up on that
 * server. tearDown destroys the order screen if one was built, then calls TradeUser.tearDown.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.views.DialogAuthInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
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

/** The order screen's account switcher (DialogHelper.showFundAccountDialog) switching a signed-up user to the other fund account at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundAccountSwitchTest {
    /**
     * Static, so JUnit starts this server once before the first test and stops it after the last.
     */
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<TradeOrderActivity> order;

    @After
    public void tearDown() throws Exception {
        // Null when the test failed before the order screen was built.
        if (order != null) order.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void anotherAccountTakenWithThePasswordBecomesTheAccountTradedIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "63450101");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK);
        UserInfo user = SingleManager.getUserInfo();
        String cash = user.getFundAccount();
        // Index 1 is the account the test switches to. The assertion below makes sure it differs
        // from the current one, or a switch would pass unnoticed.
        String other = user.getAvailableFundAccountList().get(1).getFundAccount();
        assertNotEquals(cash, other);

        // stock detail's buy button opens the order screen
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launch(detail, Stock.newStock("hk", "00005"), 1, null);
        // The order screen is built from the intent the launcher started, so it gets the same
        // extras a buy tap on the detail screen would give it.
        order = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // Two seconds of main-looper time let the screen's startup work finish before its buttons
        // are pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        order.get().findViewById(R.id.btn_switch_account).performClick();
        Dialog accounts = ShadowDialog.getLatestDialog();
        // Row 1 of the list matches index 1 read above, the account held in other.
        DialogHelperTest.row(accounts, R.id.l_l, 1).itemView.findViewById(R.id.p7x).performClick();

        Dialog password = ShadowDialog.getLatestDialog();
        ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(TradeUser.TRADE_PASSWORD);
        password.findViewById(R.id.submit_btn).performClick();
        // Polls because the switch needs a server round trip. It returns once the signed-in user's
        // fund account is the other one.
        TradeUser.waitFor(() -> other.equals(SingleManager.getUserInfo().getFundAccount()));
        assertFalse(accounts.isShowing());
        // the server trades in that account too
        assertEquals(other, TradeUser.call(stand.server, "GET", "/intel-trade/api/user/get-current-user/v1", null, user.getToken())
                .getAsJsonObject("data").get("fundAccount").getAsString());
    }
}
