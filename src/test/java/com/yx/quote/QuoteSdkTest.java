/*
 * Tests the quote classes directly, without a Robolectric runner. It covers a realtime snapshot
 * fetched over HTTP from LoopbackHttp, and the rule that an older snapshot does not overwrite a
 * newer quote. It also covers topic counting in SubscribeQuoteCounter, and TcpConnection reading
 * frames and reporting a closed socket. Each network test opens a ServerSocket on a free port
 * inside try-with-resources; closing it makes the serving thread's accept fail, which ends that
 * thread.
 */
package com.yx.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yx.quote.conduct.common.SubscribeQuoteCounter;
import com.yx.quote.conduct.http.RetrofitQuoteHttpLoader;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.network.tcp.TcpConnection;

import org.junit.Test;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okio.Buffer;

public class QuoteSdkTest {

    /**
     * Shared stock list; subList views of it give streams with a single stock.
     */
    private final List<Stock> twoStocks = Arrays.asList(Stock.newStock("hk00700"), Stock.newStock("usAAPL"));

    @Test
    public void realtimeSnapshotOverHttp() throws Exception {
        String json = "{\"code\":0,\"data\":{\"list\":["
                + "{\"stock\":{\"market\":\"hk\",\"code\":\"00700\"},\"price_base\":3,\"quote_data\":{\"now\":380.2,\"pclose\":375.0}},"
                + "{\"stock\":{\"market\":\"us\",\"code\":\"AAPL\"},\"price_base\":2,\"quote_data\":{\"now\":190.5}}]}}";
        try (ServerSocket server = new ServerSocket(0)) {
            // A one-element array lets the server lambda, which can only capture effectively final
            // variables, hand the request line back to the test.
            String[] requestLine = new String[1];
            LoopbackHttp.serve(server, request -> {
                requestLine[0] = request;
                return json;
            });
            RetrofitQuoteHttpLoader loader = new RetrofitQuoteHttpLoader("http://127.0.0.1:" + server.getLocalPort(), new OkHttpClient());
            RealtimeStream stream = new RealtimeStream(twoStocks, 1, true);

            stream.request(loader).blockingAwait(5, TimeUnit.SECONDS);

            // The ids are joined with a comma, sent as %2C, in the order the stocks were given.
            assertTrue(requestLine[0].startsWith("GET /quotes-dataservice-app/api/v1/realtime?ids=hk00700%2CusAAPL&level=1"));
            assertNull(stream.getError());
            assertEquals(2, stream.getInfos().size());
            // 380.2 is hk00700's price in the reply, the first stock in the list.
            assertEquals(380.2, stream.getSingleInfo().getQuote_data().getNow(), 0);
            assertEquals("usAAPL", stream.getInfos().get(1).getStockId());
        }
    }

    @Test
    public void anOlderSnapshotDoesNotReplaceANewerQuote() throws Exception {
        String[] times = {"200", "100"};
        // The string concatenation reads times[n[0]] before ++n[0] runs. So the first reply
        // carries time 200 with now 1, and the second carries time 100 with now 2.
        int[] n = {0};
        try (ServerSocket server = new ServerSocket(0)) {
            LoopbackHttp.serve(server, request -> "{\"code\":0,\"data\":{\"list\":[{\"stock\":{\"market\":\"hk\",\"code\":\"00700\"},"
                    + "\"quote_data\":{\"time\":" + times[n[0]] + ",\"now\":" + (++n[0]) + "}}]}}");
            RetrofitQuoteHttpLoader loader = new RetrofitQuoteHttpLoader("http://127.0.0.1:" + server.getLocalPort(), new OkHttpClient());
            RealtimeStream stream = new RealtimeStream(twoStocks.subList(0, 1), 1, true);

            stream.request(loader).blockingAwait(5, TimeUnit.SECONDS);
            stream.request(loader).blockingAwait(5, TimeUnit.SECONDS);

            // The price stays 1 because the second snapshot's time, 100, is older than the 200
            // already stored.
            assertEquals(1.0, stream.getSingleInfo().getQuote_data().getNow(), 0);
        }
    }

    @Test
    public void topicIsSubscribedByFirstWatcherAndDroppedByLast() {
        SubscribeQuoteCounter counter = new SubscribeQuoteCounter();
        RealtimeStream a = new RealtimeStream(twoStocks, 2, true);
        RealtimeStream b = new RealtimeStream(twoStocks.subList(0, 1), 2, true);

        // add returns only topics that had no watcher before. Both of a's topics are new, and b's
        // only topic is already held by a, so b adds nothing.
        assertEquals(Arrays.asList("rt.hk00700.2", "rt.usAAPL.2"), counter.add(a.getTopics()));
        assertTrue(counter.add(b.getTopics()).isEmpty());
        // remove returns topics whose last watcher has gone. Removing a drops only usAAPL, since b
        // still holds hk00700. Removing b then drops hk00700, and a repeated removal returns
        // nothing.
        assertEquals(Arrays.asList("rt.usAAPL.2"), counter.remove(a.getTopics()));
        assertEquals(Arrays.asList("rt.hk00700.2"), counter.remove(b.getTopics()));
        assertTrue(counter.remove(b.getTopics()).isEmpty());
    }

    @Test
    public void framesArriveAndADroppedSocketIsReported() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                // The socket closes as soon as the frame is written, and that close is what
                // onClosed must report.
                try (Socket s = server.accept()) {
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    byte[] text = "{\"msg\":1}".getBytes(StandardCharsets.UTF_8);
                    // The frame is built as TcpConnection reads it: a length covering 8 header
                    // bytes plus the body, then command 4, orient type 0, then the UTF-8 body, all
                    // big-endian.
                    out.writeInt(8 + text.length);
                    out.writeInt(4);
                    out.writeInt(0);
                    out.write(text);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            t.start();
            List<String> frames = new CopyOnWriteArrayList<>();
            CountDownLatch closed = new CountDownLatch(1);
            new TcpConnection("tcp://127.0.0.1:" + server.getLocalPort(), new TcpConnection.Listener() {
                @Override
                public void onConnected(TcpConnection connection) {
                }

                @Override
                public void onFrame(TcpConnection connection, int command, int orientType, Buffer body) {
                    frames.add(command + ":" + body.readUtf8());
                }

                @Override
                public void onClosed(TcpConnection connection, Throwable cause) {
                    closed.countDown();
                }
            }).open();

            // onClosed must fire within 5 seconds, and by then the one frame must already have
            // been delivered.
            assertTrue(closed.await(5, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("4:{\"msg\":1}"), frames);
        }
    }
}
