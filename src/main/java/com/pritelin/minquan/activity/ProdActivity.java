/*
 * Lists products in a pull-to-refresh list, filtered by the product type passed in the starting
 * intent, an optional name search and a price sort order chosen on a GoodsListSort bar. The search
 * buttons and sort callbacks store prodName or flag and then start a pull-down refresh, whose
 * listener resets to page 1 and calls intoData; pull-up advances currentPage instead. intoData
 * posts the filters, parses each product into a map in newListItem and always ends in refreshView,
 * which replaces or appends the shown rows and stops the dialog and refresh indicators. Tapping a
 * row opens GoodsDetailsActivity with that row's map.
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
import com.pritelin.minquan.adapter.ProdListAdapter;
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

public class ProdActivity extends BaseActivity implements View.OnClickListener ,SortSelectedListener{

	/**
	 * Used only for the last-updated label of the refresh header.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * True for a replacing load (pull-down, page 1) and false for appending the next page;
	 * refreshView chooses its branch from it.
	 */
	private boolean mIsStart = true;
	private ProdListAdapter MyAdapter;
	private List<Map<String, Object>> listItem; // 数据集合
	private List<Map<String, Object>> newListItem; // 返回的数据集合
	private static final int pageSize = 10;// 每页显示记录条数
	private int currentPage = 1;// 当前页数
	private boolean hasMoreData = true;
	private LinearLayout popmenull;// 没有数据显示想
	private SharedPreferences sharedpreferences; // 读取xml文件
	private String phone; // 用户账号
	/**
	 * Handed to the adapter; it is an empty string when no uid was stored.
	 */
	private String uid;
	private String name;
	private EditText et_search = null;
	private ImageView iv_search = null;
	private ImageView iv_clear = null;
	private Button btn_search = null;
	private GoodsListSort listSort = null;
	/**
	 * Search text captured when a search button is pressed. It is reused by every later page and
	 * sort reload until the next search, even after the field is cleared with iv_clear.
	 */
	private String prodName = "";
	
	/**
	 * Always sent as actId; nothing in this class changes it from 0.
	 */
	private Long actId = 0L;
	/**
	 * Sent as priceFlag: SortByPriceUp sets 1 and SortByPriceDown sets 2.
	 */
	private Long flag = 1L;//默认查询按价格正序调用
	
	@Override
	public int bindLayout() {
		return R.layout.activity_prod;
	}

	@Override
	public void initView(View view) {
		
		String strCenterTitle = getResources().getString(R.string.button);
		ActionBarManager.initSearchTitle(getContext(), getActionBar(), strCenterTitle);
		
		et_search = (EditText) findViewById(R.id.et_searchbar);
		iv_search = (ImageView) findViewById(R.id.iv_searchbar_btn);
		iv_clear = (ImageView)  findViewById(R.id.iv_searchbar_clean);
		btn_search = (Button) findViewById(R.id.btn_search);
		listSort = (GoodsListSort) findViewById(R.id.gls_sort_mode);
		
		sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		phone = sharedpreferences.getString("phone", "");
		uid = sharedpreferences.getString("uid", "");
		
		iv_search.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		btn_search.setOnClickListener(clickListener);
		
		listSort.setSortSelectedListener(this);
		
		// 没有数据时显示
		popmenull = (LinearLayout) findViewById(R.id.layout_prod);
		
		// 实例化集合，及变量
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prod_list);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
	
		mListView = mPullToRefreshListView.getRefreshableView();
		// The adapter keeps this listItem instance together with uid, so refreshView must change
		// the same list in place.
		MyAdapter = new ProdListAdapter(this, listItem,uid);
		mListView.setAdapter(MyAdapter);

		// ListView选项点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 启动商品详情页面
				Map<String, Object> map = listItem.get(position);
				// The tapped row's map is wrapped in a SerializableMap so it can travel in the
				// Bundle, and prodType "1" is passed with it to the details screen.
				SerializableMap myMap = new SerializableMap();
				myMap.setMap(map);
				Intent intent = new Intent(ProdActivity.this, GoodsDetailsActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("map", myMap);
				bd.putString("prodType", "1");
				intent.putExtras(bd);
				startActivity(intent);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						// Advances before loading, so after page 2 the request sends pageNo "3".
						currentPage = currentPage + 1;
						intoData();
					}
				});

	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.iv_searchbar_clean:
				// Clearing the field neither changes prodName nor reloads the list.
				et_search.setText(null);
				break;
				
			case R.id.iv_searchbar_btn:
				// Both search controls do the same thing: take the trimmed text, open the loading
				// dialog and start a pull-down refresh that reloads from page 1 with the new name.
				prodName = et_search.getText().toString().trim();
				// 设置上次更新时间
				setLastUpdateTime();
				showCustomDialog("加载中...");

				// 请求接口，加载数据
				mPullToRefreshListView.doPullRefreshing(true, 500);
				break;
				
			case R.id.btn_search:
				prodName = et_search.getText().toString().trim();
				// 设置上次更新时间
				setLastUpdateTime();
				showCustomDialog("加载中...");

				// 请求接口，加载数据
				mPullToRefreshListView.doPullRefreshing(true, 500);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void doBusiness(Context mContext) {
		// 设置上次更新时间
		setLastUpdateTime();
		// The dialog opened here is closed in refreshView, which every response path reaches.
		showCustomDialog("加载中...");
		// 请求接口，加载数据
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
	}

	/**
	 * 设置上拉下拉最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullToRefreshListView.setLastUpdatedLabel(text);
	}

	/**
	 * 返回刷新时间的格式
	 * 
	 * @param time
	 * @return String
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * 加载数据
	 * 
	 */
	public void intoData() {

		// Set back to true for each request, so an earlier empty page does not keep the list
		// marked as finished.
		hasMoreData = true;

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Page values are sent as strings, for example pageNo "2" with pageSize "10" for the
		// second page.
		paramsMap.put("pageNo", String.valueOf(currentPage));
		paramsMap.put("pageSize", String.valueOf(pageSize));
		// Read again from the "prodTypeId" intent extra on every load; if the extra is absent,
		// null is put into the map as is.
		paramsMap.put("prodType", getIntent().getStringExtra("prodTypeId"));
		// The name filter is added only for non-blank text, so an empty search lists every product
		// of the type.
		if (ToolString.isNoBlankAndNoNull(prodName)) {
			paramsMap.put("name", prodName);
		}
		paramsMap.put("actId", actId);
		paramsMap.put("priceFlag", flag);
		
		ToolHTTP.post("http://203.0.113.10/bcappServ/prod_getProdList.action", paramsMap,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String retCode = response.getString("retCode");
							JSONArray jsonArr = response.getJSONArray("data");
							System.out.println(response.toString());
							// Rows are parsed only when retCode is "1" and the data array is
							// non-empty; otherwise refreshView sees an empty newListItem. A
							// missing key throws, and rows parsed before it stay in newListItem
							// and are still shown through the catch branch.
							if (retCode.equals("1") && jsonArr.length() > 0) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject myjObject = jsonArr
											.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", myjObject.getLong("id"));
									// image holds the server base joined with the relative path
									// for loading, while imgUrl keeps the path as received.
									map.put("image", "http://203.0.113.10/"
											+ myjObject
													.getString("image"));
									map.put("imgUrl", myjObject.getString("image"));
									map.put("name", myjObject.getString("name"));
									map.put("price", myjObject.getString("price"));
									map.put("oldprice", myjObject.getString("oldPrice"));
									map.put("integral", myjObject.getLong("integral"));
									map.put("detail", myjObject.getString("detail"));
									map.put("status", myjObject.getString("status"));
									map.put("type", myjObject.getLong("type"));
									newListItem.add(map);
								}
								refreshView();
							} else {
								refreshView();
							}
						} catch (Exception e) {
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

	private void refreshView() {
		// A replacing load clears the old rows first, so an empty result leaves an empty list with
		// popmenull shown. An appending load keeps the existing rows: with 10 shown and 6 returned
		// the list becomes 16, and an empty page only sets hasMoreData false.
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
				// Appended rows also hide the empty-state layout, in case a replacing load had
				// shown it.
				popmenull.setVisibility(View.GONE);
			} else {
				hasMoreData = false;
			}
		}

		MyAdapter.notifyDataSetChanged();
		shutDialog();
		// Both completion calls run whichever gesture started the load, so the indicator stops in
		// every case.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}

	@Override
	public void SortByPriceUp() {
		// Sorting reloads from page 1, so pages in the old order are not mixed with the new one.
		flag = 1L;
		setLastUpdateTime();
		showCustomDialog("加载中...");
		// 请求接口，加载数据
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void SortByPriceDown() {
		flag = 2L;
		setLastUpdateTime();
		showCustomDialog("加载中...");
		// 请求接口，加载数据
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void SortBySales() {
		
	}

	@Override
	public void SortByFocus() {
		
	}

	@Override
	public void SortByPutime() {
		
	}

}
