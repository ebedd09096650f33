/*
 * Shows the home page's barcode, camera and colour search choices in a focusable popup and
 * forwards each tap to one listener. The constructor inflates the layout and routes all three
 * buttons to this window's onClick. That method dismisses the popup first and then calls the
 * listener method that matches the tapped button's id. Callers register the listener with
 * setOnSearchBarItemClickListener and show the window themselves.
 */
package com.pritelin.minquan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pritelin.minquan.R;

/**
 * 首页搜索栏弹框：条码购、拍照购、颜色购
 */
public class HomeSearchBarPopupWindow extends PopupWindow implements View.OnClickListener {
	private onSearchBarItemClickListener mListener;

	public interface onSearchBarItemClickListener {
		void onBarCodeButtonClick();

		void onCameraButtonClick();

		void onColorButtonClick();
	}

	public HomeSearchBarPopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.app_search_toolbar_button, null), width, height, true);
		// The background drawable lets the window close on a touch outside it, which the next line
		// enables.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.search_barcode_btn).setOnClickListener(this);
		getContentView().findViewById(R.id.search_camera_btn).setOnClickListener(this);
		getContentView().findViewById(R.id.color_shopping_btn).setOnClickListener(this);
	}

	public void setOnSearchBarItemClickListener(onSearchBarItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.search_barcode_btn:
			mListener.onBarCodeButtonClick();
			break;
		case R.id.search_camera_btn:
			mListener.onCameraButtonClick();
			break;
		case R.id.color_shopping_btn:
			mListener.onColorButtonClick();
			break;
		}
	}
}
