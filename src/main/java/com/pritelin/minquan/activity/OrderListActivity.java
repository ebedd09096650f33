/*
 * Shows the signed-in member's orders in a pull-to-refresh list, loaded page by page from the
 * server and filtered by payment status chosen with two radio buttons. initView wires the views,
 * reads the member id from the "userInfo" preferences and registers the refresh listener.
 * doBusiness and every radio change set flag and start a pull-down refresh, whose listener sets
 * mIsStart and currentPage before intoData posts the request and parses rows into newListItem.
 * Every outcome of that request (success, rejection by the server, parse error or network failure)
 * ends in refreshView, which moves newListItem into the adapter's list and closes the dialog and
 * refresh indicators.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.OrderListAdapter;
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

public class OrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Formats the last-updated label of the pull-to-refresh header and is shared by every call to
	 * setLastUpdateTime.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * True when the pending load replaces the list (pull-down, page 1) and false when it appends
	 * the next page; refreshView reads it to choose between the two.
	 */
	private boolean mIsStart = true;
	private OrderListAdapter MyAdapter;
	/**
	 * listItem is the list the adapter draws from, so it is changed only in refreshView and then
	 * followed by notifyDataSetChanged; newListItem collects the rows parsed from one response and
	 * is emptied once they are copied over.
	 */
	private List<Map<String, Object>> listItem; // 数据集合
	private List<Map<String, Object>> newListItem; // 返回的数据集合
	private static final int pageSize = 10;// 每页显示记录条数
	private int currentPage = 1;// 当前页数
	/**
	 * Set back to true at the start of every load and set false only when an appended page comes
	 * back empty; it is passed to setHasMoreData after each load.
	 */
	private boolean hasMoreData = true;
	private SharedPreferences share;
	private String uid;
	private LinearLayout popmenull;// 没有数据显示想
	private RadioButton rb_no_pay;
	private RadioButton rb_pay;
	private RadioGroup rb_btn_group;// 单选框
	/**
	 * Sent as the "status" request parameter: 0 for the rb_no_pay button and for the first load in
	 * doBusiness, 1 for the other button.
	 */
	private long flag = 0;//默认查询未支付的
	
	@Override
	public int bindLayout() {
		return R.layout.activity_order_list;
	}

	@Override
	public void initView(View view) {
		// 实例化集合
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		
		rb_no_pay = (RadioButton) findViewById(R.id.rb_no_pay);
		rb_pay = (RadioButton) findViewById(R.id.rb_pay);
		rb_btn_group = (RadioGroup) findViewById(R.id.rb_btn_group);
		rb_btn_group.setOnCheckedChangeListener(this);
		//获取用户id
		share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no uid was stored, and that value is still sent as
		// memId.
		uid = share.getString("uid", "");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);

		// 没有数据时显示
		popmenull = (LinearLayout) findViewById(R.id.layout_order);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The adapter keeps this listItem instance, so refreshView must change the same list in
		// place rather than assign a new one.
		MyAdapter = new OrderListAdapter(OrderListActivity.this, listItem);
		mListView.setAdapter(MyAdapter);

		// ListView选项点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1 and marks the load as a replacement.
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances the page before loading, so after page 2 the request carries
						// pageNo 3 with pageSize 10.
						mIsStart = false;
						currentPage = currentPage + 1;
						intoData();
					}
				});

		String strCenterTitle = getResources().getString(R.string.OrderListActivity);
		ActionBarManager.initBackTitle(getContext(), getActionBar(), strCenterTitle);

	}

	@Override
	public void doBusiness(Context mContext) {
		// 设置上次更新时间
		//查询未付款的订单
		flag = 0;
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
		// A zero time yields no label text instead of a formatted epoch.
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
		paramsMap.put("pageNo", currentPage);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("status", flag);
		paramsMap.put("memId", uid);

		
		ToolHTTP.post("http://203.0.113.10/bcappServ/groupbuy_doGetOrderForMem.action", paramsMap,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String retCode = response.getString("retCode");
							JSONArray jsonArr = response.getJSONArray("data");
							System.out.println(response.toString());
							// Rows are parsed only when retCode is "1" and the data array is
							// non-empty; otherwise newListItem stays empty and refreshView treats
							// the load as returning nothing. A missing key in a row throws, and
							// rows parsed before it stay in newListItem and are still shown
							// through the catch branch.
							if (retCode.equals("1") && jsonArr.length() > 0) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject myjObject = jsonArr
											.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									// The server fields orderId, orderNum, receStatusStr and
									// payStatusStr are stored under the keys id, orderNo,
									// postStatus and payStatus.
									map.put("id", myjObject.getLong("orderId"));
									map.put("orderNo", myjObject.getString("orderNum"));
									map.put("postStatus", myjObject.getString("receStatusStr"));
									map.put("payStatus", myjObject.getString("payStatusStr"));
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
		// A replacing load clears the old rows first, so an empty first page leaves an empty list
		// with popmenull shown. An appending load keeps the existing rows: with 10 shown and 4
		// returned the list becomes 14, and an empty page only sets hasMoreData false.
		if (mIsStart) {
			listItem.clear();
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				popmenull.setVisibility(View.GONE);
				MyAdapter.notifyDataSetChanged();
			} else {
				popmenull.setVisibility(View.VISIBLE);

			}
		} else {
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				MyAdapter.notifyDataSetChanged();
			} else {
				hasMoreData = false;
			}
		}

		MyAdapter.notifyDataSetChanged();
		shutDialog();
		// Both completion calls run whichever gesture started the load, so the header or footer
		// indicator stops in every case.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int checkId) {
		// Either branch sets flag and reloads from page 1 through a pull-down refresh, so rows of
		// the previous status are cleared before the new ones are shown.
		if(rb_no_pay.getId() == checkId){
			flag = 0;
			setLastUpdateTime();
			showCustomDialog("加载中...");
			// 请求接口，加载数据
			mPullToRefreshListView.doPullRefreshing(true, 500);
		}else{
			flag = 1;
			setLastUpdateTime();
			showCustomDialog("加载中...");
			// 请求接口，加载数据
			mPullToRefreshListView.doPullRefreshing(true, 500);
		}
		
	}

}
