package com.yx.quote.conduct;

import android.content.Context;
import android.os.Handler;

import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.common.SubscribeQuoteCounter;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.packet.AuthInPacket;
import com.yx.quote.conduct.packet.AuthOutPacket;
import com.yx.quote.conduct.packet.PacketHelper;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.conduct.packet.QuotePushInPacket;
import com.yx.quote.conduct.packet.QuoteSubscribeOutPacket;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.network.tcp.TcpConnection;
import com.yx.quote.network.tcp.packet.base.InPacket;

import okio.Buffer;

/**
 * Keeps the connection to the quote node: connects, authenticates with the user's quote token,
 * subscribes the watched topics (again after every reconnect), reconnects after a loss and,
 * after repeated failures, asks the app for another node. Pushes go to the push listener and
 * text pushes to the adapter. All state changes run on the work handler's thread.
 */
public class ConductRepository {

    private static final String TAG = "ConductRepository";
    static final long RECONNECT_DELAY = 2000L;
    static final int FAILURES_BEFORE_SWITCH = 3;

    /**
     * What the repository needs from the app.
     */
    public interface ConductAdapter {
        int getAppType();

        long getAppVersionCode();

        String getDeviceId();

        int getLangType();

        long getUserId();

        String getUserToken();

        boolean isAppVisible();

        void receivedPushMsg(PushMessageInPacket msg);

        void showToast(String message);
    }

    /**
     * Receives decoded quote pushes, on the work thread.
     */
    public interface PushListener {
        void onQuotePush(QuotePushInPacket packet);
    }

    private final Context context;
    private final Handler workHandler;
    private final QuoteHttpLoader httpLoader;
    private final Runnable switchServer;
    private final ConductAdapter adapter;
    private final SubscribeQuoteCounter counter = new SubscribeQuoteCounter();

    private PushListener pushListener;
    private TcpConnection connection;
    private String url;
    private volatile boolean stop = true;
    private boolean authed;
    private int authBitmap;
    private int failures;

    public ConductRepository(Context context, Handler workHandler, QuoteHttpLoader httpLoader,
                             Runnable switchServer, ConductAdapter adapter) {
        this.context = context;
        this.workHandler = workHandler;
        this.httpLoader = httpLoader;
        this.switchServer = switchServer;
        this.adapter = adapter;
    }

    public QuoteHttpLoader getHttpLoader() {
        return httpLoader;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public SubscribeQuoteCounter getCounter() {
        return counter;
    }

    public void setPushListener(PushListener listener) {
        this.pushListener = listener;
    }

    public int getAuthBitmap() {
        return authBitmap;
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isConnected() {
        return authed;
    }

    /**
     * @param type where the node came from (1 server, 2 configured IP, 3 saved); logged only
     */
    public void connectServer(String url, int type) {
        workHandler.post(() -> {
            QuoteLog.i(TAG, "connectServer " + url + " type=" + type);
            this.url = url;
            stop = false;
            open();
        });
    }

    public void reConnectServer() {
        workHandler.post(() -> {
            if (url == null) {
                switchServer.run();
                return;
            }
            stop = false;
            open();
        });
    }

    public void stop() {
        workHandler.post(() -> {
            stop = true;
            closeConnection();
        });
    }

    private void closeConnection() {
        workHandler.removeCallbacks(reconnect);
        authed = false;
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    private void open() {
        closeConnection();
        adapter.showToast("quote connecting " + url);
        connection = new TcpConnection(url, listener);
        connection.open();
    }

    private final Runnable reconnect = this::reconnectNow;

    /**
     * In the background the connection stays down until the app asks for it again.
     */
    private void reconnectNow() {
        if (stop || !adapter.isAppVisible()) {
            return;
        }
        if (failures >= FAILURES_BEFORE_SWITCH) {
            failures = 0;
            switchServer.run();
        } else {
            open();
        }
    }

    private final TcpConnection.Listener listener = new TcpConnection.Listener() {
        @Override
        public void onConnected(TcpConnection c) {
            workHandler.post(() -> {
                if (c == connection) {
                    // The user is read at each connect; the app compares it later to tell a
                    // change of user.
                    QuoteLog.i(TAG, "auth user=" + adapter.getUserId() + " appType=" + adapter.getAppType()
                            + " version=" + adapter.getAppVersionCode() + " device=" + adapter.getDeviceId()
                            + " lang=" + adapter.getLangType());
                    c.send(new AuthOutPacket(adapter.getUserToken()));
                }
            });
        }

        @Override
        public void onFrame(TcpConnection c, int command, int orientType, Buffer body) {
            InPacket packet = PacketHelper.createInPacket(command, orientType);
            if (packet == null) {
                return;
            }
            packet.parse(command, body);
            workHandler.post(() -> {
                if (c == connection) {
                    onPacket(c, packet);
                }
            });
        }

        @Override
        public void onClosed(TcpConnection c, Throwable cause) {
            workHandler.post(() -> {
                if (c != connection) {
                    return;
                }
                connection = null;
                authed = false;
                failures++;
                if (!stop) {
                    workHandler.postDelayed(reconnect, RECONNECT_DELAY);
                }
            });
        }
    };

    private void onPacket(TcpConnection c, InPacket packet) {
        if (packet instanceof AuthInPacket) {
            AuthInPacket auth = (AuthInPacket) packet;
            if (auth.getProtolError() != null && auth.getProtolError().code != null && auth.getProtolError().code != 0) {
                QuoteLog.e(TAG, "auth failed " + auth.getProtolError());
            }
            authBitmap = auth.getAuthBitmap();
            authed = true;
            failures = 0;
            QuoteSubscribeOutPacket resubscribe = new QuoteSubscribeOutPacket(counter.getTopics());
            if (resubscribe.isValid()) {
                c.send(resubscribe);
            }
        } else if (packet instanceof QuotePushInPacket) {
            if (pushListener != null) {
                pushListener.onQuotePush((QuotePushInPacket) packet);
            }
        } else if (packet instanceof PushMessageInPacket) {
            adapter.receivedPushMsg((PushMessageInPacket) packet);
        }
    }

    /**
     * Adds the stream's topics to the watched ones and subscribes those that were not yet.
     */
    public void subscribe(DomainModelStream stream) {
        send(PacketHelper.createSubscribeOutPacket(stream, QuoteSubscribeOutPacket.ACTION_SUBSCRIBE, counter));
    }

    /**
     * Drops the stream's topics and unsubscribes those no other stream watches.
     */
    public void unsubscribe(DomainModelStream stream) {
        send(PacketHelper.createSubscribeOutPacket(stream, QuoteSubscribeOutPacket.ACTION_UNSUBSCRIBE, counter));
    }

    /**
     * Unsubscribes every watched topic.
     */
    public void unsubscribeAll() {
        java.util.List<String> topics = counter.getTopics();
        counter.clear();
        if (!topics.isEmpty()) {
            QuoteSubscribeOutPacket packet = new QuoteSubscribeOutPacket(topics) {
                {
                    mCommand = ACTION_UNSUBSCRIBE;
                }
            };
            send(packet);
        }
    }

    /**
     * Packets made while not connected are counted only; the topics go out after the next auth.
     */
    private void send(QuoteSubscribeOutPacket packet) {
        if (packet == null) {
            return;
        }
        workHandler.post(() -> {
            if (authed && connection != null) {
                connection.send(packet);
            }
        });
    }
}
