/*
 * Builds the home screen: a rotating ad pager with dot indicators, a horizontal product gallery, a
 * search-bar popup and a set of shortcut buttons. initView first restores the home data cached as
 * JSON in the HomeInfo preferences into listItem (ads) and prodListItem (products) through
 * startRun. doBusiness then sizes the indicator and page arrays from listItem, attaches the
 * adapters, starts the timed page rotation and posts the version check. Because those arrays are
 * built once, the pager's page count must match the ad list as it stood when doBusiness ran.
 * Shortcuts that need an account read uid from the userInfo preferences on each click and open
 * login when it is empty.
 */
package com.pritelin.minquan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.IndexGalleryAdapter;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.entity.SerializableMap;
import com.pritelin.minquan.model.UpdateInfo;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolImage;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.CommonTools;
import com.pritelin.minquan.util.UpdateManager;
import com.pritelin.minquan.widget.HomeSearchBarPopupWindow;
import com.pritelin.minquan.widget.HomeSearchBarPopupWindow.onSearchBarItemClickListener;
import com.pritelin.minquan.widget.JazzyViewPager;
import com.pritelin.minquan.widget.OutlineContainer;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity implements
		OnClickListener, onSearchBarItemClickListener {

	public static final String TAG = IndexActivity.class.getSimpleName();

	private JazzyViewPager mViewPager = null;

	private LinearLayout mIndicator = null;

	/**
	 * One dot per ad, in the same order as listItem; only the selected page's dot uses the cur
	 * drawable.
	 */
	private ImageView[] mIndicators;

	/**
	 * One ImageView per ad page, indexed by pager position and created once in doBusiness, then
	 * reused by HomeAdsAdapter.
	 */
	private ImageView[] mImageViews;

	private Handler mHandler;

	private static final int MSG_CHANGE_PHOTO = 1;

	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;

	private Gallery mStormGallery = null;

	private IndexGalleryAdapter mStormAdapter = null;

	private HomeAdsAdapter adsAdapter = null;

	private HomeSearchBarPopupWindow mBarPopupWindow = null;

	private EditText mSearchBox = null;

	private ImageButton mCamerButton = null;

	private LinearLayout mTopLayout = null;

	private ImageView indexLogo, searchLogo, searchClean;

	private ImageButton shake, pay, notice, groupbuy, groupbuyCom, history,
			collect, orderStatus;

	/**
	 * Ad entries with id, image, jumpUrl, name and num keys, filled by startRun.
	 */
	private ArrayList<Map<String, Object>> listItem;

	private ArrayList<Map<String, Object>> prodListItem;

	/**
	 * HomeInfo preferences, holding the cached home JSON under jsonString.
	 */
	private SharedPreferences sharedpreferences;

	private String jsonString;

	/**
	 * userInfo preferences; the click handlers treat an empty uid here as not logged in.
	 */
	private SharedPreferences share;

	private String uid;

	private ImageLoader universalimageloader;

	// 版本管理
	private Double version;

	private UpdateManager mUpdateManager;// 版本升级

	// app升级信息实体类
	private UpdateInfo appInfo;

	@Override
	public int bindLayout() {
		return R.layout.activity_index;
	}

	@Override
	public void initView(View view) {

		// Bound to the main looper so page changes touch views on the UI thread; each
		// MSG_CHANGE_PHOTO advances one page and reposts itself, forming a loop that only destroy
		// stops.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_CHANGE_PHOTO:

					int index = mViewPager.getCurrentItem();

					// Wraps from the last page back to the first: with 3 ads, index 2 becomes -1,
					// so setCurrentItem receives 0.
					if (index == listItem.size() - 1) {

						index = -1;

					}
					mViewPager.setCurrentItem(index + 1);

					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);

					break;
				}
			}
		};
		listItem = new ArrayList<Map<String, Object>>();
		prodListItem = new ArrayList<Map<String, Object>>();
		appInfo = new UpdateInfo();
		// 获取ImageLoader 加载方式
		universalimageloader = ToolImage.initImageLoader(IndexActivity.this);
		sharedpreferences = getSharedPreferences("HomeInfo",
				Context.MODE_PRIVATE);
		share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = share.getString("uid", "");

		mViewPager = (JazzyViewPager) findViewById(R.id.index_product_images_container);
		mIndicator = (LinearLayout) findViewById(R.id.index_product_images_indicator);
		mStormGallery = (Gallery) findViewById(R.id.index_jingqiu_gallery);
		mSearchBox = (EditText) findViewById(R.id.et_goods_searchbar);
		mCamerButton = (ImageButton) findViewById(R.id.index_camer_button);
		mTopLayout = (LinearLayout) findViewById(R.id.index_top_layout);
		// 获取控件
		indexLogo = (ImageView) findViewById(R.id.index_top_logo);
		searchLogo = (ImageView) findViewById(R.id.iv_searchbar_icon);
		searchClean = (ImageView) findViewById(R.id.iv_searchbar_clean);
		shake = (ImageButton) findViewById(R.id.index_shake); // 限时抽奖按钮
		pay = (ImageButton) findViewById(R.id.index_recharge_btn); // 充值按钮
		notice = (ImageButton) findViewById(R.id.index_promotion_btn); // 公告按钮
		groupbuy = (ImageButton) findViewById(R.id.index_groupbuy_btn); // 更多拼团按钮
		groupbuyCom = (ImageButton) findViewById(R.id.index_lottery_btn); // 特卖大厅按钮
		history = (ImageButton) findViewById(R.id.index_history_btn); // 幸运逛逛
		collect = (ImageButton) findViewById(R.id.index_collect_btn); // 收藏按钮
		orderStatus = (ImageButton) findViewById(R.id.index_order_btn); // 订单按钮
		// 事件监听
		shake.setOnClickListener(indexClickListener);
		pay.setOnClickListener(indexClickListener);
		notice.setOnClickListener(indexClickListener);
		groupbuy.setOnClickListener(indexClickListener);
		groupbuyCom.setOnClickListener(indexClickListener);
		history.setOnClickListener(indexClickListener);
		collect.setOnClickListener(indexClickListener);
		orderStatus.setOnClickListener(indexClickListener);

		mStormGallery.setOnItemClickListener(mStormClickListener);

		mCamerButton.setOnClickListener(this);
		mSearchBox.setOnClickListener(this);
		indexLogo.setOnClickListener(this);
		searchLogo.setOnClickListener(this);
		searchClean.setOnClickListener(this);

		// Runs before doBusiness so listItem is already filled when the indicator and page arrays
		// are sized from it; mStormAdapter is still null at this point, so startRun skips its
		// adapter refresh.
		startRun();

	}

	@Override
	public void doBusiness(Context mContext) {
		try {
			// If the version name does not parse, the exception is printed and version stays null,
			// which checkUpd then sends as is.
			version = Double.valueOf(getVersionName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIndicators = new ImageView[listItem.size()];

		// With one ad or none the dot row is hidden.
		if (listItem.size() <= 1) {

			mIndicator.setVisibility(View.GONE);// 只有1个广告图，隐藏索引图标

		}

		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);

			// Width 0 with weight 1 makes the dots share the row equally; every dot after the
			// first gets a 5px left gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);

			if (i != 0) {
				params.leftMargin = 5;
			}

			imageView.setLayoutParams(params);

			mIndicators[i] = imageView;

			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}

			mIndicator.addView(imageView);
		}

		mImageViews = new ImageView[listItem.size()];

		for (int i = 0; i < mImageViews.length; i++) {

			ImageView imageView = new ImageView(this);

			imageView.setScaleType(ScaleType.CENTER_CROP);

			mImageViews[i] = imageView;

		}

		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		// Starts the rotation loop; the first page change comes PHOTO_CHANGE_TIME ms after this
		// call.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		adsAdapter = new HomeAdsAdapter(listItem);
		mViewPager.setAdapter(adsAdapter);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Consuming the touch when there are zero or one ads blocks manual swiping; with
				// more ads the pager handles it normally.
				if (listItem.size() == 0 || listItem.size() == 1) {

					return true;

				} else {

					return false;
				}
			}
		});

		mStormAdapter = new IndexGalleryAdapter(this,
				R.layout.activity_index_gallery_item, prodListItem,
				new int[] { R.id.index_gallery_item_image,
						R.id.index_gallery_item_oldPrice,
						R.id.index_gallery_item_text,
						R.id.index_gallery_item_id });

		mStormGallery.setAdapter(mStormAdapter);
		mStormGallery.setSelection(3);

		mBarPopupWindow = new HomeSearchBarPopupWindow(IndexActivity.this,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBarPopupWindow.setOnSearchBarItemClickListener(IndexActivity.this);

		// 启动版本更新
		checkUpd();
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
		// Drops pending rotation messages so the self-reposting loop ends with the activity.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
	}

	/**
	 * Keeps the dots in step with the page chosen either by swiping or by the timer.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int index) {
			setImageBackground(index);

		}

	}

	/**
	 * Pages the ad list, showing each entry's image in the matching preallocated mImageViews slot.
	 */
	public class HomeAdsAdapter extends PagerAdapter {

		private ArrayList<Map<String, Object>> data;

		public HomeAdsAdapter(ArrayList<Map<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager can wrap a page in an OutlineContainer, so the key is matched against
			// the container's first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		/**
		 * Removes the view that instantiateItem registered for this position through
		 * setObjectForPosition.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			// Loads the full image URL asynchronously; the same default drawable is passed for all
			// three placeholder slots of the fade options.
			universalimageloader.displayImage(data.get(position).get("image")
					.toString(), mImageViews[position],
					ToolImage.getFadeOptions(R.drawable.index_default,
							R.drawable.index_default, R.drawable.index_default));
			((ViewPager) container).addView(mImageViews[position], 0);
			// Registers the page with JazzyViewPager so transitions and destroyItem can find it by
			// position.
			mViewPager.setObjectForPosition(mImageViews[position], position);
			mImageViews[position].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// The image view itself serves as the page key that isViewFromObject compares against.
			return mImageViews[position];

		}

	}

	/**
	 * Gives the cur drawable to the dot at selectItemsIndex and the bg drawable to all others; an
	 * index beyond mIndicators leaves every dot as bg.
	 */
	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	private OnItemClickListener mStormClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// The cast relies on gallery items being the HashMap instances that startRun builds.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) mStormGallery
					.getItemAtPosition(position);

			// Wraps the item map in SerializableMap so it can travel in the Bundle under map,
			// together with prodType 1, to GoodsDetailsActivity.
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(map);
			Intent intent = new Intent(IndexActivity.this,
					GoodsDetailsActivity.class);
			Bundle bd = new Bundle();// 存放对象
			bd.putSerializable("map", myMap);
			bd.putString("prodType", "1");
			intent.putExtras(bd);
			startActivity(intent);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_camer_button:

			// 状态栏和顶部导航栏高度

			int offsetY = mTopLayout.getHeight()
					+ CommonTools.getStatusBarHeight(this);

			// The 20 subtracted here is added back in the call below, so a 48px top bar plus a
			// 24px status bar places the popup at y 72.
			offsetY -= 20; // 调节输入框与弹框重叠部分的宽度20px
			mBarPopupWindow.showAtLocation(mTopLayout, Gravity.TOP, 0, offsetY
					+ 20); // 20为单位调节

			break;

		case R.id.iv_searchbar_clean: // 清空输入框
			// Null text empties the box.
			mSearchBox.setText(null);
			break;
		}
	}

	@Override
	public void onBarCodeButtonClick() {

		// The barcode option opens IndexDemoActivity.
		getOperation().forward(IndexDemoActivity.class);

	}

	@Override
	public void onCameraButtonClick() {
		CommonTools.showShortToast(this, "拍照购");

	}

	@Override
	public void onColorButtonClick() {
		CommonTools.showShortToast(this, "颜色购");
	}

	public void startRun() {
		try {

			// A missing key or malformed JSON throws and is silently caught, which leaves both
			// lists as they were.
			jsonString = sharedpreferences.getString("jsonString", "");
			System.out.println(jsonString);
			JSONObject object = new JSONObject(jsonString);

			String retCode = object.getString("retCode");
			JSONArray jsonArrScreen = object.getJSONArray("screen");
			JSONArray jsonArrProd = object.getJSONArray("prod");

			// Runs only after retCode, screen and prod have all been read, so a cache lacking them
			// keeps the previous ads.
			listItem.clear(); // 清空广告条

			// Entries are built only when retCode is the string 1.
			if (retCode.equals("1")) {
				// 获取轮播图片导航栏图片及跳转链接网址
				for (int i = 0; i < jsonArrScreen.length(); i++) {
					JSONObject myjObject1 = jsonArrScreen.getJSONObject(i);

					// 把图片跳转连接存放在Map中
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", myjObject1.getLong("screenId"));
					// image holds the full URL the pager loads, built by prefixing the stored path
					// with the server base.
					map1.put("image", "http://203.0.113.10/"
							+ myjObject1.getString("imgUrl"));
					map1.put("jumpUrl", myjObject1.getString("jumpUrl"));
					map1.put("name", myjObject1.getString("name"));
					map1.put("num", myjObject1.getLong("orderNum"));
					listItem.add(map1);

				}
				// 获取商品图片
				for (int i = 0; i < jsonArrProd.length(); i++) {
					JSONObject myjObject2 = jsonArrProd.getJSONObject(i);
					// 把图片跳转连接存放在Map中
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("id", myjObject2.getLong("id"));
					map2.put("image", "http://203.0.113.10/"
							+ myjObject2.getString("image"));
					// imgUrl keeps the unprefixed path alongside the full image URL.
					map2.put("imgUrl", myjObject2.getString("image"));
					map2.put("name", myjObject2.getString("name"));
					map2.put("price", myjObject2.getString("price"));
					map2.put("oldprice", myjObject2.getString("oldPrice"));
					map2.put("integral", myjObject2.getLong("integral"));
					map2.put("detail", myjObject2.getString("detail"));
					map2.put("status", myjObject2.getString("status"));
					map2.put("type", myjObject2.getLong("type"));
					prodListItem.add(map2);

				}
				// 数据改变后数据适配器要通知一下（适配器在 doBusiness 中才建好）
				if (mStormAdapter != null) {
					mStormAdapter.notifyDataSetChanged();
					// adsAdapter is created in the same doBusiness call as mStormAdapter, so the
					// single null check covers both.
					adsAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 版本更新
	 */
	public void checkUpd() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("version", version);
		// type is sent as the long value 1.
		paramsMap.put("type", 1l);
		// Posts asynchronously; the failure callback does nothing, so the home screen works
		// without the update check.
		ToolHTTP.post("http://203.0.113.10/bcappServ/apk_doAppVersionUpd.action", paramsMap,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// mobileApk is read before retCode is checked, so a reply without it
							// throws and is swallowed with every other parse error.
							String retCode = response.getString("retCode");
							JSONObject json = response
									.getJSONObject("mobileApk");
							if (retCode.equals("1")) {
								appInfo.setApkurl("http://203.0.113.10/"
										+ json.getString("fileUrl"));
								appInfo.setDescription(json
										.getString("updDetail"));
								appInfo.setVersion(json.getDouble("version"));
								// UpdateManager receives only the APK URL; the description and
								// version stay in appInfo.
								mUpdateManager = new UpdateManager(
										IndexActivity.this,
										appInfo.getApkurl());
								mUpdateManager.showNoticeDialog();
							}
						} catch (Exception e) {

						}
					}
				}, "");
	}

	/**
	 * Routes the shortcut buttons; shake, collect and order go to login when no uid is stored.
	 */
	private OnClickListener indexClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.index_promotion_btn: // 优惠公告
				getOperation().forward(NoticeActivity.class);
				break;

			case R.id.index_recharge_btn: // 话费充值
				ToolToast.showLong(getApplicationContext(), "近期开通，敬请期待！");
				break;

			case R.id.index_shake: // 限时抽奖
				// Re-read on every click so a login made after this screen opened is picked up.
				uid = share.getString("uid", "");
				if ("".equals(uid) || uid == null) {

					getOperation().forward(LoginActivity.class);
				} else {
					getOperation().forward(GiftActivity.class);
				}
				break;

			case R.id.index_groupbuy_btn: // 更多拼团
				getOperation().forward(TradeTypeActivity.class);
				break;

			case R.id.index_lottery_btn: // 特卖大厅
				Intent intent = new Intent(IndexActivity.this,
						ProdActivity.class);
				// The product type id 0 is passed as a string extra.
				intent.putExtra("prodTypeId", "0");
				startActivity(intent);
				break;

			case R.id.index_history_btn: // 幸运逛逛
				getOperation().forward(IndexShakeActivity.class);
				break;

			case R.id.index_collect_btn: // 我的收藏
				uid = share.getString("uid", "");
				if ("".equals(uid) || uid == null) {

					getOperation().forward(LoginActivity.class);

				} else {
					getOperation().forward(CollectActivity.class);
				}
				break;

			case R.id.index_order_btn: // 我的订单

				uid = share.getString("uid", "");
				if ("".equals(uid) || uid == null) {

					getOperation().forward(LoginActivity.class);

				} else {
					getOperation().forward(OrderListActivity.class);
				}
				break;

			}

		}
	};

	/**
	 * Refreshes both adapters when it receives message 291; created without a looper, it binds to
	 * the thread that builds the activity.
	 */
	Handler handlerHome = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				mStormAdapter.notifyDataSetChanged();
				adsAdapter.notifyDataSetChanged();
			}
		}
	};

}
