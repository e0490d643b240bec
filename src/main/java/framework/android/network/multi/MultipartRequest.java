/*
 * Volley request that carries file and text parts for MultipartHurlStack to send as a multipart
 * body, and passes the decoded response string to a Response.Listener. addFile and addParam fill
 * maps that getFiles and getStringParams hand out directly. Errors go to the Volley error listener
 * first and are then logged by type; a status-500 body is parsed as ErrorResult, and code 1100
 * shows a toast.
 */
package framework.android.network.multi;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.AppInfoUtils;
import com.framework.util.StringUtils2;
import com.google.gson.Gson;
import com.socks.library.KLog;

import framework.aid.UserConfig;
import framework.android.network.api.ErrorResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 可集成多个http的文件及字符参数上传 json返回
 */
public class MultipartRequest extends Request implements MultipartParams {
	/**
	 * May be null, in which case deliverSuccess drops the result.
	 */
	private final Response.Listener<String> listener;
	/**
	 * 文件参数
	 */
	private Map<String, File> fileParams = new HashMap<String, File>();
	/**
	 * 文本参数
	 */
	private Map<String, String> stringParams = new HashMap<String, String>();

	@Override
	protected void deliverResponse(Object response) {
		deliverSuccess((String) response);
	}
	
	public MultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}
	@Override
	public String getBodyContentType() {
		// Null stops MultipartHurlStack from adding a Content-Type header, letting the multipart
		// entity supply its own with the boundary.
		return null;
	}
	/**
	 * 添加一个文件参数
	 * @param key 参数名称
	 */
	public void addFile(String key,File file){
		// A repeated key replaces the earlier file.
		fileParams.put(key, file);
	}
	/**
	 * 添加文本参数
	 * @param key 参数名
	 * @param value 参数值
	 */
	public void addParam(String key,String value){
		// A repeated key replaces the earlier value.
		stringParams.put(key, value);
	}
	
	@Override
	public Map<String, File> getFiles() {
		return fileParams;
	}

	@Override
	public Map<String, String> getStringParams() {
		return stringParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		try {
			jsonString = new String(response.data,
		            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

			   return Response.success(jsonString,
		                HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset still counts as success: the body is decoded with the
			// platform default charset instead.
			jsonString = new String(response.data);
			return Response.success(jsonString,
	                HttpHeaderParser.parseCacheHeaders(response));
		}
		 
	}


	protected void deliverSuccess(String json) {
		if(listener != null){
			listener.onResponse(json);
		}
	}

	
	@Override
	public void deliverError(VolleyError error) {
		// Calls the error listener before the logging below.
		super.deliverError(error);
		if (error instanceof TimeoutError) {
			logError("网络访问 超时");
        } else if (error instanceof ServerError ) {
        	if (error.networkResponse != null) {
        		KLog.i("服务器异常 ：状态码："+error.networkResponse.statusCode);
        	}
        	if (error.networkResponse != null) {
        		int statusCode  = error.networkResponse.statusCode;
            // Only status 500 bodies are inspected for an error code; other ServerError statuses
            // are just logged.
            if (statusCode  == 500) {
                try {
                		if (false) {
                			throw (JSONException) null;
                		}
                		handleServerError(error.networkResponse);
	            } catch (JSONException e) {
	            	logError("服务器返回头部信息解析出错");
	            	e.printStackTrace();
	            } catch (UnsupportedEncodingException e) {
	            	e.printStackTrace();
	            	logError("服务器编码异常");
	            }

            } else {
            	logError("服务器错误");
            }
        }
        } else if (error instanceof AuthFailureError) {
        	logError("认证错误");
        } else if (error instanceof NoConnectionError) {
        	logError("无网络连接");
        } else if (error instanceof NetworkError) {
        	logError("网络错误");
        } else if (error instanceof ParseError) {
        	logError("解析数据出错");
        }
	}
	/**
	 * 跟踪输出 错误信息
	 */
	public void logError(String msg){
		KLog.i("http error:" + msg);
	}
	/**
	 * 错误处理
	 */
	protected void handleServerError(NetworkResponse response) throws UnsupportedEncodingException {
		 // An unsupported charset propagates to deliverError; parse errors, including a null
		 // result, are caught below.
		 String parseData = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    		 	  KLog.i("parseData:"+parseData);
    		 	  try {
				  ErrorResult result	=  new Gson().fromJson(parseData, ErrorResult.class);
				  if(result.getErrorCode() == 1100){
					  AppUtils.showToastText("当前账户已在其它地方登录.");
					  logError(result.getErrorMessage());
				  }
			} catch (Exception e) {
				e.printStackTrace();
				logError("解析头部出错");
			}
	}

	@Override
	public Map<String, String> getHeaders() {
		HashMap<String,String> headers  = new HashMap<String, String>();
		headers.put("app", "android");
		headers.put("type", "c-health");
		headers.put("v", String.valueOf(AppInfoUtils.getVersionCode(AppUtils.getAppContext())));
		String sid = UserConfig.getInstance().getSessionId();
		if(!StringUtils2.isEmpty(sid)){
		headers.put("Session-ID", sid);
		}
		return headers;
	}
	
}
