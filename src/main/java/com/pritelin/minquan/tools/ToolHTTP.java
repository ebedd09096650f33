package com.pritelin.minquan.tools;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 网络请求：表单 POST；服务器地址可由系统属性 minquan.server 改指
 */
public class ToolHTTP {

	private static final String TAG = "ToolHTTP";

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 代码中写死的服务器地址只在这里改指到系统属性 minquan.server 给出的地址（如 http://127.0.0.1:8080）；
	 * 未设此属性时地址不变
	 */
	public static String resolve(String url) {
		String server = System.getProperty("minquan.server");
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^http://203\\.0\\.113\\.(10|1)(?=[/:?]|$)", server);
	}

	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		Log.i(TAG, tag + url + "?" + requestParams);
		client.post(resolve(url), requestParams, handler);
	}
}
