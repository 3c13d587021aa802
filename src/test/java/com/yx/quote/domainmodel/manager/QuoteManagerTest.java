/*
 * Runs QuoteManager through a ConductRepository wired to two loopback servers. One is a fake quote
 * node speaking length-prefixed frames over TCP; the other is a LoopbackHttp service returning
 * realtime snapshots. The repository works on its own HandlerThread, with an Adapter that supplies
 * fixed identity values and the token token-1. Each test starts the node and connects the
 * repository to it, then watches a stream. It then either reads the node's log of auth and
 * subscribe requests, or pushes frames to the client and collects what the stream emits.
 */
package com.yx.quote.domainmodel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.yx.quote.LoopbackHttp;
import com.yx.quote.conduct.ConductRepository;
import com.yx.quote.conduct.http.RetrofitQuoteHttpLoader;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.push2.AcAuthReq;
import app.push2.AcAuthRsp;
import app.push2.ErrorMessage;
import app.push2.QuotePush;
import app.push2.SubResponse;
import app.push2.SubscribeMessage;
import okhttp3.OkHttpClient;

/**
 * QuoteManager against a quote node and a quote HTTP service on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteManagerTest {

    /**
     * A success error block with code 0, reused in every auth and subscribe reply.
     */
    private static final ErrorMessage OK = new ErrorMessage.ErrorMessageBuilder().setCode(0).setDesc("").build();

    private ServerSocket node;
    private ServerSocket http;
    /**
     * Counts HTTP snapshot requests; each count becomes that snapshot's price.
     */
    private final AtomicInteger snapshots = new AtomicInteger();
    /**
     * The node thread writes entries such as auth token-1 or sub [topics], and the tests poll this
     * queue.
     */
    private final BlockingQueue<String> nodeLog = new LinkedBlockingQueue<>();
    private HandlerThread work;
    private QuoteManager manager;
    private ConductRepository repository;

    @Before
    public void setUp() throws Exception {
        node = new ServerSocket(0);
        http = new ServerSocket(0);
        startHttp();
        work = new HandlerThread("quote_test");
        work.start();
        // The repository gets a Handler on the work thread's looper, the HTTP loader for the
        // loopback service, an empty callback and the test Adapter.
        repository = new ConductRepository(null, new Handler(work.getLooper()),
                new RetrofitQuoteHttpLoader("http://127.0.0.1:" + http.getLocalPort(), new OkHttpClient()),
                () -> { }, new Adapter());
        manager = new QuoteManager();
        manager.setRepository(repository);
    }

    @After
    public void tearDown() throws Exception {
        // The repository stops before its sockets close. The HandlerThread quits last, after the
        // messages already due have run.
        repository.stop();
        node.close();
        http.close();
        work.quitSafely();
    }

    @Test
    public void realtimeStreamOfTwoStocksGetsPushedUpdates() throws Exception {
        List<Socket> clients = new CopyOnWriteArrayList<>();
        startNode(clients, false);
        repository.connectServer("tcp://127.0.0.1:" + node.getLocalPort(), 1);
        List<String> seen = new CopyOnWriteArrayList<>();
        RealtimeStream stream = QuoteManager.buildRealtimeStream(
                Arrays.asList(Stock.newStock("hk00700"), Stock.newStock("usAAPL")), 1, 2);

        // Each emission is logged as its source (push or request), its stock count and the first
        // stock's price.
        manager.beginWatchStream(stream).subscribe(s -> seen.add((s.isPushSource() ? "push " : "request ")
                + s.getInfos().size() + " " + s.getSingleInfo().getQuote_data().getNow()));

        // Waits until the node has received one subscription for both topics, so the pushes below
        // reach a subscribed client.
        await(() -> nodeLog.contains("sub [rt.hk00700.2, rt.usAAPL.2]"));
        pushRealtime(clients.get(0), "rt.hk00700.2");
        await(() -> seen.size() >= 2);
        pushRealtime(clients.get(0), "rt.usAAPL.2");
        await(() -> seen.size() >= 3);
        // Pushes carry only a topic and no price. So prices 2.0 and 3.0 can only come from the
        // second and third HTTP snapshots, fetched after each push.
        assertEquals(Arrays.asList("request 2 1.0", "push 2 2.0", "push 2 3.0"), seen);
    }

    @Test
    public void droppedSocketReconnectsAndSubscribesAgain() throws Exception {
        List<Socket> clients = new CopyOnWriteArrayList<>();
        // With dropFirst set, the node closes the first connection right after answering its
        // subscription.
        startNode(clients, true);
        repository.connectServer("tcp://127.0.0.1:" + node.getLocalPort(), 1);
        manager.beginWatchStream(QuoteManager.buildRealtimeStream(Stock.newStock("hk00700"), 1, 1)).subscribe();

        await(() -> nodeLog.size() >= 4);
        // Expects auth and subscribe on the first connection, then the same pair again on the new
        // connection, which shows the subscription is restored after the drop.
        assertEquals(Arrays.asList("auth token-1", "sub [rt.hk00700.1]", "auth token-1", "sub [rt.hk00700.1]"),
                Arrays.asList(nodeLog.toArray()).subList(0, 4));
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds in 20 ms steps. The looper is drained once more and the
        // condition asserted afterwards, so a timeout fails the test instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the fake clock runs with the real one, so delayed work of the quote thread comes due
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Writes a frame as length (8 header bytes plus the body), command, orient type, then the
     * body.
     */
    private static void writeFrame(Socket s, int command, int orientType, byte[] body) throws Exception {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        // Locking on the socket stops a push from the test thread and a reply from the node thread
        // from mixing their bytes.
        synchronized (s) {
            out.writeInt(8 + body.length);
            out.writeInt(command);
            out.writeInt(orientType);
            out.write(body);
            out.flush();
        }
    }

    private static void pushRealtime(Socket s, String topic) throws Exception {
        // Command 3 with orient type 1 carries a QuotePush that names only the topic.
        writeFrame(s, 3, 1, QuotePush.ADAPTER.encode(new QuotePush.QuotePushBuilder().setTopic(topic).build()));
    }

    /**
     * Answers auth and subscriptions; with dropFirst the first connection is closed after its
     * subscription.
     */
    private void startNode(List<Socket> clients, boolean dropFirst) {
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = node.accept();
                    clients.add(s);
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        // Reads one frame: length, command, an orient type that is ignored, then
                        // length minus 8 body bytes.
                        int length = in.readInt();
                        int command = in.readInt();
                        in.readInt();
                        byte[] body = new byte[length - 8];
                        in.readFully(body);
                        // Command 5 is answered as auth and logged with its token, and command 1
                        // as subscribe, logged with its topics. Any other command is read and
                        // ignored.
                        if (command == 5) {
                            nodeLog.add("auth " + AcAuthReq.ADAPTER.decode(body).accessToken);
                            writeFrame(s, 5, 0, AcAuthRsp.codec.encode(new AcAuthRsp.AcAuthBuilder().setError(OK).setAuthBitmap(3).setRepeatAuth(false).build()));
                        } else if (command == 1) {
                            nodeLog.add("sub " + SubscribeMessage.ADAPTER.decode(body).topics);
                            writeFrame(s, 1, 0, SubResponse.codec.encode(new SubResponse.SubBuilder().setError(OK).build()));
                            // clients.size() is 1 only while the first connection is the sole one,
                            // so only that connection is dropped. The break returns to accept so
                            // the client can reconnect.
                            if (dropFirst && clients.size() == 1) {
                                s.close();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Realtime snapshots: the price of every quote is the number of the snapshot.
     */
    private void startHttp() {
        // Every request, whatever its line, gets both stocks priced at the next count.
        LoopbackHttp.serve(http, request -> {
            int n = snapshots.incrementAndGet();
            return "{\"code\":0,\"data\":{\"list\":["
                    + "{\"stock\":{\"market\":\"hk\",\"code\":\"00700\"},\"quote_data\":{\"now\":" + n + "}},"
                    + "{\"stock\":{\"market\":\"us\",\"code\":\"AAPL\"},\"quote_data\":{\"now\":" + n + "}}]}}";
        });
    }

    /**
     * Fixed identity values for the repository; getUserToken's token-1 is what the node logs on
     * auth.
     */
    private static class Adapter implements ConductRepository.ConductAdapter {
        public int getAppType() { return 55; }
        public long getAppVersionCode() { return 1; }
        public String getDeviceId() { return "device"; }
        public int getLangType() { return 2; }
        public long getUserId() { return 1; }
        public String getUserToken() { return "token-1"; }
        public boolean isAppVisible() { return true; }
        public void receivedPushMsg(PushMessageInPacket msg) { }
        public void showToast(String message) { }
    }
}
