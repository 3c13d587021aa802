// Part of the server stand-in (StandInServer): users and sessions, their profile, passwords, config and
// messages, and the app-wide config the launcher preloads (organisation info, broker functions, public IP, update check).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

final class UserRoutes {

    private static final String USER = "/intel-trade/api/user/";
    private final StandInServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final com.warrenstrange.googleauth.GoogleAuthenticator authenticator = new com.warrenstrange.googleauth.GoogleAuthenticator();
    /** Token-app secrets by user id ("id?" while handed out and not yet bound). */
    private final Map<String, String> tokenSecrets = new java.util.concurrent.ConcurrentHashMap<>();
    /** Sessions (by token) with the device each is used from, in the order they began. */
    private final Map<String, JsonObject> sessions = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** The news ids each user starred, in the order starred. */
    private final Map<Long, java.util.Set<String>> stars = new java.util.concurrent.ConcurrentHashMap<>();
    /** Device names users gave, by "user id/device id". */
    private final Map<String, String> deviceNames = new java.util.concurrent.ConcurrentHashMap<>();
    /** The object store's session tokens with their expiry (seconds), and its objects (with their types) by path. */
    private final Map<String, Long> cosTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> objectTypes = new java.util.concurrent.ConcurrentHashMap<>();

    UserRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("POST", USER + "guests/v1", c -> {
            Store.User u = store.newUser(true);
            JsonObject data = new JsonObject();
            data.addProperty("uuid", u.uuid);
            return data;
        });
        server.route("POST", USER + "send-phone-captcha/v1", c -> sendCode(c.param("areaCode"), phone(c)));
        server.route("GET", USER + "check-phone/v1", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("registered", byPhone(c) != null);
            return data;
        });
        server.route("GET", USER + "new-check-phone/v1", c -> {
            Store.User u = byPhone(c);
            JsonArray list = new JsonArray();
            if (u != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userType", 0);
                entry.addProperty("registered", true);
                list.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Sign-up checks the code first and sends it again with the password: the check keeps it.
        server.route("GET", USER + "check-captcha-with-phone/v1", c -> {
            String phone = phone(c);
            checkCode(phone, c.param("captcha"));
            store.smsCodes.put(phone, c.param("captcha"));
            return new JsonObject();
        });
        server.route("GET", USER + "token-send-phone-captcha/v1", c -> {
            Store.User u = user(c);
            return sendCode(u.areaCode, u.phone);
        });
        for (String path : new String[]{USER + "captcha/login/v1", USER + "phone-captcha-login/v1",
                USER + "phone-captcha-register-login/v1", "/aggregation-server/api/captcha-login-aggregation/v1"}) {
            server.route("POST", path, this::codeLogin);
        }
        server.route("POST", "/aggregation-server/api/sign-aggregation/v1", this::codeLogin);
        for (String path : new String[]{USER + "login/v1", USER + "password/login/v2", USER + "login-phone-pwd/v1",
                "/aggregation-server/api/org-user-phone-password-login-aggregation/v1"}) {
            server.route("POST", path, this::passwordLogin);
        }
        server.route("POST", USER + "refreshToken/v1", c -> {
            Store.User u = user(c);
            store.issueToken(u);
            return login(u);
        });
        server.route("GET", USER + "get-current-user/v1", c -> login(user(c)));
        server.route("GET", USER + "logout/v1", c -> {
            store.byToken.remove(user(c).token);
            return null;
        });
        server.route("POST", USER + "modify-user-config/v1", c -> {
            Store.User u = user(c);
            for (Map.Entry<String, com.google.gson.JsonElement> e : c.body.entrySet()) u.config.add(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : c.query.entrySet()) u.config.addProperty(e.getKey(), e.getValue());
            return null;
        });
        server.route("POST", USER + "get-user-config/v1", c -> user(c).config);
        server.route("PUT", USER + "update-base-user-info/v1", c -> {
            Store.User u = user(c);
            if (c.param("nickname") != null) u.nickname = c.param("nickname");
            if (c.param("avatar") != null) u.config.addProperty("avatar", c.param("avatar"));
            return null;
        });
        server.route("POST", USER + "set-login-password/v1", c -> {
            Store.User u = user(c);
            if (c.body.has("needCaptcha") && c.body.get("needCaptcha").getAsBoolean()) checkCode(u.phone, c.param("phoneCaptcha"));
            u.password = server.decrypt(c.param("password"));
            return null;
        });
        server.route("PUT", USER + "update-login-password/v1", c -> {
            Store.User u = user(c);
            if (u.password != null && !u.password.equals(server.decrypt(c.param("oldPassword")))) {
                throw new StandInServer.ApiError(300102, "wrong password");
            }
            u.password = server.decrypt(c.param("password"));
            return null;
        });
        server.route("POST", USER + "reset-login-password/v1", c -> {
            String phone = phone(c);
            Store.User u = byPhone(c);
            if (u == null) throw new StandInServer.ApiError(300104, "no user with this phone number");
            checkCode(phone, c.param("phoneCaptcha"));
            u.password = server.decrypt(c.param("password"));
            return null;
        });
        for (String path : new String[]{USER + "set-trade-password/v1", "/intel-trade/api/account/app-set-trade-pwd-2fa/v1"}) {
            server.route("POST", path, c -> {
                user(c).tradePassword = server.decrypt(c.param("appTraderPwd", "password"));
                return null;
            });
        }
        for (String path : new String[]{"/intel-trade/api/account/trade-login/v1", "/intel-trade/api/account/app-trade-login-2fa/v1",
                "/intel-trade/api/account/verify-trade-password/v1", "/intel-trade/api/account/app-verify-trade-pwd-2fa/v1"}) {
            server.route("POST", path, c -> {
                Store.User u = user(c);
                if (u.tradePassword == null) throw new StandInServer.ApiError(300105, "trade password not set");
                if (!u.tradePassword.equals(server.decrypt(c.param("appTraderPwd", "password")))) {
                    throw new StandInServer.ApiError(300106, "wrong trade password");
                }
                u.tradeLoggedIn = true;
                return new JsonObject();
            });
        }
        // the trade password changed (the account password too: one password per user here), after the current one is checked
        for (String path : new String[]{"/intel-trade/api/account/update-trade-password/v1", "/intel-trade/api/account/update-trade-password-direct/v1"}) {
            server.route("PUT", path, c -> {
                Store.User u = user(c);
                if (u.tradePassword == null) throw new StandInServer.ApiError(300105, "trade password not set");
                if (!u.tradePassword.equals(server.decrypt(c.param("oldPassword")))) throw new StandInServer.ApiError(300106, "wrong trade password");
                u.tradePassword = server.decrypt(c.param("password"));
                return null;
            });
        }
        // the trade password forgotten: the identity document the account was opened with (account.properties identify.*:
        // its type, the number its prefix and the user id), then a code to the user's phone, kept for the new password
        server.route("GET", "/intel-trade/api/account/get-customer-identify-type/v1", c -> {
            user(c);
            JsonObject data = new JsonObject();
            data.addProperty("identifyType", Integer.parseInt(store.account.getProperty("identify.type")));
            return data;
        });
        server.route("GET", "/intel-trade/api/account/verify-identify-id/v1", c -> {
            if (!(store.account.getProperty("identify.prefix") + user(c).uuid).equalsIgnoreCase(c.param("identifyId"))) {
                throw new StandInServer.ApiError(300201, "the identity number does not match the account's");
            }
            return null;
        });
        server.route("GET", USER + "check-phone-captcha/v1", c -> {
            Store.User u = user(c);
            checkCode(u.phone, c.param("captcha"));
            store.smsCodes.put(u.phone, c.param("captcha"));
            return new JsonObject();
        });
        server.route("POST", "/intel-trade/api/account/app-forget-trade-pwd-2fa/v1", c -> {
            Store.User u = user(c);
            checkCode(u.phone, c.param("phoneCaptcha"));
            u.tradePassword = server.decrypt(c.param("newTraderPwd"));
            return null;
        });
        // the quote-permission kick dialog's choice: the user's quotes come back to the session asking
        server.route("POST", "/quotes-dataservice-app/api/v1/reset-auth", c -> {
            StandInServer.log("quote rights of user " + user(c).uuid + " reset to device " + c.header("X-Dev-Id"));
            return null;
        });
        server.route("GET", USER + "trade-logout/v1", c -> {
            user(c).tradeLoggedIn = false;
            return null;
        });
        server.route("POST", USER + "password/check/v1", c -> {
            Store.User u = user(c);
            if (u.password == null || !u.password.equals(server.decrypt(c.param("password")))) {
                throw new StandInServer.ApiError(300102, "wrong password");
            }
            return new JsonObject();
        });

        // Message centre: the notices the user's own doings left (a sign-up, an order filled; Store.message): how many are
        // unread; a page of them, newest first, older ("before") or newer ("after") than a time (0: the newest); one read
        server.route("GET", "/intel-trade/api/message/v2/getmsg", c -> {
            Store.User u = user(c);
            JsonObject data = new JsonObject();
            synchronized (u.messages) {
                data.addProperty("unreadCount", u.messages.stream().filter(m -> !m.get("read").getAsBoolean()).count());
            }
            return data;
        });
        server.route("GET", "/message-center/api/v1/getmsg", c -> {
            Store.User u = user(c);
            long time = c.param("time") == null ? 0 : Long.parseLong(c.param("time"));
            boolean before = !"after".equals(c.param("opt"));
            int count = c.param("count") == null ? 20 : Integer.parseInt(c.param("count"));
            JsonArray list = new JsonArray();
            synchronized (u.messages) {
                for (int i = u.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    long at = u.messages.get(i).get("time").getAsLong();
                    if (time == 0 || (before ? at < time : at > time)) list.add(u.messages.get(i));
                }
            }
            JsonObject data = new JsonObject();
            data.add("messageList", list);
            return data;
        });
        server.route("PUT", "/message-center/api/v1/closemsg", c -> {
            Store.User u = user(c);
            synchronized (u.messages) {
                JsonObject m = u.messages.stream().filter(x -> x.get("msgId").getAsString().equals(c.param("msgid"))).findFirst()
                        .orElseThrow(() -> new StandInServer.ApiError(400, "no message " + c.param("msgid")));
                m.addProperty("read", true);
            }
            return null;
        });
        server.route("POST", "/yxpush-deviceregister/api/v1/fcm/operate", c -> {
            Store.User u = user(c);
            u.pushToken = c.param("fcmToken");
            StandInServer.log("push token of user " + u.uuid + ": " + c.param("fcmToken"));
            return null;
        });

        server.route("POST", "/intel-trade/api/config/get-app-system-info/v2", c -> {
            String id = c.param("serviceId");
            JsonObject data = new JsonObject();
            if ("CorNa".equals(id)) {
                for (String key : store.org.stringPropertyNames()) data.addProperty(key, store.org.getProperty(key));
            } else {
                data.addProperty("serviceId", id);
            }
            return data;
        });
        server.route("POST", "/broker/api/list-broker-function", c -> store.brokerFunctions.deepCopy());
        // the Me tab's invite row: the user's invite page (data/web/invite.html) with the user's invite code, on the host asked
        server.route("GET", "/market/activity-server-sg/api/get_my_invite_config/v1",
                c -> "http://" + c.header("Host") + "/web/invite.html?inviteCode=" + Long.toString(user(c).uuid, 36).toUpperCase(java.util.Locale.ROOT));
        // The splash and pop-up advertisements of data/ads.txt (the pop-ups of the page asked for); no banner is stored.
        server.route("GET", "/intel-trade/api/message-ad/get-advertising-splash-screen/v1", c -> ads(c, "splash"));
        server.route("GET", "/intel-trade/api/message-ad/get-advertising-banner/v1", c -> null);
        server.route("GET", "/intel-trade/api/message-ad/get-advertising-pop/v1", c -> ads(c, c.param("showPage")));
        server.route("POST", "/broker/api/get-public-network", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("ip", c.exchange.getRemoteAddress().getAddress().getHostAddress());
            return data;
        });
        server.route("GET", "/config-manager/api/check-app-update/v1", c -> {
            String latest = store.update.getProperty("versionNo");
            JsonObject data = new JsonObject();
            data.addProperty("update", compareVersions(latest, c.header("X-Ver")) > 0);
            data.addProperty("versionNo", latest);
            data.addProperty("updateMode", Integer.parseInt(store.update.getProperty("updateMode")));
            data.addProperty("title", store.update.getProperty("title"));
            data.addProperty("content", store.update.getProperty("content"));
            // the package is served here (data/download)
            data.addProperty("filePath", "http://" + c.header("Host") + store.update.getProperty("filePath"));
            data.addProperty("systemTime", System.currentTimeMillis());
            return data;
        });
        // The app's ELK log entries (LogUploadService): each is written to the server's log.
        server.route("POST", "/config-manager/api/upload-elk-log/v1", c -> {
            if (!c.body.has("list")) throw new StandInServer.ApiError(400, "no log entries");
            for (com.google.gson.JsonElement entry : c.body.getAsJsonArray("list")) StandInServer.log("ELK log: " + entry);
            return null;
        });
        // A logged-in user's SPAC requirements: those every account opens with (account.properties spac.*).
        server.route("GET", "/user-account-server/api/get-customer-spac-info/v1", c -> {
            user(c);
            JsonObject data = new JsonObject();
            for (String key : store.account.stringPropertyNames()) {
                if (!key.startsWith("spac.")) continue;
                String value = store.account.getProperty(key);
                if (value.matches("\\d+")) data.addProperty(key.substring(5), Integer.parseInt(value));
                else data.addProperty(key.substring(5), Boolean.parseBoolean(value));
            }
            return data;
        });
        server.route("POST", "/intel-trade/api/user/hidden-risk-autograph/v1", c -> {
            user(c).extendStatus |= 0x20;
            return null;
        });
        // the order screen's trade login state: 1 once this session's trade login is done
        server.route("GET", "/intel-trade/api/user/get-trade-status/v1", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", user(c).tradeLoggedIn ? 1 : 0);
            return data;
        });
        // the phone area codes (asked for once a day): the lists and their version, or 102127 when the app has that version
        server.route("POST", "/config-manager/api/get-country-area/v1", c -> {
            JsonObject data = new JsonObject();
            data.add("commonCountry", new JsonArray());
            data.add("othersCountry", new JsonArray());
            for (String[] row : store.countryAreas) {
                if ("version".equals(row[0])) {
                    data.addProperty("version", Integer.parseInt(row[1]));
                    continue;
                }
                JsonObject area = new JsonObject();
                area.addProperty("area", row[1]);
                area.addProperty("countryName", row[2]);
                area.addProperty("indexName", row[3]);
                data.getAsJsonArray(row[0] + "Country").add(area);
            }
            String had = c.param("version");
            if (had != null && Integer.parseInt(had) >= data.get("version").getAsInt()) {
                throw new StandInServer.ApiError(102127, "area codes up to date");
            }
            return data;
        });
        // the token app (authenticator): a secret handed out, bound once the app's first code matches it; the
        // two-factor login then checks the code against the bound secret
        server.route("POST", USER + "getSecretKey/v1", c -> {
            Store.User u = user(c);
            String secret = authenticator.createCredentials().getKey();
            tokenSecrets.put(u.uuid + "?", secret);
            return secret;
        });
        server.route("POST", USER + "bindLoginToken/v1", c -> {
            Store.User u = user(c);
            checkToken(tokenSecrets.get(u.uuid + "?"), c.param("code"));
            tokenSecrets.put(String.valueOf(u.uuid), tokenSecrets.remove(u.uuid + "?"));
            u.config.addProperty("bindLoginToken", 1);
            return null;
        });
        server.route("POST", USER + "unbindLoginToken/v1", c -> {
            Store.User u = user(c);
            checkToken(tokenSecrets.get(String.valueOf(u.uuid)), c.param("code"));
            tokenSecrets.remove(String.valueOf(u.uuid));
            u.config.addProperty("bindLoginToken", 0);
            return null;
        });
        server.route("POST", USER + "loginToken/v1", c -> {
            String account = server.decrypt(c.param("account"));
            Store.User u = store.byPhone(c.param("areaCode"), account);
            if (u == null) u = store.users.values().stream().filter(x -> !x.guest && x.fundAccount().equals(account)).findFirst().orElse(null);
            if (u == null) throw new StandInServer.ApiError(300104, "no such user");
            checkToken(tokenSecrets.get(String.valueOf(u.uuid)), c.param("code"));
            u.tradeLoggedIn = false;
            store.issueToken(u);
            return login(u);
        });
        // device management: the sessions still logged in, one row per device (the newest), and every session as the login log
        server.route("POST", USER + "getOnlineTokens/v1", c -> {
            Store.User u = user(c);
            Map<String, JsonObject> devices = new java.util.LinkedHashMap<>();
            sessions.forEach((token, s) -> {
                if (store.byToken.get(token) == u) devices.put(s.get("deviceID").getAsString(), device(u, s));
            });
            JsonArray list = new JsonArray();
            devices.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.addProperty("maxLoginCount", Integer.parseInt(store.account.getProperty("devices.max")));
            data.add("tokenRespVOList", list);
            return data;
        });
        server.route("POST", USER + "listLoginLog/v1", c -> {
            Store.User u = user(c);
            String deviceId = c.param("deviceId");
            JsonArray list = new JsonArray();
            sessions.forEach((token, s) -> {
                if (s.get("uuid").getAsLong() != u.uuid || deviceId != null && !deviceId.equals(s.get("deviceID").getAsString())) return;
                JsonObject entry = device(u, s);
                entry.add("ipDetails", entry.remove("ippDetails"));
                entry.add("name", entry.remove("deviceName"));
                list.add(entry);
            });
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", USER + "modifyDeviceName/v1", c -> {
            Store.User u = user(c);
            deviceNames.put(u.uuid + "/" + c.param("deviceId"), c.param("deviceName"));
            return null;
        });
        server.route("POST", USER + "kickout/v1", c -> {
            Store.User u = user(c);
            sessions.forEach((token, s) -> {
                if (s.get("deviceID").getAsString().equals(c.param("deviceId")) && store.byToken.get(token) == u) store.byToken.remove(token);
            });
            return null;
        });
        // a user's feedback: the text, the contact given and the pictures' addresses, written to the server's log
        server.route("POST", "/intel-trade/api/config/add-feedback/v1", c -> {
            Store.User u = user(c);
            if (c.param("content") == null) throw new StandInServer.ApiError(400, "no feedback text");
            StandInServer.log("feedback from user " + u.uuid + " (" + c.param("areaCode") + " " + c.param("phoneNumber") + "): "
                    + c.param("content") + (c.body.has("filePath") ? " " + c.body.get("filePath") : ""));
            return null;
        });
        // starred news per user, newest starred first: star or unstar ids ("a|b"), the starred list a page at a time, one id's state
        server.route("GET", "/news-msgdisplay/api/v1/collect", c -> {
            java.util.Set<String> starred = stars.computeIfAbsent(user(c).uuid, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
            for (String id : c.param("newsids").split("\\|")) {
                if (store.news.stream().noneMatch(n -> n[0].equals(id))) throw new StandInServer.ApiError(400, "no news " + id);
                starred.remove(id);
                if (Boolean.parseBoolean(c.param("collectflag"))) starred.add(id);
            }
            return null;
        });
        server.route("GET", "/news-msgdisplay/api/v1/collectlist", c -> {
            java.util.List<String> starred = new java.util.ArrayList<>(stars.getOrDefault(user(c).uuid, java.util.Set.of()));
            java.util.Collections.reverse(starred);
            int offset = Integer.parseInt(c.param("offset")), size = Integer.parseInt(c.param("pagesize"));
            JsonArray list = new JsonArray();
            for (String id : starred.subList(Math.min(offset, starred.size()), Math.min(offset + size, starred.size()))) {
                String[] n = store.news.stream().filter(x -> x[0].equals(id)).findFirst().get();
                JsonObject item = new JsonObject();
                item.addProperty("newsId", id);
                item.addProperty("title", n[2]);
                item.addProperty("source", store.org.getProperty("shortName"));
                item.addProperty("publishTime", Long.parseLong(n[1]));
                item.addProperty("skipType", 1);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("starNewsList", list);
            return data;
        });
        server.route("GET", "/news-msgdisplay/api/v1/judgecollect", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("isStar", stars.getOrDefault(user(c).uuid, java.util.Set.of()).contains(c.param("newsid")));
            return data;
        });
        // the object store (where the global setting's cosCenter points CosManager): temporary credentials for a logged-in
        // user, a session token good for half an hour that each upload must carry; objects kept by path, read back from there
        server.route("GET", "/config-manager/api/get-cred-app/v1", c -> {
            user(c);
            long now = System.currentTimeMillis() / 1000;
            String token = java.util.UUID.randomUUID().toString();
            cosTokens.put(token, now + 1800);
            JsonObject data = new JsonObject();
            data.addProperty("tmpSecretId", java.util.UUID.randomUUID().toString());
            data.addProperty("tmpSecretKey", java.util.UUID.randomUUID().toString());
            data.addProperty("sessionToken", token);
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            return data;
        });
        server.route("PUT", "*", c -> {
            Long expires = cosTokens.get(String.valueOf(c.header("x-cos-security-token")));
            if (expires == null || expires < System.currentTimeMillis() / 1000) throw new StandInServer.ApiError(403, "AccessDenied", 403);
            objects.put(c.path, c.raw);
            objectTypes.put(c.path, String.valueOf(c.header("Content-Type")));
            c.exchange.getResponseHeaders().set("ETag", "\"" + new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(c.raw)).toString(16) + "\"");
            StandInServer.log("stored object " + c.path + " (" + c.raw.length + " bytes)");
            return new byte[0];
        });
        server.route("GET", "*", c -> {
            byte[] object = objects.get(c.path);
            if (object == null) throw new StandInServer.ApiError(404, "no such service: GET " + c.path, 404);
            c.exchange.getResponseHeaders().set("Content-Type", objectTypes.get(c.path));
            return object;
        });
        // the notices shown atop the page whose link is asked for (the watchlist, the markets, currency exchange)
        server.route("GET", "/intel-trade/api/message-notify/get-note-msg/v1", c -> {
            JsonArray list = new JsonArray();
            for (String[] n : store.pageNotices) {
                if (!n[0].equals(c.param("pageUrl"))) continue;
                JsonObject strategy = new JsonObject();
                strategy.addProperty("clickClose", Integer.parseInt(n[4]));
                JsonObject message = new JsonObject();
                message.addProperty("msgId", n[1]);
                message.addProperty("title", n[2]);
                message.addProperty("content", n[3]);
                message.add("customContent", strategy);
                list.add(message);
            }
            JsonObject data = new JsonObject();
            data.add("messageList", list);
            return data;
        });
        // the system config entries of the service ids asked for (data/app-system.properties): a page of them
        // (the asset page's functions), or all in a list (the IPO notices)
        server.route("POST", "/intel-trade/api/config/get-app-system/v1", c -> {
            JsonArray list = appSystem(c);
            int size = c.param("pageSize") == null ? list.size() : Integer.parseInt(c.param("pageSize"));
            int from = c.param("pageNum") == null ? 0 : (Integer.parseInt(c.param("pageNum")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, list.size()); i++) page.add(list.get(i));
            return page;
        });
        server.route("POST", "/config-manager/api/get-app-system/v1", c -> {
            JsonObject data = new JsonObject();
            data.add("list", appSystem(c));
            return data;
        });
        // the US quote statement signed (its page's confirm: 0x2) or left unsigned (skip: 0x400), kept with the user's status
        server.route("POST", "/user-account-server/api/save-cust-us-stock-market-statement/v1", c -> {
            Store.User u = user(c);
            u.extendStatus |= c.body.has("skip") && c.body.get("skip").getAsBoolean() ? 0x400 : 0x2;
            return null;
        });
    }

    /** The system config entries (SystemConfigResponse) of the request's serviceIdList that the store has. */
    private JsonArray appSystem(StandInServer.Call c) {
        if (!c.body.has("serviceIdList")) throw new StandInServer.ApiError(400, "no serviceIdList");
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement id : c.body.getAsJsonArray("serviceIdList")) {
            String content = store.appSystem.getProperty(id.getAsString());
            if (content == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("serviceId", id.getAsString());
            // the pictures it names under /ads/ (data/ads) on the host asked, as the ads' are
            entry.addProperty("content", content.replace("\"/ads/", "\"http://" + c.header("Host") + "/ads/"));
            list.add(entry);
        }
        return list;
    }

    /** A session's device as the device pages show it, under the name its user gave the device. */
    private JsonObject device(Store.User u, JsonObject session) {
        JsonObject d = session.deepCopy();
        d.remove("uuid");
        String id = d.get("deviceID").getAsString();
        d.addProperty("deviceName", deviceNames.getOrDefault(u.uuid + "/" + id, d.get("deviceInfo").getAsString()));
        return d;
    }

    /** AdvertisementData / AdvertisingPopResponse: the ads of data/ads.txt shown at place, their pictures on this server. */
    private JsonObject ads(StandInServer.Call c, String place) {
        JsonArray list = new JsonArray();
        for (String[] ad : store.ads) {
            if (!ad[0].equals(place)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("imageUrl", "http://" + c.header("Host") + ad[1]);
            item.addProperty("jumpType", Integer.parseInt(ad[2]));
            item.addProperty("jumpUrl", ad[3]);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The user whose token the Authorization header carries. */
    Store.User user(StandInServer.Call c) {
        String token = c.header("Authorization");
        if (token != null && token.startsWith("Basic ")) {
            // the push registration's form: Basic base64(session token)
            token = new String(java.util.Base64.getDecoder().decode(token.substring(6)), java.nio.charset.StandardCharsets.UTF_8);
        }
        Store.User u = token == null ? null : store.byToken.get(token);
        if (u == null) throw new StandInServer.ApiError(300001, "not logged in");
        // the device a session is used from, as its first request names it
        String deviceId = c.header("X-Dev-Id");
        if (deviceId != null && !deviceId.isEmpty()) sessions.computeIfAbsent(token, t -> {
            JsonObject s = new JsonObject();
            s.addProperty("uuid", u.uuid);
            s.addProperty("deviceID", deviceId);
            s.addProperty("deviceInfo", c.header("X-Dev-Info"));
            s.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            s.addProperty("ippDetails", c.exchange.getRemoteAddress().getAddress().getHostAddress());
            return s;
        });
        return u;
    }

    /** The user of the phone number sent, in the area whose code is sent with it (the app sends one with every number). */
    private Store.User byPhone(StandInServer.Call c) {
        String areaCode = c.param("areaCode");
        if (areaCode == null || !areaCode.matches("\\d+")) throw new StandInServer.ApiError(300100, "area code missing: " + areaCode);
        return store.byPhone(areaCode, phone(c));
    }

    /** The phone number sent, plain or encrypted (PasswordEncoder). */
    private String phone(StandInServer.Call c) {
        String phone = c.param("phoneNumber", "account", "phone", "mobile");
        if (phone == null) throw new StandInServer.ApiError(300100, "phone number missing");
        return server.decrypt(phone);
    }

    private void checkCode(String phone, String code) {
        if (code == null || phone == null || !code.equals(store.smsCodes.get(phone))) {
            throw new StandInServer.ApiError(300103, "wrong verification code");
        }
        store.smsCodes.remove(phone);
    }

    private void checkToken(String secret, String code) {
        if (secret == null) throw new StandInServer.ApiError(300107, "token app not bound");
        if (code == null || !code.matches("\\d{6}") || !authenticator.authorize(secret, Integer.parseInt(code))) {
            throw new StandInServer.ApiError(300108, "wrong token code");
        }
    }

    private Object sendCode(String areaCode, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.smsCodes.put(phone, code);
        StandInServer.log("SMS to +" + (areaCode == null ? "" : areaCode) + " " + phone + ": code " + code);
        return new JsonObject();
    }

    /** Signs in with the SMS code; a phone number not seen before becomes a new user (sign-up). */
    private Object codeLogin(StandInServer.Call c) {
        String phone = phone(c);
        Store.User u = byPhone(c);
        checkCode(phone, c.param("captcha"));
        if (u == null) {
            u = store.newUser(false);
            u.phone = phone;
            u.areaCode = c.param("areaCode");
            StandInServer.log("signed up user " + u.uuid + " for +" + u.areaCode + " " + phone);
            store.message(u, "Welcome", "Your account " + u.fundAccount() + " is open.");
        }
        String password = server.decrypt(c.param("password"));
        if (password != null) u.password = password;
        keepSettings(u, c);
        u.tradeLoggedIn = false;
        store.issueToken(u);
        return login(u);
    }

    private Object passwordLogin(StandInServer.Call c) {
        // the account tab sends the securities account number instead of a phone number
        Store.User u = c.param("phoneNumber") == null ? null : byPhone(c);
        if (u == null && c.param("phoneNumber") == null) {
            String account = server.decrypt(c.param("account"));
            u = store.users.values().stream().filter(x -> x.accounts.containsKey(account)).findFirst().orElse(null);
        }
        if (u == null || u.password == null || !u.password.equals(server.decrypt(c.param("password")))) {
            throw new StandInServer.ApiError(300102, "wrong phone number or password");
        }
        keepSettings(u, c);
        u.tradeLoggedIn = false;
        store.issueToken(u);
        return login(u);
    }

    /** A user's display settings are those of the device it first logs in from (the app compares them). */
    private static void keepSettings(Store.User u, StandInServer.Call c) {
        for (String key : new String[]{"languageHk", "lineColorHk", "quoteChartHk"}) {
            if (!u.config.has(key) && c.body.has(key)) u.config.add(key, c.body.get(key));
        }
    }

    /** LoginResponse / UserInfoResponse of a user. */
    JsonObject login(Store.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("uuid", u.uuid);
        data.addProperty("token", u.token);
        data.addProperty("expiration", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        data.addProperty("userQuotaInfo", u.quoteToken);
        data.addProperty("areaCode", u.areaCode);
        data.addProperty("phoneNumber", u.phone);
        // the number as screens show it (CommonUtils.maskPhone's rule)
        if (u.phone != null && u.phone.length() >= 7) {
            data.addProperty("encryptPhoneNumber", u.phone.length() >= 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4)
                    : u.phone.substring(0, 2) + "****" + u.phone.substring(6));
        }
        data.addProperty("nickname", u.nickname);
        data.addProperty("setLoginPwd", u.password != null);
        data.addProperty("tradePassword", u.tradePassword != null);
        data.addProperty("firstLoginDevice", false);
        data.addProperty("extendStatus", u.extendStatus);
        // A signed-up user's securities account is opened with the sign-up (account opening is a web flow).
        if (!u.guest) {
            data.addProperty("fundAccount", u.current);
            // a cash and a margin account, traded with the trade password (authMode client) once the session's trade login is done
            JsonArray accounts = new JsonArray();
            for (String fundAccount : u.accounts.keySet()) {
                JsonObject account = new JsonObject();
                account.addProperty("fundAccount", fundAccount);
                account.addProperty("accountType", "stock");
                account.addProperty("assetProp", fundAccount.equals(u.fundAccount()) ? "C" : "M");
                account.addProperty("fundAccountStatus", "0");
                account.addProperty("authStatus", u.tradeLoggedIn);
                accounts.add(account);
            }
            data.add("accountStatusInfoList", accounts);
            data.addProperty("authMode", "client");
            data.addProperty("authStatus", u.tradeLoggedIn);
            if (u.cryptosFundAccount != null) data.addProperty("cryptosFundAccount", u.cryptosFundAccount);
            // the quote levels every account gets (account.properties: quote.hk, quote.us, quote.hs, quote.usOption)
            JsonObject quotes = new JsonObject();
            for (String market : new String[]{"hk", "us", "hs", "usOption"}) {
                JsonObject permission = new JsonObject();
                permission.addProperty("level", Integer.parseInt(store.account.getProperty("quote." + market, "0")));
                quotes.add(market + "QuotePermission", permission);
            }
            JsonArray quotations = new JsonArray();
            quotations.add(quotes);
            data.add("userQuotationVOList", quotations);
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : u.config.entrySet()) {
            if (!data.has(e.getKey())) data.add(e.getKey(), e.getValue());
        }
        return data;
    }

    /** Compares dotted version names number by number. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\D+");
        String[] y = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
