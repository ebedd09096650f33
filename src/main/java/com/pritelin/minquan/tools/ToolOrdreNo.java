package com.pritelin.minquan.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单号
 */
public class ToolOrdreNo {

	private static int seq = 0;

	/**
	 * 生成新的订单号：时间（精确到秒）加三位序号
	 */
	public static synchronized String getOutTradeNo() {
		seq = (seq + 1) % 1000;
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		return time + String.format(Locale.US, "%03d", seq);
	}
}
