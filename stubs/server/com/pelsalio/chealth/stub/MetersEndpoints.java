package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;
import static com.pelsalio.chealth.stub.Answer.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * The meters part of the server stand-in (HealthServer hands it the requests of a live session):
 * uploads of the ECG ({@code three/ecg}), oximeter ({@code three/xueyang}), urine analyser
 * ({@code three/urinalysis}) and scale ({@code three/tizhicheng}), each a form {content: "[{...}]"}
 * whose records are stored for the session's user, and their histories
 * {@code three/<kind>/{sid}/{page}}: a JSON array of the user's records, newest first, PER_PAGE a
 * page (an empty array past the last). The sid in the path is the request's user id, as
 * SessionHelper sends it.
 */
public class MetersEndpoints {

    public static final int PER_PAGE = 10;
    static final String[] KINDS = {"ecg", "xueyang", "urinalysis", "tizhicheng"};

    private final Map<String, JsonArray> records = new HashMap<>();

    /** The records of one kind ("ecg", "xueyang", "urinalysis", "tizhicheng") stored for the user, oldest first. */
    public synchronized JsonArray recordsOf(int userId, String kind) {
        return records.computeIfAbsent(userId + "/" + kind, k -> new JsonArray());
    }

    /** Stores a record as if the user had uploaded it (for tests and the start run). */
    public synchronized void add(int userId, String kind, JsonObject record) {
        recordsOf(userId, kind).add(record);
    }

    /** The answer to a request of the logged-in user uid, or null when it is not a meters one. */
    public synchronized Answer route(HealthServer.Call call, int uid) {
        String[] seg = call.path.split("/", -1);
        if (seg.length < 2 || !seg[0].equals("three") || !isKind(seg[1])) {
            return null;
        }
        if (call.method.equals("POST") && seg.length == 2) {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            for (JsonElement e : JsonParser.parseString(body.get("content").getAsString()).getAsJsonArray()) {
                recordsOf(uid, seg[1]).add(stored(e.getAsJsonObject()));
            }
            return status();
        }
        if (!call.method.equals("GET") || seg.length != 4) {
            return null;
        }
        if (!seg[2].equals(String.valueOf(uid))) {
            return error(1002, "未登录");
        }
        int page;
        try {
            page = Integer.parseInt(seg[3]);
        } catch (NumberFormatException e) {
            return error(9001, "页码有误");
        }
        if (page < 1) {
            return error(9001, "页码有误");
        }
        JsonArray all = recordsOf(uid, seg[1]);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            out.add(all.get(all.size() - 1 - i).deepCopy());
        }
        return ok(out.toString());
    }

    /**
     * A record as a database with DECIMAL(10,2) columns keeps it: a number is rounded to two
     * places (the app's floats arrive widened, 25.9f as 25.899999618530273).
     */
    private static JsonObject stored(JsonObject record) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                out.addProperty(e.getKey(), new BigDecimal(v.getAsString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros());
            } else {
                out.add(e.getKey(), v);
            }
        }
        return out;
    }

    private static boolean isKind(String s) {
        for (String k : KINDS) {
            if (k.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
