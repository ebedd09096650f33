/*
 * Lists one company's products page by page, with a search box and price-sort controls that each
 * restart the listing. The company comes from the launching Intent's comId extra, read again on
 * every request. Search sets prodName and the sort callbacks set flag; each then calls
 * doPullRefreshing. The pull-down listener resets to page 1 and the pull-up listener advances it,
 * and both call intoData. Its handler turns each product into a map in newListItem. refreshView
 * then moves those rows into the adapter's list, toggles the popmenull layout and releases the
 * dialog and pull state. Tapping a row sends its whole map to GoodsDetailsActivity.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.ComProdAdapter;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.common.ActionBarManager;
import com.pritelin.minquan.entity.SerializableMap;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshBase;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshListView;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.view.GoodsListSort;
import com.pritelin.minquan.view.SortSelectedListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ComProdActivity extends BaseActivity implements View.OnClickListener,SortSelectedListener {

	private static final int pageSize = 10;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True means refreshView replaces the list (pull-down), false means it appends (pull-up).
	 */
	private boolean mIsStart = true;
	/**
	 * 1-based page number; reset to 1 on pull-down and raised by one before each pull-up request.
	 */
	private int currentPage = 1;
	/**
	 * Set to true at each request; cleared only when an append comes back empty, which tells the
	 * list view that no more pages exist.
	 */
	private boolean hasMoreData = true;

	private List<Map<String, Object>> listItem; // 放置ListView Item内容集合
	/**
	 * Buffer the response handler fills; refreshView copies it into listItem and then clears it.
	 */
	private List<Map<String, Object>> newListItem; // 放置ListView Item内容集合
	private ComProdAdapter MyAdapter;
	private LinearLayout popmenull;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SharedPreferences sharedpreferences;
	private String phone, uid, name;
	private EditText et_search = null;// 搜索框
	private ImageView iv_search = null;// 搜索按钮
	private ImageView iv_clear = null;// 清除按钮
	private Button btn_search = null;
	private GoodsListSort listSort = null;//排序
	/**
	 * Last searched text; it is sent as name only when ToolString.isNoBlankAndNoNull accepts it.
	 */
	private String prodName = "";
	/**
	 * Sent as priceFlag: 1 after SortByPriceUp, 2 after SortByPriceDown.
	 */
	private Long flag = 1L;//默认升序

	@Override
	public int bindLayout() {
		return R.layout.activity_com_prod;
	}

	@Override
	public void initView(View view) {
		String strCenterTitle = getResources().getString(R.string.button);
		ActionBarManager.initSearchTitle(getContext(), this.getActionBar(), strCenterTitle);
		et_search = (EditText) findViewById(R.id.et_searchbar);
		iv_search = (ImageView) findViewById(R.id.iv_searchbar_btn);
		iv_clear = (ImageView) findViewById(R.id.iv_searchbar_clean);
		btn_search = (Button) findViewById(R.id.btn_search);
		listSort = (GoodsListSort) findViewById(R.id.gls_sort_mode);
		sharedpreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		phone = sharedpreferences.getString("phone", "");
		uid = sharedpreferences.getString("uid", "");
		iv_search.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		btn_search.setOnClickListener(clickListener);
		listSort.setSortSelectedListener(this);
		// Layout that refreshView shows when a fresh load returns no rows and hides once rows
		// arrive.
		popmenull = (LinearLayout) findViewById(R.id.layout_com_prod);

		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		// 从服务器中获取集合数据listItem
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.com_prod_list);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The adapter shares listItem by reference and also gets the stored uid.
		MyAdapter = new ComProdAdapter(ComProdActivity.this, listItem,uid);
		mListView.setAdapter(MyAdapter); // 自定义适配器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 把选中商品的数据传给详情页
				Map<String, Object> map = listItem.get(position);
				// The row's full map, holding prices, images and ids, is wrapped so it can travel
				// in the Bundle; prodType "2" is sent alongside it.
				SerializableMap myMap = new SerializableMap();
                myMap.setMap(map);
				Intent intent = new Intent(ComProdActivity.this,GoodsDetailsActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("map", myMap);
				bd.putString("prodType", "2");
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Starts again from page 1 in replace mode; all search and sort changes
						// reload this way.
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						currentPage = currentPage + 1;
						intoData();
					}
				});// 设置更新监听
	}

	@Override
	public void doBusiness(Context mContext) {
		setLastUpdateTime();
		// The dialog is closed by refreshView, which every response path calls.
		showCustomDialog("加载中...");
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	private void setLastUpdateTime() {// 设置刷新显示的时间
		String text = formatDateTime(System.currentTimeMillis());
		mPullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * 从服务器获取数据
	 */
	public void intoData() {
		// Unlike the other values, page number and size are sent as strings here.
		hasMoreData = true;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageNo", String.valueOf(currentPage));
		paramsMap.put("pageSize", String.valueOf(pageSize));
		// Read from the Intent on every call; if the extra is absent, null is put.
		paramsMap.put("comId", getIntent().getStringExtra("comId"));
		if (ToolString.isNoBlankAndNoNull(prodName))
			paramsMap.put("name", prodName);
		paramsMap.put("priceFlag", flag);
		ToolHTTP.post("http://203.0.113.10/bcappServ/groupbuy_getCompanyProdListById.action", paramsMap,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String retCode = response.getString("retCode");
							JSONArray jsonArr = response.getJSONArray("data");
							System.out.println(response.toString());
							// Rows are parsed only when retCode is "1" and data is non-empty;
							// otherwise nothing is buffered.
							if (retCode.equals("1") && jsonArr.length()>0) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject myjObject = jsonArr
											.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", myjObject.getLong("prodId"));// id
									map.put("image", "http://203.0.113.10/"+myjObject.getString("image"));//
									// imgUrl keeps the relative path, while image above carries
									// the server prefix.
									map.put("imgUrl", myjObject.getString("image"));//
									map.put("barcodeUrl", "http://203.0.113.10/"+myjObject.getString("barcodeUrl"));//
									map.put("price", myjObject.getString("price"));//
									map.put("name", myjObject.getString("name"));// 商品名称
									map.put("detail", myjObject.getString("discDesc"));// 商品细节
									map.put("priceStr", myjObject.getString("priceStr"));
									map.put("oldPriceStr",myjObject.getString("oldPriceStr"));
									// This put replaces the earlier string value, so the price key
									// ends up holding the Double.
									map.put("price", myjObject.getDouble("price"));//
									map.put("oldprice", myjObject.getDouble("oldPrice"));
 
									// getLong throws on a missing or non-numeric field; the catch
									// below still refreshes, keeping any rows added before it.
									map.put("integral", myjObject.getLong("integral"));
									map.put("comId", myjObject.getLong("comId"));
									map.put("type", myjObject.getLong("tradeType"));
									map.put("num", myjObject.getLong("qty"));
									newListItem.add(map);
								}
								refreshView();

							}else{
								refreshView();
							}
						} catch (Exception e) {
							// Parse failures and both HTTP failure overloads all end in
							// refreshView so the dialog and pull state are always released.
							refreshView();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						refreshView();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						refreshView();
					}
				}, "");

	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		// On a fresh load the list is cleared first, so an empty result leaves no rows and shows
		// popmenull. On an append, an empty result keeps existing rows and only marks the end of
		// the data.
		if (mIsStart) {
			listItem.clear();
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				MyAdapter.notifyDataSetChanged();
				popmenull.setVisibility(View.GONE);
			} else {
				popmenull.setVisibility(View.VISIBLE);
			}
		} else {
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				MyAdapter.notifyDataSetChanged();
				popmenull.setVisibility(View.GONE);
			} else {
				hasMoreData = false;
			}
		}

		MyAdapter.notifyDataSetChanged();
		shutDialog();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	// 搜索按钮 单击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_searchbar_clean:// 清除
				// Clearing the box does not reload; prodName keeps the last searched value until
				// the next search.
				et_search.setText(null);
				break;
			case R.id.iv_searchbar_btn:// 搜索
				// Both search controls do the same thing: trim the text, store it, show the dialog
				// and reload.
				prodName = et_search.getText().toString().trim();
				setLastUpdateTime();
				showCustomDialog("加载中...");
				mPullToRefreshListView.doPullRefreshing(true, 500);
				break;
			case R.id.btn_search:// 搜索
				prodName = et_search.getText().toString().trim();
				setLastUpdateTime();
				showCustomDialog("加载中...");
				mPullToRefreshListView.doPullRefreshing(true, 500);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void SortByPriceUp() 
	{		
		// Each sort change reloads with the new priceFlag, starting again from page 1.
		flag = 1L;
		setLastUpdateTime();
		showCustomDialog("加载中...");
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void SortByPriceDown() 
	{
		flag = 2L;
		setLastUpdateTime();
		showCustomDialog("加载中...");
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * The remaining sort callbacks do nothing, so flag and the list stay as they were.
	 */
	@Override
	public void SortBySales() 
	{
		
	}

	@Override
	public void SortByFocus() 
	{
		
	}

	@Override
	public void SortByPutime() 
	{
		
	}
}
