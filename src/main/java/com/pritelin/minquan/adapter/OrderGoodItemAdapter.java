/*
 * Binds CartProduct items to order rows showing name, quantity and price, reading the getters on
 * every bind with no view holder, so each row repeats findViewById.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseAdapter;
import com.pritelin.minquan.model.CartProduct;

import java.util.List;

/**
 * 订单商品列表：名称、数量、价格
 */
public class OrderGoodItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CartProduct> data;

	public OrderGoodItemAdapter(Context context, List<CartProduct> data) {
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
			convertView = mInflater.inflate(R.layout.view_ordergoods_item, null);
		}
		CartProduct cp = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(cp.getName());
		((TextView) convertView.findViewById(R.id.tv_goods_fnumber)).setText("x" + cp.getCount());
		((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + cp.getPrice());
		return convertView;
	}
}
