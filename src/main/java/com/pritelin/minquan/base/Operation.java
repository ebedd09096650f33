package com.pritelin.minquan.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public class Operation {

	private Activity mContext;

	public Operation(Activity context) {
		mContext = context;
	}

	public void forward(Class<?> cls) {
		mContext.startActivity(new Intent(mContext, cls));
	}
}
