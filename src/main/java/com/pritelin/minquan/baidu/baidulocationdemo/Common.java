/*
 * Static holder of the last device position and address, shared across screens without
 * synchronisation.
 */
package com.pritelin.minquan.baidu.baidulocationdemo;

/**
 * 最近一次定位的结果（定位界面写入，登录、团购等读取）
 */
public class Common {

	public static double latitude;
	public static double lontitude;
	public static String address = "";
}
