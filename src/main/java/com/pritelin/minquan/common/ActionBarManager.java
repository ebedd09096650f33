package com.pritelin.minquan.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pritelin.minquan.R;

/**
 * 自定义ActionBar
 */
public class ActionBarManager {

	/** 标题加返回键 */
	public static void initBackTitle(final Context context, ActionBar actionBar, String title) {
		View view = setCustom(context, actionBar, R.layout.view_actionbar_title);
		((TextView) view.findViewById(R.id.actionbar_title)).setText(title);
		view.findViewById(R.id.actionbar_left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/** 搜索栏 */
	public static void initSearchTitle(Context context, ActionBar actionBar, String btnText) {
		View view = setCustom(context, actionBar, R.layout.custom_search_bar);
		((Button) view.findViewById(R.id.btn_search)).setText(btnText);
	}

	private static View setCustom(Context context, ActionBar actionBar, int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
