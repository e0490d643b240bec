/*
 * Upload helper that owns a Volley queue backed by MultipartHurlStack and sends each upload as a
 * POST MultipartRequest whose file and text parts come from the caller's maps. The queue is
 * created once per instance, so every upload through one instance shares it. Replies are decoded
 * to strings, and HttpStatusError codes from 400 to 599 are also logged with a message chosen by
 * code.
 */
package framework.android.network.multi;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;

import framework.android.network.HttpStatusError;
import framework.android.network.HttpStatusException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * 文件上传工具
 */
public class UploadRequest {


	private RequestQueue requestQueue;

	public UploadRequest(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("MultipartRequest context can not be null");
		}
		// Volley.newRequestQueue also starts the queue, so it accepts add calls right away.
		requestQueue = Volley.newRequestQueue(context, new MultipartHurlStack());
	}

	/**
	 * 上传
	 * @param url 请求地址
	 * @param params 参数
	 * @param files 文件
	 */
	public void upload(String url, final Map<String, String> params, final Map<String, File> files,
					  Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// A null or empty URL is rejected before any request is built.
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("MultipartRequest url can not be null");
		}
		MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, url, listener, errorListener) {

			@Override
			protected void deliverResponse(Object result) {
				this.deliverSuccess((String) result);
			}

			@Override
			public Map<String, File> getFiles() {
				return files;
			}

			@Override
			public Map<String, String> getStringParams() {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				Response<String> retVar;
				try {
					String parseData = null;
					if (false) {
						throw new JSONException(parseData);
					}
					// Unlike the parent, an unsupported charset becomes a ParseError rather than a
					// default-charset decode.
					parseData = readBody(response);
					retVar = Response.success(parseData, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					retVar = Response.error(new ParseError(e));
				} catch (JSONException e) {
					e.printStackTrace();
					retVar = Response.error(new ParseError(e));
				}
				return retVar;
			}

			@Override
			protected void deliverSuccess(String json) {
				super.deliverSuccess(json);
			}

			@Override
			public void deliverError(VolleyError error) {
				// Runs the parent's listener call and type-based logging before the status check.
				super.deliverError(error);
				if (error instanceof HttpStatusError) {
					HttpStatusError statusError = (HttpStatusError) error;
					int statusCode = statusError.getErrorCode();
					// Only codes 400 through 599 are turned into an HttpStatusException and
					// logged.
					if (statusCode >= 400 && statusCode < 600) {
						HttpStatusException httpException = new HttpStatusException(statusCode, statusError.getErrorMessage());
						showHttpError(httpException);
					}
				}
			}

			protected String readBody(NetworkResponse response) throws UnsupportedEncodingException {
				String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				return body;
			}

			public void showHttpError(HttpStatusException httpException) {
				String errMsg = "";
				int statusCode = httpException.getStatusCode();

				// Codes without a case, such as 501, keep the empty message, so only the code is
				// informative in the log.
				switch (statusCode) {
					case 400:
						errMsg = "\u8bf7\u6c42\u8bed\u6cd5\u9519\u8bef";
						break;

					case 401:
						errMsg = "\u672a\u6388\u6743";
						break;

					case 403:
						errMsg = "\u670d\u52a1\u5668\u62d2\u7edd\u8bf7\u6c42";
						break;

					case 404:
						errMsg = "\u94fe\u63a5\u4e0d\u5b58\u5728";
						break;

					case 405:
						errMsg = "\u65b9\u6cd5\u5df2\u7981\u7528";
						break;

					case 408:
						errMsg = "\u8bf7\u6c42\u8d85\u65f6";
						break;

					case 410:
						errMsg = "\u8d44\u6e90\u5df2\u7ecf\u88ab\u5220\u9664";
						break;

					case 500:
						errMsg = "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef";
						break;

					case 502:
						errMsg = "\u7f51\u5173\u9519\u8bef";
						break;

					case 503:
						errMsg = "\u670d\u52a1\u5668\u5f53\u524d\u65e0\u6cd5\u4f7f\u7528";
						break;

					case 504:
						errMsg = "\u7f51\u5173\u8d85\u65f6";
						break;
				}

				// Logs under the tag http error; nothing is shown to the user.
				KLog.i("http error", (new StringBuilder("error.msg = ")).append(errMsg)
						.append(", statusCode = ").append(statusCode).toString());
			}
		};
		// Adding to the queue sends the request; it runs on the queue's threads and callbacks
		// arrive through the queue's delivery.
		requestQueue.add(multipartRequest);
	}

}
