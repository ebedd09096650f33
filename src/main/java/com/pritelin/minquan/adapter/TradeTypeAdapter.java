/*
 * Binds trade-type maps to rows with icon, name and HTML detail, reusing views through a
 * ViewHolderCategory tag. Each row's click starts GroupbuyActivity with that row's "id" as the
 * "type" extra, starting it from the adapter's context.
 */
package com.pritelin.minquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.activity.GroupbuyActivity;
import com.pritelin.minquan.base.BaseAdapter;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.util.ViewHolderCategory;

import java.util.List;
import java.util.Map;

/**
 * 行业类型列表，点击进入该类型的团购商家
 */
public class TradeTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;

	public TradeTypeAdapter(Context context, List<Map<String, Object>> data) {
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

	/**
	 * position is final so the click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holder = null;
		if (convertView == null) {
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.activity_trade_type_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.itemlist_name);
			holder.desc = (TextView) convertView.findViewById(R.id.item_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}

		// A new listener is set on every bind, so a recycled row always opens the type it shows
		// now, not the row it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupbuyActivity.class);
				// The id goes as a String extra, so a numeric 12 arrives as "12".
				intent.putExtra("type", data.get(position).get("id").toString());
				mContext.startActivity(intent);
			}
		});

		ToolImage.initImageLoader(mContext).displayImage(data.get(position).get("image").toString(), holder.image,
				ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.name.setText(data.get(position).get("name").toString());
		// detail is parsed as HTML, so markup in the server text is rendered rather than shown as
		// tags.
		holder.desc.setText(Html.fromHtml(data.get(position).get("detail").toString()));
		return convertView;
	}
}
