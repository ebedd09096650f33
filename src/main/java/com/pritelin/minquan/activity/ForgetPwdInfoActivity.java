/*
 * Sets a new password for the phone number passed in the launching Intent and submits it to the
 * server. The completion button checks the two fields and only then calls doSumbit. The title bar
 * is set up in doBusiness with a back button that closes the screen. When the server reports
 * success, the user is forwarded to HomeActivity and this activity finishes.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.view.TitleBarView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPwdInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBarView;
	private Button btn_complete;// 完成
	private EditText password, repassword;// 密码，重复密码

	private String phone;
	private String username;

	@Override
	public int bindLayout() {
		return R.layout.activity_forget_pwd_userinfo;
	}

	@Override
	public void initView(View view) {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		btn_complete = (Button) findViewById(R.id.complete_forget);
		password = (EditText) findViewById(R.id.password_forget);
		repassword = (EditText) findViewById(R.id.password_forget_re);
		btn_complete.setOnClickListener(this);
		// Null if the Intent has no phone extra; it is passed on to the request unchanged.
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void doBusiness(Context mContext) {
		initTitleView();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.title_register_info);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_forget:

			// Both fields are compared after trimming, so "abc " and "abc" match. A blank first
			// field fails this check and falls to the same mismatch toast.
			if (ToolString.isNoBlankAndNoNull(password.getText().toString()
					.trim())
					&& password
							.getText()
							.toString()
							.trim()
							.equals(repassword.getText().toString().trim())) {
				doSumbit(phone, password.getText().toString().trim());
			} else {
				ToolToast.showShort("两次密码输入不一致！");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 提交新密码
	 */
	public void doSumbit(String phone, final String password) {
		// Posts the phone and the trimmed password asynchronously; the handler below reports the
		// result.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", phone);
		paramsMap.put("pwd", password);
		ToolHTTP.post("http://203.0.113.10/bcappServ/member_doUpdMemPwd.action", paramsMap,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String retCode = response.getString("retCode");
							// "1" means success and "0" means an invalid phone; any other code
							// shows no message.
							if (retCode.equals("1"))// 成功
							{
								ToolToast.showShort(getApplicationContext(),
										"修改成功请登录！");
								// 跳转到首页
								getOperation().forward(HomeActivity.class);
								finish();
							} else if (retCode.equals("0"))// 该手机号无效
							{
								ToolToast.showShort(getApplicationContext(),
										"该手机号无效！");
							}

						} catch (Exception e) {
							// Reached when the response lacks retCode or it is not readable as a
							// string.
							ToolToast.showShort(getApplicationContext(),
									"找回失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failure that carries a JSON body shows the same message as a parse
						// error.
						ToolToast.showShort(getApplicationContext(), "找回失败！");
					}
				}, "");
	}

}
