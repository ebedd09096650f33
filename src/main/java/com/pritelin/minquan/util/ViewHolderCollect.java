package com.pritelin.minquan.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的收藏列表项
 */
public class ViewHolderCollect {
	public ImageView image;
	public TextView name;
	public TextView content;
}
