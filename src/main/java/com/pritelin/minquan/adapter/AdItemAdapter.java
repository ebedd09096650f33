/*
 * Binds a list of LinkMan addresses to rows with name, phone and address, a check mark on the row
 * whose index equals selected, and two click areas that share the caller's listener. Both areas
 * carry the row position as their tag, so the listener finds the row with getTag() and tells
 * select from edit by view id.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseAdapter;
import com.pritelin.minquan.model.LinkMan;

import java.util.List;

/**
 * 收货地址列表：点击地址选中，点击编辑修改；两者的tag为行号
 */
public class AdItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LinkMan> data;
	private View.OnClickListener listener;
	/**
	 * Row index that shows the check mark; a value outside 0 to count-1 marks no row.
	 */
	private int selected;

	public AdItemAdapter(Context context, List<LinkMan> data, View.OnClickListener listener, int selected) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.listener = listener;
		this.selected = selected;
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
			convertView = mInflater.inflate(R.layout.view_addresslist_item, null);
		}
		LinkMan linkman = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_ad_linkman)).setText(linkman.getName());
		((TextView) convertView.findViewById(R.id.tv_ad_phone)).setText(linkman.getPhone());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(linkman.getAddress());
		// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether marked or
		// not.
		convertView.findViewById(R.id.iv_ad_selected).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		View select = convertView.findViewById(R.id.fl_ad_select);
		View edit = convertView.findViewById(R.id.fl_ad_edit);
		// Tags are set on every bind because recycled rows still carry the old position; a reused
		// view from row 7 shown at row 2 must report 2.
		select.setTag(position);
		edit.setTag(position);
		select.setOnClickListener(listener);
		edit.setOnClickListener(listener);
		return convertView;
	}
}
