/*
 * Registers a member by phone number in two steps. Tapping get-code validates the number, makes a
 * new random code in randnumber and posts both to the SMS endpoint. Tapping next then requires the
 * typed code to equal randnumber and a non-empty password before doRegister posts phone and
 * password. Server replies are read through retCode, where "1" means success.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.CommonTools;
import com.pritelin.minquan.util.RandomUtil;
import com.pritelin.minquan.view.TitleBarView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 手机号注册界面
 */
public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBarView;
	private EditText et_phoneNumber;          //手机号码
	private EditText et_phoneCode;            //手机验证码
	private EditText password;                //密码
	private TextView tv_get_code;             //获取验证码
	private Button next;                      //注册

	/**
	 * Starts empty, and blank input is rejected before the comparison, so registration cannot pass
	 * until a code has been requested.
	 */
	private String randnumber = "";           //手机验证码

	@Override
	public int bindLayout() {
		return R.layout.activity_register_phone;
	}

	@Override
	public void initView(View view) {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
		password = (EditText) findViewById(R.id.password);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void doBusiness(Context mContext) {
		next.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
		mTitleBarView.setTitleText(R.string.register);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View view) {
		// Read once before the switch, so both buttons use the same trimmed number.
		String phone = et_phoneNumber.getText().toString().trim();
		switch (view.getId()) {
			case R.id.tv_get_code:
				// Blank input and numbers rejected by CommonTools.isMobileNO stop here before any
				// code is made or sent.
				if (!ToolString.isNoBlankAndNoNull(phone) || !CommonTools.isMobileNO(phone)) {
					ToolToast.showShort("请输入正确的手机号");
					return;
				}
				// Each tap replaces the stored code, so only the most recently requested code is
				// accepted; an older SMS stops matching.
				randnumber = RandomUtil.randCode();
				doGetCode(phone, randnumber);
				break;
			case R.id.btn_next:
				String code = et_phoneCode.getText().toString().trim();
				// The code check comes before the password check, so a wrong code is reported even
				// when the password is also empty.
				if (!ToolString.isNoBlankAndNoNull(code) || !code.equals(randnumber)) {
					ToolToast.showShort("验证码有误！");
				} else if (!ToolString.isNoBlankAndNoNull(password.getText().toString().trim())) {
					ToolToast.showShort("密码不能为空！");
				} else {
					// The password is trimmed, so leading and trailing spaces are never sent.
					doRegister(phone, password.getText().toString().trim());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the phone number together with the code made on the device, with smsType 0; success is
	 * silent and only failures show a toast.
	 */
	public void doGetCode(String phone, String randcode) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", phone);
		paramsMap.put("randcode", randcode);
		paramsMap.put("smsType", 0L);
		ToolHTTP.post("http://203.0.113.10/bcappServ/sms_sendRandCode.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// optString returns an empty string for a missing retCode, so a reply without it
				// counts as failure.
				if (!"1".equals(response.optString("retCode"))) {
					ToolToast.showShort("获取验证码失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToolToast.showShort("获取验证码失败！");
			}
		}, "");
	}

	/**
	 * 提交注册
	 */
	public void doRegister(String phone, String pwd) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", phone);
		paramsMap.put("password", pwd);
		ToolHTTP.post("http://203.0.113.10/bcappServ/member_doAddMember.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only retCode "1" closes the screen; every other value is reported as an already
				// registered number.
				if ("1".equals(response.optString("retCode"))) {
					ToolToast.showShort(getApplicationContext(), "注册成功请登录！");
					finish();
				} else {
					ToolToast.showShort(getApplicationContext(), "该手机号已注册！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToolToast.showShort(getApplicationContext(), "注册失败！");
			}
		}, "");
	}
}
