/*
 * Builds a JSON object from typed key/value puts and renders it as compact JSON text in toString,
 * which GsonRequest sends as the request body. A put on an existing key replaces its value.
 */
package framework.android.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json参数提交
 */
public class JsonParams {

    private JSONObject json = new JSONObject();

    /**
     * JSON errors are printed and dropped, so a failed put leaves the object unchanged and the
     * caller is not told.
     */
    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject has no float overload, so the value widens to double: 0.1f is stored and printed
     * as 0.10000000149011612.
     */
    public void put(String key, float value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, double value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : super.toString();
    }
}
