/*
 * Each test starts from a user logged in by SMS code at StandInServer. logIn asks for a captcha
 * while capturing System.out, reads the six-digit code from the printed text, logs in with it and
 * opens a SkinSettingActivity as the host screen. The tests then exercise TradeAuthUtil's token
 * refresh, user-info refresh, trade-password dialog and logout. tearDown deletes the user and
 * stops the server, then lets late answers from the login's own requests land before resetting
 * RxAndroid.
 */
package com.fentalor.stock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.SkinSettingActivity;
import com.fentalor.stock.views.DialogAuthInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.quote.dialog.CommonDialog;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The session of a user logged in at the server stand-in: the token refresh, the user-info refresh
 * (success is reported once, as success), the trade login with the trade password and the logout
 * that opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAuthUtilTest {
    /**
     * Started anew in each logIn and stopped in each tearDown.
     */
    private StandInServer server;
    /**
     * Host activity passed to TradeAuthUtil, built only after the login has completed.
     */
    private SkinSettingActivity screen;

    @Before
    public void logIn() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        // Trampoline runs main-thread observers on the subscribing thread, so the blockingFirst
        // calls below get their results without a running looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        CaptchaRequestBody sms = new CaptchaRequestBody();
        sms.setAreaCode("852");
        sms.setPhoneNumber("61230001");
        // System.out is swapped for a buffer only around getCaptcha so the printed code lands in
        // log, and it is restored in finally even if the request throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            new UserLoader().getCaptcha(sms).blockingFirst();
        } finally {
            System.setOut(out);
        }
        // The pattern needs "code " followed by exactly six digits; find takes the first match,
        // and the assertion fails the setup when nothing was printed.
        Matcher code = Pattern.compile("code (\\d{6})").matcher(log.toString());
        assertTrue(code.find());
        CaptchaLoginRequestBody login = new CaptchaLoginRequestBody();
        login.setAreaCode("852");
        login.setAccount("61230001");
        login.setCaptcha(code.group(1));
        // blockingFirst waits for the login answer, and handing its data to the user manager makes
        // it the current user for every test.
        SingleManager.getUserManager().login(new UserLoader().phoneCaptchaLogin(login).blockingFirst().getData());
        screen = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        SingleManager.getUserManager().deleteUser(SingleManager.getUserInfo());
        server.stop();
        // the login set off requests of its own (watchlist, messages, holdings): their answers land in this test
        Thread.sleep(500);
        // Drains the main-thread tasks those late answers posted, before the scheduler hook is
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        RxAndroidPlugins.reset();
    }

    /** The answers come on the loaders' threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tokenRefreshKeepsTheUserWithANewToken() {
        UserInfo user = SingleManager.getUserInfo();
        String before = user.getToken();
        // The first emission is expected to be false even though the token changes; the test
        // checks that the same user object stays logged in with a different token.
        assertFalse(TradeAuthUtil.refreshLoginToken().blockingFirst());
        assertTrue(user.isLogin());
        assertNotEquals(before, user.getToken());
    }

    @Test
    public void userInfoRefreshReportsSuccessOnly() throws Exception {
        List<String> results = new ArrayList<>();
        TradeAuthUtil.refreshUserInfo(screen, new TradeAuthUtil.UserInfoCallback() {
            @Override
            public void onSucceeded() {
                results.add("ok");
            }

            @Override
            public void onFailed(int code, String message) {
                results.add("failed " + code);
            }
        });
        // Every callback is recorded, so comparing with a single "ok" checks both that no failure
        // was reported and that success came exactly once.
        await(() -> !results.isEmpty());
        assertEquals(List.of("ok"), results);
    }

    @Test
    public void tradePasswordDialogLogsInToTrade() throws Exception {
        SetTradePwdRequestBody set = new SetTradePwdRequestBody();
        // The trade password is first set at the server, encoded with PasswordEncoder, so the
        // dialog's plain entry of the same six digits can match it.
        set.setAppTraderPwd(PasswordEncoder.encode("246810"));
        assertTrue(new UserLoader().setTradePwd(set).blockingFirst().isSuccess());
        // A one-element array lets the anonymous callback set a flag the test reads, since
        // captured locals must be effectively final.
        boolean[] succeeded = {false};
        CommonDialog dialog = TradeAuthUtil.showTradeLoginDialog(screen, false, new TradeAuthUtil.TradeAuthCallback() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }
        });
        ((DialogAuthInputView) dialog.findViewById(R.id.password_et)).getEditText().setText("246810");
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> succeeded[0]);

        assertTrue(succeeded[0]);
        assertTrue(SingleManager.getUserInfo().isTradeLogin());
    }

    @Test
    public void logoutOpensTheLoginScreen() {
        // Both the logged-out state and the started LoginActivity are checked at once, with no
        // waiting, so the logout is expected to complete within this call.
        TradeAuthUtil.logoutAndOpenLogin(screen);
        assertFalse(SingleManager.getUserInfo().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
