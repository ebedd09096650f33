/*
 * A frame layout used as the outer box around a pager page.
 */
package com.pritelin.minquan.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 页面的外框容器，页面视图是它的第一个子视图
 */
public class OutlineContainer extends FrameLayout {
	public OutlineContainer(Context context) {
		super(context);
	}
}
