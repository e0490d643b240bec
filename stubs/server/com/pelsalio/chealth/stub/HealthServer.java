package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;
import static com.pelsalio.chealth.stub.Answer.status;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the C-Health server (the host behind ApiClient's "index.php/v1/" root), written
 * from the app's own requests; the real server cannot be had. It listens on 127.0.0.1 (a free
 * port) and keeps its state in memory:
 * <ul>
 * <li>login by SMS code: {@code getCode/{phone}/{type}} issues a code, {@code
 * user/login-phone/{phone}/{code}} checks it and opens a session (a new login of the same user
 * replaces the older session, whose next request gets error_code 1100, "logged in elsewhere");
 * {@code user/is-login} checks the Session-ID header;</li>
 * <li>the start path's syncs and uploads, per user: device history {@code user/conn}, medicine
 * reminders {@code medicine/remind}, dose records {@code medicine/record} / {@code
 * medicine/record-one-hw}, the registration page {@code system/url-wei/{uid}}, the BeneCheck and
 * blood-pressure uploads ({@code three/xuetang}, {@code three/d}, {@code three/n}, {@code three/xueya}).</li>
 * <li>the account pages (AccountEndpoints): profile, addresses, feedback, version check.</li>
 * <li>the shop (ShopEndpoints): its catalogue (open to anyone), carts and orders per user.</li>
 * <li>the health records (RecordsEndpoints): medical reports (paged) and the abnormal-result guide per user.</li>
 * <li>the portal's health-news feed ({@code /json/white/applocal/mediafocus?pageNo&PageSize}, outside the API root), paged from {@link #addNews}.</li>
 * </ul>
 * Errors answer 500 with {error_code, error_message}, as NetworkHelper reads them. Every request is
 * recorded (method, path, headers, body) for tests to read.
 */
public class HealthServer {

    public static final String API_ROOT = "/index.php/v1/";

    /** One request as the server saw it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static class Session {
        final int userId;
        boolean replaced;

        Session(int userId) {
            this.userId = userId;
        }
    }

    private final List<JsonObject> news = new ArrayList<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;

    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, JsonArray> devices = new HashMap<>();
    private final Map<Integer, JsonArray> reminds = new HashMap<>();
    private final Map<Integer, JsonArray> doses = new HashMap<>();
    private final Map<String, JsonArray> measurements = new HashMap<>();
    private int nextUserId = 1000;
    private final AccountEndpoints account = new AccountEndpoints(usersByPhone);
    /** The medicine-kit part: catalogue, added medicines, kit statistics people, user-info. */
    public final KitEndpoints kit = new KitEndpoints(usersByPhone);
    /** The shop part: catalogue, carts, orders (tests read its state). */
    public final ShopEndpoints shop = new ShopEndpoints(this);
    /** The health records part: medical reports and the abnormal-result guide. */
    public final RecordsEndpoints records = new RecordsEndpoints();
    /** The meters part: ECG, oximeter, urine and scale uploads and their histories. */
    public final MetersEndpoints meters = new MetersEndpoints();

    /** Starts on 127.0.0.1 with a free port; returns the base URL the app takes ("http://.../"). */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(2));
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
    }

    // ---------------------------------------------------------------- state, for tests and the start run

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request whose path (below the API root) starts with prefix, or null. */
    public Call lastCall(String prefix) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.startsWith(prefix)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The code last sent by SMS to phone (what the user would read on the phone). */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Adds a user with a session and returns its session id (as a login would). */
    public synchronized String addLoggedInUser(String phone, int[] userIdOut) {
        JsonObject user = userFor(phone);
        String sid = openSession(user);
        if (userIdOut != null) {
            userIdOut[0] = user.get("id").getAsInt();
        }
        return sid;
    }

    /** The account part: profile, addresses, feedback, version check. */
    public AccountEndpoints account() {
        return account;
    }

    public synchronized JsonArray devicesOf(int userId) {
        return devices.computeIfAbsent(userId, k -> new JsonArray());
    }

    public synchronized JsonArray remindsOf(int userId) {
        return reminds.computeIfAbsent(userId, k -> new JsonArray());
    }

    public synchronized JsonArray dosesOf(int userId) {
        return doses.computeIfAbsent(userId, k -> new JsonArray());
    }

    /** Uploaded measurements of a user under an upload path such as "three/xuetang" ("three/xueya" = blood pressure). */
    public synchronized JsonArray measurementsOf(int userId, String path) {
        return measurements.computeIfAbsent(userId + ":" + path, k -> new JsonArray());
    }

    /** Adds an item to the portal's health-news feed (newest last). */
    public synchronized void addNews(String id, String title, String summary) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        item.addProperty("summary", summary);
        item.addProperty("h5Img", baseUrl() + "news/" + id + ".png");
        news.add(item);
    }

    /** The news feed's page pageNo (from 1) of PageSize items, as {list: [...]}. */
    private Answer newsPage(String path) {
        Map<String, String> q = new HashMap<>();
        for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int size = Integer.parseInt(q.get("PageSize"));
        int from = (Integer.parseInt(q.get("pageNo")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, news.size()); i++) {
            list.add(news.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return ok(page.toString());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] raw = read(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        String rawPath = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String path = rawPath.startsWith(API_ROOT) ? rawPath.substring(API_ROOT.length())
                : query == null ? rawPath : rawPath + "?" + query;
        Call call = new Call(ex.getRequestMethod(), path, headers, body);
        calls.add(call);
        Answer reply;
        try {
            synchronized (this) {
                reply = route(call, raw, rawPath.startsWith(API_ROOT));
            }
        } catch (RuntimeException e) {
            reply = error(9000, "bad request: " + e);
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Answer route(Call call, byte[] raw, boolean api) {
        if (!api) {
            if (call.path.startsWith("/json/white/applocal/mediafocus?")) {
                return newsPage(call.path);
            }
            return new Answer(404, "{}");
        }
        String[] seg = segments(call.path);
        String p = call.path;
        boolean get = call.method.equals("GET");
        boolean post = call.method.equals("POST");

        // ---- login, no session needed
        if (get && seg.length == 3 && seg[0].equals("getCode")) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(seg[1], code);
            return status();
        }
        if (get && seg.length == 4 && p.startsWith("user/login-phone/")) {
            String phone = seg[2];
            if (!seg[3].equals(codes.get(phone))) {
                return error(1001, "验证码错误");
            }
            codes.remove(phone);
            JsonObject user = userFor(phone).deepCopy();
            user.addProperty("session_id", openSession(userFor(phone)));
            return ok(user.toString());
        }

        Answer goods = shop.catalogue(call);
        if (goods != null) {
            return goods;
        }

        // ---- everything else needs a live session
        String sid = call.header("Session-ID");
        Session session = sid == null ? null : sessions.get(sid);
        if (session == null) {
            return error(1002, "未登录");
        }
        if (session.replaced) {
            return error(1100, "当前账户已在其它地方登录");
        }
        int uid = session.userId;

        Answer answer = account.route(call, raw, uid);
        answer = answer != null ? answer : shop.route(call, uid);
        answer = answer != null ? answer : kit.route(call, raw, uid);
        answer = answer != null ? answer : records.route(call, uid);
        answer = answer != null ? answer : meters.route(call, uid);
        if (answer != null) {
            return answer;
        }
        if (get && p.equals("user/is-login")) {
            return status();
        }
        if (post && p.equals("user/conn")) {
            mergeByKey(devicesOf(uid), content(call), "address");
            return status();
        }
        if (get && seg.length == 4 && p.startsWith("user/conn/")) {
            long since = Long.parseLong(seg[3]);
            JsonArray out = new JsonArray();
            for (JsonElement e : devicesOf(Integer.parseInt(seg[2]))) {
                JsonObject d = e.getAsJsonObject();
                if (d.has("create") && d.get("create").getAsLong() > since) {
                    out.add(d);
                }
            }
            return ok(out.toString());
        }
        if (post && p.equals("medicine/remind")) {
            for (JsonElement e : content(call)) {
                JsonObject r = e.getAsJsonObject();
                r.addProperty("user_id", uid);
                replaceNewer(remindsOf(uid), r);
            }
            return status();
        }
        if (get && p.equals("medicine/remind")) {
            return ok(remindsOf(uid).toString());
        }
        if (post && p.equals("medicine/record")) {
            mergeByKey(dosesOf(uid), content(call), "take_time", "hw_id", "room");
            return status();
        }
        if (get && p.equals("medicine/record-one-hw")) {
            return ok(dosesOf(uid).toString());
        }
        if (get && seg.length == 3 && p.startsWith("system/url-wei/")) {
            JsonObject url = new JsonObject();
            url.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/guahao/index.html?uid=" + seg[2]);
            return ok(url.toString());
        }
        if (post && (p.equals("three/xuetang") || p.equals("three/d") || p.equals("three/n") || p.equals("three/xueya"))) {
            measurementsOf(uid, p).addAll(content(call));
            return status();
        }
        return new Answer(404, "{}");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject userFor(String phone) {
        JsonObject user = usersByPhone.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextUserId++);
            user.addProperty("nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("real_name", "");
            user.addProperty("avatar", "");
            user.addProperty("sex", 0);
            user.addProperty("born", 0);
            user.addProperty("ht", "");
            user.addProperty("wt", "");
            usersByPhone.put(phone, user);
        }
        return user;
    }

    /** A new session for the user; the user's older sessions are replaced (they now get 1100). */
    private String openSession(JsonObject user) {
        int uid = user.get("id").getAsInt();
        for (Session s : sessions.values()) {
            if (s.userId == uid) {
                s.replaced = true;
            }
        }
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(uid);
        sessions.put(sid, new Session(uid));
        return sid;
    }

    /** The JSON list the app sends as the string value of "content". */
    private JsonArray content(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        return JsonParser.parseString(body.get("content").getAsString()).getAsJsonArray();
    }

    /** Adds each item, replacing a stored one with equal values under all the keys. */
    private static void mergeByKey(JsonArray into, JsonArray items, String... keys) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (int i = into.size() - 1; i >= 0; i--) {
                if (sameKeys(into.get(i).getAsJsonObject(), item, keys)) {
                    into.remove(i);
                }
            }
            into.add(item);
        }
    }

    private static boolean sameKeys(JsonObject a, JsonObject b, String... keys) {
        for (String k : keys) {
            if (!String.valueOf(a.get(k)).equals(String.valueOf(b.get(k)))) {
                return false;
            }
        }
        return true;
    }

    /** A reminder replaces the stored one of the same box and kit only when it was created later. */
    private static void replaceNewer(JsonArray into, JsonObject r) {
        for (int i = into.size() - 1; i >= 0; i--) {
            JsonObject old = into.get(i).getAsJsonObject();
            if (sameKeys(old, r, "hw_id", "name")) {
                if (old.get("create_at").getAsLong() >= r.get("create_at").getAsLong()) {
                    return;
                }
                into.remove(i);
            }
        }
        into.add(r);
    }

    static String[] segments(String path) {
        String[] raw = path.split("/", -1);
        String[] out = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            try {
                out[i] = URLDecoder.decode(raw[i], "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                out[i] = raw[i];
            }
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
