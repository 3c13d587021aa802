package lpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import registry.UrlRegistry;

/** The splash ad is fetched with its image for the next start; once shown it is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @Test
    public void adIsDownloadedForTheNextStartAndShownOnce() throws Exception {
        byte[] image = {1, 2, 3, 4};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String ad = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[{\"imageUrl\":\"" + base
                + "/ad.png\",\"jumpType\":1,\"jumpUrl\":\"" + base + "/page\"}]}}";
        server.createContext("/intel-trade/api/message-ad/get-advertising-splash-screen/v1", ex -> answer(ex, ad.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad.png", ex -> answer(ex, image));
        server.start();
        try {
            UrlRegistry.register("trade_center", base);
            Context context = RuntimeEnvironment.getApplication();

            SplashAdManager.requestAd(context);
            for (int i = 0; i < 100 && (SplashAdManager.isLoading() || !SplashAdManager.isDownloaded()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertTrue(SplashAdManager.isDownloaded());
            assertArrayEquals(image, Files.readAllBytes(SplashAdManager.getAdFile(context).toPath()));
            assertEquals(base + "/page", SplashAdManager.getAdData().getJumpUrl());
            SplashAdManager.markShown();
            assertFalse(SplashAdManager.isDownloaded());
        } finally {
            server.stop(0);
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
