package com.pritelin.minquan.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 礼品列表项
 */
public class ViewHolderGift {
	public ImageView icon;
	public TextView name;
	public TextView integral;
}
