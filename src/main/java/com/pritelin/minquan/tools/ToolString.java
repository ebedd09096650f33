package com.pritelin.minquan.tools;

/**
 * 字符串工具
 */
public class ToolString {

	/** 非空且不全是空白 */
	public static boolean isNoBlankAndNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}
}
