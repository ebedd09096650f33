package com.pritelin.minquan.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritelin.minquan.MApplication;

/**
 * 网络状态
 */
public class ToolNetwork {

	private static ToolNetwork instance = new ToolNetwork();

	public static ToolNetwork getInstance() {
		return instance;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) MApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
