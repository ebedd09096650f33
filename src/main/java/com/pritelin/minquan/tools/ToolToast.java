package com.pritelin.minquan.tools;

import android.content.Context;
import android.widget.Toast;

import com.pritelin.minquan.MApplication;

/**
 * 提示
 */
public class ToolToast {

	public static void showShort(String text) {
		showShort(MApplication.getInstance(), text);
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
