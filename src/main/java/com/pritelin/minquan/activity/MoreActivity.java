/*
 * Menu screen whose update row asks the server for a newer app version. doBusiness wires the six
 * rows and parses the installed version name into a Double; into() only queries when the network
 * is up and that parse worked. intoData posts the version and, when the server reports an update,
 * builds an UpdateManager with the package URL and asks it to show its notice dialog. The about
 * row forwards to AboutActivity and the exit row calls removeAll on the application object.
 */
package com.pritelin.minquan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritelin.minquan.MApplication;
import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.model.UpdateInfo;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolNetwork;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.UpdateManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout more_update, more_seting, more_help, more_opinion,
			more_aboutus, more_exit;
	private UpdateManager mUpdateManager;
	private UpdateInfo appInfo;
	private AlertDialog dialog;
	/**
	 * Stays null when the version name is not a plain decimal number; into() treats null as a
	 * reason not to query.
	 */
	private Double version;

	@Override
	public int bindLayout() {
		return R.layout.activity_more;
	}

	@Override
	public void initView(View view) {

		more_update = (RelativeLayout) findViewById(R.id.more_update);
		more_seting = (RelativeLayout) findViewById(R.id.more_seting);
		more_help = (RelativeLayout) findViewById(R.id.more_help);
		more_opinion = (RelativeLayout) findViewById(R.id.more_opinion);
		more_aboutus = (RelativeLayout) findViewById(R.id.more_aboutus);
		more_exit = (RelativeLayout) findViewById(R.id.more_exit);
		appInfo = new UpdateInfo();

	}

	@Override
	public void doBusiness(Context mContext) {
		
		more_update.setOnClickListener(this);
		more_seting.setOnClickListener(this);
		more_help.setOnClickListener(this);
		more_opinion.setOnClickListener(this);
		more_aboutus.setOnClickListener(this);
		more_exit.setOnClickListener(this);
		
		try {
			// A name like "2.1" parses to 2.1, but a three-part name such as "2.1.3" throws
			// NumberFormatException, which is only printed and leaves version null.
			version = Double.valueOf(getVersionName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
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

	/**
	 * 提交数据
	 */
	private void into() {

		Log.i(TAG, "当前版本号：" + version);

		// The same network toast covers both a lost connection and an unparsed version, so the
		// user cannot tell the two cases apart.
		if (!ToolNetwork.getInstance().isConnected() || null == version) {
			ToolToast.showShort("请保持网络畅通！");
		} else {
			intoData();
		}

	}

	public void intoData() {
		// 请求参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		paramsMap.put("version", version);
		// type is sent as the Long 1 next to the Double version; both go through the same
		// Object-valued map.
		paramsMap.put("type", 1L);
		ToolHTTP.post("http://203.0.113.10/bcappServ/apk_doAppVersionUpd.action", paramsMap,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {

								String retCode = response.getString("retCode");
								if (retCode.equals("1")) {
									JSONObject json = response.getJSONObject("mobileApk");


								// Only a retCode of "1" means an update is offered; the relative
								// fileUrl is made absolute with the server root before
								// UpdateManager receives it.
								appInfo.setApkurl("http://203.0.113.10/"
										+ json.getString("fileUrl"));
								appInfo.setDescription(json
										.getString("updDetail"));
								appInfo.setVersion(json.getDouble("version"));

								mUpdateManager = new UpdateManager(
										MoreActivity.this,
										appInfo.getApkurl());

								// If showing the dialog throws, the user is told they already have
								// the newest version instead of seeing the general failure toast.
								try {
									mUpdateManager.showNoticeDialog();
								} catch (Exception e) {
									ToolToast.showShort("您当前版本是最新的！");
								}

							 }else{
								 ToolToast.showShort("您当前版本是最新的！");
							 }

						} catch (Exception e) {

							// Reached when retCode, mobileApk or one of its fields is missing or
							// has the wrong type.
							ToolToast.showShort("检查更新失败！");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						ToolToast.showShort("检查更新失败！");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToolToast.showShort("检查更新失败！");
					}
				}, "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_update:

			into();
			
			break;
		case R.id.more_aboutus:
			
			getOperation().forward(AboutActivity.class);
			
			break;

		case R.id.more_exit:
            
			((MApplication) getApplicationContext()).removeAll();
			
			break;

		default:
			break;
		}
	}

}
