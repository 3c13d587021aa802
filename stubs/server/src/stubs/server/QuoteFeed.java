// Part of the server stand-in (StandInServer): the quote feed socket, in the quote SDK's framing
// (com.yx.quote.network.tcp.packet.base.Packet): big-endian int32 length (8 + body), int32 command,
// int32 orientType, protobuf body. Command 5 auth (AcAuthReq -> AcAuthRsp), 1 subscribe and 2 unsubscribe
// by topic (-> SubResponse / UnSubResponse), and once a second, after the seeded walk moves the prices,
// command 3 (orientType 1, realtime) with a QuotePush{topic} for every subscribed "rt.{id}.{level}" (quote) and
// "tk.{id}.{level}" (ticks) topic of a stored stock; the app then takes a new snapshot over HTTP.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class QuoteFeed {

    private static final int SUBSCRIBE = 1;
    private static final int UNSUBSCRIBE = 2;
    private static final int QUOTE_PUSH = 3;
    private static final int AUTH = 5;
    private static final int PUSH_RT = 1;

    private final Store store;
    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-quote-tick");
        t.setDaemon(true);
        return t;
    });

    private final class Client {
        final Socket socket;
        final DataOutputStream out;
        final Set<String> topics = ConcurrentHashMap.newKeySet();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void send(int command, int orientType, byte[] body) throws IOException {
            synchronized (out) {
                out.writeInt(8 + body.length);
                out.writeInt(command);
                out.writeInt(orientType);
                out.write(body);
                out.flush();
            }
        }
    }

    QuoteFeed(Store store, String host, int port) throws IOException {
        this.store = store;
        this.socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(this::accept, "stand-in-quote-accept");
        accept.setDaemon(true);
        accept.start();
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        ticker.shutdownNow();
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Client c : clients) close(c);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Client c = new Client(socket.accept());
                clients.add(c);
                Thread reader = new Thread(() -> read(c), "stand-in-quote-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    private void read(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int length = in.readInt();
                int command = in.readInt();
                in.readInt();
                byte[] body = new byte[length - 8];
                in.readFully(body);
                List<String> strings = Proto.strings(body, 1);
                if (command == AUTH) {
                    Store.User u = strings.isEmpty() ? null : store.byQuoteToken(strings.get(0));
                    StandInServer.log("quote auth " + (u == null ? "(no user)" : "user " + u.uuid));
                    c.send(AUTH, 0, new Proto().message(1, error()).varint(2, u == null ? 0 : 1).varint(3, 0).bytes());
                } else if (command == SUBSCRIBE || command == UNSUBSCRIBE) {
                    if (command == SUBSCRIBE) c.topics.addAll(strings);
                    else strings.forEach(c.topics::remove);
                    StandInServer.log("quote " + (command == SUBSCRIBE ? "subscribe " : "unsubscribe ") + strings);
                    c.send(command, 0, new Proto().message(1, error()).bytes());
                }
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private static byte[] error() {
        return new Proto().varint(1, 0).string(2, "success").bytes();
    }

    private void tick() {
        store.tick();
        for (Client c : clients) {
            for (String topic : c.topics) {
                // rt.{id}.{level} or tk.{id}.{level}; an id may itself hold a dot (us.DJI); a US option's (usoption and its OCC symbol) moves with its underlying
                int last = topic.lastIndexOf('.');
                if ((topic.startsWith("rt.") || topic.startsWith("tk.")) && last > 3 && store.stocks.containsKey(QuoteRoutes.underlyingId(topic.substring(3, last)))) {
                    try {
                        c.send(QUOTE_PUSH, PUSH_RT, new Proto().string(1, topic).bytes());
                    } catch (IOException e) {
                        close(c);
                        break;
                    }
                }
            }
        }
    }

    private void close(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
            // already gone
        }
    }

    /** The few protobuf wire-format pieces these messages need. */
    static final class Proto {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Proto varint(int field, long value) {
            raw((field << 3));
            raw(value);
            return this;
        }

        Proto string(int field, String value) {
            return message(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto message(int field, byte[] body) {
            raw((field << 3) | 2);
            raw(body.length);
            buf.writeBytes(body);
            return this;
        }

        byte[] bytes() {
            return buf.toByteArray();
        }

        private void raw(long v) {
            while ((v & ~0x7FL) != 0) {
                buf.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            buf.write((int) v);
        }

        /** The string values of a field in a message (other fields are skipped). */
        static List<String> strings(byte[] b, int wanted) {
            List<String> out = new java.util.ArrayList<>();
            int[] pos = {0};
            while (pos[0] < b.length) {
                long key = read(b, pos);
                int type = (int) (key & 7);
                if (type == 0) {
                    read(b, pos);
                } else if (type == 2) {
                    int len = (int) read(b, pos);
                    if (key >>> 3 == wanted) out.add(new String(b, pos[0], len, StandardCharsets.UTF_8));
                    pos[0] += len;
                } else {
                    // Wire type 1 skips eight bytes and every other type four, so the group types
                    // 3 and 4 are skipped as four bytes here, unlike protobuf, where a group runs
                    // on to its matching end-group tag.
                    pos[0] += type == 1 ? 8 : 4;
                }
            }
            return out;
        }

        private static long read(byte[] b, int[] pos) {
            long v = 0;
            for (int shift = 0; ; shift += 7) {
                int x = b[pos[0]++] & 0xFF;
                v |= (long) (x & 0x7F) << shift;
                if (x < 0x80) return v;
            }
        }
    }
}
