/*
 * Stand-in for the game's server, which can't be had. A small HTTP server on the loopback that
 * answers the paths the SDK requests with replies of the shape its callers read
 * ({"result": 1|0, "code": n, "msg": "...", "data": {...}}). Replies are computed from the
 * request and from what the server keeps in memory (accounts, binds, orders, red points ...);
 * what a real server holds as configuration (TCA rules and actions, dialogs, the helper menu,
 * products) comes from server-data.json beside this file.
 *
 *     GameServer server = GameServer.start();   // free port; sets riversdk.server.url
 *     ...
 *     server.stop();
 *
 * Requests are read from the query string and from a form-encoded or JSON body. Unknown paths
 * answer 404. Run main() to try it by hand with curl.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public final class GameServer {

    /** The setting that points the SDK's ServerUrlProvider at a game server. */
    public static final String URL_PROPERTY = "riversdk.server.url";

    private static final String DATA_FILE = "server-data.json";

    /** Stands for the game's secret key (server-data.json "secretKey") in a sign's field list. */
    private static final String SECRET = "#secret";

    /** Answers one path. */
    public interface Route {
        JSONObject handle(Request request) throws JSONException;
    }

    /** Failure codes of the replies (success is result 1, code 0). */
    static final int MISSING_PARAM = 40001;
    static final int BAD_VALUE = 40002;
    static final int BAD_SIGN = 40003;
    static final int NOT_LOGGED_IN = 40101;
    static final int BANNED = 40301;
    static final int NOT_FOUND = 40401;
    static final int CONFLICT = 40901;

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final JSONObject config;
    private final HttpServer http;

    // What the server keeps: accounts by login identity ("google:<token>") and by uid, the last
    // account each device logged in with, orders and per-user flags.
    private final Map<String, Account> accountsByIdentity = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, String> lastUidByDevice = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> clearedRedPoints = new HashSet<>();
    private final Set<String> sharedToday = new HashSet<>();
    private final Set<String> shownDialogs = new HashSet<>();
    private final Map<String, String> lastDialogByAccount = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<String> seenAccessTokens = new HashSet<>();
    private final Set<String> expiredAccessTokens = new HashSet<>();
    private final List<String> offlineRecords = new ArrayList<>();

    private GameServer(JSONObject config) throws IOException {
        this.config = config;

        // Login: each channel is identified by the request fields the SDK sends for it; the sign
        // is the MD5 of the listed fields and the game's secret key, in the order the SDK joins them.
        routes.put("direct_login", signed("MD5", r -> login(r, "guest", r.require("loginId")),
                "loginId", "gameCode", "timeStamp", SECRET));
        routes.put("auto_login_v2/sdk_login", signed("MD5", this::autoLogin,
                "gameId", "gameCode", "timeStamp", SECRET, "autoLoginId"));
        routes.put("google/sdk_login", signed("MD5", r -> login(r, "google", r.requireAny("idToken", "code")),
                "code", "idToken", "gameCode", "timeStamp", SECRET, "autoLoginId"));
        routes.put("facebook/sdk_login_v2", signed("MD5", this::facebookLogin,
                "appId", "businessToken", "accessToken", "uid", "gameCode", "timeStamp", SECRET));
        routes.put("twitter/sdk_login", signed("MD5", r -> login(r, "twitter", r.require("authToken")),
                "authToken", "authSecret", "gameCode", "timeStamp", SECRET, "autoLoginId"));
        routes.put("line/sdk_login", signed("MD5", r -> login(r, "line", r.require("accessToken")),
                "accessToken", "gameCode", "timeStamp", SECRET, "autoLoginId"));
        routes.put("naver/sdk_login", signed("MD5", r -> login(r, "naver", r.require("accessToken")),
                "accessToken", "gameCode", "timeStamp", SECRET, "autoLoginId"));
        routes.put("vk/sdk_login", signed("MD5", r -> login(r, "vk", r.require("vkUid")),
                "vkUid", "gameCode", "timeStamp", SECRET));
        routes.put("hw_login/sdk_login", signed("MD5", r -> login(r, "huawei", r.require("playerId")),
                "appId", "ts", "playerId", "playerLevel", "playerSign", "gameCode", "timeStamp", SECRET,
                "autoLoginId"));
        routes.put("migrate_code", signed("MD5", this::migrateCodeLogin,
                "code", "loginId", "gameCode", "timeStamp", SECRET));
        routes.put("facebook/sdk_logout_v2", this::logout);
        // Unbind a platform identity from the logged-in account named by uid.
        String[][] unbindable = {{"google", "google"}, {"facebook", "facebook"}, {"twitter", "twitter"},
                {"line", "line"}, {"naver", "naver"}, {"hw_login", "huawei"}};
        for (final String[] u : unbindable) {
            routes.put(u[0] + "/sdk_unbind", signed("MD5", r -> unbind(r, u[1]),
                    "uid", "gameCode", "timeStamp", SECRET));
        }

        // Hosts, TCA (rules, sdkInit and enterServer triggers), custom dialog, helper menu.
        routes.put("sdkInit/reserveDomain", this::reserveDomain);
        routes.put("sdkInit/checkTca", this::tcaRules);
        routes.put("sdkInit", this::tcaSdkInit);
        routes.put("sdkInit/enterServer", this::tcaEnterServer);
        routes.put("sdkInit/uploadLog", this::tcaUploadLog);
        routes.put("sdkDialog/getInfo", this::dialogInfo);
        routes.put("sdkDialog/showCallback", this::dialogShown);
        routes.put("river_sdk/execute", this::execute);
        routes.put("ps.gif", this::reportClick);
        routes.put("offline/upload", signed("SHA-256", this::offlineUpload,
                "gameId", "androidid", "timeStamp", SECRET));

        // Payment: submit creates an order (its transId), callback delivers the store's purchase.
        routes.put("google_play/submit", signed("MD5", this::submitOrder,
                "gameId", "gameCode", "timeStamp", SECRET, "uid", "productId"));
        routes.put("google_play/callback", signed("MD5", this::deliverOrder,
                "gameId", "gameCode", "timeStamp", SECRET, "transId"));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free loopback port and sets riversdk.server.url to it. */
    public static GameServer start() {
        try {
            GameServer server = new GameServer(loadConfig());
            System.setProperty(URL_PROPERTY, server.url());
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("game server stand-in failed to start", e);
        }
    }

    private static GameServer shared;

    /**
     * One server for the whole test run, started on first use and never stopped; each call points
     * riversdk.server.url at it again. For tests of code that keeps a URL it resolved once (the
     * TCA rule set's).
     */
    public static synchronized GameServer shared() {
        if (shared == null) {
            shared = start();
        }
        System.setProperty(URL_PROPERTY, shared.url());
        return shared;
    }

    /** Stops serving; the setting keeps pointing here, so late requests fail on the loopback. */
    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Lets every Facebook access token seen so far expire, as the platform does with old tokens. */
    public synchronized void expireAccessTokens() {
        expiredAccessTokens.addAll(seenAccessTokens);
        seenAccessTokens.clear();
    }

    /** The records of every offline upload so far, one JSON text each, in arrival order. */
    public synchronized List<String> offlineRecords() {
        return new ArrayList<>(offlineRecords);
    }

    /** Bars an account from logging in, as a server's admin would. */
    public synchronized void ban(String uid, String reason) {
        Account account = accountsByUid.get(uid);
        if (account != null) {
            account.banReason = reason;
        }
    }

    /** An order's status as the server holds it ("0" submitted, "1" delivered), or null for an unknown order. */
    public synchronized String orderStatus(String transId) {
        Order order = orders.get(transId);
        return order == null ? null : order.fields.optString("status");
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = start();
        System.out.println(URL_PROPERTY + "=" + server.url());
        Thread.currentThread().join();
    }

    /** A route that first checks the request's "sign": the hash of the named fields joined. */
    private Route signed(final String algorithm, final Route route, final String... fields) {
        return r -> {
            StringBuilder text = new StringBuilder();
            for (String field : fields) {
                text.append(SECRET.equals(field) ? config.optString("secretKey") : r.param(field));
            }
            if (!hex(hash(algorithm, text.toString())).equals(r.require("sign"))) {
                return fail(BAD_SIGN, "bad sign", null);
            }
            return route.handle(r);
        };
    }

    // ---------------------------------------------------------------- accounts

    private static final class Account {
        final String uid;
        final String origin;
        final long registerTime;
        final Map<String, String> binds = new TreeMap<>();
        String loginToken;
        String banReason;

        Account(String uid, String origin, long registerTime) {
            this.uid = uid;
            this.origin = origin;
            this.registerTime = registerTime;
        }
    }

    private JSONObject login(Request r, String channel, String id) throws JSONException {
        String identity = channel + ":" + id;
        Account account = accountsByIdentity.get(identity);
        boolean firstPlay = account == null;
        String upgradeName = "";
        if (account == null) {
            // A platform login carrying the uid of a guest account upgrades that account.
            Account guest = accountsByUid.get(r.param("uid"));
            if (!"guest".equals(channel) && guest != null && "guest".equals(guest.origin)
                    && !guest.binds.containsKey(channel)) {
                account = guest;
                firstPlay = false;
                upgradeName = channel;
            } else {
                account = new Account(uidFor(identity), channel, now());
                accountsByUid.put(account.uid, account);
            }
            account.binds.put(channel, id);
            accountsByIdentity.put(identity, account);
        }
        return loginReply(r, account, channel, firstPlay, upgradeName);
    }

    /**
     * A Facebook access token the platform has let expire is refused with ERROR_CODE_V2 "200",
     * which asks the SDK to sign in to Facebook again.
     */
    private JSONObject facebookLogin(Request r) throws JSONException {
        String accessToken = r.param("accessToken");
        if (expiredAccessTokens.contains(accessToken)) {
            return fail(BAD_VALUE, "facebook access token expired",
                    new JSONObject().put("ERROR_CODE_V2", "200"));
        }
        seenAccessTokens.add(accessToken);
        return login(r, "facebook", r.requireAny("businessToken", "accessToken"));
    }

    /** Logs the device back into the account it last used, or into a new guest account. */
    private JSONObject autoLogin(Request r) throws JSONException {
        String device = r.require("autoLoginId");
        Account account = accountsByUid.get(lastUidByDevice.get(device));
        if (account == null) {
            return login(r, "guest", device);
        }
        return loginReply(r, account, account.origin, false, "");
    }

    /**
     * Migrate codes are issued on the account web pages, which this stand-in has none of, so no
     * code is known here.
     */
    private JSONObject migrateCodeLogin(Request r) throws JSONException {
        r.require("code");
        return fail(BAD_VALUE, "wrong migrate code or password", null);
    }

    private JSONObject loginReply(Request r, Account account, String channel, boolean firstPlay,
                                  String upgradeName) throws JSONException {
        if (account.banReason != null) {
            JSONObject data = new JSONObject()
                    .put("UID", account.uid)
                    .put("ACCOUNT_BAN", "1")
                    .put("ERROR_CODE", "1")
                    .put("BAN_REASON", account.banReason)
                    .put("NEED_POPUP", "1")
                    .put("POPUP_BTN_TEXT", "Contact support")
                    .put("POPUP_BTN_URL", url() + "/platform/support.html");
            return fail(BANNED, "account is banned: " + account.banReason, data);
        }
        String timestamp = String.valueOf(now());
        account.loginToken = digest(account.uid + "|" + timestamp + "|" + config.optString("tokenSecret"));
        if (!r.param("autoLoginId").isEmpty()) {
            lastUidByDevice.put(r.param("autoLoginId"), account.uid);
        }
        JSONObject data = new JSONObject()
                .put("UID", account.uid)
                .put("TIMESTAMP", timestamp)
                .put("LOGIN_ACCOUNT", account.origin + "_" + account.uid)
                .put("LOGIN_TOKEN", account.loginToken)
                .put("GAME_TOKEN", digest(account.uid + "|" + r.param("gameId") + "|" + account.loginToken))
                .put("SID", account.loginToken.substring(0, 16))
                .put("PID", r.param("gameId"))
                .put("USER_TYPE", channel)
                .put("ORIGIN_USER_TYPE", account.origin)
                .put("REGISTER_TIME", String.valueOf(account.registerTime))
                .put("FIRST_PLAY", firstPlay ? "1" : "0")
                .put("NEED_COMPLETE", config.optString("needComplete", "0"))
                .put("IS_UPGRADE", upgradeName.isEmpty() ? "0" : "1")
                .put("UPGRADE_NAME", upgradeName)
                .put("REMARK", "")
                .put("AREA", config.optString("area"));
        putBindFlags(data, account);
        return ok(firstPlay ? "registered" : "login success", data);
    }

    private static void putBindFlags(JSONObject data, Account account) throws JSONException {
        String[][] flags = {{"facebook", "IS_BIND_FB"}, {"twitter", "IS_BIND_TW"}, {"line", "IS_BIND_LINE"},
                {"vk", "IS_BIND_VK"}, {"naver", "IS_BIND_NAVER"}, {"huawei", "IS_BIND_HW"}, {"google", "IS_BIND_GP"}};
        for (String[] flag : flags) {
            data.put(flag[1], account.binds.containsKey(flag[0]) ? "1" : "0");
        }
    }

    /** The account named by the request's uid, if it holds a live login. */
    private Account loggedIn(Request r) {
        Account account = accountsByUid.get(r.require("uid"));
        return account != null && account.loginToken != null ? account : null;
    }

    private JSONObject logout(Request r) throws JSONException {
        Account account = loggedIn(r);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "not logged in", null);
        }
        account.loginToken = null;
        lastUidByDevice.remove(r.param("loginId"));
        return ok("logout success", new JSONObject().put("UID", account.uid));
    }

    private JSONObject unbind(Request r, String channel) throws JSONException {
        Account account = loggedIn(r);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "not logged in", null);
        }
        if (!account.binds.containsKey(channel) || account.binds.size() == 1) {
            return fail(BAD_VALUE, "no " + channel + " account to unbind", null);
        }
        accountsByIdentity.remove(channel + ":" + account.binds.remove(channel));
        JSONObject data = new JSONObject().put("UID", account.uid);
        putBindFlags(data, account);
        return ok("unbind success", data);
    }

    // ---------------------------------------------------------------- hosts, TCA, dialogs, menu

    /** The domain to use from now on: the host this request reached. */
    private JSONObject reserveDomain(Request r) throws JSONException {
        r.require("gameId");
        return ok("", new JSONObject().put("domain", r.host).put("innerDomain", r.host));
    }

    /** The TCA rules. */
    private JSONObject tcaRules(Request r) throws JSONException {
        JSONArray rules = config.optJSONArray("tcaRules");
        return ok("", new JSONObject().put("tca", rules == null ? new JSONArray() : rules));
    }

    /**
     * Trigger sdkInit: the privacy rules ("openRule" reads the whole data object) and where the
     * "uploadLog" action posts its records.
     */
    private JSONObject tcaSdkInit(Request r) throws JSONException {
        JSONObject data = copy(config.optJSONObject("privacy"));
        data.put("serverTime", String.valueOf(now()));
        data.put("uploadLog", new JSONObject().put("url", "http://" + r.host + "/sdkInit/uploadLog"));
        return ok("", data);
    }

    /** One record of the "uploadLog" action: an event that met a rule naming it. */
    private JSONObject tcaUploadLog(Request r) throws JSONException {
        String key = "log|" + r.param("uid") + "|" + r.require("tcaActionId") + "|" + r.param("eventName");
        return ok("", new JSONObject().put("count", count(key)));
    }

    /** Trigger enterServer: the actions that apply to this role, keyed by action name. */
    private JSONObject tcaEnterServer(Request r) throws JSONException {
        int level = r.intParam("roleLevel");
        JSONObject data = new JSONObject();
        data.put("riverSdk", helperMenu(r.host, r.json("params").optString("user", r.param("uid")), level));
        JSONArray popups = config.optJSONArray("sdkPopup");
        for (int i = 0; popups != null && i < popups.length(); i++) {
            // The last popup the role's level reaches wins.
            if (level >= popups.getJSONObject(i).optInt("minRoleLevel")) {
                data.put("sdkPopup", copy(popups.getJSONObject(i).optJSONObject("popup")));
            }
        }
        JSONObject appScore = config.optJSONObject("appScore");
        if (appScore != null && level >= appScore.optInt("minRoleLevel")) {
            data.put("appScore", copy(appScore.optJSONObject("config")));
        }
        return ok("", data);
    }

    /**
     * The helper menu for a user and role level, with red points the user has not cleared. Icons
     * given as a path are served by this server (the host the request reached).
     */
    private JSONObject helperMenu(String host, String user, int level) throws JSONException {
        JSONObject menu = config.optJSONObject("riverSdk");
        JSONArray items = new JSONArray();
        JSONArray all = menu == null ? null : menu.optJSONArray("function_lists");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = copy(all.getJSONObject(i));
            if (level < item.optInt("ROLE_LEVEL_LIMIT")) {
                continue;
            }
            boolean red = "1".equals(item.optString("SHOW_RED_POINT"))
                    && !clearedRedPoints.contains(user + "|" + item.optString("FUNCTION_CONFIG_ID"));
            if (item.optString("FUNCTION_ICON").startsWith("/")) {
                item.put("FUNCTION_ICON", "http://" + host + item.optString("FUNCTION_ICON"));
            }
            items.put(item.put("HAS_RED_POINT", red ? "1" : "0"));
        }
        return new JSONObject()
                .put("config", copy(menu == null ? null : menu.optJSONObject("config")))
                .put("function_lists", items);
    }

    /**
     * The first dialog this role's level reaches; a show-once dialog (rule 1) is skipped after
     * its show was reported for the account.
     */
    private JSONObject dialogInfo(Request r) throws JSONException {
        String account = r.param("loginAccount");
        int level = r.intParam("roleLevel");
        JSONArray dialogs = config.optJSONArray("customDialogs");
        for (int i = 0; dialogs != null && i < dialogs.length(); i++) {
            JSONObject dialog = dialogs.getJSONObject(i);
            String id = dialog.optString("id");
            if (level < dialog.optInt("minRoleLevel")
                    || (dialog.optInt("rule") == 1 && shownDialogs.contains(account + "|" + id))) {
                continue;
            }
            lastDialogByAccount.put(account, id);
            return ok("", copy(dialog));
        }
        return fail(NOT_FOUND, "no dialog", null);
    }

    /** Records the show of the dialog last served to the account. */
    private JSONObject dialogShown(Request r) throws JSONException {
        String account = r.param("loginAccount");
        String id = lastDialogByAccount.get(account);
        if (id == null) {
            return fail(NOT_FOUND, "no dialog was served", null);
        }
        shownDialogs.add(account + "|" + id);
        return ok("", new JSONObject().put("id", id).put("count", count("dialog|" + account + "|" + id)));
    }

    /** The helper's actions, named by "action"; their own fields travel as JSON in "params". */
    private JSONObject execute(Request r) throws JSONException {
        JSONObject params = r.json("params");
        String user = params.optString("user");
        switch (r.require("action")) {
            case "get_sdk_param":
                return ok("", helperMenu(r.host, user, r.intParam("roleLevel")));
            case "clear_red_point": {
                String configId = params.optString("config_id");
                if (configId.isEmpty()) {
                    return fail(MISSING_PARAM, "missing parameter: config_id", null);
                }
                clearedRedPoints.add(user + "|" + configId);
                return ok("", new JSONObject().put("config_id", configId));
            }
            case "fb_share": {
                // One reward per role and day.
                String key = user + "|" + params.optString("sid") + "|" + params.optString("role_id")
                        + "|" + now() / 86400;
                if (!sharedToday.add(key)) {
                    return fail(CONFLICT, "already rewarded today", null);
                }
                return ok("", copy(config.optJSONObject("shareReward"))
                        .put("role_id", params.optString("role_id")));
            }
            default:
                return fail(BAD_VALUE, "unknown action: " + r.param("action"), null);
        }
    }

    private JSONObject reportClick(Request r) throws JSONException {
        String key = "click|" + r.require("gid") + "|" + r.param("e1") + "|" + r.param("e2");
        return ok("", new JSONObject().put("count", count(key)));
    }

    /** Offline records arrive one per line, gzipped and Base64 encoded, in "data". */
    private JSONObject offlineUpload(Request r) throws JSONException {
        String data = r.require("data");
        String text;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return fail(BAD_VALUE, "data is not gzipped Base64 text", null);
        }
        int records = 0;
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                offlineRecords.add(line.trim());
                records++;
            }
        }
        String uploadId = digest(r.param("androidid") + "|" + r.param("timeStamp") + "|" + data).substring(0, 16);
        return ok("upload success", new JSONObject().put("uploadId", uploadId).put("count", records));
    }

    // ---------------------------------------------------------------- payment

    private static final class Order {
        final JSONObject fields;
        String storeOrderId;

        Order(JSONObject fields) {
            this.fields = fields;
        }
    }

    private JSONObject product(String productId) {
        JSONArray products = config.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            if (productId.equals(products.optJSONObject(i).optString("productId"))) {
                return products.optJSONObject(i);
            }
        }
        return null;
    }

    /** Creates an order for a product of the list. */
    private JSONObject submitOrder(Request r) throws JSONException {
        JSONObject product = product(r.require("productId"));
        if (product == null) {
            return fail(NOT_FOUND, "unknown product: " + r.param("productId"), null);
        }
        String transId = "GP" + now() + digest(r.params + "|" + count("order")).substring(0, 8);
        JSONObject fields = new JSONObject()
                .put("transId", transId)
                .put("productId", product.optString("productId"))
                .put("money", product.optString("money"))
                .put("currency", product.optString("currency"))
                .put("cpOrderId", r.param("cpOrderId"))
                .put("uid", r.param("uid"))
                .put("roleId", r.param("roleId"))
                .put("serverId", r.param("serverId"))
                .put("status", "0");
        orders.put(transId, new Order(fields));
        return ok("order created", copy(fields));
    }

    /**
     * Delivers an order for the store purchase ("orderId", the store's order number) made for it:
     * the purchase's product and, when the purchase data names one, its account id must be the
     * order's. A repeated delivery of the same purchase answers success again, marked "repeat".
     */
    private JSONObject deliverOrder(Request r) throws JSONException {
        String transId = r.require("transId");
        Order order = orders.get(transId);
        if (order == null) {
            return fail(NOT_FOUND, "unknown order: " + transId, null);
        }
        String storeOrderId = r.require("orderId");
        JSONObject purchase = r.json("purchaseData");
        String productId = purchase.optString("productId", r.param("productId"));
        String payload = purchase.optString("obfuscatedAccountId", transId);
        if (!productId.equals(order.fields.optString("productId")) || !transId.equals(payload)) {
            return fail(BAD_VALUE, "purchase does not match the order", null);
        }
        boolean repeat = order.storeOrderId != null;
        if (repeat && !storeOrderId.equals(order.storeOrderId)) {
            return fail(CONFLICT, "order was delivered for another purchase", null);
        }
        if (!repeat) {
            order.storeOrderId = storeOrderId;
            order.fields.put("status", "1").put("orderId", storeOrderId);
        }
        return ok(repeat ? "delivered before" : "delivered", copy(order.fields).put("repeat", repeat ? "1" : "0"));
    }

    // ---------------------------------------------------------------- HTTP

    /** One request's fields, from the query string and the body. */
    public static final class Request {
        final String host;
        final Map<String, String> params;

        Request(String host, Map<String, String> params) {
            this.host = host;
            this.params = params;
        }

        /** The first non-empty of the named fields, or "". */
        public String param(String... names) {
            for (String name : names) {
                String value = params.get(name);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
            return "";
        }

        public String require(String name) {
            return requireAny(name);
        }

        public String requireAny(String... names) {
            String value = param(names);
            if (value.isEmpty()) {
                throw new MissingParam(names[0]);
            }
            return value;
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JSONObject json(String name) {
            try {
                return new JSONObject(param(name));
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    private static final class MissingParam extends RuntimeException {
        MissingParam(String name) {
            super("missing parameter: " + name);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Route route = routes.get(path);
        int status = 200;
        String body;
        try {
            if (route == null) {
                status = 404;
                body = errorBody(NOT_FOUND, "no such path: " + path);
            } else {
                Request request = readRequest(exchange);
                synchronized (this) {
                    body = route.handle(request).toString();
                }
            }
        } catch (MissingParam e) {
            body = errorBody(MISSING_PARAM, e.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = errorBody(500, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request readRequest(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
            }
        } else {
            parseForm(body, params);
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        return new Request(host, params);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("result", 1).put("code", 0).put("msg", msg)
                .put("data", data == null ? new JSONObject() : data);
    }

    private static JSONObject fail(int code, String msg, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("result", 0).put("code", code).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    private static String errorBody(int code, String msg) {
        return "{\"result\":0,\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private int count(String key) {
        int n = counters.getOrDefault(key, 0) + 1;
        counters.put(key, n);
        return n;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return object == null ? new JSONObject() : new JSONObject(object.toString());
    }

    /** A nine-digit uid that a login identity always maps to. */
    private static String uidFor(String identity) {
        BigInteger n = new BigInteger(1, hash("SHA-256", identity));
        return String.valueOf(100000000L + n.mod(BigInteger.valueOf(900000000L)).longValue());
    }

    static String digest(String text) {
        return hex(hash("SHA-256", text));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] hash(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** server-data.json from the class path (stubs/ is a resource directory), else from stubs/. */
    private static JSONObject loadConfig() throws IOException, JSONException {
        byte[] bytes;
        try (InputStream in = GameServer.class.getResourceAsStream(DATA_FILE)) {
            bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs", "gameserver", DATA_FILE));
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }
}
