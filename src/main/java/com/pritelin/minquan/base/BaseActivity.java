/*
 * Base for the app's screens: onCreate registers the activity with MApplication, creates its
 * Operation, inflates and shows the layout from bindLayout, runs the switch animation, then calls
 * initView and doBusiness in that order. onResume calls resume and onDestroy calls destroy, closes
 * any progress dialog and unregisters the activity. One ProgressDialog is created lazily and
 * reused.
 */
package com.pritelin.minquan.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritelin.minquan.MApplication;
import com.pritelin.minquan.util.Constant;
import com.pritelin.minquan.util.SwitchAnimationUtil;

/**
 * 界面基类：绑定布局，初始化控件，执行业务
 */
public abstract class BaseActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();

	private Operation mOperation;

	private ProgressDialog mDialog;

	public abstract int bindLayout();

	public abstract void initView(View view);

	public abstract void doBusiness(Context mContext);

	public abstract void resume();

	public abstract void destroy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MApplication) getApplication()).addActivity(this);
		mOperation = new Operation(this);
		// The order matters: subclasses bind their views in initView and use them in doBusiness,
		// so swapping the two calls would leave fields null.
		View view = View.inflate(this, bindLayout(), null);
		setContentView(view);
		new SwitchAnimationUtil().startAnimation(view, Constant.mType);
		initView(view);
		doBusiness(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume();
	}

	@Override
	protected void onDestroy() {
		// The subclass cleans up first, then the dialog is closed so it does not outlive the
		// window.
		destroy();
		shutDialog();
		((MApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	public Operation getOperation() {
		return mOperation;
	}

	public Context getContext() {
		return this;
	}

	public void showCustomDialog(String text) {
		// Created once and reused; later calls only change the message and show it again.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setMessage(text);
		mDialog.show();
	}

	public void shutDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public String getVersionName() throws Exception {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}
}
