package com.android.volley;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;

/**
 * Application base that owns the app's one Volley RequestQueue. Requests are tagged so a screen
 * can cancel its own when it closes; untagged requests get TAG.
 */
public class ApplicationController extends Application {

    public static final String TAG = "VolleyPatterns";

    private RequestQueue requestQueue;

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
