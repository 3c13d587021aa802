// Part of the server stand-in (StandInServer): its state. Stocks, news, organisation, update info and the broker's functions are
// seeded from the plain files in stubs/server/data; users, codes, watchlists, orders and positions are
// made by what the app sends and live as long as the server does.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    static final class Stock {
        final String market;
        final String code;
        final String name;
        final int type1;
        final double pclose;
        final int lotSize;
        double now;
        double open;
        double high;
        double low;
        long volume;
        double amount;
        long time;

        Stock(String[] f) {
            market = f[0];
            code = f[1];
            name = f[2];
            type1 = Integer.parseInt(f[3]);
            pclose = Double.parseDouble(f[4]);
            lotSize = Integer.parseInt(f[5]);
            now = open = pclose;
            // the day's trades before the stand-in started, as an earlier day's bar has them (QuoteRoutes.kline): as many
            // lots, at the price, within a hundredth of it
            Random day = new Random(id().hashCode());
            volume = (1 + day.nextInt(5000)) * (long) lotSize;
            amount = volume * pclose;
            high = round(pclose * (1 + day.nextDouble() * 0.01));
            low = round(pclose * (1 - day.nextDouble() * 0.01));
            time = System.currentTimeMillis();
        }

        String id() {
            return market + code;
        }
    }

    static final class User {
        final long uuid;
        final boolean guest;
        String areaCode = "86";
        String phone;
        String password;
        String tradePassword;
        /** Logged in with the trade password since the last login (the app's authMode "client"). */
        boolean tradeLoggedIn;
        String pushToken;
        /** LoginResponse.extendStatus: bits of what the user has signed or unlocked (0x20 the grey-market risk statement). */
        int extendStatus;
        String nickname;
        String token;
        final String quoteToken;
        final JsonObject config = new JsonObject();
        JsonObject watchlist;
        int watchlistVersion;
        /** Cash per currency of each fund account (the cash account, then the margin account). */
        final Map<String, Map<String, Double>> accounts = new LinkedHashMap<>();
        /** The fund account the user trades in (switch-fundAccount) and its cash; positions and orders are the user's. */
        String current;
        Map<String, Double> cash;
        /** The crypto fund account (LoginResponse.cryptosFundAccount; null until opened) and its cash per currency. */
        String cryptosFundAccount;
        final Map<String, Double> cryptoCash = new LinkedHashMap<>();
        /** Quantity held per stock id. */
        final Map<String, Double> positions = new LinkedHashMap<>();
        /** Cost of the quantity held per stock id. */
        final Map<String, Double> costs = new LinkedHashMap<>();
        final List<JsonObject> orders = new ArrayList<>();
        /** The user's message centre, oldest first (ResponseMessage with its time and whether it is read). */
        final List<JsonObject> messages = new ArrayList<>();
        /** Alert rules per stock id (StockWarningResponse). */
        final Map<String, JsonObject> alerts = new LinkedHashMap<>();
        int lastRuleId;

        String fundAccount() {
            return String.valueOf(80_000_000L + uuid);
        }

        String marginAccount() {
            return String.valueOf(90_000_000L + uuid);
        }

        void use(String fundAccount) {
            current = fundAccount;
            cash = accounts.get(fundAccount);
        }

        User(long uuid, boolean guest) {
            this.uuid = uuid;
            this.guest = guest;
            this.nickname = (guest ? "guest" : "user") + uuid;
            this.quoteToken = "q" + Long.toHexString(uuid) + Long.toHexString(System.nanoTime());
        }
    }

    final Map<String, Stock> stocks = new LinkedHashMap<>();
    final List<String[]> news = new ArrayList<>();
    final List<String[]> ads = new ArrayList<>();
    final List<String[]> spreadTable = new ArrayList<>();
    /** ETF constituents: ETF id, constituent id, name, weight in percent. */
    final List<String[]> etfComposition = new ArrayList<>();
    /** A-share dividends: stock id, year, plan, ex-dividend date. */
    final List<String[]> dividends = new ArrayList<>();
    /** A-share company profiles (company-profiles.txt): the company and its holders. */
    final List<String[]> companyProfiles = new ArrayList<>();
    /** Announcements: stock id, type, publish time, title. */
    final List<String[]> notices = new ArrayList<>();
    final List<String[]> finance = new ArrayList<>();
    final List<String[]> mainBusiness = new ArrayList<>();
    final List<String[]> countryAreas = new ArrayList<>();
    /** HK brokers: release version, id, broker codes, participant id, full name, abbreviated name. */
    final List<String[]> brokers = new ArrayList<>();
    final Properties org = new Properties();
    final Properties update = new Properties();
    final Properties account = new Properties();
    /** The app's system config entries by service id (get-app-system/v1): their content. */
    final Properties appSystem = new Properties();
    /** Notices shown atop a page: page link, message id, title, content, closable (1). */
    final List<String[]> pageNotices = new ArrayList<>();
    /** IPOs (ipo.txt), CBBCs and warrants by underlying (cbbc.txt, warrants.txt), intraday-margin stocks (intraday.txt), industries (industries.txt), event tips (event-tips.txt). */
    final List<String[]> ipos = new ArrayList<>();
    final List<String[]> cbbcs = new ArrayList<>();
    final List<String[]> warrants = new ArrayList<>();
    final List<String[]> intraday = new ArrayList<>();
    final List<String[]> industries = new ArrayList<>();
    /** The plates' stocks (plates.txt): market, plate code, its stocks' codes. */
    final List<String[]> plates = new ArrayList<>();
    final List<String[]> eventTips = new ArrayList<>();
    /** ETF themes (etf-themes.txt): theme id, theme name, sub-theme id, sub-theme name, its ETFs' ids. */
    final List<String[]> etfThemes = new ArrayList<>();
    /** The screener's conditions (screener.json). */
    final JsonElement screener;
    /** The broker's function switchboard (NavigationConfigResponse: version, function key -> on). */
    final JsonObject brokerFunctions;
    /** Run after each step of the walk (the quote routes count the derivatives' trades, the trade routes match waiting orders). */
    Runnable onTick = () -> { };

    final Map<Long, User> users = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicLong nextUuid = new AtomicLong(100001);
    private final AtomicLong nextMessageId = new AtomicLong(1);
    private final Random random;

    Store(Path dir, long seed) throws IOException {
        random = new Random(seed);
        for (String[] f : rows(dir.resolve("stocks.txt"))) {
            Stock s = new Stock(f);
            stocks.put(s.id(), s);
        }
        news.addAll(rows(dir.resolve("news.txt")));
        ads.addAll(rows(dir.resolve("ads.txt")));
        spreadTable.addAll(rows(dir.resolve("spreadtable.txt")));
        etfComposition.addAll(rows(dir.resolve("etf-composition.txt")));
        dividends.addAll(rows(dir.resolve("dividends.txt")));
        companyProfiles.addAll(rows(dir.resolve("company-profiles.txt")));
        notices.addAll(rows(dir.resolve("notices.txt")));
        finance.addAll(rows(dir.resolve("finance.txt")));
        mainBusiness.addAll(rows(dir.resolve("main-business.txt")));
        countryAreas.addAll(rows(dir.resolve("country-areas.txt")));
        brokers.addAll(rows(dir.resolve("brokers.txt")));
        load(org, dir.resolve("org.properties"));
        load(update, dir.resolve("update.properties"));
        load(account, dir.resolve("account.properties"));
        load(appSystem, dir.resolve("app-system.properties"));
        pageNotices.addAll(rows(dir.resolve("page-notices.txt")));
        ipos.addAll(rows(dir.resolve("ipo.txt")));
        cbbcs.addAll(rows(dir.resolve("cbbc.txt")));
        warrants.addAll(rows(dir.resolve("warrants.txt")));
        intraday.addAll(rows(dir.resolve("intraday.txt")));
        industries.addAll(rows(dir.resolve("industries.txt")));
        plates.addAll(rows(dir.resolve("plates.txt")));
        eventTips.addAll(rows(dir.resolve("event-tips.txt")));
        etfThemes.addAll(rows(dir.resolve("etf-themes.txt")));
        screener = JsonParser.parseString(Files.readString(dir.resolve("screener.json")));
        brokerFunctions = JsonParser.parseString(Files.readString(dir.resolve("broker-functions.json"))).getAsJsonObject();
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static void load(Properties p, Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
    }

    synchronized User newUser(boolean guest) {
        User u = new User(nextUuid.getAndIncrement(), guest);
        for (String fundAccount : new String[]{u.fundAccount(), u.marginAccount()}) {
            u.accounts.put(fundAccount, new LinkedHashMap<>());
            u.use(fundAccount);
            String prefix = fundAccount.equals(u.fundAccount()) ? "cash." : "margin.cash.";
            for (String key : account.stringPropertyNames()) {
                if (key.startsWith(prefix)) u.cash.put(key.substring(prefix.length()), Double.parseDouble(account.getProperty(key)));
            }
        }
        u.use(u.fundAccount());
        users.put(u.uuid, u);
        issueToken(u);
        return u;
    }

    /** The user of a phone number in an area: the same number in another area is another phone. */
    synchronized User byPhone(String areaCode, String phone) {
        for (User u : users.values()) {
            if (!u.guest && phone != null && phone.equals(u.phone) && u.areaCode.equals(areaCode)) {
                return u;
            }
        }
        return null;
    }

    /** Puts a notice into the user's message centre, unread, as the app's notice pushes carry one (msgType 12, pushType 1). */
    void message(User u, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", String.valueOf(nextMessageId.getAndIncrement()));
        m.addProperty("msgType", 12);
        m.addProperty("pushType", 1);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("read", false);
        synchronized (u.messages) {
            u.messages.add(m);
        }
        StandInServer.log("message to user " + u.uuid + ": " + title + ": " + content);
    }

    String issueToken(User u) {
        u.tradeLoggedIn = false;
        u.token = "t" + Long.toHexString(u.uuid) + Long.toHexString(random.nextLong());
        byToken.put(u.token, u);
        return u.token;
    }

    User byQuoteToken(String token) {
        for (User u : users.values()) {
            if (u.quoteToken.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** One step of the seeded walk: every price moves by up to 0.3%, trading volume grows. */
    synchronized void tick() {
        long now = System.currentTimeMillis();
        for (Stock s : stocks.values()) {
            double next = s.now * (1 + (random.nextDouble() - 0.5) * 0.006);
            s.now = Math.round(next * 1000) / 1000.0;
            s.high = Math.max(s.high, s.now);
            s.low = Math.min(s.low, s.now);
            long lots = 1 + random.nextInt(20);
            s.volume += lots * s.lotSize;
            s.amount += lots * s.lotSize * s.now;
            s.time = now;
        }
        onTick.run();
    }

    /**
     * A QuoteInfo as the quote SDK reads it (stock with its currency and lot, quote_level, quote_data) with its order book
     * (position_quote): ten levels a side, a cent apart around the price, sizes growing with depth; an HK one from level 2
     * (the classic quote shows the queue from 2, the order screen from 3) with the broker queue of each side (broker_quote).
     */
    synchronized JsonObject quoteInfo(Stock s, int level) {
        JsonObject stock = new JsonObject();
        stock.addProperty("market", s.market);
        stock.addProperty("code", s.code);
        stock.addProperty("name", s.name);
        stock.addProperty("type1", s.type1);
        // its static data: the currency (the quote's codes: 1 CNY, 2 USD, 3 HKD) and the board lot
        JsonObject listing = new JsonObject();
        listing.addProperty("currency", s.market.startsWith("us") ? 2 : s.market.startsWith("hk") ? 3 : 1);
        listing.addProperty("trading_unit", s.lotSize);
        stock.add("info", listing);
        JsonObject data = new JsonObject();
        // the quote's time as the app reads it: yyyyMMddHHmmssSSS in the market's clock
        data.addProperty("time", QuoteRoutes.marketTime(s, s.time));
        data.addProperty("now", s.now);
        data.addProperty("open", s.open);
        data.addProperty("high", s.high);
        data.addProperty("low", s.low);
        data.addProperty("pclose", s.pclose);
        // the regular session's close (the after-hours lists' close column): its time-sharing and the day's bar end at the price
        data.addProperty("close", s.now);
        data.addProperty("change", round(s.now - s.pclose));
        data.addProperty("roc", round((s.now - s.pclose) / s.pclose * 100));
        data.addProperty("volume", s.volume);
        data.addProperty("amount", round(s.amount));
        data.addProperty("avg", s.volume == 0 ? s.now : round(s.amount / s.volume));
        // the security's links to its other listings (none here): the tick panels take the previous close with it
        data.add("secu_data", new JsonObject());
        JsonObject info = new JsonObject();
        info.add("stock", stock);
        info.addProperty("quote_level", level);
        // the decimals the app shows prices in: the store keeps them to three (round)
        info.addProperty("price_base", 3);
        info.add("quote_data", data);
        // the market's status now (the tick panels ask for their ticks once a quote brings it)
        info.add("market_status_info", QuoteRoutes.marketStatus(s, System.currentTimeMillis()));
        JsonArray levels = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            JsonObject book = new JsonObject();
            book.addProperty("bid_price", round(s.now - 0.01 * i));
            book.addProperty("bid_size", 100L * i * s.lotSize);
            book.addProperty("ask_price", round(s.now + 0.01 * i));
            book.addProperty("ask_size", 100L * (i + 1) * s.lotSize);
            levels.add(book);
        }
        JsonObject position = new JsonObject();
        position.add("position_list", levels);
        info.add("position_quote", position);
        if ("hk".equals(s.market) && level >= 2) {
            JsonObject queue = new JsonObject();
            queue.add("bid_id_list", brokerQueue(levels, "bid_size", s.lotSize, 0));
            queue.add("ask_id_list", brokerQueue(levels, "ask_size", s.lotSize, brokers.size() - 1));
            info.add("broker_quote", queue);
        }
        return info;
    }

    /**
     * One side of an HK broker queue down the order book's levels: a broker for every 100 lots of a level's size, the
     * participant ids of data/brokers.txt in turn from the one at first, and before each level past the best its price-step
     * marker ("+1s" one step out, as BrokerView reads it).
     */
    private JsonArray brokerQueue(JsonArray levels, String size, int lotSize, int first) {
        JsonArray queue = new JsonArray();
        int named = first;
        for (int i = 0; i < levels.size(); i++) {
            if (i > 0) queue.add("+" + i + "s");
            for (long n = levels.get(i).getAsJsonObject().get(size).getAsLong() / (100L * lotSize); n > 0; n--) {
                queue.add(brokers.get(named++ % brokers.size())[3]);
            }
        }
        return queue;
    }

    JsonArray quoteInfos(Iterable<Stock> list, int level) {
        JsonArray out = new JsonArray();
        for (Stock s : list) {
            out.add(quoteInfo(s, level));
        }
        return out;
    }

    static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }
}
