/*
 * Hosts the bottom tab bar with three tabs; each tap forwards to the matching screen through
 * Operation. On every creation it also forwards to WelcomeActivity from doBusiness, so the welcome
 * screen appears over the home layout each time this activity is built.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;

/**
 * 主界面：底部首页、分类、更多三个标签，启动时先显示欢迎页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int bindLayout() {
		return R.layout.activity_home;
	}

	@Override
	public void initView(View view) {
		findViewById(R.id.home_tab_main).setOnClickListener(this);
		findViewById(R.id.home_tab_category).setOnClickListener(this);
		findViewById(R.id.home_tab_personal).setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		// Runs after initView, so the tab listeners are already set when the welcome screen is
		// opened.
		getOperation().forward(WelcomeActivity.class);
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_main:
			getOperation().forward(IndexActivity.class);
			break;
		case R.id.home_tab_category:
			getOperation().forward(CategoryActivity.class);
			break;
		case R.id.home_tab_personal:
			getOperation().forward(MoreActivity.class);
			break;
		}
	}
}
