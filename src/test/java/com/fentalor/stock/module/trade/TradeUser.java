package com.fentalor.stock.module.trade;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.utils.AppConfigHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.tencent.mmkv.MMKV;

import app.setting.TradeFeatureChecker;
import feature.FeatureKey;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;

import stubs.server.StandInServer;

/**
 * Test support for the trade screens: a user signed up at the server stand-in with the SMS code it
 * logs, with a trade password set (its fund account opened with the sign-up), and handed to
 * the app's UserManager as the login screens hand a LoginResponse; and waiting for the screens'
 * requests while the main looper runs.
 */
public final class TradeUser {
    private TradeUser() {
    }

    public static final String TRADE_PASSWORD = "135790";

    /** The server stand-in for a test class (a @ClassRule): started before its tests, stopped after. */
    public static final class Server extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = StandInServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static void signUp(StandInServer server, String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            call(server, "POST", "/intel-trade/api/user/send-phone-captcha/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"" + phone + "\"}", null);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code (\\d{6})").matcher(log.toString());
        if (!code.find()) throw new AssertionError("no SMS code logged");
        JsonObject user = call(server, "POST", "/intel-trade/api/user/captcha/login/v1",
                "{\"areaCode\":\"852\",\"phoneNumber\":\"" + phone + "\",\"captcha\":\"" + code.group(1) + "\"}", null)
                .getAsJsonObject("data");
        String token = user.get("token").getAsString();
        call(server, "POST", "/intel-trade/api/user/set-trade-password/v1", "{\"password\":\"" + TRADE_PASSWORD + "\"}", token);
        user = call(server, "GET", "/intel-trade/api/user/get-current-user/v1", null, token).getAsJsonObject("data");
        SingleManager.getUserManager().login(new Gson().fromJson(user, LoginResponse.class));
    }

    /**
     * Stores a navigation config from the server that turns these features on, as the launcher
     * does, and gives the app a fresh feature checker to read it; null puts back an empty one.
     */
    public static void navigationConfig(FeatureKey... on) throws Exception {
        StringBuilder json = new StringBuilder("{\"version\":1,\"function\":{");
        for (int i = 0; on != null && i < on.length; i++) json.append(i > 0 ? "," : "").append('"').append(on[i].key()).append("\":true");
        MMKV.defaultMMKV().putString("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName(), json.append("}}").toString());
        // held parsed at once: a background thread still reading the store can't bring the old one back
        Field raw = AppConfigHolder.class.getDeclaredField("cachedRawNavigationConfig");
        raw.setAccessible(true);
        raw.set(AppConfigHolder.INSTANCE, new Gson().fromJson(json.toString(), com.fentalor.stock.module.config.bean.NavigationConfigResponse.class));
        SingleManager.putFeatureStrategy(new TradeFeatureChecker());
    }

    /**
     * Puts back what the screens leave for the next tests of the JVM: an empty navigation config, no
     * quote client bound to this stand-in (its base URL is fixed when made), a logged-out user.
     */
    public static void tearDown() throws Exception {
        navigationConfig();
        QuoteModelHelper.release();
        SingleManager.getUserInfo().setToken(null);
    }

    /** Runs the main looper until the condition holds (the screens' requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The first TextView shown under root whose text starts with text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The logged-in user's session logged in to trading with the trade password (set first if the user has none). */
    public static void tradeLogin(StandInServer server) throws Exception {
        String token = SingleManager.getUserInfo().getToken();
        call(server, "POST", "/intel-trade/api/user/set-trade-password/v1", "{\"password\":\"" + TRADE_PASSWORD + "\"}", token);
        call(server, "POST", "/intel-trade/api/account/trade-login/v1", "{\"password\":\"" + TRADE_PASSWORD + "\"}", token);
    }

    /** A buy of HK stock symbol placed at the stand-in for the logged-in user, logged in to trading (no price for a market order). */
    public static JsonObject buy(StandInServer server, String symbol, String prop, String price, int qty) throws Exception {
        tradeLogin(server);
        return call(server, "POST", "/intel-trade/api/order/stock-order-create/v1", "{\"market\":\"hk\",\"symbol\":\"" + symbol + "\",\"entrustSide\":\"B\","
                + "\"entrustProp\":\"" + prop + "\"," + (price == null ? "" : "\"entrustPrice\":\"" + price + "\",") + "\"entrustQty\":\"" + qty + "\"}",
                SingleManager.getUserInfo().getToken());
    }

    public static JsonObject call(StandInServer server, String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl("trade_center") + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream body = c.getOutputStream()) {
                body.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (answer.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + answer);
        return answer;
    }
}
