/*
 * Shows the member's saved delivery addresses, fetched by uid, and opens AdEditActivity to add or
 * edit one. initdate posts the uid, rebuilds linkmans from the response and sets a new
 * AdItemAdapter that uses the row listener below. Each clickable row part carries its list
 * position as the view tag. The select part hands the chosen address back to the caller with
 * result 20, but only when the screen was opened with flag "1". The edit part opens AdEditActivity
 * with that address prefilled. When an add or edit screen returns result 20, onActivityResult
 * calls initdate again, so the list shows the server's current state.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.AdItemAdapter;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.model.LinkMan;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell add and edit launches apart in onActivityResult; both lead to the
	 * same reload.
	 */
	private static final int ADD_POST = 100;
	private static final int EDIT_POST = 200;

	private ListView adlist = null;
	private TextView titleText = null;
	private ImageView iv_add_btn;
	/**
	 * Passed unchanged to every new adapter; nothing in this screen changes it from 0.
	 */
	private int selected = 0;
	/**
	 * Backs the adapter. Row tags are indexes into this list, so it must stay in the order the
	 * rows were built.
	 */
	private List<LinkMan> linkmans = new ArrayList<LinkMan>();
	/**
	 * "1" means the caller opened this screen to pick an address, so a tap on the select area
	 * returns it.
	 */
	private String flag = "";

	/**
	 * Filled in step with linkmans, holding the same fields as maps keyed by name.
	 */
	private List<Map<String, Object>> listItem;

	private SharedPreferences sharedpreferences;
	private String uid;
	private String username;

	@Override
	public int bindLayout() {
		return R.layout.activity_ad_list;
	}

	@Override
	public void initView(View view) {
		titleText = (TextView) findViewById(R.id.titleTv);

		titleText.setText("收货地址");

		sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = sharedpreferences.getString("uid", "");

		flag = getIntent().getStringExtra("flag");
		listItem = new ArrayList<Map<String, Object>>();
		iv_add_btn = (ImageView) findViewById(R.id.iv_add_ad);

		iv_add_btn.setOnClickListener(this);
		adlist = (ListView) findViewById(R.id.lv_ad_list);
	}

	@Override
	public void doBusiness(Context mContext) {
		// The first load runs here after initView has read the uid and found the list view.
		initdate();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	private void initdate() {
		// Every callback branch closes this dialog, on success and on each failure path.
		showCustomDialog("加载中...");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);

		ToolHTTP.post("http://203.0.113.1/bcappServ/member_findMemberPostList.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {

				try {
					String retCode = responses.getString("retCode");
					JSONArray jsonArr = responses.getJSONArray("data");
					System.out.println(responses.toString());
					// Both lists are emptied before the response is checked, so a reload replaces
					// the old entries instead of appending to them.
					linkmans.clear();
					listItem.clear();

					// A retCode other than "1" and an empty data array both show the same "query
					// failed" toast, and no new adapter is set.
					if (retCode.equals("1") && jsonArr.length() > 0) {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject myjObject = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							LinkMan linkman = new LinkMan();

							map.put("id", myjObject.getLong("postId"));
							map.put("postName", myjObject.getString("postName"));
							map.put("postPhone", myjObject.getString("postPhone"));
							map.put("postAddress", myjObject.getString("postAddress"));
							map.put("zipCode", myjObject.getString("zipCode"));

							// The numeric postId is stored as text; AdEditActivity parses it back
							// with Long.valueOf when sending an update.
							linkman.setId(String.valueOf(myjObject.getLong("postId")));
							linkman.setAddress(myjObject.getString("postAddress"));
							linkman.setName(myjObject.getString("postName"));
							linkman.setPhone(myjObject.getString("postPhone"));
							linkman.setZipcode(myjObject.getString("zipCode"));

							linkmans.add(linkman);
							listItem.add(map);

						}
						// A fresh adapter is built on each load, with the row listener and the
						// selected index.
						adlist.setAdapter(
								new AdItemAdapter(getApplicationContext(), linkmans, listener, selected));
						shutDialog();
					} else {
						ToolToast.showShort(getApplicationContext(), "地址查询失败");
						shutDialog();
					}
				} catch (Exception e) {
					ToolToast.showShort(getApplicationContext(), "地址查询失败");
					shutDialog();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolToast.showShort(getApplicationContext(), "地址查询失败");
				shutDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToolToast.showShort(getApplicationContext(), "地址查询失败");
				shutDialog();
			}
		}, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_ad:
			// Opens the form in add mode; its result returns under ADD_POST.
			Intent mIntent = new Intent(this, AdEditActivity.class);
			Bundle bd = new Bundle();
			bd.putString("flag", "ADD");
			mIntent.putExtras(bd);
			startActivityForResult(mIntent, ADD_POST);

			break;
		default:
			break;
		}
	}

	/**
	 * Given to the adapter for the row controls. The tag must hold the row position, because each
	 * branch runs parseInt on it and uses the value as an index into linkmans.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.fl_ad_select:
				System.out.println("标志" + flag);
				// Outside pick mode a tap on the select area does nothing.
				if ("1".equals(flag)) {
					Intent data = new Intent();
					data.putExtra("postName", linkmans.get(Integer.parseInt(view.getTag().toString())).getName());
					data.putExtra("postPhone", linkmans.get(Integer.parseInt(view.getTag().toString())).getPhone());
					data.putExtra("postAddress", linkmans.get(Integer.parseInt(view.getTag().toString())).getAddress());
					data.putExtra("zipCode", linkmans.get(Integer.parseInt(view.getTag().toString())).getZipcode());
					// Returns the chosen address under the same extra names AdEditActivity reads,
					// with result code 20 as the success signal.
					AdListActivity.this.setResult(20, data);

					shutDialog();
					AdListActivity.this.finish();

				}
				break;
			case R.id.fl_ad_edit:
				// Sends flag "EDIT" together with the row's id and values; AdEditActivity reads
				// these extras only for that flag.
				Intent intent = new Intent(AdListActivity.this, AdEditActivity.class);
				Bundle bd = new Bundle();
				bd.putString("flag", "EDIT");
				bd.putString("id", linkmans.get(Integer.parseInt(view.getTag().toString())).getId());
				bd.putString("postName", linkmans.get(Integer.parseInt(view.getTag().toString())).getName());
				bd.putString("postPhone", linkmans.get(Integer.parseInt(view.getTag().toString())).getPhone());
				bd.putString("postAddress", linkmans.get(Integer.parseInt(view.getTag().toString())).getAddress());
				bd.putString("zipCode", linkmans.get(Integer.parseInt(view.getTag().toString())).getZipcode());
				intent.putExtras(bd);
				startActivityForResult(intent, EDIT_POST);
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result of 0 (Activity.RESULT_CANCELED, as on back press) skips everything, including
		// the super call. Only result 20 triggers a reload.
		if (resultCode != 0) {
			switch (requestCode) {
			case ADD_POST:
				if (resultCode == 20) {
					initdate();
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			case EDIT_POST:
				if (resultCode == 20) {
					initdate();
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}

	}

}
