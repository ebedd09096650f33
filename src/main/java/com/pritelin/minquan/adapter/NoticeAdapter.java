/*
 * Binds notice maps to rows with an icon loaded from "image" and the "title", "type" and "content"
 * texts. The stored context is used only to get an image loader through ToolImage on each bind.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseAdapter;
import com.pritelin.minquan.tools.ToolImage;

import java.util.List;
import java.util.Map;

/**
 * 公告列表
 */
public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;

	public NoticeAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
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
			convertView = mInflater.inflate(R.layout.activity_notice_list_item, null);
		}
		Map<String, Object> item = data.get(position);
		// The loader is requested from ToolImage for every row bound, not kept in a field as
		// IndexGalleryAdapter does.
		ToolImage.initImageLoader(mContext).displayImage(item.get("image").toString(),
				(ImageView) convertView.findViewById(R.id.iv_icon),
				ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.get("title").toString());
		((TextView) convertView.findViewById(R.id.tv_category)).setText(item.get("type").toString());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.get("content").toString());
		return convertView;
	}
}
