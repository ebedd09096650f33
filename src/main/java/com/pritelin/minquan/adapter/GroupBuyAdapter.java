/*
 * Binds company maps to list rows that show a logo, a name, an address and a phone number. A tap
 * opens ComProdActivity for that company. The tapped company's "id" is sent as a string extra
 * named "comId", which the product screen can read with getStringExtra. Rows reuse views through a
 * holder kept in each view's tag, and the shared data list is read by position on every bind.
 */
package com.pritelin.minquan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.activity.ComProdActivity;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.util.ViewHolderCompany;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GroupBuyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	private Dialog dialog;
	private ImageLoader universalimageloader;
	private String uid;
	
	public GroupBuyAdapter(Context context,List<Map<String, Object>> data, String uid) {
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
		universalimageloader = ToolImage.initImageLoader(mContext);
		ViewHolderCompany holder = null;
		if (convertView == null) {
			holder = new ViewHolderCompany();
			convertView = mInflater.inflate(R.layout.item_list_company, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.itemlist_name);
			holder.address = (TextView) convertView.findViewById(R.id.waimai_shopmenu_adapter_item_address);
			holder.tel = (TextView) convertView.findViewById(R.id.waimai_prodmenu_adapter_item_tel);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolderCompany) convertView.getTag();
		}
		
		// The listener is set again on every bind, so a recycled view opens the company now at its
		// position rather than the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ComProdActivity.class);
				intent.putExtra("comId", data.get(position).get("id").toString());
				// The activity is started straight from mContext, so this context should be an
				// Activity. From a non-Activity context without FLAG_ACTIVITY_NEW_TASK, Android
				// rejects the call.
				mContext.startActivity(intent);
			}
		});
		
		// This list takes its picture from "imageLogo", not "image". Every map must also hold
		// "name", "address" and "tel", or toString throws.
		String imgUrl = data.get(position).get("imageLogo").toString();
		universalimageloader.displayImage(imgUrl, holder.image,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.name.setText(data.get(position).get("name").toString());
		holder.address.setText(data.get(position).get("address").toString());
		holder.tel.setText(data.get(position).get("tel").toString());
		
		return convertView;
	}

}
