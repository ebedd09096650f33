/*
 * Binds product maps to cells of a caller-chosen layout, filling four views whose ids come from
 * the ids array: image, struck-through old price, name and id. One image loader is fetched in the
 * constructor and reused for every cell.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页商品画廊：图片、原价（划线）、名称、编号
 */
public class IndexGalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int mLayout;
	private ArrayList<Map<String, Object>> data;
	/**
	 * Order is fixed as image, old price, name, id; fewer than four entries throws
	 * ArrayIndexOutOfBoundsException on bind.
	 */
	private int[] mIds;
	private ImageLoader universalimageloader;

	public IndexGalleryAdapter(Context context, int layout, ArrayList<Map<String, Object>> data, int[] ids) {
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
		this.data = data;
		mIds = ids;
		universalimageloader = ToolImage.initImageLoader(context);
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
			// Inflating against the parent without attaching keeps the layout params of the chosen
			// layout.
			convertView = mInflater.inflate(mLayout, parent, false);
		}
		Map<String, Object> map = data.get(position);
		// toString() on a missing "image", "name" or "id" throws NullPointerException, while a
		// missing "oldprice" only shows "￥null".
		universalimageloader.displayImage(map.get("image").toString(), (ImageView) convertView.findViewById(mIds[0]),
				ToolImage.getFadeOptions(R.drawable.index_default, R.drawable.index_default, R.drawable.index_default));
		TextView oldPrice = (TextView) convertView.findViewById(mIds[1]);
		oldPrice.setText("￥" + map.get("oldprice"));
		// Both flags are set because setFlags replaces the whole set; without ANTI_ALIAS_FLAG the
		// struck text is drawn with jagged edges.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		((TextView) convertView.findViewById(mIds[2])).setText(map.get("name").toString());
		((TextView) convertView.findViewById(mIds[3])).setText(map.get("id").toString());
		return convertView;
	}
}
