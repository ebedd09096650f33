package com.pritelin.minquan.util;

import java.util.Random;

/**
 * 随机数工具
 */
public class RandomUtil {

	/**
	 * 6位数字的短信验证码
	 */
	public static String randCode() {
		return String.valueOf(100000 + new Random().nextInt(900000));
	}
}
