/*
 * Volley HTTP stack that sends any request implementing MultipartParams through an Apache
 * DefaultHttpClient with a multipart entity, and leaves every other request to the HurlStack
 * parent. createHttpRequest maps the Volley method to an Apache request, addMultipartEntity fills
 * POST and PUT bodies from the request's file and text maps, and performMultipartRequest adds
 * headers and timeouts before executing it.
 */
package framework.android.network.multi;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件上传请求
 */
public class MultipartHurlStack extends HurlStack {

	private static final String TAG = MultipartHurlStack.class.getSimpleName();
	private static final String CONTENT_TYPE = "Content-Type";

	/**
	 * Uses setHeader, which replaces any header of the same name, so a later call overrides an
	 * earlier one.
	 */
	private static void setHeaders(HttpUriRequest httpRequest, Map<String, String> additionalHeaders) {
		Set<String> keySet = additionalHeaders.keySet();
		for (String headerName : keySet) {
			httpRequest.setHeader(headerName, additionalHeaders.get(headerName));
		}
	}

	/**
	 * Returns an unsent Apache request; a method code without a case throws IllegalStateException.
	 */
	static HttpUriRequest createHttpRequest(Request<?> request) throws AuthFailureError {
		HttpUriRequest retVar = null;
		switch (request.getMethod()) {
			case Request.Method.DEPRECATED_GET_OR_POST:
				// This is the deprecated way that needs to be handled for backwards compatibility.
				// If the request's post body is null, then the assumption is that the request is
				// GET.  Otherwise, it is assumed that the request is a POST.
				byte[] postBody = request.getBody();
				if (postBody != null) {
					HttpPost postRequest = new HttpPost(request.getUrl());
					if (request.getBodyContentType() != null) {
						postRequest.addHeader(CONTENT_TYPE, request.getBodyContentType());
					}
					postRequest.setEntity(new ByteArrayEntity(postBody));

					retVar = postRequest;
				} else {
					retVar = new HttpGet(request.getUrl());
				}
				break;
			case Request.Method.GET:
				retVar = new HttpGet(request.getUrl());
				break;
			case Request.Method.DELETE:
				retVar = new HttpDelete(request.getUrl());
				break;
			case Request.Method.POST:
				HttpPost httpPost = new HttpPost(request.getUrl());
				retVar = httpPost;
				// MultipartRequest returns null here, so no Content-Type header is set and the
				// client takes the multipart type, boundary included, from the entity.
				if (request.getBodyContentType() != null) {
					httpPost.addHeader(CONTENT_TYPE, request.getBodyContentType());
				}
				// Only POST and PUT get a multipart body; GET and DELETE carry none.
				addMultipartEntity(httpPost, request);
				break;
			case Request.Method.PUT:
				HttpPut httpPut = new HttpPut(request.getUrl());
				retVar = httpPut;
				if (request.getBodyContentType() != null) {
					httpPut.addHeader(CONTENT_TYPE, request.getBodyContentType());
				}
				addMultipartEntity(httpPut, request);
				break;
			case Request.Method.PATCH:
				HttpPatch httpPatch = new HttpPatch(request.getUrl());
				retVar = httpPatch;
				if (request.getBodyContentType() != null) {
					httpPatch.addHeader(CONTENT_TYPE, request.getBodyContentType());
				}
				break;

			default:
				throw new IllegalStateException("Unknown request method.");
		}
		return retVar;
	}

	private static void addMultipartEntity(HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase, Request<?> request) {
		// Requests that do not implement MultipartParams are left without a body.
		if (request instanceof MultipartParams) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			MultipartParams multipartRequest = (MultipartParams) request;
			Map<String, File> fileParams = multipartRequest.getFiles();
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				// Each file becomes a part named by its map key; its contents are read when the
				// entity is written, not here.
				FileBody fileBody = new FileBody(entry.getValue());
				builder.addPart(entry.getKey(), fileBody);
			}

			// Text parts are sent as UTF-8 plain text so non-ASCII values keep their characters.
			ContentType contentType = ContentType.create("text/plain", "UTF-8");
			Map<String, String> stringParams = multipartRequest.getStringParams();
			for (Map.Entry<String, String> entry : stringParams.entrySet()) {
				try {
					StringBody stringBody = new StringBody(entry.getValue(), contentType);
					builder.addPart(entry.getKey(), stringBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			HttpEntity entity = builder.build();
			httpEntityEnclosingRequestBase.setEntity(entity);
		}
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		// Routing is by interface, not class: any request implementing MultipartParams, such as
		// MultipartRequest, goes through the Apache client.
		if (request instanceof MultipartParams) {
			return performMultipartRequest(request, additionalHeaders);
		} else {
			return super.performRequest(request, additionalHeaders);
		}
	}

	public HttpResponse performMultipartRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		HttpUriRequest httpRequest = createHttpRequest(request);
		// Extra headers from Volley go first and the request's own headers second, so on a name
		// clash the request's value wins.
		setHeaders(httpRequest, additionalHeaders);
		setHeaders(httpRequest, request.getHeaders());
		HttpParams httpParams = httpRequest.getParams();
		int timeoutMs = request.getTimeoutMs();
		// The socket read and connection timeouts are set only when the value is not -1.
		// A new DefaultHttpClient is created for every request.
		if (timeoutMs != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		}

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// Returns the raw Apache response for Volley's network layer to read status, headers and
		// body.
		return httpClient.execute(httpRequest);
	}
}
