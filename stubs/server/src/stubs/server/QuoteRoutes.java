// Part of the server stand-in (StandInServer): the quote node, quote snapshots and search over the stored
// stocks, and each user's watchlist groups.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class QuoteRoutes {

    private final StandInServer server;
    private final Store store;
    private final UserRoutes users;

    QuoteRoutes(StandInServer server, UserRoutes users) {
        this.server = server;
        this.store = server.store;
        this.users = users;
    }

    void register() {
        server.route("GET", "/quotes-tcpslb/api/v1/tcpnodes", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("masterAddr", server.tcpAddress());
            return data;
        });
        server.route("GET", "/quotes-dataservice-app/api/v1/realtime", c -> {
            JsonObject data = new JsonObject();
            data.add("list", store.quoteInfos(stocks(c.param("ids")), level(c)));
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
            for (Store.Stock s : store.stocks.values()) {
                boolean match = s.code.toLowerCase(Locale.ROOT).contains(key) || s.name.toLowerCase(Locale.ROOT).contains(key);
                if (match && (markets == null || List.of(markets.split(",")).contains(s.market)) && seen++ >= from && found.size() < count) {
                    found.add(store.quoteInfo(s, level(c)).get("stock"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("stocks", found);
            return data;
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
    }

    /** The stored stocks named by comma-separated ids ("hk00700,usAAPL"); unknown ids are left out. */
    List<Store.Stock> stocks(String ids) {
        List<Store.Stock> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Store.Stock s = store.stocks.get(id.trim());
                if (s != null) list.add(s);
            }
        }
        return list;
    }

    private static int level(StandInServer.Call c) {
        String level = c.param("level");
        return level == null ? 1 : Integer.parseInt(level);
    }
}
