/*
 * Manages one socket's life. open starts a daemon reader thread that connects, reads frames until
 * a failure, then closes the socket and reports. send may be called from other threads once
 * connected, and close may come at any time. The volatile closed flag tells the reader whether a
 * loss was asked for; if it was, the listener hears nothing.
 */
package com.yx.quote.network.tcp;

import com.yx.quote.QuoteLog;
import com.yx.quote.network.tcp.packet.DataOutPacket;
import com.yx.quote.network.tcp.packet.base.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import okio.Buffer;

/**
 * One socket to a quote node. A reader thread splits the stream into frames (header in
 * {@link Packet}) and hands each to the listener; the end of the stream or an error closes the
 * connection and is reported once.
 */
public class TcpConnection {

    private static final String TAG = "TcpConnection";
    private static final int CONNECT_TIMEOUT = 10_000;

    public interface Listener {
        void onConnected(TcpConnection connection);

        void onFrame(TcpConnection connection, int command, int orientType, Buffer body);

        void onClosed(TcpConnection connection, Throwable cause);
    }

    private final String host;
    private final int port;
    private final Listener listener;
    private Socket socket;
    private OutputStream output;
    private volatile boolean closed;

    /**
     * @param url "tcp://host:port"
     */
    public TcpConnection(String url, Listener listener) {
        String address = url.startsWith("tcp://") ? url.substring(6) : url;
        int colon = address.lastIndexOf(':');
        this.host = address.substring(0, colon);
        this.port = Integer.parseInt(address.substring(colon + 1));
        this.listener = listener;
    }

    public void open() {
        Thread reader = new Thread(this::run, "quote_tcp_" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void run() {
        Throwable cause = null;
        try {
            Socket s = new Socket();
            // closed is checked and the socket stored under the same lock that close uses. A close
            // before this point ends the thread; a close after it shuts this socket and aborts the
            // connect.
            synchronized (this) {
                if (closed) return;
                socket = s;
            }
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Set only after connecting, so send returns false until then.
            output = s.getOutputStream();
            listener.onConnected(this);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!closed) {
                // DataInputStream reads big-endian ints, matching the frame header. length counts
                // the command and orientType fields, so the body is length - 8 bytes; length 28
                // gives a 20-byte body. A length under 8 throws and ends the connection.
                int length = in.readInt();
                int command = in.readInt();
                int orientType = in.readInt();
                byte[] body = new byte[length - 8];
                in.readFully(body);
                listener.onFrame(this, command, orientType, new Buffer().write(body));
            }
        } catch (Throwable t) {
            cause = t;
        }
        // Read before close sets the flag, so only a loss the caller did not ask for is reported,
        // and only once.
        boolean report = !closed;
        close();
        if (report) {
            QuoteLog.i(TAG, "closed: " + cause);
            listener.onClosed(this, cause);
        }
    }

    public boolean send(DataOutPacket packet) {
        OutputStream out = output;
        if (out == null || closed) {
            return false;
        }
        try {
            // Locking on the stream stops frames sent from several threads at once from
            // interleaving.
            synchronized (out) {
                out.write(packet.pack());
                out.flush();
            }
            return true;
        } catch (IOException e) {
            QuoteLog.e(TAG, "send " + packet + ": " + e);
            // The reader then fails on the closed socket and reports the loss.
            try {
                // Closing the socket rather than calling close leaves closed false, so the
                // reader's failure is still reported.
                socket.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes without reporting to the listener.
     */
    public synchronized void close() {
        closed = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
