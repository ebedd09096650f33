/*
 * Shows the values held in Common's static latitude, lontitude and address fields when the start
 * button is pressed, and opens LocationActivity from the baidu button.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.baidu.baidulocationdemo.Common;
import com.pritelin.minquan.baidu.baidulocationdemo.LocationActivity;
import com.pritelin.minquan.base.BaseActivity;

public class IndexDemoActivity extends BaseActivity implements View.OnClickListener{

	private Button start,baidu;
	private TextView latitude,lontitude,address;

	@Override
	public int bindLayout() {
		return R.layout.activity_index_demo;
	}

	@Override
	public void initView(View view) {
		// Views are looked up in the inflated layout passed in by BaseActivity.
		start = (Button) view.findViewById(R.id.start);
		baidu = (Button) view.findViewById(R.id.baidu);
		latitude = (TextView) view.findViewById(R.id.latitude);
		lontitude = (TextView) view.findViewById(R.id.lontitude);
		address = (TextView) view.findViewById(R.id.address);
		baidu.setOnClickListener(this);
		start.setOnClickListener(this);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.baidu:
			getOperation().forward(LocationActivity.class);
			break;
		case R.id.start:
			// String.valueOf shows whatever Common holds at the moment of the click, giving "null"
			// for a null address.
			latitude.setText(String.valueOf(Common.latitude));
			lontitude.setText(String.valueOf(Common.lontitude));
			address.setText(String.valueOf(Common.address));
			break;
		}

	}
}
