/*
 * GsonRequest variant that hands the decoded response text to the callback unparsed, keeping the
 * parent's JSON body, headers, retry policy and callback order.
 */
package framework.android.network.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.socks.library.KLog;

import framework.android.network.JsonParams;

import java.io.UnsupportedEncodingException;

/**
 * api 请求
 */
public class StringRequest extends GsonRequest<String> {

    public StringRequest(int method, String url, JsonParams jsonParams,
                         ResponseCallback<String> listener) {
        // Null for the class works because parseNetworkResponse is overridden and never reads it.
        super(method, url, jsonParams, null, listener);
    }

    public StringRequest(String url, JsonParams jsonParams, ResponseCallback<String> listener) {
        super(url, jsonParams, null, listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> retVar;
        try {
            // Same charset rule as NetworkHelper.parseResponse, Content-Type charset else UTF-8;
            // an unknown charset name becomes a ParseError, which the parent maps to code 7.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            KLog.i("api返回数据:" + json);
            retVar = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            retVar = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            retVar = Response.error(new ParseError(e));
        }
        return retVar;
    }

}
