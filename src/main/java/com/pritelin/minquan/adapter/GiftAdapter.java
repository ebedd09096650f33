/*
 * Lists gifts with their integral values and runs an exchange flow from a row tap. A tap opens a
 * detail dialog. Its exchange button checks uid and opens a form dialog, whose submit validates
 * four inputs, makes an order number and calls intoData. When the server reports success, intoData
 * calls doSendSms with the phone kept in recphone and the order number kept in orderNo. These
 * fields carry state from the form to the asynchronous callbacks. The dialogs and form inputs are
 * single fields that each newer tap overwrites.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.tools.ToolOrdreNo;
import com.pritelin.minquan.tools.ToolPhone;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.ViewHolderGift;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GiftAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	private ImageLoader universalimageloader;
	private Dialog dialog;
	private Dialog dialogExch;
	private EditText username;
	private EditText userphone;
	private EditText useraddress;
	private EditText userdemo;
	/**
	 * uid is the member id as text. Only the exact empty string is treated as not logged in. Any
	 * other value must parse as a long when the exchange is submitted.
	 */
	private String uid;
	/**
	 * Set at submit and read later by doSendSms. A second submit before the first reply arrives
	 * changes the order number that the SMS sends.
	 */
	private String orderNo;
	private String recphone;
	private String name;
	private String address;
	private String phone;
	
	public GiftAdapter(Context context,List<Map<String, Object>> data, String uid, String name, String phone, String address) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.uid = uid;
		this.name = name;
		this.phone = phone;
		this.address = address;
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
		ViewHolderGift holder = null;
		if (convertView == null) {
			holder = new ViewHolderGift();
			convertView = mInflater.inflate(R.layout.item_list_gift, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.itemlist_name);
			holder.integral = (TextView) convertView.findViewById(R.id.waimai_prodmenu_adapter_item_integral);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolderGift) convertView.getTag();
		}
		
		// A final copy of the holder lets the listener copy the row's displayed integral text into
		// the dialog.
		final ViewHolderGift gift = holder;

		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.dialog_gift_detail, null);
				dialog = new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				dialog.show();
				
				String imgUrl = data.get(position).get("image").toString();
				ImageView imageView = (ImageView) layout.findViewById(R.id.dialog_detail_big_image);
				universalimageloader.displayImage(imgUrl, imageView,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
				
				TextView textViewIntegral = (TextView) layout.findViewById(R.id.integral);
				textViewIntegral.setText(gift.integral.getText().toString());
				TextView textViewDetail = (TextView) layout.findViewById(R.id.detail);
				textViewDetail.setText(data.get(position).get("detail").toString());
				
				layout.findViewById(R.id.dialog_detail_close).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				
				layout.findViewById(R.id.duihuan).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// "".equals(uid) is false for null, so a null uid reaches the form.
						// Long.valueOf then throws when the form is submitted.
						if ("".equals(uid)) {
							ToolToast.showShort("您还没登陆！");
						}else{
							LinearLayout layoutexch = (LinearLayout) mInflater.inflate(R.layout.dialog_gift_exch, null);
							dialogExch = new Dialog(mContext);
							dialogExch.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogExch.setContentView(layoutexch);
							dialogExch.show();
							
							layoutexch.findViewById(R.id.dialog_exch_close).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									dialogExch.dismiss();
								}
							});
							
							// The form inputs are stored in adapter fields, so the submit listener
							// reads the inputs of the form dialog opened most recently.
							username = (EditText) layoutexch.findViewById(R.id.exch_name);
							userphone = (EditText) layoutexch.findViewById(R.id.exch_mobile);
							useraddress = (EditText) layoutexch.findViewById(R.id.exch_address);
							userdemo = (EditText) layoutexch.findViewById(R.id.exch_demo);
							
							layoutexch.findViewById(R.id.exch_duihuan).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									// The detail dialog closes before validation. It is gone even
									// when the input turns out incomplete, while the form dialog
									// stays open.
									dialog.dismiss();
									orderNo = ToolOrdreNo.getOutTradeNo();
									
									// All four trimmed inputs, the remark included, must pass
									// ToolString.isNoBlankAndNoNull. If any one fails, only the
									// incomplete toast appears and no request is sent.
									if (ToolString.isNoBlankAndNoNull(username.getText().toString().trim()) && ToolString.isNoBlankAndNoNull(userphone.getText().toString().trim()) && ToolString.isNoBlankAndNoNull(useraddress.getText().toString().trim()) && ToolString.isNoBlankAndNoNull(userdemo.getText().toString().trim())) {
										// The trimmed phone is kept for doSendSms, which runs only
										// after the server confirms the exchange.
										recphone = userphone.getText().toString().trim();
										// Long.valueOf needs uid and the gift "id" to be decimal
										// integers. Otherwise it throws NumberFormatException
										// inside this click handler.
										intoData(orderNo, Long.valueOf(uid), Long.valueOf(data.get(position).get("id").toString()), useraddress.getText().toString().trim(), username.getText().toString().trim(), userphone.getText().toString().trim(), userdemo.getText().toString().trim());
									}else {
										ToolToast.showShort("信息不完整！");
									}
								}
							});
							
						}
					}
				});
				
				layout.findViewById(R.id.call).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Places a call to a fixed number through ToolPhone, then closes the
						// detail dialog.
						ToolPhone.callPhone(mContext, "13000000000");
						dialog.dismiss();
					}
				});
			}
		});
		
		String imgUrl = data.get(position).get("image").toString();
		universalimageloader.displayImage(imgUrl, holder.icon,ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.name.setText(data.get(position).get("name").toString());
		holder.integral.setText(data.get(position).get("integral").toString());
		
		return convertView;
	}
	
    /**
     * 兑换礼品接口
     */
	public void intoData(String orderNo, Long memId, Long giftId, String postAddr, String recPeople, String recMobile, String demo) {
		// The request carries the form values plus the member and gift ids. orderNo is passed in
		// here, but doSendSms reads the field of the same name.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("memId", memId);
		paramsMap.put("giftId", giftId);
		paramsMap.put("postAddr", postAddr);
		paramsMap.put("recPeople", recPeople);
		paramsMap.put("recMobile", recMobile);
		paramsMap.put("demo", demo);
		
		ToolHTTP.post("http://203.0.113.10/bcappServ/member_doExchGift.action",paramsMap, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						String retCode = response.getString("retCode");
						// retMsg is read before retCode is checked. A reply without retMsg throws
						// and shows the generic failure toast, even when retCode is "1".
						String retMsg = response.getString("retMsg");
						// Code "1" sends the SMS request, shows success and closes the form. Code
						// "0" shows the server's message. Any other code shows nothing.
						if (retCode.equals("1")) {
							doSendSms(recphone);
							ToolToast.showShort("兑换成功！");
							dialogExch.dismiss();
						}else if (retCode.equals("0")) {
							ToolToast.showShort(retMsg);
						}
					} catch (Exception e) {
						ToolToast.showShort("兑换失败！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					ToolToast.showShort("兑换失败！");
				}

			}, "");
	}  
	
	// 发送短信
	public void doSendSms(String phone){
		// Sends the recipient phone and the current orderNo field. The callbacks read retCode but
		// act on no outcome, so a failed SMS is never shown to the user.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", phone);
		paramsMap.put("orderid", orderNo);
		
		ToolHTTP.post("http://203.0.113.10/bcappServ/sms_sendGiftSms.action",paramsMap, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						String retCode = response.getString("retCode");
						if (retCode.equals("1")) {
							
						}else if (retCode.equals("0")) {
							
						}
					} catch (Exception e) {
						
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					
				}

			}, "");
		
	}

}
