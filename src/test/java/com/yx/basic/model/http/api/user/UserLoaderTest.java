/*
 * Sends UserLoader calls to a JDK HttpServer on a free loopback port. The server records each
 * request's method, path, query, headers and body, and answers with the current reply text. Before
 * each test, setUp registers the server's base URL under the trade_center key of UrlRegistry. The
 * tests then check where a call went, the shape of its body and headers, how the response envelope
 * is parsed, and that nothing is sent without a network. blockingFirst makes every call finish on
 * the test thread before the recorded values are read.
 */
package com.yx.basic.model.http.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.engine.exception.NetworkNotConnectedException;
import com.zaldavex.safety.Safety;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import registry.UrlRegistry;

/**
 * A loader call goes through the engine to the server registered for its Domain-Name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoaderTest {
    private HttpServer server;
    /**
     * The handler fills this map on the server thread, and the test reads it after the call
     * returns. A key stays null when no request reached the server.
     */
    private final Map<String, String> seen = new HashMap<>();
    /**
     * Holds the full header set of the last request, kept so the signature can be recomputed from
     * it.
     */
    private Headers headers;
    /**
     * This is the body sent back for every request. A test may replace it before making its call,
     * because the handler reads the field anew each time.
     */
    private String reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"captcha\":\"1234\"}}";

    @Before
    public void setUp() throws Exception {
        // Replaces the main-thread scheduler with trampoline, so any work posted to it runs at
        // once on the calling thread. tearDown resets this.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Port 0 lets the system pick a free port, and the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("query", exchange.getRequestURI().getQuery());
            headers = exchange.getRequestHeaders();
            seen.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.put("domain", exchange.getRequestHeaders().getFirst("Domain-Name"));
            seen.put("requestId", exchange.getRequestHeaders().getFirst("X-Request-Id"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Passing the exact length makes the server send a Content-Length header rather than a
            // chunked body.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Maps the trade_center key to this server's base URL. The captcha test expects its
        // request to arrive here.
        UrlRegistry.register("trade_center", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxAndroidPlugins.reset();
    }

    @Test
    public void captchaRequestReachesTradeCenterAndEnvelopeIsParsed() {
        CaptchaRequestBody body = new CaptchaRequestBody();
        body.setAreaCode("852");
        body.setType(1);

        BaseResponse<CaptchaResponse> response = new UserLoader().getCaptcha(body).blockingFirst();

        assertEquals("POST", seen.get("method"));
        assertEquals("/intel-trade/api/user/send-phone-captcha/v1", seen.get("path"));
        assertTrue(seen.get("contentType").startsWith("application/json"));
        assertTrue(seen.get("body").contains("\"areaCode\":\"852\""));
        // The test requires that the Domain-Name header is no longer on the request once it
        // reaches the server.
        assertNull(seen.get("domain"));
        assertNotNull(seen.get("requestId"));
        assertTrue(response.isSuccess());
        assertEquals("1234", response.getData().getCaptcha());
    }

    @Test
    public void code510001ComesBackWithAnEmptyMessage() {
        reply = "{\"code\":510001,\"msg\":\"session expired\"}";

        BaseResponse<CaptchaResponse> response = new UserLoader().getCaptcha(new CaptchaRequestBody()).blockingFirst();

        assertEquals(510001, response.getCode());
        // The code 510001 comes through unchanged, but the message arrives empty even though the
        // server sent text.
        assertEquals("", response.getMsg());
    }

    @Test
    public void requestGoesToItsDomainsBaseUrlSignedOverItsHeaders() {
        int port = server.getAddress().getPort();
        // Adds a second key that points at the /inner prefix on the same server. The navigation
        // call must use it, which gives the /inner/... path checked below.
        UrlRegistry.register("trade_center_inner", "http://127.0.0.1:" + port + "/inner");

        new UserLoader().getNavigationConfig(7).blockingFirst();

        assertEquals("GET", seen.get("method"));
        assertEquals("/inner/config-manager/api/select-navigation-list/v1", seen.get("path"));
        assertEquals("version=7", seen.get("query"));
        // Recomputes the signature from the header values the server received, parsed back to the
        // numeric types the signer takes. The request counts as signed only if its X-Token equals
        // this result in lower case.
        String sign = Safety.signHttpRequest(RuntimeEnvironment.getApplication(), GlobalConfig.isDebug(),
                Integer.parseInt(headers.getFirst("X-Type")), Integer.parseInt(headers.getFirst("X-Lang")),
                Long.parseLong(headers.getFirst("X-Uid")), headers.getFirst("Authorization"), headers.getFirst("X-Ver"),
                headers.getFirst("X-Dev-Type"), headers.getFirst("X-Dev-Id"), headers.getFirst("X-Dev-Info"),
                headers.getFirst("X-Net-Type"), headers.getFirst("X-Trans-Id"),
                Long.parseLong(headers.getFirst("X-Request-Id")), Long.parseLong(headers.getFirst("X-Time")));
        assertEquals(sign.toLowerCase(), headers.getFirst("X-Token"));
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the call must fail with NetworkNotConnectedException before
        // anything is sent. The null path entry confirms that no request reached the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        new UserLoader().getCaptcha(new CaptchaRequestBody()).test()
                .awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
                .assertError(NetworkNotConnectedException.class);
        assertNull(seen.get("path"));
    }
}
