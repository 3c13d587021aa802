// Part of the server stand-in (StandInServer): the quote node, quote snapshots and search over the stored
// stocks, warrants and CBBCs, K-line and time-sharing history made from the seed, rank lists sorted from the store, and
// each user's watchlist groups and price alerts; the price-step tables and news lists.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class QuoteRoutes {

    private final StandInServer server;
    private final Store store;
    private final UserRoutes users;

    QuoteRoutes(StandInServer server, UserRoutes users) {
        this.server = server;
        this.store = server.store;
        this.users = users;
        tradeDerivatives();
        store.onTick = this::tradeDerivatives;
    }

    /** The part of the Connect's southbound flow that goes through Shanghai (the rest through Shenzhen): the store keeps no split. */
    private static final double SHANGHAI_SHARE = 0.6;

    /** The event tips closed, as stock id/event id. */
    final java.util.Set<String> closedEvents = java.util.concurrent.ConcurrentHashMap.newKeySet();

    void register() {
        server.route("GET", "/quotes-tcpslb/api/v1/tcpnodes", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("masterAddr", server.tcpAddress());
            return data;
        });
        server.route("GET", "/quotes-dataservice-app/api/v1/realtime", c -> {
            JsonObject data = new JsonObject();
            data.add("list", withOptions(store.quoteInfos(stocks(c.param("ids")), level(c)), c.param("ids"), level(c)));
            return data;
        });
        server.route("GET", "/quotes-dataservice-app/api/v1/search", c -> {
            String keyword = c.param("keyword");
            String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
            String markets = c.param("markets");
            int from = c.param("from") == null ? 0 : Integer.parseInt(c.param("from"));
            int count = c.param("count") == null ? 20 : Integer.parseInt(c.param("count"));
            JsonArray found = new JsonArray();
            int seen = 0;
            for (Store.Stock s : searchable()) {
                boolean match = s.code.toLowerCase(Locale.ROOT).contains(key) || s.name.toLowerCase(Locale.ROOT).contains(key);
                if (match && (markets == null || List.of(markets.split(",")).contains(s.market)) && seen++ >= from && found.size() < count) {
                    found.add(store.quoteInfo(s, level(c)).get("stock"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("stocks", found);
            return data;
        });
        // The global search screen (SearchAllActivity): the stored stocks, warrants and CBBCs whose code or name holds
        // the keyword, as its symbol section (tabType 0 all, 1 symbols); the other sections stay empty.
        server.route("GET", "/quotes-search/api/v1/search", c -> {
            String key = c.param("keyword") == null ? "" : c.param("keyword").toLowerCase(Locale.ROOT);
            int tab = c.param("tabType") == null ? 0 : Integer.parseInt(c.param("tabType"));
            JsonArray found = new JsonArray();
            for (Store.Stock s : searchable()) {
                if (tab <= 1 && (s.code.toLowerCase(Locale.ROOT).contains(key) || s.name.toLowerCase(Locale.ROOT).contains(key))) {
                    JsonObject symbol = new JsonObject();
                    symbol.addProperty("market", s.market);
                    symbol.addProperty("symbol", s.code);
                    symbol.addProperty("name", s.name);
                    found.add(symbol);
                }
            }
            JsonObject section = new JsonObject();
            section.add("list", found);
            JsonObject data = new JsonObject();
            data.add("symbol", section);
            return data;
        });
        // The monitor screen (MonitorElfActivity): one signal per stock that has moved since the previous
        // close, signal 1 rising or 2 falling, with the change and price; the stocks asked for by id (the
        // watchlist page) or the market's (marketType 0 hk, 1 us, 2 hs). Only the first page has signals.
        server.route("POST", "/quotes-smart/api/v2/signal/list", c -> {
            String[] markets = {"hk", "us", "hs"};
            int type = c.body.has("marketType") ? c.body.get("marketType").getAsInt() : 3;
            List<String> ids = new ArrayList<>();
            if (c.body.has("stockIds")) c.body.getAsJsonArray("stockIds").forEach(id -> ids.add(id.getAsString()));
            JsonArray list = new JsonArray();
            boolean first = !c.body.has("seqNum") || c.body.get("seqNum").getAsLong() == 0;
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    String market = "sh".equals(s.market) || "sz".equals(s.market) ? "hs" : s.market;
                    boolean asked = c.body.has("stockIds") ? ids.contains(s.id()) : type < 3 && markets[type].equals(market);
                    if (!first || !asked || s.now == s.pclose) continue;
                    JsonObject describe = new JsonObject();
                    describe.addProperty("amplitude", String.format(Locale.ROOT, "%+.2f%%", (s.now - s.pclose) / s.pclose * 100));
                    describe.addProperty("price", String.format(Locale.ROOT, "%.3f", s.now));
                    JsonObject signal = new JsonObject();
                    signal.addProperty("signalId", s.now > s.pclose ? 1 : 2);
                    signal.addProperty("signalName", s.now > s.pclose ? "Rising" : "Falling");
                    signal.addProperty("stockCode", s.id());
                    signal.addProperty("stockName", s.name);
                    signal.addProperty("color", s.now > s.pclose ? 1 : -1);
                    signal.addProperty("describe", describe.toString());
                    signal.addProperty("seqNum", list.size() + 1);
                    signal.addProperty("unixTime", s.time);
                    list.add(signal);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // the bars of the period the chart asks for (type, as kline(s, type, count) reads it), timed yyyyMMddHHmmssSSS as the
        // date axis reads them, prices with the stock's three decimals (price_base): count of them up to start, the time of
        // the last bar wanted as the chart pages back (its first bar's; anything shorter, 0 or the comparison's 1, the latest),
        // fewer once the history runs out
        server.route("GET", "/quotes-dataservice-app/api/v1/kline", c -> {
            JsonObject data = new JsonObject();
            JsonArray bars = new JsonArray();
            int count = c.param("count") == null ? 100 : Integer.parseInt(c.param("count"));
            long start = c.param("start") == null || c.param("start").length() < 17 ? 0 : Long.parseLong(c.param("start"));
            for (Store.Stock s : stocks(c.param("ids", "id"))) {
                bars = upTo(kline(s, c.param("type") == null ? 7 : Integer.parseInt(c.param("type")), start == 0 ? count : Integer.MAX_VALUE), start, count);
                // the K-line comparison matches each answer to its stock by these
                data.addProperty("market", s.market);
                data.addProperty("code", s.code);
            }
            data.addProperty("price_base", 3);
            data.add("datas", bars);
            data.add("list", bars);
            return data;
        });
        server.route("GET", "/quotes-dataservice-app/api/v1/timesharing", c -> {
            JsonObject data = new JsonObject();
            JsonArray points = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) points = minuteTimes(s, timesharing(s));
            data.addProperty("days", 1);
            data.addProperty("price_base", 3);
            data.add("datas", points);
            return data;
        });
        server.route("GET", "/quotes-dataservice-app/api/v1/rank", c -> {
            JsonArray ranks = JsonParser.parseString(c.param("ranks")).getAsJsonArray();
            for (int i = 0; i < ranks.size(); i++) rank(ranks.get(i).getAsJsonObject());
            JsonObject data = new JsonObject();
            data.add("rankInfoList", ranks);
            return data;
        });
        for (String path : new String[]{"/quotes-dataservice-app/api/v2/spreadtable", "/quotes-dataservice-app/api/v2-1/spreadtable"}) {
            server.route("GET", path, c -> {
                Map<String, JsonObject> tables = new LinkedHashMap<>();
                for (String[] row : store.spreadTable) {
                    if (!row[0].equals(c.param("market"))) continue;
                    JsonObject table = tables.computeIfAbsent(row[1], stc -> {
                        JsonObject t = new JsonObject();
                        t.addProperty("stc", Integer.parseInt(stc));
                        t.add("data", new JsonArray());
                        return t;
                    });
                    JsonObject gap = new JsonObject();
                    gap.addProperty("from", Double.parseDouble(row[2]));
                    gap.addProperty("to", Double.parseDouble(row[3]));
                    gap.addProperty("value", Double.parseDouble(row[4]));
                    table.getAsJsonArray("data").add(gap);
                }
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                tables.values().forEach(list::add);
                data.add("spreadTabe", list);
                return data;
            });
        }
        server.route("GET", "/news-msgdisplay/api/v1/7x24list", c -> {
            int offset = c.param("offset") == null ? 0 : Integer.parseInt(c.param("offset"));
            int size = c.param("pagesize") == null ? 20 : Integer.parseInt(c.param("pagesize"));
            // the flashes about the market asked for (news.txt's market), newest first
            List<String[]> flashes = newest();
            flashes.removeIf(n -> !n[4].equals(c.param("market")));
            JsonArray list = news(flashes, offset, size, true);
            JsonObject data = new JsonObject();
            data.addProperty("offset", offset + list.size());
            data.add("newsFlashList", list);
            return data;
        });
        server.route("GET", "/news-recommend/api/v1/tabnews", c -> {
            JsonObject data = new JsonObject();
            data.add("newsBeanList", news(newest(), 0, store.news.size(), false));
            return data;
        });

        String alerts = "/quotes-stock-alerts-front/api/v1/";
        server.route("GET", alerts + "getall/rules", c -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            Store.User u = users.user(c);
            synchronized (u) {
                u.alerts.values().forEach(a -> list.add(a.deepCopy()));
            }
            data.add("stocklist", list);
            return data;
        });
        server.route("GET", alerts + "get/rules", c -> {
            Store.User u = users.user(c);
            synchronized (u) {
                JsonObject a = u.alerts.get(c.param("stockMarket") + c.param("stockCode"));
                return a == null ? alert(c.param("stockMarket"), c.param("stockCode")) : a.deepCopy();
            }
        });
        server.route("POST", alerts + "create/stockntfrule", c -> addRule(c, "stockNtfs", "notifyType", "ntfType", "ntfValue", "status"));
        server.route("POST", alerts + "create/stockformrule", c -> addRule(c, "stockForms", "notifyType", "formShowType", "status"));
        for (String path : new String[]{alerts + "update/stockntfrule", alerts + "update/stockformrule"}) {
            server.route("POST", path, c -> {
                Store.User u = users.user(c);
                synchronized (u) {
                    for (JsonObject a : u.alerts.values()) {
                        for (String kind : new String[]{"stockNtfs", "stockForms"}) {
                            for (com.google.gson.JsonElement rule : a.getAsJsonArray(kind)) {
                                JsonObject r = rule.getAsJsonObject();
                                if (r.get("id").getAsString().equals(c.param("id"))) {
                                    for (String key : c.body.keySet()) r.add(key, c.body.get(key));
                                }
                            }
                        }
                    }
                }
                return null;
            });
        }
        server.route("POST", alerts + "del/rules", c -> {
            Store.User u = users.user(c);
            String key = c.param("stockMarket") + c.param("stockCode");
            synchronized (u) {
                JsonObject a = u.alerts.get(key);
                if (a == null) return null;
                // no rule ids (the all-alerts list): the stock's alerts go
                if (!c.body.has("delStockNtfs") && !c.body.has("delStockForms")) {
                    u.alerts.remove(key);
                    return null;
                }
                for (String[] kind : new String[][]{{"stockNtfs", "delStockNtfs"}, {"stockForms", "delStockForms"}}) {
                    JsonArray ids = c.body.has(kind[1]) ? c.body.getAsJsonArray(kind[1]) : new JsonArray();
                    JsonArray kept = new JsonArray();
                    for (com.google.gson.JsonElement rule : a.getAsJsonArray(kind[0])) {
                        if (!ids.contains(rule.getAsJsonObject().get("id"))) kept.add(rule);
                    }
                    a.add(kind[0], kept);
                }
                if (a.getAsJsonArray("stockNtfs").isEmpty() && a.getAsJsonArray("stockForms").isEmpty()) u.alerts.remove(key);
            }
            return null;
        });

        server.route("GET", "/quotes-selfstock/api/v2/getgroup", c -> {
            Store.User u = users.user(c);
            if (u.watchlist == null) {
                JsonObject empty = new JsonObject();
                empty.addProperty("version", 0);
                empty.addProperty("sortflag", 0);
                empty.add("group", new JsonArray());
                return empty;
            }
            return u.watchlist;
        });
        server.route("POST", "/quotes-selfstock/api/v2/setgroup", c -> {
            Store.User u = users.user(c);
            synchronized (u) {
                JsonObject list = c.body.deepCopy();
                list.addProperty("version", ++u.watchlistVersion);
                u.watchlist = list;
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", u.watchlistVersion);
            return data;
        });

        // Stock detail, news tab (NewsFragment): the stored news naming the stock (its code or name), newest
        // first, older than lastTime (ms, "0" for the first page), pageSize of them.
        server.route("GET", "/news-relatedwithstock/api/v1/query/individualbylang", c -> {
            Store.Stock s = store.stocks.get(c.param("stock"));
            long before = c.param("lastTime") == null || "0".equals(c.param("lastTime")) ? Long.MAX_VALUE : Long.parseLong(c.param("lastTime"));
            int size = c.param("pageSize") == null ? 30 : Integer.parseInt(c.param("pageSize"));
            JsonArray list = new JsonArray();
            for (JsonElement e : news(newest(), 0, store.news.size(), true)) {
                JsonObject n = e.getAsJsonObject();
                String text = n.get("title").getAsString() + " " + n.remove("content").getAsString();
                if (s == null || !(text.contains(s.code) || text.contains(s.name)) || n.get("publishTime").getAsLong() >= before || list.size() >= size) continue;
                n.addProperty("source", store.org.getProperty("shortName"));
                list.add(n);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The watchlist's news tab (OptionalNewsFragment): the stored news naming a stock of the user's watchlist groups
        // (its code or name), newest first, those after the article articleId ("0" for the first page), pageSize of them.
        server.route("GET", "/news-relatedwithstock/api/v1/query/selfselectnewsbylang", c -> {
            List<Store.Stock> watched = new ArrayList<>();
            Store.User u = users.user(c);
            synchronized (u) {
                if (u.watchlist != null) {
                    for (JsonElement group : u.watchlist.getAsJsonArray("group")) {
                        JsonArray stocks = group.getAsJsonObject().getAsJsonArray("list");
                        if (stocks == null) continue;
                        for (JsonElement e : stocks) {
                            Store.Stock s = store.stocks.get(e.getAsJsonObject().get("market").getAsString() + e.getAsJsonObject().get("symbol").getAsString());
                            if (s != null) watched.add(s);
                        }
                    }
                }
            }
            String after = c.param("articleId");
            boolean past = after == null || "0".equals(after);
            int size = c.param("pageSize") == null ? 30 : Integer.parseInt(c.param("pageSize"));
            JsonArray list = new JsonArray();
            for (String[] n : newest()) {
                boolean named = watched.stream().anyMatch(s -> (n[2] + " " + n[3]).contains(s.code) || (n[2] + " " + n[3]).contains(s.name));
                if (past && named && list.size() < size) list.add(news(n, false));
                if (n[0].equals(after)) past = true;
            }
            JsonObject data = new JsonObject();
            data.add("newsBeanList", list);
            return data;
        });
        // The detail page's brokers (StockBrokerBmpView, EconomicBuySellFragment): the stock's volume over the period (type 2
        // a week: the last five K-line days; else today's) shared out among the brokers of data/brokers.txt by participant id
        // (the panels name brokers by it), the first the largest share of the buying (bList), the last the largest of the
        // selling (sList); latestTime in the market's clock, yyyyMMddHHmmssSSS.
        server.route("GET", "/quotes-analysis-app/api/v1/broker/list", c -> {
            List<Store.Stock> found = stocks(c.param("market") + c.param("symbol"));
            if (found.isEmpty()) throw new StandInServer.ApiError(404, "no such stock");
            Store.Stock s = found.get(0);
            long volume = 0;
            for (JsonElement bar : kline(s, "2".equals(c.param("type")) ? 5 : 1)) volume += bar.getAsJsonObject().get("volume").getAsLong();
            List<String> codes = new ArrayList<>();
            for (String[] f : store.brokers) codes.add(f[3]);
            int n = codes.size();
            JsonArray buy = new JsonArray();
            JsonArray sell = new JsonArray();
            for (int i = 0; i < n; i++) {
                long share = volume * 2 * (n - i) / ((long) n * (n + 1));
                for (JsonArray side : new JsonArray[]{buy, sell}) {
                    JsonObject broker = new JsonObject();
                    broker.addProperty("brokerCode", codes.get(side == buy ? i : n - 1 - i));
                    broker.addProperty("holdVolume", share);
                    side.add(broker);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("latestTime", String.valueOf(marketTime(s, s.time)));
            data.add("bList", buy);
            data.add("sList", sell);
            return data;
        });

        // Ticks and order book (TickDealActivity, the tick panels): today's trades, one a minute along the
        // time-sharing walk (direct 1 up, 2 down, 0 unchanged); those after seqId, or the newest count at first.
        server.route("GET", "/quotes-dataservice-app/api/v1/tick", c -> {
            long after = c.param("seqId") == null ? 0 : Long.parseLong(c.param("seqId"));
            int count = c.param("count") == null ? 50 : Integer.parseInt(c.param("count"));
            JsonArray ticks = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) {
                JsonArray points = timesharing(s);
                int from = after == 0 ? Math.max(1, points.size() - count) : (int) after + 1;
                for (int i = from; i < points.size() && ticks.size() < count; i++) {
                    JsonObject p = points.get(i).getAsJsonObject();
                    double change = p.get("price").getAsDouble() - points.get(i - 1).getAsJsonObject().get("price").getAsDouble();
                    JsonObject t = new JsonObject();
                    t.addProperty("seqId", i);
                    // timed yyyyMMddHHmmssSSS in the market's clock, as the tick rows read it
                    t.addProperty("time", marketTime(s, p.get("time").getAsLong()));
                    t.add("price", p.get("price"));
                    t.add("volume", p.get("volume"));
                    t.addProperty("direct", change > 0 ? 1 : change < 0 ? 2 : 0);
                    ticks.add(t);
                }
            }
            JsonObject data = new JsonObject();
            data.add("datas", ticks);
            return data;
        });

        // Capital flow (the detail page's cash-flow section) over today's minutes of the walk: a minute's
        // amount flows in when the price rose, out when it fell; 30 lots or more a big order, 10 a middle one.
        server.route("GET", "/quotes-dataservice-app/api/v1/capflow", c -> {
            JsonObject flow = new JsonObject();
            for (String key : new String[]{"in", "out", "netin", "bin", "bout", "min", "mout", "sin", "sout"}) flow.addProperty(key, 0.0);
            for (Store.Stock s : stocks(c.param("ids"))) {
                JsonArray points = timesharing(s);
                for (int i = 1; i < points.size(); i++) {
                    JsonObject p = points.get(i).getAsJsonObject();
                    double change = p.get("price").getAsDouble() - points.get(i - 1).getAsJsonObject().get("price").getAsDouble();
                    if (change == 0) continue;
                    long lots = p.get("volume").getAsLong() / s.lotSize;
                    String side = change > 0 ? "in" : "out";
                    String size = (lots >= 30 ? "b" : lots >= 10 ? "m" : "s") + side;
                    for (String key : new String[]{side, size}) flow.addProperty(key, Store.round(flow.get(key).getAsDouble() + p.get("amount").getAsDouble()));
                }
            }
            flow.addProperty("netin", Store.round(flow.get("in").getAsDouble() - flow.get("out").getAsDouble()));
            JsonObject data = new JsonObject();
            data.add("data", flow);
            return data;
        });
        // The net inflow through the day (the cash-flow section's line), minute by minute, as the capital flow counts it.
        server.route("GET", "/quotes-dataservice-app/api/v1/evvinor", c -> {
            JsonArray datas = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) {
                JsonArray points = timesharing(s);
                double netin = 0;
                for (int i = 1; i < points.size(); i++) {
                    JsonObject p = points.get(i).getAsJsonObject();
                    netin += Math.signum(p.get("price").getAsDouble() - points.get(i - 1).getAsJsonObject().get("price").getAsDouble()) * p.get("amount").getAsDouble();
                    JsonObject d = new JsonObject();
                    d.add("time", p.get("time"));
                    d.addProperty("netin", Store.round(netin));
                    datas.add(d);
                }
            }
            JsonObject data = new JsonObject();
            data.add("datas", datas);
            return data;
        });

        // An A-share's dividends (the A-share profile), latest first as stored.
        server.route("GET", "/news-basicinfo/api/v1/a/dividendrecord", c -> {
            JsonArray list = new JsonArray();
            for (String[] row : store.dividends) {
                if (!row[0].equals(c.param("stock"))) continue;
                JsonObject dividend = new JsonObject();
                dividend.addProperty("year", row[1]);
                dividend.addProperty("plan", row[2]);
                dividend.addProperty("exDate", row[3]);
                list.add(dividend);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // An A-share's profile (AProfileFragment): the company and its holders from data/company-profiles.txt,
        // its industry (data/industries.txt) with the mean change of the industry's stocks, in hundredths of a percent.
        server.route("GET", "/news-basicinfo/api/v1/a/companyprofile", c -> {
            Store.Stock s = store.stocks.get(c.param("stock"));
            for (String[] r : store.companyProfiles) {
                if (s == null || !r[0].equals(s.id())) continue;
                JsonObject profile = new JsonObject();
                profile.addProperty("compName", r[1]);
                profile.addProperty("listedDate", r[2]);
                profile.addProperty("chairman", r[3]);
                profile.addProperty("compBrief", r[4]);
                JsonObject industry = industryOf(s);
                if (industry != null) {
                    double roc = 0;
                    int peers = 0;
                    synchronized (store) {
                        for (Store.Stock p : store.stocks.values()) {
                            JsonObject pi = industryOf(p);
                            if (p.type1 != 1 || pi == null || !pi.get("code").equals(industry.get("code"))) continue;
                            roc += (p.now - p.pclose) / p.pclose * 10000;
                            peers++;
                        }
                    }
                    profile.add("industryCode", industry.get("code"));
                    profile.add("industryName", industry.get("name"));
                    profile.addProperty("industryPctchng", Math.round(roc / peers));
                    profile.addProperty("platCode", industry.get("code").getAsString().substring(2));
                }
                JsonObject holder = new JsonObject();
                holder.addProperty("holderNum", Integer.parseInt(r[5]));
                holder.addProperty("holdingEach", r[6]);
                holder.addProperty("topShareHolderName", r[7]);
                holder.addProperty("topShareHoldingRate", Double.parseDouble(r[8]));
                holder.addProperty("pledgeNum", Integer.parseInt(r[9]));
                holder.addProperty("shareHoldingRate", Double.parseDouble(r[10]));
                holder.addProperty("floatHoldingRate", Double.parseDouble(r[11]));
                holder.addProperty("organHoldingRate", Double.parseDouble(r[12]));
                JsonObject data = new JsonObject();
                data.add("profile", profile);
                data.add("holder", holder);
                return data;
            }
            return null;
        });

        // An ETF's constituents (EtfCompositionActivity), heaviest first, a page from offset; a stored
        // stock is marked as one (its detail opens).
        server.route("GET", "/news-basicinfo/api/v1/etfcomposition", c -> {
            List<String[]> rows = new ArrayList<>();
            for (String[] row : store.etfComposition) if (row[0].equals(c.param("stock"))) rows.add(row);
            rows.sort((a, b) -> Double.compare(Double.parseDouble(b[3]), Double.parseDouble(a[3])));
            int offset = c.param("offset") == null ? 0 : Integer.parseInt(c.param("offset"));
            int size = c.param("size") == null ? 20 : Integer.parseInt(c.param("size"));
            JsonArray beans = new JsonArray();
            for (String[] row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + size, rows.size()))) {
                Store.Stock s = store.stocks.get(row[1]);
                JsonObject bean = new JsonObject();
                bean.addProperty("uniqueSecuCode", row[0]);
                bean.addProperty("uniqueSecuCodeElement", row[1]);
                bean.addProperty("secuCodeElement", row[1].substring(2));
                bean.addProperty("secuElement", s == null ? row[2] : s.name);
                bean.addProperty("investmentRationElement", Double.parseDouble(row[3]));
                bean.addProperty("isExist", s == null ? 0 : 1);
                beans.add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("infoBeans", beans);
            return data;
        });

        // Small time-sharing lines of many stocks at once (the watchlist rows, the order screen, the A-share
        // market page): today's minutes of each stored stock asked for, by its id.
        server.route("GET", "/quotes-dataservice-app/api/v1/timesharing-batch", c -> {
            JsonObject infos = new JsonObject();
            for (Store.Stock s : stocks(c.param("ids"))) infos.add(s.id(), timesharing(s));
            JsonObject data = new JsonObject();
            data.add("dataInfos", infos);
            return data;
        });

        // The IPO centre (NewStockCenterActivity), from data/ipo.txt: the IPOs of the exchange types asked for
        // (exchangeTypeList: a plain list of those still open, with the time left; exchangeType: the page of
        // those whose subscription has ended), and the allotment results out (ready-offering-list, by market).
        server.route("POST", "/intel-trade/api/ipo-list/v1", c -> {
            boolean open = c.body.has("exchangeTypeList");
            List<String> types = new ArrayList<>();
            if (open) c.body.getAsJsonArray("exchangeTypeList").forEach(t -> types.add(t.getAsString()));
            else types.add(c.param("exchangeType"));
            LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
            JsonArray list = new JsonArray();
            for (String[] f : store.ipos) {
                LocalDateTime end = now.plusDays(Long.parseLong(f[8])).plusMinutes(1);
                if (!types.contains(f[0]) || end.isAfter(now) != open) continue;
                JsonObject ipo = new JsonObject();
                ipo.addProperty("exchangeType", "0".equals(f[0]) ? "hk" : "us");
                ipo.addProperty("stockCode", f[1]);
                ipo.addProperty("stockName", f[2]);
                ipo.addProperty("ipoId", f[3]);
                ipo.addProperty("handAmount", Integer.parseInt(f[4]));
                ipo.addProperty("leastAmount", Double.parseDouble(f[5]));
                ipo.addProperty("priceMin", Double.parseDouble(f[6]));
                ipo.addProperty("priceMax", Double.parseDouble(f[7]));
                ipo.addProperty("latestEndtime", end.toString().replace('T', ' '));
                ipo.addProperty("remainingTime", Math.max(0, Duration.between(now, end).getSeconds()));
                ipo.addProperty("marginTimes", f[9]);
                ipo.addProperty("labelStatus", open ? 1 : 2);
                ipo.addProperty("labelStatusName", open ? "Subscribing" : "Allotted");
                ipo.addProperty("supportPublicSubscribe", "0".equals(f[0]));
                if ("5".equals(f[0])) ipo.addProperty("listExchanges", f[10]);
                list.add(ipo);
            }
            if (open) return list;
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });
        // The grey market (the order screen's grey-stock bar): the HK IPOs whose allotment is out, not yet listed.
        server.route("POST", "/intel-trade/api/query-ipo-grey/v1", c -> {
            JsonArray grey = new JsonArray();
            for (String[] f : store.ipos) {
                if (!"0".equals(f[0]) || Long.parseLong(f[8]) >= 0) continue;
                JsonObject ipo = new JsonObject();
                ipo.addProperty("exchangeType", f[0]);
                ipo.addProperty("stockCode", f[1]);
                grey.add(ipo);
            }
            JsonObject data = new JsonObject();
            data.add("greyIpoInfoDTOS", grey);
            return data;
        });
        server.route("GET", "/quotes-basic-service/api/v1/ipo/ready-offering-list", c -> {
            String type = "us".equalsIgnoreCase(c.param("market")) ? "5" : "0";
            LocalDate today = LocalDate.now();
            JsonArray list = new JsonArray();
            for (String[] f : store.ipos) {
                long days = Long.parseLong(f[8]);
                if (!f[0].equals(type) || days >= 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("companyName", f[2]);
                row.addProperty("pubDate", today.plusDays(days + 2).toString());
                row.addProperty("statusDesc", "Allotment results out");
                list.add(row);
            }
            return list;
        });

        // A stock's announcements (the notices tab), newest first, of one type (0 all), num from index;
        // each opens as a PDF of the stand-in.
        server.route("GET", "/news-basicinfo/api/v1/announcementinfo", c -> {
            int type = c.param("type") == null ? 0 : Integer.parseInt(c.param("type"));
            int index = c.param("index") == null ? 0 : Integer.parseInt(c.param("index"));
            int num = c.param("num") == null ? 30 : Integer.parseInt(c.param("num"));
            JsonArray list = new JsonArray();
            int seen = 0;
            for (String[] row : store.notices) {
                if (!row[0].equals(c.param("stock")) || (type != 0 && type != Integer.parseInt(row[1])) || seen++ < index || list.size() >= num) continue;
                JsonObject n = new JsonObject();
                n.addProperty("title", row[3]);
                n.addProperty("source", store.org.getProperty("shortName"));
                n.addProperty("publishTime", row[2]);
                n.addProperty("webUrl", server.baseUrl("quote_info_center") + "/notices/" + row[0] + "-" + seen + ".pdf");
                list.add(n);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // The stock screener (StockPickerActivity, StockPickResultActivity): its conditions from
        // data/screener.json; a query keeps the market's stored stocks whose every chosen condition holds
        // (a condition holds when its field lies in one of its chosen ranges, ±1.0E16 open), counted, or a
        // page of them (from, size) sorted by sortKey; the user's saved strategies (mode 0 new, 1 saved
        // again, 2 deleted).
        server.route("GET", "/quotes-smart/api/v1/screener/queryitems", c -> store.screener);
        server.route("POST", "/quotes-smart/api/v1/screener/query", c -> {
            String market = c.param("market");
            List<JsonObject> found = new ArrayList<>();
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    if (s.type1 != 1 || !s.market.equals(market)) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("market", s.market);
                    row.addProperty("code", s.code);
                    row.addProperty("name", s.name);
                    row.addProperty("price", s.now);
                    row.addProperty("netchng", s.now - s.pclose);
                    row.addProperty("pctchng", (s.now - s.pclose) / s.pclose * 100);
                    row.addProperty("amount", s.amount);
                    row.addProperty("priceBase", 3);
                    row.add("industry", industryOf(s));
                    if (matches(row, c.body.getAsJsonArray("groups"))) found.add(row);
                }
            }
            String key = c.param("sortKey");
            if (key != null) {
                java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(r -> r.has(key) ? r.get(key).getAsDouble() : 0);
                found.sort("true".equals(c.param("asc")) ? order : order.reversed());
            }
            int from = c.param("from") == null ? 0 : Integer.parseInt(c.param("from"));
            int size = c.param("size") == null ? 30 : Integer.parseInt(c.param("size"));
            JsonArray page = new JsonArray();
            if (!"true".equals(c.param("justCount"))) found.stream().skip(from).limit(size).forEach(page::add);
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.addProperty("nextPageFrom", from + page.size());
            data.addProperty("hasMore", from + page.size() < found.size());
            data.add("list", page);
            return data;
        });
        server.route("GET", "/quotes-smart/api/v1/screener/userqueries", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject saved : strategies.getOrDefault(users.user(c).uuid, List.of())) {
                if (saved.get("market").getAsString().equals(c.param("market"))) list.add(saved);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/quotes-smart/api/v1/screener/queryedit", c -> {
            List<JsonObject> saved = strategies.computeIfAbsent(users.user(c).uuid, k -> new ArrayList<>());
            synchronized (saved) {
                int mode = c.body.get("mode").getAsInt();
                JsonObject strategy = mode == 0 ? new JsonObject() : null;
                for (JsonObject s : saved) if (mode != 0 && s.get("Id").getAsInt() == c.body.get("Id").getAsInt()) strategy = s;
                if (strategy == null) throw new StandInServer.ApiError(404, "no such strategy");
                if (mode == 2) {
                    saved.remove(strategy);
                    return null;
                }
                if (mode == 0) {
                    strategy.addProperty("Id", saved.stream().mapToInt(s -> s.get("Id").getAsInt()).max().orElse(0) + 1);
                    strategy.add("market", c.body.get("market"));
                    saved.add(strategy);
                }
                strategy.add("name", c.body.get("name"));
                if (c.body.has("group")) strategy.add("group", c.body.get("group"));
                return strategy;
            }
        });

        // Holders' cost distribution (the chip detail, the landscape chart's panel): the volume of the count days up to the
        // day of time, each day's spread over the prices its minutes traded at (the walk of its time-sharing, each minute's
        // share of the day's trades), by price level of a thousandth of the latest close, as shares of the whole, lowest first.
        server.route("GET", "/quotes-dataservice-app/api/v1/chip-distribution", c -> {
            JsonObject data = new JsonObject();
            for (Store.Stock s : stocks(c.param("ids"))) {
                int count = c.param("count") == null ? 88 : Integer.parseInt(c.param("count"));
                String time = c.param("time");
                int after = time == null || time.length() < 8 ? 0 : tradingDaysAfter(day(time));
                JsonArray bars = kline(s, count + after);
                double step = Math.max(0.001, Store.round(s.pclose / 1000));
                java.util.TreeMap<Long, Double> volumes = new java.util.TreeMap<>();
                double total = 0;
                for (int i = 0; i < bars.size() - after; i++) {
                    JsonObject bar = bars.get(i).getAsJsonObject();
                    JsonArray minutes = dayMinutes(s, bar, 1);
                    long traded = 0;
                    for (JsonElement m : minutes) traded += m.getAsJsonObject().get("volume").getAsLong();
                    for (JsonElement m : minutes) {
                        JsonObject minute = m.getAsJsonObject();
                        double share = bar.get("volume").getAsDouble() * minute.get("volume").getAsLong() / traded;
                        volumes.merge(Math.round(minute.get("price").getAsDouble() / step), share, Double::sum);
                        total += share;
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Double> level : volumes.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("price", Store.round(level.getKey() * step));
                    item.addProperty("ratio", level.getValue() / total);
                    list.add(item);
                }
                JsonObject chips = new JsonObject();
                chips.addProperty("time", time == null ? 0 : Long.parseLong(time));
                chips.add("list", list);
                data.add("data", chips);
            }
            return data;
        });

        // Trades by price (the ticks screen's deal statistics) over the days, session and sides the request picks (dealTrades):
        // the volumes at each price bought (the price went up: bidSize, as the app's buy column reads it), sold (down:
        // askSize) and neither, with the totals (shares by side, and the count of trades);
        // prices in the stock's three decimals (priceBase), each price's share of the volume in percent.
        server.route("GET", "/quotes-dataservice-app/api/v1/deal-statics", c -> {
            JsonObject data = new JsonObject();
            for (Store.Stock s : stocks(c.param("ids"))) {
                java.util.TreeMap<Double, long[]> byPrice = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
                long[] shares = new long[3];
                long volume = 0;
                double amount = 0;
                List<double[]> trades = dealTrades(s, c);
                for (double[] t : trades) {
                    long v = (long) t[1];
                    byPrice.computeIfAbsent(t[0], p -> new long[4])[(int) t[2]] += v;
                    byPrice.get(t[0])[3] += v;
                    shares[(int) t[2]] += v;
                    volume += v;
                    amount += v * t[0];
                }
                JsonArray prices = new JsonArray();
                for (Map.Entry<Double, long[]> level : byPrice.entrySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("tradePrice", level.getKey());
                    row.addProperty("bidSize", level.getValue()[0]);
                    row.addProperty("askSize", level.getValue()[1]);
                    row.addProperty("bothSize", level.getValue()[2]);
                    row.addProperty("volume", level.getValue()[3]);
                    row.addProperty("priceBase", 3);
                    row.addProperty("rate", (double) level.getValue()[3] * 100 / volume);
                    prices.add(row);
                }
                JsonObject statics = new JsonObject();
                statics.addProperty("priceBase", 3);
                statics.addProperty("totalTradeVol", volume);
                statics.addProperty("totalTradeCount", trades.size());
                statics.addProperty("totalBidCount", shares[0]);
                statics.addProperty("totalAskCount", shares[1]);
                statics.addProperty("totalBothCount", shares[2]);
                statics.addProperty("avgTradePrice", volume == 0 ? 0 : Store.round(amount / volume));
                statics.add("priceData", prices);
                data.add("dealStaticsData", statics);
            }
            return data;
        });
        // A US stock's trades by exchange (the deal statistics' exchange page, DealStaticsExchangeFragment): those the deal
        // statistics count, each reported on one of five US exchanges (the app's codes: NASDAQ, NYSE, ARCA, BATS, IEX) that a
        // walk seeded by the stock picks, the first the likeliest; per exchange its shares and amount (thousandths, priceBase 3)
        // with their percent of all, and its shares bought, sold and neither.
        server.route("GET", "/quotes-dataservice-app/api/v1/deal-statics-exchange", c -> {
            int[] codes = {301, 302, 303, 305, 308};
            JsonObject data = new JsonObject();
            for (Store.Stock s : stocks(c.param("ids"))) {
                long[][] shares = new long[codes.length][3];
                double[] amounts = new double[codes.length];
                double volume = 0;
                double amount = 0;
                Random r = new Random(s.id().hashCode());
                for (double[] t : dealTrades(s, c)) {
                    int pick = r.nextInt(codes.length * (codes.length + 1) / 2);
                    int e = 0;
                    while (pick >= codes.length - e) pick -= codes.length - e++;
                    shares[e][(int) t[2]] += (long) t[1];
                    amounts[e] += t[0] * t[1];
                    volume += t[1];
                    amount += t[0] * t[1];
                }
                JsonArray list = new JsonArray();
                for (int e = 0; e < codes.length; e++) {
                    long traded = shares[e][0] + shares[e][1] + shares[e][2];
                    if (traded == 0) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("exchange", String.valueOf(codes[e]));
                    row.addProperty("priceBase", 3);
                    row.addProperty("volume", traded);
                    row.addProperty("amount", Math.round(amounts[e] * 1000));
                    row.addProperty("bidSize", shares[e][0]);
                    row.addProperty("askSize", shares[e][1]);
                    row.addProperty("bothSize", shares[e][2]);
                    row.addProperty("volRate", Store.round(traded * 100 / volume));
                    row.addProperty("amtRate", Store.round(amounts[e] * 100 / amount));
                    list.add(row);
                }
                JsonObject statics = new JsonObject();
                statics.add("list", list);
                data.add("dealStaticsData", statics);
            }
            return data;
        });

        // The HK broker list (names of the broker queue), kept by the app with its version: the brokers
        // released after the version the app holds, and the latest version.
        server.route("GET", "/news-configserver/api/v1/query/broker_release_list", c -> {
            int held = c.param("version") == null ? 0 : Integer.parseInt(c.param("version"));
            int latest = held;
            JsonArray list = new JsonArray();
            for (String[] row : store.brokers) {
                int release = Integer.parseInt(row[0]);
                latest = Math.max(latest, release);
                if (release <= held) continue;
                JsonObject broker = new JsonObject();
                broker.addProperty("id", Long.parseLong(row[1]));
                broker.addProperty("broker_code", row[2]);
                broker.addProperty("participant_id", row[3]);
                broker.addProperty("participant_id_settle", row[3]);
                broker.addProperty("traditional_full_name", row[4]);
                broker.addProperty("english_full_name", row[4]);
                broker.addProperty("traditional_abb_name", row[5]);
                broker.addProperty("simplified_abb_name", row[5]);
                broker.addProperty("english_abb_name", row[5]);
                list.add(broker);
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", latest);
            data.add("brokerList", list);
            return data;
        });
        // Options of the stored US stocks (OptionChainActivity): the expiry dates are the next four Fridays
        // (weekly, period type 1) and the third Friday of each of the next two months (monthly, 2).
        server.route("GET", "/quotes-dataservice-app/api/v1/option-date", c -> {
            Store.Stock s = store.stocks.get(c.param("market") + c.param("code"));
            JsonArray list = new JsonArray();
            if (s != null && "us".equals(s.market) && s.type1 == 1) {
                for (LocalDate[] expiry : expiries()) {
                    JsonObject date = new JsonObject();
                    date.addProperty("maturityDate", Long.parseLong(expiry[0].format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
                    date.addProperty("maturityPeriodType", expiry[1] == null ? 1 : 2);
                    date.addProperty("remainingTime", Duration.between(LocalDate.now().atStartOfDay(), expiry[0].atStartOfDay()).toDays());
                    list.add(date);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The chain of one expiry: calls and puts by strike, priced from the underlying's current and previous
        // close prices. Strikes lie on a grid around the previous close; mode 2 gives
        // count strikes centred on strikePrice, mode 0 those from strikePrice up (count 0: all).
        server.route("GET", "/quotes-dataservice-app/api/v1/option-chain", c -> {
            JsonArray calls = new JsonArray();
            JsonArray puts = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) {
                LocalDate expiry = LocalDate.parse(c.param("expiry"), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                double years = Math.max(1, Duration.between(LocalDate.now().atStartOfDay(), expiry.atStartOfDay()).toDays()) / 365.0;
                double step = Math.pow(10, Math.floor(Math.log10(s.pclose * 0.025)));
                if (s.pclose * 0.025 / step >= 5) step *= 5;
                else if (s.pclose * 0.025 / step >= 2) step *= 2;
                List<Double> strikes = new ArrayList<>();
                for (int i = -20; i <= 20; i++) strikes.add(Store.round(Math.round(s.pclose / step) * step + i * step));
                double from = Double.parseDouble(c.param("strikePrice"));
                int count = Integer.parseInt(c.param("count"));
                int first = 0;
                while (first < strikes.size() && strikes.get(first) < from) first++;
                if ("2".equals(c.param("mode"))) first = Math.max(0, Math.min(first - count / 2, strikes.size() - count));
                int last = count == 0 ? strikes.size() : Math.min(strikes.size(), first + count);
                double now;
                synchronized (store) {
                    now = s.now;
                }
                for (int i = first; i < last; i++) {
                    double k = strikes.get(i);
                    double call = call(now, k, years);
                    double callBefore = call(s.pclose, k, years + 1 / 365.0);
                    calls.add(option(s, expiry, k, 'C', call, callBefore));
                    puts.add(option(s, expiry, k, 'P', call - now + k, callBefore - s.pclose + k));
                }
            }
            JsonObject data = new JsonObject();
            data.add("call", calls);
            data.add("put", puts);
            return data;
        });
        // The monitor's push settings of the user (MonitorPushSettingActivity, MyMonitorPushActivity): by type
        // (0 watchlist, 1 industries, 2 smart area only, 3 new stocks by market, 4 WeChat channel, 5 holdings)
        // the switches with their status; a posted setting sets the switch of its identifier (one of a type
        // without identifiers: the type's only switch), an industry not listed yet is added.
        server.route("GET", "/quotes-smart/api/v2/push/settinglist", c -> {
            JsonObject data = new JsonObject();
            data.add("list", pushSettings(users.user(c).uuid));
            return data;
        });
        server.route("POST", "/quotes-smart/api/v2/push/setting", c -> {
            JsonArray types = pushSettings(users.user(c).uuid);
            synchronized (types) {
                JsonArray list = types.get(c.body.get("type").getAsInt()).getAsJsonObject().getAsJsonArray("list");
                for (JsonElement posted : c.body.getAsJsonArray("list")) {
                    JsonObject p = posted.getAsJsonObject();
                    JsonObject target = null;
                    for (JsonElement e : list) {
                        if (!p.has("identifier") || p.get("identifier").equals(e.getAsJsonObject().get("identifier"))) target = e.getAsJsonObject();
                    }
                    if (target == null) {
                        target = new JsonObject();
                        target.add("identifier", p.get("identifier"));
                        target.add("name", p.get("identifier"));
                        list.add(target);
                    }
                    target.add("status", p.get("status"));
                }
            }
            return null;
        });
        // The signals the user gets pushed: the monitor's signal kinds (as the signal list names them), in
        // group 1, each on (defult 1) unless a posted setting left it out of its group's open signals.
        server.route("GET", "/quotes-smart/api/v2/signal/settinglist", c -> {
            List<Integer> open = openSignals.getOrDefault(users.user(c).uuid, List.of(1, 2));
            JsonArray signals = new JsonArray();
            for (int id = 1; id <= 2; id++) {
                JsonObject signal = new JsonObject();
                signal.addProperty("signalId", id);
                signal.addProperty("signalName", id == 1 ? "Rising" : "Falling");
                signal.addProperty("defult", open.contains(id) ? 1 : 0);
                signals.add(signal);
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupId", 1);
            group.add("signal", signals);
            JsonObject list = new JsonObject();
            list.add("group", new JsonArray());
            list.getAsJsonArray("group").add(group);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/quotes-smart/api/v2/signal/setting", c -> {
            List<Integer> open = new ArrayList<>();
            for (JsonElement g : c.body.getAsJsonArray("list")) {
                if (g.getAsJsonObject().get("groupId").getAsInt() == 1) g.getAsJsonObject().getAsJsonArray("signalId").forEach(id -> open.add(id.getAsInt()));
            }
            openSignals.put(users.user(c).uuid, open);
            return null;
        });
        // Bull/bear trend signals of the warrants' and CBBCs' underlyings (TrendSignalActivity, the warrant
        // overview): one per stored HK stock (or the one asked for by id) that has moved since the previous
        // close, latest first, a page of size after the sequence number given, timed in the market's clock; the top
        // pick is the type's (warrant or CBBC) derivative over it in the signal's way that most flowed into today (netInflow).
        server.route("GET", "/quotes-derivative-app/api/v2/warrantcbbc/pbsignal", c -> {
            List<Store.Stock> moved = new ArrayList<>();
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    boolean asked = c.param("id") == null ? "hk".equals(s.market) && s.type1 == 1 : s.id().equals(c.param("id"));
                    if (asked && s.now != s.pclose) moved.add(s);
                }
                moved.sort((a, b) -> Long.compare(b.time, a.time));
                int from = c.param("nextPageSeqNum") == null ? 0 : Integer.parseInt(c.param("nextPageSeqNum"));
                int size = Integer.parseInt(c.param("size"));
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(moved.size(), from + size); i++) {
                    Store.Stock s = moved.get(i);
                    JsonObject signal = new JsonObject();
                    signal.addProperty("market", s.market);
                    signal.addProperty("symbol", s.code);
                    signal.addProperty("name", s.name);
                    signal.addProperty("indicatorsName", s.now > s.pclose ? "Bullish" : "Bearish");
                    signal.addProperty("latestTime", marketTime(s, s.time));
                    JsonObject item = new JsonObject();
                    item.add("signal", signal);
                    String[] top = null;
                    for (String[] f : derivatives(s, c.param("type"))) {
                        boolean bull = "call".equals(f[4]) || "bull".equals(f[4]);
                        if (bull == s.now > s.pclose && (top == null || netInflow(f, s) > netInflow(top, s))) top = f;
                    }
                    if (top != null) {
                        JsonObject pick = new JsonObject();
                        pick.addProperty("market", s.market);
                        pick.addProperty("symbol", top[0]);
                        pick.addProperty("name", top[1]);
                        item.add("top", pick);
                    }
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("nextPageSeqNum", from + list.size());
                data.addProperty("nextPageUnixTime", list.isEmpty() ? 0 : moved.get(from + list.size() - 1).time);
                data.addProperty("hasMore", from + list.size() < moved.size());
                return data;
            }
        });

        // The full order book (DeepLayout): depth levels of bids below and asks above the current price,
        // a cent apart (merged: ten cents), the sizes growing away from the price.
        server.route("GET", "/quotes-dataservice-app/api/v1/deep-order", c -> {
            int depth = c.param("depth") == null ? 10 : Integer.parseInt(c.param("depth"));
            double step = "true".equals(c.param("merge")) ? 0.1 : 0.01;
            JsonArray levels = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) {
                double now;
                synchronized (store) {
                    now = s.now;
                }
                for (int i = 0; i < depth; i++) {
                    JsonObject level = new JsonObject();
                    level.addProperty("priceBase", 3);
                    level.add("bid", side(Store.round(now - step * (i + 1)), 100 * (i + 1)));
                    level.add("ask", side(Store.round(now + step * (i + 1)), 100 * (i + 2)));
                    levels.add(level);
                }
            }
            JsonObject book = new JsonObject();
            book.add("deepOrderList", levels);
            JsonObject data = new JsonObject();
            data.add("deepOrderData", book);
            return data;
        });

        // The depth chart beside it: the same levels (gear of them), each side's size summed from the price out.
        server.route("GET", "/quotes-dataservice-app/api/v1/depth-chart", c -> {
            int gear = c.param("gear") == null ? 10 : Integer.parseInt(c.param("gear"));
            JsonArray points = new JsonArray();
            for (Store.Stock s : stocks(c.param("ids"))) {
                double now;
                synchronized (store) {
                    now = s.now;
                }
                long bids = 0;
                long asks = 0;
                for (int i = 0; i < gear; i++) {
                    bids += 100L * (i + 1);
                    asks += 100L * (i + 2);
                    JsonObject p = new JsonObject();
                    p.addProperty("bid_price", Store.round(now - 0.01 * (i + 1)));
                    p.addProperty("bid_size", bids);
                    p.addProperty("ask_price", Store.round(now + 0.01 * (i + 1)));
                    p.addProperty("ask_size", asks);
                    points.add(p);
                }
            }
            JsonObject chart = new JsonObject();
            chart.add("depthDataList", points);
            JsonObject data = new JsonObject();
            data.add("depthChartQuoteData", chart);
            return data;
        });

        // The option calculator (OptionAnalyzeFragment): Black-Scholes from the prices (x10000), volatility and
        // rate (percents) and days left; theta a day, vega and rho a percentage point. Exercise style is not priced.
        server.route("GET", "/quotes-analysis-app/api/v1/option/calculator", c -> {
            double price = Double.parseDouble(c.param("price")) / 10000;
            double strike = Double.parseDouble(c.param("strikePrice")) / 10000;
            double sigma = Double.parseDouble(c.param("impliedVolatility")) / 100;
            double rate = Double.parseDouble(c.param("interestRate")) / 100;
            double years = Double.parseDouble(c.param("days")) / 365;
            boolean call = Boolean.parseBoolean(c.param("call"));
            double d1 = (Math.log(price / strike) + (rate + sigma * sigma / 2) * years) / (sigma * Math.sqrt(years));
            double d2 = d1 - sigma * Math.sqrt(years);
            double discount = Math.exp(-rate * years);
            double density = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
            double value = call ? price * normal(d1) - strike * discount * normal(d2)
                    : strike * discount * normal(-d2) - price * normal(-d1);
            JsonObject data = new JsonObject();
            data.addProperty("theoretical_price", Math.round(value * 10000));
            data.addProperty("delta", call ? normal(d1) : normal(d1) - 1);
            data.addProperty("gamma", density / (price * sigma * Math.sqrt(years)));
            data.addProperty("theta", (-price * density * sigma / (2 * Math.sqrt(years))
                    - (call ? 1 : -1) * rate * strike * discount * normal(call ? d2 : -d2)) / 365);
            data.addProperty("vega", price * density * Math.sqrt(years) / 100);
            data.addProperty("rho", (call ? 1 : -1) * strike * years * discount * normal(call ? d2 : -d2) / 100);
            return data;
        });
        // The option analysis's profit and loss (OptionAnalyzeFragment) of a contract at its expiry by where its underlying ends
        // (half to one and a half times the strike): bought (tradingType 0) or sold (1) at its price (priceType 0), bid (1, a cent
        // under it), ask (2, two cents over) or their middle (3), with its 100 shares of the underlying held the other way at their
        // price (overlayStock: sold against a bought call or a sold put, else bought); the leg of requestBean, else of requestBeans.
        server.route("POST", "/quotes-analysis-app/api/v1/option/profitloss", c -> {
            JsonArray legs = c.body.has("requestBean") ? new JsonArray() : c.body.getAsJsonArray("requestBeans");
            if (c.body.has("requestBean")) legs.add(c.body.get("requestBean"));
            JsonArray list = new JsonArray();
            for (JsonElement e : legs) {
                JsonObject leg = e.getAsJsonObject();
                for (JsonElement q : withOptions(new JsonArray(), leg.get("market").getAsString() + leg.get("code").getAsString(), 1)) {
                    JsonObject data = q.getAsJsonObject().getAsJsonObject("quote_data");
                    JsonObject contract = q.getAsJsonObject().getAsJsonObject("stock").getAsJsonObject("optionInfo");
                    double strike = contract.get("strikePrice").getAsDouble(), now = data.get("now").getAsDouble();
                    double underlying = data.getAsJsonObject("relativeStockData").get("now").getAsDouble();
                    double price = Math.max(0.01, now + new double[]{0, -0.01, 0.02, 0.005}[leg.get("priceType").getAsInt()]);
                    int way = leg.get("tradingType").getAsInt() == 0 ? 1 : -1, right = contract.get("call_put_flag").getAsInt() == 1 ? 1 : -1;
                    boolean overlay = leg.get("overlayStock").getAsBoolean();
                    JsonArray points = new JsonArray();
                    for (int i = 0; i <= 100; i++) {
                        double end = Store.round(strike * (0.5 + i / 100.0));
                        JsonObject p = new JsonObject();
                        p.addProperty("price", end);
                        p.addProperty("profitLoss", Store.round(100 * (way * (Math.max(right * (end - strike), 0) - price) - (overlay ? way * right * (end - underlying) : 0))));
                        points.add(p);
                    }
                    JsonObject bean = new JsonObject();
                    bean.addProperty("tradingType", leg.get("tradingType").getAsInt());
                    bean.addProperty("breakEvenPrice", Store.round(overlay ? underlying - right * price : strike + right * price));
                    bean.add("points", points);
                    list.add(bean);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The finance tab (FinanceFragment) from data/finance.txt and data/main-business.txt: a stock's
        // reports of one period (quarter 4 annual, 2 interim, ...), newest first, as chart rows (HK and US
        // in the report's unit, A-shares in ones), its per-share indicators over the years (prices are the
        // stored previous close), the latest report's statement with each figure's change on the report a
        // year before, and its main-business split by classification and report.
        for (String chart : new String[]{"incomestatementchart", "balancesheetchart", "cashflowchart"}) {
            server.route("GET", "/financial-service/api/v2/" + chart, c -> {
                JsonArray list = new JsonArray();
                for (String[] r : reports(c.param("stock"), c.param("quarter"))) list.add(chartRow(r));
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            });
        }
        server.route("GET", "/financial-service/api/v1/financeindicatorchart", c -> {
            List<String[]> rows = reports(c.param("stock"), c.param("quarter"));
            Store.Stock s = store.stocks.get(c.param("stock"));
            String[] names = {"roe", "roa", "pe", "pb", "eps", "bps", "ocfps", "grps"};
            JsonArray beans = new JsonArray();
            for (int i = 0; i < rows.size(); i++) {
                double[] now = indicators(rows.get(i), s);
                double[] before = i + 1 < rows.size() ? indicators(rows.get(i + 1), s) : null;
                JsonObject bean = new JsonObject();
                bean.addProperty("year", Integer.parseInt(rows.get(i)[1]));
                bean.addProperty("currType", Integer.parseInt(rows.get(i)[4]));
                for (int k = 0; k < names.length; k++) {
                    bean.addProperty(names[k] + "Annual", Store.round(now[k]));
                    bean.addProperty(names[k] + "AnnualYoy", before == null || before[k] == 0 ? 0 : Store.round((now[k] - before[k]) / Math.abs(before[k])));
                }
                beans.add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("indicatorBeans", beans);
            return data;
        });
        for (String path : new String[]{"v1/incomestatement", "v1/balancesheet", "v1/cashflow",
                "v1/a/incomestatementbrief", "v1/a/balancesheetbrief", "v1/a/cashflowbrief"}) {
            server.route("GET", "/financial-service/api/" + path, c -> {
                List<String[]> rows = reports(c.param("stock"), c.param("quarter"));
                JsonObject data = new JsonObject();
                if (rows.isEmpty()) return data;
                double[] now = statement(rows.get(0));
                double[] before = rows.size() > 1 ? statement(rows.get(1)) : null;
                data.addProperty("report", rows.get(0)[3]);
                for (int k = 0; k < STATEMENT.length; k++) {
                    data.addProperty(STATEMENT[k], Store.round(now[k]));
                    data.addProperty(STATEMENT[k] + "_yoy", before == null || before[k] == 0 ? 0 : Store.round((now[k] - before[k]) * 100 / Math.abs(before[k])));
                }
                return data;
            });
        }
        server.route("GET", "/financial-service/api/v2/main_business", c -> {
            Map<String, Map<String, List<String[]>>> byClass = new LinkedHashMap<>();
            for (String[] r : store.mainBusiness) {
                if (r[0].equals(c.param("stock"))) byClass.computeIfAbsent(r[1], k -> new LinkedHashMap<>()).computeIfAbsent(r[2], k -> new ArrayList<>()).add(r);
            }
            String currency = "";
            for (String[] r : store.finance) if (r[0].equals(c.param("stock"))) currency = CURRENCIES[Integer.parseInt(r[4])];
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, List<String[]>>> byReport : byClass.entrySet()) {
                JsonArray reports = new JsonArray();
                JsonArray splits = new JsonArray();
                for (Map.Entry<String, List<String[]>> report : byReport.getValue().entrySet()) {
                    double total = 0;
                    for (String[] r : report.getValue()) total += Double.parseDouble(r[4]);
                    JsonArray parts = new JsonArray();
                    for (String[] r : report.getValue()) {
                        JsonObject part = new JsonObject();
                        part.addProperty("mainbusiness", r[3]);
                        part.addProperty("income", Double.parseDouble(r[4]) * 1e6);
                        part.addProperty("rate", Double.parseDouble(r[4]) * 100 / total);
                        part.addProperty("curr_name", currency);
                        parts.add(part);
                    }
                    JsonObject split = new JsonObject();
                    split.add("list", parts);
                    reports.add(report.getKey());
                    splits.add(split);
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("classification", byReport.getKey());
                bean.add("lst_report", reports);
                bean.add("lst_mainbusiness", splits);
                list.add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The warrant overview's turnover of the market (WarrantOverviewFrament): warrants, CBBCs and the
        // other stocks, amounts in thousandths (priceBase 3), ratios in percent. A warrant's or CBBC's is its day's
        // turnover (warrant).
        server.route("GET", "/quotes-derivative-app/api/v1/warrantcbbc/amount", c -> {
            String market = c.param("market");
            double[] amounts = new double[3];
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    if (!s.market.equals(market)) continue;
                    if (s.type1 == 1) amounts[2] += s.amount;
                    for (String[] f : derivatives(s, "warrant")) amounts[0] += warrant(f).amount;
                    for (String[] f : derivatives(s, "cbbc")) amounts[1] += warrant(f).amount;
                }
            }
            double total = amounts[0] + amounts[1] + amounts[2];
            JsonObject data = new JsonObject();
            data.addProperty("priceBase", 3);
            String[] kinds = {"warrant", "cbbc", "other"};
            for (int i = 0; i < kinds.length; i++) {
                JsonObject amount = new JsonObject();
                amount.addProperty("amount", Math.round(amounts[i] * 1000));
                amount.addProperty("ratio", total > 0 ? Math.round(amounts[i] * 10000 / total) / 100.0 : 0);
                data.add(kinds[i], amount);
            }
            return data;
        });
        // The overview's capital-flow tops of a derivative type (FundFlowView): per underlying, today's net inflow into
        // its warrants (or CBBCs) as netinflowrank counts it (outstanding shares times the change of their price);
        // those it flowed into (capflowType inflow) largest first, or out of, largest outflow first.
        server.route("GET", "/quotes-derivative-app/api/v1/capflow/top", c -> {
            boolean inflow = !"outflow".equals(c.param("capflowType"));
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Stock s : store.stocks.values()) {
                double flow = 0;
                synchronized (store) {
                    for (String[] f : derivatives(s, c.param("derivativeType"))) flow += netInflow(f, s);
                }
                if (inflow ? flow <= 0 : flow >= 0) continue;
                JsonObject asset = assetQuote(s);
                asset.addProperty("netInflow", Store.round(flow));
                JsonObject row = new JsonObject();
                row.add("asset", asset);
                rows.add(row);
            }
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(r -> r.getAsJsonObject("asset").get("netInflow").getAsDouble());
            rows.sort(inflow ? order.reversed() : order);
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The overview's finance top (FinancialReportView): the underlyings of the type's warrants (or CBBCs) with a stored
        // financial report (data/finance.txt), each with its latest one (fiscal year, quarter, end date), latest first; a
        // page of size from nextPageRef.
        server.route("GET", "/quotes-derivative-app/api/v1/finance/top", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Stock s : store.stocks.values()) {
                if (derivatives(s, c.param("type")).isEmpty()) continue;
                String[] latest = null;
                for (String[] r : store.finance) if (r[0].equals(s.id()) && (latest == null || r[3].compareTo(latest[3]) > 0)) latest = r;
                if (latest == null) continue;
                JsonObject row = new JsonObject();
                row.add("asset", assetQuote(s));
                row.addProperty("fiscalYear", latest[1]);
                row.addProperty("quarter", latest[2]);
                row.addProperty("endDate", latest[3]);
                rows.add(row);
            }
            rows.sort((a, b) -> b.get("endDate").getAsString().compareTo(a.get("endDate").getAsString()));
            int from = c.param("nextPageRef") == null ? 0 : Integer.parseInt(c.param("nextPageRef"));
            int size = c.param("size") == null ? 20 : Integer.parseInt(c.param("size"));
            JsonArray list = new JsonArray();
            rows.stream().skip(from).limit(size).forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("nextPageRef", from + list.size());
            return data;
        });
        // The charts' days of minutes (TimeSharingProStream): the stock's minutes of the session asked for (a US stock's
        // tab: 0 all day, 1 the regular session, 2 pre-market, 3 after-hours), each timed yyyyMMddHHmm as the chart reads
        // it (the last four digits are the minute's HHmm slot); the last `days` days, oldest first, the days before the
        // last session's each its day bar's whole session.
        server.route("GET", "/quotes-dataservice-app/api/v1/timesharing-pro", c -> {
            JsonArray days = new JsonArray();
            int session = c.param("session") == null ? 1 : Integer.parseInt(c.param("session"));
            int count = c.param("days") == null ? 1 : Integer.parseInt(c.param("days"));
            for (Store.Stock s : stocks(c.param("ids"))) {
                JsonArray day = timesharing(s, session);
                LocalDate last = java.time.Instant.ofEpochMilli(day.get(0).getAsJsonObject().get("time").getAsLong()).atZone(zone(s)).toLocalDate();
                for (JsonElement bar : kline(s, count + tradingDaysAfter(last))) {
                    if (barDay(bar.getAsJsonObject()).isBefore(last)) days.add(minuteTimes(s, dayMinutes(s, bar.getAsJsonObject(), session)));
                }
                days.add(minuteTimes(s, day));
            }
            JsonArray latest = days.isEmpty() ? new JsonArray() : days.get(days.size() - 1).getAsJsonArray();
            long last = latest.isEmpty() ? 0 : latest.get(latest.size() - 1).getAsJsonObject().get("time").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("price_base", 3);
            data.addProperty("lastDayDate", last);
            data.add("dayDatas", days);
            return data;
        });

        // One IPO of data/ipo.txt for the subscription screen (NewStockSubscribeActivity): its tiers are
        // 1, 2, 5 and 10 lots at the least amount a lot (a tenth of it the least cash), paid in cash.
        server.route("POST", "/intel-trade/api/ipo-info/v1", c -> {
            for (String[] f : store.ipos) {
                if (!f[3].equals(c.body.get("ipoId").getAsString())) continue;
                JsonObject ipo = new JsonObject();
                ipo.addProperty("ipoId", f[3]);
                ipo.addProperty("stockCode", f[1]);
                ipo.addProperty("stockName", f[2]);
                ipo.addProperty("exchangeType", "0".equals(f[0]) ? "hk" : "us");
                ipo.addProperty("market", "0".equals(f[0]) ? "hk" : "us");
                ipo.addProperty("moneyType", "0".equals(f[0]) ? 2 : 1);
                ipo.addProperty("supportCash", true);
                ipo.addProperty("financingMultiple", 10);
                ipo.addProperty("ipoRemainingTime", Math.max(0, Long.parseLong(f[8]) * 86400));
                ipo.addProperty("applied", ipoApplied(c, f[3]));
                JsonArray tiers = new JsonArray();
                for (int lots : new int[]{1, 2, 5, 10}) {
                    JsonObject tier = new JsonObject();
                    tier.addProperty("shared_applied", lots * Integer.parseInt(f[4]));
                    tier.addProperty("applied_amount", Store.round(lots * Double.parseDouble(f[5])));
                    tier.addProperty("leastCash", Store.round(lots * Double.parseDouble(f[5]) / 10));
                    tiers.add(tier);
                }
                ipo.add("qtyAndCharges", tiers);
                // no financing here: cash only
                ipo.add("ipoFinancingRatios", new JsonArray());
                return ipo;
            }
            throw new StandInServer.ApiError(404, "no such IPO");
        });
        // The user's cash for IPOs in the currency asked for (moneyType 0 CNY, 1 USD, 2 HKD).
        server.route("POST", "/stock-capital-server/api/hs-account-info/v1/", c -> {
            String currency = new String[]{"CNY", "USD", "HKD"}[c.body.get("moneyType").getAsInt()];
            JsonObject account = new JsonObject();
            account.addProperty("yxIpoBalance", String.valueOf(Store.round(users.user(c).cash.getOrDefault(currency, 0.0))));
            return account;
        });
        // The stocks open to intraday (day) margin (OptIntradayStockActivity's list), from data/intraday.txt:
        // each stored stock named there with its leverage and least deposit.
        server.route("POST", "/intel-trade/api/intraday/get_intraday-stock-list/v1", c -> {
            JsonArray list = new JsonArray();
            for (String[] f : store.intraday) {
                Store.Stock s = store.stocks.get(f[0] + f[1]);
                if (s == null) continue;
                JsonObject stock = new JsonObject();
                stock.addProperty("stockCode", s.code);
                stock.addProperty("market", s.market.toUpperCase(Locale.ROOT));
                stock.addProperty("stockName", s.name);
                stock.addProperty("leverageRatio", f[2]);
                stock.addProperty("minDeposit", f[3]);
                list.add(stock);
            }
            return list;
        });
        // The industries of each market (the screener's industry choice, the monitor's industry page), from
        // data/industries.txt, each with the number of its stocks; the same names in the three languages.
        server.route("GET", "/news-basicinfo/api/v1/industrycategory/stocknum", c -> {
            JsonObject markets = new JsonObject();
            for (String[] f : store.industries) {
                if (!markets.has(f[0])) {
                    JsonObject market = new JsonObject();
                    market.addProperty("version", 1);
                    market.add("industries", new JsonArray());
                    markets.add(f[0], market);
                }
                JsonObject industry = new JsonObject();
                industry.addProperty("industry_code_yx", f[1]);
                industry.addProperty("industry_name", f[2]);
                industry.addProperty("industry_pinyin", f[2]);
                industry.addProperty("stock_num", f[3].split(",").length);
                markets.getAsJsonObject(f[0]).getAsJsonArray("industries").add(industry);
            }
            JsonObject data = new JsonObject();
            for (String lang : new String[]{"cn", "tc", "en"}) data.add(lang, markets);
            return data;
        });
        // The event tips of a stock's detail page (StockEventView): data/event-tips.txt less those the
        // user closed; a close is kept per stock and event.
        server.route("GET", "/news-eventreminder/api/v1/eventtip", c -> {
            JsonArray notes = new JsonArray();
            for (String[] f : store.eventTips) {
                if (f.length < 3 || !f[0].equals(c.param("stock")) || closedEvents.contains(f[0] + "/" + f[1])) continue;
                JsonObject note = new JsonObject();
                note.addProperty("eventId", f[1]);
                note.addProperty("eventContent", f[2]);
                notes.add(note);
            }
            JsonObject data = new JsonObject();
            data.add("noteList", notes);
            return data;
        });
        server.route("POST", "/news-eventreminder/api/v1/close", c -> {
            closedEvents.add(c.body.get("stock").getAsString() + "/" + c.body.get("eventId").getAsString());
            return null;
        });
        // The CBBC outstanding of an underlying (OutStandingFragment), from data/cbbc.txt: the band widths
        // (1, 2 and 5 times the power of ten under a hundredth of the previous close, priceBase 3) and the
        // last three weekdays; none for an underlying without CBBCs. The store keeps no history: each date
        // has the same outstanding.
        server.route("GET", "/quotes-derivative-app/api/v1/cbbc/outstanding/range", c -> {
            JsonArray range = new JsonArray();
            JsonArray date = new JsonArray();
            Store.Stock s = underlying(c.param("market"), c.param("code"));
            if (s != null && !derivatives(s, "cbbc").isEmpty()) {
                double step = Math.pow(10, Math.floor(Math.log10(s.pclose / 100)));
                for (int k : new int[]{1, 2, 5}) range.add(Math.round(k * step * 1000));
                LocalDate day = LocalDate.now();
                while (date.size() < 3) {
                    day = day.minusDays(1);
                    if (day.getDayOfWeek().getValue() <= 5) date.add(Long.parseLong(day.toString().replace("-", "") + "000000"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("range", range);
            data.add("date", date);
            data.addProperty("priceBase", 3);
            return data;
        });
        // The underlying's CBBCs summed by call-price band of the width asked for: bear bands (flag 4) and
        // bull bands (flag 3), highest first, bounds in thousandths; each side's total, the previous close
        // and the bull total over the bear total.
        server.route("GET", "/quotes-derivative-app/api/v1/cbbc/outstanding", c -> {
            Store.Stock s = underlying(c.param("market"), c.param("code"));
            if (s == null) throw new StandInServer.ApiError(404, "no such stock");
            long width = Math.round(Double.parseDouble(c.param("range")) * 1000);
            Map<Long, long[]> bull = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            Map<Long, long[]> bear = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            long[] totals = new long[2];
            for (String[] f : derivatives(s, "cbbc")) {
                boolean isBull = "bull".equals(f[4]);
                long lower = Math.round(Double.parseDouble(f[5]) * 1000) / width * width;
                long shares = Long.parseLong(f[6]);
                (isBull ? bull : bear).computeIfAbsent(lower, k -> new long[1])[0] += shares;
                totals[isBull ? 0 : 1] += shares;
            }
            JsonObject data = new JsonObject();
            data.addProperty("priceBase", 3);
            data.add("bullCell", cells(bull, 3, width));
            data.add("bearCell", cells(bear, 4, width));
            data.addProperty("bullRatio", totals[0]);
            data.addProperty("bearRatio", totals[1]);
            data.addProperty("close", String.format(Locale.ROOT, "%.2f", s.pclose));
            data.addProperty("bullAndBearRate", totals[1] == 0 ? "--" : String.format(Locale.ROOT, "%.2f", (double) totals[0] / totals[1]));
            return data;
        });
        // The user's IPO subscriptions of data/ipo.txt: an application (NewStockSubscribeActivity) is kept as a
        // record, its amount the tier's (lots times the least amount a lot; taken from the cash, see charge), open to change
        // and withdrawal while the subscription runs; the record by its id (NewStockSubscribeRecordDetailActivity); a
        // change (action 0) sets the quantity, a withdrawal (1) revokes it and gives the amount back.
        server.route("POST", "/jy-ipo-server/api/apply-ipo/v1", c -> {
            for (String[] f : store.ipos) {
                if (!f[3].equals(c.body.get("ipoId").getAsString())) continue;
                JsonObject record = new JsonObject();
                record.addProperty("applyId", String.valueOf(ipoRecords.size() + 1));
                record.addProperty("ipoId", f[3]);
                record.addProperty("stockCode", f[1]);
                record.addProperty("stockName", f[2]);
                record.addProperty("moneyType", "0".equals(f[0]) ? 2 : 1);
                record.addProperty("applyType", c.body.get("applyType").getAsInt());
                record.addProperty("applyTypeName", c.body.get("applyType").getAsInt() == 1 ? "Cash" : "Margin");
                record.addProperty("channel", 1);
                record.addProperty("ipoStatus", Long.parseLong(f[8]) > 0 ? 1 : 2);
                record.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                record.addProperty("endTime", LocalDateTime.now().plusDays(Long.parseLong(f[8])).withNano(0).toString().replace('T', ' '));
                record.addProperty("accountCanCancel", true);
                record.addProperty("accountCanModify", true);
                setIpoQuantity(c, record, f, c.body.get("applyQuantity").getAsLong());
                setIpoStatus(record, 1, "Applied");
                ipoRecords.put(record.get("applyId").getAsString(), new Object[]{users.user(c).uuid, record});
                JsonObject result = new JsonObject();
                result.addProperty("status", 1);
                result.addProperty("applyId", record.get("applyId").getAsString());
                return result;
            }
            throw new StandInServer.ApiError(404, "no such IPO");
        });
        server.route("POST", "/jy-ipo-server/api/ipo-list/v2", c -> ipoRecord(c));
        // A US IPO of data/ipo.txt as the international (ECM) form reads it (NewStockSubscribeActivity's US mode): a lot
        // the least quantity and its step, a lot at the top of the price range the least amount and its step, no fee.
        server.route("POST", "/jy-ipo-server/api/ecm-order-info/v1", c -> {
            for (String[] f : store.ipos) {
                if (!f[3].equals(c.body.get("ipoId").getAsString()) || !"5".equals(f[0])) continue;
                JsonObject ecm = new JsonObject();
                ecm.addProperty("ecmId", f[3]);
                ecm.addProperty("stockCode", f[1]);
                ecm.addProperty("stockName", f[2]);
                ecm.addProperty("defineName", f[2]);
                ecm.addProperty("listExchanges", f[10]);
                ecm.addProperty("exchangeType", 5);
                ecm.addProperty("moneyType", 1);
                ecm.addProperty("leastQuantity", Integer.parseInt(f[4]));
                ecm.addProperty("incrementalQuantity", Integer.parseInt(f[4]));
                ecm.addProperty("leastAmount", Store.round(Integer.parseInt(f[4]) * Double.parseDouble(f[7])));
                ecm.addProperty("incrementalAmount", Store.round(Integer.parseInt(f[4]) * Double.parseDouble(f[7])));
                ecm.addProperty("priceMax", Double.parseDouble(f[7]));
                return ecm;
            }
            throw new StandInServer.ApiError(404, "no such US IPO");
        });
        // A US subscription (ecm-apply) is kept with the IPO records as apply type 3, the ECM record the record screen
        // reads (ecm-detail); its amount and a change's (ecm-modify) taken from the user's USD cash (charge: past it 409919, the app's
        // balance-not-enough code).
        server.route("POST", "/jy-ipo-server/api/ecm-apply/v1", c -> {
            for (String[] f : store.ipos) {
                if (!f[3].equals(c.body.get("ecmId").getAsString()) || !"5".equals(f[0])) continue;
                JsonObject record = new JsonObject();
                record.addProperty("applyId", String.valueOf(ipoRecords.size() + 1));
                record.addProperty("ipoId", f[3]);
                record.addProperty("stockCode", f[1]);
                record.addProperty("stockName", f[2]);
                record.addProperty("listExchanges", f[10]);
                record.addProperty("moneyType", 1);
                record.addProperty("applyType", 3);
                record.addProperty("channel", 1);
                record.addProperty("ecmStatus", 1);
                record.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                record.add("orderTime", record.get("createTime"));
                record.addProperty("ecmEndTime", LocalDateTime.now().plusDays(Long.parseLong(f[8])).withNano(0).toString().replace('T', ' '));
                record.addProperty("accountCanCancel", true);
                record.addProperty("accountCanModify", true);
                setEcmAmount(record, c);
                setIpoStatus(record, 1, "Applied");
                ipoRecords.put(record.get("applyId").getAsString(), new Object[]{users.user(c).uuid, record});
                return new JsonObject();
            }
            throw new StandInServer.ApiError(404, "no such US IPO");
        });
        server.route("POST", "/jy-ipo-server/api/ecm-detail/v1", c -> ipoRecord(c));
        server.route("POST", "/jy-ipo-server/api/ecm-modify/v1", c -> {
            JsonObject record = runningRecord(c);
            setEcmAmount(record, c);
            return new JsonObject();
        });
        // A US subscription's withdrawal (ecm-cancel), while it runs, as modify-ipo withdraws an HK one.
        server.route("POST", "/jy-ipo-server/api/ecm-cancel/v1", c -> {
            JsonObject record = runningRecord(c);
            charge(c, record, 0);
            setIpoStatus(record, 4, "Withdrawn");
            return new JsonObject();
        });
        // The reward of a US subscription (ecm-compensation-reward, the record screen's compensation row): a coupon for
        // the user's record of that stock and amount once it is not allotted (status 9); none before (no couponName).
        server.route("POST", "/customer-relationship-server/api/ecm-compensation-reward/v1", c -> {
            JsonObject reward = new JsonObject();
            Object user = users.user(c).uuid;
            for (Object[] owned : ipoRecords.values()) {
                JsonObject record = (JsonObject) owned[1];
                if (owned[0].equals(user) && record.get("stockCode").getAsString().equals(c.body.get("stockCode").getAsString())
                        && record.get("applyAmount").getAsDouble() == c.body.get("applyAmount").getAsDouble()
                        && record.get("status").getAsInt() == 9) {
                    reward.addProperty("couponName", "Compensation for " + record.get("stockName").getAsString());
                }
            }
            return reward;
        });
        // The user's records of one exchange type (NewStockSubscribeRecordActivity's US page), newest first, a page at a time.
        server.route("POST", "/jy-ipo-server/api/iporecord-list/v2", c -> {
            String exchangeType = c.body.get("exchangeType").getAsString();
            int pageSize = c.body.get("pageSize").getAsInt();
            int skip = (c.body.get("pageNum").getAsInt() - 1) * pageSize;
            Object user = users.user(c).uuid;
            List<JsonObject> mine = new ArrayList<>();
            for (Object[] owned : ipoRecords.values()) {
                JsonObject record = (JsonObject) owned[1];
                if (!owned[0].equals(user)) continue;
                for (String[] f : store.ipos) if (f[3].equals(record.get("ipoId").getAsString()) && f[0].equals(exchangeType)) mine.add(record);
            }
            mine.sort(java.util.Comparator.comparingLong((JsonObject r) -> r.get("applyId").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            mine.stream().skip(skip).limit(pageSize).forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/jy-ipo-server/api/modify-ipo/v1", c -> {
            JsonObject record = runningRecord(c);
            if ("1".equals(c.body.get("actionType").getAsString())) {
                charge(c, record, 0);
                setIpoStatus(record, 4, "Withdrawn");
            } else {
                for (String[] f : store.ipos) if (f[3].equals(record.get("ipoId").getAsString())) setIpoQuantity(c, record, f, c.body.get("applyQuantity").getAsLong());
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", record.get("status").getAsInt());
            return result;
        });

        // The US market page's hot ETFs: each sub-theme of data/etf-themes.txt with its first stored ETF.
        server.route("GET", "/quotes-basic-service/api/hot-etf-push", c -> {
            JsonArray list = new JsonArray();
            for (String[] f : store.etfThemes) {
                List<Store.Stock> etfs = stocks(f[4]);
                if (etfs.isEmpty()) continue;
                JsonObject etf = new JsonObject();
                etf.addProperty("market", etfs.get(0).market);
                etf.addProperty("symbol", etfs.get(0).code);
                etf.addProperty("name", etfs.get(0).name);
                etf.addProperty("id_level_one", f[0]);
                etf.addProperty("level_one_name", f[1]);
                etf.addProperty("id_level_two_push", f[2]);
                etf.addProperty("level_two_name_push", f[3]);
                list.add(etf);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The trading days of the Stock Connect lists (TradeDayPicker): the weekdays up to day (today when
        // not given), newest first, count of them and type more (HK holdings settle two days later: the
        // app drops the newest two).
        server.route("GET", "/quotes-scm/api/v1/trade-date", c -> {
            LocalDate day = c.param("day") == null ? LocalDate.now() : LocalDate.parse(c.param("day"));
            int count = (c.param("count") == null ? 30 : Integer.parseInt(c.param("count"))) + (c.param("type") == null ? 0 : Integer.parseInt(c.param("type")));
            JsonArray days = new JsonArray();
            for (; days.size() < count; day = day.minusDays(1)) {
                if (day.getDayOfWeek().getValue() > 5) continue;
                JsonObject d = new JsonObject();
                d.addProperty("date", day.toString());
                d.addProperty("displayDate", day.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")));
                d.addProperty("dateSuffix", day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
                days.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("tradeDataList", days);
            return data;
        });
        // The Stock Connect's flows by stock (RankByFlowsFragment): the market's stocks ("hs" A-shares, "hk"),
        // the Connect buying a tenth of the day's volume per point of rise (selling on a fall): net shares,
        // net amount and that share of the day's volume in percent, scaled by 10^priceBase; sorted by
        // sortField (1 shares, 2 amount, 3 share of volume), a page from offset. The store keeps no
        // history: every trading day has the same flows.
        server.route("POST", "/quotes-scm/api/v1/capflow-rank", c -> {
            List<JsonObject> records = new ArrayList<>();
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    if (!inMarket(s, c.param("market")) || s.type1 != 1) continue;
                    long volume = connectShares(s);
                    JsonObject r = new JsonObject();
                    r.addProperty("name", s.name);
                    r.addProperty("code", s.code);
                    r.addProperty("market", s.market);
                    r.addProperty("volume", volume * 100);
                    r.addProperty("amount", Math.round(volume * s.now * 100));
                    r.addProperty("ratio", s.volume == 0 ? 0 : Math.round(Math.abs(volume) * 10000.0 / s.volume));
                    records.add(r);
                }
            }
            String key = new String[]{"volume", "volume", "amount", "ratio"}[Math.min(3, Integer.parseInt(c.param("sortField")))];
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(r -> r.get(key).getAsDouble());
            records.sort("true".equals(c.param("desc")) ? order.reversed() : order);
            int offset = Integer.parseInt(c.param("offset"));
            JsonArray page = new JsonArray();
            records.stream().skip(offset).limit(Integer.parseInt(c.param("count"))).forEach(page::add);
            JsonObject data = new JsonObject();
            data.addProperty("priceBase", 2);
            data.add("records", page);
            return data;
        });
        // The Connect's most traded stocks ("Top trade amount", RankByTurnOverFragment) of the market ("hs" A-shares, "hk"):
        // the Connect trades a tenth of each one's turnover today half each way, and on top capflow-rank's net flow on its
        // side: bought (bid), sold (ask), their total and the net, scaled by 10^priceBase; largest total first, a page from
        // offset. As capflow-rank, every trading day the same.
        server.route("POST", "/quotes-scm/api/v1/traded-active", c -> {
            List<JsonObject> records = new ArrayList<>();
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) {
                    if (!inMarket(s, c.param("market")) || s.type1 != 1) continue;
                    double net = connectShares(s) * s.now;
                    double bid = s.amount / 20 + Math.max(net, 0), ask = s.amount / 20 + Math.max(-net, 0);
                    JsonObject r = new JsonObject();
                    r.addProperty("name", s.name);
                    r.addProperty("code", s.code);
                    r.addProperty("market", s.market);
                    r.addProperty("bid", Math.round(bid * 100));
                    r.addProperty("ask", Math.round(ask * 100));
                    r.addProperty("total", Math.round((bid + ask) * 100));
                    r.addProperty("netFlow", Math.round(net * 100));
                    records.add(r);
                }
            }
            records.sort(java.util.Comparator.comparingLong(r -> -r.get("total").getAsLong()));
            JsonArray page = new JsonArray();
            records.stream().skip(Integer.parseInt(c.param("offset"))).limit(Integer.parseInt(c.param("count"))).forEach(page::add);
            JsonObject data = new JsonObject();
            data.addProperty("priceBase", 2);
            data.add("records", page);
            return data;
        });
        // The Connect's net flow into the HK stocks today (HKSharesFragment): southFlows' latest day, its Shanghai
        // and Shenzhen channels, each channel's share of its daily quota (HK$42 billion) in percent, amounts
        // scaled by 10^priceBase, the time yyyyMMddHHmmssSSS.
        server.route("GET", "/quotes-scm/api/v1/amount", c -> {
            double total = southFlows(weekday(LocalDate.now())).get(weekday(LocalDate.now()));
            JsonObject data = new JsonObject();
            data.addProperty("time", LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")));
            data.addProperty("priceBase", 2);
            data.addProperty("totalAmount", Math.round(total * 100));
            data.addProperty("shAmount", Math.round(total * SHANGHAI_SHARE * 100));
            data.addProperty("szAmount", Math.round(total * (1 - SHANGHAI_SHARE) * 100));
            data.addProperty("shRatio", Store.round(Math.abs(total * SHANGHAI_SHARE) / 42e9 * 100));
            data.addProperty("szRatio", Store.round(Math.abs(total * (1 - SHANGHAI_SHARE)) / 42e9 * 100));
            return data;
        });
        // The Connect's daily net flows for the HK Connect chart (CapitalFlowDataProcessor): count weekdays back
        // from offset (the page before's nextReqDay, 0 for today), per code asked for: HSSCHK the flows of
        // southFlows, SHSCHK and SZSCHK its channels, a stored HK index (HSI) its closes and turnover; each day
        // timed yyyyMMddHHmmssSSS at the close, amounts and prices scaled by 10^priceBase.
        server.route("POST", "/quotes-scm/api/v1/capflow-kline", c -> {
            java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");
            LocalDate day = "0".equals(c.param("offset")) ? LocalDate.now() : LocalDate.parse(c.param("offset").substring(0, 8), format);
            List<LocalDate> days = new ArrayList<>();
            for (; days.size() < Integer.parseInt(c.param("count")); day = day.minusDays(1)) {
                if (day.getDayOfWeek().getValue() <= 5) days.add(0, day);
            }
            while (day.getDayOfWeek().getValue() > 5) day = day.minusDays(1);
            Map<LocalDate, Double> flows = southFlows(days.get(0));
            JsonArray list = new JsonArray();
            for (JsonElement code : c.body.getAsJsonArray("codeList")) {
                double share = Map.of("HSSCHK", 1.0, "SHSCHK", SHANGHAI_SHARE, "SZSCHK", 1 - SHANGHAI_SHARE).getOrDefault(code.getAsString(), 0.0);
                Store.Stock index = store.stocks.get("hk" + code.getAsString());
                if (share == 0 && index == null) continue;
                Map<LocalDate, JsonObject> bars = new java.util.HashMap<>();
                if (index != null) for (JsonElement bar : kline(index, (int) (LocalDate.now().toEpochDay() - days.get(0).toEpochDay()) + 1)) {
                    bars.put(barDay(bar.getAsJsonObject()), bar.getAsJsonObject());
                }
                JsonArray klines = new JsonArray();
                for (LocalDate d : days) {
                    JsonObject k = new JsonObject();
                    k.addProperty("time", Long.parseLong(d.format(format) + "160000000"));
                    k.addProperty("amount", Math.round((index == null ? flows.get(d) * share : bars.get(d).get("amount").getAsDouble()) * 100));
                    k.addProperty("price", index == null ? 0 : Math.round(bars.get(d).get("close").getAsDouble() * 100));
                    klines.add(k);
                }
                JsonObject series = new JsonObject();
                series.addProperty("code", code.getAsString());
                series.addProperty("priceBase", 2);
                series.addProperty("nextReqDay", Long.parseLong(day.format(format) + "000000000"));
                series.add("klineList", klines);
                list.add(series);
            }
            JsonObject data = new JsonObject();
            data.add("codeKlineList", list);
            return data;
        });
        // The derivative overview's underlying (DerivativeBaseFragment): its quote, and of its warrants (or CBBCs, by type)
        // the one that rose most and the one that fell most, prices scaled by 10^priceBase, the change in hundredths
        // of a percent.
        server.route("GET", "/quotes-derivative-app/api/v1/asset/top", c -> {
            Store.Stock s = underlying(c.param("market").toLowerCase(Locale.ROOT), c.param("symbol"));
            JsonObject data = new JsonObject();
            if (s == null) return data;
            data.add("asset", assetQuote(s));
            List<JsonObject> derivatives = new ArrayList<>();
            for (String[] f : derivatives(s, c.param("type"))) derivatives.add(derivativeQuote(s, f));
            derivatives.sort(java.util.Comparator.comparingLong(q -> q.get("pctchng").getAsLong()));
            if (!derivatives.isEmpty()) {
                data.add("rise", derivatives.get(derivatives.size() - 1));
                data.add("fall", derivatives.get(0));
            }
            return data;
        });
        // The underlyings of a derivative type (DerivativeStockListActivity, the warrant search's list): the stored stocks
        // with warrants (or CBBCs) over them, sorted by price (sortType 0) or change (1), falling (sortDirection 1) or rising.
        server.route("GET", "/quotes-derivative-app/api/v1/asset/list", c -> {
            List<JsonObject> assets = new ArrayList<>();
            for (Store.Stock s : store.stocks.values()) if (!derivatives(s, c.param("type")).isEmpty()) assets.add(assetQuote(s));
            String key = "0".equals(c.param("sortType")) ? "latestPrice" : "pctchng";
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingLong(q -> q.get(key).getAsLong());
            assets.sort("1".equals(c.param("sortDirection")) ? order.reversed() : order);
            JsonArray list = new JsonArray();
            assets.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Net capital flow (WarrantNetFlowActivity): per underlying with warrants or CBBCs, what flowed into each kind today,
        // the outstanding shares times the change of their price (calls and bulls long, puts and bears short), and the
        // derivative that took the most, amounts in thousandths (priceBase 3); sorted by the long (sortRule 0) or short flow,
        // largest first (sortDirection 0), count of them from "from".
        server.route("GET", "/quotes-derivative-app/api/v1/warrantcbbc/netinflowrank", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Stock s : store.stocks.values()) {
                List<String[]> derivatives = new ArrayList<>(derivatives(s, "warrant"));
                derivatives.addAll(derivatives(s, "cbbc"));
                if (derivatives.isEmpty()) continue;
                Map<String, Long> in = new java.util.HashMap<>();
                String[] most = null;
                long mostIn = Long.MIN_VALUE;
                for (String[] f : derivatives) {
                    long flow;
                    synchronized (store) {
                        flow = Math.round(netInflow(f, s) * 1000);
                    }
                    in.merge(f[4], flow, Long::sum);
                    if (flow > mostIn) {
                        mostIn = flow;
                        most = f;
                    }
                }
                JsonObject asset = new JsonObject();
                asset.addProperty("market", s.market);
                asset.addProperty("symbol", s.code);
                asset.addProperty("secuCode", s.code);
                asset.addProperty("name", s.name);
                asset.addProperty("priceBase", 3);
                asset.addProperty("subNetIn", in.getOrDefault("call", 0L));
                asset.addProperty("bullNetIn", in.getOrDefault("bull", 0L));
                asset.addProperty("longPosNetIn", in.getOrDefault("call", 0L) + in.getOrDefault("bull", 0L));
                asset.addProperty("putNetIn", in.getOrDefault("put", 0L));
                asset.addProperty("bearNetIn", in.getOrDefault("bear", 0L));
                asset.addProperty("shortPosNetIn", in.getOrDefault("put", 0L) + in.getOrDefault("bear", 0L));
                JsonObject derivative = new JsonObject();
                derivative.addProperty("market", s.market);
                derivative.addProperty("symbol", most[0]);
                derivative.addProperty("name", most[1]);
                JsonObject row = new JsonObject();
                row.add("asset", asset);
                row.add("derivative", derivative);
                rows.add(row);
            }
            String key = "0".equals(c.param("sortRule")) ? "longPosNetIn" : "shortPosNetIn";
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingLong(r -> r.getAsJsonObject("asset").get(key).getAsLong());
            rows.sort("0".equals(c.param("sortDirection")) ? order.reversed() : order);
            int from = c.param("from") == null ? 0 : Integer.parseInt(c.param("from"));
            int count = c.param("count") == null ? 20 : Integer.parseInt(c.param("count"));
            JsonArray list = new JsonArray();
            rows.stream().skip(from).limit(count).forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Exchange rates of the detail page's market value (StockPankouView): per currency asked for, its
        // bank rates in yuan per hundred (buying, cash buying, selling, cash selling: the one rate of
        // account.properties).
        server.route("GET", "/news-basicinfo/api/v1/currency", c -> {
            JsonArray list = new JsonArray();
            double cny = Double.parseDouble(store.account.getProperty("rate.CNY"));
            for (String currency : c.param("currencys").split(",")) {
                double yuan = Store.round(Double.parseDouble(store.account.getProperty("rate." + currency, "0")) / cny * 100);
                JsonObject rates = new JsonObject();
                rates.add("pj" + currency, StandInServer.GSON.toJsonTree(new double[]{yuan, yuan, yuan, yuan}));
                JsonObject item = new JsonObject();
                item.addProperty("currency", currency);
                item.addProperty("rate", rates.toString());
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // A stock's score (StockScoreView): 50 points and 5 a point of change, its rank by change among its
        // industry's stocks (data/industries.txt; else its market's) and the share of them it beats; tagged
        // a strong or weak trend, and the most active deal of its peers.
        server.route("GET", "/news-stockdiagnosis/api/v1/query/diagnosescore-app", c -> {
            Store.Stock s = store.stocks.get(c.param("symbol"));
            if (s == null || s.type1 != 1) return null;
            JsonObject industry = industryOf(s);
            List<Store.Stock> peers = new ArrayList<>();
            synchronized (store) {
                for (Store.Stock p : store.stocks.values()) {
                    JsonObject pi = industryOf(p);
                    if (p.type1 == 1 && p.market.equals(s.market) && (industry == null || pi != null && pi.get("code").equals(industry.get("code")))) peers.add(p);
                }
                peers.sort((a, b) -> Double.compare(b.now / b.pclose, a.now / a.pclose));
                double roc = (s.now - s.pclose) / s.pclose * 100;
                int rank = peers.indexOf(s) + 1;
                boolean active = peers.stream().allMatch(p -> p.amount <= s.amount);
                JsonObject score = new JsonObject();
                score.addProperty("name", s.name);
                score.addProperty("rankings", rank + "/" + peers.size());
                JsonObject data = new JsonObject();
                data.addProperty("score", Store.round(Math.max(0, Math.min(100, 50 + roc * 5))));
                data.addProperty("industryPercentage", String.format(Locale.ROOT, "%.0f%%", peers.size() < 2 ? 100.0 : (peers.size() - rank) * 100.0 / (peers.size() - 1)));
                data.addProperty("tagList", (roc > 0 ? "trend-strong;" : roc < 0 ? "trend-weak;" : "") + (active ? "deal-active" : ""));
                data.add("diagnoseScore", score);
                return data;
            }
        });
        // Marks of a chart (the K-line's days, keyed by the bars' times; the time-sharing's minutes, as
        // yyyyMMddHHmm followed by five zeros) from start to end: the stock's financial reports
        // (data/finance.txt, on the K-line, when company is asked) and the session user's filled orders
        // of the stock (when entryExit is asked), bought and sold.
        server.route("GET", "/quotes-dataservice-app/api/v1/quote-events", c -> {
            Store.Stock s = store.stocks.get(c.param("id"));
            boolean minutes = "timeline1Day".equals(c.param("type"));
            long start = Long.parseLong(c.param("start"));
            long end = Long.parseLong(c.param("end"));
            Map<Long, JsonObject> days = new java.util.TreeMap<>();
            if (s != null && "true".equals(c.param("company")) && !minutes) {
                for (String[] r : store.finance) {
                    long time = dayTime(LocalDate.parse(r[3]));
                    if (!r[0].equals(s.id()) || time < start || time > end) continue;
                    JsonObject content = new JsonObject();
                    content.addProperty("context", r[1] + " report");
                    content.addProperty("quarterType", r[2]);
                    JsonObject event = new JsonObject();
                    event.addProperty("type", 2);
                    event.add("content", content);
                    marks(days, time).getAsJsonArray("eventBeans").add(event);
                }
            }
            Store.User u = c.header("Authorization") == null ? null : store.byToken.get(c.header("Authorization"));
            if (s != null && u != null && "true".equals(c.param("entryExit"))) {
                synchronized (store) {
                    for (JsonObject o : u.orders) {
                        if (!o.has("businessQty") || !s.id().equals(o.get("market").getAsString() + o.get("symbol").getAsString())
                                || Double.parseDouble(o.get("businessQty").getAsString()) <= 0) continue;
                        LocalDateTime at = LocalDateTime.parse(o.get("createTime").getAsString().replace(' ', 'T'));
                        long time = minutes ? Long.parseLong(at.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm"))) * 100000
                                : dayTime(at.toLocalDate());
                        if (time < start || time > end) continue;
                        JsonObject fill = new JsonObject();
                        fill.addProperty("price", Double.parseDouble(o.get("businessAvgPrice").getAsString()));
                        fill.addProperty("volume", (long) Double.parseDouble(o.get("businessQty").getAsString()));
                        JsonObject content = marks(days, time).getAsJsonObject("orderEvent").getAsJsonObject("content");
                        content.getAsJsonArray("S".equals(o.get("entrustSide").getAsString()) ? "soldBeans" : "boughtBeans").add(fill);
                    }
                }
            }
            JsonArray list = new JsonArray();
            days.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.addProperty("market", s == null ? c.param("id") : s.market);
            data.add("listBeans", list);
            return data;
        });
        // The days with deal statistics (the ticks screen's day choice), as yyyyMMddHHmmssSSS, latest first: today's and the
        // nine weekdays before, as the K-line's days go (dealTrades makes their trades).
        server.route("GET", "/quotes-dataservice-app/api/v1/static-days", c -> {
            JsonArray list = new JsonArray();
            for (LocalDate day = weekday(LocalDate.now()); list.size() < 10; day = weekday(day.minusDays(1))) list.add(dayTime(day));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The banners of a page (show_page, as data/ads.txt names the page): title, picture, jump.
        server.route("GET", "/news-configserver/api/v1/query/banner_advertisement", c -> {
            JsonArray list = new JsonArray();
            for (String[] ad : store.ads) {
                if (!ad[0].equals(c.param("show_page"))) continue;
                JsonObject banner = new JsonObject();
                banner.addProperty("bannerTitle", store.org.getProperty("shortName"));
                banner.addProperty("pictureUrl", "http://" + c.header("Host") + ad[1]);
                banner.addProperty("newsJumpType", Integer.parseInt(ad[2]));
                banner.addProperty("stepUrl", ad[3]);
                list.add(banner);
            }
            JsonObject data = new JsonObject();
            data.add("bannerList", list);
            return data;
        });
        // The first run's picks (HotStockActivity): the stored stocks, the most traded first, as one stock
        // category (type 1); no strategy is stored, so there is no strategy category.
        server.route("GET", "/news-configserver/api/v1/query/self_selected_stock_front", c -> {
            List<Store.Stock> hot = new ArrayList<>();
            JsonArray content = new JsonArray();
            synchronized (store) {
                for (Store.Stock s : store.stocks.values()) if (s.type1 == 1) hot.add(s);
                hot.sort((a, b) -> Double.compare(b.amount, a.amount));
                for (Store.Stock s : hot) {
                    JsonObject stock = new JsonObject();
                    stock.addProperty("code", s.id());
                    stock.addProperty("name", s.name);
                    content.add(stock);
                }
            }
            JsonObject category = new JsonObject();
            category.addProperty("category_type", 1);
            category.addProperty("category_title", "Hot stocks");
            category.addProperty("category_subtitle", "The most traded today");
            category.add("content_list", content);
            JsonObject data = new JsonObject();
            data.add("self_stock_category_list", new JsonArray());
            data.getAsJsonArray("self_stock_category_list").add(category);
            return data;
        });
        // The stocks in a picture (PhotoReviewActivity's import): a stand-in for the reading of a
        // screenshot, it finds the stored stocks whose code or name the uploaded file holds as text.
        server.route("POST", "/news-imagetranslator/api/v1/query/translation", c -> {
            String text = new String(c.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
            JsonArray found = new JsonArray();
            for (Store.Stock s : store.stocks.values()) {
                if (!text.contains(s.code) && !text.contains(s.name)) continue;
                JsonObject stock = new JsonObject();
                stock.addProperty("market", s.market);
                stock.addProperty("symbol", s.code);
                stock.addProperty("stock_name", s.name);
                found.add(stock);
            }
            JsonObject data = new JsonObject();
            data.add("arr_list", found);
            return data;
        });
    }

    /** The marks of one time of a chart, made empty (no events, no orders) the first time. */
    private static JsonObject marks(Map<Long, JsonObject> days, long time) {
        return days.computeIfAbsent(time, t -> {
            JsonObject content = new JsonObject();
            content.add("boughtBeans", new JsonArray());
            content.add("soldBeans", new JsonArray());
            JsonObject order = new JsonObject();
            order.add("content", content);
            JsonObject day = new JsonObject();
            day.addProperty("latestTime", t);
            day.add("eventBeans", new JsonArray());
            day.add("orderEvent", order);
            return day;
        });
    }

    private final Map<Long, JsonArray> pushSettings = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Long, List<Integer>> openSignals = new java.util.concurrent.ConcurrentHashMap<>();

    /** The user's push settings, types 0 to 5 in order: at first all pushes on, by app, in all areas, no industries. */
    private JsonArray pushSettings(long user) {
        return pushSettings.computeIfAbsent(user, k -> {
            JsonArray types = new JsonArray();
            String[][] switches = {{null}, {}, {null}, {"hk", "us", "hs"}, {null}, {null}};
            for (int type = 0; type < switches.length; type++) {
                JsonArray list = new JsonArray();
                for (String id : switches[type]) {
                    JsonObject s = new JsonObject();
                    s.addProperty("identifier", id);
                    s.addProperty("status", type == 2 || type == 4 ? 0 : 1);
                    list.add(s);
                }
                JsonObject t = new JsonObject();
                t.addProperty("type", type);
                t.add("list", list);
                types.add(t);
            }
            return types;
        });
    }

    /** A US option's id: usoption, its underlying's code, expiry (yyMMdd), C or P and strike in thousandths (an OCC symbol). */
    private static final java.util.regex.Pattern OCC = java.util.regex.Pattern.compile("usoption([A-Z.]+)(\\d{6})([CP])(\\d{8})");

    /** The id of a US option's underlying (us and its code), any other id as it is. */
    static String underlyingId(String id) {
        java.util.regex.Matcher occ = OCC.matcher(id);
        return occ.matches() ? "us" + occ.group(1) : id;
    }

    /** The list, with the US options among the ids ("usoptionAAPL250117C00190000", OCC symbols) after it. */
    private JsonArray withOptions(JsonArray list, String ids, int level) {
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            java.util.regex.Matcher occ = OCC.matcher(id.trim());
            Store.Stock s = occ.matches() ? store.stocks.get("us" + occ.group(1)) : null;
            if (s != null) list.add(optionQuote(s, occ.group(0).substring(8), LocalDate.parse("20" + occ.group(2), java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
                    occ.group(3).charAt(0), Long.parseLong(occ.group(4)) / 1000.0, level));
        }
        return list;
    }

    /** An option's QuoteInfo: its contract (100 shares, American) on the underlying, priced as the chain prices it. */
    private JsonObject optionQuote(Store.Stock s, String code, LocalDate expiry, char right, double strike, int level) {
        double years = Math.max(1, Duration.between(LocalDate.now().atStartOfDay(), expiry.atStartOfDay()).toDays()) / 365.0;
        double now;
        synchronized (store) {
            now = s.now;
        }
        double call = call(now, strike, years);
        double callBefore = call(s.pclose, strike, years + 1 / 365.0);
        JsonObject chain = right == 'C' ? option(s, expiry, strike, right, call, callBefore)
                : option(s, expiry, strike, right, call - now + strike, callBefore - s.pclose + strike);
        JsonObject underlying = new JsonObject();
        underlying.addProperty("market", s.market);
        underlying.addProperty("code", s.code);
        underlying.addProperty("name", s.name);
        JsonObject contract = new JsonObject();
        contract.add("relative_stock", underlying);
        contract.addProperty("call_put_flag", right == 'C' ? 1 : 2);
        contract.addProperty("multiplier", 100);
        contract.addProperty("strikePrice", strike);
        contract.addProperty("expDate", Long.parseLong(expiry.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
        contract.addProperty("exerciseStyle", 2);
        JsonObject stock = new JsonObject();
        stock.addProperty("market", "usoption");
        stock.addProperty("code", code);
        stock.add("name", chain.get("name"));
        stock.addProperty("type1", 1);
        stock.add("optionInfo", contract);
        JsonObject data = chain.getAsJsonObject("quote_data");
        // the quote's time as the app reads an option's trading day from it (yyyyMMddHHmmssSSS)
        data.addProperty("time", Long.parseLong(LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"))));
        JsonObject greeks = new JsonObject();
        greeks.addProperty("implied_volatility", 30);
        greeks.addProperty("riskFreeInterestRate", 0);
        // the call's delta (Black-Scholes, as call prices it), the put's one less; its last trading day, the expiry
        greeks.addProperty("delta", normal(d1(now, strike, years)) - (right == 'C' ? 0 : 1));
        greeks.addProperty("last_trading_day", Long.parseLong(expiry.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
        data.add("optionData", greeks);
        JsonObject relative = new JsonObject();
        relative.add("stock", underlying);
        relative.addProperty("now", now);
        relative.addProperty("roc", Store.round((now - s.pclose) / s.pclose * 100));
        data.add("relativeStockData", relative);
        JsonObject info = new JsonObject();
        info.add("stock", stock);
        info.addProperty("quote_level", level);
        info.addProperty("price_base", 3);
        info.add("quote_data", data);
        info.add("market_status_info", marketStatus(s, System.currentTimeMillis()));
        return info;
    }

    private static JsonObject side(double price, double size) {
        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        o.addProperty("size", size);
        return o;
    }

    private static final String[] CURRENCIES = {"", "CNY", "USD", "HKD"};
    private static final String[] STATEMENT = {"total_revenues", "gross_profit", "gross_margin", "net_income",
            "net_income_margin", "roa", "roe", "eps", "total_current_assets", "total_current_liabilities", "current_ratio",
            "total_assets", "total_liabilities", "liabilities_ratio", "total_equity", "cash_from_operations",
            "cash_from_investing", "cash_from_financing", "net_change_in_cash"};

    /** The stock's rows of data/finance.txt of one period, newest first. */
    private List<String[]> reports(String stock, String quarter) {
        List<String[]> rows = new ArrayList<>();
        for (String[] r : store.finance) if (r[0].equals(stock) && r[2].equals(quarter)) rows.add(0, r);
        return rows;
    }

    /** A figure of a finance row (columns from 6) in ones. */
    private static double ones(String[] r, int column) {
        return Double.parseDouble(r[column]) * Math.pow(1000, Integer.parseInt(r[5]));
    }

    /** A chart row: HK and US figures in the report's unit, A-share ones in ones with their own names. */
    private static JsonObject chartRow(String[] r) {
        JsonObject o = new JsonObject();
        o.addProperty("curr_name", CURRENCIES[Integer.parseInt(r[4])]);
        if (r[0].startsWith("sh") || r[0].startsWith("sz")) {
            o.addProperty("reportPeriod", r[3].replace("-", ""));
            o.addProperty("year", r[1]);
            o.addProperty("totalRevenues", ones(r, 6));
            o.addProperty("retainedProfits", ones(r, 8));
            o.addProperty("retainedProfitsRate", Store.round(ones(r, 8) * 100 / ones(r, 6)));
            o.addProperty("total_assets", ones(r, 11));
            o.addProperty("total_liabilities", ones(r, 12));
            o.addProperty("totalLiabilitiesRate", Store.round(ones(r, 12) * 100 / ones(r, 11)));
            o.addProperty("operationsCash", ones(r, 13));
            o.addProperty("investingCash", ones(r, 14));
            o.addProperty("financingCash", ones(r, 15));
            return o;
        }
        o.addProperty("end_date", r[3] + " 00:00:00");
        o.addProperty("fiscal_year", Integer.parseInt(r[1]));
        o.addProperty("curr_unit", r[5]);
        o.addProperty("curr_type", Integer.parseInt(r[4]));
        String[] names = {"operating_income", "", "net_income", "", "", "total_assets", "total_liabilities",
                "cash_from_operations", "cash_from_investing", "cash_from_financing"};
        for (int k = 0; k < names.length; k++) {
            if (!names[k].isEmpty()) o.addProperty(names[k], Double.parseDouble(r[6 + k]));
        }
        return o;
    }

    /** ROE and ROA in percent, PE and PB at the stock's previous close, EPS, BPS, cash flow and revenue per share. */
    private static double[] indicators(String[] r, Store.Stock s) {
        double shares = Double.parseDouble(r[16]);
        double equity = ones(r, 11) - ones(r, 12);
        double eps = ones(r, 8) / shares;
        double bps = equity / shares;
        double price = s == null ? 0 : s.pclose;
        return new double[]{ones(r, 8) * 100 / equity, ones(r, 8) * 100 / ones(r, 11), price / eps, price / bps,
                eps, bps, ones(r, 13) / shares, ones(r, 6) / shares};
    }

    /** The STATEMENT figures of a report, amounts in ones. */
    private static double[] statement(String[] r) {
        double rev = ones(r, 6), gp = ones(r, 7), ni = ones(r, 8), ca = ones(r, 9), cl = ones(r, 10);
        double ta = ones(r, 11), tl = ones(r, 12), op = ones(r, 13), inv = ones(r, 14), fin = ones(r, 15);
        return new double[]{rev, gp, gp * 100 / rev, ni, ni * 100 / rev, ni * 100 / ta, ni * 100 / (ta - tl),
                ni / Double.parseDouble(r[16]), ca, cl, ca / cl, ta, tl, tl * 100 / ta, ta - tl, op, inv, fin, op + inv + fin};
    }

    private final Map<Long, List<JsonObject>> strategies = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether a screener row meets every chosen condition of the groups. */
    private static boolean matches(JsonObject row, JsonArray groups) {
        if (groups == null) return true;
        for (JsonElement g : groups) {
            for (JsonElement item : g.getAsJsonObject().getAsJsonArray("items")) {
                String key = item.getAsJsonObject().get("key").getAsString();
                boolean any = false;
                for (JsonElement values : item.getAsJsonObject().getAsJsonArray("queryValueList")) {
                    for (JsonElement v : values.getAsJsonObject().getAsJsonArray("list")) {
                        JsonObject range = v.getAsJsonObject();
                        // a chosen value (an industry's code) holds when it is the code of the row's field
                        if (range.has("value")) {
                            any |= row.get(key) instanceof JsonObject && range.get("value").equals(row.getAsJsonObject(key).get("code"));
                            continue;
                        }
                        double x = row.has(key) ? row.get(key).getAsDouble() : Double.NaN;
                        double min = range.has("min") ? range.get("min").getAsDouble() : -1.0E16;
                        double max = range.has("max") ? range.get("max").getAsDouble() : 1.0E16;
                        any |= x >= min && x <= max;
                    }
                }
                if (!any) return false;
            }
        }
        return true;
    }

    private Store.Stock underlying(String market, String code) {
        synchronized (store) {
            for (Store.Stock s : store.stocks.values()) if (s.market.equals(market) && s.code.equals(code)) return s;
        }
        return null;
    }

    /** The stock's industry in data/industries.txt (A-shares under "a"): its code, market and name; or null. */
    private JsonObject industryOf(Store.Stock s) {
        String market = "sh".equals(s.market) || "sz".equals(s.market) ? "a" : s.market;
        for (String[] f : store.industries) {
            if (f[0].equals(market) && List.of(f[3].split(",")).contains(s.code)) {
                JsonObject industry = new JsonObject();
                industry.addProperty("code", f[1]);
                industry.addProperty("market", s.market);
                industry.addProperty("name", f[2]);
                return industry;
            }
        }
        return null;
    }

    /** The rows over the underlying of data/warrants.txt (type "warrant") or data/cbbc.txt ("cbbc"); none for another type. */
    private List<String[]> derivatives(Store.Stock s, String type) {
        List<String[]> rows = new ArrayList<>();
        for (String[] f : "warrant".equals(type) ? store.warrants : "cbbc".equals(type) ? store.cbbcs : List.<String[]>of()) {
            if (f[2].equals(s.market) && f[3].equals(s.code)) rows.add(f);
        }
        return rows;
    }

    /** A warrant's or CBBC's price at a price of its underlying: how far that is past its strike (call price) its way, over its entitlement ratio; a thousandth at least. */
    private static double worth(String[] f, double underlying) {
        double past = "call".equals(f[4]) || "bull".equals(f[4]) ? underlying - Double.parseDouble(f[5]) : Double.parseDouble(f[5]) - underlying;
        return Math.max(Store.round(past / Double.parseDouble(f[7])), 0.001);
    }

    /** The Connect's net shares of a stock today: a tenth of the day's volume per point of rise, sold on a fall. */
    private static long connectShares(Store.Stock s) {
        return Math.round(s.volume * ((s.now - s.pclose) / s.pclose * 100) / 10);
    }

    /** Today's net inflow into a warrant or CBBC of the underlying s: its outstanding shares times the change of its price. */
    private static double netInflow(String[] f, Store.Stock s) {
        return Long.parseLong(f[6]) * (worth(f, s.now) - worth(f, s.pclose));
    }

    /** A stock as AssetQuote: prices in thousandths (priceBase 3), the change in hundredths of a percent. */
    private JsonObject assetQuote(Store.Stock s) {
        synchronized (store) {
            return assetQuote(s.market, s.code, s.name, s.now, s.pclose);
        }
    }

    /** Each warrant's and CBBC's day so far by its id (market and code): its underlying's volume counted and its turnover. */
    private final Map<String, double[]> traded = new java.util.HashMap<>();

    /**
     * Counts each warrant's and CBBC's trades since the last step of the walk (Store.tick, a trade of each stock): its underlying's
     * new volume times its ratio at its worth then; at the start, the underlying's trades of the day so far at its worth then.
     */
    private void tradeDerivatives() {
        synchronized (store) {
            for (List<String[]> rows : List.of(store.warrants, store.cbbcs)) {
                for (String[] f : rows) {
                    Store.Stock u = underlying(f[2], f[3]);
                    if (u == null) continue;
                    double[] t = traded.computeIfAbsent(f[2] + f[0], id -> new double[2]);
                    t[1] += (u.volume - t[0]) * Long.parseLong(f[7]) * worth(f, u.now);
                    t[0] = u.volume;
                }
            }
        }
    }

    /**
     * A warrant or CBBC of data/warrants.txt or data/cbbc.txt as a stock (type1 5, its board lot), priced from its underlying (worth): its day's prices
     * at the underlying's, trading the underlying's day volume times its ratio, each of the underlying's trades at the worth of its price (tradeDerivatives).
     */
    private Store.Stock warrant(String[] f) {
        Store.Stock u = underlying(f[2], f[3]);
        if (u == null) return null;
        synchronized (store) {
            Store.Stock w = new Store.Stock(new String[]{f[2], f[0], f[1], "5", String.valueOf(worth(f, u.pclose)), f[8]});
            w.now = worth(f, u.now);
            w.open = worth(f, u.open);
            w.high = Math.max(worth(f, u.high), worth(f, u.low));
            w.low = Math.min(worth(f, u.high), worth(f, u.low));
            w.volume = u.volume * Long.parseLong(f[7]);
            w.amount = traded.get(f[2] + f[0])[1];
            w.time = u.time;
            return w;
        }
    }

    /** A warrant or CBBC of data/warrants.txt or data/cbbc.txt as AssetQuote, priced from its underlying (worth). */
    private JsonObject derivativeQuote(Store.Stock underlying, String[] f) {
        synchronized (store) {
            return assetQuote(underlying.market, f[0], f[1], worth(f, underlying.now), worth(f, underlying.pclose));
        }
    }

    private static JsonObject assetQuote(String market, String code, String name, double now, double pclose) {
        JsonObject asset = new JsonObject();
        asset.addProperty("market", market);
        asset.addProperty("symbol", code);
        asset.addProperty("name", name);
        asset.addProperty("latestPrice", Math.round(now * 1000));
        asset.addProperty("netchng", Math.round((now - pclose) * 1000));
        asset.addProperty("pctchng", Math.round((now - pclose) / pclose * 10000));
        asset.addProperty("priceBase", 3);
        return asset;
    }

    private static JsonArray cells(Map<Long, long[]> bands, int flag, long width) {
        JsonArray list = new JsonArray();
        bands.forEach((lower, shares) -> {
            JsonObject cell = new JsonObject();
            cell.addProperty("callPutFlag", flag);
            cell.addProperty("prcLower", lower);
            cell.addProperty("prcUpper", lower + width);
            cell.addProperty("outstanding", shares[0]);
            list.add(cell);
        });
        return list;
    }

    /** Each IPO record by its id: the user's uuid and the record. */
    private final Map<String, Object[]> ipoRecords = new java.util.concurrent.ConcurrentHashMap<>();

    private JsonObject ipoRecord(StandInServer.Call c) {
        Object[] owned = ipoRecords.get(c.body.get("applyId").getAsString());
        if (owned == null || !owned[0].equals(users.user(c).uuid)) throw new StandInServer.ApiError(404, "no such subscription");
        return (JsonObject) owned[1];
    }

    /** The user's subscription by its id, while it runs (a change or withdrawal is refused after). */
    private JsonObject runningRecord(StandInServer.Call c) {
        JsonObject record = ipoRecord(c);
        if (record.get("status").getAsInt() != 1) throw new StandInServer.ApiError(400, "the subscription can no longer change");
        return record;
    }

    private void setIpoQuantity(StandInServer.Call c, JsonObject record, String[] ipo, long quantity) {
        double amount = Store.round(quantity / Double.parseDouble(ipo[4]) * Double.parseDouble(ipo[5]));
        charge(c, record, amount);
        record.addProperty("applyQuantity", quantity);
        record.addProperty("applyAmount", amount);
    }

    /**
     * Takes a subscription's new amount from the user's cash in its currency (moneyType 2 HKD, else USD), giving back
     * what the record held while it ran (the change screen adds the recorded amount to the cash); 0 gives it all back.
     * Past the cash: 409919, the app's balance-not-enough code. The record keeps it as its cash (what a change adds back).
     */
    private void charge(StandInServer.Call c, JsonObject record, double amount) {
        Store.User u = users.user(c);
        String currency = record.get("moneyType").getAsInt() == 2 ? "HKD" : "USD";
        double held = record.has("status") && record.get("status").getAsInt() == 1 ? record.get("applyAmount").getAsDouble() : 0;
        synchronized (store) {
            double cash = u.cash.getOrDefault(currency, 0.0);
            if (amount - held > cash) throw new StandInServer.ApiError(409919, "not enough cash");
            u.cash.put(currency, Store.round(cash + held - amount));
        }
        record.addProperty("cash", amount);
        record.addProperty(record.has("ecmStatus") ? "capitalStatusName" : "deductStatusName", amount > 0 ? "Deducted" : "Returned");
    }

    /** Whether the signed-in user has a subscription of the IPO in effect (none while signed out). */
    private boolean ipoApplied(StandInServer.Call c, String ipoId) {
        Object user;
        try {
            user = users.user(c).uuid;
        } catch (StandInServer.ApiError signedOut) {
            return false;
        }
        for (Object[] owned : ipoRecords.values()) {
            JsonObject record = (JsonObject) owned[1];
            if (owned[0].equals(user) && ipoId.equals(record.get("ipoId").getAsString()) && record.get("status").getAsInt() == 1) return true;
        }
        return false;
    }

    /** An ECM record's amount (taken from the user's USD cash, see charge), quantity and how it was asked for (1 shares, 2 amount). */
    private void setEcmAmount(JsonObject record, StandInServer.Call c) {
        double amount = c.body.get("applyAmount").getAsDouble();
        charge(c, record, Store.round(amount));
        record.addProperty("applyAmount", Store.round(amount));
        record.addProperty("totalAmount", Store.round(amount));
        record.addProperty("applyQuantity", c.body.get("applyQuantity").getAsDouble());
        record.addProperty("subscripSelect", c.body.get("subscripSelect").getAsInt());
    }

    /** The status and its label (label codes as the record screen colours them: 1 applied, 4 revoked). */
    private static void setIpoStatus(JsonObject record, int status, String name) {
        record.addProperty("status", status);
        record.addProperty("labelCode", status);
        record.addProperty("statusName", name);
    }

    /** The option expiries from today: each date with null for a weekly one, itself for a monthly one. */
    private static List<LocalDate[]> expiries() {
        List<LocalDate[]> list = new ArrayList<>();
        LocalDate friday = LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.FRIDAY));
        for (int i = 0; i < 4; i++) list.add(new LocalDate[]{friday.plusWeeks(i), null});
        for (int m = 1; m <= 2; m++) {
            LocalDate third = LocalDate.now().plusMonths(m).with(java.time.temporal.TemporalAdjusters.dayOfWeekInMonth(3, java.time.DayOfWeek.FRIDAY));
            list.add(new LocalDate[]{third, third});
        }
        return list;
    }

    /** One option of the chain as OptionChainData: its contract (OCC symbol) and quote. */
    private static JsonObject option(Store.Stock s, LocalDate expiry, double strike, char right, double price, double pclose) {
        JsonObject o = new JsonObject();
        o.addProperty("market", "usoption");
        o.addProperty("code", String.format(Locale.ROOT, "%s%s%c%08d", s.code, expiry.format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")), right, Math.round(strike * 1000)));
        o.addProperty("name", String.format(Locale.ROOT, "%s %s %s %s", s.code, expiry, Store.round(strike), right == 'C' ? "Call" : "Put"));
        o.addProperty("strikePrice", strike);
        o.addProperty("price_base", 3);
        JsonObject q = new JsonObject();
        double now = Store.round(Math.max(0.01, price));
        double close = Store.round(Math.max(0.01, pclose));
        q.addProperty("now", now);
        q.addProperty("pclose", close);
        q.addProperty("change", Store.round(now - close));
        q.addProperty("roc", Store.round((now - close) / close * 100));
        o.add("quote_data", q);
        return o;
    }

    /** A call's price (Black-Scholes, 30% volatility, no rate); the put's is call - price + strike. */
    private static double call(double price, double strike, double years) {
        double d1 = d1(price, strike, years);
        return price * normal(d1) - strike * normal(d1 - 0.3 * Math.sqrt(years));
    }

    /** Black-Scholes' d1 at call's 30% volatility and no rate (normal(d1) is the call's delta). */
    private static double d1(double price, double strike, double years) {
        return (Math.log(price / strike) + 0.045 * years) / (0.3 * Math.sqrt(years));
    }

    /** The standard normal distribution function (Abramowitz-Stegun 26.2.17). */
    private static double normal(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
                * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return x >= 0 ? 1 - tail : tail;
    }

    /** The stored stocks named by comma-separated ids ("hk00700,usAAPL"); unknown ids are left out. */
    List<Store.Stock> stocks(String ids) {
        List<Store.Stock> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Store.Stock s = store.stocks.get(id.trim());
                // a grey-market IPO (query-ipo-grey) is quoted at the top of its price range
                for (String[] f : store.ipos) {
                    if (s == null && "0".equals(f[0]) && Long.parseLong(f[8]) < 0 && id.trim().equals("hk" + f[1])) s = new Store.Stock(new String[]{"hk", f[1], f[2], "1", f[7], f[4]});
                }
                String[] f = s == null ? derivative(id.trim()) : null;
                if (f != null) s = warrant(f);
                if (s != null) list.add(s);
            }
        }
        return list;
    }

    /** What the searches look through: the stored stocks, then the warrants and CBBCs of data/warrants.txt and data/cbbc.txt as warrant gives them. */
    private List<Store.Stock> searchable() {
        List<Store.Stock> list = new ArrayList<>(store.stocks.values());
        for (String[] f : store.warrants) list.addAll(stocks(f[2] + f[0]));
        for (String[] f : store.cbbcs) list.addAll(stocks(f[2] + f[0]));
        return list;
    }

    /** The last count of the bars (oldest first) timed at start or before (all of them for start 0). */
    private static JsonArray upTo(JsonArray bars, long start, int count) {
        JsonArray wanted = new JsonArray();
        for (JsonElement bar : bars) if (start == 0 || bar.getAsJsonObject().get("time").getAsLong() <= start) wanted.add(bar);
        while (wanted.size() > count) wanted.remove(0);
        return wanted;
    }

    /**
     * The trades a deal-statistics request covers (deal-statics, deal-statics-exchange), each {price, shares, side: 0 bought
     * (the price went up from the minute before), 1 sold (down), 2 neither}, one a minute (dayMinutes): of the day startTime
     * names (yyyyMMddHHmmssSSS; 0 today) and the days before it that endTime's period takes (3 that day alone, 0 five days,
     * 1 ten, 2 twenty), or of a US stock that day's session (3 all day, 0 regular, 1 pre-market, 2 after-hours, as the
     * detail page's ticks ask them: US_SESSIONS (endTime + 1) % 4); of those, the sides filterType keeps (0 all, 1 bought,
     * 2 sold, 3 bought and sold, 4 neither).
     */
    private List<double[]> dealTrades(Store.Stock s, StandInServer.Call c) {
        long day = c.param("startTime") == null ? 0 : Long.parseLong(c.param("startTime"));
        int period = c.param("endTime") == null ? 3 : Integer.parseInt(c.param("endTime"));
        int filter = c.param("filterType") == null ? 0 : Integer.parseInt(c.param("filterType"));
        boolean us = "us".equals(s.market);
        int first = day == 0 ? 0 : tradingDaysAfter(day(String.valueOf(day)));
        int days = us ? 1 : new int[]{5, 10, 20, 1}[period];
        List<double[]> trades = new ArrayList<>();
        JsonArray bars = kline(s, first + days);
        for (int back = first; back < first + days; back++) {
            JsonArray points = dayMinutes(s, bars.get(bars.size() - 1 - back).getAsJsonObject(), us ? (period + 1) % 4 : 1);
            for (int i = 1; i < points.size(); i++) {
                double price = points.get(i).getAsJsonObject().get("price").getAsDouble();
                double change = price - points.get(i - 1).getAsJsonObject().get("price").getAsDouble();
                int side = change > 0 ? 0 : change < 0 ? 1 : 2;
                if (filter == 0 || filter == side + 1 || filter == 3 && side < 2) {
                    trades.add(new double[]{price, points.get(i).getAsJsonObject().get("volume").getAsLong(), side});
                }
            }
        }
        return trades;
    }

    /** The warrants of data/warrants.txt of the market over the underlying code (all of them for null), as warrant gives them. */
    private List<Store.Stock> warrants(String market, String code) {
        List<Store.Stock> list = new ArrayList<>();
        for (String[] f : store.warrants) {
            Store.Stock w = f[2].equals(market) && (code == null || f[3].equals(code)) ? warrant(f) : null;
            if (w != null) list.add(w);
        }
        return list;
    }

    private JsonObject alert(String market, String code) {
        Store.Stock s = store.stocks.get(market + code);
        JsonObject a = new JsonObject();
        a.addProperty("stockMarket", market);
        a.addProperty("stockCode", code);
        a.addProperty("stockName", s == null ? code : s.name);
        a.add("stockNtfs", new JsonArray());
        a.add("stockForms", new JsonArray());
        return a;
    }

    /** A price (stockNtfs) or pattern (stockForms) alert rule added to the user's rules of a stock. */
    private Object addRule(StandInServer.Call c, String kind, String... fields) {
        Store.User u = users.user(c);
        String market = c.param("stockMarket");
        String code = c.param("stockCode");
        synchronized (u) {
            JsonObject a = u.alerts.computeIfAbsent(market + code, k -> alert(market, code));
            a.addProperty("uuid", u.uuid);
            JsonObject rule = new JsonObject();
            rule.addProperty("id", String.valueOf(++u.lastRuleId));
            for (String f : fields) {
                if (c.body.has(f)) rule.add(f, c.body.get(f));
            }
            a.getAsJsonArray(kind).add(rule);
        }
        return null;
    }

    /** The news rows (newest first) from offset: flashes with their text, or list items. */
    private JsonArray news(List<String[]> sorted, int offset, int size, boolean content) {
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(sorted.size(), offset + size); i++) list.add(news(sorted.get(i), content));
        return list;
    }

    /** The stored news, newest first. */
    private List<String[]> newest() {
        List<String[]> sorted = new ArrayList<>(store.news);
        sorted.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        return sorted;
    }

    private JsonObject news(String[] n, boolean content) {
        JsonObject item = new JsonObject();
        // a flash (NewsFlash) names its id newsId, a list item (NewsBean, as NewsStatus) newsid
        item.addProperty(content ? "newsId" : "newsid", n[0]);
        item.addProperty("publishTime", Long.parseLong(n[1]) * 1000);
        item.addProperty("title", n[2]);
        if (content) item.addProperty("content", n[3]);
        else item.addProperty("source", store.org.getProperty("shortName"));
        return item;
    }

    /**
     * A rank list: the stored securities of the market ("hs" is Shanghai and Shenzhen) that its code
     * names, sorted by the field its sortType names (RANK_FIELDS; sortDirection 1 falling), the page asked for, with the counts of those
     * rising, falling and flat, at the A-share limits (10%) and in each 1% band of change (details: ten
     * bands of falls from -9% and below, then ten of rises, as MarketBreadth reads them).
     */
    private void rank(JsonObject rank) {
        String market = rank.get("market").getAsString();
        String code = rank.has("code") ? rank.get("code").getAsString() : "";
        List<Store.Stock> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Stock s : store.stocks.values()) {
                if (inMarket(s, market) && inRank(s, code)) list.add(s);
            }
        }
        if (code.startsWith("ETFSECONDLIST_")) list = etfThemes(market, code.substring(14));
        // a warrant list: the warrants over the underlying before "_WARRANT", or all of them (WARRANT_ALL)
        if (code.contains("WARRANT")) list = warrants(market, code.endsWith("_WARRANT") ? code.substring(0, code.length() - 8) : null);
        int[] details = new int[20];
        int rise = 0;
        int fall = 0;
        int limitUp = 0;
        int limitDown = 0;
        for (Store.Stock s : list) {
            double roc = (s.now - s.pclose) / s.pclose * 100;
            if (roc > 0) details[10 + (int) Math.min(9, Math.floor(roc))]++;
            else if (roc < 0) details[9 - (int) Math.min(9, Math.floor(-roc))]++;
            if (s.now > s.pclose) rise++;
            else if (s.now < s.pclose) fall++;
            if (roc >= 9.95) limitUp++;
            else if (roc <= -9.95) limitDown++;
        }
        boolean down = rank.has("sortDirection") && rank.get("sortDirection").getAsInt() == 1;
        String field = RANK_FIELDS.getOrDefault(rank.has("sortType") ? rank.get("sortType").getAsInt() : 1, "roc");
        int from = rank.has("from") ? rank.get("from").getAsInt() : 0;
        int count = rank.has("count") ? rank.get("count").getAsInt() : list.size();
        int level = rank.has("quoteLevel") ? rank.get("quoteLevel").getAsInt() : 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement info : store.quoteInfos(list, level)) {
            periodChanges(info.getAsJsonObject());
            if ("USAFT_ALL".equals(code)) afterHours(info.getAsJsonObject());
            rows.add(info.getAsJsonObject());
        }
        java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(r -> {
            JsonObject data = r.getAsJsonObject("quote_data");
            // a bid or ask: the order book's first level, as the rows show it
            JsonObject book = r.getAsJsonObject("position_quote").getAsJsonArray("position_list").get(0).getAsJsonObject();
            return book.has(field) ? book.get(field).getAsDouble() : data.get(data.has(field) ? field : "roc").getAsDouble();
        });
        rows.sort(down ? order.reversed() : order);
        rank.addProperty("total", list.size());
        rank.addProperty("rise_num", rise);
        rank.addProperty("fall_num", fall);
        rank.addProperty("draw_num", list.size() - rise - fall);
        rank.addProperty("limit_up_num", limitUp);
        rank.addProperty("limit_down_num", limitDown);
        rank.add("details", StandInServer.GSON.toJsonTree(details));
        JsonArray datas = new JsonArray();
        rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())).forEach(datas::add);
        rank.add("datas", datas);
    }

    /**
     * An after-hours row: the regular session closed at the stand-in's one price (close, and pclose, the base of the row's
     * change, by which the close column sorts), and the after-hours price stands a step of its own (within 2%) from it.
     */
    private static void afterHours(JsonObject info) {
        JsonObject data = info.getAsJsonObject("quote_data");
        double close = data.get("close").getAsDouble();
        int step = Math.floorMod(info.getAsJsonObject("stock").get("code").getAsString().hashCode(), 41) - 20;
        double now = Store.round(close * (1 + step / 1000.0));
        data.addProperty("now", now);
        data.addProperty("pclose", close);
        data.addProperty("change", Store.round(now - close));
        data.addProperty("roc", Store.round((now - close) / close * 100));
    }

    /**
     * The quote field a rank's sortType orders by (RangeRankFragment's columns, the rank lists' as QuoteFieldMapper names
     * them): 2 price, 1 change in percent, 12 change, 15 five minutes' change, 67 to 73 the changes over 5, 10, 30, 60,
     * 120, 250 days and 52 weeks; 4 low, 5 open, 10 previous close, 11 turnover, 14 bid, 20 ask, 16 and 62 the changes
     * over 5 and 10 days; any other (EPS 21, P/E 40, turnover rate 61, which the store has no data for) the change in percent.
     */
    private static final Map<Integer, String> RANK_FIELDS = Map.ofEntries(Map.entry(2, "now"), Map.entry(1, "roc"), Map.entry(12, "change"),
            Map.entry(15, "accer"), Map.entry(67, "pctChg5day"), Map.entry(68, "pctChg10day"), Map.entry(69, "pctChg30day"),
            Map.entry(70, "pctChg60day"), Map.entry(71, "pctChg120day"), Map.entry(72, "pctChg250day"), Map.entry(73, "pctChg1year"),
            Map.entry(4, "low"), Map.entry(5, "open"), Map.entry(10, "pclose"), Map.entry(11, "amount"), Map.entry(14, "bid_price"),
            Map.entry(20, "ask_price"), Map.entry(16, "pctChg5day"), Map.entry(62, "pctChg10day"));

    /**
     * A ranked quote's changes over periods (RangeRankAdapter's columns, in percent): the last five minutes of its
     * time-sharing (accer), and from the close 5 ... 250 trading days back of its K-line (52 weeks: 250); a plate's
     * leading stock (relativeStockData): of its stocks in data/plates.txt, the one that rose most, and how many of them
     * rose, fell and stayed flat (sectorData).
     */
    private void periodChanges(JsonObject info) {
        JsonObject stock = info.getAsJsonObject("stock");
        Store.Stock s = store.stocks.get(stock.get("market").getAsString() + stock.get("code").getAsString());
        if (s == null) return;
        JsonObject data = info.getAsJsonObject("quote_data");
        double now = data.get("now").getAsDouble();
        JsonArray minutes = timesharing(s);
        double before = minutes.get(Math.max(0, minutes.size() - 6)).getAsJsonObject().get("price").getAsDouble();
        data.addProperty("accer", Store.round((now - before) / before * 100));
        JsonArray bars = kline(s, 251);
        String[] names = {"pctChg5day", "pctChg10day", "pctChg30day", "pctChg60day", "pctChg120day", "pctChg250day", "pctChg1year"};
        int[] days = {5, 10, 30, 60, 120, 250, 250};
        for (int i = 0; i < names.length; i++) {
            double close = bars.get(bars.size() - 1 - days[i]).getAsJsonObject().get("close").getAsDouble();
            data.addProperty(names[i], Store.round((now - close) / close * 100));
        }
        Store.Stock lead = null;
        JsonObject sector = new JsonObject();
        for (String n : new String[]{"rise_num", "fall_num", "draw_num"}) sector.addProperty(n, 0);
        synchronized (store) {
            for (String[] f : store.plates) {
                if (!f[1].equals(s.code)) continue;
                for (String code : f[2].split(",")) {
                    Store.Stock member = store.stocks.get(s.market + code);
                    if (member == null) continue;
                    String n = member.now > member.pclose ? "rise_num" : member.now < member.pclose ? "fall_num" : "draw_num";
                    sector.addProperty(n, sector.get(n).getAsInt() + 1);
                    if (lead == null || member.now / member.pclose > lead.now / lead.pclose) lead = member;
                }
            }
        }
        if (lead == null) return;
        JsonObject relative = new JsonObject();
        relative.add("stock", store.quoteInfo(lead, 1).get("stock"));
        synchronized (store) {
            relative.addProperty("now", lead.now);
            relative.addProperty("roc", Store.round((lead.now - lead.pclose) / lead.pclose * 100));
        }
        data.add("relativeStockData", relative);
        data.add("sectorData", sector);
    }

    /** Whether the stock is of the market ("hs" is Shanghai and Shenzhen). */
    private static boolean inMarket(Store.Stock s, String market) {
        return "hs".equals(market) ? "sh".equals(s.market) || "sz".equals(s.market) : s.market.equals(market);
    }

    /**
     * Whether the rank code names the stock: funds (type1 2) for
     * an ETF list (those of data/etf-themes.txt's theme or sub-theme for ETFFIRST_/ETFSECOND_, of data/plates.txt for a kind's), plates
     * (type1 9) for the industry and concept lists, an industry's stocks of data/industries.txt or a plate's of data/plates.txt for its
     * code, HK main-board or GEM (08xxx) stocks, Shanghai STAR stocks (688xxx); any other code (HK_ALL,
     * US_ALL, a plate whose stocks the store doesn't know ...) the market's stocks.
     */
    private boolean inRank(Store.Stock s, String code) {
        if (code.startsWith("ETFFIRST_") || code.startsWith("ETFSECOND_")) {
            String theme = code.substring(code.indexOf('_') + 1);
            for (String[] f : store.etfThemes) {
                if ((code.startsWith("ETFFIRST_") ? f[0] : f[2]).equals(theme) && List.of(f[4].split(",")).contains(s.id())) return true;
            }
            return false;
        }
        if ("INDUSTRY_ALL".equals(code) || "CONCEPT_ALL".equals(code)) return s.type1 == 9;
        for (String[] f : store.industries) if (f[1].equals(code)) return List.of(f[3].split(",")).contains(s.code);
        for (String[] f : store.plates) if (f[1].equals(code)) return List.of(f[2].split(",")).contains(s.code);
        if (code.contains("ETF")) return s.type1 == 2;
        if (s.type1 != 1) return false;
        if ("GEM_ALL".equals(code)) return s.code.startsWith("08");
        if ("MAIN_ALL".equals(code)) return !s.code.startsWith("08");
        return !"STAR_ALL".equals(code) || "us".equals(s.market) || "sh".equals(s.market) && s.code.startsWith("688");
    }

    /** The sub-themes of an ETF theme (data/etf-themes.txt) as plates, each priced as the mean change of its stored ETFs from 1000. */
    private List<Store.Stock> etfThemes(String market, String theme) {
        List<Store.Stock> plates = new ArrayList<>();
        for (String[] f : store.etfThemes) {
            if (!f[0].equals(theme)) continue;
            Store.Stock plate = new Store.Stock(new String[]{market, f[2], f[3], "9", "1000", "1"});
            double roc = 0;
            List<Store.Stock> etfs = stocks(f[4]);
            synchronized (store) {
                for (Store.Stock etf : etfs) roc += (etf.now - etf.pclose) / etf.pclose / etfs.size();
            }
            plate.now = Store.round(1000 * (1 + roc));
            plates.add(plate);
        }
        return plates;
    }

    /** The Connect's net buying of the HK stocks on each day from `from` to today, as capflow-rank counts it (a
     *  tenth of the day's volume per point of change, at the close), from the stocks' daily bars. */
    private Map<LocalDate, Double> southFlows(LocalDate from) {
        List<Store.Stock> hk = new ArrayList<>();
        synchronized (store) {
            for (Store.Stock s : store.stocks.values()) if ("hk".equals(s.market) && s.type1 == 1) hk.add(s);
        }
        Map<LocalDate, Double> flows = new java.util.HashMap<>();
        for (Store.Stock s : hk) {
            for (JsonElement e : kline(s, (int) (LocalDate.now().toEpochDay() - from.toEpochDay()) + 1)) {
                JsonObject bar = e.getAsJsonObject();
                double close = bar.get("close").getAsDouble(), pclose = bar.get("pclose").getAsDouble();
                flows.merge(barDay(bar), Math.round(bar.get("volume").getAsLong() * (close - pclose) / pclose * 10) * close, Double::sum);
            }
        }
        return flows;
    }

    private static LocalDate barDay(JsonObject bar) {
        return day(bar.get("time").getAsString());
    }

    /** The day of a time as the app sends and reads it (yyyyMMdd first). */
    private static LocalDate day(String time) {
        return LocalDate.parse(time.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The days of history the stand-in walks back at most (ten years; much longer walks drift the seeded prices to nothing). */
    private static final int HISTORY_DAYS = 3650;

    /**
     * Bars of a K-line period as the charts name it: 1 to 6 the session's minutes by 1, 3, 5, 15, 30 or 60 (the minute
     * picker's order), 8 weeks, 9 months, 10 quarters, 12 years, any other (7) days.
     */
    private JsonArray kline(Store.Stock s, int type, int count) {
        if (type >= 1 && type <= 6) return minuteBars(s, new int[]{1, 3, 5, 15, 30, 60}[type - 1], count);
        switch (type) {
            case 8: return kline(s, count, day -> day.with(java.time.DayOfWeek.MONDAY));
            case 9: return kline(s, count, day -> day.withDayOfMonth(1));
            case 10: return kline(s, count, day -> day.withDayOfMonth(1).withMonth((day.getMonthValue() - 1) / 3 * 3 + 1));
            case 12: return kline(s, count, day -> day.withDayOfYear(1));
            default: return kline(s, count);
        }
    }

    private JsonArray kline(Store.Stock s, int count) {
        return kline(s, count, day -> day);
    }

    /**
     * Daily bars before today, walked back from the previous close with the stock's own seed, then today's, on weekdays
     * alone (today's a weekend's: Friday's); the days of one period (period gives a day its period's first day) make one
     * bar, timed on its last day. At most count bars. A warrant's or CBBC's follow its underlying's.
     */
    private JsonArray kline(Store.Stock s, int count, java.util.function.UnaryOperator<LocalDate> period) {
        String[] f = derivative(s);
        if (f != null) return follow(f, kline(underlying(f[2], f[3]), count, period));
        Random r = new Random(s.id().hashCode());
        LocalDate day = weekday(LocalDate.now());
        double close = s.pclose;
        List<JsonObject> bars = new ArrayList<>();
        bars.add(today(s));
        for (int i = 1; i < HISTORY_DAYS; i++) {
            if (day.minusDays(i).getDayOfWeek().getValue() > 5) continue;
            double open = close * (1 + (r.nextDouble() - 0.5) * 0.04);
            long volume = (1 + r.nextInt(5000)) * (long) s.lotSize;
            double before = open * (1 + (r.nextDouble() - 0.5) * 0.01);
            JsonObject bar = bar(day.minusDays(i), open, close, Math.max(open, close) * (1 + r.nextDouble() * 0.01),
                    Math.min(open, close) * (1 - r.nextDouble() * 0.01), volume, before);
            close = before;
            if (period.apply(day.minusDays(i)).equals(period.apply(barDay(bars.get(bars.size() - 1))))) merge(bars.get(bars.size() - 1), bar);
            else if (bars.size() >= count) break;
            else bars.add(bar);
        }
        return oldestFirst(bars);
    }

    /** The session's minutes (the time-sharing's walk) put together by `minutes` of the clock from the open (none over HK's lunch break), each bar timed on its last minute (yyyyMMddHHmm00000). At most count bars. */
    private JsonArray minuteBars(Store.Stock s, int minutes, int count) {
        JsonArray points = minuteTimes(s, timesharing(s));
        List<JsonObject> bars = new ArrayList<>();
        for (int i = points.size() - 1; i >= 0; i--) {
            JsonObject point = points.get(i).getAsJsonObject();
            double price = point.get("price").getAsDouble();
            double before = i == 0 ? s.pclose : points.get(i - 1).getAsJsonObject().get("price").getAsDouble();
            JsonObject bar = bar(LocalDate.now(), before, price, Math.max(before, price), Math.min(before, price), point.get("volume").getAsLong(), before);
            bar.addProperty("time", point.get("time").getAsLong() * 100000);
            if (!bars.isEmpty() && minute(s, i) / minutes == minute(s, i + 1) / minutes) merge(bars.get(bars.size() - 1), bar);
            else if (bars.size() >= count) break;
            else bars.add(bar);
        }
        return oldestFirst(bars);
    }

    /** An earlier bar into the later one of the same period: the period opens with it, and its range and trades count in. */
    private static void merge(JsonObject bar, JsonObject earlier) {
        bar.add("open", earlier.get("open"));
        bar.add("pclose", earlier.get("pclose"));
        bar.addProperty("high", Math.max(bar.get("high").getAsDouble(), earlier.get("high").getAsDouble()));
        bar.addProperty("low", Math.min(bar.get("low").getAsDouble(), earlier.get("low").getAsDouble()));
        bar.addProperty("volume", bar.get("volume").getAsLong() + earlier.get("volume").getAsLong());
        bar.addProperty("amount", Store.round(bar.get("amount").getAsDouble() + earlier.get("amount").getAsDouble()));
        bar.addProperty("roc", Store.round((bar.get("close").getAsDouble() / earlier.get("pclose").getAsDouble() - 1) * 100));
    }

    private static JsonArray oldestFirst(List<JsonObject> newestFirst) {
        JsonArray ordered = new JsonArray();
        for (int i = newestFirst.size() - 1; i >= 0; i--) ordered.add(newestFirst.get(i));
        return ordered;
    }

    private static JsonObject bar(LocalDate day, double open, double close, double high, double low, long volume, double pclose) {
        JsonObject bar = new JsonObject();
        bar.addProperty("time", dayTime(day));
        bar.addProperty("open", Store.round(open));
        bar.addProperty("close", Store.round(close));
        bar.addProperty("high", Store.round(high));
        bar.addProperty("low", Store.round(low));
        bar.addProperty("pclose", Store.round(pclose));
        bar.addProperty("volume", volume);
        bar.addProperty("amount", Store.round(volume * (open + close) / 2));
        bar.addProperty("roc", Store.round((close - pclose) / pclose * 100));
        return bar;
    }

    /** A day as the charts read a day bar's time: yyyyMMddHHmmssSSS at its start. */
    private static long dayTime(LocalDate day) {
        return Long.parseLong(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "000000000");
    }

    /** A market's own clock: the exchanges open at 9:30 their time (HK, US, A-shares). */
    private static ZoneId zone(Store.Stock s) {
        return ZoneId.of("us".equals(s.market) ? "America/New_York" : "Asia/Shanghai");
    }

    /** An instant (epoch milliseconds) as the app reads a quote's or tick's time: yyyyMMddHHmmssSSS in the stock's market clock. */
    static long marketTime(Store.Stock s, long millis) {
        return Long.parseLong(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").format(java.time.Instant.ofEpochMilli(millis).atZone(zone(s))));
    }

    /** A day's minutes timed yyyyMMddHHmm in the stock's market clock, as the charts read them (the HHmm slot). */
    private static JsonArray minuteTimes(Store.Stock s, JsonArray day) {
        for (JsonElement e : day) {
            JsonObject point = e.getAsJsonObject();
            point.addProperty("time", Long.parseLong(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                    .format(java.time.Instant.ofEpochMilli(point.get("time").getAsLong()).atZone(zone(s)))));
        }
        return day;
    }

    /** A US session's start (HHmm, New York) and length in minutes: all day, regular, pre-market, after-hours. */
    private static final int[][] US_SESSIONS = {{400, 960}, {930, 390}, {400, 330}, {1600, 240}};

    /** HK's lunch break as the charts lay out HK's slots (09:30-12:00, 13:00-16:00): after the session's minute 150 (12:00), 59 minutes on (the next on 13:00). */
    private static final int[] HK_LUNCH = {150, 59};

    /** The A-shares' lunch break as the charts lay out their slots (09:30-11:30, 13:00-15:00): after minute 120 (11:30), 89 minutes on. */
    private static final int[] A_LUNCH = {120, 89};

    /** A stock's lunch break: HK's, the A-shares', none (null) for a US stock. */
    private static int[] lunch(Store.Stock s) {
        return "us".equals(s.market) ? null : "hk".equals(s.market) ? HK_LUNCH : A_LUNCH;
    }

    /** The market statuses a quote carries (market_status_info), in the quote SDK's session codes (app.market.MarketSession), with their words. */
    private static final Map<Integer, String> STATUSES = Map.of(1, "Not open", 4, "Trading", 5, "Lunch break", 7, "Closed", 31, "Pre-market", 32, "After-hours");

    /**
     * A stock's market status by its clock at millis: on a weekday before its day's first session 1, in its regular session 4
     * (a US stock's pre-market 31 and after-hours 32, US_SESSIONS), over HK's and the A-shares' lunch break 5 (the charts'
     * slots), after its day's last session and at weekends 7; timed yyyyMMddHHmmssSSS as the quote.
     */
    static JsonObject marketStatus(Store.Stock s, long millis) {
        LocalDateTime clock = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), zone(s));
        int at = clock.getHour() * 60 + clock.getMinute();
        int[] day = clockSpan(s, 0), regular = clockSpan(s, 1), lunch = lunch(s);
        int code = clock.getDayOfWeek().getValue() > 5 || at >= day[1] ? 7 : at < day[0] ? 1 : at < regular[0] ? 31 : at >= regular[1] ? 32
                : lunch != null && at > regular[0] + lunch[0] && at <= regular[0] + lunch[0] + lunch[1] ? 5 : 4;
        JsonObject status = new JsonObject();
        status.addProperty("status", code);
        status.addProperty("desc", STATUSES.get(code));
        status.addProperty("time", marketTime(s, millis));
        return status;
    }

    /** A session's start and end (span, past its lunch break) as minutes of the market's day. */
    private static int[] clockSpan(Store.Stock s, int session) {
        int[] span = span(s, session);
        int start = span[0] / 100 * 60 + span[0] % 100;
        return new int[]{start, start + (int) minute(s, span[1])};
    }

    /** The clock's minutes from the session's open to its minute i: after its lunch break's start on past it, from 13:00. */
    private static long minute(Store.Stock s, long i) {
        int[] lunch = lunch(s);
        return lunch != null && i > lunch[0] ? i + lunch[1] : i;
    }

    /** The session's minutes in the clock's first minutes from its open (minute's inverse): the lunch break counts none. */
    private static long minutes(Store.Stock s, long clock) {
        int[] lunch = lunch(s);
        return lunch != null && clock > lunch[0] ? Math.max(lunch[0], clock - lunch[1]) : clock;
    }

    private JsonArray timesharing(Store.Stock s) {
        return timesharing(s, 1);
    }

    /** The session's minutes from its start to now (from 09:30, at most an HK stock's 331 to 16:00, an A-share's 241 to 15:00, past their lunch breaks; a US stock's as US_SESSIONS gives them; before the start, the weekday before's whole session, a weekend's Friday's): the walk of today's bar (a warrant's or CBBC's, its underlying's). */
    private JsonArray timesharing(Store.Stock s, int session) {
        String[] f = derivative(s);
        if (f != null) return follow(f, timesharing(underlying(f[2], f[3]), session));
        int[] span = span(s, session);
        LocalDateTime clock = LocalDateTime.now(zone(s));
        // before the session's start today, the last session's: the weekday before's whole session
        LocalDateTime open = clock.toLocalDate().atTime(span[0] / 100, span[0] % 100);
        if (clock.isBefore(open)) open = open.minusDays(1);
        open = weekday(open.toLocalDate()).atTime(open.toLocalTime());
        int minutes = (int) Math.max(1, Math.min(span[1], minutes(s, Duration.between(open, clock).toMinutes())));
        return walk(s, LocalDate.now(), open, minutes, today(s));
    }

    private static int[] span(Store.Stock s, int session) {
        return "us".equals(s.market) && session >= 0 && session < US_SESSIONS.length ? US_SESSIONS[session] : new int[]{930, "hk".equals(s.market) ? 331 : 241};
    }

    /** A day bar's minutes in the session (timesharing's numbers): today's time-sharing, or an earlier day's whole session, the walk of its bar (a warrant's or CBBC's, its underlying's that day). */
    private JsonArray dayMinutes(Store.Stock s, JsonObject bar, int session) {
        LocalDate day = barDay(bar);
        if (day.equals(weekday(LocalDate.now()))) return timesharing(s, session);
        String[] f = derivative(s);
        Store.Stock u = f == null ? null : underlying(f[2], f[3]);
        if (u != null) return follow(f, dayMinutes(u, kline(u, tradingDaysAfter(day) + 1).get(0).getAsJsonObject(), session));
        int[] span = span(s, session);
        return walk(s, day, day.atTime(span[0] / 100, span[0] % 100), span[1], bar);
    }

    /** Today's bar: the quote's day, timed today (a weekend's, Friday). */
    private JsonObject today(Store.Stock s) {
        synchronized (store) {
            return bar(weekday(LocalDate.now()), s.open, s.now, s.high, s.low, s.volume, s.pclose);
        }
    }

    /** The weekday on or before day: the stand-in trades on weekdays alone, a weekend's day is Friday's. */
    private static LocalDate weekday(LocalDate day) {
        return day.minusDays(Math.max(0, day.getDayOfWeek().getValue() - 5));
    }

    /** The weekdays after day up to today's: how many daily bars come after day's. */
    private static int tradingDaysAfter(LocalDate day) {
        int days = 0;
        for (LocalDate d = weekday(LocalDate.now()); d.isAfter(day); d = weekday(d.minusDays(1))) days++;
        return days;
    }

    /**
     * A day's minutes from open: the stock's walk seeded by the day, bent to start at its bar's previous close and end at
     * its close, its swings shrunk into its high and low; its volume shared out over the minutes after the first (the
     * previous close, before a trade).
     */
    private static JsonArray walk(Store.Stock s, LocalDate seed, LocalDateTime open, int minutes, JsonObject bar) {
        double from = bar.get("pclose").getAsDouble(), to = bar.get("close").getAsDouble();
        double low = bar.get("low").getAsDouble(), high = bar.get("high").getAsDouble();
        Random r = new Random(s.id().hashCode() ^ seed.toEpochDay());
        double[] walk = new double[minutes + 1];
        for (int i = 1; i <= minutes; i++) walk[i] = walk[i - 1] + (r.nextDouble() - 0.5) * 0.002;
        // the parts of the day's lots traded up to each minute (each minute 1 to 50 parts)
        long[] traded = new long[minutes + 1];
        for (int i = 1; i <= minutes; i++) traded[i] = traded[i - 1] + 1 + r.nextInt(50);
        long lots = bar.get("volume").getAsLong() / s.lotSize;
        // the walk's farthest swings above and below the straight line from from to to
        double up = 0, down = 0;
        for (int i = 0; i <= minutes; i++) {
            up = Math.max(up, walk[i] - walk[minutes] * i / minutes);
            down = Math.min(down, walk[i] - walk[minutes] * i / minutes);
        }
        JsonArray points = new JsonArray();
        double amount = 0;
        long volume = 0;
        for (int i = 0; i <= minutes; i++) {
            // the walk bent so that it starts at from (the previous close) and ends at to, its swing off that straight line
            // shrunk where the farthest swing its way would pass the high above it (the low below)
            double off = walk[i] - walk[minutes] * i / minutes, straight = Math.log(from) + Math.log(to / from) * i / minutes;
            double swing = off == 0 ? 0 : off * Math.max(0, Math.min(1, (Math.log(off > 0 ? high : low) - straight) / (off > 0 ? up : down)));
            double price = Math.min(high, Math.max(low, Math.exp(straight + swing)));
            long v = i == 0 ? 0 : (lots * traded[i] / traded[minutes] - lots * traded[i - 1] / traded[minutes]) * s.lotSize
                    + (i == minutes ? bar.get("volume").getAsLong() % s.lotSize : 0);
            volume += v;
            amount += v * price;
            JsonObject p = new JsonObject();
            p.addProperty("time", open.plusMinutes(minute(s, i)).atZone(zone(s)).toInstant().toEpochMilli());
            p.addProperty("price", Store.round(price));
            p.addProperty("avg", Store.round(volume == 0 ? price : amount / volume));
            p.addProperty("volume", v);
            p.addProperty("amount", Store.round(v * price));
            p.addProperty("pclose", from);
            points.add(p);
        }
        return points;
    }

    /** The row of data/warrants.txt or data/cbbc.txt a warrant's or CBBC's stock (warrant) is made of, or null. */
    private String[] derivative(Store.Stock s) {
        return s.type1 == 5 ? derivative(s.id()) : null;
    }

    /** The row of data/warrants.txt or data/cbbc.txt whose warrant or CBBC has this id (market and code), or null. */
    private String[] derivative(String id) {
        for (List<String[]> rows : List.of(store.warrants, store.cbbcs)) {
            for (String[] f : rows) if (id.equals(f[2] + f[0])) return f;
        }
        return null;
    }

    /**
     * A warrant's or CBBC's minutes or daily bars from its underlying's, as warrant prices its quote: each price at worth
     * (a put's or bear's high at its underlying's low), the underlying's shares times its ratio.
     */
    private static JsonArray follow(String[] f, JsonArray underlying) {
        JsonArray followed = new JsonArray();
        for (JsonElement e : underlying) {
            JsonObject p = e.getAsJsonObject();
            long volume = p.get("volume").getAsLong() * Long.parseLong(f[7]);
            if (p.has("price")) {
                for (String key : new String[]{"price", "avg", "pclose"}) p.addProperty(key, worth(f, p.get(key).getAsDouble()));
                p.addProperty("volume", volume);
                p.addProperty("amount", Store.round(volume * p.get("price").getAsDouble()));
                followed.add(p);
            } else {
                double high = worth(f, p.get("high").getAsDouble()), low = worth(f, p.get("low").getAsDouble());
                followed.add(bar(barDay(p), worth(f, p.get("open").getAsDouble()), worth(f, p.get("close").getAsDouble()),
                        Math.max(high, low), Math.min(high, low), volume, worth(f, p.get("pclose").getAsDouble())));
            }
        }
        return followed;
    }

    private static int level(StandInServer.Call c) {
        String level = c.param("level");
        return level == null ? 1 : Integer.parseInt(level);
    }
}
