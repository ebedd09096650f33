package com.pritelin.minquan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（如是否第一次进入 "First"）
 */
public class SharedConfig {
	private SharedPreferences shared;

	public SharedConfig(Context context) {
		shared = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public SharedPreferences GetConfig() {
		return shared;
	}
}
