/*
 * Shows one product from a SerializableMap passed in the intent extra "map", with keys such as
 * name, price, oldprice, integral, detail and image. Every view is filled in initView, so
 * doBusiness has nothing left to do. Tapping the picture opens GoodsPicActivity with the image
 * URL. Tapping buy checks the saved uid and forwards either to login or to the order screen.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.entity.SerializableMap;
import com.pritelin.minquan.tools.ToolImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 商品详情：图片、名称、价格、原价、积分、详情；点图片看大图，点购买提交订单
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_pic = null;
	private Map<String, Object> map;
	private ImageLoader universalimageloader;

	@Override
	public int bindLayout() {
		return R.layout.activity_goods_details;
	}

	@Override
	public void initView(View view) {
		// Requires the extra "map" to be present; without it getExtras() or getSerializable()
		// yields null and this line throws, so callers must always bundle a SerializableMap under
		// that key.
		SerializableMap myMap = (SerializableMap) getIntent().getExtras().getSerializable("map");
		map = myMap.getMap();

		iv_pic = (ImageView) findViewById(R.id.iv_product_pic);
		TextView name = (TextView) findViewById(R.id.tv_goods_name);
		TextView price = (TextView) findViewById(R.id.tv_product_price);
		TextView oldPrice = (TextView) findViewById(R.id.tv_goods_old_price);
		TextView integral = (TextView) findViewById(R.id.tv_goods_integral);
		TextView detail = (TextView) findViewById(R.id.tv_product_details_text);

		// String.valueOf renders a missing key as the text "null" instead of throwing.
		name.setText(String.valueOf(map.get("name")));
		price.setText("￥" + map.get("price"));
		oldPrice.setText("￥" + map.get("oldprice"));
		// setFlags replaces every paint flag with strike-through alone, so the old price is drawn
		// crossed out without the anti-alias flag that the list adapters add.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		integral.setText(String.valueOf(map.get("integral")));
		detail.setText(Html.fromHtml(String.valueOf(map.get("detail"))));

		universalimageloader = ToolImage.initImageLoader(this);
		// The three drawables are passed to ToolImage.getFadeOptions together with the image URL,
		// which is the same value later sent to GoodsPicActivity.
		universalimageloader.displayImage(String.valueOf(map.get("image")), iv_pic, ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));

		iv_pic.setOnClickListener(this);
		findViewById(R.id.iv_product_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_pic:
			Intent intent = new Intent(this, GoodsPicActivity.class);
			intent.putExtra("url", String.valueOf(map.get("image")));
			startActivity(intent);
			break;
		case R.id.iv_product_buy:
			// An empty or absent uid in "userInfo" counts as not logged in, so the buyer is sent
			// to LoginActivity first; any non-empty uid goes straight to OrderActivity.
			String uid = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "");
			if ("".equals(uid)) {
				getOperation().forward(LoginActivity.class);
			} else {
				getOperation().forward(OrderActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}
}
