package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;
import static com.pelsalio.chealth.stub.Answer.status;
import static com.pelsalio.chealth.stub.Answer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account part of the server stand-in (HealthServer hands it the requests of a live session):
 * the profile ({@code userInfo}, multipart: the fields and the avatar file), delivery addresses per
 * user ({@code user/address...}), feedback ({@code system/post}) and the version check ({@code
 * system/check-v}). Field rules are the ones the app's own forms apply; a request that breaks them
 * is refused as a real server would.
 */
public class AccountEndpoints {

    private final Map<String, JsonObject> usersByPhone;
    private final Map<Integer, JsonArray> addresses = new HashMap<>();
    private final Map<Integer, List<String>> feedback = new HashMap<>();
    private final Map<Integer, File> avatars = new HashMap<>();
    private File avatarDir;
    private int nextAddressId = 1;
    private int latestVersion;
    private String latestUrl = "";

    public AccountEndpoints(Map<String, JsonObject> usersByPhone) {
        this.usersByPhone = usersByPhone;
    }

    // ---------------------------------------------------------------- state, for tests

    public synchronized JsonArray addressesOf(int userId) {
        return addresses.computeIfAbsent(userId, k -> new JsonArray());
    }

    public synchronized List<String> feedbackOf(int userId) {
        return feedback.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** The avatar file last uploaded by the user, or null. */
    public synchronized File avatarOf(int userId) {
        return avatars.get(userId);
    }

    /** Publishes a build: apps whose version code ("v" header) is lower are offered url. */
    public synchronized void publishVersion(int versionCode, String url) {
        latestVersion = versionCode;
        latestUrl = url;
    }

    // ---------------------------------------------------------------- requests

    /**
     * The answer to a request of the logged-in user uid (path below the API root; raw = the body's
     * bytes), or null when the request is not an account one.
     */
    public synchronized Answer route(HealthServer.Call call, byte[] raw, int uid) {
        String p = call.path;
        String[] seg = p.split("/", -1);
        String method = call.method;
        String me = String.valueOf(uid);
        if (method.equals("POST") && p.equals("userInfo")) {
            return updateProfile(call, raw, uid);
        }
        if (method.equals("GET") && seg.length == 3 && p.startsWith("user/address/")) {
            return seg[2].equals(me) ? ok(addressesOf(uid).toString()) : error(1003, "用户不符");
        }
        if (method.equals("GET") && seg.length == 3 && p.startsWith("user/address-default/")) {
            JsonArray list = addressesOf(uid);
            return !seg[2].equals(me) ? error(1003, "用户不符")
                    : list.size() == 0 ? error(1004, "没有收货地址") : ok(list.get(0).toString());
        }
        if (method.equals("POST") && (p.equals("user/address") || p.equals("user/address-edit"))) {
            JsonObject in = JsonParser.parseString(call.body).getAsJsonObject();
            if (!me.equals(str(in, "user_id"))) {
                return error(1003, "用户不符");
            }
            String wrong = checkAddress(in);
            if (wrong != null) {
                return error(1003, wrong);
            }
            JsonObject address = p.equals("user/address") ? new JsonObject() : findAddress(uid, str(in, "id"));
            if (address == null) {
                return error(1004, "收货地址不存在");
            }
            if (!address.has("id")) {
                address.addProperty("id", nextAddressId++);
                addressesOf(uid).add(address);
            }
            for (String key : new String[]{"name", "phone", "area", "address", "code"}) {
                address.addProperty(key, str(in, key));
            }
            return status();
        }
        if (method.equals("DELETE") && seg.length == 4 && p.startsWith("user/address/")) {
            JsonObject address = seg[2].equals(me) ? findAddress(uid, seg[3]) : null;
            if (address == null) {
                return error(1004, "收货地址不存在");
            }
            addressesOf(uid).remove(address);
            return status();
        }
        if (method.equals("POST") && p.equals("system/post")) {
            JsonObject in = JsonParser.parseString(call.body).getAsJsonObject();
            String content = str(in, "content").trim();
            if (!me.equals(str(in, "user_id")) || content.isEmpty()) {
                return error(1003, "反馈内容为空");
            }
            feedbackOf(uid).add(content);
            return status();
        }
        if (method.equals("GET") && p.equals("system/check-v")) {
            String v = call.header("v");
            JsonObject out = new JsonObject();
            boolean current = v != null && Integer.parseInt(v) >= latestVersion;
            out.addProperty("status", current ? 1 : 0);
            out.addProperty("url", current ? "" : latestUrl);
            return ok(out.toString());
        }
        return null;
    }

    /** Applies the multipart fields the app sends (only the edited one) and answers the new user. */
    private Answer updateProfile(HealthServer.Call call, byte[] raw, int uid) {
        JsonObject user = null;
        for (JsonObject u : usersByPhone.values()) {
            if (u.get("id").getAsInt() == uid) {
                user = u;
            }
        }
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(call.header("Content-Type"), raw, parts, fileNames);
        if (user == null || !parts.containsKey("user_id") || !me(parts, uid)) {
            return error(1003, "用户不符");
        }
        String nick = text(parts, "nick_name");
        if (nick != null) {
            if (nick.length() < 2 || nick.length() > 15) {
                return error(1003, "昵称长度为2-15位");
            }
            user.addProperty("nick_name", nick);
        }
        String sex = text(parts, "sex");
        if (sex != null) {
            if (!sex.equals("1") && !sex.equals("2")) {
                return error(1003, "性别错误");
            }
            user.addProperty("sex", Integer.parseInt(sex));
        }
        String birthday = text(parts, "birthday");
        if (birthday != null) {
            long seconds = Long.parseLong(birthday);
            if (seconds * 1000 > System.currentTimeMillis()) {
                return error(1003, "出生日期错误");
            }
            user.addProperty("born", seconds);
        }
        String height = text(parts, "height");
        if (height != null) {
            int cm = Integer.parseInt(height);
            if (cm <= 0 || cm >= 250) {
                return error(1003, "身高错误");
            }
            user.addProperty("ht", height);
        }
        String weight = text(parts, "weight");
        if (weight != null) {
            double kg = Double.parseDouble(weight);
            if (kg <= 0 || kg >= 500) {
                return error(1003, "体重错误");
            }
            user.addProperty("wt", weight);
        }
        byte[] avatar = parts.get("avatar");
        if (avatar != null) {
            if (avatar.length == 0 || !fileNames.containsKey("avatar")) {
                return error(1003, "头像为空");
            }
            try {
                if (avatarDir == null) {
                    avatarDir = Files.createTempDirectory("chealth-avatars").toFile();
                    avatarDir.deleteOnExit();
                }
                File file = new File(avatarDir, uid + "-" + System.nanoTime() + "-" + fileNames.get("avatar"));
                Files.write(file.toPath(), avatar);
                file.deleteOnExit();
                avatars.put(uid, file);
                // The stored file is where the avatar lives; the app loads it by this URL.
                user.addProperty("avatar", file.toURI().toString());
            } catch (IOException e) {
                return error(9000, "保存头像失败");
            }
        }
        return ok(user.toString());
    }

    private static boolean me(Map<String, byte[]> parts, int uid) {
        return String.valueOf(uid).equals(text(parts, "user_id"));
    }

    /** The rules of the address form (UserAddressDetailFrag): null when the address is fine. */
    private static String checkAddress(JsonObject in) {
        String name = str(in, "name");
        String address = str(in, "address");
        if (name.length() < 2 || name.length() > 15) {
            return "收货人姓名长度为2-15位";
        }
        if (!str(in, "phone").matches("1\\d{10}")) {
            return "手机号码格式不正确";
        }
        if (str(in, "area").trim().isEmpty()) {
            return "请选择所在地区";
        }
        if (address.length() < 5 || address.length() > 60) {
            return "详细地址长度为5-60位";
        }
        if (!str(in, "code").matches("\\d{6}")) {
            return "邮政编码为6位数字";
        }
        return null;
    }

    JsonObject findAddress(int uid, String id) {
        for (JsonElement e : addressesOf(uid)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(Map<String, byte[]> parts, String name) {
        byte[] b = parts.get(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts by name (file names kept apart). */
    static void parseMultipart(String contentType, byte[] raw, Map<String, byte[]> parts, Map<String, String> fileNames) {
        if (contentType == null || !contentType.contains("boundary=") || raw == null) {
            return;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = attribute(headers, "name");
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;   // the CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(raw, dataStart, data, 0, data.length);
                if (name != null) {
                    parts.put(name, data);
                    String fileName = attribute(headers, "filename");
                    if (fileName != null) {
                        fileNames.put(name, fileName);
                    }
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
