/*
 * Shows a paged list of trade types loaded from the server with a pull-to-refresh list. intoData
 * posts the page number and page size, the response handler parses rows into newListItem, and
 * refreshView moves them into listItem, which the adapter displays, then resets the refresh widget
 * and closes the loading dialog. mIsStart decides whether a response replaces the list (pull-down,
 * page 1) or is appended (pull-up, next page). doBusiness opens the loading dialog and starts the
 * first pull-down refresh.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.TradeTypeAdapter;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.common.ActionBarManager;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshBase;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshListView;
import com.pritelin.minquan.tools.ToolHTTP;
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

public class TradeTypeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Formats the "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * True replaces listItem with the response; false appends to it.
	 */
	private boolean mIsStart = true;
	private static final int pageSize = 10;
	/**
	 * 1-based page index sent as pageNo; pull-down resets it to 1 and pull-up increments it before
	 * requesting.
	 */
	private int currentPage = 1;
	/**
	 * Reset to true on every request and set false only when an appended page comes back empty; it
	 * is passed to setHasMoreData at the end of refreshView.
	 */
	private boolean hasMoreData = true;

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * listItem is the list the adapter was built with, so it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<Map<String, Object>> listItem;
	/**
	 * Holds the rows of one response until refreshView merges them into listItem and clears it.
	 */
	private List<Map<String, Object>> newListItem;
	private ListView mListView;
	private TradeTypeAdapter MyAdapter;
	/**
	 * Empty-state layout, made visible when a pull-down refresh returns no rows.
	 */
	private LinearLayout popmenull;

	public int bindLayout() {
		return R.layout.activity_trade;
	}

	public void initView(View view) {

		popmenull = (LinearLayout) findViewById(R.id.layout_tradetype);
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		mPullToRefreshListView = new PullToRefreshListView(this);

		// The pull-to-refresh list is added on top of the bound layout and fills the window.
		super.addContentView(mPullToRefreshListView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Pull-up and scroll loading are both disabled here, so the widget itself starts only
		// pull-down refreshes.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView = mPullToRefreshListView.getRefreshableView();

		MyAdapter = new TradeTypeAdapter(this, listItem);
		mListView.setAdapter(MyAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					 Toast.makeText(TradeTypeActivity.this, "你好", Toast.LENGTH_SHORT).show();  
				}
				});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						currentPage++;
						intoData();
					}
				});
		String strCenterTitle = getResources().getString(R.string.button);
		ActionBarManager.initSearchTitle(getContext(),getActionBar(),strCenterTitle);
		
		Button btn_search =(Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {

		setLastUpdateTime();
		showCustomDialog("加载中...");
		// Starts a pull-down refresh after a 500 delay; the dialog opened above is closed by
		// shutDialog in refreshView whatever the outcome.
		mPullToRefreshListView.doPullRefreshing(true, 500);

	}

	public void resume() {

	}

	public void destroy() {

	}

	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());

		mPullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {

		// A time of 0 yields an empty label rather than the epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	public void intoData() {

		hasMoreData = true;
		Map<String, Integer> paramsMap = new HashMap<String, Integer>();
		paramsMap.put("pageNo", currentPage); // 当前页
		paramsMap.put("pageSize", pageSize);// 每页显示数量

		ToolHTTP.post("http://203.0.113.10/bcappServ/groupbuy_getTradeTypeList.action", paramsMap, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try{
					String retCode = response.getString("retCode");
					JSONArray jsonArr = response.getJSONArray("data");
					
					// Success needs retCode "1" and a non-empty data array; every other outcome
					// still calls refreshView so the dialog and refresh indicators are closed.
					if (retCode.equals("1") && jsonArr.length() > 0) {
						
						for (int i = 0; i < jsonArr.length(); i++) {							
							JSONObject myjObject = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							
							// Each row gets the keys id, image, detail and name; image is the
							// server base address plus the returned relative imgUrl.
							map.put("id", myjObject.getLong("typeId"));
							map.put("image",
									"http://203.0.113.10/"
											+ myjObject.getString("imgUrl"));
							map.put("detail", myjObject.getString("desc"));
							map.put("name", myjObject.getString("name"));
							
							newListItem.add(map);
						}	
						refreshView();
					}
					else
					{
						refreshView();
					}
				}catch(Exception e)
                {
                	// If parsing fails part way, rows parsed before the failing one are already in
                	// newListItem and are still shown.
                	refreshView();
                }
			}
			
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { 
				
				refreshView();
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				refreshView();
			}
		}, "");
	}
	
	/**
	 * Example: a pull-down with 10 rows replaces listItem and hides the empty view; a later
	 * pull-up with 0 rows leaves listItem as is and sets hasMoreData false, so the footer reports
	 * no more data.
	 */
	private void refreshView() {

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
		// Both completion calls are made because either direction may be the one in progress.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	@Override
	public void onClick(View view) {
		// Only the search button is handled; other ids are ignored.
		switch (view.getId()) {
			case R.id.btn_search:
				Toast.makeText(this, "搜索", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
