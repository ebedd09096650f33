package com.pritelin.minquan.util;

import android.content.Context;

import com.pritelin.minquan.tools.ToolToast;

public class CommonTools {
	/** 状态栏高度（px） */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void showShortToast(Context context, String msg) {
		ToolToast.showShort(context, msg);
	}

	/** 11位手机号，1开头，第二位3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}
}
