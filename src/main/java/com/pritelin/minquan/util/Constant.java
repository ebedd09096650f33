package com.pritelin.minquan.util;

public class Constant {
	/** 界面切换动画类型，启动页之后改为垂直翻转 */
	public static SwitchAnimationUtil.AnimationType mType = SwitchAnimationUtil.AnimationType.ALPHA;
}
