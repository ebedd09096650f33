/*
 * Binds product maps to list rows that show an image, a name, the current price, a struck-through
 * original price and an integral value. Each bind reads the row's map by position and fills a
 * holder that is cached in the recycled view's tag. When the map's original price is empty, a
 * display value is derived from the current price.
 */
package com.pritelin.minquan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.util.ViewHolderComProd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ComProdAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	private ImageLoader universalimageloader;
	private Dialog dialog;
	private String uid;
	
	public ComProdAdapter(Context context,List<Map<String, Object>> data, String uid) {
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

	@SuppressLint({ "NewApi", "InflateParams" }) 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The loader is obtained before binding so displayImage below always has one.
		universalimageloader = ToolImage.initImageLoader(mContext);
		ViewHolderComProd holder = null;
		if (convertView == null) {
			holder = new ViewHolderComProd();
			convertView = mInflater.inflate(R.layout.view_comprodlist_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_goods_old_price);
			holder.integral = (TextView) convertView.findViewById(R.id.tv_goods_integral);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolderComProd) convertView.getTag();
		}
		
		// Both prices are read as strings, so "price" and "oldPriceStr" must exist in every map.
		// An empty "oldPriceStr" selects the derived value below.
		String price = data.get(position).get("price").toString();
		String oldprice = data.get(position).get("oldPriceStr").toString();
		
		String imgUrl = data.get(position).get("image").toString();
		universalimageloader.displayImage(imgUrl, holder.image,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.name.setText(data.get(position).get("name").toString());
		holder.price.setText("￥"+price);
		// 没有原价时以现价加20显示
		if (oldprice.equals("")) {
			// For example, price "30" parses to 30.0, plus 20 gives 50.0, shown as "￥50.0". Here
			// price must parse as a double, or Double.valueOf throws NumberFormatException.
			holder.oldPrice.setText("￥"+String.valueOf(Double.valueOf(price) + 20));
		}else {
			holder.oldPrice.setText("￥"+oldprice);
		}
		// setFlags replaces every paint flag with strike-through plus anti-aliasing. It runs on
		// each bind, so recycled views keep the same style.
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.integral.setText(data.get(position).get("integral").toString());
		
		return convertView;
	}


}
