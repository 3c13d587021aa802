// Part of the server stand-in (StandInServer): stock orders placed, modified, cancelled and listed; an order
// fills at the current price once that reaches its limit (at once for a market order, else at a later step
// of the walk, while its time in force lasts), moving the user's cash and position; buying power, holdings and
// assets are computed from them; currency exchange at the stored rates.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class TradeRoutes {

    private static final String ORDER = "/intel-trade/api/order/";
    private static final String WAITING = "Waiting";
    private static final String FILLED = "Filled";
    private static final String CANCELLED = "Cancelled";
    private static final String[] CURRENCIES = {"HKD", "USD", "CNY"};
    /** The state an order history's status code lists (0 filled, 2 waiting, 6 cancelled); the others name none an order here reaches. */
    private static final Map<String, String> STATUS_CODES = Map.of("0", FILLED, "2", WAITING, "6", CANCELLED);
    /** The order types' names an order detail carries (entrustPropName). */
    private static final Map<String, String> PROP_NAMES = Map.of("LMT", "Limit", "MKT", "Market", "ELMT", "Enhanced limit",
            "AM", "At-auction", "AL", "At-auction limit", "SP", "Special limit", "ODD", "Odd lot");
    private static final java.util.Set<String> RISES = java.util.Set.of("1", "30", "40");
    private static final java.util.Set<String> FALLS = java.util.Set.of("2", "31", "41");
    private static final java.util.Set<String> SMART_RISES = java.util.Set.of("11", "3");
    private static final java.util.Set<String> SMART_FALLS = java.util.Set.of("4", "8");

    private final StandInServer server;
    private final Store store;
    private final UserRoutes users;
    private final AtomicLong nextOrderId = new AtomicLong(1);
    /** Condition orders per user id. */
    private final Map<Long, java.util.List<JsonObject>> conditions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Smart orders per user id. */
    private final Map<Long, java.util.List<JsonObject>> smarts = new java.util.concurrent.ConcurrentHashMap<>();

    TradeRoutes(StandInServer server, UserRoutes users) {
        this.server = server;
        this.store = server.store;
        this.users = users;
    }

    void register() {
        registerExchange();
        registerAccount();
        Runnable quotes = store.onTick; // the quote routes' (QuoteRoutes.tradeDerivatives)
        store.onTick = () -> {
            quotes.run();
            matchAll();
        };
        // an order of a session not logged in to trading gets 100058 (the order screen asks for the trade password and sends it again)
        server.route("POST", ORDER + "stock-order-create/v1", c -> {
            if (!users.user(c).tradeLoggedIn) throw new StandInServer.ApiError(100058, "trade login required");
            return place(users.user(c), stock(c.required("market"), c.required("symbol")), c.required("entrustSide"),
                    Double.parseDouble(c.required("entrustQty")), c.required("entrustProp"), c.param("entrustPrice"), c.param("orderValidity"), c.param("orderExpiryDate"), c.param("icebergMaxFloor"));
        });
        // how many days ahead a GTD order's expiry date may lie
        server.route("POST", ORDER + "stock-order-queryGtdDate/v1", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("orderExpiryDate", store.account.getProperty("gtd.days"));
            return data;
        });
        server.route("POST", ORDER + "stock-order-replace/v1", c -> {
            synchronized (store) {
                JsonObject order = waiting(users.user(c), c.param("orderId"));
                if (c.param("entrustPrice") != null) order.addProperty("entrustPrice", Double.parseDouble(c.param("entrustPrice")));
                order.addProperty("entrustQty", String.valueOf((long) Double.parseDouble(c.param("entrustQty"))));
                match(users.user(c), order);
                return null;
            }
        });
        server.route("POST", ORDER + "stock-order-cancel/v1", c -> {
            synchronized (store) {
                close(waiting(users.user(c), c.param("orderId")), CANCELLED);
                return null;
            }
        });
        server.route("POST", ORDER + "stock-order-today-list/v1", c -> {
            String market = c.param("market");
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonObject o : users.user(c).orders) {
                    if (market == null || market.equals(o.get("market").getAsString())) list.add(o.deepCopy());
                }
            }
            return list;
        });
        server.route("POST", ORDER + "stock-order-batchCancel/v1", c -> {
            Store.User u = users.user(c);
            synchronized (store) {
                for (com.google.gson.JsonElement id : c.body.getAsJsonArray("orderIdList")) close(waiting(u, id.getAsString()), CANCELLED);
            }
            return null;
        });
        server.route("POST", ORDER + "query-order-detail/v1", c -> {
            synchronized (store) {
                for (JsonObject o : users.user(c).orders) {
                    if (o.get("orderId").getAsString().equals(c.param("orderId"))) {
                        JsonObject detail = o.deepCopy();
                        detail.addProperty("currency", currency(o.get("market").getAsString()));
                        detail.addProperty("entrustPropName", PROP_NAMES.getOrDefault(o.get("entrustProp").getAsString(), o.get("entrustProp").getAsString()));
                        // the order's amount at its price, and the filled amount (money; the filled quantity is businessQty)
                        detail.addProperty("entrustBalance", String.valueOf(Store.round(o.get("entrustPrice").getAsDouble() * Double.parseDouble(o.get("entrustQty").getAsString()))));
                        detail.addProperty("businessAmount", o.has("businessBalance") ? o.get("businessBalance").getAsString() : "0");
                        detail.addProperty("finalStateFlag", WAITING.equals(o.get("statusName").getAsString()) ? "0" : "1");
                        // its fills (one once filled) and no charges
                        JsonArray fills = new JsonArray();
                        if (FILLED.equals(o.get("statusName").getAsString())) {
                            JsonObject fill = new JsonObject();
                            for (String key : new String[]{"market", "businessAvgPrice", "businessBalance", "createTime"}) fill.add(key, o.get(key));
                            fill.add("businessAmount", o.get("businessQty"));
                            fills.add(fill);
                        }
                        detail.add("detailList", fills);
                        detail.add("chargeList", new JsonArray());
                        return detail;
                    }
                }
            }
            throw new StandInServer.ApiError(400203, "no such order");
        });
        server.route("POST", ORDER + "query-all-order", c -> {
            JsonObject query = c.body.has("query") ? c.body.getAsJsonObject("query") : new JsonObject();
            int pageNum = Math.max(1, c.body.has("pageNum") ? c.body.get("pageNum").getAsInt() : 1);
            int pageSize = c.body.has("pageSize") && c.body.get("pageSize").getAsInt() > 0 ? c.body.get("pageSize").getAsInt() : 20;
            String[] period = period(query);
            String status = query.has("status") && !query.get("status").isJsonNull() ? query.get("status").getAsString() : "";
            JsonArray all = new JsonArray();
            synchronized (store) {
                for (JsonObject o : users.user(c).orders) {
                    String day = o.get("createTime").getAsString().substring(0, 10);
                    if (matches(query, "market", o) && matches(query, "symbol", o) && day.compareTo(period[0]) >= 0 && day.compareTo(period[1]) <= 0
                            && (status.isEmpty() || o.get("statusName").getAsString().equals(STATUS_CODES.get(status)))) all.add(o.deepCopy());
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) page.add(all.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("pageNum", pageNum);
            data.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
            data.addProperty("nowDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            data.add("list", page);
            return data;
        });
        server.route("POST", ORDER + "stock-order-max-qty/v1", c -> {
            Store.User u = users.user(c);
            Store.Stock s = stock(c.param("market"), c.param("symbol"));
            double price = c.param("entrustPrice") == null || Double.parseDouble(c.param("entrustPrice")) <= 0
                    ? s.now : Double.parseDouble(c.param("entrustPrice"));
            JsonObject data = new JsonObject();
            synchronized (store) {
                data.addProperty("maxBuyQty", Math.floor(cash(u, s) / price / s.lotSize) * s.lotSize);
                data.addProperty("maxSellQty", held(u, s));
                data.addProperty("purchasePower", cash(u, s));
            }
            data.addProperty("requestPrice", price);
            return data;
        });
        server.route("POST", "/intel-trade/api/app-stockHoldAsset/v2", c -> assets(users.user(c)));
        server.route("POST", "/intel-trade/api/app-bizAssetAndHolInfo/v1", c -> {
            String market = c.param("market");
            JsonObject data = new JsonObject();
            data.addProperty("currency", currency(market));
            synchronized (store) {
                data.add("holdInfos", holdings(users.user(c), market));
            }
            return data;
        });
        // the watchlist's Holdings group (gid 4): the stocks the user holds
        server.route("POST", "/intel-trade/api/app-counter-hold-list-select/v1", c -> {
            Store.User u = users.user(c);
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (Map.Entry<String, Double> p : u.positions.entrySet()) {
                    if (p.getValue() <= 0) continue;
                    Store.Stock s = store.stocks.get(p.getKey());
                    JsonObject bean = new JsonObject();
                    bean.addProperty("market", s.market);
                    bean.addProperty("symbol", s.code);
                    bean.addProperty("type1", s.type1);
                    bean.addProperty("sort", list.size());
                    list.add(bean);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("gid", 4);
            data.add("list", list);
            return data;
        });
        registerCashTransfer();
        // a listed statement's PDF (pathType 2): the orders of its day or month and the account's cash
        server.route("GET", "/intel-trade/api/statement/export-user-statement/v1", c -> {
            String id = c.param("statementId");
            if (id == null || !id.matches("d\\d{4}-\\d{2}-\\d{2}|m\\d{4}-\\d{2}")) throw new StandInServer.ApiError(400207, "no such statement");
            Store.User u = users.user(c);
            java.util.List<String> lines = new java.util.ArrayList<>();
            lines.add((id.startsWith("d") ? "Daily" : "Monthly") + " statement " + id.substring(1) + ", fund account " + u.current);
            synchronized (store) {
                for (JsonObject o : u.orders) {
                    if (!o.get("createTime").getAsString().startsWith(id.substring(1))) continue;
                    lines.add(o.get("createTime").getAsString() + "  " + o.get("market").getAsString() + " " + o.get("symbol").getAsString() + "  "
                            + o.get("entrustSide").getAsString() + " " + o.get("entrustQty").getAsString() + " @ " + o.get("entrustPrice").getAsString()
                            + "  " + o.get("statusName").getAsString());
                }
                for (Map.Entry<String, Double> cash : u.cash.entrySet()) lines.add("Cash " + cash.getKey() + " " + Store.round(cash.getValue()));
            }
            return pdf(lines);
        });
        // the statements' language (1 simplified Chinese, 2 traditional Chinese, 3 English), read back with the user's config
        server.route("POST", "/intel-trade/api/user/modify-statement-config/v1", c -> {
            int language = Integer.parseInt(c.param("language"));
            if (language < 1 || language > 3) throw new StandInServer.ApiError(400208, "no such statement language");
            users.user(c).config.addProperty("languageStatement", language);
            return null;
        });
        registerConditionOrders();
        registerSmartOrders();
        // the crypto asset page (CryptoAssetFragment): its account's cash, totals in USD
        server.route("POST", "/intel-trade/api/crypto/app-cryptoHoldAsset/v1", c -> cryptoAssets(users.user(c)));
        // Not an app request: a test opens a user's crypto fund account (the app opens it in a web page).
        server.route("POST", "/stand-in/open-crypto-account", c -> {
            Store.User u = users.user(c);
            if (u.guest) throw new StandInServer.ApiError(300110, "no fund account");
            synchronized (store) {
                u.cryptosFundAccount = String.valueOf(70_000_000L + u.uuid);
                for (String key : store.account.stringPropertyNames()) {
                    if (key.startsWith("crypto.cash.")) u.cryptoCash.put(key.substring("crypto.cash.".length()), Double.parseDouble(store.account.getProperty(key)));
                }
            }
            return users.login(u);
        });
    }

    /** AssetsResponse of the crypto fund account: one card (appCardType 50) of its cash, summed in USD. */
    private JsonObject cryptoAssets(Store.User u) {
        if (u.cryptosFundAccount == null) throw new StandInServer.ApiError(300110, "no crypto fund account");
        double cash = 0;
        synchronized (store) {
            for (Map.Entry<String, Double> e : u.cryptoCash.entrySet()) cash += e.getValue() * rate(e.getKey()) / rate("USD");
        }
        JsonObject item = new JsonObject();
        item.addProperty("market", "cryptoosl");
        item.addProperty("appCardType", 50);
        item.addProperty("currency", "USD");
        item.addProperty("assetLocal", String.valueOf(Store.round(cash)));
        item.addProperty("totalHoldingBalanceLocal", "0");
        item.addProperty("totalTodayProfitLocal", "0");
        item.add("holdInfos", new JsonArray());
        item.add("todayOrders", new JsonArray());
        JsonArray cards = new JsonArray();
        cards.add(item);
        JsonObject rates = new JsonObject();
        rates.addProperty("USD", store.account.getProperty("rate.USD", "1"));
        return assetsAnswer("USD", cash, 0, cards, rates);
    }

    /**
     * Condition orders: placed as a stock order once the price reaches the condition price (up to it: take profit 1,
     * rise to 30/40; down to it: stop loss 2, fall to 31/41); listed while in effect, cancelled by id.
     */
    private void registerConditionOrders() {
        server.route("POST", ORDER + "smart-order-create/v1", c -> {
            Store.User u = users.user(c);
            Store.Stock s = stock(c.param("market"), c.param("symbol"));
            String type = c.param("conditionType");
            if (!RISES.contains(type) && !FALLS.contains(type)) throw new StandInServer.ApiError(400209, "condition type " + type + " not offered");
            JsonObject order = new JsonObject();
            order.addProperty("id", "c" + nextOrderId.getAndIncrement());
            order.add("orderId", order.get("id"));
            order.addProperty("market", s.market);
            order.addProperty("symbol", s.code);
            order.addProperty("symbolName", s.name);
            order.addProperty("currency", currency(s.market));
            for (String key : new String[]{"entrustSide", "entrustProp", "conditionType", "orderExpiryDate"}) order.addProperty(key, c.param(key));
            order.addProperty("orderValidity", c.param("orderValidity") == null ? "DAY" : c.param("orderValidity"));
            order.addProperty("entrustPrice", c.param("entrustPrice") == null ? 0 : Double.parseDouble(c.param("entrustPrice")));
            // the price its stock order goes out at
            order.add("stopPrice", order.get("entrustPrice"));
            order.addProperty("entrustQty", Double.parseDouble(c.param("entrustQty")));
            order.addProperty("conditionPrice", Double.parseDouble(c.param("conditionPrice")));
            order.addProperty("statusName", WAITING);
            order.addProperty("finalStateFlag", "0");
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (store) {
                conditions.computeIfAbsent(u.uuid, k -> new java.util.ArrayList<>()).add(order);
                trigger(u, order);
            }
            return order.get("id").getAsString();
        });
        server.route("POST", ORDER + "in-effect-smart-order-list/v1", c -> {
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonObject o : conditions.getOrDefault(users.user(c).uuid, java.util.List.of())) {
                    if ("0".equals(o.get("finalStateFlag").getAsString()) && (c.param("market") == null || c.param("market").equals(o.get("market").getAsString()))) {
                        list.add(o.deepCopy());
                    }
                }
            }
            return list;
        });
        server.route("POST", ORDER + "smart-order-cancel/v1", c -> {
            synchronized (store) {
                for (JsonObject o : conditions.getOrDefault(users.user(c).uuid, java.util.List.of())) {
                    if (o.get("id").getAsString().equals(c.param("orderId")) && "0".equals(o.get("finalStateFlag").getAsString())) {
                        o.addProperty("statusName", CANCELLED);
                        o.addProperty("finalStateFlag", "1");
                        return null;
                    }
                }
            }
            throw new StandInServer.ApiError(400203, "no such condition order in effect");
        });
    }

    /**
     * Smart orders (smartStatus 0 in effect, 1 triggered, 2 cancelled): placed as a limit order at their entrust price
     * once the price rises to their condition price (break buy 11, high sell 3) or falls to it (low buy 4, break sell
     * 8); the trailing stop (13) is refused. Listed a page at a time by status and market, cancelled by id.
     */
    private void registerSmartOrders() {
        server.route("POST", ORDER + "custom-smart-order-create/v1", c -> {
            Store.User u = users.user(c);
            Store.Stock s = stock(c.param("market"), c.param("symbol"));
            if (!SMART_RISES.contains(c.param("conditionType")) && !SMART_FALLS.contains(c.param("conditionType"))) {
                throw new StandInServer.ApiError(400209, "smart order type " + c.param("conditionType") + " not offered");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", "s" + nextOrderId.getAndIncrement());
            order.addProperty("market", s.market);
            order.addProperty("symbol", s.code);
            order.addProperty("symbolName", s.name);
            order.addProperty("currency", currency(s.market));
            for (String key : new String[]{"entrustSide", "conditionType", "conditionPrice", "entrustQty", "tradePeriod"}) order.addProperty(key, c.param(key));
            order.addProperty("entrustPrice", c.param("entrustPrice") == null ? 0 : Double.parseDouble(c.param("entrustPrice")));
            order.addProperty("expireDate", c.param("orderExpiryDate"));
            // the price the order goes out at, as the order form's price types name it (none: its entrust price)
            order.addProperty("priceType", c.param("smartEntrustPriceType") == null ? "" : c.param("smartEntrustPriceType"));
            order.addProperty("smartStatus", "0");
            order.addProperty("statusDes", WAITING);
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (store) {
                smarts.computeIfAbsent(u.uuid, k -> new java.util.ArrayList<>()).add(order);
                triggerSmart(u, order);
            }
            return order.get("id").getAsString();
        });
        server.route("POST", ORDER + "custom-smart-order-list/v1", c -> {
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonObject o : smarts.getOrDefault(users.user(c).uuid, java.util.List.of())) {
                    if ((c.param("status") == null || c.param("status").equals(o.get("smartStatus").getAsString()))
                            && (c.param("market") == null || c.param("market").equals(o.get("market").getAsString()))) {
                        list.add(o.deepCopy());
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageNum", 1);
            page.addProperty("pages", 1);
            page.add("list", list);
            return page;
        });
        server.route("POST", ORDER + "custom-smart-order-cancel/v1", c -> {
            synchronized (store) {
                for (JsonObject o : smarts.getOrDefault(users.user(c).uuid, java.util.List.of())) {
                    if (o.get("id").getAsString().equals(c.param("id")) && "0".equals(o.get("smartStatus").getAsString())) {
                        o.addProperty("smartStatus", "2");
                        o.addProperty("statusDes", CANCELLED);
                        return null;
                    }
                }
            }
            throw new StandInServer.ApiError(400203, "no such smart order in effect");
        });
    }

    private void triggerSmart(Store.User u, JsonObject order) {
        if (!"0".equals(order.get("smartStatus").getAsString())) return;
        Store.Stock s = store.stocks.get(order.get("market").getAsString() + order.get("symbol").getAsString());
        double at = Double.parseDouble(order.get("conditionPrice").getAsString());
        if (SMART_RISES.contains(order.get("conditionType").getAsString()) ? s.now < at : s.now > at) return;
        order.addProperty("smartStatus", "1");
        try {
            order.addProperty("triggerOrderId", place(u, s, order.get("entrustSide").getAsString(),
                    Double.parseDouble(order.get("entrustQty").getAsString()), "LMT", order.get("entrustPrice").getAsString(), null, null, null));
            order.addProperty("statusDes", "Triggered");
        } catch (StandInServer.ApiError e) {
            order.addProperty("statusDes", "Failed: " + e.getMessage());
        }
    }

    /** Places the condition order's stock order when the price has reached its condition price. */
    private void trigger(Store.User u, JsonObject order) {
        if (!"0".equals(order.get("finalStateFlag").getAsString())) return;
        Store.Stock s = store.stocks.get(order.get("market").getAsString() + order.get("symbol").getAsString());
        double at = order.get("conditionPrice").getAsDouble();
        if (RISES.contains(order.get("conditionType").getAsString()) ? s.now < at : s.now > at) return;
        order.addProperty("finalStateFlag", "1");
        try {
            String prop = order.get("entrustProp").isJsonNull() ? "MKT" : order.get("entrustProp").getAsString();
            order.addProperty("orderId", place(u, s, order.get("entrustSide").getAsString(), order.get("entrustQty").getAsDouble(), prop,
                    order.get("entrustPrice").getAsString(), null, null, null));
            order.addProperty("statusName", "Triggered");
        } catch (StandInServer.ApiError e) {
            order.addProperty("statusName", "Failed: " + e.getMessage());
        }
    }

    /** A one-page PDF of text lines (Helvetica, ASCII). */
    private static byte[] pdf(java.util.List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "\\\\$0").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Cash moved between the user's fund accounts (moneyType 0 CNY, 1 USD, 2 HKD), after the trade password is checked. */
    private void registerCashTransfer() {
        server.route("POST", "/intel-trade/api/account/check-counter-pwd/v1", c -> {
            Store.User u = users.user(c);
            if (!u.accounts.containsKey(c.param("fundAccount"))) throw new StandInServer.ApiError(300110, "no such fund account");
            if (u.tradePassword == null || !u.tradePassword.equals(server.decrypt(c.param("password")))) {
                throw new StandInServer.ApiError(300106, "wrong trade password");
            }
            return null;
        });
        server.route("POST", "/intel-trade/api/cash-transfer/init-cash-transfer-page/v1", c -> {
            Store.User u = users.user(c);
            String currency = moneyType(c.param("moneyType"));
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (Map.Entry<String, Map<String, Double>> a : u.accounts.entrySet()) {
                    JsonObject account = new JsonObject();
                    account.addProperty("fundAccount", a.getKey());
                    account.addProperty("assetProp", a.getKey().equals(u.fundAccount()) ? "C" : "M");
                    account.addProperty("withdrawBalance", String.valueOf(Store.round(a.getValue().getOrDefault(currency, 0.0))));
                    account.addProperty("isCrypto", false);
                    list.add(account);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/intel-trade/api/cash-transfer/apply/v1", c -> {
            Store.User u = users.user(c);
            String currency = moneyType(c.param("moneyType"));
            double amount = Double.parseDouble(c.param("amount"));
            synchronized (store) {
                Map<String, Double> out = u.accounts.get(c.param("outAccountNo"));
                Map<String, Double> in = u.accounts.get(c.param("inAccountNo"));
                if (out == null || in == null || out == in) throw new StandInServer.ApiError(300110, "no such fund account");
                if (amount <= 0 || amount > out.getOrDefault(currency, 0.0)) throw new StandInServer.ApiError(400206, "not enough cash to transfer");
                out.put(currency, out.get(currency) - amount);
                in.put(currency, in.getOrDefault(currency, 0.0) + amount);
            }
            JsonObject data = new JsonObject();
            data.addProperty("moneyType", currency);
            for (String key : new String[]{"outAccountType", "outAccountNo", "inAccountType", "inAccountNo", "amount"}) data.addProperty(key, c.param(key));
            data.addProperty("feeAmount", "0");
            return data;
        });
    }

    private static String moneyType(String type) {
        return "0".equals(type) ? "CNY" : "1".equals(type) ? "USD" : "HKD";
    }

    /**
     * A stock order placed now (a market order at the current price), valid for the day unless validity says otherwise:
     * FOK and FAK are cancelled unless they fill at once (a fill here is always whole), GTD waits to the end of its expiry
     * date (yyyy-MM-dd), GTC until cancelled; its id.
     */
    private String place(Store.User u, Store.Stock s, String side, double qty, String prop, String limit, String validity, String expiry, String floor) {
        boolean market = prop != null && prop.startsWith("M");
        if (!market && limit == null) throw new StandInServer.ApiError(400101, "entrustPrice is missing");
        if ("GTD".equals(validity) && (expiry == null || expiry.compareTo(java.time.LocalDate.now().plusDays(Long.parseLong(store.account.getProperty("gtd.days"))).toString()) > 0)) {
            throw new StandInServer.ApiError(400210, "orderExpiryDate must be within " + store.account.getProperty("gtd.days") + " days");
        }
        if (qty <= 0 || qty % s.lotSize != 0) throw new StandInServer.ApiError(400201, "quantity must be a multiple of " + s.lotSize);
        synchronized (store) {
            // a market order at the price it fills at (read under the lock that each step of the walk takes)
            double price = market ? s.now : Double.parseDouble(limit);
            if ("S".equals(side) ? qty > held(u, s) : qty * price > cash(u, s)) {
                throw new StandInServer.ApiError(400202, "S".equals(side) ? "not enough shares" : "not enough buying power");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(nextOrderId.getAndIncrement()));
            order.addProperty("market", s.market);
            order.addProperty("symbol", s.code);
            order.addProperty("symbolName", s.name);
            order.addProperty("entrustSide", side);
            order.addProperty("entrustProp", prop);
            order.addProperty("entrustPrice", price);
            order.addProperty("entrustQty", String.valueOf((long) qty));
            order.addProperty("orderValidity", validity == null ? "DAY" : validity);
            if ("GTD".equals(validity)) order.addProperty("orderExpiryDate", expiry);
            // the quantity shown at a time, as sent (none: the whole order)
            order.addProperty("icebergMaxFloor", floor == null ? String.valueOf((long) qty) : floor);
            order.addProperty("businessQty", "0");
            order.addProperty("statusName", WAITING);
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("modifyFlag", 1);
            order.addProperty("cancelFlag", 1);
            u.orders.add(order);
            match(u, order);
            if (("FOK".equals(validity) || "FAK".equals(validity)) && WAITING.equals(order.get("statusName").getAsString())) close(order, CANCELLED);
            StandInServer.log("order " + order);
            return order.get("orderId").getAsString();
        }
    }

    private void registerExchange() {
        server.route("POST", "/intel-trade/api/exchangeRate/query-exchange-rate/v1", c -> {
            JsonArray list = new JsonArray();
            for (String from : CURRENCIES) {
                for (String to : CURRENCIES) {
                    if (from.equals(to)) continue;
                    JsonObject r = new JsonObject();
                    r.addProperty("sourceCurrency", from);
                    r.addProperty("targetCurrency", to);
                    r.addProperty("exchangeRate", rate(from) / rate(to));
                    list.add(r);
                }
            }
            return list;
        });
        server.route("POST", "/intel-trade/api/exchange-apply/init-currency-exchange-page/v2", c -> {
            Store.User u = users.user(c);
            JsonObject data = new JsonObject();
            JsonObject balances = new JsonObject();
            synchronized (store) {
                for (String cur : CURRENCIES) balances.addProperty(cur, String.valueOf(Store.round(u.cash.getOrDefault(cur, 0.0))));
            }
            String source = c.param("sourceCurrency");
            String balance = balances.has(source) ? balances.get(source).getAsString() : "0";
            data.addProperty("withdrawBalance", balance);
            data.addProperty("canApplyAmount", balance);
            data.addProperty("minApplyAmount", "1");
            // the quote: sourceAmount of the source currency buys targetAmount of the target; from approveAmount of the target on, a person approves
            String target = c.param("targetCurrency");
            data.addProperty("sourceAmount", "1");
            data.addProperty("targetAmount", String.valueOf(target == null ? 1 : rate(source) / rate(target)));
            data.addProperty("approveAmount", "1000000");
            data.addProperty("canApplyExchangeFlag", true);
            data.addProperty("canApplyExchangeDateFlag", true);
            data.addProperty("canTradeInUS", true);
            data.addProperty("canTradeInHK", true);
            data.add("withdrawBalanceMap", balances);
            return data;
        });
        server.route("POST", "/intel-trade/api/exchange-apply/apply/v2", c -> {
            Store.User u = users.user(c);
            String from = c.param("sourceMoneyType");
            String to = c.param("targetMoneyType");
            double amount = Double.parseDouble(c.param("sourceAmount"));
            synchronized (store) {
                double have = u.cash.getOrDefault(from, 0.0);
                if (amount <= 0 || amount > have || !u.cash.containsKey(to)) throw new StandInServer.ApiError(400205, "not enough cash to exchange");
                u.cash.put(from, have - amount);
                u.cash.put(to, u.cash.get(to) + amount * rate(from) / rate(to));
            }
            return null;
        });
    }

    private Store.Stock stock(String market, String code) {
        Store.Stock s = store.stocks.get(market + code);
        if (s == null) throw new StandInServer.ApiError(400200, "unknown stock " + market + code);
        return s;
    }

    private static JsonObject waiting(Store.User u, String orderId) {
        for (JsonObject o : u.orders) {
            if (o.get("orderId").getAsString().equals(orderId)) {
                if (!WAITING.equals(o.get("statusName").getAsString())) throw new StandInServer.ApiError(400204, "order is " + o.get("statusName").getAsString());
                return o;
            }
        }
        throw new StandInServer.ApiError(400203, "no such order");
    }

    /**
     * The first and last day (yyyy-MM-dd) of the order history's period: dateFlag 0 today, 1 the past week, 2 month,
     * 3 three months, 4 year, 5 this year, 6 startDate to endDate (yyyyMMdd); 7 or none, all.
     */
    private static String[] period(JsonObject query) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String flag = query.has("dateFlag") ? query.get("dateFlag").getAsString() : "7";
        switch (flag) {
            case "0": return new String[]{today.toString(), today.toString()};
            case "1": return new String[]{today.minusWeeks(1).toString(), today.toString()};
            case "2": return new String[]{today.minusMonths(1).toString(), today.toString()};
            case "3": return new String[]{today.minusMonths(3).toString(), today.toString()};
            case "4": return new String[]{today.minusYears(1).toString(), today.toString()};
            case "5": return new String[]{today.withDayOfYear(1).toString(), today.toString()};
            case "6": return new String[]{day(query, "startDate"), day(query, "endDate")};
            default: return new String[]{"", "9999"};
        }
    }

    private static String day(JsonObject query, String key) {
        return java.time.LocalDate.parse(query.get(key).getAsString(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toString();
    }

    private static boolean matches(JsonObject query, String key, JsonObject order) {
        return !query.has(key) || query.get(key).isJsonNull() || query.get(key).getAsString().isEmpty()
                || query.get(key).getAsString().equals(order.get(key).getAsString());
    }

    private static void close(JsonObject order, String status) {
        order.addProperty("statusName", status);
        order.addProperty("modifyFlag", 0);
        order.addProperty("cancelFlag", 0);
    }

    private void matchAll() {
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                for (JsonObject o : u.orders) {
                    if (!WAITING.equals(o.get("statusName").getAsString())) continue;
                    if (expired(o)) close(o, CANCELLED);
                    else match(u, o);
                }
                for (JsonObject o : conditions.getOrDefault(u.uuid, java.util.List.of())) trigger(u, o);
                for (JsonObject o : smarts.getOrDefault(u.uuid, java.util.List.of())) triggerSmart(u, o);
            }
        }
    }

    /** Whether the order's last day has passed: a day order's own day, a GTD order's expiry date (a GTC order has none). */
    private static boolean expired(JsonObject order) {
        String validity = order.get("orderValidity").getAsString();
        String last = "GTD".equals(validity) ? order.get("orderExpiryDate").getAsString()
                : "GTC".equals(validity) ? "9999" : order.get("createTime").getAsString().substring(0, 10);
        return java.time.LocalDate.now().toString().compareTo(last) > 0;
    }

    /** Fills the order at the current price when that is at or better than its limit and the user can pay. */
    private void match(Store.User u, JsonObject order) {
        Store.Stock s = store.stocks.get(order.get("market").getAsString() + order.get("symbol").getAsString());
        boolean buy = !"S".equals(order.get("entrustSide").getAsString());
        double limit = order.get("entrustPrice").getAsDouble();
        double qty = Double.parseDouble(order.get("entrustQty").getAsString());
        if (buy ? s.now > limit || qty * s.now > cash(u, s) : s.now < limit || qty > held(u, s)) return;
        String currency = currency(s.market);
        double value = qty * s.now;
        u.cash.put(currency, cash(u, s) + (buy ? -value : value));
        double before = held(u, s);
        double cost = u.costs.getOrDefault(s.id(), 0.0);
        u.costs.put(s.id(), buy ? cost + value : before == qty ? 0 : cost * (before - qty) / before);
        u.positions.put(s.id(), before + (buy ? qty : -qty));
        order.addProperty("businessQty", order.get("entrustQty").getAsString());
        order.addProperty("businessAvgPrice", String.valueOf(s.now));
        order.addProperty("businessBalance", String.valueOf(Store.round(value)));
        close(order, FILLED);
        StandInServer.log("filled order " + order.get("orderId").getAsString() + " at " + s.now);
        store.message(u, "Order filled", (buy ? "Bought " : "Sold ") + order.get("entrustQty").getAsString() + " " + s.name + " at " + s.now);
    }

    private static double held(Store.User u, Store.Stock s) {
        return u.positions.getOrDefault(s.id(), 0.0);
    }

    private static double cash(Store.User u, Store.Stock s) {
        return u.cash.getOrDefault(currency(s.market), 0.0);
    }

    static String currency(String market) {
        return "us".equals(market) ? "USD" : "sh".equals(market) || "sz".equals(market) ? "CNY" : "HKD";
    }

    private double rate(String currency) {
        return Double.parseDouble(store.account.getProperty("rate." + currency, "1"));
    }

    private JsonArray holdings(Store.User u, String market) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> p : u.positions.entrySet()) {
            Store.Stock s = store.stocks.get(p.getKey());
            if (p.getValue() <= 0 || market != null && !market.equals(s.market)) continue;
            double value = p.getValue() * s.now;
            double cost = u.costs.getOrDefault(s.id(), 0.0);
            JsonObject h = new JsonObject();
            h.addProperty("symbol", s.code);
            h.addProperty("symbolName", s.name);
            h.addProperty("market", s.market);
            h.addProperty("stockMarket", s.market);
            h.addProperty("currency", currency(s.market));
            h.addProperty("costPrice", Store.round(cost / p.getValue()));
            h.addProperty("latestPrice", String.valueOf(s.now));
            h.addProperty("holdingBalance", String.valueOf(Store.round(value)));
            h.addProperty("absMarketValueLocal", String.valueOf(Store.round(value)));
            h.addProperty("todayProfitLocal", String.valueOf(Store.round(value - cost)));
            h.addProperty("todayProfitPercentLocal", String.valueOf(Store.round(cost == 0 ? 0 : (value - cost) / cost * 100)));
            h.addProperty("enableAmount", p.getValue());
            h.addProperty("currentAmount", p.getValue());
            list.add(h);
        }
        return list;
    }

    /** AssetsResponse: cash plus market value per market, summed in HKD. */
    private JsonObject assets(Store.User u) {
        JsonArray perMarket = new JsonArray();
        JsonObject rates = new JsonObject();
        double totalCash = 0;
        double totalStock = 0;
        synchronized (store) {
            for (String market : new String[]{"hk", "us", "sh"}) {
                String currency = currency(market);
                JsonArray holds = holdings(u, market);
                if ("sh".equals(market)) holds.addAll(holdings(u, "sz"));
                double value = 0;
                double profit = 0;
                for (int i = 0; i < holds.size(); i++) {
                    value += Double.parseDouble(holds.get(i).getAsJsonObject().get("holdingBalance").getAsString());
                    profit += Double.parseDouble(holds.get(i).getAsJsonObject().get("todayProfitLocal").getAsString());
                }
                double cash = u.cash.getOrDefault(currency, 0.0);
                JsonObject item = new JsonObject();
                item.addProperty("market", market);
                // the app's account cards: 30 HK, 10 US, 40 A-shares
                item.addProperty("appCardType", "hk".equals(market) ? 30 : "us".equals(market) ? 10 : 40);
                item.addProperty("currency", currency);
                item.addProperty("assetLocal", String.valueOf(Store.round(cash + value)));
                item.addProperty("totalHoldingBalanceLocal", String.valueOf(Store.round(value)));
                item.addProperty("totalTodayProfitLocal", String.valueOf(Store.round(profit)));
                item.add("holdInfos", holds);
                JsonArray orders = new JsonArray();
                for (JsonObject o : u.orders) {
                    if (currency.equals(currency(o.get("market").getAsString()))) orders.add(o.deepCopy());
                }
                item.add("todayOrders", orders);
                perMarket.add(item);
                totalCash += cash * rate(currency);
                totalStock += value * rate(currency);
                rates.addProperty(currency, store.account.getProperty("rate." + currency, "1"));
            }
        }
        return assetsAnswer("HKD", totalCash, totalStock, perMarket, rates);
    }

    /** AssetsResponse of the cards, its totals in currency. */
    private static JsonObject assetsAnswer(String currency, double totalCash, double totalStock, JsonArray cards, JsonObject rates) {
        JsonObject total = new JsonObject();
        total.addProperty("totalAssetLocal", String.valueOf(Store.round(totalCash + totalStock)));
        total.addProperty("cashBalance", String.valueOf(Store.round(totalCash)));
        total.addProperty("totalStockMarketValueLocal", String.valueOf(Store.round(totalStock)));
        JsonObject data = new JsonObject();
        data.addProperty("currency", currency);
        data.add("totalData", total);
        data.add("holdAssetRespVOS", cards);
        data.add("exchangeRateMap", rates);
        return data;
    }

    /** The user's account: currencies, the fund-account switch, statements. */
    private void registerAccount() {
        // a daily statement for each day the user ordered on and a monthly one for each such month, newest first
        server.route("POST", "/intel-trade/api/statement/list-user-statement", c -> {
            JsonObject query = c.body.has("query") ? c.body.getAsJsonObject("query") : new JsonObject();
            int type = query.has("statementType") ? query.get("statementType").getAsInt() : 0;
            String from = query.has("startDate") ? query.get("startDate").getAsString() : "";
            String to = query.has("endDate") ? query.get("endDate").getAsString() : "9999";
            java.util.TreeSet<String> days = new java.util.TreeSet<>(java.util.Comparator.reverseOrder());
            synchronized (store) {
                for (JsonObject o : users.user(c).orders) days.add(o.get("createTime").getAsString().substring(0, 10));
            }
            java.util.Set<String> months = new java.util.HashSet<>();
            JsonArray list = new JsonArray();
            for (String day : days) {
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                if (type != 2) list.add(statement("d" + day, day, 1));
                if (type != 1 && months.add(day.substring(0, 7))) list.add(statement("m" + day.substring(0, 7), day.substring(0, 7) + "-01", 2));
            }
            int pageNum = Math.max(1, c.body.has("pageNum") ? c.body.get("pageNum").getAsInt() : 1);
            int pageSize = c.body.has("pageSize") && c.body.get("pageSize").getAsInt() > 0 ? c.body.get("pageSize").getAsInt() : 20;
            JsonArray page = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) page.add(list.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("pageNum", pageNum);
            data.addProperty("pages", (list.size() + pageSize - 1) / pageSize);
            data.add("list", page);
            return data;
        });
        server.route("POST", "/intel-trade/api/config/get-enum-currency/v1", c -> {
            JsonArray list = new JsonArray();
            for (String cur : CURRENCIES) {
                JsonObject e = new JsonObject();
                e.addProperty("code", cur);
                e.addProperty("name", cur);
                list.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/intel-trade/api/account/switch-fundAccount/v1", c -> {
            Store.User u = users.user(c);
            if (u.guest || !u.accounts.containsKey(c.param("fundAccount"))) throw new StandInServer.ApiError(300110, "no such fund account");
            synchronized (store) {
                u.use(c.param("fundAccount"));
            }
            return users.login(u);
        });
    }

    /** A statement the server exports on request (pathType 2), dated yyyy-MM-dd; type 1 daily, 2 monthly. */
    private static JsonObject statement(String id, String date, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", id + ".pdf");
        item.addProperty("statementDate", date + " 00:00:00");
        item.addProperty("statementType", type);
        item.addProperty("pathType", "2");
        return item;
    }
}
