/*
 * Shows saved items, each a map with image, name, content and id, and lets the user open a detail
 * dialog and remove an item. Tapping a row fills a dialog from that row's displayed text. The
 * dialog's delete button calls intoData, which posts the item id. On a success code it closes the
 * dialog, removes the map from the shared list and refreshes the rows. The dialog field is shared
 * by the click listener and the response callback, so the dialog dismissed is always the one
 * opened last.
 */
package com.pritelin.minquan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.ViewHolderCollect;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	private Dialog dialog;
	private ImageLoader universalimageloader;
	
	public CollectAdapter(Context context,List<Map<String, Object>> data) {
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

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		universalimageloader = ToolImage.initImageLoader(mContext);
		ViewHolderCollect holder = null;
		if (convertView == null) {
			holder = new ViewHolderCollect();
			convertView = mInflater.inflate(R.layout.item_list_collect, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolderCollect) convertView.getTag();
		}
		
		// A final copy of the holder lets the listener read this row's text views. A new listener
		// is set on every bind, so a recycled view always acts on the position it was last bound
		// to.
		final ViewHolderCollect collect = holder;
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and stores it in the shared field, replacing any
				// earlier reference.
				LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.dialog_property_detail, null);
				dialog = new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				dialog.show();
				
				String imgUrl = data.get(position).get("image").toString();
				ImageView imageView = (ImageView) layout.findViewById(R.id.dialog_detail_big_image);
				universalimageloader.displayImage(imgUrl, imageView,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
				
				TextView textViewName = (TextView) layout.findViewById(R.id.name);
				// Name and content are copied from the row's text views rather than from data, so
				// the dialog shows exactly what the row showed.
				textViewName.setText(collect.name.getText().toString());
				TextView textViewContent = (TextView) layout.findViewById(R.id.detail);
				textViewContent.setText(collect.content.getText().toString());
				layout.findViewById(R.id.dialog_detail_close).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				layout.findViewById(R.id.to_delete).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消收藏的接口
						intoData(position);
					}
				});
				
			}
		});
		
		String imgUrl = data.get(position).get("image").toString();
		universalimageloader.displayImage(imgUrl, holder.image,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.name.setText(data.get(position).get("name").toString());
		holder.content.setText(data.get(position).get("content").toString());
		
		return convertView;
	}
	
	/**
	 * Posts the "id" entry of the item at pos as collectId. pos was captured when the row was
	 * bound. If the list shifts before the reply arrives, the removal below drops whatever entry
	 * then sits at that index.
	 */
	public void intoData(final int pos) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("collectId", data.get(pos).get("id").toString());
		
		ToolHTTP.post("http://203.0.113.10/bcappServ/member_doDeleteCollect.action",paramsMap, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// Only retCode "1" counts as success. Any other code, a reply without
						// retCode (getString throws) or a network failure all show the same
						// failure toast.
						if (response.getString("retCode").equals("1")) {
							ToolToast.showShort("取消成功！");
							dialog.dismiss();
							// The map is removed from the list the caller passed in, so the caller
							// sees the change too. notifyDataSetChanged then redraws the list with
							// one row fewer.
							data.remove(pos);
							notifyDataSetChanged();
						}else{
							ToolToast.showShort("取消失败！");
						}
					} catch (Exception e) {
						ToolToast.showShort("取消失败！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					ToolToast.showShort("取消失败！");
				}
			}, "");
	}

}
