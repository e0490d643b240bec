/*
 * Volley request that sends an optional JSON body and parses the reply into a given class with
 * Gson via NetworkHelper, reporting through a ResponseCallback. The callback gets onStart when the
 * request is constructed, then onFinish followed by either onSuccess or onError with an
 * ErrorResult mapped from the Volley error. Headers are rebuilt on each getHeaders call and
 * responses are not cached.
 */
package framework.android.network.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.socks.library.KLog;

import framework.android.network.JsonParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * api 请求
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);

    private final Class<T> responseClass;
    private final ResponseCallback<T> listener;
    private final String requestBody;
    private static final int TIMEOUT_MS = 10000;

    public GsonRequest(String url, JsonParams jsonParams, Class<T> responseClass,
                       ResponseCallback<T> listener) {
        // With the deprecated method the stack sends a POST when the body is non-null and a GET
        // otherwise, so null params means a GET.
        this(Method.DEPRECATED_GET_OR_POST, url, jsonParams, responseClass, listener);
    }

    public GsonRequest(int method, String url, JsonParams jsonParams, Class<T> responseClass,
                        final ResponseCallback<T> listener) {
        // No Volley error listener is passed; errors reach the caller only through the callback in
        // deliverError.
        super(method, url, null);

        // A 10 s timeout with one retry and multiplier 1.0, so the retry waits up to 10 + 10 × 1.0
        // = 20 s.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0F));
        setShouldCache(false);

        this.responseClass = responseClass;
        this.listener = listener;

        KLog.i("请求url：" + url);

        if (jsonParams == null) {
            requestBody = null;
        } else {
            // The JSON text is fixed here, so puts made on jsonParams after construction are not
            // sent.
            this.requestBody = jsonParams.toString();
            KLog.i("请求参数：" + requestBody);
        }

        if (this.listener != null) {
            // Fires at construction, before the request is queued or sent.
            listener.onStart();
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public String getPostBodyContentType() {
        // The deprecated post-body methods return the same content type and bytes, so older Volley
        // paths that call them send an identical request.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    protected void deliverResponse(T response) {
        if (this.listener != null) {
            listener.onFinish();
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (this.listener != null) {
            listener.onFinish();
            listener.onError(NetworkHelper.toErrorResult(error));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return NetworkHelper.buildHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return NetworkHelper.parseResponse(response, responseClass);
    }

}
