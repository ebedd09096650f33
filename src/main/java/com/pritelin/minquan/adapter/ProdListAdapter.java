/*
 * Binds product maps to rows with picture, name, price, struck-through old price and points. A
 * ViewHolderComProd stored as the row's tag caches the five views, so a recycled row skips the
 * findViewById lookups. The caller's uid is kept alongside the data.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseAdapter;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.util.ViewHolderComProd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ProdListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	private String uid;

	public ProdListAdapter(Context context, List<Map<String, Object>> data, String uid) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.uid = uid;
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
		// Requested from ToolImage on every getView call, before knowing whether the row is new or
		// recycled.
		ImageLoader universalimageloader = ToolImage.initImageLoader(mContext);
		ViewHolderComProd holder = null;
		// A null convertView means a new row: its views are looked up once and the holder is
		// tagged on; recycled rows only read the tag back.
		if (convertView == null) {
			holder = new ViewHolderComProd();
			convertView = mInflater.inflate(R.layout.view_prodlist_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_goods_old_price);
			holder.integral = (TextView) convertView.findViewById(R.id.tv_goods_integral);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderComProd) convertView.getTag();
		}

		Map<String, Object> item = data.get(position);
		universalimageloader.displayImage(item.get("image").toString(), holder.image, ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		// "name", "image" and "integral" go through toString() and throw when missing, while
		// "price" and "oldprice" show "￥null".
		holder.name.setText(item.get("name").toString());
		holder.price.setText("￥" + item.get("price"));
		holder.oldPrice.setText("￥" + item.get("oldprice"));
		// Both flags are set together because setFlags replaces the whole set; the strike-through
		// marks the old price.
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.integral.setText(item.get("integral").toString());

		return convertView;
	}
}
