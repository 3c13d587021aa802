package com.yx.quote;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * A JSON HTTP server on loopback for the quote tests: answers each request with the body made
 * from its request line, until the socket is closed.
 */
public final class LoopbackHttp {

    private LoopbackHttp() {
    }

    public static void serve(ServerSocket server, Function<String, String> body) {
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        String requestLine = in.readLine();
                        String line;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                        }
                        byte[] bytes = body.apply(requestLine).getBytes(StandardCharsets.UTF_8);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(bytes);
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
                // closed by the test
            }
        }).start();
    }
}
