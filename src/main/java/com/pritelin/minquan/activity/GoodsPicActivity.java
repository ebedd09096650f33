/*
 * Shows one image in a dedicated screen: the image address arrives as the "url" extra of the
 * launching intent and is loaded asynchronously by Universal Image Loader into the layout's
 * picture view.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsPicActivity extends BaseActivity {
	private ImageView iv_pic=null;
	 private ImageLoader universalimageloader;
	@Override
	public int bindLayout() {
		return R.layout.activity_goods_pic;
	}

	@Override
	public void initView(View view) {
		Intent intent=getIntent();
		// The launching intent must carry extras, otherwise getExtras() returns null and this line
		// throws before anything is shown.
		String image=intent.getExtras().getString("url");
		universalimageloader = ToolImage.initImageLoader(this);
		iv_pic=(ImageView)findViewById(R.id.iv_produce_pic_show);
		// The load runs in the background, so initView returns before the image appears.
		universalimageloader.displayImage(image, iv_pic, ToolImage.getFadeOptions(R.drawable.default_icon, R.drawable.ic_launcher, R.drawable.ic_launcher));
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
