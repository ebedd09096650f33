/*
 * Form screen that either creates a new delivery address or updates an existing one, chosen by the
 * "flag" intent extra set by the launching screen. With "EDIT", the extras carry the address id
 * and its current values, and initView prefills the fields from them. The confirm button checks
 * that all four fields are non-blank and that the phone passes CommonTools.isMobileNO. It then
 * calls doSavePost with the stored member uid, or doUpdPost with the address id. Both requests
 * show a loading dialog; on retCode "1" they set result code 20 and finish, which is the code
 * AdListActivity waits for before reloading its list.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.CommonTools;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdEditActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText = null;
	private EditText linkman = null;
	private EditText phone = null;
	private TextView tvProvince = null;
	private EditText address = null;
	private EditText zipcode = null;
	private Button putEdit = null;
	private ImageView add;

	/**
	 * initView loads extras only when this is "EDIT", while onClick saves only when it is "ADD"
	 * and sends an update for any other value.
	 */
	private String flag = "ADD";
	/**
	 * Address id kept as text from the intent and turned into a Long only when an update is sent.
	 */
	private String id = "";
	private String postName = "";
	private String postPhone = "";
	private String postAddress = "";
	/**
	 * Unlike the other prefill fields this has no initializer, so in add mode it stays null rather
	 * than empty.
	 */
	private String zipCode;

	private SharedPreferences sharedpreferences;
	private String uid;
	private String username;

	@Override
	public int bindLayout() {
		return R.layout.activity_ad_edit;
	}

	@Override
	public void initView(View view) {
		titleText = (TextView) findViewById(R.id.titleTv);
		titleText.setText("修改地址");
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("EDIT")) {
			id = getIntent().getStringExtra("id");
			postName = getIntent().getStringExtra("postName");
			postPhone = getIntent().getStringExtra("postPhone");
			postAddress = getIntent().getStringExtra("postAddress");
			zipCode = getIntent().getStringExtra("zipCode");
		}

		sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Member id saved under "userInfo"; add requests send it as the owner of the new address.
		uid = sharedpreferences.getString("uid", "");

		add = (ImageView) findViewById(R.id.iv_add_ad);
		add.setVisibility(View.GONE);
		linkman = (EditText) findViewById(R.id.et_edit_linkman);
		phone = (EditText) findViewById(R.id.et_edit_phone);
		address = (EditText) findViewById(R.id.et_edit_address);
		zipcode = (EditText) findViewById(R.id.et_edit_zipcode);
		// In add mode the post fields still hold their defaults, so the form opens blank.
		linkman.setText(postName);
		phone.setText(postPhone);
		address.setText(postAddress);
		zipcode.setText(zipCode);
		tvProvince = (TextView) findViewById(R.id.tv_edit_province);
		putEdit = (Button) findViewById(R.id.btn_edit_ok);
		putEdit.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {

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
		case R.id.btn_edit_ok:
			// Every field is trimmed before the blank check, so input made only of spaces counts
			// as missing; the phone format is checked only after all four fields pass.
			if (ToolString.isNoBlankAndNoNull(linkman.getText().toString().trim())
					&& ToolString.isNoBlankAndNoNull(phone.getText().toString().trim())
					&& ToolString.isNoBlankAndNoNull(address.getText().toString().trim())
					&& ToolString.isNoBlankAndNoNull(zipcode.getText().toString().trim())) {
				if (CommonTools.isMobileNO(phone.getText().toString().trim())) {
					if (flag.equals("ADD")) {
						// Add mode sends the member uid as the key, while edit mode sends the
						// address id, so the same form serves both server actions.
						doSavePost(Long.valueOf(uid), linkman.getText().toString().trim(),
								phone.getText().toString().trim(), address.getText().toString().trim(),
								zipcode.getText().toString().trim());
					} else {
						doUpdPost(Long.valueOf(id), linkman.getText().toString().trim(),
								phone.getText().toString().trim(), address.getText().toString().trim(),
								zipcode.getText().toString().trim());
					}
				} else {
					ToolToast.showLong(getApplicationContext(), "手机号码有误！");
				}
			} else {
				ToolToast.showLong(getApplicationContext(), "请把信息输入完整！");
			}

			break;
		default:
			break;
		}
	}

	public void doSavePost(Long memId, String recPeople, String recMobile, String postAddr, String zipcode) {

		// The dialog is closed in each response branch below, before finish on success or after
		// the error toast.
		showCustomDialog("加载中...");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", memId);
		paramsMap.put("username", recPeople);
		paramsMap.put("phone", recMobile);
		paramsMap.put("address", postAddr);
		paramsMap.put("zipCode", zipcode);
		// isDefault is always sent as 0, so this form never marks an address as the default.
		paramsMap.put("isDefault", 0L);

		ToolHTTP.post("http://203.0.113.1/bcappServ/member_doAddMemberPost.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {

				try {
					String retCode = responses.getString("retCode");
					System.out.println(responses.toString());

					// Result code 20 with an empty intent is the success signal; the list screen
					// reloads only on 20. The dialog is closed before finish so it does not
					// outlive the activity.
					if (retCode.equals("1")) {
						Intent data = new Intent();
						AdEditActivity.this.setResult(20, data);
						shutDialog();
						AdEditActivity.this.finish();
					} else if (retCode.equals("0")) {
						ToolToast.showShort("新增失败！");
						shutDialog();
					}
				} catch (Exception e) {
					ToolToast.showShort("新增失败！");
					shutDialog();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToolToast.showShort("新增失败！");
				shutDialog();
			}
		}, "");
	}

	/**
	 * Same flow as doSavePost, but it sends postId to select the stored address and calls the
	 * update action.
	 */
	public void doUpdPost(Long postId, String recPeople, String recMobile, String postAddr, String zipcode) {

		showCustomDialog("加载中...");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("postId", postId);
		paramsMap.put("username", recPeople);
		paramsMap.put("phone", recMobile);
		paramsMap.put("address", postAddr);
		paramsMap.put("zipCode", zipcode);
		paramsMap.put("isDefault", 0L);

		ToolHTTP.post("http://203.0.113.1/bcappServ/member_doUpdMemberPost.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {

				try {
					String retCode = responses.getString("retCode");
					System.out.println(responses.toString());

					// Success returns the same code 20 as an add, so the list screen handles both
					// alike.
					if (retCode.equals("1")) {
						Intent data = new Intent();
						AdEditActivity.this.setResult(20, data);
						shutDialog();
						AdEditActivity.this.finish();
					} else if (retCode.equals("0")) {
						ToolToast.showShort("修改失败！");
						shutDialog();
					}
				} catch (Exception e) {
					ToolToast.showShort("修改失败！");
					shutDialog();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToolToast.showShort("修改失败！");
				shutDialog();
			}

		}, "");
	}

}
