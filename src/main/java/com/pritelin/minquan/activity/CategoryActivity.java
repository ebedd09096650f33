/*
 * Paged list of product categories with pull-to-refresh; tapping a row opens ProdActivity for that
 * category. A pull-down resets to page 1 and replaces the list, while a pull-up asks for the next
 * page and appends to it. intoData posts pageNo and pageSize and stages the parsed rows in
 * newListItem. Every outcome, success or failure, ends in refreshView, which moves staged rows
 * into listItem (the adapter's list), shows or hides the empty layout, and ends the refresh
 * animations. initView turns off pull-up and scroll loading, so loads in this screen come from
 * pull-down.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.CategoryAdapter;
import com.pritelin.minquan.base.BaseActivity;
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

public class CategoryActivity extends BaseActivity {

	/**
	 * Rows requested per page; sent with every request.
	 */
	private static final int pageSize = 10;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * true for a pull-down (replace the list) and false for a pull-up (append to it); refreshView
	 * branches on it.
	 */
	private boolean mIsStart = true;

	private List<Map<String, Object>> listItem;
	/**
	 * Holds rows from a single response until refreshView moves them into listItem and clears it.
	 */
	private List<Map<String, Object>> newListItem;
	private CategoryAdapter MyAdapter;

	/**
	 * Shown when a pull-down yields no rows and hidden once rows arrive.
	 */
	private LinearLayout popmenull;

	/**
	 * Reset to 1 on pull-down and raised by one before each pull-up request.
	 */
	private int currentPage = 1;
	private boolean hasMoreData = true;

	@Override
	public int bindLayout() {
		return R.layout.activity_category;
	}

	@Override
	public void initView(View view) {
		popmenull = (LinearLayout) findViewById(R.id.layout_category);

		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.category_list);
		// 是否设置上拉刷新功能
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(1);
		MyAdapter = new CategoryAdapter(this, listItem);
		mListView.setAdapter(MyAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(CategoryActivity.this, ProdActivity.class);
				// The id is stored in the map as a Long and passed on as a string extra.
				intent.putExtra("prodTypeId", listItem.get(position).get("id").toString());
				startActivity(intent);

			}
		});

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				currentPage = 1;
				intoData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				currentPage = currentPage + 1;
				intoData();
			}

		});
	}

	@Override
	public void doBusiness(Context mContext) {
		setLastUpdateTime();
		// refreshView closes this dialog once the first load ends, whatever its outcome.
		showCustomDialog("加载中...");
		// 载入数据
		mPullToRefreshListView.doPullRefreshing(true, 500L);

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
		// A zero time gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	public void intoData() {
		// Reset to true on every request; refreshView sets it to false only when an append gets no
		// rows.
		hasMoreData = true;
		Map<String, Integer> paramsMap = new HashMap<String, Integer>();
		paramsMap.put("pageNo", currentPage);
		paramsMap.put("pageSize", pageSize);

		ToolHTTP.post("http://203.0.113.1/bcappServ/prod_getProdTypeList.action", paramsMap, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {

				try {
					String retCode = responses.getString("retCode");
					JSONArray jsonArr = responses.getJSONArray("data");
					System.out.println(responses.toString());

					if (retCode.equals("1") && jsonArr.length() > 0) {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject myjObject = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();

							map.put("id", myjObject.getLong("prodTypeId"));
							// imgUrl is taken as a path relative to the server root, so the host
							// is prefixed to make a full image address.
							map.put("image", "http://203.0.113.1/" + myjObject.getString("imgUrl"));
							map.put("detail", myjObject.getString("desc"));
							map.put("name", myjObject.getString("name"));

							newListItem.add(map);
						}
						// Every branch calls refreshView, so the dialog and the refresh indicators
						// always end. An error or empty reply counts as zero new rows.
						refreshView();
					} else {
						refreshView();
					}
				} catch (Exception e) {

					refreshView();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				refreshView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				refreshView();
			}
		}, "");
	}

	private void refreshView() {
		if (mIsStart) {
			// The list is cleared even when no new rows came, so a failed pull-down leaves it
			// empty and shows popmenull.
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

				// Example: a pull-up for page 3 that returns no rows keeps the current rows and
				// sets this to false, and setHasMoreData then marks the list as having no more
				// pages.
				hasMoreData = false;

			}
		}

		// Runs in every branch, including the cleared-but-empty case that skipped the earlier
		// notify.
		MyAdapter.notifyDataSetChanged();
		shutDialog();
		// Both completion calls run whichever direction started the load, so neither indicator
		// stays in its loading state.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}
}
