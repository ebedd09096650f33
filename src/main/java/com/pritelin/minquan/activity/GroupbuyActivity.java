/*
 * Lists companies fetched page by page from a server for the "type" extra of the launching intent,
 * with a keyword search and two location-based sort actions. Every trigger (first load, search,
 * sort) starts a programmatic pull-down refresh, whose listener resets paging and calls intoData.
 * intoData posts the request, and its asynchronous handler parses each company into a map in
 * newListItem. refreshView then moves those maps into listItem, the list the adapter reads, either
 * replacing or appending according to mIsStart. It also toggles the empty-state layout and ends
 * the refresh animations and loading dialog.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.GroupBuyAdapter;
import com.pritelin.minquan.baidu.baidulocationdemo.Common;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.common.ActionBarManager;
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

public class GroupbuyActivity extends BaseActivity implements View.OnClickListener,SortSelectedListener {

	private String uid;
	private String name;// 搜索关键字
	private LayoutInflater mInflater;
	/**
	 * Backing list shared with the adapter; it is only changed inside refreshView, which notifies
	 * the adapter afterwards.
	 */
	private List<Map<String, Object>> listItem;
	/**
	 * Staging list filled by the network handler and emptied by refreshView once its items are
	 * copied into listItem.
	 */
	private List<Map<String, Object>> newListItem;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout popmenull;
	private GroupBuyAdapter MyAdapter;
	private ListView mListView;
	/**
	 * True means the next response replaces the list (pull-down); false means it is appended
	 * (pull-up).
	 */
	private boolean mIsStart = true;// 加载模式
	private static final int pageSize = 10;
	private int currentPage = 1;// 页号
	private boolean hasMoreData = true;
	private SharedPreferences sharedpreferences;
	private String phone;
	private EditText et_search = null;
	private ImageView iv_search = null;
	private ImageView iv_clear = null;
	private Button btn_search = null;
	private GoodsListSort listSort = null;
	private String longitude;
	private String latitude;

	@Override
	public int bindLayout() {

		return R.layout.activity_company;
	}

	@Override
	public void initView(View view) {
		final String strCenterTitle = getResources().getString(R.string.button);
		ActionBarManager.initSearchTitle(getContext(), getActionBar(),
				strCenterTitle);
		et_search = (EditText) findViewById(R.id.et_searchbar);
		iv_search = (ImageView) findViewById(R.id.iv_searchbar_btn);
		iv_clear = (ImageView) findViewById(R.id.iv_searchbar_clean);
		btn_search = (Button) findViewById(R.id.btn_search);
		listSort = (GoodsListSort) findViewById(R.id.gls_sort_mode);
		iv_search.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		listSort.setSortSelectedListener(this);
		// The user id read here is passed to the adapter at construction, so a later change in
		// preferences is not seen by this screen.
		sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		phone = sharedpreferences.getString("phone", "");
		uid = sharedpreferences.getString("uid", "");
		popmenull = (LinearLayout) findViewById(R.id.layout_company);
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		/** 下拉刷新列表 **/
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.company_list);
		// Pull-up and scroll loading are both disabled, so in this code only pull-down refreshes
		// are started, each resetting to page 1.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView = mPullToRefreshListView.getRefreshableView();
		MyAdapter = new GroupBuyAdapter(this, listItem,uid);
		mListView.setAdapter(MyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(GroupbuyActivity.this, "你好", Toast.LENGTH_SHORT).show();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						// Pages are counted from 1; after the first page a pull-up sends pageNo=2
						// with pageSize=10.
						currentPage++;
						intoData();
					}
				});
	}

	@Override
	public void doBusiness(Context mContext) {
		setLastUpdateTime();
		showCustomDialog("加载中...");
		// Passing true with a 500 ms delay starts the pull-down listener, which loads page 1 and
		// later closes the dialog in refreshView.
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void destroy() {
		
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a formatted time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	public void intoData() {

		// Reset on each request so only an empty append response can mark the end of the data.
		hasMoreData = true;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type", this.getIntent().getStringExtra("type"));
		// Keyword and coordinates are sent only when non-blank; once set they stay in the fields
		// and are reused by every later request.
		if (ToolString.isNoBlankAndNoNull(name)) {
			paramsMap.put("name", name);
		}
		if (ToolString.isNoBlankAndNoNull(longitude)) {
			paramsMap.put("longitude", longitude);
		}
		if (ToolString.isNoBlankAndNoNull(latitude)) {
			paramsMap.put("latitude", latitude);
		}
		paramsMap.put("pageNo", currentPage);
		paramsMap.put("pageSize", pageSize);
		ToolHTTP.post("http://203.0.113.10/bcappServ/groupbuy_getCompanyListByType.action",
				paramsMap, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String retCode = response.getString("retCode");
							// comList is read before retCode is checked, so a response without
							// that array goes to the catch, which still calls refreshView.
							JSONArray jsonArr = response.getJSONArray("comList");

							if (retCode.equals("1")) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject myjObject = jsonArr
											.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();

									map.put("id", myjObject.getLong("comId"));
									map.put("name",
											myjObject.getString("comName"));
									// The server returns relative image paths; the full address is
									// built for display while the raw path is kept under "imgUrl".
									map.put("image", "http://203.0.113.10/"
											+ myjObject.getString("imgUrl"));
									map.put("imgUrl",
											myjObject.getString("imgUrl"));
									map.put("latitude",
											myjObject.getString("latitude"));
									map.put("imageLogo", "http://203.0.113.10/"
											+ myjObject.getString("logoUrl"));
									map.put("imgUrlLogo",
											myjObject.getString("logoUrl"));
									map.put("longitude",
											myjObject.getString("longitude"));
									map.put("salesTime",
											myjObject.getString("salesTime"));
									map.put("address",
											myjObject.getString("address"));
									map.put("tradeType",
											myjObject.getString("tradeType"));
									map.put("tradeTypeStr",
											myjObject.getString("tradeTypeDesc"));
									map.put("tel",
											myjObject.getString("tel"));
									map.put("detail",
											myjObject.getString("introduce"));

									// If a field is missing partway through, maps parsed before it
									// stay in newListItem and are shown by the refreshView in the
									// catch.
									newListItem.add(map);
								}
								refreshView();
							} else {
								// Every outcome, including failures, ends in refreshView so the
								// dialog and refresh indicators are always closed.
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
		if (mIsStart) {
			// In replace mode the old items are dropped first; with an empty response the list
			// stays empty and the empty-state layout is shown.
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
				// An empty append response means no further pages, which setHasMoreData passes on
				// to the list below.
				hasMoreData = false;
			}
		}
		// Runs even when nothing was added, so a list cleared in replace mode is redrawn empty.
		MyAdapter.notifyDataSetChanged();
		shutDialog();
		// Both completion calls are made because refreshView does not know which gesture started
		// the load.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	@Override
	public void SortByPriceUp() {
		// Both sort directions use the same current location and send no sort order, so they
		// request the same data.
		longitude = String.valueOf(Common.lontitude);
		latitude = String.valueOf(Common.latitude);
		setLastUpdateTime();
		showCustomDialog("加载中...");
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void SortByPriceDown() {
		longitude = String.valueOf(Common.lontitude);
		latitude = String.valueOf(Common.latitude);
		setLastUpdateTime();
		showCustomDialog("加载中...");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_searchbar_clean:
			// Clearing the text does not reset the stored keyword; the previous name is still sent
			// until the search button is pressed again.
			et_search.setText(null);
			break;
		// The search icon reloads with the last stored keyword without reading the text field.
		case R.id.iv_searchbar_btn:
			setLastUpdateTime();
			showCustomDialog("加载中...");
			mPullToRefreshListView.doPullRefreshing(true, 500);
			break;
		case R.id.btn_search:
			// An empty field stores an empty keyword, which intoData then leaves out of the
			// request.
			name = et_search.getText().toString();
			setLastUpdateTime();
			showCustomDialog("加载中...");
			mPullToRefreshListView.doPullRefreshing(true, 500);
			break;
		default:
			break;
		}
	}

}
