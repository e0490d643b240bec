package com.pelsalio.chealth.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An answer of the server stand-in: HTTP status and JSON body. Errors are 500 with {error_code,
 * error_message}, as NetworkHelper reads them.
 */
public final class Answer {
    public final int status;
    public final String body;

    Answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    static Answer ok(String json) {
        return new Answer(200, json);
    }

    static Answer status() {
        return ok("{\"status\":1}");
    }

    static Answer error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return new Answer(500, o.toString());
    }

    /** A request's text field; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
