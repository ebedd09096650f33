/*
 * Order-submission screen built on a plain Activity. initView finds the contact, delivery-mode,
 * invoice and total views, fills the product list with four CartProduct entries made in code and
 * wires three clickable areas. Tapping the contact row opens AdListActivity for a result, and
 * onActivityResult copies the chosen name, phone and address into the contact views. The mode row
 * opens OrderModelActivity without expecting a result, and the submit button only shows a toast.
 */
package com.pritelin.minquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.OrderGoodItemAdapter;
import com.pritelin.minquan.model.CartProduct;
import com.pritelin.minquan.util.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 提交订单
 * 
 */

public class OrderActivity extends Activity {
	
	/**
	 * Request code for the contact pick; onActivityResult acts only when it comes back together
	 * with result code 20.
	 */
	private static final int PICK_POST = 10;

	private TextView titleText = null;

	private LinearLayout ll_linkman = null;
	private TextView tv_linkman = null;
	private TextView tv_phone = null;
	private TextView tv_address = null;
	
	private LinearLayout ll_mode = null;
	private TextView tv_mode_pay = null;
	private TextView tv_mode_send = null;
	private TextView tv_send_time = null;
	
	private TextView tv_hasBill = null;
	private TextView tv_bill_account = null;
	private EditText et_other = null;
	
	private TextView tv_sum = null;
	private ListView produces = null;
	
	private Button btn_put_order = null;

	private List<CartProduct> cps = new ArrayList<CartProduct>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		initView();
	}

	private void initView() {
		
		titleText = (TextView) findViewById(R.id.titleTv);
		titleText.setText("订单提交");
		
		ll_linkman = (LinearLayout) findViewById(R.id.ll_order_linkman);
		tv_linkman = (TextView) findViewById(R.id.tv_order_name);
		tv_phone = (TextView) findViewById(R.id.tv_order_phone);
		tv_address = (TextView) findViewById(R.id.tv_order_address);
		
		ll_mode = (LinearLayout) findViewById(R.id.ll_order_mode);
		tv_mode_pay = (TextView) findViewById(R.id.tv_order_mode_pay);
		tv_mode_send = (TextView) findViewById(R.id.tv_order_mode_send);
		tv_send_time = (TextView) findViewById(R.id.tv_order_send_time);

		tv_hasBill = (TextView) findViewById(R.id.tv_order_hasbill);
		tv_bill_account = (TextView) findViewById(R.id.tv_order_bill_account);
		
		et_other = (EditText) findViewById(R.id.et_other);
        tv_sum = (TextView) findViewById(R.id.tv_order_sum);

		btn_put_order = (Button) findViewById(R.id.btn_put_order);
		produces = (ListView) findViewById(R.id.lv_products_list);

		ll_linkman.setOnClickListener(clickListener);
		ll_mode.setOnClickListener(clickListener);
		btn_put_order.setOnClickListener(clickListener);
		
		// Adds four entries; for i = 2 the int argument is 6 and the first string is "600". The
		// list is filled before the adapter is created, and the adapter receives this same list.
		for (int i = 0; i < 4; i++) {
			cps.add(new CartProduct(true, i + 4, (i + 1) * 200 + "", "", "",
					"精品男士运动装备", "跑鞋", "", "", "123.00", "", "", "", ""));

		}
		OrderGoodItemAdapter goodItemAdapter = new OrderGoodItemAdapter(
				getApplicationContext(), cps);
		produces.setAdapter(goodItemAdapter);
		// Runs after setAdapter, once the adapter already holds all four entries.
		ListViewUtils.setListViewHeightBasedOnChildren(produces);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_order_linkman:

				Intent intentAd = new Intent(OrderActivity.this,
						AdListActivity.class);
				// flag "1" is passed to AdListActivity, and its reply comes back through
				// onActivityResult under PICK_POST.
				intentAd.putExtra("flag", "1");
				startActivityForResult(intentAd, PICK_POST);

				break;

			case R.id.ll_order_mode:

				Intent intentMode = new Intent(OrderActivity.this,
						OrderModelActivity.class);
				startActivity(intentMode);

				break;

			case R.id.btn_put_order:

				Toast.makeText(getApplicationContext(), "提交订单", Toast.LENGTH_SHORT)
						.show();
				break;

			default:

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, for example a cancelled pick, is ignored, so data is read only
		// when the pick reported 20 with its postName, postPhone and postAddress extras.
		if (requestCode == PICK_POST && resultCode == 20) {
			tv_linkman.setText(data.getStringExtra("postName"));
			tv_phone.setText(data.getStringExtra("postPhone"));
			tv_address.setText(data.getStringExtra("postAddress"));
		}
	}
}
