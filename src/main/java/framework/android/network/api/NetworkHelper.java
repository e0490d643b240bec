/*
 * Shared helpers for GsonRequest: decode a response body and parse it with Gson, build the headers
 * sent with each request, and translate a Volley error into an ErrorResult with a local message
 * and a numeric code. Parse failures become ParseError, which later reach toErrorResult and map to
 * code 7. For a status-500 ServerError the server's own JSON error body is used, and error code
 * 1100 there can schedule RemoteLoginActivity.
 */
package framework.android.network.api;

import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.AppInfoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;

import framework.aid.UserConfig;
import framework.android.ui.RemoteLoginActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * network help
 */
class NetworkHelper {

    static <T> Response<T> parseResponse(NetworkResponse response, Class<T> clazz) {
        Response<T> retVar;
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given; a reply Gson cannot parse ends up as a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            KLog.i("api返回数据:" + json);
            KLog.i("api返回头部信息 :" + response.headers);
            retVar = Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            retVar = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            retVar = Response.error(new ParseError(e));
        }
        return retVar;
    }

    static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("app", "android");
        headers.put("type", "c-health");
        // v carries the app's version code, read again on every call.
        headers.put("v", String.valueOf(AppInfoUtils.getVersionCode(AppUtils.getAppContext())));
        String sid = UserConfig.getInstance().getSessionId();
        // Session-ID is sent only when the stored session id is non-empty.
        if (!StringUtils.isEmpty(sid)) {
            headers.put("Session-ID", sid);
        }
        return headers;
    }

    static ErrorResult toErrorResult(VolleyError error) {
        ErrorResult errorResult;
        // Order matters: NoConnectionError is a subclass of NetworkError in Volley, so it must be
        // tested first or offline failures would get code 2 instead of 6.
        if (error instanceof TimeoutError) {
            errorResult = new ErrorResult(AppUtils.getString(R.string.server_timeout), 3);
        } else if (error instanceof AuthFailureError) {
            errorResult = new ErrorResult(AppUtils.getString(R.string.auth_failed), 5);
        } else if (error instanceof NoConnectionError) {
            errorResult = new ErrorResult(AppUtils.getString(R.string.no_network_connection), 6);
        } else if (error instanceof NetworkError) {
            errorResult = new ErrorResult(AppUtils.getString(R.string.internet_error), 2);
        } else if (error instanceof ParseError) {
            errorResult = new ErrorResult(AppUtils.getString(R.string.parsing_failed), 7);
        } else if (error instanceof ServerError) {
            NetworkResponse response = error.networkResponse;
            // Only a 500 response is read as a JSON ErrorResult; a ServerError with another status
            // or with no response gets code 4.
            if (response != null && response.statusCode == 500) {
                try {
                    String parseData = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    errorResult = new Gson().fromJson(parseData, ErrorResult.class);
                    int statusCode = errorResult.getErrorCode();
                    // Skipped when RemoteLoginActivity.isAnotherAppOnTop is true; otherwise the
                    // shared RemoteLoginRedirect runs 200 ms later on this thread's looper, so
                    // this must run on a looper thread such as Volley's delivery thread.
                    if (statusCode == 1100 && !RemoteLoginActivity.isAnotherAppOnTop(AppUtils.getAppContext())) {
                        new Handler().postDelayed(RemoteLoginRedirect.getInstance(), 200);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    errorResult = new ErrorResult(AppUtils.getString(R.string.status_parsing_failed), 8);
                } catch (Exception e) {
                    // Any other failure, such as a body that is not valid JSON or parses to null,
                    // also yields code 8.
                    errorResult = new ErrorResult(AppUtils.getString(R.string.status_parsing_failed), 8);
                }
            } else {
                errorResult = new ErrorResult(AppUtils.getString(R.string.server_down), 4);
            }
        } else {
            // Error types not matched above fall back to code 2.
            errorResult = new ErrorResult(AppUtils.getString(R.string.internet_error), 2);
        }
        return errorResult;
    }

}
