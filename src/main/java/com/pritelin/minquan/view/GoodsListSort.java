package com.pritelin.minquan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelin.minquan.R;

/**
 * 排序栏：价格（升降切换）、销量、关注、上架时间
 */
public class GoodsListSort extends LinearLayout implements View.OnClickListener {

	private SortSelectedListener listener;
	private TextView tvPrice;
	private TextView selected;
	private boolean priceUp = false;

	public GoodsListSort(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.prod_list_sort, this);
		tvPrice = (TextView) findViewById(R.id.tv_sort_price);
		tvPrice.setOnClickListener(this);
		findViewById(R.id.tv_sort_sales).setOnClickListener(this);
		findViewById(R.id.tv_sort_focus).setOnClickListener(this);
		findViewById(R.id.tv_sort_putime).setOnClickListener(this);
	}

	public void setSortSelectedListener(SortSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (selected != null) {
			selected.setTextColor(Color.DKGRAY);
		}
		selected = (TextView) v;
		selected.setTextColor(Color.RED);
		String price = getResources().getString(R.string.goods_sort_price);
		if (v.getId() == R.id.tv_sort_price) {
			priceUp = !priceUp;
			tvPrice.setText(price + (priceUp ? " ↑" : " ↓"));
		} else {
			priceUp = false;
			tvPrice.setText(price);
		}
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_sort_price:
			if (priceUp) {
				listener.SortByPriceUp();
			} else {
				listener.SortByPriceDown();
			}
			break;
		case R.id.tv_sort_sales:
			listener.SortBySales();
			break;
		case R.id.tv_sort_focus:
			listener.SortByFocus();
			break;
		case R.id.tv_sort_putime:
			listener.SortByPutime();
			break;
		default:
			break;
		}
	}
}
