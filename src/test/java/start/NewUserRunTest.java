package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppStart.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.trade.BaseTradeOrderFragment;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.api.response.AssetsResponse;
import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel;
import com.fentalor.stock.module.trade.hold.AssetContainerFragment;
import com.fentalor.stock.module.user.CaptchaActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.RegisterPasswordActivity;
import com.fentalor.stock.module.user.RegisterPhoneActivity;
import com.fentalor.stock.module.user.SetTradePwdActivity;
import com.fentalor.stock.module.user.login.LoginForPhonePwdFragment;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.model.Stock;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * A new user's first run, through the app's screens against the server stand-in: sign up with the
 * SMS code the server prints, log in with the password, watch two stocks move, buy one, and find the order
 * and the holding in the Trade tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserRunTest {
    private static final String PHONE = "61230000";
    private static final String PASSWORD = "abcd1234";
    private static final String TRADE_PASSWORD = "135790";
    private static StandInServer server;
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                }
            }
        }, true));
        forgetTheAppsState();
        AppStart.useServer(server);
    }

    @After
    public void logOut() throws Exception {
        SingleManager.getUserInfo().clearUserInfo();
        forgetTheAppsState();
        System.setOut(console);
    }

    /** The config, the feature checker and the quote connection outlive a test: drop them. */
    private static void forgetTheAppsState() throws Exception {
        AppStart.forgetConfig();
        QuoteModelHelper.release();
    }

    @Test
    public void signUpLogInWatchBuyAndSeeTheHolding() throws Exception {
        // The launcher's config preload (the launcher itself stops at the genuine-copy check).
        AtomicBoolean loaded = new AtomicBoolean();
        AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        await(loaded::get);

        // Sign up: phone number, the SMS code, a password.
        Activity phoneScreen = open(new Intent().setClassName("com.cni.sec.hk", RegisterPhoneActivity.class.getName()));
        PhoneInputView phone = phoneScreen.findViewById(R.id.phone_number_et);
        phone.setAreaCode("852");
        phone.getEditText().setText(PHONE);
        phoneScreen.findViewById(R.id.next_btn).performClick();
        Activity captchaScreen = next(phoneScreen, CaptchaActivity.class);
        await(() -> smsCode() != null);
        ((GridPasswordView) captchaScreen.findViewById(R.id.grid_password_view)).setPassword(smsCode());
        Activity passwordScreen = next(captchaScreen, RegisterPasswordActivity.class);
        ((AuthInputView) passwordScreen.findViewById(R.id.password_et)).getEditText().setText(PASSWORD);
        passwordScreen.findViewById(R.id.register_btn).performClick();
        await(() -> SingleManager.getUserInfo().isLogin());
        assertTrue(log().contains("signed up user"));

        // Log out, then log in with the password.
        TradeAuthUtil.logoutSilently();
        FragmentActivity loginScreen = (FragmentActivity) open(LoginActivity.createIntent(phoneScreen));
        View form = find(loginScreen, LoginForPhonePwdFragment.class).requireView();
        PhoneInputView loginPhone = form.findViewById(R.id.et_phone_number);
        loginPhone.setAreaCode("852");
        loginPhone.getEditText().setText(PHONE);
        ((AuthInputView) form.findViewById(R.id.password_input)).getEditText().setText(PASSWORD);
        ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        form.findViewById(R.id.btn_login).performClick();
        await(() -> SingleManager.getUserInfo().isLogin());
        assertTrue(SingleManager.getUserInfo().isHasBindFundAccount());

        // The trade password, typed twice.
        Activity tradePasswordScreen = open(new Intent(phoneScreen, SetTradePwdActivity.class));
        GridPasswordView grid = tradePasswordScreen.findViewById(R.id.grid_password_view);
        grid.setPassword(TRADE_PASSWORD);
        grid.setPassword(TRADE_PASSWORD);
        await(() -> SingleManager.getUserInfo().isTradePassword());

        // Two stocks into the watchlist from the search screen (a heart already filled, from the
        // device's earlier watchlist, is left as it is).
        Activity search = open(new Intent(phoneScreen, SearchActivity.class).putExtra("group_id", 0));
        for (String id : new String[]{"hk00700", "usAAPL"}) {
            String code = id.substring(2);
            ((EditText) search.findViewById(R.id.search_key_et)).setText(code);
            View[] add = new View[1];
            await(() -> {
                View row = rowShowing(search.findViewById(R.id.recycler_view), code);
                return (add[0] = row == null ? null : row.findViewById(R.id.stock_select_iv)) != null;
            });
            if (!SingleManager.getOptStockManager().contains(Stock.newStock(id))) add[0].performClick();
            assertTrue(SingleManager.getOptStockManager().isStockInDefaultGroup(id));
        }

        // The watchlist tab shows them, and their quotes move with the feed's pushes.
        MainActivity main = (MainActivity) open(new Intent(phoneScreen, MainActivity.class));
        Stock tencent = Stock.newStock("hk00700");
        await(() -> SingleManager.getOptStockManager().getQuoteInfo(tencent, false, 0) != null);
        double first = SingleManager.getOptStockManager().getQuoteInfo(tencent, false, 0).getQuote_data().getNow();
        await(() -> SingleManager.getOptStockManager().getQuoteInfo(tencent, false, 0).getQuote_data().getNow() != first);
        assertTrue(log().contains("quote subscribe"));

        // The Trade tab: the account's asset page.
        main.findViewById(R.id.radio_trade).performClick();
        await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AssetContainerFragment));

        // The order screen opens on Tencent; a limit above the price and 100 shares are typed in, submitted
        // and confirmed, and the order fills at the current price.
        TradeOrderActivity.Launcher.startTradeActivity(main, tencent, 0, null, false, false, false);
        FragmentActivity order = (FragmentActivity) next(main, TradeOrderActivity.class);
        String limit = String.valueOf(Math.ceil(SingleManager.getOptStockManager().getQuoteInfo(tencent, false, 0).getQuote_data().getNow() * 1.05));
        View orderForm = find(order, BaseTradeOrderFragment.class).requireView();
        ((EditText) orderForm.findViewById(R.id.input_price).findViewById(R.id.edit)).setText(limit);
        ((EditText) orderForm.findViewById(R.id.input_quantity).findViewById(R.id.edit)).setText("100");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        orderForm.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wz).performClick();
        // out of trading since the start: the trade password is asked for, then the order goes again
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.password_et) != null);
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        ((AuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(TRADE_PASSWORD);
        password.findViewById(R.id.tv_confirm).performClick();
        await(() -> log().contains("filled order"));

        // Back in the Trade tab, the asset page has the holding and the filled order.
        main.findViewById(R.id.radio_optional).performClick();
        main.findViewById(R.id.radio_trade).performClick();
        Fragment assetPage = find(main, AssetContainerFragment.class).getChildFragmentManager().getFragments().get(0);
        MultiAssetViewModel assets = new ViewModelProvider(assetPage).get(MultiAssetViewModel.class);
        AssetsResponse.HoldAssetItem[] hk = new AssetsResponse.HoldAssetItem[1];
        await(() -> (hk[0] = hkAssets(assets.getAssets().getValue())) != null && hk[0].getHoldInfos() != null && !hk[0].getHoldInfos().isEmpty()
                && hk[0].getTodayOrders() != null && !hk[0].getTodayOrders().isEmpty());
        assertEquals("00700", hk[0].getHoldInfos().get(0).getSymbol());
        assertEquals("00700", hk[0].getTodayOrders().get(0).getSymbol());
    }

    private static AssetsResponse.HoldAssetItem hkAssets(AssetsResponse assets) {
        if (assets == null || assets.getHoldAssetRespVOS() == null) return null;
        for (AssetsResponse.HoldAssetItem item : assets.getHoldAssetRespVOS()) {
            if ("hk".equalsIgnoreCase(item.getMarket())) return item;
        }
        return null;
    }

    /** The result row whose code reads the given one. */
    private static View rowShowing(RecyclerView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView codeView = list.getChildAt(i).findViewById(R.id.stock_code_tv);
            if (codeView != null && codeView.getText().toString().contains(code)) return list.getChildAt(i);
        }
        return null;
    }

    private static Fragment find(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    private String log() {
        synchronized (serverLog) {
            return serverLog.toString();
        }
    }

    private String smsCode() {
        Matcher m = Pattern.compile("SMS to \\+852 " + PHONE + ": code (\\d{6})").matcher(log());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Opens a screen as the app does, and lets the main looper pass the first taps' 500 ms. */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        return a;
    }

    /** Waits until the screen starts the next one, and opens it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return open(started[0]);
    }

    /** Runs the main looper with the real clock until the condition holds (the server answers on other threads). */}
