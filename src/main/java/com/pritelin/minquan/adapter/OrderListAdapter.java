/*
 * Binds order maps to rows showing order number, delivery status and payment status with fixed
 * Chinese labels. It extends the platform BaseAdapter directly rather than the app's own base
 * class used by the other adapters.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritelin.minquan.R;

import java.util.List;
import java.util.Map;

/**
 * 我的订单列表
 */
public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;

	public OrderListAdapter(Context context, List<Map<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attach false keeps the row's layout params without adding the
			// view twice.
			convertView = mInflater.inflate(R.layout.item_list_order, parent, false);
		}
		Map<String, Object> map = data.get(position);
		((TextView) convertView.findViewById(R.id.order_id)).setText("订单号：" + map.get("orderNo"));
		((TextView) convertView.findViewById(R.id.order_status)).setText("配送状态：" + map.get("postStatus"));
		((TextView) convertView.findViewById(R.id.pay_status)).setText("支付状态：" + map.get("payStatus"));
		return convertView;
	}
}
