package com.pritelin.minquan.tools.http;

import com.pritelin.minquan.tools.ToolHTTP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求（在后台线程调用）
 */
public class HttpUtil {

	public static String getGetJsonContent(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ToolHTTP.resolve(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
