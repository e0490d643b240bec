package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The medicine-kit part of the server stand-in (HealthServer hands it the requests of a live
 * session): the medicine catalogue ({@code medicine/search/{name}/{page}}, 10 a page, and {@code
 * medicine/medicine-info/{code}}), medicines added by users (multipart {@code medicine/medicine}:
 * user_id, name, filename0..2), the people whose kit statistics a user can see ({@code
 * medicine/medicine/{sid}}) and another user's public profile ({@code user/user-info/{sid}/{id}},
 * for a box bound to someone else). Reminders and dose records stay in HealthServer.
 */
public class KitEndpoints {

    static final int PAGE_SIZE = 10;

    private final Map<String, JsonObject> usersByPhone;
    private final List<JsonObject> medicines = new ArrayList<>();
    private final Map<Integer, List<byte[]>> photos = new HashMap<>();
    private int nextCode = 900001;

    public KitEndpoints(Map<String, JsonObject> usersByPhone) {
        this.usersByPhone = usersByPhone;
        addMedicine("6901234567892", "阿莫西林胶囊", "华北制药");
        addMedicine("6923456789013", "布洛芬缓释胶囊", "中美天津史克");
        addMedicine("6934567890124", "阿司匹林肠溶片", "拜耳医药");
        addMedicine("6945678901235", "二甲双胍片", "中美上海施贵宝");
        addMedicine("6956789012346", "硝苯地平控释片", "拜耳医药");
    }

    // ---------------------------------------------------------------- state, for tests

    /** Adds a medicine to the catalogue (code = its bar code) and returns it. */
    public synchronized JsonObject addMedicine(String code, String name, String company) {
        JsonObject m = new JsonObject();
        m.addProperty("id", medicines.size() + 1);
        m.addProperty("code", code);
        m.addProperty("name", name);
        m.addProperty("company", company);
        m.addProperty("pic", "");
        m.addProperty("url", "http://127.0.0.1/medi/" + code + ".html");
        medicines.add(m);
        return m;
    }

    public synchronized List<JsonObject> medicines() {
        return new ArrayList<>(medicines);
    }

    /** The photos a user sent with medicines added (in order). */
    public synchronized List<byte[]> photosOf(int userId) {
        return photos.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- requests

    /** The answer to a kit request of user uid, or null when the request is not a kit one. */
    public synchronized Answer route(HealthServer.Call call, byte[] raw, int uid) {
        String[] seg = HealthServer.segments(call.path);
        boolean get = call.method.equals("GET");
        boolean post = call.method.equals("POST");
        if (get && seg.length == 4 && call.path.startsWith("medicine/search/")) {
            return search(seg[2], Integer.parseInt(seg[3]));
        }
        if (get && seg.length == 3 && call.path.startsWith("medicine/medicine-info/")) {
            for (JsonObject m : medicines) {
                if (m.get("code").getAsString().equals(seg[2])) {
                    return ok(m.toString());
                }
            }
            return error(1004, "未找到该药品");
        }
        if (post && call.path.equals("medicine/medicine")) {
            return add(call, raw, uid);
        }
        if (get && seg.length == 3 && call.path.startsWith("medicine/medicine/")) {
            JsonArray people = new JsonArray();
            JsonObject self = userById(uid);
            JsonObject p = new JsonObject();
            p.addProperty("code", String.valueOf(uid));
            p.addProperty("name", self == null ? String.valueOf(uid) : self.get("nick_name").getAsString());
            people.add(p);
            return ok(people.toString());
        }
        if (get && seg.length == 4 && call.path.startsWith("user/user-info/")) {
            JsonObject user = userById(Integer.parseInt(seg[3]));
            return user == null ? error(1005, "用户不存在") : ok(user.toString());
        }
        return null;
    }

    private Answer search(String name, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : medicines) {
            if (m.get("name").getAsString().contains(name)) {
                found.add(m);
            }
        }
        JsonArray re = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            re.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("re", re);
        out.addProperty("count_page", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(out.toString());
    }

    private Answer add(HealthServer.Call call, byte[] raw, int uid) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        AccountEndpoints.parseMultipart(call.header("Content-Type"), raw, parts, fileNames);
        String name = AccountEndpoints.text(parts, "name");
        if (name == null || name.trim().isEmpty()) {
            return error(1003, "药品名称为空");
        }
        List<byte[]> sent = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            byte[] photo = parts.get("filename" + i);
            if (photo != null && fileNames.containsKey("filename" + i)) {
                sent.add(photo);
            }
        }
        photosOf(uid).addAll(sent);
        JsonObject m = addMedicine(String.valueOf(nextCode++), name.trim(), "");
        m.addProperty("user_id", uid);
        m.addProperty("photos", sent.size());
        return ok(m.toString());
    }

    private JsonObject userById(int id) {
        for (JsonObject u : usersByPhone.values()) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }
}
