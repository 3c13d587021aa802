package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fentalor.stock.utils.PasswordEncoder;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;
import stubs.server.StandInServer;

/** Drives the user screens against the server stand-in: opens them as the app does, reads the SMS codes it prints. */
public final class Screens implements AutoCloseable {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    public final StandInServer server;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream console = System.out;

    public Screens() throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
        server = StandInServer.start();
        AppStart.useServer(server);
        // FileProvider keeps the roots of the first test's data directory; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    public void close() {
        // the screens' subscriptions to the app's bus outlive the test unless they are destroyed
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPENED.clear();
        // the app's user outlives the test
        SingleManager.getUserInfo().clearUserInfo();
        // and the quote client, bound to this stand-in's address (the next test's may differ)
        com.yx.basic.model.quote.QuoteModelHelper.release();
        server.stop();
        System.setOut(console);
    }

    /** Whether the stand-in's log has the text (a request is logged as "METHOD domain/path -> code"). */
    public boolean served(String text) {
        synchronized (log) {
            return log.toString().contains(text);
        }
    }

    /** The stand-in's log so far. */
    String log() {
        synchronized (log) {
            return log.toString();
        }
    }

    /** The last code the stand-in sent to the phone, once it has sent one. */
    String smsCode(String phone) throws InterruptedException {
        String[] code = new String[1];
        await(() -> {
            Matcher m;
            synchronized (log) {
                m = Pattern.compile("SMS to \\+\\d* " + phone + ": code (\\d{6})").matcher(log.toString());
            }
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        });
        return code[0];
    }

    /** Signs a phone number up on the stand-in with a password, and logs the app in as that user. */
    public void signUp(String phone, String password) throws Exception {
        post("send-phone-captcha/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"" + phone + "\"}");
        String login = post("captcha/login/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"" + phone
                + "\",\"captcha\":\"" + smsCode(phone) + "\",\"password\":\"" + password + "\"}");
        JsonObject data = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data");
        SingleManager.getUserManager().saveLoginResponse(new Gson().fromJson(data, LoginResponse.class));
    }

    /** Sets the logged-in user's trade password at the stand-in, once it has answered. */
    public static void setTradePassword(String password) throws InterruptedException {
        SetTradePwdRequestBody set = new SetTradePwdRequestBody();
        set.setAppTraderPwd(PasswordEncoder.encode(password));
        boolean[] answered = new boolean[1];
        new UserLoader().setTradePwd(set).subscribe(r -> answered[0] = r.isSuccess());
        await(() -> answered[0]);
    }

    String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl("trade_center") + "/intel-trade/api/user/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The stand-in's web page at the URL a screen opened, which must answer 200. */
    public static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The URL a web page fragment (YXWebViewFragment) loaded last. */
    public static String loadedUrl(Fragment page) {
        return shadowOf((android.webkit.WebView) page.requireView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Opens a screen as the app does, past the first taps' 500 ms. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Opens a screen as the app does, past the first taps' 500 ms; it is destroyed when the test closes. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        return controller;
    }

    /** Waits until the screen starts the next one, and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return open(expected, started[0]);
    }

    /** The view of a showing dialog that has the text, or null. */
    static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    /** Waits for a login screen to close, answering the dialog that offers to keep the local settings. */
    static void awaitLoggedIn(Activity login) throws InterruptedException {
        String keepPhones = login.getString(R.string.settings_unmatch_local);
        await(() -> login.isFinishing() || inDialog(keepPhones) != null);
        if (inDialog(keepPhones) != null) inDialog(keepPhones).performClick();
        await(login::isFinishing);
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
