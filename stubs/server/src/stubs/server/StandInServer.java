// Stand-in for the app's back end (the broker's HTTP services and quote feed), on loopback only:
// an HTTP server (the JDK's com.sun.net.httpserver) and the quote feed's socket (QuoteFeed). Every answer
// is the {code, msg, data} envelope (0 success) computed from what the app sends over the Store.
// Each service domain is a path prefix of one port: http://127.0.0.1:PORT/<Domain-Name>/..., so the app's
// base URLs of trade_center, trade_center_inner, quote_info_center and wj_center point here (baseUrl).
// Ports: -Dserver.http.port (18090), -Dserver.tcp.port (18091), free ones while those are taken; data: -Dserver.data (stubs/server/data);
// resp-sign key: -Dserver.key (stubs/keys/safety_private_pkcs8.pem).
// X-Token is not checked. Run alone: java stubs.server.StandInServer (stops on Ctrl-C).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class StandInServer {

    static final String HOST = "127.0.0.1";
    private static final Set<String> DOMAINS = Set.of("trade_center", "trade_center_inner", "quote_info_center", "wj_center");
    /** Paths whose answers the app verifies with resp-sign. */
    private static final Set<String> SIGNED = Set.of("/intel-trade/api/user/password/check/v1",
            "/intel-trade/api/account/app-verify-trade-pwd-2fa/v1");

    /** Thrown by a route: answered as {code, msg} with no data. */
    static final class ApiError extends RuntimeException {
        final int code;
        /** The HTTP status it goes out with (the object store's errors are HTTP errors). */
        final int status;

        ApiError(int code, String msg) {
            this(code, msg, 200);
        }

        ApiError(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    /** One request as a route sees it. */
    static final class Call {
        String method;
        String domain;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        /** The request's body as sent (a stored object's bytes). */
        byte[] raw;
        HttpExchange exchange;

        String param(String... names) {
            for (String n : names) {
                String v = query.get(n);
                if (v == null && body.has(n) && body.get(n).isJsonPrimitive()) v = body.get(n).getAsString();
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        /** The parameter, or an error answer (code 400101) when the request leaves it out. */
        String required(String name) {
            String v = param(name);
            if (v == null) throw new ApiError(400101, name + " is missing");
            return v;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    interface Route {
        Object handle(Call call) throws Exception;
    }

    static final Gson GSON = new Gson();

    final Store store;
    final int httpPort;
    final int tcpPort;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final QuoteFeed feed;
    private final PrivateKey privateKey;

    private StandInServer(int httpPort, int tcpPort, String dataDir) throws Exception {
        this.store = new Store(Paths.get(dataDir), 20260101L);
        this.privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem(System.getProperty("server.key", "stubs/keys/safety_private_pkcs8.pem"))));
        this.feed = new QuoteFeed(store, HOST, tcpPort);
        this.tcpPort = feed.port();
        try {
            this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        } catch (IOException e) {
            feed.stop();
            throw e;
        }
        this.httpPort = http.getAddress().getPort();
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        // the advertisements' pictures (data/ads.txt names them) and the asset page's function logos (app-system.properties)
        java.nio.file.Path ads = Paths.get(dataDir, "ads");
        http.createContext("/ads/", ex -> serveFile(ex, ads));
        // the app update's package (update.properties filePath)
        java.nio.file.Path download = Paths.get(dataDir, "download");
        http.createContext("/download/", ex -> serveFile(ex, download));
        // the web pages the app opens (data/web, by their path under /web/, else by file name): news article, account
        // opening, US quote statement, agreements, message centre, the Me tab's and Market's pages, the IPO (ECM) page
        java.nio.file.Path web = Paths.get(dataDir, "web");
        http.createContext("/web/", ex -> serveFile(ex, web));
        UserRoutes users = new UserRoutes(this);
        users.register();
        new QuoteRoutes(this, users).register();
        new TradeRoutes(this, users).register();
    }

    /** Starts the server on the ports the system properties give, or on free ones while those are taken (another run). */
    public static StandInServer start() throws Exception {
        String data = System.getProperty("server.data", "stubs/server/data");
        StandInServer server;
        try {
            server = new StandInServer(Integer.getInteger("server.http.port", 18090), Integer.getInteger("server.tcp.port", 18091), data);
        } catch (java.net.BindException e) {
            server = new StandInServer(0, 0, data);
        }
        server.http.start();
        server.feed.start();
        log("listening on http://" + HOST + ":" + server.httpPort + " and tcp://" + HOST + ":" + server.tcpPort);
        return server;
    }

    public void stop() {
        feed.stop();
        http.stop(0);
        log("stopped");
    }

    /** The base URL the app's setting gives for a service domain. */
    public String baseUrl(String domain) {
        return "http://" + HOST + ":" + httpPort + "/" + domain;
    }

    public String tcpAddress() {
        return HOST + ":" + tcpPort;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    static void log(String text) {
        System.out.println("[server] " + text);
    }

    /** A route for METHOD path; with a domain, only for requests to that domain. */
    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    void route(String domain, String method, String path, Route route) {
        routes.put(domain + ":" + method + " " + path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.exchange = ex;
        call.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String first = path.length() > 1 ? path.substring(1).split("/", 2)[0] : "";
        if (DOMAINS.contains(first)) {
            call.domain = first;
            path = path.substring(first.length() + 1);
        } else {
            call.domain = ex.getRequestHeaders().getFirst("Domain-Name");
        }
        call.path = path;
        parseQuery(call.query, ex.getRequestURI().getRawQuery());
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            readBody(call, ex);
            Route route = routes.get(call.domain + ":" + call.method + " " + path);
            if (route == null) route = routes.get(call.method + " " + path);
            // any other path: the METHOD * route (the object store's)
            if (route == null && call.domain == null) route = routes.get(call.method + " *");
            if (route == null) throw new ApiError(404, "no such service: " + call.method + " " + path);
            Object data = route.handle(call);
            if (data instanceof byte[]) {
                // a file (a statement's PDF) goes out as it is
                log(call.method + " " + (call.domain == null ? "" : call.domain) + path + " -> " + ((byte[]) data).length + " bytes");
                if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", "application/pdf");
                ex.sendResponseHeaders(200, ((byte[]) data).length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write((byte[]) data);
                }
                return;
            }
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "success");
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError e) {
            status = e.status;
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            log(call.method + " " + path + ": " + e);
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", String.valueOf(e));
        }
        String text = envelope.toString();
        if (SIGNED.contains(path)) {
            String requestId = String.valueOf(System.currentTimeMillis());
            ex.getResponseHeaders().set("X-Request-Id", requestId);
            ex.getResponseHeaders().set("resp-sign", sign(text + requestId));
        }
        log(call.method + " " + (call.domain == null ? "" : call.domain) + path + " -> " + envelope.get("code"));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The file of dir at the path below the context, else the one named by the path's last part, or 404. */
    private static void serveFile(HttpExchange ex, java.nio.file.Path dir) throws IOException {
        String path = ex.getRequestURI().getPath();
        java.nio.file.Path file = dir.resolve(path.substring(ex.getHttpContext().getPath().length()));
        if (!java.nio.file.Files.isRegularFile(file)) file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
        boolean found = java.nio.file.Files.isRegularFile(file);
        log(ex.getRequestMethod() + " " + path + " -> " + (found ? 200 : 404));
        byte[] bytes = found ? java.nio.file.Files.readAllBytes(file) : new byte[0];
        if (path.endsWith(".html")) ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readBody(Call call, HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        call.raw = raw;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // a file's bytes (a stored object, an uploaded picture) are no form
        if ("application/octet-stream".equals(type) || type != null && type.startsWith("multipart/")) return;
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            call.body = JsonParser.parseString(text).getAsJsonObject();
        } else if (!text.isEmpty() && !text.startsWith("[")) {
            parseQuery(call.query, text);
        }
    }

    private static void parseQuery(Map<String, String> into, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** URL-safe Base64 SHA256withRSA under the stand-in private key (stubs/keys). */
    String sign(String text) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(privateKey);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value the app encrypted with Safety.encryptRsaToBase64; a plain value is taken as it is. */
    String decrypt(String value) {
        if (value == null) return null;
        for (Base64.Decoder d : new Base64.Decoder[]{Base64.getDecoder(), Base64.getUrlDecoder()}) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, privateKey);
                return new String(c.doFinal(d.decode(value.trim())), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // not this encoding
            }
        }
        return value;
    }

    private static byte[] pem(String file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(Paths.get(file)), StandardCharsets.US_ASCII);
        return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));
    }
}
