/*
 * Shows the app name and the installed version name, which comes from
 * BaseActivity.getVersionName(), once in doBusiness after initView has bound both text views.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	private TextView name, version;

	@Override
	public int bindLayout() {
		return R.layout.activity_about;
	}

	@Override
	public void initView(View view) {
		name = (TextView) view.findViewById(R.id.name);
		version = (TextView) view.findViewById(R.id.text);
	}

	@Override
	public void doBusiness(Context mContext) {
		name.setText(R.string.app_name);
		// getVersionName declares a checked exception; on failure the trace is printed and the
		// version view keeps its layout text.
		try {
			version.setText("版本：" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}
}
