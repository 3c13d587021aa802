package com.fentalor.stock.module.trade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.response.AssetsResponse;
import com.fentalor.stock.module.trade.api.response.HoldInfo;
import com.fentalor.stock.module.trade.TradeUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import registry.UrlRegistry;
import stubs.server.StandInServer;

/**
 * Placing an order and loading the assets through TradeLoader, against the server stand-in: a market
 * buy fills at once and shows up among the holdings of its market.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoaderTest {
    /**
     * Shared by every test in the class: it starts before the first test and stops after the last,
     * so server state is not reset between tests.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signUp() throws Exception {
        // Routes work meant for the Android main thread onto the calling thread, so the
        // blockingFirst calls below do not depend on the main looper being run.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        UrlRegistry.register("trade_center", server.baseUrl("trade_center"));
        // The stand-in prints the SMS code it sends; a new phone number signs up with it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured only around the captcha request, and the finally block
        // restores the real stream even if the request throws.
        System.setOut(new PrintStream(log, true));
        try {
            post("/intel-trade/api/user/send-phone-captcha/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"61234567\"}");
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code (\\d{6})").matcher(log.toString());
        assertTrue(code.find());
        JsonObject login = post("/intel-trade/api/user/captcha/login/v1",
                "{\"areaCode\":\"852\",\"phoneNumber\":\"61234567\",\"captcha\":\"" + code.group(1) + "\"}");
        // The token at data.token of the login response is stored before TradeUser.tradeLogin, so
        // that step runs under this session.
        SingleManager.getUserInfo().setToken(login.getAsJsonObject("data").get("token").getAsString());
        TradeUser.tradeLogin(server);
    }

    @After
    public void tearDown() {
        // the app's user and schedulers outlive the test: the next tests start as a guest, on the main thread
        SingleManager.getUserInfo().setToken(null);
        RxAndroidPlugins.reset();
    }

    @Test
    public void aMarketBuyShowsUpInTheHoldings() {
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setMarket("hk");
        order.setSymbol("00700");
        order.setEntrustSide("B");
        order.setEntrustProp("MKT");
        order.setEntrustQty("100");
        // The first argument is the current time in milliseconds. blockingFirst waits for the
        // first emission, so the order is placed before the assets are queried, and on failure the
        // server's message becomes the assertion text.
        BaseResponse<Object> placed = TradeLoader.get().entrustOrder(System.currentTimeMillis(), order).blockingFirst();
        assertTrue(placed.getMsg(), placed.isSuccess());

        AssetsResponse assets = TradeLoader.get().queryAssets(null).blockingFirst().getData();
        HoldInfo held = null;
        // Keeps the first holding of the last HK item that has any; the market match ignores case,
        // so "HK" counts too.
        for (AssetsResponse.HoldAssetItem item : assets.getHoldAssetRespVOS()) {
            if ("hk".equalsIgnoreCase(item.getMarket()) && item.getHoldInfos() != null && !item.getHoldInfos().isEmpty()) {
                held = item.getHoldInfos().get(0);
            }
        }
        assertEquals("00700", held.getSymbol());
    }

    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl("trade_center") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = c.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
