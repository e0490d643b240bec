package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The health-records part of the server stand-in (HealthServer hands it the requests of a live
 * session): the user's medical reports, paged ({@code three/report/{sid}/{page}}), and the health
 * guide for the user's abnormal results ({@code three/abnormal/{sid}}). The sid in the path is the
 * user's id (CWHelper's session id) and must be the user of the request's session. A report page answers {current_page (the page asked for), per_page,
 * total, last_page, data: [{rid, measure_time}]}; a page past the last has no rows.
 */
public class RecordsEndpoints {

    public static final int PER_PAGE = 10;

    private final Map<Integer, JsonArray> reports = new HashMap<>();
    private final Map<Integer, JsonArray> guides = new HashMap<>();
    private int nextRid = 1;

    // ---------------------------------------------------------------- state, for tests and the start run

    /** Files a medical report for the user (in the order they are listed); returns its rid. */
    public synchronized String addReport(int userId, String measureTime) {
        JsonObject report = new JsonObject();
        String rid = String.valueOf(nextRid++);
        report.addProperty("rid", rid);
        report.addProperty("measure_time", measureTime);
        reportsOf(userId).add(report);
        return rid;
    }

    public synchronized JsonArray reportsOf(int userId) {
        return reports.computeIfAbsent(userId, k -> new JsonArray());
    }

    /** Adds one finding to the user's guide; empty sections are left out, as the app hides them. */
    public synchronized void addGuide(int userId, String name, String intro, String symptom, String guide,
                                      String nursing, String nurse, String oral) {
        JsonObject item = new JsonObject();
        String[] keys = {"name", "intro", "symptom", "guide", "nursing", "nurse", "oral"};
        String[] values = {name, intro, symptom, guide, nursing, nurse, oral};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                item.addProperty(keys[i], values[i]);
            }
        }
        guides.computeIfAbsent(userId, k -> new JsonArray()).add(item);
    }

    // ---------------------------------------------------------------- requests

    /**
     * The answer to a request of the logged-in user uid (path below the API root), or null when the
     * request is not a records one.
     */
    public synchronized Answer route(HealthServer.Call call, int uid) {
        String[] seg = call.path.split("/", -1);
        if (!call.method.equals("GET") || seg.length < 3 || !seg[0].equals("three")) {
            return null;
        }
        boolean report = seg[1].equals("report") && seg.length == 4;
        boolean abnormal = seg[1].equals("abnormal") && seg.length == 3;
        if (!report && !abnormal) {
            return null;
        }
        if (!seg[2].equals(String.valueOf(uid))) {
            return error(1003, "无权查看");
        }
        if (abnormal) {
            JsonObject out = new JsonObject();
            out.add("content", guides.computeIfAbsent(uid, k -> new JsonArray()).deepCopy());
            return ok(out.toString());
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
        JsonArray all = reportsOf(uid);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            data.add(all.get(i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("current_page", page);
        out.addProperty("per_page", PER_PAGE);
        out.addProperty("total", all.size());
        out.addProperty("last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
        out.add("data", data);
        return ok(out.toString());
    }
}
