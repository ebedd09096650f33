/*
 * Shows a paged list of notices from the server inside a pull-to-refresh list. A pull-down resets
 * to page 1 and replaces the list, while a pull-up asks for the next page and appends to it. Both
 * go through intoData, which turns each notice into a map in newListItem. Every response path,
 * success or failure, ends in refreshView, which moves newListItem into the adapter's listItem,
 * toggles the empty-state layout, closes the loading dialog and ends the refresh indicators.
 * mIsStart and currentPage, set by the refresh listener before each request, decide how
 * refreshView merges.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.NoticeAdapter;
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

public class NoticeActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private NoticeAdapter MyAdapter;
	private ListView mListView;
	private List<Map<String, Object>> listItem;
	/**
	 * Staging list for one response; refreshView moves its content into listItem and clears it, so
	 * each request starts from an empty list.
	 */
	private List<Map<String, Object>> newListItem;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * true means the last request came from a pull-down and replaces the list; false means a
	 * pull-up and appends to it.
	 */
	private boolean mIsStart = true;
	private static final int pageSize = 10;
	private int currentPage = 1;
	private boolean hasMoreData = true;
	private LinearLayout popmenull;

	@Override
	public int bindLayout() {

		return R.layout.activity_notice;
	}

	@Override
	public void initView(View view) {

		popmenull = (LinearLayout) findViewById(R.id.layout_notice);
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		
		// The refresh list is built in code and added over the inflated layout, filling the
		// parent; its inner ListView is what receives the adapter.
		mPullToRefreshListView = new PullToRefreshListView(this);
		super.addContentView(mPullToRefreshListView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// 可滑动设置
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);

		mListView = mPullToRefreshListView.getRefreshableView();
		// The adapter is given listItem itself, so refreshView edits that same list and then calls
		// notifyDataSetChanged instead of building a new adapter.
		MyAdapter = new NoticeAdapter(this,listItem);

		mListView.setAdapter(MyAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				Toast.makeText(NoticeActivity.this, "你好", Toast.LENGTH_SHORT).show();
				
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
						// Page numbers start at 1, so the first pull-up after a reload asks for
						// page 2 with pageSize 10.
						currentPage += 1;
						intoData();
					}

				});

		String strCenterTitle = getResources().getString(
				R.string.NoticeActivity);
		ActionBarManager.initBackTitle(getContext(), getActionBar(),
				strCenterTitle);

	}

	@Override
	public void doBusiness(Context mContext) {
		setLastUpdateTime();
		showCustomDialog("加载中...");
		
		// Starts the first load through the pull-down refresh; the loading dialog shown just above
		// is closed in refreshView whatever the response.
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
		// A zero time gives an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * 提交数据
	 */
	public void intoData() {

		// Reset for every request; only a pull-up that brings no notices turns it false in
		// refreshView.
		hasMoreData = true;

		// 请求参数
		Map<String, Integer> paramsMap = new HashMap<String, Integer>();

		// 获取上次加载更多，第几页的位置
		paramsMap.put("pageNo", currentPage);
		paramsMap.put("pageSize", pageSize);

		ToolHTTP.post("http://203.0.113.10/bcappServ/notice_findNoticeList.action", paramsMap,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
                        try {
							
						String retCode = response.getString("retCode");
						// The notice array is read before retCode is checked, so a response
						// without it throws, and the catch still calls refreshView, just as a
						// non-"1" code does.
						JSONArray jsonArr = response.getJSONArray("notice");
							if (retCode.equals("1")) {
								int s = jsonArr.length();
								if (s > 0) {
									for (int i = 0; i < s; i++) {
										JSONObject myjObject = jsonArr
												.getJSONObject(i);
										
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("id", myjObject.getLong("noticeId"));
										// Relative image paths become absolute by prefixing the
										// server root; each notice becomes a map keyed id, image,
										// title, content, type and url for NoticeAdapter.
										map.put("image", "http://203.0.113.10/"
												+ myjObject.getString("imgUrl"));
										map.put("title", myjObject.getString("title"));
										map.put("content", myjObject.getString("content"));
										map.put("type", myjObject.getString("typeStr"));
										map.put("url", myjObject.getString("url"));
										
										newListItem.add(map);
										
									}

									refreshView();

								} else {

									refreshView();

								}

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

		// For a reload with no notices, listItem is already cleared and popmenull is shown as the
		// empty state. For a page append with none, the list is kept and hasMoreData is cleared so
		// the view can stop offering more.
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
			} else
				hasMoreData = false;
		}
		// Both complete calls run every time, since this method does not know which gesture
		// started the request.
		MyAdapter.notifyDataSetChanged();
		shutDialog();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

}
